/*
 * Load-stage callbacks for X5Browser, with the same four stages as LocalBrowserClientListener.
 */
package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.x5.X5Browser;

/**
 * X5 页面加载回调
 */
public interface X5BrowserClientListener {
    void pageBeforeStartListeners(X5Browser view, String url);

    void pageStartedListener(X5Browser view, String url, Bitmap favicon);

    void pageReadyListener(X5Browser view, String url);

    void pageErrorListener(X5Browser view, String url, int errorCode);
}
