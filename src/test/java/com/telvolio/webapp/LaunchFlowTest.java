/*
 * Runs the launch path under Robolectric: the first-run guide pager, the splash countdown and its
 * skip button, image and video ads fetched by DownloadAdveService, the service that downloads the
 * request filter list, and the cache-clearing service. Each test builds activities and services by
 * hand, then uses the inherited helpers idleFor, waitFor and nextStarted to let posted or
 * background work finish before it checks started intents and SPUtils values. seenGuide stands in
 * for an earlier guide run, and fetchAd has to run before any check that reads "advName" or
 * "advObject". config() fields are set before the activity under test is built.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.TextView;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.telvolio.webapp.browser.local.LocalBrowser;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.service.CacheClearService;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.service.UpdateFilterIpService;
import com.telvolio.webapp.service.VideoDownloadService;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.video.TexureviewVideo;
import com.telvolio.webapp.views.GuideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest extends AppTestSupport {

    /**
     * Stores the current version code under "isfirst", which is the same value the first test
     * shows the pager writing after its last page, so later splashes keep the guide hidden.
     */
    private static void seenGuide() {
        SPUtils.put(app(), "isfirst", Utils.longVersionCode(app()));
    }

    /**
     * Jumps to the adapter's last index without animation (a count of 3 gives item 2) and sends
     * one ACTION_UP at (10,10). The first test shows the same touch on page 0 starts nothing, so
     * the page index decides whether MainActivity opens.
     */
    private static void touchLastPage(GuideViewPager pager) {
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * External storage is marked mounted before the download starts. startDownloadAdve only
     * records the intent here, so getNextStartedService takes it back and it is handled
     * synchronously on a newly created intent service. Callers still poll SPUtils with waitFor
     * before reading the result.
     */
    private static void fetchAd() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadAdveService.startDownloadAdve(app());
        Intent service = shadowOf(app()).getNextStartedService();
        Robolectric.buildIntentService(DownloadAdveService.class, service).create().handleIntent();
    }

    @Test
    public void guideIsShownOnceAndItsLastPageOpensMain() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideViewPager pager = first.findViewById(R.id.page);
        // The default config yields three guide pages, so touchLastPage targets index 2.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(0, false);
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Lets posted work run before the check; a null next intent shows that the touch on page 0
        // did not open MainActivity.
        idleFor(300);
        assertNull("only the last page goes on", nextStarted(first));
        touchLastPage(pager);
        idleFor(300);
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        // SPUtils returns an Object; unboxing it to int makes assertEquals compare the numbers
        // rather than boxed objects.
        assertEquals(Utils.longVersionCode(app()), (int) (Integer) SPUtils.get(app(), "isfirst", 0));

        // A second splash in the same test sees the stored version and keeps the pager GONE, so
        // the guide appears once per version code.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.page).getVisibility());
    }

    @Test
    public void splashCountsDownAndSkipOpensMainAtOnce() throws Exception {
        // The guide is marked seen and ads are turned off, so the splash goes straight to its
        // countdown.
        seenGuide();
        config().isAdve = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.btnSkip);
        // waitFor polls until the countdown has written a label ending in "s 跳过" ("s skip"), which
        // proves the count is running.
        assertTrue(waitFor(() -> skip.getText().toString().endsWith("s 跳过")));
        // The skip button opens MainActivity at once, without waiting for the count to reach zero.
        skip.performClick();
        idleFor(300);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void guideEveryTimeFollowsTheSplash() {
        seenGuide();
        config().isAdve = false;
        // With isGuideEvery set, the splash starts with the pager hidden and shows it only once
        // skip is pressed, even though the guide was already seen.
        config().isGuideEvery = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.page).getVisibility());
        splash.findViewById(R.id.btnSkip).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.page).getVisibility());

        // With no guide images there is nothing to page through, so the same skip goes straight to
        // MainActivity.
        config().guideImages = null;
        SplashActivity noGuides = Robolectric.buildActivity(SplashActivity.class).setup().get();
        noGuides.findViewById(R.id.btnSkip).performClick();
        idleFor(300);
        assertEquals(MainActivity.class.getName(), nextStarted(noGuides).getComponent().getClassName());
    }

    @Test
    public void countdownEndsInMainButNotAfterBackingOut() throws Exception {
        seenGuide();
        config().isAdve = false;
        // A startPageTime of "1" ends the countdown within waitFor's polling, and the intent it
        // starts is MainActivity.
        config().startPageTime = "1";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        config().startPageTime = "2";
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // The second splash is paused, stopped and destroyed before its "2" count runs out.
        // Sleeping 2.5 s and idling 500 ms more must still start nothing, so a destroyed splash
        // never opens MainActivity late.
        left.pause().stop().destroy();
        Thread.sleep(2500);
        idleFor(500);
        assertNull(nextStarted(left.get()));
    }

    @Test
    public void imageAdIsFetchedStoredShownAndOpensItsUrl() throws Exception {
        fetchAd();
        // "advName" holds the stored ad file path and stays "" until the download has saved the
        // file.
        assertTrue(waitFor(() -> !((String) SPUtils.get(app(), "advName", "")).isEmpty()));
        // "advObject" holds the serialized AdveMode; ObjectSerializer restores it so the ad name
        // returned by the local server can be checked.
        AdveMode ad = (AdveMode) ObjectSerializer.deserialize((String) SPUtils.get(app(), "advObject", ""));
        assertEquals("ad1", ad.getDatas().getAd_name());
        File adFile = new File((String) SPUtils.get(app(), "advName", ""));
        assertTrue(adFile.exists());

        seenGuide();
        // Storage is marked mounted for the external cache directory itself before the splash is
        // built.
        ShadowEnvironment.setExternalStorageState(app().getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View image = splash.findViewById(R.id.ivAdvertisement);
        assertEquals(View.VISIBLE, image.getVisibility());
        // A click on the ad image opens WebActivity with the ad's target in the "url" extra, not
        // MainActivity.
        image.performClick();
        Intent open = nextStarted(splash);
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/news.html", open.getStringExtra("url"));
    }

    @Test
    public void newAdReplacesTheOldFileAndCodeZeroClearsTheAd() throws Exception {
        fetchAd();
        assertTrue(waitFor(() -> !((String) SPUtils.get(app(), "advName", "")).isEmpty()));
        // The first ad's path is kept so the test can show that the next ad deletes it.
        File oldFile = new File((String) SPUtils.get(app(), "advName", ""));

        config().apiAdve = "http://127.0.0.1:8765/adve_new";
        fetchAd();
        // The new endpoint's ad is named ad3.png, so waitFor knows the replacement is stored once
        // "advName" ends with that name.
        assertTrue(waitFor(() -> ((String) SPUtils.get(app(), "advName", "")).endsWith("ad3.png")));
        assertFalse(oldFile.exists());

        // The "adve_none" answer makes the service empty "advObject", which removes the stored ad.
        config().apiAdve = "http://127.0.0.1:8765/adve_none";
        fetchAd();
        assertTrue(waitFor(() -> ((String) SPUtils.get(app(), "advObject", "")).isEmpty()));
    }

    @Test
    public void videoAdIsDownloadedPlayedAndLeavesForMainOnce() throws Exception {
        // The video endpoint stores "advObject" first and then queues VideoDownloadService. That
        // queued intent is handled synchronously, so "advName" already ends in "ad.mp4" on the
        // next line.
        config().apiAdve = "http://127.0.0.1:8765/adve_video";
        fetchAd();
        assertTrue(waitFor(() -> !((String) SPUtils.get(app(), "advObject", "")).isEmpty()));
        Robolectric.buildIntentService(VideoDownloadService.class, shadowOf(app()).getNextStartedService()).create().handleIntent();
        assertTrue(((String) SPUtils.get(app(), "advName", "")).endsWith("ad.mp4"));
        seenGuide();
        ShadowEnvironment.setExternalStorageState(app().getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.video).getVisibility());
        // onProgress is called directly with 4; the label then reads "4s 跳过", i.e. seconds are
        // shown as the number passed in.
        splash.onProgress(4);
        idle();
        assertEquals("4s 跳过", ((TextView) splash.findViewById(R.id.btnSkip)).getText().toString());
        splash.findViewById(R.id.btnSkip).performClick();
        idleFor(300);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Pausing after the skip stops the video, and the null check that follows proves no second
        // MainActivity start comes from it.
        controller.pause();
        idleFor(300);
        assertNull("the stopped video starts nothing more", nextStarted(splash));

        // ShadowMediaPlayer plays only sources with registered MediaInfo; the DataSource is built
        // from the same stored path, here as a 5000 ms clip with no preparation delay.
        DataSource ad = DataSource.toDataSource((String) SPUtils.get(app(), "advName", ""));
        ShadowMediaPlayer.addMediaInfo(ad, new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<SplashActivity> leaving = Robolectric.buildActivity(SplashActivity.class).setup();
        TexureviewVideo playing = leaving.get().findViewById(R.id.video);
        // Playback begins only once a surface is available, so the test delivers a 1x1
        // SurfaceTexture itself.
        playing.onSurfaceTextureAvailable(new SurfaceTexture(false), 1, 1);
        idleFor(500);
        assertTrue(playing.isPlaying());
        // Pausing the activity stops the player, and resuming starts it again from the same
        // TexureviewVideo.
        leaving.pause();
        assertFalse(playing.isPlaying());
        leaving.resume();
        assertTrue("the video goes on on return", playing.isPlaying());
        // The player is stopped so it cannot affect the next splash, which reuses the same
        // DataSource.
        playing.stop();

        // The clip now fails at 1200 ms. After 1500 ms the failure has sent the splash to
        // MainActivity, and 10000 ms more of idling must not start it a second time.
        ShadowMediaPlayer.MediaInfo breaks = new ShadowMediaPlayer.MediaInfo(5000, 0);
        breaks.scheduleErrorAtOffset(1200, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(ad, breaks);
        SplashActivity failing = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((TexureviewVideo) failing.findViewById(R.id.video)).onSurfaceTextureAvailable(new SurfaceTexture(false), 1, 1);
        idleFor(1500);
        assertEquals(MainActivity.class.getName(), nextStarted(failing).getComponent().getClassName());
        idleFor(10000);
        assertNull(nextStarted(failing));
    }

    @Test
    public void filterListIsStoredAndBlocksMatchingRequests() throws Exception {
        // Captures messages logged to the okhttp3.OkHttpClient java.util.logging logger while the
        // service runs.
        List<String> logged = new ArrayList<>();
        Logger okhttp = Logger.getLogger("okhttp3.OkHttpClient");
        Handler record = new Handler() {
            @Override
            public void publish(LogRecord line) {
                logged.add(line.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        okhttp.addHandler(record);
        // The intent carries vno "0"; the service then stores filter_vno "3" from the server's
        // answer.
        Intent intent = new Intent(app(), UpdateFilterIpService.class).putExtra("vno", "0");
        Robolectric.buildService(UpdateFilterIpService.class, intent).create().startCommand(0, 1);
        assertTrue(waitFor(() -> "3".equals(SPUtils.get(app(), "filter_vno", "0"))));
        okhttp.removeHandler(record);
        // The handler is removed before the assertion so later tests are not recorded, and an
        // empty list shows that no request was logged.
        assertTrue("a release build logs no request: " + logged, logged.isEmpty());

        LocalBrowser browser = launchMain().getWebFragment().getLocalBrowser();
        // A URL on a listed host gets a response with null data, which blocks the load; an
        // unlisted URL returns null so the WebView loads it normally.
        WebResourceResponse blocked = browser.localBrowserClient.shouldInterceptRequest(browser, "http://ads.example.com/banner.png");
        assertNull(blocked.getData());
        assertNull(browser.localBrowserClient.shouldInterceptRequest(browser, "http://127.0.0.1:8765/news.html"));

        // Running again with vno "3" still leaves three rows in ipDao, so a repeated update does
        // not add duplicates. The 500 ms sleep gives the background work time to run.
        Robolectric.buildService(UpdateFilterIpService.class, intent.putExtra("vno", "3")).create().startCommand(0, 2);
        Thread.sleep(500);
        idle();
        assertEquals(3, MainApplication.ipDao.loadAll().size());
    }

    @Test
    public void autoClearingEmptiesTheCacheOnlyPastTheLimit() throws Exception {
        // A 2048-byte file in the cache directory serves as the cache whose removal is checked.
        File cached = new File(app().getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        // cacheClearTiming 1 turns on clearing, and two start commands are sent. The file survives
        // because 2 KB is below the default limit.
        config().cacheClearTiming = 1;
        Robolectric.buildService(CacheClearService.class).create().startCommand(0, 1).startCommand(0, 2);
        Thread.sleep(1500);
        assertTrue("2 KB is under 100 MB", cached.exists());

        // A limit of 0 makes any cached size exceed it, so one start command removes the file
        // within 1.5 s.
        config().cacheLimitSize = 0;
        Robolectric.buildService(CacheClearService.class).create().startCommand(0, 1);
        Thread.sleep(1500);
        assertFalse(cached.exists());
    }
}
