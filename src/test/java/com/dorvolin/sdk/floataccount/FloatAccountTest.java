/*
 * Tests the game page's float ball, its menu and the account panel against the server from
 * StandIn, and offers helpers that HomePageTest also uses. logIn plays the whole login against the
 * server and stores what login keeps: token, saved credentials, system and account preferences and
 * the service URL. gamePage and menuOpen build on it. The SDK's floating views are separate
 * windows added through the WindowManager, so window, count and view search the Robolectric window
 * list by resource id name. tap and drag feed raw MotionEvents, and clock moves go through the
 * main looper's idleFor so that timed fades and countdowns can be checked.
 */
package com.dorvolin.sdk.floataccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.dorvolin.lsjy.activity.MainActivity;
import com.dorvolin.lsjy.activity.WebkitWebActivity;
import com.dorvolin.sdk.SYSSWLSDK;
import com.dorvolin.sdk.app.home_page.GameNoticeWebviewActivity;
import com.dorvolin.sdk.app.home_page.HomePageTest;
import com.dorvolin.sdk.app.network.entity.request.AppInfoRequestData;
import com.dorvolin.sdk.app.network.entity.request.OnlineKefuRequestData;
import com.dorvolin.sdk.app.network.entity.request.UserInfoRequestData;
import com.dorvolin.sdk.app.network.entity.response.SystemInfoResponseData;
import com.dorvolin.sdk.app.network.entity.response.UrlResponseData;
import com.dorvolin.sdk.app.network.entity.response.UserInfoResponseData;
import com.dorvolin.sdk.callback.IsBoundCallback;
import com.dorvolin.sdk.entity.request.LoginRequest;
import com.dorvolin.sdk.entity.request.RegisterRequest;
import com.dorvolin.sdk.entity.response.LoginResponseData;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.sdk.util.HttpClient;
import com.dorvolin.sdk.util.LoginCache;
import com.dorvolin.sdk.util.LoginInfoStore;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.testing.StandIn;

import standin.SdkServer;

/**
 * The float ball, its menu and the account panel on the game page, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatAccountTest {
    /**
     * Created once per class load and shared with HomePageTest through the static import.
     */
    public static final SdkServer server = StandIn.server();
    /**
     * Incremented by newUser so two users made within one run never share a name.
     */
    private static int users;

    /**
     * Registers and logs in a new user, then keeps what login keeps; returns the game page URL.
     */
    public static String logIn(String user, String password) {
        // Requests run in order because later ones need the token that login returns.
        Context context = RuntimeEnvironment.getApplication();
        // The register result is not read; the following login is what must succeed.
        HttpClient.send(new RegisterRequest(context, user, password));
        LoginResponseData login = new LoginResponseData(HttpClient.send(new LoginRequest(context, user, password)));
        SdkState.setToken(login.getToken());
        LoginInfoStore.saveLoginInfo(context, user, password);
        LoginInfoStore.setUsername(context, user);
        SystemInfoResponseData sys = new SystemInfoResponseData(HttpClient.send(new AppInfoRequestData(context)));
        // commit() writes synchronously, so code reading these preferences right after sees the
        // new values.
        context.getSharedPreferences("SysInfo", Context.MODE_PRIVATE).edit()
                .putString("bucket_url", sys.getBucketUrl()).putString("appUrl", sys.getAppUrl()).commit();
        UserInfoResponseData info = new UserInfoResponseData(HttpClient.send(new UserInfoRequestData(context, SdkState.token)));
        context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit().putString("phone", info.getPhone()).commit();
        SdkState.setServiceUrl(new UrlResponseData(HttpClient.send(new OnlineKefuRequestData(context))).getUrl());
        // Returns the game URL from the login answer, the address the game page is opened with.
        return login.getGameUrl();
    }

    public static String newUser() {
        // String concatenation of the clock part and the counter, so a clock value of 12345678
        // with counter 0 gives "float123456780".
        return "float" + System.nanoTime() % 100000000 + (users++);
    }

    /** The game page of a freshly logged-in user. */
    public static Activity gamePage(String user) {
        // Every user made through this gets the password pass123, which later tests rely on.
        String gameUrl = logIn(user, "pass123");
        return Robolectric.buildActivity(WebkitWebActivity.class, new Intent().putExtra("gameUrl", gameUrl)).setup().get();
    }

    static List<View> windows(Activity activity) {
        // ShadowWindowManagerImpl lists the views added to the activity's window manager, in the
        // order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** The newest window holding a view of that id, or null. */
    public static View window(Activity activity, String id) {
        View found = null;
        // The loop keeps the last match rather than the first, which is why a newer window with
        // the same id wins.
        for (View view : windows(activity)) {
            if (view.findViewById(ResourceUtil.getIdIdentifier(activity, id)) != null) {
                found = view;
            }
        }
        return found;
    }

    /**
     * The generic return lets callers assign the found view to a subtype without a cast.
     */
    public static <T extends View> T view(View window, String id) {
        return window.findViewById(ResourceUtil.getIdIdentifier(window.getContext(), id));
    }

    public static void click(Activity activity, String windowId, String id) {
        view(window(activity, windowId), id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch because obtain takes it from a shared pool.
        event.recycle();
    }

    public static void tap(View view) {
        // Down and up at the same point, with no move in between, make a tap.
        touch(view, MotionEvent.ACTION_DOWN, 100, 300);
        touch(view, MotionEvent.ACTION_UP, 100, 300);
        ShadowLooper.idleMainLooper();
    }

    static void drag(View view, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, 100, 300);
        // A small first move before the jump to the target makes the gesture register as a drag
        // rather than a tap.
        touch(view, MotionEvent.ACTION_MOVE, 110, 310);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        ShadowLooper.idleMainLooper();
    }

    public static void awaitToast(String text) {
        // Polls because toasts are shown after the network answer arrives.
        StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ballFadesWakesIsDraggedKeepsItsPlaceAndOpensTheMenu() {
        Activity game = gamePage(newUser());
        View ball = window(game, "float_ib");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        // A fresh ball starts at x 0, y 300.
        assertEquals(0, params.x);
        assertEquals(300, params.y);

        // Advancing 600 ms lets the idle fade start, and the animation on the ball shows it has
        // happened.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull("faded to the edge", view(ball, "float_ib").getAnimation());
        tap(view(ball, "float_ib"));
        assertNull("a tap on the faded ball only wakes it", window(game, "second_float_b_an"));

        // A further 200 ms passes before the drag.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(200));
        drag(view(ball, "float_ib"), 250, 400);
        int width = game.getResources().getDisplayMetrics().widthPixels;
        // A drop at x 250 snaps to the right edge, so both the stored x and the layout x equal the
        // screen width, while the stored y is the drop y less the ball's height.
        assertEquals("snapped to the right edge", width, LoginCache.getInt(game, "x"));
        assertEquals(400 - params.height, LoginCache.getInt(game, "y"));
        assertEquals(width, params.x);

        // Re-creating the float view reads the stored position back and replaces the ball instead
        // of adding a second one.
        SYSSWLSDK.getInstance().initFloatView(game);
        ball = window(game, "float_ib");
        params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(width, params.x);
        assertEquals(400 - params.height, params.y);
        assertEquals(1, count(game, "float_ib"));

        // A tap on a ball that has not faded opens the menu.
        tap(view(ball, "float_ib"));
        assertNotNull(window(game, "second_float_b_an"));
        assertEquals(1, count(game, "float_ib"));
    }

    @Test
    public void aMenuThatCannotReplaceItsViewIsNotShown() {
        Activity game = gamePage(newUser());
        // A bare View never added to a window is passed as the view to replace, and the menu then
        // does not appear.
        new FloatMenu(game).showMenu(new View(game), game.getWindowManager(), new WindowManager.LayoutParams());
        assertNull(window(game, "second_float_b_an"));
    }

    /** The game page with the menu opened from the ball. */
    public static Activity menuOpen(String user) {
        Activity game = gamePage(user);
        // The tap comes straight after setup, before the clock moves, so the ball is awake and the
        // tap opens the menu.
        tap(view(window(game, "float_ib"), "float_ib"));
        return game;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuShowsTheNoticeDotAndOpensItsPages() {
        String user = newUser();
        server.addNotice(user, "开服公告");
        Activity game = menuOpen(user);
        View dot = view(window(game, "second_float_b_an"), "second_float_top_spot");
        StandIn.await(() -> dot.getVisibility() == View.VISIBLE);
        // The label beside the dot is its parent's second child.
        assertEquals("公告 on one line", 1, ((TextView) ((ViewGroup) dot.getParent()).getChildAt(1)).getLineCount());

        click(game, "second_float_b_an", "second_float_top_tb_ll");
        assertEquals(GameNoticeWebviewActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        click(game, "second_float_b_an", "second_float_customer_service");
        // The customer service button opens the home page on tab "3" and the gift button on tab
        // "2".
        assertEquals("3", shadowOf(game).getNextStartedActivity().getStringExtra("startFragmentNo"));
        click(game, "second_float_b_an", "second_float_gift");
        assertEquals("2", shadowOf(game).getNextStartedActivity().getStringExtra("startFragmentNo"));
        click(game, "second_float_b_an", "second_float_ling_iv");
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link button views the base address followed by /app, matching the appUrl logIn
        // saved.
        assertEquals(server.base() + "/app", link.getDataString());

        click(game, "second_float_b_an", "second_float_account");
        assertEquals(user, ((TextView) view(window(game, "account_manage"), "text_account_name")).getText().toString());
        click(game, "account_manage", "icon_back");
        assertNull(window(game, "account_manage"));

        // Clicking the menu window's own root closes the menu but keeps the ball.
        click(game, "second_float_b_an", "second_float_b_an");
        assertNull(window(game, "second_float_b_an"));
        assertNotNull(window(game, "float_ib"));
    }

    /**
     * Fills a text field of the account panel window directly, without key events.
     */
    static void type(Activity activity, String id, String text) {
        ((EditText) view(window(activity, "account_manage"), id)).setText(text);
    }

    @Test
    public void accountPanelChangesPasswordBindsPhoneAndLogsOut() {
        String user = newUser();
        Activity game = menuOpen(user);
        click(game, "second_float_b_an", "second_float_account");
        View panel = window(game, "account_manage");
        TextView bindLabel = view(panel, "bound_phone_tv");
        assertEquals("绑定手机", bindLabel.getText().toString());

        click(game, "account_manage", "LinearLayout_modification_password");
        assertEquals(View.VISIBLE, view(panel, "page_modification_password").getVisibility());
        type(game, "text_old_password", "wrong1");
        type(game, "text_new_password", "newpass1");
        type(game, "text_again_new_password", "newpass1");
        click(game, "account_manage", "change_tv");
        // A wrong old password is rejected with the server's error toast and changes nothing, so
        // the same form can be resubmitted.
        awaitToast("原密码错误");
        type(game, "text_old_password", "pass123");
        click(game, "account_manage", "change_tv");
        awaitToast("修改成功");
        // After a successful change the panel returns to its main page and the saved login info
        // holds the new password.
        assertEquals(View.VISIBLE, view(panel, "account_manage").getVisibility());
        assertEquals("newpass1", LoginInfoStore.getLoginInfo(game).get(user));

        // The phone is 139 followed by eight digits from the clock.
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        click(game, "account_manage", "LinearLayout_bound_phone");
        assertEquals(View.VISIBLE, view(panel, "page_bound_phone").getVisibility());
        type(game, "text_phone_et", phone);
        click(game, "account_manage", "get_code_ll");
        awaitToast("发送成功");
        TextView getCode = view(panel, "getCode");
        assertEquals("获取验证码(60)", getCode.getText().toString());
        // Three seconds on the clock take the countdown from 60 to 57.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码(57)", getCode.getText().toString());
        click(game, "account_manage", "get_code_ll");
        // The wait covers the second code request; the text returns to 60 once it succeeds.
        StandIn.await(() -> getCode.getText().toString().equals("获取验证码(60)"));
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Dropping to 57 again after three seconds, and not further, shows the old countdown
        // stopped when the new one began.
        assertEquals("a second tap restarts the one countdown", "获取验证码(57)", getCode.getText().toString());
        String code = server.lastCode(phone);
        // The first digit is switched between 1 and 2 so the code surely differs, e.g. "1234"
        // becomes "2234" and "5678" becomes "1678".
        type(game, "text_code_et", code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        click(game, "account_manage", "bound_commit_ll");
        awaitToast("验证码错误");
        type(game, "text_code_et", code);
        click(game, "account_manage", "bound_commit_ll");
        awaitToast("绑定成功");
        assertEquals("改绑手机", bindLabel.getText().toString());
        assertEquals(phone, isBound(game));
        // Once a phone is bound, the same item opens the home page account tab in mode 1 instead
        // of the bind page.
        click(game, "account_manage", "LinearLayout_bound_phone");
        Activity home = Robolectric.buildActivity(com.dorvolin.sdk.app.home_page.MainActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(HomePageTest.url(home).startsWith(server.base() + "/h5/account?mode=1&"));
        assertTrue("the new password logs in", logIn(user, "newpass1").startsWith(server.base()));

        // Logging out returns to the launcher MainActivity, finishes the game page and removes
        // every ball window.
        click(game, "account_manage", "LinearLayout_exit");
        assertEquals(MainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        assertEquals(0, count(game, "float_ib"));
    }

    /** The phone SYSSWLSDK.isBound reports, or null when it reports none. */
    public static String isBound(Activity activity) {
        // The answer is read straight after isBound returns, so only a callback made before then
        // is seen.
        final String[] bound = new String[1];
        SYSSWLSDK.getInstance().isBound(activity, new IsBoundCallback() {
            public void hasBound(String phone) {
                bound[0] = phone;
            }

            public void notBound() {
            }
        });
        return bound[0];
    }

    /**
     * Counts the windows holding the id, used to show the ball never appears twice or stays after
     * logout.
     */
    public static int count(Activity activity, String id) {
        int n = 0;
        for (View view : windows(activity)) {
            if (view.findViewById(ResourceUtil.getIdIdentifier(activity, id)) != null) {
                n++;
            }
        }
        return n;
    }
}
