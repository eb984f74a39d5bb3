/*
 * Sends the user's token, name and ID card number to the user host's verifyIdcard action, together
 * with the base request's time.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class VerifyIdcardRequest extends BaseRequest {
    private String token;
    private String name;
    private String idcard;

    public VerifyIdcardRequest(Context ctx, String token, String name, String idcard) {
        super(ctx);
        this.token = token;
        this.name = name;
        this.idcard = idcard;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=user&ac=verifyIdcard";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        params.put("name", this.name);
        // Both name and ID card number are passed on exactly as given; this class does no format
        // check.
        params.put("idcard", this.idcard);
        return params;
    }
}
