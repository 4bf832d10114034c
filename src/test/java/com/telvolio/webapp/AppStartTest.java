/*
 * Robolectric test of a first launch. It checks the bundled config, lifts a finger on page index 2
 * of the splash screen's guide pager, follows the started intent into MainActivity, and expects
 * the first tab's local browser to have loaded the configured main URL. It relies on the packaged
 * configuration giving that URL and five bottom tabs, and on index 2 being the guide's last page.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.views.GuideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestSupport {

    @Test
    public void firstRunGoesThroughGuideToMainActivityLoadingMainUrl() {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:8765/index.html", config.mainUrl);
        assertEquals(5, config.layoutConfig.getBottomConfig().getItems().size());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideViewPager pager = splash.findViewById(R.id.page);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // false skips the scroll animation, so index 2 is current at once and the ACTION_UP below
        // lands on that page.
        pager.setCurrentItem(2, false);
        long now = SystemClock.uptimeMillis();
        pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advances the main looper clock by 300 ms, so work posted with up to that delay after the
        // touch runs before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting MainActivity with the recorded intent passes along any extras the splash screen
        // put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks queued during setup before the tab and the browser are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getWebFragment());
        assertEquals("tab0", main.mTabHost.getCurrentTabTag());
        // The WebView shadow records the last URL passed to loadUrl, and that is compared with the
        // configured main URL.
        assertEquals(config.mainUrl, shadowOf(main.getWebFragment().getLocalBrowser()).getLastLoadedUrl());
    }
}
