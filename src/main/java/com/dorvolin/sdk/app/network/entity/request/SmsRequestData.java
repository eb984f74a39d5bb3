/*
 * Builds the SMS request: the token, phone number and type given to the constructor are added to
 * the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class SmsRequestData extends BaseRequest {
    private String token;
    private String phone;
    /**
     * Sent as the type parameter; any string the caller passes is forwarded without a check.
     */
    private String type;

    public SmsRequestData(Context ctx, String token, String phone, String type) {
        super(ctx);
        this.token = token;
        this.phone = phone;
        this.type = type;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=sms";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        params.put("phone", this.phone);
        params.put("type", this.type);
        return params;
    }
}
