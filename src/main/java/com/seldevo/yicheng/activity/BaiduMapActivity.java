/*
 * Screen that reads a BusinessVo from the intent in initView and shows its name and address. Its
 * only action packs the current location and the business coordinates into a BaiduNaviEntity for
 * RoutePlanActivity. initView relies on BaseActivity having set the layout and found mGeneralTitle
 * first.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.entity.BaiduNaviEntity;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;

/**
 * 商家位置：显示商家名称和地址，"路线"从当前位置到商家规划路线（RoutePlanActivity）
 */
public class BaiduMapActivity extends BaseActivity implements View.OnClickListener {

	private BusinessVo business;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_baidu_map);
	}

	@Override
	protected void initView() {
		// Requires a Serializable BusinessVo under "business"; if the intent has no extras,
		// getExtras returns null and this line throws.
		business = (BusinessVo) getIntent().getExtras().getSerializable("business");
		mGeneralTitle.setTitleText("商家位置");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_baidu_map_name)).setText(business.getBusiness_name());
		((TextView) findViewById(R.id.tv_baidu_map_address)).setText(business.getBusiness_addr());
		findViewById(R.id.btn_baidu_map_navi).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		BaiduNaviEntity baiduNavi = new BaiduNaviEntity();
		// The start point is whatever YCApplication last recorded, which is still START_LOCATION
		// if no fix has arrived yet.
		baiduNavi.setStartLat(YCApplication.currentLocaltion.latitude);
		baiduNavi.setStartlng(YCApplication.currentLocaltion.longitude);
		baiduNavi.setStartName("我的位置");
		baiduNavi.setEndLat(business.getLatitude());
		baiduNavi.setEndlng(business.getLonggitude());
		baiduNavi.setEndName(business.getBusiness_name());
		Bundle bundle = new Bundle();
		bundle.putSerializable("baiduNavi", baiduNavi);
		startActivity(RoutePlanActivity.class, bundle);
	}
}
