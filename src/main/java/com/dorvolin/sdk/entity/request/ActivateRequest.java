package com.dorvolin.sdk.entity.request;

import android.content.Context;

/**
 * Reports the first start of the app on this device.
 */
public class ActivateRequest extends ApiRequest {
    public ActivateRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=activate";
    }
}
