/*
 * Checks for an app update at most once per instance. checkUpDate only registers with EventBus;
 * the first CheckUpdate event, delivered on the main thread, starts an OkHttp request to
 * apiUpdata2 and, if that URL is empty, the call fails or the JSON can't be read, to apiUpdata. A
 * higher versionCode shows a dialog; confirming checks storage permission and okDownload passes
 * the URL to DownloadFileExcutorService. destory must be called when the screen closes so late
 * responses show nothing.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.modes.FileInfo;
import com.telvolio.webapp.service.DownloadFileExcutorService;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：首个页面加载完（CheckUpdate 事件）后查询 api_updata2（不成时 api_updata），有新版本时询问并下载
 */
public class UpDateControl {
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private VersionInfo versionInfo;
    private CustomDialog dialog;
    /**
     * Makes later CheckUpdate events no-ops, so the request is sent once.
     */
    private boolean checked;
    /**
     * Set by destory and checked both on the network thread and again on the main thread.
     */
    private boolean destroyed;

    /**
     * 服务器返回的版本记录
     */
    static class VersionInfo {
        int versionCode;
        String versionName;
        String content;
        String downloadUrl;
    }

    public UpDateControl(Context context) {
        this.context = context;
    }

    /**
     * 等待首个页面加载完成后再检查
     */
    public void checkUpDate(String url) {
        // EventBus rejects a second registration of the same subscriber, so repeated calls are
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(CheckUpdate event) {
        if (checked) {
            return;
        }
        checked = true;
        AppConfig config = AppConfig.getInstance(context);
        request(config.apiUpdata2, config.apiUpdata);
    }

    /**
     * The fallback is always passed on as null, so at most two URLs are tried; e.g. apiUpdata2
     * empty and apiUpdata set runs request(apiUpdata, null) directly, and its failure finds no
     * fallback and stops.
     */
    private void request(String url, final String fallback) {
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(fallback)) {
                request(fallback, null);
            }
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                request(fallback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final VersionInfo info;
                try {
                    // The body is parsed whatever the status code; JSON Gson can't read goes to
                    // the fallback, while an empty body gives null info and no dialog.
                    info = new Gson().fromJson(response.body().string(), VersionInfo.class);
                } catch (Exception e) {
                    request(fallback, null);
                    return;
                }
                // Only a strictly higher versionCode than the installed one prompts; equal or
                // lower ends silently without trying the fallback.
                if (!destroyed && info != null && info.versionCode > Utils.longVersionCode(context)) {
                    // OkHttp callbacks run off the main thread, so the dialog is posted to it.
                    ThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 界面已关闭时不再询问
                            if (!destroyed) {
                                showDialog(info);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showDialog(VersionInfo info) {
        versionInfo = info;
        String msg = "发现新版本 " + info.versionName + (TextUtils.isEmpty(info.content) ? "" : "\n" + info.content);
        dialog = new CustomDialog(context, msg, "取消", "更新", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When this returns false nothing downloads now; okDownload is public and reads
                // the stored versionInfo, so it can still run after a later grant.
                if (PermissionUtils.permissionStorageHandle((Activity) context, true, 120, 1200)) {
                    okDownload();
                }
            }
        });
        dialog.show();
    }

    /**
     * 存储权限已有：交给下载服务，带进度通知
     */
    public void okDownload() {
        // Does nothing until a dialog has stored versionInfo, or when the record has no download
        // URL.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.downloadUrl)) {
            return;
        }
        Intent intent = new Intent(context, DownloadFileExcutorService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putParcelable("fileInfo", new FileInfo(versionInfo.downloadUrl, "update.apk"));
        intent.putExtras(bundle);
        context.startService(intent);
    }

    public void destory() {
        // Set first so a response already in flight sees it and skips the dialog.
        destroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
