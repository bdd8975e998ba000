/*
 * Collects a merchant's name, phone, address, description, type and up to two cropped photos, then
 * submits them as a new discovery or as a correction to an existing merchant. initView reads the
 * launching intent's extras to pick the mode and the user, and initData prefills the form and the
 * two-slot carousel from a DiscoveryVo, BusinessVo or CorrectVo. Tapping a slot opens album or
 * camera; onActivityResult chains the pick into ImageCropActivity and records each crop in
 * photoPaths. The title's edit button calls submitFoundMerchant. httpWatcher, registered only
 * between onStart and onStop, reports the result and clears the form.
 */
package com.seldevo.yicheng.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.ImageCropActivity;
import com.seldevo.yicheng.activity.PhotoAlbumActivity;
import com.seldevo.yicheng.activity.UserHintActivity;
import com.seldevo.yicheng.activity.UserLoginActivity;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CorrectVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DateUtils;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.SlideShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request codes and photo state are shared by the slot listeners, onActivityResult and the submit
 * path, so the numbering scheme below must stay consistent across all three.
 */
public class FoundPageFragment extends BaseFragment  implements View.OnClickListener {
	/**
	 * 本地相册动作常量
	 */
	private final int image_index1 = 1;
	/**
	 * Slot 1 uses album code 1, camera code 2 (index + 1) and crop code 3; slot 2 uses album code
	 * 10, camera code 11 and crop code 12. The gap of 10 keeps the two slots' codes from
	 * colliding.
	 */
	private final int image_index2 = 10;
	
	/**
	 * A single shared instance held statically, handed out by getInstance.
	 */
	private static FoundPageFragment mFoundPageFragment;
	private SlideShowView ssv_found_page_images;
	private EditText et_found_page_name;
	private EditText et_found_page_tel;
	private EditText et_found_page_address;
	private EditText et_found_page_remark;
	private EditText et_found_page_shopType;
	/**
	 * Crop output paths for slot 1 and slot 2; they survive recreation through onSaveInstanceState
	 * and onViewStateRestored.
	 */
	private String shopImageSavePath1;
	private String shopImageSavePath2;
	/**
	 * Full path of the camera photo, built as PHOTO_SAVE_PATH + timeString + ".jpg".
	 */
	private String shopImagePath;
	/**
	 * Timestamp file name of the last camera shot, set when the camera is launched and needed
	 * again when it returns.
	 */
	private String timeString;
	/**
	 * Holds only photos cropped in this session, under keys "imagePath1" and "imagePath2"; images
	 * prefilled from a VO are never put here, so they are not sent again on submit.
	 */
	private Map<String, String> photoPaths;
	/**
	 * Starts as YCApplication.user but is replaced by the intent's "user" extra whenever any
	 * extras are present.
	 */
	private MobileUserVo user;
	//发现页面入口
	private int show_type = -1;
	//用户类型
	private int user_type;
	//商家实体类
	private BusinessVo business;
	//纠错实体类
	private CorrectVo correct;
	private DiscoveryVo discovery;
	private List<ImageView> imageViewsList;
	// 标记界面是否是可编辑的标志
	private boolean isEnable = true;
	
	/**
	 * Creates the instance lazily on first call and returns the same object afterwards.
	 */
	public static FoundPageFragment getInstance() {
		if (mFoundPageFragment == null) {
			mFoundPageFragment = new FoundPageFragment();
		}
		return mFoundPageFragment;
	}

	/**
	 * The map is created here so that initDefaultCarousel and clearAllData can always call clear
	 * on it.
	 */
	public FoundPageFragment() {
		photoPaths = new HashMap<String, String>();
	}
	
	/**
	 * Handles only the two submit actions; other actions fall through both switches, but
	 * onCompleted closes the progress dialog for every action.
	 */
	private HttpWatcher httpWatcher = new HttpWatcher() {
		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case sendMerchantInfo:
				// Either the fragment user or the application user being a business user is enough
				// to open the hint screen and close the host activity with RESULT_OK.
				if ((user != null && "mobile_user_business".equals(user.getUser_type()))
						|| (YCApplication.user != null && "mobile_user_business".equals(YCApplication.user.getUser_type())))  {
					showTextToastShort("提交商家信息成功，通过审核后该商家将会和您绑定。");
					startActivity(UserHintActivity.class);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				} else {
					showTextToastShort("提交商家信息成功，通过审核后将会展示到对应的商家列表。");
				}
				// Runs on both branches, including after finish has been requested, so the form is
				// emptied either way.
				clearAllData();
				break;
			case sendCorrectMerchant:
				showTextToastShort("提交纠错信息成功，通过审核后将会及时修改该商家信息。");
				clearAllData();
				break;
			}
		}
		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			switch (action) {
			case sendMerchantInfo:
			case sendCorrectMerchant:
				// Status codes are sorted in order: the app-exception code first, then any
				// positive code counts as a server error, and anything else (zero or negative) is
				// treated as a network failure.
				if (statusCode == Constans.APPEXCEPTION_CODE) {
					showTextToastShort("程序出现异常，请稍后再试");
				} else if (statusCode > 0) {
					showTextToastLong("服务器异常，请稍后再试");
				} else {
					showTextToastLong("网络连接异常，请稍后再试");
				}
				break;
			}
		}
		@Override
		public void onCompleted(RequestAction action) {
			// 隐藏进度框
			ProgressDialogUtils.closeProgressDialog();
		}
	};
	
	
	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_found_page;
	}

	@Override
	protected void initView(View view) {
		// Extras come from the host activity's intent, so this fragment depends on how that
		// activity was started.
		Bundle bundle = getActivity().getIntent().getExtras();
		user = YCApplication.user;
		if (bundle != null) {
			// This replaces the application user even when the extra is absent, in which case user
			// becomes null and the submit path falls back to YCApplication.user.
			user = (MobileUserVo) bundle.getSerializable("user");
			user_type = bundle.getInt("user_type", 0);
			show_type = bundle.getInt(Constans.TYPE_SUBMIT_MERCHANT, -1);
			discovery = (DiscoveryVo) bundle.getSerializable("discovery");
			isEnable = bundle.getBoolean("isEnable", true);
		}
		// Only the correction mode reads "business" and "correct" from the bundle; every other
		// show_type gets the discovery title.
		if (show_type == Constans.SHOW_MODIFY_MERCHANT) {
			mGeneralTitle.setTitleText("纠错");
			business = (BusinessVo) bundle.getSerializable("business");
			correct = (CorrectVo) bundle.getSerializable("correct");
		} else {
			mGeneralTitle.setTitleText("发现");
		}
		// The edit button acts as submit and is routed to onClick on this fragment.
		mGeneralTitle.setEditButtonText("提交");
		mGeneralTitle.setEditButtonOnClick(this);

		ssv_found_page_images = (SlideShowView) view
				.findViewById(R.id.ssv_found_page_images);
		et_found_page_name = (EditText) view
				.findViewById(R.id.et_found_page_name);
		et_found_page_tel = (EditText) view
				.findViewById(R.id.et_found_page_tel);
		et_found_page_address = (EditText) view
				.findViewById(R.id.et_found_page_address);
		et_found_page_remark = (EditText) view
				.findViewById(R.id.et_found_page_remark);
		et_found_page_shopType = (EditText) view
				.findViewById(R.id.et_found_page_shopType);
	}

	@Override
	protected void initData() {
		// Three modes are tried in order: discovery prefill, correction of a given business, then
		// correction shown from a CorrectVo; anything else gets the empty placeholder carousel.
		if (show_type == Constans.SHOW_FOUND_MERCHANT) {
			mGeneralTitle.setBackButtonVisibility(View.VISIBLE);
			if (discovery != null) {
				et_found_page_name.setText(discovery.getName());
				et_found_page_tel.setText(discovery.getTel());
				et_found_page_address.setText(discovery.getAddr());
				et_found_page_remark.setText(discovery.getDiscovery_desc());
				et_found_page_shopType.setText(discovery.getClassify_name());

				imageViewsList = ssv_found_page_images.getImageViewsList();
				// With exactly one image URL, the missing slot gets the placeholder drawable. For
				// example, only path one set gives slot 0 the URL with FIT_XY and slot 1 the
				// drawable with CENTER.
				if (!TextUtils.isEmpty(discovery.getImage_path_one()) && TextUtils.isEmpty(discovery.getImage_path_two())) {
					ssv_found_page_images.addOneImageUrl(discovery.getImage_path_one());
					ssv_found_page_images.addOneImageResId(R.drawable.photograph);
					ssv_found_page_images.notifiyChangeData(getActivity());
					imageViewsList.get(0).setScaleType(ScaleType.FIT_XY);
					imageViewsList.get(1).setScaleType(ScaleType.CENTER);
				} else if (!TextUtils.isEmpty(discovery.getImage_path_two())
						&& TextUtils.isEmpty(discovery.getImage_path_one())) {
					ssv_found_page_images.addOneImageResId(R.drawable.photograph);
					ssv_found_page_images.addOneImageUrl(discovery.getImage_path_two());
					ssv_found_page_images.notifiyChangeData(getActivity());
					imageViewsList.get(0).setScaleType(ScaleType.CENTER);
					imageViewsList.get(1).setScaleType(ScaleType.FIT_XY);
				} else if (!TextUtils.isEmpty(discovery.getImage_path_two())
						&& !TextUtils.isEmpty(discovery.getImage_path_one())) {
					ssv_found_page_images.addOneImageUrl(discovery.getImage_path_one());
					ssv_found_page_images.addOneImageUrl(discovery.getImage_path_two());
					ssv_found_page_images.notifiyChangeData(getActivity());
					imageViewsList.get(0).setScaleType(ScaleType.FIT_XY);
					imageViewsList.get(1).setScaleType(ScaleType.FIT_XY);
				} else {
					// Returning here skips the listener setup below, because initDefaultCarousel
					// already attaches both listeners.
					initDefaultCarousel();
					return;
				}
				// These lines index 0 and 1 directly, so the slide show must hold at least two
				// image views after notifiyChangeData.
				imageViewsList.get(0).setOnClickListener(
						new ImageViewClickListener(image_index1));
				imageViewsList.get(1).setOnClickListener(
						new ImageViewClickListener(image_index2));
			} else {
				initDefaultCarousel();
			}
		}else if (show_type == Constans.SHOW_MODIFY_MERCHANT && business != null) {
			mGeneralTitle.setBackButtonVisibility(View.VISIBLE);
			

			et_found_page_name.setText(business.getBusiness_name());
			et_found_page_tel.setText(business.getBusiness_tel());
			et_found_page_address.setText(business.getBusiness_addr());
			et_found_page_remark.setText(business.getBusiness_desc());
			et_found_page_shopType.setText(business.getClassify_names());
			

			imageViewsList = ssv_found_page_images.getImageViewsList();
			if (!TextUtils.isEmpty(business.getCarousel_first()) && TextUtils.isEmpty(business.getCarousel_second())) {
				ssv_found_page_images.addOneImageUrl(business.getCarousel_first());
				ssv_found_page_images.addOneImageResId(R.drawable.photograph);
				ssv_found_page_images.notifiyChangeData(getActivity());
				imageViewsList.get(0).setScaleType(ScaleType.FIT_XY);
				imageViewsList.get(1).setScaleType(ScaleType.CENTER);
			} else if (!TextUtils.isEmpty(business.getCarousel_second())
					&& TextUtils.isEmpty(business.getCarousel_first())) {
				ssv_found_page_images.addOneImageResId(R.drawable.photograph);
				ssv_found_page_images.addOneImageUrl(business
						.getCarousel_second());
				ssv_found_page_images.notifiyChangeData(getActivity());
				imageViewsList.get(0).setScaleType(ScaleType.CENTER);
				imageViewsList.get(1).setScaleType(ScaleType.FIT_XY);
			} else if (!TextUtils.isEmpty(business.getCarousel_second())
					&& !TextUtils.isEmpty(business.getCarousel_first())) {
				ssv_found_page_images.addOneImageUrl(business
						.getCarousel_first());
				ssv_found_page_images.addOneImageUrl(business
						.getCarousel_second());
				ssv_found_page_images.notifiyChangeData(getActivity());
				imageViewsList.get(0).setScaleType(ScaleType.FIT_XY);
				imageViewsList.get(1).setScaleType(ScaleType.FIT_XY);
			} else {
				initDefaultCarousel();
				return;
			}
			imageViewsList.get(0).setOnClickListener(
					new ImageViewClickListener(image_index1));
			imageViewsList.get(1).setOnClickListener(
					new ImageViewClickListener(image_index2));

		} else if (correct != null && show_type == Constans.SHOW_MODIFY_MERCHANT) {
			setAllEdittextEnable(isEnable);
			mGeneralTitle.setBackButtonVisibility(View.VISIBLE);
			et_found_page_name.setText(correct.getCorrect_name());
			et_found_page_tel.setText(correct.getCorrect_tel());
			et_found_page_address.setText(correct.getCorrect_addr());
			et_found_page_remark.setText(correct.getCorrect_desc());
			et_found_page_shopType.setText(correct.getClassify_name());

			imageViewsList = ssv_found_page_images.getImageViewsList();
			if (!TextUtils.isEmpty(correct.getImage_path_one())
					&& TextUtils.isEmpty(correct.getImage_path_two())) {
				ssv_found_page_images.addOneImageUrl(correct
						.getImage_path_one());
				ssv_found_page_images.addOneImageResId(R.drawable.photograph);
				ssv_found_page_images.notifiyChangeData(getActivity());
				imageViewsList.get(0).setScaleType(ScaleType.FIT_XY);
				imageViewsList.get(1).setScaleType(ScaleType.CENTER);
			} else if (!TextUtils.isEmpty(correct.getImage_path_two())
					&& TextUtils.isEmpty(correct.getImage_path_one())) {
				ssv_found_page_images.addOneImageResId(R.drawable.photograph);
				ssv_found_page_images.addOneImageUrl(correct
						.getImage_path_two());
				ssv_found_page_images.notifiyChangeData(getActivity());
				imageViewsList.get(0).setScaleType(ScaleType.CENTER);
				imageViewsList.get(1).setScaleType(ScaleType.FIT_XY);
			} else if (!TextUtils.isEmpty(correct.getImage_path_two())
					&& !TextUtils.isEmpty(correct.getImage_path_one())) {
				ssv_found_page_images.addOneImageUrl(correct
						.getImage_path_one());
				ssv_found_page_images.addOneImageUrl(correct
						.getImage_path_two());
				ssv_found_page_images.notifiyChangeData(getActivity());
				imageViewsList.get(0).setScaleType(ScaleType.FIT_XY);
				imageViewsList.get(1).setScaleType(ScaleType.FIT_XY);
			} else {
				initDefaultCarousel();
				return;
			}
			imageViewsList.get(0).setOnClickListener(
					new ImageViewClickListener(image_index1));
			imageViewsList.get(1).setOnClickListener(
					new ImageViewClickListener(image_index2));

		} else {
			initDefaultCarousel();
		}
	}
	
	/**
	 * One flag controls all five fields and the title's submit button together: false disables the
	 * fields and hides the button (GONE).
	 */
	private void setAllEdittextEnable(boolean isEnable) {
		et_found_page_name.setEnabled(isEnable);
		et_found_page_tel.setEnabled(isEnable);
		et_found_page_address.setEnabled(isEnable);
		et_found_page_remark.setEnabled(isEnable);
		et_found_page_shopType.setEnabled(isEnable);
		if (isEnable) {
			mGeneralTitle.setEditButtonVisibility(View.VISIBLE);
		 } else {
			mGeneralTitle.setEditButtonVisibility(View.GONE);
		 }
	}
	
	/**
	 * Shows two grey, centred placeholders and forgets any chosen photo. Slot 0 opens picker
	 * group 1 and slot 1 opens picker group 10.
	 */
	private void initDefaultCarousel() {
		photoPaths.clear();
		ssv_found_page_images.addOneImageResId(R.drawable.photograph);
		ssv_found_page_images.addOneImageResId(R.drawable.photograph);
		ssv_found_page_images.notifiyChangeData(getActivity());
		imageViewsList = ssv_found_page_images.getImageViewsList();
		int imageViewCount = imageViewsList.size();
		for (int i = 0; i < imageViewCount; i++) {
			ImageView imageView = imageViewsList.get(i);
			imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			imageView.setScaleType(ScaleType.CENTER);
			switch (i) {
			case 0:
				imageView.setOnClickListener(new ImageViewClickListener(image_index1));
				break;
			case 1:
				imageView.setOnClickListener(new ImageViewClickListener(image_index2));
				break;
			}
		}
	}

	/**
	 * 创建SD卡文件夹
	 */
	private void createSDCardDir() {
		// The folder is created only when external storage is mounted; the result of mkdirs is not
		// checked.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 创建图片存储文件夹
			File fileDir = new File(Constans.PHOTO_SAVE_PATH);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
		}
	}

	/**
	 * 跳转到裁剪界面
	 * @param requestCode	请求码
	 * @param imagePath		图片的原路径
	 * @param saveImagePath 图片的保存路径
	 */
	private void toCropImage(int requestCode, String imagePath,
			String saveImagePath) {
		Bundle bundle = new Bundle();
		// 裁剪图片的路径
		bundle.putString("KEY_IMAGE_PATH", imagePath);
		// 保存的路径
		bundle.putString("KEY_SAVE_IMAGE_PATH", saveImagePath);
		// Requests a 2:1 crop, width twice the height, matching the carousel slots.
		bundle.putInt("ASPECT_RATIO_X", 2);
		bundle.putInt("ASPECT_RATIO_Y", 1);
		// The crop request code (3 or 12) tells onActivityResult which slot receives the cropped
		// image.
		startActivityForResult(ImageCropActivity.class, bundle, requestCode);
	}

	/**
	 * 处理相册、拍照和裁剪的返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both slots are fetched before the switch, so this relies on imageViewsList having been
		// filled by initData with at least two views.
		ImageView imageView1 = imageViewsList.get(0);
		ImageView imageView2 = imageViewsList.get(1);
		switch (requestCode) {
		// Album result for slot 1: the picked path arrives in the "imagePath" extra and is sent to
		// the cropper with a fresh timestamped save path. resultCode is not checked; a null intent
		// is simply ignored.
		case image_index1:
			if (data != null) {
				try {
					// 裁剪后图片的保存路径名
					shopImageSavePath1 = Constans.PHOTO_SAVE_PATH
							+ DateUtils.getNow("'crop'_yyyyMMddHHmmss") + ".jpg";
					String path = data.getStringExtra("imagePath");
					toCropImage(3, path, shopImageSavePath1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Camera result for slot 1. The photo is located through timeString rather than the
		// returned intent, because the camera was told to write to that file; if the shot was
		// cancelled the file is missing and no crop starts.
		case 2:
			shopImageSavePath1 = Constans.PHOTO_SAVE_PATH
					+ DateUtils.getNow("'crop'_yyyyMMddHHmmss") + ".jpg";
			shopImagePath = Constans.PHOTO_SAVE_PATH + timeString + ".jpg";
			File temp = new File(shopImagePath);
			if (temp.exists()) {
				toCropImage(3, shopImagePath, shopImageSavePath1);
			}
			break;
		// The cropper returns its own save path, which replaces the one chosen before cropping;
		// the image is then shown and recorded as imagePath1.
		case 3:
			if (data != null) {
				// 裁剪后图片的保存的路径
				shopImageSavePath1 = data
						.getStringExtra("KEY_SAVE_IMAGE_PATH");
				// 显示裁剪后的图片
				imageLoader.displayImage("file:///" + shopImageSavePath1,
						imageView1, options2);
				imageView1.setScaleType(ScaleType.FIT_XY);
				// 放入第一张图片的图片保存路径
				photoPaths.put("imagePath1", shopImageSavePath1);
			}
			break;
		// Same album-to-crop flow as slot 1, using crop code 12 and shopImageSavePath2.
		case image_index2:
			if (data != null) {
				try {
					// 裁剪后图片的保存路径名
					shopImageSavePath2 = Constans.PHOTO_SAVE_PATH
							+ DateUtils.getNow("'crop'_yyyyMMddHHmmss") + ".jpg";
					String path = data.getStringExtra("imagePath");
					toCropImage(12, path, shopImageSavePath2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Camera result for slot 2, mirroring code 2 but cropping with code 12.
		case 11:
			shopImageSavePath2 = Constans.PHOTO_SAVE_PATH
					+ DateUtils.getNow("'crop'_yyyyMMddHHmmss") + ".jpg";
			shopImagePath = Constans.PHOTO_SAVE_PATH + timeString + ".jpg";
			File file = new File(shopImagePath);
			if (file.exists()) {
				toCropImage(12, shopImagePath, shopImageSavePath2);
			}
			break;
		// Crop result for slot 2; records the image as imagePath2, which the submit path reads.
		case 12:
			if (data != null) {
				// 裁剪后图片的保存的路径
				shopImageSavePath2 = data
						.getStringExtra("KEY_SAVE_IMAGE_PATH");
				// 显示裁剪后的图片
				imageLoader.displayImage("file:///" + shopImageSavePath2,
						imageView2, options2);
				imageView2.setScaleType(ScaleType.FIT_XY);
				// 放入第二张图片的图片保存路径
				photoPaths.put("imagePath2", shopImageSavePath2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 恢复裁剪图片的保存路径
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// A saved value is restored only when the field is still empty, so a value already set
			// in memory is kept.
			if (TextUtils.isEmpty(shopImageSavePath1)) {
				shopImageSavePath1 = savedInstanceState
						.getString("shopImageSavePath1");
			}
			if (TextUtils.isEmpty(shopImageSavePath2)) {
				shopImageSavePath2 = savedInstanceState
						.getString("shopImageSavePath2");
			}
			// 拍照图片的文件名，相机返回时用它找到照片
			if (TextUtils.isEmpty(timeString)) {
				timeString = savedInstanceState.getString("timeString");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These three values span the trip to the camera or cropper and would be lost if the
		// activity were recreated meanwhile.
		outState.putString("shopImageSavePath1", shopImageSavePath1);
		outState.putString("shopImageSavePath2", shopImageSavePath2);
		outState.putString("timeString", timeString);
	}

	/**
	 * 保存到SD卡中
	 */
	public void savaBitmap(Bitmap bitmap) {
		// Writes the bitmap to the same camera path derived from timeString, so timeString must be
		// set first.
		shopImagePath = Constans.PHOTO_SAVE_PATH + timeString + ".jpg";
		File f = new File(shopImagePath);
		FileOutputStream fos = null;
		try {
			f.createNewFile();
			fos = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// JPEG at quality 100, the highest setting.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title edit button is handled; other view ids are ignored.
		switch (v.getId()) {
		case R.id.tv_title_edit:
			// A NullPointerException from the submit path, such as a missing business, user or
			// location, is caught here: it is printed, and the progress dialog gives way to a toast.
			try {
				submitFoundMerchant();
			} catch (NullPointerException e) {
				e.printStackTrace();
				ProgressDialogUtils.closeProgressDialog();
				showTextToastShort("程序出现异常，请稍后再试");
			}
			break;
		}
	}
	
	/**
	 * 提交发现商家
	 * @throws NullPointerException
	 */
	private void submitFoundMerchant() throws NullPointerException {
		// With no user from either source, the login screen is opened with user_type 0 and nothing
		// is submitted.
		if (YCApplication.user == null && user == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("user_type", 0);
			startActivity(UserLoginActivity.class, bundle);
		} else {
			String name = et_found_page_name.getText().toString();
			String tel = et_found_page_tel.getText().toString();
			String address = et_found_page_address.getText().toString();
			String remark = et_found_page_remark.getText().toString();
			String shopType = et_found_page_shopType.getText().toString();
			// 判断数据的合法性
			if (!TextUtils.isEmpty(name)) {
					// Checks run in order name, address, description, type, and only the first
					// empty field's message is shown; the phone number is never checked and may be
					// empty.
					if (!TextUtils.isEmpty(address)) {
						if (!TextUtils.isEmpty(remark)) {
							if (!TextUtils.isEmpty(shopType)) {
								// The dialog opened here is closed by httpWatcher.onCompleted, or
								// by onClick if a NullPointerException escapes.
								ProgressDialogUtils.showProgressDialog(getActivity(), "正在提交中...");
								if (show_type == Constans.SHOW_MODIFY_MERCHANT) {
									CorrectVo correct = new CorrectVo();
									// Without a business, the shown correction names the business.
									correct.setBusiness_id(business != null ? business
											.getBusiness_id() : FoundPageFragment.this.correct.getBusiness_id());
									// As for discoveries, the application user takes precedence
									// and the fragment user is the fallback.
									MobileUserVo user = YCApplication.user == null ? FoundPageFragment.this.user : YCApplication.user;
									correct.setUser_id(user.getUser_id());
									correct.setSubmitUser_nick(user.getUser_nick());
									correct.setCorrect_name(name);
									correct.setCorrect_tel(tel);
									correct.setCorrect_addr(address);
									correct.setCorrect_desc(remark);
									correct.setClassify_name(shopType);
									// Reads the current location directly; a null location throws
									// the NullPointerException that onClick catches.
									correct.setCorrect_lati(YCApplication.currentLocaltion.latitude); //纬度
									correct.setCorrect_long(YCApplication.currentLocaltion.longitude); //经度

									// A single photo always goes into image path one whichever
									// slot it came from; for example, only slot 2 cropped sends
									// imagePath2 as image_path_one. With two photos the slots keep
									// their order.
									if (photoPaths.size() == 1) {
										// 只有一张图片
										if (!TextUtils.isEmpty(photoPaths
												.get("imagePath1"))) {
											correct.setImage_path_one(photoPaths
													.get("imagePath1"));
										} else {
											correct.setImage_path_one(photoPaths
													.get("imagePath2"));
										}
									} else if (photoPaths.size() == 2) {
										correct.setImage_path_one(photoPaths
												.get("imagePath1"));
										correct.setImage_path_two(photoPaths
												.get("imagePath2"));
									}
									httpService
											.sendCorrectMerchant(correct);
								} else {
									DiscoveryVo discovery = new DiscoveryVo();
									MobileUserVo user = YCApplication.user == null ? FoundPageFragment.this.user : YCApplication.user;
									// Unlike the correction path, a missing user here is tolerated
									// and the discovery is sent without user fields.
									if (user != null) {
										Integer user_id = user.getUser_id();
										discovery.setUser_id(user_id);
										discovery.setSubmitUser_nick(user.getUser_nick());
										// A business user is also stored as the discovery's
										// business_user, which onSuccess mirrors by binding the
										// merchant.
										if ("mobile_user_business".equals(user.getUser_type())) {
											discovery.setBusiness_user(user.getUser_id());
										}
									}
									
									discovery.setName(name);
									discovery.setTel(tel);
									discovery.setAddr(address);
									discovery.setDiscovery_desc(remark);
									discovery.setClassify_name(shopType);
									discovery.setDiscovery_lati(YCApplication.currentLocaltion.latitude); //纬度
									discovery.setDiscovery_long(YCApplication.currentLocaltion.longitude); //经度
									// Same photo mapping as in the correction path: one photo goes
									// to image path one, two keep their slot order.
									if (photoPaths.size() == 1) {
										// 只有一张图片
										if (!TextUtils.isEmpty(photoPaths
												.get("imagePath1"))) {
											discovery.setImage_path_one(photoPaths
													.get("imagePath1"));
										} else {
											discovery.setImage_path_one(photoPaths
													.get("imagePath2"));
										}
									} else if (photoPaths.size() == 2) {
										discovery.setImage_path_one(photoPaths
												.get("imagePath1"));
										discovery.setImage_path_two(photoPaths
												.get("imagePath2"));
									}
									// The outcome arrives asynchronously in httpWatcher through
									// the sendMerchantInfo action.
									httpService.sendMerchantInfo(discovery);
								}
							} else {
								showTextToastShort("商家类型不能为空。");
							}
						} else {
							showTextToastShort("商家描述不能为空。");
						}
					} else {
						showTextToastShort("商家地址不能为空。");
					}
			} else {
				showTextToastShort("商家名称不能为空。");
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Results are received only while started; a response arriving after onStop reaches no
		// watcher here, so neither its toast nor the dialog close runs.
		httpService.addObserver(httpWatcher);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		httpService.deleteObserver(httpWatcher);
	}
	
	/**
	 * 清空EditText和ImageView
	 */
	private void clearAllData() {
		// Resets the form fields, the chosen photos and every carousel image to the centred placeholder.
		photoPaths.clear();
		et_found_page_name.setText("");
		et_found_page_tel.setText("");
		et_found_page_address.setText("");
		et_found_page_remark.setText("");
		et_found_page_shopType.setText("");
		// Each image view is reset directly rather than rebuilt through the slide show, so the
		// view count and click listeners stay as they were.
		for (int i = 0; i < imageViewsList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			imageView.setImageResource(R.drawable.photograph);
			imageView.setScaleType(ScaleType.CENTER);
		}
	}
	
	
	/**
	 * Each slot gets one listener carrying its album request code; the camera code is derived from
	 * it and the crop code is chosen in onActivityResult.
	 */
	class ImageViewClickListener implements View.OnClickListener {
		private int index;
		public ImageViewClickListener(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			DialogUtil.showDialog(getActivity(), "提示", "请选择获取图片方式",
					"相册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The album activity is started with the slot's album code (1 or 10)
							// as its request code.
							startActivityForResult(PhotoAlbumActivity.class, index);
						}
					}, "拍照", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 判断sd卡状态
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								// 获取当前时间作为图片命名
								timeString = DateUtils
										.getNow("'IMG'_yyyyMMddHHmmss");
								// timeString is assigned before the folder is made and the camera
								// is launched, because onActivityResult rebuilds the photo path
								// from it.
								createSDCardDir();
								// 调用相机
								Intent cameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 指定照片保存路径（进SD卡）
								cameraIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												Constans.PHOTO_SAVE_PATH,
												timeString + ".jpg")));
								// index + 1 gives camera code 2 for slot 1 and 11 for slot 2; with
								// storage unmounted nothing is launched and no message is shown.
								startActivityForResult(cameraIntent, index + 1);
							}
						}
					});
		}
		
	};
	
}
