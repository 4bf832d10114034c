/*
 * Runs the launch screen. On the first start of each app version it shows guide pages or a
 * countdown splash; on later starts it shows a countdown with an optional image or video ad, then
 * opens MainActivity. onCreate compares the stored "isfirst" value with the version code to pick a
 * path. calculateTime fills the static launcherTime and adveShowTime, showAdve sets up the ad
 * view, and startTime's Timer posts seconds-left messages to handler, which updates the skip label
 * and moves on at 1. Video ads drive the same handler through onProgress and end through
 * onCompletion or initError.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.os.EnvironmentCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.animation.ActivityAnimator;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.service.CacheClearService;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.ThreadManager;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.video.MediaPlayerListener;
import com.telvolio.webapp.video.TexureviewVideo;
import com.telvolio.webapp.views.GuideViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, GuideViewPager.OnTouchLastPagerListener, MediaPlayerListener {

    /**
     * Remaining splash time in milliseconds. It is static, so it outlives this activity within the
     * process. calculateTime overwrites it only with a valid non-negative start-page time, and
     * startTime's task counts it down by 1000 per tick.
     */
    public static long launcherTime = 0;
    private static final long period = 1000L;
    private TextView btnSkip;
    private ImageView ivAdvertisement;//广告图片
    private TexureviewVideo video;
    private GuideViewPager viewPager;
    private AppConfig appConfig;
    private AdveMode adveMode;

    /**
     * Version code stored under "isfirst" when the splash or the last guide page was last
     * completed; 0 when nothing was ever stored.
     */
    private int mIsfirst;
    private boolean mIsGuidImages;
    private boolean isAdve;
    /**
     * True unless showAdve set up a video ad; skip and onPause use it to choose between the timer
     * and the video.
     */
    private boolean imageAdv = true;
    private boolean videoPaused;//离开时暂停了视频广告
    /**
     * Ad delay read from the stored AdveMode. It is 0 when none is stored and -1 for a video ad,
     * and handler re-shows the ad only while it is above 0.
     */
    private long adveShowTime;//广告倒数计时
    private List<String> guidImages;
    /**
     * Mipmap ids resolved from guidImages by showGuide; SamplePagerAdapter builds its pages from
     * this list.
     */
    private List<Integer> images = new ArrayList<>();
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppConfig.getInstance(getApplicationContext());
        setContentView(R.layout.activity_splash);

        btnSkip = findViewById(R.id.btnSkip);
        // Alpha 100 of 255 makes the skip button background translucent.
        btnSkip.getBackground().setAlpha(100);
        btnSkip.setOnClickListener(this);
        mIsfirst = (int) SPUtils.get(this, "isfirst", 0);
        isAdve = appConfig.isAdve;
        mIsGuidImages = appConfig.isGuidImages;
        ivAdvertisement = findViewById(R.id.ivAdvertisement);


        // A stored version code other than the current one, including the default 0, marks the
        // first launch of this version.
        if (Utils.longVersionCode(this) != mIsfirst) { // 首先启动引导页，引导页下面符放广告图片
            readyShowGuide(1);
        } else if (Utils.longVersionCode(this) == mIsfirst) {
            calculateTime();
            showAdve();
            // Only the no-ad, image-ad and not-yet-downloaded cases start a countdown here; a
            // ready video ad moves on through onCompletion or initError instead.
            if (adveMode == null || adveMode.getDatas().getIs_video() == 0 || TextUtils.isEmpty((String) SPUtils.get(this, "advName", ""))) {
                // With no countdown time the main screen opens at once; otherwise the Timer counts
                // launcherTime down to the handler.
                if (launcherTime <= 0) {
                    showMainActivity();
                } else {
                    startTime();
                }
            }
        }

        // The ad is fetched in the background, while showAdve only reads the path already stored
        // under "advName".
        if (isAdve && Utils.isNetworkAvailable(this) != 0) startDownloadAdveService();
        if (!Utils.isMyServiceRunning(this, UpdateFilterIpService.class)) {
            // The stored filter version, "0" by default, goes to the service as the "vno" extra.
            String vno = (String) SPUtils.get(this, "filter_vno", "0");
            Intent server = new Intent(this, UpdateFilterIpService.class);
            server.putExtra("vno", vno);
            startService(server);
        }
        // 启动自动清除缓存服务
        if (!Utils.isMyServiceRunning(this, CacheClearService.class) && appConfig.isAutoClearCache) {
            startService(new Intent(SplashActivity.this, CacheClearService.class));
        }
    }

    // 计算广告图片显示时间和手机启动启动页时间
    private void calculateTime() {
        String mLaunchTime = appConfig.startPageTime;
        if (!TextUtils.isEmpty(mLaunchTime)) {
            try {
                // Start-page time is in seconds, so "3" gives 3000 ms. A negative value is ignored
                // and a non-number is logged, and both leave launcherTime unchanged.
                int mTime = Integer.parseInt(mLaunchTime) * 1000;
                if (mTime >= 0) launcherTime = mTime;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        //有广告
        if (isAdve) {
            try {
                String object = (String) SPUtils.get(this, "advObject", "");
                if (!TextUtils.isEmpty(object)) {
                    // The ad is stored as a serialized string. If deserializing throws
                    // IOException, adveMode stays null and adveShowTime keeps its value.
                    adveMode = (AdveMode) ObjectSerializer.deserialize(object);
                    adveShowTime = adveMode.getDatas().getAd_delay_time();//获取服务器返回广告的延时倒计时时间
                } else {
                    adveShowTime = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (adveMode != null) {//设置的服务器延时 延时倒计时时间 和 读取的广告延时显示时间
                if (adveMode.getDatas().getIs_video() == 0) {  //图片类型广告
                    // An image ad lengthens the countdown: its delay value is added to the
                    // start-page milliseconds, e.g. on top of 3000.
                    launcherTime = launcherTime + adveShowTime;
                } else if (adveMode.getDatas().getIs_video() == 1) {   //视频类型广告
                    // -1 keeps handler from re-showing the ad; the video's own progress drives the
                    // countdown.
                    adveShowTime = -1;//如果是视频，广告时间是没有的
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what carries the seconds left, sent either by startTime's task or by onProgress.
            int time = msg.what;
            L.i("time:   " + time);
            // For ad type "0" the ad is shown again when the tick value equals launcherTime and an
            // image-ad delay is set.
            if (AppConfig.getInstance(SplashActivity.this).adveType.equals("0")) {
                if (time == launcherTime) {
                    if (adveShowTime > 0) {
                        showAdve();
                    }
                }
            }
            if (time == 0) {
                btnSkip.setVisibility(View.GONE);
            } else if (time > 0) {
                btnSkip.setVisibility(View.VISIBLE);
            }
            // A tick of 3 makes the label read "3s 跳过".
            btnSkip.setText(time + "s 跳过");
            // At 1 the countdown ends for no ad or an image ad, and the timer is cancelled before
            // navigating. A video ad ignores this and ends in onCompletion.
            if (time == 1) {
                if ((adveMode == null || adveMode.getDatas().getIs_video() == 0)) {
                    if (timer != null) timer.cancel();
                    if (appConfig.isGuideEvery){
                        readyShowGuide(0);
                    }else {
                        showMainActivity();
                    }
                }
            }
        }
    };

    /**
     * @param showType 0:默认 直接进入应用  1.第一次启动加载引导图
     */
    private void readyShowGuide(int showType) {
        // 是否开启引导页
        if (mIsGuidImages) {
            // guidImages keeps its earlier value, null at first, when the config holds no guide
            // images.
            if (appConfig.guideImages != null) {
                guidImages = appConfig.guideImages.getItem();
            }
            // A missing or empty guide list falls back as if guides were off: the splash countdown
            // on first run, the main screen after it.
            if (guidImages == null || guidImages.isEmpty()) {
                if (showType == 1) {
                    showSplashImage();
                } else {
                    showMainActivity();
                }
            } else {
                showGuide();
            }
        } else {
            // showType 1, the first run, shows the countdown splash; 0 goes straight to the main
            // screen.
            if (showType == 1) {
                showSplashImage();
            } else {
                showMainActivity();
            }
        }
    }

    private void showAdve() {
        if (isAdve && adveMode != null) {
            // Without a downloaded file, the ad image view and skip button are made visible with
            // no content loaded.
            if (TextUtils.isEmpty((String) SPUtils.get(this, "advName", ""))) {
                ivAdvertisement.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.VISIBLE);
            } else {
                String advPath = (String) SPUtils.get(this, "advName", "");
                // The ad is shown only while the external cache directory's storage is mounted.
                String state = EnvironmentCompat.getStorageState(getExternalCacheDir());
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    if (adveMode.getDatas().getIs_video() == 1) {
                        // Marking a video ad makes onPause, onResume and skip work on the video
                        // instead of the timer; playback starts in onPrepared.
                        imageAdv = false;
                        video = (TexureviewVideo) findViewById(R.id.video);
                        video.setVisibility(View.VISIBLE);
                        video.setUrl(advPath);
                        video.setListener(this);
                    } else {
                        ivAdvertisement.setVisibility(View.VISIBLE);
                        try {
                            File f = new File(advPath);
                            // The click listener and skip button are enabled only when the file
                            // exists; a missing file leaves the image view empty.
                            if (f.exists()) {
                                RequestOptions requestOptions = new RequestOptions().fitCenter();
                                Glide.with(SplashActivity.this).load(f).apply(requestOptions).into(ivAdvertisement);
                                ivAdvertisement.setOnClickListener(this);
                                btnSkip.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    private void showMainActivity() {
        int delayTime = 0;
        // A 200 ms delay applies when launcherTime is under 1. That includes a countdown such as
        // 3000 that startTime has run down to 0, while a remainder such as 500 gives no delay.
        if (launcherTime < 1) delayTime = 200;
        ThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(i);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                finish();
                // 跳转动画
                new ActivityAnimator().overridePendingTransition(appConfig.splashAnimator, SplashActivity.this);
            }
        }, delayTime);
    }

    /**
     * 显示启动页
     */
    private void showSplashImage() {
        calculateTime();
        btnSkip.setVisibility(View.VISIBLE);
        showAdve();
        startTime();
        // Storing the current version code makes later launches of this version take the
        // countdown-and-ad path in onCreate.
        SPUtils.put(this, "isfirst", Utils.longVersionCode(this));
    }

    private void startDownloadAdveService() {
        if (Utils.isNetworkAvailable(this) == 0) {
            return;
        }
        if (isAdve) {
            // 有广告，在后台下载广告
            DownloadAdveService.startDownloadAdve(this);
        }
    }

    /**
     * Ticks every 1000 ms on the Timer thread, starting at once. For example, 3000 sends 3, 2, 1,
     * and after that 1 on every tick until cancelled. Under 1000 ms left, every tick sends 1.
     */
    private void startTime() {
        int delayTime = 0;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (launcherTime >= 1000) {
                    int time = 1;
                    if (launcherTime > 0) {
                        // Integer division rounds down: 2500 sends 2, then 1 with 500 left, after
                        // which the else branch sends 1 on each tick.
                        time = (int) (launcherTime / 1000);
                        launcherTime -= 1000;
                    }
                    // handler is null after skip, which silences the remaining ticks.
                    if (handler != null) {
                        handler.sendEmptyMessage(time);
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        timer.schedule(timerTask, delayTime, period);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        timer = null;
        images.clear();
        images = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // imageAdv is false only after showAdve assigned video, so video is set whenever it is
        // read here.
        if (!imageAdv && video.isPlaying()) {
            video.pause();
            videoPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到启动页时继续播放暂停的视频广告
        if (videoPaused) {
            videoPaused = false;
            video.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkip:
                // Image ads and plain countdowns stop the timer; a video ad stops playback
                // instead.
                if (imageAdv) {
                    if (timer != null) timer.cancel();
                } else {
                    video.stop();
                }
                btnSkip.setVisibility(View.GONE);
                // Clearing handler stops timer ticks and onProgress from sending more messages,
                // and tells onCompletion that the screen already moved on.
                handler = null;

                if (appConfig.isGuideEvery) {
                    readyShowGuide(0);
                } else {
                    showMainActivity();
                }

                break;
            case R.id.ivAdvertisement:
                // The ad image gets this listener only after its file was loaded; an empty ad URL
                // makes the click do nothing.
                if (adveMode != null) {
                    String url = adveMode.getDatas().getAd_url();
                    if (!TextUtils.isEmpty(url)) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only a video ad ends here; the timer is cancelled in case a countdown was also started.
        if (adveMode.getDatas().getIs_video() == 1) {
            if (timer != null) timer.cancel();
            if (appConfig.isGuideEvery){
                // A null handler means skip already left this screen, so the guide is not shown a
                // second time.
                if (handler != null) readyShowGuide(0);
            }else {
                showMainActivity();
            }
        }
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        L.e("video error");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        btnSkip.setVisibility(View.VISIBLE);
        video.start();
    }

    /**
     * 引导页部分
     */
    public void showGuide() {
        viewPager =(GuideViewPager) findViewById(R.id.page);
        // Guide pages replace any ad and the skip button.
        if (video != null && video.getVisibility() == View.VISIBLE) {
            video.setVisibility(View.GONE);
        }
        if (ivAdvertisement.getVisibility() == View.VISIBLE) {
            ivAdvertisement.setVisibility(View.GONE);
        }
        btnSkip.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        //获取mipmap资源引导页
        for (String item : guidImages) {
            // Each guide entry is a mipmap name resolved to a resource id.
            int id = ResourcesUtil.getMipmapId(this, item);
            images.add(id);
        }

        SamplePagerAdapter s = new SamplePagerAdapter();
        viewPager.setAdapter(s);
        viewPager.setLastPagerListener(this);
        // An offscreen limit equal to the page count keeps every guide page loaded.
        viewPager.setOffscreenPageLimit(images.size());
    }

    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page is a new full-size ImageView that also serves as its own page key, which
            // isViewFromObject compares by identity.
            ImageView page = new ImageView(SplashActivity.this);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(SplashActivity.this).load(images.get(position)).apply(new RequestOptions().fitCenter()).into(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onTouchLast() {
        // Acts only on the last page: with 3 pages, current item 2 gives 2 + 1 == 3.
        if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
            // Storing the version code marks the guide as seen for this version.
            SPUtils.put(SplashActivity.this,"isfirst", Utils.longVersionCode(SplashActivity.this));
            showMainActivity();
        }
    }

    @Override
    public void onProgress(int playTime) {
        if (handler != null) {
            // Video progress goes to handler as the seconds value and updates the skip label the
            // same way timer ticks do.
            handler.sendEmptyMessage(playTime);
        }
    }

    @Override
    public void initError() {
        // A video that fails to start cancels any countdown and moves on as if it had finished.
        if (timer != null) {
            timer.cancel();
        }
        if (appConfig.isGuideEvery) {
            readyShowGuide(0);
        }else {
            showMainActivity();
        }
    }
}
