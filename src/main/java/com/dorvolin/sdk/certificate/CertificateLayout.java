/*
 * Drives an identity-verification screen shown inside a LoginDialog. initView inflates the layout,
 * binds the widgets and click handlers, and reads the SysInfo preferences to decide whether
 * verification is forced. Submitting sends a VerifyIdCardModel request; its reply reaches
 * onModelSuccesses, which stores the entered ID number under AccountInfo and reports through the
 * CertificateCallback. The screen also carries a phone-code login path: the presenter requests a
 * code for SdkState.phone, onResult starts a 60-second countdown on the button, and confirming
 * runs a LoginTask whose reply lands in onSuccess or onError. Leaving detaches this object from
 * the presenter, saves the phone input and hands control back to one of the dialog's login pages.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.OnlineKefuRequestData;
import com.dorvolin.sdk.app.network.entity.request.VerifyIdcardRequest;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.OperationResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.UrlResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.ServicerUrlModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.model.VerifyIdCardModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.CertificateCallback;
import com.dorvolin.sdk.entity.request.PhoneLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.CodeFindPwdPresent;
import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.LoginTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.FormatValidator;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 身份认证界面
 *
 */
public class CertificateLayout extends BaseLayout implements BasePresent, PresentCallback, Min77EditText.OnEtFocusChangeListener {
    /**
     * Bound to the main looper so that countdown ticks, which fire on the Timer thread, touch the
     * button only on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Created lazily in initPresenter and kept across re-entries to the screen; each initPresenter
     * call attaches this layout again.
     */
    private CodeFindPwdPresent presenter;

    private Min77EditText codeEt;
    private Min77EditText phoneEt;
    private Button requireCodeBtn;
    private ImageView backIv;
    private Button confirmBtn;
    private ImageView gmIv;

    /**
     * Seconds left on the code button. The timer ticks and restoreInputs both read it, so a screen
     * rebuilt mid-countdown shows the remaining seconds instead of an enabled button.
     */
    private int countdown;

    /**
     * savedPhone carries the phone text from saveInputs to restoreInputs. savedCode is only ever
     * cleared, in onResult.
     */
    private String savedPhone;
    private String savedCode;
    /**
     * Type of the last presenter request started here, passed to presenter.cancel when loading is
     * cancelled; it stays 0 until requestCode runs.
     */
    private int requestType;

    /**
     * Either "phone" or "code", naming the field that last gained focus; null behaves like "phone"
     * in restoreInputs.
     */
    private String focusField;

    /**
     * Resource ids, where 0 means not looked up yet; initView resolves each one by name once and
     * then keeps it.
     */
    private int backId;
    private int phoneEtId;
    private int codeEtId;
    private int requireCodeBtnId;
    private int confirmBtnId;
    private int gmIvId;
    private int layoutId;
    private LoginDialog view;

    /**
     * Each click builds a fresh model or task and replaces the previous reference; replies come
     * back through onModelSuccesses keyed by response name, or through onSuccess and onError for
     * the login task.
     */
    private BaseModel systemInfoModel;
    private BaseModel servicerModel;
    private Task sendCodeTask;
    private BaseModel verifyModel;
    private RelativeLayout lingLoginLayout;
    private TextView phoneNumberTv;
    private EditText phoneNumberEt;
    private EditText certificateNumberEt;
    private RelativeLayout cancelRl;
    private TextView confirmTv;
    private TextView cancelTv;
    private LinearLayout cancelLl;
    private TextView confirmTvSecond;
    /**
     * Told of success after a verified ID, and also when the non-forced screen is cancelled.
     */
    private CertificateCallback callback;

    /**
     * The dialog is used both as the container whose content view initView replaces and as the
     * target for the page-switch calls made when leaving.
     */
    public CertificateLayout(LoginDialog view, Activity activity, CertificateCallback callback) {
        super(activity);
        mainHandler = new Handler(Looper.getMainLooper());
        this.view = view;
        this.callback = callback;
    }

    /**
     * Trims first, so "  " becomes empty and shows the phone-empty toast; a non-empty value
     * failing FormatValidator shows the format toast. Each failure returns false after its toast.
     */
    private boolean isPhoneValid(String phone) {
        phone = phone.trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "min77_phone_empty_error");
            return false;
        }
        if (FormatValidator.isPhoneNumber(phone)) {
            return true;
        }
        ToastUtil.show(context, "min77_phone_format_error");
        return false;
    }

    //关闭方法
    private void cancelAndClose() {
        // Detaches from the presenter and saves the phone text while the widgets still exist, then
        // shows the token login page; closeToLogin performs the same three steps.
        presenter.detachView(this);
        saveInputs();
        view.showTokenLoginPage();
    }

    //点击发送验证码按钮
    private void requestCode() {
        Logger.d("FindPwdLayout doRequireCode() called");
        // The code is requested for SdkState.phone, not for the text in phoneEt.
        String phone = SdkState.phone;
        if(isPhoneValid(phone)) {
            // Type 1 lets onResult start the countdown only for this request, and lets
            // onLoadingCancelled cancel it.
            requestType = 1;
            presenter.requireCode(phone, "phone_login");
        }
    }

    /**
     * The URL reply arrives in onModelSuccesses under the name "GetServicerURLResponseData".
     */
    private void requestServicer() {
        OnlineKefuRequestData onlineKefuRequestData = new OnlineKefuRequestData(context);
        servicerModel = new ServicerUrlModel(this, onlineKefuRequestData);
        servicerModel.executeTask();
    }

    private void closeToLogin() {
        presenter.detachView(this);
        saveInputs();
        view.showTokenLoginPage();
    }

    /**
     * Same order as closeToLogin, but it ends on the password login page.
     */
    private void closeToRegister() {
        presenter.detachView(this);
        saveInputs();
        view.showPasswordLoginPage();
    }

    //按钮倒计时
    private void startCountdown() {
        // The task runs at once and then every 1000 ms. Starting from 60 the button reads "60s",
        // "59s" … "1s"; the next tick sees 0, cancels the timer, re-enables the button and
        // restores its label, so it stays disabled for about 60 seconds over 61 ticks.
        Timer timer = new Timer();
        countdown = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick reads the requireCodeBtn field each time, so after initView rebinds the
                // widgets the running timer drives the new button.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countdown == 0) {
                            // The timer is local, so the only reference that can stop it is the
                            // one captured here.
                            timer.cancel();
                            requireCodeBtn.setEnabled(true);
                            requireCodeBtn.setText(context.getResources().getString(ResourceUtil
                                    .getStringIdentifer(context, "min77_require_code")));
                        } else {
                            requireCodeBtn.setEnabled(false);
                            requireCodeBtn.setText(countdown + "s");
                            countdown--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }
    //获取服务器接口失败回掉
    @Override
    public void onFailure(int requestType, com.dorvolin.sdk.entity.Error error) {
        // Code -1010 is shown as a network problem: an empty message gets a fixed text, otherwise
        // the message is shown as an HTTP code. -1002 is only logged, and any other code toasts
        // the server message.
        if (-1010 == error.getCode()) {
            String msg = error.getMsg() + "";
            if (msg.equals("")) {
                ToastUtil.show(context, "网络无法连接，请检查网络");
            } else {
                msg = "网络异常，HTTP-Code:" + error.getMsg();
                ToastUtil.show(context, msg);
            }
        } else if (-1002 == error.getCode()) {
            Logger.e("user cancel the task");
            return;
        } else {
            ToastUtil.show(context, error.getMsg());
        }

    }
    //获取服务器接口成功回掉
    @Override
    public void onResult(int requestType, BaseResponseData data) {
        Logger.d("require code successfully, so disable the button");
        // Only the code request (type 1) clears savedCode and starts the countdown; replies of
        // other types are ignored.
        if (1 == requestType) {
            savedCode = "";
            startCountdown();
        }
    }

    @Override
    public void onFocusChanged(View view, boolean hasFocus) {
        // Only gaining focus is recorded, so focusField keeps the last field focused. Views other
        // than the two inputs are ignored.
        if (phoneEt == view) {
            if (hasFocus) {
                focusField = "phone";
            } else {
                return;
            }
        } else if (codeEt == view) {
            if (hasFocus) {
                focusField = "code";
            } else {
                return;
            }
        }
    }

    @Override
    public void onError(com.dorvolin.sdk.entity.Error error) {
        // Failure of the phone-code login task, shown as a long toast.
        Toast.makeText(activity, error.getMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(BaseResponseData data) {
        LoginResponseData loginResponseData = (LoginResponseData) data;
        // The state is concatenated with "" before the comparison, so it matches whether it
        // arrives as the number 1 or the string "1".
        if(("" + loginResponseData.getState()).equals("1")){
            // The stored login is the phone with a single space as the second value.
            LoginInfoStore.saveLoginInfo(context, SdkState.phone, " ");  //保存登录信息

            LoginInfoStore.setUsername(context, SdkState.phone);

            // Detaches before the dialog takes over the login response.
            presenter.detachView(this);
            view.handleLoginResponse(loginResponseData);
        }else{
            Toast.makeText(activity, loginResponseData.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void attachView(View view) {

    }

    @Override
    protected void initView() {
        //设置布局
        if (0 == layoutId) {
            // Layout and ids are resolved by name at runtime through ResourceUtil instead of
            // compile-time constants.
            layoutId = ResourceUtil.getLayoutIdentifier(context, "min77_certificate_first_layout");
        }
        view.setContentView(layoutId);

        if (0 == backId) {
            backId = ResourceUtil.getIdIdentifier(context, "find_pwd_back_iv");
        }
        if (0 == phoneEtId) {
            phoneEtId = ResourceUtil.getIdIdentifier(context, "find_pwd_phone_et");
        }
        if (0 == codeEtId) {
            codeEtId = ResourceUtil.getIdIdentifier(context, "find_pwd_code_et");
        }
        if (0 == requireCodeBtnId) {
            requireCodeBtnId = ResourceUtil.getIdIdentifier(context, "find_pwd_require_code_btn");
        }
        if (0 == confirmBtnId) {
            confirmBtnId = ResourceUtil.getIdIdentifier(context, "find_pwd_confirm_btn");
        }
        if (0 == gmIvId) {
            gmIvId = ResourceUtil.getIdIdentifier(context, "find_pwd_gm_iv");
        }

        backIv = (ImageView) view.findViewById(backId);
        phoneNumberTv = (TextView) view.findViewById(ResourceUtil.getIdIdentifier(context, "phone_number"));
        // The verified phone is only displayed here; the code login also reads SdkState.phone, not
        // this view.
        phoneNumberTv.setText(SdkState.phone);
        phoneEt = (Min77EditText) view.findViewById(phoneEtId);
        codeEt = (Min77EditText) view.findViewById(codeEtId);
        requireCodeBtn = (Button) view.findViewById(requireCodeBtnId);
        confirmBtn = (Button) view.findViewById(confirmBtnId);
        gmIv = (ImageView) view.findViewById(gmIvId);
        // Unlike the other lookups, this id is resolved against the activity rather than the
        // context.
        lingLoginLayout = view.findViewById(ResourceUtil.getIdIdentifier(activity, "tb_ling_login"));
        phoneNumberEt = view.findViewById(ResourceUtil.getIdIdentifier(context, "phoneNumber"));
        certificateNumberEt = view.findViewById(ResourceUtil.getIdIdentifier(context, "CertificateNumber"));
        cancelRl = view.findViewById(ResourceUtil.getIdIdentifier(context, "cancel_rl"));
        cancelRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name follows the same preference key as the isForce choice made
                // below, picked by authState.
                SharedPreferences sharedPreferences = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
                String needKey = SdkState.authState.equals("1") ? "reg_user_idcard_check_need" : "user_idcard_check_need";
                if (sharedPreferences.getString(needKey, "").equals("1")){
                    EventTracker.onEvent(activity, "强制身份认证页_关闭认证页");
                }else {
                    EventTracker.onEvent(activity, "非强制身份认证页_关闭认证页");
                }
                cancelAndClose();
            }
        });
        cancelTv = view.findViewById(ResourceUtil.getIdIdentifier(context, "cancel_tv"));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "非强制身份认证页_取消");
                // In non-forced mode cancelling counts as completion, so the callback fires
                // without any verification.
                callback.onSuccess();
            }
        });
        confirmTvSecond = view.findViewById(ResourceUtil.getIdIdentifier(context, "confirm_tv_second"));
        confirmTvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "非强制身份认证页_提交认证");
                // Both fields are sent as typed, with no local format check, together with
                // SdkState.token; the reply is handled in the VerifyIdCardResponseData branch of
                // onModelSuccesses.
                VerifyIdcardRequest verifyIdcardRequest = new VerifyIdcardRequest(activity, SdkState.token, phoneNumberEt.getText().toString(), certificateNumberEt.getText().toString());
                verifyModel = new VerifyIdCardModel(CertificateLayout.this, verifyIdcardRequest);
                verifyModel.executeTask();
            }
        });
        confirmTv = view.findViewById(ResourceUtil.getIdIdentifier(context, "confirm_tv"));
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "强制身份认证页_提交认证");
                // Same request as the non-forced submit button; only the tracked event differs.
                VerifyIdcardRequest verifyIdcardRequest = new VerifyIdcardRequest(activity, SdkState.token, phoneNumberEt.getText().toString(), certificateNumberEt.getText().toString());
                verifyModel = new VerifyIdCardModel(CertificateLayout.this, verifyIdcardRequest);
                verifyModel.executeTask();
            }
        });
        cancelLl = view.findViewById(ResourceUtil.getIdIdentifier(context, "cancel_ll"));
        // The key depends on authState: "1" reads reg_user_idcard_check_need, anything else reads
        // user_idcard_check_need. Only the value "1" forces, and a missing key reads "" and so
        // does not. Example: authState "1" with the reg key set to "0" hides confirmTv and shows
        // cancelLl.
        boolean isForce = true;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE);
        if (SdkState.authState.equals("1")){
            if (sharedPreferences.getString("reg_user_idcard_check_need", "").equals("1")){
                isForce = true;
            }else {
                isForce = false;
            }
        }else {
            if (sharedPreferences.getString("user_idcard_check_need", "").equals("1")){
                isForce = true;
            }else {
                isForce = false;
            }
        }
        if (isForce){
            confirmTv.setVisibility(View.VISIBLE);
            cancelLl.setVisibility(View.GONE);
        }else {
            confirmTv.setVisibility(View.GONE);
            cancelLl.setVisibility(View.VISIBLE);
        }

        // This layout handles focus and clicks for the code-login widgets; onClick tells them
        // apart by identity.
        phoneEt.setOnEtFocusChangeListener(this);
        codeEt.setOnEtFocusChangeListener(this);
        backIv.setOnClickListener(this);
        requireCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        gmIv.setOnClickListener(this);
        lingLoginLayout.setOnClickListener(this);
        // Runs last because it writes into the widgets bound above.
        restoreInputs();
    }

    @Override
    public void cancelTask(int type) {

    }

    @Override
    protected void initPresenter() {
        if (null == presenter) {
            presenter = new CodeFindPwdPresent(context);
        }
        presenter.attachView(this);
    }

    @Override
    public void detachView() {

    }

    @Override
    protected void saveInputs() {
        // Only the phone text is kept; the code field is not saved.
        savedPhone = phoneEt.getInputText();
    }

    @Override
    protected void restoreInputs() {
        // An empty saved phone leaves the field as inflated. Focus returns to the code field only
        // when focusField is "code". A countdown still running, say at 42, shows "42s" on a
        // disabled button until the next tick updates it.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEt.setInputText(savedPhone);
        }
        Min77EditText min77EditText = "code".equals(focusField)? codeEt : phoneEt;
        min77EditText.requestEtFocus();
        if (countdown > 0) {
            requireCodeBtn.setEnabled(false);
            requireCodeBtn.setText(countdown + "s");
        }

    }

    @Override
    protected void onLoadingCancelled() {
        // Uses the type stored by requestCode, so before any code request it passes 0.
        presenter.cancel(this.requestType);
    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // With loginState "1" back returns to the token login page. Any other state opens the
        // password login page.
        if (backIv == view) {
            //点击返回按钮
            if(SdkState.loginState.equals("1"))
                closeToLogin();
            else
                closeToRegister();
            return;
        }

        //在线客服
        if (gmIv == view) {
            requestServicer();
            EventTracker.onEvent(activity, "忘记密码_在线客服");
            return;
        }

        //提交验证码
        if (confirmBtn == view) {
            // Logs in with SdkState.phone and the typed code; the result comes back through
            // onSuccess or onError.
            PhoneLoginRequest phoneLoginRequest = new PhoneLoginRequest(activity, SdkState.phone, codeEt.getInputText());
            sendCodeTask = new LoginTask(this, phoneLoginRequest);
            sendCodeTask.executeTask();
            return;
        }

        //发送验证码
        if(requireCodeBtn == view){
            requestCode();
            EventTracker.onEvent(activity, "忘记密码_获取验证码");
        }

        if (lingLoginLayout == view){
            // Fetches system info; the reply opens the app URL in the GetSystemInfoResponseData
            // branch below.
            AppInfoRequestData appInfoRequestData = new AppInfoRequestData(activity);
            systemInfoModel = new SystemInfoModel(this, appInfoRequestData);
            systemInfoModel.executeTask();
        }
    }

    @Override
    public void onModelFail(Error error) {

    }

    @Override
    public void onModelSuccess(ResponseData responseData) {

    }

    @Override
    public void onModelSuccesses(ResponseData responseData, String rq) {
        // Dispatches on the response name in rq and casts to the matching type. Any exception
        // here, including a failed cast or missing data, is caught and only logged, so the user
        // sees nothing.
        try {
            if (rq.equals("GetServicerURLResponseData")) {
                UrlResponseData urlResponseData = (UrlResponseData) responseData;
                // The service URL is stored in SdkState first and then opened from
                // SdkState.serviceUrl.
                SdkState.setServiceUrl(urlResponseData.getUrl());
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(SdkState.serviceUrl);
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if (rq.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData systemInfoResponseData = (SystemInfoResponseData) responseData;
                String url = systemInfoResponseData.getAppUrl();
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                activity.startActivity(intent);
            } else if (rq.equals("VerifyIdCardResponseData")) {
                OperationResponseData operationResponseData = (OperationResponseData) responseData;
                // The ID number is saved with commit, a synchronous write, before the callback
                // runs, so the value is already on disk when the callback receives control.
                if (operationResponseData.getState().equals("1")){
                    //保存身份证号
                    SharedPreferences.Editor editor = activity
                            .getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit();
                    editor.putString("idcard", certificateNumberEt.getText().toString());
                    editor.commit();
                    callback.onSuccess();
                }else {
                    Toast.makeText(activity, operationResponseData.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Logger.d("NetworkTocrash:FindPwdLayout");
        }
    }
}
