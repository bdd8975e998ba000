/*
 * Stand-in for the pull-to-refresh library's PullToRefreshBase: a FrameLayout holding the
 * refreshable view. setRefreshing() marks it refreshing and calls the OnRefreshListener (posted to
 * the main looper); onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/**
	 * Only two of the library's modes are here; the library also has PULL_FROM_END, BOTH and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		PULL_FROM_START, DISABLED
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	Mode mode = Mode.PULL_FROM_START;
	boolean refreshing;
	private T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	// Shows or hides the refreshing indicator.
	protected abstract void showRefreshing(boolean show);

	public T getRefreshableView() {
		return refreshableView;
	}

	// Only the pull gesture looks at the mode.
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	// There is no over-scroll effect here.
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setRefreshing() {
		refreshing = true;
		showRefreshing(true);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	public void onRefreshComplete() {
		refreshing = false;
		showRefreshing(false);
	}
}
