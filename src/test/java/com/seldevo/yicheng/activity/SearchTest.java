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
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	@Test
	public void searchByNameAndByAddressPagesResultsThatOpenTheShop() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rdo_index_found).performClick();
		EditText input = main.findViewById(R.id.et_search_inputbox);
		main.findViewById(R.id.ll_search_confirm).performClick();
		assertEquals("请输入搜索条件!", ShadowToast.getTextOfLatestToast());

		input.setText("锅");
		main.findViewById(R.id.ll_search_confirm).performClick();
		ListView byName = list(MerchantSearchForNameFragment.getInstance().getView());
		idleUntil(() -> rows(byName, R.id.tv_shop_name).equals("老码头火锅 红汤鸳鸯锅"));
		byName.performItemClick(null, 2, 0);
		Intent detail = nextStarted(main);
		assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("红汤鸳鸯锅", ((BusinessVo) detail.getSerializableExtra("business")).getBusiness_name());

		main.findViewById(R.id.rdo_search_address).performClick();
		input.setText("中心大道");
		main.findViewById(R.id.ll_search_confirm).performClick();
		ListView byAddress = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MerchantSearchForAddressFragment)
				byAddress = list(f.getView());
		ListView found = byAddress;
		idleUntil(() -> rows(found, R.id.tv_shop_address).equals("中心大道88号 中心大道120号 中心大道200号"));
		found.performItemClick(null, 3, 0);
		assertEquals("星光KTV", ((BusinessVo) nextStarted(main).getSerializableExtra("business")).getBusiness_name());

		input.setText("号");
		main.findViewById(R.id.ll_search_confirm).performClick();
		idleUntil(() -> rows(found, R.id.tv_shop_name).split(" ").length == 10);
		found.setSelection(found.getCount() - 1);
		idleUntil(() -> rows(found, R.id.tv_shop_name).split(" ").length == 12);
		assertEquals("没有更多数据!", footer(found));
	}
}
