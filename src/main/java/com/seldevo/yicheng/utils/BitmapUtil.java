/*
 * Decodes image files at a reduced size and writes bitmaps out as JPEG files.
 */
package com.seldevo.yicheng.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 按目标宽高压缩解码图片文件(inSampleSize取2的幂)
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		// Runs two passes: the first reads only the dimensions, the second decodes the pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the factor while the halved size still covers the request. For a 4000x3000 file
		// and a 1000x750 request, the factor goes 2, then 4, then stops at 500x375, giving a
		// 1000x750 bitmap.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以JPEG格式保存图片，目录不存在时创建，已有文件覆盖
	 */
	public static void saveBitmap(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
