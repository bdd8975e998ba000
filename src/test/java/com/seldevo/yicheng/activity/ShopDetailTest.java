/*
 * Exercises the shop detail screen against the server for favourites, sharing, correction,
 * dialling, chat, map and route planning, and then replies. open starts the screen for a shop id
 * and waits until the header's address has loaded. option reaches views inside the latest popup
 * window, which holds both the title options menu and the reply box. YCApplication.user decides
 * whose favourites are shown and whether sending or favouriting first requires a log-in. Fresh
 * phone numbers from register keep every registered user new.
 */
package com.seldevo.yicheng.activity;

import static com.seldevo.yicheng.activity.BrowseTest.footer;
import static com.seldevo.yicheng.activity.BrowseTest.list;
import static com.seldevo.yicheng.activity.BrowseTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.gotye.api.GotyeAPI;
import com.gotye.api.GotyeUser;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.BaiduNaviEntity;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.biz.entity.vo.ReplyVo;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShopDetailTest extends AppTestCase {

	/**
	 * The base is offset by a multiple of 100 taken from the clock, so separate runs rarely reuse
	 * a number. For example, nanoTime % 1000000 = 123456 gives 13450000000 + 12345600 =
	 * 13462345600.
	 */
	private static long phone = 13450000000L + System.nanoTime() % 1000000 * 100;

	/** A new user on the server, registered with its SMS code. */
	private MobileUserVo register() {
		// The post-increment gives every call in a run its own number.
		return register("" + phone++, null, false);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The BusinessVo carries only the id, so every shown detail comes from the server; a non-empty
	 * address text marks that the header has been filled.
	 */
	private static ShopDetailActivity open(int id) {
		BusinessVo shop = new BusinessVo();
		shop.setBusiness_id(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("business", shop);
		ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		idleUntil(() -> text(list(detail), R.id.tv_shop_detail_address).length() > 0);
		return detail;
	}

	private static View option(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void theDetailFavouritesPerUserSharesCallsMapsRoutesChatsAndCorrects() {
		// Two users are needed to show that a favourite belongs to the user who made it.
		MobileUserVo one = register(), other = register();
		YCApplication.user = one;
		ShopDetailActivity detail = open(2);
		assertEquals("蜀香川菜馆", text(list(detail), R.id.tv_shop_detail_name));
		assertEquals("已认证", text(list(detail), R.id.tv_shop_detail_chat));
		CheckBox favourite = detail.findViewById(R.id.cb_shop_detail_collection);
		assertFalse(favourite.isChecked());
		favourite.performClick();
		idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite.isChecked());
		// A second screen opened for the other user must show the same shop unfavourited.
		YCApplication.user = other;
		assertFalse(((CheckBox) open(2).findViewById(R.id.cb_shop_detail_collection)).isChecked());
		YCApplication.user = one;
		// Back as the first user, a newly opened screen must read the saved favourite, and
		// clicking it removes the favourite again.
		CheckBox again = open(2).findViewById(R.id.cb_shop_detail_collection);
		assertTrue(again.isChecked());
		again.performClick();
		idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isChecked());

		// Share and correction sit in the title options popup, so the menu is opened again before
		// each choice.
		detail.findViewById(R.id.iv_title_options).performClick();
		option(R.id.tv_shop_detail_share).performClick();
		BaseShareContent shared = UMSocialService.getLastShareContents().get(0);
		assertEquals("蜀香川菜馆", shared.getTitle());
		// The shared link identifies the shop through its business_id query parameter.
		assertTrue(shared.getTargetUrl().endsWith("business_id=2"));
		detail.findViewById(R.id.iv_title_options).performClick();
		option(R.id.tv_shop_detail_correction).performClick();
		Intent correction = nextStarted(detail);
		assertEquals(UserCorrectionEditActivity.class.getName(), correction.getComponent().getClassName());
		assertEquals(4, correction.getIntExtra("type_submit_merchant", 0));

		TextView tel = list(detail).findViewById(R.id.tv_shop_detail_tel);
		// The phone text carries URLSpans, and clicking the first one must start an intent whose
		// data is a tel: URI for that number.
		URLSpan[] numbers = ((Spanned) tel.getText()).getSpans(0, tel.length(), URLSpan.class);
		numbers[0].onClick(tel);
		assertEquals(Uri.parse("tel:028-86002222"), nextStarted(detail).getData());

		// As the log-in screen does for the chat.
		GotyeAPI.getInstance().login("" + one.getUser_id(), null);
		list(detail).findViewById(R.id.ll_shop_detail_chat).performClick();
		UserChatActivity chat = startNext(detail);
		GotyeAPI.getInstance().logout();
		assertEquals("502", ((GotyeUser) chat.getIntent().getSerializableExtra("target")).getName());

		// The current location becomes the route's start, which is why the start latitude checked
		// below is 30.66.
		YCApplication.currentLocaltion = new LatLng(30.66, 104.06);
		detail.findViewById(R.id.ll_shop_detail_bottom_map).performClick();
		BaiduMapActivity map = startNext(detail);
		assertEquals("人民路一段12号", text(map.getWindow().getDecorView(), R.id.tv_baidu_map_address));
		map.findViewById(R.id.btn_baidu_map_navi).performClick();
		RoutePlanActivity route = startNext(map);
		BaiduNaviEntity navi = (BaiduNaviEntity) route.getIntent().getSerializableExtra("baiduNavi");
		// The 1e-9 tolerance requires the coordinates to be passed through exactly rather than
		// recomputed.
		assertEquals(30.66, navi.getStartLat(), 1e-9);
		assertEquals(30.6581, navi.getEndLat(), 1e-9);
		assertEquals(104.0652, navi.getEndlng(), 1e-9);
		assertEquals("蜀香川菜馆", navi.getEndName());
	}

	@Test
	public void repliesArePagedAndSentOnlyByALoggedInUser() {
		MobileUserVo user = register();
		HttpService http = HttpService.getInstance(RuntimeEnvironment.getApplication());
		// The recorder observes only while the ten replies are sent, and is removed before the
		// screen opens.
		http.addObserver(recorder);
		for (int i = 1; i <= 10; i++) {
			ReplyVo reply = new ReplyVo();
			reply.setBusiness_id(12);
			reply.setReply_user(user.getUser_id());
			// The replies are sent in order 1 to 10, and the list must show them newest first.
			reply.setReply_content("第" + i + "条");
			http.sendMerchantReply(reply);
			answer(RequestAction.sendMerchantReply);
		}
		http.deleteObserver(recorder);
		ShopDetailActivity detail = open(12);
		ListView replies = list(detail);
		idleUntil(() -> rows(replies, R.id.tv_shop_reply_content).startsWith("第10条 第9条"));
		// Shop 12 is not verified, so the chat row must refuse with a toast instead of starting a
		// chat.
		assertEquals("未认证", text(replies, R.id.tv_shop_detail_chat));
		replies.findViewById(R.id.ll_shop_detail_chat).performClick();
		assertEquals("该商家未认证，不能对话", ShadowToast.getTextOfLatestToast());
		// Without a user, both sending a reply and favouriting must start the log-in screen, and
		// the box must stay unchecked.
		detail.findViewById(R.id.tv_shop_detail_send).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		detail.findViewById(R.id.cb_shop_detail_collection).performClick();
		assertEquals(UserLoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		assertFalse(((CheckBox) detail.findViewById(R.id.cb_shop_detail_collection)).isChecked());

		YCApplication.user = user;
		detail.findViewById(R.id.tv_shop_detail_send).performClick();
		// Confirming an empty reply must be refused with a toast before anything is sent.
		option(R.id.iv_reply_confirm).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) option(R.id.et_reply_inputbox)).setText("环境不错");
		option(R.id.iv_reply_confirm).performClick();
		idleUntil(() -> rows(replies, R.id.tv_shop_reply_content).startsWith("环境不错 第10条"));
		assertEquals("发送评论成功", ShadowToast.getTextOfLatestToast());
		// Scrolling to the end loads the older replies down to the first, after which the footer
		// reports that there is no more data.
		replies.setSelection(replies.getCount() - 1);
		idleUntil(() -> rows(replies, R.id.tv_shop_reply_content).endsWith("第2条 第1条"));
		assertEquals("没有更多数据!", footer(replies));

		// a reply sent at the end reloads the first page, and paging goes on from it
		detail.findViewById(R.id.tv_shop_detail_send).performClick();
		((EditText) option(R.id.et_reply_inputbox)).setText("再来一次");
		option(R.id.iv_reply_confirm).performClick();
		idleUntil(() -> rows(replies, R.id.tv_shop_reply_content).startsWith("再来一次 环境不错 第10条"));
		replies.setSelection(replies.getCount() - 1);
		// With twelve replies, the reloaded first page followed by one load-more must again reach
		// the oldest three at the end.
		idleUntil(() -> rows(replies, R.id.tv_shop_reply_content).endsWith("第3条 第2条 第1条"));
	}
}
