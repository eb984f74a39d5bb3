package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

/**
 * Asks for the newest version of the app.
 */
public class VersionRequestData extends BaseRequest {

    public VersionRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=sys&ac=getVersion";
    }
}
