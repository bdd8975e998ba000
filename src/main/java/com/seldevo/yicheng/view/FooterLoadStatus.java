package com.seldevo.yicheng.view;

/**
 * 底部View的加载状态
 *
 */
public enum FooterLoadStatus {
	/**
	 * 用作ListView底部箭头的方向 改变  ----则显示正在加载的view，然后可以刷新
	 */
	canLoadding,
	/**
	 * 正在加载中
	 */
	loadding, 
	/**
	 * 出具加载错误
	 */
	loadERROR, 
	/**
	 * 如果已经加载到底  没有更多数据可以加载的时候
	 */
	noMoreData
}
