/*
 * Drives the main screen's search tab from the query box through the result pages to the shop
 * detail. An empty query must only show a toast, a name query must fill the name-search fragment,
 * and an address query must fill the address-search fragment. Clicking a row must start
 * ShopDetailActivity with the row's BusinessVo under "business". The second test checks that a
 * freshly built main screen and a recreated one each search into their own fragments. The list,
 * rows and footer helpers come from BrowseTest.
 */
package com.seldevo.yicheng.activity;

import static com.seldevo.yicheng.activity.BrowseTest.footer;
import static com.seldevo.yicheng.activity.BrowseTest.list;
import static com.seldevo.yicheng.activity.BrowseTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.fragment.MerchantSearchForAddressFragment;
import com.seldevo.yicheng.fragment.MerchantSearchForNameFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	@Test
	public void searchByNameAndByAddressPagesResultsThatOpenTheShop() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The search confirm button and input box only take effect once this tab is selected.
		main.findViewById(R.id.rdo_index_found).performClick();
		EditText input = main.findViewById(R.id.et_search_inputbox);
		// Confirming with nothing typed must stop at the validation toast and start no search.
		main.findViewById(R.id.ll_search_confirm).performClick();
		assertEquals("请输入搜索条件!", ShadowToast.getTextOfLatestToast());

		input.setText("锅");
		main.findViewById(R.id.ll_search_confirm).performClick();
		// page looks the fragment up by type, so this is the list owned by the name search.
		ListView byName = page(main, MerchantSearchForNameFragment.class);
		// The expected string is the shop names of the current rows joined by single spaces, here
		// the two shops whose names match the query.
		idleUntil(() -> rows(byName, R.id.tv_shop_name).equals("老码头火锅 红汤鸳鸯锅"));
		// Position 2 picks the second result, so position 0 is a header row; the assertion on the
		// business name below confirms this.
		byName.performItemClick(null, 2, 0);
		Intent detail = nextStarted(main);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("红汤鸳鸯锅", ((BusinessVo) detail.getSerializableExtra("business")).getBusiness_name());

		main.findViewById(R.id.rdo_search_address).performClick();
		input.setText("中心大道");
		main.findViewById(R.id.ll_search_confirm).performClick();
		ListView found = page(main, MerchantSearchForAddressFragment.class);
		// The three addresses come back in this order, so with the header at position 0, position
		// 3 is the third shop.
		idleUntil(() -> rows(found, R.id.tv_shop_address).equals("中心大道88号 中心大道120号 中心大道200号"));
		found.performItemClick(null, 3, 0);
		assertEquals("星光KTV", ((BusinessVo) nextStarted(main).getSerializableExtra("business")).getBusiness_name());

		// The same address fragment is reused for a broader query, and its first page holds 10
		// rows.
		input.setText("号");
		main.findViewById(R.id.ll_search_confirm).performClick();
		idleUntil(() -> rows(found, R.id.tv_shop_name).split(" ").length == 10);
		// Scrolling to the last item triggers load-more, which adds the remaining 2 rows to reach
		// 12, after which the footer reports that there is no more data.
		found.setSelection(found.getCount() - 1);
		idleUntil(() -> rows(found, R.id.tv_shop_name).split(" ").length == 12);
		assertEquals("没有更多数据!", footer(found));
	}

	@Test
	public void aNewMainScreenAndARecreatedOneSearchInTheirOwnPages() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		search(first.get(), "锅");
		// Each wait goes through first.get() and page, so it checks the fragment belonging to this
		// activity instance.
		idleUntil(() -> rows(page(first.get(), MerchantSearchForNameFragment.class), R.id.tv_shop_name).equals("老码头火锅 红汤鸳鸯锅"));
		// a log-out starts a new main screen, then ends the first
		ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
		// The first screen is destroyed only after the second is set up, so the search below shows
		// that tearing down the old screen does not disturb the new one's pages.
		first.pause().stop().destroy();
		search(next.get(), "超市");
		idleUntil(() -> rows(page(next.get(), MerchantSearchForNameFragment.class), R.id.tv_shop_name).equals("万家超市"));
		// turned, the screen brings back its pages and searches there
		next.recreate();
		next.get().findViewById(R.id.rdo_search_address).performClick();
		search(next.get(), "南街");
		idleUntil(() -> rows(page(next.get(), MerchantSearchForAddressFragment.class), R.id.tv_shop_name).equals("兰州牛肉面"));
	}

	private static void search(MainActivity main, String input) {
		((EditText) main.findViewById(R.id.et_search_inputbox)).setText(input);
		main.findViewById(R.id.ll_search_confirm).performClick();
	}

	/** The result list of main's search page of the given type. */
	private static ListView page(MainActivity main, Class<?> type) {
		// The first fragment of the given type is returned; with none, null comes back and the
		// caller's rows call would fail.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return list(f.getView());
		return null;
	}
}
