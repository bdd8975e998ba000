/*
 * Offers two routes, binding an existing merchant or adding a new one, each started for a result
 * and passing along the launching user. Either route returning OK finishes this screen too.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seldevo.yicheng.R;

/**
 * Description:商家绑定
 */
public class MerchantBindActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_bind_merchant;
	private Button btn_add_merchant;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_merchant_bind);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("绑定商家");// 商家绑定
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		btn_bind_merchant = (Button) findViewById(R.id.btn_bind_merchant);
		btn_add_merchant = (Button) findViewById(R.id.btn_add_merchant);
		// Set up front, so the caller receives RESULT_OK even if the user leaves with back.
		setResult(RESULT_OK);
	}

	@Override
	protected void initData() {
		btn_bind_merchant.setOnClickListener(this);
		btn_add_merchant.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0:// 已入住商家
					finish();
					break;
				case 1:// 新的商家
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		// Assumes the launching intent carries extras; the user object is forwarded to both
		// routes, and only the bind route adds user_type 1.
		bundle.putSerializable("user", getIntent().getExtras()
				.getSerializable("user"));
		switch (view.getId()) {
			case R.id.btn_bind_merchant:
				bundle.putInt("user_type", 1);
				//查找已入住商家
				startActivityForResult(MerchantSearchActivity.class, bundle, 0);
				break;
			case R.id.btn_add_merchant:
				//发现新商家
				startActivityForResult(FoundMerchantActivity.class, bundle, 1);
				break;
			default:
				break;
		}
	}
}
