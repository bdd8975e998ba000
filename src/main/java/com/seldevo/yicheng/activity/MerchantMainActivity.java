/*
 * Hosts the merchant's three-tab screen: a pager of message, contact and shop detail fragments
 * kept in step with three bottom radio buttons. initView binds the buttons, initData builds the
 * pager, and each side's listener moves the other. Back needs two presses within two seconds to
 * finish, as in MainActivity.
 */
package com.seldevo.yicheng.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.adapter.ViewPagerAdapter;
import com.seldevo.yicheng.fragment.MerchantContactFragment;
import com.seldevo.yicheng.fragment.MerchantMessageFragment;
import com.seldevo.yicheng.fragment.ShopDetailFragment;
import com.seldevo.yicheng.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MerchantMainActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private MyViewPager vp_merchant_viewPager;
	private RadioButton rdo_merchant_message, rdo_merchant_contact,
			rdo_merchant_information;
	/**
	 * List position is the page index used by both switches below: 0 messages, 1 contact, 2 shop
	 * details.
	 */
	private List<Fragment> fragments;// viewpager中的fragment

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_merchant_main);
	}

	@Override
	protected void initView() {
		vp_merchant_viewPager = (MyViewPager) this
				.findViewById(R.id.vp_merchant_viewPager);
		rdo_merchant_message = (RadioButton) this
				.findViewById(R.id.rdo_merchant_message);
		rdo_merchant_contact = (RadioButton) this
				.findViewById(R.id.rdo_merchant_contact);
		rdo_merchant_information = (RadioButton) this
				.findViewById(R.id.rdo_merchant_information);
		rdo_merchant_contact.setOnCheckedChangeListener(this);
		rdo_merchant_message.setOnCheckedChangeListener(this);
		rdo_merchant_information.setOnCheckedChangeListener(this);
		vp_merchant_viewPager.setScrollble(false);
		versionUtil.updateVer(true);
	}

	@Override
	protected void initData() {
		// Relies on the pager assigned in initView.
		initViewPager();
	}

	private void initViewPager() {
		// Two offscreen pages on each side keeps all three fragments created, so switching tabs
		// does not rebuild them.
		vp_merchant_viewPager.setOffscreenPageLimit(2);// viewpager缓存
		fragments = new ArrayList<Fragment>();
		MerchantMessageFragment mmFragment = new MerchantMessageFragment();
		MerchantContactFragment mcFragment = new MerchantContactFragment();
		ShopDetailFragment sdFragment = new ShopDetailFragment();
		fragments.add(mmFragment);
		fragments.add(mcFragment);
		fragments.add(sdFragment);
		// 为viewpager添加适配器
		vp_merchant_viewPager.setAdapter(new ViewPagerAdapter(
				getSupportFragmentManager(), fragments));
		vp_merchant_viewPager.setCurrentItem(0);
		vp_merchant_viewPager
				.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Any change of scroll state closes the soft keyboard, so input from one tab does not
			// stay open over another.
			mInputMethodManager.hideSoftInputFromWindow(
					vp_merchant_viewPager.getWindowToken(), 0);
		}

		@Override
		public void onPageSelected(int position) {
			// setChecked(true) on the already checked button fires no change event, so this does
			// not bounce back into onCheckedChanged.
			switch (position) {
				case 0:
					rdo_merchant_message.setChecked(true);
					break;
				case 1:
					rdo_merchant_contact.setChecked(true);
					break;
				case 2:
					rdo_merchant_information.setChecked(true);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.rdo_merchant_message:
				// The checked button selects its page and turns topgreen; the one losing its check
				// goes back to the bottom-bar colour.
				if (isChecked) {
					vp_merchant_viewPager.setCurrentItem(0);
					rdo_merchant_message.setTextColor(getResources().getColor(
							R.color.topgreen));
				} else {
					rdo_merchant_message.setTextColor(getResources().getColor(
							R.color.color_index_bottom));
				}
				break;
			case R.id.rdo_merchant_contact:
				if (isChecked) {
					vp_merchant_viewPager.setCurrentItem(1);
					rdo_merchant_contact.setTextColor(getResources().getColor(
							R.color.topgreen));
				} else {
					rdo_merchant_contact.setTextColor(getResources().getColor(
							R.color.color_index_bottom));
				}
				break;
			case R.id.rdo_merchant_information:
				if (isChecked) {
					vp_merchant_viewPager.setCurrentItem(2);
					rdo_merchant_information.setTextColor(getResources()
							.getColor(R.color.topgreen));
				} else {
					rdo_merchant_information.setTextColor(getResources()
							.getColor(R.color.color_index_bottom));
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
			// exitTime starts at 0, so the first press always toasts; a second press under 2000 ms
			// later finishes, e.g. at 1500 ms, while one at 2500 ms toasts again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showTextToastShort("再按一次退出应用");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning false without super stops the default back handling, so only finish()
			// above can close the screen.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
