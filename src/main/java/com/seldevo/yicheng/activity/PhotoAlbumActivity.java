/*
 * Lets the user pick one JPEG or PNG image from the MediaStore and returns its file path to the
 * caller. initData queries the images newest-first, fills PhotoAdapter with their paths, then
 * signals mHandler to refresh the grid. Thumbnails come from ImageLoader, either returned at once
 * or delivered by a callback that finds the matching cell by its path tag. Tapping a non-empty
 * file ends the activity with RESULT_OK and an "imagePath" extra.
 */
package com.seldevo.yicheng.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.adapter.QBaseAdapter;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.utils.DensityUtil;
import com.seldevo.yicheng.utils.ImageLoader;

import java.io.File;

public class PhotoAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gv_photo_album_pictures;
	private PhotoAdapter mPhotoAdapter;
	/**
	 * Message 0 is sent once after all paths are added, so the grid is refreshed a single time
	 * rather than once per row.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mPhotoAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_photo_album);
	}

	@Override
	protected void initView() {

		this.mGeneralTitle.setTitleText("相册");
		this.mGeneralTitle.setEditButtonVisibility(View.GONE);
		this.gv_photo_album_pictures = (GridView) this.findViewById(R.id.gv_photo_album_pictures);
		this.mPhotoAdapter = new PhotoAdapter(this);
	}

	@Override
	protected void initData() {

		this.gv_photo_album_pictures.setOnItemClickListener(this);
		this.gv_photo_album_pictures.setAdapter(this.mPhotoAdapter);

		// The Runnable is posted to mHandler, so the query runs on that handler's thread after
		// initData returns rather than inline.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED + " DESC");

				if (mCursor != null) {
					String path = "";
					while (mCursor.moveToNext()) {
						// 获取图片的路径
						path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
						mPhotoAdapter.addOneData(path);
					}
					mCursor.close();

					// Sent only when the cursor is non-null; with no cursor the grid stays empty.
					mHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String imagePath = this.mPhotoAdapter.getDatas().get(position);
		File f = new File(imagePath);
		// File.length() returns 0 for a missing file as well as an empty one, so both cases get
		// the toast and the picker stays open.
		if (f.length() < 1) {// 空文件视为图片已损坏
			this.showTextToastShort("该图片已损坏，请选择其他图片。");
		} else {
			Intent data = new Intent();
			data.putExtra("imagePath", imagePath);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	class PhotoAdapter extends QBaseAdapter<String> {

		/**
		 * Holds the path of the row being bound; getAdapterViewAtPosition sets it just before
		 * initializeData reads it.
		 */
		private String imagePath;
		/**
		 * The requested thumbnail size is 60dp converted to pixels, used for both width and
		 * height.
		 */
		private int imageWidth = DensityUtil.dip2px(PhotoAlbumActivity.this, 60);

		public PhotoAdapter(Context context) {
			super(context);
		}

		@Override
		public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_photo_album_item, null);
				vh = new ViewHolder();
				vh.initializeView(convertView);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
				// A recycled cell is reset to the launcher icon so it does not show the previous
				// path's picture while the new one loads.
				vh.iv_photo_album_image.setImageResource(R.drawable.ic_launcher);
			}
			imagePath = datas.get(position);
			// The path tag lets the asynchronous callback find this cell with findViewWithTag; if
			// the cell has been reused for another path by then, the lookup misses and the late
			// bitmap is dropped.
			vh.iv_photo_album_image.setTag(imagePath);
			vh.initializeData(position);
			return convertView;
		}

		class ViewHolder extends QBaseViewHolder {

			ImageView iv_photo_album_image;

			@Override
			public void initializeView(View convertView) {
				iv_photo_album_image = (ImageView) convertView.findViewById(R.id.iv_photo_album_image);
				// Each cell is a square a quarter of the window width; e.g. a 1080 px window gives
				// 270 by 270 cells.
				int width = getWindowWidth() / 4;
				int height = width;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				iv_photo_album_image.setLayoutParams(params);
			}

			@Override
			public void initializeData(int position) {

				// A non-null return is shown at once; otherwise the callback sets the image later,
				// but only if a view with that tag is still in the grid and the bitmap is
				// non-null.
				Bitmap bitmap = ImageLoader.getInstance().loadImage(imagePath, imageWidth, imageWidth,
						new ImageLoader.OnCallBackListener() {
							@Override
							public void setOnCallBackListener(Bitmap bitmap, String fileUrl) {
								ImageView image = (ImageView) gv_photo_album_pictures.findViewWithTag(fileUrl);
								if (image != null) {
									if (bitmap != null) {
										image.setImageBitmap(bitmap);
									}
								}
							}
						});
				if (bitmap != null) {
					iv_photo_album_image.setImageBitmap(bitmap);
				}
			}
		}
	}
}
