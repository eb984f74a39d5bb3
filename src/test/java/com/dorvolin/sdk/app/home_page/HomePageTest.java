/*
 * Exercises the SDK home page MainActivity and GameNoticeWebviewActivity against the server from
 * StandIn, reusing FloatAccountTest's login, window lookup and game-page helpers. Tab clicks and
 * back presses go through the activity's views and onKeyUp. The tab on screen is found as the one
 * fragment that is not hidden, and its WebView shadow reports the URL last loaded. The binding and
 * notice tests start from the game page, take the intent it starts and build the next activity
 * from it, so they cover the hand-off between pages as well as each page.
 */
package com.dorvolin.sdk.app.home_page;

import static com.dorvolin.sdk.floataccount.FloatAccountTest.logIn;
import static com.dorvolin.sdk.floataccount.FloatAccountTest.newUser;
import static com.dorvolin.sdk.floataccount.FloatAccountTest.server;
import static com.dorvolin.sdk.floataccount.FloatAccountTest.view;
import static com.dorvolin.sdk.floataccount.FloatAccountTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.handler.BackPressHandler;
import com.dorvolin.sdk.app.handler.BackStackHandler;
import com.dorvolin.sdk.app.network.entity.request.BindPhoneRequestData;
import com.dorvolin.sdk.app.network.entity.request.HotNewGameNoticeRequestData;
import com.dorvolin.sdk.app.network.entity.request.SmsRequestData;
import com.dorvolin.sdk.app.network.entity.response.NumberResponseData;
import com.dorvolin.sdk.callback.BoundPhoneCallback;
import com.dorvolin.sdk.floataccount.FloatAccountTest;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.HttpClient;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.testing.StandIn;

/**
 * The home page's tabs, binding through its account page, and the game notices page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /** The web view of the tab now shown. */
    public static WebView page(Activity home) {
        // Pending fragment transactions are run first so the hidden flags reflect the last tab
        // click.
        home.getFragmentManager().executePendingTransactions();
        // The first visible fragment wins; if all are hidden this returns null and url() then
        // fails.
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return view(fragment.getView(), "webView");
            }
        }
        return null;
    }

    /**
     * Used by other test classes to read where a home page currently points.
     */
    public static String url(Activity home) {
        return shadowOf(page(home)).getLastLoadedUrl();
    }

    static void click(Activity home, String id) {
        home.findViewById(ResourceUtil.getIdIdentifier(home, id)).performClick();
        // Runs the work the click posted to the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    static void back(Activity home) {
        // Only the key-up event is sent, so the activity's back handling must live in onKeyUp.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchPagesAndBackGoesBackInThePageOrLeaves() {
        logIn(newUser(), "pass123");
        String h5 = server.base() + "/h5/";
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The default tab, with no startFragmentNo extra, loads the bbs page with a fid parameter.
        assertTrue(url(home).startsWith(h5 + "bbs?fid="));

        click(home, "gift_bag_layout_view");
        assertEquals(h5 + "gift?token=" + SdkState.token, url(home));
        TextView giftLabel = home.findViewById(ResourceUtil.getIdIdentifier(home, "gift_bag_image_tv"));
        assertEquals(0xFFFF8437, giftLabel.getCurrentTextColor());
        click(home, "customer_feed_layout_view");
        assertEquals(h5 + "kefu", url(home));
        click(home, "account_layout_view");
        assertEquals(h5 + "account?mode=0&token=" + SdkState.token, url(home));
        assertEquals(0xFFA6A6A6, giftLabel.getCurrentTextColor());

        // When the page can go back, back navigates inside the WebView instead of leaving.
        shadowOf(page(home)).setCanGoBack(true);
        back(home);
        assertEquals(1, shadowOf(page(home)).getGoBackInvocations());
        shadowOf(page(home)).setCanGoBack(false);
        // With no page history, the first back only shows the press-again toast and the second one
        // finishes the activity.
        back(home);
        assertEquals("再按一次返回", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aStartTabOfNoBranchLetsBackPassAndTabsStillSwitch() {
        logIn(newUser(), "pass123");
        // startFragmentNo "4" picks a start tab the back handling has no branch for.
        Activity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("startFragmentNo", "4")).setup().get();
        // onKeyUp returning false means back is left to the system rather than consumed.
        assertFalse(home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        click(home, "gift_bag_layout_view");
        assertEquals(server.base() + "/h5/gift?token=" + SdkState.token, url(home));
    }

    @Test
    public void sortedQueryOfAnObjectWithNoFieldsIsEmpty() {
        // Both handlers turn a JSON object with no fields into an empty query string rather than
        // null.
        assertEquals("", new BackPressHandler(null).toSortedQuery("{}"));
        assertEquals("", new BackStackHandler(null).toSortedQuery("{}"));
    }

    @Test
    public void boundPhoneStartBindsThroughTheAccountPageAndReportsIt() throws Exception {
        String user = newUser();
        Activity game = FloatAccountTest.gamePage(user);
        final String[] reported = new String[1];
        // boundPhone starts the home page from the game page; the callback records the phone it
        // reports.
        SYSSWLSDK.getInstance().boundPhone(game, new BoundPhoneCallback() {
            public void onSuccess(String phone) {
                reported[0] = phone;
            }

            public void onError() {
            }
        });
        // The intent boundPhone started is replayed to build the home page.
        Activity home = Robolectric.buildActivity(MainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // In mode 2 the tab bar layout is hidden and the account page opens straight away.
        assertEquals(View.GONE, home.findViewById(ResourceUtil.getIdIdentifier(home, "linearLayout")).getVisibility());
        Uri page = Uri.parse(url(home));
        assertEquals("/h5/account", page.getPath());
        assertEquals("2", page.getQueryParameter("mode"));

        // what the account page's form does with the token of its URL
        String token = page.getQueryParameter("token");
        // The phone is 138 followed by eight digits taken from the clock, so repeated runs rarely
        // reuse a number already bound on the server.
        String phone = String.format("138%08d", System.nanoTime() % 100000000);
        HttpClient.send(new SmsRequestData(home, token, phone, "bind_phone"));
        // The code is read back from the server with lastCode, so the SMS request must come first.
        HttpClient.send(new BindPhoneRequestData(home, token, phone, server.lastCode(phone)));
        Object bridge = shadowOf(page(home)).getJavascriptInterface("bridge");
        // The bridge is called by reflection, through its boundPhone(String) method, as the
        // account page's script would call it after a successful bind.
        bridge.getClass().getMethod("boundPhone", String.class).invoke(bridge, phone);
        // The callback and finish are posted, so the looper must run before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(phone, reported[0]);
        assertTrue(home.isFinishing());
        assertEquals(phone, FloatAccountTest.isBound(game));
    }

    static int unreadNotices(Activity activity) {
        // Asks the server for this user's unread notice count; a non-numeric answer throws
        // NumberFormatException.
        return Integer.parseInt(new NumberResponseData(HttpClient.send(new HotNewGameNoticeRequestData(activity))).getNumber());
    }

    @Test
    public void noticesPageShowsTheNoticesAndClosingAsksForTheDotAgain() throws Exception {
        String user = newUser();
        server.addNotice(user, "停服维护公告");
        Activity game = FloatAccountTest.menuOpen(user);
        View dot = view(window(game, "second_float_b_an"), "second_float_top_spot");
        // The menu's notice dot appears asynchronously once the unread count arrives, hence the
        // wait.
        StandIn.await(() -> dot.getVisibility() == View.VISIBLE);

        // A non-zero count makes showAfterLoginMessage start the notice page.
        SYSSWLSDK.getInstance().showAfterLoginMessage(SdkState.token, unreadNotices(game));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(GameNoticeWebviewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GameNoticeWebviewActivity> notices = Robolectric.buildActivity(GameNoticeWebviewActivity.class, intent).setup();
        WebView webView = view(notices.get().getWindow().getDecorView(), "webView");
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(server.base() + "/h5/notice?token=" + SdkState.token, url);
        // Fetching the page URL itself shows the server serves the added notice to this token.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("停服维护公告"));
        }

        view(notices.get().getWindow().getDecorView(), "notice_close_iv").performClick();
        assertTrue(notices.get().isFinishing());
        // The dot is only asked for again once the notice page has gone through destroy, after
        // which it hides.
        notices.pause().stop().destroy();
        StandIn.await(() -> dot.getVisibility() == View.GONE);

        SYSSWLSDK.getInstance().showAfterLoginMessage(SdkState.token, unreadNotices(game));
        // With the count now zero, showAfterLoginMessage starts nothing.
        assertNull("no notices left, nothing opens", shadowOf(game).getNextStartedActivity());
    }
}
