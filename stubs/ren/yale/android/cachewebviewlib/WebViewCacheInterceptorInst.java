/*
 * Small working replacement for CacheWebView's WebViewCacheInterceptorInst (outside code): the
 * app-wide WebViewCacheInterceptor. Before init it caches nothing.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void loadUrl(String url, String userAgent) {
        if (interceptor != null) {
            interceptor.loadUrl(url, userAgent);
        }
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }
}
