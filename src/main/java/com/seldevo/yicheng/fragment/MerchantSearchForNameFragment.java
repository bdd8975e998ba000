/*
 * Shows merchant search results by name in a list, one page at a time. doSearch fills the shared
 * BusinessVo with the typed text, the current location and, for the binding style, a bind flag,
 * then asks httpService for page one. loadMoreData asks for later pages with the same parameters.
 * Replies come back through the watcher, which fills the adapter and advances currentPageNum, so
 * each request reads the page the last reply left.
 */
package com.seldevo.yicheng.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.ShopDetailActivity;
import com.seldevo.yicheng.adapter.ShopListAdapter;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 商家搜索界面上的 fragment
 */
public class MerchantSearchForNameFragment extends BaseListFragment{
    /**
     * Next page to ask for: it starts at 1, each new search resets it, and each successful reply
     * raises it by one.
     */
    private int currentPageNum = 1;// 请求的页数
    /**
     * Set once a reply holds fewer than numPerPage records; after that, loadMoreData sends no more
     * requests.
     */
    private boolean isMaxPage = false;
    private int numPerPage = 10; //每页的数量
    private ShopListAdapter slAdapter;
    /**
     * The same object is reused for every request, so loadMoreData repeats the last search's name
     * and location.
     */
    private BusinessVo business = new BusinessVo();//这个用来装载参数
    private int show_type = 0;//列表的样式，0是正常样式，1是绑定用户的样式
    private static MerchantSearchForNameFragment mMerchantSearchForNameFragment;


    /**
     * Creates one shared instance on the first call and returns that same instance on later calls.
     */
    public static MerchantSearchForNameFragment getInstance() {
        if (mMerchantSearchForNameFragment == null) {
            mMerchantSearchForNameFragment = new MerchantSearchForNameFragment();
        }
        return mMerchantSearchForNameFragment;
    }

    /**
     * 子类实现实现了Adapter填充的布局Item
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // Hands back the given recycled view unchanged; the list's rows come from the
        // ShopListAdapter set in initData.
        return convertView;
    }

    /**
     * 加载更多的数据
     */
    @Override
    public void loadMoreData() {
        // Example: after a first page of 10 results currentPageNum is 2, so this asks for page 2.
        // Once a short page has arrived, it only sets the footer to no more data.
        if (isMaxPage) {
            notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
            return;
        }
        httpService.merchantSearchForName(business,currentPageNum,numPerPage);
    }
    /**
     * 根据用户输入的内容进行网络搜索
     */
    public void doSearch(String inputContent) {
        try {
            currentPageNum = 1;//每次进行搜索的时候都重置页面为1
            business.setBusiness_name(inputContent);
            business.setCurrent_lati(YCApplication.currentLocaltion.latitude);
            business.setCurrent_long(YCApplication.currentLocaltion.longitude);
            // The bind flag is set only for show_type 1 and is not cleared here, so it stays on
            // the reused BusinessVo.
            if(show_type == 1){
                business.setIsBind("yes");
            }
            //这里开始进行网络请求数据
            httpService.merchantSearchForName(business, currentPageNum, numPerPage);

        } catch (Exception e) {
            e.printStackTrace();
            YCApplication.startLogActivity(getActivity(), e.getMessage());
        }
    }
    /* HttpObserver begin */
    private HttpWatcher mHttpWatcher = new HttpWatcher() {

        @Override
        public void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case merchantSearchForName://根据商家名字进行的数据搜索
                    try {
                        // Page 1 means a fresh search, so old results are dropped before the new
                        // ones are added; later pages append to the list.
                        if (currentPageNum == 1) {
                            slAdapter.clearAllDatas();
                        }
                        List<BusinessVo> bvList = (List<BusinessVo>) object;
                        int recordCount = bvList.size();
                        //检查页面是否已经到底
                        if (recordCount < numPerPage) {
                            isMaxPage = true;
                            notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
                        } else {
                            isMaxPage = false;
                            notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);
                        }
                        BusinessVo requestVo;
                        // Each element goes to JSON and back, so the adapter gets BusinessVo
                        // objects whatever type the parsed list held.
                        for (int i = 0; i < recordCount; i++) {
                            //经gson转换一次，得到明确的BusinessVo类型
                            requestVo = gson.fromJson(gson.toJson(bvList.get(i)), BusinessVo.class);
                            slAdapter.addOneData(requestVo);
                        }
                        slAdapter.notifyDataSetChanged();
                        // Raised only after the page has been added, so a failed reply or a thrown
                        // exception leaves the same page to be asked for again.
                        currentPageNum = currentPageNum + 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        YCApplication.startLogActivity(getActivity(), e.getMessage());
                    }
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case merchantSearchForName://根据商家名字进行的数据搜索
                    // APPEXCEPTION_CODE failures show no toast here. A positive status is reported
                    // as a server error, and zero or below as a network problem.
                    if (statusCode != Constans.APPEXCEPTION_CODE) {
                        if (statusCode > 0) {
                            showTextToastShort("服务器异常，请稍后再试。");
                        } else {
                            showTextToastShort("网络连接异常，请检查您的网络连接。");
                        }
                    }
                    break;
            }
        }

        @Override
        public void onCompleted(RequestAction action) {
            // Closes the progress dialog that the search screen opens, whether the request
            // succeeded or failed.
            ProgressDialogUtils.closeProgressDialog();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is added here and removed in onPause, so replies are handled only while the
        // fragment is resumed.
        httpService.addObserver(mHttpWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        httpService.deleteObserver(mHttpWatcher);
    }
    /* HttpObserver end */

    /**
     * 列表的点击事件,进入详情界面
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Reads one index below the list position, so tapping position 1 opens the first loaded
        // shop. The chosen BusinessVo is passed under the key business.
        bundle.putSerializable("business", slAdapter.getDatas().get(position-1));
        startActivity(ShopDetailActivity.class,bundle);
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.fragment_merchant_search_for_name;
    }

    @Override
    protected void initData() {
        //初始化pulltorefresh控件
        mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        // Pull-to-refresh is disabled just above, so results come in only through doSearch and
        // loadMoreData.
        slAdapter = new ShopListAdapter(getActivity());
        mPullToRefresh.getRefreshableView().setAdapter(slAdapter);
        View emptyView = mInflater.inflate(R.layout.layout_search_list_emptyview, null);
        mPullToRefresh.setEmptyView(emptyView);
        // show_type comes from the hosting activity's intent extra user_type, which defaults to 0.
        // It also decides the bind flag in doSearch.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null){
            show_type = bundle.getInt("user_type",0);
            slAdapter.setShow_type(show_type);//这里主要是为了区分列表的显示样式的
        }
    }

    @Override
    public boolean isShouldLoadMore() {
        // Always returns true, so this list takes part in loading more pages.
        return true;
    }

}
