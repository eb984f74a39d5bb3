/*
 * Base for the dialog pages. show() runs initView and then initPresenter, so views exist before
 * the presenter attaches. It keeps the activity and its application context for subclasses. It
 * also creates one cancelable loading dialog on first use and forwards its cancel to
 * onLoadingCancelled.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.widget.LoadingDialog;

public abstract class BaseLayout implements View.OnClickListener, ViewCallback {

    private LoadingDialog loadingDialog;
    protected Activity activity;
    protected Context context;

    public BaseLayout(Activity activity) {
        this.activity = activity;
        // The application context serves toasts and resource lookups; the activity is kept for
        // dialogs and for starting activities.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void showLoading() {
        // The dialog and its cancel listener are built once, and later calls reuse them.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingCancelled();
                }
            });
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check makes hideLoading do nothing before the first showLoading.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected abstract void initView();

    protected abstract void initPresenter();

    protected abstract void saveInputs();

    protected abstract void restoreInputs();

    protected abstract void onLoadingCancelled();

    public void show() {
        initView();
        initPresenter();
    }
}
