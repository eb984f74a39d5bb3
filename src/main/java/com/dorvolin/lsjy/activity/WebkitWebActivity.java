/*
 * Hosts the game page in a web view and wires it to the SDK. initView binds the views and sets up
 * SDK hooks: a loading image, the floating view, a logout callback that returns to MainActivity,
 * and a phone-binding prompt that closes itself after a countdown. initData reads the game URL
 * from the intent and loads it. It also exposes the JavaScript bridge to the page as "Android" and
 * hides the loading image once a page finishes. A second back press within two seconds closes the
 * activity.
 */
package com.dorvolin.lsjy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.lsjy.R;
import com.dorvolin.lsjy.WebkitWebView;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.BoundPhoneCallback;
import com.dorvolin.sdk.callback.IsBoundCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ViewPush5497InRelativeLayoutUtil;

import java.util.Date;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebkitWebActivity extends BaseActivity {
    /**
     * Panel with the URL field and its close button.
     */
    private LinearLayout show;

    private WebkitWebView mWebView;
    private EditText show_et;
    private Button show_shut;
    private Button bts;
    private String gameUrl;

    /**
     * Kept so that onDestroy can drop the bridge reference.
     */
    private WebAppInterface webAppInterface;
    private ImageView loadIv;

    @Override
    public void initView() {
        mWebView = findViewById(R.id.x5_webview);
        ViewPush5497InRelativeLayoutUtil.assistActivity(this, mWebView);
        show = (LinearLayout) findViewById(R.id.show);
        show_et = (EditText) findViewById(R.id.show_et);
        show_shut = (Button) findViewById(R.id.show_shut);
        bts = (Button) findViewById(R.id.bts);
        loadIv = (ImageView) findViewById(R.id.load_iv);

        // Hides only the URL panel; the web view keeps running.
        show_shut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.setVisibility(View.GONE);
            }
        });
        // Starts a fixed test payment directly through the SDK, with no sign check.
        bts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTest();
            }
        });
        // The image stays visible until the web view reports a finished page.
        showLoading();
        SYSSWLSDK.getInstance().initFloatView(WebkitWebActivity.this);
        // After a successful logout this opens MainActivity and finishes itself, so back does not
        // return to the game.
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(WebkitWebActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(com.dorvolin.sdk.entity.Error error) {

            }
        });
        display();
    }



    @Override
    public void initData() {
        // Needs show_et, which initView binds. The value is null if the intent carries no
        // "gameUrl" extra.
        gameUrl = getIntent().getStringExtra("gameUrl");
        show_et.setText(gameUrl);
        initWebView();

    }


    @SuppressLint("JavascriptInterface")
    public void initWebView() {
        initHardwareAccelerate();
        loadUrl(gameUrl);
        webAppInterface = new WebAppInterface(this, new WebAppInterface.WebCallBack() {
            @Override
            public void loadUrl(String url) {
                WebkitWebActivity.this.loadUrl(url);
            }
        });
        // Page script then calls the bridge as Android.h5Pay(...), Android.createRole(...) and so
        // on.
        mWebView.addJavascriptInterface(webAppInterface,
                "Android");
        // Fires for every finished page, so later loads also hide the image.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                closeLoading();
            }
        });
    }

    /**
     * Also carries the javascript: URLs from the bridge. The cache library gets the same URL with
     * the web view's user agent.
     */
    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, mWebView.getSettings().getUserAgentString());
    }

    private void showLoading() {
        loadIv.setVisibility(View.VISIBLE);
        loadIv.setBackgroundResource(R.drawable.game_bg2);

    }

    private void closeLoading(){
        loadIv.setVisibility(View.GONE);

    }

    /**
     * Uses fixed test values. The current time in seconds is both the order number and time.
     */
    private void payTest() {
        //此处需改为登录成功后的用户id
        String user_id = "12345";
        String game_role_id = "1232";
        String game_role_name = "愤怒的小鸡";
        String money = "0.01";//元为单位
        String extinfo = "";//附加信息
        String money_type = "CNY";//货币类型
        String goods_id = "1";//商品id
        String goods_name = "10 金币";//商品名称
        String goods_desc = "充值获得10 金币";//商品描述
        String server = "s1";//所在服务器ID
        // new Date().getTime() of 1500000 ms gives 1500 seconds, so the order number is "1500".
        Long seconds = (new Date().getTime())/1000;
        String game_role_level = "30";
        String time = String.valueOf(seconds);
        // 以当前秒数作为订单号
        SYSSWLSDK.getInstance().pay(WebkitWebActivity.this, user_id, game_role_id, game_role_name, time,
                money, extinfo, money_type, goods_id, goods_name, goods_desc, server, game_role_level, new PayCallback() {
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

    // 为当前窗口开启硬件加速
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed. Hardware acceleration needs API
            // level 11 or higher, and a parse failure leaves the window as it is.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the activity's own teardown runs.
        if (mWebView != null) {
            mWebView.destroy();
        }
        // 页面销毁时停止倒计时
        if (handler != null) {
            // Stops the countdown so it cannot dismiss a dialog after the activity is gone.
            // handler is null when the prompt was never shown.
            handler.removeCallbacks(countdownRunnable);
        }
        webAppInterface = null;
        super.onDestroy();
    }

    private long firstTime = 0;

    /**
     * Because firstTime starts at 0, the first back press always shows the message. For example, a
     * press at 10000 ms stores firstTime = 10000. A second press at 11500 is 1500 ms later, at
     * most 2000, so the activity finishes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                showMsg("再按一次退出");
                firstTime = secondTime;//更新firstTime
                return true;
            } else {//两次按键小于2秒时，退出应用
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Seconds left before the binding prompt closes; it is a field, so the runnable can change it.
     */
    int count = 5;
    Runnable countdownRunnable;
    Handler handler;

    private void display() {
        SYSSWLSDK.getInstance().isBound(this, new IsBoundCallback() {
            @Override
            public void notBound() {
                LayoutInflater inflater = WebkitWebActivity.this.getLayoutInflater();
                final View view = inflater.inflate(ResourceUtil.getLayoutIdentifier(WebkitWebActivity.this, "perfect_dialog"), null);
                AlertDialog.Builder builder = new AlertDialog.Builder(WebkitWebActivity.this, ResourceUtil.getStyleIdentifer(WebkitWebActivity.this, "Dialog"));
                builder.setView(view);
                // show() both builds and displays the dialog, and the countdown and buttons below
                // act on it.
                final AlertDialog dialog = builder.show();
                dialog.setCanceledOnTouchOutside(false);
                Window win = dialog.getWindow();
                win.setGravity(Gravity.TOP);
                WindowManager.LayoutParams lp = win.getAttributes();
                // Moves the top-aligned dialog 10 pixels down from the top edge.
                lp.y = 10;
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView ib_dialog_yes = (TextView) view.findViewById(ResourceUtil.getIdIdentifier(WebkitWebActivity.this, "ib_dialog_yes"));
                ib_dialog_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands phone binding to the SDK; its result callbacks are empty.
                        SYSSWLSDK.getInstance().boundPhone(WebkitWebActivity.this, new BoundPhoneCallback() {
                            @Override
                            public void onSuccess(String phoneNum) {

                            }

                            @Override
                            public void onError() {

                            }
                        });

                    }
                });
                // 每秒倒计时一次，计数归零时关闭对话框
                handler = new Handler();
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reposting happens first, so the removeCallbacks below also cancels this
                        // pending repost when the count reaches zero.
                        handler.postDelayed(this, 1000);
                        // Posted with no delay while count is 5, it runs at about 0, 1, 2, 3, 4
                        // and 5 s. Counts 5 to 1 go by, and at 0 the dialog is dismissed, about
                        // five seconds after it was shown.
                        if (count == 0) {
                            try {
                                handler.removeCallbacks(countdownRunnable);
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                        count--;
                    }
                };
                handler.postDelayed(countdownRunnable, 0);

                Button ib_dialog_back = (Button) view.findViewById(ResourceUtil.getIdIdentifier(WebkitWebActivity.this, "ib_dialog_back"));
                ib_dialog_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the prompt at once; the countdown's later dismiss is caught by
                        // its try block.
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void hasBound(String phoneNum) {

            }
        });


    }


    @Override
    public int getViewId() {
        // Layout that holds the web view, the URL panel, the test button and the loading image.
        return R.layout.activity_webkit_web;
    }
}
