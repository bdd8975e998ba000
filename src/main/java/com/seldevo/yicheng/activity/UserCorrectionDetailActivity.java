/*
 * Shows one correction that the user submitted, passed in through the extra "correct": merchant
 * logo, submission time, review status and the feedback text. initData must run after initView
 * because it fills the views looked up there. One button opens UserFoundEditActivity with the
 * original submission and a false "isEnable" flag. The other copies the correction into a
 * BusinessVo and opens ShopDetailActivity. Approved corrections hide the first button.
 */
package com.seldevo.yicheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.CorrectVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.DateUtils;

import java.util.Date;

/**
 * 【我上传的】纠错界面
 */
public class UserCorrectionDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_correct_detail_logo;   // 纠错商家logo
    private TextView tv_correct_detail_status;  // 纠错状态
    private TextView tv_correct_detail_time;    // 纠错提交的时间
    private TextView tv_correct_feedback;       // 客服反馈信息
    private Button btn_correct_info;            // 查看自己原提交信息
    private Button btn_current_info;            // 查看当前纠错商家信息

    private CorrectVo correct;                  // 上一个页面传过来的纠错信息

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_correction_detail);
    }

    @Override
    protected void initView() {
        mGeneralTitle.setEditButtonVisibility(View.GONE);

        iv_correct_detail_logo = (ImageView)findViewById(R.id.iv_correct_detail_logo);
        tv_correct_detail_status = (TextView)findViewById(R.id.tv_correct_detail_status);
        tv_correct_detail_time = (TextView)findViewById(R.id.tv_correct_detail_time);
        tv_correct_feedback = (TextView)findViewById(R.id.tv_correct_feedback);
        btn_correct_info = (Button)findViewById(R.id.btn_correct_info);
        btn_current_info = (Button)findViewById(R.id.btn_current_info);

        btn_correct_info.setOnClickListener(this);
        btn_current_info.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The launching intent must carry extras, since getExtras() is dereferenced directly. A
        // missing "correct" entry only sets a placeholder title and leaves the other views
        // unfilled.
        correct = (CorrectVo)getIntent().getExtras().getSerializable("correct");
        if (correct != null) {
            mGeneralTitle.setTitleText(correct.getCorrect_name());

            initDataForCorrect();
        } else {
            mGeneralTitle.setTitleText("未知商家");
        }
    }

    /**
     * 设置控件——纠错数据
     */
    private void initDataForCorrect() {
        imageLoader.displayImage(correct.getBusiness_log(), iv_correct_detail_logo, options1);
        // The stored create time is parsed and reformatted with the long Chinese date format, then
        // followed by "提交".
        Date date = DateUtils.parse(correct.getCreate_time());
        String timeTick = DateUtils.format(date, DateUtils.FORMAT_LONG_CN);
        tv_correct_detail_time.setText(timeTick + "提交");

        /**
         -2被驳回，
         0待审核，
         2已通过。
         */
        Integer status = correct.getStatus();
        // An approved correction (status 2) hides the button for viewing the original submission,
        // so only the current merchant info stays reachable.
        if (status != null && correct.getStatus() == 2) {
            btn_correct_info.setVisibility(View.GONE);
        }
        if (status != null) {
            // Status codes other than -2, 0 and 2 leave the status text as the layout set it.
            switch (status) {
                case -2:
                    tv_correct_detail_status.setText("被驳回");
                    break;
                case 0:
                    tv_correct_detail_status.setText("待审核");
                    break;
                case 2:
                    tv_correct_detail_status.setText("已通过");
                    break;
            }
        }

        tv_correct_feedback.setText(correct.getAudit_result());
    }


    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.btn_correct_info:
                bundle.putSerializable("correct", correct);
                // The submit-type key tells UserFoundEditActivity to show a modify-merchant form
                // for this correction.
                bundle.putInt(Constans.TYPE_SUBMIT_MERCHANT, Constans.SHOW_MODIFY_MERCHANT);
                bundle.putBoolean("isEnable", false);
                startActivity(UserFoundEditActivity.class, bundle);
                break;
            case R.id.btn_current_info:
                // The correction is turned into a BusinessVo by a Gson round trip, so only the
                // fields whose names match BusinessVo reach the shop detail screen.
                bundle.putSerializable("business", gson.fromJson(gson.toJson(correct), BusinessVo.class));
                startActivity(ShopDetailActivity.class, bundle);
                break;
        }
    }
}
