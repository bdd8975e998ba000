/*
 * Runs the merchant side against the server. Contacts and shops are seeded through the app's own
 * HttpService, chat messages are fed into GotyeAPI, and shop audits are set through AppServer.
 * Each test then logs in through the merchant login screen and checks the screen it lands on. The
 * main screen's tabs are reached as the fragments a FragmentPagerAdapter tags, and list rows are
 * read by building them fresh from the adapter. The screen after login follows the shop's audit
 * state: the binding screen with no shop or a rejected one, the hint screen while the shop waits,
 * and the main screen once it is approved.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeUser;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.ChatEntity;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.ContactsVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.view.SideBar;
import com.seldevo.yicheng.view.SlideShowView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/**
 * The merchant side: its main screen's three tabs, editing the shop page and binding a shop.
 */
public class MerchantTest extends AppTestCase {

	/**
	 * Created on first use and kept for the test, so the recorder observer is added only once.
	 */
	private HttpService http;

	/** Sends a request through the app's HttpService and waits for its answer (a status on failure). */
	private Object call(RequestAction action, Runnable request) {
		if (http == null) {
			http = HttpService.getInstance(RuntimeEnvironment.getApplication());
			http.addObserver(recorder);
		}
		// The request runs only after the observer is attached, so its answer cannot arrive before
		// the recorder listens.
		request.run();
		return answer(action);
	}

	/** A new user with that nick, saved as a contact of the merchant user owner (the app never saves one). */
	private int contact(int owner, String phone, String nick) {
		final ContactsVo contact = new ContactsVo();
		contact.setUser_id(owner);
		// The contact is a freshly registered ordinary user, and that user's id is both the stored
		// contact id and the return value.
		contact.setContacts_user(register(phone, nick, false).getUser_id());
		// The lambda reads http, which call assigns before running the request, so the field is
		// never null here.
		call(RequestAction.addMerchantContact, () -> http.addMerchantContact(contact));
		return contact.getContacts_user();
	}

	/** Logs in through the merchant login screen; gives the screen it opens, which covers (stops) it. */
	private <T extends Activity> T logIn(String phone) {
		ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent().putExtra("user_type", 1)).setup();
		UserLoginActivity login = controller.get();
		((TextView) login.findViewById(R.id.et_login_username)).setText(phone);
		((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.btn_login_confirm).performClick();
		T next = startNext(login);
		controller.pause().stop();
		return next;
	}

	private static Fragment page(MerchantMainActivity main, int index) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so indexes
		// 0, 1 and 2 give the messages, contacts and shop tabs.
		return main.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.vp_merchant_viewPager + ":" + index);
	}

	private static ListView list(MerchantMainActivity main, int index) {
		// Each page holds its own pull-to-refresh list, and the inner ListView is the one that
		// counts the header, rows and footer.
		return ((PullToRefreshListView) page(main, index).getView().findViewById(R.id.generalPullToRefreshLsv))
				.getRefreshableView();
	}

	/** The text of a view in the list's row at position (the refresh header is position 0). */
	private static String text(ListView list, int position, int id) {
		// Passing no convertView makes the adapter build a new row, so the text follows the
		// adapter's current data even when the on-screen row has not been redrawn.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ChatEntity chatWith(Intent chat) {
		// Fails unless the intent targets the chat screen, then gives the ChatEntity the chat was
		// opened with.
		assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
		return (ChatEntity) chat.getSerializableExtra("chatEntity");
	}

	@Test
	public void theMerchantMainShowsChatsContactsInPinyinOrderAndTheShop() {
		GotyeAPI gotye = GotyeAPI.getInstance();
		// Sessions left from earlier tests are deleted so the messages list holds only the
		// conversation built here.
		for (GotyeChatTarget target : gotye.getSessionList())
			gotye.deleteSession(target, true);
		int wang = contact(501, "13888080001", "王小明");
		contact(501, "13888080002", "阿杰");
		contact(501, "13888080003", "9号顾客");
		ChatEntity entity = new ChatEntity();
		entity.setSend_userid(wang);
		entity.setSend_usernick("王小明");
		entity.setReceiver_userid(501);
		// Both messages carry the ChatEntity as JSON extra data, naming the sender, the sender's
		// nick and the merchant as receiver.
		for (String text : new String[] { "在吗", "几点开门？" }) {
			GotyeMessage message = GotyeMessage.createTextMessage(new GotyeUser(wang + ""), new GotyeUser("501"), text);
			message.putExtraData(new Gson().toJson(entity).getBytes());
			gotye.receiveMessage(message);
		}

		final MerchantMainActivity main = logIn("13900000001");
		final ListView messages = list(main, 0), contacts = list(main, 1);
		// The counts include the refresh header. Both messages from one sender make a single chat
		// row, and the contacts list holds three rows.
		idleUntil(() -> messages.getCount() == 2 && contacts.getCount() == 4);
		assertEquals("王小明", text(messages, 1, R.id.tv_merchant_message_nickname));
		assertEquals("几点开门？", text(messages, 1, R.id.tv_merchant_message_content));
		messages.performItemClick(null, 1, 1);
		// Opening that row starts a chat addressed to the sender.
		assertEquals(wang, chatWith(nextStarted(main)).getReceiver_userid());

		main.findViewById(R.id.rdo_merchant_contact).performClick();
		// Contacts sort by the pinyin of their nick, and a nick that starts with a digit comes
		// last under the # catalog.
		assertEquals("阿杰", text(contacts, 1, R.id.tv_merchant_contact_nickname));
		assertEquals("王小明", text(contacts, 2, R.id.tv_merchant_contact_nickname));
		assertEquals("9号顾客", text(contacts, 3, R.id.tv_merchant_contact_nickname));
		assertEquals("#", text(contacts, 3, R.id.catalog));
		// Idling the main looper lets the side bar be laid out, so getHeight is not zero when the
		// touch position is computed.
		shadowOf(Looper.getMainLooper()).idle();
		// Touching W on the letter bar selects the first contact under W.
		SideBar bar = (SideBar) page(main, 1).getView().findViewById(R.id.sidebar);
		// The y coordinate is 22.5/27 of the bar's height, the middle of the 23rd of 27 equal
		// bands.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		assertEquals(2, contacts.getSelectedItemPosition());

		main.findViewById(R.id.rdo_merchant_information).performClick();
		final TextView name = (TextView) page(main, 2).getView().findViewById(R.id.tv_shop_detail_name);
		idleUntil(() -> "老码头火锅".equals(name.getText().toString()));
		// The merchant's own view of the shop hides the bottom bar of the detail page.
		assertEquals(View.GONE, page(main, 2).getView().findViewById(R.id.ll_shop_detail_bottom).getVisibility());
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
		// The header plus two contacts, sorted by pinyin, so position 1 is the first contact
		// created and position 2 the second.
		idleUntil(() -> contacts.getCount() == 3);

		contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, 2, 2);
		// The long-press menu's second item opens the remark dialog, and its first item, used
		// below, deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) remark.findViewById(R.id.et_modify_remark_content)).setText("常客");
		remark.findViewById(R.id.tv_modify_remark_confrim).performClick();
		idleUntil(() -> "修改备注成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list reloads after the change, so the remark is awaited in a freshly built row
		// rather than read at once.
		idleUntil(() -> "常客".equals(text(contacts, 2, R.id.tv_merchant_contact_remark)));

		contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Deleting asks for confirmation, and the negative button is the one that confirms here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the remaining contact is left after the header.
		idleUntil(() -> contacts.getCount() == 2);
		assertEquals("赵六", text(contacts, 1, R.id.tv_merchant_contact_nickname));
		contacts.performItemClick(null, 1, 1);
		assertEquals(zhao, chatWith(nextStarted(main)).getReceiver_userid());

		// The local store, which the list shows when a load fails, holds the last answer once.
		List<ContactsVo> cached = DataSupport.where("user_id=?", "502").find(ContactsVo.class);
		// Exactly one cached row means the reloads after the edit and the delete replaced the
		// stored list rather than adding to it, and the row keeps the new remark.
		assertEquals(1, cached.size());
		assertEquals("常客", cached.get(0).getRemark());
	}

	/** A new merchant user holding a new shop of that name, recommended and audited. */
	private void shopOwner(String phone, String shopName) {
		// Registered as a merchant and made the business user of its own recommendation, so once
		// the audit below approves it, login lands on the main screen with this shop.
		int id = register(phone, "店主" + phone, true).getUser_id();
		final DiscoveryVo shop = new DiscoveryVo();
		shop.setUser_id(id);
		shop.setBusiness_user(id);
		shop.setName(shopName);
		shop.setAddr("新街");
		shop.setClassify_name("火锅");
		shop.setDiscovery_lati(30.66);
		shop.setDiscovery_long(104.06);
		// The submission is sent and awaited, so the audit only runs after the server has stored
		// the shop.
		call(RequestAction.sendMerchantInfo, () -> http.sendMerchantInfo(shop));
		AppServer.audit(id, true);
	}

	@Test
	public void theShopPageIsEditedWithItsTextsAndThreeCroppedImages() throws Exception {
		shopOwner("13888080006", "新开小店");
		MerchantMainActivity main = logIn("13888080006");
		main.findViewById(R.id.rdo_merchant_information).performClick();
		final View detail = page(main, 2).getView();
		idleUntil(() -> "新开小店".equals(((TextView) detail.findViewById(R.id.tv_shop_detail_name)).getText().toString()));
		detail.findViewById(R.id.tv_title_edit).performClick();
		Intent request = nextStarted(main);
		ShopDetailEditActivity edit = Robolectric.buildActivity(ShopDetailEditActivity.class, request).setup().get();
		File picture = File.createTempFile("picture", ".png");
		// Every picked image is a temp copy of one PNG, so cropping or overwriting it never alters
		// the file under stubs.
		Files.copy(Paths.get("stubs/server/images/red.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		List<ImageView> carousel = ((SlideShowView) edit.findViewById(R.id.ssv_home_page_images)).getImageViewsList();

		// The logo and the second picture from the album, the first from the camera.
		for (View image : new View[] { edit.findViewById(R.id.iv_shop_detail_logo), carousel.get(1) }) {
			image.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Intent album = nextStarted(edit);
			assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
			shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imagePath", picture.getPath()));
			crop(edit);
		}
		useCamera();
		carousel.get(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent camera = nextStarted(edit);
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera's output is produced by copying the picture to the path the editor asked for.
		Files.copy(picture.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		crop(edit);

		((TextView) edit.findViewById(R.id.et_shop_detail_content)).setText("每周二会员日");
		edit.findViewById(R.id.ll_shop_detail_edit_submit).performClick();
		// The editor finishes once the server has saved the changes.
		idleUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Replaying the editor's result into the main activity, for the request that opened the
		// editor, is what refreshes the shop tab.
		shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("每周二会员日", ((TextView) detail.findViewById(R.id.tv_shop_detail_content)).getText().toString());
		SlideShowView shown = detail.findViewById(R.id.ssv_home_page_images);
		// Two carousel images with two dots, so the slideshow shows only the carousel pictures and
		// not the logo.
		assertEquals(2, shown.getImageViewsList().size());
		assertEquals(2, ((ViewGroup) shown.findViewById(R.id.ll_dots)).getChildCount());
		BusinessVo saved = (BusinessVo) shadowOf(edit).getResultIntent().getSerializableExtra("business");
		// Each saved URL for the logo and both carousel images must name an upload the server
		// holds, and the URL doubles as the failure message.
		for (String url : new String[] { saved.getBusiness_log(), saved.getCarousel_first(), saved.getCarousel_second() })
			assertNotNull(url, AppServer.upload(url));
	}

	@Test
	public void aMerchantUserBindsAShopFoundByNameOrOnceRejectedRecommendsANewOne() {
		int id = register("13888080007", "新店主", true).getUser_id();
		// With no shop yet, the merchant login opens the binding screen.
		MerchantBindActivity bind = logIn("13888080007");
		bind.findViewById(R.id.btn_bind_merchant).performClick();
		Intent request = nextStarted(bind);
		MerchantSearchActivity search = Robolectric.buildActivity(MerchantSearchActivity.class, request).setup().get();
		((TextView) search.findViewById(R.id.et_search_activity_inputbox)).setText("KTV");
		search.findViewById(R.id.ll_search_activity_confirm).performClick();
		final ListView shops = ((PullToRefreshListView) search.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		idleUntil(() -> shops.getCount() == 3); // the refresh header, 星光KTV and the load-more footer
		// Building the row fresh gives its bind button with a working listener, and the dialog's
		// negative button confirms the binding.
		shops.getAdapter().getView(1, null, shops).findViewById(R.id.btn_shop_bind).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(UserHintActivity.class.getName(), nextStarted(search).getComponent().getClassName());
		// The search screen reports success to its caller, and the binding screen closes on that
		// result.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		shadowOf(bind).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(bind.isFinishing());

		// Until the administrator decides, logging in shows the hint; once rejected, the binding again.
		assertEquals(UserHintActivity.class, logIn("13888080007").getClass());
		// A rejected audit sends the same login back to the binding screen, where a new shop can
		// be recommended instead.
		AppServer.audit(id, false);
		bind = logIn("13888080007");
		bind.findViewById(R.id.btn_add_merchant).performClick();
		FoundMerchantActivity found = Robolectric.buildActivity(FoundMerchantActivity.class, nextStarted(bind)).setup().get();
		((TextView) found.findViewById(R.id.et_found_page_name)).setText("老街烧烤");
		((TextView) found.findViewById(R.id.et_found_page_address)).setText("老街");
		((TextView) found.findViewById(R.id.et_found_page_remark)).setText("炭火烧烤");
		((TextView) found.findViewById(R.id.et_found_page_shopType)).setText("小吃快餐");
		found.findViewById(R.id.tv_title_edit).performClick();
		// For a merchant without a shop, a complete recommendation opens the hint screen and
		// reports RESULT_OK.
		assertEquals(UserHintActivity.class.getName(), nextStarted(found).getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(found).getResultCode());

		// Approval makes the recommended shop the one that the main screen's shop tab loads.
		AppServer.audit(id, true);
		MerchantMainActivity main = logIn("13888080007");
		main.findViewById(R.id.rdo_merchant_information).performClick();
		final TextView name = (TextView) page(main, 2).getView().findViewById(R.id.tv_shop_detail_name);
		idleUntil(() -> "老街烧烤".equals(name.getText().toString()));
	}
}
