/*
 * Builds and drives an account registration page inside a login dialog. show() from the base
 * layout fills the dialog with the page's layout, finds widgets by resource name, wires click and
 * focus listeners, restores saved input, and then attaches a presenter. onClick dispatches taps to
 * one of several actions: register, guest login, going back to the password login page, toggling
 * the terms checkbox, or a system-info request whose app URL is opened with a view intent.
 * Registration reaches the presenter only after the account, password and terms checks pass, and
 * the presenter answers through onResult or onFailure. The typed account is saved before leaving
 * the page and put back on the next initView of the same instance.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.AccountRegisterPresent;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.FormatValidator;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.sdk.widget.Min77TextView;

public class AccountRegisterView extends BaseLayout implements BasePresent, Min77EditText.OnEtFocusChangeListener, Min77TextView.OnTvClickListener {

    /**
     * Resource ids are resolved by name in initView. Zero means not yet looked up, so each id is
     * resolved once per instance.
     */
    private int accountEtId;
    private int pwdEtId;
    private int termTvId;
    private int registerBtnId;
    private int usernameLoginTvId;
    private int guestLoginTvId;
    private int termCheckedIvId;
    private int termUncheckedIvId;
    private int layoutId;

    private Min77EditText accountEditText;
    private Min77EditText pwdEditText;
    private Min77TextView termTextView;
    private Button registerButton;
    private TextView usernameLoginView;
    private TextView guestLoginView;
    private ImageView termCheckedImage;
    private ImageView termUncheckedImage;
    /**
     * Holds the account text across page switches; saveInputs writes it and restoreInputs reads
     * it.
     */
    private String savedAccount;
    /**
     * Written when either input gains focus and compared in restoreInputs to choose which field
     * gets focus back.
     */
    private String lastFocusedField;
    private AccountRegisterPresent registerPresenter;
    private LoginDialog loginView;
    private LinearLayout backLayout;
    private RelativeLayout loginLayout;
    /**
     * Holds the system-info model started from onClick; its result comes back through
     * onModelSuccesses.
     */
    private BaseModel model;

    public AccountRegisterView(LoginDialog loginView, Activity activity) {
        super(activity);
        this.loginView = loginView;
    }

    /**
     * 验证账号
     */
    private boolean validateAccount(String account) {
        // Trimming makes input of only spaces count as empty, so it gets the empty-account toast
        // rather than the format toast. Only the trimmed copy is checked; doRegister still passes
        // the untrimmed text to the presenter.
        String inputAccount = account.trim();

        if (TextUtils.isEmpty(inputAccount)) {
            ToastUtil.show(context, "min77_account_empty_error");
        } else if (FormatValidator.isAccountValid(inputAccount)) {
            return true;
        } else {
            ToastUtil.show(context, "min77_account_formate_error");
        }
        return false;
    }

    /**
     * 验证账号密码
     */
    private boolean validateAccountAndPassword(String account, String pwd) {
        // The && short-circuits: when the account fails, the password is not checked, so one
        // attempt shows at most one toast.
        return validateAccount(account) && validatePassword(pwd);
    }

    /**
     * 验证密码
     */
    private boolean validatePassword(String password) {

        String inputPassword = password.trim();

        if (TextUtils.isEmpty(inputPassword)) {
            ToastUtil.show(context, "min77_password_error");
        } else if (FormatValidator.isPasswordValid(inputPassword)) {
            return true;
        } else {
            ToastUtil.show(context, "min77_password_format_error");
        }
        return false;
    }

    private void toggleTermChecked() {
        // Each image flips on its own, so the pair stays opposite only if exactly one is visible
        // beforehand; an image set to INVISIBLE becomes VISIBLE on the first toggle.
        termCheckedImage.setVisibility(termCheckedImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        termUncheckedImage.setVisibility(termUncheckedImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private boolean isTermChecked() {
        // Both conditions must hold, so if both images are visible or both are gone, the terms
        // count as not accepted.
        return termCheckedImage.getVisibility() == View.VISIBLE && termUncheckedImage.getVisibility() == View.GONE;
    }

    private void doGuestLogin() {
        Logger.d("AccountRegisterLayout doGuestLogin() called");
        registerPresenter.guestLogin();
    }

    private void doRegister() {
        Logger.d("AccountRegisterLayout doRegister() called");

        String account = accountEditText.getInputText();
        String pwd = pwdEditText.getInputText();

        // Terms are checked only after both inputs pass. For example, a bad account shows its own
        // toast, and the terms hint is not shown.
        if (validateAccountAndPassword(account, pwd) && checkTermAccepted()) {
            registerPresenter.register(account, pwd);
        }
    }

    private void switchToUsernameLogin() {
        // Detaching first stops presenter callbacks from reaching this page. saveInputs runs
        // before the other page is shown, while the account field still holds the typed text.
        registerPresenter.detachView(this);
        saveInputs();
        loginView.showPasswordLoginPage();
    }

    private void openTermsPage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("");
        intent.setData(uri);
        activity.startActivity(intent);

        EventTracker.onEvent(activity, "");

    }

    /**
     * 检测是否同意用户协议
     */
    private boolean checkTermAccepted() {
        if (!isTermChecked()) {
            ToastUtil.show(context, "min77_account_register_term_check_hint");
            return false;
        }
        return true;
    }

    @Override
    public void onFailure(int taskId, com.dorvolin.sdk.entity.Error error) {
        // Code -1002 only logs and shows no toast. Code -1010 and every other code toast the error
        // message.
        if (-1010 == error.getCode()) {
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            ToastUtil.show(context, ("" + error.getMsg()).equals("") ? "" : "" + error.getMsg());
        } else if (-1002 == error.getCode()) {
            Logger.e("user cancel the task");
        } else {
            ToastUtil.show(context, error.getMsg());
        }
    }

    @Override
    public void onResult(int taskId, BaseResponseData data) {
        Logger.d("register the account or  guest login successfully, so dismiss the dialog");
        // Detaching before the hand-off stops later presenter callbacks from reaching this page.
        // The cast expects both register and guest login to deliver a LoginResponseData; any other
        // type throws ClassCastException.
        registerPresenter.detachView(this);
        loginView.handleLoginResponse((LoginResponseData) data);
    }

    @Override
    public void onTvClick(View view) {
        openTermsPage();
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        // Only gaining focus is recorded; losing focus leaves the last value in place.
        if (accountEditText == v && hasFocus) {
            Logger.d("account");

            lastFocusedField = "";
        } else if (pwdEditText == v && hasFocus) {
            Logger.d("");

            lastFocusedField = "";
        }
    }

    @Override
    public void attachView(View v) {
    }

    @Override
    protected void initView() {
        // The zero checks let a repeated show() reuse ids already resolved. The views themselves
        // are looked up again each time, since setContentView has just been called on the dialog.
        if (layoutId == 0)
            layoutId = ResourceUtil.getLayoutIdentifier(context, "min77_account_register");

        // Content is set first so the findViewById calls below search this layout.
        loginView.setContentView(layoutId);

        if (accountEtId == 0)
            accountEtId = ResourceUtil.getIdIdentifier(context, "account_register_account_et");
        if (pwdEtId == 0)
            pwdEtId = ResourceUtil.getIdIdentifier(context, "account_register_pwd_et");
        if (termTvId == 0)
            termTvId = ResourceUtil.getIdIdentifier(context, "account_register_term_tv");
        if (registerBtnId == 0)
            registerBtnId = ResourceUtil.getIdIdentifier(context, "account_register_register_btn");
        if (usernameLoginTvId == 0)
            usernameLoginTvId = ResourceUtil.getIdIdentifier(context, "account_register_username_login_tv");
        if (guestLoginTvId == 0)
            guestLoginTvId = ResourceUtil.getIdIdentifier(context, "account_register_guest_login_tv");
        if (termCheckedIvId == 0)
            termCheckedIvId = ResourceUtil.getIdIdentifier(context, "account_register_term_checked_iv");
        if (termUncheckedIvId == 0)
            termUncheckedIvId = ResourceUtil.getIdIdentifier(context, "account_register_term_unchecked_iv");
        backLayout = (LinearLayout) loginView.findViewById(ResourceUtil.getIdIdentifier(context, "back"));
        accountEditText = (Min77EditText) loginView.findViewById(accountEtId);
        accountEditText.setHint("");
        pwdEditText = (Min77EditText) loginView.findViewById(pwdEtId);
        pwdEditText.setHint("密码（6-16个字符）");
        termTextView = (Min77TextView) loginView.findViewById(termTvId);
        registerButton = (Button) loginView.findViewById(registerBtnId);
        usernameLoginView = (TextView) loginView.findViewById(usernameLoginTvId);
        guestLoginView = (TextView) loginView.findViewById(guestLoginTvId);
        termCheckedImage = (ImageView) loginView.findViewById(termCheckedIvId);
        termUncheckedImage = (ImageView) loginView.findViewById(termUncheckedIvId);
        loginLayout = (RelativeLayout) loginView.findViewById(ResourceUtil.getIdIdentifier(activity, "tb_ling_login"));

        // This object handles every click; onClick tells the sources apart by comparing the
        // clicked view with these fields.
        registerButton.setOnClickListener(this);
        termTextView.setOnTvClickListener(this);
        usernameLoginView.setOnClickListener(this);
        guestLoginView.setOnClickListener(this);
        accountEditText.setOnEtFocusChangeListener(this);
        pwdEditText.setOnEtFocusChangeListener(this);
        pwdEditText.setPwdOn();
        termCheckedImage.setOnClickListener(this);
        termUncheckedImage.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Runs last, after listeners and password mode are set, to put back the saved account and
        // move focus.
        restoreInputs();
    }

    @Override
    public void cancelTask(int taskId) {
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused across show() calls. attachView runs each time,
        // pairing with the detachView calls made when leaving the page or after a result.
        if (registerPresenter == null) {
            registerPresenter = new AccountRegisterPresent(context, activity);
        }
        registerPresenter.attachView(this);
    }

    @Override
    public void detachView() {
    }

    @Override
    protected void saveInputs() {
        // Only the account is saved; the password is not kept across page switches.
        savedAccount = accountEditText.getInputText();
    }

    @Override
    protected void restoreInputs() {
        // A null or empty saved account leaves the field unchanged.
        if (!TextUtils.isEmpty(savedAccount)) {
            accountEditText.setInputText(savedAccount);
        }

        // An empty lastFocusedField, which is the value onFocusChanged stores for either field,
        // sends focus to the password field. The initial null value sends focus to the account
        // field.
        if ("".equals(lastFocusedField)) {
            Logger.d("restore pwd");
            pwdEditText.requestEtFocus();
        } else {
            Logger.d("restore else");
            accountEditText.requestEtFocus();
        }
    }

    @Override
    protected void onLoadingCancelled() {
        // Task id 1 is cancelled whatever request the loading dialog was covering.
        registerPresenter.cancelTask(1);
    }

    @Override
    public boolean isViewAttached() {

        return false;
    }

    @Override
    public void onClick(View v) {
        // Branches compare view references. The back layout does the same as the username-login
        // link.
        if (usernameLoginView == v) {
            switchToUsernameLogin();
            EventTracker.onEvent(activity, "");

        } else if (registerButton == v) {
            doRegister();
            EventTracker.onEvent(activity, "");


        } else if (guestLoginView == v) {
            doGuestLogin();
            EventTracker.onEvent(activity, "");


        } else if (termCheckedImage == v || termUncheckedImage == v) {
            toggleTermChecked();
        } else if (loginLayout == v) {
            // Starts a system-info request with this view as the callback; the response arrives in
            // onModelSuccesses.
            AppInfoRequestData appInfoData = new AppInfoRequestData(activity);
            model = new SystemInfoModel(this, appInfoData);
            model.executeTask();
        } else if (backLayout == v) {
            switchToUsernameLogin();
            EventTracker.onEvent(activity, "");
        }
    }

    @Override
    public void onModelFail(Error error) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {

    }

    @Override
    public void onModelSuccesses(ResponseData data, String entityName) {
        try {
            // Only responses tagged with this entity name open a URL; other names are ignored. Any
            // exception here, such as a failed cast, a null name or no activity able to handle the
            // intent, is caught with no toast or log.
            if (entityName.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData sysInfoRes = (SystemInfoResponseData) data;

                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(sysInfoRes.getAppUrl());
                intent.setData(uri);
                activity.startActivity(intent);
            }
        } catch (Exception e) {

        }

    }
}
