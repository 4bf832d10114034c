package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.flyco.systembar.SystemBarHelper;
import com.telvolio.kruasoz.R;
import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.fragment.WebFragment;
import com.telvolio.webapp.service.DownloadFileExcutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * Sends one ACTION_DOWN at (1,1) through dispatchTouchEvent and then idles, so the tab's touch
     * handling runs before the caller asserts.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    @Test
    public void tabsComeFromTheConfigAndLoadTheirPages() {
        MainActivity main = launchMain();
        // The config defines five tabs, and the title of tab 1 is "资讯" (news).
        assertEquals(5, main.mTabHost.getTabWidget().getChildCount());
        assertEquals("资讯", ((TextView) main.mTabHost.getTabWidget().getChildAt(1).findViewById(R.id.tab_title)).getText());
        // Tab 0 loads index.html when the activity starts.
        assertEquals("http://127.0.0.1:8765/index.html", page(main).getLastLoadedUrl());

        main.mTabHost.setCurrentTab(1);
        idle();
        assertEquals("http://127.0.0.1:8765/news.html", page(main).getLastLoadedUrl());
        assertEquals("资讯", ((TextView) main.findViewById(R.id.navTitle)).getText().toString());

        main.mTabHost.setCurrentTab(0);
        idle();
        // Reselecting tab 0 by touch, while it is already current, must add exactly one reload to
        // the count taken here.
        int reloads = page(main).getReloadInvocations();
        touch(main.mTabHost.getTabWidget().getChildAt(0));
        assertEquals("reselecting tab 0 reloads it", reloads + 1, page(main).getReloadInvocations());
    }

    @Test
    public void functionTabAndFunctionsRunTheirJobs() {
        MainActivity main = launchMain();
        // Tab 2 is a function tab: touching it requests permission with request code 110, and the
        // current tab stays "tab0", so the function tab is never selected.
        touch(main.mTabHost.getTabWidget().getChildAt(2));
        assertEquals(110, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("tab0", main.mTabHost.getCurrentTabTag());

        WebFragment fragment = main.getWebFragment();
        // getFunction codes traced here: "2" opens About, "7" reloads, "6" goes back, "3" shows
        // the clearing dialog and clears the cache, "0" evaluates the share-info script, "9" opens
        // the drawer and "8" asks before exiting.
        fragment.getFunction("2");
        assertEquals(AboutActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        int reloads = page(main).getReloadInvocations();
        fragment.getFunction("7");
        assertEquals(reloads + 1, page(main).getReloadInvocations());
        // History is faked so that function "6" has a page to go back to; goBack is then invoked
        // exactly once.
        page(main).setCanGoBack(true);
        fragment.getFunction("6");
        assertEquals(1, page(main).getGoBackInvocations());
        fragment.getFunction("3");
        assertNotNull(dialogWith("正在清理，请稍后..."));
        assertTrue(page(main).wasClearCacheCalled());
        fragment.getFunction("0");
        assertTrue(lastJs(main).contains("window.webToNavite.onWebShareInfo"));
        fragment.getFunction("9");
        settleDrawer(main);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        fragment.getFunction("8");
        assertNotNull(dialogWith("确定退出吗？"));
    }

    @Test
    public void subMenuTabShowsItsItemsAndLoadsTheChosenOne() {
        MainActivity main = launchMain();
        // Tab 4 opens a PopupWindow whose ListView lists the submenu titles; item 0 is "关于我们"
        // (about us) and item 1 is "资讯".
        touch(main.mTabHost.getTabWidget().getChildAt(4));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        assertEquals("关于我们", items.getAdapter().getItem(0));
        assertEquals("资讯", items.getAdapter().getItem(1));
        // Clicking position 1 closes the popup and loads that item's page, news.html.
        items.performItemClick(null, 1, 1);
        idle();
        assertFalse(popup.isShowing());
        assertEquals("http://127.0.0.1:8765/news.html", page(main).getLastLoadedUrl());
    }

    @Test
    public void navButtonsWorkBeforeThePageLoadsAndOpenTopMenus() {
        MainActivity main = launchMain();
        // The nav buttons are clicked before any page has loaded; the left button still opens the
        // drawer.
        main.findViewById(R.id.ivOpenLeft).performClick();
        settleDrawer(main);
        assertTrue("function 9 opens the drawer", main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));

        // dynamicRightNavigation is set to "10" before the share button is clicked, and the menu
        // items are then run directly through menuItemClick.
        main.dynamicRightNavigation = "10";
        main.findViewById(R.id.share).performClick();
        idle();
        // Item 1 of the top-right menu loads me.html, and item 0 of the top-left menu reloads the
        // page.
        main.menuItemClick(config().layoutConfig.getTopRightMenu().getItems().get(1));
        idle();
        assertEquals("http://127.0.0.1:8765/me.html", page(main).getLastLoadedUrl());
        int reloads = page(main).getReloadInvocations();
        main.menuItemClick(config().layoutConfig.getTopLeftMenu().getItems().get(0));
        idle();
        assertEquals(reloads + 1, page(main).getReloadInvocations());
    }

    @Test
    public void leftDrawerListsItsItemsAndRunsThem() {
        MainActivity main = launchMain();
        // The left drawer starts unlocked, and its first child list holds four items from the
        // config.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, main.mDrawerLayout.getDrawerLockMode(Gravity.LEFT));
        ListView list = (ListView) ((android.view.ViewGroup) main.findViewById(R.id.left_menu_content)).getChildAt(0);
        assertEquals(4, list.getAdapter().getCount());
        main.openLeftMenu();
        settleDrawer(main);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals("left_menu_type 0 scales the page down", 0.8f, main.mDrawerLayout.getChildAt(0).getScaleX(), 0.01f);
        // Item 1 loads news.html and closes the drawer; item 3 opens AboutActivity.
        list.performItemClick(list, 1, 1);
        settleDrawer(main);
        assertEquals("http://127.0.0.1:8765/news.html", page(main).getLastLoadedUrl());
        assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        list.performItemClick(list, 3, 3);
        assertEquals(AboutActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeExiting() {
        MainActivity main = launchMain();
        page(main).setCanGoBack(true);
        // With history, back only goes back in the page (one goBack) and shows no dialog.
        main.onBackPressed();
        assertEquals(1, page(main).getGoBackInvocations());

        page(main).setCanGoBack(false);
        main.onBackPressed();
        assertNull("the first press only arms the second", dialogWith("确定退出吗？"));
        // Without history, the first press only arms exit, and the second shows "确定退出吗？" (exit?).
        main.onBackPressed();
        android.app.Dialog dialog = dialogWith("确定退出吗？");
        assertNotNull(dialog);
        // Clicking "确定" (OK) has to make exits report true, and the activity is then finishing.
        assertTrue(exits(() -> clickText(dialog.getWindow().getDecorView(), "确定")));
        assertTrue(main.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        // exitType "1" replaces the dialog with a toast: the first press shows "再按一次退出应用" (press
        // again to exit), and a second press right after exits.
        config().exitType = "1";
        MainActivity main = launchMain();
        page(main).setCanGoBack(false);
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(exits(main::onBackPressed));
    }

    @Test
    public void aboutShowsNavColoursBackIconAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The nav bar background is a ColorDrawable holding config's mNavColor. The version text
        // keeps its leading space: " V1.0.0(1)".
        assertEquals(config().mNavColor, ((android.graphics.drawable.ColorDrawable) about.findViewById(R.id.navLayout).getBackground()).getColor());
        assertEquals(View.VISIBLE, about.findViewById(R.id.ivBack).getVisibility());
        assertEquals(" V1.0.0(1)", ((TextView) about.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void copyrightShowsItsTitleAndOpensItsUrl() {
        MainActivity main = launchMain();
        TextView copyright = main.findViewById(R.id.copyright);
        assertEquals(View.VISIBLE, copyright.getVisibility());
        assertEquals("Copyright", copyright.getText().toString());
        copyright.performClick();
        Intent open = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1:8765/about.html", open.getDataString());
    }

    @Test
    public void newerVersionAfterFirstLoadAsksAndDownloadsAfterStoragePermission() throws Exception {
        MainActivity main = launchMain();
        // The update check runs after the first page load. Clicking "更新" (update) requests storage
        // with code 120, and granting that code starts DownloadFileExcutorService with type 2.
        loadPage(main);
        assertTrue(waitFor(() -> dialogWith("更新") != null));
        android.app.Dialog dialog = dialogWith("更新");
        clickText(dialog.getWindow().getDecorView(), "更新");
        assertEquals(120, shadowOf(main).getLastRequestedPermission().requestCode);

        // The grant is recorded in the shadow application before the result is delivered, so a
        // permission check inside the handler sees it as granted.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(120, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadFileExcutorService.class.getName(), download.getComponent().getClassName());
        assertEquals(2, download.getIntExtra("type", 0));
    }

    @Test
    public void sameVersionBringsNoDialog() throws Exception {
        // The update_same endpoint reports the installed version, so after a second of waiting no
        // "更新" dialog appears.
        config().apiUpdata2 = "http://127.0.0.1:8765/update_same";
        MainActivity main = launchMain();
        loadPage(main);
        Thread.sleep(1000);
        idle();
        assertNull(dialogWith("更新"));
    }

    @Test
    public void landscapeGoesFullScreenAndPortraitRestores() {
        MainActivity main = launchMain();
        // The status bar height is read first: landscape sets FLAG_FULLSCREEN with barHeight equal
        // to one bar, and portrait clears the flag with barHeight at twice the bar.
        int bar = SystemBarHelper.getStatusBarHeight(main);
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(landscape);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(bar, main.barHeight.getLayoutParams().height);
        // The portrait configuration is copied from landscape so that orientation is the only
        // field that differs.
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(portrait);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(bar * 2, main.barHeight.getLayoutParams().height);
    }
}
