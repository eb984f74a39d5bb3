package com.dorvolin.lsjy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvolin.lsjy.AppParams;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.entity.request.GuestLoginRequest;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.util.HttpClient;
import com.dorvolin.testing.StandIn;

import java.lang.reflect.Constructor;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/**
 * After login the game URL opens in the X5 page once X5 has reported, else in the system WebView
 * page after about 2 s. The rooted branch (DeviceUtil.isRoot: /system/bin/su, /system/xbin/su on
 * the host's file system) cannot be reached here without creating files in system paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final SdkServer server = StandIn.server();

    /**
     * Hands the stand-in's login reply to the LoginCallback that MainActivity.login() gives the
     * login dialog (the dialog's own pages are not driven here).
     */
    private MainActivity logIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        main.setContentView(main.getViewId());
        main.initView();
        LoginResponseData reply = new LoginResponseData(HttpClient.send(new GuestLoginRequest(main)));
        for (int i = 1; ; i++) {
            Class<?> type = Class.forName(MainActivity.class.getName() + "$" + i);
            if (LoginCallback.class.isAssignableFrom(type)) {
                Constructor<?> constructor = type.getDeclaredConstructor(MainActivity.class);
                constructor.setAccessible(true);
                ((LoginCallback) constructor.newInstance(main)).onSuccess(reply);
                return main;
            }
        }
    }

    private void assertOpened(MainActivity main, Class<?> page) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("gameUrl").startsWith(server.base() + "/game/?user_id="));
        assertTrue(main.isFinishing());
    }

    @Test
    public void x5ReadyOpensTheX5Page() throws Exception {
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
