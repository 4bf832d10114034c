/*
 * Chrome client for an X5Browser with the same flow as the system-WebView client. Progress and
 * title go to an X5ChromeClientListener, and full-screen video swaps the browser for
 * videoFullView. File picks are held in browser.mUploadCallback and announced on EventBus, and
 * geolocation prompts wait for location permission. Unlike that client, it has no full-screen
 * notification callback.
 */
package com.telvolio.webapp.browser.x5;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telvolio.webapp.browser.listeners.X5ChromeClientListener;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

/**
 * X5 的进度、标题、全屏视频、文件选择与定位授权
 */
public class X5BrowserChromeClient extends WebChromeClient {
    private final X5Browser browser;
    private FrameLayout videoFullView;
    /**
     * Set while a full-screen view is shown and cleared on hide; it decides whether show is
     * refused and whether hide does anything.
     */
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private X5ChromeClientListener listener;
    private boolean multipleUpload;
    private String geoOrigin;
    /**
     * Pending geolocation prompt; only the latest one is kept.
     */
    private GeolocationPermissionsCallback geoCallback;

    public X5BrowserChromeClient(X5Browser browser, FrameLayout videoFullView) {
        this.browser = browser;
        this.videoFullView = videoFullView;
    }

    public void setX5ChromeClientListener(X5ChromeClientListener listener) {
        this.listener = listener;
    }

    public void setVideoFullView(FrameLayout videoFullView) {
        this.videoFullView = videoFullView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.pageProgressListener((X5Browser) view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.receivedTitleListener((X5Browser) view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // Refuses a second full-screen view, or one with no container, by reporting it hidden at
        // once.
        if (customView != null || videoFullView == null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        videoFullView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoFullView.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        // Restores the page before answering the X5 callback.
        videoFullView.removeView(customView);
        videoFullView.setVisibility(View.GONE);
        browser.setVisibility(View.VISIBLE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Answers an older pending pick with null before taking the new callback.
        if (browser.mUploadCallback != null) {
            browser.mUploadCallback.onReceiveValue(null);
        }
        browser.mUploadCallback = filePathCallback;
        // Null params mean single selection; the EventBus string tells whoever opens the picker
        // which mode to use.
        multipleUpload = fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        EventBus.getDefault().post(multipleUpload ? "upload_file_multiple" : "upload_file_single");
        return true;
    }

    public boolean isMultipleUpload() {
        return multipleUpload;
    }

    public void uploadImage(Uri[] results) {
        // One-shot: the callback is answered and cleared, and a null array, as sent by
        // cancelUpload, reports a cancel.
        if (browser.mUploadCallback != null) {
            browser.mUploadCallback.onReceiveValue(results);
            browser.mUploadCallback = null;
        }
    }

    public void cancelUpload() {
        uploadImage(null);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        // Granted fine location allows the origin at once with retain false, so the decision is
        // not kept.
        if (ContextCompat.checkSelfPermission(browser.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
            return;
        }
        geoOrigin = origin;
        geoCallback = callback;
        if (browser.getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) browser.getContext(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 131);
        }
    }

    /**
     * Releases the stored prompt once without rechecking permission; ActivityResult calls it only
     * after confirming fine location.
     */
    public void setGeoPermissionsCallback() {
        if (geoCallback != null) {
            geoCallback.invoke(geoOrigin, true, false);
            geoCallback = null;
        }
    }
}
