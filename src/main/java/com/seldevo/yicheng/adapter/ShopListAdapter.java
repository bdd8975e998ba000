/*
 * Fills the rows of a list of businesses from the base adapter's datas, using one of two layouts
 * chosen by show_type: a plain row with view and reply counts and an address, or a row with a bind
 * button. getAdapterViewAtPosition inflates a layout only when no view is being reused, stores the
 * matching holder in the view's tag, and then lets the holder bind the item at that position. Both
 * holders format the distance, which is given in metres, and show or hide the delivery, discount
 * and islamic badges. The bind holder also asks the user to confirm and then passes the item to
 * HttpService.doBindMerchant.
 */
package com.seldevo.yicheng.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.activity.MerchantSearchActivity;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ShopListAdapter extends QBaseAdapter<BusinessVo> {

	/**
	 * 0 selects layout_shop_list_item with ViewHolder, and 1 selects layout_bind_shop_list_item
	 * with BindViewHolder.
	 */
	private int show_type = 0;

	public ShopListAdapter(Context context) {
		super(context);
	}

	/**
	 * A reused convertView keeps the holder that was chosen when it was inflated, so a new value
	 * affects only rows that are inflated afterwards.
	 */
	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		QBaseViewHolder vh = null;
		if (convertView == null) {
			switch (show_type) {
			case 0:
				convertView = mInflater.inflate(
						R.layout.layout_shop_list_item, null);
				vh = new ViewHolder();
				break;
			case 1:
				convertView = mInflater.inflate(
						R.layout.layout_bind_shop_list_item, null);
				vh = new BindViewHolder();
				break;
			}
			// The holder looks up its child views once, and the tag keeps it with the view so
			// later calls skip both the inflate and the lookups.
			vh.initializeView(convertView);
			convertView.setTag(vh);
		} else {
			// The tag is cast to the base type, so a reused view works with either holder.
			vh = (QBaseViewHolder) convertView.getTag();
		}
		// Data is bound on every call, because a reused view may last have shown a different
		// position.
		vh.initializeData(position);
		return convertView;
	}

	class ViewHolder extends QBaseViewHolder {

		private ImageView iv_shop_logo;
		private ImageView iv_shop_discount;
		private ImageView iv_shop_delivery;
		private TextView tv_shop_name;
		private TextView tv_shop_introduction;
		private TextView tv_shop_lookNum;
		private TextView tv_shop_replyCount;
		private TextView tv_shop_distance;
		private TextView tv_shop_address;
		private ImageView iv_shop_islamic;

		public void initializeView(View view) {
			iv_shop_logo = (ImageView) view.findViewById(R.id.iv_shop_logo);
			iv_shop_discount = (ImageView) view
					.findViewById(R.id.iv_shop_discount);
			iv_shop_delivery = (ImageView) view
					.findViewById(R.id.iv_shop_delivery);
			tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			tv_shop_introduction = (TextView) view
					.findViewById(R.id.tv_shop_introduction);
			tv_shop_lookNum = (TextView) view
					.findViewById(R.id.tv_shop_lookNum);
			tv_shop_replyCount = (TextView) view
					.findViewById(R.id.tv_shop_replyCount);
			tv_shop_distance = (TextView) view
					.findViewById(R.id.tv_shop_distance);

			iv_shop_islamic = (ImageView) view
					.findViewById(R.id.iv_shop_islamic);
			tv_shop_address = (TextView) view
					.findViewById(R.id.tv_shop_address);
		}

		public void initializeData(int position) {
			BusinessVo business = datas.get(position);

			imageLoader.displayImage(business.getBusiness_log(), iv_shop_logo,
					options2);

			tv_shop_name.setText(business.getBusiness_name());
			tv_shop_introduction.setText(business.getBusiness_desc());
			tv_shop_lookNum.setText(business.getView_num() + "");
			tv_shop_replyCount.setText(business.getReply_num() + "");

			tv_shop_address.setText(business.getBusiness_addr());

			// 对distance返回的米进行转化
			double distance = business.getDistance();
			// For example, 850.456 gives "850.46m" and 1234.5 gives 1.2345, shown as "1.23km".
			// Exactly 1000 goes to the km branch and shows "1.00km". setScale(2) always keeps two
			// decimals, so 500 shows "500.00m". A NaN or infinite distance makes the BigDecimal
			// constructor throw NumberFormatException.
			if (distance < 1000) {

				BigDecimal bigDecimal = new BigDecimal(distance);
				BigDecimal roundedDistance = bigDecimal.setScale(2,
						RoundingMode.HALF_UP);
				tv_shop_distance.setText(roundedDistance.toString() + "m");
			} else {
				BigDecimal bigDecimal = new BigDecimal(distance / 1000);
				BigDecimal roundedDistance = bigDecimal.setScale(2,
						RoundingMode.HALF_UP);
				tv_shop_distance.setText(roundedDistance.toString() + "km");
			}

			// 显示是否有配送服务
			if (!TextUtils.isEmpty(business.getDispatching())) {
				iv_shop_delivery.setVisibility(View.VISIBLE);
			} else {
				iv_shop_delivery.setVisibility(View.GONE);
			}
			// 显示是否有优惠服务
			if (!TextUtils.isEmpty(business.getPreferential())) {
				iv_shop_discount.setVisibility(View.VISIBLE);
			} else {
				iv_shop_discount.setVisibility(View.GONE);
			}
			// 显示是否为清真
			if (!TextUtils.isEmpty(business.getIslamic())) {
				iv_shop_islamic.setVisibility(View.VISIBLE);
			} else {
				iv_shop_islamic.setVisibility(View.GONE);
			}

		}

	}

	class BindViewHolder extends QBaseViewHolder implements View.OnClickListener {

		private ImageView iv_shop_logo;
		private ImageView iv_shop_discount;
		private ImageView iv_shop_delivery;
		private TextView tv_shop_name;
		private TextView tv_shop_introduction;
		private TextView tv_shop_distance;
		private ImageView iv_shop_islamic;
		private Button btn_shop_bind;
		/**
		 * Holds the item this row last bound, so onClick acts on the shop that is currently shown
		 * and not on the one from when the listener was attached.
		 */
		private BusinessVo business;

		public void initializeView(View view) {
			iv_shop_logo = (ImageView) view.findViewById(R.id.iv_shop_logo);
			iv_shop_discount = (ImageView) view
					.findViewById(R.id.iv_shop_discount);
			iv_shop_delivery = (ImageView) view
					.findViewById(R.id.iv_shop_delivery);
			tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			tv_shop_introduction = (TextView) view
					.findViewById(R.id.tv_shop_introduction);

			tv_shop_distance = (TextView) view
					.findViewById(R.id.tv_shop_distance);

			iv_shop_islamic = (ImageView) view
					.findViewById(R.id.iv_shop_islamic);
			btn_shop_bind = (Button) view.findViewById(R.id.btn_shop_bind);
			// The listener is attached once, at inflate time. It reads business when the click
			// happens.
			btn_shop_bind.setOnClickListener(this);
		}

		public void initializeData(int position) {
			business = datas.get(position);

			imageLoader.displayImage(business.getBusiness_log(), iv_shop_logo,
					options2);

			tv_shop_name.setText(business.getBusiness_name());
			tv_shop_introduction.setText(business.getBusiness_desc());

			// 对distance返回的米进行转化
			double distance = business.getDistance();
			if (distance < 1000) {

				BigDecimal bigDecimal = new BigDecimal(distance);
				BigDecimal roundedDistance = bigDecimal.setScale(2,
						RoundingMode.HALF_UP);
				tv_shop_distance.setText(roundedDistance.toString() + "m");
			} else {
				BigDecimal bigDecimal = new BigDecimal(distance / 1000);
				BigDecimal roundedDistance = bigDecimal.setScale(2,
						RoundingMode.HALF_UP);
				tv_shop_distance.setText(roundedDistance.toString() + "km");
			}

			// 显示是否有配送服务
			if (!TextUtils.isEmpty(business.getDispatching())) {
				iv_shop_delivery.setVisibility(View.VISIBLE);
			} else {
				iv_shop_delivery.setVisibility(View.GONE);
			}
			// 显示是否有优惠服务
			if (!TextUtils.isEmpty(business.getPreferential())) {
				iv_shop_discount.setVisibility(View.VISIBLE);
			} else {
				iv_shop_discount.setVisibility(View.GONE);
			}
			// 显示是否为清真
			if (!TextUtils.isEmpty(business.getIslamic())) {
				iv_shop_islamic.setVisibility(View.VISIBLE);
			} else {
				iv_shop_islamic.setVisibility(View.GONE);
			}

		}

		/**
		 * Clicking opens a confirmation dialog. Only the confirm button does the work: it shows a
		 * progress dialog, copies the user id into the business, and sends it. Cancel has no
		 * listener.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_shop_bind: {
				DialogUtil.showDialog(context, "提示", "您确定要绑定"
						+ business.getBusiness_name() + "吗?", "确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									ProgressDialogUtils.showProgressDialog(
											context, "正在处理中...");
									// If the adapter's context is not a MerchantSearchActivity,
									// this cast throws ClassCastException, which is caught and
									// printed, and doBindMerchant is not called.
									MobileUserVo user = ((MerchantSearchActivity) context).user;
									if (user != null) {
										// This changes the object held in datas itself. With a
										// null user, business_user keeps whatever value it already
										// had.
										business.setBusiness_user(user
												.getUser_id());
									}
									HttpService.getInstance(context)
											.doBindMerchant(business);
								} catch (ClassCastException e) {
									e.printStackTrace();
								}

							}
						}, "取消", null);
			}
				break;

			}
		}

	}

}
