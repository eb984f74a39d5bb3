/*
 * Runs the password recovery page inside a LoginDialog: the phone is validated, a code is
 * requested through FindPwdPresent with requestMode 1, the request button counts down for a
 * minute, and the code is then checked with requestMode 2. When the check succeeds and the first
 * request returned a bound account, the dialog switches to the reset page with that account, the
 * phone and the code. savedPhone, focusedField and countdownSeconds outlive repeated initView
 * calls so that restoreInputs can put back the phone text, the focus and the countdown. Separate
 * BaseModel tasks fetch a service URL and a system-info URL, and onModelSuccesses opens either one
 * with a VIEW intent.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.OnlineKefuRequestData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.UrlResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.ServicerUrlModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.entity.response.AccountResponseData;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.presenter.FindPwdPresent;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.FormatValidator;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * find password layout
 */
public class FindPwdLayout extends BaseLayout implements BasePresent, Min77EditText.OnEtFocusChangeListener {
    /**
     * back image view id
     */
    private int backImageId;

    /**
     * back image view
     */
    private ImageView backImageView;

    /**
     * phone edit text id.
     */
    private int phoneEditId;

    /**
     * phone edit text.
     */
    private Min77EditText phoneEditText;

    /**
     * Tapping it starts a SystemInfoModel request whose app URL is opened in onModelSuccesses.
     */
    private RelativeLayout loginLinkLayout;

    /**
     * code edit text id
     */
    private int codeEditId;

    /**
     * code edit text
     */
    private Min77EditText codeEditText;

    /**
     * require-code-button id
     */
    private int requireCodeBtnId;

    /**
     * require-code-button
     */
    private Button requireCodeButton;

    /**
     * confirm button id
     */
    private int confirmBtnId;

    /**
     * confirm button
     */
    private Button confirmButton;

    /**
     * online service view id
     */
    private int onlineServiceId;

    /**
     * online service view
     */
    private TextView onlineServiceTextView;

    /**
     * save phone while rotating
     */
    private String savedPhone;

    /**
     * the flag of which edit text has the focus
     */
    private String focusedField;

    /**
     * 发送前请求验证码效验用户存在成功时返回的用户账号，后续用于个人识别信息界面的效验
     */
    private String boundAccount;

    /**
     * the time to recount
     */
    private int countdownSeconds;

    /**
     * find password presenter
     */
    private FindPwdPresent findPwdPresent;

    /**
     * main thread handler
     */
    private Handler handler;

    /**
     * login dialog
     */
    private LoginDialog loginDialog;

    /**
     * Zero marks the layout id as not yet resolved, so the lookup by name runs once per instance
     * while it stays non-zero.
     */
    private int layoutId;

    /**
     * 1: require code, 2: check code
     */
    private int requestMode;

    /**
     * A new model is created on every tap and replaces the previous one in these fields.
     */
    private BaseModel servicerModel;
    private BaseModel systemInfoModel;

    public FindPwdLayout(LoginDialog loginDialog, Activity activity) {
        super(activity);
        // Main-thread handler; the countdown's Timer thread posts through it before touching the
        // button.
        this.handler = new Handler(Looper.getMainLooper());
        this.loginDialog = loginDialog;
    }

    @Override
    protected void initView() {

        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutIdentifier(context, "min77_findpwd");
        }
        loginDialog.setContentView(layoutId);

        if (backImageId == 0) {
            backImageId = ResourceUtil.getIdIdentifier(context, "find_pwd_back_iv");
        }
        if (phoneEditId == 0) {
            phoneEditId = ResourceUtil.getIdIdentifier(context, "find_pwd_phone_et");
        }
        if (codeEditId == 0) {
            codeEditId = ResourceUtil.getIdIdentifier(context, "find_pwd_code_et");
        }
        if (requireCodeBtnId == 0) {
            requireCodeBtnId = ResourceUtil.getIdIdentifier(context, "find_pwd_require_code_btn");
        }
        if (confirmBtnId == 0) {
            confirmBtnId = ResourceUtil.getIdIdentifier(context, "find_pwd_confirm_btn");
        }

        if (onlineServiceId == 0) {
            onlineServiceId = ResourceUtil.getIdIdentifier(context, "find_pwd_gm_iv");
        }

        backImageView = (ImageView) loginDialog.findViewById(backImageId);
        phoneEditText = (Min77EditText) loginDialog.findViewById(phoneEditId);
        phoneEditText.setHint("请输入手机号");
        phoneEditText.settype();
        codeEditText = (Min77EditText) loginDialog.findViewById(codeEditId);
        codeEditText.setHint("请输入验证码");
        codeEditText.settype();
        requireCodeButton = (Button) loginDialog.findViewById(requireCodeBtnId);
        confirmButton = (Button) loginDialog.findViewById(confirmBtnId);
        onlineServiceTextView = (TextView) loginDialog.findViewById(onlineServiceId);
        loginLinkLayout = (RelativeLayout) loginDialog.findViewById(ResourceUtil.getIdIdentifier(activity, "tb_ling_login"));

        phoneEditText.setOnEtFocusChangeListener(this);
        codeEditText.setOnEtFocusChangeListener(this);
        backImageView.setOnClickListener(this);
        requireCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        onlineServiceTextView.setOnClickListener(this);
        loginLinkLayout.setOnClickListener(this);
        // Runs after the views are found, so the values saved before the last page switch are
        // applied to the new views.
        restoreInputs();
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused; attachView runs on every initPresenter call.
        if (findPwdPresent == null) {
            findPwdPresent = new FindPwdPresent(context);
        }
        findPwdPresent.attachView(this);
    }

    /**
     * Only checks that the code is not blank; requestMode is set before the request so
     * onLoadingCancelled cancels the request that is actually running.
     */
    private void resetPassword(String phone, String code) {
        if (checkCode(code)) {
            requestMode = 2;
            findPwdPresent.checkCode(phone, code);
        }
    }

    @Override
    public void attachView(View v) {

    }

    @Override
    public void cancelTask(int requestCode) {

    }

    @Override
    protected void restoreInputs() {
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEditText.setInputText(savedPhone);
        }
        // focusedField is "code" only after the code field gained focus, so null or "phone" both
        // focus the phone field.
        if ("code".equals(focusedField)) {
            codeEditText.requestEtFocus();
        } else {
            // default focus on phone edit text
            phoneEditText.requestEtFocus();
        }
        // A positive value means a countdown is still running; showing it right away keeps the
        // button disabled, e.g. "42s", instead of waiting for the next timer tick.
        if (countdownSeconds > 0) {
            requireCodeButton.setEnabled(false);
            requireCodeButton.setText(countdownSeconds + "s");
        }
    }

    @Override
    protected void saveInputs() {
        // Only the phone is saved; the typed code is not kept across page switches.
        savedPhone = phoneEditText.getInputText();
    }

    @Override
    protected void onLoadingCancelled() {
        // requestMode holds the last request started here (1 for the code request, 2 for the
        // check), so that is the one cancelled.
        findPwdPresent.cancel(requestMode);
    }

    @Override
    public void detachView() {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (backImageView == v) {
            EventTracker.onEvent(activity, "找回密码页_后退");
            // SdkState.loginState must not be null here. "1" returns to the token login page, and
            // any other value returns to the password login page.
            if ((SdkState.loginState).equals("1")) {
                goBackToLogin();
                return;
            } else {
                goBackToLoginWithPhone();
            }
        } else if (onlineServiceTextView == v) {
            contactOnlineService();
            EventTracker.onEvent(activity, "找回密码页_在线客服");
        } else if (confirmButton == v) {
            submitReset();
            EventTracker.onEvent(activity, "找回密码页_确定");
        } else if (requireCodeButton == v) {
            EventTracker.onEvent(activity, "找回密码页_获取验证码");
            requireCode();
        } else if (loginLinkLayout == v) {
            // A new request and model are built on every tap.
            AppInfoRequestData request = new AppInfoRequestData(activity);
            systemInfoModel = new SystemInfoModel(this, request);
            systemInfoModel.executeTask();
        }
    }

    /**
     * The phone is checked first; an invalid phone shows its toast and the code is never checked.
     */
    private void submitReset() {
        String code = codeEditText.getInputText();
        String phone = phoneEditText.getInputText();
        if (checkPhone(phone)) {
            resetPassword(phone, code);
        }
    }

    /**
     * checking phone whether correct or not
     */
    private boolean checkPhone(String phone) {
        // Trimming applies to this check only; callers still send the text exactly as entered.
        phone = phone.trim(); // remove blank
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "min77_phone_empty_error");
            return false;
        }
        if (!FormatValidator.isPhoneNumber(phone)) {
            ToastUtil.show(context, "min77_phone_format_error");
            return false;
        }
        return true;
    }

    /**
     * checking code whether correct or not
     */
    private boolean checkCode(String code) {
        code = code.trim(); // remove blank
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "min77_phone_code_empty_error");
            return false;
        }
        return true;
    }

    /**
     * Called with boundAccount: null or empty, as when no code request has succeeded yet, shows a
     * toast and blocks the switch to the reset page.
     */
    private boolean checkBoundAccount(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(context,"min77_find_pwd_no_bind_account");
            return false;
        }
        return true;
    }

    /**
     * send request with get-code logic
     */
    private void requireCode() {
        Logger.d("FindPwdLayout doRequireCode() called");
        String phone = phoneEditText.getInputText();
        if (checkPhone(phone)) {
            requestMode = 1;
            findPwdPresent.requireCode(phone);
        }
    }

    @Override
    public void onResult(int requestCode, final BaseResponseData resultEntity) {
        Logger.d("require code successfully, so disable the button");

        // Code 1 means the code request succeeded; code 2 means the code check succeeded.
        if (1 == requestCode) {
            // The account from the code request is kept so the later check can pass it to the
            // reset page.
            boundAccount = ((AccountResponseData) resultEntity).getAccount();
            startCountdown();
        } else if (2 == requestCode) {
            if (checkBoundAccount(boundAccount)) {
                // The presenter is detached and the phone saved before the page changes; the
                // runnable reads both fields only when it runs on the main thread.
                findPwdPresent.detachView(this);
                saveInputs();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginDialog.showResetPwdPage(boundAccount, phoneEditText.getInputText(), codeEditText.getInputText());
                    }
                });
            }
        }
    }

    /**
     * start the 60 second countdown on the require-code button
     */
    private void startCountdown() {
        // Timer ticks start at once and repeat every 1000 ms on a background thread, each posted
        // to the main thread. Trace: the first tick sees 60, decrements to 59 and shows "59s"; the
        // tick at about 59 s shows "0s"; the next tick sees 0, cancels the timer and restores the
        // button's text.
        final Timer timer = new Timer();
        countdownSeconds = 60;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The button is enabled again only when the count has reached zero; until
                        // then each tick keeps it disabled.
                        if (countdownSeconds == 0) {
                            timer.cancel();
                            requireCodeButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(true);
                                    requireCodeButton.setText(context.getResources().getString(ResourceUtil.getStringIdentifer(context, "min77_require_code")));

                                }
                            });
                        } else {
                            requireCodeButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(false);
                                    requireCodeButton.setText(countdownSeconds + "s");
                                }
                            });
                            // The decrement runs before the posted text update, so the label shows
                            // the value after decrementing.
                            countdownSeconds--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        // Only gaining focus is recorded; losing focus leaves the last value, which restoreInputs
        // uses.
        if (phoneEditText == v) {
            if (hasFocus) {
                focusedField = "phone";
            }
        } else if (codeEditText == v) {
            if (hasFocus) {
                focusedField = "code";
            }
        }
    }

    /**
     * A new request and model are built on each call; the URL arrives in onModelSuccesses.
     */
    private void contactOnlineService() {
        OnlineKefuRequestData p = new OnlineKefuRequestData(context);
        servicerModel = new ServicerUrlModel( this, p);
        servicerModel.executeTask();
    }


    private void goBackToLogin() {
        // Detaching first means a request still in flight no longer calls back into this page
        // after the switch.
        findPwdPresent.detachView(this);
        saveInputs();
        loginDialog.showTokenLoginPage();
    }

    private void goBackToLoginWithPhone() {
        // Same steps as goBackToLogin, but the password login page is shown.
        findPwdPresent.detachView(this);
        saveInputs();
        loginDialog.showPasswordLoginPage();
    }

    @Override
    public void onFailure(int requestCode, final com.dorvolin.sdk.entity.Error error) {
        // -1010: network error, -1002: task cancelled by the user
        if (-1010 == error.getCode()) {
            // As in the chooser page, a null message becomes "null" here, so only an empty message
            // gets the generic toast.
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

    @Override
    public void onModelSuccesses(ResponseData responseData, String entityName) {
        try {
            // The URL is stored in SdkState first, and the intent then reads it back from
            // SdkState.serviceUrl.
            if (entityName.equals("GetServicerURLResponseData")) {
                UrlResponseData entity = (UrlResponseData)responseData;
                SdkState.setServiceUrl(entity.getUrl());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(SdkState.serviceUrl);
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if (entityName.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData entity = (SystemInfoResponseData) responseData;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(entity.getAppUrl());
                intent.setData(content_url);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception in either branch, such as no activity handling the URI or a response
            // of another type, is logged rather than rethrown.
            Logger.d("NetworkTocrash:FindPwdLayout");
        }
    }

    /**
     * Left empty, so these model callbacks do nothing here.
     */
    @Override
    public void onModelSuccess(ResponseData responseData) {

    }

    @Override
    public void onModelFail(final Error error) {

    }
}
