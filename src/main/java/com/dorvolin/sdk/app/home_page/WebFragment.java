/*
 * Base for the home page tabs. onCreateView inflates a layout holding a WebView, turns on scripts
 * and DOM storage, and loads the address the subclass returns from getUrl. The helper methods let
 * subclasses and their back handlers show a toast, finish the host activity or go back one page.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvolin.sdk.util.ResourceUtil;

/**
 * A home page tab that shows one of the SDK's H5 pages.
 */
abstract class WebFragment extends Fragment {
    /**
     * Set in onCreateView and null until then, so the subclasses' back methods must not run before
     * the view is created.
     */
    protected WebView webView;

    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(ResourceUtil.getLayoutIdentifier(getActivity(), "min77_app_fragment_webview"), container, false);
        webView = (WebView) view.findViewById(ResourceUtil.getIdIdentifier(getActivity(), "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // getUrl is called only here, once the fragment is attached, so subclasses can safely use
        // getActivity() inside it.
        webView.loadUrl(getUrl());
        return view;
    }

    /**
     * The H5 pages' address, as the server gave it at login.
     */
    protected String getH5Url(String page) {
        // If no bucket_url was saved, the result is just the page name, for example
        // "gift?token=...".
        return getActivity().getSharedPreferences("SysInfo", Context.MODE_PRIVATE).getString("bucket_url", "") + page;
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void closeActivity() {
        getActivity().finish();
    }

    public void backWebview() {
        webView.goBack();
    }
}
