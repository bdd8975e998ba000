/*
 * Full-screen reply bubble inflated from layout_popview_reply, with a text box, a confirm image
 * wired to the caller's listener, and a cancel image and a root container that both close it. The
 * caller reads the typed text with getReplyContent and resets it with clearInputBox. Soft-input
 * resize lets the layout shrink when the keyboard opens.
 */
package com.seldevo.yicheng.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldevo.yicheng.R;

/**
 * 回复气泡
 *
 */
public class ReplyPopupWindow extends PopupWindow{
	
	private View contentView;
	/**取消的ImageView**/
	private ImageView iv_reply_cancel;
	/**回复的EditText输入框**/
	private EditText et_reply_inputbox;
	/**确定的ImageView**/
	private ImageView iv_reply_confirm;
	/**弹出框父容器**/
	private LinearLayout ll_reply_popview_parent;
	
	public ReplyPopupWindow(Activity context,View.OnClickListener clickListener) {
		super();
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_popview_reply, null);
		//设置PopupWindow的View
		this.setContentView(contentView);
		//设置PopupWindow弹出窗体的宽高
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Filling the screen makes the root container cover everything, so a tap anywhere outside
		// its children closes the popup.
		this.setHeight(LayoutParams.MATCH_PARENT);
		//设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// The background set next, 0xe5e5e5, has a zero alpha byte, so it is fully transparent but
		// still non-null for outside-touch handling.
		this.setOutsideTouchable(true);
		//设置PopupWindow的背景透明度
		this.setBackgroundDrawable(new ColorDrawable(0xe5e5e5));
		//设置PopupWindow进出动画
		this.setAnimationStyle(R.style.AnimationPreviewForReplyPop);
		//设置PopupWindow弹出窗体可弹出键盘
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//刷新窗体
		this.update();
		//初始化View
		iv_reply_confirm = (ImageView)contentView.findViewById(R.id.iv_reply_confirm);
		// These ids must exist in layout_popview_reply, or the listener calls below throw.
		iv_reply_cancel = (ImageView)contentView.findViewById(R.id.iv_reply_cancel);
		et_reply_inputbox = (EditText)contentView.findViewById(R.id.et_reply_inputbox);
		ll_reply_popview_parent = (LinearLayout)contentView.findViewById(R.id.ll_reply_popview_parent);
		
		//设置确定回复按钮事件监听
		iv_reply_confirm.setOnClickListener(clickListener);
		//设置取消回复按钮事件监听
		iv_reply_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only dismisses; the typed text remains and is shown again until clearInputBox is
				// called.
				ReplyPopupWindow.this.dismiss();
			}
		});
		//设置根容器事件监听
		ll_reply_popview_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on the container area around the child views close the popup, just like the
				// cancel image.
				ReplyPopupWindow.this.dismiss();
			}
		});
	}
	
	/**
	 * 获取用户回复的内容
	 * @return
	 */
	public String getReplyContent(){
		// Returns the raw text, possibly empty and untrimmed.
		return et_reply_inputbox.getText().toString();
	}
	
	/**
	 * 清空输入框
	 */
	public void clearInputBox(){
		// Resets the input box to empty; dismissing the popup alone does not do this.
		et_reply_inputbox.setText("");
	}

}
