/*
 * Builds the phone-binding request: the token, phone number and verification code passed to the
 * constructor are added to the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class BindPhoneRequestData extends BaseRequest {
    /**
     * All three values are kept exactly as the caller passed them; this class does not check them.
     */
    private String token;
    private String phone;
    private String code;

    public BindPhoneRequestData(Context ctx, String token, String phone, String code) {
        super(ctx);
        this.token = token;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=user&ac=bindPhone";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        params.put("phone", this.phone);
        params.put("code", this.code);
        return params;
    }
}
