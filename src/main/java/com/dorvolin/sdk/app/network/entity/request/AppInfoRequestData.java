/*
 * Builds the app-info request: it takes the parent's parameter map and sets app_id from the
 * context's metadata before returning it.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class AppInfoRequestData extends BaseRequest {
    /**
     * This is the same Context handed to the parent; it is kept in a public field of this class,
     * and app_id is read through it.
     */
    public Context context;

    public AppInfoRequestData(Context ctx) {
        super(ctx);
        context = ctx;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=sys&ac=getInfo";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", MetadataHelper.getAppId(context));
        return params;
    }
}
