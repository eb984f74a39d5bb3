/*
 * Request for the tokenLogin action, carrying a user name and token.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class CheckTokenRequest extends ApiRequest {
    private String username;
    private String token;

    public CheckTokenRequest(Context ctx, String username, String token) {
        super(ctx);
        this.username = username;
        this.token = token;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=tokenLogin";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // The username and token are added on top of the base parameters and override base keys of
        // the same name.
        Map<String, String> params = super.buildRequestParams();
        params.put("username", this.username);
        params.put("token", this.token);
        return params;
    }
}
