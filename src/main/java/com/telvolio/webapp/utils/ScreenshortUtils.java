/*
 * Detects new screenshots by watching the external images table of MediaStore. start registers a
 * ContentObserver that, on each change, reads the newest row's file path and DATE_ADDED, and
 * treats it as a screenshot when the path holds a screenshot keyword and the row was added within
 * ten seconds of now. A match is posted once per path on the default EventBus as an
 * EventBusMessage with flag1 "screenshort_send" and the path as its object. The observer returned
 * by start must be passed to stop to unregister it.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.telvolio.webapp.modes.EventBusMessage;

import de.greenrobot.event.EventBus;

public class ScreenshortUtils {
    // 读取媒体数据库时需要读取的列
    private static final String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,};

    public static  String js_callback;
    // 最新加入的图片排在前面
    private static final String SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
    private static final String EXTERNAL_CONTENT_URI_MATCHER =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Path of the last screenshot posted, shared by every observer start creates; it keeps one
     * image from being posted twice when several change notifications arrive for it.
     */
    private static String tempPath;
    // 截屏检测时间范围 单位秒
    private static final long DEFAULT_DETECT_WINDOW_SECONDS = 10;
    private static String TAG = "tag";

    /**
     * 判断指定的路径是否是截屏路径
     *
     * @param data
     *            文件路径
     * @return 对比结果
     */
    private static boolean matchPath(String data) {
        // Only the lowercased copy is checked for the English word; the Chinese keywords are
        // matched as given. A null path throws here, and the caller's catch absorbs it.
        return data.toLowerCase().contains("screenshot")
                || data.contains("截屏")
                || data.contains("截图");
    }

    /**
     * 判断指定的时间是否是截屏时间
     *
     * @param currentTime 当前时间
     * @param dateAdded 时间
     *
     * @return 对比结果
     */
    private static boolean matchTime(long currentTime, long dateAdded) {
        // Both values are in seconds: MediaStore's DATE_ADDED is seconds since the epoch and the
        // caller divides the millisecond clock by 1000. Example: now 1000 and added 992 gives 8, a
        // match; added 989 gives 11, no match. The absolute value also accepts an entry stamped
        // slightly in the future.
        if (Math.abs(currentTime - dateAdded)
                <= DEFAULT_DETECT_WINDOW_SECONDS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 开始监听
     */
    public static ContentObserver start(final Activity activity) {
        final ContentResolver contentResolver = activity.getContentResolver();

        // Built with no Handler, so onChange is called directly instead of being posted to the
        // main thread, and the query below runs on that calling thread.
        ContentObserver externalObserver = new ContentObserver(null) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                Log.d(TAG, "onChange: " + selfChange + ", " + uri.toString());
                //只监听外部存储的路径
                if (!uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                    super.onChange(selfChange, uri);
                    return;
                }

                Cursor cursor = null;
                try {
                    // 数据改变时查询数据库中最后加入的一条数据
                    cursor = contentResolver.query(
                            uri,
                            PROJECTION,
                            null,
                            null,
                            SORT_ORDER
                    );

                    if (cursor != null && cursor.moveToFirst()) {
                        // 获取截屏的信息
                        String path = cursor.getString(
                                cursor.getColumnIndex(PROJECTION[1]));
                        long dateAdded = cursor.getLong(
                                cursor.getColumnIndex(PROJECTION[2]));
                        long currentTime = System.currentTimeMillis() / 1000;

                        Log.d(TAG, "path: " + path + ", dateAdded: " + dateAdded
                                + ", currentTime: " + currentTime);

                        if (matchPath(path)
                                && matchTime(currentTime, dateAdded)) {

                            Log.e(TAG, path);
                            // 同一张截图只发送一次
                            if(TextUtils.isEmpty(tempPath)||!tempPath.equalsIgnoreCase(path)){
                                tempPath = path;
                                EventBusMessage msg = new EventBusMessage();
                                msg.flag1 = "screenshort_send";
                                msg.setObject(path);
                                EventBus.getDefault().post(msg);
                            } else {
                                // 重复的截图不再向上传递
                                return;
                            }

                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "open cursor fail");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                super.onChange(selfChange, uri);
            }
        };

        // 注册外部存储设备的内容观察者
        contentResolver.registerContentObserver(
               MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, externalObserver);

        // Callers must keep this observer, since stop needs the same instance to unregister it.
        return externalObserver;
    }

    /**
     * 停止监听
     */
    public static void stop(ContentResolver contentResolver,ContentObserver externalObserver) {
        contentResolver.unregisterContentObserver(externalObserver);
    }

}
