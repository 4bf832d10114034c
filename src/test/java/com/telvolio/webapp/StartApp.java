/*
 * Runs the whole app start as one Robolectric test. It starts StubServer, builds SplashActivity
 * and gets past the guide pager if it is shown, then advances the main looper so the splash
 * records the activity it starts. MainActivity is built from that recorded intent. The title,
 * bottom tabs, loaded url and drawer entries are printed, and the decor view is drawn into a PNG.
 */
package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.SplashActivity;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.uiconfig.LayoutItem;
import com.telvolio.webapp.views.GuideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the host's part. Launches the app as
 * the launcher would, with the stub server up, goes through the guide to MainActivity, prints
 * what the screen holds and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GuideViewPager guide = splash.findViewById(R.id.page);
        if (guide.getVisibility() == View.VISIBLE) {
            // The pager is moved to its last page without animation, then given a lone ACTION_UP
            // at (10, 10) whose down and event times are both now, so the release is handled while
            // the last page is current.
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            long now = SystemClock.uptimeMillis();
            guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Ten seconds of looper time lets delayed splash work run, so the started activity's
        // intent is recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so the decor view is laid out with a real size;
        // createBitmap below throws on a zero width or height.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.navTitle)).getText());
        StringBuilder tabs = new StringBuilder();
        // Tab names come from the bottom layout config and are joined with " | ", so three items
        // A, B and C print as "A | B | C".
        for (LayoutItem item : AppConfig.getInstance(main).layoutConfig.getBottomConfig().getItems()) {
            tabs.append(tabs.length() > 0 ? " | " : "").append(item.getName());
        }
        System.out.println("Tabs: " + tabs + " (current " + main.mTabHost.getCurrentTabTag() + ")");
        System.out.println("Loaded url: " + shadowOf(main.getWebFragment().getLocalBrowser()).getLastLoadedUrl());
        View drawer = main.findViewById(R.id.left_menu_content);
        // The drawer's first child is taken as its list; getChildAt gives null when there is none,
        // and the loop's null check then leaves Drawer empty.
        ListView list = (ListView) ((android.view.ViewGroup) drawer).getChildAt(0);
        StringBuilder items = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            items.append(i > 0 ? " | " : "").append(((LayoutItem) list.getAdapter().getItem(i)).getName());
        }
        System.out.println("Drawer: " + items);

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven the file lands in target,
        // which must already exist for FileOutputStream to open it.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
