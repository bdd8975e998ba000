/*
 * Contract for a list screen. It adds refresh header and footer views to a ListView and supplies
 * an adapter's view types and per-position item views.
 */
package com.seldevo.yicheng.interfaces;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public interface IBaseList{

	void addRefreshHeaderView(ListView listView);

	void addRefreshFooterView(ListView listView);

	int getAdapterViewType(int position);

	int getAdapterViewTypeCount();

	View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent);

}
