/*
 * Downloads an updated APK from the address passed in the start intent and shows progress in a
 * notification. Once the file's package name and signatures match the installed app, it opens the
 * system installer. onCreate picks and creates the download directory, and onStartCommand reads
 * the apk_url extra and calls DownFile. The download callbacks drive the notification: onStart
 * creates it, onLoading updates progress, and onSuccess or onFailure finish the work and stop the
 * service. A downloaded file that fails the signature check is deleted and reported to the user as
 * a failed download.
 */
package com.seldevo.yicheng.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.seldevo.yicheng.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class DownAPKService extends Service{
	public static final String ACTION_DOWNAPKSERVICE = "com.seldevo.yicheng.DownAPKService";
	/**
	 * Handle returned by the download call; onCancelled uses it.
	 */
	private HttpHandler<File> mDownLoadHelper;
	//APK下载地址
	private String APK_url="";
	//下载得到的Apk文件所在目录
	private String APK_dir="";
	private NotificationCompat.Builder builder;
	/**
	 * One fixed ID, so each notify call updates the same download notification instead of adding
	 * new ones.
	 */
	private final int NotificationID = 0x10000;
	/**
	 * Created in the download's onStart callback. onLoading, onSuccess and onFailure all assume
	 * onStart has already run.
	 */
	private NotificationManager mNotificationManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initAPKDir();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
		//获得APK下载路径
		APK_url=intent.getStringExtra("apk_url");
		DownFile(APK_url,APK_dir+File.separator+"YiCheng.apk");
		// Not restarted after a kill: a restart would bring no intent and so no address.
		return START_NOT_STICKY;
	}

	/* 初始化APK下载目录 */
	private void initAPKDir() {
		// Uses app-private internal storage when external storage is not mounted. Both paths end
		// in /YiCheng/download/.
		if (!isHasSdcard()) {
			APK_dir = getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/YiCheng/download/";
		} else {
			APK_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/YiCheng/download/";
		}
		File destDir = new File(APK_dir);
		// mkdirs creates the whole path, parents included, so the download has a directory to
		// write into.
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	//判断SD卡是否存在
	private boolean isHasSdcard() {
		// Only the fully mounted state counts. Read-only media reports a different state and is
		// treated as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* 从源地址下载文件至保存地址 */
	@SuppressWarnings("deprecation")
	private void DownFile(String file_url,String target_name) {
		// An older file of the same name is removed first, so the new download starts from an
		// empty target.
		File file = new File(target_name);
		if (file.exists()) {
			file.delete();
		}
		HttpUtils httpUtils = new HttpUtils();
		mDownLoadHelper=
		httpUtils.download(file_url, target_name, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				super.onStart();
				mNotificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				builder = new NotificationCompat.Builder(getApplicationContext());
				builder.setSmallIcon(R.drawable.ic_launcher);//设置通知小图标
				builder.setTicker("正在下载新版本");//通知状态栏信息
				builder.setContentTitle(getApplicationName());// 设置下拉列表里的标题
				builder.setContentText("正在下载,请稍后...");// 设置通知内容
				builder.setNumber(0);//设置通知集合的数量
				builder.setAutoCancel(true);//设置点击通知是自动取消通知
				mNotificationManager.notify(NotificationID, builder.build());// 显示通知内容
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Byte counts are narrowed to int for the progress bar and the percentage. For
				// example, current 512 and total 2048 give a bar a quarter full.
				int x = Long.valueOf(current).intValue();
				int totalS = Long.valueOf(total).intValue();
				builder.setProgress(totalS, x, false);//参数3,标记是否无进度
				builder.setContentInfo(getPercent(x, totalS));//百分比显示
				mNotificationManager.notify(NotificationID, builder.build());// 显示修改后的通知内容
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				File apkFile = new File(responseInfo.result.getPath());
				// A file is offered for install only if it parses as an APK for this package with
				// identical signatures. Any other file is deleted and reported as a failed
				// download.
				if (!isSignedAsThisApp(apkFile)) {
					apkFile.delete();
					mNotificationManager.cancel(NotificationID);
					Toast.makeText(getApplicationContext(), "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
					stopSelf();
					return;
				}
				//下载完后，点击通知安装
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				System.out.println(responseInfo.result.getPath());
				Uri uri =Uri.fromFile(apkFile);
				installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				// Needed because the installer is started from a Service, which has no activity
				// task of its own.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent mPendingIntent = PendingIntent.getActivity(DownAPKService.this, 0,installIntent, 0);
				builder.setContentText("下载完成,请点击安装");
				builder.setContentIntent(mPendingIntent);
				mNotificationManager.notify(NotificationID, builder.build());// 显示修改后的通知内容
				
				//震动一下
				Vibrator vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(1000);
				
				stopSelf();//停止服务
				// Opens the installer at once instead of waiting for a tap on the notification,
				// which is cancelled right after.
				startActivity(installIntent);
				mNotificationManager.cancel(NotificationID);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				error.printStackTrace();
				// On failure the progress notification is removed, a toast is shown and the
				// service stops.
				mNotificationManager.cancel(NotificationID);
				Toast.makeText(getApplicationContext(), "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
				stopSelf();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				mDownLoadHelper.cancel();
			}
		});
	}

	//检查下载的APK与本应用包名和签名一致
	private boolean isSignedAsThisApp(File apk) {
		// Returns false when the file cannot be parsed, carries no signatures or names another
		// package. Otherwise Arrays.equals compares the installed and downloaded signature arrays
		// element by element, so their length and order must match as well.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//百分比显示
	private String getPercent(int x, int total) {
		String result="";//接受百分比的值
		double x_double=x*1.0;
		// For example, x 1 and total 3 give 0.3333, which the 0.00% pattern formats as 33.33%.
		double tempresult =x_double/total;
		DecimalFormat df1 = new DecimalFormat("0.00%");    //格式
		result = df1.format(tempresult);
		return result;
	}

	/**
	 * [获取应用程序名称]
	 * 
	 */
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager(); 
			// Flags 0 asks for the basic ApplicationInfo, which is enough to read the label.
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) { 
			applicationInfo = null;
		}
		String applicationName = (String)  packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}
	
}
