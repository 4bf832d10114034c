package com.telvolio.webapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host setting for the tests: Robolectric's own TabHost and TabSpec shadows keep the tabs to
 * themselves and leave the TabWidget empty; these shadows implement nothing, so the real
 * TabHost runs as it does on a device.
 */
public class RealTabs {
    @Implements(TabHost.class)
    public static class Host extends org.robolectric.shadows.ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
