/*
 * Builds the user-info request, adding the caller's token to the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class UserInfoRequestData extends BaseRequest {
    private String token;

    public UserInfoRequestData(Context ctx, String token) {
        super(ctx);
        this.token = token;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=user&ac=getUserInfo";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        return params;
    }
}
