/*
 * Sets up process-wide services once at startup. onCreate first parses the asset config into the
 * AppConfig singleton, then opens the ip.db DAO session and starts crash reporting. It then builds
 * the Retrofit ServerAPI, optionally starts the X5 web core, and picks a cache directory. The
 * config must be loaded first, because initX5 reads webViewType from the instance it publishes.
 * ipDao, serverAPI and Constants.CACHE_PATH are static and stay unset until onCreate has run.
 */
package com.telvolio.webapp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.x5.X5Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.DaoMaster;
import com.telvolio.webapp.db.DaoSession;
import com.telvolio.webapp.db.IpModelDao;
import com.telvolio.webapp.utils.EncryptionUtils;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {
    private static final String TAG = "mainapplication";
    /**
     * Shared DAO for ip records, assigned once in initDB and held for the life of the process.
     */
    public static IpModelDao ipDao;//ip——IpModelDao
    private static ServerAPI serverAPI;

    /*
    bugly
     */
    private void bugly() {
        // Registers crash reporting with a strategy that tags reports with the inside version
        // string and the package name.
        Context context = getApplicationContext();

        /***** Beta高级设置*****/
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppVersion(getResources().getString(R.string.inside_version_code));
        strategy.setAppPackageName(getPackageName());
        /**** Beta高级设置结束*****/
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);

    }

    /**
     * Returns null until onCreate has built the Retrofit service.
     */
    public static ServerAPI getServerAPI() {
        return serverAPI;
    }

    /*
  解析app_config配置|_app_config配置
   */
    private void initAppConfig(boolean isDebug) {
        // Reads the whole asset into a string, 1024 bytes at a time. In debug mode the plain
        // _app_config.xml is used; otherwise app_config.xml is read and decrypted before parsing.
        // A read failure is printed and shown as a toast.
        StringBuffer source = null;
        InputStream inputStream = null;

        try {
            String strName = isDebug ? "_app_config.xml" : "app_config.xml";
            inputStream = this.getAssets().open(strName);
            source = new StringBuffer();
            byte[] buffer = new byte[1024];
            int result = -1;
            while ((result = inputStream.read(buffer)) != -1) {
                source.append(new String(buffer, 0, result));
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "资源文件错误", Toast.LENGTH_SHORT).show();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Holds the XML text to parse; it stays empty if decryption throws.
        StringBuffer configXml = new StringBuffer();
        if (!isDebug) {
            try {
                configXml.append(EncryptionUtils.decrypt(source.toString()));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "解密错误！", Toast.LENGTH_SHORT).show();
            }
        } else {
            configXml.append(source.toString());
        }
        try {
            XStream xStream = new XStream(new DomDriver());
            // The current instance is fetched first so that its class annotations can be
            // registered with XStream and its layoutConfig carried over, since layoutConfig is
            // copied from it rather than taken from the XML.
            AppConfig appConfig = AppConfig.getInstance(this);
            xStream.processAnnotations(appConfig.getClass());
            xStream.autodetectAnnotations(true);
            xStream.ignoreUnknownElements();//忽略xml中多余的节点
            AppConfig mAppConfig = (AppConfig) xStream.fromXML(configXml.toString());

            mAppConfig.layoutConfig = appConfig.layoutConfig;

            // The parsed object is initialized with this context before setInstance publishes it.
            // If anything in this block throws, the earlier instance stays in place and a toast is
            // shown.
            mAppConfig.initAppConfig(this);
            AppConfig.setInstance(mAppConfig);
        } catch (Exception e) {
            Toast.makeText(this, "解密后xml文件错误！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void initDB() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "ip.db");
        // Opened writable on the main thread during startup; only the DAO from this one session is
        // kept, in ipDao.
        SQLiteDatabase db = helper.getWritableDatabase();

        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession session = daoMaster.newSession();
        ipDao = session.getIpModelDao();
    }

    private void initX5() {
        // A missing or empty webViewType counts as "0"; only "1" starts X5 initialization, and any
        // other value skips it.
        String webViewType = AppConfig.getInstance(this).webViewType;
        webViewType = TextUtils.isEmpty(webViewType) ? "0" : webViewType;
        if ("1".equals(webViewType)) {
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean isX5Loaded) {
                    // x5內核初始化完成的回调，记录x5内核是否加载成功
                    L.e("onViewInitFinished");
                    // Stores whether the X5 core loaded under the preference key "x5", for later
                    // readers.
                    SPUtils.put(getApplicationContext(), "x5", isX5Loaded);
                }

                @Override
                public void onCoreInitFinished() {
                    L.e("onCoreInitFinished");
                    // Runs once the core is ready; the X5Browser instance is not kept in a field
                    // here.
                    new X5Browser(MainApplication.this);
                }
            };
            // x5内核初始化接口
            QbSdk.initX5Environment(this, cb);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, because classes in secondary dex
        // files cannot load until it is.
        MultiDex.install(this);//64k问题
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //XML动态加载
        initAppConfig(false);

        // On Android N and above, a default VmPolicy built from a fresh builder replaces whatever
        // VM policy was set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        initDB();
        bugly();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // 请求与响应内容只在可调试的包里写入日志
        interceptor.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor).build();

        // Lenient Gson accepts responses with minor JSON syntax deviations instead of failing on
        // them.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The base URL comes from the system property server.base.url, or from the default when
        // that property is unset.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("server.base.url", "http://www.server.example"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        serverAPI = retrofit.create(ServerAPI.class);


        initX5();

        //缓存目录：优先外部缓存，否则内部缓存
        Constants.CACHE_PATH = getExternalCacheDir() == null ? null : getExternalCacheDir().getAbsolutePath();
        // isEmpty catches both the null set above and an empty path, and falls back to the
        // internal cache dir, so CACHE_PATH is set once onCreate returns.
        if (TextUtils.isEmpty(Constants.CACHE_PATH)) {
            Constants.CACHE_PATH = this.getCacheDir().getAbsolutePath();
        }
    }

}
