/*
 * Phone-number registration screen for personal or merchant accounts, chosen by the "user_type"
 * extra. initData reads the extras, and onClick handles three actions: requesting an SMS code,
 * opening the agreement and submitting the form. httpWatcher turns the server's answers into
 * toasts or navigation. A Timer thread counts down the SMS button through the main-thread handler,
 * and the two share the time field. httpWatcher only hears responses between onStart and onStop,
 * and the confirm button stays disabled from submission until onCompleted.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.StatusCode;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.Common;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText et_register_tel;
    private EditText et_register_IDCode;
    private EditText et_register_pwd;
    private EditText et_register_confirmPwd;
    private Button btn_register_getIDCode;
    private Button btn_register_confirm;
    private CheckBox cb_register_agreement;
    private TextView tv_register_agreement;
    /**
     * Starts true and then mirrors the agreement checkbox through onCheckedChanged; submission is
     * refused while it is false.
     */
    private boolean isAgreement = true;
    /**
     * Created anew on each SMS request and cancelled either when the countdown reaches zero or in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Seconds left before another SMS code can be requested; the timer thread decrements it after
     * each tick and the handler resets it to 60.
     */
    private int time = 60;
    /**
     * Either the user handed over in the extras or, if none, one created at submission; its fields
     * are overwritten with the form values before sending.
     */
    private MobileUserVo user;
    private int register_type;//0-个人用户 1-商家用户

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_register);
    }

    @Override
    protected void initView() {
        mGeneralTitle.setEditButtonVisibility(View.GONE);
        mGeneralTitle.setTitleText("注册");
        et_register_tel = (EditText) findViewById(R.id.et_register_tel);
        et_register_IDCode = (EditText) findViewById(R.id.et_register_IDCode);
        et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
        et_register_confirmPwd = (EditText) findViewById(R.id.et_register_confirmPwd);
        btn_register_getIDCode = (Button) findViewById(R.id.btn_register_getIDCode);
        btn_register_confirm = (Button) findViewById(R.id.btn_register_confirm);
        cb_register_agreement = (CheckBox) findViewById(R.id.cb_register_agreement);
        tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);

        btn_register_getIDCode.setOnClickListener(this);
        btn_register_confirm.setOnClickListener(this);
        tv_register_agreement.setOnClickListener(this);
        cb_register_agreement.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras or a missing key both fall back to 0, the personal-user flow.
        register_type = bundle != null ? bundle.getInt("user_type",0) : 0;
        if (register_type==1){//商家用户
            tv_register_agreement.setText("我同意商家协议");
        }
        if (bundle!=null){
            // When a user object is handed over, its phone number prefills the form, so only the
            // code and password need entering.
            user = (MobileUserVo) bundle.getSerializable("user");
            if (user!=null){
                et_register_tel.setText(user.getPhone());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_getIDCode://获取验证码
                String tel = et_register_tel.getText().toString();
                // Only a number accepted by ValidateUtil.isMobileNO starts a request; otherwise
                // the button stays enabled and a toast is shown.
                if (ValidateUtil.isMobileNO(tel)) {
                    // Disabled at once so repeated taps cannot send more requests while the
                    // countdown runs; the handler enables it again.
                    btn_register_getIDCode.setEnabled(false);
                    //获取验证码
                    MobileUserVo mobileUserVo = new MobileUserVo();
                    mobileUserVo.setPhone(tel);
                    httpService.getSmsIDCode(mobileUserVo);
                    //设置定时器
                    timer = new Timer();
                    // Runs immediately and then every 1000 ms on the Timer's own thread, so it
                    // only posts the current value to handler and leaves view changes to the main
                    // thread. With time at 60 the ticks carry 60, 59, ... 0, so the button unlocks
                    // after about 60 seconds.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = time;
                            time -= 1;
                            handler.sendMessage(msg);
                        }
                    }, 0, 1000);
                } else {
                    showTextToastShort("请输入合法的手机号。");
                }
                break;
            case R.id.tv_register_agreement://我同意注册协议
                Bundle bundle = new Bundle();
                bundle.putInt("user_type",register_type);
                startActivity(UserAgreementActivity.class,bundle);
                break;
            case R.id.btn_register_confirm://注册(商家用户必须先绑定商家)
                String idcode = et_register_IDCode.getText().toString();
                String pwd1 = et_register_pwd.getText().toString();
                String pwd2 = et_register_confirmPwd.getText().toString();
                String phoneNo = et_register_tel.getText().toString();

                // The checks run in this order and stop at the first failure with a toast, so at
                // most one message shows per tap.
                if (TextUtils.isEmpty(idcode)) {
                    showTextToastShort("验证码不能为空。");
                    return;
                }
                if (!ValidateUtil.isMobileNO(phoneNo)) {
                    showTextToastShort("请输入合法的手机号。");
                    return;
                }
                if (TextUtils.isEmpty(pwd1)) {
                    showTextToastShort("密码不能为空。");
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    showTextToastShort("两次密码输入不一致。");
                    return;
                }
                if (!isAgreement) {
                    showTextToastShort("必须同意用户协议才能注册");
                    return;
                }

                if (user==null){
                    user = new MobileUserVo();
                }
                user.setUser_name(phoneNo);
                user.setPhone(phoneNo);
                // Only the Common.md5 result of the password goes into the request; the phone
                // number serves as both user name and phone.
                user.setUser_pwd(Common.md5(pwd1));
                user.setVerificationCode(idcode);
                // Disabled to block duplicate submissions; onCompleted restores the enabled state
                // and label once the request finishes.
                btn_register_confirm.setEnabled(false);
                btn_register_confirm.setText("正在注册中...");

                switch (register_type){
                    case 0:
                        httpService.doRegister(user);
                        break;
                    case 1:
                        httpService.doMerchantUserRegister(user);
                        break;
                }
                break;
        }
    }

    /**
     * Created while the activity is being built on the main thread, so its messages run where the
     * button may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btn_register_getIDCode.setText(msg.arg1 + "秒后重新获取");
                    // The tick carrying 0 restores the button label, enables it, stops the timer
                    // and resets time, so a later request counts again from 60.
                    if (msg.arg1 < 1) {
                        btn_register_getIDCode.setText("获取验证码");
                        btn_register_getIDCode.setEnabled(true);
                        timer.cancel();
                        time = 60;//重置时间为60s
                    }
                    break;
            }
        }
    };

    /**
     * Reacts to registration and SMS requests; it is registered in onStart and removed in onStop,
     * so responses arriving while stopped are not seen here.
     */
    private HttpWatcher httpWatcher = new HttpWatcher() {
        @Override
        public void onSuccess(RequestAction action, Object obj) {
            switch (action) {
                case doRegister://注册用户
                    showTextToastLong("注册成功");
                    UserRegisterActivity.this.finish();
                    break;
                case doMerchantUserRegister://注册商家用户
                    showTextToastLong("注册成功，请绑定商家");
                    // The response object is converted to JSON and back to get a MobileUserVo,
                    // which MerchantBindActivity receives under the "user" key before this screen
                    // closes.
                    MobileUserVo user = gson.fromJson(gson.toJson(obj), MobileUserVo.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user",user);
                    startActivity(MerchantBindActivity.class,bundle);
                    UserRegisterActivity.this.finish();
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String msg, int code) {
            switch (action) {
                case doRegister://注册用户
                case doMerchantUserRegister://注册商家
                    // Known status codes get fixed messages and APPEXCEPTION_CODE shows nothing.
                    // Any other positive code shows the server's message, while zero or negative
                    // codes count as a network failure.
                    switch (code) {
                        case StatusCode.SMS_NULL_CODE://验证码不能为空
                            showTextToastShort("验证码不能为空。");
                            break;
                        case StatusCode.SMS_DIFFERENT_CODE://验证码错误
                            showTextToastShort("验证码不正确，请重新输入。");
                            break;
                        case StatusCode.SMS_EXPIRED_CODE://验证码过期
                            showTextToastShort("验证码已过期，请重新获取。");
                            break;
                        case StatusCode.USER_EXIST_CODE://该用户名已被注册
                            showTextToastShort("该用户名已被注册，请重新输入。");
                            break;
                        case Constans.APPEXCEPTION_CODE://不提示
                            break;
                        default:
                            if (code > 0) {
                                showTextToastLong(msg);
                            } else {
                                showTextToastLong("网络连接异常，请稍后再试。");
                            }
                            break;
                    }
                    break;
                case getSmsIDCode://获取短信验证码
                    switch (code) {
                        // For the SMS request a success code also arrives through onFailed, and it
                        // answers with the code-sent toast.
                        case StatusCode.GET_IDCODE_SUCCESS:
                            showTextToastShort("获取验证码成功，验证码将发送到该手机");
                            break;
                        default:
                            // Other codes show a server error when positive and a network error
                            // otherwise, except APPEXCEPTION_CODE, which stays silent in both
                            // branches.
                            if (code > 0 && code != Constans.APPEXCEPTION_CODE) {
                                showTextToastLong("服务器异常，请稍后再试。");
                            } else if(code !=Constans.APPEXCEPTION_CODE){
                                showTextToastLong("网络连接异常，请稍后再试。");
                            }
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onCompleted(RequestAction action) {
            // Runs for every completed action, including SMS requests, and each time restores the
            // confirm button's enabled state and label.
            btn_register_confirm.setEnabled(true);
            btn_register_confirm.setText("注册");
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        httpService.addObserver(httpWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpService.deleteObserver(httpWatcher);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown still scheduled, so no more ticks are posted after the screen is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isAgreement = isChecked;
    }
}
