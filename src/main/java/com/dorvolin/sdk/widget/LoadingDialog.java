package com.dorvolin.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner over the page while a request runs; when cancelable, back cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }
}
