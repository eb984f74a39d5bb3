/*
 * Second step of password recovery, where the user sets a new password for the account found by
 * phone. The page is filled by setResetInfo and then built in initView on the shared LoginDialog.
 * A valid confirm click hands the SMS code, both passwords and the account to ResetPwdPresent. The
 * presenter answers through onResult, which moves on to the success page, or through onFailure,
 * which shows a toast. Both the back arrow and onResult detach from the presenter before the
 * dialog switches pages.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.presenter.ResetPwdPresent;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.FormatValidator;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;

/**
 * 找回密码：设置新密码
 */
public class ResetPwdPage extends BaseLayout {

    private LoginDialog loginDialog;
    private ResetPwdPresent resetPwdPresent;

    private ImageView backImageView;
    private TextView accountTextView;
    private Min77EditText newPwdEditText;
    private Min77EditText confirmPwdEditText;
    private Button confirmButton;

    /**
     * Set by setResetInfo. The account is shown and sent with the reset, and smsCode is sent as
     * the verification code.
     */
    private String account;
    private String phone;
    private String smsCode;

    public ResetPwdPage(LoginDialog loginDialog, Activity activity) {
        super(activity);
        this.loginDialog = loginDialog;
    }

    /**
     * The account found by the phone, the phone and the SMS code that was checked.
     */
    public void setResetInfo(String account, String phone, String smsCode) {
        this.account = account;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    @Override
    protected void initView() {
        // The layout must be on the dialog before the lookups below, because every view is found
        // through loginDialog.
        loginDialog.setContentView(ResourceUtil.getLayoutIdentifier(context, "min77_resetpwd"));
        backImageView = (ImageView) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "find_pwd_back_iv"));
        accountTextView = (TextView) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "reset_pwd_account_tv"));
        newPwdEditText = (Min77EditText) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "reset_pwd_new_et"));
        confirmPwdEditText = (Min77EditText) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "reset_pwd_confirm_et"));
        confirmButton = (Button) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "reset_pwd_confirm_btn"));

        // Shows what setResetInfo stored, so that call has to come before initView or the label
        // stays empty.
        accountTextView.setText(account);
        newPwdEditText.setHint("请输入新密码");
        confirmPwdEditText.setHint("请再次输入新密码");
        backImageView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        newPwdEditText.requestEtFocus();
    }

    @Override
    protected void initPresenter() {
        // The presenter is kept across rebuilds of the page and only reattached each time.
        if (resetPwdPresent == null) {
            resetPwdPresent = new ResetPwdPresent(context);
        }
        resetPwdPresent.attachView(this);
    }

    @Override
    protected void saveInputs() {
    }

    @Override
    protected void restoreInputs() {
    }

    @Override
    protected void onLoadingCancelled() {
        // Passes the cancel on to the presenter as task type 1.
        resetPwdPresent.cancel(1);
    }

    @Override
    public void onClick(View v) {
        if (backImageView == v) {
            // Detaching first keeps a late presenter result from reaching this page after it is
            // replaced.
            resetPwdPresent.detachView(this);
            loginDialog.showFindPwdPage();
        } else if (confirmButton == v) {
            // Both inputs are trimmed before any check, so "abc123 " and "abc123" count as the
            // same password.
            String pwd = newPwdEditText.getInputText().trim();
            String pwd2 = confirmPwdEditText.getInputText().trim();
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
                ToastUtil.show(context, "min77_password_error");
            } else if (!FormatValidator.isPasswordValid(pwd)) {
                ToastUtil.show(context, "min77_password_format_error");
            } else if (!pwd.equals(pwd2)) {
                ToastUtil.show(context, "min77_password_not_same_error");
            } else {
                resetPwdPresent.resetPwd(smsCode, pwd, pwd2, account);
            }
        }
    }

    @Override
    public void onResult(int state, BaseResponseData result) {
        // Any result counts as success, since neither state nor result is read.
        resetPwdPresent.detachView(this);
        loginDialog.showResetSuccessPage(account);
    }

    @Override
    public void onFailure(int errorCode, com.dorvolin.sdk.entity.Error error) {
        // -1010: network error, -1002: task cancelled by the user
        if (-1010 == error.getCode()) {
            // Only an empty message picks the no-connection toast. A null msg turns into the
            // string "null" and goes to the HTTP-Code toast.
            if (("" + error.getMsg()).equals("")) {
                ToastUtil.show(context, "网络无法连接，请检查网络");
            } else {
                ToastUtil.show(context, "网络异常，HTTP-Code:" + error.getMsg());
            }
        } else if (-1002 == error.getCode()) {
            Logger.e("user cancel the task");
        } else {
            ToastUtil.show(context, error.getMsg());
        }
    }
}
