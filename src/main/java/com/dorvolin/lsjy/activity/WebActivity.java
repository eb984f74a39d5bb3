/*
 * Hosts the game in an X5WebView. The game URL arrives as the gameUrl intent extra, and a loading
 * image covers the page until onPageFinished. Every resource request is routed through the cache
 * interceptor, which is also given each URL passed to loadUrl. Page script reaches the app through
 * a WebAppInterface registered as "Android", and its loadUrl callback comes back through this
 * class's loadUrl. SDK hooks add a floating view, return to MainActivity on logout and, when no
 * phone is bound, show a top dialog that closes itself after a countdown; onDestroy tears down
 * both the web view and that countdown.
 */
package com.dorvolin.lsjy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.lsjy.R;
import com.dorvolin.lsjy.X5WebView;
import com.dorvolin.lsjy.webview.cache.WebResourceRequestAdapter;
import com.dorvolin.lsjy.webview.cache.WebResourceResponseAdapter;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.BoundPhoneCallback;
import com.dorvolin.sdk.callback.IsBoundCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ViewPush5497InRelativeLayoutUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebActivity extends BaseActivity {

    /**
     * Ticks left on the bind-phone dialog countdown; the runnable dismisses the dialog when this
     * reaches 0 and leaves it at -1.
     */
    int count = 5;
    private X5WebView mX5WebView;
    private Button bts;
    private ImageView loadIv;
    private LinearLayout show;
    private EditText show_et;
    private Button show_shut;
    private String gameUrl;
    private WebAppInterface webAppInterface;

    @Override
    public void initView() {
        mX5WebView = (X5WebView) findViewById(R.id.x5_webview);
        ViewPush5497InRelativeLayoutUtil.assistActivity(this, mX5WebView);

        show = (LinearLayout) findViewById(R.id.show);
        show_et = (EditText) findViewById(R.id.show_et);
        show_shut = (Button) findViewById(R.id.show_shut);
        bts = (Button) findViewById(R.id.bts);
        loadIv = (ImageView) findViewById(R.id.load_iv);


        // Hides the panel whose text field shows the game URL.
        show_shut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.setVisibility(View.GONE);
            }
        });
        // This button sends a pay call with fixed test values.
        bts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTest();
            }
        });


        // The loading image shows before any page loads; onPageFinished hides it.
        showLoading();

        SYSSWLSDK.getInstance().initFloatView(this);

        // On a successful SDK logout, go back to MainActivity, which logs in again, and close the
        // game page.
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(WebActivity.this, MainActivity.class);
                startActivity(intent);
                WebActivity.this.finish();
            }

            @Override
            public void onError(com.dorvolin.sdk.entity.Error error) {

            }
        });

        // display runs inside initView, so the bind-phone check starts before initData loads the
        // game URL.
        display();
    }

    @Override
    public void initData() {

        // initData runs after initView in BaseActivity.onCreate, so show_et is already bound here;
        // a missing extra gives null.
        gameUrl = getIntent().getStringExtra("gameUrl");
        show_et.setText(gameUrl);
        initWebView();

    }


    public void initWebView() {
        initHardwareAccelerate();
        loadUrl(gameUrl);

        // Script calls to loadUrl go through WebActivity.loadUrl, so those pages also reach the
        // cache interceptor.
        webAppInterface = new WebAppInterface(this, new WebAppInterface.WebCallBack() {
            @Override
            public void loadUrl(String url) {
                WebActivity.this.loadUrl(url);
            }
        });
        mX5WebView.addJavascriptInterface(webAppInterface, "Android");

        mX5WebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Hides the loading image; later finished pages only set it to GONE again.
                closeLoading();
            }


            // String form of the callback: the URL goes to the cache interceptor, and its result
            // is converted back into X5's response type.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                //使用缓存处理服务端资源
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(s));
            }

            // Request-object form: the X5 request is adapted to the cache library's request type
            // before interception, and the result is adapted back.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                //使用缓存处理服务端资源
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(webResourceRequest)));
            }
        });
    }

    /**
     * 加载url
     *
     * @param url
     */
    private void loadUrl(String url) {
        // The cache interceptor receives the same URL along with the web view's user-agent string.
        mX5WebView.loadUrl(url);
        //使用缓存处理服务端资源
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, mX5WebView.getSettings().getUserAgentString());
    }


    /**
     * 展示loading
     */
    private void showLoading() {
        loadIv.setVisibility(View.VISIBLE);
        loadIv.setBackgroundResource(R.drawable.game_bg2);
    }

    /**
     * 关闭loading
     */
    private void closeLoading() {
        loadIv.setVisibility(View.GONE);
    }


    /**
     * Sends a fixed test order to SYSSWLSDK.pay. The only value that changes is the current time
     * in whole seconds: 12,345,678 ms becomes "12345". The callback ignores success, error and
     * cancel.
     */
    private void payTest() {
        Date d = new Date();
        String now = String.valueOf(d.getTime() / 1000);
        SYSSWLSDK.getInstance().pay(WebActivity.this,
                "12345",
                "1232",
                "愤怒的小鸡",
                now,
                "0.01",
                "",
                "CNY",
                "1",
                "10 金币",
                "充值获得10 金币",
                "s1",
                "30", new PayCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(com.dorvolin.sdk.entity.Error error) {

                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is the API level as a string, so it is parsed first; a parse
            // failure is swallowed and the acceleration flag is simply not set.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        if (mX5WebView != null) {
            // Releases the X5 view before the activity goes away.
            mX5WebView.destroy();
        }
        // The bind-phone countdown ends with the page.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        webAppInterface = null;
        super.onDestroy();

    }


    private long firstTime = 0;

    /**
     * Same double-press exit as MainActivity, but the warning goes through BaseActivity.showMsg.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    showMsg("再按一次退出");
                    firstTime = secondTime;
                    return true;
                } else {
                    finish();
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    Runnable countdownRunnable;
    Handler handler;
    private void display() {
        // Asks the SDK whether a phone is bound; only the notBound branch does anything.
        SYSSWLSDK.getInstance().isBound(WebActivity.this, new IsBoundCallback() {

            @Override
            public void hasBound(String rPhone) {

            }

            @Override
            public void notBound() {
                // The layout, dialog style and view ids are all resolved by name through
                // ResourceUtil.
                View view = getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(WebActivity.this, "perfect_dialog"), null);
                AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this, ResourceUtil.getStyleIdentifer(WebActivity.this, "Dialog"));
                builder.setView(view);
                final AlertDialog dialog = builder.show();
                // Touches outside the dialog do not close it.
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y = 10;
                // Full width, content height, held at the top of the screen.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView yesBn = (TextView) view.findViewById(ResourceUtil.getIdIdentifier(WebActivity.this, "ib_dialog_yes"));
                yesBn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both bind-result callbacks are empty, so the dialog stays until it is
                        // dismissed.
                        SYSSWLSDK.getInstance().boundPhone(WebActivity.this, new BoundPhoneCallback() {
                            @Override
                            public void onSuccess(String phone) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });

                // countdownRunnable and handler are fields so the runnable can remove itself by
                // reference from inside its own body, and onDestroy can remove it.
                handler = new Handler();
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // handler自带方法实现定时器
                        handler.postDelayed(this, 1000);
                        // Trace with count 5: ticks at about 0 to 4 s see 5 down to 1 and
                        // decrement it; the tick at about 5 s sees 0, removes the queued tick and
                        // dismisses, and then count becomes -1.
                        if (count == 0) {
                            try {
                                handler.removeCallbacks(countdownRunnable);
                                // A failing dismiss is ignored.
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        count--;
                    }
                };
                // A zero delay runs the first tick on the next pass of the main message queue.
                handler.postDelayed(countdownRunnable, 0);
                Button backBt = (Button) view.findViewById(ResourceUtil.getIdIdentifier(WebActivity.this, "ib_dialog_back"));
                backBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog; the countdown keeps ticking until count reaches 0.
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.activity_web;
    }
}
