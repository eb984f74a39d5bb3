package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * Logs in as this device's guest account, which the server makes on first use.
 */
public class GuestLoginRequest extends ApiRequest {
    public GuestLoginRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=guestLogin";
    }
}
