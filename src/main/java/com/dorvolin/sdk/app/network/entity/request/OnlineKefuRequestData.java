/*
 * Builds the request for the getOnlineKefuUrl action, sending only the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

public class OnlineKefuRequestData extends BaseRequest {

    public OnlineKefuRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=sys&ac=getOnlineKefuUrl";
    }

    /**
     * Passes the parent's map through without adding anything.
     */
    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        return super.buildRequestParams();
    }
}
