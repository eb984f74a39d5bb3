package com.dorvolin.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvolin.sdk.entity.Error;
import com.dorvolin.sdk.entity.response.BaseResponseData;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.presenter.AccountRegisterPresent;
import com.dorvolin.sdk.presenter.LoginPresent;
import com.dorvolin.sdk.ui.ViewCallback;
import com.dorvolin.testing.StandIn;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTaskTest {

    /** What a login page is told by its presenter. */
    static class Page implements ViewCallback {
        /**
         * Set only by onResult and error only by onFailure; both stay null until the presenter
         * answers.
         */
        BaseResponseData result;
        Error error;

        @Override
        public void onResult(int state, BaseResponseData result) {
            this.result = result;
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void onFailure(int errorCode, Error error) {
            this.error = error;
        }

        @Override
        public void showLoading() {
        }

        /**
         * Serves as the wait condition, so a wait on it ends on success and failure alike.
         */
        boolean answered() {
            return result != null || error != null;
        }
    }

    /**
     * Presenters are built on a real Robolectric activity that has been taken through its setup
     * lifecycle.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The view is attached before login is called so the presenter has a callback to report to;
     * the page is returned only after it has answered.
     */
    private Page login(String username, String password) {
        Page page = new Page();
        LoginPresent presenter = new LoginPresent(activity);
        presenter.attachView(page);
        presenter.login(username, password);
        StandIn.await(page::answered);
        return page;
    }

    @Test
    public void registeredAccountIsLoggedInAndAWrongPasswordIsRefused() {
        SdkServer server = StandIn.server();
        // The name takes nanoTime modulo 10^9, so at most nine digits follow "reg". For example,
        // 12345678901234 gives "reg678901234", which keeps accounts distinct on a shared server.
        String username = "reg" + System.nanoTime() % 1000000000L;
        Page page = new Page();
        AccountRegisterPresent presenter = new AccountRegisterPresent(activity, activity);
        presenter.attachView(page);
        presenter.register(username, "secret12");
        StandIn.await(page::answered);
        // The cast assumes a successful register reports login data; if it fails, result stays
        // null and the next line throws.
        LoginResponseData login = (LoginResponseData) page.result;
        assertEquals(username, login.getUserName());
        assertTrue(login.getGameUrl().startsWith(server.base() + "/game/"));

        Error refused = login(username, "wrong123").error;
        // The refusal arrives through onFailure with code 0 and the server's own message text.
        assertEquals(0, refused.getCode());
        assertEquals("密码错误", refused.getMsg());
    }

    @Test
    public void serverDownReachesTheErrorPath() throws Exception {
        StandIn.server();
        // Port 0 picks a free port, and closing the socket at the end of the block leaves nothing
        // listening there, so the login's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("sdk.api.base", "http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            Page page = login("nobody", "secret12");
            assertNull(page.result);
            assertEquals(-1010, page.error.getCode());
        } finally {
            StandIn.server();
        }
    }
}
