/*
 * Shows one merchant's details in a non-selectable list header, with that merchant's replies paged
 * in the list below, and lets the user post a reply, toggle the collection checkbox, open the map
 * or chat, and read offer dialogs. initView reads the host intent's extras and builds the header,
 * then initData chooses the merchant's own view or the visitor view, requests the detail and
 * requests reply page 1. httpWatcher receives results only while it is registered between onStart
 * and onStop. It fills the header through initBusiness, caches the detail with LitePal, appends
 * reply pages and falls back to cached rows on failure. The fields business, business_id,
 * currentPageNum and isMaxPage are shared by all of these paths.
 */
package com.seldevo.yicheng.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.BaiduMapActivity;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.activity.ShopDetailEditActivity;
import com.seldevo.yicheng.activity.UserChatActivity;
import com.seldevo.yicheng.activity.UserCollectionActivity;
import com.seldevo.yicheng.activity.UserCorrectionEditActivity;
import com.seldevo.yicheng.activity.UserLoginActivity;
import com.seldevo.yicheng.activity.UserMessageActivity;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.StatusCode;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CollectionVo;
import com.seldevo.yicheng.biz.entity.vo.ReplyVo;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.CircleImageView;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.seldevo.yicheng.view.SlideShowView;
import com.seldevo.yicheng.view.popupwindow.ReplyPopupWindow;
import com.seldevo.yicheng.view.popupwindow.factory.OptionsPopupWindowFactory;
import com.seldevo.yicheng.view.popupwindow.factory.PopupWindowFactory;
import com.seldevo.yicheng.view.popupwindow.factory.ReplyPopupWindowFactory;
import com.gotye.api.GotyeUser;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ShopDetailFragment extends BaseListFragment implements
		OnClickListener {

	/**
	 * Options popup for the title's more button; its items are handled by optionsClickListener,
	 * which closes the popup before acting.
	 */
	private PopupWindowFactory mOptionsPopupWindowFactory;
	private PopupWindowFactory mReplyPopupWindowFactory;
	/**
	 * Created once in initView and reused; a successful send clears its input and dismisses it.
	 */
	private ReplyPopupWindow mReplyPopupWindow;

	// 所有控件定义
	private RelativeLayout rl_shop_detail_parent;
	private View view1;
	private TextView tv_shop_detail_send;
	private CheckBox cb_shop_detail_collection;
	private ImageView iv_shop_detail_logo;
	private TextView tv_shop_detail_name;
	private TextView tv_shop_detail_introduction;
	private TextView tv_shop_detail_lookNum;
	private TextView tv_shop_detail_replyCount;
	private TextView tv_shop_detail_content;
	private SlideShowView ssv_home_page_images;
	private LinearLayout ll_shop_detail_map;
	private LinearLayout ll_shop_detail_tel;
	private LinearLayout ll_shop_detail_chat;
	private LinearLayout ll_shop_detail_event;
	private LinearLayout ll_shop_detail_delivery;
	private LinearLayout ll_shop_detail_tuan;
	private TextView tv_shop_detail_address;
	private TextView tv_shop_detail_tel;
	private TextView tv_shop_detail_chat;
	private TextView tv_shop_detail_offer;
	private TextView tv_shop_detail_delivery;
	private TextView tv_shop_detail_tuan;
	private LinearLayout ll_shop_detail_bottom_map;
	private LinearLayout ll_shop_detail_bottom_call;
	private LinearLayout ll_shop_detail_bottom;
	private View view_shop_detail_chat;
	private ImageView iv_shop_detail_chat;

	/**
	 * Extras of the host activity's intent; initView calls getInt on it straight away, so the
	 * intent must carry extras.
	 */
	private Bundle bundle;

	/**
	 * Read with default 0; only Constans.SHOP_DETAIL_MERCHANT selects the merchant's own view in
	 * initData, and any other value gives the visitor view.
	 */
	private int type_shop_detail;
	// 商家信息
	private BusinessVo business;
	// 商家ID
	private int business_id;

	/**
	 * Inflated before super.initView runs, and attached by addRefreshHeaderView as a
	 * non-selectable header.
	 */
	private View headerView;

	/**
	 * Paging state: currentPageNum is the next page to request and advances only on a successful
	 * page. With 23 replies, pages 1 and 2 return 10 each, and page 3 returns 3, which is fewer
	 * than numPerPage, so isMaxPage becomes true and currentPageNum ends at 4.
	 */
	private int currentPageNum = 1;
	private int numPerPage = 10;
	private boolean isMaxPage = false;

	// 评论弹窗点击回调
	private View.OnClickListener replyClickListener = new View.OnClickListener() {

		// Only the confirm button is handled. Empty text just shows a toast; otherwise a progress
		// dialog opens and is closed in onCompleted for sendMerchantReply. YCApplication.user must
		// be non-null here, which holds because the popup is opened only for a logged-in user.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_reply_confirm:
				String replyContent = mReplyPopupWindow.getReplyContent();
				if (TextUtils.isEmpty(replyContent)) {
					showTextToastShort("评论内容不能为空!");
				} else {
					ProgressDialogUtils.showProgressDialog(getActivity(),
							"正在发送中...");
					ReplyVo reply = new ReplyVo();
					reply.setReply_content(replyContent);
					reply.setBusiness_id(business_id);
					reply.setReply_user(YCApplication.user.getUser_id());
					httpService.sendMerchantReply(reply);
				}
				break;
			}

		}

	};

	private View.OnClickListener optionsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mOptionsPopupWindowFactory.closePopupWindow();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.tv_shop_detail_homepage:
				ActivityCollector.finishAllExcludeHome();
				break;
			case R.id.tv_shop_detail_message:
				bundle.putInt(Constans.TYPE_MESSAGE_LIST, Constans.SHOW_USER_MESSAGE);
				startActivity(UserMessageActivity.class, bundle);
				break;
			case R.id.tv_shop_detail_share:
				// Sharing needs a loaded business; the share link is built from business_id rather
				// than from the business object.
				if (business != null) {
					umengUtils.setShareContent(business.getBusiness_name(),
							business.getBusiness_log(),
							business.getBusiness_desc(),
							"http://www.shopguide.example/yicity_interface/business/businessDetail.jsp?business_id="+business_id);
					umengUtils.doShare();
				} else {
					showTextToastShort("系统出错，请退出重试");
				}
				break;
			case R.id.tv_shop_detail_correction:
				bundle.putInt(Constans.TYPE_SUBMIT_MERCHANT, Constans.SHOW_MODIFY_MERCHANT);
				bundle.putSerializable("business", business);
				startActivity(UserCorrectionEditActivity.class, bundle);
				break;
			}
		}
	};

	private HttpWatcher httpWatcher = new HttpWatcher() {

		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case getMerchantDetail:
				// The response arrives untyped, so it is serialised back to JSON and parsed into
				// BusinessVo; this replaces the business passed in the extras.
				business = gson.fromJson(gson.toJson(object), BusinessVo.class);
				// Each empty carousel slot gets one default drawable, because initBusiness adds
				// URLs only for non-empty slots. With both slots empty the slideshow holds two
				// defaults and no URLs. onActivityResult removes these resource ids.
				if (TextUtils.isEmpty(business.getCarousel_first())) {
					ssv_home_page_images.addOneImageResId(R.drawable.bg_default);
				}
				if (TextUtils.isEmpty(business.getCarousel_second())) {
					ssv_home_page_images.addOneImageResId(R.drawable.bg_default);
				}
				initBusiness(business);
				// The earlier copy goes first, so the fallback finds this latest one.
				DataSupport.deleteAll(BusinessVo.class, "business_id=?", business_id + "");
				business.save();
				break;
			case getMerchantReplys:
				// Advanced before parsing, and only on success, so a failed page is requested
				// again with the same number.
				currentPageNum++;
				List<ReplyVo> replys = (List<ReplyVo>) object;
				int size = replys.size();
				// A short page marks the end. A final page holding exactly 10 replies leaves
				// isMaxPage false, so the next load returns 0 items and only then stops paging.
				if (size < numPerPage) {
					isMaxPage = true;
					notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
				}

				for (int i = 0; i < size; i++) {
					// Each element is re-parsed through gson for the same reason as the detail,
					// since the list holds untyped objects.
					ReplyVo reply = gson.fromJson(gson.toJson(replys.get(i)),
							ReplyVo.class);
					modules.add(reply);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case sendMerchantReply:
				showTextToastShort("发送评论成功");

				// Reload from page 1 so the new reply shows up, paging on as on a fresh page. The
				// list is cleared first so old pages are not duplicated.
				currentPageNum = 1;
				isMaxPage = false;
				notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);
				modules.clear();
				ReplyVo replyVo = new ReplyVo();
				replyVo.setBusiness_id(business_id);
				httpService.getMerchantReplys(replyVo, currentPageNum,
						numPerPage);

				mReplyPopupWindow.clearInputBox();
				mReplyPopupWindow.dismiss();
				break;
			case doCollectionMerchant:
				// The mapping matches initCollection: "yes" unchecks and "cancel" checks. Any
				// other string leaves the checkbox as the click left it, but is still stored on
				// business.
				String result = (String) object;
				if ("yes".equals(result)) {
					showTextToastShort("取消收藏成功");
					cb_shop_detail_collection.setChecked(false);
				} else if ("cancel".equals(result)) {
					showTextToastShort("收藏成功");
					cb_shop_detail_collection.setChecked(true);
				}
				// initCollection resets the checkbox from this status.
				business.setCollection_status(result);
				// Broadcast through lbm with the collection screen's action, so a receiver
				// registered for that action can reload its list.
				Intent intent = new Intent();
				intent.setAction(UserCollectionActivity.ACTION_USERCOLLECTIONRECEIVER);
				lbm.sendBroadcast(intent);
				break;
			}
		}

		@Override
		public void onFailed(RequestAction action, String cause, int code) {
			switch (action) {
			case getMerchantDetail:
				switch (code) {
				// A missing merchant is treated as an unbinding only when the current user has a
				// positive business id. That user is sent to MainActivity and the host is
				// finished; any other user gets no toast.
				case StatusCode.DATA_QUERY_NOTEXIST_CODE:
					if (YCApplication.user != null
							&& YCApplication.user.getBusiness_id() != null
							&& YCApplication.user.getBusiness_id() > 0) {
						showTextToastShort("您已与该商家解除绑定。");
						Bundle bundle = new Bundle();
						bundle.putBoolean("isShowDialog", false);
						bundle.putInt("notify", 0);
						startActivity(MainActivity.class, bundle);
						getActivity().finish();
					}
					break;
				// App-side exceptions show no toast here, but the cached fallback below still
				// runs.
				case Constans.APPEXCEPTION_CODE:
					break;
				default:
					// A positive code is reported as a server error; zero or a negative code is
					// reported as a network error.
					if (code > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络连接异常，请稍后再试。");
					}
					break;
				}

				// Whatever the code, the copy saved by the last successful load is shown if one
				// exists, so the header can still fill while offline.
				List<BusinessVo> businesses = DataSupport.where(
						"business_id=?", business_id + "").find(
						BusinessVo.class);
				if (businesses != null && businesses.size() > 0) {
					initBusiness(businesses.get(0));
				}

				break;
			case getMerchantReplys:
				if (code != Constans.APPEXCEPTION_CODE) {
					if (code > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络连接异常，请稍后再试。");
					}
				}
				// A failed page appends every ReplyVo row stored for this business and does not
				// advance currentPageNum.
				List<ReplyVo> replys = DataSupport.where("business_id=?",
						business_id + "").find(ReplyVo.class);
				modules.addAll(replys);
				mAdapter.notifyDataSetChanged();
				break;
			case sendMerchantReply:
				if (code != Constans.APPEXCEPTION_CODE) {
					if (code > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络连接异常，请稍后再试。");
					}
				}
				break;
			case doCollectionMerchant:
				if (code != Constans.APPEXCEPTION_CODE) {
					if (code > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络连接异常，请稍后再试。");
					}
				}
				// Restores the checkbox from the stored status, undoing the toggle the user's
				// click made.
				initCollection();
				break;
			}
		}

		@Override
		public void onCompleted(RequestAction action) {
			// Only detail and send close the progress dialog; reply paging and collection never
			// open one.
			switch (action) {
			case getMerchantDetail:
				ProgressDialogUtils.closeProgressDialog();
				break;
			case sendMerchantReply:
				ProgressDialogUtils.closeProgressDialog();
				break;
			}
		}

	};

	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_shop_detail;
	}

	@Override
	protected void initView(View view) {
		mOptionsPopupWindowFactory = new OptionsPopupWindowFactory(
				getActivity(), optionsClickListener);
		mReplyPopupWindowFactory = new ReplyPopupWindowFactory(getActivity(),
				replyClickListener);
		mReplyPopupWindow = (ReplyPopupWindow) mReplyPopupWindowFactory
				.createPopupWindow();

		bundle = getActivity().getIntent().getExtras();
		// Merchant view versus visitor view is decided here, before initData runs.
		type_shop_detail = bundle.getInt(Constans.TYPE_SHOP_DETAIL, 0);
		business = (BusinessVo) bundle.getSerializable("business");
		// Without a business in the extras, business_id stays 0.
		if (business != null)
			business_id = business.getBusiness_id();

		headerView = mInflater.inflate(R.layout.layout_shop_detail_header, null);

		// The base class builds the list once headerView exists. Pull-to-refresh is disabled, so
		// new replies come only from loadMoreData and the reload after a send.
		super.initView(view);
		view1 = view.findViewById(R.id.view1);
		mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);

		// 初始化底部控件
		tv_shop_detail_send = (TextView) view
				.findViewById(R.id.tv_shop_detail_send);
		cb_shop_detail_collection = (CheckBox) view
				.findViewById(R.id.cb_shop_detail_collection);

		// 初始化Header
		iv_shop_detail_logo = (ImageView) headerView
				.findViewById(R.id.iv_shop_detail_logo);
		tv_shop_detail_name = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_name);
		tv_shop_detail_introduction = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_introduction);
		tv_shop_detail_lookNum = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_lookNum);
		tv_shop_detail_replyCount = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_replyCount);
		tv_shop_detail_content = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_content);
		ssv_home_page_images = (SlideShowView) headerView
				.findViewById(R.id.ssv_home_page_images);
		ll_shop_detail_map = (LinearLayout) headerView
				.findViewById(R.id.ll_shop_detail_map);
		ll_shop_detail_tel = (LinearLayout) headerView
				.findViewById(R.id.ll_shop_detail_tel);
		ll_shop_detail_chat = (LinearLayout) headerView
				.findViewById(R.id.ll_shop_detail_chat);
		ll_shop_detail_event = (LinearLayout) headerView
				.findViewById(R.id.ll_shop_detail_event);
		ll_shop_detail_delivery = (LinearLayout) headerView
				.findViewById(R.id.ll_shop_detail_delivery);
		ll_shop_detail_tuan = (LinearLayout) headerView
				.findViewById(R.id.ll_shop_detail_tuan);
		tv_shop_detail_address = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_address);
		tv_shop_detail_tel = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_tel);
		tv_shop_detail_chat = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_chat);
		tv_shop_detail_offer = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_offer);
		tv_shop_detail_delivery = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_delivery);
		tv_shop_detail_tuan = (TextView) headerView
				.findViewById(R.id.tv_shop_detail_tuan);

		// 初始化底部
		ll_shop_detail_bottom_map = (LinearLayout) view
				.findViewById(R.id.ll_shop_detail_bottom_map);
		ll_shop_detail_bottom_call = (LinearLayout) view
				.findViewById(R.id.ll_shop_detail_bottom_call);
		ll_shop_detail_bottom = (LinearLayout) view
				.findViewById(R.id.ll_shop_detail_bottom);
		view_shop_detail_chat = view.findViewById(R.id.view_shop_detail_chat);
		iv_shop_detail_chat = (ImageView) view
				.findViewById(R.id.iv_shop_detail_chat);
		rl_shop_detail_parent = (RelativeLayout) view
				.findViewById(R.id.rl_shop_detail_parent);

		// 设置点击事件
		ll_shop_detail_event.setOnClickListener(this);
		ll_shop_detail_delivery.setOnClickListener(this);
		ll_shop_detail_tuan.setOnClickListener(this);
		tv_shop_detail_send.setOnClickListener(this);
		cb_shop_detail_collection.setOnClickListener(this);
		ll_shop_detail_bottom_map.setOnClickListener(this);
		ll_shop_detail_bottom_call.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Merchant view: the bottom bar is hidden and view1 becomes a 1-pixel line pinned to the
		// bottom. The edit button launches ShopDetailEditActivity with request code 0, which
		// onActivityResult handles. The header's map and chat rows get no listener in this branch,
		// and the detail is requested without showing a progress dialog.
		if (type_shop_detail == Constans.SHOP_DETAIL_MERCHANT) {
			ll_shop_detail_bottom.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			view1.setLayoutParams(params);
			mGeneralTitle.setBackButtonVisibility(View.GONE);
			mGeneralTitle.setEditButtonVisibility(View.VISIBLE);
			mGeneralTitle.setEditButtonOnClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("business", business);
					startActivityForResult(ShopDetailEditActivity.class,
							bundle, 0);
				}
			});
			httpService.getMerchantDetail(business);
		} else {
			// The visitor view reads the business name before the null check below, so here the
			// extras must carry a business.
			setTitleStyleImage(business.getBusiness_name(),
					R.drawable.selector_btn_more, new OnClickListener() {

						@Override
						public void onClick(View v) {
							mOptionsPopupWindowFactory.showPopupWindow(
									mGeneralTitle, getWindowWidth(), 0);
						}
					});
			ll_shop_detail_map.setOnClickListener(this);
			ll_shop_detail_chat.setOnClickListener(this);

			// The passed copy is shown at once and then refreshed from the server. The user id is
			// attached only when someone is logged in; both branches send the same request.
			if (business != null) {
				initBusiness(business);
				ProgressDialogUtils.showProgressDialog(getActivity(),
						"正在加载中...");
				if (YCApplication.user != null) {
					business.setUser_id(YCApplication.user.getUser_id());
					httpService.getMerchantDetail(business);
				} else {
					httpService.getMerchantDetail(business);
				}
			}
		}

		// Both views request page 1 here; later pages come from loadMoreData.
		ReplyVo replyVo = new ReplyVo();
		replyVo.setBusiness_id(business_id);
		httpService.getMerchantReplys(replyVo, currentPageNum, numPerPage);
	}

	/**
	 * Fills the header from the given business, which may be a cached copy. initCollection reads
	 * the field rather than this parameter, so the checkbox follows the field.
	 */
	private void initBusiness(BusinessVo business) {
		if (business != null) {
			mGeneralTitle.setTitleText(business.getBusiness_name());
			imageLoader.displayImage(business.getBusiness_log(),
					iv_shop_detail_logo, options1);
			tv_shop_detail_name.setText(business.getBusiness_name());
			tv_shop_detail_introduction.setText(business.getBusiness_desc());
			tv_shop_detail_content.setText(business.getText_content());
			tv_shop_detail_lookNum.setText(business.getView_num() + "");
			tv_shop_detail_replyCount.setText(business.getReply_num() + "");

			initCollection();

			// URLs are cleared before being re-added, so repeated calls do not stack images.
			// Default resource ids survive until clearResIds.
			ssv_home_page_images.clearImageUrls();
			if (!TextUtils.isEmpty(business.getCarousel_first()))
				ssv_home_page_images.addOneImageUrl(business
						.getCarousel_first());
			if (!TextUtils.isEmpty(business.getCarousel_second()))
				ssv_home_page_images.addOneImageUrl(business
						.getCarousel_second());
			ssv_home_page_images.notifiyChangeData(getActivity());

			tv_shop_detail_address.setText(business.getBusiness_addr());

			resolveTel(business.getBusiness_tel());

			tv_shop_detail_offer.setText(business.getPreferential());
			tv_shop_detail_delivery.setText(business.getDispatching());
			tv_shop_detail_tuan.setText(business.getIslamic());
			// A business_user of 0 or less marks the merchant unverified, greys the label and
			// disables the chat row; onClick checks the same rule again.
			if (business.getBusiness_user() <= 0) {
				tv_shop_detail_chat.setText("未认证");
				tv_shop_detail_chat
						.setTextColor(getResources().getColor(
								R.color.color_shop_introduction_text));
				ll_shop_detail_chat.setEnabled(false);
			} else {
				tv_shop_detail_chat.setText("已认证");
				tv_shop_detail_chat.setTextColor(getResources().getColor(
						R.color.topgreen));
				ll_shop_detail_chat.setEnabled(true);
			}
		}
	}

	/**
	 * Splits on single spaces and wraps each piece in a tel: link followed by a space. "123 456"
	 * becomes two tappable links. A null or empty value leaves the previous text in place.
	 */
	private void resolveTel(String tel) {
		if (!TextUtils.isEmpty(tel)) {
			String[] tels = tel.split(" ");
			String allTels = "";
			for (int i = 0; i < tels.length; i++) {
				allTels += "<a href='tel:" + tels[i] + "'>"
						+ tels[i] + "</a>"
						+ " ";
			}

			tv_shop_detail_tel.setText(Html.fromHtml(allTels));
			// Without LinkMovementMethod the links would render but not respond to taps.
			tv_shop_detail_tel.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
	}

	/**
	 * Uses the same mapping as the collection response: "yes" unchecks and "cancel" checks. A null
	 * or unknown status leaves the checkbox unchanged. business must be non-null.
	 */
	private void initCollection() {
		if ("yes".equals(business.getCollection_status())) {
			cb_shop_detail_collection.setChecked(false);
		} else if ("cancel".equals(business.getCollection_status())) {
			cb_shop_detail_collection.setChecked(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Responses are handled only between onStart and onStop; results of requests still pending
		// at onStop are not received by this watcher.
		httpService.addObserver(httpWatcher);
	}

	@Override
	public void onStop() {
		super.onStop();
		httpService.deleteObserver(httpWatcher);
	}

	/**
	 * Binds one reply row from modules at the given position.
	 */
	class ViewHolder extends QBaseViewHolder {
		private CircleImageView civ_shop_reply_headimg;
		private TextView tv_shop_reply_usernick;
		private TextView tv_shop_reply_time;
		private TextView tv_shop_reply_content;

		@Override
		public void initializeView(View view) {
			civ_shop_reply_headimg = (CircleImageView) view
					.findViewById(R.id.civ_shop_reply_headimg);
			tv_shop_reply_usernick = (TextView) view
					.findViewById(R.id.tv_shop_reply_usernick);
			tv_shop_reply_time = (TextView) view
					.findViewById(R.id.tv_shop_reply_time);
			tv_shop_reply_content = (TextView) view
					.findViewById(R.id.tv_shop_reply_content);
		}

		@Override
		public void initializeData(int position) {
			ReplyVo reply = (ReplyVo) modules.get(position);
			imageLoader.displayImage(reply.getImage_url(),
					civ_shop_reply_headimg, options2);
			tv_shop_reply_usernick.setText(reply.getUser_nick());
			tv_shop_reply_time.setText(reply.getCreate_time());
			tv_shop_reply_content.setText(reply.getReply_content());
		}

	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated only when there is no view to recycle; recycled rows reuse the
		// holder stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_shop_reply_item,
					null);
			vh = new ViewHolder();
			vh.initializeView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.initializeData(position);
		return convertView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0, which comes from the edit screen, is handled, and only with
		// RESULT_OK and a non-null intent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					// The edited business replaces the field, but business_id is kept from the
					// extras.
					business = (BusinessVo) data
							.getSerializableExtra("business");
					// The defaults for the empty slots of the earlier load go; the edited pictures
					// take their places.
					ssv_home_page_images.clearResIds();
					initBusiness(business);
				}
				break;
			}
		}
	}

	@Override
	public void addRefreshHeaderView(ListView refreshListView) {
		// Added with no data and selectable set to false, so taps on the header are not list item
		// clicks.
		refreshListView.addHeaderView(headerView, null, false);
	}

	@Override
	public void loadMoreData() {
		// After the last page no request is sent; the footer is just told again that there is no
		// more data.
		if (isMaxPage) {
			notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
			return;
		}
		// Uses currentPageNum as advanced by the last successful page.
		ReplyVo replyVo = new ReplyVo();
		replyVo.setBusiness_id(business_id);
		httpService.getMerchantReplys(replyVo, currentPageNum, numPerPage);
	}

	@Override
	public boolean isShouldLoadMore() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both map buttons open the same screen. The header chat row and the bottom call button
		// both go through the verification check and then to chat, or to login when no one is
		// logged in.
		case R.id.ll_shop_detail_map:
		case R.id.ll_shop_detail_bottom_map:
			toMapActivity();
			break;
		case R.id.ll_shop_detail_chat:
		case R.id.ll_shop_detail_bottom_call:
			if (business.getBusiness_user() <= 0) {
				showTextToastShort("该商家未认证，不能对话");
			} else {
				if (YCApplication.user != null) {
					toChatActivity();
				} else {
					toLogin();
				}
			}
			break;
		case R.id.ll_shop_detail_event:
			showEventDialog("优惠活动详情", business.getPreferential());
			break;
		case R.id.ll_shop_detail_delivery:
			showEventDialog("配送详情", business.getDispatching());
			break;
		case R.id.ll_shop_detail_tuan:
			showEventDialog("团购详情", business.getIslamic());
			break;
		case R.id.cb_shop_detail_collection:
			if (YCApplication.user != null) {
				CollectionVo collection = new CollectionVo();
				collection.setBusiness_id(business_id);
				collection.setCollection_user(YCApplication.user.getUser_id());

				// The checkbox has already toggled when onClick runs, so the status sent matches
				// the new state: unchecked sends "cancel" and checked sends "yes".
				if (!cb_shop_detail_collection.isChecked()) {
					collection.setCollection_status("cancel");
				} else {
					collection.setCollection_status("yes");
				}
				httpService.doCollectionMerchant(collection);
			} else {
				// Not logged in: the checkbox is put back from the stored status before login
				// opens.
				initCollection();
				toLogin();
			}
			break;
		case R.id.tv_shop_detail_send:
			if (YCApplication.user != null) {
				// The reply popup opens at the bottom of the root layout and only for a logged-in
				// user, which replyClickListener relies on.
				mReplyPopupWindowFactory.showPopupWindowAtLocation(
						rl_shop_detail_parent, Gravity.BOTTOM, 0, 0);
			} else {
				toLogin();
			}
			break;
		}
	}

	/**
	 * Opens login with user_type 0.
	 */
	private void toLogin() {
		Bundle bundle = new Bundle();
		bundle.putInt("user_type", 0);
		startActivity(UserLoginActivity.class, bundle);
	}

	private void toMapActivity() {
		Bundle bundle = new Bundle();
		// The map screen receives the whole business object.
		bundle.putSerializable("business", business);
		startActivity(BaiduMapActivity.class, bundle);
	}

	private void toCallPhone() {
		Intent call = new Intent(Intent.ACTION_DIAL);
		// The whole tel string, spaces included, goes into a single tel: URI.
		call.setData(Uri.parse("tel:" + business.getBusiness_tel()));
		startActivityForResult(call, 0);
	}

	private void toChatActivity() {
		// The chat target is built from business_user, which also serves as its name; the same
		// object is passed under both "gotyeUser" and "target".
		GotyeUser target = new GotyeUser();
		target.setId(business.getBusiness_user());
		target.setName(business.getBusiness_user() + "");
		target.setNickname(business.getUser_nick());

		ChatEntity chatEntity = new ChatEntity();
		// Sender fields come from the logged-in user, so this runs only when YCApplication.user is
		// non-null.
		chatEntity.setSend_userid(YCApplication.user.getUser_id());
		chatEntity.setSend_usernick(YCApplication.user.getUser_nick());
		chatEntity.setSend_userhead(YCApplication.user.getImage_url());
		chatEntity.setReceiver_userid(business.getBusiness_user());
		chatEntity.setReceiver_usernick(business.getUser_nick());

		Bundle bundle = new Bundle();
		bundle.putSerializable("gotyeUser", target);
		bundle.putSerializable("target", target);
		bundle.putSerializable("chatEntity", chatEntity);
		startActivity(UserChatActivity.class, bundle);
	}

	private void showEventDialog(String title, String content) {
		View dialogView = mInflater.inflate(
				R.layout.layout_shop_event_dialog, null);
		// The dialog is shown first and then its views are filled; the close icon is its only
		// dismiss handler set here.
		final AlertDialog eventDialog = DialogUtil.showCustomDialog(
				getActivity(), dialogView);
		TextView tv_shop_event_detail_title = (TextView) dialogView
				.findViewById(R.id.tv_shop_event_detail_title);
		TextView tv_shop_event_detail_content = (TextView) dialogView
				.findViewById(R.id.tv_shop_event_detail_content);
		ImageView iv_shop_event_detail_close = (ImageView) dialogView
				.findViewById(R.id.iv_shop_event_detail_close);
		tv_shop_event_detail_title.setText(title);
		tv_shop_event_detail_content.setText(content);
		iv_shop_event_detail_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				eventDialog.dismiss();
			}
		});
	}
}
