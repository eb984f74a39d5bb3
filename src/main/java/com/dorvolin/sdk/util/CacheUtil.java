/*
 * Clears what the SDK keeps on the device: the listed preference files, every stored login and the
 * app's cache directory.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * Clears what the SDK keeps of its logins, so the device counts as new again.
 */
public class CacheUtil {
    private static final String[] PREFS = {"setToken", "SysInfo", "GameInfo", "AccountInfo", "sysdk_sp",
            "autoLoginInfo", "isFirstLogin", "min77_login_cache"};

    public static void clearAll(Context context) {
        for (String name : PREFS) {
            // commit writes each clear synchronously before the next file is handled.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        for (String account : LoginInfoStore.getLoginInfo(context).keySet()) {
            LoginInfoStore.removeLoginInfo(context, account);
        }
        deleteFiles(context.getCacheDir());
    }

    /**
     * Works depth first, so each directory is emptied before its own delete. A plain file lists as
     * null and ends the recursion. The cache directory itself is kept.
     */
    private static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteFiles(file);
            file.delete();
        }
    }
}
