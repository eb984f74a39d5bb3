/*
 * Shows a draggable floating ball in the activity's window and drives its idle fade toward the
 * screen edge, its snapping to a side, and its hand-off to FloatMenu. showFloatBall swaps the
 * given view out, inflates the ball at a cached or default position, then a touch listener on the
 * ball icon tells taps from drags. The int state and the docked flag are shared by the touch
 * listener and the delayed Handler runnables, and together they decide which animations run and
 * whether a drag moves the window. floatView and windowManager are static, so the static remove
 * methods act on whatever view any instance showed last.
 */
package com.dorvolin.sdk.floataccount;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.DensityUtil;
import com.dorvolin.sdk.util.LoginCache;
import com.dorvolin.sdk.util.EventTracker;
import com.dorvolin.sdk.util.OrientationUtil;

public class FloatBall extends FloatWindowBase {

    private Activity activity;

    /**
     * Stays -1 when the platform status_bar_height dimension is not found; it is then the top
     * clamp for drags and the menu's y, giving y = -1.
     */
    int statusBarHeight = -1;
    /**
     * Static and shared by every instance: replaced on each showFloatBall and removed by the
     * static hide and dismiss methods.
     */
    private static View floatView;
    /**
     * Static too; each constructor overwrites it, and it is null until the first one runs, in
     * which case the static remove calls throw and the exception is swallowed.
     */
    private static WindowManager windowManager;
    /**
     * Window position of the ball; on a tap it is handed to FloatMenu, which opens the menu at the
     * same x and y.
     */
    private WindowManager.LayoutParams ballParams;
    /**
     * Reassigned before each animation: a slide-out runs from 0 to ±ballRadius and a slide-in from
     * ±ballRadius back to 0, with the sign set by which half of the screen ballParams.x is in.
     */
    private TranslateAnimation slideAnimation;
    private FloatMenu floatMenu;

    private ImageView ballIcon;
    private ImageView sevenIcon;

    /**
     * Finger point at ACTION_DOWN minus (ballRadius, ballSize); it is compared with ballParams to
     * detect a tap.
     */
    private int pressX;
    private int pressY;
    private int screenWidth;
    private int screenHeight;
    /**
     * 20dp in pixels; it is both the horizontal slide distance and the x offset between the finger
     * and the window origin, while ballSize (40dp) is the y offset.
     */
    private int ballRadius;
    private int ballSize;

    /**
     * x at which the menu opens: a quarter of the screen width in landscape and a tenth in
     * portrait, e.g. 108 px on a 1080 px wide portrait screen, so it is always on the left half.
     */
    private int dockX;

    /**
     * Reads every size once from the activity's current display, so an instance keeps the metrics
     * of the orientation it was built in.
     */
    public FloatBall(Activity activity) {
        this.activity = activity;

         // getIdentifier returns 0 when the resource is missing, which leaves statusBarHeight at
         // -1.
         int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
         if (resourceId > 0) {
         statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
         }
        ballRadius= DensityUtil.dip2px(activity.getApplicationContext(), 20);
        ballSize = DensityUtil.dip2px(activity.getApplicationContext(), 40);

        // screenWidth/2 later splits the screen into a left and a right side for slide direction
        // and snapping.
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (OrientationUtil.isLandscape(activity)) {
            Logger.d("isScreenChange:横屏");
            dockX=screenWidth/4;
        } else {
            Logger.d("isScreenChange:竖屏");
            dockX=screenWidth/10;
        }
        // Overwrites the static manager, so later static removes go through this activity's window
        // manager.
        windowManager=activity.getWindowManager();
        floatMenu=new FloatMenu(activity);

    }

    // 0: 正常, 1: 半透明靠边, 3: 已展开菜单
    private int state=0;
    // 1: 可吸附拖动, 0: 不可
    private int docked=0;
    // 1: 手指按下中, 0: 未按下
    private int touching=0;

    /**
     * Removes the current static floatView; any exception, such as a view that is not attached or
     * a null manager, is swallowed. dismissFloatView has the same body.
     */
    public static void hideFloatView(){
        try{
            windowManager.removeView(floatView);
        }catch(Exception e){

        }
    }
    public static void dismissFloatView(){
        try{
            windowManager.removeView(floatView);
        }catch(Exception e){

        }
    }
    /**
     * 替换currentView
     * @param replaceView
     */
    public void replaceFloatView(View replaceView){
        floatView=replaceView;
        if(floatView!=null){
            windowManager.removeView(floatView);
        }
    }


    /**
     * v is the view currently on screen (the menu view when called from FloatMenu); it is removed
     * first, and removeView throws if v is not attached. This must run on a thread with a Looper
     * because the delayed work uses new Handler().
     */
    public  void showFloatBall(View v) {
        floatView=v;
        if(floatView!=null){
            windowManager.removeView(floatView);
        }

        // Inflates a fresh ball layout with no parent; the window manager becomes its parent on
        // addView.
        floatView = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutIdentifier(activity, "min77_test_folat_layout"), null);
        ballIcon = (ImageView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_ib"));
        int width = 40;
        width = DensityUtil.dip2px(activity, width);
        int height = 40;
        height = DensityUtil.dip2px(activity, height);

        sevenIcon = (ImageView) floatView.findViewById(ResourceUtil.getIdIdentifier(activity, "float_seven"));
        // A cached x of -100 selects the position (0, 300); any other value uses both cached x and
        // y.
        if (LoginCache.getInt(activity, "x") == -100) {
            ballParams = createLayoutParams(activity, width, height, 0, 300, Gravity.NO_GRAVITY);
        } else {
            ballParams = createLayoutParams(activity, width, height, LoginCache.getInt(activity, "x"), LoginCache.getInt(activity, "y"), Gravity.NO_GRAVITY);
        }

        windowManager.addView(floatView, ballParams);


        // Initial slide-out direction, e.g. with screenWidth 1080, an x of 0 slides left and an x
        // of 600 slides right.
        if(ballParams.x<screenWidth/2){
            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, -ballRadius, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
        }else{
            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, ballRadius, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
        }

        /* 延时0.5s之后进入半透明和靠边处理*/
        new Handler().postDelayed(new Runnable() {

            // Runs once, 500 ms after showing; if a tap opened the menu in the meantime, state is
            // no longer 0 and nothing fades.
            public void run() {
               if(state==0){
                   RotateAnimation rotateAnim = new RotateAnimation(0, 90,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                   AlphaAnimation decreaseAnim = new AlphaAnimation(1, 0.7f);
                   // AnimationSet(false) lets each child keep its own interpolator, and
                   // setDuration on the set is pushed down to every child.
                   AnimationSet ballFade = new AnimationSet(false);
                   AnimationSet sevenFade = new AnimationSet(false);
                   ballFade.addAnimation(rotateAnim);
                   ballFade.addAnimation(decreaseAnim);
                   ballFade.addAnimation(slideAnimation);
                   ballFade.setDuration(500);
                   // fillAfter keeps the rotated, dimmed and shifted look after the animation
                   // ends; the slide is only visual and the window itself never moves.
                   ballFade.setFillAfter(true);
                   // The seven icon gets the same fade and slide but no rotation; the alpha and
                   // translate objects are shared between both sets.
                   sevenFade.addAnimation(decreaseAnim);
                   sevenFade.addAnimation(slideAnimation);
                   sevenFade.setDuration(500);
                   sevenFade.setFillAfter(true);
                   ballIcon.startAnimation(ballFade);
                   sevenIcon.startAnimation(sevenFade);
                   state = 1;
               }
            }
        }, 500);

        //让应用窗口跟随手指移动
        ballIcon.setOnTouchListener(new View.OnTouchListener() {

            // Always returns true, so every gesture is consumed here. A tap is told from a drag by
            // whether ballParams still equals the press point at ACTION_UP.
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // touching stays 1 until ACTION_UP, which stops the delayed fade runnables
                        // from firing mid-gesture.
                        touching=1;
                        // Places the window origin ballRadius left of and ballSize above the
                        // finger; the same numbers go into ballParams, so equality means no
                        // movement yet.
                        pressX = (int) event.getRawX()-ballRadius;
                        pressY = (int) event.getRawY()-ballSize;

                        ballParams.x=(int) event.getRawX()-ballRadius;;
                        ballParams.y=(int) event.getRawY()-ballSize;;
                        // Prepares a slide-in, used by the wake animations that undo the edge
                        // shift.
                        if(ballParams.x<screenWidth/2){
                            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, -ballRadius,Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                        }else{
                            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, ballRadius,Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // On the first move after a press, ballParams jumps to the finger without
                        // a layout update, so the tap test fails from then on unless the finger is
                        // back on the press point.
                        if(pressX==ballParams.x&&pressY==ballParams.y){
                            ballParams.x=(int) event.getRawX()-ballRadius;;
                            ballParams.y=(int) event.getRawY()-ballSize;;
                        }else if(state==0){
                            // Dragging moves the window only while docked is 1; a drag release or
                            // the end of a tap's wake animation sets it, and the fade scheduled
                            // after a drag release clears it.
                            if(docked==1){
                                ballParams.x=(int) event.getRawX()-ballRadius;;
                                ballParams.y=(int) event.getRawY()-ballSize;;
                                // Keeps the window below the status bar; with statusBarHeight at
                                // -1 the smallest allowed y is -1.
                                if(ballParams.y<statusBarHeight){
                                    ballParams.y=statusBarHeight;
                                }
                                windowManager.updateViewLayout(floatView, ballParams);
                            }
                        }else{

                            // Any nonzero state (faded or menu open) is woken on the first move by
                            // a 100 ms rotation back, full opacity and slide-in, then state
                            // returns to 0 so later moves can drag.
                            RotateAnimation rotateAnim = new RotateAnimation(90, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            AlphaAnimation increaseAnim = new AlphaAnimation(0.7f, 1);
                            AnimationSet ballWake = new AnimationSet(false);
                            AnimationSet sevenWake = new AnimationSet(false);
                            ballWake.addAnimation(rotateAnim);
                            ballWake.addAnimation(increaseAnim);
                            ballWake.addAnimation(slideAnimation);
                            ballWake.setDuration(100);
                            ballWake.setFillAfter(true);
                            sevenWake.addAnimation(increaseAnim);
                            sevenWake.addAnimation(slideAnimation);
                            sevenWake.setDuration(100);
                            sevenWake.setFillAfter(true);
                            ballIcon.startAnimation(ballWake);
                            sevenIcon.startAnimation(sevenWake);
                            state = 0;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // Logged on every release, whether tap or drag.
                        EventTracker.onEvent(activity, "圆形悬浮图标");
                        touching=0;
                        // Counts as a tap only when there was no movement since ACTION_DOWN.
                        if(pressX==ballParams.x&&pressY==ballParams.y){
                            // A tap on the shown ball opens the menu at (dockX, statusBarHeight).
                            // Those values are written into ballParams, which FloatMenu takes
                            // as its position.
                            if(state==0){

                                state=3;
                                int currentX=ballParams.x;
                                int screenHalfX=screenWidth/2;
                                ballParams.x=dockX;
                                ballParams.y=statusBarHeight;
                                // showMenu removes floatView and adds its own view in its place.
                                floatMenu.showMenu(floatView,windowManager,ballParams);
                            }else if(state==1){
                                // A tap on a faded ball wakes it; only when the 100 ms wake ends
                                // do state and docked become 0 and 1.
                                RotateAnimation rotateAnim = new RotateAnimation(90, 0,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                AlphaAnimation increaseAnim = new AlphaAnimation(0.7f, 1);
                                AnimationSet ballWake = new AnimationSet(false);
                                AnimationSet sevenWake = new AnimationSet(false);
                                ballWake.addAnimation(rotateAnim);
                                ballWake.addAnimation(increaseAnim);
                                ballWake.addAnimation(slideAnimation);
                                ballWake.setDuration(100);
                                ballWake.setFillAfter(true);
                                sevenWake.addAnimation(increaseAnim);
                                sevenWake.addAnimation(slideAnimation);
                                sevenWake.setDuration(100);
                                sevenWake.setFillAfter(true);
                                ballIcon.startAnimation(ballWake);
                                sevenIcon.startAnimation(sevenWake);
                                ballWake.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                        state = 0;
                                        docked=1;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }

                            // Recomputed from ballParams.x after the branches above, so after a
                            // menu opening it follows dockX.
                            if(ballParams.x<screenWidth/2){
                                slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, -ballRadius,Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                            }else{
                                slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, ballRadius,Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                            }

                            /* 延时之后进入半透明和靠边处理*/
                            new Handler().postDelayed(new Runnable() {

                                // An outer 100 ms step and then an inner 3000 ms step make the
                                // ball fade about 3.1 s after a tap, only if it is shown (state 0)
                                // and no finger is down; an open menu, with state 3, blocks it.
                                public void run() {

                                    new Handler().postDelayed(new Runnable() {

                                        public void run() {
                                            if(state==0&&touching==0){

                                                // The slide-out direction is recomputed when the
                                                // runnable fires, from the ballParams.x at that
                                                // time.
                                                if(ballParams.x<screenWidth/2){
                                                    slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, -ballRadius, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                                                }else{
                                                    slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, ballRadius, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                                                }

                                                RotateAnimation rotateAnim = new RotateAnimation(0, 90,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                AlphaAnimation decreaseAnim = new AlphaAnimation(1, 0.7f);
                                                AnimationSet ballFade = new AnimationSet(false);
                                                AnimationSet sevenFade = new AnimationSet(false);
                                                ballFade.addAnimation(rotateAnim);
                                                ballFade.addAnimation(decreaseAnim);
                                                sevenFade.addAnimation(decreaseAnim);
                                                ballFade.addAnimation(slideAnimation);
                                                sevenFade.addAnimation(slideAnimation);
                                                ballFade.setDuration(500);
                                                sevenFade.setDuration(500);
                                                ballFade.setFillAfter(true);
                                                sevenFade.setFillAfter(true);
                                                ballIcon.startAnimation(ballFade);
                                                sevenIcon.startAnimation(sevenFade);
                                                // Unlike the fade after a drag, this one leaves
                                                // docked as it was.
                                                state = 1;
                                            }
                                        }
                                    }, 3000);


                                }
                            }, 100);

                        }else{
                            // Snaps to the nearer side edge, e.g. with screenWidth 1080 a release
                            // at x 700 gives x 1080 and one at 300 gives 0. This is skipped while
                            // docked is 0, so such a release only arms dragging.
                            if(docked==1&&state==0){//吸附
                                if(ballParams.x<screenWidth/2){
                                    ballParams.x=0;
                                }else{
                                    ballParams.x=screenWidth;
                                }
                                // This is the only place the ball's position is saved.
                                LoginCache.saveFloatPosition(activity,ballParams.x,ballParams.y);
                                windowManager.updateViewLayout(floatView, ballParams);
                            }
                            // Set on every drag release, enabling moves in the next gesture until
                            // the fade below clears it.
                            docked=1;
                            /* 延时3s之后进入半透明和靠边处理*/
                            new Handler().postDelayed(new Runnable() {

                                // 3 s after a drag release, the ball fades toward the edge unless
                                // a gesture is in progress, the ball is already faded or the menu
                                // is open; this fade also sets docked to 0.
                                public void run() {

                                    if(state==0&&touching==0){

                                        if(ballParams.x<screenWidth/2){
                                            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, -ballRadius, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                                        }else{
                                            slideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, ballRadius, Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, 0.0f);
                                        }

                                        RotateAnimation rotateAnim = new RotateAnimation(0, 90,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                        AlphaAnimation decreaseAnim = new AlphaAnimation(1, 0.7f);
                                        AnimationSet ballFade = new AnimationSet(false);
                                        AnimationSet sevenFade = new AnimationSet(false);
                                        ballFade.addAnimation(rotateAnim);
                                        ballFade.addAnimation(decreaseAnim);
                                        sevenFade.addAnimation(decreaseAnim);
                                        ballFade.addAnimation(slideAnimation);
                                        sevenFade.addAnimation(slideAnimation);
                                        ballFade.setDuration(500);
                                        sevenFade.setDuration(500);
                                        ballFade.setFillAfter(true);
                                        sevenFade.setFillAfter(true);
                                        ballIcon.startAnimation(ballFade);
                                        sevenIcon.startAnimation(sevenFade);
                                        state = 1;
                                        docked=0;
                                    }
                                }
                            }, 3000);


                        }

                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }
}
