/*
 * Covers the pages under the main screen's user tab: favourites, feedback, the web pages and the
 * log page. userWithFavourites registers a user and collects shops through HttpService, so the
 * favourites screen loads real server data, which is also saved in the LitePal store. The
 * favourites tests check the distance shown on a row, opening a shop, keeping the stored rows when
 * offline or past the last page, and retrying a page that failed. AppServer is switched to
 * unreachable for the offline case and always switched back.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.LogActivity;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CollectionVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;

import java.util.Map;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServer;

public class UserPagesTest extends AppTestCase {

	/** Registers a user on the server who collects the given shops. */
	private MobileUserVo userWithFavourites(String phone, int... shops) {
		HttpService http = HttpService.getInstance(RuntimeEnvironment.getApplication());
		http.addObserver(recorder);
		MobileUserVo user = register(phone, null, false);
		for (int shop : shops) {
			CollectionVo collection = new CollectionVo();
			collection.setCollection_user(user.getUser_id());
			collection.setBusiness_id(shop);
			collection.setCollection_status("yes");
			http.doCollectionMerchant(collection);
			// A successful collect is answered with "cancel", meaning the shop is now favourited.
			assertEquals("cancel", answer(RequestAction.doCollectionMerchant));
		}
		return user;
	}

	@Test
	public void myFavouritesShowTheDistanceOpenTheShopAndStayOffline() {
		YCApplication.user = userWithFavourites("13600006001", 1, 2);
		YCApplication.currentLocaltion = new LatLng(30.66, 104.06);
		MainActivity main = meTab();
		main.findViewById(R.id.ll_user_page_collection).performClick();
		UserCollectionActivity favourites = startNext(main);
		final ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.generalPullToRefreshLsv))
				.getRefreshableView();
		// the refresh header, the rows, the load-more footer
		idleUntil(() -> list.getCount() == 4);
		// Position 1 is the first favourite, just below the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("蜀香川菜馆", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
		// The distance from currentLocaltion to the shop is shown with two decimals and an m
		// suffix.
		assertEquals("540.40m", ((TextView) row.findViewById(R.id.tv_shop_distance)).getText().toString());
		list.performItemClick(row, 1, 1);
		BusinessVo shop = (BusinessVo) nextStarted(favourites).getSerializableExtra("business");
		assertEquals(2, shop.getBusiness_id());
		// past the last page nothing is asked for, so the stored favourites stay
		favourites.loadMoreData();
		// Nothing visible changes when no request is sent, so the test lets the loopers run for
		// half a second of wall time before checking the store.
		long asked = System.currentTimeMillis();
		idleUntil(() -> System.currentTimeMillis() - asked > 500);
		assertEquals(2, DataSupport.findAll(CollectionVo.class).size());

		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the server unreachable, the screen must show the network
		// toast and fall back to its stored rows.
		shadowOf(manager).setActiveNetworkInfo(null);
		AppServer.unreachable(true);
		try {
			main.findViewById(R.id.ll_user_page_collection).performClick();
			UserCollectionActivity offline = startNext(main);
			idleUntil(() -> "网络异常，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
			ListView cached = ((PullToRefreshListView) offline.findViewById(R.id.generalPullToRefreshLsv))
					.getRefreshableView();
			// The stored two favourites still give header, two rows and footer, making 4.
			assertEquals(4, cached.getCount());
		} finally {
			// The server is made reachable again even if an assertion fails, so later tests are
			// not left offline.
			AppServer.unreachable(false);
		}
	}

	@Test
	public void aFavouritesPageThatFailsIsAskedAgainAndTheStoreKeepsEveryPageAndOtherUsers() {
		// A row belonging to another user is stored first, and it must survive this user's
		// reloads.
		CollectionVo theirs = new CollectionVo();
		theirs.setCollection_user(9601);
		theirs.save();
		YCApplication.user = userWithFavourites("13600006004", 1, 2);
		UserCollectionActivity favourites = Robolectric.buildActivity(UserCollectionActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		idleUntil(() -> list.getCount() == 4);
		// one favourite a page
		ReflectionHelpers.setField(favourites, "numPerPage", 1);
		// At one favourite per page, a refresh leaves the header, one row and the footer, making
		// 3.
		favourites.onRefresh(null);
		idleUntil(() -> list.getCount() == 3);
		// The next page request is made to fail; reaching 4 rows after onLastItemVisible shows the
		// page was asked for again and loaded.
		failNextPage(favourites);
		favourites.onLastItemVisible();
		idleUntil(() -> list.getCount() == 4);
		// The store keeps this user's two favourites plus the other user's row, making 3.
		assertEquals(3, DataSupport.findAll(CollectionVo.class).size());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsOneWithTheUser() {
		// The user exists only locally; its id and nickname must be sent along with the feedback
		// text.
		MobileUserVo user = new MobileUserVo();
		user.setUser_id(9602);
		user.setUser_nick("反馈者");
		YCApplication.user = user;
		MainActivity main = meTab();
		main.findViewById(R.id.ll_user_page_feedback).performClick();
		FeedBackActivity feedback = startNext(main);
		feedback.findViewById(R.id.tv_title_edit).performClick();
		assertEquals("建议不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加夜宵分类");
		feedback.findViewById(R.id.tv_title_edit).performClick();
		idleUntil(() -> "提交建议成功，感谢您提交宝贵的建议。".equals(ShadowToast.getTextOfLatestToast()));
		// The newest entry recorded by AppServer is the feedback just sent.
		Map<String, Object> sent = AppServer.feedbacks().get(AppServer.feedbacks().size() - 1);
		assertEquals(9602, ((Number) sent.get("user_id")).intValue());
		assertEquals("反馈者", sent.get("user_nick"));
		assertEquals("希望增加夜宵分类", sent.get("text_content"));
	}

	/**
	 * Returns the last URL that the page's WebView was asked to load.
	 */
	private static String loaded(Activity page, int webView) {
		return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void aboutUsCooperationAndBothAgreementsLoadTheirPages() {
		MainActivity main = meTab();
		main.findViewById(R.id.ll_user_page_about).performClick();
		assertEquals("http://www.app-site.example/yicity_interface/other/aboutUs.jsp",
				loaded(startNext(main), R.id.wv_about_us));
		main.findViewById(R.id.ll_user_page_cooperation).performClick();
		assertEquals("http://www.city-portal.example/yicity_interface/other/cooperation.jsp",
				loaded(startNext(main), R.id.wv_merchant_cooperation));

		// Both the user log-in link and the merchant log-in link open UserLoginActivity, but each
		// must lead to a different agreement page.
		main.findViewById(R.id.tv_user_page_toLogin).performClick();
		assertEquals("http://www.app-host.example/yicity_interface/other/user_protocol.jsp", agreement(main));
		main.findViewById(R.id.tv_user_page_merchantLogin).performClick();
		assertEquals("http://www.app-host.example/yicity_interface/other/business_protocol.jsp", agreement(main));
	}

	/** From the log-in page just started, through registration, the agreement it loads. */
	private static String agreement(MainActivity main) {
		UserLoginActivity login = startNext(main);
		login.findViewById(R.id.tv_login_register).performClick();
		UserRegisterActivity register = startNext(login);
		register.findViewById(R.id.tv_register_agreement).performClick();
		return loaded(startNext(register), R.id.wv_agreement);
	}

	@Test
	public void theLogPageShowsTheTextItIsGiven() {
		MainActivity main = meTab();
		// The given text is passed to the log page and must appear unchanged in its error view.
		YCApplication.startLogActivity(main, "NullPointerException at search");
		LogActivity log = startNext(main);
		assertEquals("NullPointerException at search",
				((TextView) log.findViewById(R.id.tv_log_errorinfo)).getText().toString());
	}
}
