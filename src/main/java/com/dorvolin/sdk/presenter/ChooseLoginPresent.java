/*
 * Runs guest login from the login chooser. When the server issues a password, onSuccess shows a
 * full-screen overlay with the user name and password drawn on a background image and tells the
 * chooser layout to hide. The image is saved to DCIM/Camera immediately if write permission is
 * held. Otherwise permission is requested, and onAgree or onCancle, reached through the SYSSWLSDK
 * listener set in guestLogin, finishes the flow. A Handler countdown closes the overlay and
 * reports the result after about five seconds unless a tap or a permission answer ends it first;
 * each of those exits removes the pending tick.
 */
package com.dorvolin.sdk.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.lib.EventUtils;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.ChooseLoginLayoutCallback;
import com.dorvolin.sdk.callback.WritePermissionCallback;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.LoginResponseTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.request.GuestLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.entity.response.SavedAccountResponseData;
import com.dorvolin.sdk.util.DensityUtil;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Presenter for guest login from the login chooser.
 */
public class ChooseLoginPresent implements PresentCallback, WritePermissionCallback {
    private Context context;
    /**
     * Receives loading and result calls; null means detached, and onSuccess, onError and the
     * countdown then skip reporting.
     */
    private ViewCallback callback;
    private Task guestTask;
    /**
     * Last successful response, reused by every overlay exit when calling onResult.
     */
    private BaseResponseData response;
    private Activity activity;
    /**
     * Told to hide its layout once the overlay is on screen.
     */
    private ChooseLoginLayoutCallback layoutCallback;

    //计时器
    private Handler handler;
    /**
     * Self-reposting one-second tick; each path that closes the overlay removes it from the
     * handler.
     */
    private Runnable countdownTask;
    /**
     * Shows the remaining seconds and also closes the overlay when tapped.
     */
    private TextView countdownView;


    /**
     * User name to password map read from LoginInfoStore during onSuccess.
     */
    private Map<String, String> accounts;

    public ChooseLoginPresent(Context context, Activity activity, ChooseLoginLayoutCallback layoutCallback) {
        this.context = context;
        this.activity = activity;
        this.layoutCallback = layoutCallback;

    }

    /**
     * Window holding the overlay; removeView is wrapped in try blocks because several exits may
     * try to remove it.
     */
    private WindowManager windowManager;
    //图片
    private ImageView floatIcon;
    private ImageView saveView;
    private ImageView shutView;

    //添加自定义图形
    private Bitmap background;
    /**
     * Size of the decoded background; read by buildFloatDrawable, so it must be set before that
     * call.
     */
    private int bgWidth;
    private int bgHeight;
    int margin = 40;

    private View floatView;

    /**
     * Copies the background into a new ARGB_8888 bitmap and draws the user name and password at a
     * third of the width. For a 900 by 600 background, x is 300 and the baselines are 240 (600/3 +
     * 600/15) and 300 (adding 600/10). The result is kept in canvasBitmap for saving.
     */
    private Drawable buildFloatDrawable(String appName, String userName, String password) {

        canvasBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        Rect srcBits = new Rect(0, 0, bgWidth, bgHeight);
        Rect dstBits = new Rect(0, 0, bgWidth, bgHeight);
        canvas.drawBitmap(background, srcBits, dstBits, bitmapPaint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        paint.setTextSize(DensityUtil.dip2px(context, 27.0F));
        paint.setColor(-40944);
        // Concatenating with "" makes a null value print as "null" instead of throwing.
        canvas.drawText(String.valueOf("" + userName), bgWidth / 3, bgHeight / 3 + bgHeight / 15, paint);
        canvas.drawText(String.valueOf("" + password), bgWidth / 3, bgHeight / 3 + bgHeight / 15 + bgHeight / 10, paint);

        canvas.save();
        canvas.restore();
        return new BitmapDrawable(context.getResources(), canvasBitmap);
    }

    private Bitmap canvasBitmap;

    /**
     * Full-screen, top-left, transparent window parameters taken from the context's screen pixels,
     * so the overlay covers the activity.
     */
    private WindowManager.LayoutParams buildLayoutParams(Activity activity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = activity.getResources().getDisplayMetrics().density;
        int width = margin;
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height =context.getResources().getDisplayMetrics().heightPixels;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Creates the directory when absent; mkdir makes only the last segment, so the parent must
     * already exist.
     */
    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Cancels the guest task if one was started and, when attached, reports a user cancel with the
     * given type.
     */
    public void cancelTask(int type) {
        Logger.d("user cancel the task of the ChooseLoginPresent");
        if (guestTask != null) {
            guestTask.cancelTask();
        }
        if (isViewAttached())
            callback.onFailure(type, SdkState.userCancelError);
    }

    /**
     * Saves the bitmap as a timestamp-named PNG in DCIM/Camera, replacing a same-named file. It
     * then broadcasts a media-scan request so the gallery picks the file up. Write errors are
     * printed, and the broadcast is sent regardless.
     */
    public void saveToGallery(Bitmap bitmap) {
        String cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
        ).getAbsolutePath();
        ensureDirectory(cameraDir += "/Camera");
        File file = new File(cameraDir,
                TimeUtil.getTimeStamp() + ".png");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Clears the view whatever argument is passed.
     */
    public void detachView(ViewCallback callback) {
        this.callback = null;
    }

    @Override
    public void onError(Error error) {
        if (isViewAttached()) {
            if (SdkState.realNameState.equals("1")) {
                EventUtils.setRegister("", false);
            }
            callback.hideLoading();
            callback.onFailure(1, error);

        }
    }

    @Override
    public void onSuccess(BaseResponseData data) {

        // Stored before the attachment check so the overlay handlers and permission callbacks can
        // report it later.
        response = data;
        if (isViewAttached()) {

            SavedAccountResponseData savedAccount = new SavedAccountResponseData((LoginResponseData) response);
            if (SdkState.realNameState.equals("1")) {
                EventUtils.setRegister("", true);
            }
            accounts = LoginInfoStore.getLoginInfo(context);

            // Password already stored for this user, or null when there is no entry for it.
            String savedPassword = accounts.get(savedAccount.getUserName());
            // Empty server password: reuse the stored one. A null value makes equals throw, and
            // the catch then stores a single space.
            if(savedAccount.getPassword().isEmpty()){
                try {
                    if(savedPassword.equals(" ")){
                        Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                    }
                    LoginInfoStore.saveLoginInfo(context, savedAccount.getUserName(),
                            savedPassword);
                } catch (Exception e) {
                    Toast.makeText(activity, "", Toast.LENGTH_LONG).show();

                    LoginInfoStore.saveLoginInfo(context, savedAccount.getUserName(),
                            " ");

                }
            }else{
                LoginInfoStore.saveLoginInfo(context, savedAccount.getUserName(),
                        savedAccount.getPassword());
            }

            LoginInfoStore.setUsername(context, savedAccount.getUserName());
            // Only a non-empty issued password is shown in the overlay; otherwise the result is
            // reported immediately.
            if (savedAccount.getPassword().isEmpty()) {
                callback.hideLoading();
                callback.onResult(1, response);
            } else {
                windowManager = activity.getWindowManager();
                floatView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "min77_image_ap_folat_layout"), null);
                floatIcon = (ImageView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_ib"));

                // Tapping the countdown text ends the flow early.
                countdownView = (TextView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "jryx"));
                countdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            windowManager.removeView(floatView);
                        } catch (Exception e) {
                        }
                        callback.hideLoading();
                        callback.onResult(1, response);
                        // Stops the countdown so it cannot report the result a second time after
                        // this tap.
                        handler.removeCallbacks(countdownTask);
                    }
                });

                saveView = (ImageView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "save_iv"));
                // Does not write the image here, because it was already saved or requested when
                // the overlay opened; it only closes the overlay and reports.
                saveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(activity, "");
                        try {
                            windowManager.removeView(floatView);
                        } catch (Exception e) {
                        }
                        handler.removeCallbacks(countdownTask);
                        callback.hideLoading();
                        callback.onResult(1, response);

                    }
                });

                shutView = (ImageView)floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "shut_iv"));
                // Only records an event; the overlay stays until the countdown ends or another
                // exit runs.
                shutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(activity, "");
                    }
                });
                WindowManager.LayoutParams params = buildLayoutParams(activity);
                // Added before the image is drawn; the drawable is attached a few lines below on
                // the same thread.
                windowManager.addView(floatView, params);

                background = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableIdentifer(activity, "bg"));

                bgWidth = background.getWidth();
                bgHeight = background.getHeight();
                // canvasBitmap is filled here, so the save attempt that follows uses the image
                // just drawn.
                floatIcon.setBackgroundDrawable(buildFloatDrawable(DeviceUtil.getAppName(context), savedAccount.getUserName(), savedAccount.getPassword()));


                // Saves immediately when write permission is held. Otherwise it requests the
                // permission with code 1, and the outcome arrives in onAgree or onCancle while the
                // countdown keeps running.
                boolean granted = activity.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    saveToGallery(canvasBitmap);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

                layoutCallback.onHide();
                // Trace: the first tick after 1 s shows 4, then 3, 2 and 1. The fifth tick, at
                // about 5 s, finds countdown at 1, closes the overlay and reports.
                countdown = 5;
                handler = new Handler();
                countdownTask = new Runnable() {
                    @Override
                    public void run() {
                        // Reposts first so the tick repeats; the else branch then removes that
                        // pending repost to end the loop.
                        handler.postDelayed(this, 1000);
                        if (countdown > 1) {
                            --countdown;
                            countdownView.setText("" + countdown + "");
                        } else {
                            try {
                                windowManager.removeView(floatView);
                            } catch (Exception e) {
                            }
                            // Checked because the view may have been detached during the wait.
                            if (isViewAttached()) {
                                callback.hideLoading();
                                callback.onResult(1, response);
                            }
                            handler.removeCallbacks(countdownTask);
                        }
                    }
                };
                handler.postDelayed(countdownTask,1000);
            }
        }
    }

    /**
     * Seconds left on the overlay, starting at 5 and decremented by each tick.
     */
    int countdown;

    public boolean isViewAttached() {
        return callback != null;
    }

    /**
     * Shows loading and registers this presenter with SYSSWLSDK for write-permission answers. It
     * then runs a LoginResponseTask that reports to onSuccess or onError.
     */
    public void guestLogin() {
        Logger.d("ChooseLoginPresent guestLogin() is called");
        if (isViewAttached()) {
            callback.showLoading();
        }
        SYSSWLSDK.onWritePermissionCallbackListen(ChooseLoginPresent.this);
        GuestLoginRequest guestLoginRequest = new GuestLoginRequest(context);
        guestTask = new LoginResponseTask(this, guestLoginRequest);
        guestTask.executeTask();
    }

    public void attachView(ViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the countdown first so it cannot also report. It then saves canvasBitmap, shows the
     * folder path and closes the overlay.
     */
    @Override
    public void onAgree() {
        handler.removeCallbacks(countdownTask);
        saveToGallery(canvasBitmap);

        Toast.makeText(activity, "" +
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM
                ).getAbsolutePath() + "/Camera", Toast.LENGTH_LONG).show();
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
        // an answer that comes after the countdown has logged in finds the page detached
        if (!isViewAttached()) {
            return;
        }
        callback.hideLoading();
        callback.onResult(1, response);


    }

    @Override
    public void onCancle() {
        handler.removeCallbacks(countdownTask);
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {
        }
        if (!isViewAttached()) {
            return;
        }
        callback.hideLoading();
        callback.onResult(1, response);
    }
}
