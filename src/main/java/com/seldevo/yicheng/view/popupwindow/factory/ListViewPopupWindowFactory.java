/*
 * Builds the list popup on the first createPopupWindow call and returns that same instance
 * afterwards. Because of this, the show and close toggles inherited from PopupWindowFactory all
 * act on one window. The activity and adapter are fixed at construction.
 */
package com.seldevo.yicheng.view.popupwindow.factory;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import com.seldevo.yicheng.view.popupwindow.ListViewPopupWindow;

/**
 * 弹出列表工厂实现类
 *
 */
public class ListViewPopupWindowFactory extends PopupWindowFactory {
	
	private Activity context;
	private ArrayAdapter<?> adapter;
	
	/**列表弹出窗口**/
	private ListViewPopupWindow mListViewPopupWindow;

	public ListViewPopupWindowFactory(Activity context, ArrayAdapter<?> adapter) {
		super();
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public PopupWindow createPopupWindow() {
		// Created once; later calls reuse it, so its isShowing state tells the toggles whether to
		// show or dismiss.
		if (mListViewPopupWindow == null) {
			mListViewPopupWindow = new ListViewPopupWindow(context,adapter);
		}
		return mListViewPopupWindow;
	}
	
}
