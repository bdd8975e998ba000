/*
 * Tests the chat features end to end: logging a user in, receiving messages through GotyeAPI, and
 * driving the chat, message-list, photo album and big-image screens. A received message is a Gotye
 * message whose extra data holds a JSON ChatEntity naming sender and receiver; helpers build such
 * messages and open a chat from a shop's detail as a user would. Tests check what each row shows,
 * what is sent, how notifications come and go, and how messages whose extra data is not a
 * ChatEntity are treated. Every test first calls logIn, since the other helpers need
 * YCApplication.user to be set.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeDelegate;
import com.gotye.api.GotyeMedia;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeMessageType;
import com.gotye.api.GotyeUser;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.service.ChatMessageService;
import com.seldevo.yicheng.utils.GotyeVoicePlayClickPlayListener;
import com.seldevo.yicheng.view.DropdownListView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoView;

public class ChatTest extends AppTestCase {

	/**
	 * Serializes ChatEntity objects into message extra data and reads them back from sent
	 * messages.
	 */
	private final Gson gson = new Gson();

	/** Registers a user with the server and logs it in as SplashActivity's auto-login does. */
	MobileUserVo logIn(final String phone) {
		// The recorder is added as an observer of HttpService before any request, so later calls
		// to answer can reply to recorded requests.
		HttpService.getInstance(RuntimeEnvironment.getApplication()).addObserver(recorder);
		YCApplication.user = register(phone, null, false);
		YCApplication.user.save();
		// The Gotye login id is the user id as a string; messages are then addressed with the same
		// string form.
		GotyeAPI.getInstance().login("" + YCApplication.user.getUser_id(), null);
		return YCApplication.user;
	}

	/** A message from the other side, with the ChatEntity its app attaches. */
	GotyeMessage incoming(int from, String nick, MobileUserVo to, String text) {
		// Sender and receiver are Gotye users named by their numeric ids as strings.
		GotyeMessage message = GotyeMessage.createTextMessage(new GotyeUser("" + from), new GotyeUser("" + to.getUser_id()), text);
		ChatEntity entity = new ChatEntity();
		entity.setSend_userid(from);
		entity.setSend_usernick(nick);
		entity.setReceiver_userid(to.getUser_id());
		entity.setReceiver_usernick(to.getUser_nick());
		// The entity is stored as UTF-8 JSON bytes; a message without such bytes is one whose
		// extra data holds no ChatEntity.
		message.putExtraData(gson.toJson(entity).getBytes());
		return message;
	}

	static View lastRow(ListView list) {
		// Builds a fresh view for the last adapter position, so it reflects the current data even
		// if not yet laid out.
		return list.getAdapter().getView(list.getCount() - 1, null, list);
	}

	/** Opens the chat with a shop's merchant from the shop's detail, as a user does. */
	static UserChatActivity chatWithShop(int id, final String name) {
		BusinessVo shop = new BusinessVo();
		// Only the business id is set; the detail screen loads the rest, and the test waits until
		// the loaded name matches before tapping chat.
		shop.setBusiness_id(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("business", shop);
		final ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		idleUntil(() -> name.equals(((TextView) detail.findViewById(R.id.tv_shop_detail_name)).getText().toString()));
		detail.findViewById(R.id.ll_shop_detail_chat).performClick();
		return startNext(detail);
	}

	@Test
	public void chatWithAShopSendsTextEmojiAndVoiceAndLoadsOlderMessagesOnPullDown() throws Exception {
		MobileUserVo me = logIn("13909090001");
		for (int i = 0; i < 22; i++) {
			// 22 messages arrive before the chat opens; the chat first shows 20, and the pull-down
			// at the end brings in the other two.
			GotyeAPI.getInstance().receiveMessage(incoming(501, "老码头老板", me, "旧消息" + i));
		}
		final UserChatActivity chat = chatWithShop(1, "老码头火锅");
		assertEquals("老码头老板", ((TextView) chat.findViewById(R.id.tv_title_text)).getText().toString());
		assertEquals(20, chat.modules.size());
		answer(RequestAction.getUserInfo);

		// text and an emoji from the emoji panel (opened from the tool panel: no input method here)
		EditText edit = (EditText) chat.findViewById(R.id.mChatEdt);
		edit.setText("你好");
		// The cursor is put after the two characters so the emoji is inserted at the end.
		edit.setSelection(2);
		chat.findViewById(R.id.mChatToolImg).performClick();
		chat.findViewById(R.id.mChatEmjImg).performClick();
		final ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_emo_pages);
		idleUntil(() -> pages.getChildCount() > 0);
		assertEquals(6, pages.getAdapter().getCount());
		GridView emoji = (GridView) pages.getChildAt(0);
		// Emoji item 3 on the first page inserts its code "[emo3emo]" at the cursor.
		emoji.performItemClick(emoji.getChildAt(3), 3, 3);
		assertEquals("你好[emo3emo]", edit.getText().toString());
		chat.findViewById(R.id.mChatSendBtn).performClick();
		assertEquals("", edit.getText().toString());
		GotyeUser merchant = new GotyeUser("501");
		List<GotyeMessage> sent = GotyeAPI.getInstance().getMessageList(merchant, false);
		GotyeMessage text = sent.get(sent.size() - 1);
		assertEquals("你好[emo3emo]", text.getText());
		ChatEntity entity = gson.fromJson(new String(text.getExtraData()), ChatEntity.class);
		assertEquals("老码头老板", entity.getReceiver_usernick());
		// The chat opened from a shop marks its ChatEntity with isMerchant 1.
		assertEquals(1, entity.getIsMerchant());
		TextView content = (TextView) lastRow(chat.mDropdownLsv).findViewById(R.id.mChatContentLabel);
		ImageSpan[] shown = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
		// The emoji code in the sent row is drawn as an ImageSpan whose bitmap is loaded.
		assertNotNull(((BitmapDrawable) shown[0].getDrawable()).getBitmap());

		// a voice message held for three seconds, played and stopped
		chat.findViewById(R.id.mChatVoiceImg).performClick();
		View voice = chat.findViewById(R.id.mChatVoiceBtn);
		assertEquals(View.VISIBLE, voice.getVisibility());
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Three seconds of main-looper time pass between press and release, giving a voice length
		// of 3''.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// 20 old messages, the text and the voice make 22.
		idleUntil(() -> chat.modules.size() == 22);
		View row = lastRow(chat.mDropdownLsv);
		assertEquals("3''", ((TextView) row.findViewById(R.id.mChatVoiceLengthLabel)).getText().toString());
		GotyeMessage audio = (GotyeMessage) chat.modules.get(21);
		// The shadow player needs media info for the recorded file's path before it can play it;
		// 3000 ms matches the recording.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getMedia().getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row.findViewById(R.id.mBgLayout).performClick();
		// The first click starts playback and the second stops it, as the shared isPlaying flag
		// shows.
		assertTrue(GotyeVoicePlayClickPlayListener.isPlaying);
		row.findViewById(R.id.mBgLayout).performClick();
		assertFalse(GotyeVoicePlayClickPlayListener.isPlaying);

		// the merchant's voice message joins the open chat; not downloaded yet, it plays nothing
		GotyeMessage answer = GotyeMessage.createAudioMessage(merchant, new GotyeUser("" + me.getUser_id()), "", 2400);
		answer.putExtraData(incoming(501, "老码头老板", me, "").getExtraData());
		GotyeAPI.getInstance().receiveMessage(answer);
		idleUntil(() -> chat.modules.size() == 23);
		row = lastRow(chat.mDropdownLsv);
		assertEquals("2''", ((TextView) row.findViewById(R.id.mChatVoiceLengthLabel)).getText().toString());
		row.findViewById(R.id.mBgLayout).performClick();
		assertFalse(GotyeVoicePlayClickPlayListener.isPlaying);

		// one long drag down: the list scrolls to its top, then pulls the header, and on release
		// the two oldest messages come in above
		DropdownListView list = chat.mDropdownLsv;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int y = 105; y < 4000; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 4000, 0));
		// 23 messages plus the two oldest make 25; position 0 must now hold the very first old
		// message.
		idleUntil(() -> chat.modules.size() == 25);
		assertEquals("旧消息0", ((GotyeMessage) chat.modules.get(0)).getText());
	}

	@Test
	public void anIncomingMessageIsNotifiedOpensTheMessageListAndItsRowOpensTheChat() {
		MobileUserVo me = logIn("13909090002");
		// Starts the message service that turns incoming messages into notifications.
		Robolectric.buildService(ChatMessageService.class).create().startCommand(0, 1);
		GotyeAPI.getInstance().receiveMessage(incoming(502, "蜀香老板", me, "在吗"));
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		idleUntil(() -> notifications.size() == 1);
		Notification notification = notifications.getNotification(0);
		// The notification text is the sender's nick and the message text joined by a colon.
		assertEquals("蜀香老板:在吗", shadowOf(notification).getContentText().toString());

		// the notification opens the splash, then main, then the message list
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		MainActivity main = startNext(splash);
		UserMessageActivity messages = startNext(main);
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// The list has two adapter positions for one conversation; position 1 holds the
		// conversation row.
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("蜀香老板", ((TextView) row.findViewById(R.id.tv_merchant_message_nickname)).getText().toString());
		assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_merchant_message_content)).getText().toString());

		// while the list shows, a new message joins it and its notification goes away by itself
		GotyeMessage picture = GotyeMessage.createImageMessage(new GotyeUser("501"), new GotyeUser("" + me.getUser_id()), "/sdcard/p.jpg");
		picture.putExtraData(incoming(501, "老码头老板", me, "").getExtraData());
		GotyeAPI.getInstance().receiveMessage(picture);
		idleUntil(() -> list.getCount() == 3);
		row = list.getAdapter().getView(2, null, list);
		assertEquals("[图片]", ((TextView) row.findViewById(R.id.tv_merchant_message_content)).getText().toString());
		// While the message list is in front, the earlier notification loses its content intent,
		// and two seconds later no notification remains.
		assertNull(notifications.getNotification(0).contentIntent);
		// The unread badge on the main screen counts both received messages.
		assertEquals("2", ((TextView) main.findViewById(R.id.mMsgNotReadCountLabel)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, notifications.size());

		list.performItemClick(row, 2, 2);
		UserChatActivity chat = startNext(messages);
		assertEquals("老码头老板", ((TextView) chat.findViewById(R.id.tv_title_text)).getText().toString());
		// The chat with 501 starts with the picture, the only message from that sender.
		assertEquals(picture, chat.modules.get(0));

		// a message of another type (user data) joins the chat as an empty row
		GotyeMessage data = incoming(501, "老码头老板", me, "");
		// The private type field is set through reflection to user data, a type the chat has no
		// special row for.
		ReflectionHelpers.setField(data, "type", GotyeMessageType.GotyeMessageTypeUserData);
		GotyeAPI.getInstance().receiveMessage(data);
		idleUntil(() -> chat.modules.size() == 2);
		assertEquals(View.class, lastRow(chat.mDropdownLsv).getClass());
	}

	@Test
	public void anIncomingMessageWhoseExtraDataHoldsNoChatEntityIsDroppedAndTheNextIsNotified() {
		MobileUserVo me = logIn("13909090004");
		Robolectric.buildService(ChatMessageService.class).create().startCommand(0, 1);
		for (int from : new int[] { 502, 503 }) {
			GotyeMessage broken = incoming(from, "蜀香老板", me, "在吗");
			// Sender 502 gets empty extra data and 503 gets bytes that are not JSON; neither
			// yields a ChatEntity, so neither is notified.
			broken.putExtraData((from == 502 ? "" : "蜀香老板").getBytes());
			GotyeAPI.getInstance().receiveMessage(broken);
		}
		GotyeAPI.getInstance().receiveMessage(incoming(502, "蜀香老板", me, "还在吗"));
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		idleUntil(() -> notifications.size() == 1);
		assertEquals("蜀香老板:还在吗", shadowOf(notifications.getNotification(0)).getContentText().toString());

		// the message list leaves out 503, whose last message holds none; 502's chat shows it as an empty row
		UserMessageActivity messages = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// Only 502 appears, since its last message carries a ChatEntity.
		assertEquals(2, list.getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		UserChatActivity chat = startNext(messages);
		assertEquals(View.class, chat.mDropdownLsv.getAdapter().getView(1, null, chat.mDropdownLsv).getClass());
		assertEquals("还在吗", ((TextView) lastRow(chat.mDropdownLsv).findViewById(R.id.mChatContentLabel)).getText().toString());
	}

	@Test
	public void theChatToolsSendAPictureFromTheAlbumAndOneFromTheCameraShownLargeOnClick() throws Exception {
		logIn("13909090003");
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		// An empty file stands in for a damaged picture; the album must refuse it.
		broken.createNewFile();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		picture(picture);
		// The album lists the damaged file first and the real picture second.
		DeviceMedia.pictures.clear();
		DeviceMedia.pictures.add(broken.getPath());
		DeviceMedia.pictures.add(picture.getPath());
		useCamera();
		final UserChatActivity chat = chatWithShop(2, "蜀香川菜馆");

		chat.findViewById(R.id.mChatToolImg).performClick();
		final ViewPager pages = (ViewPager) chat.findViewById(R.id.vp_chat_tool);
		idleUntil(() -> pages.getChildCount() > 0);
		final GridView tools = (GridView) pages.getChildAt(0);
		// The first tool page holds two tools: the album at 0 and the camera at 1.
		assertEquals(2, tools.getCount());
		tools.performItemClick(null, 0, 0);
		final PhotoAlbumActivity album = startNext(chat);
		final GridView grid = (GridView) album.findViewById(R.id.gv_photo_album_pictures);
		idleUntil(() -> grid.getCount() == 2);
		grid.performItemClick(null, 0, 0);
		assertEquals("该图片已损坏，请选择其他图片。", ShadowToast.getTextOfLatestToast());
		assertFalse(album.isFinishing());
		grid.performItemClick(null, 1, 1);
		assertTrue(album.isFinishing());
		// The album's result is handed to the chat by hand, as the chat's own request would
		// receive it.
		shadowOf(chat).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		assertEquals(1, chat.modules.size());
		GotyeMessage sent = (GotyeMessage) chat.modules.get(0);
		// The sent picture message points to a file with content.
		assertTrue(new File(sent.getMedia().getPath()).length() > 0);

		lastRow(chat.mDropdownLsv).findViewById(R.id.mChatImg).performClick();
		BigImageActivity big = startNext(chat);
		assertNotNull(((PhotoView) big.findViewById(R.id.mShowImagePV)).getDrawable());
		// a large picture not kept here is downloaded; if that fails, the thumbnail stays
		Intent small = new Intent().putExtra("icon", picture.getPath()).putExtra("imageUri", "http://www.app-server.example/p.jpg");
		BigImageActivity loading = Robolectric.buildActivity(BigImageActivity.class, small).setup().get();
		// The screen's own delegate is sent a download with code 1 and an empty media; the
		// thumbnail passed as "icon" must stay, with the progress bar gone.
		ReflectionHelpers.<GotyeDelegate>getField(loading, "mGotyeDelegate").onDownloadMedia(1, new GotyeMedia());
		assertNotNull(((PhotoView) loading.findViewById(R.id.mShowImagePV)).getDrawable());
		assertEquals(View.GONE, loading.findViewById(R.id.pb_load_local).getVisibility());

		tools.performItemClick(null, 1, 1);
		Intent camera = nextStarted(chat);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the output file; the test writes a picture there itself.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(photo);
		// The result carries no data intent, so the chat must take the picture from the path it
		// chose, as the final assertion checks.
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, chat.modules.size());
		assertEquals(photo.getPath(), ((GotyeMessage) chat.modules.get(1)).getMedia().getPath());
	}
}
