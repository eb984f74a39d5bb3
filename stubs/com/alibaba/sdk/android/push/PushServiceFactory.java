/*
 * Stand-in for Alibaba cloud push's PushServiceFactory (outside code).
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * One shared CloudPushService, made by the first init.
 */
public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        if (service == null) {
            service = new CloudPushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
