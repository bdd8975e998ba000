/*
 * Handles a forced sign-out after the account is used on another device. A start intent with
 * ACTION_SSOSERVICE and a true isShowDialog extra leads to one of two paths. When a running task
 * of this app is found, it shows a system alert and clears the stored user. Otherwise it opens
 * SplashActivity with the same extra. The service is sticky, and each time it is destroyed it
 * schedules a wake-up broadcast to YCReceiver one minute later.
 */
package com.seldevo.yicheng.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.SplashActivity;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.receiver.YCReceiver;
import com.seldevo.yicheng.utils.Constans;

import java.util.List;

import org.litepal.crud.DataSupport;

public class SsoService extends Service {

    /**
     * Returned only for ACTION_SSOSERVICE binds; it gives in-process callers this service
     * instance.
     */
    public class MyBinder extends Binder {
        public SsoService getSsoService() {
            return SsoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Constans.ACTION_SSOSERVICE.equals(intent.getAction())) {
            return new MyBinder();
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, so the null check keeps such restarts off
        // the sign-out path.
        if (intent != null && Constans.ACTION_SSOSERVICE.equals(intent.getAction())) {

            try {
                boolean isShowDialog = intent.getBooleanExtra("isShowDialog", false);

                if (isShowDialog) {
                    if (isRunningApp(getApplicationContext(), getPackageName())) {
                        showDialog();//软件当前正在运行，展示下线对话框

                        //当前为下线状态，删除本地保存的用户信息,并退出登录
                        DataSupport.deleteAll(MobileUserVo.class, "user_name=?", YCApplication.getInstance().user.getUser_name());
                        // Cleared only after deleteAll has read the user name from it; if the user
                        // was already null there, the exception is caught below and nothing is
                        // cleared.
                        YCApplication.getInstance().user = null;

                    } else {//软件未在前台运行，启动启动页并展示下线提示
                        Intent intent2 = new Intent(getBaseContext(), SplashActivity.class);
                        intent2.putExtra("isShowDialog", true);
                        // The application context is not an activity, so starting an activity from
                        // it needs a new task.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }

    /**
     * The application context has no activity window, so the dialog gets the system alert window
     * type. Both buttons have null listeners and only dismiss it, and Back cannot cancel it. The
     * local broadcast with the UserPageReceiver action then tells in-process receivers of the
     * sign-out.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext(), R.style.AppTheme_Dialog);
        builder.setTitle("下线通知");
        builder.setMessage("检测到您的账号在另一台设备上登录，如非本人操作，则密码可能被泄露，请尽快修改密码。");
        builder.setPositiveButton("重新登录", null);
        builder.setNegativeButton("退出", null);
        Dialog dialog = builder.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setCancelable(false);
        dialog.show();
        Intent intent = new Intent();
        intent.setAction("com.seldevo.yicheng.UserPageReceiver");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Request code 0 and an unchanged intent make every call yield the same PendingIntent, so
     * AlarmManager replaces any earlier alarm instead of adding one. The wakeup type fires it 60 *
     * 1000 ms of elapsed time later, even if the device sleeps.
     */
    private void startAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(SsoService.this, YCReceiver.class);
        PendingIntent pintent = PendingIntent.getBroadcast(SsoService.this, 0, intent, 0);
        long triggerAtTime = SystemClock.elapsedRealtime() + 60 * 1000;
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pintent);

    }

    /**
     * Checks up to 100 running tasks and returns true at the first whose top and base activities
     * both belong to packageName; an empty list gives false.
     */
    public static boolean isRunningApp(Context context, String packageName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;

                break;
            }
        }
        return isAppRunning;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startAlarm();

    }
}
