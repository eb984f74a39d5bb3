/*
 * Builds the registration request: it adds the metadata app_id, a fixed reg_type, the device id,
 * and the username and code given to the constructor to the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class RegisterRequestData extends BaseRequest {

    /**
     * Public copy of the constructor's Context, used only for the app_id lookup; the device id
     * goes through mCtx.
     */
    public Context context;
    public String username;
    public String code;

    public RegisterRequestData(Context ctx, String username, String code) {
        super(ctx);
        context = ctx;
        this.username = username;
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=index&ac=reg";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", MetadataHelper.getAppId(context));
        // A constant that is the same on every registration sent by this class.
        params.put("reg_type", "1");
        // getDeviceId is overridden below, so this always calls DeviceUtil with the stored
        // context.
        params.put("device_id", getDeviceId());
        params.put("username", username);
        // code is sent as given; this class does not check it.
        params.put("code", code);
        return params;
    }

    @Override
    protected String getDeviceId() {
        return DeviceUtil.getDeviceId(mCtx);
    }
}
