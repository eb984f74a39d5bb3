package com.dorvolin.lsjy;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The game page's system WebView, with the scripts and storage the game and its bridge need.
 */
public class WebkitWebView extends WebView {

    public WebkitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
