/*
 * Loads the notice page from the saved bucket_url plus the login token, and closes when the close
 * icon is tapped. However the screen ends, onDestroy calls whichever of the two static callbacks
 * are registered. This lets the menu and the account view check their notice state again.
 */
package com.dorvolin.sdk.app.home_page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.callback.CheckGameNoticeCallback;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 游戏公告；关闭后悬浮菜单和账号页重新查询是否有新公告
 */
public class GameNoticeWebviewActivity extends Activity {
    /**
     * Static, so each one lasts beyond this activity until it is replaced; a null callback is
     * skipped.
     */
    private static CheckGameNoticeCallback menuViewCallback;
    private static CheckGameNoticeCallback accountViewCallback;

    public static void setMenuViewCallback(CheckGameNoticeCallback callback) {
        menuViewCallback = callback;
    }

    public static void setAccountViewCallback(CheckGameNoticeCallback callback) {
        accountViewCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutIdentifier(this, "min77_game_notice_layout"));
        findViewById(ResourceUtil.getIdIdentifier(this, "notice_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(ResourceUtil.getIdIdentifier(this, "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView rather than in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // If no bucket_url was saved, the prefix is empty and only the relative "notice?token=..."
        // is loaded.
        webView.loadUrl(getSharedPreferences("SysInfo", Context.MODE_PRIVATE).getString("bucket_url", "")
                + "notice?token=" + SdkState.token);
    }

    @Override
    protected void onDestroy() {
        // This runs on every way out, both back and the close icon, so the callbacks always get a
        // chance to check again.
        super.onDestroy();
        if (menuViewCallback != null) {
            menuViewCallback.onCheck();
        }
        if (accountViewCallback != null) {
            accountViewCallback.onCheck();
        }
    }
}
