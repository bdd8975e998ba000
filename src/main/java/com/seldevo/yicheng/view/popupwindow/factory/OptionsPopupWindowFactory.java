/*
 * Builds the options popup on the first createPopupWindow call and returns that same instance
 * afterwards. Because of this, the inherited show and close toggles work on one window. The
 * activity and shared click listener are fixed at construction.
 */
package com.seldevo.yicheng.view.popupwindow.factory;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.seldevo.yicheng.view.popupwindow.OptionsPopupWindow;

/**
 * 弹出选项窗口工厂实现类
 *
 */
public class OptionsPopupWindowFactory extends PopupWindowFactory {
	
	private Activity context;
	private View.OnClickListener optionsClickListener;
	
	/**选项弹出窗口**/
	private OptionsPopupWindow mOptionsPopupWindow;

	public OptionsPopupWindowFactory(Activity context,View.OnClickListener optionsClickListener) {
		super();
		this.context = context;
		this.optionsClickListener = optionsClickListener;
	}

	@Override
	public PopupWindow createPopupWindow() {
		// Created once; the listener captured now stays attached for the popup's lifetime.
		if (mOptionsPopupWindow == null) {
			mOptionsPopupWindow = new OptionsPopupWindow(context,optionsClickListener);
		}
		return mOptionsPopupWindow;
	}
	
}
