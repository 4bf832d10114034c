/*
 * Native handlers for bridge calls from the page. Most take String arguments passed from the page,
 * and several take two or three values, such as a title with a menu item. onHistoryBack takes
 * none, and controlBottomTabLayout takes a boolean for tab visibility together with icon and
 * current strings.
 */
package com.telvolio.webapp.browser.listeners;

/**
 * 网页通过 Bridge 调用原生界面的回调
 */
public interface WebViewJavaScripteCallback {
    void onCreenOrientation(String value);

    void onImageClick(String value);

    void onTabBarColor(String value);

    void onFingerprint(String value);

    void onSetStateBarColor(String value);

    void onHistoryBack();

    void onHideState(String value);

    void onSetDrawerLayout(String value);

    void onAwakeOtherBrowser(String value);

    void controlNavigatorLayout(String navTitle, String navShow);

    void controlLeftMenuLayout(String tabIcons);

    void controlBottomTabLayout(boolean tabMenuShow, String tabIcons, String current);

    void onJsNavBarAlpha(String alpha);

    void onJsTabbarAlpha(String alpha);

    void controlNavLeftMenu(String navTitle, String navLeftItem);

    void onJsTitleName(String elementId, String title);

    void controlNavRightMenu(String navTitle, String navRightItem);

    void onJsRefreshEnable(String value, String navTitle);
}
