/*
 * Exercises the bridge methods that reach device services: brightness, audio, network, identity,
 * clipboard, contacts, screenshots, cache, orientation, fingerprint, location, maps, other apps
 * and page images. Each test launches MainActivity, prepares the matching Robolectric shadow
 * (system settings, connectivity, content resolver cursors, installed packages), calls the bridge
 * as the page would, and reads the script the app sent back through lastJs. Calls that need a
 * runtime permission are followed by grant with the request code the app used, so the pending work
 * then runs and answers.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;

import com.telvolio.webapp.activity.AboutActivity;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.ViewPagerActivity;
import com.telvolio.webapp.browser.Bridge;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest extends AppTestSupport {

    /**
     * Both steps are needed: the shadow grant makes later permission checks pass, and Robolectric
     * does not answer a permission request by itself, so the result is delivered to the activity
     * by hand.
     */
    private static void grant(MainActivity main, int requestCode, String permission) {
        shadowOf(app()).grantPermissions(permission);
        main.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    @Test
    public void brightnessIsReadSetAndKept() {
        MainActivity main = launchMain();
        // getBrightness reports the system setting as a string, here '120', through window.cb.
        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        bridge(main).getBrightness("cb");
        assertTrue(lastJs(main).contains("window.cb('120')"));
        // Mode "2" sets this window only, 51 / 255 = 0.2 as screenBrightness; mode "1" writes 200
        // to the system setting instead.
        bridge(main).setBrightness("51", "2");
        idle();
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        bridge(main).setBrightness("200", "1");
        idle();
        assertEquals(200, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // keepBright sets or clears FLAG_KEEP_SCREEN_ON on the window.
        bridge(main).keepBright("1");
        idle();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        bridge(main).keepBright("0");
        idle();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void soundVolumesVibrationAndBackgroundAudio() {
        MainActivity main = launchMain();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // The argument is a fraction of the maximum: "1" puts the music stream at its max, and
        // getMusicVolume reads it back as 1.0.
        bridge(main).setMusicVolume("1");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        bridge(main).getMusicVolume("cb");
        assertTrue(lastJs(main).contains("window.cb('1.0')"));
        // setVolume acts on the system stream; after "0", getVolume answers 0.0 through a
        // javascript: url, and the later values "-1" and "loud" leave the stream at 0.
        bridge(main).setVolume("0");
        bridge(main).getVolume("cb");
        assertEquals("javascript:cb('0.0')", lastJs(main));
        bridge(main).setVolume("-1");
        bridge(main).setVolume("loud");
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // vibrator always uses the pattern 100, 400, 100, 400 ms.
        bridge(main).vibrator();
        idle();
        assertTrue(Arrays.equals(new long[]{100, 400, 100, 400}, shadowOf((android.os.Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
        // With audioBackstage("1"), opening another screen must not lead to any audio focus
        // request.
        bridge(main).audioBackstage("1");
        Robolectric.buildActivity(AboutActivity.class).setup();
        idle();
        assertNull("page audio keeps playing", shadowOf(audio).getLastAudioFocusRequest());
    }

    @Test
    public void networkStateTypeListenerAndWifiName() {
        MainActivity main = launchMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On a connected Wi-Fi network, netWorkState answers 1 as a bare number and getNetType
        // answers 'wifi'.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bridge(main).netWorkState("cb");
        assertEquals("javascript:cb(1)", lastJs(main));
        bridge(main).getNetType("cb");
        assertTrue(lastJs(main).contains("window.cb('wifi')"));

        // openNetListen registers for connectivity broadcasts; once the network is null, a
        // broadcast makes it call onNet with the text asserted below.
        bridge(main).openNetListen("onNet");
        idle();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(lastJs(main).contains("window.onNet('未连接')"));
        // After closeNetListen the broadcast no longer reaches onNet, so the last script is
        // netWorkState's answer for the null network, cb(0).
        bridge(main).closeNetListen();
        idle();
        bridge(main).netWorkState("cb");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("javascript:cb(0)", lastJs(main));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set with the quotes Android puts around it; getWifiSSID strips them and
        // escapes the apostrophe for a single-quoted JS string.
        shadowOf(wifi).setSSID("\"Bob's office\"");
        shadowOf((WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        bridge(main).getWifiSSID("cb");
        assertEquals("javascript:cb('Bob\\'s office');", lastJs(main));
        // geneciCallbackFunction joins its arguments as single-quoted JS strings separated by
        // commas, escaping ' as \' and \ as \\; an empty argument stays ''.
        assertTrue(JavaScriptUtils.geneciCallbackFunction("cb", "it's", "", "a\\b").contains("window.cb('it\\'s','','a\\\\b')"));
    }

    @Test
    public void deviceIdentityAndInfoAfterThePhonePermission() {
        MainActivity main = launchMain();
        // Without READ_PHONE_STATE, getDeviceIdentifier requests it with code 140 and answers onId
        // only after the grant.
        bridge(main).getDeviceIdentifier("onId");
        assertEquals(140, shadowOf(main).getLastRequestedPermission().requestCode);
        grant(main, 140, Manifest.permission.READ_PHONE_STATE);
        assertTrue(lastJs(main).startsWith("javascript:onId('"));

        // Denying again makes setJsPhoneInfo request the permission itself with code 10131; once
        // granted it sends a JSON object whose SDK field the test expects to be 35.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        bridge(main).setJsPhoneInfo("onInfo");
        assertEquals(10131, shadowOf(main).getLastRequestedPermission().requestCode);
        grant(main, 10131, Manifest.permission.READ_PHONE_STATE);
        assertTrue(lastJs(main).contains("window.onInfo('{"));
        assertTrue(lastJs(main).contains("\"SDK\":\"35\""));

        // Version name and code come from the app's package info; getBuild returns its string
        // directly instead of calling back.
        bridge(main).getVersionName("cb");
        assertTrue(lastJs(main).contains("window.cb('1.0.0')"));
        bridge(main).getVersionCode("cb");
        assertTrue(lastJs(main).contains("window.cb('1')"));
        assertEquals("(1)", bridge(main).getBuild());
    }

    @Test
    public void clipboardReadAndWritten() {
        MainActivity main = launchMain();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // copyText writes a plain-text clip; getClipboardText answers through a javascript: url
        // with the text in double quotes.
        bridge(main).copyText("hello");
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge(main).getClipboardText("cb");
        assertEquals("javascript:cb(\"hello\")", lastJs(main));
        // copyUrlToClipboard copies the page's current url, which after launch is the stub
        // server's index page.
        bridge(main).copyUrlToClipboard();
        idle();
        assertEquals("http://127.0.0.1:8765/index.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void contactsAreAddedListedAndRefusalOffersSettings() {
        MainActivity main = launchMain();
        // addContact requests WRITE_CONTACTS with code 10125 and answers '1' once the contact is
        // written; malformed JSON is refused with a toast instead of a callback.
        bridge(main).addContact("{\"firstName\":\"San\",\"lastName\":\"Zhang\",\"telNums\":[\"123\"],\"workEmails\":[],\"homeEmails\":[]}", "onAdd");
        assertEquals(10125, shadowOf(main).getLastRequestedPermission().requestCode);
        grant(main, 10125, Manifest.permission.WRITE_CONTACTS);
        assertTrue(lastJs(main).contains("window.onAdd('1')"));
        bridge(main).addContact("{not json", "onAdd");
        assertEquals("联系人信息有误", ShadowToast.getTextOfLatestToast());

        // The data rows hold contact 7 twice and contact 9 once, so rows must be merged by
        // CONTACT_ID; the phone and email cursors answer every query on their URIs with one number
        // and no emails.
        RoboCursor data = new RoboCursor();
        data.setColumnNames(Arrays.asList(ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        data.setResults(new Object[][]{{7, "Zhang", "San"}, {7, "Zhang", "San"}, {9, "Li", "Si"}});
        shadowOf(main.getContentResolver()).setCursor(ContactsContract.Data.CONTENT_URI, data);
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Collections.singletonList(ContactsContract.CommonDataKinds.Phone.DATA1));
        phones.setResults(new Object[][]{{"123"}});
        shadowOf(main.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        RoboCursor emails = new RoboCursor();
        emails.setColumnNames(Collections.singletonList(ContactsContract.CommonDataKinds.Email.DATA1));
        emails.setResults(new Object[0][]);
        shadowOf(main.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Email.CONTENT_URI, emails);
        bridge(main).getAllContacts("onAll");
        grant(main, 10122, Manifest.permission.READ_CONTACTS);
        String js = lastJs(main);
        assertTrue(js, js.contains("\"firstName\":\"San\",\"lastName\":\"Zhang\",\"telNums\":[\"123\"]"));
        // Two contact ids give two entries, and each entry's firstName appears twice in the
        // script, so four occurrences are expected.
        assertEquals("one entry per contact (the call names it twice)", 4, js.split("firstName").length - 1);
        // RoboCursor keeps the selectionArgs of the query it answered, which shows the data query
        // was filtered by the name-row mime type.
        assertEquals("names are read from name rows", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, data.selectionArgs[0]);

        // When READ_CONTACTS is refused for request 10121, getSingleContacts shows a dialog
        // pointing the user to settings instead of calling back.
        shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        bridge(main).getSingleContacts("onOne");
        main.onRequestPermissionsResult(10121, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(dialogWith("需要您开启读取联系人权限!"));
    }

    @Test
    public void screenshotsAreReportedAndCanBeBlocked() {
        MainActivity main = launchMain();
        // The observer reads the media store, so the read permission is granted up front rather
        // than through grant.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge(main).screenshortLinstener(true, "onShot");
        idle();
        // A row shaped like a fresh screenshot: a file name, a Screenshots relative path and an
        // added time of now in seconds; notifyChange then wakes the app's observer, which sends
        // the path to onShot.
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_1.png");
        shot.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures/Screenshots/");
        shot.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        main.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        assertTrue(lastJs(main).matches(".*window.onShot\\('[^']*Screenshots/Screenshot_1[^']*'\\).*"));
        // Once the listener is off, a second insert must not produce a script naming the new file.
        bridge(main).screenshortLinstener(false, "onShot");
        shot.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Screenshot_2.png");
        main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        idle();
        assertFalse("stopped", lastJs(main).contains("Screenshot_2"));

        // controlScreenshot sets or clears FLAG_SECURE, which keeps the window out of screenshots.
        bridge(main).controlScreenshot("1");
        idle();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        bridge(main).controlScreenshot("0");
        idle();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void cacheSizeCleaningAndClosing() {
        MainActivity main = launchMain();
        bridge(main).getCacheSize("cb");
        // The size is a number and a unit such as '1.2 MB' or '0 B', as the regex allows.
        assertTrue(lastJs(main).matches("javascript:cb\\('[0-9.,]+ [kKMG]?B'\\)"));
        // cleanCache clears the WebView cache and shows a progress dialog while it runs.
        bridge(main).cleanCache();
        assertTrue(page(main).wasClearCacheCalled());
        assertNotNull(dialogWith("正在清理，请稍后..."));
        // setJsClose finishes the activity and ends in System.exit, which exits turns into an
        // exception so the next assertion still runs.
        assertTrue(exits(() -> bridge(main).setJsClose()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void orientationIsSetAndKeptForTheNextScreens() {
        MainActivity main = launchMain();
        // "2" means landscape; the value is saved under js_orientation, so screens opened later,
        // such as AboutActivity, apply it too.
        bridge(main).setScreenOrientation("2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals("2", SPUtils.get(app(), "js_orientation", ""));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, about.getRequestedOrientation());
    }

    @Test
    public void fingerprintHardwareMatchAndThreeTries() {
        MainActivity main = launchMain();
        ShadowFingerprintManager fingerprints = Shadow.extract(main.getSystemService(Context.FINGERPRINT_SERVICE));
        // The shadow starts with no fingerprint hardware, so checkFingerprint answers '0' first
        // and '1' after setIsHardwareDetected.
        bridge(main).checkFingerprint("cb");
        assertTrue(lastJs(main).contains("window.cb('0')"));
        fingerprints.setIsHardwareDetected(true);
        bridge(main).checkFingerprint("cb");
        assertTrue(lastJs(main).contains("window.cb('1')"));

        // With hardware but nothing enrolled, fingerprint answers "0" at once; with one
        // fingerprint enrolled it waits for the scan and answers "1" on success.
        bridge(main).fingerprint("onFinger");
        assertEquals("javascript:onFinger(\"0\")", lastJs(main));
        fingerprints.setDefaultFingerprints(1);
        bridge(main).fingerprint("onFinger");
        fingerprints.authenticationSucceeds();
        assertEquals("javascript:onFinger(\"1\")", lastJs(main));

        // Each failed scan shows a toast with the tries left, 2 after the first, and the third
        // failure answers "0".
        bridge(main).fingerprint("onFinger");
        fingerprints.authenticationFails();
        assertEquals("还可以尝试2次", ShadowToast.getTextOfLatestToast());
        fingerprints.authenticationFails();
        fingerprints.authenticationFails();
        assertEquals("javascript:onFinger(\"0\")", lastJs(main));
    }

    @Test
    public void locationOnceRepeatedAndStoppedAfterThePermission() {
        MainActivity main = launchMain();
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a fix at 39.9, 116.4 so the app has a location to report.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        bridge(main).getLocation(0, "onLoc");
        idle();
        // The request comes from WebFragment, and FragmentActivity puts the fragment's index in
        // the upper bits of the code, so only the low 16 bits are compared; the result is
        // delivered to the fragment directly.
        assertEquals(130, shadowOf(main).getLastRequestedPermission().requestCode & 0xffff);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.getWebFragment().onRequestPermissionsResult(130, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("javascript:onLoc('{\"Latitude\":\"39.9\",\"Longitude\":\"116.4\"}')", lastJs(main));

        // Interval 2 sends fixes repeatedly to onEvery; -1 stops the updates, so five more seconds
        // of fake time add no script.
        bridge(main).getLocation(2, "onEvery");
        idle();
        assertTrue(lastJs(main).startsWith("javascript:onEvery("));
        page(main).getLastEvaluatedJavascript();
        bridge(main).getLocation(-1, "onEvery");
        idle();
        bridge(main).getBuild();
        String before = lastJs(main);
        idleFor(5000);
        assertEquals("stopped: no more fixes", before, lastJs(main));
    }

    @Test
    public void mapsOpenOrNavigateOnlyWhenInstalled() {
        MainActivity main = launchMain();
        // Without the map app installed openMap answers code 0 and starts nothing; once installed
        // it starts an intent bound to that package with level 10 in its data and answers code 1.
        bridge(main).openMap("cb", "GDMap");
        assertTrue(lastJs(main).contains("window.cb('{code:0,mapType:GDMap}')"));
        assertNull(nextStarted(main));

        install("com.autonavi.minimap");
        bridge(main).openMap("cb", "GDMap");
        Intent open = nextStarted(main);
        assertEquals("com.autonavi.minimap", open.getPackage());
        assertEquals("10", open.getData().getQueryParameter("level"));
        assertTrue(lastJs(main).contains("window.cb('{code:1,mapType:GDMap}')"));

        install("com.google.android.apps.maps");
        // navMap passes the start point as saddr "lat,lng" to the installed map; checkMap for a
        // map that is not installed answers code 0.
        bridge(main).navMap("39.9", "116.4", "31.2", "121.5", "cb", "GGMap");
        Intent nav = nextStarted(main);
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        assertEquals("39.9,116.4", nav.getData().getQueryParameter("saddr"));
        assertTrue(lastJs(main).contains("{code:1,mapType:GGMap}"));
        bridge(main).checkMap("cb", "TXMap");
        assertTrue(lastJs(main).contains("code:0"));
    }

    @Test
    public void otherAppsAndBrowsers() {
        MainActivity main = launchMain();
        // checkWX answers 0 or 1 by whether that package is installed; checkAppInstalled and
        // openApp take any package name and answer in the {code,app} form.
        bridge(main).checkWX("cb");
        assertEquals("javascript:cb(0);", lastJs(main));
        install("com.tencent.mm");
        bridge(main).checkWX("cb");
        assertEquals("javascript:cb(1);", lastJs(main));
        bridge(main).checkZFB("cb");
        assertEquals("javascript:cb(0);", lastJs(main));
        bridge(main).checkAppInstalled("cb", "com.tencent.mm");
        assertTrue(lastJs(main).contains("window.cb('{code:1,app:com.tencent.mm}')"));
        bridge(main).openApp("com.tencent.mm", "cb");
        assertTrue(lastJs(main).contains("window.cb('{code:1,app:com.tencent.mm}')"));

        // openBrowser answers '1' for "UC", which is not installed here, and for "SYS" starts an
        // ACTION_VIEW intent and answers '0'.
        bridge(main).openBrowser("cb", "UC", "http://127.0.0.1:8765/me.html");
        assertTrue(lastJs(main).contains("window.cb('1')"));
        bridge(main).openBrowser("cb", "SYS", "http://127.0.0.1:8765/me.html");
        assertEquals(Intent.ACTION_VIEW, nextStarted(main).getAction());
        assertTrue(lastJs(main).contains("window.cb('0')"));
        install("com.tencent.mtt");
        // The package from install declares no activities, so openBrowser2 finds none to launch
        // and answers '2'.
        bridge(main).openBrowser2("com.tencent.mtt", "http://127.0.0.1:8765/me.html", "cb");
        assertTrue("no launcher activity", lastJs(main).contains("window.cb('2')"));
    }

    @Test
    public void pageImagesGalleryAndPageInfo() {
        MainActivity main = launchMain();
        // After the page loads, the two readImageUrl calls build the list a, b; with the hit test
        // reporting b's image, openImage starts ViewPagerActivity at index 1, b's position.
        loadPage(main);
        bridge(main).readImageUrl("http://127.0.0.1:8765/a.png");
        bridge(main).readImageUrl("http://127.0.0.1:8765/b.png");
        page(main).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:8765/b.png"));
        bridge(main).openImage("http://127.0.0.1:8765/b.png");
        idle();
        Intent gallery = nextStarted(main);
        assertEquals(ViewPagerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getBundleExtra("bundle").getInt("index"));

        // showImages passes orientation "2" in the bundle; ViewPagerActivity built from that
        // intent turns landscape and labels its only image 1/1 with its title.
        bridge(main).showImages(new String[]{"http://127.0.0.1:8765/qr.png"}, new String[]{"QR"}, "2");
        idle();
        Intent shown = nextStarted(main);
        assertEquals("2", shown.getBundleExtra("bundle").getString("orientation"));
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, shown).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, pager.getRequestedOrientation());
        assertEquals("1/1", ((android.widget.TextView) pager.findViewById(com.telvolio.kruasoz.R.id.imageIndex)).getText().toString());
        assertEquals("QR", ((android.widget.TextView) pager.findViewById(com.telvolio.kruasoz.R.id.imageTitle)).getText().toString());

        // getDescription and getCharset store page metadata in AppConfig; an empty charset falls
        // back to utf-8.
        bridge(main).getDescription("A page");
        bridge(main).getCharset("gbk");
        assertEquals("A page", config().getDescription());
        assertEquals("gbk", config().getCharset());
        Bridge bridge = bridge(main);
        bridge.getCharset("");
        assertEquals("utf-8", config().getCharset());
    }
}
