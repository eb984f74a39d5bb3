/*
 * Shows the account panel that opens from the floating ball as a second overlay window over the
 * game. It adds one inflated view through the WindowManager and keeps three pages inside it:
 * account, password change and phone binding. Switching pages toggles visibility and swaps the
 * window's focus flags. Network models report back through onModelSuccesses, which branches on a
 * type string. The window manager, the panel view, the ball's view and the ball sit in static
 * fields, so the static dismiss and hide methods act on whichever panel showFloatView last opened.
 */
package com.dorvolin.sdk.floataccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.app.network.entity.request.BindPhoneRequestData;
import com.dorvolin.sdk.app.network.entity.request.SmsRequestData;
import com.dorvolin.sdk.app.network.entity.request.UserGameNoticeRequestData;
import com.dorvolin.sdk.app.network.entity.request.EditPasswordRequestData;
import com.dorvolin.sdk.app.network.entity.response.AccountCheckCodeResponseData;
import com.dorvolin.sdk.app.network.entity.response.AccountGetCodeResponseData;
import com.dorvolin.sdk.app.network.entity.response.CheckUserGameNoticeResponseData;
import com.dorvolin.sdk.app.network.entity.response.FloatChangePasResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.model.AccountCheckCodeModel;
import com.dorvolin.sdk.app.network.model.AccountGetCodeModel;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.CheckUserGameNoticeModel;
import com.dorvolin.sdk.app.network.model.FloatChangePasModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.CheckGameNoticeCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.DensityUtil;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;

public class AccountManageFloat
        extends FloatWindowBase
        implements BasePresent, CheckGameNoticeCallback
{
    /**
     * Static, and assigned in showFloatView, so dismissFloatView and hideFloatView can reach it
     * without an instance.
     */
    private static WindowManager windowManager;

    /**
     * The panel inflated by the latest showFloatView call; a non-null parent means it is still
     * attached to the window manager.
     */
    private static View floatView;

    /**
     * The ball's view, handed back to the FloatBall when the panel closes.
     */
    private static View floatParentView;

    private LinearLayout lingLayout;

    private ImageView topSpotIcon;

    private LinearLayout topTbLayout;

    private ImageView topTbIcon;

    private LinearLayout secondFloatBack;

    private ImageView floatSevenIcon;
    private TextView boundAccountNameText;

    private LinearLayout pageBoundPhoneBack;

    private LinearLayout accountManagePage;

    private LinearLayout pagePassword;

    private LinearLayout boundPhonePage;

    private LinearLayout boundPhoneLayout;

    private LinearLayout passwordBackLayout;

    private LinearLayout changePhoneLayout;

    private LinearLayout getCodeLayout;

    private LinearLayout boundCommitLayout;

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText againNewPasswordEdit;

    private EditText phoneEdit;

    private EditText codeEdit;

    private TextView accountNameText;

    private TextView boundPhoneText;

    private TextView getCodeText;

    private ImageView floatAccountIcon;

    private LinearLayout secondFloatAccount;

    private LinearLayout secondFloatService;

    private LinearLayout secondFloatGift;

    /**
     * Static and used without a null check by the exit handler, so setLogoutCallback must run
     * before the user can tap exit.
     */
    private static LogoutCallback logoutCallback;

    public static void setLogoutCallback(LogoutCallback logoutCallback)
    {
        AccountManageFloat.logoutCallback = logoutCallback;
    }

    @Override
    public void onModelSuccesses(ResponseData responseData, String type) {
        try
        {
            if (type.equals("FloatChangePasResponseData"))
            {
                FloatChangePasResponseData floatChangePasResponseData=(FloatChangePasResponseData)responseData;
                // Only state "1" counts as success; for any other value the server's message is
                // shown and the fields are kept.
                if (floatChangePasResponseData.getState().equals("1"))
                {
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                    oldPasswordEdit.setText("");
                    newPasswordEdit.setText("");
                    againNewPasswordEdit.setText("");
                    // Stores newPassword, captured when submit was tapped, under the current
                    // username. This keeps the saved login in step with the password the server
                    // accepted, even if the field changed while the request ran.
                    LoginInfoStore.saveLoginInfo(activity, LoginInfoStore.getUsername(activity), newPassword);
                    accountManagePage.setVisibility(View.VISIBLE);
                    pagePassword.setVisibility(View.GONE);
                    boundPhonePage.setVisibility(View.GONE);
                    // Leaving the input page restores the non-focusable flags of the account page,
                    // so key input goes back to the game.
                    windowParams.flags=windowParams.FLAG_NOT_FOCUSABLE | windowParams.FLAG_ALT_FOCUSABLE_IM;
                    windowManager.updateViewLayout(floatView,windowParams);
                }
                else {
                    Toast.makeText(activity, floatChangePasResponseData.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
            else if(type.equals("AccountGetCodeResponseData"))
            {
                AccountGetCodeResponseData accountGetCodeResponseData=(AccountGetCodeResponseData)responseData;
                // The countdown starts only when the message is exactly "发送成功"; the toast below
                // shows the message in every case.
                if(accountGetCodeResponseData.getMsg().equals("发送成功"))
                {
                    // Cancels a countdown already running, so repeated successful sends never
                    // drive two timers. The null check covers the first send, when no handler
                    // exists yet.
                    if (countdownHandler != null) countdownHandler.removeCallbacks(countdownRunnable);
                    countdownSeconds = 60;
                    getCodeLayout.setBackgroundResource(ResourceUtil.getDrawableIdentifer(activity, "shape_corner_textview"));
                    getCodeText.setTextColor(Color.LTGRAY);
                    // Shows 60 and then decrements the counter to 59. This runs before the first
                    // tick.
                    getCodeText.setText("获取验证码(" + countdownSeconds-- + ")");
                    countdownHandler = new Handler();
                    countdownRunnable = new Runnable()
                    {
                        public void run()
                        {
                            // Re-posts itself first, then shows the value and decrements it.
                            // Trace: the first tick shows 59 and leaves 58, and so on until the
                            // tick that shows 1 leaves 0. That tick removes the pending post,
                            // restores the label and puts back the orange background, about 60
                            // seconds after the tap.
                            countdownHandler.postDelayed(this, 1000);
                            getCodeText.setText("获取验证码(" + countdownSeconds-- + ")");
                            if (countdownSeconds == 0)
                            {
                                countdownHandler.removeCallbacks(countdownRunnable);
                                getCodeText.setText("获取验证码");
                                getCodeText.setTextColor(Color.WHITE);
                                getCodeLayout.setBackgroundResource(ResourceUtil.getDrawableIdentifer(activity, "shape_corner_textview_orange"));
                            }
                        }
                    };
                    countdownHandler.postDelayed(countdownRunnable, 1000);
                }
                Toast.makeText(activity,accountGetCodeResponseData.getMsg(),Toast.LENGTH_SHORT).show();
            }
            else if(type.equals("AccountCheckCodeResponseData"))
            {
                AccountCheckCodeResponseData accountCheckCodeResponseData=(AccountCheckCodeResponseData)responseData;
                // Binding counts as done only on the exact message "验证成功"; any other message is
                // shown as a toast.
                if(accountCheckCodeResponseData.getMsg().equals("验证成功"))
                {
                    // Saves the phone under "phone" in the AccountInfo prefs with a synchronous
                    // commit. This is the key showFloatView checks to choose bind or rebind mode.
                    activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit().putString("phone", phoneEdit.getText() + "").commit();
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    accountManagePage.setVisibility(View.VISIBLE);
                    pagePassword.setVisibility(View.GONE);
                    boundPhonePage.setVisibility(View.GONE);
                    windowParams.flags=windowParams.FLAG_NOT_FOCUSABLE | windowParams.FLAG_ALT_FOCUSABLE_IM;
                    windowManager.updateViewLayout(floatView,windowParams);
                    boundPhoneText.setText("改绑手机");
                    // With boundState 1, the next tap on the phone entry opens MainActivity
                    // instead of this page. showFloatView re-reads the AccountInfo prefs each time
                    // it runs.
                    boundState=1;
                    Toast.makeText(activity, "绑定成功",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(activity, accountCheckCodeResponseData.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
            else if(type.equals("CheckUserGameNoticeResponseData"))
            {
                CheckUserGameNoticeResponseData checkUserGameNoticeResponseData=(CheckUserGameNoticeResponseData)responseData;
                // The red spot on the notice icon shows only when state is "1" and hasNotice is
                // "yes"; anything else hides it.
                if(checkUserGameNoticeResponseData.getState().equals("1")&&checkUserGameNoticeResponseData.getHasNotice().equals("yes"))
                {
                    topSpotIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    topSpotIcon.setVisibility(View.GONE);
                }

            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Empty; this panel reacts only to typed successes, and failures in onModelFail show nothing
     * to the user.
     */
    @Override
    public void onModelSuccess(ResponseData responseData) {

    }

    @Override
    public void onModelFail(Error error) {

    }

    /**
     * Removes the panel if it is still shown, and hands floatParentView back to the ball. A panel
     * already closed, e.g. by its back icon, is not removed again, so the hand-back still runs.
     */
    public static void dismissFloatView()
    {
        try
        {
            if (windowManager != null && floatView != null && floatView.getParent() != null)
            {
                windowManager.removeView(floatView);
            }
            if (floatBall != null && floatParentView != null)
            {
                floatBall.replaceFloatView(floatParentView);
            }
        }
        catch (Exception localException) {}
    }

    /**
     * Replaced with a new FloatBall on every showFloatView call, and used by the close handlers to
     * show or restore the ball.
     */
    private static FloatBall floatBall;

    public static void hideFloatView()
    {
        try
        {
            if (windowManager != null && floatView != null && floatView.getParent() != null)
            {
                windowManager.removeView(floatView);
            }
            if (floatBall != null && floatParentView != null)
            {
                floatBall.replaceFloatView(floatParentView);
            }
        }
        catch (Exception localException) {}
    }

    private WindowManager.LayoutParams windowParams;

    private Activity activity;

    /**
     * 0 when no phone is saved in AccountInfo, so the phone entry opens the in-panel bind page; 1
     * when a phone is saved.
     */
    private int boundState;

    private BaseModel checkNoticeModel;

    private BaseModel changePasswordModel;

    /**
     * Set at submit time, so the success branch saves the value that was sent.
     */
    private String newPassword;

    private BaseModel getCodeModel;

    /**
     * Seconds left on the code-resend countdown; the runnable decrements it once per tick.
     */
    private int countdownSeconds;

    private Handler countdownHandler;

    private Runnable countdownRunnable;

    private BaseModel bindPhoneModel;

    public AccountManageFloat(Activity paramActivity)
    {
        this.activity = paramActivity;
    }

    public void showFloatView(View parentView, WindowManager manager, WindowManager.LayoutParams layoutParams)
    {
        floatBall=new FloatBall(activity);

        // Registers this panel so that onCheck can re-run the notice check; the last panel shown
        // replaces any earlier registration.
        GameNoticeWebviewActivity.setAccountViewCallback(this);
        UserGameNoticeRequestData userGameNoticeRequestData=new UserGameNoticeRequestData(activity);
        checkNoticeModel=new CheckUserGameNoticeModel(this,userGameNoticeRequestData);
        checkNoticeModel.executeTask();
        floatParentView = parentView;
        windowParams = layoutParams;
        // Instance-style writes to static fields, so the static close methods later see this
        // panel's manager and view.
        this.windowManager = manager;
        this.floatView = this.activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(this.activity, "min77_third_folat_layout"), null);

        topTbIcon=(ImageView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_top_tb"));
        topSpotIcon=(ImageView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_top_spot"));
        topTbLayout=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_top_tb_ll"));
        topTbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(activity, "悬浮图标栏_公告");
                Intent intent = new Intent(activity, GameNoticeWebviewActivity.class);
                activity.startActivity(intent);
            }
        });
        lingLayout=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_ling_iv"));
        lingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                EventTracker.onEvent(activity, "悬浮图标栏_安全令牌");
                // Opens whatever URL is stored under appUrl in the SysInfo prefs, through an
                // ACTION_VIEW intent.
                String appUrl = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE).getString("appUrl", "");
                Intent action = new Intent(Intent.ACTION_VIEW);
                action.setData(Uri.parse(appUrl));
                activity.startActivity(action);
            }
        });



        SharedPreferences prefs = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        boundPhoneText=(TextView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "bound_phone_tv"));
        boundPhoneLayout=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "LinearLayout_bound_phone"));
        // A missing or empty saved phone selects bind mode; any stored value selects rebind mode.
        if(prefs.getString("phone","").isEmpty())
        {
            boundPhoneText.setText("绑定手机");
            boundState=0;
        }else
        {
            boundPhoneText.setText("改绑手机");
            boundState=1;
        }


        pagePassword=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "page_modification_password"));
        passwordBackLayout=(LinearLayout) this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "icon_back_pas"));
        passwordBackLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                EventTracker.onEvent(activity, "修改密码_后退");
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                againNewPasswordEdit.setText("");
                accountManagePage.setVisibility(View.VISIBLE);
                pagePassword.setVisibility(View.GONE);
                boundPhonePage.setVisibility(View.GONE);
                windowParams.flags=windowParams.FLAG_NOT_FOCUSABLE | windowParams.FLAG_ALT_FOCUSABLE_IM;
                windowManager.updateViewLayout(floatView,windowParams);
            }
        });

        oldPasswordEdit=(EditText)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_old_password"));
        newPasswordEdit=(EditText)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_new_password"));
        againNewPasswordEdit=(EditText)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_again_new_password"));
        accountNameText=(TextView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_account_name"));
        accountNameText.setText(LoginInfoStore.getUsername(activity));
        changePhoneLayout=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity,"change_tv"));
        changePhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Captured before the request so onModelSuccesses can save the password that was
                // sent.
                newPassword=newPasswordEdit.getText()+"";
                // Sends the token and all three fields as typed; the outcome arrives in
                // onModelSuccesses under FloatChangePasResponseData.
                EditPasswordRequestData editPasswordRequestData=new EditPasswordRequestData(activity, SdkState.token,oldPasswordEdit.getText()+"",newPasswordEdit.getText()+"",againNewPasswordEdit.getText()+"");
                changePasswordModel=new FloatChangePasModel(AccountManageFloat.this,editPasswordRequestData);
                changePasswordModel.executeTask();
                Toast.makeText(activity, "提交中...",Toast.LENGTH_SHORT).show();
                EventTracker.onEvent(activity, "修改密码_确认修改");
            }
        });

        boundPhonePage=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "page_bound_phone"));
        pageBoundPhoneBack=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "icon_back_p"));
        pageBoundPhoneBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                EventTracker.onEvent(activity, "绑定手机_后退");
                phoneEdit.setText("");
                codeEdit.setText("");
                accountManagePage.setVisibility(View.VISIBLE);
                pagePassword.setVisibility(View.GONE);
                boundPhonePage.setVisibility(View.GONE);
                windowParams.flags=windowParams.FLAG_NOT_FOCUSABLE | windowParams.FLAG_ALT_FOCUSABLE_IM;
                windowManager.updateViewLayout(floatView,windowParams);
            }
        });
        phoneEdit=(EditText)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_phone_et"));
        phoneEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit=(EditText)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_code_et"));
        codeEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        getCodeText=(TextView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "getCode"));
        boundAccountNameText=(TextView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "text_account_name_p"));
        boundAccountNameText.setText(LoginInfoStore.getUsername(activity));

        getCodeLayout=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity,"get_code_ll"));
        getCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Requests an SMS code for the typed number with purpose "bind_phone"; the
                // countdown starts only when the response reports success.
                SmsRequestData getCodeRequestData=new SmsRequestData(activity,SdkState.token,phoneEdit.getText()+"","bind_phone");
                getCodeModel=new AccountGetCodeModel(AccountManageFloat.this,getCodeRequestData);
                getCodeModel.executeTask();
                Toast.makeText(activity, "提交中...",Toast.LENGTH_SHORT).show();
                EventTracker.onEvent(activity, "绑定手机_获取验证码");
            }
        });
        boundCommitLayout=(LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity,"bound_commit_ll"));
        boundCommitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the phone and code to be verified; on success the phone is saved and
                // boundState becomes 1.
                BindPhoneRequestData checkCodeRequestData=new BindPhoneRequestData(activity,SdkState.token,phoneEdit.getText()+"",codeEdit.getText()+"");
                bindPhoneModel=new AccountCheckCodeModel(AccountManageFloat.this,checkCodeRequestData);
                bindPhoneModel.executeTask();
                EventTracker.onEvent(activity, "绑定手机_确认绑定");
            }
        });




        this.accountManagePage = ((LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "account_manage")));
        this.floatAccountIcon=((ImageView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_ib")));
        this.floatSevenIcon=((ImageView)this.floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_seven")));
        this.secondFloatBack = ((LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_b_an")));
        this.accountManagePage.setVisibility(View.VISIBLE);
        LinearLayout accountBackLayout = (LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "icon_back"));
        accountBackLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                EventTracker.onEvent(activity, "账号管理_后退");
                // Removes only the panel. Unlike the side back button, it does not show the ball
                // again here.
                windowManager.removeView(floatView);
            }
        });
        LinearLayout modificationPassword = (LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "LinearLayout_modification_password"));
        modificationPassword.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                accountManagePage.setVisibility(View.GONE);
                pagePassword.setVisibility(View.VISIBLE);
                boundPhonePage.setVisibility(View.GONE);
                // focusable so the password fields can take input
                windowParams.flags=0;
                windowManager.updateViewLayout(floatView,windowParams);
                EventTracker.onEvent(activity, "账号管理_修改密码");
            }
        });
        boundPhoneLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // In rebind mode the change happens in MainActivity's "changeBoundPhone" fragment,
                // not inside this panel.
                if(boundState==0)
                {
                    accountManagePage.setVisibility(View.GONE);
                    pagePassword.setVisibility(View.GONE);
                    boundPhonePage.setVisibility(View.VISIBLE);
                    // Focus is needed so the phone and code fields accept typing; both back paths
                    // and a successful bind reset these flags.
                    windowParams.flags=0;
                    windowManager.updateViewLayout(floatView,windowParams);
                    EventTracker.onEvent(activity, "账号管理_绑定手机");
                }
                else
                {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.putExtra("startFragmentNo", "changeBoundPhone");
                    activity.startActivity(intent);
                    EventTracker.onEvent(activity, "账号管理_改绑手机");
                }
            }
        });
        LinearLayout exit = (LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "LinearLayout_exit"));
        exit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The logout callback fires before the panel is removed. If removing the panel or
                // handing the view back throws, onError is reported after onSuccess has already
                // run.
                logoutCallback.onSuccess();
                try
                {
                    windowManager.removeView(floatView);
                    floatBall.replaceFloatView(floatParentView);
                }
                catch (Exception localException)
                {
                    logoutCallback.onError(SdkState.floatCloseError);
                }
                EventTracker.onEvent(activity, "账号管理_退出登录");
            }
        });
        this.secondFloatAccount = ((LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_account")));
        this.secondFloatService = (LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_customer_service"));
        this.secondFloatGift = (LinearLayout)this.floatView.findViewById(ResourceUtil.getIdIdentifier(this.activity, "second_float_gift"));
        // Converts the panel size from dp to pixels; at density 2.0 it is 600 by 626 px.
        int width = DensityUtil.dip2px(this.activity, 300.0F);
        int height = DensityUtil.dip2px(this.activity, 313.0F);
        // This replaces the params passed in with a new non-focusable set, mode 0, of the panel's
        // own size. The handlers above read windowParams only when clicked, so they use this new
        // set.
        this.windowParams = createLayoutParams(this.activity, width, height, this.windowParams.x, this.windowParams.y, 0);
        this.windowManager.addView(this.floatView, this.windowParams);
        this.secondFloatBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                // Shows the ball again before removing the panel, so both paths back out of the
                // panel end with the ball visible.
                floatBall.showFloatBall(floatParentView);
                windowManager.removeView(floatView);
                EventTracker.onEvent(activity, "悬浮图标栏_返回键");
            }
        });
        this.secondFloatAccount.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                // The account tab is the page already shown, so tapping it only closes the panel
                // and leaves the ball as it is.
                windowManager.removeView(floatView);
                EventTracker.onEvent(activity, "悬浮图标栏_账号");
            }
        });
        this.secondFloatService.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                Intent intent = new Intent(activity, MainActivity.class);
                // MainActivity chooses its starting fragment from this extra: "3" for customer
                // service here, "2" for gifts below.
                intent.putExtra("startFragmentNo", "3");
                activity.startActivity(intent);
                EventTracker.onEvent(activity, "悬浮图标栏_客服");
            }
        });
        this.secondFloatGift.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramView)
            {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("startFragmentNo", "2");
                activity.startActivity(intent);
                EventTracker.onEvent(activity, "悬浮图标栏_礼包");
            }
        });
        this.floatAccountIcon.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
            {
                switch (paramMotionEvent.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        floatBall.showFloatBall(floatParentView);
                        windowManager.removeView(floatView);
                        EventTracker.onEvent(activity, "圆形悬浮图标");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * The BasePresent view hooks do nothing here, and isViewAttached always reports false.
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
    public void cancelTask(int taskType) {

    }

    @Override
    public void onCheck()
    {
        UserGameNoticeRequestData userGameNoticeRequestData=new UserGameNoticeRequestData(activity);
        checkNoticeModel=new CheckUserGameNoticeModel(this,userGameNoticeRequestData);
        checkNoticeModel.executeTask();
    }
}
