/*
 * Builds the request for the getRegexp action: it adds the app id and device id, read from the
 * context by its overrides, and a fixed language value to the parent's parameters.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class RegexpRequestData extends BaseRequest {

    public RegexpRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=sys&ac=getRegexp";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("app_id", getAppId());
        params.put("device_id", getDeviceId());
        // A constant that is sent whatever the caller or device is.
        params.put("language", "Java");
        return params;
    }

    /**
     * Reads the value through the parent's mCtx, so it reflects the metadata of the context that
     * was passed to the constructor.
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
