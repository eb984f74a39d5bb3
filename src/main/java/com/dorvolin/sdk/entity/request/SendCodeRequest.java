package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * Asks for the SMS code that resets the password of the account bound to the phone.
 */
public class SendCodeRequest extends ApiRequest {
    private String phone;

    public SendCodeRequest(Context ctx, String phone) {
        super(ctx);
        this.phone = phone;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=sms";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = super.buildRequestParams();
        params.put("phone", this.phone);
        params.put("type", "find_pwd");
        return params;
    }
}
