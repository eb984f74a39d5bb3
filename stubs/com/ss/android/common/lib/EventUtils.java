/*
 * Stand-in for ByteDance AppLog's EventUtils (outside code): logs the event, sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

    public static void setRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "register method=" + method + " success=" + isSuccess);
    }
}
