package com.dorvolin.lsjy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvolin.lsjy.AppParams;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.dialog.LoginFlowBase;
import com.dorvolin.testing.StandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After login the game URL opens in the X5 page once X5 has reported, else in the system WebView
 * page after about 2 s. The rooted branch (DeviceUtil.isRoot: /system/bin/su, /system/xbin/su on
 * the host's file system) cannot be reached here without creating files in system paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends LoginFlowBase {

    /** Logs a known account in on the app's login page, up to MainActivity's login callback. */
    private MainActivity logIn() {
        String name = "x5" + unique();
        loggedInBefore(name, "secret1");
        openLogin();
        click("login_login_btn");
        // the game info is asked for just before the login callback runs
        StandIn.await(() -> server.log().stream().anyMatch(l -> l.contains("ac=getGameInfo") && l.contains(SdkState.token)));
        return (MainActivity) activity;
    }

    private void assertOpened(MainActivity main, Class<?> page) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("gameUrl").startsWith(server.base() + "/game/?user_id="));
        assertTrue(main.isFinishing());
    }

    @Test
    public void x5ReadyOpensTheX5Page() {
        AppParams.isX5Finish = true;
        MainActivity main = logIn();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpened(main, WebActivity.class);
    }

    @Test
    public void x5LateOpensTheSystemWebViewPageAfterTwoSeconds() throws Exception {
        // X5 reports once per JVM, from the first application: let that report land first.
        for (int i = 0; i < 200 && !AppParams.isX5Finish; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        AppParams.isX5Finish = false;
        MainActivity main = logIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOpened(main, WebkitWebActivity.class);
    }
}
