/*
 * Shrinks an activity's content view to the part of the window left visible when the soft keyboard
 * opens, and restores it when the keyboard closes. assistActivity builds an instance whose global
 * layout listener calls adjustContent on every layout pass. The listener keeps the instance alive,
 * so no reference needs to be kept.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 当打开软键盘时，调整ContentView的大小以适应界面。
 */
public class KeyboardResizer {
  private Activity activity;
  private View     contentView;
  /**
   * The last visible height acted on. It starts at 0, so the first non-zero measurement triggers a
   * resize.
   */
  private int      visibleHeight;
  private FrameLayout.LayoutParams contentParams;

  private KeyboardResizer(Activity activity) {
    this.activity = activity;
    // Must run after setContentView: the content frame's first child is the view resized, and its
    // layout params must be FrameLayout.LayoutParams.
    FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
    contentView = content.getChildAt(0);
    ViewTreeObserver observer = contentView.getViewTreeObserver();
    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        adjustContent();
      }
    });
    contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }

  private void adjustContent() {
    int visibleHeight = computeVisibleHeight();

    if (visibleHeight != this.visibleHeight) {
      int availableHeight = contentView.getRootView().getHeight();
      int diff;

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        // 在4.4以前，在高度中减去可见区域顶部（状态栏）的高度
        Rect result = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(result);
        availableHeight -= result.top;
      }
      diff = availableHeight - visibleHeight;
      // With root 1920 and visible 1100, diff is 820, which is more than 480, so the height
      // becomes 1100. With visible 1850, diff is 70, so the height returns to 1920.
      if (diff > availableHeight / 4) {
        contentParams.height = availableHeight - diff;
      } else {
        contentParams.height = availableHeight;
      }
      contentView.requestLayout();

      this.visibleHeight = visibleHeight;
    }
  }

  public static void assistActivity(Activity activity) {
    new KeyboardResizer(activity);
  }

  private int computeVisibleHeight() {
    Rect frame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int statusBarHeight = frame.top;

    Rect content = new Rect();
    contentView.getWindowVisibleDisplayFrame(content);

    // From KitKat on, the status bar height is added so the value compares against the full root
    // height; earlier versions subtract it from the root height in adjustContent instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return statusBarHeight + (content.bottom - content.top);
    } else {
      return content.bottom - content.top;
    }
  }
}
