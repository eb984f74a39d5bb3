/*
 * Stand-in for ByteDance AppLog (outside code): keeps its settings and logs page pauses and
 * resumes; it opens no connection.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static String appName;
    private static String channel;
    private static int aid;

    public static void init(Context context, String appName, String channel, int aid) {
        AppLog.appName = appName;
        AppLog.channel = channel;
        AppLog.aid = aid;
        Log.i("AppLog", "init app=" + appName + " channel=" + channel + " aid=" + aid);
    }

    public static void onResume(Context context) {
        Log.i("AppLog", "resume " + context.getClass().getSimpleName() + " app=" + appName + " channel=" + channel + " aid=" + aid);
    }

    public static void onPause(Context context) {
        Log.i("AppLog", "pause " + context.getClass().getSimpleName());
    }
}
