/*
 * Builds the order status query for the pay endpoint, adding the order number and uid to the
 * parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class OrderQueryRequestData extends BaseRequest {
    private String uid;
    private String orderSn;

    /**
     * The constructor takes orderSn before uid, the reverse of the field order, so callers must
     * pass the order number first.
     */
    public OrderQueryRequestData(Context ctx, String orderSn, String uid) {
        super(ctx);
        this.uid = uid;
        this.orderSn = orderSn;
    }

    @Override
    public String getRequestUrl() {
        // This endpoint has no ac parameter, unlike the other request URLs.
        return "https://pay.sdk.example/query?ct=index";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("order_sn", this.orderSn);
        params.put("uid", this.uid);
        return params;
    }
}
