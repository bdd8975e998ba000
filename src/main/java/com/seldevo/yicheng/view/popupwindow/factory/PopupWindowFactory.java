package com.seldevo.yicheng.view.popupwindow.factory;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口工厂类
 *
 */
public abstract class PopupWindowFactory {

	/**
	 * 让子类实现创建相应的PopupWindow
	 */
	public abstract PopupWindow createPopupWindow();
	
	/**
	 * 在指定View下拉显示PopupWindow
	 * @param v 被依赖的View
	 */
	public void showPopupWindow(View v) {
		// 获取PopupWindow
		PopupWindow popupWindow = createPopupWindow();
		// This is a toggle. Calling it while the window is showing closes it instead of showing it
		// again.
		if (!popupWindow.isShowing()) {
			// 显示PopupWindow
			popupWindow.showAsDropDown(v);
		} else { // 否则关闭PopupWindow
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 在指定View下拉显示指定偏移的PopupWindow
	 * @param v 被依赖的View
	 * @param xoff
	 * @param yoff
	 */
	public void showPopupWindow(View v,int xoff,int yoff) {
		// 获取PopupWindow
		PopupWindow popupWindow = createPopupWindow();
		// Same toggle as the overload above; the offsets apply only when showing.
		if (!popupWindow.isShowing()) {
			// 显示PopupWindow
			popupWindow.showAsDropDown(v,xoff,yoff);
		} else { // 否则关闭PopupWindow
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 在指定父布局显示指定gravity和偏移的PopupWindow
	 * @param parent 父布局
	 * @param gravity
	 * @param x 水平方向偏移
	 * @param y 竖直方向偏移
	 */
	public void showPopupWindowAtLocation(View parent,int gravity,int x,int y){
		// 获取PopupWindow
		PopupWindow popupWindow = createPopupWindow();
		// Also a toggle. A second call while showing dismisses the window.
		if (!popupWindow.isShowing()) {
			// 显示PopupWindow
			popupWindow.showAtLocation(parent,gravity,x,y);
		} else { // 否则关闭PopupWindow
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 关闭PopupWindow
	 */
	public void closePopupWindow(){
		// Builds the window if it does not exist yet, so closing before any show still inflates
		// its layout.
		PopupWindow popupWindow = createPopupWindow();
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
