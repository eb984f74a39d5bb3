/*
 * Shows the web page attached to a push notification and returns the user to the game when it
 * closes. onSysNoticeOpened stores the notification's "url" extra in SdkState.webUrl. If that
 * extra is missing or empty, it opens the game's launcher activity and finishes instead. onCreate
 * binds the views and passes SdkState.webUrl to init, which loads it in a WebView. Links on the
 * first page's host stay inside the WebView, and other links open in outside apps. Page scripts
 * can call the "bridge" object to get a signature or to close the popup.
 */
package com.dorvolin.sdk.alipush;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.GetLauncherActivityUtil;
import com.dorvolin.sdk.util.MessageDigestHelper;
import com.dorvolin.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupActivity extends AndroidPopupActivity {
    private WebView webView;
    /**
     * Scratch map that jsonToString clears and refills on each call. The HashMap order does not
     * matter, because the entries are sorted before they are joined.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private String signedQuery = "";
    private ImageButton backImageButton;
    private ProgressBar progressBar;
    /**
     * Error panel: onReceivedError shows it, and tapping falseimage hides it again while starting
     * a reload.
     */
    private LinearLayout false_ll;
    //页面标题
    private TextView titleTextView;

    /**
     * 加载失败图标
     */
    private LinearLayout falseimage;
    /**
     * 判断是否加载失败
     */
    private boolean isLoadFalse = true;
    /**
     * 推送网页所在的主机
     */
    private String pageHost;
    /**
     * 当前加载的网页地址
     */
    private volatile String currentPageUrl;

    /**
     * Host names are compared case-insensitively. A null url, a null pageHost or a url without a
     * host gives false, so no page gets the bridge key before init has set pageHost.
     */
    private boolean isPageHost(String url) {
        if (url == null || pageHost == null) {
            return false;
        }
        return pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * 回到游戏里
     */
    private void goToGame() {
        // As task root, the popup has no game screen beneath it, so finishing alone would leave
        // nothing to return to. The launcher activity is therefore started explicitly by component
        // before finishing.
        if (isTaskRoot()) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),GetLauncherActivityUtil.getLauncherActivityNameByPackageName(PopupActivity.this,getPackageName())));
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        goToGame();
        super.onBackPressed();
    }


    /**
     * Methods here are exposed to page scripts under the name "bridge". WebView calls them on its
     * own background thread rather than the UI thread, which is why currentPageUrl is volatile.
     */
    public class JsBridge {
        @JavascriptInterface
        public String getKey(String strs) {
            // Pages from any other host get an empty string instead of a signature.
            if (!isPageHost(currentPageUrl)) {
                return "";
            }
            String key = "YOUR_SIGN_KEY";
            String keyString="";

            // strs is the request parameters as JSON text. An empty object skips jsonToString, so
            // the digest covers the key alone, without the token. Example: "{}" hashes only the
            // key, while {"a":"1"} hashes the key followed by a=1&token= plus SdkState.token.
            if (strs.equals("{}")) {
                keyString = key;
            } else {
                keyString = key + jsonToString(strs);
            }

            return MessageDigestHelper.MD5_DIGEST_HEX(keyString);
        }

        @JavascriptInterface
        public void backToGame() {
            if (isTaskRoot()) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(),GetLauncherActivityUtil.getLauncherActivityNameByPackageName(PopupActivity.this,getPackageName())));
                startActivity(intent);
            }
            finish();
        }

    }

    private void init(String url) {
        // The host of the first URL is fixed here, and later navigation never changes it. For the
        // whole session it decides which pages stay in the WebView and which may obtain the bridge
        // key.
        pageHost = url == null ? null : Uri.parse(url).getHost();
        webView.getSettings().setJavaScriptEnabled(true);  //让webview支持可以执行js脚本
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JsBridge(), "bridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded when each page starts, so getKey checks the page actually loading,
                // including pages reached through followed links.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String titleString = view.getTitle();
                if (!TextUtils.isEmpty(titleString)){
                    titleTextView.setText(titleString);
                }
            }

            //调用失败回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //有问题时回调
                isLoadFalse = true;
                false_ll.setVisibility(View.VISIBLE);
            }

            //页面跳转回调
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same-host links load in this WebView. Anything else goes to an outside app
                // through a browsable VIEW intent. True is returned in both cases, so the WebView
                // never loads a foreign page itself. If no app can open the link, the exception is
                // only logged and the current page stays.
                if (isPageHost(url)) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

        });
    }

    //阿里云推送消息
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // The url is stored even when it is null or empty; in that case the game is launched
        // instead of the web page.
        String url = extraMap.get("url");
        Log.d("fdss", "Receive XiaoMi notification, title: " + title + ", content: " + summary + ", extraMap: " + extraMap);


        SdkState.setWebUrl(url);

        if (url==null || url.length()<=0){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(),GetLauncherActivityUtil.getLauncherActivityNameByPackageName(PopupActivity.this,getPackageName())));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the query string that getKey signs, with keys in ascending order and SdkState.token
     * added as a token parameter. It cuts off the input's last character and appends the token
     * pair, so the input must be non-empty JSON object text ending in '}'. Example with token T:
     * {"b":"2","a":"1"} becomes {"b":"2","a":"1","token":"T"}, which yields a=1&b=2&token=T. If
     * parsing fails, the trace is printed and an empty string is returned.
     */
    public String jsonToString(String object) {
        object = object.substring(0, object.length() - 1);
        object = object + ",\"token\":\"" + SdkState.token + "\"}";
        map.clear();
        signedQuery = "";
        try {
            JSONObject json = new JSONObject(object);
            Iterator it = json.keys();
            while (it.hasNext()) {
                String key = it.next() + "";
                map.put(key, json.getString(key));
            }

            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    map.entrySet());
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> o1,
                                           Map.Entry<String, String> o2) {
                            return (o1.getKey().toString().compareTo(o2
                                    .getKey()));
                        }
                    });

            for (Map.Entry<String, String> s : infoIds) {
                signedQuery += s.getKey() + "=" + s.getValue() + "&";
            }
            // Drops the trailing '&'. After a successful parse the list is never empty, because
            // the token pair is always present.
            signedQuery = signedQuery.substring(0, signedQuery.length() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return signedQuery;
    }
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutIdentifier(this, "min77_app_fragment_alipush_webview_layout"));
        webView = (WebView) findViewById(ResourceUtil.getIdIdentifier(this, "webView"));
        false_ll = (LinearLayout)findViewById(ResourceUtil.getIdIdentifier(this, "false_ll"));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getIdIdentifier(this, "progressBar1"));
        backImageButton = (ImageButton) findViewById(ResourceUtil.getIdIdentifier(this, "back_ib"));
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button steps through WebView history first and only leaves from the
                // first page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goToGame();
                }

            }
        });
        falseimage = (LinearLayout)findViewById(ResourceUtil.getIdIdentifier(this, "falseimage"));
        falseimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadFalse = false;
                webView.reload();
                false_ll.setVisibility(View.GONE);
            }
        });
        titleTextView = (TextView) findViewById(ResourceUtil.getIdIdentifier(this, "category_view"));

        // The URL comes from SdkState rather than the intent, so loading relies on
        // onSysNoticeOpened having stored it.
        init(SdkState.webUrl);
	}

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
