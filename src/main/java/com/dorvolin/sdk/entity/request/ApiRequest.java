package com.dorvolin.sdk.entity.request;

import android.content.Context;

import com.dorvolin.sdk.app.network.entity.request.BaseRequestData;

/**
 * Base of the requests sent by the task family.
 */
public abstract class ApiRequest extends BaseRequestData {

    public ApiRequest(Context ctx) {
        super(ctx);
    }
}
