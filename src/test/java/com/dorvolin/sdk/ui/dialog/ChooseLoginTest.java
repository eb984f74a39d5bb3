/*
 * Exercises the choose-login page a new device sees and each way out of it. A guest login shows an
 * account card in a window-manager overlay, and its countdown or buttons lead into the game. Eight
 * taps on a hidden area open a diagnostics overlay whose clear makes the device new again, and
 * links start view intents. Saving an account in LoginInfoStore is how a test makes the device
 * known.
 */
package com.dorvolin.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.util.DeviceUtil;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.Min77EditText2;
import com.dorvolin.sdk.widget.Min77WithPasswordEditText;
import com.dorvolin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The choose-login page of a new device, the guest login with its account card, the hidden
 * diagnostics panel and the links to the app and the customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLoginTest extends LoginFlowBase {

    @Test
    public void choosePageLeadsToEachWayInAndBackOnAKnownDevice() {
        openLogin();
        // On a new device the yjdl_ll row shows and the back arrow is hidden.
        assertEquals(View.VISIBLE, view("yjdl_ll").getVisibility());
        assertEquals(View.GONE, view("find_pwd_back_iv").getVisibility());
        click("min77_choose_login_account_tv");
        // The account entry gives the username and password field; back returns, and the phone
        // entry shows the page that asks for a code.
        assertTrue(view("login_username_et") instanceof Min77WithPasswordEditText);
        click("back");
        click("min77_phone_number_login_account_img");
        assertTrue(shows("find_pwd_require_code_btn"));

        // A saved account makes the device known, so the dialog opens on the saved-account field.
        // register_tv then shows the choose page without yjdl_ll, and its back arrow returns.
        LoginInfoStore.saveLoginInfo(activity, "known" + unique(), "secret1");
        openLogin();
        assertTrue(view("login_username_et") instanceof Min77EditText2);
        click("login_register_tv");
        assertEquals(View.GONE, view("yjdl_ll").getVisibility());
        click("find_pwd_back_iv");
        assertTrue(view("login_username_et") instanceof Min77EditText2);
    }

    @Test
    public void newGuestGetsTheAccountCardAndItsCountdownLogsIn() {
        openLogin();
        click("min77_choose_login_guest_img");
        StandIn.await(() -> overlay("jryx") != null);
        // The login dialog is dismissed while the card shows.
        assertFalse(dialog.isShowing());
        assertNotNull(cardImage().getBackground());
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The card image is written as a .png into DCIM/Camera; list()[0] expects that folder to
        // hold at least one file.
        assertTrue(camera.list()[0].endsWith(".png"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of looper time brings the countdown text to "4". awaitGamePage then lets time
        // pass until the countdown logs in and the overlay is gone.
        assertEquals("4", ((TextView) overlay("jryx")).getText().toString());
        assertNotNull(awaitGamePage());
        assertNull(overlay("jryx"));
    }

    @Test
    public void savedCardStopsItsCountdownAndAKnownGuestGoesStraightIn() {
        openLogin();
        click("min77_choose_login_guest_tv");
        StandIn.await(() -> overlay("save_iv") != null);
        // Saving the card goes into the game.
        overlay("save_iv").performClick();
        awaitGamePage();
        // the countdown would tick on into the page that has gone
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // A known guest device goes straight in, with no card shown.
        openLogin();
        click("login_register_tv");
        click("min77_choose_login_guest_img");
        assertNotNull(awaitGamePage());
        assertNull(overlay("save_iv"));
    }

    @Test
    public void guestFromTheRegisterPageGetsTheCardToo() {
        openLogin();
        click("min77_choose_login_account_img");
        click("login_register_tv");
        // The guest link on the register page gives the same card, and its close button also leads
        // into the game.
        click("account_register_guest_login_tv");
        StandIn.await(() -> overlay("shut_iv") != null);
        assertNotNull(cardImage().getBackground());
        overlay("shut_iv").performClick();
        assertNotNull(awaitGamePage());
    }

    @Test
    public void eightTapsOpenDiagnosticsWhoseClearMakesTheDeviceNew() {
        LoginInfoStore.saveLoginInfo(RuntimeEnvironment.getApplication(), "known" + unique(), "secret1");
        openLogin();
        click("login_register_tv");
        // Seven taps leave the panel closed; the eighth opens it showing the device id, which copy
        // puts on the clipboard.
        for (int i = 0; i < 7; i++) {
            click("hind_info_rl");
        }
        assertNull(overlay("device_id_tv"));
        click("hind_info_rl");
        String deviceId = DeviceUtil.getDeviceId(activity);
        assertEquals(deviceId, ((TextView) overlay("device_id_tv")).getText().toString());
        overlay("copy_bt1").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(deviceId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        LoginDialog old = dialog;
        // The clear button makes the device new again, closes the old dialog and removes the
        // panel.
        overlay("yjqc").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(DeviceUtil.isNewDevice(activity));
        assertFalse(old.isShowing());
        assertNull(overlay("yjqc"));
    }

    @Test
    public void linksOpenTheAppPageAndTheServicePage() {
        openLogin();
        click("min77_choose_login_account_img");
        click("tb_ling_login");
        // The app link is a view intent for the server's /app address.
        Intent app = awaitStarted(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(server.base() + "/app", app.getDataString());
        click("login_find_pwd_tv");
        click("find_pwd_gm_iv");
        Intent service = awaitStarted(i -> i.getDataString() != null && i.getDataString().endsWith("/h5/kefu"));
        assertEquals(server.base() + "/h5/kefu", service.getDataString());
    }

    /** The account card's image (the float ball uses the same id). */
    private View cardImage() {
        // The card image shares its id with the float ball, so the search starts at the root of
        // the card's own window.
        return overlay("save_iv").getRootView().findViewById(ResourceUtil.getIdIdentifier(activity, "float_ib"));
    }
}
