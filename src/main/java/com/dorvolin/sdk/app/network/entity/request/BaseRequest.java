package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * Base of the app.network requests: a BaseRequestData that also sends the request time.
 */
public abstract class BaseRequest extends BaseRequestData {
    private String time;

    public BaseRequest(Context ctx) {
        this(ctx, String.valueOf(System.currentTimeMillis() / 1000));
    }

    public BaseRequest(Context ctx, String time) {
        super(ctx);
        this.time = time;
    }

    @Override
    public Map<String, String> buildRequestParams() {
        Map<String, String> params = super.buildRequestParams();
        params.put("time", this.time);
        return params;
    }
}
