/*
 * Checks how calls the page makes on the bridge change MainActivity's chrome: the status bar
 * spacer, the navigation bar with its buttons, title and alpha, the bottom tab bar, the left
 * drawer and pull-to-refresh. Each test launches a fresh MainActivity, calls bridge methods
 * directly as the page's script would, idles the main looper so posted UI work runs, then reads
 * views, public activity fields, AppConfig or Constants. Changes that animate get 500 ms of fake
 * time before they are checked.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.commons.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChromeControlTest extends AppTestSupport {

    private static int colorOf(View view) {
        // Works only for views whose background is a plain ColorDrawable; any other background
        // makes the cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void statusBarHidesShowsAndTakesTheNavColour() {
        MainActivity main = launchMain();
        // The first argument is kept in Constants.IS_LONG_STATE, and the spacer is sized in status
        // bar heights: one for these arguments, two for "1","0" below.
        bridge(main).hideStateBar("0", "1");
        idle();
        assertEquals("0", Constants.IS_LONG_STATE);
        assertFalse(main.isBarHeightVisiable);
        assertEquals(SystemBarHelper.getStatusBarHeight(main), main.barHeight.getLayoutParams().height);
        bridge(main).hideStateBar("1", "0");
        idle();
        assertEquals(SystemBarHelper.getStatusBarHeight(main) * 2, main.barHeight.getLayoutParams().height);

        bridge(main).navbarColor("#FF0000");
        idle();
        assertEquals(Color.RED, colorOf(main.barHeight));
        assertEquals(Color.RED, colorOf(main.mNavigateLayout));
        // A named colour is not applied, so the bar keeps the red set by the hex call.
        bridge(main).navbarColor("red");
        idle();
        assertEquals("only #rrggbb is taken", Color.RED, colorOf(main.mNavigateLayout));
    }

    @Test
    public void navBarHidesShowsTogglesAndTakesTitleAndAlpha() {
        MainActivity main = launchMain();
        // The half second lets anything animating since launch finish before the first change.
        idleFor(500);
        bridge(main).controllNavigateLayout("0", "0");
        idleFor(500);
        assertEquals(View.GONE, main.mNavigateLayout.getVisibility());
        assertTrue(main.jsNavCallGone);
        bridge(main).controllNavigateLayout("1", "1");
        idleFor(500);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());
        assertFalse(main.jsNavCallGone);
        // An empty first argument flips the current state instead of setting it, so two calls in a
        // row bring the bar back to visible.
        bridge(main).controllNavigateLayout("", "0");
        idleFor(500);
        assertEquals("toggled", View.GONE, main.mNavigateLayout.getVisibility());
        bridge(main).controllNavigateLayout("", "0");
        idleFor(500);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());

        bridge(main).controlNavBarHide("1");
        assertTrue(config().slideHideNavWithNavBar);
        // The fragment's touch handler is called directly; with slideHideNavWithNavBar on, a move
        // of -200 hides the bar and 200 shows it again.
        main.getWebFragment().onTouchMoveWithCancel(-200, false);
        idleFor(500);
        assertEquals("hidden on scrolling down", View.GONE, main.mNavigateLayout.getVisibility());
        main.getWebFragment().onTouchMoveWithCancel(200, false);
        idleFor(500);
        assertEquals(View.VISIBLE, main.mNavigateLayout.getVisibility());

        bridge(main).setTitleName("Page", "#00FF00");
        idle();
        assertEquals("Page", main.title.getText().toString());
        assertEquals(Color.GREEN, main.title.getCurrentTextColor());
        bridge(main).setTitleName("Other", "green-ish");
        idle();
        assertEquals("a colour that can't be read keeps the old one", Color.GREEN, main.title.getCurrentTextColor());

        // The alpha in AppConfig is set first so the check shows the call's value wins; 0.5 × 255
        // = 127.5, kept as 128 in both Constants and the drawable.
        config().navBarAlphaStr = "0.8";
        bridge(main).setNavBarAlpha("0.5", "1");
        idle();
        assertEquals("128", Constants.IS_LONG_NAV_ALPHA);
        assertEquals(128, main.mNavigateLayout.getBackground().getAlpha());
        // A value that is not a number leaves the stored alpha as it was.
        bridge(main).setNavBarAlpha("half", "1");
        assertEquals("128", Constants.IS_LONG_NAV_ALPHA);
    }

    @Test
    public void navButtonsAreBoundHiddenAndFunctionTenIsSafe() {
        MainActivity main = launchMain();
        // Function "7" is bound to the left button with an icon; tapping that button then reloads
        // the page once.
        bridge(main).ctrlNavLeftBtnFun("7", "http://127.0.0.1:8765/ad.png", "1");
        idle();
        assertEquals("7", main.dynamicLeftNavigation);
        assertEquals("7", Constants.IS_LONG_LEFT_BUTTON_FUNCTION);
        assertEquals(View.VISIBLE, main.mLeftMenu.getVisibility());
        // Counting reloads before the click keeps the check independent of any reloads done during
        // launch.
        int reloads = page(main).getReloadInvocations();
        main.findViewById(R.id.ivOpenLeft).performClick();
        assertEquals(reloads + 1, page(main).getReloadInvocations());

        // Function "10" with an empty icon still shows the right button; an unknown function name
        // hides it, and an empty function hides the left button.
        bridge(main).ctrlNavRightBtnFun("10", "", "0");
        idle();
        assertEquals("10", main.dynamicRightNavigation);
        assertEquals(View.VISIBLE, main.share.getVisibility());
        bridge(main).ctrlNavRightBtnFun("none", "", "0");
        idle();
        assertEquals(View.GONE, main.share.getVisibility());
        bridge(main).ctrlNavLeftBtnFun("", "", "0");
        idle();
        assertEquals(View.GONE, main.mLeftMenu.getVisibility());
    }

    @Test
    public void tabBarHidesShowsColoursAndAlpha() {
        MainActivity main = launchMain();
        // Set by hand so the tab bar's hide and show work from a known height of 100.
        main.tabHostHeight = 100;
        // As with the navigation bar, an empty first argument toggles: the first call hides the
        // tab bar, the second shows it.
        bridge(main).controlBottomTabLayout("", "1");
        idleFor(500);
        assertEquals(View.GONE, main.tabhostParent.getVisibility());
        bridge(main).controlBottomTabLayout("", "1");
        idleFor(500);
        assertEquals(View.VISIBLE, main.tabhostParent.getVisibility());

        bridge(main).controlTabBarHide("1");
        assertTrue(config().slideHideNavWithTabBar);
        bridge(main).controlTabBarHide("0");
        assertFalse(config().slideHideNavWithTabBar);

        config().tabBarAlphaStr = "0.8";
        bridge(main).setTabbarAlpha("0.2", "1");
        idle();
        // 0.2 × 255 = 51, kept as "51" and applied to each tab's background; tab 0 is the one
        // checked.
        assertEquals("51", Constants.IS_LONG_TAB_ALPHA);
        assertEquals(51, main.mTabHost.getTabWidget().getChildTabViewAt(0).getBackground().getAlpha());

        bridge(main).tabbarColor("#0000FF");
        idle();
        // Checked on tab 2 to show the colour reaches tabs other than the first.
        assertEquals(Color.BLUE, colorOf(main.mTabHost.getTabWidget().getChildTabViewAt(2)));
    }

    @Test
    public void pageChangesATabAndSwitchesToIt() {
        MainActivity main = launchMain();
        // The JSON replaces item 3: style "3" hides its icon and leaves only the title, selectId 3
        // switches to "tab3" and loads the item's url, and "name" becomes the item's title in
        // AppConfig while "title" labels the tab.
        bridge(main).setBottomMenu("{\"itemId\":3,\"title\":\"Mine\",\"name\":\"Mine page\",\"url\":\"http://127.0.0.1:8765/about.html\","
                + "\"colorDefault\":\"#000000\",\"colorSelect\":\"#FF0000\",\"style\":\"3\",\"selectId\":3}");
        idle();
        View tab = main.mTabHost.getTabWidget().getChildTabViewAt(3);
        assertEquals("Mine", ((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.ivTabIcon).getVisibility());
        assertEquals("tab3", main.mTabHost.getCurrentTabTag());
        assertEquals("http://127.0.0.1:8765/about.html", page(main).getLastLoadedUrl());
        assertEquals("Mine page", config().layoutConfig.getBottomConfig().getItems().get(3).getTitle());

        // A call for itemId 9 leaves the current tab as it was.
        bridge(main).setBottomMenu("{\"itemId\":9,\"title\":\"none\",\"style\":\"1\"}");
        idle();
        assertEquals("tab3", main.mTabHost.getCurrentTabTag());
    }

    @Test
    public void drawerAndSwipeFollowThePage() {
        MainActivity main = launchMain();
        // "1" opens and "0" closes the left drawer; settleDrawer stands in for the frames that
        // would move it.
        bridge(main).controlLeftMenuLayout("1");
        settleDrawer(main);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        bridge(main).controlLeftMenuLayout("0");
        settleDrawer(main);
        assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));

        // The argument is stored as AppConfig.isSwipe; "1" locks the drawer closed so a swipe
        // cannot open it, and "2" unlocks it.
        bridge(main).controlSlide("1");
        idle();
        assertEquals("1", config().isSwipe);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.mDrawerLayout.getDrawerLockMode(Gravity.LEFT));
        bridge(main).controlSlide("2");
        idle();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.mDrawerLayout.getDrawerLockMode(Gravity.LEFT));
    }

    @Test
    public void pullToRefreshIsTurnedOffAndOn() {
        MainActivity main = launchMain();
        SmartRefreshLayout refresh = main.getWebFragment().getView().findViewById(R.id.refreshLayout);
        int reloads = page(main).getReloadInvocations();
        // After ("0","1") a pull does not reload the page; ("1","0") turns pulling back on, and
        // one pull then reloads once.
        bridge(main).downRefresh("0", "1");
        pull(refresh);
        assertEquals(reloads, page(main).getReloadInvocations());
        bridge(main).downRefresh("1", "0");
        pull(refresh);
        assertEquals(reloads + 1, page(main).getReloadInvocations());
    }

    static void pull(View layout) {
        // A synthetic drag: down at y 10, moves to 200 and 400 within 100 ms, up at 400, long
        // enough to trigger a refresh when pulling is on, as the second pull in the test shows.
        long now = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 10, 200, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 150, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
    }
}
