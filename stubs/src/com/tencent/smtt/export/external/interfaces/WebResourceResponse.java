// Stand-in for the Tencent X5 browser engine (not served): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {
    final android.webkit.WebResourceResponse response;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        response = new android.webkit.WebResourceResponse(mimeType, encoding, data);
    }

    WebResourceResponse(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    public static android.webkit.WebResourceResponse toSystem(WebResourceResponse response) {
        return response == null ? null : response.response;
    }

    public static WebResourceResponse fromSystem(android.webkit.WebResourceResponse response) {
        return response == null ? null : new WebResourceResponse(response);
    }
}
