package com.dorvolin.lsjy.webview.cache;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * A system WebView response seen as an X5 response; null stays null, so X5 loads it itself.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
