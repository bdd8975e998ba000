/*
 * Subclasses provide three hooks and use the protected helpers instead of creating their own. The
 * album guard depends on onActivityResult, so a subclass that overrides it must call super. The
 * title helpers need a layout that contains R.id.mGeneralTitle, otherwise mGeneralTitle is null
 * and they throw.
 */
package com.seldevo.yicheng.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.ToastUtil;
import com.seldevo.yicheng.utils.UmengUtils;
import com.seldevo.yicheng.utils.VersionUpdateUtil;
import com.seldevo.yicheng.view.MyTitleView;
import com.google.gson.Gson;
import com.gotye.api.GotyeAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Base for the app's activities, the counterpart of BaseFragment. onCreate registers the activity
 * with ActivityCollector, sets up the shared helpers, then calls setContentView, looks up
 * mGeneralTitle (null when the layout has none), and calls initView and initData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected YCApplication mYCApplication;
	protected InputMethodManager mInputMethodManager;
	protected MyTitleView mGeneralTitle;
	protected LocalBroadcastManager lbm;//本地广播管理器
	protected SharedPreferences mSharedPreferences;
	protected SharedPreferences.Editor editor;
	private DisplayMetrics outMetrics = new DisplayMetrics();
	protected LayoutInflater mInflater;
	protected Gson gson = new Gson();
	/**
	 * Number of album picks in flight: toAlbumActivity launches only while it is 0, and
	 * onActivityResult sets it back to 0.
	 */
	private int count = 0;
	/**
	 * options1 has no fade, while options2 fades in over 300 ms; both come from imageOptions.
	 */
	protected DisplayImageOptions options1;
	protected DisplayImageOptions options2;
	protected UmengUtils umengUtils;
	protected HttpService httpService;
	protected GotyeAPI gotyeAPI;
	protected ImageLoader imageLoader; 				//唯一实例--获取图片
	protected VersionUpdateUtil versionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so ActivityCollector holds exactly the
		// activities between those two calls.
		ActivityCollector.addActivity(this);
		mYCApplication = YCApplication.getInstance();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Taken from the Application, so every screen shares one LocalBroadcastManager; this
		// relies on YCApplication.onCreate having run.
		lbm = mYCApplication.lbm;
		// All screens share the "yicheng" preference file; changes made through editor still need
		// commit or apply from the caller.
		mSharedPreferences = getSharedPreferences("yicheng", Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		mInflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		options1 = imageOptions(false);
		options2 = imageOptions(true);
		httpService = HttpService.getInstance(getApplicationContext());
		gotyeAPI = GotyeAPI.getInstance();
		umengUtils = new UmengUtils(this);
		versionUtil = new VersionUpdateUtil(this);
		// Screen metrics are read once here and getWindowWidth returns this cached value.
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// The hooks run last, so subclasses can use every field above; mGeneralTitle is looked up
		// only after the layout is set because it lives in that layout.
		setContentView();
		mGeneralTitle = (MyTitleView) findViewById(R.id.mGeneralTitle);
		initView();
		initData();
	}

	/**
	 * 通用图片配置，与BaseFragment的options1（不渐显）、options2（渐显）相同
	 */
	public static DisplayImageOptions imageOptions(boolean fadeIn) {
		// Every state shows icon_default, images are cached in memory and on disk, stretched
		// exactly to the view and decoded as RGB_565 at 2 bytes per pixel with no alpha.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(1));// 圆角矩形
		if (fadeIn) {
			// A second displayer call replaces the rounded one set above, so fade-in images are
			// not rounded.
			builder.displayer(new FadeInBitmapDisplayer(300));// 渐次显示
		}
		return builder.build();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	//抽象方法--设置布局
	protected abstract void setContentView();

	//抽象方法--初始化视图
	protected abstract void initView();

	// 抽象方法--初始化数据
	protected abstract void initData();

	// 启动Activity方法
	protected <T> void startActivity(Class<T> targetActivity) {
		Intent intent = new Intent();
		intent.setClass(this, targetActivity);
		startActivity(intent);
	}

	// 把数据传入Activity
	protected <T> void startActivity(Class<T> targetActivity, Bundle data) {
		Intent intent = new Intent();
		intent.setClass(this, targetActivity);
		intent.putExtras(data);
		startActivity(intent);
	}

	protected <T> void startActivityForResult(Class<T> targetActivity, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, targetActivity);
		startActivityForResult(intent, requestCode);
	}

	protected <T> void startActivityForResult(Class<T> targetActivity, Bundle data, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, targetActivity);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	//跳转到相册，打开期间不再打开第二个；返回后（onActivityResult）可再次打开
	protected void toAlbumActivity(int requestCode) {
		// Stops a double tap from opening two pickers: count goes from 0 to 1 here and back to 0
		// in onActivityResult.
		if (0 >= count) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, requestCode);
			count ++;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset for every result, not only the album's request code, so any returning activity
		// re-enables the picker.
		count = 0;
	}

	protected void showTextToastShort(String content) {
		// Uses the Application context, so the toast holds no reference to this activity.
		ToastUtil.showTextToast(mYCApplication, content, Toast.LENGTH_SHORT);
	}

	protected void showTextToastLong(String content) {
		ToastUtil.showTextToast(mYCApplication, content, Toast.LENGTH_LONG);
	}

	protected int getWindowWidth() {
		return outMetrics.widthPixels;
	}

	/**
	 * Shows the options button with the given icon and hides the edit button. Tapping it starts
	 * MainActivity and then calls ActivityCollector.finishAll.
	 */
	protected void setTitleStyleImage(String title, int resID) {
		setTitleStyleImage(title, resID, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MainActivity.class);
				ActivityCollector.finishAll();// 关闭所有已打开的界面
			}
		});
	}

	/**
	 * Needs mGeneralTitle, so it can only be called once onCreate has looked it up, i.e. from
	 * initView or later.
	 */
	protected void setTitleStyleImage(String title, int resID, View.OnClickListener l) {
		mGeneralTitle.setTitleText(title);
		mGeneralTitle.setOptionsButtonVisibility(View.VISIBLE);
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		ImageView iv_title_options = mGeneralTitle.getIv_title_options();
		// resID must name a drawable, otherwise getDrawable throws Resources.NotFoundException.
		Drawable d = getResources().getDrawable(resID);
		iv_title_options.setImageDrawable(d);
		mGeneralTitle.setOptionsButtonOnClick(l);
	}

	/**
	 * 注册推送别名；项目中没有推送SDK，这里不做任何事
	 */
	protected void registerXGPush(String account) {
	}
}
