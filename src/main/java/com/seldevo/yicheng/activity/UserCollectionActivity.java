/*
 * Shows the signed-in user's saved merchants as a paged, pull-to-refresh list with distance,
 * counts and feature icons per row. A refresh resets to page 1 and a scroll to the end asks for
 * the next page, both through httpService.getCollectionMerchant, and results come back to
 * httpWatcher, which is registered in setContentView and removed in onDestroy. Page 1 replaces
 * both the list and this user's locally saved rows, and later pages append to both. A failed
 * request rebuilds the list from those saved rows instead. A local broadcast with
 * ACTION_USERCOLLECTIONRECEIVER triggers a fresh refresh from page 1.
 */
package com.seldevo.yicheng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.seldevo.yicheng.biz.entity.vo.CollectionVo;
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
 * 用户【我的收藏】界面
 */
public class UserCollectionActivity extends BaseListActivity {

    /**
     * Action string that other screens can broadcast through lbm to make this list reload from
     * page 1.
     */
    public static final String ACTION_USERCOLLECTIONRECEIVER = "com.seldevo.yicheng.UserCollectionReceiver";

    /**
     * Request filter holding the user id. It is built only in initData when a user is signed in,
     * and is passed unchanged to every page request.
     */
    private CollectionVo collection;
    /**
     * Page size: a reply shorter than this marks the last page, so 7 items out of 10 ends paging.
     */
    private int numPerPage = 10;
    /**
     * 1-based page index. Refresh resets it to 1, loadMoreData raises it before requesting, and a
     * failed request lowers it back.
     */
    private int currentPageNum = 1;
    private boolean isMaxPage = false;
    /**
     * Set by loadMoreData and cleared in onCompleted, so a second scroll to the end does not send
     * a request while one is running.
     */
    private boolean isLoading = false;
    private UserCollectionReceiver mUserCollectionReceiver = new UserCollectionReceiver();

    /**
     * Caches the row views of one list item so they are looked up once per inflated row and
     * refilled for each position.
     */
    class ViewHolder extends QBaseViewHolder{
        private ImageView iv_shop_logo;             // 商家logo
        private ImageView iv_shop_discount;         // 有无优惠
        private ImageView iv_shop_delivery;         // 有无配送
        private TextView tv_shop_name;              // 商家名称
        private TextView tv_shop_introduction;      // 商家介绍
        private TextView tv_shop_lookNum;           // 查看次数
        private TextView tv_shop_replyCount;        // 评论数
        private TextView tv_shop_distance;          // 距离
        private ImageView iv_shop_islamic;          // 清真食品
        private TextView tv_shop_address;           // 商家地址

        @Override
        public void initializeView(View view) {

            iv_shop_logo = (ImageView)view.findViewById(R.id.iv_shop_logo);
            iv_shop_discount = (ImageView)view.findViewById(R.id.iv_shop_discount);
            iv_shop_delivery = (ImageView)view.findViewById(R.id.iv_shop_delivery);
            tv_shop_name = (TextView)view.findViewById(R.id.tv_shop_name);
            tv_shop_introduction = (TextView)view.findViewById(R.id.tv_shop_introduction);
            tv_shop_lookNum = (TextView)view.findViewById(R.id.tv_shop_lookNum);
            tv_shop_replyCount = (TextView)view.findViewById(R.id.tv_shop_replyCount);
            tv_shop_distance = (TextView)view.findViewById(R.id.tv_shop_distance);
            iv_shop_islamic = (ImageView)view.findViewById(R.id.iv_shop_islamic);
            tv_shop_address = (TextView)view.findViewById(R.id.tv_shop_address);
        }

        @Override
        public void initializeData(int position) {
            // Reads the bound item straight from modules, so position must be an index into that
            // list, not a ListView position.
            CollectionVo collection = (CollectionVo)modules.get(position);
            imageLoader.displayImage(collection.getBusiness_log(),iv_shop_logo,options2);
            tv_shop_name.setText(collection.getBusiness_name());
            tv_shop_introduction.setText(collection.getBusiness_desc());
            // A missing view or reply count is shown as "0" rather than "null".
            tv_shop_lookNum.setText(collection.getView_num() == null ? "0" : "" + collection.getView_num());
            tv_shop_replyCount.setText(collection.getReply_num() == null ? "0" : "" + collection.getReply_num());
            tv_shop_address.setText(collection.getBusiness_addr());

            // Straight-line distance from the app's stored current location to the merchant. Under
            // 1000 it is shown in metres, otherwise divided by 1000 and shown in km, both rounded
            // half-up to two decimals: 850.456 becomes "850.46m" and 1500 becomes "1.50km".
            double distance = DistanceUtil.getDistance(YCApplication.currentLocaltion,
                    new LatLng(collection.getLatitude(),collection.getLonggitude()));
            if (distance < 1000) {
                BigDecimal b = new BigDecimal(distance);
                BigDecimal meter = b.setScale(2, RoundingMode.HALF_UP);
                tv_shop_distance.setText(meter.toString()+"m");
            } else {
                BigDecimal b = new BigDecimal(distance/1000);
                BigDecimal km = b.setScale(2, RoundingMode.HALF_UP);
                tv_shop_distance.setText(km.toString()+"km");
            }

            // The delivery and discount icons show for any non-empty text. The halal icon needs
            // the exact value "yes".
            if (!TextUtils.isEmpty(collection.getDispatching())) {
                iv_shop_delivery.setVisibility(View.VISIBLE);
            } else {
                iv_shop_delivery.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(collection.getPreferential())) {
                iv_shop_discount.setVisibility(View.VISIBLE);
            } else {
                iv_shop_discount.setVisibility(View.GONE);
            }

            if ("yes".equals(collection.getIslamic())) {
                iv_shop_islamic.setVisibility(View.VISIBLE);
            } else {
                iv_shop_islamic.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries its holder as a tag, so only new rows are inflated and
        // have their views looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_shop_list_item, null);
            vh = new ViewHolder();
            vh.initializeView(convertView);
            convertView.setTag(vh);
        }else {
            vh=(ViewHolder)convertView.getTag();
        }
        vh.initializeData(position);
        return convertView;
    }

    /**
     * 加载下一页收藏
     */
    @Override
    public void loadMoreData() {
        // Ignored while a load is in flight. When the last page was already reached, only the
        // footer is updated to "no more data" and no request is sent.
        if (!isLoading) {
            isLoading = true;
            if (isMaxPage) {
                notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
                return;
            }
            // The page number moves forward before the request, so onSuccess sees the new page and
            // appends rather than clears.
            currentPageNum++;
            httpService.getCollectionMerchant(collection, currentPageNum, numPerPage);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_collection);
        // The watcher must be registered before initData starts the first refresh, or that reply
        // would be missed.
        httpService.addObserver(httpWatcher);
    }

    @Override
    protected void initView() {
        super.initView();

        mGeneralTitle.setTitleText("我的收藏");
        mGeneralTitle.setEditButtonVisibility(View.GONE);

        IntentFilter intentFilter = new IntentFilter(ACTION_USERCOLLECTIONRECEIVER);
        // Paired with the unregisterReceiver call in onDestroy.
        lbm.registerReceiver(mUserCollectionReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        // Without a signed-in user nothing is requested, and the list stays empty.
        if (YCApplication.user != null){
            collection = new CollectionVo();
            collection.setCollection_user(YCApplication.user.getUser_id());

            // Puts the list into its refreshing state so the page-1 request runs through
            // onRefresh.
            mPullToRefresh.setRefreshing();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The clicked position is reduced by one before indexing modules, so position 1 opens the
        // first saved merchant. The item is copied into a BusinessVo by a Gson round trip, which
        // carries over the fields with matching names.
        bundle.putSerializable("business", gson.fromJson(gson.toJson(modules.get(position - 1)), BusinessVo.class));
        startActivity(ShopDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull always restarts at page 1, which makes onSuccess clear the list and the saved
        // rows.
        currentPageNum = 1;
        httpService.getCollectionMerchant(collection, currentPageNum, numPerPage);
    }

    /**
     * 启用加载更多
     */
    @Override
    public boolean isShouldLoadMore() {
        // Always true, so the footer load-more behaviour stays on for this list.
        return true;
    }

    /**
     * 用户观察者
     */
    private HttpWatcher httpWatcher = new HttpWatcher() {
        @Override
        public void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case getCollectionMerchant:
                    // Only the first page replaces the list and this user's saved rows. Later pages
                    // append to both.
                    if (currentPageNum <= 1) {
                        modules.clear();
                        DataSupport.deleteAll(CollectionVo.class, "collection_user=?", "" + YCApplication.user.getUser_id());
                    }

                    // A full page sets the footer to "can load" even if no more items exist. The
                    // next request then returns fewer than numPerPage, possibly 0, and marks the
                    // last page.
                    List<CollectionVo> collections = (List<CollectionVo>)object;
                    int size = collections.size();
                    if (size < numPerPage) {
                        isMaxPage = true;
                        notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
                    } else {
                        isMaxPage = false;
                        notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);
                    }
                    for (int i = 0; i < size; i++) {

                        // Each element is copied into a fresh CollectionVo via Gson and stamped
                        // with the user id. That way the collection_user queries in deleteAll and
                        // onFailed find it after save.
                        CollectionVo collection = gson.fromJson(gson.toJson(collections.get(i)) , CollectionVo.class);
                        collection.setCollection_user(YCApplication.user.getUser_id());
                        modules.add(collection);
                        collection.save();
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case getCollectionMerchant:
                    // On failure the list is rebuilt from the rows saved locally for this user, which
                    // hold every page shown; a failed later page is asked for again by the next load.
                    if (currentPageNum > 1) {
                        currentPageNum--;
                    }
                    modules.clear();
                    // APPEXCEPTION_CODE shows no toast. Any other positive code gets the server
                    // message, and zero or below gets the network message.
                    if (statusCode != Constans.APPEXCEPTION_CODE) {
                        if (statusCode > 0) {
                            showTextToastShort("服务器异常，请稍后再试。");
                        } else {
                            showTextToastShort("网络异常，请稍后再试。");
                        }
                    }
                    // Uses the same user-id string form as the deleteAll in onSuccess, so it finds
                    // exactly the rows saved there.
                    List<CollectionVo> collections = DataSupport.where("collection_user=?", "" + YCApplication.user.getUser_id())
                            .find(CollectionVo.class);
                    modules.addAll(collections);

                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onCompleted(RequestAction action) {
            // Ends the pull indicator and frees isLoading after both success and failure.
            mPullToRefresh.onRefreshComplete();
            isLoading = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        httpService.deleteObserver(httpWatcher);
        lbm.unregisterReceiver(mUserCollectionReceiver);
    }

    /**
     * 自定义广播接收器
     */
    class UserCollectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action triggers a reload, which re-enters onRefresh and restarts
            // at page 1.
            if (ACTION_USERCOLLECTIONRECEIVER.equals(intent.getAction())) {
                mPullToRefresh.setRefreshing();
            }
        }
    }

}
