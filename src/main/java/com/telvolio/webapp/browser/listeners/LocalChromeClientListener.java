/*
 * Receives a LocalBrowser's progress value and page title, as forwarded by
 * LocalBrowserChromeClient.
 */
package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.local.LocalBrowser;

/**
 * 系统 WebView 进度与标题回调
 */
public interface LocalChromeClientListener {
    void pageProgressListener(LocalBrowser view, int progress);

    void receivedTitleListener(LocalBrowser view, String title);
}
