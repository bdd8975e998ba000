/*
 * Application subclass holding app-wide static state that other classes read directly: the
 * logged-in user, the device ID, the service phone number, the latest location and two foreground
 * flags. onCreate publishes the instance, prepares the local broadcast manager and the image
 * loader, starts location tracking and then sends a first request through HttpService. getInstance
 * returns null until onCreate has run.
 */
package com.seldevo.yicheng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.mapapi.model.LatLng;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.MemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局状态，初始化图片加载器和定位，并向服务器发送首签标志
 */
public class YCApplication extends Application {

	/**
	 * 取得第一个定位之前使用的起始位置
	 */
	private static final LatLng START_LOCATION = new LatLng(30.66, 104.06);

	/**
	 * Set in onCreate and read through getInstance, e.g. BaseActivity takes lbm from it.
	 */
	private static YCApplication mInstance;

	/**
	 * 当前登录的用户，null表示未登录
	 */
	public static MobileUserVo user;

	/**
	 * 设备ID，initAppDD接口返回
	 */
	public static String Uuid;

	/**
	 * 客服电话
	 */
	public static String serviceTel;

	/**
	 * 当前位置，跟随设备定位更新，从不为null
	 */
	public static LatLng currentLocaltion = START_LOCATION;

	/**
	 * 聊天界面是否在前台
	 */
	public static boolean isChatAct;

	/**
	 * 消息列表是否在前台
	 */
	public static boolean isMsgFragment;

	public LocalBroadcastManager lbm;

	/**
	 * 设备总内存（kB）
	 */
	public long tolalMem;

	public static YCApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first, so anything called later in onCreate can already reach getInstance.
		mInstance = this;
		lbm = LocalBroadcastManager.getInstance(this);
		tolalMem = MemInfo.getmem_TOLAL();
		// Configured before any activity starts, because BaseActivity and QBaseAdapter call
		// ImageLoader.getInstance without configuring it themselves.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startLocation();
		HttpService.getInstance(this).sendFirstSignature();
	}

	/**
	 * 先取最后一次已知的定位，再监听定位更新
	 */
	private void startLocation() {
		// Reset before any listener is attached, so the value starts from START_LOCATION until a
		// fix arrives.
		currentLocaltion = START_LOCATION;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				currentLocaltion = new LatLng(location.getLatitude(), location.getLongitude());
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Only enabled providers are used; each one's last fix is applied at once, so the last
		// provider in the list that has a fix sets the value.
		for (String provider : locationManager.getProviders(true)) {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				listener.onLocationChanged(last);
			}
			// Updates are requested at most every 60 s or 100 m; the same listener is registered
			// with every provider, so all of them write into currentLocaltion.
			locationManager.requestLocationUpdates(provider, 60000, 100, listener);
		}
	}

	/**
	 * 打开显示异常信息的界面
	 */
	public static void startLogActivity(Context context, String logInfo) {
		Intent intent = new Intent(context, LogActivity.class);
		intent.putExtra("logInfo", logInfo);
		// Starting an activity from a non-Activity context such as the Application needs
		// FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
