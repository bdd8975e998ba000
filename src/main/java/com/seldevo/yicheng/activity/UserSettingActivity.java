/*
 * Settings screen for message notifications and account actions. The bell, vibration and
 * do-not-disturb switches are loaded from and written to the "yc_msg_setting" preferences. The
 * do-not-disturb switch also stops or starts ChatMessageService. The clear-messages row is hidden
 * when no user is logged in, and the logout row appears only when the "user_type" extra is 1 and a
 * user is logged in. Both destructive actions ask for confirmation in a dialog first.
 */
package com.seldevo.yicheng.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.service.ChatMessageService;
import com.seldevo.yicheng.utils.ActivityCollector;
import com.seldevo.yicheng.utils.DialogUtil;
import com.seldevo.yicheng.view.MySwitch;
import com.gotye.api.GotyeChatTarget;

import java.util.List;

import org.litepal.crud.DataSupport;

public class UserSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private MySwitch ms_user_setting_bell;
    private MySwitch ms_user_setting_vibration;
    private MySwitch ms_user_setting_freeOfBother;
    private RelativeLayout rl_user_center_logout;
    private LinearLayout ll_user_setting_clearMsg;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is kept for the screen's life; each switch change is written through it and
     * applied at once.
     */
    private SharedPreferences.Editor mEditor;
    private int show_type=0;//0-隐藏退出登录 1-已登录时显示退出登录

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_setting);
    }

    @Override
    protected void initView() {
        show_type = getIntent().getExtras().getInt("user_type",0);
        mGeneralTitle.setEditButtonVisibility(View.GONE);
        mGeneralTitle.setTitleText("设置");

        // The preference keys below match the switch view names, so each stored value pairs with
        // the switch it drives.
        mSharedPreferences = this.getSharedPreferences("yc_msg_setting", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        ms_user_setting_bell = (MySwitch) findViewById(R.id.ms_user_setting_bell);
        ms_user_setting_vibration = (MySwitch) findViewById(R.id.ms_user_setting_vibration);
        ms_user_setting_freeOfBother = (MySwitch) findViewById(R.id.ms_user_setting_freeOfBother);
        rl_user_center_logout = (RelativeLayout) findViewById(R.id.rl_user_center_logout);
        ll_user_setting_clearMsg = (LinearLayout) findViewById(R.id.ll_user_setting_clearMsg);
        if (YCApplication.user==null) {//没有登录
            //清除信息
            ll_user_setting_clearMsg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        rl_user_center_logout.setOnClickListener(this);
        ll_user_setting_clearMsg.setOnClickListener(this);
        ms_user_setting_bell.setOnCheckedChangeListener(this);
        ms_user_setting_vibration.setOnCheckedChangeListener(this);
        ms_user_setting_freeOfBother.setOnCheckedChangeListener(this);
        // These defaults apply before any change has been saved: bell and vibration on,
        // do-not-disturb off.
        ms_user_setting_bell.setChecked(mSharedPreferences.getBoolean("ms_user_setting_bell", true));
        ms_user_setting_vibration.setChecked(mSharedPreferences.getBoolean("ms_user_setting_vibration", true));
        ms_user_setting_freeOfBother.setChecked(mSharedPreferences.getBoolean("ms_user_setting_freeOfBother", false));
        // With show_type 1 but no logged-in user, the logout row keeps the visibility given by its
        // layout.
        switch (show_type){
            case 0:
                rl_user_center_logout.setVisibility(View.GONE);
                break;
            case 1:
                if (YCApplication.user!=null){
                    rl_user_center_logout.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ms_user_setting_bell:
                mEditor.putBoolean("ms_user_setting_bell", isChecked);
                break;
            case R.id.ms_user_setting_vibration:
                mEditor.putBoolean("ms_user_setting_vibration", isChecked);
                break;
            case R.id.ms_user_setting_freeOfBother:
                mEditor.putBoolean("ms_user_setting_freeOfBother", isChecked);
                // Turning do-not-disturb on stops the chat message service and turning it off
                // starts it again; the preference is saved either way.
                Intent intent = new Intent(this, ChatMessageService.class);
                if (isChecked) {//消息免打扰
                    stopService(intent);
                } else {//接收并提示
                    startService(intent);
                }
                break;
        }
        // Every branch reaches this, and apply writes in the background, so a tap does not wait on
        // storage.
        mEditor.apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_user_setting_clearMsg:
                // Only the first button carries an action; the second is given a null listener.
                DialogUtil.showDialog(this, "提示", "您确定要删除所有消息吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 清除所有缓存
                        gotyeAPI.clearCache();
                        //清除所有会话
                        List<GotyeChatTarget> sessionList = gotyeAPI.getSessionList();
                        // The cache is cleared first, then every session returned is deleted one
                        // by one. A null or empty list skips the loop and reports that there is
                        // nothing to delete.
                        if (sessionList!=null&&sessionList.size()>0){
                            for (int i = 0; i < sessionList.size(); i++) {
                                GotyeChatTarget chatTarget = sessionList.get(i);
                                gotyeAPI.deleteSession(chatTarget, true);
                            }
                            showTextToastShort("删除消息成功");
                        }else{
                            showTextToastShort("您已经没有消息可删除了");
                        }
                    }
                }, "取消", null);
                break;
            case R.id.rl_user_center_logout:
                DialogUtil.showDialog(this, "提示", "您确定要退出登录吗？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout runs in this order: the chat API logs out, the in-memory user is
                        // cleared and every stored MobileUserVo row is deleted through LitePal.
                        // Only then is MainActivity started, before ActivityCollector.finishAll
                        // closes the collected screens.
                        gotyeAPI.logout();
                        YCApplication.user = null;
                        //删除数据库中用户
                        DataSupport.deleteAll(MobileUserVo.class);
                        startActivity(MainActivity.class);
                        ActivityCollector.finishAll();
                    }
                }, "取消", null);
                break;
        }
    }
}
