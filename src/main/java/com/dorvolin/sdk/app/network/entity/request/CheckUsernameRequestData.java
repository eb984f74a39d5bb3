/*
 * Builds the username check request: it adds the metadata app_id, the given username and a fixed
 * user_type of "1" to the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class CheckUsernameRequestData extends BaseRequest {

    /**
     * Same Context as the parent's; it is kept here so buildRequestParams can read the app id
     * through it.
     */
    public Context context;
    public String username;

    public CheckUsernameRequestData(Context ctx, String username) {
        super(ctx);
        context = ctx;
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=checkUsername";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", MetadataHelper.getAppId(context));
        params.put("username", username);
        // A constant that is sent on every check, whatever the caller passes.
        params.put("user_type", "1");
        return params;
    }
}
