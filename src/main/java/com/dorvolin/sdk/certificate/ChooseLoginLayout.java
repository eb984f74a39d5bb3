/*
 * Builds the login-method chooser inside a LoginDialog and routes each choice to the next step.
 * initView sets the dialog's content, finds the views by resource name and sends their clicks to
 * onClick; initPresenter attaches a ChooseLoginPresent whose guest login reports back through
 * onResult or onFailure. The account and phone choices switch the dialog to other pages, and a
 * guest result is passed to handleLoginResponse. Eight quick taps on the hint area add a
 * full-screen window showing device values, with copy buttons, a cancel area and a clear-cache
 * action that ends in the static logoutCallback. chooseLoginPresent is only created in
 * initPresenter, so clicks, results and loading cancellation rely on that having run first.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.ChooseLoginLayoutCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.ChooseLoginPresent;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.CacheUtil;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.MetadataHelper;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

/**
 * 选择登录布局
 */
public class ChooseLoginLayout extends BaseLayout implements BasePresent, ChooseLoginLayoutCallback {
    /**
     * 游客对应的ImageView
     */
    private ImageView guestImageView;
    /**
     * 游客对应的文本控件的id
     */
    private int guestTextId;
    /**
     * 游客对应的TextView
     */
    private TextView guestTextView;
    /**
     * 账号对应的图片控件的id
     */
    private int accountImageId;
    /**
     * 账号对应的ImageView
     */
    private ImageView accountImageView;
    /**
     * 手机账号对应的ImageView
     */
    private ImageView phoneAccountImageView;
    /**
     * 账号对应的文本控件的id
     */
    private int accountTextId;
    /**
     * 账号对应的TextView
     */
    private TextView accountTextView;

    /**
     * 绑定关系
     */
    private ChooseLoginPresent chooseLoginPresent;
    /**
     * Owning dialog: initView replaces its content view and every view here is found through it.
     */
    private LoginDialog loginDialog;
    private RelativeLayout hintInfoLayout;
    /**
     * Shown instead of backImage when DeviceUtil reports a new device.
     */
    private LinearLayout yjdlLayout;
    private ImageView backImage;

    /**
     * 是否点击8次
     */
    private long lastClickTime = 0; // 上次点击时间
    /**
     * Counts taps on hintInfoLayout that come less than 2000 ms apart; reaching 8 opens the
     * parameter window.
     */
    private int clickCount = 0; // 点击次数


    // 偏移量
    int defaultOffset = 40;
    private TextView copyDeviceIdButton;
    private TextView copyImeiButton;
    private TextView copyUrlSchemeButton;
    private RelativeLayout cancelLayout;
    private TextView yjqcTextView;
    private TextView deviceIdTextView;
    private TextView imeiTextView;
    private TextView urlSchemeTextView;
    /**
     * Filled each time the parameter window opens; the copy handlers read these fields when
     * tapped, not when created.
     */
    private String deviceId;
    private String imei;
    private String urlScheme;
    /**
     * Kept so the cancel and clear handlers remove parameterView through the same manager that
     * added it.
     */
    private WindowManager windowManager;
    private View parameterView;
    /**
     * Static, so one callback is shared by every instance and can be set before any layout exists;
     * a later call to setLogoutCallback replaces the earlier one.
     */
    private static LogoutCallback logoutCallback;

    /**
     * Resource ids are looked up by name lazily; zero marks an id not yet resolved, so each lookup
     * runs at most once per instance while its value is non-zero.
     */
    private int layoutId;
    private int guestImageId;

    /**
     * Only stores the dialog; views and the presenter are built later by initView and
     * initPresenter.
     */
    public ChooseLoginLayout(final LoginDialog loginDialog, Activity activity) {
        super(activity);
        this.loginDialog = loginDialog;
    } 

    /**
     * Builds a translucent window anchored at the top-left corner at (0, 0) and sized to the full
     * pixel width and height of the display metrics, so the overlay covers the screen; a 1080 by
     * 2340 display gives a 1080 by 2340 window at the origin.
     */
    private WindowManager.LayoutParams createPopupParams(Activity activity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 获取屏幕密度
        float density = activity.getResources().getDisplayMetrics().density;
        int offset = defaultOffset;

        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = context.getResources().getDisplayMetrics().heightPixels;
        params.x = 0;
        params.y = 0;
        return params;
    }

    public static void setLogoutCallback(LogoutCallback logoutCallback) {
        ChooseLoginLayout.logoutCallback = logoutCallback;
    }

    @Override
    protected void initView() {
        if (layoutId == 0) {
            layoutId = ResourceUtil.getLayoutIdentifier(context, "min77_choose_login");
        }
        // setContentView replaces the dialog's current page, so every lookup below must come after
        // it.
        loginDialog.setContentView(layoutId);

        if (guestImageId == 0) {
            guestImageId = ResourceUtil.getIdIdentifier(context, "min77_choose_login_guest_img");
        }
        if (guestTextId == 0) {
            guestTextId = ResourceUtil.getIdIdentifier(context, "min77_choose_login_guest_tv");
        }
        if (accountImageId == 0) {
            accountImageId = ResourceUtil.getIdIdentifier(context, "min77_choose_login_account_img");
        }
        if (accountTextId == 0) {
            accountTextId = ResourceUtil.getIdIdentifier(context, "min77_choose_login_account_tv");
        }
        guestImageView = (ImageView) loginDialog.findViewById(guestImageId);
        guestTextView = (TextView) loginDialog.findViewById(guestTextId);
        accountImageView = (ImageView) loginDialog.findViewById(accountImageId);
        // These ids are looked up on every initView call rather than cached in fields.
        phoneAccountImageView = (ImageView) loginDialog.findViewById(ResourceUtil.getIdIdentifier(context, "min77_phone_number_login_account_img"));
        accountTextView = (TextView) loginDialog.findViewById(accountTextId);
        hintInfoLayout = (RelativeLayout) loginDialog.findViewById(ResourceUtil.getIdIdentifier(activity, "hind_info_rl"));
        yjdlLayout = (LinearLayout) loginDialog.findViewById(ResourceUtil.getIdIdentifier(activity, "yjdl_ll"));
        backImage = (ImageView) loginDialog.findViewById(ResourceUtil.getIdIdentifier(activity, "find_pwd_back_iv"));

        // The back image does the same thing as loginAsGuest: it detaches the presenter and shows
        // the token login page.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginAsGuest();
            }
        });

        // Exactly one of yjdlLayout and backImage is visible, chosen by whether DeviceUtil reports
        // the device as new.
        if (DeviceUtil.isNewDevice(activity.getApplicationContext())) {
            yjdlLayout.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.GONE);
        } else {
            yjdlLayout.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
        }

        // All of these share one listener, and onClick tells them apart by comparing view
        // identity.
        guestImageView.setOnClickListener(this);
        guestTextView.setOnClickListener(this);
        accountImageView.setOnClickListener(this);
        phoneAccountImageView.setOnClickListener(this);
        accountTextView.setOnClickListener(this);
        hintInfoLayout.setOnClickListener(this);
    }

    // hide and show other layout behide this layout
    private void loginWithAccount() {
        // Unlike loginAsGuest, this leaves the presenter attached and saves nothing before
        // switching pages.
        loginDialog.showPasswordLoginPage();
    }

    private void loginWithPhone() {
        loginDialog.showPhoneLoginPage();
    }

    // hide and show other layout behide this layout
    private void loginAsGuest() {
        chooseLoginPresent.detachView(this);
        saveInputs();
        loginDialog.showTokenLoginPage();
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused; attachView runs again on every initPresenter
        // call.
        if (chooseLoginPresent == null) {
            chooseLoginPresent = new ChooseLoginPresent(context, activity, this);
        }
        chooseLoginPresent.attachView(this);
    }

    @Override
    protected void restoreInputs() {
        // nothing need to do
    }

    @Override
    protected void saveInputs() {
        // nothing need to save
    }

    @Override
    protected void onLoadingCancelled() {
        // Request code 1 is passed to the presenter; a cancelled task reports back through
        // onFailure with the user-cancel code, which is only logged.
        chooseLoginPresent.cancelTask(1);
    }

    /**
     * The BasePresent members below are empty, and isViewAttached always returns false.
     */
    @Override
    public void attachView(View view) {

    }

    @Override
    public void detachView() {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestCode) {

    }

    @Override
    public void onResult(int requestCode, final BaseResponseData resultEntity) {
        // requestCode is not checked, so any result reaching here is cast to LoginResponseData;
        // the presenter is detached before the dialog handles it.
        Logger.d("guest login successfully, so dismiss the dialog");
        chooseLoginPresent.detachView(this);
        loginDialog.handleLoginResponse((LoginResponseData) resultEntity);
    }

    @Override
    public void onFailure(int requestCode, final com.dorvolin.sdk.entity.Error error) {
        // -1010: network error, -1002: task cancelled by the user
        if (-1010 == error.getCode()) {
            // Concatenating with "" turns a null message into "null", so only an empty message
            // gets the generic connection toast; a message such as "503" is shown after the
            // HTTP-Code label.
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
    public void onClick(View v) {
        // Guest and account each have an image and a text view that trigger the same action and
        // event.
        if (guestImageView == v || guestTextView == v) {
            chooseLoginPresent.guestLogin();
            EventTracker.onEvent(activity, "用户登录选择页_一键登录");
        } else if (accountImageView == v || accountTextView == v) {
            loginWithAccount();
            EventTracker.onEvent(activity, "用户登录选择页_云帆账号");
        } else if (phoneAccountImageView == v) {
            loginWithPhone();
            EventTracker.onEvent(activity, "用户登录选择页_手机账号");
        } else if (hintInfoLayout == v) {
            // Trace with taps 1 s apart: the first sets the count to 1, each later tap adds one,
            // and the eighth opens the window and sets the count back to 1, so seven more quick
            // taps open it again; any gap over 2000 ms restarts the count at 1.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 2000) { // 如果距离上次点击时间超过2000ms，则重置点击次数
                clickCount = 0;
                lastClickTime = currentTime;
                clickCount++;
            } else {
                clickCount++;
                lastClickTime = currentTime;
                if (clickCount == 8) {
                    clickCount = 1;
                    deviceId = DeviceUtil.getDeviceId(context);
                    imei = DeviceUtil.getIMEI(context);
                    urlScheme = MetadataHelper.getUrlScheme(context);

                    windowManager = activity.getWindowManager();
                    // Inflated without a parent because it is added straight to the window manager
                    // below rather than to the dialog.
                    parameterView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "sdk_parameter_layout"), null);
                    WindowManager.LayoutParams params = createPopupParams(activity);

                    deviceIdTextView = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "device_id_tv"));
                    deviceIdTextView.setText(deviceId);
                    imeiTextView = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "imei_tv"));
                    imeiTextView.setText(imei);
                    urlSchemeTextView = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "url_scheme_tv"));
                    urlSchemeTextView.setText(urlScheme);

                    copyDeviceIdButton = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "copy_bt1"));
                    copyDeviceIdButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copyToClipboard(activity, deviceId);
                            Toast.makeText(activity, deviceId + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });

                    copyImeiButton = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "copy_bt2"));
                    copyImeiButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copyToClipboard(activity, imei);
                            Toast.makeText(activity, imei + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });

                    copyUrlSchemeButton = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "copy_bt3"));
                    copyUrlSchemeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copyToClipboard(activity, urlScheme);
                            Toast.makeText(activity, urlScheme + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                        }
                    });
                    yjqcTextView = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "yjqc"));
                    yjqcTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The steps run in order inside one try block, so an exception at any
                            // step skips every step after it and is ignored.
                            try {
                                CacheUtil.clearAll(activity.getApplicationContext());
                                activity.recreate();
                                windowManager.removeView(parameterView);
                                loginDialog.dismiss();
                                logoutCallback.onSuccess();
                            } catch (Exception exception) {

                            }

                        }
                    });

                    cancelLayout = parameterView.findViewById(ResourceUtil.getIdIdentifier(activity, "cancel_rl"));
                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only removes the overlay; the dialog and the tap count stay
                            // as they are.
                            windowManager.removeView(parameterView);
                        }
                    });

                    // Added last, after every handler is wired and every field is set.
                    windowManager.addView(parameterView, params);
                }
            }

        }
    }

    @Override
    public void onHide() {
        loginDialog.dismiss();
    }

    @Override
    public void onModelSuccesses(ResponseData responseData, String entityName) {
        // Only a response named "GetSystemInfoResponseData" is handled: its app URL is opened with
        // a VIEW intent, and any exception, such as no activity handling the URI, is ignored.
        try {
            if (entityName.equals("GetSystemInfoResponseData")) {
                SystemInfoResponseData entity = (SystemInfoResponseData) responseData;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(entity.getAppUrl());
                intent.setData(content_url);
                activity.startActivity(intent);
            }
        } catch (Exception exception) {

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
