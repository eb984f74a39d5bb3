/*
 * Checks READ_PHONE_STATE with checkCallingOrSelfPermission, which is granted if either the
 * calling process or this app holds it.
 */
package com.dorvolin.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

    public static boolean hasPhonePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
