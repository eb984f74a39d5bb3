/*
 * Robolectric tests for SYSSWLSDK and the storage-permission flow, on a MainActivity built fresh
 * before each test. Callbacks write short words into answers, so each test checks which callbacks
 * ran and in what order. Permission prompts appear as views added to the activity's window
 * manager, which overlays and permissionOverlay search. Tests cover the update download and
 * install, a private-file round trip, logout, the bound-phone query and the three outcomes of a
 * storage permission request.
 */
package com.dorvolin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.lsjy.activity.MainActivity;
import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.callback.IsBoundCallback;
import com.dorvolin.sdk.callback.LogoutCallback;
import com.dorvolin.sdk.callback.WritePermissionCallback;
import com.dorvolin.sdk.util.PrivateFileIo;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {
    /**
     * Records callback words in call order; each test gets a new list.
     */
    private final List<String> answers = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        StandIn.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered before each test, so permission results from any test report into answers.
        SYSSWLSDK.onWritePermissionCallbackListen(new WritePermissionCallback() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onCancle() {
                answers.add("cancel");
            }
        });
    }

    private List<View> overlays() {
        // Views added to the activity's window, where the permission overlay and the hidden panel
        // are placed.
        return ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
    }

    private View permissionOverlay() {
        for (View view : overlays()) {
            // Only the permission overlay holds setting_ll; null means no overlay is shown.
            if (view.findViewById(ResourceUtil.getIdIdentifier(activity, "setting_ll")) != null) {
                return view;
            }
        }
        return null;
    }

    private void answerStoragePermission(int result) {
        // Feeds the result for request code 1 and write-external-storage to the activity, as if
        // the user had answered the system prompt.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        // Version "2" on the server makes the SDK offer an update; finally restores "1" so other
        // tests see no update.
        StandIn.server().setVersion("2");
        // Mounted external storage lets the download start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            SYSSWLSDK.getInstance().init(activity.getApplicationContext());
            StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "检测到新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Polls until the download dialog's message ends with the done text.
            StandIn.await(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("下载完成"));
            File apk = new File(activity.getFilesDir(), "SSWL_Loader/Update/ssGameApp.apk");
            // The 4096-byte apk sits under the app's files dir, not on external storage.
            assertEquals("kept in the app's own files", 4096, apk.length());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(activity.getMainLooper()).idle();
            Intent install = shadowOf(activity).getNextStartedActivity();
            // The install intent points at a content URI with read permission granted, so the
            // installer can open the app's private file.
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        } finally {
            StandIn.server().setVersion("1");
        }
    }

    @Test
    public void aPrivateFileReadsBackItsTextWhole() {
        // 600 characters, 1800 bytes in UTF-8; the text must come back whole, with no multi-byte
        // character cut.
        String text = "设备".repeat(300);
        assertTrue(PrivateFileIo.writeFile(activity, "device", text));
        assertEquals(text, PrivateFileIo.readFile(activity, "device"));
    }

    @Test
    public void theLogoutCallbackGivenToTheFacadeIsTheOneALogoutCalls() {
        SYSSWLSDK.getInstance().logout(new LogoutCallback() {
            @Override
            public void onSuccess() {
                answers.add("logged out");
            }

            @Override
            public void onError(Error error) {
                answers.add("error");
            }
        });
        // the choose-login page's hidden panel: eight taps, then the one-tap clear logs out
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Eight taps reveal the panel holding yjqc; its one-tap clear then logs out, which must
        // reach the callback passed to logout above.
        for (int i = 0; i < 8; i++) {
            page.findViewById(ResourceUtil.getIdIdentifier(activity, "hind_info_rl")).performClick();
        }
        for (View view : overlays()) {
            View clear = view.findViewById(ResourceUtil.getIdIdentifier(activity, "yjqc"));
            if (clear != null) {
                clear.performClick();
            }
        }
        assertEquals("[logged out]", answers.toString());
    }

    @Test
    public void isBoundAnswersFromThePhoneLoginStored() {
        final List<String> seen = new ArrayList<>();
        IsBoundCallback callback = new IsBoundCallback() {
            @Override
            public void hasBound(String phone) {
                seen.add(phone);
            }

            @Override
            public void notBound() {
                seen.add("none");
            }
        };
        // With no phone stored in "AccountInfo" the callback gets notBound; after "phone" is
        // committed, the same call gets hasBound with that number.
        SYSSWLSDK.getInstance().isBound(activity, callback);
        activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit().putString("phone", "13800000000").commit();
        SYSSWLSDK.getInstance().isBound(activity, callback);
        assertEquals("[none, 13800000000]", seen.toString());
    }

    @Test
    public void grantedStoragePermissionGoesOn() {
        // A grant goes straight to onAgree and adds no overlay.
        answerStoragePermission(PackageManager.PERMISSION_GRANTED);
        assertEquals("[agree]", answers.toString());
        assertEquals(null, permissionOverlay());
    }

    @Test
    public void deniedPermissionExplainsAndItsCancelCloses() {
        answerStoragePermission(PackageManager.PERMISSION_DENIED);
        View overlay = permissionOverlay();
        TextView tip = overlay.findViewById(ResourceUtil.getIdIdentifier(activity, "tip_ll"));
        // The tip on the denied overlay names the storage permission.
        assertTrue(tip.getText().toString().contains("读写手机存储权限"));
        // Cancel reports onCancle and removes the overlay.
        overlay.findViewById(ResourceUtil.getIdIdentifier(activity, "cancel_ll")).performClick();
        assertEquals("[cancel]", answers.toString());
        assertEquals(null, permissionOverlay());
    }

    @Test
    public void backFromSettingsWithThePermissionGoesOn() {
        answerStoragePermission(PackageManager.PERMISSION_DENIED);
        permissionOverlay().findViewById(ResourceUtil.getIdIdentifier(activity, "setting_ll")).performClick();
        // The settings button opens this app's details page and waits for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dorvolin.lsjy", settings.getDataString());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result code is RESULT_CANCELED, as leaving settings by back gives. The permission is
        // granted by then, so onAgree still runs.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("[agree]", answers.toString());
        // No null entries remain in the window manager's view list once the overlay is gone.
        assertFalse(overlays().contains(null));
        assertEquals(null, permissionOverlay());
    }
}
