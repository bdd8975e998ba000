/*
 * initData reads the extras and loads the image through BitmapUtil with a 960 by 960 request, and
 * onClick crops from that loaded bitmap's size, not from the file's own dimensions. Both steps
 * share the bitmap, savePath and ratio fields.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.BitmapUtil;

/**
 * 图片裁剪：显示KEY_IMAGE_PATH的图片，确定时按ASPECT_RATIO_X:ASPECT_RATIO_Y（默认1:1）
 * 裁出居中的区域，保存到KEY_SAVE_IMAGE_PATH并返回该路径；返回键不带结果
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_image_crop;
	private Bitmap bitmap;
	private String savePath;
	private int aspectX;
	private int aspectY;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_image_crop);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("裁剪图片");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		iv_image_crop = (ImageView) findViewById(R.id.iv_image_crop);
		findViewById(R.id.btn_image_crop_confirm).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		savePath = bundle.getString("KEY_SAVE_IMAGE_PATH");
		aspectX = bundle.getInt("ASPECT_RATIO_X", 1);
		aspectY = bundle.getInt("ASPECT_RATIO_Y", 1);
		// When the bitmap is null, onClick shows a toast instead of cropping.
		bitmap = BitmapUtil.decodeSampledBitmapFromFile(bundle.getString("KEY_IMAGE_PATH"), 960, 960);
		iv_image_crop.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (bitmap == null) {
			showTextToastShort("图片无法读取，请选择其他图片。");
			return;
		}
		// 在图片中取最大的、比例为aspectX:aspectY的居中区域
		int width = bitmap.getWidth();
		// At 1:1 on an 800×600 bitmap, width 800 gives height 800, which is too tall, so height
		// becomes 600 and width 600, and the crop starts at x=100, y=0; integer division can drop
		// a pixel for uneven ratios.
		int height = width * aspectY / aspectX;
		if (height > bitmap.getHeight()) {
			height = bitmap.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
				(bitmap.getHeight() - height) / 2, width, height);
		// Saved at quality 90 to the path the caller chose, and the same path goes back in the
		// result.
		BitmapUtil.saveBitmap(cropped, savePath, 90);
		setResult(RESULT_OK, new Intent().putExtra("KEY_SAVE_IMAGE_PATH", savePath));
		finish();
	}
}
