/*
 * Lets a logged-in user change their password. Tapping the confirm button reads three text fields
 * and checks them in order. Valid input is sent through httpService.modifyUserPwd with both the
 * old and new values hashed by Common.md5. The reply arrives later on httpWatcher, which is
 * registered only between onStart and onStop, so a result that arrives while the screen is stopped
 * is not handled here. On success it broadcasts, opens the login screen and finishes the other
 * activities; on failure it chooses a toast by error code.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.StatusCode;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.Common;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ProgressDialogUtils;

public class UserModifyPWDActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_modify_oldPwd;
    private EditText et_modify_newPwd;
    private EditText et_modify_confirmPwd;
    private Button btn_modify_confirm;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_modify_pwd);
    }

    @Override
    protected void initView() {
        mGeneralTitle.setTitleText("修改密码");
        mGeneralTitle.setEditButtonVisibility(View.GONE);
        et_modify_oldPwd= (EditText) findViewById(R.id.et_modify_oldPwd);
        et_modify_newPwd= (EditText) findViewById(R.id.et_modify_newPwd);
        et_modify_confirmPwd= (EditText) findViewById(R.id.et_modify_confirmPwd);
        btn_modify_confirm= (Button) findViewById(R.id.btn_modify_confirm);
    }

    @Override
    protected void initData() {
        // The confirm button is the only view wired to this listener, so onClick needs only its id
        // to dispatch.
        btn_modify_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify_confirm:
                toModifyPWD();
                break;
            default:
                break;
        }
    }

    /**
     * The checks stop at the first failure, so only one toast appears: with an empty old password
     * and mismatched new ones, only the missing old password is reported. The comparison uses the
     * raw text, so "abc" and "abc " count as a mismatch.
     */
    private void toModifyPWD() {
        String oldPWD=et_modify_oldPwd.getText().toString();
        String newPWD=et_modify_newPwd.getText().toString();
        String confirmNewPWD=et_modify_confirmPwd.getText().toString();

        if(TextUtils.isEmpty(oldPWD)){
            showTextToastShort("请输入原密码！");
        }else if(TextUtils.isEmpty(newPWD)){
            showTextToastShort("请输入新密码！");
        }else if(TextUtils.isEmpty(confirmNewPWD)){
            showTextToastShort("请确认新密码！");
        }else if(!newPWD.equals(confirmNewPWD)){
            showTextToastShort("两次密码输入不一致！");
        }else{
            MobileUserVo user=new MobileUserVo();
            // YCApplication.user must be non-null here, or this line throws a
            // NullPointerException.
            user.setUser_id(YCApplication.user.getUser_id());
            user.setUser_pwd(Common.md5(oldPWD));
            user.setNew_pwd(Common.md5(newPWD));
            // The dialog is not closed in toModifyPWD or in the success and failure branches, only
            // in onCompleted.
            ProgressDialogUtils.showProgressDialog(this,"正在修改密码中...");
            httpService.modifyUserPwd(user);
        }
    }

    private HttpWatcher httpWatcher = new HttpWatcher() {
        @Override
        public void onCompleted(RequestAction action) {
            // Runs for every completed action this watcher sees, not just modifyUserPwd, so the
            // dialog is always dismissed.
            ProgressDialogUtils.closeProgressDialog();
        }

        @Override
        public synchronized void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case modifyUserPwd:
                    showTextToastLong("修改密码成功，请用新密码重新登录。");
                    Intent intent = new Intent("com.seldevo.yicheng.UserPageReceiver");
                    lbm.sendBroadcast(intent);
                    Bundle bundle=new Bundle();
                    bundle.putInt("user_type",0);
                    bundle.putString("username",YCApplication.user.getUser_name());
                    startActivity(UserLoginActivity.class,bundle);
                    // Finishing every activity except home also removes this screen, so the user
                    // returns to the app only through the login screen that was just started.
                    ActivityCollector.finishAllExcludeHome();
                    break;
                default:
                    break;
            }
        }

        @Override
        public synchronized void onFailed(RequestAction action, String error, int error_code) {
            switch (action) {
                case modifyUserPwd:
                    // Any code other than the wrong-password code is classed by sign: 500 shows
                    // the server-error toast, and 0 or -1 shows the network-error toast.
                    switch (error_code) {
                        case StatusCode.USER_PWD_ERROR_CODE:
                            showTextToastShort("原密码错误，修改密码失败");
                            return;
                        default:
                            // status code 232323 shows no toast
                            if (error_code != Constans.APPEXCEPTION_CODE) {
                                if (error_code > 0) {
                                    showTextToastShort("服务器异常，修改密码失败");
                                } else {
                                    showTextToastShort("网络连接异常，修改密码失败");
                                }
                            }
                            return;
                    }
                // The watcher also receives results of other requests, which are ignored here.
                default:
                    break;
            }
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        // Pairing addObserver in onStart with deleteObserver in onStop stops toasts and navigation
        // from firing while the screen is not visible, and releases the watcher's hold on this
        // activity.
        httpService.addObserver(httpWatcher);
    }
    @Override
    protected void onStop() {
        super.onStop();
        httpService.deleteObserver(httpWatcher);
    }
}
