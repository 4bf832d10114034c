// Stand-in for the Tencent X5 browser engine (not served): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
