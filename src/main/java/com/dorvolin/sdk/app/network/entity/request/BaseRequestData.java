/*
 * Abstract base for request objects that turns a parameter map into a POST body. Subclasses supply
 * the URL and extend buildRequestParams, which starts from six device and SDK keys.
 * getEncodedRequestParams calls buildRequestParams, sorts the keys, and returns the URL-encoded
 * string; as a side effect it saves an unencoded copy. getRawRequestParams only reads that copy,
 * so it must be called after encoding.
 */
package com.dorvolin.sdk.app.network.entity.request;

import android.content.Context;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.MetadataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRequestData {
    /**
     * Stays null until getEncodedRequestParams has finished once without an exception.
     */
    private String rawRequestParams; // 原始的请求参数字符串 键值对的形势存在, 比如：k1=v1&k2=v2&k3=v3
    protected Context mCtx;

    /**
     * 构造方法，子类可以添加更多参数
     */
    public BaseRequestData(Context ctx) {
        this.mCtx = ctx;
    }

    public String getRequestMethod() {
        return "POST"; // 默认请求方式
    }

    /**
     * 请求地址
     */
    public abstract String getRequestUrl();

    /**
     * 构建请求参数：提供给子类重写并且append所需的参数
     */
    public Map<String, String> buildRequestParams() {
        // A fresh map on each call, so subclasses that put the same keys after super() overwrite
        // these base values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", getIMEI());
        params.put("imsi", getIMSI());
        params.put("device_id", getDeviceId());
        params.put("app_id", getAppId());
        params.put("platform", getPlatform());
        params.put("sdk_version", getSDKVersion());
        return params;
    }

    protected String getIMEI() {
        return DeviceUtil.getIMEI(mCtx);
    }

    protected String getIMSI() {
        return DeviceUtil.getIMSI(mCtx);
    }

    protected String getDeviceId() {
        return DeviceUtil.getDeviceId(mCtx);
    }

    protected String getAppId() {
        return MetadataHelper.getAppId(mCtx);
    }

    private String getPlatform() {
        return "android";
    }

    private String getSDKVersion() {
        return "v1.6.11";
    }

    /**
     * 将请求参数按键排序并URL编码，得到可以用于请求的参数
     */
    public String getEncodedRequestParams() {
        // Both buffers receive the same key order, so the raw and encoded strings line up pair for
        // pair.
        final StringBuffer rawParams = new StringBuffer();
        final StringBuffer encodedParams = new StringBuffer();
        final Map<String, String> keyValuesMap = buildRequestParams();
        List<String> keyList = new ArrayList<String>(keyValuesMap.keySet());
        // Sorting makes the output independent of HashMap order: for example the base keys come
        // out as app_id, device_id, imei, imsi, platform, sdk_version.
        Collections.sort(keyList);
        try {
            for(String key : keyList) {
                final String value = keyValuesMap.get(key);
                rawParams.append(key + "=" + value + "&");
                // Only the value is encoded and the key is kept as is; for a value "a b" the raw
                // pair is k=a b and the encoded pair is k=a+b.
                encodedParams.append(key + "=" + URLEncoder.encode(value, "utf-8") + "&");
            }
            // Cuts the trailing '&' left by the loop. With the base map's six keys the buffer is
            // never empty at this point.
            String encodedParamsStr = encodedParams.toString().substring(0, encodedParams.length() - 1);
            rawRequestParams = rawParams.toString().substring(0, rawParams.length() - 1);
            return encodedParamsStr;
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
        }
        // Reached only when UTF-8 encoding throws; rawRequestParams is then left as it was before
        // the call.
        return "";
    }


    /**
     * Returns the string saved by the latest getEncodedRequestParams, or null if that method has
     * never completed.
     */
    public String getRawRequestParams() {
        return rawRequestParams;
    }
}
