package com.dorvolin.sdk.util;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Lets the activity's content reach under the status bar, as the game page does.
     */
    public static void setStatusBarHeight(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
