/*
 * Load-stage callbacks for LocalBrowser: before start, started with favicon, ready, and error with
 * its code; each receives the view and URL.
 */
package com.telvolio.webapp.browser.listeners;

import android.graphics.Bitmap;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * 系统 WebView 页面加载回调
 */
public interface LocalBrowserClientListener {
    void pageBeforeStartListeners(LocalBrowser view, String url);

    void pageStartedListener(LocalBrowser view, String url, Bitmap favicon);

    void pageReadyListener(LocalBrowser view, String url);

    void pageErrorListener(LocalBrowser view, String url, int errorCode);
}
