package com.dorvolin.sdk.util;

public class TimeUtil {

    /**
     * The current time in milliseconds, as text.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
