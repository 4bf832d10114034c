/*
 * Chrome client for a LocalBrowser: it forwards progress and title to a listener, shows
 * full-screen video, runs file picking, and makes page geolocation wait for the app's location
 * permission. Full screen moves the page's custom view into videoFullView and hides the browser
 * until onHideCustomView reverses this. File picking keeps the page's callback in
 * browser.mUploadCallback and posts an EventBus string; another component then returns the files
 * through uploadImage or cancelUpload. A geolocation prompt without the permission is stored and a
 * request with code 131 is made, and setGeoPermissionsCallback releases the prompt later.
 */
package com.telvolio.webapp.browser.local;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvolio.webapp.browser.listeners.LocalChromeClientListener;

import de.greenrobot.event.EventBus;

/**
 * 系统 WebView 的进度、标题、全屏视频、文件选择与定位授权
 */
public class LocalBrowserChromeClient extends WebChromeClient {

    /**
     * Told when video enters and leaves full screen, after the views have been switched.
     */
    public interface VideoFullScreenCallback {
        void onShowFull();

        void onHideFull();
    }

    private final LocalBrowser browser;
    private FrameLayout videoFullView;
    /**
     * Non-null only while a full-screen view is shown; it blocks a second show and makes a hide
     * with nothing shown do nothing.
     */
    private View customView;
    private CustomViewCallback customViewCallback;
    private LocalChromeClientListener listener;
    private VideoFullScreenCallback videoFullScreenCallback;
    private boolean multipleUpload;
    /**
     * Origin and callback of the single geolocation prompt waiting for permission; a newer prompt
     * replaces them.
     */
    private String geoOrigin;
    private GeolocationPermissions.Callback geoCallback;

    public LocalBrowserChromeClient(LocalBrowser browser, FrameLayout videoFullView) {
        this.browser = browser;
        this.videoFullView = videoFullView;
    }

    public void setLocalChromeClientListener(LocalChromeClientListener listener) {
        this.listener = listener;
    }

    public void setVideoFullView(FrameLayout videoFullView) {
        this.videoFullView = videoFullView;
    }

    public void setVideoFullScreenCallback(VideoFullScreenCallback callback) {
        this.videoFullScreenCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            listener.pageProgressListener((LocalBrowser) view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.receivedTitleListener((LocalBrowser) view, title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is showing, or a missing container, is refused at once by
        // telling the page the view is hidden.
        if (customView != null || videoFullView == null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        videoFullView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoFullView.setVisibility(View.VISIBLE);
        browser.setVisibility(View.GONE);
        if (videoFullScreenCallback != null) {
            videoFullScreenCallback.onShowFull();
        }
    }

    @Override
    public void onHideCustomView() {
        // The page is restored before the WebView callback and then the listener are told.
        if (customView == null) {
            return;
        }
        videoFullView.removeView(customView);
        videoFullView.setVisibility(View.GONE);
        browser.setVisibility(View.VISIBLE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (videoFullScreenCallback != null) {
            videoFullScreenCallback.onHideFull();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier unanswered chooser callback is answered with null first, so the page sees
        // that earlier pick end as cancelled.
        if (browser.mUploadCallback != null) {
            browser.mUploadCallback.onReceiveValue(null);
        }
        browser.mUploadCallback = filePathCallback;
        multipleUpload = fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        EventBus.getDefault().post(multipleUpload ? "upload_file_multiple" : "upload_file_single");
        // Returning true tells WebView the chooser is handled here, so the callback has to be
        // answered later through uploadImage or cancelUpload.
        return true;
    }

    public boolean isMultipleUpload() {
        return multipleUpload;
    }

    public void uploadImage(Uri[] results) {
        // Answers the stored callback once and clears it, so a later call without a new chooser
        // does nothing.
        if (browser.mUploadCallback != null) {
            browser.mUploadCallback.onReceiveValue(results);
            browser.mUploadCallback = null;
        }
    }

    public void cancelUpload() {
        uploadImage(null);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With fine location already granted, the origin is allowed at once and the decision is
        // not retained.
        if (ContextCompat.checkSelfPermission(browser.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
            return;
        }
        geoOrigin = origin;
        geoCallback = callback;
        // A context that is not an Activity leaves the prompt stored with no permission request
        // made.
        if (browser.getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) browser.getContext(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 131);
        }
    }

    /**
     * 定位权限允许后放行之前的请求
     */
    public void setGeoPermissionsCallback() {
        // Permission is not checked again here, so the caller has to have checked it; the stored
        // prompt is answered once and then cleared.
        if (geoCallback != null) {
            geoCallback.invoke(geoOrigin, true, false);
            geoCallback = null;
        }
    }
}
