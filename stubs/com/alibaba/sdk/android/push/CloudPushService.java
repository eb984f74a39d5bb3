/*
 * Stand-in for Alibaba cloud push's CloudPushService (outside code). Registration succeeds on
 * this machine: the device gets an id made here once and kept in the app's preferences.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private String deviceId = "";

    public void register(Context context, CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("alipush_standin", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).commit();
        }
        callback.onSuccess("success");
    }

    public String getDeviceId() {
        return deviceId;
    }
}
