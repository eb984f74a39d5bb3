/*
 * Request for the phoneLogin action, sending a phone number and its SMS code.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class PhoneLoginRequest extends ApiRequest {
    private String phone;
    private String code;

    public PhoneLoginRequest(Context ctx, String phone, String code) {
        super(ctx);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=phoneLogin";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // The phone and code are put after the base parameters, so they override base keys of the
        // same name.
        Map<String, String> params = super.buildRequestParams();
        params.put("phone", this.phone);
        params.put("code", this.code);
        return params;
    }
}
