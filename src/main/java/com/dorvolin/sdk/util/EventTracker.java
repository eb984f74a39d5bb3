package com.dorvolin.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * Records the SDK's UI events to the log, once SYSSWLSDK.initTCAgent has set it up.
 */
public class EventTracker {
    private static String appName;

    public static void init(Context context) {
        appName = context.getPackageName();
    }

    public static void onEvent(Context context, String eventId) {
        if (appName != null) {
            Log.i("TCAgent", appName + " event: " + eventId);
        }
    }
}
