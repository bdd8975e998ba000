/*
 * Shows one user image full screen in a zoomable view that closes on tap. When the intent says the
 * large image already exists, it is loaded from the given uri; otherwise the local thumbnail at
 * icon is shown at once while the full image is downloaded, and the download callback swaps it in.
 * The callback is registered only while the activity is resumed.
 */
package com.seldevo.yicheng.activity;

import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.seldevo.yicheng.R;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMedia;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示用户的图片
 */
public class BigImageActivity extends BaseActivity {
	private PhotoView mShowImagePV;
	private ProgressBar pb_load_local;
	private Uri uri;
	private boolean bigExist;
	private String icon;
	private String imageUri;
	private GotyeDelegate mGotyeDelegate = new GotyeDelegate(){
		/**
		 * 下载媒体文件
		 */
		@Override
		public void onDownloadMedia(int code, GotyeMedia media) {
			// Only a download that succeeded (code 0) replaces the thumbnail; the progress bar is
			// hidden either way.
			if (code == 0) {
				refreshImage(Uri.fromFile(new File(media.getPath())));
			}
			pb_load_local.setVisibility(View.GONE);
		}
	};
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_show_big_image);	
	}

	@Override
	public void initData() {
		mShowImagePV = (PhotoView) findViewById(R.id.mShowImagePV);
		pb_load_local = (ProgressBar) findViewById(R.id.pb_load_local);
		mShowImagePV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Relies on the extras read in initView; with bigExist false, icon must be a file path and
		// imageUri the address to download.
		if(!bigExist){
			File f = new File(icon);
			mShowImagePV.setImageBitmap(imageLoader.loadImageSync(Uri.fromFile(f).toString()));
			pb_load_local.setVisibility(View.VISIBLE);
			GotyeMedia mImageMedia = new GotyeMedia();
			mImageMedia.setUrl(imageUri);
			gotyeAPI.downloadMedia(mImageMedia);
		}else{
			refreshImage(uri);
		}
		
	}

	@Override
	public void initView() {
		uri = getIntent().getParcelableExtra("uri");
		bigExist = getIntent().getBooleanExtra("bigExist", false);
		icon = getIntent().getStringExtra("icon");
		imageUri = getIntent().getStringExtra("imageUri");
	}

	private void refreshImage(Uri url) {
		mShowImagePV.setImageBitmap(imageLoader.loadImageSync(url.toString()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Added here and removed in onPause, so the delegate hears download results only while the
		// activity is in the foreground.
		gotyeAPI.addListener(mGotyeDelegate);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		gotyeAPI.removeListener(mGotyeDelegate);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
