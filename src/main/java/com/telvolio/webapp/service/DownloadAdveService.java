/*
 * Fetches the current ad from the server and keeps a serialized copy through SPUtils under
 * "advObject". It then downloads the ad's picture or video. startDownloadAdve stores the cache
 * path in a static field and starts the service. onHandleIntent loads the previous ad and calls
 * handleActionDownloadAdve, whose asynchronous callback decides whether the ad changed. A new
 * image is saved by downloadAdve on its own thread, which records the saved path under "advName";
 * a new video is handed to VideoDownloadService.
 */
package com.telvolio.webapp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载广告
 * 先读取网络缓存，进行比较，加载网络数据，更新网络缓存
 *
 * @see IntentService
 */
public class DownloadAdveService extends IntentService {
    /**
     * Action string stamped on the start intent and checked in onHandleIntent; intents with any
     * other action are ignored.
     */
    private static final String ACTION_DOWNLOAD_ADVE = "com.telvolio.democollections.service";
    /**
     * Static so the path chosen in startDownloadAdve is seen by the service instance. It stays
     * null if the service runs in a process where that method has not set it.
     */
    private static String imageCachePath;
    private Context context;

    /**
     * The ad read back from "advObject" before the request; null means there is no usable cached
     * ad to compare against.
     */
    private AdveMode old_AdveMode;

    public DownloadAdveService() {
        super("DownloadAdveService");
    }


    // 开启广告插页下载Service
    public static void startDownloadAdve(Context context) {
        // The external cache is preferred and the internal cache is the fallback; if even that
        // yields an empty path, nothing is started.
        imageCachePath = context.getExternalCacheDir()==null?null:context.getExternalCacheDir().getAbsolutePath();
        if (imageCachePath == null) {
            imageCachePath = context.getCacheDir().getAbsolutePath();
            if (TextUtils.isEmpty(imageCachePath)) {
                return;
            }
        }
        // The service starts only when external storage is mounted, even when the path fell back
        // to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(context, DownloadAdveService.class);
            intent.setAction(ACTION_DOWNLOAD_ADVE);
            context.startService(intent);
        }
    }


    private void handleActionDownloadAdve() {
        // When isNetworkAvailable returns 0, no request is made and nothing is stopped here.
        if (Utils.isNetworkAvailable(context) != 0) {
            // enqueue returns at once; the response arrives later in the callback below, after
            // onHandleIntent has already returned.
            MainApplication.getServerAPI().getAdvInfo(AppConfig.getInstance(context).apiAdve)
                    .enqueue(new Callback<AdveMode>() {
                @Override
                public void onFailure(Call<AdveMode> call, Throwable t) {
                    stopSelf();
                }

                @SuppressWarnings("ConstantConditions")
                @Override
                public void onResponse(Call<AdveMode> call, Response<AdveMode> response) {
                    AdveMode newAdveMode = response.body();
                    if (newAdveMode == null) {
                        stopSelf();
                    } else {
                        // Only code "200" with a non-empty ad_pic leads to caching and download.
                        // The "0" check below is separate, and any other code leaves the stored ad
                        // unchanged.
                        if ("200".equals(newAdveMode.getCode())) {
                            String oldAdName = "";
                            if (!TextUtils.isEmpty(newAdveMode.getDatas().getAd_pic())) {
                                if (old_AdveMode != null) {
                                    String ad_name = newAdveMode.getDatas().getAd_name();
                                    oldAdName = old_AdveMode.getDatas().getAd_name();
                                    // A name equal to the cached ad's name is treated as no
                                    // change, and the service stops without touching the cache.
                                    if (ad_name.equals(oldAdName)) {
                                        stopSelf();
                                        return;
                                    }

                                }
                                try {
                                    String serAdveMode = ObjectSerializer.serialize(newAdveMode);
                                    // For example, an ad_delay_time of 0 or -1 is replaced by
                                    // SplashActivity.launcherTime. This change is made on the
                                    // object after serAdveMode has already been produced.
                                    if (newAdveMode.getDatas().getAd_delay_time() <= 0) {
                                        newAdveMode.getDatas().setAd_delay_time(SplashActivity.launcherTime);
                                    }
                                    SPUtils.put(context, "advObject", serAdveMode);//缓存序列化后的广告数据
                                    // 删除旧广告的缓存文件
                                    if (!TextUtils.isEmpty(oldAdName)) {
                                        // The old file name is the old ad name plus ".png", the
                                        // same pattern the image download uses. It is deleted only
                                        // if it resolves inside imageCachePath and exists.
                                        File oldFile = new File(imageCachePath + File.separator + oldAdName + ".png");
                                        if (isInsideDirectory(new File(imageCachePath), oldFile) && oldFile.exists())
                                            oldFile.delete();
                                    }
                                    if (newAdveMode.getDatas().getIs_video() == 1) {
                                        VideoDownloadService.startDownloadVideo(context, newAdveMode.getDatas().getAd_pic(), "");
                                    } else {
                                        // Image downloads run on a new thread, so the blocking
                                        // network read stays off the thread that delivers Retrofit
                                        // callbacks, which on Android is the main thread.
                                        new Thread(new DownloadAdvRunnable(newAdveMode.getDatas().getAd_pic(), newAdveMode.getDatas().getAd_name() + ".png")).start();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Code "0" drops the cached ad object and stops the service; the image
                        // path under "advName" is left as it is.
                        if ("0".equals(newAdveMode.getCode())) {
                            SPUtils.remove(context, "advObject");
                            stopSelf();
                        }

                    }
                }
            });
        }
    }

    /**
     * Writes the url's body to fileName inside imageCachePath and, on HTTP 200, records the
     * absolute path under "advName". Other response codes write nothing and change no stored keys.
     * An IOException clears both keys and deletes the partly written file, so a half-written image
     * is never recorded.
     */
    void downloadAdve(String urlString, String fileName) {
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        File file = new File(imageCachePath, fileName);
        // When imageCachePath is null, the file is just fileName relative to the working
        // directory, so the base becomes that directory's absolute path for the check.
        File baseDir = imageCachePath == null ? new File("").getAbsoluteFile() : new File(imageCachePath);
        // A name that escapes the cache directory, such as "../x.png", fails the check; both
        // stored keys are then cleared and nothing is fetched.
        if (!isInsideDirectory(baseDir, file)) {
            SPUtils.remove(context, "advName");
            SPUtils.remove(context, "advObject");
            stopSelf();
            return;
        }
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set, 3000 ms between reads; connecting keeps the
            // URLConnection default.
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                int len;
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024 * 4];
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                // The path is recorded only after the full body has been written and flushed.
                SPUtils.put(context, "advName", file.getAbsolutePath());
                stopSelf();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            SPUtils.remove(context, "advName");
            SPUtils.remove(context, "advObject");
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            SPUtils.remove(context, "advName");
            SPUtils.remove(context, "advObject");
            file.delete();
            stopSelf();
        } finally {
            // Each resource is closed only if it was opened, so a failure before the stream exists
            // still reaches the remaining closes.
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (inputStream != null) inputStream.close();
                if (connection != null) connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Resolves both paths canonically, which removes ".." parts and follows links, then requires
     * the file path to start with the base plus a separator. For example, base /a/cache with file
     * /a/cache2/x.png fails, because "/a/cache2/x.png" does not start with "/a/cache/". Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // context is this service, set before onHandleIntent runs so the handlers and callbacks
        // can use it.
        this.context = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        L.d("onHandlerIntent(Intent intent" + Thread.currentThread().getId());
        if (intent != null && ACTION_DOWNLOAD_ADVE.equals(intent.getAction())) {
            // The previously cached ad is loaded first so handleActionDownloadAdve can compare
            // names. A failed deserialize leaves old_AdveMode null, and the ad is then treated as
            // new.
            String storedAdve = (String) SPUtils.get(context, "advObject", "");
            if (!TextUtils.isEmpty(storedAdve)) {
                try {
                    old_AdveMode = (AdveMode) ObjectSerializer.deserialize(storedAdve);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handleActionDownloadAdve();
        }
    }

    /**
     * Carries the url and file name into downloadAdve on a separate thread, using the outer
     * service's context and cache path.
     */
    class DownloadAdvRunnable implements Runnable {
        private String url;
        private String name;

        public DownloadAdvRunnable(String url, String name) {
            this.url = url;
            this.name = name;
        }

        @Override
        public void run() {
            downloadAdve(url, name);
        }
    }
}
