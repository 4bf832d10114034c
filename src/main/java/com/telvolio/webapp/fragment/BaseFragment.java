/*
 * Gives app fragments shared setup and do-nothing defaults for every page callback of the web view
 * script bridge. onAttach keeps the context, fetches the app-wide AppConfig and, when the config
 * enables loading, creates one LoadDialog. onActivityCreated then runs initView, initTitle and
 * initData in that order, so subclasses override these hooks rather than the lifecycle methods.
 * The bridge callbacks all do nothing here, so a subclass overrides only those it handles.
 */
package com.telvolio.webapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.WebViewJavaScripteCallback;
import com.telvolio.webapp.utils.Utils;

import java.util.List;

/**
 * 页面片段的基类：配置、加载框与网页回调的默认实现
 */
public class BaseFragment extends Fragment implements View.OnClickListener, WebViewJavaScripteCallback {
    protected AppConfig mAppConfig;
    protected Context context;
    /**
     * Stays null unless AppConfig.isLoading was true at attach time, so subclasses must null-check
     * it before showing.
     */
    protected LoadDialog loadingView = null;
    protected View mRootView;
    protected NavMenuConfig mNavMenuConfig;

    /**
     * 导航菜单配置
     */
    protected static class NavMenuConfig {
        private List<NavMenu> navigtionMenu;

        public List<NavMenu> getNavigtionMenu() {
            return navigtionMenu;
        }
    }

    /**
     * Menu entry holding only an int id, exposed read-only through getId.
     */
    protected static class NavMenu {
        private int id;

        public int getId() {
            return id;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mAppConfig = AppConfig.getInstance(context.getApplicationContext());
        // The null check keeps a reattach from replacing an existing dialog; isLoading is read
        // only here, so a later change to it creates no dialog.
        if (mAppConfig.isLoading && loadingView == null) {
            loadingView = new LoadDialog(context);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so these hooks can use mRootView and the host activity.
        initView();
        initTitle();
        initData();
    }

    /**
     * Uses the context stored in onAttach, so it only works after attach.
     */
    public boolean isLocalWebview() {
        return Utils.isLocalWebview(context);
    }

    protected void initData() {
    }

    protected void initTitle() {
    }

    protected void initView() {
    }

    protected void initView(View view) {
    }

    @Override
    public void onClick(View view) {
    }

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
}
