package com.dorvolin.sdk.ui.dialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.lsjy.activity.MainActivity;
import com.dorvolin.sdk.app.network.entity.request.RegisterRequestData;
import com.dorvolin.sdk.app.network.entity.response.PhoneRegisterResponseData;
import com.dorvolin.sdk.entity.request.FindPwdRequest;
import com.dorvolin.sdk.entity.request.LoginRequest;
import com.dorvolin.sdk.entity.request.RegisterRequest;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.util.HttpClient;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.widget.Min77EditText;
import com.dorvolin.sdk.widget.Min77WithPasswordEditText;
import com.dorvolin.testing.StandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.SdkServer;

/**
 * Opens the app's login dialog as the app does and drives its pages by view id.
 */
public abstract class LoginFlowBase {
    private static long serial = System.currentTimeMillis() % 10000000 * 100;

    protected SdkServer server;
    protected Activity activity;
    protected LoginDialog dialog;
    protected final List<Intent> started = new ArrayList<>();

    @Before
    public void startServer() {
        server = StandIn.server();
        // A request still running from the test before may have fixed external storage (where the
        // saved accounts live) on that test's folder; look it up afresh.
        ShadowEnvironment.reset();
    }

    /** Nine digits no other test uses: a user name's tail, or a phone after "13". */
    protected static String unique() {
        return String.format("%09d", ++serial);
    }

    protected void openLogin() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = latestLoginDialog();
    }

    protected static LoginDialog latestLoginDialog() {
        LoginDialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog) {
                latest = (LoginDialog) d;
            }
        }
        return latest;
    }

    protected <T extends View> T view(String id) {
        T v = dialog.findViewById(ResourceUtil.getIdIdentifier(activity, id));
        assertNotNull(id, v);
        return v;
    }

    protected void type(String id, String text) {
        View v = view(id);
        if (v instanceof Min77EditText) {
            ((Min77EditText) v).setInputText(text);
        } else if (v instanceof Min77WithPasswordEditText) {
            ((Min77WithPasswordEditText) v).setInputText(text);
        } else {
            ((TextView) v).setText(text);
        }
    }

    protected void click(String id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** True when the dialog now holds the view with this id (the page it belongs to). */
    protected boolean shows(String id) {
        return dialog.isShowing() && dialog.findViewById(ResourceUtil.getIdIdentifier(activity, id)) != null;
    }

    protected void awaitToast(String text) {
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A view added to the activity's window manager (the SDK's overlays). */
    protected View overlay(String id) {
        int viewId = ResourceUtil.getIdIdentifier(activity, id);
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View root : wm.getViews()) {
            View v = root.findViewById(viewId);
            if (v != null && root.getParent() != null) {
                return v;
            }
        }
        return null;
    }

    /** Lets time pass until an activity matching the test is started; returns its intent. */
    protected Intent awaitStarted(Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        StandIn.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            for (Intent i : started) {
                if (test.test(i)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** An account on the server, made as the register page makes one. */
    protected static void register(String name, String password) {
        HttpClient.send(new RegisterRequest(RuntimeEnvironment.getApplication(), name, password));
    }

    /** What an earlier login on this device left: the saved account and its token. */
    protected static void loggedInBefore(String name, String password) {
        Context context = RuntimeEnvironment.getApplication();
        register(name, password);
        LoginResponseData reply = new LoginResponseData(HttpClient.send(new LoginRequest(context, name, password)));
        LoginInfoStore.saveLoginInfo(context, name, password);
        context.getSharedPreferences("setToken", Context.MODE_PRIVATE).edit().putString(name, reply.getToken()).commit();
    }

    /** An account registered by phone, as the phone page registers one; returns its password. */
    protected static String phoneAccount(String phone) {
        Context context = RuntimeEnvironment.getApplication();
        HttpClient.send(new FindPwdRequest(context, phone, "reg"));
        String code = StandIn.server().lastCode(phone);
        return new PhoneRegisterResponseData(HttpClient.send(new RegisterRequestData(context, phone, code))).getPassword();
    }

    /** The game page the app opens once login has succeeded. */
    protected Intent awaitGamePage() {
        return awaitStarted(i -> i.hasExtra("gameUrl"));
    }
}
