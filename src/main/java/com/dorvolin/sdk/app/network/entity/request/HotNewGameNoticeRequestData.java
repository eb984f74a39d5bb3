/*
 * Builds the hot and new game notice list request. The token is read from the static
 * SdkState.token each time the map is built, not when the object is made, so a token set later is
 * still picked up. A fixed type of "sdk" and the device id are added too.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.DeviceUtil;

import java.util.Map;

public class HotNewGameNoticeRequestData extends BaseRequest {

    public HotNewGameNoticeRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=notice&ac=getHotNewGameNoticeList";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", getToken());
        // A constant that is the same for every instance.
        params.put("type", "sdk");
        // Put explicitly, so the device_id key is present whatever the parent map holds.
        params.put("device_id", getDeviceId());
        return params;
    }

    @Override
    protected String getDeviceId() {
        return DeviceUtil.getDeviceId(mCtx);
    }

    /**
     * Protected, so a subclass can supply a token from another source. If SdkState.token is null
     * when the map is built, null is stored.
     */
    protected String getToken() {
        return SdkState.token;
    }
}
