/*
 * Builds WindowManager layout params for the floating windows, anchored at the top-left corner so
 * that x and y are pixel offsets from it. Each call replaces the stored layoutParams field with a
 * new object and returns it.
 */
package com.dorvolin.sdk.floataccount;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.dorvolin.sdk.util.DensityUtil;

public class FloatWindowBase
{
    protected WindowManager.LayoutParams layoutParams;

    private int edgeMargin;

    public WindowManager.LayoutParams createLayoutParams(Activity activity, int width, int height, int x, int y, int mode)
    {
        this.edgeMargin = DensityUtil.dip2px(activity.getApplicationContext(), 25.0F);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Only mode 0 makes the window non-focusable; any other mode keeps the default flags of 0,
        // a focusable window.
        if(mode==0)
            layoutParams.flags = layoutParams.FLAG_NOT_FOCUSABLE | layoutParams.FLAG_ALT_FOCUSABLE_IM;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = activity.getResources().getDisplayMetrics().density;
        int margin = this.edgeMargin;
        this.layoutParams.width = width;
        this.layoutParams.height = height;
        this.layoutParams.x = x;
        // With LEFT|TOP gravity these are offsets from the screen's top-left corner in pixels.
        this.layoutParams.y = y;
        return this.layoutParams;
    }
}
