/*
 * Request to the sms action, parameterized by phone and a type string that subclasses can fix.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * Asks for an SMS code of the given type (phone_login or reg).
 */
public class FindPwdRequest extends ApiRequest {
    private String phone;
    private String type;

    public FindPwdRequest(Context ctx, String phone, String type) {
        super(ctx);
        this.phone = phone;
        this.type = type;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=sms";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // The phone and type are added after the base parameters, so they win over same-named base
        // entries.
        Map<String, String> params = super.buildRequestParams();
        params.put("phone", this.phone);
        params.put("type", this.type);
        return params;
    }
}
