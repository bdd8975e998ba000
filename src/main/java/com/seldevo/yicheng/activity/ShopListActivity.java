/*
 * Lists the shops of the category passed in the intent extras, paging them through a
 * pull-to-refresh list and the shared httpService. Refreshing, toggling a filter checkbox and
 * picking a third-level category in the popup all reload page 1 through getMerchantLists, while
 * loadMoreData advances the page. Answers arrive at httpWatcher, which fills ShopListAdapter,
 * keeps unfiltered pages in the LitePal store and falls back to stored rows on failure.
 * currentPageNum, isMaxPage and isLoading are shared between the request side and the watcher, and
 * onCompleted resets isLoading and the progress dialog.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.adapter.ShopListAdapter;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ProgressDialogUtils;
import com.seldevo.yicheng.view.FooterLoadStatus;
import com.seldevo.yicheng.view.popupwindow.ListViewPopupWindow;
import com.seldevo.yicheng.view.popupwindow.factory.ListViewPopupWindowFactory;
import com.seldevo.yicheng.view.popupwindow.factory.PopupWindowFactory;
import com.handmark.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.litepal.crud.DataSupport;

/**
 * 商家列表展示activity
 * 接收上一个页面传过来的bundle类型的参数：classify(ClassifyVo)
 */
public class ShopListActivity extends BaseListActivity  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnFocusChangeListener {
	/**
	 * Starts as the passed category's id and is replaced by a picked third-level id in
	 * onItemClick. It is sent as classify_id or parent_classify_id depending on isThirdClassify.
	 */
	private int classify_id;
	private ShopListAdapter slAdapter;
	private ClassifyVo classify;
	/**
	 * One-based page index: loadMoreData raises it before requesting, and a failed later page in
	 * onFailed lowers it again.
	 */
	private int currentPageNum = 1;
	/**
	 * A page with fewer than this many shops marks the end of the list.
	 */
	private int numPerPage = 10;
	private boolean isMaxPage = false;
	/**
	 * Blocks repeated loadMoreData calls until onCompleted clears it. onRefresh and the checkboxes
	 * do not set it.
	 */
	private boolean isLoading = false;
	private boolean isThirdClassify = false;
	private ImageView iv_shop_more_type;
	private RelativeLayout rl_shop_list_parent;
	private ListView refreshableView;
	private CheckBox cb_shop_list_hui;
	private CheckBox cb_shop_list_song;
	private CheckBox cb_shop_list_islamic;
	/**
	 * isPre, isDis and islamic mirror the three checkboxes. While any of them is true, results are
	 * neither saved to nor read from the unfiltered local store.
	 */
	private boolean isPre;
	private boolean isDis;
	private boolean islamic;
	private LinearLayout LinearLayout1;
	/**
	 * classifys and classNames are filled in step, so a position in the popup list indexes the
	 * matching ClassifyVo. Both are appended to and never cleared.
	 */
	private List<ClassifyVo> classifys = new ArrayList<ClassifyVo>();
	/**
	 * Stays null until the third-level categories arrive, and onClick checks for that.
	 */
	private PopupWindowFactory mPopupWindowFactory;
	private ListViewPopupWindow mListViewPopupWindow;
	private List<String> classNames = new ArrayList<String>();
	private LinearLayout ll_shop_list_menubar;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_shop_list);
	}
	@Override
	protected void initView() {
		super.initView();
		// Requires the intent extras to hold a serializable ClassifyVo under "classify".
		classify = (ClassifyVo)getIntent().getExtras().getSerializable("classify");
		classify_id = classify.getClassify_id();
		refreshableView = mPullToRefresh.getRefreshableView();
		// Only pulling from the top refreshes; further pages come through loadMoreData.
		mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		cb_shop_list_hui = (CheckBox) findViewById(R.id.cb_shop_list_hui);
		cb_shop_list_song = (CheckBox) findViewById(R.id.cb_shop_list_song);
		cb_shop_list_islamic = (CheckBox) findViewById(R.id.cb_shop_list_islamic);
		ll_shop_list_menubar = (LinearLayout) findViewById(R.id.ll_shop_list_menubar);
		iv_shop_more_type = (ImageView) findViewById(R.id.iv_shop_more_type);
		rl_shop_list_parent = (RelativeLayout) findViewById(R.id.rl_shop_list_parent);
		iv_shop_more_type.setOnClickListener(this);
		cb_shop_list_hui.setOnCheckedChangeListener(this);
		cb_shop_list_song.setOnCheckedChangeListener(this);
		cb_shop_list_islamic.setOnCheckedChangeListener(this);
		setTitleStyleImage(classify.getClassify_name(), R.drawable.selector_btn_back_home);
		slAdapter = new ShopListAdapter(this);
		
	}
	@Override
	protected void initData() {
		mGeneralTitle.setOptionsButtonOnClick(this);
		refreshableView.setAdapter(slAdapter);
		// setRefreshing starts the first page load through onRefresh, and the category query runs
		// alongside it.
		mPullToRefresh.setRefreshing();
		
		getMerchant3Classify();
	}
	/**
	 * 查询三级分类列表
	 */
	private void getMerchant3Classify() {
		ClassifyVo classifyVo = new ClassifyVo();
		// Sending the current category as the parent asks for its child categories.
		classifyVo.setClassify_parent_id(classify_id);
		httpService.getMerchant3Classify(classifyVo);
	}
	
	public void removeOnItemClick(){
		// A transparent selector stops row highlights while the popup holds focus; setOnItemClick
		// restores the default selector.
		refreshableView.setSelector(R.drawable.selector_list_tran);
	}
	public void setOnItemClick(){
		refreshableView.setSelector(android.R.drawable.list_selector_background);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The watcher stays registered until onDestroy, so a list answer that arrives while the
		// screen is paused still completes its load; answers to other screens' requests are
		// theirs (isOwnAction).
		httpService.addObserver(httpWatcher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpService.deleteObserver(httpWatcher);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shop_more_type:
			// The factory exists only after a getMerchant3Classify answer, so tapping before then
			// shows a network toast instead.
			if(mPopupWindowFactory != null){
				mPopupWindowFactory.showPopupWindow(ll_shop_list_menubar);
			}else{
				showTextToastShort("网络连接不稳定，请稍后再试。");
			}
			break;
		case R.id.iv_title_options:
			ActivityCollector.finishAllExcludeHome();

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.ll_shop_list_type:
			if(!hasFocus){
				rl_shop_list_parent.setOnTouchListener(null);
				setOnItemClick();
			}else{
				//拦截listView的点击事件，处理PopupWindow的焦点事件
				rl_shop_list_parent.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true claims each ACTION_DOWN for the parent while the type
						// view has focus. Other actions fall through unhandled.
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							return true;
						}
						return false;
					}
				});
				removeOnItemClick();
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView,
			ViewGroup parent) {
		// Rows are built by slAdapter, so the passed view is returned as is.
		return convertView;
	}
	@Override
	public void loadMoreData() {
		//防止重复加载
		if(!isLoading){
			// Once the last page is known, only the footer is set and no request is sent.
			if(isMaxPage){
				notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);//设置状态
				return;
			}
			isLoading = true;
			// Example: with page 2 shown, the next load asks for page 3. If that fails, onFailed
			// sets the page back to 2, so the next attempt asks for 3 again.
			currentPageNum++;
			getMerchantLists();
		}
	}
	private void getMerchantLists() {
		// The dialog is closed in onCompleted, which runs after both success and failure.
		ProgressDialogUtils.showProgressDialog(this, "正在加载中...");
		BusinessVo businessVo = new BusinessVo();
		// Location is sent only once a current location is known.
		if(YCApplication.currentLocaltion != null){
			businessVo.setCurrent_lati(YCApplication.currentLocaltion.latitude);
			businessVo.setCurrent_long(YCApplication.currentLocaltion.longitude);
		}
		if(isThirdClassify){
			businessVo.setClassify_id(classify_id);
		}else{
			businessVo.setParent_classify_id(classify_id);
		}
		// Each checked box sets its own flag to "yes". For example, hui plus islamic sets
		// preferential_flag and islamic, and with no box checked none of the three flags is set.
		if(isPre&&isDis&&islamic){
			businessVo.setDispatching_flag("yes");
			businessVo.setPreferential_flag("yes");
			businessVo.setIslamic("yes");
		}else if(isPre&&isDis){
			businessVo.setDispatching_flag("yes");
			businessVo.setPreferential_flag("yes");
		}else if(isPre&&islamic){
			businessVo.setPreferential_flag("yes");
			businessVo.setIslamic("yes");
		}else if(isDis&&islamic){
			businessVo.setDispatching_flag("yes");
			businessVo.setIslamic("yes");
		}else if(isPre){
			businessVo.setPreferential_flag("yes");
		}else if(isDis){
			businessVo.setDispatching_flag("yes");
		}else if(islamic){
			businessVo.setIslamic("yes");
		}
		// The request always goes out as getMerchantList, paged by currentPageNum and numPerPage.
		httpService.getMerchantList(businessVo, currentPageNum, numPerPage);
	}
	@Override
	public boolean isShouldLoadMore() {
		// Always true; running out of data is tracked through isMaxPage instead.
		return true;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 1 makes the success handler clear the adapter before adding rows.
		currentPageNum = 1;
		getMerchantLists();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_shop_list_type:
			// A popup pick switches to third-level filtering. From then on, classify_id goes out
			// as classify_id rather than as the parent id.
			isThirdClassify = true;
			mListViewPopupWindow.dismiss();
			ClassifyVo classifyVo = classifys.get(position);
			classify_id = classifyVo.getClassify_id();
			mGeneralTitle.setTitleText(classifyVo.getClassify_name());
			// Reloads page 1 for the picked category through onRefresh.
			mPullToRefresh.setRefreshing();
			break;

		default:
			Bundle bundle = new Bundle();
			// The position is shifted down by one before indexing the adapter data, so tapping
			// position 1 opens the first shop.
			bundle.putSerializable("business", slAdapter.getDatas().get(position - 1));
			startActivity(ShopDetailActivity.class, bundle);
			break;
		}
	}

	private HttpWatcher httpWatcher = new HttpWatcher() {

		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case getMerchantList:
				try {
					// Page 1 replaces the shown shops; later pages append to them.
					if(currentPageNum <= 1){
						slAdapter.clearAllDatas();
					}
					// Only unfiltered results go to the local store. The first unfiltered page empties
					// it, so the store holds every unfiltered page received since.
					if(currentPageNum <= 1 && !isDis && !islamic && !isPre){
						DataSupport.deleteAll(BusinessVo.class);
					}
					JSONArray array = (JSONArray) object;
					int length = array.length();
					for (int i = 0; i < length; i++) {
						// Each array entry is parsed from its JSON string into a BusinessVo.
						BusinessVo businessVo = gson.fromJson(array.getString(i), BusinessVo.class);
						slAdapter.addOneData(businessVo);
						if(!isDis && !islamic && !isPre){
							businessVo.save();
						}
						
					}
					slAdapter.notifyDataSetChanged();
					// Example: a page of 7 shops (fewer than 10) sets isMaxPage and shows
					// noMoreData, while a full page of 10 leaves loading open.
					if(length < numPerPage){
						isMaxPage = true;
						notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);//设置状态
					}else{
						notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);//设置状态
						isMaxPage = false;
					}
				} catch (Exception e) {
					// Parse errors are only printed, and finally still stops the refresh
					// indicator.
					e.printStackTrace();
				}finally{
					mPullToRefresh.onRefreshComplete();
				}
				
				break;
			case getMerchant3Classify:
				List<ClassifyVo> classIfys = (List<ClassifyVo>) object;
				int size = classIfys.size();
				// With no subcategories, the more-types icon is hidden.
				if(size < 1){
					iv_shop_more_type.setVisibility(View.GONE);
				}else{
					iv_shop_more_type.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < size; i++) {
					// Each element is written to JSON and read back, so it becomes a ClassifyVo
					// whatever type the list holds.
					ClassifyVo classify = gson.fromJson(gson.toJson(classIfys.get(i)), ClassifyVo.class);
					classNames.add(classify.getClassify_name());
					classifys.add(classify);
				}
				// The popup and its adapter over classNames are built only once.
				if(mPopupWindowFactory == null){
					mPopupWindowFactory = new ListViewPopupWindowFactory(ShopListActivity.this, new ArrayAdapter<String>(ShopListActivity.this, R.layout.layout_shop_type_item, R.id.tv_shop_type_name, classNames));
					mListViewPopupWindow = (ListViewPopupWindow) mPopupWindowFactory.createPopupWindow();
					mListViewPopupWindow.setListViewOnItemClickListener(ShopListActivity.this);
				}
				
				break;
			// These three actions share one path: rows are added without being stored locally, and
			// the footer state is set before the rows are added.
			case getMerchantListForDispatching:
			case getMerchantListForPreferential:
			case getMerchantListForPreAndDis:
				if(currentPageNum <= 1){
					slAdapter.clearAllDatas();
				}
				List<BusinessVo> businesses = (List<BusinessVo>) object;
				int size2 = businesses.size();
				if(size2 < numPerPage){
					isMaxPage = true;
					notifyLoadMoreDataChanged(FooterLoadStatus.noMoreData);//设置状态
				}else{
					notifyLoadMoreDataChanged(FooterLoadStatus.canLoadding);//设置状态
					isMaxPage = false;
				}
				for (int i = 0; i < size2; i++) {
					BusinessVo businessVo = gson.fromJson(gson.toJson(businesses.get(i)), BusinessVo.class);
					slAdapter.addOneData(businessVo);
				}
				slAdapter.notifyDataSetChanged();
				mPullToRefresh.onRefreshComplete();
				
				break;
			default:
				break;
			}

		}

		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			if(!isOwnAction(action)){
				return;
			}
			// A positive code other than APPEXCEPTION_CODE gives the server message, and zero or
			// negative codes give the network message. APPEXCEPTION_CODE shows no toast.
			if(statusCode > 0 && statusCode != Constans.APPEXCEPTION_CODE){
				showTextToastLong("服务器异常，获取商家列表失败");
			}else if(statusCode != Constans.APPEXCEPTION_CODE){
				showTextToastLong("网络连接异常，获取商家列表失败");
			}
			List<BusinessVo> businesses = null;
			switch (action) {
			case getMerchantList:
				// A failed first page clears the list. When no filter is set, it then shows the
				// shops saved by earlier unfiltered pages.
				if(currentPageNum <= 1){
					slAdapter.clearAllDatas();
				}else{
					// A later page keeps the shops shown and is asked for again by the next load.
					currentPageNum--;
					break;
				}
				if(!isDis && !islamic && !isPre){
					businesses = DataSupport.findAll(BusinessVo.class);
				}
				break;
			case getMerchantListForDispatching:
				if(currentPageNum <= 1){
					slAdapter.clearAllDatas();
				}
				// Reads up to numPerPage stored rows with dispatching_flag "2", skipping the first
				// numPerPage rows, whatever currentPageNum is.
				businesses = DataSupport.where("dispatching_flag=?","2").limit(numPerPage).offset(numPerPage).find(BusinessVo.class);
				break;
			case getMerchantListForPreferential:
				if(currentPageNum <= 1){
					slAdapter.clearAllDatas();
				}
				businesses = DataSupport.where("preferential_flag=?","1").limit(numPerPage).offset(numPerPage).find(BusinessVo.class);
				break;
			case getMerchantListForPreAndDis:
				if(currentPageNum <= 1){
					slAdapter.clearAllDatas();
				}
				businesses = DataSupport.where("preferential_flag=? and dispatching_flag=?","1","2").limit(numPerPage).offset(numPerPage).find(BusinessVo.class);
				break;
			default:
				break;
			}
			// businesses stays null after a failed later page and after a filtered first-page
			// failure, so the list is left as it is.
			if(businesses != null){
				slAdapter.addAllDatas(businesses);
				slAdapter.notifyDataSetChanged();
			}
			// The refresh indicator is stopped in every failure case.
			mPullToRefresh.onRefreshComplete();

		}
		@Override
		public void onCompleted(RequestAction action) {
			// Runs after success or failure, so for this screen's requests the dialog and the
			// loading guard are always reset here.
			if(!isOwnAction(action)){
				return;
			}
			if(ProgressDialogUtils.isShowing()){
				ProgressDialogUtils.closeProgressDialog();
			}
			
			isLoading = false;
		}

	};

	/**
	 * The requests this screen sends.
	 */
	private boolean isOwnAction(RequestAction action) {
		switch (action) {
		case getMerchantList:
		case getMerchant3Classify:
		case getMerchantListForDispatching:
		case getMerchantListForPreferential:
		case getMerchantListForPreAndDis:
			return true;
		default:
			return false;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_shop_list_hui:
			if(isChecked){
				isPre = true;	
			}else{
				isPre = false;
			}
			
			break;
		case R.id.cb_shop_list_song:
			if(isChecked){
				isDis = true;
			}else{
				isDis = false;
			}
			
			break;
		case R.id.cb_shop_list_islamic:
			if(isChecked){
				islamic = true;
			}else{
				islamic = false;
			}
			break;
		default:
			break;
		}
		// Every toggle reloads page 1 with the new flags, without checking isLoading.
		currentPageNum = 1;
		getMerchantLists();
	}
}
