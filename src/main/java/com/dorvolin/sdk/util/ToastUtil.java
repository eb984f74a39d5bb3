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
}
