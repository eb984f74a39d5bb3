/*
 * Sends the logged-in user's token and push device id, together with the base request's time, to
 * the user host's setUserDeviceId action.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import java.util.Map;

/**
 * Tells the server the push device id of the logged-in user.
 */
public class SetUserDeviceIdRequest extends BaseRequest {
    private String token;
    /**
     * This is probably the id that SYSSWLSDK.initCloudChannel stores once push registration
     * succeeds.
     */
    private String pushDeviceId;

    public SetUserDeviceIdRequest(Context ctx, String token, String pushDeviceId) {
        super(ctx);
        this.token = token;
        this.pushDeviceId = pushDeviceId;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=user&ac=setUserDeviceId";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", this.token);
        // Sent under the key "push_device_id", which differs from the field's name.
        params.put("push_device_id", this.pushDeviceId);
        return params;
    }
}
