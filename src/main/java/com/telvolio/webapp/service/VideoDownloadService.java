/*
 * IntentService that downloads one video on its worker thread with DownPicUtil.download and, on
 * success, saves the file path under "advName"; startDownloadVideo packs the url and fileName into
 * the intent that reaches onHandleIntent.
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.telvolio.webapp.utils.DownPicUtil;
import com.telvolio.webapp.utils.SPUtils;

import java.io.File;

/**
 * 下载视频广告，路径存入 "advName"
 */
public class VideoDownloadService extends IntentService {

    public VideoDownloadService() {
        super("VideoDownloadService");
    }

    public static void startDownloadVideo(Context context, String url, String fileName) {
        Intent intent = new Intent(context, VideoDownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("fileName", fileName);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("fileName");
        // With no file name, the last URL segment is used, e.g. ".../a/ad.mp4" gives "ad.mp4".
        if (fileName == null || fileName.isEmpty()) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        // External cache is preferred; internal cache is used when external storage is
        // unavailable.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        String path = DownPicUtil.download(url, dir.getAbsolutePath(), fileName);
        if (path != null) {
            SPUtils.put(this, "advName", path);
        }
    }
}
