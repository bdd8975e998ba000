/*
 * Hosts the three-tab main screen: a pager of home, merchant search and user fragments kept in
 * step with three bottom radio buttons. initView reads optional launch extras, may start a service
 * and open the message list or a shop detail screen on top, then binds the buttons; initData
 * builds the pager afterwards. A checked button moves the pager and a selected page checks its
 * button, so the two listeners drive each other. Back needs two presses within two seconds to
 * finish.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.adapter.ViewPagerAdapter;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.fragment.HomePageFragment;
import com.seldevo.yicheng.fragment.MerchantSearchFragment;
import com.seldevo.yicheng.fragment.UserPageFragment;
import com.seldevo.yicheng.view.MyViewPager;
import com.seldevo.yicheng.utils.Constans;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private MyViewPager vp_index_viewPager;
	private RadioButton rdo_index_home, rdo_index_found, rdo_index_me;
	private List<Fragment> fragments;// viewpager的fragment
	private boolean isShowDialog = false;//是否显示dialog
	private int notify = 0;
	private BusinessVo business;

	@Override
	protected void setContentView() {
		// Initialized with the application context before the layout is inflated, as the map SDK
		// must be ready before any of its views are created.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initView() {
		Bundle bundle = this.getIntent().getExtras();
		// All three extras are optional; with no bundle the defaults stand and none of the
		// follow-up screens below open.
		if (bundle != null) {
			isShowDialog = bundle.getBoolean("isShowDialog");
			notify = bundle.getInt("notify", 0);
			business = (BusinessVo) bundle.getSerializable("business");
		}
		vp_index_viewPager = (MyViewPager) this
				.findViewById(R.id.vp_index_viewPager);
		rdo_index_home = (RadioButton) this.findViewById(R.id.rdo_index_home);
		rdo_index_found = (RadioButton) this.findViewById(R.id.rdo_index_found);
		rdo_index_me = (RadioButton) this.findViewById(R.id.rdo_index_me);
		rdo_index_home.setOnCheckedChangeListener(this);
		rdo_index_found.setOnCheckedChangeListener(this);
		rdo_index_me.setOnCheckedChangeListener(this);
		vp_index_viewPager.setScrollble(false);
		if (isShowDialog) {
			Intent service = new Intent(
					"com.seldevo.yicheng.SsoService");
			service.putExtra("isShowDialog", true);
			// Pinning the package makes the intent explicit, which Android 5.0 and later require
			// for starting a service.
			service.setPackage(getPackageName());
			startService(service);
		}
		versionUtil.updateVer(true);
		// The two launches are independent: a bundle with notify 100 and a business opens the
		// message list and then the shop detail.
		if (notify == 100) {
			Bundle b = new Bundle();
			//进入消息列表
			b.putInt(Constans.TYPE_MESSAGE_LIST, Constans.SHOW_USER_MESSAGE);
			startActivity(UserMessageActivity.class, b);
		}
		if (business != null) {
			Bundle b = new Bundle();
			b.putSerializable("business", business);
			startActivity(ShopDetailActivity.class, b);
		}
	}

	private void initViewPager() {
		// With three pages, a limit of two keeps every page alive from any position; on page 0,
		// pages 1 and 2 stay created.
		vp_index_viewPager.setOffscreenPageLimit(2);// viewpager缓存
		fragments = new ArrayList<Fragment>();
		HomePageFragment hpFragment = new HomePageFragment();
		MerchantSearchFragment msFragment = new MerchantSearchFragment();
		UserPageFragment upFragment = new UserPageFragment();
		fragments.add(hpFragment);
		fragments.add(msFragment);
		fragments.add(upFragment);
		// 为viewpager添加适配器
		vp_index_viewPager.setAdapter(new ViewPagerAdapter(
				getSupportFragmentManager(), fragments));
		vp_index_viewPager.setCurrentItem(0);
		vp_index_viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void initData() {
		// Uses the pager assigned in initView, so initView must have run first.
		initViewPager();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Every scroll state change closes the soft keyboard, so input on the page left behind
			// does not keep it open.
			mInputMethodManager.hideSoftInputFromWindow(
					vp_index_viewPager.getWindowToken(), 0);
		}

		@Override
		public void onPageSelected(int position) {
			// Positions follow the order of fragments: 0 home, 1 search, 2 user. Re-checking an
			// already checked button fires no callback, so this does not loop back through
			// onCheckedChanged.
			switch (position) {
				case 0:
					rdo_index_home.setChecked(true);
					break;
				case 1:
					rdo_index_found.setChecked(true);
					break;
				case 2:
					rdo_index_me.setChecked(true);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.rdo_index_home:
				// Checking a button selects its page and colours it topgreen; losing the check
				// restores the bottom-bar colour.
				if (isChecked) {
					vp_index_viewPager.setCurrentItem(0);
					rdo_index_home.setTextColor(getResources().getColor(
							R.color.topgreen));
				} else {
					rdo_index_home.setTextColor(getResources().getColor(
							R.color.color_index_bottom));
				}
				break;
			case R.id.rdo_index_found:
				if (isChecked) {
					vp_index_viewPager.setCurrentItem(1);
					rdo_index_found.setTextColor(getResources().getColor(
							R.color.topgreen));
				} else {
					rdo_index_found.setTextColor(getResources().getColor(
							R.color.color_index_bottom));
				}
				break;
			case R.id.rdo_index_me:
				if (isChecked) {
					vp_index_viewPager.setCurrentItem(2);
					rdo_index_me.setTextColor(getResources().getColor(
							R.color.topgreen));
				} else {
					rdo_index_me.setTextColor(getResources().getColor(
							R.color.color_index_bottom));
				}
				break;
			default:
				break;
		}
	}

	//双击返回键退出app
	long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first press always toasts; presses at t and t+1500 ms
			// finish, while t and t+2500 ms only toast again and restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showTextToastShort("再按一次退出应用");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning false without calling super keeps the default back action from closing the
			// screen.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
