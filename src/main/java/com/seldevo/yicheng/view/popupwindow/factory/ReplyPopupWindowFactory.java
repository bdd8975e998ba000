/*
 * Builds the reply popup on the first createPopupWindow call and returns that same instance
 * afterwards. Because of this, the inherited toggles and the typed text persist across shows. The
 * activity and confirm listener are fixed at construction.
 */
package com.seldevo.yicheng.view.popupwindow.factory;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.seldevo.yicheng.view.popupwindow.ReplyPopupWindow;

/**
 * 回复气泡工厂具体实现类
 *
 */
public class ReplyPopupWindowFactory extends PopupWindowFactory {
	
	private Activity context;
	private View.OnClickListener clickListener;
	private ReplyPopupWindow mReplyPopupWindow;

	public ReplyPopupWindowFactory(Activity context,View.OnClickListener clickListener) {
		super();
		this.context = context;
		this.clickListener = clickListener;
	}
	@Override
	public PopupWindow createPopupWindow() {
		// Created once, so text typed earlier survives later shows unless clearInputBox is called.
		if(mReplyPopupWindow == null){
			mReplyPopupWindow = new ReplyPopupWindow(context,clickListener);
		}
		return mReplyPopupWindow;
	}

}
