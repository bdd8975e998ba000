/*
 * Process-wide loader for local image files. A cache hit returns the bitmap at once; a miss
 * returns null. On a miss the file is decoded on a background pool and the listener is called on
 * the main thread with the result.
 */
package com.seldevo.yicheng.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载类(相册用)，内存缓存 + 后台解码
 */
public class ImageLoader {

	private static ImageLoader mInstance;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Two worker threads decode at most two images at the same time.
	 */
	private ExecutorService mThreadPool = Executors.newFixedThreadPool(2);
	// 回调在主线程执行
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
		// 缓存占最大内存的1/8
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes held by the bitmap: a 100x100 ARGB_8888 image has 400-byte rows, giving
				// 40,000 bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * 有缓存直接返回，否则返回null并在后台解码，完成后在主线程回调
	 */
	public Bitmap loadImage(final String path, final int width, final int height,
			final OnCallBackListener listener) {
		// Keyed by path only, so the same file requested at different sizes shares one entry.
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, width, height);
				// Failed decodes are not cached, so a later call retries the file.
				if (bitmap != null) {
					mMemoryCache.put(path, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The listener runs even when decoding failed, so it must accept a null
						// bitmap. A null listener would fail on the main thread.
						listener.setOnCallBackListener(bitmap, path);
					}
				});
			}
		});
		return null;
	}

	/**
	 * 图片加载完成回调
	 */
	public interface OnCallBackListener {
		void setOnCallBackListener(Bitmap bitmap, String fileUrl);
	}
}
