/*
 * Request for the reg action, sending a user name, a password and a fixed registration type.
 */
package com.dorvolin.sdk.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * Registers an account by user name and password (the phone route sends reg_type 1).
 */
public class RegisterRequest extends ApiRequest {
    private String username;
    private String password;

    public RegisterRequest(Context ctx, String username, String password) {
        super(ctx);
        this.username = username;
        this.password = password;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=reg";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // Adds the credentials to the base parameters. reg_type is always "0" for this request,
        // whatever the caller passes.
        Map<String, String> params = super.buildRequestParams();
        params.put("username", this.username);
        params.put("password", this.password);
        params.put("reg_type", "0");
        return params;
    }
}
