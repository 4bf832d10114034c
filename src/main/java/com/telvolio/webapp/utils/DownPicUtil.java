/*
 * Downloads files over HttpURLConnection. download is the blocking core: it creates the folder,
 * fetches one URL with 10-second connect and read timeouts and returns the saved path or null.
 * downPic and loadPics run it on a new thread and call DownFinishListener on that thread, not the
 * main thread; downPic(Context, ...) first chooses the folder and file name.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程下载图片
 */
public class DownPicUtil {

    /**
     * downPic calls getDownPath and loadPics calls onDownPath, so an implementation must handle
     * both; the single path is null when the download failed.
     */
    public interface DownFinishListener {
        void getDownPath(String path);

        void onDownPath(List<String> paths);
    }

    /**
     * 保存到相册目录，文件名取自地址
     */
    public static void downPic(Context context, String url, DownFinishListener listener) {
        // App-specific pictures folder, or internal files when external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        // An empty last segment (URL ending in '/') or one with a query string is replaced by the
        // current millisecond count plus ".png".
        if (name.isEmpty() || name.contains("?")) {
            name = System.currentTimeMillis() + ".png";
        }
        downPic(url, dir.getAbsolutePath(), name, listener);
    }

    public static void downPic(final String url, final String dir, final String fileName, final DownFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.getDownPath(download(url, dir, fileName));
            }
        }).start();
    }

    public static void loadPics(final String[] urls, final String dir, final DownFinishListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < urls.length; i++) {
                    // Files are named by position, share_0.png, share_1.png and so on; a failed
                    // download is skipped, so paths can be shorter than urls and no longer line up
                    // by index.
                    String path = download(urls[i], dir, "share_" + i + ".png");
                    if (path != null) {
                        paths.add(path);
                    }
                }
                listener.onDownPath(paths);
            }
        }).start();
    }

    /**
     * 返回保存的路径，失败为 null
     */
    public static String download(String url, String dir, String fileName) {
        HttpURLConnection connection = null;
        try {
            File folder = new File(dir);
            // The mkdirs result is ignored: an existing folder is fine, and a folder that could
            // not be made shows up as an IOException when the file is opened.
            folder.mkdirs();
            File file = new File(folder, fileName);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null before the file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            // An existing file of the same name is overwritten.
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
