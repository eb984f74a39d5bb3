/*
 * Runs the phone-number page of a LoginDialog, which logs an existing phone account in or
 * registers a new one. Tapping the code button first checks the number with the server; that reply
 * picks the code type and sets loginMode, which the confirm button reads to start a login task or
 * a register model. Presenter and task replies arrive through the overrides onResult, onFailure,
 * onSuccess and onError, and model replies arrive through onModelSuccesses, keyed by a tag. A
 * successful registration closes the dialog and shows a full-screen overlay with the new
 * credentials, saved to the album when permitted, which logs in after five seconds or on tap.
 */
package com.dorvolin.sdk.certificate;

import android.app.Activity;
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
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.android.common.lib.EventUtils;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.CheckUsernameRequestData;
import com.dorvolin.sdk.app.network.entity.request.RegisterRequestData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.CodeResponseData;
import com.dorvolin.sdk.app.network.entity.response.PhoneRegisterResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.CheckUserNameModel;
import com.dorvolin.sdk.app.network.model.PhoneAccountRegisterModel;
import com.dorvolin.sdk.app.network.model.SystemInfoModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.WritePermissionCallback;
import com.dorvolin.sdk.entity.request.LoginRequest;
import com.dorvolin.sdk.entity.request.PhoneLoginRequest;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.ClearableResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.CodeFindPwdPresent;
import com.dorvolin.sdk.presenter.PresentCallback;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.task.LoginResponseTask;
import com.dorvolin.sdk.task.LoginTask;
import com.dorvolin.sdk.task.Task;
import com.dorvolin.sdk.ui.dialog.LoginDialog;
import com.dorvolin.sdk.util.DensityUtil;
import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.FormatValidator;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.TimeUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.Min77EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 登录界面的布局，使用手机验证码的方式
 *
 */

public class PhoneLoginLayout extends BaseLayout implements BasePresent, PresentCallback, WritePermissionCallback, Min77EditText.OnEtFocusChangeListener {

    /**
     * 手机号输入栏
     */
    private Min77EditText phoneEditText;

    /**
     * 验证码输入栏
     */
    private Min77EditText codeEditText;

    /**
     * 获取验证码按钮
     */
    private Button requireCodeButton;

    /**
     * 登录按钮
     */
    private Button confirmButton;

    /**
     * 后退按钮
     */
    private ImageView backImageView;

    private ImageView gmImageView;

    /**
     * 点击后打开系统信息中返回的链接
     */
    private RelativeLayout loginEntryLayout;

    /**
     * Each tap on the entry layout replaces this with a new model for the system info request.
     */
    private BaseModel systemInfoModel;

    /**
     * Replaced on every code-button or register tap, so only the latest instance is referenced.
     */
    private BaseModel requireCodeModel, registerModel;

    /**
     * The hosting dialog: it supplies the content view and the child views, and switches to the
     * other login pages.
     */
    private LoginDialog dialog;


    /**
     * 发起验证码请求，或者发起登录请求之后的结果回调
     */
    private CodeFindPwdPresent presenter;

    /**
     * 发起登录，或者加载各个界面所需数据请求的任务
     */
    private Task loginTask, enterGameTask;

    /**
     * Token from the code request reply; the reset-password page receives it on a requestType 2
     * result.
     */
    private String verifyToken;

    /**
     * 界面布局标识
     */
    private int layoutId;

    /**
     * Resource ids start at 0 and are looked up by name once, in initView.
     */
    private int backIconId, gmIconId;

    private int phoneEditId, codeEditId;

    /**
     * 登录按钮id
     */
    private int confirmBtnId;

    /**
     * 获取验证码按钮id
     */
    private int requireCodeBtnId;

    /**
     * 记录在手机号输入栏中输入的手机号
     */
    private String savedPhone;

    /**
     * 标记获取验证码按钮距离下次可用的剩余时间
     */
    private int remainingSeconds;

    /**
     * 记录最新切换到的输入栏
     */
    private String focusedField;

    /**
     * 记录最新使用的请求验证码类型
     */
    private int codeType;

    /**
     * Main-looper handler; the countdown Timer ticks on its own thread and posts through this
     * handler before touching the button.
     */
    private Handler mainHandler;

    /**
     * Label number for the post-registration overlay, counted down from 5 by countdownTask.
     */
    int countdownSeconds;
    private ImageView floatImageView;
    private TextView enterGameText;
    private Handler countdownHandler;
    /**
     * Set in the registration branch; the overlay is removed by a tap, the countdown end or a
     * permission answer.
     */
    private WindowManager windowManager;
    private View floatView;
    private Runnable countdownTask;
    /**
     * Decoded "bg" drawable; its pixel size, kept in bgWidth and bgHeight, sets the size of
     * floatBitmap.
     */
    private Bitmap backgroundBitmap;
    private int bgWidth;
    private int bgHeight;
    /**
     * The drawn credentials card, kept in a field so onAgree can still save it after the
     * permission request.
     */
    private Bitmap floatBitmap;
    /**
     * Stored login info, read in onSuccess to check whether the username is already saved.
     */
    private Map<String, String> accountMap;
    int defaultOffset = 40;
    /**
     * 判断是登录还是注册
     */
    private boolean loginMode = true;

    public PhoneLoginLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        mainHandler = new Handler(Looper.getMainLooper());
        this.dialog = dialog;
    }

    /**
     * 动态生成浮层的图片
     * 资源文件，长、高、字体、大小可以根据需要自行修改
     */
    private Drawable createFloatDrawable(String mAppName, String user, String pass) {
        /*
         * 先创建一个和背景图一样的bitmap，在该bitmap上可以绘制任何想要的东西
         */
        floatBitmap = Bitmap.createBitmap(bgWidth, bgHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(floatBitmap);

        Paint bgPaint = new Paint();
        bgPaint.setDither(true);
        bgPaint.setFilterBitmap(true);

        // Source and destination are the same full-size rectangle, so the background is copied 1:1
        // without scaling; bgWidth and bgHeight must already hold its size.
        Rect dstRect = new Rect(0, 0, bgWidth, bgHeight);
        Rect srcRect = new Rect(0, 0, bgWidth, bgHeight);
        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, bgPaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(DensityUtil.sp2px(context, 27));
        textPaint.setColor(0xffff6010);
        user="帐号："+user;
        pass="密码："+pass;
        // x is a third of the width and y is a text baseline, with integer division throughout:
        // for a 900x1500 background the account line sits at (300, 600) and the password line at
        // (300, 750).
        canvas.drawText(String.valueOf(user), bgWidth/3, bgHeight/3+bgHeight/15, textPaint);
        canvas.drawText(String.valueOf(pass), bgWidth/3, (bgHeight/3+bgHeight/15)+bgHeight/10, textPaint);
        canvas.save();
        canvas.restore();

        // The drawable shows floatBitmap, the same field that onAgree later saves to the album.
        return new BitmapDrawable(context.getResources(), floatBitmap);
    }

    private WindowManager.LayoutParams createWindowParams(Activity act) {
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        // TRANSLUCENT lets the transparent parts of the overlay image show the activity beneath.
        wParams.format = PixelFormat.TRANSLUCENT;
        wParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = act.getResources().getDisplayMetrics().density;
        int defaultHeight = (int) (defaultOffset * density);
        // Width and height are the full display size from the layout's context and the origin is
        // the top-left corner, so the overlay covers the screen.
        wParams.width = context.getResources().getDisplayMetrics().widthPixels
                ;
        wParams.height = context.getResources().getDisplayMetrics().heightPixels
                ;
        wParams.x =0;
        wParams.y =0;
        return wParams;
    }

    public static void createDirIfAbsent(String dirPath) {
        // mkdir makes only the last path element; with a missing parent it returns false, and that
        // result is ignored here.
        File filePath = new File(dirPath);
        if (!filePath.exists())
            filePath.mkdir();
    }

    private void doRequireCode(String requireCodeType) {
        Logger.d("FindPwdLayout doRequireCode() called");
        String phone = phoneEditText.getInputText();

        // 判断手机号码是否合法
        if (checkPhone(phone)) {
            // codeType is 0 until a number passes checkPhone, then 1; onLoadingCancelled cancels
            // by this value.
            codeType = 1;
            // requireCodeType comes from the username check: "phone_login" for a number that is
            // taken, "reg" otherwise. onResult treats requestType 1 as this request's reply.
            presenter.requireCode(phone, requireCodeType);
        }
    }


    /**
     * 检查手机号码的合法性
     */
    private boolean checkPhone(String phone) {
        // 去除收尾空格
        phone = phone.trim();

        // 如果手机号码输入栏为空，提示输入
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "min77_phone_empty_error");
            return false;
        }

        // 如果手机号码格式错误提示用户
        if (!FormatValidator.isPhoneNumber(phone)) {
            ToastUtil.show(context, "min77_phone_format_error");
            return false;
        }

        return true;
    }

    private boolean checkBindAccount(String account) {
        // 如果为空，提示用户
        if (TextUtils.isEmpty(account)) {
            // The caller passes verifyToken, so an empty token from the code reply blocks the
            // reset-password page and shows this toast.
            ToastUtil.show(context, "min77_find_pwd_no_bind_account");
            return false;
        }

        return true;
    }


    /**
     * 返回SDK登录界面
     */
    private void backToSdkLogin() {
        // Detaching pairs with the attach in initPresenter; saveInputs keeps the typed phone for
        // restoreInputs when the page is shown again.
        presenter.detachView(this);
        saveInputs();
        dialog.showTokenLoginPage();
    }

    /**
     * 返回登录方式选择的布局
     */
    private void backToLoginPage() {
        // Same teardown as backToSdkLogin, but it returns to the password login page.
        presenter.detachView(this);
        saveInputs();
        dialog.showPasswordLoginPage();
    }

    /**
     * 验证码发出后，调用该方法开始60s的计时、控制
     */
    private void startCountdown() {
        // A new Timer ticks every 1000 ms from now on its own thread. remainingSeconds is a field,
        // so restoreInputs can show the count if the page is rebuilt during a countdown.
        Timer timer = new Timer();
        remainingSeconds = 60;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Each tick hops to the main thread, so every read and write of remainingSeconds
                // happens there.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // At zero the Timer stops and the button gets its normal label back, about
                        // 60 seconds after the start.
                        if (remainingSeconds == 0) {
                            timer.cancel();
                            requireCodeButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(true);
                                    requireCodeButton
                                            .setText(context.getResources()
                                                    .getString(
                                                            ResourceUtil.getStringIdentifer(
                                                                    context,
                                                                    "min77_require_code")));
                                }
                            });
                        } else {
                            // This label runnable runs only after the current one returns, so it
                            // reads remainingSeconds after the decrement below: the first tick
                            // shows 59s and the last counting tick shows 0s.
                            requireCodeButton.post(new Runnable() {

                                @Override
                                public void run() {
                                    requireCodeButton.setEnabled(false);
                                    requireCodeButton.setText(remainingSeconds + "s");
                                }
                            });
                            remainingSeconds--;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onFailure(int requestType, com.dorvolin.sdk.entity.Error error) {
        // requestType is not read, so every request type gets the same handling.
        String text;
        int requestCode = error.getCode();
        // handle the http error
        if (-1010 == requestCode) {
            if (TextUtils.isEmpty(error.getMsg())) {
                text = "网络无法连接，请检查网络";
            } else {
                text = "网络异常，HTTP-Code:" + error.getMsg();
            }
        } else if (-1002 == requestCode) {
            // -1002 marks a task the user cancelled, and it is dropped without a toast.
            Logger.e("user cancel the task");
            return;
        } else {
            text = error.getMsg();
        }
        ToastUtil.show(context, text);
    }

    @Override
    public void onResult(int requestType, BaseResponseData result) {
        Logger.d("require code successfully, so disable the button");
        // 如果请求结果是请求登录验证码
        // 启动计时程序，并且disable点击按钮
        if (1 == requestType) {
            // 得到验证令牌
            verifyToken = ((ClearableResponseData) result).clearValue();
            startCountdown();
            // 如果请求结果是提交登录请求，执行登录任务
        } else if (2 == requestType) {
            // 判断用户是否输入绑定账号
            if (checkBindAccount(verifyToken)) {
                presenter.detachView(this);
                saveInputs();
                // The reset-password page gets the token plus the phone and code as they are typed
                // now.
                dialog.showResetPwdPage(verifyToken, phoneEditText.getInputText(),
                        codeEditText.getInputText());
            }
        }
    }

    //保存图片到相册
    public void saveBitmapToAlbum(Bitmap bitmap) {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        createDirIfAbsent(dirPath);
        // The file name comes from TimeUtil.getTimeStamp(); an existing file with that name is
        // deleted and replaced.
        File file = new File(dirPath, TimeUtil.getTimeStamp() + ".png");
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The media scan broadcast lets gallery apps list the new file; it is sent even when the
        // write above failed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        // 标记最后获取焦点的栏
        if (phoneEditText == v && hasFocus) {
            // Only focus gains are recorded, so focusedField keeps the last focused field even
            // after focus leaves both.
            focusedField = "phone";
        } else if (codeEditText == v && hasFocus) {
            focusedField = "code";
        }
    }

    @Override
    public void onError(com.dorvolin.sdk.entity.Error error) {
        // 关闭对话框
        hideLoading();
        // codeType only fills the requestType slot; onFailure picks its message from the error
        // code alone.
        onFailure(codeType, error);
    }

    /**
     * 登录密码以及手机其它操作请求处理的回调
     */
    @Override
    public void onSuccess(BaseResponseData result) {
        hideLoading();
        // return the login handle operation
        // result
        LoginResponseData responseData = (LoginResponseData) result;
        // Prepending "" turns a null state into "null", so a missing state takes the failure
        // branch instead of throwing.
        if (("" + responseData.getState()).equals("1")) {
            String username = responseData.getUserName();
            accountMap = LoginInfoStore.getLoginInfo(context);
            // The same pattern: a username absent from the stored map reads as "null", and only
            // then is it saved with the value " 1"; an existing entry is left untouched.
            if (("" + accountMap.get(username)).equals("null")) {
                LoginInfoStore.saveLoginInfo(context, username, " 1");
            }
            // setUsername runs on every successful login, whether or not the entry is new.
            LoginInfoStore.setUsername(context, username);

            presenter.detachView(this);

            // 切换到登录成功或者选服界面
            dialog.handleLoginResponse(responseData);

        } else {
            // On failure the presenter stays attached and the page stays open.
            Toast.makeText(activity, responseData.getMsg(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The BasePresent view hooks, cancelTask and isViewAttached do nothing here; model results
     * arrive through onModelFail and onModelSuccesses.
     */
    @Override
    public void attachView(View layout) {
    }

    @Override
    protected void initView() {
        // Resource ids are looked up by name once and cached, with 0 meaning not yet resolved, so
        // rebuilding the page skips the lookups.
        if (0 == layoutId) {
            layoutId = ResourceUtil.getLayoutIdentifier(context,
                    "min77_phone_login");
        }

        // 设置对话框的view
        dialog.setContentView(layoutId);

        // init the backIconId
        if (0 == backIconId) {
            backIconId = ResourceUtil.getIdIdentifier(context, "find_pwd_back_iv");
        }
        if (0 == phoneEditId) {
            phoneEditId = ResourceUtil.getIdIdentifier(context, "find_pwd_phone_et");
        }
        if (0 == codeEditId) {
            codeEditId = ResourceUtil.getIdIdentifier(context, "find_pwd_code_et");
        }
        if (0 == requireCodeBtnId) {
            requireCodeBtnId = ResourceUtil.getIdIdentifier(context,
                    "find_pwd_require_code_btn");
        }
        if (0 == confirmBtnId) {
            confirmBtnId = ResourceUtil.getIdIdentifier(context,
                    "find_pwd_confirm_btn");
        }
        if (0 == gmIconId) {
            gmIconId = ResourceUtil.getIdIdentifier(context,
                    "find_pwd_gm_iv");
        }
        // The views are found only after setContentView above, so each lookup resolves against the
        // new content.
        backImageView = (ImageView) dialog.findViewById(backIconId);

        phoneEditText = (Min77EditText) dialog.findViewById(phoneEditId);

        phoneEditText.setHint("请输入手机号");
        phoneEditText.settype();

        codeEditText = (Min77EditText) dialog.findViewById(codeEditId);
        codeEditText.setHint("请输入验证码");
        codeEditText.settype();

        requireCodeButton = (Button) dialog.findViewById(requireCodeBtnId);
        confirmButton = (Button) dialog.findViewById(confirmBtnId);
        gmImageView = (ImageView) dialog.findViewById(gmIconId);
        // Unlike the ids above, this one is looked up on every call, using activity rather than
        // context.
        loginEntryLayout = (RelativeLayout) dialog.findViewById(ResourceUtil.getIdIdentifier(activity, "tb_ling_login"));

        phoneEditText.setOnEtFocusChangeListener(this);
        codeEditText.setOnEtFocusChangeListener(this);

        // Every click goes to onClick, which tells the views apart by identity.
        backImageView.setOnClickListener(this);
        requireCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener((this));
        gmImageView.setOnClickListener(this);
        loginEntryLayout.setOnClickListener(this);
        // 从成员保存器中获取可能存在的缓存输入值
        restoreInputs();
    }

    @Override
    public void cancelTask(int taskId) {

    }

    @Override
    protected void initPresenter() {
        // One presenter per layout, reused across rebuilds; attachView runs on each call and each
        // leaving path detaches it again.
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
        // Only the phone is kept; the code text is neither saved nor restored.
        savedPhone = phoneEditText.getInputText();
    }

    @Override
    protected void restoreInputs() {
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEditText.setInputText(savedPhone);
        }
        // 从上次标记的焦点框中恢复焦点
        Min77EditText etOfFocus = "code".equals(focusedField) ? codeEditText
                : phoneEditText;
        // Focus returns to the code field only if it was the last one focused; otherwise,
        // including the first showing, the phone field gets it.
        etOfFocus.requestEtFocus();

        // 恢复可能正在计时的验证码按钮
        if (remainingSeconds > 0) {
            // The Timer reads the requireCodeButton field on each tick, so once initView rebinds
            // it the countdown continues on the new button; this line just shows the current value
            // at once.
            requireCodeButton.setEnabled(false);
            requireCodeButton.setText(remainingSeconds + "s");
        }
    }

    @Override
    protected void onLoadingCancelled() {
        // Cancels by codeType, which is 0 until a code has been requested and 1 after that.
        presenter.cancel(codeType);
    }

    @Override
    public boolean isViewAttached() {
        // Always false, whatever has been attached.
        return false;
    }

    @Override
    public void onAgree() {
        // Saves the card drawn after registration, then removes the overlay; the toast names
        // DCIM/Camera under external storage, the folder saveBitmapToAlbum writes to.
        saveBitmapToAlbum(floatBitmap);
        Toast.makeText(activity, "图片保存至" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera", Toast.LENGTH_LONG).show();
        // removeView throws if the overlay is already gone, for example after a tap or the
        // countdown end; the empty catch lets each removal path run after the others.
        try {
            windowManager.removeView(floatView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCancle() {
        try {
            // Without permission the card is not saved, and the overlay is removed the same way.
            windowManager.removeView(floatView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // 如果点击的是返回按钮
        if (backImageView == v) {
            EventTracker.onEvent(activity,"手机号登录页_后退");
            // SdkState.loginState decides the way back: "1" goes to the token login page, any
            // other value to the password login page.
            if (SdkState.loginState.equals("1")) {
                backToSdkLogin();
            } else {
                backToLoginPage();
            }
            // 如果点击的是登录按钮
        } else if (confirmButton == v) {
            EventTracker.onEvent(activity,"手机号登录页_登录");
            // loginMode comes from the last username check and is true until one arrives, so
            // tapping confirm before requesting a code tries a login. The loading view is hidden
            // again in onSuccess, onError, onModelFail or the register reply branch.
            if (loginMode) {
                showLoading();
                PhoneLoginRequest request = new PhoneLoginRequest(activity, phoneEditText.getInputText(), codeEditText.getInputText());
                loginTask = new LoginTask(this, request);
                loginTask.executeTask();
            } else {
                showLoading();
                // The register request carries the phone and the typed code; its reply is handled
                // in onModelSuccesses under the "PhoneAccountRegisterResponseData" tag.
                RegisterRequestData requestData=new RegisterRequestData(activity,phoneEditText.getInputText(),codeEditText.getInputText());
                registerModel=new PhoneAccountRegisterModel(this,requestData);
                registerModel.executeTask();
            }
        } else if (requireCodeButton == v) {

            //判断账号
            CheckUsernameRequestData requestData=new CheckUsernameRequestData(activity,    phoneEditText.getInputText());
            // The number is not validated here; checkPhone runs only later, inside doRequireCode,
            // after the server reply.
            requireCodeModel=new CheckUserNameModel(this,requestData);
            requireCodeModel.executeTask();
            EventTracker.onEvent(activity,"手机号登录页_获取验证码");

        } else if (loginEntryLayout == v) {
            //获取系统更新信息
            AppInfoRequestData requestData=new AppInfoRequestData(activity);
            // The reply, handled under the "GetSystemInfoResponseData" tag, opens its app URL with
            // ACTION_VIEW.
            systemInfoModel=new SystemInfoModel(this,requestData);
            systemInfoModel.executeTask();
        }
    }

    @Override
    public void onModelFail(Error error) {
        // error is java.lang.Error here, so its text comes from getMessage; every model failure,
        // including the username check and the system info request, shows this same toast.
        Toast.makeText(activity, "网络连接错误，请检查网络。" + error.getMessage(), Toast.LENGTH_LONG).show();
        hideLoading();
    }

    @Override
    public void onModelSuccess(ResponseData data) {

    }

    @Override
    public void onModelSuccesses(ResponseData data, String entityName) {
        // The whole dispatch sits in a try whose catch ignores everything, so a failed cast, a
        // null getter value or a failed startActivity ends the branch silently.
        try {
            if (entityName.equals("GetSystemInfoResponseData")){
                SystemInfoResponseData urlResponseData = (SystemInfoResponseData) data;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // appUrl is null when the config reply had state "0"; Uri.parse then throws, the
                // catch swallows it, and nothing opens.
                intent.setData(Uri.parse(urlResponseData.getAppUrl()));
                activity.startActivity(intent);
            } else if (entityName.equals("CheckUserNameResponseData")) {
                CodeResponseData checkResponse = ((CodeResponseData) data);
                // stateText "1" means the check succeeded; code "-2" means the number already has
                // an account, so a login code is requested, and any other code asks for a
                // registration code.
                if (checkResponse.getStateText().equals("1")) {
                    // The phone is stored in SdkState before doRequireCode validates it.
                    SdkState.setPhone(phoneEditText.getInputText());
                    // loginMode is set after doRequireCode returns and changes even when that call
                    // rejects the number and sends nothing.
                    if (checkResponse.getCode().equals("-2")) {
                        doRequireCode("phone_login");
                        //现在登录，登录逻辑
                        loginMode = true;
                    } else {
                        doRequireCode("reg");
                        //现在注册，注册逻辑
                        loginMode = false;
                    }
                } else {
                    Toast.makeText(activity, checkResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
            else if (entityName.equals("GetSystemInfoResponseData")){
                SystemInfoResponseData urlResponseData = (SystemInfoResponseData) data;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlResponseData.getAppUrl()));
                activity.startActivity(intent);
            }else if (entityName.equals("PhoneAccountRegisterResponseData")){
                // The loading view from the confirm tap ends here, whatever the outcome.
                hideLoading();
                PhoneRegisterResponseData registerResponse=(PhoneRegisterResponseData)data;
                if (registerResponse.getState().equals("1")){
                    // The analytics register event fires only when SdkState.realNameState is "1",
                    // for success and failure alike.
                    if (SdkState.realNameState.equals("1")) {
                        EventUtils.setRegister("手机账号", true);
                    }
                    // The new username and password are stored, and the username made current,
                    // before the overlay appears.
                    LoginInfoStore.saveLoginInfo(context,registerResponse.getUsername(),registerResponse.getPassword());
                    LoginInfoStore.setUsername(context,registerResponse.getUsername());
                }else {
                    if (SdkState.realNameState.equals("1")) {
                        EventUtils.setRegister("手机账号", false);
                    }
                    Toast.makeText(activity,registerResponse.getMsg(),Toast.LENGTH_LONG).show();
                    // A failed registration leaves the dialog open and the presenter attached.
                    return;
                }

                presenter.detachView(this);

                // From here on the dialog is gone and the overlay takes over until a login starts.
                dialog.dismiss();

                windowManager = activity.getWindowManager();
                // Inflated with a null parent, because it is attached directly to the window
                // manager below.
                floatView = activity.getLayoutInflater().inflate(
                        ResourceUtil.getLayoutIdentifier(activity, "min77_image_ap_folat_layout"), null);
                floatImageView = (ImageView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_ib"));
                enterGameText = (TextView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "jryx"));
                // A tap removes the overlay, logs in with the new credentials and cancels the
                // pending countdown tick, so the automatic login does not run a second time.
                enterGameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            windowManager.removeView(floatView);
                        } catch (Exception e) {

                        }
                        LoginRequest loginRequest = new LoginRequest(context, registerResponse.getUsername(), registerResponse.getPassword());
                        enterGameTask = new LoginResponseTask(PhoneLoginLayout.this, loginRequest);
                        enterGameTask.executeTask();


                        countdownHandler.removeCallbacks(countdownTask);
                    }
                });

                WindowManager.LayoutParams wParams = createWindowParams(activity);
                // The overlay is shown before its image is drawn; the background drawable is set a
                // few lines later in this same call.
                windowManager.addView(floatView, wParams);

                // bgWidth and bgHeight must be set here, before createFloatDrawable reads them.
                backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
                        ResourceUtil.getDrawableIdentifer(activity, "bg"));
                bgWidth = backgroundBitmap.getWidth();
                bgHeight = backgroundBitmap.getHeight();


                // The card shows the new username and password drawn over the background.
                floatImageView.setBackgroundDrawable(createFloatDrawable(DeviceUtil.getAppName(context),registerResponse.getUsername(),registerResponse.getPassword()));

                // The package manager reports whether this app holds the write permission now.
                // With it the card is saved at once; without it this layout is registered with
                // SYSSWLSDK as the WritePermissionCallback and the system request is made with
                // request code 1.
                int permission = activity.getPackageManager().checkPermission(
                        "android.permission.WRITE_EXTERNAL_STORAGE", activity.getPackageName());
                boolean havePermission = (PackageManager.PERMISSION_GRANTED == permission);
                if (havePermission) {
                    saveBitmapToAlbum(floatBitmap);
                } else {
                    SYSSWLSDK.onWritePermissionCallbackListen(this);
                    ActivityCompat.requestPermissions(activity, new String[]{
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    }, 1);
                }

                // Trace: the tick at 1 s shows 4, then 3, 2 and 1; the tick at 5 s finds
                // countdownSeconds at 1, removes the overlay and logs in.
                countdownSeconds = 5;
                // new Handler() binds to the looper of the calling thread, so the ticks run on the
                // thread that delivered this reply.
                countdownHandler = new Handler();
                countdownTask = new Runnable() {
                    @Override
                    public void run() {
                        // The next tick is queued before any work is done, so the removeCallbacks
                        // in the final branch is what stops the loop.
                        countdownHandler.postDelayed(this, 1000);
                        if (countdownSeconds > 1) {
                            enterGameText.setText("进入游戏（" + (--countdownSeconds) + "）");
                        } else {
                            try {
                                windowManager.removeView(floatView);
                            } catch (Exception e) {

                            }
                            LoginRequest loginRequest = new LoginRequest(context, registerResponse.getUsername(), registerResponse.getPassword());
                            enterGameTask = new LoginResponseTask(PhoneLoginLayout.this, loginRequest);
                            enterGameTask.executeTask();


                            countdownHandler.removeCallbacks(countdownTask);
                        }
                    }
                };

                // The first tick waits one second, so the overlay's starting label stays up for
                // that long.
                countdownHandler.postDelayed(countdownTask, 1000);
            }
        } catch (Exception e) {

        }
    }
}
