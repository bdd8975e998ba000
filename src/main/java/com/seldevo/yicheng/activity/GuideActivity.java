/*
 * Shows a swipeable guide of three fragments in a MyViewPager, with a row of dot views that marks
 * the current page. initView builds the fragments, attaches the adapter and page listener, and
 * creates one dot per fragment, with the first one black. MyPageChangeListener repaints the dots
 * on each page change, reusing the same View objects held in dotViewsList.
 */
package com.seldevo.yicheng.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.adapter.ViewPagerAdapter;
import com.seldevo.yicheng.fragment.guide.GuideFragment1;
import com.seldevo.yicheng.fragment.guide.GuideFragment2;
import com.seldevo.yicheng.fragment.guide.GuideFragment3;
import com.seldevo.yicheng.utils.DensityUtil;
import com.seldevo.yicheng.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private MyViewPager vp_splash_bgs;

	/**存放viewpager中显示的fragment*/
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**轮播时的小圆点集合*/
	private List<View> dotViewsList = new ArrayList<View>();
	/** 虚拟圆点的容器*/
	private LinearLayout ll_dots;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initView() {
    	ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		vp_splash_bgs = (MyViewPager) findViewById(R.id.vp_splash_bgs);
		vp_splash_bgs.setScrollble(true);
		// A limit of 2 with three pages keeps every guide fragment alive while swiping.
		vp_splash_bgs.setOffscreenPageLimit(2);
		vp_splash_bgs.setCurrentItem(0);
		
		GuideFragment1 gf1 = new GuideFragment1();
		GuideFragment2 gf2 = new GuideFragment2();
		GuideFragment3 gf3 = new GuideFragment3();
		
		fragments.add(gf1);
		fragments.add(gf2);
		fragments.add(gf3);
		
		vp_splash_bgs.setOnPageChangeListener(new MyPageChangeListener());
		vp_splash_bgs.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
		
		//创建对应的虚拟圆点，并添加到linearlayout中
		int dip2px = DensityUtil.dip2px(this, 8);
		// One LayoutParams object is shared by all dots: an 8dp square with a 5dp left margin,
		// converted to pixels for this screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px, dip2px);
		layoutParams.leftMargin = DensityUtil.dip2px(this, 5);
		// The dot count follows fragments.size(), so fragments must be filled before this loop,
		// and adding a page adds a dot.
		for (int i = 0; i < fragments.size(); i++) {
			View view = new View(this);
			view.setLayoutParams(layoutParams);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_black);
			} else {
				view.setBackgroundResource(R.drawable.dot_white);
			}
			dotViewsList.add(view);
			ll_dots.addView(view);
		}
		
		
		
	}

	@Override
	protected void initData() {
		
	}
	
	 private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
        	// All dots are removed and re-added in the same order, so the i-th dot in dotViewsList
        	// stays the i-th on screen and only its background changes. For example, pos 1 makes
        	// dots 0 and 2 white and dot 1 black.
        	ll_dots.removeAllViews();
        	for (int i = 0; i < dotViewsList.size(); i++) {
        		View view;
    			if (i == pos) {
    				view = dotViewsList.get(pos);
    				view.setBackgroundResource(R.drawable.dot_black);
    			}else {
    				view = dotViewsList.get(i);
    				view.setBackgroundResource(R.drawable.dot_white);
    			}
    			ll_dots.addView(view);
    		}
        }
    }

}
