/*
 * Shows the contacts of YCApplication.user as a list grouped under first-letter headers, with a
 * letter bar that jumps to a group. A pull or a broadcast with ACTION_MERCHANTCONTACTRECEIVER
 * sends getMerchantContact. mHttpWatcher then turns the reply into letter-tagged ContactsVo rows,
 * replaces that user's cached rows with them, sorts them with PinyinComparator and loads them into
 * the adapter. When the request fails, the same sort and load runs on the cached rows instead. A
 * tap opens a chat with the contact, and a long press offers deletion or a remark edit; each edit
 * refreshes the list once it succeeds.
 */
package com.seldevo.yicheng.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.activity.UserChatActivity;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.StatusCode;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.ContactsVo;
import com.seldevo.yicheng.utils.CharacterParser;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.utils.PinyinComparator;
import com.seldevo.yicheng.view.CircleImageView;
import com.seldevo.yicheng.view.SideBar;
import com.gotye.api.GotyeUser;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 联系人
 *
 */
public class MerchantContactFragment extends BaseListFragment implements
		AdapterView.OnItemLongClickListener {
	/**
	 * The same action is registered in initView and checked again in onReceive; a broadcast
	 * carrying it reloads the list.
	 */
	public static final String ACTION_MERCHANTCONTACTRECEIVER = "com.seldevo.yicheng.MerchantContactReceiver";
	private SideBar sidebar;
	private TextView dialog;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private AlertDialog customDialog;
	private EditText et_modify_remark_content;
	private TextView tv_empty_view_hint;
	/**
	 * Inflated without a parent and handed to mPullToRefresh, which shows it in place of an empty
	 * list; its hint text is set once in initView.
	 */
	private View defualt_empty_view;

	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_merchant_contact;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		defualt_empty_view = mInflater.inflate(R.layout.layout_empty_view_normal, null);
		tv_empty_view_hint = (TextView) defualt_empty_view.findViewById(R.id.tv_empty_view_hint);
		tv_empty_view_hint.setText("您还没有任何联系人");
		mGeneralTitle.setTitleText("联系人");
		mGeneralTitle.setBackButtonVisibility(View.GONE);
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		// Only pull-down refresh is on and there is no paging, in line with isShouldLoadMore
		// returning false and the empty loadMoreData.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefresh.setEmptyView(defualt_empty_view);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		dialog = (TextView) view.findViewById(R.id.dialog);
		sidebar = (SideBar) view.findViewById(R.id.sidebar);
		sidebar.setTextView(dialog);
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no contact starts with that letter, so the list is not moved. The list's
				// refresh header is row 0, so contact i is row i + 1.
				int position = getPositionForSection(s.charAt(0));
				if(position != -1){
					refreshableView.setSelection(position + 1);
				}
			}
		});
		IntentFilter filter = new IntentFilter(ACTION_MERCHANTCONTACTRECEIVER);
		// Registered here and unregistered only in onDestroy, so reload broadcasts are handled for
		// the fragment's whole lifetime, while stopped too.
		lbm.registerReceiver(mMerchantContactReceiver, filter);
		mPullToRefresh.getRefreshableView().setOnItemLongClickListener(this);
	}

	@Override
	protected void initData() {
		// The watcher is added before setRefreshing because setRefreshing drives the
		// pull-to-refresh into its refreshing state and on to onRefresh, whose reply must find the
		// watcher listening; onDestroy removes it.
		httpService.addObserver(mHttpWatcher);
		mPullToRefresh.setRefreshing();
	}

	private MerchantContactReceiver mMerchantContactReceiver = new MerchantContactReceiver();
	/**
	 * Sorted rows that getAdapterViewAtPosition draws from and the section lookups scan; emptied
	 * and refilled on each success or failure of getMerchantContact.
	 */
	private List<ContactsVo> contacts = new ArrayList<>();

	/**
	 * Intents with any other action are ignored; a matching one only restarts the refresh, so the
	 * reload goes through onRefresh and mHttpWatcher just like a manual pull.
	 */
	class MerchantContactReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_MERCHANTCONTACTRECEIVER.equals(intent.getAction())) {
				mPullToRefresh.setRefreshing();
			}

		}

	}


	/**
	 * Gets every reply httpService reports while it is added, but acts only on the three contact
	 * actions; all others fall to default.
	 */
	private HttpWatcher mHttpWatcher = new HttpWatcher() {

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case getMerchantContact:
				// Both lists are emptied first so that a repeat refresh does not append to the
				// rows already shown.
				contacts.clear();
				modules.clear();
				// The owner's earlier cached rows go first, so the cache holds this list once.
				DataSupport.deleteAll(ContactsVo.class, "user_id=?", YCApplication.user.getUser_id() + "");
				List<ContactsVo> lists = (List<ContactsVo>) object;
				int size = lists.size();
				// 根据a-z进行排序
				for (int i = 0; i < size; i++) {
					// Each element is written to JSON and read back, so the rows sorted and saved
					// are new ContactsVo objects rather than the reply's own elements.
					ContactsVo contact = gson.fromJson(gson.toJson(lists.get(i)), ContactsVo.class);
					String pinyin = characterParser.getSelling(contact.getContacts_name());
					// The first pinyin letter picks the group: a name whose pinyin starts with "z"
					// files under "Z", while one starting with a digit or symbol falls to "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						contact.setSortLetters(sortString.toUpperCase());
					} else {
						contact.setSortLetters("#");
					}
					contacts.add(contact);
					// Saved before sorting; the failure path reads these rows back by user_id.
					contact.save();
				}
				// Rows reach the adapter sorted, so each letter's rows sit together and the first
				// of them can carry the header.
				Collections.sort(contacts, pinyinComparator);
				for (int i = 0; i < contacts.size(); i++) {
					mAdapter.addOneItem(contacts.get(i));
				}
				mAdapter.notifyDataSetChanged();
				mPullToRefresh.onRefreshComplete();
				break;
			case deleteContacts:
				showTextToastShort("删除成功");
				// The list is reloaded rather than the row removed locally, so both list and cache
				// come from the server again.
				mPullToRefresh.setRefreshing();
				break;
			case modifyContactRemark:
				// customDialog and et_modify_remark_content are the ones set by the latest
				// initCustomDialog call, so this branch depends on that dialog having been built;
				// the keyboard is hidden through the remark box's window token.
				customDialog.dismiss();
				showTextToastShort("修改备注成功");
				mPullToRefresh.setRefreshing();
				mInputMethodManager.hideSoftInputFromWindow(et_modify_remark_content.getWindowToken(), 0);
				break;
			default:
				break;
			}

		}

		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			switch (action) {
			case getMerchantContact:
				switch (statusCode) {
				// Finishes the host activity and starts MainActivity with isShowDialog false and
				// notify 0; the cache load below still runs afterwards.
				case StatusCode.DATA_QUERY_NOTEXIST_CODE:
					// 已与该商家解除绑定
					showTextToastShort("您已与该商家解除绑定。");
					Bundle bundle = new Bundle();
					bundle.putBoolean("isShowDialog", false);
					bundle.putInt("notify", 0);
					startActivity(MainActivity.class, bundle);
					getActivity().finish();
					break;
				case Constans.APPEXCEPTION_CODE:
					// 不提示
					break;
				default:
					// 服务器异常
					if (statusCode > 0)
						showTextToastShort("服务器异常，请稍后再试");
					else
						showTextToastShort("网络连接异常，请稍后再试");
					break;
				}
				// 请求失败时显示本地缓存的联系人
				if (YCApplication.user != null) {
					List<ContactsVo> list = DataSupport.where("user_id=?", YCApplication.user.getUser_id() + "")
							.find(ContactsVo.class);
					contacts.clear();
					modules.clear();
					contacts.addAll(list);
					Collections.sort(contacts, pinyinComparator);
					for (int i = 0; i < contacts.size(); i++) {
						mAdapter.addOneItem(contacts.get(i));
					}
					mAdapter.notifyDataSetChanged();
				}
				// Ends the refresh spinner even when no user is set and nothing was loaded.
				mPullToRefresh.onRefreshComplete();
				break;
			default:
				break;
			}

		}

		@Override
		public void onCompleted(RequestAction action) {
		}
	};

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		ContactsVo contact = contacts.get(position);
		String sortLetters = contact.getSortLetters();
		return sortLetters != null ? sortLetters.charAt(0) : 0;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from row 0 and returns the first row whose sort letter, upper-cased, equals
		// section, or -1 if none does. A null row or null letter ends the scan with -1, and an
		// exception thrown during the scan is logged while the result stays -1. Example: rows
		// tagged A, A, B give 0 for 'A', 2 for 'B' and -1 for 'C'.
		int position = -1;
		try {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				ContactsVo contactsVo = contacts.get(i);
				if(contactsVo == null)
					return -1;
				String sortStr = contactsVo.getSortLetters();
				if(sortStr == null)
					return -1;
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					position = i;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return position;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Trims, takes the first character upper-cased and keeps it only when it lies in A to Z: "
		// bob" gives "B", "1x" gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		}
		return "#";
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		// A new row inflates the layout once and keeps its holder in the tag, a recycled row takes
		// that holder back, and in both cases the data for this position is then bound.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_merchant_contact_item, null);
			vh = new ViewHolder();
			vh.initializeView(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.initializeData(position);

		return convertView;
	}

	class ViewHolder extends QBaseViewHolder {

		private TextView catalog;
		private TextView tv_merchant_contact_nickname;
		private CircleImageView civ_merchant_contact_headimg;
		private TextView tv_merchant_contact_remark;
		private View line;
		
		
		
		@Override
		public void initializeView(View view) {
			catalog = (TextView) view.findViewById(R.id.catalog);
			tv_merchant_contact_nickname = (TextView) view
					.findViewById(R.id.tv_merchant_contact_nickname);
			civ_merchant_contact_headimg = (CircleImageView) view
					.findViewById(R.id.civ_merchant_contact_headimg);
			tv_merchant_contact_remark = (TextView) view
					.findViewById(R.id.tv_merchant_contact_remark);
			line = view.findViewById(R.id.line);
		}

		@Override
		public void initializeData(int position) {
			ContactsVo contact = contacts.get(position);
			int section = getSectionForPosition(position);
			// The header shows only on the first row of its letter group: for sorted rows Amy,
			// Ann, Bob, rows 0 and 2 show "A" and "B" while row 1 hides it. Both branches set
			// visibility because recycled views keep the previous row's state.
			if (position == getPositionForSection(section)) {
				catalog.setVisibility(View.VISIBLE);
				catalog.setText(contact.getSortLetters());
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
				catalog.setVisibility(View.GONE);

			}
			tv_merchant_contact_nickname.setText(contact.getContacts_name());
			tv_merchant_contact_remark
			.setText(contact.getRemark() == null ? "暂无备注" : contact.getRemark());
			imageLoader.displayImage(contact.getContacts_head(),
					civ_merchant_contact_headimg, options2);
		}
	}

	@Override
	public void loadMoreData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 skips the refresh header at row 0 of the list.
		ContactsVo contact = (ContactsVo) modules.get(position-1);
		// contacts_user supplies both the int id and, as text, the name, which replaces the fixed
		// name passed to the constructor.
		GotyeUser target = new GotyeUser("someone");
		target.setId(contact.getContacts_user().intValue());
		target.setNickname(contact.getContacts_name());
		target.setName(contact.getContacts_user()+"");
		// 赋值
		ChatEntity chatEntity = new ChatEntity();
		
		chatEntity.setSend_userid(YCApplication.user.getUser_id());
		chatEntity.setSend_usernick(YCApplication.user.getUser_nick());
		chatEntity.setSend_userhead(YCApplication.user.getImage_url());
		chatEntity.setReceiver_userid(contact.getContacts_user());
		chatEntity.setReceiver_userhead(contact.getContacts_head());
		chatEntity.setReceiver_usernick(contact.getContacts_name());
		Bundle bundle = new Bundle();
		// The same GotyeUser goes in under two keys, "target" and "gotyeUser", beside the
		// ChatEntity holding the sender and receiver details.
		bundle.putSerializable("target", target);
		bundle.putSerializable("gotyeUser", target);
		bundle.putSerializable("chatEntity", chatEntity);
		startActivity(UserChatActivity.class, bundle);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Every refresh, whether pulled, started in initData or by broadcast, ends here; the reply
		// arrives in mHttpWatcher.
		httpService.getMerchantContact(YCApplication.user);
	}

	@Override
	public void onStart() {
		super.onStart();
	}



	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean isShouldLoadMore() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the watcher registration from initData and the receiver registration from
		// initView.
		httpService.deleteObserver(mHttpWatcher);
		lbm.unregisterReceiver(mMerchantContactReceiver);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same header offset as onItemClick. The contact is final so both dialog callbacks act on
		// the pressed row; returning true consumes the long press so no click follows it.
		final ContactsVo contact = (ContactsVo) modules.get(position-1);
		DialogUtil.showItemDialog(getActivity(), "操作",
				new String[] { "删除联系人", "添加备注" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 删除联系人
							String contacts_name = contact.getContacts_name();
							// Deletion needs a second confirmation: only the confirm button sends
							// deleteContacts, and its success branch then refreshes the list.
							DialogUtil.showDialog(getActivity(), "提示", "您确定要删除"
									+ contacts_name + "吗?", "确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											httpService.deleteContacts(contact);
										}
									}, "取消", null);

							break;
						case 1:
							initCustomDialog(contact);
							break;
						}

					}

				});
		return true;

	}

	/**
	 * Builds a new remark dialog on each call and keeps it and its text box in fields, because
	 * mHttpWatcher dismisses that dialog and hides the keyboard only after modifyContactRemark
	 * succeeds. The box starts out holding the current remark.
	 */
	private void initCustomDialog(final ContactsVo contact) {
		View view = mInflater.inflate(R.layout.layout_dialog_modify_contact_remark,
				null);
		et_modify_remark_content = (EditText) view
				.findViewById(R.id.et_modify_remark_content);
		TextView tv_modify_remark_confrim = (TextView) view
				.findViewById(R.id.tv_modify_remark_confrim);
		TextView tv_modify_remark_cancel = (TextView) view
				.findViewById(R.id.tv_modify_remark_cancel);
		customDialog = DialogUtil.showCustomDialog(getActivity(), view);
		et_modify_remark_content.setFocusable(true);
		et_modify_remark_content.requestFocus();
		// The dialog's window shows the keyboard for the focused remark box once it has focus.
		customDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		et_modify_remark_content.setText(contact.getRemark());
		tv_modify_remark_confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edited text goes into the contact before sending, so the request carries it;
				// the dialog stays open until the success reply closes it.
				contact.setRemark(et_modify_remark_content.getText().toString());
				httpService.modifyContactRemark(contact);
			}
		});
		tv_modify_remark_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
	}






}
