/*
 * Sends the user's token and the code they typed to the user host's verifyDynamicPassword action.
 * The base request adds the time.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class VerifyDynamicPasswordRequest extends BaseRequest {
    private String token;
    private String code;

    public VerifyDynamicPasswordRequest(Context ctx, String token, String code) {
        super(ctx);
        this.token = token;
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=user&ac=verifyDynamicPassword";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        // The code is passed on as typed, with no trimming or checking here.
        params.put("code", this.code);
        return params;
    }
}
