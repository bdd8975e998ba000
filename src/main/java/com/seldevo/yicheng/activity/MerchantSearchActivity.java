/*
 * Shows a merchant search screen for the user passed in the launching intent, with a single
 * name-search fragment doing the actual search. The confirm button checks the trimmed input, opens
 * a progress dialog and hands the text to that fragment. A watcher added to httpService between
 * onStart and onStop closes the dialog when a request completes and handles the bind-merchant
 * result.
 */
package com.seldevo.yicheng.activity;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.fragment.MerchantSearchForNameFragment;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.FragmentUtil;
import com.seldevo.yicheng.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

public class MerchantSearchActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 当前的用户
	 */
	public MobileUserVo user;
	private LinearLayout ll_search_activity_back;
	private LinearLayout ll_search_activity_confirm;
	private EditText et_search_activity_inputbox;
	private List<Fragment> fragments =new ArrayList<Fragment>();	
	private int currIndex;
	private MerchantSearchForNameFragment mMerchantSearchForNameFragment;
	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_search_merchant); 
	}

	@Override
	protected void initView() {
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws; a missing "user" entry leaves user null.
		user = (MobileUserVo) getIntent().getExtras().getSerializable("user");
		ll_search_activity_back = (LinearLayout) findViewById(R.id.ll_search_activity_back);
		ll_search_activity_confirm = (LinearLayout) findViewById(R.id.ll_search_activity_confirm);
		et_search_activity_inputbox = (EditText) findViewById(R.id.et_search_activity_inputbox);
		//只加载一个Fragment
		FragmentUtil.replaceFragment(this,mMerchantSearchForNameFragment = new MerchantSearchForNameFragment(), R.id.ll_search_activity_fragment).commit();
	}

	@Override
	protected void initData() {
		// These views are looked up in initView, so initView must run before this method.
		ll_search_activity_back.setOnClickListener(this);
		ll_search_activity_confirm.setOnClickListener(this);
	}
	private void initViewPager() {
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
			case R.id.ll_search_activity_back:
				finish();
				break;
			case R.id.ll_search_activity_confirm:
				doSearch();
				break;
			default:
				break;
		}
	}
	/**
	 * doSearch方法描述：提交搜索
	 */
	private void doSearch() {
		// Trimming makes whitespace-only input count as empty, so "  " becomes "" and gets the
		// toast with no search.
		String input = et_search_activity_inputbox.getText().toString().trim();
		if(TextUtils.isEmpty(input)){
			showTextToastShort("请输入搜索条件!");
		}else{
			// The watcher's onCompleted closes this dialog, so it stays up until a request reports
			// completion to that watcher.
			ProgressDialogUtils.showProgressDialog(MerchantSearchActivity.this, "正在搜索中...");
			mMerchantSearchForNameFragment.doSearch(input);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because the watcher is removed again in onStop, results that arrive while the activity
		// is stopped are not seen here.
		httpService.addObserver(httpWatcher);
	}
	@Override
	protected void onStop() {
		super.onStop();
		httpService.deleteObserver(httpWatcher);
	}
	
	/**
	 * httpWatcher主要是用来监听MerchantSearchActivity中
	 * Http请求的监听对象，主要功能是，监听到HTTP的
	 * 返回对象。
	 * 
	 */
	private HttpWatcher httpWatcher = new HttpWatcher(){
		
		// The action is not checked, so any completed request closes the dialog.
		@Override
		public void onCompleted(RequestAction action) {
			//请求完成后，取消进度对话框。
			ProgressDialogUtils.closeProgressDialog();
		}

		@Override
		synchronized public void  onSuccess(RequestAction action,Object object){
			switch (action) {
			case doBindMerchant:
					showTextToastShort("提交绑定申请成功，管理员会尽快处理您的请求");
					startActivity(UserHintActivity.class);
					// The result is set before finish() so the calling screen receives RESULT_OK.
					MerchantSearchActivity.this.setResult(RESULT_OK);
					finish();
				break;
			default:
				break;
			}
		}

		@Override
		synchronized public void onFailed(RequestAction action,String cause, int statusCode) {
			switch (action) {
			case doBindMerchant:
				// The app-exception code is checked first, then any other positive status counts
				// as a server error, e.g. 500, and zero or below as a network error.
				if (statusCode == Constans.APPEXCEPTION_CODE) {
					showTextToastShort("程序出现异常，提交绑定申请失败");
				} else if (statusCode > 0) {
					showTextToastLong("服务器异常，提交绑定申请失败");
				} else {
					showTextToastLong("网络连接异常，提交绑定申请失败");
				}
			break;
			default:
				break;
			}
		}
	};


}
