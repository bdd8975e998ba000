/*
 * Runs a one-to-one chat screen on the Gotye API: it fills the inherited pull-to-load list with
 * the conversation history, sends text, image and voice messages, and appends messages that arrive
 * from the peer. initView reads the launch extras, registers gotyeDelegate and loads the first
 * page; initData reads the chatEntity that initView stored, so it relies on initView having run
 * first, and asks the HTTP service for the peer's profile. That reply lands in httpWatcher and
 * fills user, which newChatEntity copies into the JSON extra data of every outgoing message. Each
 * row's layout is picked from message type and direction, and receive rows read the sender's head
 * image back from that JSON. Registrations are paired with lifecycle steps: httpWatcher from
 * onStart to onStop, the session from onResume to onPause, and the delegate until onDestroy.
 */
package com.seldevo.yicheng.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.BitmapUtil;
import com.seldevo.yicheng.utils.DateUtils;
import com.seldevo.yicheng.utils.GotyeVoicePlayClickPlayListener;
import com.google.gson.JsonSyntaxException;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.gotye.api.WhineMode;
import com.norvavel.widgets.chattool.ChatToolEntity;
import com.norvavel.widgets.chattool.ChatToolItemClickListener;
import com.norvavel.widgets.chattool.ChatToolView;
import com.norvavel.widgets.emo.EmoUtils;
import com.norvavel.widgets.emo.EmoView;
import com.norvavel.widgets.emo.OnEmoClickListener;

import java.io.File;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * <pre>
 * 私聊
 * </pre>
 */
public class UserChatActivity extends BasePullToLoadMoreListViewActivity implements View.OnClickListener, OnEmoClickListener,
                                                                          TextWatcher, View.OnTouchListener,
                                                                          ChatToolItemClickListener,
                                                                          View.OnFocusChangeListener {
	/**
	 * Input bar widgets: the voice and keyboard images swap mChatEdt with the hold-to-talk
	 * mChatVoiceBtn, and the tool and emoji images open the two panels below the bar.
	 */
	private ImageView mChatVoiceImg;
	private ImageView mChatKeyBoardImg;
	private ImageView mChatToolImg;
	private ImageView mChatEmjImg;
	private EmoView mEmoView;
	private ChatToolView mChatToolView;
	private Button mChatSendBtn;
	private Button mChatVoiceBtn;
	private EditText mChatEdt;

	/**
	 * Row view types returned by getAdapterViewType; they cover 0 to 5, matching the count of 6
	 * from getAdapterViewTypeCount.
	 */
	public static final int TYPE_RECEIVE_TEXT = 0;
	public static final int TYPE_RECEIVE_IMAGE = 1;
	public static final int TYPE_SEND_TEXT = 2;
	public static final int TYPE_SEND_IMAGE = 3;
	public static final int TYPE_RECEIVE_VOICE = 4;
	public static final int TYPE_SEND_VOICE = 5;
	/**
	 * Used to hide the soft keyboard when the voice mode, tool panel or emoji panel opens.
	 */
	private InputMethodManager inputMethodManager;
	/**
	 * Gotye login user, read in initView; it is the sender of every message this screen creates.
	 */
	private GotyeUser currentLoginUser;
	/**
	 * Peer taken from the "gotyeUser" extra; it is the receiver of outgoing messages and the
	 * filter for incoming ones.
	 */
	private GotyeUser targetUser;
	/**
	 * Compared with each message's sender name in getDirect to decide whether a row is a send or a
	 * receive row.
	 */
	private String currentLoginName;
	/**
	 * Conversation handle from the "target" extra, passed to getMessageList, activeSession and
	 * deactiveSession.
	 */
	private GotyeChatTarget target;
	/**
	 * Peer profile from the getUserInfo reply; null until that reply arrives.
	 */
	private MobileUserVo user;

	/** 消息方向：发送 / 接收 */
	public static final int MESSAGE_DIRECT_SEND = 0;
	/**
	 * Values returned by getDirect.
	 */
	public static final int MESSAGE_DIRECT_RECEIVE = 1;

	public boolean realTalk;
	public boolean realPlay;
	private long playingId;
	private ChatEntity chatEntity;
	/**
	 * Playback state values kept in voiceState; initailizeCacheVoice puts it back to stop.
	 */
	public static final int playing = 0;
	public static final int playComplete = 1;
	public static final int stop = -1;
	public int onRealTimeTalkFrom = -1;
	/**
	 * Receives HTTP service results while it is registered, from onStart to onStop; only a
	 * successful getUserInfo is acted on.
	 */
	private HttpWatcher httpWatcher = new HttpWatcher() {

		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case getUserInfo:
				// Serialising the untyped result back to JSON and parsing it again turns it into a
				// MobileUserVo; until this runs, newChatEntity leaves the receiver fields out.
				user = gson.fromJson(gson.toJson(object), MobileUserVo.class);
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			// Failures are only printed, so user stays as it was.
			System.out.println("cause:" + cause + ",statusCode" + statusCode);
		}

		@Override
		public void onCompleted(RequestAction action) {

		}

	};

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_user_chat_list);
		// The service is fetched here so it is ready before any input-mode switch.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void initData() {
		// This local shadows the field: it only carries the lookup key, and the real profile comes
		// back through httpWatcher.
		MobileUserVo user = new MobileUserVo();
		// The peer is whichever side of the stored chat is not the logged-in user; for example,
		// with a login id of 7, a sender of 7 and a receiver of 12, the request is for user 12.
		if (chatEntity.getSend_userid() == YCApplication.user.getUser_id().intValue()) {
			user.setUser_id(chatEntity.getReceiver_userid());
		} else {
			user.setUser_id(chatEntity.getSend_userid());
		}
		String user_type;
		// The peer's type is taken as the opposite of the login user's type: business becomes
		// common, and any other value becomes business.
		if ("mobile_user_business".equals(YCApplication.user.getUser_type())) {
			user_type = "mobile_user_common";
		} else {
			user_type = "mobile_user_business";
		}
		user.setUser_type(user_type);
		httpService.getUserInfo(user);
	}

	@Override
	public void initView() {
		super.initView();
		// getExtras returns null when the intent carries no extras, so the screen must be started
		// with the "gotyeUser", "target" and "chatEntity" extras.
		Bundle bundle = getIntent().getExtras();
		targetUser = (GotyeUser) bundle.getSerializable("gotyeUser");
		target = (GotyeChatTarget) bundle.getSerializable("target");
		chatEntity = (ChatEntity) bundle.getSerializable("chatEntity");
		// If the static user is missing, the first MobileUserVo stored through LitePal is used,
		// because the title, initData and newChatEntity all read it.
		if (YCApplication.user == null) {
			YCApplication.user = DataSupport.findFirst(MobileUserVo.class);
		}
		String title;
		// The title is the other party's nickname, chosen by the same id comparison that initData
		// uses.
		if (chatEntity.getSend_userid() != YCApplication.user.getUser_id().intValue()) {
			title = chatEntity.getSend_usernick();
		} else {
			title = chatEntity.getReceiver_usernick();
		}
		mGeneralTitle.setTitleText(title);
		mGeneralTitle.setEditButtonVisibility(View.GONE);
		// 注册消息回调
		gotyeAPI.addListener(gotyeDelegate);
		currentLoginUser = gotyeAPI.getLoginUser();
		// 当前登录用户名
		currentLoginName = currentLoginUser.getName();

		// currentLoginName is set above before any row is built, because getDirect depends on it.
		mChatVoiceImg = (ImageView) findViewById(R.id.mChatVoiceImg);
		mChatKeyBoardImg = (ImageView) findViewById(R.id.mChatKeyBoardImg);
		mChatToolImg = (ImageView) findViewById(R.id.mChatToolImg);
		mChatEmjImg = (ImageView) findViewById(R.id.mChatEmjImg);
		mEmoView = (EmoView) findViewById(R.id.mEmoView);
		mChatToolView = (ChatToolView) findViewById(R.id.mChatToolView);
		mEmoView.initializeData(this);
		mChatToolView.initializeData(this);
		mChatSendBtn = (Button) findViewById(R.id.mChatSendBtn);
		mChatEdt = (EditText) findViewById(R.id.mChatEdt);
		mChatVoiceBtn = (Button) findViewById(R.id.mChatVoiceBtn);
		mChatSendBtn.setOnClickListener(this);
		mChatEmjImg.setOnClickListener(this);
		mChatToolImg.setOnClickListener(this);
		mChatVoiceImg.setOnClickListener(this);
		mChatKeyBoardImg.setOnClickListener(this);
		mChatEdt.setOnClickListener(this);
		mChatEdt.setOnFocusChangeListener(this);
		mChatEdt.addTextChangedListener(this);
		mEmoView.setVisibility(View.GONE);

		mChatVoiceBtn.setOnTouchListener(this);
		// The bar starts in keyboard mode with the send button hidden, since the edit box is
		// empty.
		showKeyBroad();
		initializeChatEdtNull();
		loadData();
		// Passing the list size as the position scrolls to the newest message.
		mDropdownLsv.setSelection(modules.size());
	}

	// 当前正在播放的消息id
	public long getPlayingId() {
		return playingId;
	}

	public void setPlayingId(long playingId) {
		this.playingId = playingId;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with addObserver in onStart, so replies that arrive while the screen is stopped
		// are not handled here.
		httpService.deleteObserver(httpWatcher);
	}

	// 按住说话
	private void showVoice() {
		mChatEdt.setVisibility(View.GONE);
		mChatVoiceImg.setVisibility(View.GONE);
		mEmoView.setVisibility(View.GONE);
		mChatToolView.setVisibility(View.GONE);
		mChatKeyBoardImg.setVisibility(View.VISIBLE);
		mChatVoiceBtn.setVisibility(View.VISIBLE);
		if (inputMethodManager.isActive()) {
			View view = getWindow().peekDecorView();
			inputMethodManager
			                  .hideSoftInputFromWindow(view.getWindowToken(),
			                                           0);
		}
	}

	// 显示/隐藏工具栏
	private void showChatTool() {
		// Only GONE and VISIBLE are toggled, so the tool panel can open and close in turn; opening
		// it also forces text mode and closes the emoji panel and keyboard.
		if (mChatToolView.getVisibility() == View.GONE) {
			mChatToolView.setVisibility(View.VISIBLE);
		} else if (mChatToolView.getVisibility() == View.VISIBLE) {
			mChatToolView.setVisibility(View.GONE);
		}
		mChatKeyBoardImg.setVisibility(View.GONE);
		mChatVoiceImg.setVisibility(View.VISIBLE);
		mChatEdt.setVisibility(View.VISIBLE);
		mChatVoiceBtn.setVisibility(View.GONE);
		if (mEmoView.getVisibility() == View.VISIBLE) {
			mEmoView.setVisibility(View.GONE);
		}
		if (inputMethodManager.isActive()) {
			View view = getWindow().peekDecorView();
			inputMethodManager
			                  .hideSoftInputFromWindow(view.getWindowToken(),
			                                           0);
		}
	}

	// 键盘
	private void showKeyBroad() {
		mChatEdt.setVisibility(View.VISIBLE);
		mChatVoiceImg.setVisibility(View.VISIBLE);
		mChatKeyBoardImg.setVisibility(View.GONE);
		mChatVoiceBtn.setVisibility(View.GONE);
	}

	/**
	 * With an empty edit box the tool image takes the send button's place;
	 * initializeChatEdtNotNull does the reverse, and onTextChanged switches between them.
	 */
	private void initializeChatEdtNull() {
		mChatSendBtn.setVisibility(View.GONE);
		mChatToolImg.setVisibility(View.VISIBLE);
	}

	private void initializeChatEdtNotNull() {
		mChatSendBtn.setVisibility(View.VISIBLE);
		mChatToolImg.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// The reload runs in handler after a 500 ms delay instead of straight away in the pull
		// callback.
		handler.sendMessageDelayed(Message.obtain(), 500);
	}

	/**
	 * Requests the message list for target with read and request increments of 20; a null result
	 * leaves the list as it was.
	 */
	private void loadData() {
		gotyeAPI.setMessageReadIncrement(20);
		gotyeAPI.setMessageRequestIncrement(20);
		List<GotyeMessage> messages = gotyeAPI.getMessageList(target, true);
		if (messages != null) {
			modules.addAll(messages);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
	                                     ViewGroup parent) {
		// Standard holder pattern: a holder and its layout are created only for a fresh view and
		// stored as its tag; the list hands back a recycled view only for the same type, so the
		// cast tag matches the layout.
		QBaseViewHolder holder = null;
		if (convertView == null) {
			switch (getAdapterViewType(position)) {
			case TYPE_RECEIVE_TEXT:
				holder = new MsgTextReceiverHodler();
				convertView = mInflater.inflate(R.layout.layout_chat_text_receiver_item, null);
				break;
			case TYPE_RECEIVE_IMAGE:
				holder = new MsgImageReceiverHodler();
				convertView = mInflater.inflate(R.layout.layout_chat_image_receiver_item, null);
				break;
			case TYPE_SEND_TEXT:
				holder = new MsgTextSenderHodler();
				convertView = mInflater.inflate(R.layout.layout_chat_text_sender_item, null);
				break;
			case TYPE_SEND_IMAGE:
				holder = new MsgImageSenderHodler();
				convertView = mInflater.inflate(R.layout.layout_chat_image_sender_item, null);
				break;
			case TYPE_RECEIVE_VOICE:
				holder = new MsgVoiceReceiverHodler();
				convertView = mInflater.inflate(R.layout.layout_chat_voice_receiver_item, null);
				break;
			case TYPE_SEND_VOICE:
				holder = new MsgVoiceSenderHodler();
				convertView = mInflater.inflate(R.layout.layout_chat_voice_sender_item, null);
				break;
			default:
				// A message of another type (-1) has no row to show.
				return new View(UserChatActivity.this);
			}
			holder.initializeView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (QBaseViewHolder) convertView.getTag();
		}
		// Binding runs on every call, fresh or recycled, so each holder must fully reset its views
		// from the message at this position.
		holder.initializeData(position);
		return convertView;
	}

	@Override
	public int getAdapterViewTypeCount() {
		// Must be at least the number of distinct non-negative types, 0 through 5.
		return 6;
	}

	@Override
	public int getAdapterViewType(int position) {
		int type = -1;
		GotyeMessage message = (GotyeMessage) modules.get(position);
		// Text, image and audio map to a receive or send type by direction. Any other message type
		// stays -1, which the list does not recycle and shows as an empty row. So does a message
		// whose extra data holds no ChatEntity, since every row reads its head image there.
		try {
			if (gson.fromJson(new String(message.getExtraData()), ChatEntity.class) == null) {
				return type;
			}
		} catch (JsonSyntaxException e) {
			return type;
		}
		if (message.getType() == GotyeMessageType.GotyeMessageTypeText) {
			type = getDirect(message) == MESSAGE_DIRECT_RECEIVE ? TYPE_RECEIVE_TEXT : TYPE_SEND_TEXT;
		} else if (message.getType() == GotyeMessageType.GotyeMessageTypeImage) {
			type = getDirect(message) == MESSAGE_DIRECT_RECEIVE ? TYPE_RECEIVE_IMAGE : TYPE_SEND_IMAGE;
		} else if (message.getType() == GotyeMessageType.GotyeMessageTypeAudio) {
			type = getDirect(message) == MESSAGE_DIRECT_RECEIVE ? TYPE_RECEIVE_VOICE : TYPE_SEND_VOICE;
		}
		return type;
	}

	private int getDirect(GotyeMessage message) {
		// For example, if the sender's name equals currentLoginName, a text message maps to
		// TYPE_SEND_TEXT; any other sender maps to TYPE_RECEIVE_TEXT.
		if (message.getSender().getName().equals(currentLoginName)) {
			return MESSAGE_DIRECT_SEND;
		}
		return MESSAGE_DIRECT_RECEIVE;
	}

	/**
	 * Incoming text row: the sender's head image comes from the ChatEntity JSON in the message's
	 * extra data, not from a local profile.
	 */
	class MsgTextReceiverHodler extends QBaseViewHolder {
		private TextView mChatItemDateLabel;
		private ImageView mChatIconImg;
		private TextView mChatContentLabel;
		private ChatEntity chatEntity;

		@Override
		public void initializeView(View view) {
			mChatItemDateLabel = (TextView) view.findViewById(R.id.mChatItemDateLabel);
			mChatIconImg = (ImageView) view.findViewById(R.id.mChatIconImg);
			mChatContentLabel = (TextView) view.findViewById(R.id.mChatContentLabel);
		}

		@Override
		public void initializeData(final int position) {
			GotyeMessage message = (GotyeMessage) modules.get(position);
			String json = new String(message.getExtraData());
			chatEntity = gson.fromJson(json, ChatEntity.class);
			// getDate is multiplied by 1000 to give milliseconds, and the 1000L literal makes the
			// product a long, so a value such as 1500000000 becomes 1500000000000 without int
			// overflow.
			mChatItemDateLabel.setText(DateUtils.format(message.getDate() * 1000L, DateUtils.FORMAT_TIME));
			// parseEmo turns the emoji codes in the text into images inside the label.
			mChatContentLabel.setText(EmoUtils.parseEmo(UserChatActivity.this,
			                                            mChatContentLabel,
			                                            message.getText()));
			imageLoader.displayImage(chatEntity.getSend_userhead(), mChatIconImg, options2);
		}

	}

	class MsgTextSenderHodler extends QBaseViewHolder {
		private TextView mChatItemDateLabel;
		private ImageView mChatIconImg;
		private TextView mChatContentLabel;
		private ProgressBar mProgressBarStatu;


		@Override
		public void initializeView(View view) {
			mChatItemDateLabel = (TextView) view.findViewById(R.id.mChatItemDateLabel);
			mChatIconImg = (ImageView) view.findViewById(R.id.mChatIconImg);
			mChatContentLabel = (TextView) view.findViewById(R.id.mChatContentLabel);
			mProgressBarStatu = (ProgressBar) view.findViewById(R.id.mProgressBarStatu);
		}

		@Override
		public void initializeData(final int position) {
			GotyeMessage message = (GotyeMessage) modules.get(position);
			mChatItemDateLabel.setText(DateUtils.format(message.getDate() * 1000L,
			                                            DateUtils.FORMAT_TIME));
			mChatContentLabel.setText(EmoUtils.parseEmo(UserChatActivity.this,
			                                            mChatContentLabel,
			                                            message.getText()));
			// Outgoing rows always show the logged-in user's own image, so they do not need the
			// extra data.
			imageLoader.displayImage(YCApplication.user.getImage_url(), mChatIconImg, options2);
			// The spinner shows only while the message is still sending; onSendMessage swaps in
			// the updated message and triggers a rebind.
			switch (message.getStatus()) {
			case GotyeMessageStatusSending:
				mProgressBarStatu.setVisibility(View.VISIBLE);
				break;
			case GotyeMessageStatusSent:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			case GotyeMessageStatusSendingFailed:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			}
		}
	}

	class MsgImageReceiverHodler extends QBaseViewHolder implements
	                                                     View.OnClickListener {
		private TextView mChatItemDateLabel;
		private ImageView mChatIconImg;
		private ImageView mChatImg;
		private GotyeMessage message;
		private ChatEntity chatEntity;

		@Override
		public void initializeView(View view) {
			mChatItemDateLabel = (TextView) view.findViewById(R.id.mChatItemDateLabel);
			mChatIconImg = (ImageView) view.findViewById(R.id.mChatIconImg);
			mChatImg = (ImageView) view.findViewById(R.id.mChatImg);
			mChatImg.setOnClickListener(this);
		}

		@Override
		public void initializeData(int position) {
			// Kept in a field so onClick opens the message this row is currently bound to, even
			// after recycling.
			message = (GotyeMessage) modules.get(position);
			chatEntity = gson.fromJson(new String(message.getExtraData()), ChatEntity.class);
			mChatItemDateLabel.setText(DateUtils.format(message.getDate() * 1000L, DateUtils.FORMAT_TIME));
			imageLoader.displayImage(chatEntity.getSend_userhead(), mChatIconImg, options2);
			// The thumbnail is loaded as a file URI from the media's local path.
			imageLoader.displayImage(Uri.fromFile(new File(message.getMedia().getPath())).toString(), mChatImg, options2);
		}

		/**
		 * Opens the large-image screen: if the full-size local file (getPathEx) exists it is
		 * passed as "uri" with bigExist true, otherwise bigExist is false and the remote URL is
		 * passed; the thumbnail path always goes as "icon".
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserChatActivity.this, BigImageActivity.class);
			String path = message.getMedia().getPathEx();
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				Uri uri = Uri.fromFile(new File(path));
				intent.putExtra("uri", uri);
				intent.putExtra("bigExist", true);
			} else {
				intent.putExtra("bigExist", false);
				intent.putExtra("imageUri", message.getMedia().getUrl());
			}
			intent.putExtra("icon", message.getMedia().getPath());
			startActivity(intent);
		}

	}

	class MsgImageSenderHodler extends QBaseViewHolder implements
	                                                   View.OnClickListener {
		private TextView mChatItemDateLabel;
		private ImageView mChatIconImg;
		private ImageView mChatImg;
		private GotyeMessage message;
		private ProgressBar mProgressBarStatu;


		@Override
		public void initializeView(View view) {
			mChatItemDateLabel = (TextView) view.findViewById(R.id.mChatItemDateLabel);
			mChatIconImg = (ImageView) view.findViewById(R.id.mChatIconImg);
			mChatImg = (ImageView) view.findViewById(R.id.mChatImg);
			mProgressBarStatu = (ProgressBar) view.findViewById(R.id.mProgressBarStatu);
			mChatImg.setOnClickListener(this);
		}

		@Override
		public void initializeData(int position) {
			message = (GotyeMessage) modules.get(position);
			mChatItemDateLabel.setText(DateUtils.format(message.getDate() * 1000L, DateUtils.FORMAT_TIME));
			imageLoader.displayImage(YCApplication.user.getImage_url(), mChatIconImg, options2);
			imageLoader.displayImage(Uri.fromFile(new File(message.getMedia().getPath())).toString(), mChatImg, options2);
			switch (message.getStatus()) {
			case GotyeMessageStatusSending:
				mProgressBarStatu.setVisibility(View.VISIBLE);
				break;
			case GotyeMessageStatusSent:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			case GotyeMessageStatusSendingFailed:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserChatActivity.this, BigImageActivity.class);
			String path = message.getMedia().getPathEx();
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				Uri uri = Uri.fromFile(new File(path));
				intent.putExtra("uri", uri);
				intent.putExtra("bigExist", true);
			} else {
				intent.putExtra("bigExist", false);
				intent.putExtra("imageUri", message.getMedia().getUrl());
			}
			intent.putExtra("icon", message.getMedia().getPath());
			startActivity(intent);
		}
	}

	/**
	 * 语音接收
	 * 
	 */
	class MsgVoiceReceiverHodler extends QBaseViewHolder {
		private TextView mChatItemDateLabel;
		private ImageView mChatIconImg;
		private ImageView mChatVoiceImg;
		private TextView mChatVoiceLengthLabel;
		private GotyeMessage message;
		private LinearLayout mBgLayout;
		private ChatEntity chatEntity;

		@Override
		public void initializeView(View view) {
			mChatItemDateLabel = (TextView) view.findViewById(R.id.mChatItemDateLabel);
			mChatIconImg = (ImageView) view.findViewById(R.id.mChatIconImg);
			mChatVoiceImg = (ImageView) view.findViewById(R.id.mChatVoiceImg);
			mChatVoiceLengthLabel = (TextView) view.findViewById(R.id.mChatVoiceLengthLabel);
			mBgLayout = (LinearLayout) view.findViewById(R.id.mBgLayout);
		}

		@Override
		public void initializeData(int position) {
			message = (GotyeMessage) modules.get(position);
			// A new play listener is attached on every bind, so a recycled row plays its current
			// message and animates its own voice icon.
			mBgLayout.setOnClickListener(new GotyeVoicePlayClickPlayListener(message, mChatVoiceImg,
			                                                                 UserChatActivity.this));
			chatEntity = gson.fromJson(new String(message.getExtraData()),
			                           ChatEntity.class);
			mChatItemDateLabel.setText(DateUtils.format(message.getDate() * 1000L, DateUtils.FORMAT_TIME));
			imageLoader.displayImage(chatEntity.getSend_userhead(), mChatIconImg, options2);
			GotyeMedia media = message.getMedia();
			// Duration is in milliseconds and is rounded to whole seconds: 2500 gives 2.5f, which
			// rounds to 3 and shows as 3''.
			mChatVoiceLengthLabel.setText(Math.round(media.getDuration() / 1000f) + "''");
			// The voice file download is requested on each bind; when it finishes,
			// gotyeDelegate.onDownloadMedia refreshes the list.
			gotyeAPI.downloadMediaInMessage(message);
		}

	}

	class MsgVoiceSenderHodler extends QBaseViewHolder {
		private TextView mChatItemDateLabel;
		private ImageView mChatIconImg;
		private ImageView mChatVoiceImg;
		private ProgressBar mProgressBarStatu;
		private TextView mChatVoiceLengthLabel;
		private GotyeMessage message;
		private LinearLayout mBgLayout;

		@Override
		public void initializeView(View view) {
			mChatItemDateLabel = (TextView) view.findViewById(R.id.mChatItemDateLabel);
			mChatIconImg = (ImageView) view.findViewById(R.id.mChatIconImg);
			mChatVoiceImg = (ImageView) view.findViewById(R.id.mChatVoiceImg);
			mProgressBarStatu = (ProgressBar) view.findViewById(R.id.mProgressBarStatu);
			mChatVoiceLengthLabel = (TextView) view.findViewById(R.id.mChatVoiceLengthLabel);
			mBgLayout = (LinearLayout) view.findViewById(R.id.mBgLayout);
		}

		@Override
		public void initializeData(int position) {
			message = (GotyeMessage) modules.get(position);
			mBgLayout.setOnClickListener(new GotyeVoicePlayClickPlayListener(message, mChatVoiceImg,
			                                                                 UserChatActivity.this));
			mChatItemDateLabel.setText(DateUtils.format(message.getDate() * 1000L,
			                                            DateUtils.FORMAT_TIME));
			imageLoader.displayImage(YCApplication.user.getImage_url(), mChatIconImg, options2);
			// The spinner stays hidden for a voice message whatever its status.
			switch (message.getStatus()) {
			case GotyeMessageStatusSending:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			case GotyeMessageStatusSent:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			case GotyeMessageStatusSendingFailed:
				mProgressBarStatu.setVisibility(View.GONE);
				break;
			}
			GotyeMedia media = message.getMedia();
			mChatVoiceLengthLabel.setText(Math.round(media.getDuration() / 1000f) + "''");
		}

	}

	// 输入栏各按钮的点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mChatVoiceImg:
			showVoice();
			break;
		case R.id.mChatKeyBoardImg:
			showKeyBroad();
			break;
		case R.id.mChatEdt:
			mEmoView.setVisibility(View.GONE);
			mChatToolView.setVisibility(View.GONE);
			break;
		case R.id.mChatEmjImg:
			// The emoji panel toggles only when the input method reports active or the tool panel
			// is open; in any other state the click does nothing. When it acts, it closes those
			// first and forces text mode.
			View view = getWindow().peekDecorView();
			if (inputMethodManager.isActive()
			    || mChatToolView.getVisibility() == View.VISIBLE) {
				if (inputMethodManager.isActive()) {
					inputMethodManager
					                  .hideSoftInputFromWindow(view.getWindowToken(),
					                                           0);
				}
				if (mChatToolView.getVisibility() == View.VISIBLE) {
					mChatToolView.setVisibility(View.GONE);
				}
				if (mEmoView.getVisibility() == View.GONE) {
					mEmoView.setVisibility(View.VISIBLE);
				} else {
					mEmoView.setVisibility(View.GONE);
				}
				mChatEdt.setVisibility(View.VISIBLE);
				mChatVoiceBtn.setVisibility(View.GONE);
				mChatKeyBoardImg.setVisibility(View.GONE);
				mChatVoiceImg.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.mChatToolImg:
			showChatTool();
			break;
		case R.id.mChatSendBtn:
			sendMessage();
			break;
		}
	}

	// 发送文本消息
	private void sendMessage() {
		// Input is trimmed, so text made only of whitespace sends nothing.
		String content = mChatEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			GotyeMessage msg = GotyeMessage.createTextMessage(currentLoginUser, targetUser, content);
			// Each outgoing message carries a ChatEntity as JSON bytes; getAdapterViewType shows
			// an empty row for a message without it.
			msg.putExtraData(gson.toJson(newChatEntity()).getBytes());
			Log.d("", String.valueOf(gotyeAPI.sendMessage(msg)));
			// The message is added to the list before the server answers, and onSendMessage later
			// replaces it in place with the updated copy.
			modules.add(msg);
			mAdapter.notifyDataSetChanged();
			mDropdownLsv.setSelection(modules.size());
			// Clearing the box fires onTextChanged, which hides the send button again.
			mChatEdt.setText("");
		}
	}

	/**
	 * Sender fields always come from YCApplication.user; receiver fields and isMerchant are set
	 * only once user has loaded. A business id of 5 gives isMerchant 1, while 0 or null gives 0.
	 */
	private ChatEntity newChatEntity() {
		ChatEntity chatEntity = new ChatEntity();
		chatEntity.setSend_userhead(YCApplication.user.getImage_url());
		chatEntity.setSend_userid(YCApplication.user.getUser_id());
		chatEntity.setSend_usernick(YCApplication.user.getUser_nick());
		if (user != null) {
			if (user.getBusiness_id() != null && user.getBusiness_id() > 0) {

				chatEntity.setIsMerchant(1);
			} else {
				chatEntity.setIsMerchant(0);
			}
			chatEntity.setReceiver_userhead(user.getImage_url());
			chatEntity.setReceiver_userid(user.getUser_id());
			chatEntity.setReceiver_usernick(user.getUser_nick());
		}
		return chatEntity;
	}

	@Override
	public void onEmoNormalClick(String emoFormat, String position) {
		EmoUtils.inputEmoj(this, mChatEdt, emoFormat, position);
	}

	@Override
	public void onEmoCustomClick() {

	}

	@Override
	public void onEmoBtnDelete() {
		// A delete key down and up is sent to the edit box, so it removes the character or emoji
		// before the cursor, just like the hardware key.
		mChatEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
		                                       KeyEvent.KEYCODE_DEL));
		mChatEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
		                                       KeyEvent.KEYCODE_DEL));
	}

	@Override
	public void onEmoSendClick() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This checks the untrimmed text, so a single space shows the send button even though
		// sendMessage would send nothing.
		if (TextUtils.isEmpty(mChatEdt.getText().toString())) {
			initializeChatEdtNull();
		} else {
			initializeChatEdtNotNull();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	// 收发语音
	long startTime = 0;

	// 按住说话
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mChatVoiceBtn.setText("松手发送语音");
			startTime = System.currentTimeMillis();
			gotyeAPI.startTalk(targetUser, WhineMode.DEFAULT, false, 60000);
			break;
		case MotionEvent.ACTION_UP:
			mChatVoiceBtn.setText("按下录音");
			gotyeAPI.stopTalk();
			break;
		}
		return false;
	}

	@Override
	public void onChatToolItemClick(ChatToolEntity tool) {
		switch (tool.getAction()) {
		case selectPic:
			toSelectPic();
			break;
		case camera:
			toCamera();
			break;
		}
	}

	private void createSDCardDir() {
		// The photo folder is created only when external storage is mounted; mkdirs also creates
		// any missing parent folders.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/YiCheng/Photo";
			File photoDir = new File(path);
			if (!photoDir.exists()) {
				// 若不存在，创建目录，可以在应用启动的时候创建
				photoDir.mkdirs();
			}
		}
	}

	private String photoPath;

	// 拍摄图片消息
	private void toCamera() {
		// The photo path is built from a timestamp pattern and kept in photoPath, which is saved
		// in onSaveInstanceState, so onActivityResult can find the file if the activity is
		// recreated while the camera is open.
		createSDCardDir();
		String timeStr = DateUtils.getNow("'IMG'_yyyyMMddHHmmssS");
		photoPath = Environment.getExternalStorageDirectory() + "/YiCheng/Photo/"
		            + timeStr + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定拍照后照片的存储路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Request code 2 marks a camera result in onActivityResult; 1 marks an album pick.
		startActivityForResult(intent, 2);
	}

	// 选择图片
	private void toSelectPic() {
		startActivityForResult(PhotoAlbumActivity.class, 1);
	}

	/**
	 * Like sendMessage, this adds the message to the list before the server answers; callers
	 * scroll the list themselves.
	 */
	public void sendImgMessage(String imagePath) {
		GotyeMessage message = GotyeMessage.createImageMessage(currentLoginUser, targetUser, imagePath);
		message.getMedia().setPath(imagePath);
		message.putExtraData(gson.toJson(newChatEntity()).getBytes());
		int code = gotyeAPI.sendMessage(message);
		modules.add(message);
		mAdapter.notifyDataSetChanged();
		Log.d("tom", String.valueOf(code));
	}

	/**
	 * Target size for downsampling picked or captured images before they are compressed and sent.
	 */
	private int reqWidth = 540;
	private int reqHeight = 960;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On devices whose tolalMem is below 2000000 the target drops to 480x800, and it stays
		// lowered for the rest of this activity's life.
		if (mYCApplication.tolalMem < (2 * 1000 * 1000)) {
			reqWidth = 480;
			reqHeight = 800;
		}
		if (RESULT_OK == resultCode
		    && requestCode == 1) {
			if (data != null) {
				// The album screen returns the chosen file in "imagePath"; a downsampled copy is
				// saved at JPEG quality 80 under a new timestamped name, and that copy is sent
				// instead of the original.
				String picPath = data.getStringExtra("imagePath");
				Bitmap bm = BitmapUtil.decodeSampledBitmapFromFile(picPath,
				                                                   reqWidth,
				                                                   reqHeight);
				String timeStr = DateUtils.getNow("'IMG'_yyyyMMddHHmmssS");
				String path = Environment.getExternalStorageDirectory() + "/YiCheng/Photo/" + timeStr + ".jpg";
				BitmapUtil.saveBitmap(bm, path, 80);
				sendImgMessage(path);
				mDropdownLsv.setSelection(mDropdownLsv.getBottom());
			} else {
				showTextToastShort("请选择图片文件");
			}
		} else if (RESULT_OK == resultCode
		           && requestCode == 2) {
			// The bitmap is decoded before the original file is deleted, then written back to the
			// same path, so the camera file is replaced by its smaller version.
			Bitmap bm = BitmapUtil.decodeSampledBitmapFromFile(photoPath, reqWidth, reqHeight);
			File file = new File(photoPath);
			if (file.exists()) {
				file.delete();
			}
			BitmapUtil.saveBitmap(bm, photoPath, 80);
			sendImgMessage(photoPath);
			mDropdownLsv.setSelection(mDropdownLsv.getBottom());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the edit box closes both panels so they do not sit under the soft keyboard.
		if (hasFocus) {
			if (mEmoView.getVisibility() == View.VISIBLE) {
				mEmoView.setVisibility(View.GONE);
			}
			if (mChatToolView.getVisibility() == View.VISIBLE) {
				mChatToolView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved path is used only if the field is still empty, so a path set during this
		// instance is not overwritten.
		if (TextUtils.isEmpty(photoPath) && savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
	}

	public void initailizeCacheVoice() {
		voiceID = -1;
		voiceState = stop;
	}

	@Override
	protected void onStart() {
		super.onStart();
		httpService.addObserver(httpWatcher);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isChatAct is true, and the session active, only between onResume and onPause or
		// onDestroy.
		YCApplication.isChatAct = true;
		gotyeAPI.activeSession(target);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gotyeAPI.deactiveSession(target);
		YCApplication.isChatAct = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YCApplication.isChatAct = false;
		// A voice clip still playing is stopped through the static current listener before the
		// delegate is removed.
		if (GotyeVoicePlayClickPlayListener.isPlaying
		    && GotyeVoicePlayClickPlayListener.currentPlayListener != null) {
			GotyeVoicePlayClickPlayListener.currentPlayListener.stopPlayVoice(true);
		}
		gotyeAPI.removeListener(gotyeDelegate);
	}

	@Override
	public void onBackPressed() {
		// Back closes the tool panel first, then the emoji panel, and leaves the screen only when
		// neither is open.
		if (mChatToolView.getVisibility() == View.VISIBLE) {
			mChatToolView.setVisibility(View.GONE);
		} else if (mEmoView.getVisibility() == View.VISIBLE) {
			mEmoView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	public long voiceID = -1;
	public int voiceState = stop;
	/**
	 * Pull-to-load reload: the list is replaced with a fresh copy of the history, and
	 * selectPosition equals the number of newly added rows, so the row that was at the top stays
	 * in view. For example, 20 shown and 40 returned selects 20.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			gotyeAPI.setMessageReadIncrement(20);
			gotyeAPI.setMessageRequestIncrement(20);
			List<GotyeMessage> messages = gotyeAPI.getMessageList(target,
			                                                      true);
			if (messages != null) {
				int selectPosition = messages.size() - modules.size();
				modules.clear();
				modules.addAll(messages);
				mAdapter.notifyDataSetChanged();
				mDropdownLsv.setSelection(selectPosition);
			}
			// The header is reset even when the reload returns null, so the pull indicator never
			// stays stuck.
			mDropdownLsv.onRefreshCompleteHeader();
		}
	};

	private GotyeDelegate gotyeDelegate = new GotyeDelegate() {
		@Override
		public void onReceiveMessage(GotyeMessage message) {
			String senderName = message.getSender().getName();
			String targetName = targetUser.getName();

			// Only messages sent by this screen's peer are appended; messages from anyone else are
			// ignored here.
			if (senderName.equals(targetName)) {
				modules.add(message);
				mAdapter.notifyDataSetChanged();
				mDropdownLsv.setSelection(modules.size() - 1);
			}
		}

		@Override
		public void onStopTalk(int resultCode, GotyeMessage msg, boolean isRealtime) {
			// A non-zero result and a null message are both reported as a recording that was too
			// short; otherwise the clip gets the same extra data as text messages and is sent.
			if (resultCode != 0) {
				showTextToastShort("时间太短...");
			} else {
				if (msg == null) {
					showTextToastShort("时间太短...");
				} else {
					msg.putExtraData(gson.toJson(newChatEntity()).getBytes());
					gotyeAPI.sendMessage(msg);
					modules.add(msg);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onDownloadMedia(int resultCode, GotyeMedia media) {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onSendMessage(int code, GotyeMessage msg) {
			Log.d("OnSend", "code= " + code + "message = " + msg);
			// This relies on GotyeMessage equality to find the row added earlier; replacing it in
			// place lets the sender holders redraw the new status, and a message that is not found
			// is ignored.
			int index = modules.indexOf(msg);
			if (index >= 0) {
				modules.remove(index);
				modules.add(index, msg);
				mAdapter.notifyDataSetChanged();
				mDropdownLsv.setSelection(modules.size() - 1);
			}
		}
	};
}
