/*
 * Downloads files over HTTP in a background service and reports each one both as a status
 * notification and as an event-bus message. Callers queue urls through startDownloads or through
 * an intent whose "type" extra picks the branch in onStartCommand. onStartCommand counts each url
 * in downloadCount and passes it to download. download wraps the url in a DownloadTask and runs
 * these one after another on a single-thread executor. Each task writes the response body into a
 * folder named after the package under external storage and posts start, progress and result
 * messages to handler, which updates the notification. When a task ends it decrements the shared
 * count, and the last one shuts the executor down.
 */
package com.telvolio.webapp.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.EventBusMessage;
import com.telvolio.webapp.modes.FileInfo;
import com.telvolio.webapp.utils.NotifyUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadFileExcutorService extends Service {
    /**
     * Request code for the notification's PendingIntent, taken from uptime when the service object
     * is built; every start message reuses it with FLAG_UPDATE_CURRENT, so each one refreshes the
     * same PendingIntent.
     */
    private int requestCode = (int) SystemClock.uptimeMillis();


    private ExecutorService executorService;

    private NotifyUtil notifyUtil;
    /**
     * Bumped once per queued download and handed to that task; NotifyUtil gets the value this
     * holds in onCreate, before any download is queued.
     */
    private int notify_id;
    /**
     * Downloads queued but not yet ended: onStartCommand adds one before each download call, and
     * each task subtracts one in its finally block, shutting the executor down at zero or below.
     */
    AtomicInteger downloadCount = new AtomicInteger();


    public DownloadFileExcutorService() {

    }

    /**
     * Downloads the urls the page listed in Constants.js_data (a JSON array), then clears it.
     */
    public static void startDownloads(Context context) {
        // A JSON syntax error skips the service start, and js_data is cleared on that path as
        // well, so a stored list is parsed at most once.
        try {
            ArrayList<String> urls = new Gson().fromJson(Constants.js_data, new TypeToken<ArrayList<String>>(){}.getType());
            Intent intent1 = new Intent(context, DownloadFileExcutorService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putStringArrayList("urls", urls);
            intent1.putExtras(bundle);
            context.startService(intent1);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }finally {
            Constants.js_data = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; any bind attempt throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifyUtil=new NotifyUtil(this,  notify_id);
        executorService= Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued downloads and interrupts the running task's thread.
        executorService.shutdownNow();
    }

    private void download(String url){
        String filename=url.substring(url.lastIndexOf("/"));
        download(url,Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName(), filename);
    }
    /**
     * Same target folder as the one-argument form, but with a caller-chosen file name.
     */
    private void download(String url,String filename){
        download(url,Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getPackageName(),filename);
    }
    private void download(String fileUrl, String fileSavePath, String fileSaveName){
        notify_id++;
        Runnable runnable=new DownloadTask( fileUrl, fileSavePath,  fileSaveName, notify_id);
        // A finished task may have shut the executor down, so a fresh one is made before this
        // download is queued. The lock keeps a finishing task from shutting it down in between.
        synchronized (this) {
            if (executorService.isShutdown()){
                executorService = Executors.newSingleThreadExecutor();
            }
            executorService.execute(runnable);
        }
    }
    class DownloadTask implements Runnable {
        String fileUrl;
        String fileSavePath;
        String fileSaveName;
        int id;
        public DownloadTask(String fileUrl, String fileSavePath, String fileSaveName,int id) {
            this.fileUrl = fileUrl;
            this.fileSavePath = fileSavePath;
            this.fileSaveName = fileSaveName;
            this.id=id;
        }
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting may take up to 10 s; after that, any single read may stall at most 5
                // s before an IOException.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(5000);
                int code = conn.getResponseCode();
                // Only a 200 response writes a file. Any other code is reported as a failure by the
                // IOException branch below.
                if (code == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    // Total size in bytes, used below as the divisor for the percentage.
                    int contentLen = conn.getContentLength();
                    File parentFile = new File(fileSavePath);
                    // mkdir creates only the last folder level, under the external storage root.
                    if (!parentFile.exists())
                        parentFile.mkdir();
                    File file = new File(parentFile, fileSaveName);
                    fos = new FileOutputStream(file);
                    // Start message: arg1 0, and obj holds the name and folder joined by a comma,
                    // which the handler splits apart.
                    Message obtain = handler.obtainMessage();
                    obtain.arg1=0;
                    obtain.obj="正在下载-"+fileSaveName+","+parentFile;
                    handler.sendMessage(obtain);
                    byte[] buf = new byte[10 * 1024];

                    int len = 0;
                    int total = 0;
                    int progress = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // Float division keeps the fraction: 51200 of 102400 bytes gives 0.5 * 100
                        // = 50.
                        int p = (int) ((float) total / contentLen * 100);
                        // Sends only when the whole percent rises, so at most about 100 progress
                        // messages go out; 100 is sent again on any later read.
                        if (p > progress || p==100) {
                            progress = p;
                            Message obtainMessage = handler.obtainMessage(0, 1, progress);
                            handler.sendMessage(obtainMessage);
                        }
                    }
                    fos.flush();
                    Message obtainMessage = handler.obtainMessage();
                    obtainMessage.arg1=2;
                    try {
                        // Holds the done message back 400 ms after the last progress message.
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendMessage(obtainMessage);
                    sendDownloadStatus(1,fileUrl);
                } else {
                    throw new IOException("HTTP " + code);
                }

            } catch (MalformedURLException e) {
                // MalformedURLException is an IOException but is caught first, so a bad url posts
                // status 0 without the failure notification.
                e.printStackTrace();
                sendDownloadStatus(0,fileUrl);
            } catch (IOException e) {
                e.printStackTrace();
                // Pending start and progress messages all have what 0; removing them keeps a late
                // progress update from overwriting the failure notice.
                handler.removeMessages(0);
                Message obtainMessage = handler.obtainMessage();
                obtainMessage.arg1=3;
                handler.sendMessage(obtainMessage);
                sendDownloadStatus(0,fileUrl);
            }finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                    if (conn!= null)
                        conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Shares the service lock with download, so a new url cannot be queued between the
                // count check and the shutdown.
                synchronized (DownloadFileExcutorService.this) {
                    // Zero means nothing else is queued; a later download call sees isShutdown and
                    // builds a new executor.
                    if (downloadCount.addAndGet(-1)<=0){
                        executorService.shutdown();
                    }
                }
            }
        }
    }
    /**
     * Created on the thread that builds the service, so notifications are updated on that thread's
     * looper. Dispatches on arg1: 0 start, 1 progress, 2 done, 3 failed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 0:
                    int progress = msg.arg2;
                    String obj=(String)msg.obj;
                    if (!TextUtils.isEmpty(obj)){
                        // Part 0 is the prefixed file name and part 1 the folder path.
                        String[] split = obj.split(",");
                        String filename=split[0];
                        String dirPath=split[1];
                        // Long names keep 30 characters plus the extension: a 50-character name
                        // ending ".pdf" shows as 30 + 5 + 4 = 39 characters.
                        if (filename.length()>40) {
                            int dot = filename.lastIndexOf(".");
                            filename=filename.substring(0,30)+"....."+(dot >= 0 ? filename.substring(dot) : "");
                        }
                        // Tapping the notification opens a content picker aimed at the download
                        // folder.
                        Intent toMain=new Intent(Intent.ACTION_GET_CONTENT);
                        toMain.setDataAndType(Uri.parse(dirPath),"*/*");
                        toMain.addCategory(Intent.CATEGORY_OPENABLE);
                        PendingIntent activity = PendingIntent.getActivity(DownloadFileExcutorService.this.getApplicationContext(), requestCode, toMain,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        notifyUtil.notify_progress(activity, R.mipmap.ic_launcher, "您有一条新通知", filename, "正在下载中", false, false, false, progress);
                    }
                    break;
                case 1:
                    int progress1 = msg.arg2;
                    // Progress is shown against a maximum of 100, matching the percent from the
                    // task.
                    notifyUtil.notify_progress(100, progress1, false);
                    break;
                case 2:
                    notifyUtil.notify_progress_ok("下载完成");
                    break;
                case 3:
                    notifyUtil.notify_progress_ok("下载失败");
                    break;
            }
        }
    };
    private void sendDownloadStatus(int status,String filepath){
        EventBusMessage eventBusMessage=new EventBusMessage();
        eventBusMessage.flag1="js_download";
        // 1 means the file was saved, 0 means it failed; the object carries the url.
        eventBusMessage.flage2=status;
        eventBusMessage.setObject(filepath);
        EventBus.getDefault().post(eventBusMessage);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent must carry extras with an int "type": 1 expects a "urls" string list, 2 a
        // "fileInfo" parcelable.
        Bundle extras = intent.getExtras();
        int type = extras.getInt("type");
        switch (type){
            case 1:
                List<String> urls = extras.getStringArrayList("urls");
                for (String url:urls){
                    // Counting before each download keeps the total above zero while later urls in
                    // the list are still being queued.
                    downloadCount.addAndGet(1);
                    download(url);
                }
                break;
            case 2:
                FileInfo fileInfo = extras.getParcelable("fileInfo");
                downloadCount.addAndGet(1);
                download(fileInfo.getFileUrl());
                break;
            default:break;
        }
        // Asks the system to restart the service after it is killed.
        return START_STICKY_COMPATIBILITY;
    }

}
