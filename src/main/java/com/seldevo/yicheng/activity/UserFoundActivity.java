/*
 * Lists the shops the signed-in user has discovered, loading them ten at a time from the server
 * and caching each page in a local table keyed by user id. A pull-to-refresh reloads from page 1.
 * Scrolling to the end asks for the next page. The HTTP watcher, registered only between onStart
 * and onStop, fills the shared modules list on success or refills it from the cache on failure,
 * then redraws the adapter. The paging fields are shared between the request methods and the
 * watcher, which updates them once a response arrives.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.adapter.QBaseViewHolder;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.seldevo.yicheng.utils.Constans;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 *
 * 描述：我发现的店铺
 *
 */
public class UserFoundActivity extends BaseListActivity {
    /**
     * Page size sent with every request; a response with fewer rows than this marks the last page.
     */
    private int numPerPage = 10;
    private int currentPageNum = 1;
    /**
     * Set by the watcher after each successful page so loadMoreData can stop asking once a short
     * page has arrived.
     */
    private boolean isMaxPage = false;
    /**
     * Blocks overlapping next-page requests; loadMoreData sets it and the watcher's onCompleted
     * clears it.
     */
    private boolean isLoading = false;
    /**
     * Query object reused for every request; initView stamps it with the current user's id.
     */
    private DiscoveryVo discovery = new DiscoveryVo();
    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        // A holder is built and tagged only when a row is first inflated; recycled rows reuse it
        // and only rebind data.
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_shop_list_item, null);
            vh = new ViewHolder();
            vh.initializeView(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.initializeData(position);
        return convertView;
    }

    @Override
    public void loadMoreData() {
        // The page number is advanced before the request, so a request for page 2 follows a loaded
        // page 1; onFailed steps it back if that request fails.
        if(!isLoading){
            if(isMaxPage){
                notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
                return;
            }
            currentPageNum++;
            isLoading = true;
            httpService.getDiscoverys(discovery, currentPageNum, numPerPage);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_found);
    }

    @Override
    protected void initView() {
        super.initView();
        mGeneralTitle.setTitleText("我发现的商家");
        mGeneralTitle.setEditButtonVisibility(View.GONE);
        discovery.setUser_id(YCApplication.user.getUser_id());
    }

    @Override
    protected void initData() {
        // Starting the refresh state leads into onRefresh, which makes the first page request.
        mPullToRefresh.setRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The clicked list position is reduced by one before it indexes modules, while the row
        // binder indexes with the plain position.
        DiscoveryVo discovery = (DiscoveryVo) modules.get(position-1);
        Integer status = discovery.getStatus();
        if(status != null){
            // Statuses -2 and 0 open the editable submission form, 2 opens the approved shop's
            // detail page, and any other or null status does nothing.
            switch (status){
                case -2: //表示有资格编辑
                case 0: //表示有资格编辑
                    bundle.putInt(Constans.TYPE_SUBMIT_MERCHANT,Constans.SHOW_FOUND_MERCHANT);
                    bundle.putSerializable("discovery",discovery);
                    startActivity(UserFoundEditActivity.class,bundle);
                    break;
                case 2: //商家详情
                    // The discovery is turned into a BusinessVo by a JSON round trip, so only
                    // fields whose JSON names match carry over.
                    bundle.putSerializable("business",gson.fromJson(gson.toJson(discovery),BusinessVo.class));
                    startActivity(ShopDetailActivity.class,bundle);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Responses reach this screen's watcher only while it is started.
        httpService.addObserver(httpWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        httpService.deleteObserver(httpWatcher);
    }

    @Override
    public boolean isShouldLoadMore() {
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to page 1 makes the watcher clear the list and this user's cached rows when
        // the reply arrives.
        currentPageNum = 1;
        httpService.getDiscoverys(discovery, currentPageNum, numPerPage);
    }

    class ViewHolder extends QBaseViewHolder{
        private ImageView iv_shop_logo,iv_shop_discount,iv_shop_delivery;
        private TextView tv_shop_name,tv_shop_introduction,tv_shop_lookNum,tv_shop_replyCount,tv_shop_distance;

        @Override
        public void initializeView(View view) {
            iv_shop_logo = (ImageView) view.findViewById(R.id.iv_shop_logo);
            iv_shop_discount = (ImageView) view.findViewById(R.id.iv_shop_discount);
            iv_shop_delivery = (ImageView) view.findViewById(R.id.iv_shop_delivery);
            tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            tv_shop_introduction = (TextView) view.findViewById(R.id.tv_shop_introduction);
            tv_shop_lookNum = (TextView) view.findViewById(R.id.tv_shop_lookNum);
            tv_shop_replyCount = (TextView) view.findViewById(R.id.tv_shop_replyCount);
            tv_shop_distance = (TextView) view.findViewById(R.id.tv_shop_distance);
        }

        @Override
        public void initializeData(int position) {
            DiscoveryVo discovery = (DiscoveryVo) modules.get(position);
            imageLoader.displayImage(discovery.getBusiness_log(),iv_shop_logo,options2);
            Integer status = discovery.getStatus();
            if(status != null){
                String msg;
                // Rejected (-2) and pending rows show the user's submitted name and description;
                // approved rows (2) show the merchant's own name and description.
                switch (status){
                    case -2:
                        msg = "(被驳回)";
                        tv_shop_name.setText(discovery.getName()+msg);
                        tv_shop_introduction.setText(discovery.getDiscovery_desc());
                        break;
                    case 2:
                        msg = "(已通过)";
                        tv_shop_name.setText(discovery.getBusiness_name()+msg);
                        tv_shop_introduction.setText(discovery.getBusiness_desc());
                        break;
                    default:
                        msg = "(待审核)";
                        tv_shop_name.setText(discovery.getName()+msg);
                        tv_shop_introduction.setText(discovery.getDiscovery_desc());
                        break;
                }
            }

            // Missing counts are shown as 0.
            tv_shop_lookNum.setText(discovery.getView_num() == null ? "0" : "" + discovery.getView_num());
            tv_shop_replyCount.setText(discovery.getReply_num() == null ? "0" : ""
                    + discovery.getReply_num());
            //判断距离
            double distance = DistanceUtil.getDistance(YCApplication.currentLocaltion, new LatLng(
                    discovery.getDiscovery_lati(), discovery.getDiscovery_long()));
            // Under 1000 metres the distance is shown in metres, otherwise in kilometres, both
            // rounded half-up to two places; 523.456 becomes "523.46m" and 2345.678 becomes
            // "2.35km".
            if(distance < 1000){
                BigDecimal bigDecimal = new BigDecimal(distance);
                BigDecimal  distance2 = bigDecimal.setScale(2, RoundingMode.HALF_UP);
                tv_shop_distance.setText(distance2.toString() + "m");
            }
            else{
                BigDecimal bigDecimal = new BigDecimal(distance / 1000);
                BigDecimal  distance2 = bigDecimal.setScale(2, RoundingMode.HALF_UP);
                tv_shop_distance.setText(distance2.toString()+"km");
            }
            // The delivery and discount badges show only when the matching text is non-empty.
            if (!TextUtils.isEmpty(discovery.getDispatching())) {
                iv_shop_delivery.setVisibility(View.VISIBLE);
            } else {
                iv_shop_delivery.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(discovery.getPreferential())) {
                iv_shop_discount.setVisibility(View.VISIBLE);
            } else {
                iv_shop_discount.setVisibility(View.GONE);
            }
        }
    }

    private HttpWatcher httpWatcher = new HttpWatcher() {
        @Override
        public void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case getDiscoverys:
                    // Page 1 replaces the list and this user's rows in the local table, and later
                    // pages append to both: after 10 rows on page 1 and 4 on page 2, it keeps 14.
                    if(currentPageNum <= 1){
                        modules.clear();
                        DataSupport.deleteAll(DiscoveryVo.class, "user_id=?", YCApplication.user.getUser_id() + "");
                    }
                    List<DiscoveryVo> discoverys = (List<DiscoveryVo>) object;
                    int size = discoverys.size();
                    // A full page of 10 rows leaves loading enabled; 7 rows mark the end, so the
                    // footer shows no more data.
                    if(size < numPerPage){
                        isMaxPage = true;
                        notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
                    }else{
                        isMaxPage = false;
                        notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);
                    }
                    for(int i = 0; i < size; i ++) {
                        // Each row is copied through a JSON round trip and stamped with the
                        // current user id, so the user_id queries used on refresh and failure find
                        // it.
                        DiscoveryVo discovery = gson.fromJson(gson.toJson(discoverys.get(i)), DiscoveryVo.class);
                        discovery.setUser_id(YCApplication.user.getUser_id());
                        modules.add(discovery);
                        discovery.save();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case getDiscoverys:
                    // On failure the list falls back to the cached rows, which hold every page shown;
                    // a failed later page is asked for again by the next load.
                    if(currentPageNum > 1){
                        currentPageNum--;
                    }
                    modules.clear();
                    // The application-exception code shows no toast; a positive code is reported
                    // as a server error, and anything else as a network error.
                    if(statusCode != Constans.APPEXCEPTION_CODE) {
                        if (statusCode > 0) {
                            showTextToastShort("服务器异常，请稍后再试。");
                        } else {
                            showTextToastShort("网络异常，请稍后再试。");
                        }
                    }
                    List<DiscoveryVo> discoverys = DataSupport.where("user_id=?", YCApplication.user.getUser_id() + "").find(DiscoveryVo.class);
                    modules.addAll(discoverys);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onCompleted(RequestAction action) {
            // Runs after either outcome, ending the refresh animation and letting loadMoreData
            // issue the next request.
            mPullToRefresh.onRefreshComplete();
            isLoading = false;
        }
    };
}
