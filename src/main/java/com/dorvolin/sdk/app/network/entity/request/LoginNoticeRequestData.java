/*
 * Builds the login notice check request: it overrides getAppId and getDeviceId to read from the
 * context, and also puts both values directly into the parent's map.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class LoginNoticeRequestData extends BaseRequest {

    public LoginNoticeRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=notice&ac=checkLoginNotice";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", getAppId());
        params.put("device_id", getDeviceId());
        return params;
    }

    /**
     * Reads the app id from the context's metadata through mCtx, which the parent keeps.
     */
    @Override
    protected String getAppId() {
        return MetadataHelper.getAppId(mCtx);
    }

    @Override
    protected String getDeviceId() {
        return DeviceUtil.getDeviceId(mCtx);
    }
}
