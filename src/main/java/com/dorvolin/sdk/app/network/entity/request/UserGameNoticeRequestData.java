/*
 * Builds the user game notice check request: it adds a token that is read from the static
 * SdkState.token each time the map is built. It overrides getAppId and getDeviceId to read from
 * the context, which affects only the parent code that calls them.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class UserGameNoticeRequestData extends BaseRequest {

    public UserGameNoticeRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return "https://user.sdk.example/?ct=notice&ac=checkUserGameNotice";
    }

    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        Map<String, String> params = super.buildRequestParams();
        // 子类参数
        params.put("token", getToken());
        return params;
    }

    /**
     * Private, unlike the protected getToken in the hot-game notice request, so subclasses cannot
     * replace the token source.
     */
    private String getToken() {
        return SdkState.token;
    }

    /**
     * Reads through the parent's mCtx, so the value comes from the context given to the
     * constructor.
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
