/*
 * Popup menu of four text options inflated from layout_options_popview, sized to its content,
 * focusable and dismissed by outside touches. All four options share the single click listener
 * passed in, so that listener must tell them apart by view id, for example
 * R.id.tv_shop_detail_share. Nothing here dismisses the popup after an option is clicked, so the
 * listener must do it if needed.
 */
package com.seldevo.yicheng.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldevo.yicheng.R;

/**
 * 商家详情页面弹出选项窗
 *
 */
public class OptionsPopupWindow extends PopupWindow{
	
	private View contentView;
	/**进入商家首页**/
	private TextView tv_shop_detail_homepage;
	/**给商家留言**/
	private TextView tv_shop_detail_message;
	/**分享**/
	private TextView tv_shop_detail_share;
	/**纠错**/
	private TextView tv_shop_detail_correction;
	
	public OptionsPopupWindow(Activity context,View.OnClickListener optionsClickListener) {
		super();
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_options_popview, null);
		//设置PopupWindow的View
		this.setContentView(contentView);
		//设置PopupWindow弹出窗体的宽高
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// Outside touches dismiss the popup; on older platform versions this also needs the
		// background drawable set next.
		this.setOutsideTouchable(true);
		//设置PopupWindow背景
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置PopupWindow进出动画
		this.setAnimationStyle(R.style.AnimationPreviewForOptionsPop);
		//刷新窗体
		this.update();
		
        // These ids must exist in layout_options_popview; a missing one gives null and the
        // setOnClickListener below throws.
        tv_shop_detail_homepage = (TextView)contentView.findViewById(R.id.tv_shop_detail_homepage);
        tv_shop_detail_message = (TextView)contentView.findViewById(R.id.tv_shop_detail_message);
        tv_shop_detail_share = (TextView)contentView.findViewById(R.id.tv_shop_detail_share);
        tv_shop_detail_correction = (TextView)contentView.findViewById(R.id.tv_shop_detail_correction);
        
        // The same listener goes to all four views, so it receives the clicked view and must
        // branch on its id.
        tv_shop_detail_homepage.setOnClickListener(optionsClickListener);
        tv_shop_detail_message.setOnClickListener(optionsClickListener);
        tv_shop_detail_share.setOnClickListener(optionsClickListener);
        tv_shop_detail_correction.setOnClickListener(optionsClickListener);
	}

}
