/*
 * Builds the account-info request that is looked up by device: it fixes the endpoint and sends the
 * parent's parameter map unchanged. It overrides getAppId and getDeviceId so that both values are
 * read from the stored context through MetadataHelper and DeviceUtil.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.util.Map;

public class AccountInfoRequestData extends BaseRequest {

    public AccountInfoRequestData(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        // The action is picked by the query string, so this class only changes the endpoint and
        // not the parameter set.
        return "https://user.sdk.example/?ct=index&ac=getAccountInfoByDeviceIdAndImei";
    }

    /**
     * No parameters of its own are added; whatever the parent builds is sent as is.
     */
    @Override
    public Map<String, String> buildRequestParams() {
        // 基类添加参数
        return super.buildRequestParams();
    }

    @Override
    protected String getAppId() {
        return MetadataHelper.getAppId(mCtx);
    }

    @Override
    protected String getDeviceId() {
        return DeviceUtil.getDeviceId(mCtx);
    }
}
