/*
 * Builds the chat conversation list from the Gotye session list, keeping the last message of each
 * session. Each message's extra data is parsed into a ChatEntity. The row shows whichever side of
 * that entity is not the signed-in user. The list is rebuilt on every resume, on pull-to-refresh
 * and on each local broadcast from UserPageFragment. Tapping a row opens UserChatActivity with a
 * fresh ChatEntity in which the current user is always the sender.
 */
package com.seldevo.yicheng.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.widgets.emo.EmoUtils;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.UserChatActivity;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DateUtils;
import com.seldevo.yicheng.view.CircleImageView;
import com.google.gson.JsonSyntaxException;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 消息列表：每个会话一行，显示对方的头像、昵称和最后一条消息。
 * 商家主页的消息页（Constans.SHOW_MERCHANT_MESSAGE）不显示返回键，
 * 用户的消息页（UserMessageActivity，Constans.SHOW_USER_MESSAGE）显示返回键
 */
public class MerchantMessageFragment extends BaseListFragment {

	/**
	 * Created with the fragment. It is registered in initView and unregistered in onDestroy, so
	 * those two calls must stay paired.
	 */
	private MessageReceiver mMessageReceiver = new MessageReceiver();

	@Override
	protected int getFragmentLayoutID() {
		return R.layout.fragment_merchant_message;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// The hosting activity's intent chooses the mode. With no extra it falls back to the
		// merchant mode, which hides the back button.
		int type = getActivity().getIntent().getIntExtra(Constans.TYPE_MESSAGE_LIST, Constans.SHOW_MERCHANT_MESSAGE);
		mGeneralTitle.setTitleText("消息");
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		mGeneralTitle.setBackButtonVisibility(type == Constans.SHOW_USER_MESSAGE ? View.VISIBLE : View.GONE);
		// Every broadcast of this action triggers a full refresh of the list.
		lbm.registerReceiver(mMessageReceiver, new IntentFilter(UserPageFragment.ACTION_USERPAGERECEIVER_MESSAGE));
	}

	/**
	 * Left empty because onResume calls refresh, which loads all data.
	 */
	@Override
	protected void initData() {
	}

	/**
	 * Ignores the intent contents and simply rebuilds the list.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	}

	/**
	 * 每个会话取最后一条消息
	 */
	private void refresh() {
		// The list is rebuilt from scratch, so sessions that disappear drop out and no session
		// appears twice.
		modules.clear();
		// A null session list is treated as empty; the adapter is still notified and the refresh
		// spinner still stopped.
		List<GotyeChatTarget> sessions = gotyeAPI.getSessionList();
		if (sessions != null) {
			for (GotyeChatTarget target : sessions) {
				List<GotyeMessage> messages = gotyeAPI.getMessageList(target, false);
				// A session whose last message holds no ChatEntity has no one to show, and is left out.
				if (messages != null && !messages.isEmpty() && getChatEntity(messages.get(messages.size() - 1)) != null) {
					// Only messages whose extra data parses are stored, so the view holder and
					// click handler can rely on getChatEntity returning a value.
					modules.add(messages.get(messages.size() - 1));
				}
			}
		}
		// Runs on every path, including resume and broadcast, where no pull gesture is in
		// progress.
		mAdapter.notifyDataSetChanged();
		mPullToRefresh.onRefreshComplete();
	}

	/**
	 * Decodes the extra-data bytes with the platform default charset and parses them as JSON.
	 * Malformed JSON yields null instead of an exception, and Gson also returns null for empty
	 * input.
	 */
	private ChatEntity getChatEntity(GotyeMessage message) {
		try {
			return gson.fromJson(new String(message.getExtraData()), ChatEntity.class);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	/**
	 * 最后一条消息是当前用户发出的，对方就是接收者
	 */
	private boolean isSentByMe(ChatEntity chatEntity) {
		// Requires YCApplication.user to be set. The result decides whether the receiver fields or
		// the sender fields describe the other party.
		return chatEntity.getSend_userid() == YCApplication.user.getUser_id().intValue();
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_merchant_message_item, null);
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

		private CircleImageView civ_merchant_message_headimg;
		private TextView tv_merchant_message_nickname;
		private TextView tv_merchant_message_content;
		private TextView tv_merchant_message_time;

		@Override
		public void initializeView(View view) {
			civ_merchant_message_headimg = (CircleImageView) view.findViewById(R.id.civ_merchant_message_headimg);
			tv_merchant_message_nickname = (TextView) view.findViewById(R.id.tv_merchant_message_nickname);
			tv_merchant_message_content = (TextView) view.findViewById(R.id.tv_merchant_message_content);
			tv_merchant_message_time = (TextView) view.findViewById(R.id.tv_merchant_message_time);
		}

		@Override
		public void initializeData(int position) {
			// Positions here index modules directly, unlike onItemClick, which subtracts one for
			// the list header.
			GotyeMessage message = (GotyeMessage) modules.get(position);
			ChatEntity chatEntity = getChatEntity(message);
			// The row always shows the other party. If the user sent the last message, that is the
			// receiver; otherwise it is the sender.
			if (isSentByMe(chatEntity)) {
				tv_merchant_message_nickname.setText(chatEntity.getReceiver_usernick());
				imageLoader.displayImage(chatEntity.getReceiver_userhead(), civ_merchant_message_headimg, options2);
			} else {
				tv_merchant_message_nickname.setText(chatEntity.getSend_usernick());
				imageLoader.displayImage(chatEntity.getSend_userhead(), civ_merchant_message_headimg, options2);
			}
			// Any type other than text or image is labelled as voice.
			if (message.getType() == GotyeMessageType.GotyeMessageTypeText) {
				tv_merchant_message_content.setText(EmoUtils.parseEmo(getActivity(), tv_merchant_message_content,
						message.getText()));
			} else if (message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
				tv_merchant_message_content.setText("[图片]");
			} else {
				tv_merchant_message_content.setText("[语音]");
			}
			// getDate is in seconds. Multiplying by 1000L forces long arithmetic, so 3,000,000 s
			// becomes 3,000,000,000 ms instead of overflowing int.
			tv_merchant_message_time.setText(DateUtils.format(message.getDate() * 1000L, DateUtils.FORMAT_TIME));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有一个下拉头，位置减1得到数据下标
		ChatEntity last = getChatEntity((GotyeMessage) modules.get(position - 1));
		// A new entity is built instead of reusing last, so the current user is always the sender
		// no matter who wrote the last message.
		ChatEntity chatEntity = new ChatEntity();
		chatEntity.setSend_userid(YCApplication.user.getUser_id());
		chatEntity.setSend_usernick(YCApplication.user.getUser_nick());
		chatEntity.setSend_userhead(YCApplication.user.getImage_url());
		if (isSentByMe(last)) {
			chatEntity.setReceiver_userid(last.getReceiver_userid());
			chatEntity.setReceiver_usernick(last.getReceiver_usernick());
			chatEntity.setReceiver_userhead(last.getReceiver_userhead());
		} else {
			chatEntity.setReceiver_userid(last.getSend_userid());
			chatEntity.setReceiver_usernick(last.getSend_usernick());
			chatEntity.setReceiver_userhead(last.getSend_userhead());
		}
		// The Gotye user is named by the decimal string of the receiver id and also carries that
		// id numerically.
		GotyeUser target = new GotyeUser(chatEntity.getReceiver_userid() + "");
		target.setId(chatEntity.getReceiver_userid());
		target.setNickname(chatEntity.getReceiver_usernick());
		Bundle bundle = new Bundle();
		// The same GotyeUser object goes under both keys, "target" and "gotyeUser".
		bundle.putSerializable("target", target);
		bundle.putSerializable("gotyeUser", target);
		bundle.putSerializable("chatEntity", chatEntity);
		startActivity(UserChatActivity.class, bundle);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	/**
	 * The flag is true only between onResume and onPause. The list reloads here so messages
	 * received while away appear.
	 */
	@Override
	public void onResume() {
		super.onResume();
		YCApplication.isMsgFragment = true;
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		YCApplication.isMsgFragment = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in initView, so the receiver never outlives the fragment.
		lbm.unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Empty because refresh already loads every session at once.
	 */
	@Override
	public void loadMoreData() {
	}
}
