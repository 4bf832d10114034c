/*
 * Object exposed to page script. Its one @JavascriptInterface method hands the share title,
 * content and image URL to the callback, and WebView runs such calls off the main thread.
 */
package com.telvolio.webapp.browser;

import android.webkit.JavascriptInterface;

import com.telvolio.webapp.browser.listeners.WebJsToNativeCallback;

/**
 * 网页中的 window.webToNavite 对象
 */
public class WebJsToNative {
    private final WebJsToNativeCallback callback;

    public WebJsToNative(WebJsToNativeCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onWebShareInfo(String title, String content, String imageUrl) {
        callback.onWebShareInfo(title, content, imageUrl);
    }
}
