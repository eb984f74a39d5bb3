package com.dorvolin.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The steps after a login: the real-name page, the dynamic password, the bind-phone prompt, the
 * notice count and the game page.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest extends LoginFlowBase {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh name.
     */
    private String name = "aft" + unique();

    @After
    public void resetServer() {
        // The switches go back to "0" after every test, even one that failed.
        server.setIdcardCheck("0", "0");
        server.setAuthType(name, "0");
    }

    private void passwordLogin() {
        openLogin();
        click("min77_choose_login_account_img");
        type("login_username_et", name);
        type("login_pwd_et", "secret1");
        click("login_login_btn");
    }

    @Test
    public void forcedRealNamePageChecksTheIdCardBeforeTheGame() {
        register(name, "secret1");
        // With these values the real-name page cannot be skipped, and its cancel row is hidden.
        server.setIdcardCheck("1", "1");
        passwordLogin();
        StandIn.await(() -> shows("CertificateNumber"));
        assertEquals(View.GONE, view("cancel_ll").getVisibility());
        type("phoneNumber", "张三");
        // "123" is rejected as a malformed id number. The 18-character number that follows is
        // accepted, and after the game page it is found under "idcard" in the AccountInfo
        // preferences.
        type("CertificateNumber", "123");
        click("confirm_tv");
        awaitToast("身份证号码格式错误");
        type("CertificateNumber", "11010519491231002X");
        click("confirm_tv");
        assertNotNull(awaitGamePage());
        assertEquals("11010519491231002X", activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).getString("idcard", ""));
    }

    @Test
    public void skippableRealNamePageComesBackAfterTheGuestCard() {
        // With these values the real-name page can be skipped and shows its cancel row.
        server.setIdcardCheck("1", "0");
        openLogin();
        // A new guest sees the account card first; saving it then brings up the real-name page.
        click("min77_choose_login_guest_img");
        StandIn.await(() -> overlay("save_iv") != null);
        overlay("save_iv").performClick();
        StandIn.await(() -> shows("CertificateNumber"));
        assertEquals(View.VISIBLE, view("cancel_ll").getVisibility());
        click("cancel_tv");
        assertNotNull(awaitGamePage());
    }

    @Test
    public void dynamicPasswordIsPastedAndConfirmedOrCancelledToLogOut() {
        register(name, "secret1");
        // Auth type "1" sends the login to a dynamic-password page. The server's code is put on
        // the clipboard beforehand, so the page pastes it into token_et.
        server.setAuthType(name, "1");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", server.dynamicCode(name)));
        passwordLogin();
        StandIn.await(() -> overlay("token_et") != null);
        assertEquals(server.dynamicCode(name), ((TextView) overlay("token_et")).getText().toString());
        overlay("confirm_tv").performClick();
        assertNotNull(awaitGamePage());
        // Confirming removes the dynamic-password overlay.
        assertNull(overlay("token_et"));

        // Logging in again on the now known device reaches the dynamic page once more. Cancelling
        // there logs out: the overlay goes and a new LoginDialog is shown.
        openLogin();
        click("login_login_btn");
        StandIn.await(() -> overlay("cancel_tv") != null);
        overlay("cancel_tv").performClick();
        ShadowLooper.idleMainLooper();
        assertNull(overlay("token_et"));
        LoginDialog again = latestLoginDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void loginWithoutACallbackStillReportsTheDeviceId() {
        register(name, "secret1");
        openLogin();
        // Calling login again with a null callback opens a new dialog, so dialog is pointed at the
        // newest one.
        SYSSWLSDK.getInstance().login(activity, null);
        dialog = latestLoginDialog();
        // Recording the log size first means only requests made after this point are searched for
        // setUserDeviceId.
        int before = server.log().size();
        click("min77_choose_login_account_img");
        type("login_username_et", name);
        type("login_pwd_et", "secret1");
        click("login_login_btn");
        StandIn.await(() -> server.log().stream().skip(before).anyMatch(l -> l.contains("ac=setUserDeviceId")));
    }

    @Test
    public void unboundAccountIsPromptedToBindAndShownItsNoticesAndTheGame() {
        register(name, "secret1");
        // A pending notice makes the notice activity start after the game page.
        server.addNotice(name, "开服公告");
        passwordLogin();
        assertNotNull(awaitGamePage());
        assertNotNull(awaitStarted(i -> i.getComponent().getClassName().equals(GameNoticeWebviewActivity.class.getName())));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The unbound account gets a prompt, and its yes button starts the activity that opens the
        // boundPhone fragment.
        prompt.findViewById(ResourceUtil.getIdIdentifier(activity, "ib_dialog_yes")).performClick();
        Intent bind = awaitStarted(i -> i.hasExtra("startFragmentNo"));
        assertEquals("boundPhone", bind.getStringExtra("startFragmentNo"));
    }
}
