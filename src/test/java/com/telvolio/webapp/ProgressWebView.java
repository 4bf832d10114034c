package com.telvolio.webapp;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test shadow for one test: Robolectric's WebView always reports 0 % loaded; this one reports
 * {@code progress}, which the test sets by hand, and records every script the app evaluated in
 * the page in {@code scripts}.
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
