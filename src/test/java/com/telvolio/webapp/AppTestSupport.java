/*
 * Gives Robolectric tests of MainActivity one base: a stub server started before each test class,
 * launch helpers that record each activity and its controller, accessors for the page's WebView
 * shadow and the bridge object registered on it, and readers for what the app hands back to the
 * page. A test calls launchMain, drives the bridge, runs idle, idleFor or waitFor so posted work
 * runs, then inspects views, statics or lastJs. resetStatics undoes the shared static state after
 * every test, ending pending page loads before it destroys their activities. lastJs keeps two
 * static markers between calls so it can tell a new script from one it already returned.
 */
package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvolio.webapp.activity.MainActivity;
import android.support.v4.content.LocalBroadcastManager;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.manage.ScreenManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared test helpers: the stub server, MainActivity as SplashActivity opens it, the page's side of
 * the Bridge (its @JavascriptInterface object) and what the app sends back to the page.
 */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The app keeps settings, the EventBus and the open screens in statics; each test starts afresh. */
    @After
    public void resetStatics() throws Exception {
        ScreenManager.getScreenManager().finishAllActivity();
        // Clearing both markers means the first lastJs of the next test returns whatever the page
        // holds, even if it equals a script seen in the previous test.
        urlSeen = null;
        evaluatedSeen = null;
        // a page left loading keeps its timeout thread: let it end
        for (MainActivity main : launched) {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WebFragment) {
                    // The field is private, so it is opened by reflection; a WebFragment without
                    // it makes getDeclaredField throw and the teardown fails.
                    Field progress = WebFragment.class.getDeclaredField("loadProgress");
                    progress.setAccessible(true);
                    progress.set(fragment, 100);
                }
            }
        }
        for (ActivityController<MainActivity> controller : controllers) {
            // Takes each launched activity through pause, stop and destroy in lifecycle order, so
            // none is left resumed for the next test.
            controller.pause().stop().destroy();
        }
        controllers.clear();
        launched.clear();
        AppConfig.setInstance(null);
        // getFields reaches only public fields, so every public String static goes back to null
        // here while private statics keep their values.
        for (Field field : Constants.class.getFields()) {
            if (field.getType() == String.class) {
                field.set(null, null);
            }
        }
        // Three of these are Strings the loop just nulled and get back the non-null starting
        // values the tests rely on; QRCODE_TYPE is not a String and is reset here directly.
        Constants.NetCallBackMethod = "";
        Constants.AUDIO_SWITCH = "";
        Constants.controlQRCodeResult = "0";
        Constants.QRCODE_TYPE = 1;
        MainActivity.jsCallbackMethod = null;
        // Nulling the support library's singleton field makes the next
        // LocalBroadcastManager.getInstance build a fresh manager, so receivers registered in one
        // test never see another test's broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Likewise, clearing defaultInstance makes the next EventBus.getDefault create a new bus
        // with no subscribers left over.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static AppConfig config() {
        return AppConfig.getInstance(app());
    }

    /**
     * idle runs every task already due on the paused main looper; idleFor also moves the fake
     * clock forward, so delayed posts such as animations and timeouts fire.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (background threads are real). */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time plus 50 ms of real sleep, which is about 10 s
        // of each before it returns false; the sleep gives real background threads time to run
        // between checks.
        for (int i = 0; i < 200; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The drawer slides on draw frames, which Robolectric does not draw: settle it by hand. */
    protected static void settleDrawer(MainActivity main) {
        idleFor(1000);
        // computeScroll is where the drawer normally moves on each frame; calling it by hand after
        // a second of fake time moves it to where its scroller has ended.
        main.mDrawerLayout.computeScroll();
        main.mDrawerLayout.computeScroll();
        idleFor(100);
    }

    protected static MainActivity launchMain() {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // when returned; idle then runs whatever those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // Both lists are read by resetStatics, which is the only place launched activities are
        // torn down.
        controllers.add(controller);
        launched.add(main);
        return main;
    }

    protected static WebView webView(MainActivity main) {
        WebFragment fragment = main.getWebFragment();
        // Uses whichever engine the fragment built: the platform WebView when getLocalBrowser is
        // non-null, otherwise the view behind the X5 browser, cast to WebView.
        return fragment.getLocalBrowser() != null ? fragment.getLocalBrowser() : (WebView) fragment.getX5Browser().getView();
    }

    protected static ShadowWebView page(MainActivity main) {
        return shadowOf(webView(main));
    }

    protected static Bridge bridge(MainActivity main) {
        // The object is looked up under the name it was registered with through
        // addJavascriptInterface; the result is null if nothing was added under that name.
        return (Bridge) page(main).getJavascriptInterface("local_telvolio_obj");
    }

    /** Plays the engine finishing the current page: started, 100 %, finished. */
    protected static void loadPage(MainActivity main) {
        WebView view = webView(main);
        // Reuses the last URL the app loaded, so the callbacks describe the page that is already
        // showing.
        String url = page(main).getLastLoadedUrl();
        page(main).getWebViewClient().onPageStarted(view, url, null);
        page(main).getWebChromeClient().onProgressChanged(view, 100);
        page(main).getWebViewClient().onPageFinished(view, url);
        idle();
    }

    /** The last script the app handed to the page, through evaluateJavascript or a javascript: url. */
    protected static String lastJs(MainActivity main) {
        // Idles first so scripts posted to the main thread have reached the WebView before it is
        // read.
        idle();
        String url = page(main).getLastLoadedUrl();
        String evaluated = page(main).getLastEvaluatedJavascript();
        String result;
        // A new evaluated script wins, then a new javascript: URL, then whichever is last; for
        // example, if the app evaluates "a" and then loads "javascript:b", the first call returns
        // "a", the second returns "javascript:b", and a third with nothing new returns "a" again.
        if (evaluated != null && !evaluated.equals(evaluatedSeen)) {
            result = evaluated;
        } else if (url != null && url.startsWith("javascript:") && !url.equals(urlSeen)) {
            result = url;
        } else {
            result = evaluated != null ? evaluated : url;
        }
        // Both markers are updated on every call, so each script counts as new only once.
        urlSeen = url;
        evaluatedSeen = evaluated;
        return result;
    }

    private static String urlSeen;
    private static String evaluatedSeen;
    private static final List<MainActivity> launched = new ArrayList<>();
    private static final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers a bare PackageInfo so package-manager lookups for the name succeed; it
        // declares no activities, so nothing in it can be launched.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next started intent off Robolectric's queue, so each call consumes one; the
        // result is null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether a TextView under root shows the text. */
    protected static boolean showsText(View root, String text) {
        // contentEquals compares against any CharSequence, spanned text included; the search is
        // depth-first and stops at the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A showing dialog that shows the text. */
    protected static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs lists every dialog shown so far, dismissed ones included, so
            // isShowing filters those out; returns the first match, or null.
            if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Clicks the view under root that shows the text. */
    protected static void clickText(View root, String text) {
        // Unlike showsText this does not stop at a match: every TextView under root that shows the
        // text is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Runs an exit path with System.exit turned into an exception, so the test JVM stays. */
    @SuppressWarnings("removal")
    protected static boolean exits(Runnable action) {
        // The previous manager is kept so finally restores it whether the action returned or
        // threw.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows every other operation, including the
            // setSecurityManager call in finally, which a default SecurityManager could refuse.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // System.exit calls checkExit before halting, so throwing here stops the exit and
                // carries the status in the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Idling inside the try means an exit posted to the main looper is caught as well.
            idle();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

}
