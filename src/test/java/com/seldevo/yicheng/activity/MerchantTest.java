package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.ContactsVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.Common;
import com.seldevo.yicheng.view.SideBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/**
 * The merchant side: its main screen's three tabs, editing the shop page and binding a shop.
 */
public class MerchantTest extends AppTestCase {

	private final Map<RequestAction, Object> answers = new HashMap<RequestAction, Object>();
	private HttpService http;

	/** Sends a request through the app's HttpService and waits for its answer (a status on failure). */
	private Object call(RequestAction action, Runnable request) {
		if (http == null) {
			http = HttpService.getInstance(RuntimeEnvironment.getApplication());
			http.addObserver(new HttpWatcher() {
				public void onSuccess(RequestAction a, Object o) {
					answers.put(a, o);
				}

				public void onFailed(RequestAction a, String cause, int code) {
					answers.put(a, code);
				}

				public void onCompleted(RequestAction a) {
				}
			});
		}
		request.run();
		idleUntil(() -> answers.containsKey(action));
		return answers.remove(action);
	}

	/** Registers a user (a merchant user waiting for a shop if merchant) with the SMS code; gives its id. */
	private int register(String phone, String nick, boolean merchant) {
		final MobileUserVo user = new MobileUserVo();
		user.setPhone(phone);
		call(RequestAction.getSmsIDCode, () -> http.getSmsIDCode(user));
		user.setUser_name(phone);
		user.setUser_pwd(Common.md5("123456"));
		user.setUser_nick(nick);
		user.setVerificationCode(AppServer.smsCode(phone));
		RequestAction action = merchant ? RequestAction.doMerchantUserRegister : RequestAction.doRegister;
		StringMap<?> saved = (StringMap<?>) call(action, () -> {
			if (merchant)
				http.doMerchantUserRegister(user);
			else
				http.doRegister(user);
		});
		return ((Number) saved.get("user_id")).intValue();
	}

	/** A new user with that nick, saved as a contact of the merchant user owner (the app never saves one). */
	private int contact(int owner, String phone, String nick) {
		final ContactsVo contact = new ContactsVo();
		contact.setUser_id(owner);
		contact.setContacts_user(register(phone, nick, false));
		call(RequestAction.addMerchantContact, () -> http.addMerchantContact(contact));
		return contact.getContacts_user();
	}

	/** Logs in through the merchant login screen; gives the screen it opens. */
	private <T extends Activity> T logIn(String phone) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent().putExtra("user_type", 1)).setup().get();
		((TextView) login.findViewById(R.id.et_login_username)).setText(phone);
		((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.btn_login_confirm).performClick();
		return startNext(login);
	}

	private static Fragment page(MerchantMainActivity main, int index) {
		return main.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vp_merchant_viewPager + ":" + index);
	}

	private static ListView list(MerchantMainActivity main, int index) {
		return ((PullToRefreshListView) page(main, index).getView().findViewById(R.id.generalPullToRefreshLsv))
				.getRefreshableView();
	}

	/** The text of a view in the list's row at position (the refresh header is position 0). */
	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ChatEntity chatWith(Intent chat) {
		assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
		return (ChatEntity) chat.getSerializableExtra("chatEntity");
	}

	@Test
	public void theMerchantMainShowsChatsContactsInPinyinOrderAndTheShop() {
		GotyeAPI gotye = GotyeAPI.getInstance();
		for (GotyeChatTarget target : gotye.getSessionList())
			gotye.deleteSession(target, true);
		int wang = contact(501, "13888080001", "王小明");
		contact(501, "13888080002", "阿杰");
		contact(501, "13888080003", "9号顾客");
		ChatEntity entity = new ChatEntity();
		entity.setSend_userid(wang);
		entity.setSend_usernick("王小明");
		entity.setReceiver_userid(501);
		for (String text : new String[] { "在吗", "几点开门？" }) {
			GotyeMessage message = GotyeMessage.createTextMessage(new GotyeUser(wang + ""), new GotyeUser("501"), text);
			message.putExtraData(new Gson().toJson(entity).getBytes());
			gotye.receiveMessage(message);
		}

		final MerchantMainActivity main = logIn("13900000001");
		final ListView messages = list(main, 0), contacts = list(main, 1);
		idleUntil(() -> messages.getCount() == 2 && contacts.getCount() == 4);
		assertEquals("王小明", text(messages, 1, R.id.tv_merchant_message_nickname));
		assertEquals("几点开门？", text(messages, 1, R.id.tv_merchant_message_content));
		messages.performItemClick(null, 1, 1);
		assertEquals(wang, chatWith(nextStarted(main)).getReceiver_userid());

		main.findViewById(R.id.rdo_merchant_contact).performClick();
		assertEquals("阿杰", text(contacts, 1, R.id.tv_merchant_contact_nickname));
		assertEquals("王小明", text(contacts, 2, R.id.tv_merchant_contact_nickname));
		assertEquals("9号顾客", text(contacts, 3, R.id.tv_merchant_contact_nickname));
		assertEquals("#", text(contacts, 3, R.id.catalog));
		shadowOf(Looper.getMainLooper()).idle();
		// Touching W on the letter bar selects the first contact under W.
		SideBar bar = (SideBar) page(main, 1).getView().findViewById(R.id.sidebar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		assertEquals(2, contacts.getSelectedItemPosition());

		main.findViewById(R.id.rdo_merchant_information).performClick();
		final TextView name = (TextView) page(main, 2).getView().findViewById(R.id.tv_shop_detail_name);
		idleUntil(() -> "老码头火锅".equals(name.getText().toString()));
		page(main, 2).getView().findViewById(R.id.tv_title_edit).performClick();
		Intent edit = nextStarted(main);
		assertEquals(ShopDetailEditActivity.class.getName(), edit.getComponent().getClassName());
	}

	@Test
	public void contactsTakeARemarkAreDeletedOpenAChatAndStayOnceInTheOfflineList() {
		contact(502, "13888080004", "李四");
		int zhao = contact(502, "13888080005", "赵六");
		final MerchantMainActivity main = logIn("13900000002");
		main.findViewById(R.id.rdo_merchant_contact).performClick();
		final ListView contacts = list(main, 1);
		idleUntil(() -> contacts.getCount() == 3);

		contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) remark.findViewById(R.id.et_modify_remark_content)).setText("常客");
		remark.findViewById(R.id.tv_modify_remark_confrim).performClick();
		idleUntil(() -> "修改备注成功".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> "常客".equals(text(contacts, 2, R.id.tv_merchant_contact_remark)));

		contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> contacts.getCount() == 2);
		assertEquals("赵六", text(contacts, 1, R.id.tv_merchant_contact_nickname));
		contacts.performItemClick(null, 1, 1);
		assertEquals(zhao, chatWith(nextStarted(main)).getReceiver_userid());

		// The local store, which the list shows when a load fails, holds the last answer once.
		List<ContactsVo> cached = DataSupport.where("user_id=?", "502").find(ContactsVo.class);
		assertEquals(1, cached.size());
		assertEquals("常客", cached.get(0).getRemark());
	}
}
