/*
 * Robolectric tests for the two game pages, WebActivity (X5) and WebkitWebActivity (system
 * WebView), and for the WebAppInterface each page registers as "Android". Before each test a guest
 * logs in against the server from StandIn.server(), and each page is opened with the returned game
 * URL. Bridge calls send their requests at once because AsyncTask work runs on the calling thread.
 * The answers arrive through the main looper, so tests idle it before reading what the page was
 * told to load. Signatures come from the server's own gameSign, and request checks read the
 * server's log by action name.
 */
package com.dorvolin.lsjy.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvolin.lsjy.R;
import com.dorvolin.lsjy.X5WebView;
import com.dorvolin.sdk.entity.request.GuestLoginRequest;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.ui.PayActivity;
import com.dorvolin.sdk.util.HttpClient;
import com.dorvolin.testing.StandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/**
 * The game page (X5 and system WebView) and the page scripts' bridge "Android" against the
 * stand-in. Requests run as the bridge calls them; idling the main looper delivers the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {
    /**
     * A fixed time keeps the fields the test signs identical to the fields the bridge sends.
     */
    private static final String TIME = "1700000000";
    /**
     * One per test instance; read by sign, lastRequest and the order-page checks.
     */
    private final SdkServer server = StandIn.server();
    private LoginResponseData login;

    @Before
    public void logIn() {
        // Running AsyncTask work inline means each request has reached the server by the time the
        // bridge call returns, which assertSent relies on without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A real guest login supplies the user id, game URL and token; setting the token on
        // SdkState lets the pages' later requests carry it.
        login = new LoginResponseData(HttpClient.send(new GuestLoginRequest(RuntimeEnvironment.getApplication())));
        SdkState.setToken(login.getToken());
    }

    private <T extends Activity> T open(Class<T> page) {
        // Both pages read the URL from the "gameUrl" extra; setup drives them through create,
        // start and resume.
        return Robolectric.buildActivity(page, new Intent().putExtra("gameUrl", login.getGameUrl())).setup().get();
    }

    private static WebView webView(Activity page) {
        View view = page.findViewById(R.id.x5_webview);
        // The X5 page holds an X5WebView whose getView gives the WebView that Robolectric shadows;
        // on the system page the found view is that WebView itself.
        return (WebView) (view instanceof X5WebView ? ((X5WebView) view).getView() : view);
    }

    private static WebAppInterface bridge(Activity page) {
        // Returns the object the page registered as "Android", so tests call the same methods page
        // scripts would.
        return (WebAppInterface) shadowOf(webView(page)).getJavascriptInterface("Android");
    }

    /** What the page was last told to load, after the answers have come back. */
    private static String loaded(Activity page) {
        // Idling first delivers queued answers. An answer that tells the page something becomes
        // the new last loaded URL; otherwise the game URL stays.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    private String sign(String... keysAndValues) {
        Map<String, String> fields = new HashMap<>();
        // Arguments are key, value pairs: ("a","1","b","2") gives {a=1, b=2}; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return server.gameSign(fields);
    }

    private String lastRequest(String ac) {
        // Keeps the last log line for the action, matched as " ac=<action> " so one action name
        // can't match inside a longer one. The appended space lets assertSent match the final
        // field like a middle one; with no match the result is " ".
        return server.log().stream().filter(l -> l.contains(" ac=" + ac + " ")).reduce((a, b) -> b).orElse("") + " ";
    }

    private void assertSent(String ac, String... keysAndValues) {
        String request = lastRequest(ac);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Each field is matched with spaces on both sides, so "level=7" does not pass for
            // "level=70"; on failure the whole request line is the message.
            assertTrue(request, request.contains(" " + keysAndValues[i] + "=" + keysAndValues[i + 1] + " "));
        }
    }

    /**
     * Starts the pay screen from the given intent, idles the main looper, and returns the URL last
     * loaded by the WebView that is the first child of its content view.
     */
    private static String orderPage(Intent payIntent) {
        Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void x5PageShowsTheGameAndServesResourcesFromTheCache() {
        WebActivity page = open(WebActivity.class);
        WebView web = webView(page);
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        assertEquals(login.getGameUrl(), shadowOf(web).getLastLoadedUrl());
        View cover = page.findViewById(R.id.load_iv);
        // The load cover stays up until the page finishes; the test triggers that by calling the
        // client's onPageFinished itself.
        assertEquals(View.VISIBLE, cover.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, login.getGameUrl());
        assertEquals(View.GONE, cover.getVisibility());

        assertEquals(login.getGameUrl(), ((android.widget.EditText) page.findViewById(R.id.show_et)).getText().toString());
        // The shut button hides the panel that shows the loaded URL.
        page.findViewById(R.id.show_shut).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.show).getVisibility());

        // nanoTime makes the resource URL new to this run, so no earlier cache entry can serve it.
        String logo = server.base() + "/h5/logo" + System.nanoTime() + ".png";
        assertNotNull(client.shouldInterceptRequest(web, logo));
        assertNotNull(client.shouldInterceptRequest(web, logo));
        // Log lines are request paths, matched as suffixes of the full URL. One line after two
        // intercepts means the second was served from the cache.
        assertEquals(1, server.log().stream().filter(l -> logo.endsWith(l)).count());
        // The game page itself is not intercepted; null leaves its loading to the WebView.
        assertNull(client.shouldInterceptRequest(web, login.getGameUrl()));
    }

    @Test
    public void systemWebViewPageShowsTheGameAndBackTwiceWithinTwoSecondsLeaves() {
        WebkitWebActivity page = open(WebkitWebActivity.class);
        WebView web = webView(page);
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
        assertEquals(login.getGameUrl(), shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, login.getGameUrl());
        assertEquals(View.GONE, page.findViewById(R.id.load_iv).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back shows the toast and keeps the page. The second, with no time advanced,
        // falls inside the two-second window and finishes the page.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPhoneCountdownStopsWhenThePageIsDestroyed() {
        Intent game = new Intent().putExtra("gameUrl", login.getGameUrl());
        ActivityController<WebActivity> x5 = Robolectric.buildActivity(WebActivity.class, game).setup();
        ActivityController<WebkitWebActivity> webkit = Robolectric.buildActivity(WebkitWebActivity.class, game).setup();
        // Two seconds let each page's bind-phone countdown tick, so its count has moved before the
        // pages are torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int x5Left = x5.get().count, webkitLeft = webkit.get().count;
        x5.pause().stop().destroy();
        webkit.pause().stop().destroy();
        // Ten more seconds after destroy must leave both counts unchanged, which holds only if
        // each page stopped its countdown when torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(x5Left, x5.get().count);
        assertEquals(webkitLeft, webkit.get().count);
    }

    @Test
    public void roleLevelReachesTheServerAndARefusalTellsThePage() throws Exception {
        WebActivity page = open(WebActivity.class);
        String user = login.getUserId();
        // The JSON form of roleLevel: the fields plus a game_sign computed over them.
        bridge(page).roleLevel(new JSONObject().put("user_id", user).put("role_id", "r1").put("level", "7")
                .put("time", TIME).put("game_sign", sign("user_id", user, "role_id", "r1", "level", "7", "time", TIME))
                .toString());
        assertSent("roleLevel", "user_id", user, "role_id", "r1", "level", "7", "time", TIME);
        // A success tells the page nothing, so the last load is still the game URL.
        assertEquals(login.getGameUrl(), loaded(page));

        // The five-argument form with a bad signature; the server's refusal text reaches the page
        // as a checkSignError call.
        bridge(page).roleLevel(user, "r1", "8", TIME, "bad");
        assertEquals("javascript:checkSignError(\"签名错误\")", loaded(page));
    }

    @Test
    public void createRoleReportsOnlineFiveMinutesLaterWithTheStoredFields() throws Exception {
        WebkitWebActivity page = open(WebkitWebActivity.class);
        String user = login.getUserId();
        bridge(page).createRole(new JSONObject().put("user_id", user).put("role_id", "r1").put("time", TIME)
                .put("game_sign", sign("user_id", user, "role_id", "r1", "time", TIME)).toString());
        assertSent("createRole", "user_id", user, "role_id", "r1");
        // Idles so createRole's answer lands before the online check starts.
        shadowOf(Looper.getMainLooper()).idle();

        // Baseline line for roleOnline, used to tell whether a new report went out.
        String before = lastRequest("roleOnline");
        bridge(page).roleOnline(user, "r2", TIME, sign("user_id", user, "role_id", "r2", "time", TIME));
        // Four minutes in, no new roleOnline request has been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(before, lastRequest("roleOnline"));
        // The fifth minute sends it, carrying role r2 from the roleOnline call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertSent("roleOnline", "user_id", user, "role_id", "r2");
        assertEquals(login.getGameUrl(), loaded(page));

        // User id "0" is unknown to the server, and the server's message is passed to the page.
        bridge(page).createRole("0", "r1", TIME, sign("user_id", "0", "role_id", "r1", "time", TIME));
        assertEquals("javascript:checkSignError(\"用户不存在\")", loaded(page));
    }

    @Test
    public void serverLoginReachesTheServer() throws Exception {
        WebkitWebActivity page = open(WebkitWebActivity.class);
        String user = login.getUserId();
        bridge(page).serverLogin(new JSONObject().put("user_id", user).put("server_id", "s1")
                .put("login_time", TIME).put("time", TIME)
                .put("game_sign", sign("user_id", user, "server_id", "s1", "login_time", TIME, "time", TIME)).toString());
        // login_time is sent as given, alongside the user and server ids.
        assertSent("serverLogin", "user_id", user, "server_id", "s1", "login_time", TIME);
    }

    @Test
    public void h5PayWithAGoodSignOpensThePayScreenAndABadOneTellsThePage() throws Exception {
        WebkitWebActivity page = open(WebkitWebActivity.class);
        String user = login.getUserId();
        String trade = "cp" + System.nanoTime();
        // Role and goods names are given URL-encoded; the order extras must hold them decoded.
        bridge(page).h5Pay(new JSONObject().put("user_id", user).put("game_role_id", "r1")
                .put("game_role_name", "%E5%B0%8F%E9%B8%A1").put("game_role_level", "9").put("cp_trade_sn", trade)
                .put("money", "6").put("money_type", "CNY").put("goods_id", "1").put("goods_name", "%E9%87%91%E5%B8%81")
                .put("goods_desc", "gold").put("server", "s1").put("time", TIME)
                .put("game_sign", sign("user_id", user, "game_role_id", "r1", "cp_trade_sn", trade, "money", "6",
                        "goods_id", "1", "server", "s1", "time", TIME)).toString());
        // The answer to the order call arrives on the main looper and opens the pay screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(page).getNextStartedActivity();
        // Order array layout: user, role id, role name, trade number, money, an empty field, money
        // type, goods id, goods name, goods description, server, role level.
        assertArrayEquals(new String[]{user, "r1", "小鸡", trade, "6", "", "CNY", "1", "金币", "gold", "s1", "9"},
                pay.getStringArrayExtra("order"));
        String orderPage = orderPage(pay);
        // The pay screen loads the server's order page for the order number the server created
        // last.
        assertEquals(server.base() + "/pay/page?order_sn=" + server.lastOrderSn(), orderPage);

        // A bad signature is reported to the page and starts no pay screen.
        bridge(page).h5Pay(user, "r1", "r", trade, "6", "", "CNY", "1", "g", "d", "s1", TIME, "bad");
        assertEquals("javascript:checkSignError(\"签名错误\")", loaded(page));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private String order(String trade, String money, String goodsDesc) throws Exception {
        String user = login.getUserId();
        // Builds a signed h5Pay JSON order for role r1 on server s1; only the trade number, money
        // and goods description vary.
        return new JSONObject().put("user_id", user).put("game_role_id", "r1").put("game_role_name", "r")
                .put("game_role_level", "9").put("cp_trade_sn", trade).put("money", money).put("money_type", "CNY")
                .put("goods_id", "1").put("goods_name", "g").put("goods_desc", goodsDesc).put("server", "s1")
                .put("time", TIME).put("game_sign", sign("user_id", user, "game_role_id", "r1", "cp_trade_sn", trade,
                        "money", money, "goods_id", "1", "server", "s1", "time", TIME)).toString();
    }

    private static List<String> paid(Activity page) {
        // Each call takes the next started intent, latest first; items 3 to 9 run from trade
        // number to goods description.
        return Arrays.asList(shadowOf(page).getNextStartedActivity().getStringArrayExtra("order")).subList(3, 10);
    }

    @Test
    public void h5PayTwoOrdersBeforeTheAnswersEachPayTheirOwn() throws Exception {
        WebActivity page = open(WebActivity.class);
        // Both orders are sent before any answer is delivered, yet each pay screen must carry its
        // own fields.
        bridge(page).h5Pay(order("cpA", "6", "a"));
        bridge(page).h5Pay(order("cpB", "30", "b"));
        shadowOf(Looper.getMainLooper()).idle();
        // the latest started screen comes first
        assertEquals(Arrays.asList("cpB", "30", "", "CNY", "1", "g", "b"), paid(page));
        assertEquals(Arrays.asList("cpA", "6", "", "CNY", "1", "g", "a"), paid(page));
    }

    @Test
    public void h5PayKeepsABarePercentSignInTheGoodsText() throws Exception {
        WebkitWebActivity page = open(WebkitWebActivity.class);
        // A % not followed by two hex digits must reach the pay screen unchanged, not fail or
        // vanish in decoding.
        bridge(page).h5Pay(order("cpC", "6", "多送10%"));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 6 of paid is the goods description.
        assertEquals("多送10%", paid(page).get(6));
    }

    @Test
    public void payTestButtonOpensThePayScreenOnTheOrderPage() {
        WebActivity page = open(WebActivity.class);
        // The bts button places a test order and opens the pay screen.
        page.findViewById(R.id.bts).performClick();
        String orderPage = orderPage(shadowOf(page).getNextStartedActivity());
        assertEquals(server.base() + "/pay/page?order_sn=" + server.lastOrderSn(), orderPage);
    }
}
