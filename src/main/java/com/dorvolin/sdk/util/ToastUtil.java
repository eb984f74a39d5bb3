package com.dorvolin.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast. The text may be the name of a string resource, which is then shown instead.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        int id = ResourceUtil.getStringIdentifer(context, text);
        Toast.makeText(context, id != 0 ? context.getString(id) : text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, String text) {
        show(context, text);
    }

    public static void showRes(Context context, String name) {
        show(context, name);
    }

    public static void showResToast(Context context, String name) {
        show(context, name);
    }

    public static void showResString(Context context, String name) {
        show(context, name);
    }

    public static void showByName(Context context, String name) {
        show(context, name);
    }
}
