/*
 * Popup that shows a caller-supplied ArrayAdapter in a list inflated from layout_list_popview,
 * sized to its content, focusable and dismissed by outside touches. Item clicks reach the caller
 * through setListViewOnItemClickListener.
 */
package com.seldevo.yicheng.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldevo.yicheng.R;

/**
 * 下拉列表弹出窗口
 *
 */
public class ListViewPopupWindow extends PopupWindow{
	
	private View contentView;
	
	private ListView lv_shop_list_type;
	
	public ListViewPopupWindow(Activity context,ArrayAdapter<?> adapter) {
		super();
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_list_popview, null);
		//设置PopupWindow的View
		this.setContentView(contentView);
		//设置PopupWindow弹出窗体的宽高
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// Outside touches dismiss the popup; on older platform versions this also needs the
		// non-null background drawable set next.
		this.setOutsideTouchable(true);
		//设置PopupWindow背景
		this.setBackgroundDrawable(new BitmapDrawable());
		//设置PopupWindow进出动画
		this.setAnimationStyle(R.style.AnimationPreviewForListViewPop);
		//刷新窗体
		this.update();
		
		// The adapter is bound once here; to change the rows, change the adapter's data rather
		// than this popup.
		lv_shop_list_type = (ListView)contentView.findViewById(R.id.lv_shop_list_type);
		//设置ListView适配器
		lv_shop_list_type.setAdapter(adapter);
	}

	/**
	 * Replaces any earlier item listener on the list.
	 */
	public void setListViewOnItemClickListener(AdapterView.OnItemClickListener listener){
		lv_shop_list_type.setOnItemClickListener(listener);
	}

}
