/*
 * Emoji panel built in two steps: the constructor inflates the layout and finds the pager, dot row
 * and send button, then initializeData creates one grid page and one dot per page of the default
 * EmoGroup. The pager and the dot row stay in step through dotViews, whose index matches the pager
 * position. ViewsPagerAdapter only attaches and detaches views it is given and never creates them.
 */
package com.norvavel.widgets.emo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：表情分页、页码圆点、发送按钮
 */
public class EmoView extends LinearLayout {

	private ViewPager vp_emo_pages;
	private LinearLayout ll_emo_dots;
	private Button btn_emo_send;
	/**
	 * One dot per page in page order, so dotViews index i belongs to pager position i.
	 */
	private List<View> dotViews = new ArrayList<View>();

	public EmoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_emo_view, this);
		vp_emo_pages = (ViewPager) findViewById(R.id.vp_emo_pages);
		ll_emo_dots = (LinearLayout) findViewById(R.id.ll_emo_dots);
		btn_emo_send = (Button) findViewById(R.id.btn_emo_send);
	}

	/**
	 * 默认表情组每页一个EmoNormalGridView
	 */
	public void initializeData(final OnEmoClickListener listener) {
		Context context = getContext();
		EmoGroup group = EmoGroup.getDefault();
		List<View> pages = new ArrayList<View>();
		// Dots are 8 dp square and 5 dp apart, converted to pixels for the current density.
		int dotSize = DensityUtil.dip2px(context, 8);
		// group.page is the default group's page count; each pass adds both a grid page and its
		// dot.
		for (int i = 0; i < group.page; i++) {
			EmoNormalGridView gridView = new EmoNormalGridView(context);
			gridView.initializeData(i, listener);
			pages.add(gridView);
			// 页码圆点，第一页选中
			View dotView = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = DensityUtil.dip2px(context, 5);
			dotView.setLayoutParams(params);
			dotView.setBackgroundResource(i == 0 ? R.drawable.dot_black : R.drawable.dot_white);
			dotViews.add(dotView);
			ll_emo_dots.addView(dotView);
		}
		vp_emo_pages.setAdapter(new ViewsPagerAdapter(pages));
		vp_emo_pages.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Repaints every dot on each page change, so only the selected position is black.
				for (int i = 0; i < dotViews.size(); i++) {
					dotViews.get(i).setBackgroundResource(i == position ? R.drawable.dot_black : R.drawable.dot_white);
				}
			}
		});
		// The send button is wired here, so it does nothing until initializeData has run.
		btn_emo_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEmoSendClick();
			}
		});
	}

	/**
	 * 普通View的PagerAdapter，ChatToolView也用它
	 */
	public static class ViewsPagerAdapter extends PagerAdapter {

		private List<View> views;

		public ViewsPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so an identity check pairs each
			// page with its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views stay in the list and are only added to or removed from the container, so a
			// page keeps its state when scrolled away and back.
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
