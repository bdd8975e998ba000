/*
 * Drives the account screens end to end in Robolectric against AppServer. Each test builds or
 * follows activities, types into fields and clicks buttons. It then waits for the toast, dialog or
 * started intent that follows. Afterwards it checks YCApplication.user, the single MobileUserVo
 * row stored through LitePal and the chat login. Fresh phone numbers never match the fixed
 * merchant account 13900000001, because of their 1357 prefix. loggedIn prepares a registered user
 * through HttpService without any screen.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.service.ChatMessageService;
import com.seldevo.yicheng.utils.Common;
import com.seldevo.yicheng.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/**
 * Accounts: register, log in and out, auto-login, reset and change the password, the user
 * center and the settings, from the me tab against the server stand-in.
 */
public class AccountTest extends AppTestCase {

	private static final Random RANDOM = new Random();

	private static String freshPhone() {
		// Always 11 digits. nextInt gives 0 to 8999999, so the suffix runs from 1000000 to
		// 9999999; for example, 0 gives 13571000000.
		return "1357" + (1000000 + RANDOM.nextInt(9000000));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and waits for the toast it leads to. */
	private static String click(Activity a, int id) {
		// Clears earlier toasts so the wait below sees only one caused by this click. A click that
		// shows no toast fails after the timeout.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs what the button posted before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fresh user (password abc123) registered with its SMS code, kept as the login screen keeps it. */
	private MobileUserVo loggedIn() {
		final String phone = freshPhone();
		HttpService http = HttpService.getInstance(RuntimeEnvironment.getApplication());
		// recorder must observe the service before the request, or answer below never sees
		// doRegister. It stays attached until the test ends.
		http.addObserver(recorder);
		MobileUserVo user = new MobileUserVo();
		user.setPhone(phone);
		http.getSmsIDCode(user);
		// The SMS code is sent in the background, so this waits until the server holds one for the
		// phone.
		idleUntil(() -> AppServer.smsCode(phone) != null);
		user.setUser_name(phone);
		user.setUser_pwd(Common.md5("abc123"));
		user.setVerificationCode(AppServer.smsCode(phone));
		http.doRegister(user);
		// The Gson round trip turns the answer object into a MobileUserVo. That user becomes the
		// logged-in user and is saved as the one stored row.
		YCApplication.user = new Gson().fromJson(new Gson().toJson(answer(RequestAction.doRegister)), MobileUserVo.class);
		YCApplication.user.save();
		return YCApplication.user;
	}

	private static String register(UserRegisterActivity register, String phone) {
		type(register, R.id.et_register_tel, phone);
		// click waits for this toast, so the server already holds the code read on the next line.
		assertEquals("获取验证码成功，验证码将发送到该手机", click(register, R.id.btn_register_getIDCode));
		type(register, R.id.et_register_IDCode, AppServer.smsCode(phone));
		type(register, R.id.et_register_pwd, "abc123");
		type(register, R.id.et_register_confirmPwd, "abc123");
		return click(register, R.id.btn_register_confirm);
	}

	private static String logIn(UserLoginActivity login, String name, String pwd) {
		type(login, R.id.et_login_username, name);
		type(login, R.id.et_login_pwd, pwd);
		return click(login, R.id.btn_login_confirm);
	}

	@Test
	public void aUserRegistersWithTheSmsCodeLogsInAndLogsOut() {
		MainActivity main = meTab();
		main.findViewById(R.id.tv_user_page_toLogin).performClick();
		UserLoginActivity login = startNext(main);
		login.findViewById(R.id.tv_login_register).performClick();
		UserRegisterActivity register = startNext(login);
		// The agreement link opens the plain user's protocol here; the merchant test checks the
		// merchant's protocol.
		register.findViewById(R.id.tv_register_agreement).performClick();
		UserAgreementActivity agreement = startNext(register);
		assertEquals("http://www.app-host.example/yicity_interface/other/user_protocol.jsp",
				shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());

		String phone = freshPhone();
		assertEquals("注册成功", register(register, phone));
		// Registering finishes its screen and returns to the login screen, where the same phone
		// and password then log in.
		assertTrue(register.isFinishing());

		assertEquals("登录成功", logIn(login, phone, "abc123"));
		assertTrue(login.isFinishing());
		assertEquals(phone, YCApplication.user.getUser_name());
		assertEquals(YCApplication.user.getUser_id(), DataSupport.findFirst(MobileUserVo.class).getUser_id());
		final TextView nick = (TextView) main.findViewById(R.id.tv_user_page_nick);
		// The me page updates asynchronously. With no nickname given at registration, it shows the
		// phone.
		idleUntil(() -> nick.getVisibility() == View.VISIBLE && phone.equals(nick.getText().toString()));

		// log out from the user center
		nick.performClick();
		UserCenterActivity center = startNext(main);
		center.findViewById(R.id.rl_user_center_login).performClick();
		// In this dialog the negative button confirms the logout.
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		idleUntil(() -> nick.getVisibility() == View.GONE);
		assertTrue(center.isFinishing());
		assertNull(YCApplication.user);
		// Logging out clears both the in-memory user and the stored row.
		assertNull(DataSupport.findFirst(MobileUserVo.class));
	}

	@Test
	public void registrationChecksItsFieldsAndTheServersCode() {
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// A ten-digit number is refused before any code is requested.
		type(register, R.id.et_register_tel, "1350000000");
		assertEquals("请输入合法的手机号。", click(register, R.id.btn_register_getIDCode));
		// The confirm button checks the code, the phone, the password, the confirmation, the
		// agreement and then the server's code, in that order. Each step below fills in just
		// enough to reach the next check.
		assertEquals("验证码不能为空。", click(register, R.id.btn_register_confirm));
		type(register, R.id.et_register_IDCode, "x");
		assertEquals("请输入合法的手机号。", click(register, R.id.btn_register_confirm));
		type(register, R.id.et_register_tel, freshPhone());
		assertEquals("密码不能为空。", click(register, R.id.btn_register_confirm));
		type(register, R.id.et_register_pwd, "abc123");
		assertEquals("两次密码输入不一致。", click(register, R.id.btn_register_confirm));
		type(register, R.id.et_register_confirmPwd, "abc123");
		// The box starts ticked, so the first click unticks it and the second ticks it again.
		register.findViewById(R.id.cb_register_agreement).performClick();
		assertEquals("必须同意用户协议才能注册", click(register, R.id.btn_register_confirm));
		register.findViewById(R.id.cb_register_agreement).performClick();
		assertEquals("验证码不正确，请重新输入。", click(register, R.id.btn_register_confirm));
		// AppServer already knows 13900000001, so it is refused as taken even with a valid code.
		assertEquals("该用户名已被注册，请重新输入。", register(register, "13900000001"));
	}

	@Test
	public void aMerchantUserRegistersThenBindsAndABoundMerchantLogsIn() {
		MainActivity main = meTab();
		main.findViewById(R.id.tv_user_page_merchantLogin).performClick();
		UserLoginActivity login = startNext(main);
		login.findViewById(R.id.tv_login_register).performClick();
		UserRegisterActivity register = startNext(login);
		register.findViewById(R.id.tv_register_agreement).performClick();
		UserAgreementActivity agreement = startNext(register);
		assertEquals("http://www.app-host.example/yicity_interface/other/business_protocol.jsp",
				shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());

		String phone = freshPhone();
		// A merchant registration ends on the bind screen. That screen carries the new user,
		// marked as a business user.
		assertEquals("注册成功，请绑定商家", register(register, phone));
		MerchantBindActivity bind = startNext(register);
		MobileUserVo merchant = (MobileUserVo) bind.getIntent().getSerializableExtra("user");
		assertEquals(phone, merchant.getUser_name());
		assertEquals("mobile_user_business", merchant.getUser_type());

		// not yet bound: to the bind screen again
		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_pwd, "abc123");
		login.findViewById(R.id.btn_login_confirm).performClick();
		assertEquals(MerchantBindActivity.class.getName(), nextStarted(login).getComponent().getClassName());

		assertEquals("登录成功", logIn(login, "13900000001", "123456"));
		Intent home = nextStarted(login);
		assertEquals(MerchantMainActivity.class.getName(), home.getComponent().getClassName());
		// A bound merchant opens the merchant home with the shop-detail type 1000 and its
		// business. The stored row and the chat login both carry user id 501.
		assertEquals(1000, home.getIntExtra("type_shop_detail", 0));
		assertEquals(1, ((BusinessVo) home.getSerializableExtra("business")).getBusiness_id());
		assertEquals(Integer.valueOf(501), DataSupport.findFirst(MobileUserVo.class).getUser_id());
		assertEquals("501", GotyeAPI.getInstance().getLoginUser().getName());
	}

	@Test
	public void loginShowsTheServersRefusals() {
		String phone = loggedIn().getUser_name();
		// The user stays registered on the server but is logged out locally.
		YCApplication.user = null;
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Empty fields are refused on the device. The unknown name and the wrong password are
		// refused by the server.
		assertEquals("用户名不能为空", logIn(login, "", "abc123"));
		assertEquals("密码不能为空", logIn(login, phone, ""));
		assertEquals("用户名错误", logIn(login, freshPhone(), "abc123"));
		assertEquals("密码错误", logIn(login, phone, "abc124"));
		// user_type 1 opens the merchant login, which refuses this plain user.
		Intent merchantLogin = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("user_type", 1);
		login = Robolectric.buildActivity(UserLoginActivity.class, merchantLogin).setup().get();
		assertEquals("对不起，您不是商家用户", logIn(login, phone, "abc123"));
		assertNull(YCApplication.user);
	}

	private static Bundle openId(String key, String id) {
		Bundle bundle = new Bundle();
		bundle.putString(key, id);
		return bundle;
	}

	@Test
	public void thirdPartyLoginRegistersAnUnknownIdentityThenLogsItIn() {
		// The WeChat entry screen finishes as soon as it is created.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		String qq = freshPhone(), weibo = freshPhone(), weixin = freshPhone();
		try {
			// no identity: cancelled, nothing asked
			login.findViewById(R.id.tv_login_forQQ).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(login).getNextStartedActivity());

			Map<String, Object> info = new HashMap<String, Object>();
			info.put("screen_name", "QQ昵称");
			info.put("gender", "女");
			UMSocialService.setIdentity(SHARE_MEDIA.QQ, openId("openid", qq), info);
			login.findViewById(R.id.tv_login_forQQ).performClick();
			// A QQ identity unknown to the server starts a screen whose user carries the openid,
			// open type 0 and, for the gender 女, sex 1.
			MobileUserVo user = (MobileUserVo) nextStarted(login).getSerializableExtra("user");
			assertEquals(qq, user.getOpen_id());
			assertEquals(Integer.valueOf(0), user.getOpen_type());
			assertEquals(Integer.valueOf(1), user.getSex());

			info = new HashMap<String, Object>();
			// Weibo takes its id from the uid entry of the info rather than from the bundle. Its
			// gender 1 becomes sex 0, with open type 1.
			info.put("uid", Long.valueOf(weibo));
			info.put("screen_name", "微博昵称");
			info.put("gender", 1);
			UMSocialService.setIdentity(SHARE_MEDIA.SINA, new Bundle(), info);
			login.findViewById(R.id.tv_login_forWeiBo).performClick();
			user = (MobileUserVo) nextStarted(login).getSerializableExtra("user");
			assertEquals(weibo, user.getOpen_id());
			assertEquals(Integer.valueOf(1), user.getOpen_type());
			assertEquals(Integer.valueOf(0), user.getSex());

			info = new HashMap<String, Object>();
			info.put("nickname", "微信昵称");
			info.put("sex", 1);
			info.put("headimgurl", "http://www.app-server.example/yicity_interface/images/red.png");
			UMSocialService.setIdentity(SHARE_MEDIA.WEIXIN, openId("openid", weixin), info);
			login.findViewById(R.id.tv_login_forWeiXin).performClick();
			// An unknown WeChat identity opens registration with a toast asking for details. After
			// registering with the openid as the phone, the same button logs in and takes the
			// WeChat nickname.
			UserRegisterActivity register = startNext(login);
			assertEquals("检测到您还未完善个人信息，请完善个人信息后再登录。", ShadowToast.getTextOfLatestToast());
			assertEquals("注册成功", register(register, weixin));
			assertEquals("登录成功", click(login, R.id.tv_login_forWeiXin));
			assertTrue(login.isFinishing());
			assertEquals("微信昵称", YCApplication.user.getUser_nick());
			assertEquals(weixin, DataSupport.findFirst(MobileUserVo.class).getOpen_id());
		} finally {
			// Identities are set through static calls on UMSocialService, so they are cleared even
			// when an assertion fails.
			for (SHARE_MEDIA platform : new SHARE_MEDIA[] { SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN })
				UMSocialService.setIdentity(platform, null, null);
		}
	}

	private static MobileUserVo stored(String name, String pwd, Integer businessId) {
		// Leaves exactly one stored user, the row the splash screen logs in with at launch.
		DataSupport.deleteAll(MobileUserVo.class);
		MobileUserVo user = new MobileUserVo();
		user.setUser_name(name);
		user.setUser_pwd(Common.md5(pwd));
		user.setBusiness_id(businessId);
		user.save();
		return user;
	}

	@Test
	public void theStoredUserLogsInAgainAtLaunch() {
		MobileUserVo user = loggedIn();
		// The stored row holds only a name and a hashed password, with no user id.
		stored(user.getUser_name(), "abc123", null);
		YCApplication.user = null;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertEquals(user.getUser_id(), YCApplication.user.getUser_id());
		assertEquals(user.getUser_id(), DataSupport.findFirst(MobileUserVo.class).getUser_id());
		assertEquals("" + user.getUser_id(), GotyeAPI.getInstance().getLoginUser().getName());

		// a refused password keeps the stored user
		stored(user.getUser_name(), "changed", null);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// The main screen still opens, and the user is the stored row as saved: the refused
		// password and no id from the server.
		assertEquals(Common.md5("changed"), YCApplication.user.getUser_pwd());
		assertNull(YCApplication.user.getUser_id());

		// A stored business id sends the auto-login to the merchant home.
		stored("13900000001", "123456", 1);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent home = nextStarted(splash);
		assertEquals(MerchantMainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(1000, home.getIntExtra("type_shop_detail", 0));
		assertEquals(1, ((BusinessVo) home.getSerializableExtra("business")).getBusiness_id());
		assertEquals(Integer.valueOf(501), YCApplication.user.getUser_id());
	}

	@Test
	public void thePasswordIsResetWithAnSmsCodeThenUsedToLogIn() {
		String phone = loggedIn().getUser_name();
		YCApplication.user = null;
		// Nothing is stored, so the me tab starts logged out.
		DataSupport.deleteAll(MobileUserVo.class);
		MainActivity main = meTab();
		main.findViewById(R.id.tv_user_page_toLogin).performClick();
		UserLoginActivity login = startNext(main);
		login.findViewById(R.id.tv_login_resetpwd).performClick();
		ResetPwdActivity reset = startNext(login);
		type(reset, R.id.et_resetpwd_tel, phone);
		assertEquals("获取验证码成功，验证码将发送到该手机", click(reset, R.id.btn_resetpwd_getIDCode));
		type(reset, R.id.et_resetpwd_IDCode, "x");
		type(reset, R.id.et_resetpwd_pwd, "new456");
		type(reset, R.id.et_resetpwd_confirmPwd, "new456");
		// The server refuses the wrong code, and nothing changes.
		assertEquals("验证码不正确，请重新输入。", click(reset, R.id.btn_resetpwd_confirm));
		type(reset, R.id.et_resetpwd_IDCode, AppServer.smsCode(phone));
		reset.findViewById(R.id.btn_resetpwd_confirm).performClick();
		// Success finishes both the reset and login screens, logs the user in and stores the new
		// hashed password.
		idleUntil(() -> login.isFinishing() && reset.isFinishing());
		assertEquals(phone, YCApplication.user.getUser_name());
		assertEquals(Common.md5("new456"), DataSupport.findFirst(MobileUserVo.class).getUser_pwd());
	}

	private static String photo() throws Exception {
		// A new temporary file on each call, holding the 200×100 picture.
		return picture(File.createTempFile("photo", ".jpg")).getPath();
	}

	@Test
	public void theUserCenterSavesTheNicknameAvatarAndBackground() throws Exception {
		loggedIn();
		MainActivity main = meTab();
		main.findViewById(R.id.civ_user_page_headimg).performClick();
		UserCenterActivity center = startNext(main);

		center.findViewById(R.id.civ_user_page_headimg).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);// 相册
		Intent album = nextStarted(center);
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		// Answers the album request as it would on success, with the path of a new picture.
		shadowOf(center).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo()));
		// the 200×100 picture cropped to its centred square (the avatar gives no ratio)
		Bitmap avatar = BitmapFactory.decodeFile(crop(center));
		assertEquals(avatar.getWidth(), avatar.getHeight());

		useCamera();
		center.findViewById(R.id.iv_user_page_topimg).performClick();
		answerDialog(AlertDialog.BUTTON_POSITIVE);// 拍照
		Intent camera = nextStarted(center);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app chose the camera's output file. Moving a picture there does the camera's part,
		// and the result then comes back with no data.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(new File(photo()).renameTo(shot));
		shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
		Bitmap background = BitmapFactory.decodeFile(crop(center));
		// The background crop keeps a 2:1 ratio, so the 200×100 picture stays twice as wide as it
		// is high.
		assertEquals(2 * background.getHeight(), background.getWidth());

		type(center, R.id.et_user_center_nick, "新昵称");
		assertEquals("修改个人信息成功", click(center, R.id.btn_user_center_confirm));
		assertTrue(center.isFinishing());
		assertEquals("新昵称", YCApplication.user.getUser_nick());
		// Both pictures were uploaded: AppServer holds a file for each address saved on the user.
		assertNotNull(AppServer.upload(YCApplication.user.getImage_url()));
		assertNotNull(AppServer.upload(YCApplication.user.getBg_image_url()));
		MobileUserVo stored = DataSupport.findFirst(MobileUserVo.class);
		assertEquals("新昵称", stored.getUser_nick());
		assertEquals(YCApplication.user.getImage_url(), stored.getImage_url());
	}

	@Test
	public void thePasswordIsChangedWithTheOldOne() {
		String phone = loggedIn().getUser_name();
		MainActivity main = meTab();
		main.findViewById(R.id.tv_user_page_nick).performClick();
		UserCenterActivity center = startNext(main);
		center.findViewById(R.id.rl_user_center_modifyPWD).performClick();
		UserModifyPWDActivity modify = startNext(center);
		type(modify, R.id.et_modify_oldPwd, "wrong1");
		type(modify, R.id.et_modify_newPwd, "new789");
		type(modify, R.id.et_modify_confirmPwd, "new780");
		// The confirmation is checked on the device before the server is asked. The wrong old
		// password is therefore reported only once the two new entries match.
		assertEquals("两次密码输入不一致！", click(modify, R.id.btn_modify_confirm));
		type(modify, R.id.et_modify_confirmPwd, "new789");
		assertEquals("原密码错误，修改密码失败", click(modify, R.id.btn_modify_confirm));
		type(modify, R.id.et_modify_oldPwd, "abc123");
		assertEquals("修改密码成功，请用新密码重新登录。", click(modify, R.id.btn_modify_confirm));
		Intent next = nextStarted(modify);
		assertEquals(phone, next.getStringExtra("username"));
		// A changed password closes the screens above the main screen and starts login with the
		// username filled in. The user is then logged out.
		assertTrue(modify.isFinishing() && center.isFinishing() && !main.isFinishing());
		idleUntil(() -> YCApplication.user == null);

		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
		assertEquals("密码错误", logIn(login, phone, "abc123"));
		assertEquals("登录成功", logIn(login, phone, "new789"));
	}

	@Test
	public void settingsSwitchTheChatServiceClearChatsAndLogOut() {
		loggedIn();
		MainActivity main = meTab();
		main.findViewById(R.id.ll_user_page_setting).performClick();
		UserSettingActivity settings = startNext(main);
		// Opened without user_type, the settings screen hides the logout row.
		assertEquals(View.GONE, settings.findViewById(R.id.rl_user_center_logout).getVisibility());

		// The first click on the switch stops the chat message service; the second starts it
		// again.
		settings.findViewById(R.id.ms_user_setting_freeOfBother).performClick();
		assertEquals(ChatMessageService.class.getName(),
				shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());
		settings.findViewById(R.id.ms_user_setting_freeOfBother).performClick();
		assertEquals(ChatMessageService.class.getName(),
				shadowOf(settings.getApplication()).getNextStartedService().getComponent().getClassName());

		GotyeAPI gotye = GotyeAPI.getInstance();
		// A received message creates a session, and clearing the messages removes it.
		gotye.receiveMessage(GotyeMessage.createTextMessage(new GotyeUser("7001"), new GotyeUser("7002"), "你好"));
		settings.findViewById(R.id.ll_user_setting_clearMsg).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("删除消息成功", ShadowToast.getTextOfLatestToast());
		assertTrue(gotye.getSessionList().isEmpty());

		// user_type 1 shows the logout row.
		Intent loggedIn = new Intent(main, UserSettingActivity.class).putExtra("user_type", 1);
		settings = Robolectric.buildActivity(UserSettingActivity.class, loggedIn).setup().get();
		settings.findViewById(R.id.rl_user_center_logout).performClick();
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertNull(YCApplication.user);
		assertNull(DataSupport.findFirst(MobileUserVo.class));
		assertEquals(MainActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// Logout starts the main screen again, so the old main screen finishes along with the
		// settings screen.
		assertTrue(settings.isFinishing() && main.isFinishing());
	}
}
