/*
 * Receives an X5Browser's progress and title, as forwarded by X5BrowserChromeClient.
 */
package com.telvolio.webapp.browser.listeners;

import com.telvolio.webapp.browser.x5.X5Browser;

/**
 * X5 进度与标题回调
 */
public interface X5ChromeClientListener {
    void pageProgressListener(X5Browser view, int progress);

    void receivedTitleListener(X5Browser view, String title);
}
