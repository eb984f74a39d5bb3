/*
 * Drives a launcher-style start under Robolectric with native graphics. The splash activity runs
 * and hands over to MainActivity after its delay, and MainActivity shows the choose-login dialog.
 * The test then walks that dialog's view tree into a text listing and renders it into a PNG,
 * printing both as a record of the start screen. describe and save only read and draw views the
 * test already holds.
 */
package com.dorvolin.lsjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.lsjy.activity.FlashActivity;
import com.dorvolin.lsjy.activity.MainActivity;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher does, against the stand-in server: the splash, then the login
 * dialog. Prints what the screen shows and saves it as target/start-screen.png.
 * The README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherStartShowsTheChooseLoginPage() throws Exception {
        StandIn.server();
        // Taking the launch intent from the package manager means the manifest's launcher entry
        // decides which activity starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorvolin.lsjy");
        FlashActivity splash = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
        // the main process set-up ran, and the push stand-in gave this device an id
        assertNotNull(MyApplication.getInstance());
        assertFalse(SdkState.deviceId.isEmpty());

        // Advances the main looper by 1400 ms of fake time so the splash's delayed hand-over runs;
        // the splash must be finishing afterwards.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The login dialog is taken as the latest dialog Robolectric recorded, so it must have
        // been shown during MainActivity's setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertTrue(root.findViewById(ResourceUtil.getIdIdentifier(dialog.getContext(), "min77_choose_login_guest_img")).isShown());

        StringBuilder screen = new StringBuilder();
        describe(root, screen);
        System.out.println("== The screen shows ==\n" + screen);
        File png = new File("target/start-screen.png");
        save(root, png);
        System.out.println("== Saved " + png.getAbsolutePath() + " ==");
    }

    /**
     * Depth-first walk that skips whole hidden subtrees. For each shown TextView it writes the
     * text, or the hint in brackets when the text is empty, and prefixes edit fields with
     * "input:"; an EditText with hint "Phone" and no text gives "  input: [Phone]".
     */
    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            // Whitespace-only text is dropped, so blank labels add no lines.
            if (!shown.trim().isEmpty()) {
                out.append(view instanceof EditText ? "  input: " : "  ").append(shown.trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // The decor view is measured and laid out at the full display size before drawing, so the
        // bitmap covers the whole screen whatever size the dialog window had.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; its folder is created when
        // missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
