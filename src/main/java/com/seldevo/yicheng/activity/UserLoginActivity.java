/*
 * Login screen for ordinary users (password, QQ, Weibo or WeChat) and for merchants, with the mode
 * taken from the "user_type" extra. A button tap checks that both fields are filled, hashes the
 * password with MD5 and sends the request through httpService. Results come back to httpWatcher,
 * which is attached only between onStart and onStop. On success the user is put in
 * YCApplication.user, saved in place of earlier MobileUserVo rows, and logged into gotyeAPI before
 * the screen moves on. Each provider listener builds a MobileUserVo from the profile map and then
 * asks the server for a third-party login.
 */
package com.seldevo.yicheng.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.umeng.login.LoginCallBackListener;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.StatusCode;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.Common;
import com.seldevo.yicheng.utils.Constans;

import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 用户登录页
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * UserLoginReceiver closes this screen when it gets this action; it is registered only in
	 * ordinary login mode.
	 */
	public static final String ACTION_USERLOGINRECEIVER = "com.seldevo.yicheng.UserLoginReceiver";
	private UserLoginReceiver mUserLoginReceiver;

	/**
	 * Comes from the "user_type" extra: 0 is ordinary login and 1 is merchant login. Any other
	 * value makes initData and the login button do nothing.
	 */
	private int login_type = 0;
	private String username;
	/**
	 * Sent to the registration page as "user_type".
	 */
	private int register_type;// 注册的用户类型 商家=1;用户=0

	private EditText et_login_username;// 用户名
	private EditText et_login_pwd;// 密码
	private Button btn_login_confirm;// 登录按钮
	private TextView tv_login_register;// 注册
	private TextView tv_login_resetpwd;// 重置密码
	private TextView tv_login_forQQ;// QQ授权登录
	private TextView tv_login_forWeiBo;// 微博授权登录
	private TextView tv_login_forWeiXin;// 微信授权登录
	private LinearLayout ll_login_forOauth;
	/**
	 * Set to a new listener on each provider tap, so onFailed can pass the user this listener has
	 * built to registration.
	 */
	private LoginCallBackListener<MobileUserVo> loginCallBackListener;

	/**
	 * 网络连接监听器
	 */
	private HttpWatcher httpWatcher = new HttpWatcher() {
		@Override
		public void onCompleted(RequestAction requestAction) {
			// Turns back on the button that doNormalLogin and doMerchantLogin turned off while a
			// request was running.
			btn_login_confirm.setEnabled(true);
			btn_login_confirm.setText("登录");
		}

		@Override
		public void onSuccess(RequestAction requestAction, Object object) {
			switch (requestAction) {
			case doLogin:
			case doThirdPartyLogin:
				showTextToastShort("登录成功");
				// Converting the untyped response to JSON and back yields a typed MobileUserVo.
				MobileUserVo user = gson.fromJson(gson.toJson(object), MobileUserVo.class);

				// 注册信鸽推送--该功能分为用户和商家，这里是用户模块
				registerXGPush("user_" + user.getUser_id());

				YCApplication.user = user;

				// 登录即时通讯账号
				gotyeAPI.login(user.getUser_id() + "", null);
				gotyeAPI.beginReceiveOfflineMessage();

				// Deleting the old rows first leaves only this user stored locally.
				DataSupport.deleteAll(MobileUserVo.class);

				// 保存用户信息
				user.save();

				// 发送广播，刷新我的页面
				Intent intent = new Intent();
				intent.putExtra("user", user);
				intent.setAction("com.seldevo.yicheng.UserPageReceiver.login");
				lbm.sendBroadcast(intent);

				finish();

				break;
			case doMerchantLogin:
				MobileUserVo merchantUser = gson.fromJson(gson.toJson(object), MobileUserVo.class);
				// The status picks the route: 0 goes to the hint page, 1 or -2 to the binding page
				// (request code 1, handled in onActivityResult), and 2 to a full merchant login.
				// Any other value does nothing.
				int user_status = merchantUser.getBusiness_user_status();
				Bundle bundle = new Bundle();
				switch (user_status) {
				case 0:// 无该商家
					startActivity(UserHintActivity.class);
					break;
				case -2:
				case 1:// 跳转绑定商家
					YCApplication.user = merchantUser;
					bundle.putSerializable("user", merchantUser);
					startActivityForResult(MerchantBindActivity.class, bundle, 1);
					break;
				case 2:// 可以登录商家端
					showTextToastShort("登录成功");
					// The current chat account is logged out only when someone is already signed
					// in, before the merchant account logs in.
					if (YCApplication.user != null) {
						gotyeAPI.logout();// 登出当前用户的即时通讯账号
					}
					registerXGPush("user_" + merchantUser.getUser_id());// 注册信鸽推送
					// The same response is read again as a BusinessVo, which goes to the merchant
					// main page.
					BusinessVo business = gson.fromJson(gson.toJson(object), BusinessVo.class);
					YCApplication.user = merchantUser;
					gotyeAPI.login(merchantUser.getUser_id() + "", null);
					gotyeAPI.beginReceiveOfflineMessage();
					DataSupport.deleteAll(MobileUserVo.class);
					merchantUser.save();
					bundle.putInt(Constans.TYPE_SHOP_DETAIL, Constans.SHOP_DETAIL_MERCHANT);
					bundle.putSerializable("business", business);
					startActivity(MerchantMainActivity.class, bundle);
					ActivityCollector.finishAll();
					break;
				default:
					break;
				}
				break;
			}
		}

		@Override
		public void onFailed(RequestAction requestAction, String msg, int statusCode) {
			switch (requestAction) {
			case doLogin:
			case doMerchantLogin:
				switch (statusCode) {
				// This code shows no toast.
				case Constans.APPEXCEPTION_CODE:
					// 不提示
					break;
				case StatusCode.USER_NAME_ERROR_CODE: {
					showTextToastShort("用户名错误");
					break;
				}
				case StatusCode.USER_PWD_ERROR_CODE: {
					showTextToastShort("密码错误");
					break;
				}
				case StatusCode.BUSINESS_USER_NOTBIND_CODE: {
					showTextToastShort("对不起，您不是商家用户");
					break;
				}
				case StatusCode.USER_NOT_EXIST_ERROR_CODE:
					showTextToastShort("用户不存在，请重新输入");
					break;
				default:
					// A code not listed above shows the server error toast when it is positive
					// (for example 500) and the network error toast when it is zero or negative
					// (for example -1).
					if (statusCode > 0) {
						showTextToastShort("服务器异常");
					} else {
						showTextToastShort("网络连接异常");
					}
					break;
				}
				break;
			case doThirdPartyLogin:// 第三方登录
				switch (statusCode) {
				// The provider account is not registered yet, so the user built by the current
				// listener goes to registration as "user". It is null if no provider was tapped.
				case StatusCode.USER_NOT_EXIST_ERROR_CODE: {
					showTextToastLong("检测到您还未完善个人信息，请完善个人信息后再登录。");
					MobileUserVo user = null;
					if (loginCallBackListener != null) {
						user = loginCallBackListener.getUser();
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					startActivity(UserRegisterActivity.class, bundle);
					break;
				}
				// Other third-party failures show nothing.
				default:

					break;
				}
				break;
			}
		}
	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_login);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// With no extras, login_type stays 0 and username stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			login_type = bundle.getInt("user_type", 0);// 获得数据
			username = bundle.getString("username", "");
		}

		mGeneralTitle.setEditButtonVisibility(View.GONE);// 隐藏编辑按钮

		et_login_username = (EditText) findViewById(R.id.et_login_username);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		btn_login_confirm = (Button) findViewById(R.id.btn_login_confirm);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		tv_login_resetpwd = (TextView) findViewById(R.id.tv_login_resetpwd);

		tv_login_forQQ = (TextView) findViewById(R.id.tv_login_forQQ);
		tv_login_forWeiBo = (TextView) findViewById(R.id.tv_login_forWeiBo);
		tv_login_forWeiXin = (TextView) findViewById(R.id.tv_login_forWeiXin);
		ll_login_forOauth = (LinearLayout) findViewById(R.id.ll_login_forOauth);

		btn_login_confirm.setOnClickListener(this);

		// The reset-password link gets its listener only in showNormalLogin, so in merchant mode
		// it is both hidden and inactive.
		tv_login_forQQ.setOnClickListener(this);
		tv_login_forWeiXin.setOnClickListener(this);
		tv_login_forWeiBo.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		switch (login_type) {
		case 0:
			showNormalLogin();
			break;
		case 1:// 商家登录
			showShopLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 商家登录
	 */
	private void showShopLogin() {
		register_type = 1;
		mGeneralTitle.setTitleText("商家登录");
		ll_login_forOauth.setVisibility(View.GONE);// 隐藏三个第三方登录的模块
		tv_login_resetpwd.setVisibility(View.GONE);// 隐藏重置密码按钮
		et_login_username.setInputType(InputType.TYPE_CLASS_TEXT);
		// The merchant name field is filled with the name of whoever is signed in now.
		if (YCApplication.user != null) {
			et_login_username.setText(YCApplication.user.getUser_name());
		}
	}

	/**
	 * 常规登录
	 */
	private void showNormalLogin() {
		register_type = 0;
		mGeneralTitle.setTitleText("登录");
		et_login_username.setText(username);
		tv_login_resetpwd.setOnClickListener(this);

		// This receiver is registered only here, and onDestroy unregisters it.
		mUserLoginReceiver = new UserLoginReceiver();
		IntentFilter filter = new IntentFilter(ACTION_USERLOGINRECEIVER);
		lbm.registerReceiver(mUserLoginReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_confirm:// 登录
			// This local variable hides the username field, which holds the name from the extra.
			String username = et_login_username.getText().toString();
			String pwd = et_login_pwd.getText().toString();

			// Which request is sent depends only on the mode fixed when the screen was created.
			switch (login_type) {
			case 0:
				doNormalLogin(username, pwd);
				break;
			case 1:
				doMerchantLogin(username, pwd);
				break;
			}
			break;
		case R.id.tv_login_register:// 注册
			Bundle bundle = new Bundle();
			// register_type was set to 0 or 1 by showNormalLogin or showShopLogin.
			bundle.putInt("user_type", register_type);
			startActivity(UserRegisterActivity.class, bundle);// 跳转到注册页面
			break;
		case R.id.tv_login_resetpwd:// 忘记密码
			startActivity(ResetPwdActivity.class);
			break;
		case R.id.tv_login_forQQ:// QQ授权登录
			loginCallBackListener = new QQLoginCallBackListener();
			umengUtils.loginForQQ(loginCallBackListener);
			break;
		case R.id.tv_login_forWeiBo:// 微博授权登录
			loginCallBackListener = new SinaLoginCallBackListener();
			umengUtils.loginForWeiBo(loginCallBackListener);
			break;
		case R.id.tv_login_forWeiXin:// 微信授权登录
			loginCallBackListener = new WeiXinLoginCallBackListener();
			umengUtils.loginForWeiXin(loginCallBackListener);
			break;
		}
	}

	/**
	 * 常规登录
	 * 
	 * @param username
	 * @param pwd
	 */
	private void doNormalLogin(String username, String pwd) {
		// The username is checked first, so when both fields are empty only the username toast
		// shows.
		if (!TextUtils.isEmpty(username)) {
			if (!TextUtils.isEmpty(pwd)) {
				MobileUserVo user = new MobileUserVo();
				user.setUser_name(username);
				// Only the MD5 digest of the password leaves this screen.
				user.setUser_pwd(Common.md5(pwd));
				httpService.doLogin(user);
				// The button stays off until httpWatcher.onCompleted turns it back on, which
				// blocks double submits.
				btn_login_confirm.setEnabled(false);
				btn_login_confirm.setText("正在登录中...");
			} else {
				showTextToastShort("密码不能为空");
			}
		} else {
			showTextToastShort("用户名不能为空");
		}
	}

	/**
	 * 商家登录
	 * 
	 * @param username
	 * @param pwd
	 */
	private void doMerchantLogin(String username, String pwd) {
		if (!TextUtils.isEmpty(username)) {
			if (!TextUtils.isEmpty(pwd)) {
				MobileUserVo user = new MobileUserVo();
				user.setUser_name(username);
				user.setUser_pwd(Common.md5(pwd));
				httpService.doMerchantLogin(user);
				btn_login_confirm.setEnabled(false);
				btn_login_confirm.setText("正在登录中...");
			} else {
				showTextToastShort("密码不能为空");
			}
		} else {
			showTextToastShort("用户名不能为空");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK clears the signed-in user and sends a refresh
		// broadcast that carries no user.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 商家绑定页返回
				YCApplication.user = null;
				Intent intent = new Intent();
				intent.setAction("com.seldevo.yicheng.UserPageReceiver");
				lbm.sendBroadcast(intent);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The observer is added here and removed in onStop.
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
		// This matches the registration done in showNormalLogin.
		lbm.unregisterReceiver(mUserLoginReceiver);
	}

	/**
	 * QQ登录回调
	 */
	class QQLoginCallBackListener implements LoginCallBackListener<MobileUserVo> {
		/**
		 * Created by onComplete(Bundle) and completed by onComplete(Map), so the Bundle callback
		 * has to come first.
		 */
		private MobileUserVo user;

		@Override
		public void onComplete(Bundle bundle) {
			user = new MobileUserVo();
			user.setOpen_id(bundle.getString("openid"));
			Log.d("loginQQResult", "QQ授权登录成功：");
		}

		@Override
		public void onComplete(Map<String, Object> userInfo) {
			Log.d("loginQQResult", "QQ授权登录成功：" + userInfo.toString());
			// This relies on user having been created by onComplete(Bundle) with the openid.
			user.setUser_nick((String) userInfo.get("screen_name"));
			user.setOpen_type(Constans.OPEN_TYPE_QQ);
			// Gender arrives as a string. Only the male and female literals set sex; any other
			// value leaves it unset.
			if ("男".equals((String) userInfo.get("gender"))) {
				user.setSex(Constans.SEX_MALE);
			} else if ("女".equals((String) userInfo.get("gender"))) {
				user.setSex(Constans.SEX_FEMALE);
			}
			user.setImage_url((String) userInfo.get("profile_image_url"));
			httpService.doThirdPartyLogin(user);
		}

		@Override
		public MobileUserVo getUser() {
			return user;
		}
	}

	/**
	 * 新浪微博登录回调
	 */
	class SinaLoginCallBackListener implements LoginCallBackListener<MobileUserVo> {
		private MobileUserVo user;

		@Override
		public void onComplete(Bundle bundle) {
			Log.d("loginSinaResult1", "新浪微博授权登录成功：");
		}

		@Override
		public void onComplete(Map<String, Object> userInfo) {
			Log.d("loginSinaResult2", "新浪微博授权登录成功：" + userInfo.toString());
			// The user is created only here, because the Bundle callback just logs. Until the
			// profile arrives, getUser returns null.
			user = new MobileUserVo();
			// The uid is cast to Long and the gender to Integer: 1 is male, 2 is female, and other
			// values leave sex unset.
			user.setOpen_id(((Long) userInfo.get("uid")).toString());
			user.setOpen_type(Constans.OPEN_TYPE_WEIBO);
			user.setUser_nick((String) userInfo.get("screen_name"));
			if (((Integer) userInfo.get("gender")).equals(1)) {
				user.setSex(Constans.SEX_MALE);
			} else if (((Integer) userInfo.get("gender")).equals(2)) {
				user.setSex(Constans.SEX_FEMALE);
			}
			user.setImage_url((String) userInfo.get("profile_image_url"));
			httpService.doThirdPartyLogin(user);
		}

		@Override
		public MobileUserVo getUser() {
			return user;
		}
	}

	/**
	 * 微信登录回调
	 */
	class WeiXinLoginCallBackListener implements LoginCallBackListener<MobileUserVo> {
		private MobileUserVo user;

		@Override
		public void onComplete(Bundle bundle) {
			// The openid from the authorization bundle is kept so the profile callback can add to
			// this user.
			user = new MobileUserVo();
			user.setOpen_id(bundle.getString("openid"));
			Log.d("loginQQResult", "微信授权登录成功：");
		}

		@Override
		public void onComplete(Map<String, Object> userInfo) {
			Log.d("loginQQResult", "微信授权登录成功：" + userInfo.toString());
			user.setUser_nick((String) userInfo.get("nickname"));
			user.setOpen_type(Constans.OPEN_TYPE_WEIXIN);
			// sex 1 is male and 2 is female; any other value leaves sex unset.
			if (((Integer) userInfo.get("sex")).equals(1)) {
				user.setSex(Constans.SEX_MALE);
			} else if (((Integer) userInfo.get("sex")).equals(2)) {
				user.setSex(Constans.SEX_FEMALE);
			}
			user.setImage_url((String) userInfo.get("headimgurl"));
			httpService.doThirdPartyLogin(user);
		}

		@Override
		public MobileUserVo getUser() {
			return user;
		}
	}

	/**
	 * Lets another screen close this login page with a broadcast of ACTION_USERLOGINRECEIVER.
	 */
	class UserLoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_USERLOGINRECEIVER.equals(intent.getAction())) {
				finish();
			}
		}

	}
}
