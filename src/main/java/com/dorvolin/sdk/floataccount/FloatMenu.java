/*
 * Replaces the floating ball with a horizontal menu bar at the ball's position and wires its items
 * to account, service, gift, notice and reward actions. showMenu removes the passed-in ball view,
 * inflates the menu, starts a notice check whose result shows or hides a dot, and adds the bar 275
 * dp wide and 40 dp tall. Tapping the back bar or the menu's ball icon builds a new FloatBall,
 * which takes the menu view off screen and shows the ball again. menuView and windowManager are
 * static, so hideMenuView and dismissMenuView act on the last menu shown.
 */
package com.dorvolin.sdk.floataccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.MainActivity;
import com.dorvolin.sdk.app.network.entity.request.UserGameNoticeRequestData;
import com.dorvolin.sdk.app.network.entity.response.AccountTypeResponseData;
import com.dorvolin.sdk.app.network.entity.response.ResponseData;
import com.dorvolin.sdk.app.network.model.BaseModel;
import com.dorvolin.sdk.app.network.model.CheckUserGameNoticeModel;
import com.dorvolin.sdk.app.network.present.BasePresent;
import com.dorvolin.sdk.callback.CheckGameNoticeCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.DensityUtil;
import com.dorvolin.sdk.util.EventTracker;

public class FloatMenu extends FloatWindowBase implements BasePresent, CheckGameNoticeCallback {

    private Activity activity;
    /**
     * Static: the last menu view shown by any instance, used by the static remove methods.
     */
    private static View menuView;
    private static WindowManager windowManager;
    /**
     * Starts as the ball's params, then is replaced by new params at the same x and y.
     */
    private WindowManager.LayoutParams windowParams;

    private ImageView ballIcon;
    private ImageView sevenIcon;
    private LinearLayout bottomBar;
    private LinearLayout accountItem;
    private LinearLayout serviceItem;
    private LinearLayout giftItem;
    private LinearLayout noticeItem;
    private LinearLayout rewardItem;

    private ImageView topTbIcon;
    private ImageView noticeDot;

    /**
     * Holds the latest notice-check task; each showMenu and onCheck call replaces it.
     */
    private BaseModel model;

    public FloatMenu(Activity activity) {
        this.activity = activity;
    }

    /**
     * Removes the static menu view; exceptions, including a null manager before any showMenu, are
     * swallowed. dismissMenuView has the same body.
     */
    public static void hideMenuView() {
        try {
            windowManager.removeView(menuView);
        } catch (Exception e) {

        }
    }

    public static void dismissMenuView() {
        try {
            windowManager.removeView(menuView);
        } catch (Exception e) {

        }
    }


    /**
     * Precondition: a non-null v must be attached to windowManager, or removeView throws and the
     * catch below ends the call with nothing shown.
     */
    public void showMenu(View v, WindowManager windowManager, WindowManager.LayoutParams ballParams) {
        try {
            GameNoticeWebviewActivity.setMenuViewCallback(this);


            menuView = v;
            windowParams = ballParams;
            FloatMenu.windowManager = windowManager;
            if (menuView != null) {
                FloatMenu.windowManager.removeView(menuView);
            }

            menuView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "min77_second_folat_layout"), null);
            ballIcon = (ImageView) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_ib"));
            sevenIcon = (ImageView) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_seven"));
            bottomBar = (LinearLayout) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_b_an"));

            EditText editText = (EditText) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "text_old_password"));

            accountItem = (LinearLayout) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_account"));
            serviceItem = (LinearLayout) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_customer_service"));
            giftItem = (LinearLayout) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_gift"));


            topTbIcon = (ImageView) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_top_tb"));
            noticeDot = (ImageView) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_top_spot"));
            noticeItem = (LinearLayout) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_top_tb_ll"));
            rewardItem = (LinearLayout) menuView.findViewById(ResourceUtil.getIdIdentifier(activity, "second_float_ling_iv"));

            // The notice query starts before the menu is added; its result only touches noticeDot,
            // which has already been looked up.
            UserGameNoticeRequestData requestData = new UserGameNoticeRequestData(activity);
            model = new CheckUserGameNoticeModel(this, requestData);
            model.executeTask();
            int width = 275;
            width = DensityUtil.dip2px(activity, width);
            int height = 40;
            height = DensityUtil.dip2px(activity, height);
            // Uses the x and y that FloatBall wrote (dockX and the status bar height), so the bar
            // opens near the top of the screen on its left half.
            windowParams = createLayoutParams(activity, width, height, windowParams.x, windowParams.y, Gravity.NO_GRAVITY);


            FloatMenu.windowManager.addView(menuView, windowParams);
        } catch (Exception e) {
            // Logged, and the listener setup below is skipped: the menu was not shown.
            Logger.d("FloatToCrashFrom:MenuView");
            return;
        }

        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "悬浮图标栏_返回键");
                // A new FloatBall re-reads the screen metrics and the cached position, and
                // showFloatBall removes menuView first.
                FloatBall floatBall = new FloatBall(activity);
                floatBall.showFloatBall(menuView);
            }
        });

        accountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "悬浮图标栏_账号");
                AccountManageFloat accountManageFloat = new AccountManageFloat(activity);
                accountManageFloat.showFloatView(menuView, FloatMenu.windowManager, windowParams);
            }
        });

        serviceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "悬浮图标栏_客服");
                Intent intent = new Intent(activity, MainActivity.class);
                // Service and gift both open MainActivity and differ only in the startFragmentNo
                // string extra: "3" here and "2" for gifts.
                intent.putExtra("startFragmentNo", "3");
                activity.startActivity(intent);
            }
        });

        giftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "悬浮图标栏_礼包");
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("startFragmentNo", "2");
                activity.startActivity(intent);
            }
        });
        noticeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "悬浮图标栏_公告");
                Intent intent = new Intent(activity, GameNoticeWebviewActivity.class);
                activity.startActivity(intent);
            }
        });

        rewardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(activity, "悬浮图标栏_安全令牌");

                // The URL is read from the SysInfo preferences under appUrl and opened with
                // ACTION_VIEW by whichever app handles it.
                String appUrl = activity.getSharedPreferences("SysInfo", Context.MODE_PRIVATE).getString("appUrl", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(appUrl));
                activity.startActivity(intent);

            }
        });
        /* 悬浮图标栏_icon触发器*/
        ballIcon.setOnTouchListener(new View.OnTouchListener() {

            // ACTION_DOWN is consumed so that the UP arrives; any UP, even after sliding off the
            // icon, restores the ball.
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:

                        FloatBall floatBall = new FloatBall(activity);
                        floatBall.showFloatBall(menuView);
                        EventTracker.onEvent(activity, "圆形悬浮图标");

                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {

    }

    @Override
    public void onModelSuccesses(ResponseData responseData, String ResponseDataName) {
        try {


            // Only the notice-check response is handled; responses with other names are ignored.
            if (ResponseDataName.equals("CheckUserGameNoticeResponseData")) {
                AccountTypeResponseData accountTypeResponseData = (AccountTypeResponseData) responseData;
                // The dot shows only when stateText is "1" and type is "yes", and any other pair
                // hides it. A wrong response type, a null field or a menu never shown throws here
                // and is swallowed, leaving the dot unchanged.
                if (accountTypeResponseData.getStateText().equals("1") && accountTypeResponseData.getType().equals("yes")) {
                    noticeDot.setVisibility(View.VISIBLE);
                } else {
                    noticeDot.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onModelFail(Error error) {

    }

    @Override
    public void onCheck() {
        UserGameNoticeRequestData requestData = new UserGameNoticeRequestData(activity);
        model = new CheckUserGameNoticeModel(this, requestData);
        model.executeTask();
    }

    @Override
    public void attachView(View view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int requestCode) {

    }

    @Override
    public void detachView() {

    }
}
