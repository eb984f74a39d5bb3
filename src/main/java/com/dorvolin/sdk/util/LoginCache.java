package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last login and the float ball's place, kept in the preferences "min77_login_cache".
 */
public class LoginCache {
    private static final String PREFS = "min77_login_cache";

    public static void save(Context context, String username, String password) {
        prefs(context).edit().putString("username", username).putString("password", password).commit();
    }

    /**
     * Returns -100 when nothing is stored under the key.
     */
    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, -100);
    }

    public static void saveFloatPosition(Context context, int x, int y) {
        prefs(context).edit().putInt("x", x).putInt("y", y).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
