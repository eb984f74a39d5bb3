/*
 * Holds the game's calls into the SDK: set-up for tracking, push and AppLog; login, logout, the
 * float ball, phone binding, pay and the storage-permission flow. init stores the context and
 * sends a version request, whose reply goes to UpdatePresent. UpdatePresent starts the updater on
 * the page from the latest login or initFloatView call if there is one, otherwise on the init
 * context. The permission flow spans three calls that must come in order: applyPermission gets the
 * result of the permission request, showPermissionView puts a full-screen explanation over the
 * page, and removePermissionView runs when the app's settings page returns. Callbacks are kept in
 * static fields, so a new registration replaces the old one.
 */
package com.dorvolin.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.app.network.entity.request.VersionRequestData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.entity.response.VersionResponseData;
import com.dorvolin.sdk.app.network.model.UpdateModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.BoundPhoneCallback;
import com.dorvolin.sdk.callback.IsBoundCallback;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.callback.WritePermissionCallback;
import com.dorvolin.sdk.certificate.ChooseLoginLayout;
import com.dorvolin.sdk.floataccount.AccountManageFloat;
import com.dorvolin.sdk.floataccount.FloatBall;
import com.dorvolin.sdk.floataccount.FloatMenu;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.PayActivity;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.update.AppUpdater;
import com.dorvolin.sdk.util.ActivationManager;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.GetAPPLogConf;
import com.dorvolin.sdk.util.ResourceUtil;
import com.ss.android.common.applog.AppLog;

/**
 * The SDK's entry points for the game.
 */
public class SYSSWLSDK {
    private static final String TAG = "SYSSWLSDK";
    /**
     * Made on the first getInstance call and then reused, so the instance fields below are shared
     * by every caller.
     */
    private static SYSSWLSDK instance;

    /**
     * 写入存储权限回调
     */
    private static WritePermissionCallback writePermissionCallback;
    /**
     * 绑定手机回调，绑定页完成后调用
     */
    private static BoundPhoneCallback boundPhoneCallback;

    /**
     * Set by init before the version request goes out, so the reply handler can read the installed
     * version code from it.
     */
    private Context context;
    /**
     * 最近一次登录或显示悬浮球的页面
     */
    private Activity activity;
    /**
     * 存储权限说明浮层
     */
    private View permissionView;
    /**
     * The page whose window holds permissionView; the overlay is removed from this window, and the
     * permission is checked against it after the user comes back from settings.
     */
    private Activity permissionActivity;

    public static SYSSWLSDK getInstance() {
        if (instance == null) {
            instance = new SYSSWLSDK();
        }
        return instance;
    }

    /**
     * Register this before the permission result arrives: applyPermission ignores results while no
     * callback is set.
     */
    public static void onWritePermissionCallbackListen(WritePermissionCallback callback) {
        writePermissionCallback = callback;
    }

    /**
     * Read by the account page's JS bridge once a phone has been bound.
     */
    public static BoundPhoneCallback getBoundPhoneCallback() {
        return boundPhoneCallback;
    }

    public void initTCAgent(Context context) {
        EventTracker.init(context);
    }

    /**
     * The conf step runs before AppLog.init, which reads the game name, channel and aid from
     * SdkState as they are at that moment.
     */
    public void initAppLogAndConf(Context context) {
        GetAPPLogConf.init(context);
        AppLog.init(context, SdkState.appLogGameName, SdkState.appLogChannel, SdkState.appLogAid);
    }

    public void initCloudChannel(Context context) {
        PushServiceFactory.init(context);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration finishes asynchronously. Only a success fills SdkState.deviceId; after a
        // failure the error is logged and the field keeps its earlier value.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                SdkState.deviceId = pushService.getDeviceId();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    public void initPushRegister(Context context, String xiaomiAppId, String xiaomiAppKey) {
        MiPushRegister.register(context, xiaomiAppId, xiaomiAppKey);
    }

    /**
     * Meant to be called from the game activity's onPause; ApplogOnResume is its pair for
     * onResume.
     */
    public void ApplogOnPause(Context context) {
        AppLog.onPause(context);
    }

    public void ApplogOnResume(Context context) {
        AppLog.onResume(context);
    }

    /**
     * Reports the device's first start and checks for a newer version of the app.
     */
    public void init(Context context) {
        // Stored first because the version reply, which comes back later, reads this context.
        this.context = context;
        ActivationManager.activate(context);
        // The reply reaches UpdatePresent.onModelSuccesses.
        new UpdateModel(new UpdatePresent(), new VersionRequestData(context)).executeTask();
    }

    public void login(Activity activity, LoginCallback loginCallback) {
        // Remembered so that showAfterLoginMessage and the updater have a page to start from.
        this.activity = activity;
        new LoginDialog(activity, loginCallback).show();
    }

    public void logout(LogoutCallback logoutCallback) {
        // The same callback goes to the login dialog, the login chooser and the account float, so
        // a logout from any of them reports through it; a later call replaces it in all three.
        LoginDialog.setLogoutCallback(logoutCallback);
        ChooseLoginLayout.setLogoutCallback(logoutCallback);
        AccountManageFloat.setLogoutCallback(logoutCallback);
    }

    /**
     * Shows the float ball on the activity, in place of any ball, menu or panel shown before.
     */
    public void initFloatView(Activity activity) {
        this.activity = activity;
        // Clears the account panel, the menu and the old ball before a new ball is made, so views
        // from an earlier page are not left on screen.
        AccountManageFloat.dismissFloatView();
        FloatMenu.dismissMenuView();
        FloatBall.dismissFloatView();
        new FloatBall(activity).showFloatBall(null);
    }

    public void isBound(Activity activity, IsBoundCallback isBoundCallback) {
        // "phone" in the AccountInfo prefs is written by the account page's bridge after a bind. A
        // missing or empty value counts as not bound.
        String phone = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).getString("phone", "");
        if (phone.isEmpty()) {
            isBoundCallback.notBound();
        } else {
            isBoundCallback.hasBound(phone);
        }
    }

    public void boundPhone(Activity activity, BoundPhoneCallback callback) {
        // Kept statically so the account page in MainActivity can report back; each call replaces
        // the callback from the call before.
        boundPhoneCallback = callback;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("startFragmentNo", "boundPhone");
        activity.startActivity(intent);
    }

    /**
     * Shows the game notices after login when the server counts any.
     */
    public void showAfterLoginMessage(String token, int number) {
        // Nothing is shown when the count is zero or negative, or when no page has been remembered
        // from login or initFloatView.
        if (number > 0 && activity != null) {
            activity.startActivity(new Intent(activity, GameNoticeWebviewActivity.class));
        }
    }

    public void pay(Activity activity, String userId, String gameRoleId, String gameRoleName, String cpTradeSn,
                    String money, String extinfo, String moneyType, String goodsId, String goodsName,
                    String goodsDesc, String server, String gameRoleLevel, PayCallback payCallback) {
        // The fields go to PayActivity by position, from userId at index 0 to gameRoleLevel at
        // index 11, so this order and the reader's order must match.
        PayActivity.start(activity, new String[]{userId, gameRoleId, gameRoleName, cpTradeSn, money, extinfo,
                moneyType, goodsId, goodsName, goodsDesc, server, gameRoleLevel}, payCallback);
    }

    /**
     * Storage permission asked with request code 1: granted goes on, denied explains how to grant
     * it in the app's settings.
     */
    public void applyPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 1 is the request code the game must use when it asks for storage; other codes, and
        // results that arrive while no callback is registered, are ignored.
        if (requestCode != 1 || writePermissionCallback == null) {
            return;
        }
        // Only the first result is checked, so storage should be the only permission in the
        // request. An empty result array, which a cancelled request gives, is treated like a
        // denial and shows the explanation.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            writePermissionCallback.onAgree();
        } else {
            showPermissionView(activity);
        }
    }

    /**
     * Back from the app's settings (request code 1): the explanation goes, and the answer is
     * whether the permission is granted now.
     */
    public void removePermissionView(int requestCode) {
        // With no overlay showing there is nothing to resolve, so a return from settings that this
        // flow did not start is ignored.
        if (requestCode != 1 || permissionView == null) {
            return;
        }
        // closePermissionView clears permissionView, so a second call with code 1 returns at the
        // check above and the callback fires only once.
        closePermissionView();
        if (permissionActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            writePermissionCallback.onAgree();
        } else {
            writePermissionCallback.onCancle();
        }
    }

    private void showPermissionView(final Activity activity) {
        // Any earlier overlay is removed first, so two denials in a row do not stack two views.
        closePermissionView();
        permissionActivity = activity;
        // Inflated with no parent because the view is added straight to the window manager below.
        permissionView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "min77_storage_permission_apply_folat_layout"), null);
        TextView tipText = (TextView) permissionView.findViewById(ResourceUtil.getIdIdentifier(activity, "tip_ll"));
        tipText.setText("在设置-应用-" + DeviceUtil.getAppName(activity) + "-权限中开启读写手机存储权限，以正常保存信息。");
        permissionView.findViewById(ResourceUtil.getIdIdentifier(activity, "cancel_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePermissionView();
                writePermissionCallback.onCancle();
            }
        });
        // The overlay stays up while settings is open. The activity's onActivityResult should pass
        // code 1 to removePermissionView, which closes the overlay and reports the answer.
        permissionView.findViewById(ResourceUtil.getIdIdentifier(activity, "setting_ll")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 1);
            }
        });
        // The overlay is the full screen size, anchored at the top-left and translucent, so it
        // covers the page and the page shows through it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        params.height = activity.getResources().getDisplayMetrics().heightPixels;
        activity.getWindowManager().addView(permissionView, params);
    }

    /**
     * Repeat calls are no-ops because of the null check. A failed removeView is only logged, and
     * the reference is cleared anyway so the flow cannot stay stuck with a stale view.
     */
    private void closePermissionView() {
        if (permissionView == null) {
            return;
        }
        try {
            permissionActivity.getWindowManager().removeView(permissionView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        permissionView = null;
    }

    /**
     * Offers the newer version when the server has one.
     */
    private class UpdatePresent implements BasePresent {

        @Override
        public void onModelSuccesses(ResponseData responseData, String tag) {
            VersionResponseData data = (VersionResponseData) responseData;
            try {
                // Both numbers are parsed as integers. For example, a server "12" against an
                // installed "10" starts the update, while "10" against "10" does nothing. A
                // missing or non-numeric value throws, and the catch below logs it as no update.
                if (Integer.parseInt(data.getVersionNo()) > Integer.parseInt(DeviceUtil.getAppVersionCode(context))) {
                    // Prefers the remembered page over the init context when one exists.
                    new AppUpdater(activity != null ? activity : context, data.getDownloadAndroid(), "", data.getVersionNo(), "0").start();
                }
            } catch (Exception e) {
                Log.d(TAG, "no update: " + e);
            }
        }

        @Override
        public void onModelSuccess(ResponseData responseData) {
        }

        @Override
        public void onModelFail(Error error) {
        }

        @Override
        public void attachView(View view) {
        }

        @Override
        public void detachView() {
        }

        /**
         * Returning true marks the presenter as always attached.
         */
        @Override
        public boolean isViewAttached() {
            return true;
        }

        @Override
        public void cancelTask(int type) {
        }
    }
}
