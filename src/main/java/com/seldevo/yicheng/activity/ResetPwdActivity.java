/*
 * Runs the password-recovery screen, where a phone number, an SMS code and a new password entered
 * twice reset the password and then log the user in. Tapping the code button sends the SMS request
 * and starts a 60-second countdown. A Timer posts ticks to the Handler, which updates the button
 * label. Tapping confirm validates the input and sends a reset request. A successful reset
 * triggers a login with the same phone number and hashed password. Server replies reach
 * httpWatcher only between onStart and onStop.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.seldevo.yicheng.utils.Common;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/*找回密码页面*/
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText et_resetpwd_tel,et_resetpwd_IDCode,et_resetpwd_pwd,et_resetpwd_confirmPwd;
	private Button btn_resetpwd_getIDCode,btn_resetpwd_confirm;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_reset_pwd);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		mGeneralTitle.setTitleText("找回密码");
		et_resetpwd_tel = (EditText) findViewById(R.id.et_resetpwd_tel);
		et_resetpwd_IDCode = (EditText) findViewById(R.id.et_resetpwd_IDCode);
		et_resetpwd_pwd = (EditText) findViewById(R.id.et_resetpwd_pwd);
		et_resetpwd_confirmPwd = (EditText) findViewById(R.id.et_resetpwd_confirmPwd);
		
		btn_resetpwd_getIDCode = (Button) findViewById(R.id.btn_resetpwd_getIDCode);
		btn_resetpwd_confirm = (Button) findViewById(R.id.btn_resetpwd_confirm);
		
		btn_resetpwd_getIDCode.setOnClickListener(this);
        btn_resetpwd_confirm.setOnClickListener(this);
      
	}


	@Override
	protected void initData() {
	}
	/**
	 * Remaining countdown seconds; the Timer thread reads and decrements it, and its value reaches
	 * the UI through Message.arg1.
	 */
	private int time = 60;
	private Timer timer;
	/**
	 * Built while the activity is constructed, so messages are handled on the main thread where
	 * the button may be changed. The labels run from arg1 60 down to 0. At 0 the countdown text is
	 * replaced by the original label, the button is re-enabled and the timer is cancelled.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				btn_resetpwd_getIDCode.setText(msg.arg1+"秒后重新获取");
				if(msg.arg1<1){
					btn_resetpwd_getIDCode.setText("获取验证码");
					btn_resetpwd_getIDCode.setEnabled(true);
					timer.cancel();
				}
				break;
			}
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

	/**
	 * Cancels any countdown timer so it stops posting ticks to a finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer != null){
			timer.cancel();
		}
	}
	/**
	 * Set on the confirm tap and read again in onSuccess, so the automatic login uses the same
	 * phone number and password that were sent in the reset request.
	 */
	private String phoneNo ,pwd1;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_resetpwd_getIDCode:
			String tel = et_resetpwd_tel.getText().toString();
			if(ValidateUtil.isMobileNO(tel)){
				// Disabled until the countdown reaches zero; onCompleted re-enables only the
				// confirm button, not this one.
				btn_resetpwd_getIDCode.setEnabled(false);
				MobileUserVo mobileUserVo = new MobileUserVo();
				mobileUserVo.setPhone(tel);
				httpService.getSmsIDCode(mobileUserVo);
				// restart the countdown for each new request
				time = 60;
				timer = new Timer();
				// Delay 0 and period 1000 ms, so the first tick shows 60 at once and the zero tick
				// comes about 60 seconds later.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = time;
						handler.sendMessage(msg);
						time--;
					}
				}, 0, 1000);
			}else{
				showTextToastShort("请输入合法的手机号。");
			}
			break;
		case R.id.btn_resetpwd_confirm:
			
			String idcode  = et_resetpwd_IDCode.getText().toString();
			pwd1 = et_resetpwd_pwd.getText().toString();
			String pwd2 = et_resetpwd_confirmPwd.getText().toString();
			phoneNo = et_resetpwd_tel.getText().toString();
			// Checks run in this order: code not empty, valid phone, password not empty, both
			// passwords equal. The first failure shows a toast and sends no request.
			if(!TextUtils.isEmpty(idcode)){
				if(ValidateUtil.isMobileNO(phoneNo)){
					if(!TextUtils.isEmpty(pwd1)){
						if(pwd1.equals(pwd2)){
							
							MobileUserVo user = new MobileUserVo();
							user.setUser_name(phoneNo);
							user.setPhone(phoneNo);
							// The password is sent as Common.md5 of the typed text; the login in
							// onSuccess hashes pwd1 the same way, so both requests carry the same
							// value.
							user.setUser_pwd(Common.md5(pwd1));
							user.setVerificationCode(idcode);
							// Stays disabled with a busy label until onCompleted restores it.
							btn_resetpwd_confirm.setEnabled(false);
							btn_resetpwd_confirm.setText("正在操作中...");
							httpService.resetPwd(user);
						}else{
							showTextToastShort("两次密码输入不一致。");
						}
					}else{
						showTextToastShort("密码不能为空。");
					}
				}else{
					showTextToastShort("请输入合法的手机号。");
				}
				
			}else{
				showTextToastShort("验证码不能为空。");
			}
		
			break;
		}
	}
	
	private HttpWatcher httpWatcher = new HttpWatcher() {
		
		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch(action){
			// A successful reset chains straight into doLogin, whose success is handled by the
			// case below.
			case resetPwd:
				showTextToastLong("找回密码成功，正在登录中...");
				MobileUserVo user = new MobileUserVo();
				user.setUser_name(phoneNo);
				user.setUser_pwd(Common.md5(pwd1));
				httpService.doLogin(user);
				break;
			case doLogin:
				showTextToastShort("登录成功");
				// Serialises the response object and parses it back to turn it into a
				// MobileUserVo.
				MobileUserVo loginUser = gson.fromJson(gson.toJson(object), MobileUserVo.class);
				YCApplication.user = loginUser;
				gotyeAPI.login(loginUser.getUser_id()+"", null);
		         // Clearing the table before saving keeps exactly one stored MobileUserVo row.
		         DataSupport.deleteAll(MobileUserVo.class);
				loginUser.save();
				Intent intent = new Intent();
				intent.putExtra("user", loginUser);
				intent.setAction("com.seldevo.yicheng.UserPageReceiver.login");
				lbm.sendBroadcast(intent);
				Intent localReceiverIntent = new Intent("com.seldevo.yicheng.UserLoginReceiver");
				lbm.sendBroadcast(localReceiverIntent);
				finish();
				break;
			}
		}
		
		@Override
		public void onFailed(RequestAction action, String cause,
				int statusCode) {
			switch(action){
			case resetPwd:
				switch(statusCode){
				case StatusCode.SMS_NULL_CODE:
					showTextToastShort("验证码不能为空。");
					break;
				case StatusCode.SMS_EXPIRED_CODE:
					showTextToastShort("验证码已过期，请重新获取。");
					break;
				case StatusCode.SMS_DIFFERENT_CODE:
					showTextToastShort("验证码不正确，请重新输入。");
					break;
				case StatusCode.USER_EXIST_CODE:
					showTextToastShort("该用户名已被注册，请重新输入。");
					break;
				// This code shows no toast. Any other unlisted code counts as a server error if
				// positive, or a network error if zero or negative.
				case Constans.APPEXCEPTION_CODE:
					break;
				default:
					if(statusCode>0){
						showTextToastLong("服务器异常，请稍后再试。");
					}else{
						showTextToastLong("网络连接异常，请稍后再试。");
					}
					break;
				}
				break;
			case getSmsIDCode:
				// A successful SMS request is reported through onFailed with GET_IDCODE_SUCCESS,
				// so that case is checked first.
				if(statusCode==StatusCode.GET_IDCODE_SUCCESS){
					showTextToastShort("获取验证码成功，验证码将发送到该手机");
				}else if(statusCode!=Constans.APPEXCEPTION_CODE){
					if(statusCode>0){
						showTextToastLong("服务器异常，请稍后再试。");
					}else{
						showTextToastLong("网络连接异常，请稍后再试。");
					}
				}
				break;
			case doLogin:
				
				switch(statusCode){
				case StatusCode.USER_NAME_ERROR_CODE:
					showTextToastShort("用户名错误");
					break;
				case StatusCode.USER_PWD_ERROR_CODE:
					showTextToastShort("密码错误");
					break;
				case StatusCode.BUSINESS_USER_NOTBIND_CODE:
					showTextToastShort("该用户不是商家用户");
					break;
				default:
					if(statusCode!=Constans.APPEXCEPTION_CODE){
						if(statusCode>0){
							showTextToastShort("服务器异常");
						}else{
							showTextToastShort("网络连接异常");
						}
					}
					break;
				}

				break;
			}
			
		}

		// Runs after every action, including getSmsIDCode, and always restores the confirm button.
		@Override
		public void onCompleted(RequestAction action) {
			btn_resetpwd_confirm.setEnabled(true);
			btn_resetpwd_confirm.setText("确认并登录");
		}
	};
}
