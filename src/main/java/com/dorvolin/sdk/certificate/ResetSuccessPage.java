/*
 * Final page of password recovery, showing the account whose password was reset. Its one button
 * returns to a login page chosen by SdkState.loginState. It uses no presenter, so its loading,
 * result and failure hooks do nothing.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 * 找回密码成功
 */
public class ResetSuccessPage extends BaseLayout {

    private LoginDialog loginDialog;
    private String account;
    private Button loginButton;

    public ResetSuccessPage(LoginDialog loginDialog, Activity activity) {
        super(activity);
        this.loginDialog = loginDialog;
    }

    /**
     * Must be called before initView, which copies the account into the label.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    protected void initView() {
        loginDialog.setContentView(ResourceUtil.getLayoutIdentifier(context, "min77_reset_success"));
        TextView accountTextView = (TextView) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "reset_success_account_tv"));
        accountTextView.setText(account);
        loginButton = (Button) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "reset_success_login_btn"));
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (loginButton == v) {
            // Back to the login page the password was lost on.
            if (SdkState.loginState.equals("1")) {
                loginDialog.showTokenLoginPage();
            } else {
                loginDialog.showPasswordLoginPage();
            }
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveInputs() {
    }

    @Override
    protected void restoreInputs() {
    }

    @Override
    protected void onLoadingCancelled() {
    }

    @Override
    public void onResult(int state, BaseResponseData result) {
    }

    @Override
    public void onFailure(int errorCode, com.dorvolin.sdk.entity.Error error) {
    }
}
