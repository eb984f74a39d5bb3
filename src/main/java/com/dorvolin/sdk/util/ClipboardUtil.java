/*
 * Puts the given text on the system clipboard as a plain-text clip under a fixed label, replacing
 * the current primary clip.
 */
package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
  
  public static void copyToClipboard(Activity activity, String content) {
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("Label", content);
    clipboard.setPrimaryClip(clip);
  }
}
