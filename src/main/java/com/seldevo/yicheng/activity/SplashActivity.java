/*
 * Shows the splash layout for about two seconds while restoring any saved login, then routes to
 * the guide, main or merchant screen. A HandlerThread created in initView runs the delayed
 * navigation off the main thread, and initData either replays the stored MobileUserVo through
 * httpService or schedules the guide-or-main choice. Login responses arrive through mHttpWatcher,
 * which is registered only between onStart and onStop and overwrites YCApplication.user and the
 * stored row. The navigation threads read YCApplication.user after a fixed delay, so they see the
 * server's user only if the response arrived first.
 */
package com.seldevo.yicheng.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.StatusCode;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.service.ChatMessageService;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.Constans;
import com.google.gson.JsonSyntaxException;

import org.litepal.crud.DataSupport;

/**
 * 程序入口初始化界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set from the incoming intent in initView. When true, the splash skips login and only
     * forwards the flag to MainActivity.
     */
    private boolean isShowDialog = false;
    /**
     * Defaults to true, so a device with no saved preference is treated as a first install and
     * sent to GuideActivity.
     */
    private boolean isFirstInstall = true;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on mHandlerThread, so the two-second sleep holds only that thread and not
                // the UI.
                Thread.sleep(2000);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowDialog", isShowDialog);
                startActivity(MainActivity.class, bundle);
                finish();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marker read from the launching intent, where 100 means the launch came from the app's
     * notification. The value is forwarded to the next screen.
     */
    private int notify;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_splash);
        SharedPreferences msgPreferences = getSharedPreferences("yc_msg_setting", MODE_PRIVATE);
        // Message sound is on unless the free-of-bother setting is true, and only then is
        // ChatMessageService started.
        boolean isNoMsgSound = msgPreferences.getBoolean("ms_user_setting_freeOfBother", false);
        if (!isNoMsgSound) {//消息提示
            Intent intent = new Intent(this, ChatMessageService.class);
            startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        notify = getIntent().getIntExtra("notify", 0);
        // A notification launch clears notification id 0 and closes every screen tracked by
        // ActivityCollector before super.onCreate runs this activity's own setup.
        if (notify == 100) {//判断通知跳转
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
            ActivityCollector.finishAll();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Runnables posted to this looper run in the background. onDestroy quits the looper, which
        // drops messages still queued, so leaving within two seconds cancels the delayed
        // navigation.
        mHandlerThread = new HandlerThread("startActivity", 1);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        isShowDialog = getIntent().getBooleanExtra("isShowDialog", false);
        if (!isShowDialog) {
            time = System.currentTimeMillis();
        } else {
            mHandler.post(mRunnable);
        }
        isFirstInstall = mSharedPreferences.getBoolean("isFirstInstall", true);
    }

    private long time;

    private MobileUserVo user;

    @Override
    protected void initData() {
        // With the dialog flag, mRunnable alone opens MainActivity (initView) and no saved login
        // runs.
        if (isShowDialog)
            return;
        // At most one row exists, because onSuccess deletes all users before saving the new one.
        user = DataSupport.findFirst(MobileUserVo.class);
        if (user != null) {
            YCApplication.user = user;
            /**
             * bundle 设置参数
             */
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isShowDialog", isShowDialog);
            bundle.putInt("notify", notify);


            // A positive business id marks a merchant account, which logs in as a merchant and
            // opens MerchantMainActivity. A null or zero id takes the ordinary login.
            if (user.getBusiness_id() != null && user.getBusiness_id() > 0) {
                httpService.doMerchantLogin(user);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            // The JSON round-trip copies the matching fields of whatever
                            // YCApplication.user holds after the sleep. That is the server
                            // response if onSuccess ran first, otherwise the stored user.
                            BusinessVo business = gson.fromJson(gson.toJson(YCApplication.user), BusinessVo.class);
                            bundle.putSerializable("business", business);
                            bundle.putInt(Constans.TYPE_SHOP_DETAIL, Constans.SHOP_DETAIL_MERCHANT);
                            startActivity(MerchantMainActivity.class, bundle);
                            finish();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                httpService.doLogin(user);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            // Forwards a business passed to the splash itself, which may be null.
                            BusinessVo business = (BusinessVo) getIntent().getSerializableExtra("business");
                            if (bundle != null)
                                bundle.putSerializable("business", business);
                            startActivity(MainActivity.class, bundle);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } else
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the first launch without a saved user reaches the guide. Writing false
                    // before navigating sends later launches straight to MainActivity.
                    if (isFirstInstall) {
                        isFirstInstall = false;//引导
                        editor.putBoolean("isFirstInstall", isFirstInstall);
                        editor.apply();
                        startActivity(GuideActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isShowDialog", isShowDialog);
                        bundle.putInt("notify", notify);
                        startActivity(MainActivity.class, bundle);
                    }
                    finish();
                }
            }, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Callbacks reach mHttpWatcher only while the activity is started, so a response arriving
        // after onStop is not handled here.
        httpService.addObserver(mHttpWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpService.deleteObserver(mHttpWatcher);
    }

    /**
     * 回调结果
     */
    private HttpWatcher mHttpWatcher = new HttpWatcher() {

        @Override
        public void onCompleted(RequestAction action) {

        }

        @Override
        public void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case doMerchantLogin:
                case doLogin:
                    // The response object is converted to MobileUserVo by serialising and
                    // reparsing it, and then becomes the app-wide user.
                    YCApplication.user = gson.fromJson(gson.toJson(object), MobileUserVo.class);

                    //注册信鸽推送
                    registerXGPush("user_" + YCApplication.user.getUser_id());
                    gotyeAPI.login("" + YCApplication.user.getUser_id(), null);
                    gotyeAPI.beginReceiveOfflineMessage();
                    // Deleting before saving keeps the table at a single user, which findFirst
                    // reads on the next launch.
                    DataSupport.deleteAll(MobileUserVo.class);
                    YCApplication.user.save();
                    break;
                case sendFirstSignature:
                    // The response object must be a String here, or the cast throws.
                    YCApplication.Uuid = (String) object;
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case doLogin:
                case doMerchantLogin:
                    // Credential and binding errors leave YCApplication.user unchanged. Any other
                    // failure, such as a network error, reassigns the stored user loaded in
                    // initData.
                    switch (statusCode) {
                        case StatusCode.USER_NAME_ERROR_CODE:
                        case StatusCode.USER_PWD_ERROR_CODE:
                        case StatusCode.BUSINESS_USER_NOTBIND_CODE:
                            break;
                        default:
                            YCApplication.user = user;
                            break;
                    }
                    break;
                case sendFirstSignature:
                    // A positive status other than 232323 shows the server toast. A zero or
                    // negative status shows the network toast. MainActivity opens in every case.
                    if (statusCode > 0 && statusCode != Constans.APPEXCEPTION_CODE) {
                        showTextToastLong("服务器异常");
                    } else {
                        switch (statusCode) {
                            case Constans.APPEXCEPTION_CODE:
                                break;
                            default:
                                showTextToastLong("网络连接异常");
                                break;
                        }
                    }
                    startActivity(MainActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandlerThread.quit();
    }
}
