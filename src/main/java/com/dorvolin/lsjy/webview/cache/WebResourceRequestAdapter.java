/*
 * Lets code written against the system WebView's request interface read a request from the X5
 * WebView. Each getter passes the call straight to the wrapped X5 request and returns its answer
 * unchanged.
 */
package com.dorvolin.lsjy.webview.cache;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * An X5 request seen as a system WebView request, for the web cache.
 */
public class WebResourceRequestAdapter implements WebResourceRequest {
    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    /**
     * The constructor is private, so adapter() is the only way to build one.
     */
    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.request = request;
    }

    /**
     * The wrapper is returned typed as the system interface, so callers never depend on the X5
     * type. It keeps the X5 request it was given and reads from it on every call.
     */
    public static WebResourceRequest adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
