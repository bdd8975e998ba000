/*
 * Title bar shared by screens. It inflates layout_top into itself and keeps references to its back
 * area, back icon, title text, edit text and options icon. By default, tapping the back area
 * finishes the hosting Activity, so the view's context must be an Activity for that default to
 * work. After each layout pass and each visibility change made through its setters,
 * setTitlePadding pads the title text on one side with the width of a visible control. The other
 * setters and getters act directly on the inner views.
 */
package com.seldevo.yicheng.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.DensityUtil;

/**
 * 每个Activity的通用titleView
 *
 */
public class MyTitleView extends LinearLayout implements View.OnClickListener {

    private LinearLayout ll_title_back;// 返回按钮的整体布局
    private ImageView iv_title_back;// 返回按钮
    private TextView tv_title_text;// 显示文本的控件
    private TextView tv_title_edit;// 编辑按钮文本控件
    private ImageView iv_title_options;// 选项按钮图片控件

    public MyTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MyTitleView(Context context) {
        super(context);
        initView(context);
    }

    public MyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_top, this);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_edit = (TextView) findViewById(R.id.tv_title_edit);
        iv_title_options = (ImageView) findViewById(R.id.iv_title_options);
        // This is the default back action. setBackButtonOnClick replaces this listener rather than
        // adding a second one.
        ll_title_back.setOnClickListener(this);// 点击返回按钮关闭当前Activity
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Padding is set only after super.onLayout because setTitlePadding reads the current
        // widths of the back area and the buttons, which stay 0 until those views have been laid
        // out.
        super.onLayout(changed, l, t, r, b);
        setTitlePadding();
    }

    /**
     * 根据title的内容以及另外两个控件的宽度，设置tv_title_text的padding
     */
    private void setTitlePadding() {
        // 如果编辑按钮与选项按钮都隐藏
        if (tv_title_edit.getVisibility() == View.GONE
                && iv_title_options.getVisibility() == View.GONE) {
            // Only two visibility cases change the padding. In any other case, such as back and
            // edit both visible, the title keeps whatever padding it had before. In the first case
            // the right padding equals the back area's width, so a back area 96 px wide gives a
            // right padding of 96.
            int topAndBottomPadding = DensityUtil.dip2px(getContext(), 10);// 预留间距
            tv_title_text.setPadding(0, topAndBottomPadding,
                    ll_title_back.getWidth(), topAndBottomPadding);
        }
        // 如果返回按钮隐藏
        if (ll_title_back.getVisibility() == View.GONE
                && (tv_title_edit.getVisibility() == View.VISIBLE || iv_title_options
                .getVisibility() == View.VISIBLE)) {
            // Top and bottom use the same 10 dp converted by DensityUtil, as in the first case, so
            // both cases give the title equal vertical padding.
            int topAndBottomPadding = DensityUtil.dip2px(getContext(), 10);// 预留间距
            // 如果编辑按钮显示
            if (tv_title_edit.getVisibility() == View.VISIBLE) {
                // The edit button takes priority. When both edit and options are visible, only the
                // edit width is used, as left padding, with the right padding set to 0.
                tv_title_text.setPadding(tv_title_edit.getWidth(),
                        topAndBottomPadding, 0, topAndBottomPadding);
            } else if (iv_title_options.getVisibility() == View.VISIBLE) {
                // 如果选项按钮显示
                tv_title_text.setPadding(iv_title_options.getWidth(),
                        topAndBottomPadding, 0, topAndBottomPadding);
            }
        }
    }

    /**
     * 设置编辑按钮的显示情况
     */
    public void setEditButtonVisibility(int visibility) {
        // The padding is recomputed at once from the current widths. A control just switched from
        // GONE may still report width 0 until the next layout, and onLayout then computes the
        // padding again.
        tv_title_edit.setVisibility(visibility);
        setTitlePadding();
    }

    /**
     * 设置选项按钮的显示情况
     */
    public void setOptionsButtonVisibility(int visibility) {
        iv_title_options.setVisibility(visibility);
        setTitlePadding();
    }

    /**
     * 设置返回按钮的显示情况
     */
    public void setBackButtonVisibility(int visibility) {
        ll_title_back.setVisibility(visibility);
        setTitlePadding();
    }

    /**
     * 设置返回按钮的点击事件
     */
    public void setBackButtonOnClick(OnClickListener onClickListener) {
        // This replaces the finish-on-click listener set in initView, so onClick below stops
        // running for the back area.
        ll_title_back.setOnClickListener(onClickListener);
    }

    /**
     * 设置编辑按钮的点击事件
     */
    public void setEditButtonOnClick(OnClickListener onClickListener) {
        tv_title_edit.setOnClickListener(onClickListener);
    }

    /**
     * 设置选项按钮的点击事件
     */
    public void setOptionsButtonOnClick(OnClickListener onClickListener) {
        iv_title_options.setOnClickListener(onClickListener);
    }

    // 当点击了返回按钮 关闭当前Activity
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Casting getContext() to Activity requires the view to be inflated with an Activity
            // context. Views other than the back area reach the default branch and do nothing.
            case R.id.ll_title_back:
                ((Activity) getContext()).finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题文本
     *
     * @param titleText 标题文本
     */
    public void setTitleText(String titleText) {
        tv_title_text.setText(titleText);
    }

    /**
     * 设置标题文本字体大小
     *
     * @param textSize 字体大小
     */
    public void setTitleTextSize(float textSize) {
        tv_title_text.setTextSize(textSize);
    }

    /**
     * 设置标题文本字体颜色
     *
     * @param color 字体颜色
     */
    public void setTitleTextColor(int color) {
        tv_title_text.setTextColor(color);
    }

    /**
     * 设置编辑按钮文本
     *
     * @param titleText 编辑按钮文本
     */
    public void setEditButtonText(String titleText) {
        tv_title_edit.setText(titleText);
    }

    /**
     * 设置编辑按钮字体大小
     *
     * @param textSize 字体大小
     */
    public void setEditButtonTextSize(float textSize) {
        tv_title_edit.setTextSize(textSize);
    }

    /**
     * 设置编辑按钮文本字体颜色
     *
     * @param color 字体颜色
     */
    public void setEditButtonTextColor(int color) {
        tv_title_edit.setTextColor(color);
    }

    /**
     * 设置返回按钮图片
     *
     * @param resId 图片id
     */
    public void setBackImageResource(int resId) {
        iv_title_back.setImageResource(resId);
    }

    /**
     * 设置选项按钮图片
     *
     * @param resId 图片id
     */
    public void setOptionsImageResource(int resId) {
        iv_title_options.setImageResource(resId);
    }

    /**
     * The getters expose the inner views themselves. Visibility changes made through them skip
     * setTitlePadding until the next layout pass.
     */
    public LinearLayout getLl_title_back() {
        return ll_title_back;
    }

    public ImageView getIv_title_back() {
        return iv_title_back;
    }

    public TextView getTv_title_text() {
        return tv_title_text;
    }

    public TextView getTv_title_edit() {
        return tv_title_edit;
    }

    public ImageView getIv_title_options() {
        return iv_title_options;
    }

}
