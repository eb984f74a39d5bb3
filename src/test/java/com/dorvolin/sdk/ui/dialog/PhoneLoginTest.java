package com.dorvolin.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Login and register by phone and SMS code, and finding a lost password by the bound phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends LoginFlowBase {

    private void requestCode(String phone, String type) {
        type("find_pwd_phone_et", phone);
        click("find_pwd_require_code_btn");
        // The condition reads lastCode again on each poll, so it holds only once the newest code
        // for this phone was sent with the expected type; a refused request logs no such line and
        // the wait times out.
        StandIn.await(() -> server.log().contains("sms phone=" + phone + " type=" + type + " code=" + server.lastCode(phone)));
        // the reply has come when the button counts down
        StandIn.await(() -> !view("find_pwd_require_code_btn").isEnabled());
        type("find_pwd_code_et", server.lastCode(phone));
    }

    @Test
    public void newPhoneRegistersByCodeAndGoesInFromTheAccountCard() {
        String phone = "13" + unique();
        openLogin();
        click("min77_phone_number_login_account_img");
        click("find_pwd_require_code_btn");
        awaitToast("请输入手机号");
        requestCode(phone, "reg");
        // Codes are six digits, so this five-digit value can never match and must draw the
        // wrong-code toast.
        type("find_pwd_code_et", "12345");
        click("find_pwd_confirm_btn");
        awaitToast("验证码错误");
        type("find_pwd_code_et", server.lastCode(phone));
        click("find_pwd_confirm_btn");
        StandIn.await(() -> overlay("jryx") != null);
        assertFalse(dialog.isShowing());
        overlay("jryx").performClick();
        assertNotNull(awaitGamePage());
    }

    @Test
    public void cancellingTheLoadingStopsTheCodeRequestStillRunning() {
        String phone = "13" + unique();
        openLogin();
        click("min77_phone_number_login_account_img");
        type("find_pwd_phone_et", phone);
        // The button is clicked directly here rather than through click(), and the task executor
        // is replaced before the looper is idled, so the code request is held instead of being
        // sent.
        view("find_pwd_require_code_btn").performClick();
        List<Runnable> held = new ArrayList<>();
        // This replaces the run-at-once executor that StandIn.server() installs; tasks now pile up
        // in held until they are run by hand.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // the account check answers and the code request waits to be sent
        ShadowLooper.idleMainLooper();
        click("find_pwd_confirm_btn");
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        // The held request runs only after the cancel, so the handler's "sms phone=" line must be
        // absent if the cancel stopped it.
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertTrue(server.log().stream().noneMatch(l -> l.contains("sms phone=" + phone)));
    }

    @Test
    public void existingPhoneLogsInWithItsLoginCode() {
        String phone = "13" + unique();
        phoneAccount(phone);
        openLogin();
        click("min77_phone_number_login_account_img");
        // The type "phone_login" only gets a code for a number that already has an account, which
        // phoneAccount set up.
        requestCode(phone, "phone_login");
        click("find_pwd_confirm_btn");
        assertNotNull(awaitGamePage());
        assertEquals(" 1", LoginInfoStore.getLoginInfo(RuntimeEnvironment.getApplication()).get(phone));
    }

    @Test
    public void lostPasswordIsResetAndTheNewOneLogsIn() {
        String phone = "13" + unique();
        phoneAccount(phone);
        openLogin();
        click("min77_choose_login_account_img");
        click("login_find_pwd_tv");
        requestCode(phone, "find_pwd");
        click("find_pwd_confirm_btn");
        StandIn.await(() -> shows("reset_pwd_account_tv"));
        assertEquals(phone, ((TextView) view("reset_pwd_account_tv")).getText().toString());
        type("reset_pwd_new_et", "newpass1");
        type("reset_pwd_confirm_et", "newpass2");
        click("reset_pwd_confirm_btn");
        awaitToast("两次输入的密码不一致");
        type("reset_pwd_confirm_et", "newpass1");
        click("reset_pwd_confirm_btn");
        StandIn.await(() -> shows("reset_success_account_tv"));
        assertEquals(phone, ((TextView) view("reset_success_account_tv")).getText().toString());
        click("reset_success_login_btn");
        assertEquals("newpass1", ((Min77EditText) view("login_pwd_et")).getInputText());
        click("login_login_btn");
        assertNotNull(awaitGamePage());
        // The trailing space after "login" keeps longer ac names from matching. The server logs
        // every non-base field, so the password appears in the line; this checks that exactly one
        // login sent the new password.
        assertEquals(1, server.log().stream().filter(l -> l.contains("ac=login ") && l.contains("password=newpass1")).count());
    }
}
