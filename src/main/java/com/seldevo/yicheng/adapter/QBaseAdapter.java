/*
 * Subclasses implement getAdapterViewAtPosition and change datas through the add and clear
 * helpers. getItemId is simply the position, so ids shift whenever items are inserted or removed.
 */
package com.seldevo.yicheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldevo.yicheng.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器框架：持有数据列表，getView交给getAdapterViewAtPosition。
 * 修改数据后由调用者调用notifyDataSetChanged
 */
public abstract class QBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 before any data is added.
	 */
	protected List<T> datas = new ArrayList<T>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared fade-in options, so every list row displays images the same way.
	 */
	protected DisplayImageOptions options2 = BaseActivity.imageOptions(true);

	public QBaseAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAdapterViewAtPosition(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list, not a copy; changes made through it show after the next
	 * notifyDataSetChanged.
	 */
	public List<T> getDatas() {
		return datas;
	}

	public void addOneData(T data) {
		datas.add(data);
	}

	// list为null时不添加
	public void addAllDatas(List<T> list) {
		if (list != null) {
			datas.addAll(list);
		}
	}

	public void clearAllDatas() {
		datas.clear();
	}
}
