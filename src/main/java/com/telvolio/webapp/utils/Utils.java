/*
 * Static helpers used across the app: toasts that hop to the main thread, package and service
 * lookups, device and network details, colour and pixel conversions, screen brightness and volume,
 * clipboard, cache size and clearing, asset reading, URL sorting, media-store registration and a
 * click throttle. Most methods take a Context and reach system services or resources through it,
 * and most stand alone. The links between them are these: packageInfo feeds the two version
 * getters, readAsset feeds the two asset readers, extension feeds the three URL filters, deleteDir
 * does the work of clearApplicationData, isAvilible defers to isPkgInstalled, and clipboardManager
 * reports through showToast. The only shared state is the last-click time used by filter.
 */
package com.telvolio.webapp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.modes.PhoneInfoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具
 */
public class Utils {
    /**
     * Time in milliseconds of the last filter() call. It is static, so one value is shared by
     * every caller in the app, and it starts at 0.
     */
    private static long lastClickTime;

    /**
     * The toast shows at once when called on the main thread. From any other thread the same toast
     * is posted to the main looper, because a Toast must be created on a thread that has a looper.
     */
    public static void showToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 网络状态：0 无网络，1 wifi，2 2G，3 3G，4 4G，5 未知
     */
    public static int isNetworkAvailable(Context context) {
        return NetUtil.getNetworkState(context);
    }

    /**
     * Chooses between the system WebView and the X5 engine. Any webViewType other than "1" means
     * the system one. With "1", the system one is used only when the stored "x5" flag is false,
     * and false is also the default passed in when nothing is stored.
     */
    public static boolean isLocalWebview(Context context) {
        AppConfig appConfig = AppConfig.getInstance(context);
        if (!"1".equals(appConfig.webViewType)) {
            return true;
        }
        return !(Boolean) SPUtils.get(context, "x5", false);
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        // An empty or null name gives false without asking PackageManager. Otherwise a
        // NameNotFoundException from the lookup is the only sign that the package is absent.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAvilible(Context context, String packageName) {
        // Gives the same answer as isPkgInstalled for every input.
        return isPkgInstalled(context, packageName);
    }

    public static void awakeOtherApp(Context context, String packageName) {
        // The launch intent is null when the package is not installed or has no launcher activity,
        // and then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 能打开网页的应用
     */
    public static List<ResolveInfo> allBrowser(Context context) {
        // A bare http link with the BROWSABLE category matches activities that declare they open
        // web links. An empty list means none were found.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Looks up this app's own package. The result is null only if the lookup throws, and
            // the two version getters turn that into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String longVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int longVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list of running services, and each one is matched
        // against the service's fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds a snapshot from Build constants, the display size in pixels, the carrier name and the
     * SIM country. The two carrier fields are "" when there is no telephony service, and the time
     * field holds when the snapshot was built, in the device's default time zone.
     */
    public static PhoneInfoModel getPhoneInfo(Context context) {
        PhoneInfoModel model = new PhoneInfoModel();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        model.setBRAND(Build.BRAND);
        model.setBoard(Build.BOARD);
        model.setCodename(Build.VERSION.CODENAME);
        model.setDEVICE(Build.DEVICE);
        model.setFINGERPRINT(Build.FINGERPRINT);
        model.setHARDWARE(Build.HARDWARE);
        model.setMANUFACTURER(Build.MANUFACTURER);
        model.setTAGS(Build.TAGS);
        model.setTYPE(Build.TYPE);
        model.setDeviceType(Build.MODEL);
        model.setSDK(String.valueOf(Build.VERSION.SDK_INT));
        model.setSystemVersion(Build.VERSION.RELEASE);
        model.setWidth(String.valueOf(dm.widthPixels));
        model.setHeight(String.valueOf(dm.heightPixels));
        model.setOperatorName(tm == null ? "" : tm.getNetworkOperatorName());
        model.setSimCountryIso(tm == null ? "" : tm.getSimCountryIso());
        model.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return model;
    }

    /**
     * 透明度 "0".."1" 转为 "0".."255"，无效时为 "255"
     */
    public static String initColorAlpha(String alpha) {
        // Starts at fully opaque, so unparsable input keeps 1, and values outside 0..1 are also
        // reset to 1. Example: "0.5" gives 127.5, which rounds to "128"; "abc" and "2" both give
        // "255".
        float value = 1f;
        try {
            value = Float.parseFloat(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value < 0 || value > 1) {
            value = 1f;
        }
        return String.valueOf(Math.round(value * 255));
    }

    /**
     * 是否半透明（0..254）
     */
    public static boolean isAlpha(String alpha) {
        try {
            // Accepts integers only: "128" is true and "255" (opaque) is false, while "0.5" and ""
            // are false because parsing fails.
            int value = Integer.parseInt(alpha);
            return value >= 0 && value < 255;
        } catch (Exception e) {
            return false;
        }
    }

    public static int colorAlpha(String color, int alpha) {
        // Keeps the colour's RGB and replaces its alpha, so "#FF8000" with 128 gives argb(128,
        // 255, 128, 0). Color.parseColor throws IllegalArgumentException on a string it cannot
        // read.
        int c = Color.parseColor(color);
        return Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c));
    }

    public static boolean isNumeric(String str) {
        // Allows an optional minus sign, digits, and an optional fraction with at least one digit.
        // "-3.5" and "42" pass; "+3", "3." and ".5" do not.
        return !TextUtils.isEmpty(str) && str.matches("-?\\d+(\\.\\d+)?");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5, and adding 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按 750 宽的设计稿换算成屏幕像素
     */
    public static int realyPx(Context context, int px) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Example: 100 on a 1080-pixel-wide screen gives 100 * 1080 / 750 = 144.
        return (int) (px * width / 750f);
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setStatusBarDarkMode(Window window, boolean dark) {
        // Below Android M the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // When dark is true this sets the light-status-bar flag, which draws dark icons on a
            // light bar. When it is false only that flag is cleared, and the other flags stay as
            // they were.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 系统亮度，val 为 0..255
     */
    public static void setSysScreenBrightness(Context context, String val) {
        try {
            // The fraction is dropped, so "128.7" becomes 128. Automatic brightness is switched to
            // manual first so the light sensor does not override the written level. Writing system
            // settings needs permission, and any failure, including a parse error, is only logged.
            int value = (int) Float.parseFloat(val);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前窗口亮度，val 为 0..255
     */
    public static void setScreenBrightness(Activity activity, String val) {
        try {
            float value = Float.parseFloat(val);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Window brightness takes values from 0 to 1, so the 0..255 input is divided by 255:
            // "255" gives 1.0 and "128" about 0.502. Only this window changes, not the system
            // setting.
            lp.screenBrightness = value / 255f;
            activity.getWindow().setAttributes(lp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static int getBrightness(Context context) {
        // Returns 0 when the system setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * 系统音量占最大音量的比例
     */
    public static float getSysAudio(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Casting before the division keeps the fraction: a volume of 5 out of a maximum of 15
        // gives 0.333 instead of 0.
        return (float) am.getStreamVolume(AudioManager.STREAM_SYSTEM) / am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
    }

    /**
     * 媒体音量占最大音量的比例
     */
    public static float getMusicVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Works out the same ratio as getSysAudio, but for the media stream.
        return (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static String getWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The system reports the SSID inside double quotes, and those are stripped. The result is
        // "" when there is no Wi-Fi service or no connection info.
        return info == null ? "" : info.getSSID().replace("\"", "");
    }

    public static void clipboardManager(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label. The confirmation toast then goes through showToast, so
        // this works from any thread.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        showToast(context, "复制成功");
    }

    /**
     * Recursive total of file sizes in bytes. A null or missing file gives 0, a plain file gives
     * its own length, and a directory gives the sum over its children. A directory that cannot be
     * listed adds 0.
     */
    public static long getDirectoryLength(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long length = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                length += getDirectoryLength(file);
            }
        }
        return length;
    }

    /**
     * Empties the internal and external cache directories, but the directories themselves remain.
     * A null external cache directory is skipped.
     */
    public static void clearApplicationData(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subdirectories are emptied first because File.delete fails on a directory that
                // is not empty. Failed deletes are ignored, so some files may remain.
                if (file.isDirectory()) {
                    deleteDir(file);
                }
                file.delete();
            }
        }
    }

    private static byte[] readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1, and writes only the len bytes actually
            // read each time.
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // Closes the asset stream whether the copy finished or threw.
            in.close();
        }
    }

    public static String readAssetsTxt(Context context, String name) {
        try {
            // Decodes the asset as UTF-8. A missing or unreadable asset returns "", the same
            // result as an empty file.
            return new String(readAsset(context, name), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 资源脚本的 Base64（无换行），交给网页 atob 解开
     */
    public static String injectScriptFile(Context context, String name) {
        try {
            // NO_WRAP keeps the encoded script on a single line so it can sit inside one
            // JavaScript string. The result is "" when the asset cannot be read.
            return Base64.encodeToString(readAsset(context, name), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 协议和主机部分，例如 http://host:port
     */
    public static String getUrldomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getAuthority() == null) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    private static String extension(String url) {
        // Returns the whole lower-cased path without query or fragment, so "/a/B.PNG?x=1" becomes
        // "/a/b.png". Locale.US avoids locale-specific case rules, and a null path becomes "".
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path.toLowerCase(Locale.US);
    }

    /**
     * All three filters match on how the path ends, so "/pic.jpg?size=2" counts as an image but
     * "/pic.jpg/view" does not.
     */
    public static boolean filterImage(String url) {
        return extension(url).matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$");
    }

    public static boolean filterOther(String url) {
        return extension(url).matches(".*\\.(css|js|html|htm|json|txt)$");
    }

    public static boolean filterVideo(String url) {
        return extension(url).matches(".*\\.(mp4|3gp|avi|mkv|mov|wmv|flv)$");
    }

    /**
     * 本地文件登记到媒体库，返回它的 content Uri
     */
    public static Uri getImageOrVideoContentUri(Context context, String path, boolean isImage) {
        Uri base = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        try {
            Uri uri = context.getContentResolver().insert(base, values);
            if (uri != null) {
                return uri;
            }
        } catch (IllegalArgumentException e) {
            // 新系统不允许写 _data：交给网页文件地址
            e.printStackTrace();
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * 分享用的应用图标：config 的 share_image 资源名
     */
    public static String getLogoImage(Context context) {
        // Looks the configured share image name up among the mipmap resources. A lookup result of
        // 0 means there is no such resource and yields "". Otherwise the result is an
        // android.resource Uri string made from the package name and the numeric resource id.
        String name = AppConfig.getInstance(context).shareImage;
        int id = ResourcesUtil.getMipmapId(context, name);
        if (id == 0) {
            return "";
        }
        return "android.resource://" + context.getPackageName() + "/" + id;
    }

    /**
     * 防止重复点击：500ms 内再次点击返回 true
     */
    public static boolean filter() {
        // Every call updates the timestamp, even a rejected one, so taps kept under 500 ms apart
        // keep returning true. Because the timestamp is shared, a tap on one control also blocks a
        // tap on another within that window.
        long now = System.currentTimeMillis();
        boolean tooFast = now - lastClickTime < 500;
        lastClickTime = now;
        return tooFast;
    }
}
