/*
 * Lets the user type a suggestion and submit it from the title bar's edit button. onClick builds a
 * FeedbackVo from the current user and the text, shows a progress dialog and calls
 * httpService.sendFeedBack. mHttpWatcher is registered only from onStart to onStop; it closes the
 * dialog, clears the field on success, or shows an error toast.
 */
package com.seldevo.yicheng.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.FeedbackVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.ProgressDialogUtils;

/**
 * 用户反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	private EditText et_feedback_content;
	private String feedback_content;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	protected void initView() {
		mGeneralTitle.setTitleText("建议留言");
		mGeneralTitle.setEditButtonText("提交");
		mGeneralTitle.setEditButtonOnClick(this);
		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
	}

	@Override
	protected void initData() {

	}
	
	/**
	 * 监听
	 */
	private HttpWatcher mHttpWatcher = new HttpWatcher() {
		
		@Override
		public void onCompleted(RequestAction action) {
			// Any completed action closes the dialog, since there is no switch on action here.
			if (ProgressDialogUtils.isShowing()) {
				ProgressDialogUtils.closeProgressDialog();
			}
		}
		
		@Override
		public void onSuccess(RequestAction action, Object object) {
			switch (action) {
			case sendFeedback:		// 向服务器提交用户反馈信息
				showTextToastShort("提交建议成功，感谢您提交宝贵的建议。");
				// Clearing the field means a second tap hits the empty check rather than resending
				// the same text.
				et_feedback_content.setText("");
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			switch (action) {
			case sendFeedback:		// 向服务器提交用户反馈信息
				// Constans.APPEXCEPTION_CODE gets no toast here; any other positive code, such as
				// 500, reads as a server error, and zero or below reads as a network error.
				if (statusCode != Constans.APPEXCEPTION_CODE) {
					if (statusCode > 0) {
						showTextToastShort("服务器异常，请稍后再试。");
					} else {
						showTextToastShort("网络异常，请稍后再试。");
					}
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		httpService.addObserver(mHttpWatcher);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		httpService.deleteObserver(mHttpWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_edit:
			feedback_content = et_feedback_content.getText().toString();
			// TextUtils.isEmpty rejects only empty text, so whitespace-only input is still sent.
			if (!TextUtils.isEmpty(feedback_content)) {
				
				FeedbackVo feedback = new FeedbackVo();
				feedback.setUser_id(YCApplication.user.getUser_id());
				feedback.setUser_nick(YCApplication.user.getUser_nick());
				feedback.setText_content(feedback_content);
				
				ProgressDialogUtils.showProgressDialog(FeedBackActivity.this, "正在提交中...");
				httpService.sendFeedBack(feedback);
			} else {
				showTextToastShort("建议不能为空！");
			}
			break;

		default:
			break;
		}
	}

}
