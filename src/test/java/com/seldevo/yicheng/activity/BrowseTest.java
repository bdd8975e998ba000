/*
 * Drives the browsing screens end to end against AppServer, which can be switched unreachable,
 * checking what each list shows and which screen a click starts. Tests cover the home tab online
 * and offline, the category to sub-category to shop-list to detail path with its filters, and shop
 * loading when the server fails, the device is offline or the screen is paused. The static helpers
 * rows, footer and list read row texts straight from a list's adapter, so assertions do not depend
 * on what is laid out on screen. Each test that turns AppServer unreachable turns it back in a
 * finally block, so later tests see a reachable server.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.MyViewPager;
import com.seldevo.yicheng.view.SlideShowView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppServer;

public class BrowseTest extends AppTestCase {

	/** The texts of one view in each row the list shows, headers and footers left out. */
	public static String rows(AdapterView<?> list, int id) {
		// ListView adapters count header and footer rows, so the span skips them; a GridView has
		// neither. For example, one header, two shops and one footer give a count of 4, so first
		// is 1, last is 3, and rows 1 and 2 are read.
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int last = list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
		StringBuilder s = new StringBuilder();
		for (int i = first; i < last; i++)
			s.append(' ').append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText());
		return s.toString().trim();
	}

	/** The text of the list's load-more footer. */
	public static String footer(ListView list) {
		// Reads the last adapter position, where the list is expected to hold a row carrying
		// R.id.mFooterLabel.
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) last.findViewById(R.id.mFooterLabel)).getText().toString();
	}

	public static ListView list(Activity activity) {
		return list(activity.getWindow().getDecorView());
	}

	public static ListView list(View root) {
		// The pull-to-refresh widget wraps the real ListView; assertions and clicks go to that
		// inner view.
		return ((PullToRefreshListView) root.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
	}

	@Test
	public void theCarouselTurnsItsPagesWhenTheyCameAfterItsFirstTurn() throws Exception {
		SlideShowView carousel = new SlideShowView(RuntimeEnvironment.getApplication());
		// Waits 5.5 s before any page exists, so both pages are added only after that wait; the
		// test then expects the pager to reach page 1 anyway.
		Thread.sleep(5500);
		carousel.addOneImageUrl("http://www.app-server.example/yicity_interface/images/red.png");
		carousel.addOneImageUrl("http://www.app-server.example/yicity_interface/images/blue.png");
		carousel.notifiyChangeData(RuntimeEnvironment.getApplication());
		ViewPager pages = carousel.findViewById(R.id.viewPager);
		idleUntil(() -> pages.getCurrentItem() == 1);
	}

	@Test
	public void homeTabShowsTheStoreOfflineAndTheBottomButtonsSwitchTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView categories = main.findViewById(R.id.gv_home_page_shop_type);
		SlideShowView carousel = main.findViewById(R.id.ssv_home_page_images);
		idleUntil(() -> categories.getCount() == 4 && carousel.getImageViewsList().size() == 3);
		// The home load keeps the logo address in the "yicheng" preferences under index_logo_url.
		assertEquals("http://www.app-server.example/yicity_interface/images/logo.png",
				main.getSharedPreferences("yicheng", 0).getString("index_logo_url", null));
		carousel.getImageViewsList().get(1).performClick();
		// Clicking carousel picture 1 must start a screen carrying the BusinessVo of shop 1 as its
		// "business" extra.
		assertEquals(1, ((BusinessVo) nextStarted(main).getSerializableExtra("business")).getBusiness_id());
		// another main screen's carousel answer leaves this one its three pictures and their shops
		SlideShowView other = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ssv_home_page_images);
		idleUntil(() -> other.getImageViewsList().size() == 3);
		assertEquals(3, carousel.getImageViewsList().size());
		carousel.getImageViewsList().get(2).performClick();
		assertEquals(6, ((BusinessVo) nextStarted(main).getSerializableExtra("business")).getBusiness_id());
		MyViewPager tabs = main.findViewById(R.id.vp_index_viewPager);
		main.findViewById(R.id.rdo_index_found).performClick();
		assertEquals(1, tabs.getCurrentItem());
		main.findViewById(R.id.rdo_index_me).performClick();
		assertEquals(2, tabs.getCurrentItem());
		main.findViewById(R.id.rdo_index_home).performClick();
		assertEquals(0, tabs.getCurrentItem());

		// Clearing the active network makes the device report no connection, while
		// AppServer.unreachable stops any answers; together they make the next screen load fully
		// offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppServer.unreachable(true);
		try {
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			GridView stored = offline.findViewById(R.id.gv_home_page_shop_type);
			SlideShowView storedCarousel = offline.findViewById(R.id.ssv_home_page_images);
			idleUntil(() -> storedCarousel.getImageViewsList().size() == 3);
			// With no server answer, the four category names can only come from what the earlier
			// online load kept.
			assertEquals("美食 购物 生活服务 休闲娱乐", rows(stored, R.id.tv_shoptype_name));
		} finally {
			AppServer.unreachable(false);
		}
	}

	@Test
	public void aCategoryLeadsThroughItsSubCategoriesToFilteredShopsAndADetail() {
		// the device's position, which YCApplication follows
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.6631);
		here.setLongitude(104.0701);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView categories = main.findViewById(R.id.gv_home_page_shop_type);
		idleUntil(() -> categories.getCount() == 4);
		// Position 0 is the first category; the rows asserted next are its sub-categories.
		categories.performItemClick(null, 0, 0);
		MerchantTypeActivity type = startNext(main);
		GridView subs = type.findViewById(R.id.gv_merchant_type);
		idleUntil(() -> subs.getCount() == 2);
		// The "hot" grid and the full sub-category grid are filled separately, so each is checked
		// on its own.
		assertEquals("火锅 川菜", rows(type.findViewById(R.id.gv_merchant_type_hot), R.id.tv_merchant_classfiy_name));
		assertEquals("小吃快餐 清真餐厅", rows(subs, R.id.tv_merchant_classfiy_name));
		subs.performItemClick(null, 0, 0);
		ShopListActivity shopList = startNext(type);
		ListView shops = list(shopList);
		idleUntil(() -> rows(shops, R.id.tv_shop_name).equals("张记包子铺 兰州牛肉面"));
		// Distances are measured from the simulated position set above, so the first shop reads
		// 0.00m.
		assertEquals("0.00m 1.39km", rows(shops, R.id.tv_shop_distance));
		assertEquals("没有更多数据!", footer(shops));

		((CheckBox) shopList.findViewById(R.id.cb_shop_list_islamic)).performClick();
		idleUntil(() -> rows(shops, R.id.tv_shop_name).equals("兰州牛肉面"));
		((CheckBox) shopList.findViewById(R.id.cb_shop_list_islamic)).performClick();
		idleUntil(() -> rows(shops, R.id.tv_shop_name).equals("张记包子铺 兰州牛肉面"));
		shopList.findViewById(R.id.iv_shop_more_type).performClick();
		// The more-types button opens a popup, reached through the latest PopupWindow, listing the
		// third-level types; picking the first again leaves one shop.
		ListView third = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_shop_list_type);
		assertEquals("面馆 包子铺 串串", rows(third, R.id.tv_shop_type_name));
		third.performItemClick(null, 0, 0);
		idleUntil(() -> rows(shops, R.id.tv_shop_name).equals("兰州牛肉面"));

		// The view-count text is read before the detail opens, so the expected value after the
		// refresh is this count plus one.
		String views = rows(shops, R.id.tv_shop_lookNum);
		shops.performItemClick(null, 1, 0);
		ShopDetailActivity detail = startNext(shopList);
		idleUntil(() -> "兰州牛肉面".equals(((TextView) detail.findViewById(R.id.tv_shop_detail_name)).getText().toString()));
		long t = SystemClock.uptimeMillis();
		// A downward drag from y 10 to y 400 on the list; Integer.parseInt on the stored text
		// works only because a single row is shown, so rows returns one number.
		shops.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shops.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		idleUntil(() -> rows(shops, R.id.tv_shop_lookNum).equals("" + (Integer.parseInt(views) + 1)));
	}

	/** The shop list of the 小吃快餐 category. */
	private static Intent snacks() {
		// The category is passed as the serializable "classify" extra; id 13 and its name select
		// the snack shops.
		ClassifyVo snacks = new ClassifyVo();
		snacks.setClassify_id(13);
		snacks.setClassify_name("小吃快餐");
		return new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("classify", snacks);
	}

	@Test
	public void shopsFailingToLoadComeFromTheStoreWithTheToastOfTheFailure() {
		Intent intent = snacks();
		ListView online = list(Robolectric.buildActivity(ShopListActivity.class, intent).setup().get());
		// A space in the joined names means at least two shops are shown.
		idleUntil(() -> rows(online, R.id.tv_shop_name).contains(" "));
		String stored = rows(online, R.id.tv_shop_name);
		AppServer.unreachable(true);
		try {
			// Online but unanswered is an app error (232323): no toast.
			ListView failed = list(Robolectric.buildActivity(ShopListActivity.class, intent).setup().get());
			// Each later screen's list must begin with exactly what the online screen loaded.
			idleUntil(() -> rows(failed, R.id.tv_shop_name).startsWith(stored));
			// With the network still reported as up, the failed request shows no toast.
			assertEquals(0, ShadowToast.shownToastCount());
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
					.setActiveNetworkInfo(null);
			ListView offline = list(Robolectric.buildActivity(ShopListActivity.class, intent).setup().get());
			idleUntil(() -> rows(offline, R.id.tv_shop_name).startsWith(stored));
			// Only after the device reports no network does the failure toast appear.
			assertEquals("网络连接异常，获取商家列表失败", ShadowToast.getTextOfLatestToast());
		} finally {
			AppServer.unreachable(false);
		}
	}

	@Test
	public void shopPagesAnsweredWhilePausedOrFailedAreNeitherLostNorSkipped() {
		Intent intent = snacks();
		ActivityController<ShopListActivity> screen = Robolectric.buildActivity(ShopListActivity.class, intent).setup();
		ShopListActivity shopList = screen.get();
		ListView shops = list(shopList);
		idleUntil(() -> rows(shops, R.id.tv_shop_name).contains(" "));
		// first is the name before the first space, the shop a one-per-page load should show.
		String both = rows(shops, R.id.tv_shop_name), first = both.substring(0, both.indexOf(' '));
		// one shop a page, the first answered while the screen is paused
		ReflectionHelpers.setField(shopList, "numPerPage", 1);
		// The refresh starts while the screen is paused, and a full second of wall time passes, so
		// its answer comes in before resume; after resume the list must still show that page.
		screen.pause();
		shopList.onRefresh(null);
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
		screen.resume();
		idleUntil(() -> rows(shops, R.id.tv_shop_name).equals(first) && !ProgressDialogUtils.isShowing());
		AppServer.unreachable(true);
		try {
			// A load-more that fails must neither add rows nor advance the page, so the next
			// load-more below must bring the second shop, not a later one.
			shopList.loadMoreData();
			idleUntil(() -> !ProgressDialogUtils.isShowing());
		} finally {
			AppServer.unreachable(false);
		}
		assertEquals(first, rows(shops, R.id.tv_shop_name));
		shopList.loadMoreData();
		idleUntil(() -> rows(shops, R.id.tv_shop_name).equals(both));
		// Two stored shops after both pages means no shop was saved twice.
		assertEquals(2, DataSupport.findAll(BusinessVo.class).size());
	}
}
