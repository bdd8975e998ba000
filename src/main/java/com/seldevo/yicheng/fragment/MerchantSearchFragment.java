/*
 * Hosts the merchant search box and a two-page pager: page 0 searches by name and page 1 by
 * address. initView finds the views and wires the two tab buttons, and initData then wires the
 * confirm button, so initView must run first. A confirmed search opens a progress dialog and goes
 * to the page chosen by the last tab tap. For the name page, that page's own watcher closes the
 * dialog when the request completes.
 */
package com.seldevo.yicheng.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.adapter.ViewPagerAdapter;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MerchantSearchFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout ll_search_confirm;
    private EditText et_search_inputbox;
    private MyViewPager vp_search_content;
    private MerchantSearchForNameFragment mMerchantSearchForNameFragment;
    private MerchantSearchForAddressFragment mMerchantSearchForAddressFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * The page the tab buttons chose: 0 searches by name, 1 by address.
     */
    private int currIndex;

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.activity_merchant_search;
    }

    @Override
    protected void initData() {
        ll_search_confirm.setOnClickListener(this);
        initViewPager();
    }
    private void initViewPager() {
        // Each search screen has its own pages. A recreated activity's manager brings back the
        // pages under the pager's tags, and the pager shows those, so the searches go to them.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // A null result means no page was brought back, as on a first start, and a new page is
        // built instead.
        Fragment byName = fm.findFragmentByTag("android:switcher:" + R.id.vp_search_content + ":0");
        Fragment byAddress = fm.findFragmentByTag("android:switcher:" + R.id.vp_search_content + ":1");
        mMerchantSearchForNameFragment = byName != null ? (MerchantSearchForNameFragment) byName : new MerchantSearchForNameFragment();
        // The order of this list sets each page's position, which must match the tab indexes 0 and
        // 1 used in onClick and doSearch.
        fragments.add(mMerchantSearchForNameFragment);
        mMerchantSearchForAddressFragment = byAddress != null ? (MerchantSearchForAddressFragment) byAddress : new MerchantSearchForAddressFragment();
        fragments.add(mMerchantSearchForAddressFragment);
        vp_search_content.setScrollble(false);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(fm, fragments);
        vp_search_content.setAdapter(viewPagerAdapter);
        // Starting on page 0 matches currIndex's default of 0, so a search before any tab tap goes
        // to the name page.
        vp_search_content.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search_confirm:
                doSearch();
                break;
            case R.id.rdo_search_name:
                // currIndex is kept so that doSearch knows which page to call without asking the
                // pager.
                currIndex = 0;
                vp_search_content.setCurrentItem(currIndex);
                break;
            case R.id.rdo_search_address:
                currIndex = 1;
                vp_search_content.setCurrentItem(currIndex);
                break;
        }
    }
    private void doSearch() {
        String inputContent = et_search_inputbox.getText().toString().trim();
        // Empty or all-space input stops here with a toast, before any dialog is opened.
        if (TextUtils.isEmpty(inputContent)) {
            showTextToastShort("请输入搜索条件!");
            return;
        }
        ProgressDialogUtils.showProgressDialog(getActivity(), "正在搜索中...");
        // Any index other than 0 sends the search to the address page.
        if(currIndex == 0){//根据商家名字进行的数据搜索
            mMerchantSearchForNameFragment.doSearch(inputContent);
        }else{//根据商家地址进行的数据搜索
            mMerchantSearchForAddressFragment.doSearch(inputContent);
        }

    }

    @Override
    protected void initView(View inflate) {
        vp_search_content = (MyViewPager) inflate.findViewById(R.id.vp_search_content);
        ll_search_confirm = (LinearLayout) inflate.findViewById(R.id.ll_search_confirm);
        et_search_inputbox = (EditText) inflate.findViewById(R.id.et_search_inputbox);
        // The tab buttons are wired here, while the confirm button is wired in initData, which
        // uses the ll_search_confirm found above.
        inflate.findViewById(R.id.rdo_search_name).setOnClickListener(this);
        inflate.findViewById(R.id.rdo_search_address).setOnClickListener(this);
    }
}
