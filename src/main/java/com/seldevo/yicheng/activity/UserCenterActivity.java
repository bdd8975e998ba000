/*
 * Edits the signed-in user's nickname, avatar and background image, and offers password change and
 * logout. Tapping an image opens a dialog to choose the album or the camera. The picked or
 * captured picture goes to a crop screen, and the cropped file is previewed and its path kept for
 * submission. The confirm button sends the nickname and both cropped paths through httpService. On
 * success, mHttpWatcher replaces YCApplication.user, updates the stored user row and finishes with
 * RESULT_OK. The watcher is registered only between onStart and onStop.
 */
package com.seldevo.yicheng.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DateUtils;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.CircleImageView;

import java.io.File;

import org.litepal.crud.DataSupport;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The six request codes are distinct so onActivityResult can tell which image and which source
	 * or crop step a result belongs to.
	 */
	private static final int BG_IMAGE_ALBUM_CODE = 0;

	private static final int BG_IMAGE_PHOTOGRAPH_CODE = 1;

	private static final int USER_IMAGE_ALBUM_CODE = 2;

	private static final int USER_IMAGE_PHOTOGRAPH_CODE = 3;

	private static final int BG_IMAGE_CROP = 4;

	private static final int USER_IMAGE_CROP = 5;

	private RelativeLayout rl_user_center_modifyPWD;

	private RelativeLayout rl_user_center_login;

	private ImageView iv_user_page_topimg;

	private CircleImageView civ_user_page_headimg;

	private EditText et_user_center_nick;

	private Button btn_user_center_confirm;

	private String timeString;

	/**
	 * Full-size camera output file, set before the camera starts and read when it returns, so it
	 * is kept in the instance state.
	 */
	private String photographPath;

	/**
	 * Crop target for the background camera flow; saveImagePath2 is the same for the avatar camera
	 * flow.
	 */
	private String saveImagePath1;

	private String saveImagePath2;

	/**
	 * Cropped avatar path, and below it the cropped background path; each stays null until its
	 * crop returns, and doModifyUserInfo sends them as they are.
	 */
	private String userSavePath;

	private String bgSavePath;

	private HttpWatcher mHttpWatcher = new HttpWatcher() {

		@Override
		public void onCompleted(RequestAction action) {
			// Runs for every action, so the progress dialog opened in doModifyUserInfo closes
			// whether the request succeeds or fails.
			if (ProgressDialogUtils.isShowing()) {
				ProgressDialogUtils.closeProgressDialog();
			}
		}

		@Override
		public synchronized void onSuccess(RequestAction action, Object object) {

			switch (action) {
			case modifyUserInfo:
				if (object != null) {
					showTextToastShort("修改个人信息成功");
					// Serializing and re-parsing with Gson turns whatever object the service
					// returned into a typed MobileUserVo.
					YCApplication.user = gson.fromJson(gson.toJson(object), MobileUserVo.class);
					// 更新数据库
					ContentValues values = new ContentValues();
					values.put("user_nick", YCApplication.user.getUser_nick());
					values.put("image_url", YCApplication.user.getImage_url());
					values.put("bg_image_url", YCApplication.user.getBg_image_url());
					// Updates the stored row of this user_id, so the cached user matches the server.
					DataSupport.updateAll(MobileUserVo.class, values, "user_id = ?", String.valueOf(YCApplication.user.getUser_id().intValue()));
					// Tells the calling screen that the profile changed before this screen closes.
					setResult(RESULT_OK);
					finish();
				} else {
					showTextToastShort("服务器异常，修改个人信息失败");
				}
				break;
			default:
				break;
			}
		}

		@Override
		public synchronized void onFailed(RequestAction action, String cause, int statusCode) {

			switch (action) {
			case modifyUserInfo:
				// Statuses equal to APPEXCEPTION_CODE get no toast here; a positive status such as
				// 500 shows the server message, while 0 or a negative value shows the network
				// message.
				if (Constans.APPEXCEPTION_CODE != statusCode) {
					if (statusCode > 0) {
						showTextToastShort("服务器异常，修改个人信息失败");
					} else {
						showTextToastShort("网络连接异常，修改个人信息失败");
					}
				}

				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_center);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("个人中心");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		rl_user_center_modifyPWD = (RelativeLayout) findViewById(R.id.rl_user_center_modifyPWD);
		rl_user_center_login = (RelativeLayout) findViewById(R.id.rl_user_center_login);
		iv_user_page_topimg = (ImageView) findViewById(R.id.iv_user_page_topimg);
		civ_user_page_headimg = (CircleImageView) findViewById(R.id.civ_user_page_headimg);
		et_user_center_nick = (EditText) findViewById(R.id.et_user_center_nick);
		btn_user_center_confirm = (Button) findViewById(R.id.btn_user_center_confirm);
	}

	@Override
	protected void initData() {
		rl_user_center_modifyPWD.setOnClickListener(this);
		rl_user_center_login.setOnClickListener(this);
		btn_user_center_confirm.setOnClickListener(this);
		civ_user_page_headimg.setOnClickListener(this);
		iv_user_page_topimg.setOnClickListener(this);
		// Without a cached user the fields stay empty, but submitting still reads
		// YCApplication.user, so this screen expects a signed-in user.
		if (null != YCApplication.user) {
			imageLoader.displayImage(YCApplication.user.getImage_url(), civ_user_page_headimg, options2);
			et_user_center_nick.setText(YCApplication.user.getUser_nick());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with deleteObserver in onStop, so the watcher is attached only while the activity
		// is started.
		httpService.addObserver(mHttpWatcher);
	}

	@Override
	protected void onStop() {
		super.onStop();
		httpService.deleteObserver(mHttpWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.civ_user_page_headimg:
			// The avatar uses the USER codes and the banner the BG codes, so one dialog serves
			// both images.
			getImage(USER_IMAGE_ALBUM_CODE, USER_IMAGE_PHOTOGRAPH_CODE);
			break;
		case R.id.iv_user_page_topimg:
			getImage(BG_IMAGE_ALBUM_CODE, BG_IMAGE_PHOTOGRAPH_CODE);
			break;
		case R.id.rl_user_center_modifyPWD:
			startActivity(UserModifyPWDActivity.class);
			break;
		case R.id.rl_user_center_login:
			DialogUtil.showDialog(UserCenterActivity.this, "提示", "您确定要退出登录吗？", "确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logs out of the gotye client, broadcasts the user-page action through the
					// local broadcast manager, then closes this screen.
					gotyeAPI.logout();
					Intent intent = new Intent("com.seldevo.yicheng.UserPageReceiver");
					lbm.sendBroadcast(intent);
					finish();
				}
			}, "取消", null);

			break;
		case R.id.btn_user_center_confirm:
			doModifyUserInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建SD卡头像根目录
	 */
	private void createSDCardDir() {
		// Makes the photo directory only when external storage is mounted; a failed mkdirs is not
		// checked.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File photoDir = new File(Constans.PHOTO_SAVE_PATH);
			if (!photoDir.exists()) {
				photoDir.mkdirs();
			}
		}
	}

	/**
	 * Shows one dialog whose two buttons start the album picker or the camera with the given
	 * request codes.
	 */
	private void getImage(final int albumRequestCode, final int photographRequestCode) {
		DialogUtil.showDialog(this, "提示", "请选择获取图片方式", "相册", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(PhotoAlbumActivity.class, albumRequestCode);
			}
		}, "拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If storage is not mounted, tapping the camera button does nothing.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// The name is a timestamp to the second, so two shots in the same second would
					// share one file.
					timeString = DateUtils.getNow("'IMG'_yyyyMMddHHmmss");
					photographPath = Constans.PHOTO_SAVE_PATH + timeString + ".jpg";
					createSDCardDir();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT the camera writes to this file and the result intent may
					// carry no data, which is why the camera cases read photographPath rather than
					// data.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographPath)));
					startActivityForResult(intent, photographRequestCode);
				}
			}
		});
	}

	private void doModifyUserInfo() {
		String user_nick = et_user_center_nick.getText().toString();
		// An empty nickname stops here, before the progress dialog appears.
		if (TextUtils.isEmpty(user_nick)) {
			showTextToastShort("昵称不能为空");
			return;
		}
		ProgressDialogUtils.showProgressDialog(this, "正在修改中...");
		MobileUserVo mobileUserVo = new MobileUserVo();
		mobileUserVo.setUser_id(YCApplication.user.getUser_id());
		mobileUserVo.setUser_nick(user_nick);
		// Image paths are null unless a crop finished while this screen was open.
		mobileUserVo.setImage_url(userSavePath);
		mobileUserVo.setBg_image_url(bgSavePath);
		httpService.modifyUserInfo(mobileUserVo);
	}

	/**
	 * 跳转到图片裁剪页面 <br/>
	 * 1.传入图片路径参数  <br/>
	 * 2.传入要从裁剪后的路径参数 <br/>
	 * 3.设置宽高比  <br/>
	 * @param saveImagePath
	 */
	private void toCropBGImage(String imagePath, String saveImagePath) {

		Bundle bundle = new Bundle();
		bundle.putString("KEY_IMAGE_PATH", imagePath);
		bundle.putString("KEY_SAVE_IMAGE_PATH", saveImagePath);
		// 设置宽高比
		bundle.putInt("ASPECT_RATIO_X", 2);
		bundle.putInt("ASPECT_RATIO_Y", 1);

		startActivityForResult(ImageCropActivity.class, bundle, BG_IMAGE_CROP);
	}

	private void toCropUserImage(String imagePath, String saveImagePath) {

		Bundle bundle = new Bundle();
		bundle.putString("KEY_IMAGE_PATH", imagePath);
		bundle.putString("KEY_SAVE_IMAGE_PATH", saveImagePath);

		startActivityForResult(ImageCropActivity.class, bundle, USER_IMAGE_CROP);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may cause this activity to be recreated, so the paths needed when its
		// result arrives are saved.
		outState.putString("saveImagePath1", saveImagePath1);
		outState.putString("saveImagePath2", saveImagePath2);
		outState.putString("photographPath", photographPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (null != savedInstanceState) {
			// Each field is restored only if empty, so a value already set is not overwritten.
			if (TextUtils.isEmpty(saveImagePath1)) {
				saveImagePath1 = savedInstanceState.getString("saveImagePath1");
			}
			if (TextUtils.isEmpty(saveImagePath2)) {
				saveImagePath2 = savedInstanceState.getString("saveImagePath2");
			}
			if (TextUtils.isEmpty(photographPath)) {
				photographPath = savedInstanceState.getString("photographPath");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so an aborted pick or crop leaves the previous
		// state unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			//背景图相册返回
			case BG_IMAGE_ALBUM_CODE:
				if (null != data) {
					try {
						//获取传过来的图片路径
						String bgImagePath = data.getStringExtra("imagePath");
						// Album flows keep the crop target in a local variable, because the crop
						// screen returns it as KEY_SAVE_IMAGE_PATH.
						String saveImagePath = Constans.PHOTO_SAVE_PATH + DateUtils.getNow("'CROP'_yyyyMMddHHmmss") + ".jpg";
						toCropBGImage(bgImagePath, saveImagePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			//背景图相机返回
			case BG_IMAGE_PHOTOGRAPH_CODE:
				// Stored in a field, unlike the album case, so it appears in the saved instance
				// state.
				saveImagePath1 = Constans.PHOTO_SAVE_PATH + DateUtils.getNow("'CROP'_yyyyMMddHHmmss") + ".jpg";
				toCropBGImage(photographPath, saveImagePath1);

				break;
			//头像相册返回
			case USER_IMAGE_ALBUM_CODE:
				if (null != data) {
					try {
						//获取传过来的图片路径
						String userImagePath = data.getStringExtra("imagePath");
						String saveImagePath = Constans.PHOTO_SAVE_PATH + DateUtils.getNow("'CROP'_yyyyMMddHHmmss") + ".jpg";
						toCropUserImage(userImagePath, saveImagePath);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			//头像相机返回
			case USER_IMAGE_PHOTOGRAPH_CODE:
				saveImagePath2 = Constans.PHOTO_SAVE_PATH + DateUtils.getNow("'CROP'_yyyyMMddHHmmss") + ".jpg";
				toCropUserImage(photographPath, saveImagePath2);
				break;
			//背景图裁剪完返回
			case BG_IMAGE_CROP:
				if (null != data) {
					// This path becomes part of the next submission; the prefix below turns it
					// into a file URI for the image loader.
					bgSavePath = data.getStringExtra("KEY_SAVE_IMAGE_PATH");
					imageLoader.displayImage("file:///" + bgSavePath, iv_user_page_topimg, options2);
				}
				break;
			//头像裁剪完返回
			case USER_IMAGE_CROP:
				if (null != data) {
					// Same as the background case, but it fills the avatar path and updates the
					// round head view.
					userSavePath = data.getStringExtra("KEY_SAVE_IMAGE_PATH");
					imageLoader.displayImage("file:///" + userSavePath, civ_user_page_headimg, options2);
				}
				break;
			default:
				break;
			}
		}
	}
}
