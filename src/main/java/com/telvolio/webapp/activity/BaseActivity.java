/*
 * Common base for the app's screens. onCreate loads the AppConfig singleton, registers the
 * activity with ScreenManager and applies a saved orientation. It then calls initView, initTitle
 * and initData in that order, so subclasses build their UI inside onCreate. Empty defaults are
 * supplied for the click handler and every WebViewJavaScripteCallback method, so subclasses
 * override only what they need. When the config's isLoading flag is set, a LoadDialog is created
 * after the init hooks and dismissed on pause.
 */
package com.telvolio.webapp.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.fragment.LoadDialog;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.utils.SPUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, WebViewJavaScripteCallback {
    protected AppConfig mAppConfig;
    protected Context mcontext;
    protected boolean isFirstLoad = true;
    /**
     * Stays null unless isLoading is set, which is why onPause checks it before use.
     */
    protected LoadDialog loadingView = null;


    protected Gson gson = new Gson();

    public void initData() {
    }

    public void initView() {
    }

    public void initTitle() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the config is ready for anything that runs during
        // creation, including the subclass hooks.
        mAppConfig = AppConfig.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().addActivity(this);
        // A saved "js_orientation" of "2" forces landscape and "1" forces portrait; an empty or
        // any other value leaves the orientation unchanged.
        String screenOrientation = (String) SPUtils.get(this, "js_orientation", "");
        if (!TextUtils.isEmpty(screenOrientation) ) {
            if ("2".equals(screenOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if ("1".equals(screenOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Set before the hooks run so that initView and the others can use mcontext.
        this.mcontext = BaseActivity.this;
        this.initView();
        this.initTitle();
        this.initData();

        if (mAppConfig.isLoading) {
            // Created after the hooks, so loadingView is still null while initView, initTitle and
            // initData run.
            this.loadingView = new LoadDialog(this);
        }
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves all other window flags as
     * they were.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A showing dialog is dismissed when the screen pauses; the dialog object itself is kept.
        if (this.loadingView != null && this.loadingView.isShowing()) {
            this.loadingView.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every WebViewJavaScripteCallback method below does nothing here; a screen reacts to a
     * JavaScript call only if it overrides the matching method.
     */
    @Override
    public void onCreenOrientation(String value) {

    }

    @Override
    public void onImageClick(String value) {

    }

    @Override
    public void onTabBarColor(String value) {

    }

    @Override
    public void onFingerprint(String value) {

    }

    @Override
    public void onSetStateBarColor(String value) {

    }

    @Override
    public void onHistoryBack() {

    }

    @Override
    public void onHideState(String value) {

    }

    @Override
    public void onSetDrawerLayout(String value) {

    }

    @Override
    public void onAwakeOtherBrowser(String value) {

    }

    @Override
    public void controlNavigatorLayout(String navTitle, String navShow) {

    }

    @Override
    public void controlLeftMenuLayout(String tabIcons) {

    }

    @Override
    public void controlBottomTabLayout(boolean tabMenuShow, String tabIcons, String current) {

    }

    @Override
    public void onJsNavBarAlpha(String alpha) {

    }

    @Override
    public void onJsTabbarAlpha(String alpha) {

    }

    @Override
    public void controlNavLeftMenu(String navTitle, String navLeftItem) {

    }

    @Override
    public void onJsTitleName(String elementId, String title) {

    }

    @Override
    public void controlNavRightMenu(String navTitle, String navRightItem) {

    }

    @Override
    public void onJsRefreshEnable(String value, String navTitle) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of addActivity in onCreate, removing this activity from the ScreenManager.
        ScreenManager.getScreenManager().finishActivity(this);
    }

}
