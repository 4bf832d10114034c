/*
 * Shows the about screen with the app's long version name followed by the internal version string,
 * styled from the shared AppConfig. Everything is built in initView, which BaseActivity.onCreate
 * calls before initTitle and initData. When the config's isNav flag is set, the screen shows a nav
 * bar with a title and a back button; otherwise the bar is hidden and only the status bar is
 * tinted.
 */
package com.telvolio.webapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

public class AboutActivity extends BaseActivity {
    private Bundle mBundle;
    private String mStrTitle = "关于";

    private TextView mTitle;
    private RelativeLayout mNavLayout;
    private ImageView mBackAction;
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_about);
        mTitle = (TextView) findViewById(R.id.navTitle);
        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);
        // On KitKat and above, the status bar gets stateColor in dark mode when the nav bar is
        // hidden, and otherwise mNavColor so it matches the nav bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!mAppConfig.isNav) {
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, mAppConfig.stateColor);

            } else {
                SystemBarHelper.tintStatusBar(this, mAppConfig.mNavColor);
            }

        }

        if (!mAppConfig.isNav) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            // titleTextSize is kept as text in the config and is parsed to a float each time the
            // screen is built.
            float textSize = Float.parseFloat(mAppConfig.titleTextSize);
            mTitle.setTextSize(textSize);
            mNavLayout.setBackgroundColor(mAppConfig.mNavColor);
            mTitle.setText(mStrTitle);
            mBackAction = (ImageView) findViewById(R.id.ivBack);
            // navBackIcon is a mipmap resource name that is resolved to an id at runtime.
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, mAppConfig.navBackIcon));
            mBackAction.setVisibility(View.VISIBLE);
            // Clicks reach onClick below, since BaseActivity is a View.OnClickListener.
            mBackAction.setOnClickListener(this);
        }

        TextView textView = (TextView) findViewById(R.id.tv_code);
        String version = Utils.longVersionName(mcontext);
        String insideVersion = getResources().getString(R.string.inside_version_code);
        // The two parts are joined without a separator; for example, version "1.2.0" and inside
        // version "b3" give " V1.2.0b3".
        textView.setText(" V" + version + insideVersion);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only the back button is handled; clicks on other views do nothing.
            case R.id.ivBack:
                finish();
                break;
        }

    }
}
