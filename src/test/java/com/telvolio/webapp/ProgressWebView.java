package com.telvolio.webapp;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Host setting for one test: Robolectric's WebView always reports 0 % loaded; this one reports
 * the progress the engine last gave its chrome client, as a device's WebView does, and keeps
 * every script the app evaluated in the page.
 */
@Implements(WebView.class)
public class ProgressWebView extends ShadowWebView {
    static int progress;
    static final List<String> scripts = new ArrayList<>();

    @Implementation
    protected int getProgress() {
        return progress;
    }

    @Override
    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }
}
