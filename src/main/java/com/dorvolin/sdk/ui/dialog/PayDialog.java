/*
 * Builds a non-cancelable "payment in progress" dialog from the is_pay_dialog layout with the
 * Dialog_black style. Builder.show wires two buttons: one closes the dialog, finishes the host
 * activity and reports onCancel; the other only closes the dialog. The dialog is returned without
 * being shown here, so the caller displays it.
 */
package com.dorvolin.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * desc 支付中dialog
 */
public class PayDialog extends Dialog {

    /**
     * The theme id comes from the Builder, which resolves the "Dialog_black" style through
     * ResourceUtil.
     */
    public PayDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private Activity activity;
        /**
         * The callback of the latest show() call. Each dialog reports to the one it was built with.
         */
        private PayCallback payCallback;
        private ClipboardManager clipboardManager;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * The context is used for inflation and the style; the activity is finished when the
         * payment window is closed.
         */
        public PayDialog show(final Activity activity, final PayCallback payCallback) {

            this.activity = activity;
            this.payCallback = payCallback;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE); //剪贴板

            final PayDialog dialog = new PayDialog(context,
                    ResourceUtil.getStyleIdentifer(context, "Dialog_black"));
            View layout = inflater.inflate(ResourceUtil.getLayoutIdentifier(context, "is_pay_dialog"), null);
            // Not cancelable, so the back key cannot close it; only the two buttons do.
            dialog.setCancelable(false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            /**
             * 关闭支付窗口
             */
            layout.findViewById(ResourceUtil.getIdIdentifier(context,"shut_down_tv")).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Closes the dialog and finishes the host activity before reporting the
                    // cancellation.
                    dialog.dismiss();
                    // Finishes the activity held by the Builder field, which is the one from the
                    // latest show() call on this builder, while payCallback is the captured
                    // parameter of this call.
                    PayDialog.Builder.this.activity.finish();
                    payCallback.onCancel();
                }
            });

            /**
             * 关闭dialog
             */
            layout.findViewById(ResourceUtil.getIdIdentifier(context,"pay_tv")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the activity stays open and no callback is invoked.
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);

            // Returned unshown; the caller must call show() on it.
            return dialog;
        }

    }

}
