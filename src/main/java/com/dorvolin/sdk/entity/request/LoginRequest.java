/*
 * Request for the login action, sending a user name and password.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

public class LoginRequest extends ApiRequest {
    private String username;
    private String password;

    public LoginRequest(Context ctx, String username, String password) {
        super(ctx);
        this.username = username;
        this.password = password;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=login";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // The credentials are added to the base parameter map, and any base keys named username or
        // password are replaced.
        Map<String, String> params = super.buildRequestParams();
        params.put("username", this.username);
        params.put("password", this.password);
        return params;
    }
}
