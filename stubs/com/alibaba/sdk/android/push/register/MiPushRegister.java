/*
 * Stand-in for Alibaba cloud push's Xiaomi channel register (outside code): it keeps the app id
 * and key; no vendor channel exists on this machine.
 */
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    private static String appId;
    private static String appKey;

    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        appId = xiaomiAppId;
        appKey = xiaomiAppKey;
        Log.i("MiPushRegister", "registered app id " + appId);
    }
}
