package com.seldevo.yicheng.adapter;

import android.view.View;

/**
 * 列表item视图框架
 * 
 */
public abstract class QBaseViewHolder {

	/**
	 * 初始化item布局
	 * 
	 * @param view
	 */
	public abstract void initializeView(View view);

	/**
	 * 为item赋值
	 * 
	 * @param position
	 */
	public abstract void initializeData(int position);
}
