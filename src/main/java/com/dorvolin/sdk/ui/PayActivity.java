/*
 * Payment screen that places an order, shows the returned payment page in a WebView and checks the
 * order when the user comes back. start stores the callback statically and passes the order fields
 * through the Intent. onCreate sends them to PayOrderModel, and a state "1" reply stores orderSn
 * and loads the url or, when that is empty, the html. Returning to the activity or pressing back
 * queries the order with QueryModel once orderSn is set. A paid order shows PaySuccessDialog and
 * reports success; any other query result or failure shows PayDialog. Every model reply is dropped
 * once the activity is finishing.
 */
package com.dorvolin.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.sdk.app.network.entity.request.OrderQueryRequestData;
import com.dorvolin.sdk.app.network.entity.request.PayOrderRequestData;
import com.dorvolin.sdk.app.network.entity.response.PayOrderResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.SimpleStateResponseData;
import com.dorvolin.sdk.app.network.model.PayOrderModel;
import com.dorvolin.sdk.app.network.model.QueryModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.dialog.PayDialog;
import com.dorvolin.sdk.ui.dialog.PaySuccessDialog;

/**
 * 支付页：下单，展示订单的支付页面，回到本页时查询订单是否已支付
 */
public class PayActivity extends Activity implements BasePresent {
    /**
     * Static, so it is shared by every instance, and each call to start replaces the callback of
     * an earlier payment.
     */
    private static PayCallback payCallback;
    private WebView webView;
    private String[] order;
    private String orderSn;

    /**
     * order: userId, gameRoleId, gameRoleName, cpTradeSn, money, extinfo, moneyType, goodsId,
     * goodsName, goodsDesc, server, gameRoleLevel.
     */
    public static void start(Activity activity, String[] order, PayCallback callback) {
        payCallback = callback;
        activity.startActivity(new Intent(activity, PayActivity.class).putExtra("order", order));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支付宝、微信等支付链接交给对应的应用
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        setContentView(webView);

        order = getIntent().getStringArrayExtra("order");
        // SdkState.token must be set before start. Fields 0 to 11 map in order onto the request's
        // arguments.
        new PayOrderModel(this, new PayOrderRequestData(this, SdkState.token, order[0], order[1], order[2], order[3],
                order[4], order[5], order[6], order[7], order[8], order[9], order[10], order[11])).executeTask();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        queryOrder();
    }

    @Override
    public void onBackPressed() {
        queryOrder();
    }

    private void queryOrder() {
        // Before the order reply arrives there is no order number, so the query is skipped.
        if (orderSn != null) {
            new QueryModel(this, new OrderQueryRequestData(this, orderSn, order[0])).executeTask();
        }
    }

    @Override
    public void onModelSuccesses(ResponseData responseData, String tag) {
        if (isFinishing()) {
            return;
        }
        // Replies are told apart by their tag string, not by their type.
        if (tag.equals("PayOrderResponseData")) {
            PayOrderResponseData data = (PayOrderResponseData) responseData;
            if ("1".equals(data.getState())) {
                orderSn = data.getOrderSn();
                if (!TextUtils.isEmpty(data.getUrl())) {
                    webView.loadUrl(data.getUrl());
                } else {
                    webView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "utf-8", null);
                }
            } else {
                finish();
                // finish is called before the callback, and the callback gets error code 0 with
                // the server's message.
                payCallback.onError(new com.dorvolin.sdk.entity.Error(0, data.getMsg()));
            }
        } else if (tag.equals("QueryResponseData")) {
            if ("1".equals(((SimpleStateResponseData) responseData).getState())) {
                new PaySuccessDialog.Builder(this).show(this, payCallback).show();
                payCallback.onSuccess();
            } else {
                new PayDialog.Builder(this).show(this, payCallback).show();
            }
        }
    }

    @Override
    public void onModelFail(Error error) {
        if (isFinishing()) {
            return;
        }
        // Without an order number the order was never placed, so the page closes and the callback
        // gets code -1010. Once an order exists, the failure falls back to the payment dialog.
        if (orderSn == null) {
            finish();
            payCallback.onError(new com.dorvolin.sdk.entity.Error(-1010, error.getMessage()));
        } else {
            new PayDialog.Builder(this).show(this, payCallback).show();
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
    }

    @Override
    public void attachView(View view) {
    }

    @Override
    public void detachView() {
    }

    @Override
    public boolean isViewAttached() {
        // Reports the view as attached until the activity starts finishing.
        return !isFinishing();
    }

    @Override
    public void cancelTask(int type) {
    }
}
