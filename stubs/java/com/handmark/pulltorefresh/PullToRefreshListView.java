/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView: holds a real ListView whose
 * one header is the refresh indicator (so data row i is at position i + 1). A pull down from the
 * top of the list starts a refresh; the last row becoming visible calls OnLastItemVisibleListener.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView indicator;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ListView list = getRefreshableView();
		// The indicator sits in a layout of its own, so hiding it leaves no gap in the list.
		LinearLayout header = new LinearLayout(context);
		indicator = new TextView(context);
		indicator.setText("正在刷新...");
		indicator.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setVisibility(View.GONE);
		header.addView(indicator, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list.addHeaderView(header, null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Here the listener is called from onScroll as soon as the last row shows, and
				// once only until that row scrolls away again. The library instead calls it when
				// scrolling comes to rest with the last row visible.
				boolean visible = list.getAdapter() != null && !list.getAdapter().isEmpty()
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
					onLastItemVisibleListener.onLastItemVisible();
				}
				lastItemVisible = visible;
			}
		});
		list.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean atTop = list.getFirstVisiblePosition() == 0
						&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downY = atTop ? event.getY() : -1;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A pull of 60dp or more from the top refreshes.
					if (downY >= 0 && mode == Mode.PULL_FROM_START && !refreshing
							&& event.getY() - downY >= 60 * getResources().getDisplayMetrics().density) {
						setRefreshing();
					}
					downY = -1;
				}
				return false;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void showRefreshing(boolean show) {
		indicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	// The ListView shows the view while its adapter is empty; it is added here so it is on screen.
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		getRefreshableView().setEmptyView(emptyView);
	}
}
