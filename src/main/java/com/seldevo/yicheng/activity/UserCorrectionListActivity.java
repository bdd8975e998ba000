/*
 * Shows the signed-in user's correction submissions as a paged pull-to-refresh list. Refresh and
 * load-more both ask httpService for a page, and the results come back through httpWatcher, which
 * is attached in onStart and detached in onStop. Each page received is saved locally under the
 * user's id. When a request fails, the list is rebuilt from that local store. The isLoading flag
 * is set by loadMoreData and cleared in onCompleted, so only one load-more request is in flight at
 * a time.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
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
import com.seldevo.yicheng.biz.entity.vo.CorrectVo;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.seldevo.yicheng.utils.Constans;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 类说明：我的纠错
 */
public class UserCorrectionListActivity extends BaseListActivity {

	/** 每页请求10条数据 */
	private int numPerPage = 10;
	/** 当前页码 */
	private int currentPageNum = 1;
	/** 判断是否是最后一页　*/
	private boolean isMaxPage = false;
	/** 判断是否正在加载　*/
	private boolean isLoading = false;
	
	/**
	 * Request filter reused for every page; its user_id is set once in initView.
	 */
	private CorrectVo correct = new CorrectVo();
	
	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag, so inflation and view
	 * lookup happen only for new rows.
	 */
	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.layout_correct_shop_item, null);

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
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 1 makes onSuccess replace both the list and this user's local cache
		// instead of appending to them.
		currentPageNum = 1;
		httpService.getCorrectMerchantList(correct, currentPageNum, numPerPage);
	}

	@Override
	public void loadMoreData() {

		if (!isLoading) {
			isLoading = true;

			// Past the last page no request is sent and the footer shows that there is no more
			// data.
			if (isMaxPage) {
				notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
				return;
			}

			// The page number moves forward before the request is sent; onFailed steps it back if
			// the request fails.
			currentPageNum++;
			httpService.getCorrectMerchantList(correct, currentPageNum, numPerPage);
		}

	}

	@Override
	public boolean isShouldLoadMore() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Bundle bundle = new Bundle();
		// Click positions are one higher than indexes into modules, so position 1 opens modules
		// index 0; initializeData indexes modules directly.
		bundle.putSerializable("correct", (CorrectVo)modules.get(position - 1));
		startActivity(UserCorrectionDetailActivity.class, bundle);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_user_correction_list);
	}

	@Override
	protected void initView() {
		super.initView();
		
		mGeneralTitle.setTitleText("我的纠错");
		mGeneralTitle.setEditButtonVisibility(View.GONE);

		// The cache queries in httpWatcher read the same user id from YCApplication.user.
		correct.setUser_id(YCApplication.user.getUser_id());
		
		// 设置下拉刷新模式
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	protected void initData() {
		// 启动下拉页面刷新
		mPullToRefresh.setRefreshing();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		httpService.addObserver(httpWatcher);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		httpService.deleteObserver(httpWatcher);
	}
	
	class ViewHolder extends QBaseViewHolder {

		private ImageView iv_correct_logo;
		private TextView tv_correct_name;
		private TextView tv_correct_status;
		private TextView tv_correct_time;

		@Override
		public void initializeView(View view) {
			this.iv_correct_logo = (ImageView) view.findViewById(R.id.iv_correct_logo);
			this.tv_correct_name = (TextView) view.findViewById(R.id.tv_correct_name);
			this.tv_correct_status = (TextView) view.findViewById(R.id.tv_correct_status);
			this.tv_correct_time = (TextView) view.findViewById(R.id.tv_correct_time);
		}

		@Override
		public void initializeData(int position) {

			CorrectVo obj = (CorrectVo)modules.get(position);
			
			if (obj != null) {
				
				tv_correct_name.setText(obj.getCorrect_name());
				tv_correct_time.setText(obj.getModify_time());
				
				imageLoader.displayImage(obj.getBusiness_log(), iv_correct_logo, options1);
				
				// -2 shows as rejected, 2 as passed, and any other value as pending. A null status
				// leaves the text a recycled row already had.
				Integer status = obj.getStatus();
				if (status != null) {
					switch (status) {
					case -2:
						this.tv_correct_status.setText("被驳回");
						break;
					case 2:
						this.tv_correct_status.setText("已通过");
						break;
					default:
						this.tv_correct_status.setText("待审核");
						break;
					}
				}
				
			}
		}
	}
	
	/**
	 * 接口请求状态监听
	 */
	private HttpWatcher httpWatcher = new HttpWatcher() {
		
		@Override
		public void onSuccess(RequestAction action, Object object) {

			switch (action) {
			case getCorrectMerchantList:
				// Page 1 comes from a refresh and replaces the list and this user's local cache; later
				// pages append to both.
				if (currentPageNum <= 1) {
					modules.clear();
					DataSupport.deleteAll(CorrectVo.class, "user_id=?", "" + YCApplication.user.getUser_id());
				}
				
				List<CorrectVo> corrects = (List<CorrectVo>) object;
				int size = corrects.size();

				// With a page size of 10, a page of 7 items marks the last page. A full page of 10
				// keeps load-more enabled, even if the next page turns out to be empty.
				if(size < numPerPage){
					isMaxPage = true;
					notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);
				} else {
					isMaxPage = false;
					notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);
				}
				
				for (int i = 0; i < size; i++) {
					// Each item is serialized and parsed into a new CorrectVo, tagged with the
					// user id and saved, and that saved instance is the one added to the list.
					CorrectVo correctVo = gson.fromJson(gson.toJson(corrects.get(i)), CorrectVo.class);
					correctVo.setUser_id(YCApplication.user.getUser_id());
					correctVo.save();
					modules.add(correctVo);
				}
				
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			
		}
		
		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			switch (action) {
			case getCorrectMerchantList:
				// On failure the list is rebuilt from the local cache, which holds every page shown; a
				// failed later page is asked for again by the next load.
				if (currentPageNum > 1) {
					currentPageNum--;
				}
				// Whatever page failed, the list is replaced by every cached row for this user.
				modules.clear();
				// APPEXCEPTION_CODE shows no toast. A positive code is reported as a server error,
				// and zero or a negative code as a network error.
				if (statusCode != Constans.APPEXCEPTION_CODE) {
					if (statusCode > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络异常，请稍后再试。");
					}
				}
				
				//从本地获取数据
				List<CorrectVo> corrects = DataSupport.where("user_id=?", "" + YCApplication.user.getUser_id()).find(CorrectVo.class);
				modules.addAll(corrects);
				mAdapter.notifyDataSetChanged();
				
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onCompleted(RequestAction action) {
			// Stops the refresh spinner and clears isLoading so that loadMoreData can send the
			// next request.
			mPullToRefresh.onRefreshComplete();
			isLoading = false;
		}
	};

}
