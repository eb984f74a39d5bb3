/*
 * Watches the layout of an activity's content view to react to the soft keyboard. Each global
 * layout pass measures the visible window height. When that height changes, its drop below the
 * root view's height is compared with a quarter of the root height to decide whether a keyboard is
 * showing. One mode resizes the content child to the visible area; the other lifts a given view
 * with a negative top margin. Each instance stays alive only through the listener it registers.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 弹出软键盘时上推布局，适用于RelativeLayout的工具类
 */
public class ViewPush5497InRelativeLayoutUtil {
        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

        private View mChildOfContent;
        /**
         * The last visible height acted on. It starts at 0, so the first layout pass always runs,
         * and updating it after each change keeps the requested relayout from repeating the same
         * work.
         */
        private int usableHeightPrevious;
        /**
         * Layout params of pushView, set only by the two-argument constructor; pushView must sit
         * in a RelativeLayout or the cast fails.
         */
        private RelativeLayout.LayoutParams webViewLayoutParams;
        /**
         * Params of the content child; its parent is the content FrameLayout, so the cast holds.
         */
        private FrameLayout.LayoutParams frameLayoutParams;

        private Activity activity;
        private View pushView;

        public static void assistActivity (Activity activity) {
                new ViewPush5497InRelativeLayoutUtil(activity);
        }
    public static void assistActivity (Activity activity,View pushView) {
        new ViewPush5497InRelativeLayoutUtil(activity,pushView);
    }
        
        private ViewPush5497InRelativeLayoutUtil(Activity activity) {
                this.activity=activity;
                FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
                mChildOfContent = content.getChildAt(0);
                mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                                possiblyResizeChildOfContent();
                        }
                });
                frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

        }

        private ViewPush5497InRelativeLayoutUtil(Activity activity,View pushView) {
                this.activity=activity;
                FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
                mChildOfContent = content.getChildAt(0);
                mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                                possiblyPushView();
                        }
                });
                this.pushView=pushView;
                frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
                webViewLayoutParams = (RelativeLayout.LayoutParams) this.pushView.getLayoutParams();

        }
    
        private int computeUsableHeight() {
                Rect r = new Rect();

                // On KITKAT and later the decor's visible top, e.g. a 60-pixel status bar, is
                // added back so the value can be compared with the full root height.
                activity.getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(r);
                int top = r.top;
                Rect rect = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(rect);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return (rect.bottom - rect.top+top);
                }else{
                        return (rect.bottom - rect.top);
                }

        }

        private void possiblyResizeChildOfContent() {
                int usableHeightNow = computeUsableHeight();
                if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // 低版本下减去可见区域的顶部偏移
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Rect r = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Older versions leave the top offset out of the usable height, so it is taken off
                // the root height too.
                usableHeightSansKeyboard -=  r.top;
            }
            // Example: root 1920 and usable 1100 give 820, above 480, so the height becomes 1100;
            // usable 1850 gives 70 and the height goes back to 1920.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
                }
        }


        private void possiblyPushView() {
                int usableHeightNow = computeUsableHeight();
                if (usableHeightNow != usableHeightPrevious) {
                        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                        // 低版本下减去可见区域的顶部偏移
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                Rect r = new Rect();
                                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                usableHeightSansKeyboard -=  r.top;
                        }
                        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                        if (heightDifference > (usableHeightSansKeyboard / 4)) {
                                // The same difference moves the view up by exactly the pixels the
                                // keyboard covers, e.g. -820 for the numbers above; small changes
                                // reset the margin to 0.
                                webViewLayoutParams.topMargin=-heightDifference;
                        } else {
                                webViewLayoutParams.topMargin=0;
                        }
                        mChildOfContent.requestLayout();
                        usableHeightPrevious = usableHeightNow;
                }
        }

}
