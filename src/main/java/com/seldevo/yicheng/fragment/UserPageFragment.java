package com.seldevo.yicheng.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.AboutUsActivity;
import com.seldevo.yicheng.activity.FeedBackActivity;
import com.seldevo.yicheng.activity.FoundMerchantActivity;
import com.seldevo.yicheng.activity.MerchantCooperationActivity;
import com.seldevo.yicheng.activity.UserCenterActivity;
import com.seldevo.yicheng.activity.UserCollectionActivity;
import com.seldevo.yicheng.activity.UserCorrectionListActivity;
import com.seldevo.yicheng.activity.UserFoundActivity;
import com.seldevo.yicheng.activity.UserLoginActivity;
import com.seldevo.yicheng.activity.UserMessageActivity;
import com.seldevo.yicheng.activity.UserSettingActivity;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.utils.Constans;
import com.seldevo.yicheng.utils.VersionUpdateUtil;
import com.seldevo.yicheng.view.CircleImageView;

import org.litepal.crud.DataSupport;

/**
 * 功能：用户个人中心页面
 */
public class UserPageFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_user_page_topimg;// 顶部图片
    private CircleImageView civ_user_page_headimg;// 用户头像
    private LinearLayout ll_user_page_myFound;// 去我的发现页面
    private LinearLayout ll_user_page_feedback;// 去意见反馈页面
    private LinearLayout ll_user_page_collection;// 去收藏页面
    private LinearLayout ll_user_page_myMessage;// 去我的消息页面
    private LinearLayout ll_user_page_verUpdate;// 版本升级
    private LinearLayout ll_user_page_about;// 关于我们
    private LinearLayout ll_user_page_cooperation;// 商家合作
    private LinearLayout ll_user_page_telphone;// 联系客服
    private LinearLayout ll_user_page_myCorrect;// 我的纠错
    private LinearLayout ll_user_page_setting;// 系统设置
    private TextView tv_user_page_nick;// 用户昵称
    private TextView tv_user_page_merchantLogin;// 商家登录
    private TextView tv_user_page_toLogin;// 登录
    private TextView mMsgNotReadCountLabel;// 未读消息数
    private LinearLayout ll_user_page_toFound;// 去发现
    private LinearLayout ll_user_page_share;//分享
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private VersionUpdateUtil versionUtil;// 版本更新

    public static final int LOGINRESULT = 0;// 登录需要的参数
    private static final int USERCENTERREQUESTCODE = 3;// 用户中心所需要的参数

    public static final String ACTION_USERPAGERECEIVER = "com.seldevo.yicheng.UserPageReceiver";// 退出登录广播
    public static final String ACTION_USERPAGERECEIVER_LOGIN = "com.seldevo.yicheng.UserPageReceiver.login";// 登录广播
    public static final String ACTION_USERPAGERECEIVER_MESSAGE = "com.seldevo.yicheng.UserPageReceiver.message";// 刷新消息中心
    private UserPageReceiver mUserPageReceiver;

    @Override
    protected void initView(View view) {
        httpService.addObserver(httpWatcher);
        mSharedPreferences = getActivity().getSharedPreferences("yc_serviceTel", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        versionUtil = new VersionUpdateUtil(getActivity());

        mUserPageReceiver = new UserPageReceiver();
        IntentFilter filter = new IntentFilter(ACTION_USERPAGERECEIVER);
        filter.addAction(ACTION_USERPAGERECEIVER_LOGIN);
        filter.addAction(ACTION_USERPAGERECEIVER_MESSAGE);
        lbm.registerReceiver(mUserPageReceiver, filter);

        civ_user_page_headimg = (CircleImageView) view.findViewById(R.id.civ_user_page_headimg);
        ll_user_page_collection = (LinearLayout) view.findViewById(R.id.ll_user_page_collection);
        ll_user_page_feedback = (LinearLayout) view.findViewById(R.id.ll_user_page_feedback);
        tv_user_page_merchantLogin = (TextView) view.findViewById(R.id.tv_user_page_merchantLogin);
        tv_user_page_nick = (TextView) view.findViewById(R.id.tv_user_page_nick);
        ll_user_page_myFound = (LinearLayout) view.findViewById(R.id.ll_user_page_myFound);
        ll_user_page_setting = (LinearLayout) view.findViewById(R.id.ll_user_page_setting);
        ll_user_page_verUpdate = (LinearLayout) view.findViewById(R.id.ll_user_page_verUpdate);
        ll_user_page_about = (LinearLayout) view.findViewById(R.id.ll_user_page_about);
        ll_user_page_cooperation = (LinearLayout) view.findViewById(R.id.ll_user_page_cooperation);
        ll_user_page_myCorrect = (LinearLayout) view.findViewById(R.id.ll_user_page_myCorrect);
        ll_user_page_telphone = (LinearLayout) view.findViewById(R.id.ll_user_page_telphone);
        iv_user_page_topimg = (ImageView) view.findViewById(R.id.iv_user_page_topimg);
        ll_user_page_toFound = (LinearLayout) view.findViewById(R.id.ll_user_page_toFound);
        ll_user_page_myMessage = (LinearLayout) view.findViewById(R.id.ll_user_page_myMessage);
        mMsgNotReadCountLabel = (TextView) view.findViewById(R.id.mMsgNotReadCountLabel);
        tv_user_page_toLogin = (TextView) view.findViewById(R.id.tv_user_page_toLogin);
        ll_user_page_share = (LinearLayout) view.findViewById(R.id.ll_user_page_share);

        ll_user_page_feedback.setOnClickListener(this);
        tv_user_page_merchantLogin.setOnClickListener(this);
        ll_user_page_myFound.setOnClickListener(this);
        tv_user_page_nick.setOnClickListener(this);
        ll_user_page_collection.setOnClickListener(this);
        ll_user_page_setting.setOnClickListener(this);
        civ_user_page_headimg.setOnClickListener(this);
        ll_user_page_verUpdate.setOnClickListener(this);
        ll_user_page_about.setOnClickListener(this);
        ll_user_page_cooperation.setOnClickListener(this);
        ll_user_page_myCorrect.setOnClickListener(this);
        ll_user_page_telphone.setOnClickListener(this);
        ll_user_page_toFound.setOnClickListener(this);
        ll_user_page_myMessage.setOnClickListener(this);
        ll_user_page_share.setOnClickListener(this);
        tv_user_page_toLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (YCApplication.user != null) {// 判断用户是否登录
            initUserPageUI();
        }
        httpService.getServiceTel();
    }

    @Override
    protected int getFragmentLayoutID() {
        return R.layout.fragment_user_page;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessage();
    }

    private void refreshMessage() {
        int mMsgNotReadCount = gotyeAPI.getTotalUnreadMessageCount();
        if (mMsgNotReadCount < 1) {
            mMsgNotReadCountLabel.setVisibility(View.GONE);
        } else {
            mMsgNotReadCountLabel.setVisibility(View.VISIBLE);
            mMsgNotReadCountLabel.setText(mMsgNotReadCount + "");
        }
    }

    private void initUserPageUI() {
        imageLoader.displayImage(YCApplication.user.getImage_url(), civ_user_page_headimg, options2);
        tv_user_page_nick.setText(YCApplication.user.getUser_nick());
        showNick();
    }


    @Override
    public void onClick(View v) {
        Bundle nBundle = new Bundle();
        switch (v.getId()) {
            case R.id.civ_user_page_headimg://去用户中心或登录页
                if (YCApplication.user != null) {
                    startActivityForResult(UserCenterActivity.class, USERCENTERREQUESTCODE);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.tv_user_page_nick://去用户中心或登录页
                if (YCApplication.user != null) {
                    startActivityForResult(UserCenterActivity.class, USERCENTERREQUESTCODE);
                } else {
                    nBundle.putInt("user_type", 0);
                    startActivityForResult(UserLoginActivity.class, nBundle, LOGINRESULT);
                }
                break;
            case R.id.tv_user_page_merchantLogin:// 商家登录
                nBundle.putInt("user_type", 1);
                startActivity(UserLoginActivity.class, nBundle);
                break;
            case R.id.tv_user_page_toLogin://去登录页
                nBundle.putInt("user_type", 0);
                startActivityForResult(UserLoginActivity.class, nBundle, LOGINRESULT);
                break;
            case R.id.ll_user_page_collection:// 去收藏页面
                if (YCApplication.user != null) {
                    startActivity(UserCollectionActivity.class);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.ll_user_page_myMessage:// 去我的消息页面
                if (YCApplication.user != null) {
                    nBundle.putInt(Constans.TYPE_MESSAGE_LIST,Constans.SHOW_USER_MESSAGE);
                    startActivity(UserMessageActivity.class,nBundle);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.ll_user_page_setting://去系统设置页面
                nBundle.putInt("user_type", 0);
                startActivity(UserSettingActivity.class, nBundle);
                break;
            case R.id.ll_user_page_toFound:// 去发现页面
                if (YCApplication.user != null) {
                    startActivity(FoundMerchantActivity.class);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.ll_user_page_share://分享
                umengUtils.setShareContent("\u4e00\u57ce\u751f\u6d3b", R.drawable.ic_launcher,
                        "\u4e00\u57ce\u751f\u6d3b\uff0c\u6211\u7684\u751f\u6d3b\uff01\u70b9\u51fb\u94fe\u63a5www.app-download.example/download.html\u5373\u53ef\u4e0b\u8f7d\u4e00\u57ce\u751f\u6d3bApp",
                        "http://www.app-download.example/download.html");
                umengUtils.doShareNotWeiBo();
                break;
            case R.id.ll_user_page_myFound://去我的发现页面
                if (YCApplication.user != null) {
                    startActivity(UserFoundActivity.class);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.ll_user_page_myCorrect:// 去我的纠错页面
                if (YCApplication.user != null) {
                    startActivity(UserCorrectionListActivity.class);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.ll_user_page_cooperation://去商户合作页面
                startActivity(MerchantCooperationActivity.class);
                break;
            case R.id.ll_user_page_telphone: // 联系客服
                Intent in = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + YCApplication.serviceTel);
                in.setData(data);
                startActivityForResult(in,0);
                break;
            case R.id.ll_user_page_feedback://去意见反馈页面
                if (YCApplication.user != null) {
                    startActivity(FeedBackActivity.class);
                } else {
                    toLogin(nBundle);
                }
                break;
            case R.id.ll_user_page_verUpdate: // 版本升级
                versionUtil.updateVer(false);
                break;
            case R.id.ll_user_page_about:// 关于我们页面
                startActivity(AboutUsActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case USERCENTERREQUESTCODE:// 用户中心页面返回
                    if (YCApplication.user != null) {
                        initUserPageUI();
                    }
                    break;
            }
        }
    }

    // 接口处理
    private HttpWatcher httpWatcher = new HttpWatcher() {

        @Override
        public void onCompleted(RequestAction action) {
        }

        @Override
        public void onSuccess(RequestAction action, Object object) {
            switch (action) {
                case getServiceTel:
                    YCApplication.serviceTel = (String) object;
                    mEditor.putString("tel", YCApplication.serviceTel);
                    mEditor.apply();
                    break;
            }
        }

        @Override
        public void onFailed(RequestAction action, String cause, int statusCode) {
            switch (action) {
                case getServiceTel:
                    YCApplication.serviceTel = mSharedPreferences.getString("tel", "");
                    break;
            }
        }
    };

    private void toLogin(Bundle nBundle) {
        nBundle.putInt("user_type", 0);
        startActivity(UserLoginActivity.class, nBundle);
    }


    /**
     * 退出时隐藏昵称
     */
    private void hideNick() {
        tv_user_page_nick.setVisibility(View.GONE);
        tv_user_page_toLogin.setVisibility(View.VISIBLE);
    }


    /**
     * 登录时隐藏登录提示语
     */
    private void showNick() {
        tv_user_page_nick.setVisibility(View.VISIBLE);
        tv_user_page_toLogin.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        httpService.deleteObserver(httpWatcher);
        lbm.unregisterReceiver(mUserPageReceiver);
    }

    class UserPageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_USERPAGERECEIVER.equals(intent.getAction())) {
                // 清空用户信息
                YCApplication.user = null;
                DataSupport.deleteAll(MobileUserVo.class);
                civ_user_page_headimg.setImageResource(R.drawable.icon_default);
                hideNick();
            } else if (ACTION_USERPAGERECEIVER_LOGIN.equals(intent.getAction())) {
                MobileUserVo user = (MobileUserVo) intent.getSerializableExtra("user");
                // 重新获取用户信息
                imageLoader.displayImage(user.getImage_url(), civ_user_page_headimg, options2);
                tv_user_page_nick.setText(user.getUser_nick());
                showNick();
            } else if (ACTION_USERPAGERECEIVER_MESSAGE.equals(intent.getAction())) {
                refreshMessage();
            }
        }
    }
}
