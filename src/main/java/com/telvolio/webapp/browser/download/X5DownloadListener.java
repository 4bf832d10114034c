/*
 * Handles X5 engine download requests with the same flow as the platform listener. When
 * jsDownloadFile is on and the URL is non-empty, it stores the URL in Constants.js_data and
 * requests storage write permission.
 */
package com.telvolio.webapp.browser.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.listeners.PermissionListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.MyPermissionUtils;
import com.telvolio.webapp.utils.Utils;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * X5内核下载方法
 */
public class X5DownloadListener implements DownloadListener {

    private Context context;

    public X5DownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if(!AppConfig.getInstance(context).jsDownloadFile){
            Utils.showToast(context, "没有开启此功能!");
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }

        // The URL is handed on only through this shared static field, so a later download before
        // the permission result replaces it.
        Constants.js_data = "[\"" + url + "\"]";
        MyPermissionUtils myPermissionUtils = new MyPermissionUtils();
        // context must be both an Activity and a PermissionListener, and the result returns there
        // with request code 10126.
        myPermissionUtils.requestRunPermission((Activity) context,new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, (PermissionListener) context,10126);
    }
}
