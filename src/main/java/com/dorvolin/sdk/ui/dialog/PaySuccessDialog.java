/*
 * Builds a non-cancelable payment result dialog from the is_pay_success_dialog layout with the
 * Dialog_black style. The shut-down button does not close it but reveals a confirmation area whose
 * done button closes the dialog, finishes the host activity and reports onCancel. The pay button
 * closes the dialog and finishes the activity without any callback. Builder.show returns the
 * dialog without showing it.
 */
package com.dorvolin.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.util.ResourceUtil;

public class PaySuccessDialog extends Dialog {

    /**
     * The theme id comes from the Builder, which passes the resolved "Dialog_black" style.
     */
    public PaySuccessDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private Activity activity;
        /**
         * The latest show() call's callback. Each dialog reports to the one it was built with.
         */
        private PayCallback payCallback;
        private ClipboardManager clipboardManager;
        /**
         * Both views are looked up again on every show() call, so they point into the latest built
         * dialog.
         */
        private LinearLayout doneLayout;
        private TextView doneTextView;


        public Builder(Context context) {
            this.context = context;
        }


        public PaySuccessDialog show(final Activity activity, final PayCallback payCallback) {

            this.activity = activity;
            this.payCallback = payCallback;

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE); //剪贴板

            final PaySuccessDialog dialog = new PaySuccessDialog(context,
                    ResourceUtil.getStyleIdentifer(context, "Dialog_black"));
            View layout = inflater.inflate(ResourceUtil.getLayoutIdentifier(context, "is_pay_success_dialog"), null);
            // Not cancelable, so the back key cannot close it; one of the buttons must be used.
            dialog.setCancelable(false);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The done area and its button come from the same inflated layout.
            doneLayout = (LinearLayout)layout.findViewById(ResourceUtil.getIdIdentifier(context,"done_ll"));
            doneTextView = (TextView)layout.findViewById(ResourceUtil.getIdIdentifier(context,"done_tv"));

            doneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and finishes the host activity, then reports onCancel to
                    // the pay callback.
                    dialog.dismiss();
                    PaySuccessDialog.Builder.this.activity.finish();
                    payCallback.onCancel();
                }
            });

            // The shut-down button only makes the done area visible; the done button there then
            // performs the actual close.
            layout.findViewById(ResourceUtil.getIdIdentifier(context,"shut_down_tv")).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reveals the confirmation area; the dialog stays open.
                    doneLayout.setVisibility(View.VISIBLE);
                }
            });

            /**
             * 结束当前Activity
             */
            layout.findViewById(ResourceUtil.getIdIdentifier(context,"pay_tv")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog and finishes the host activity without reporting to the
                    // pay callback.
                    dialog.dismiss();
                    // Uses the Builder's activity field, which is the activity from the latest
                    // show() call on this builder.
                    PaySuccessDialog.Builder.this.activity.finish();
                }
            });

            dialog.setContentView(layout);

            // Returned unshown; the caller must call show() on it.
            return dialog;
        }

    }
}
