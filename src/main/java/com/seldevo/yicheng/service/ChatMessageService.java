/*
 * Keeps a background service logged in to the Gotye instant-messaging API and turns each incoming
 * message into one status-bar notification. onCreate initialises the API and registers the
 * delegate, and onStartCommand logs in as the current or first stored user. The delegate builds a
 * ChatEntity from each message's extra data, passes it to notify and then sends a local broadcast.
 * Sound and vibration follow the bell and vibration switches in the yc_msg_setting preferences,
 * which are read again for every message. The free-of-bother switch in the same file decides
 * whether onDestroy starts the service again.
 */
package com.seldevo.yicheng.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.SplashActivity;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.litepal.crud.DataSupport;

public class ChatMessageService extends Service {
	private GotyeAPI api;
	private YCApplication mYCApplication;
	private Gson gson;
	private SharedPreferences mSharedPreferences;
	/**
	 * These are cached copies of the preference switches. notify and onDestroy reload them before
	 * each use, so the initial values only mirror the preference defaults.
	 */
	private boolean isBell = true;
	private boolean isVibration = true;
	private boolean isFreeOfBother = false;
	private MobileUserVo user;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Used by notify to remove a notification after a delay.
	 */
	private Handler handler=new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		gson = new Gson();
		mSharedPreferences = getSharedPreferences("yc_msg_setting",
				MODE_PRIVATE);
		mYCApplication = YCApplication.getInstance();
		mImageLoader = ImageLoader.getInstance();
		initOptions();
		// The API is initialised before offline delivery starts and before the delegate is added.
		// onDestroy removes the same delegate.
		api = GotyeAPI.getInstance();
		api.init(getBaseContext(), "YOUR_GOTYE_APP_KEY");
		api.initIflySpeechRecognition();// 添加语音识别支持
		api.beginReceiveOfflineMessage();
		api.addListener(mDelegate);
	}

	/** 初始化图片加载器 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.resetViewBeforeLoading(true)
				// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(10))
				// 是否设置为圆角
				.displayer(new FadeInBitmapDisplayer(300))// 是否图片加载好后渐入的动画时间
				.build(); // 构建完成
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Prefers the in-memory signed-in user and otherwise falls back to the first MobileUserVo
		// stored by LitePal. With neither, no login call is made. The login name is the user id as
		// a string, so id 42 logs in as "42".
		if (YCApplication.user != null) {
			user = YCApplication.user;
			api.login("" + YCApplication.user.getUser_id(), null);
		} else {
			user = DataSupport.findFirst(MobileUserVo.class);
			if(user!=null){
				api.login("" + user.getUser_id(), null);
			}
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * 当Service 销毁时回收GotyeDelegate
	 */
	@Override
	public void onDestroy() {
		// Unregisters first so this instance stops getting callbacks. Then, unless free-of-bother
		// is on, it starts a fresh instance; YCReceiver applies the same check.
		GotyeAPI.getInstance().removeListener(mDelegate);
		isFreeOfBother = mSharedPreferences.getBoolean(
				"ms_user_setting_freeOfBother", false);
		if (!isFreeOfBother) {
			Intent localIntent = new Intent();
			localIntent.setClass(this, ChatMessageService.class);
			startService(localIntent);
		}
		super.onDestroy();
	}

	/**
	 * GotyeDelegate 处理即时通信的回调消息，并转换给Notification显示
	 **/
	private GotyeDelegate mDelegate = new GotyeDelegate() {
		@Override
		public void onReceiveMessage(GotyeMessage message) {
			byte[] extraData = message.getExtraData();
			// Messages without extra data, or whose extra data holds no ChatEntity, are dropped
			// entirely, with no notification and no broadcast.
			if (extraData != null) {
				// The bytes are decoded with the platform default charset and parsed as JSON. A
				// syntax error is logged and leaves chatEntity null, which ends handling.
				String string = new String(message.getExtraData());
				ChatEntity chatEntity = null;
				try {
					chatEntity = gson.fromJson(string, ChatEntity.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (chatEntity == null) {
					return;
				}
				String msg = null;
				// Picks the notification text by message type. Any type other than text, image,
				// audio or user data falls through to the group-invitation wording. For text, a
				// sender nick N and text hi give "N:hi".
				if (message.getType() == GotyeMessageType.GotyeMessageTypeText) {
					msg = chatEntity.getSend_usernick() + ":"
							+ message.getText();
				} else if (message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
					msg = chatEntity.getSend_usernick() + "发来了一条图片消息";
				} else if (message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
					msg = chatEntity.getSend_usernick() + "发来了一条语音消息";
				} else if (message.getType() == GotyeMessageType.GotyeMessageTypeUserData) {
					msg = chatEntity.getSend_usernick() + "发来了一条自定义消息";
				} else {
					msg = chatEntity.getSend_usernick() + "发来了一条群邀请信息";
				}
				// The entity carries the final text and the message date into notify.
				chatEntity.setMessage(msg);
				chatEntity.setReceiver_date(message.getDate());
				ChatMessageService.this.notify(chatEntity);
				
				// Sent after the notification is shown, through the application's lbm, to any
				// in-app receiver registered for this action.
				Intent intent = new Intent("com.seldevo.yicheng.UserPageReceiver.message");
				mYCApplication.lbm.sendBroadcast(intent);
			}
		}
	};

	/**
	 * Shows a single notification under ID 0. The previous one is cancelled first, so a new
	 * message replaces the last one rather than stacking beside it.
	 */
	private void notify(final ChatEntity chatEntity) {
		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
		Notification notification = new Notification(R.drawable.ic_launcher,
				chatEntity.getMessage(), System.currentTimeMillis());
		
		// Read on every call, so a change to the settings applies to the next message without
		// restarting the service.
		isBell = mSharedPreferences.getBoolean("ms_user_setting_bell", true);
		isVibration = mSharedPreferences.getBoolean(
				"ms_user_setting_vibration", true);
		
		// 声音、震动、警示灯全部打开
		if (isBell && isVibration) {
			notification.defaults = Notification.DEFAULT_ALL;
		}
		// 只打开声音
		else if (isBell && !isVibration) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		// 只打开震动
		else if (!isBell && isVibration) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
		} else {
			// With both switches off, the notification still uses the default lights.
			notification.defaults = Notification.DEFAULT_LIGHTS;
		}
		PendingIntent contentIntent = null;
		// When neither the chat screen nor the message fragment is showing, a tap opens
		// SplashActivity with notify set to 100. Otherwise the notification has no tap action and
		// is removed 1500 ms later.
		if (!YCApplication.isChatAct && !YCApplication.isMsgFragment) {
			Intent splash = new Intent(this, SplashActivity.class);
			splash.putExtra("notify", 100);// 表示该Intent是一条推送消息
			contentIntent = PendingIntent.getActivity(this, 0, splash,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动清除消息
			
			//多长时间移除通知一次
		    handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					notificationManager.cancel(0);
				}
			}, 1500);
		}
		notification.setLatestEventInfo(this,
				getString(R.string.app_name), chatEntity.getMessage(),
				contentIntent);
		notificationManager.notify(0, notification);
	}
}
