/*
 * Callbacks that ask for the next page and report the footer's load status.
 */
package com.seldevo.yicheng.interfaces;

import com.seldevo.yicheng.view.FooterLoadStatus;

public interface ILoadMoreData{
	void notifyLoadMoreDataChanged(FooterLoadStatus status);

	void loadMoreData();
}
