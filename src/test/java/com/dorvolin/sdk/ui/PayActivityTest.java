package com.dorvolin.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvolin.lsjy.R;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.callback.PayCallback;
import com.dorvolin.sdk.entity.request.GuestLoginRequest;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.dialog.PayDialog;
import com.dorvolin.sdk.ui.dialog.PaySuccessDialog;
import com.dorvolin.sdk.util.HttpClient;
import com.dorvolin.testing.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private final SdkServer server = StandIn.server();
    /**
     * Each callback adds one entry, and the tests compare whole lists, so a missing, extra or
     * repeated callback fails them.
     */
    private final List<String> results = new ArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onError(com.dorvolin.sdk.entity.Error error) {
            results.add("error " + error.getMsg());
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void logIn() {
        // The guest login goes straight through HttpClient, and its token is put into SdkState so
        // the pay request carries it, as checked in the first test.
        LoginResponseData login = new LoginResponseData(HttpClient.send(new GuestLoginRequest(RuntimeEnvironment.getApplication())));
        SdkState.setToken(login.getToken());
    }

    /** The game asks to pay; the pay screen it starts is brought up and shows the order's page. */
    private ActivityController<PayActivity> pay(String money) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The order id is "cp" plus nanoTime, so every call is a new order on the server. The
        // money argument is passed as a string.
        SYSSWLSDK.getInstance().pay(game, "1", "r1", "小鸡", "cp" + System.nanoTime(), money, "", "CNY", "1",
                "10 金币", "充值获得10 金币", "s1", "30", callback);
        // Robolectric only records the started intent on the game activity, so the pay screen is
        // built from that intent here.
        return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    private String awaitPage(ActivityController<PayActivity> pay) {
        // Takes the WebView to be the first child of the content view.
        WebView page = (WebView) ((ViewGroup) pay.get().findViewById(android.R.id.content)).getChildAt(0);
        StandIn.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void unpaidOrderShowsPayingAndClosingItCancels() {
        ActivityController<PayActivity> pay = pay("6");
        String page = awaitPage(pay);
        assertEquals(server.base() + "/pay/page?order_sn=" + server.lastOrderSn(), page);
        // Keeps the last log line holding "ac=pay ", which is the request for this order; get()
        // throws if no pay request was logged.
        String order = server.log().stream().filter(l -> l.contains("ac=pay ")).reduce((a, b) -> b).get();
        assertTrue(order, order.contains(" game_role_name=小鸡") && order.contains(" goods_name=10 金币")
                && order.contains(" money=6") && order.contains(" token=" + SdkState.token));

        // Going back to the screen through the lifecycle is what brings up the order-state dialog.
        pay.pause().stop().restart().start().resume();
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        Dialog paying = ShadowDialog.getLatestDialog();
        paying.findViewById(R.id.pay_tv).performClick();
        // Clicking pay_tv is expected to dismiss the paying dialog.
        assertFalse(paying.isShowing());

        pay.get().onBackPressed();
        // Back press brings up a different dialog; waiting until the latest is no longer the
        // paying one finds it.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != paying);
        ShadowDialog.getLatestDialog().findViewById(R.id.shut_down_tv).performClick();
        assertTrue(pay.get().isFinishing());
        // Closing ends the screen and reports cancel exactly once.
        assertEquals(List.of("cancel"), results);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paidOrderShowsSuccessAndReportsIt() {
        ActivityController<PayActivity> pay = pay("6");
        awaitPage(pay);
        // The order is marked paid before the lifecycle cycle, so the check that follows finds it
        // paid.
        server.markPaid(server.lastOrderSn());
        pay.pause().stop().restart().start().resume();
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals(List.of("success"), results);

        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals(1, ((TextView) success.findViewById(R.id.pay_tv)).getLineCount());
        View done = success.findViewById(R.id.done_ll);
        // done_ll stays hidden until shut_down_tv is clicked.
        assertEquals(View.GONE, done.getVisibility());
        success.findViewById(R.id.shut_down_tv).performClick();
        assertEquals(View.VISIBLE, done.getVisibility());
    }

    @Test
    public void refusedOrderEndsThePayScreenWithTheServersMessage() {
        // A money value of "0" is refused by the server; the error carries the server's message
        // and the screen finishes.
        ActivityController<PayActivity> badMoney = pay("0");
        StandIn.await(() -> !results.isEmpty());
        assertEquals(List.of("error 金额错误"), results);
        assertTrue(badMoney.get().isFinishing());

        results.clear();
        // An unknown token is a second refusal path, with a different server message.
        SdkState.setToken("expired");
        pay("6");
        StandIn.await(() -> !results.isEmpty());
        assertEquals(List.of("error 登录已失效"), results);
    }
}
