/*
 * Displays the user or merchant agreement page in a WebView with JavaScript and zoom enabled.
 * initView reads user_type from the intent extras and hides the title bar's edit button, and
 * initData picks the title and page from that value.
 */
package com.seldevo.yicheng.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldevo.yicheng.R;

public class UserAgreementActivity extends BaseActivity {
    private WebView wv_agreement;
    private int user_type;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_agreement);
    }

    @Override
    protected void initView() {
        // The launching intent must carry extras. user_type defaults to 0, which selects the user
        // agreement.
        user_type = getIntent().getExtras().getInt("user_type", 0);

        wv_agreement = (WebView) findViewById(R.id.wv_agreement);

        mGeneralTitle.setEditButtonVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        WebSettings settings = wv_agreement.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);

        // Values other than 0 and 1 match no case, which leaves the title unset and the WebView
        // empty.
        switch (user_type) {
            case 0: //用户
                //标题
                mGeneralTitle.setTitleText("用户协议");
                //设置访问地址
                wv_agreement.loadUrl("http://www.app-host.example/yicity_interface/other/user_protocol.jsp");
                break;
            case 1: //商家

                //标题
                mGeneralTitle.setTitleText("商家协议");
                //设置访问地址
                wv_agreement.loadUrl("http://www.app-host.example/yicity_interface/other/business_protocol.jsp");

                break;
        }

    }
}
