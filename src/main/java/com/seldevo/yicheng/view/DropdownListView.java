/*
 * Watches every touch before the list handles it. Once the first row is in view, it records where
 * the finger was. A drag of more than threshold pixels below that point arms a load, which the
 * header text shows. Lifting the finger while armed shows the spinner, sets refreshing and calls
 * the listener. No new pull can arm until onRefreshCompleteHeader clears refreshing.
 */
package com.seldevo.yicheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.DensityUtil;

/**
 * 下拉加载的ListView：在顶部下拉并松手后回调onRefresh(聊天加载更早的消息)
 */
public class DropdownListView extends ListView {

	private TextView tv_dropdown_header;
	private ProgressBar pb_dropdown_header;
	private OnRefreshListenerHeader onRefreshListenerHeader;
	private int threshold;// 触发加载的下拉距离(px)
	private float startY = -1;// 到达顶部时的触摸位置，-1表示未记录
	private boolean pulled;// 下拉是否超过threshold
	private boolean refreshing;

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sixty dp in pixels. For example, if this gives 120 px, the finger must travel more than
		// 120 px below startY.
		threshold = DensityUtil.dip2px(context, 60);
		View header = LayoutInflater.from(context).inflate(R.layout.layout_dropdown_header, this, false);
		tv_dropdown_header = (TextView) header.findViewById(R.id.tv_dropdown_header);
		pb_dropdown_header = (ProgressBar) header.findViewById(R.id.pb_dropdown_header);
		tv_dropdown_header.setText("下拉加载更多");
		// The header is added as not selectable, so a tap on it does not count as a row click.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListenerHead(OnRefreshListenerHeader onRefreshListenerHeader) {
		this.onRefreshListenerHeader = onRefreshListenerHeader;
	}

	/**
	 * 加载完成，恢复header
	 */
	public void onRefreshCompleteHeader() {
		refreshing = false;
		pb_dropdown_header.setVisibility(View.GONE);
		tv_dropdown_header.setText("下拉加载更多");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 从列表到达顶部时开始计算下拉距离
			if (refreshing || getFirstVisiblePosition() != 0) {
				// Any touch while a load runs, or while the list is scrolled away from its first
				// row, forgets the start point. A pull is then measured only from where the top
				// was reached.
				startY = -1;
			} else if (startY == -1) {
				startY = ev.getY();
			}
			// With startY 300 and threshold 120, a move to y 421 arms the load and a move back to
			// 400 disarms it. The text changes only when that state flips.
			boolean over = startY != -1 && ev.getY() - startY > threshold;
			if (over != pulled) {
				pulled = over;
				tv_dropdown_header.setText(pulled ? "松开加载更多" : "下拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
			// 下拉超过threshold后松手，开始加载
			if (pulled) {
				refreshing = true;
				pb_dropdown_header.setVisibility(View.VISIBLE);
				tv_dropdown_header.setText("正在加载...");
				if (onRefreshListenerHeader != null) {
					onRefreshListenerHeader.onRefresh();
				}
			}
			// Every lift disarms and forgets the start point, whether or not a load began, so the
			// next pull is measured afresh.
			pulled = false;
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pulled) {
				tv_dropdown_header.setText("下拉加载更多");
			}
			pulled = false;
			startY = -1;
			break;
		}
		// The event always goes on to ListView, so the list keeps scrolling as usual during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 下拉加载回调
	 */
	public interface OnRefreshListenerHeader {
		void onRefresh();
	}
}
