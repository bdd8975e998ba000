/*
 * Drives the shop-correction flow through its real screens under Robolectric. A user opens a
 * shop's detail and reaches the correction form through the title bar's popup. They submit it with
 * one album photo, then find it in their own corrections list and open it read-only. A second test
 * checks which intent extras the form needs to submit at all. A third seeds eleven corrections and
 * eleven recommendations over HTTP to check paging and the offline copy of both lists. Loads and
 * submissions finish asynchronously, so every check waits through idleUntil.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CorrectVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.MyTitleView;
import com.seldevo.yicheng.view.SlideShowView;
import com.handmark.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

public class CorrectionTest extends AppTestCase {

	@Test
	public void aShopIsCorrectedFromItsDetailThenShownInMyCorrections() throws Exception {
		// Makes the registered user the current one, whose submissions the corrections list later
		// shows.
		YCApplication.user = register("13700000702", null, false);
		BusinessVo shop = new BusinessVo();
		shop.setBusiness_id(5);
		ShopDetailActivity detail = Robolectric
				.buildActivity(ShopDetailActivity.class, new Intent().putExtra("business", shop)).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.tv_shop_detail_name);
		// The detail fills in asynchronously, and waiting for the name makes sure the shop has
		// loaded before its menu is used.
		idleUntil(() -> "张记包子铺".equals(name.getText().toString()));
		((MyTitleView) detail.findViewById(R.id.mGeneralTitle)).getIv_title_options().performClick();
		// The correction entry lives in the popup window that the options icon opens, so it is
		// reached through the latest popup rather than through the activity's own views.
		shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_shop_detail_correction).performClick();
		UserCorrectionEditActivity edit = startNext(detail);
		EditText tel = (EditText) edit.findViewById(R.id.et_found_page_tel);
		assertEquals("13800001005", tel.getText().toString());

		// one photo, in slot two, goes as image one
		((SlideShowView) edit.findViewById(R.id.ssv_found_page_images)).getImageViewsList().get(1).performClick();
		FoundMerchantTest.fromAlbum(edit);
		tel.setText("028-88886666");
		edit.findViewById(R.id.tv_title_edit).performClick();
		idleUntil(() -> "提交纠错信息成功，通过审核后将会及时修改该商家信息。".equals(ShadowToast.getTextOfLatestToast()));

		MainActivity main = meTab();
		main.findViewById(R.id.ll_user_page_myCorrect).performClick();
		UserCorrectionListActivity mine = startNext(main);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// Three entries are the refresh header, the single correction just sent and the load-more
		// footer, so position 1 is that correction.
		idleUntil(() -> list.getCount() == 3);
		CorrectVo sent = (CorrectVo) list.getItemAtPosition(1);
		assertEquals("028-88886666", sent.getCorrect_tel());
		// The stored image path must resolve to a file the server received, and the second path
		// stays null because only one photo was picked.
		assertNotNull(AppServer.upload(sent.getImage_path_one()));
		assertNull(sent.getImage_path_two());
		list.performItemClick(null, 1, 0);
		UserCorrectionDetailActivity shown = startNext(mine);
		assertEquals("待审核", ((TextView) shown.findViewById(R.id.tv_correct_detail_status)).getText().toString());
		shown.findViewById(R.id.btn_correct_info).performClick();
		// The original info opens in the found-shop editor in a read-only state: the sent phone is
		// shown but disabled, and the submit action is hidden.
		UserFoundEditActivity original = startNext(shown);
		EditText sentTel = (EditText) original.findViewById(R.id.et_found_page_tel);
		assertEquals("028-88886666", sentTel.getText().toString());
		assertFalse(sentTel.isEnabled());
		assertEquals(View.GONE, original.findViewById(R.id.tv_title_edit).getVisibility());
	}

	@Test
	public void aCorrectionGoesForTheShopAndUserTheScreenWasGivenElseSaysItFailed() {
		// Three submissions run in turn, and each waits only for its own toast because correct()
		// clears the toast record before clicking.
		MobileUserVo me = register("13700000704", null, false);
		BusinessVo shop = new BusinessVo();
		shop.setBusiness_id(5);
		// a user handed to the screen, none logged in
		correct(new Intent().putExtra("business", shop).putExtra("user", me));
		assertEquals("提交纠错信息成功，通过审核后将会及时修改该商家信息。", ShadowToast.getTextOfLatestToast());
		// an editable correction, and no shop
		YCApplication.user = me;
		CorrectVo earlier = new CorrectVo();
		earlier.setBusiness_id(5);
		correct(new Intent().putExtra("correct", earlier));
		assertEquals("提交纠错信息成功，通过审核后将会及时修改该商家信息。", ShadowToast.getTextOfLatestToast());
		// neither: the waiting dialog goes and the failure is told
		correct(new Intent());
		assertEquals("程序出现异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		// After the failed submission no progress dialog is left showing.
		assertFalse(ProgressDialogUtils.isShowing());
	}

	/** Opens the correction screen with extras, fills its four fields and submits it. */
	private static void correct(Intent extras) {
		// Every call adds type_submit_merchant as 4 on top of the caller's extras, so the tests
		// vary only the business, user and correct extras.
		UserCorrectionEditActivity edit = Robolectric.buildActivity(UserCorrectionEditActivity.class,
				extras.putExtra("type_submit_merchant", 4)).setup().get();
		for (int id : new int[] { R.id.et_found_page_name, R.id.et_found_page_address, R.id.et_found_page_remark,
				R.id.et_found_page_shopType })
			((EditText) edit.findViewById(id)).setText("改");
		// Clearing the toast record first makes the wait below end on this submission's toast
		// rather than one left from an earlier call.
		ShadowToast.reset();
		edit.findViewById(R.id.tv_title_edit).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void bothListsComeTenAPageAndAskForNothingPastTheLast() throws Exception {
		YCApplication.user = register("13700000703", null, false);
		int id = YCApplication.user.getUser_id();
		for (int i = 1; i <= 11; i++) {
			// Each round posts straight to the server, bypassing the screens, so both lists hold
			// eleven entries for this user, one more than the first page shows.
			post("business/saveCorrect", "{\"business_id\":5,\"user_id\":" + id + ",\"correct_name\":\"店" + i + "\"}");
			post("business/saveDiscovery", "{\"user_id\":" + id + ",\"name\":\"店" + i
					+ "\",\"classify_name\":\"美食\",\"discovery_lati\":30.66,\"discovery_long\":104.06}");
		}
		assertPaged(UserCorrectionListActivity.class, CorrectVo.class);
		assertPaged(UserFoundActivity.class, DiscoveryVo.class);
	}

	private static void assertPaged(Class<? extends BaseListActivity> type, Class<?> cached) {
		// Ten rows plus the header and footer give 12, so the first load shows only the first page
		// of the eleven entries.
		BaseListActivity screen = Robolectric.buildActivity(type).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// a header, the rows and the footer
		idleUntil(() -> list.getCount() == 12);
		// a second page that fails is asked for again
		failNextPage(screen);
		// The failed page is requested again, and a count of 13 means the eleventh entry arrived
		// as the second page.
		screen.onLastItemVisible();
		idleUntil(() -> list.getCount() == 13);
		// the offline copy keeps every page, which an empty page past the last would wipe
		screen.loadMoreData();
		// loadMoreData asks for a page past the last one, and with no visible change to wait for,
		// the test idles a full second of wall time so that request can finish.
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
		// The local store must still hold all eleven entries of the given type after that extra
		// request.
		assertEquals(11, DataSupport.findAll(cached).size());
	}
}
