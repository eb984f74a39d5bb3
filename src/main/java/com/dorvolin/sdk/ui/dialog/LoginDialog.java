/*
 * Runs the SDK login flow in a full-screen translucent dialog that swaps between pages, each
 * created lazily with this dialog and the host activity. A login response enters through
 * handleLoginResponse, which stores the token and starts a chain of network models whose results
 * all return through onModelSuccesses, dispatched by a flag string. The system info result
 * triggers the account request. The account result either opens the certificate page or calls
 * dismissAndNext. dismissAndNext opens a window overlay for a six-digit dynamic code, or goes to
 * showBoundDialog, which sends the post-login requests, reports success to the login callback and
 * polls for a device id; the fields token, loginResponseData and rootView carry state between
 * these steps.
 */
package com.dorvolin.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.GameInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.HotNewGameNoticeRequestData;
import com.dorvolin.sdk.app.network.entity.request.OnlineKefuRequestData;
import com.dorvolin.sdk.app.network.entity.request.SetUserDeviceIdRequest;
import com.dorvolin.sdk.app.network.entity.request.UserInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.VerifyDynamicPasswordRequest;
import com.dorvolin.sdk.app.network.entity.response.ActionResponseData;
import com.dorvolin.sdk.app.network.entity.response.AppConfigResponseData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.NumberResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.UrlResponseData;
import com.dorvolin.sdk.app.network.entity.response.UserInfoResponseData;
import com.dorvolin.sdk.app.network.model.AccountModel;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.GetGameInfoModel;
import com.dorvolin.sdk.app.network.model.HotNewGameNoticeModel;
import com.dorvolin.sdk.app.network.model.RoleLevelModel;
import com.dorvolin.sdk.app.network.model.ServicerUrlModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.model.VerifyDynamicPasswordModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.BoundPhoneCallback;
import com.dorvolin.sdk.callback.CertificateCallback;
import com.dorvolin.sdk.callback.IsBoundCallback;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.certificate.AccountRegisterView;
import com.dorvolin.sdk.certificate.CertificateLayout;
import com.dorvolin.sdk.certificate.ChooseLoginLayout;
import com.dorvolin.sdk.certificate.FindPwdLayout;
import com.dorvolin.sdk.certificate.PhoneLoginLayout;
import com.dorvolin.sdk.certificate.LoginPage;
import com.dorvolin.sdk.certificate.PasswordLoginPage;
import com.dorvolin.sdk.certificate.ResetPwdPage;
import com.dorvolin.sdk.certificate.ResetSuccessPage;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.StatusBarUtil;

/**
 * 登录界面
 * @describe 登录主界面
 * 1.公告
 * 2.用户登录
 * 3.资料补充
 * 4.用户协议
 * 4.验证弹动态码
 */
public class LoginDialog extends Dialog implements BasePresent, CertificateCallback {

    /**
     * Host activity, used for system services, shared preferences, inflation and as the context of
     * every page.
     */
    private Activity activity;//上下文
    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardManager;
    /**
     * Receives onSuccess from showBoundDialog; when null, the float view is also not started
     * there.
     */
    private LoginCallback loginCallback;
    /**
     * Static, so one logout callback is shared by every LoginDialog; the overlay's cancel button
     * calls it, so it must be set through setLogoutCallback before that button is tapped.
     */
    private static LogoutCallback logoutCallback;
    /**
     * Set by handleLoginResponse; dismissAndNext and showBoundDialog read it, so they must only
     * run after a login response has been handled.
     */
    private LoginResponseData loginResponseData;
    private String userId;

    /**
     * Each model field holds the latest request of its kind and is replaced by a new instance on
     * every call that sends it.
     */
    private BaseModel gameInfoModel;
    private BaseModel systemInfoModel;
    private BaseModel tokenModel;
    private BaseModel accountModel;
    private BaseModel noticeModel;
    private BaseModel servicerUrlModel;
    private BaseModel roleLevelModel;




    /**
     * 一进来加载的view
     */
    private LoginPage tokenLoginPage;//弹验证框
    private ChooseLoginLayout chooseLoginPage;//选择登录方式
    private AccountRegisterView registerPage;//账号注册
    private PasswordLoginPage passwordLoginPage;//账号密码登录
    private CertificateLayout certificatePage;//身份认证
    private FindPwdLayout findPwdPage;//忘记密码（验证身份）
    private PhoneLoginLayout phoneLoginPage;//手机号登录、注册
    private ResetPwdPage resetPwdPage;//重置密码
    private ResetSuccessPage resetSuccessPage;//找回成功

    /**
     * token悬浮框
     */
    EditText tokenEt;
    /**
     * Together with tokenEt, these are rebound to the views of a newly inflated overlay on each
     * showTokenFloatLayout call.
     */
    TextView cancelTv;
    TextView confirmTv;
    private ClipData clipData;
    private String token;
    /**
     * Holds the most recently inflated view, either the token overlay or the bind-phone prompt,
     * since both assign it; removeView calls act on whatever it holds at that moment.
     */
    private View rootView;

    int defaultOffset = 40;
    /**
     * Seconds left before the bind-phone prompt closes itself; the countdown runnable decrements
     * it once per tick and dismisses at zero.
     */
    int countdownSeconds = 5;
    Runnable countdownRunnable;
    private Runnable roleRunnable;
    /**
     * The activity's window manager, captured when the overlay is added and reused later to remove
     * it.
     */
    private WindowManager windowManager;

    /**
     * The fullscreen translucent theme lets the pages draw over the game; init() comes last
     * because it builds pages that need the activity field already set.
     */
    public LoginDialog(Activity activity, LoginCallback loginCallback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); //剪贴板
        this.activity = activity;
        this.loginCallback = loginCallback;
        init();
    }

    /**
     * 创建弹窗样式
     *
     * @param activity
     * @return
     */

    private WindowManager.LayoutParams createLayoutParams(Activity activity) {
        // Builds window parameters for the token overlay: translucent pixels, anchored top-left at
        // 0,0, and sized to the display's full width and height in pixels so the overlay covers
        // the whole activity.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics defaultDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(defaultDisplayMetrics);
        float defaultDisplayDensity = activity.getResources().getDisplayMetrics().density;
        int offset = defaultOffset;
        layoutParams.width = this.activity.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = this.activity.getResources().getDisplayMetrics().heightPixels;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

    /**
     *设置登出成功回调
     * @param logoutCallback
     */
    public static void setLogoutCallback(LogoutCallback logoutCallback) {
        // Stored in the static field, so the latest call wins for all dialogs.
        LoginDialog.logoutCallback = logoutCallback;
    }

    /**
     * 判断字符串是否全部由数字组成
     *
     * @param str
     * @return 全为0~9之间的数字时返回true
     */
    public static boolean isAllDigits(String str) {
        // Scans from the last character down and fails at the first non-digit, e.g. "12a456" stops
        // at index 2 and returns false, "482913" returns true. Character.isDigit accepts any
        // Unicode decimal digit, not just 0 to 9. Callers also require a length of 6.
        int size = str.length();
        while (--size >= 0) {
            if (!Character.isDigit(str.charAt(size))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 对话框初始化
     */
    private void init() {
        // Touches outside the dialog do not close it; pages are left only through their own
        // actions.
        setCanceledOnTouchOutside(false);

        //首次登录
        // A new device picks a login method first. A known device goes straight to the token login
        // page.
        if (DeviceUtil.isNewDevice(activity.getApplicationContext())) {
            showChooseLoginPage();
        } else {
            showTokenLoginPage();
        }
    }

    /**
     * Every page is put in through here, so a page shown after the dialog was dismissed (the
     * guest card, the phone register) brings the dialog back.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 新设备选择登录方式
     */
    public void showChooseLoginPage() {
        // Each page is created once and reused. show() is invoked on every call, including
        // reuses.
        if (chooseLoginPage == null) {
            chooseLoginPage = new ChooseLoginLayout(this, activity);
        }
        chooseLoginPage.show();
    }

    /**
     * 光标置末尾
     * @param editText
     */
    public void moveCursorToEnd(EditText editText) {
        // Setting a zero-length selection at text.length() puts the cursor after the last
        // character; text that is not Spannable is left unchanged.
        Editable text = editText.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }


    /**
     * Precondition: the response is not null. The token goes to SdkState and to the "setToken"
     * preferences keyed by the user name, then the system info request starts; its result arrives
     * in onModelSuccesses under "GetSystemInfoResponseData", which continues the chain.
     */
    public void handleLoginResponse(LoginResponseData loginResponseData) {
        this.loginResponseData = loginResponseData;
        //保存token
        token = this.loginResponseData.getToken();
        userId = this.loginResponseData.getUserId();
        String username=this.loginResponseData.getUserName();
        // Later requests (account info, dynamic code verification) read SdkState.token, so it must
        // be set before they are sent.
        SdkState.setToken(token);
        SharedPreferences preferences = activity.getSharedPreferences(
                "setToken", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //用户名
        editor.putString(username,token);
        // commit writes synchronously, so the token is on disk before the network chain starts.
        editor.commit();

        AppInfoRequestData appInfoRequestData = new AppInfoRequestData(activity);
        systemInfoModel = new SystemInfoModel(this, appInfoRequestData);
        systemInfoModel.executeTask();
    }



    /**
     * The page is reused, but its account is set again on every call before it is shown.
     */
    public void showResetSuccessPage(String account) {
        if (resetSuccessPage == null){
            resetSuccessPage = new ResetSuccessPage(this,activity);
        }
        resetSuccessPage.setAccount(account);
        resetSuccessPage.show();
    }

    /**
     * The reused page receives the latest account, phone and SMS code on every call.
     */
    public void showResetPwdPage(String account, String phone, String smsCode) {
        if (resetPwdPage == null) {
            resetPwdPage = new ResetPwdPage(this, activity);
        }
        resetPwdPage.setResetInfo(account, phone, smsCode);
        resetPwdPage.show();
    }

    /**
     * The BasePresent lifecycle hooks do nothing here, and isViewAttached always reports false.
     */
    @Override
    public void attachView(View view) {

    }

    @Override
    public void cancelTask(int taskId) {

    }

    @Override
    public void detachView() {

    }


    @Override
    public boolean isViewAttached() {
        return false;
    }

    public void showTokenLoginPage() {
        if (tokenLoginPage == null) {
            tokenLoginPage = new LoginPage(this, activity);
        }
        tokenLoginPage.show();
    }

    /**
     * The login state is set to "1" only on the first call, when the page is created; later calls
     * just show the existing page.
     */
    public void showFindPwdPage() {
        if (findPwdPage == null) {
            //设置为1
            SdkState.setLoginState("1");
            findPwdPage = new FindPwdLayout(this, activity);
        }
        findPwdPage.show();
    }

    public void showRegisterPage() {
        if (registerPage == null) {
            registerPage = new AccountRegisterView(this, activity);
        }
        registerPage.show();
    }

    public void showPasswordLoginPage() {
        if (passwordLoginPage == null) {
            passwordLoginPage = new PasswordLoginPage(this, activity);
        }
        passwordLoginPage.show();
    }


    public void showPhoneLoginPage() {
        if (phoneLoginPage == null) {
            phoneLoginPage = new PhoneLoginLayout(this, activity);
        }
        phoneLoginPage.show();
    }

    /**
     * This dialog is also passed as the CertificateCallback, so a finished certificate step lands
     * in onSuccess below and continues with dismissAndNext.
     */
    public void showCertificatePage() {
        if (certificatePage == null) {
            certificatePage = new CertificateLayout(this, activity, this);
        }
        certificatePage.show();
    }


    /**
     * Finishes the login: the phone-binding query only affects whether a prompt appears, while the
     * rest of the method sends the notice, game info and service URL requests, reports success to
     * the login callback and starts the device-id polling regardless of the binding result.
     */
    public void showBoundDialog() {

        SYSSWLSDK.getInstance().isBound(activity, new IsBoundCallback() {
            @Override
            public void hasBound(String bindPhone) {

            }


            @Override
            public void notBound() {
                //弹框
                rootView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "perfect_dialog"), null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, ResourceUtil.getStyleIdentifer(activity, "Dialog"));
                builder.setView(rootView); // 将 LayoutInflater 装填为试图

                // builder.show() returns the dialog already showing, so its window exists for the
                // gravity and layout changes that follow.
                final AlertDialog dialog = builder.show();

                //dialog不可以点击除外消失
                dialog.setCanceledOnTouchOutside(false);

                //设置状态栏高度
                StatusBarUtil.setStatusBarHeight(activity);

                //dialog置顶展示并设置宽高
                Window window = dialog.getWindow();
                // Places the prompt at the top of the screen, full width and content height.
                window.setGravity(Gravity.TOP);
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.y = 10;
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                //btn
                TextView viewYes = (TextView) rootView.findViewById(ResourceUtil.getIdIdentifier(activity, "ib_dialog_yes"));
                viewYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The yes button hands binding over to the SDK's boundPhone flow; this
                        // prompt is not dismissed by it.
                        SYSSWLSDK.getInstance().boundPhone(activity, new BoundPhoneCallback() {
                            @Override
                            public void onSuccess(String bindPhone) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });

                // Auto-close countdown. Ticks run at 0, 1, 2, 3, 4 and 5 s with countdownSeconds
                // 5, 4, 3, 2, 1, 0, so the prompt closes at about 5 s. Each tick reposts itself
                // first; removeCallbacks at zero then cancels that repost and the loop stops.
                final Handler countdownHandler = new Handler();
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //每隔1s循环执行run方法
                        countdownHandler.postDelayed(this, 1000);
                        //dialog消失
                        if (countdownSeconds == 0) {
                            // Errors from dismissing or removing callbacks are caught and ignored.
                            try {
                                dialog.dismiss();
                                countdownHandler.removeCallbacks(countdownRunnable);
                            } catch (Exception e) {
                            }
                        }
                        countdownSeconds--;
                    }
                };
                countdownHandler.postDelayed(countdownRunnable, 0);

                // The back button only dismisses the prompt.
                Button btnBack = (Button) rootView.findViewById(ResourceUtil.getIdIdentifier(activity, "ib_dialog_back"));
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Notice lookup only in login mode 1; its result is handled in the
        // "GetHotNewGameNoticeListResponseData" branch.
        if (SdkState.loginMode==1){
            //显示游戏公告
            /**
             * 热门游戏新游
             */
            HotNewGameNoticeRequestData hotNewGameNoticeRequestData = new HotNewGameNoticeRequestData(activity);
            noticeModel = new HotNewGameNoticeModel(this, hotNewGameNoticeRequestData);
            noticeModel.executeTask();
        }

        Logger.d("login successfully, so dismiss the dialog");
        // An exception from any of these steps is ignored, so the login callback below still runs.
        try {
            if (loginCallback != null) {
                SYSSWLSDK.getInstance().initFloatView(activity);
            }

            if (tokenLoginPage != null) {
                tokenLoginPage.hideLoading();
            }
            // Uses the token field set in handleLoginResponse; the result is saved to the
            // "GameInfo" preferences.
            GameInfoRequestData gameInfoRequestData = new GameInfoRequestData(activity, token);
            gameInfoModel = new GetGameInfoModel(this, gameInfoRequestData);
            gameInfoModel.executeTask();

            // The result ends up in SdkState.setServiceUrl via the "GetServicerURLResponseData"
            // branch.
            OnlineKefuRequestData onlineKefuRequestData = new OnlineKefuRequestData(activity);
            servicerUrlModel = new ServicerUrlModel(this, onlineKefuRequestData);
            servicerUrlModel.executeTask();
        } catch (Exception e) {
        }

        // Reports success with the response stored by handleLoginResponse.
        if (loginCallback != null) {
            loginCallback.onSuccess(loginResponseData);
        }

        //查询设备角色等级
        String tokenS=loginResponseData.getToken();
        // Polls every 3 s until SdkState.deviceId is not empty, then sends it once with the login
        // token. Example: empty at 0 and 3 s, set at 4 s, so it is sent on the 6 s tick. The else
        // branch does not repost, so the polling ends there.
        final Handler deviceIdHandler = new Handler();
        roleRunnable=new Runnable() {
            @Override
            public void run() {
                if (SdkState.deviceId.equals("")) {
                    deviceIdHandler.postDelayed(this, 3000);
                } else {
                    deviceIdHandler.removeCallbacks(roleRunnable);
                    SetUserDeviceIdRequest setUserDeviceIdRequest = new SetUserDeviceIdRequest(activity,tokenS,SdkState.deviceId);
                    roleLevelModel=new RoleLevelModel(LoginDialog.this,setUserDeviceIdRequest);
                    roleLevelModel.executeTask();
                    Log.d("LoginDialog", "run: 发送DeviceId"+SdkState.deviceId);
                }

            }
        };
        deviceIdHandler.postDelayed(roleRunnable, 0);
    }

    /**
     * 成功后
     * token&&实名&&登录
     */
    public void dismissAndNext() {
        // Precondition: loginResponseData is set. The dialog closes first. authType "1" goes to
        // the dynamic-code overlay, and any other value goes straight to the binding prompt and
        // post-login steps.
        this.dismiss();
        if (loginResponseData.getAuthType().equals("1")) {
            showTokenFloatLayout();//显示悬浮框
        }else{
            showBoundDialog();//显示强制绑定手机
        }
    }


    /**
     * Shows the dynamic-code input as a view added directly to the activity's window manager
     * rather than as a dialog, so it stays visible after this dialog is dismissed. Each call
     * inflates a new view and replaces rootView.
     */
    public void showTokenFloatLayout() {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        windowManager = activity.getWindowManager();
        rootView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "token_folat_layout"), null);

        tokenEt = rootView.findViewById(ResourceUtil.getIdIdentifier(activity, "token_et"));
        // Returning true consumes every touch, so the EditText's own touch handling does not run;
        // the keyboard and pasting are handled here instead.
        tokenEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // toggleSoftInput flips the keyboard on each press, showing it if hidden
                        // and hiding it if shown.
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the clipboard is read again; an empty clipboard or a clip
                        // with no text throws, the exception is caught, and str stays empty, so
                        // nothing is pasted.
                        String str = "";
                        try {
                            clipData = clipboardManager.getPrimaryClip();
                            str = clipData.getItemAt(0).getText().toString();
                        } catch (Exception e) {
                        }

                        // Only exactly six digits are pasted: "482913" is filled in, while "48291"
                        // or "48 291" is ignored. The clipboard is then replaced with an empty
                        // text clip so the same code is not pasted again.
                        if (str.length() == 6 && isAllDigits(str)) {
                            tokenEt.setText(str);
                            ClipData clipDataNull = ClipData.newPlainText("Label", "");
                            clipboardManager.setPrimaryClip(clipDataNull);
                            Toast.makeText(activity, "粘贴成功", Toast.LENGTH_LONG).show();
                        }

                        // The cursor moves to the end on every release, whether or not a code was
                        // pasted.
                        LoginDialog.this.moveCursorToEnd(tokenEt);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // The same clipboard check runs once when the overlay opens, so an already copied code is
        // filled in without a touch.
        String str = "";
        try {
            clipData = clipboardManager.getPrimaryClip();
            str = clipData.getItemAt(0).getText().toString();
        } catch (Exception e) {
        }
        if (str.length() == 6 && isAllDigits(str)) {
            tokenEt.setText(str);
            ClipData clipDataNull = ClipData.newPlainText("Label", "");
            clipboardManager.setPrimaryClip(clipDataNull);
            Toast.makeText(activity, "粘贴成功", Toast.LENGTH_LONG).show();
            moveCursorToEnd(tokenEt);
        }

        // Full-screen translucent parameters, so the overlay covers the activity.
        WindowManager.LayoutParams layoutParams = createLayoutParams(activity);
        windowManager.addView(rootView, layoutParams);
        //确定
        confirmTv = rootView.findViewById(ResourceUtil.getIdIdentifier(activity, "confirm_tv"));
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored SdkState token with the typed code; the reply is handled in the
                // "VerifyDynamicPasswordResponseData" branch.
                VerifyDynamicPasswordRequest verifyDynamicPasswordRequest = new VerifyDynamicPasswordRequest(activity,
                        SdkState.token, tokenEt.getText().toString());
                tokenModel = new VerifyDynamicPasswordModel(LoginDialog.this, verifyDynamicPasswordRequest);
                tokenModel.executeTask();//这里跳到绑定手机号页面

            }
        });
        //取消
        cancelTv = rootView.findViewById(ResourceUtil.getIdIdentifier(activity, "cancel_tv"));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the login page's loading state and reports logout success before removing
                // the overlay. If removal throws, onError with floatCloseError follows the
                // onSuccess already sent.
                if (tokenLoginPage != null) {
                    tokenLoginPage.hideLoading();
                }
                logoutCallback.onSuccess();
                try {
                    windowManager.removeView(rootView);
                } catch (Exception e) {
                    logoutCallback.onError(SdkState.floatCloseError);
                }
            }
        });
    }


    /**
     * 关闭实名
     */
    public void closeRealNameDialog() {
        // If tokenLoginPage was never created, the exception is swallowed and nothing happens.
        try {
            tokenLoginPage.hideLoading();
        } catch (Exception e) {
        }
    }

    /**
     * 重新开启悬浮层
     */
    public void openRealNameDialog() {
        // If tokenLoginPage was never created, the exception is swallowed and nothing happens.
        try {
            tokenLoginPage.showLoading();
        } catch (Exception e) {
        }
    }


    /**
     * Empty on purpose of the override: the back key does not close this dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Model failures get no handling here.
     */
    @Override
    public void onModelFail(Error error) {

    }

    /**
     * Empty; results of these models are delivered through onModelSuccesses instead.
     */
    @Override
    public void onModelSuccess(ResponseData responseData) {
    }

    @Override
    public void onModelSuccesses(ResponseData responseData, String flag) {
        // Any exception in a branch, such as a failed cast or a null field, is only logged, and
        // the login chain stops at that step.
        try {
            // Saves the URLs and ID-check flags to "SysInfo" before requesting account info; the
            // account branch reads these flags, so this order matters.
            if (flag.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData data = (SystemInfoResponseData) responseData;
                SharedPreferences preferences = activity.getSharedPreferences(
                        "SysInfo", activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("bucket_url", data.getBucketUrl());
                editor.putString("appUrl", data.getAppUrl());
                editor.putString("ossUrl", data.getOssUrl());
                //实名制
                editor.putString("reg_user_idcard_check", data.getRegUserIdcardCheck());
                editor.putString("user_idcard_check", data.getUserIdcardCheck());
                editor.putString("pay_user_idcard_check", data.getPayUserIdcardCheck());
                editor.putString("reg_user_idcard_check_need", data.getRegUserIdcardCheckNeed());
                editor.putString("user_idcard_check_need", data.getUserIdcardCheckNeed());
                editor.putString("pay_user_idcard_check_need", data.getPayUserIdcardCheckNeed());
                editor.commit();

                //获取个人账户信息
                UserInfoRequestData userInfoRequestData = new UserInfoRequestData(activity, SdkState.token);
                // The reply is handled in the "AccountResponseData" branch.
                accountModel = new AccountModel(this, userInfoRequestData);
                accountModel.executeTask();
            } else if (flag.equals("GetGameInfoResponseData")) {
                // Stores the app logo and forum id in the "GameInfo" preferences.
                AppConfigResponseData data = (AppConfigResponseData) responseData;

                SharedPreferences preferences = activity.getSharedPreferences(
                        "GameInfo", activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("app_logo", data.getAppLogo());
                editor.putString("bbs_fid", data.getBbsFid());
                editor.commit();

            } else if (flag.equals("GetServicerURLResponseData")) {
                // Makes the customer service URL available through SdkState.
                UrlResponseData data = (UrlResponseData) responseData;
                SdkState.setServiceUrl(data.getUrl());
            } else if (flag.equals("AccountResponseData")) {
                // Saves the profile fields to the "AccountInfo" preferences before deciding on the
                // next page.
                UserInfoResponseData data = (UserInfoResponseData) responseData;
                SharedPreferences preferences_userinfo = activity.getSharedPreferences(
                        "AccountInfo", activity.MODE_PRIVATE);
                SharedPreferences.Editor editor_userinfo = preferences_userinfo.edit();
                editor_userinfo.putString("username", data.getUsername());
                editor_userinfo.putString("headimg", data.getHeadImg());
                editor_userinfo.putString("qq", data.getQq());
                editor_userinfo.putString("weixin", data.getWeixin());
                editor_userinfo.putString("email", data.getEmail());
                editor_userinfo.putString("name", data.getName());
                editor_userinfo.putString("idcard", data.getIdcard());
                editor_userinfo.putString("phone", data.getPhone());
                editor_userinfo.putString("level", data.getLevel());
                editor_userinfo.commit();

                String idcard = data.getIdcard();
                SharedPreferences preferences = activity.getSharedPreferences(
                        "SysInfo", activity.MODE_PRIVATE);

                // Flags saved by the system info branch; a missing key reads as an empty string,
                // which is not "1", so the flow moves on without the certificate page.
                String regUserIdcardCheck=preferences.getString("reg_user_idcard_check", "");
                String userIdcardCheck=preferences.getString("user_idcard_check", "");
                // With no ID card on the account, authState "1" checks reg_user_idcard_check and
                // any other state checks user_idcard_check. A value of "1" shows the certificate
                // page; otherwise the flow moves on. An account with an ID card always moves on.
                if(idcard.equals("")){
                    if(SdkState.authState.equals("1")){
                        if(regUserIdcardCheck.equals("1")){
                            showCertificatePage();
                        }else{
                            dismissAndNext();
                        }

                    }else{
                        if(userIdcardCheck.equals("1")){
                            showCertificatePage();
                        }else{
                            dismissAndNext();
                        }
                    }

                }else{
                    dismissAndNext();
                }

            } else if (flag.equals("VerifyDynamicPasswordResponseData")) {
                ActionResponseData data = (ActionResponseData) responseData;
                // On success the overlay is removed, then the bind-phone prompt and the post-login
                // steps run (the prompt reuses rootView). Otherwise the overlay stays open and the
                // server message is shown.
                if (data.getState().equals("1")) {
                    windowManager.removeView(rootView);
                    showBoundDialog();
                } else {
                    Toast.makeText(activity, data.getMsg(), Toast.LENGTH_LONG).show();
                }
            } else if (flag.equals("GetHotNewGameNoticeListResponseData")) {
                // Only when stateText is "1" is the number parsed and passed to
                // showAfterLoginMessage; a non-numeric value throws and is caught by the outer
                // handler.
                NumberResponseData data = (NumberResponseData) responseData;
                if (data.getStateText().equals("1")) {
                    SYSSWLSDK.getInstance().showAfterLoginMessage(SdkState.token, Integer.parseInt(data.getNumber()));
                }
            }
        } catch (Exception e) {
            Logger.d("NetworkToCrashFrom:LoginLayout");
        }

    }

    /**
     * Called when the certificate page finishes; continues exactly as an account that needs no ID
     * check would.
     */
    @Override
    public void onSuccess() {
        dismissAndNext();
    }
}
