/*
 * An abstract base for the app's fragments, in which onCreateView runs one fixed setup sequence
 * before handing off to subclasses. It keeps the soft keyboard hidden and inflates the layout the
 * subclass names. It then fetches the shared HTTP, chat, broadcast, preference and image-loader
 * objects and builds three image display presets. After recording the screen metrics, it calls
 * initView and then initData. Because of that order, every protected field is ready when the
 * subclass hooks run. The remaining helpers launch activities, open the image picker with a guard
 * against opening it twice, show toasts and set up the title bar.
 */
package com.seldevo.yicheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.ToastUtil;
import com.seldevo.yicheng.utils.UmengUtils;
import com.seldevo.yicheng.view.MyTitleView;
import com.google.gson.Gson;
import com.gotye.api.GotyeAPI;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Assigned when the fragment object is constructed, before onCreateView runs. This lets the
	 * toast and intent helpers use the application context even when no activity is attached.
	 */
	protected YCApplication mYCApplication = YCApplication.getInstance();
	protected InputMethodManager mInputMethodManager;
	protected MyTitleView mGeneralTitle;
	protected LocalBroadcastManager lbm;//本地广播管理器
	protected SharedPreferences mSharedPreferences;
	protected SharedPreferences.Editor editor;
	/**
	 * Filled in onCreateView. Until then getWindowWidth and getWindoHeight return 0.
	 */
	private DisplayMetrics outMetrics = new DisplayMetrics();
	protected LayoutInflater mInflater;
	protected Gson gson = new Gson();
	/**
	 * A value greater than 0 means a picker launched by toAlbumActivity has not yet returned.
	 */
	private int count = 0;
	/**
	 * The three presets are built in initializeConfig and stay null until onCreateView has run.
	 */
	protected DisplayImageOptions options1;
	protected DisplayImageOptions options2;
	protected DisplayImageOptions options3;
	protected UmengUtils umengUtils;
	protected HttpService httpService;
	protected GotyeAPI gotyeAPI;
	protected ImageLoader imageLoader; 				//唯一实例--获取图片

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// SOFT_INPUT_STATE_HIDDEN keeps the keyboard from popping up when this fragment's screen
		// appears.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View view = inflater.inflate(getFragmentLayoutID(), container, false);
		httpService = HttpService.getInstance(getActivity());
		umengUtils = new UmengUtils(getActivity());
		gotyeAPI = GotyeAPI.getInstance();
		// A layout without R.id.mGeneralTitle leaves this null, and the setTitleStyleImage helpers
		// would then throw NullPointerException.
		mGeneralTitle = (MyTitleView) view.findViewById(R.id.mGeneralTitle);
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		lbm = mYCApplication.lbm;
		mSharedPreferences = getActivity().getSharedPreferences("yicheng", Context.MODE_PRIVATE);
		// One shared editor. Changes made through it are saved only when a caller commits or
		// applies them.
		editor = mSharedPreferences.edit();
		
		// Runs before initView so that subclasses can already use imageLoader and the option
		// presets while building their views.
		initializeConfig();

		/** 初始化数据 */
		mInflater = inflater;
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// initView runs before initData, so the views exist by the time data is bound to them.
		initView(view);
		initData();

		return view;
	}
	
	private void initializeConfig(){
		imageLoader= ImageLoader.getInstance();		//获取唯一实例
		
		//通用配置
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片低于ImageView大小的时候,图片放大,等比例去拉伸,让其填充满ImageView
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true) 		// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(1))// 圆角矩形
				.build();								// 创建配置过得DisplayImageOption对象
		
		
		// Same placeholders and caching as options1, with a 300 ms fade-in displayer set last in
		// the chain.
		options2 =  new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)  // 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(1))// 圆角矩形
				.displayer(new FadeInBitmapDisplayer(300))// 渐次显示
				.build(); 	// 创建配置过得DisplayImageOption对象
		
		
		
		// Uses the bg_default placeholder instead of icon_default, with a corner radius of 10
		// followed by the same 300 ms fade-in.
		options3 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_default)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bg_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bg_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
				.build(); // 构建完成
	}
	
	/**
	 * Supplies the layout resource that onCreateView inflates; it must contain whatever views
	 * initView looks up.
	 */
	protected abstract int getFragmentLayoutID();

	//抽象方法--初始化视图
	protected abstract void initView(View view);

	// 抽象方法--初始化数据
	protected abstract void initData();

	// 启动Activity方法
	protected <T> void startActivity(Class<T> targetActivity) {
		Intent intent = new Intent();
		// The application context only tells the Intent which package to use. The fragment's own
		// startActivity then launches it through the host activity.
		intent.setClass(mYCApplication, targetActivity);
		startActivity(intent);
	}

	// 把数据传入Activity
	protected <T> void startActivity(Class<T> targetActivity, Bundle data) {
		Intent intent = new Intent();
		intent.setClass(mYCApplication, targetActivity);
		intent.putExtras(data);
		startActivity(intent);
	}

	protected <T> void startActivityForResult(Class<T> targetActivity,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(mYCApplication, targetActivity);
		// The result comes back to this fragment's onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	protected <T> void startActivityForResult(Class<T> targetActivity,
			Bundle data, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(mYCApplication, targetActivity);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	//跳转到相册
	protected void toAlbumActivity(int requestCode) {
		// count blocks a second picker while one is open; onActivityResult lowers it again once the
		// picker returns, whether a picture was chosen or not.
		if (0 >= count) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, requestCode);
			count ++;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The guard is cleared for every request code and result code, not only for the picker's
		// own request.
		count = 0;
	}

	protected void showTextToastShort(String content) {
		// Uses the application context, so showing a toast doesn't depend on getActivity() being
		// non-null.
		ToastUtil.showTextToast(mYCApplication, content, Toast.LENGTH_SHORT);
	}

	protected void showTextToastLong(String content) {
		ToastUtil
		.showTextToast(mYCApplication, content, Toast.LENGTH_LONG);
	}
	
	/**
	 * Returns the pixel size recorded in onCreateView, which is 0 if called before then.
	 */
	protected int getWindowWidth(){
		return outMetrics.widthPixels;
	}
	
	protected int getWindoHeight(){
		return outMetrics.heightPixels;
	}
	
	/**
	 * Shows the options button with the given icon and hides the edit button. A tap requests
	 * MainActivity first and then runs ActivityCollector.finishAll.
	 */
	protected void setTitleStyleImage(String title,int resID){
		mGeneralTitle.setTitleText(title);
		mGeneralTitle.setOptionsButtonVisibility(View.VISIBLE);
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		ImageView iv_title_options = mGeneralTitle.getIv_title_options();
		Drawable d =getResources().getDrawable(resID);
		iv_title_options.setImageDrawable(d);
		mGeneralTitle.setOptionsButtonOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MainActivity.class);
				ActivityCollector.finishAll();// 关闭所有已打开的界面
			}
		});
	}
	
	/**
	 * Same layout as the overload above, but the caller supplies the options button's click
	 * behaviour.
	 */
	protected void setTitleStyleImage(String title,int resID ,View.OnClickListener l){
		mGeneralTitle.setTitleText(title);
		mGeneralTitle.setOptionsButtonVisibility(View.VISIBLE);
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		ImageView iv_title_options = mGeneralTitle.getIv_title_options();
		Drawable d =getResources().getDrawable(resID);
		iv_title_options.setImageDrawable(d);
		mGeneralTitle.setOptionsButtonOnClick(l);
	}
}
