/*
 * Shows each shop category in datas as a round logo with its name. Views are inflated only when
 * none is being reused, and the holder kept in the tag binds the item at the requested position on
 * every call.
 */
package com.seldevo.yicheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.view.CircleImageView;

public class ShopTypeAdapter extends QBaseAdapter<ClassifyVo> {

	public ShopTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_homepage_shoptype_item, null);
			vh.initializeView(convertView);

			convertView.setTag(vh);
		} else {
			// The cast assumes every reused view came from this adapter's own inflate.
			vh = (ViewHolder) convertView.getTag();
		}

		vh.initializeData(position);
		return convertView;
	}

	class ViewHolder extends QBaseViewHolder {

		private CircleImageView civ_shoptype_logo;
		private TextView tv_shoptype_name;

		public void initializeView(View view) {
			civ_shoptype_logo = (CircleImageView) view.findViewById(R.id.civ_shoptype_logo);
			tv_shoptype_name = (TextView) view.findViewById(R.id.tv_shoptype_name);

		}

		public void initializeData(int position) {
			ClassifyVo classify = datas.get(position);
			
			// The logo is loaded through the base adapter's imageLoader with options2, the same
			// setup the shop rows use.
			imageLoader.displayImage(classify.getClassify_logo(), civ_shoptype_logo, options2);
			tv_shoptype_name.setText(classify.getClassify_name());
		}

	}

}
