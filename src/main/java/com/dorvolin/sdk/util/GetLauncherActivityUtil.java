package com.dorvolin.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class GetLauncherActivityUtil {

    /**
     * The class name of the package's launcher activity, or "" when it has none.
     */
    public static String getLauncherActivityNameByPackageName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        return infos.isEmpty() ? "" : infos.get(0).activityInfo.name;
    }
}
