/*
 * Shows a shop's details by placing a new ShopDetailFragment into the ll_shop_detail_parent
 * container during initView. The layout is set in setContentView, and initData does nothing here.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.fragment.ShopDetailFragment;
import com.seldevo.yicheng.utils.FragmentUtil;
import com.seldevo.yicheng.view.SlideShowView;

/**
 * 商家详情页面
 * 
 */
public class ShopDetailActivity extends BaseActivity{

	private ImageView iv_shop_detail_logo;
	private TextView tv_shop_detail_name;
	private SlideShowView ssv_home_page_images;
	private TextView tv_shop_detail_replyCount;
	private TextView tv_shop_detail_lookNum;
	private TextView tv_shop_detail_content;
	private TextView tv_shop_detail_introduction;
	private LinearLayout ll_shop_detail_map;
	private LinearLayout ll_shop_detail_event;
	private LinearLayout ll_shop_detail_tel;
	private LinearLayout ll_shop_detail_chat;
	private LinearLayout ll_shop_detail_delivery;
	private View headerView;
	
	private ShopDetailFragment shopDetailFragment;
	
	private Bundle bundle;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_shop_detail);
		
	}

	@Override
	protected void initView() {
		// A new fragment instance is created on every initView call and replaces whatever the
		// container held.
		shopDetailFragment = new ShopDetailFragment();
		FragmentUtil.replaceFragment(this, shopDetailFragment, R.id.ll_shop_detail_parent).commit();
	}

	@Override
	protected void initData() {
	}

}
