package com.dorvolin.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.sdk.widget.Min77EditText2;
import com.dorvolin.sdk.widget.Min77WithPasswordEditText;
import com.dorvolin.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Account and password login, the known device's saved-account login, and register.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends LoginFlowBase {

    /**
     * The field is one of two widget types, so the text is read through whichever matches. Any
     * other type throws a ClassCastException.
     */
    private String text(String id) {
        View v = view(id);
        return v instanceof Min77EditText2 ? ((Min77EditText2) v).getInputText() : ((Min77EditText) v).getInputText();
    }

    /**
     * Finds a child view inside a compound field, with the inner id resolved by name through
     * ResourceUtil.
     */
    private <T extends View> T inner(String id, String innerId) {
        return view(id).findViewById(ResourceUtil.getIdIdentifier(activity, innerId));
    }

    @Test
    public void passwordLoginGivesItsMessagesThenLogsIn() {
        String name = "pwd" + unique();
        // Registering straight through HttpClient saves nothing on the device, so openLogin shows
        // the choose page and this click moves to the account page.
        register(name, "secret1");
        openLogin();
        click("min77_choose_login_account_img");
        click("login_login_btn");
        // Empty fields are checked in order: the username toast comes first, then the password
        // toast, and only then does the server's wrong-password reply come back.
        awaitToast("请输入账号");
        type("login_username_et", name);
        click("login_login_btn");
        awaitToast("请输入密码");
        type("login_pwd_et", "wrong99");
        click("login_login_btn");
        awaitToast("密码错误");
        type("login_pwd_et", "secret1");
        click("login_login_btn");
        assertNotNull(awaitGamePage());
        Context context = RuntimeEnvironment.getApplication();
        // A successful login stores the password under the name in LoginInfoStore.
        assertEquals("secret1", LoginInfoStore.getLoginInfo(context).get(name));
        // The login is followed by a getUserInfo request.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("ac=getUserInfo")));
    }

    @Test
    public void pickingASavedAccountFillsItsPassword() {
        String name = "pick" + unique();
        // A prior login makes the device known. register_tv leads to the choose page and then to
        // the account page, whose username field autocompletes from saved accounts.
        loggedInBefore(name, "secret1");
        openLogin();
        click("login_register_tv");
        click("min77_choose_login_account_tv");
        AutoCompleteTextView username = inner("login_username_et", "min77_edit_et");
        // A five-character prefix ("pick" plus one digit) is typed. The wait is for exactly one
        // suggestion, because filtering may finish later.
        username.setText(name.substring(0, 5));
        StandIn.await(() -> username.getAdapter().getCount() == 1);
        username.showDropDown();
        // Idling lets the dropdown list be laid out before an entry is selected and completed.
        ShadowLooper.idleMainLooper();
        username.setListSelection(0);
        username.performCompletion();
        assertEquals(name, username.getText().toString());
        // Completing the name also fills in its saved password.
        assertEquals("secret1", text("login_pwd_et"));
    }

    @Test
    public void knownDeviceLogsInByTokenThenByPasswordWhenTheTokenIsGone() {
        String name = "tok" + unique();
        loggedInBefore(name, "secret1");
        openLogin();
        // A known device opens with the last saved name already filled in.
        assertEquals(name, text("login_username_et"));
        click("login_login_btn");
        assertNotNull(awaitGamePage());
        // The first login uses the saved token and is logged as tokenLogin for this name.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("ac=tokenLogin") && l.contains("username=" + name)));

        // Clearing the setToken preferences drops the saved tokens, so the next login has to send
        // the password (ac=login).
        RuntimeEnvironment.getApplication().getSharedPreferences("setToken", Context.MODE_PRIVATE).edit().clear().commit();
        openLogin();
        click("login_login_btn");
        assertNotNull(awaitGamePage());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("ac=login") && l.contains("username=" + name)));
    }

    @Test
    public void failedSavedLoginOpensThePageTheAccountPatternSays() {
        String name = "old" + unique();
        // The account is saved on the device but was never registered, so its login fails.
        LoginInfoStore.saveLoginInfo(RuntimeEnvironment.getApplication(), name, "nolonger1");
        openLogin();
        click("login_login_btn");
        // A name with letters lands on the account and password page after the failure.
        StandIn.await(() -> view("login_username_et") instanceof Min77WithPasswordEditText);

        // "139" plus the first eight unique digits makes an eleven-digit phone-shaped name, which
        // leads instead to the page that asks for a code.
        String phone = "139" + unique().substring(0, 8);
        LoginInfoStore.saveLoginInfo(RuntimeEnvironment.getApplication(), phone, "nolonger1");
        openLogin();
        click("login_login_btn");
        StandIn.await(() -> shows("find_pwd_require_code_btn"));
    }

    @Test
    public void dropListShowsTheOtherSavedAccounts() {
        // With two saved accounts the later one is prefilled, and the drop list holds only the
        // other, hence a count of one.
        String first = "one" + unique(), second = "two" + unique();
        loggedInBefore(first, "secret1");
        loggedInBefore(second, "secret2");
        openLogin();
        assertEquals(second, text("login_username_et"));
        inner("login_username_et", "min77_edit_operation_iv").performClick();
        assertEquals(View.VISIBLE, view("login_drop_username_ll").getVisibility());
        ListView list = view("login_drop_username_lv");
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(first, text("login_username_et"));
        assertEquals("secret1", text("login_pwd_et"));
        // Picking an entry fills both fields and closes the list again.
        assertEquals(View.GONE, view("login_drop_username_ll").getVisibility());
    }

    @Test
    public void registerChecksItsFieldsThenRegistersAndLogsIn() {
        String name = "reg" + unique();
        openLogin();
        click("min77_choose_login_account_img");
        click("login_register_tv");
        // The underscore breaks the letters-or-digits rule and produces the account-format toast.
        type("account_register_account_et", "neo_cat1");
        type("account_register_pwd_et", "secret1");
        click("account_register_register_btn");
        awaitToast("账号须为6-15个字母或数字");
        type("account_register_account_et", name);
        // Three characters is below the six-character minimum for a password.
        type("account_register_pwd_et", "123");
        click("account_register_register_btn");
        awaitToast("密码须为6-16个字符");
        type("account_register_pwd_et", "secret1");
        // The terms box starts ticked, so clicking the ticked icon clears it and blocks register.
        // Clicking the unticked icon ticks it again.
        click("account_register_term_checked_iv");
        click("account_register_register_btn");
        awaitToast("请先阅读并同意用户协议");
        click("account_register_term_unchecked_iv");
        click("account_register_register_btn");
        assertNotNull(awaitGamePage());
        assertEquals("secret1", LoginInfoStore.getLoginInfo(RuntimeEnvironment.getApplication()).get(name));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("ac=reg") && l.contains("username=" + name)));
    }
}
