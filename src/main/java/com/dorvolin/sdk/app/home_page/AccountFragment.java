/*
 * Shows the account H5 page in one of three modes, which the page receives together with the login
 * token. The mode is kept in the fragment's arguments, so it is still there when the framework
 * recreates the fragment. The page calls back through the "bridge" object after it binds a phone.
 * The bridge then saves the number where SYSSWLSDK.isBound reads it, tells the game's bind
 * callback, and in mode "2" closes the screen.
 */
package com.dorvolin.sdk.app.home_page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.handler.BackPressHandler;
import com.dorvolin.sdk.app.view.AccountView;
import com.dorvolin.sdk.callback.BoundPhoneCallback;
import com.dorvolin.sdk.state.SdkState;

/**
 * 账号：mode "0" 账号页，"1" 改绑手机，"2" 绑定手机
 */
public class AccountFragment extends WebFragment implements AccountView {
    private BackPressHandler backHandler = new BackPressHandler(this);

    /**
     * A no-argument constructor is needed so the framework can recreate the fragment; it falls
     * back to the account page.
     */
    public AccountFragment() {
        this("0");
    }

    public AccountFragment(String mode) {
        Bundle args = new Bundle();
        args.putString("mode", mode);
        setArguments(args);
    }

    private String getMode() {
        return getArguments().getString("mode");
    }

    @Override
    protected String getUrl() {
        // getH5Url puts the saved bucket_url in front, so mode "1" becomes that address followed
        // by "account?mode=1&token=" and the current token.
        return getH5Url("account?mode=" + getMode() + "&token=" + SdkState.token);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Exposed to the page's script as window.bridge; only the methods marked
        // @JavascriptInterface in JsBridge can be called.
        webView.addJavascriptInterface(new JsBridge(), "bridge");
        return view;
    }

    /**
     * The bind page started on its own (mode "2") leaves on a second back press; otherwise back
     * goes back in the page first.
     */
    public void backListenForH5() {
        // In mode "2" the handler is told there is no page history to go back through; in any
        // other mode that is true only when the WebView cannot go back.
        backHandler.handleBackKey("2".equals(getMode()) || !webView.canGoBack());
    }

    /**
     * The account page calls bridge.boundPhone(phone) once it has bound a phone.
     */
    public class JsBridge {
        @JavascriptInterface
        public void boundPhone(final String phone) {
            // Bridge calls arrive off the main thread, so the save, the callback and the close are
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // commit() writes synchronously, so an isBound call made from the callback
                    // already sees the new phone.
                    getActivity().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
                    BoundPhoneCallback callback = SYSSWLSDK.getBoundPhoneCallback();
                    if (callback != null) {
                        callback.onSuccess(phone);
                    }
                    if ("2".equals(getMode())) {
                        closeActivity();
                    }
                }
            });
        }
    }
}
