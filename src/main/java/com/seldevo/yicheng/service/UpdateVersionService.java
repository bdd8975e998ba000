/*
 * Runs one APK update per start: onStartCommand stores the apkUrl extra and downFile sends the
 * request, streaming the body into a fixed file. Progress passes through updateProgress, which
 * fills a progress layout after a 100 ms delay and then messages the handler. The handler posts
 * the shared status notification and removes it once progress reaches the total. On success the
 * file must pass hasSameSignature before the installer opens; on failure pending progress work is
 * dropped and the notification removed, and every outcome ends with stopSelf.
 */
package com.seldevo.yicheng.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.Constans;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * Downloads the APK named by the "apkUrl" extra to the app's own files and shows progress in an
 * ongoing notification with id 1339. The installer is opened only when the downloaded package and
 * signatures match the installed app.
 */
public class UpdateVersionService extends Service {
    /**
     * 定义ACTION
     */
    public static final String ACTION_NOTIFICATIONSERVICE = "com.seldevo.yicheng.UpdateVersionService";
    private AsyncHttpClient httpClient;

    private String apkUrl;
    /**
     * Shared notification: each delayed progress runnable and showNotification rebuild it, and
     * notifyNotification reads it when the handler posts it.
     */
    private Notification status;
    /**
     * Set in onCreate, which the system runs before onStartCommand, so it is ready before any
     * progress message arrives.
     */
    private NotificationManager nm;

    public UpdateVersionService() {
        httpClient = new AsyncHttpClient();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        //判断Action(动作)
        if (action.equals(ACTION_NOTIFICATIONSERVICE)) {
            return new MyBinder();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY below, a killed download is not restarted; a new start with a
        // fresh URL is needed.
        apkUrl = intent.getStringExtra("apkUrl");

        downFile();
        return START_NOT_STICKY;
    }

    /**
     * Returns the RemoteViews at once, still empty; the runnable fills it 100 ms later on the
     * handler's thread. For example, progress 50000 of max 200000 gives 0.25 and the text 25%. The
     * runnable then replaces status with a new ongoing notification holding these views and sends
     * message 2 carrying max and progress.
     */
    public RemoteViews updateProgress(final int viewId, final int max,
                                      final int progress,
                                      final boolean indeterminate) {

        final RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.progress);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                remoteViews.setImageViewResource(R.id.iv_notification_icon,
                        R.drawable.ic_launcher);
                remoteViews.setProgressBar(viewId, max, progress, indeterminate);
                float value = (float) progress / (float) max;
                int percent = (int) (value * 100);
                remoteViews.setTextViewText(R.id.tv_progress, percent + "%");
                UpdateVersionService.this.status = new Notification();
                UpdateVersionService.this.status.contentView = remoteViews;
                UpdateVersionService.this.status.flags = Notification.FLAG_ONGOING_EVENT;
                UpdateVersionService.this.status.icon = R.drawable.ic_launcher;
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = max;
                msg.arg2 = progress;
                handler.sendMessage(msg);
            }
        };
        handler.postDelayed(runnable, 100);
        return remoteViews;
    }

    /**
     * The service is constructed on the main thread, so this handler, with its progress runnables
     * and messages, runs there. Message 2 posts status under id 1339. Once progress (arg2) has
     * reached max (arg1), the notification is cancelled and foreground state is dropped, so the
     * final update removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    notifyNotification();
                    if (msg.arg2 >= msg.arg1) {
                        deleteNotification();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Makes the service foreground with the progress views under id 1339; the delayed runnable
     * later replaces status with its own notification.
     */
    public void showNotification(int viewId, int max, int progress,
                                 boolean indeterminate) {

        RemoteViews status = updateProgress(viewId, max, progress, indeterminate);

        this.status = new Notification();
        this.status.contentView = status;
        this.status.flags = Notification.FLAG_ONGOING_EVENT;
        this.status.icon = R.drawable.ic_launcher;
        startForeground(1339, this.status);
    }

    public void notifyNotification() {
        nm.notify(1339, status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both calls are needed: cancel removes a notification posted through nm, and
     * stopForeground(true) removes one attached by startForeground.
     */
    public void deleteNotification() {

        nm.cancel(1339);
        stopForeground(true);
    }

    public class MyBinder extends Binder {
        public UpdateVersionService getService() {
            return UpdateVersionService.this;
        }
    }

    /**
     * Opens the system package installer on the file; the new-task flag is required because the
     * context is not an activity.
     */
    public void update(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when four things hold: the archive parses, it carries signatures, it has
     * this app's package name, and its signature array equals the installed one element by element
     * in the same order. Any mismatch, or the installed package not being found, gives false.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void update(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public void downFile() {

        // Fixed file name in the app's own files, where no other app can replace it between the
        // signature check and the install. The false flag makes each download overwrite the file
        // rather than append to it.
        File apkFile = new File(getFilesDir(), Constans.UPDATE_SERVERAPK);
        FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler = new FileAsyncHttpResponseHandler(apkFile, false) {
            private long count = 0;// 上次刷新进度时已写入的字节数

            @Override
            public void onSuccess(int arg0, Header[] arg1, File arg2) {
                // A null file or a failed signature check deletes whatever was written and stops
                // without installing.
                if (arg2 == null || !hasSameSignature(arg2)) {
                    if (arg2 != null) {
                        arg2.delete();
                    }
                    stopSelf();
                    return;
                }
                // Readable by the installer, which runs as another app; only this app can write it.
                arg2.setReadable(true, false);
                // Falls back to the service's own context when no Application is attached.
                if (getApplication() != null) {
                    update(getApplication(), arg2);
                } else {
                    update(arg2);
                }
                stopSelf();
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                  File arg3) {
                arg2.printStackTrace();
                // Drops progress runnables still waiting out their 100 ms delay, so none can post
                // the notification again after it is deleted.
                handler.removeCallbacksAndMessages(null);
                deleteNotification();
                Toast.makeText(getApplicationContext(), "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
                stopSelf();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

                // Refreshes only after more than 20480 bytes since the last refresh. For example,
                // with 100000 total, calls at 15000, 25000 and 40000 refresh only at 25000. The
                // else branch makes sure the final call, where bytesWritten reaches totalSize,
                // refreshes even when it adds less than that.
                if ((bytesWritten - count) > 1024 * 20) {

                    updateProgress(R.id.progressBar1, (int) totalSize, (int) bytesWritten, false);

                    count = bytesWritten;
                } else if (bytesWritten >= totalSize) {

                    updateProgress(R.id.progressBar1, (int) totalSize, (int) bytesWritten, false);
                }
            }
        };
        httpClient.post(apkUrl, fileAsyncHttpResponseHandler);
    }
}
