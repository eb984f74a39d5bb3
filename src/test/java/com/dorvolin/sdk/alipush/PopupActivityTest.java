/*
 * Drives PopupActivity under Robolectric the way a tapped push notification opens it, with a
 * title, a summary and an optional url extra. Each test builds the activity through open or an
 * ActivityController, then calls the installed WebViewClient, WebChromeClient and the JavaScript
 * object registered as "bridge" directly through the WebView's shadow. Results are read back from
 * views and from the queue of started intents. assertOpensGame takes the next started intent off
 * that queue, so an intent it has checked is not seen by a later check.
 */
package com.dorvolin.sdk.alipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvolin.lsjy.R;
import com.dorvolin.lsjy.activity.FlashActivity;
import com.dorvolin.sdk.state.SdkState;
import com.dorvolin.testing.StandIn;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    /** Opens the page as the push does when its notification is tapped. */
    private static PopupActivity open(String url) {
        // The intent names PopupActivity explicitly and carries the same extras in every test, so
        // only the url varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class)
                .putExtra("title", "活动").putExtra("summary", "新活动上线");
        // A null url leaves the extra out entirely, which is the notice-without-link case tested
        // last.
        if (url != null) {
            intent.putExtra("url", url);
        }
        // setup() runs create, start, resume and visible, so the page has already asked its
        // WebView to load by the time the activity is returned.
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
    }

    private static void assertOpensGame(PopupActivity activity) {
        // getNextStartedActivity removes the intent from the queue; if the page started nothing
        // this is null and the next line fails with a NullPointerException.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Computes the hex MD5 of UTF-8 text to compare against what the bridge signs.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, digest) reads the 16 bytes as a non-negative number, and %032x pads it
        // back to 32 hex digits, so a digest starting with byte 0x0a gives "0a..." rather than
        // "a...".
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void pushedPageLoadsKeepsItsLinksSignsAndReturnsToTheGame() throws Exception {
        String base = StandIn.server().base();
        String url = base + "/h5/notice";
        PopupActivity activity = open(url);
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        assertEquals(url, web.getLastLoadedUrl());
        WebViewClient client = web.getWebViewClient();
        // Starting the page must precede the progress calls so the bar is shown before its value
        // is checked.
        client.onPageStarted(webView, url, null);
        web.getWebChromeClient().onProgressChanged(webView, 40);
        ProgressBar progress = activity.findViewById(R.id.progressBar1);
        assertEquals(40, progress.getProgress());
        // At 100 the bar is hidden rather than just filled.
        web.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A link under the same base address is reloaded inside the WebView, and true tells the
        // WebView the client handled it.
        assertTrue(client.shouldOverrideUrlLoading(webView, base + "/h5/gift"));
        assertEquals(base + "/h5/gift", web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link to another host is also handled, but by starting an ACTION_VIEW intent for that
        // address instead of loading it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.example.org/item"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://shop.example.org/item"), view.getData());

        SdkState.token = "push-token";
        PopupActivity.JsBridge bridge = (PopupActivity.JsBridge) web.getJavascriptInterface("bridge");
        // The bridge sorts the JSON fields by name, so {"b","a"} becomes a=1&b=2, appends token
        // from SdkState, and hashes the key string followed by that query.
        assertEquals(md5("YOUR_SIGN_KEY" + "a=1&b=2&token=push-token"), bridge.getKey("{\"b\":\"2\",\"a\":\"1\"}"));
        // Once a page outside the base address has started, the same bridge returns an empty
        // string instead of a signature.
        client.onPageStarted(webView, "https://shop.example.org/item", null);
        assertEquals("", bridge.getKey("{\"a\":\"1\"}"));

        bridge.backToGame();
        assertOpensGame(activity);
    }

    @Test
    public void loadErrorShowsRetryAndBackLeavesHistoryBeforeTheGame() {
        String url = StandIn.server().base() + "/h5/gift";
        PopupActivity activity = open(url);
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        View errorPanel = activity.findViewById(R.id.false_ll);
        assertEquals(View.GONE, errorPanel.getVisibility());
        // Only the error callback is invoked; no real network failure happens.
        web.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(View.VISIBLE, errorPanel.getVisibility());
        // The retry image both hides the error panel and asks the WebView to reload exactly once.
        activity.findViewById(R.id.falseimage).performClick();
        assertEquals(View.GONE, errorPanel.getVisibility());
        assertEquals(1, web.getReloadInvocations());

        // Two history entries let the WebView go back once, so the first back press stays in the
        // page.
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "?page=2");
        View back = activity.findViewById(R.id.back_ib);
        back.performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no earlier entry left, back leaves the page for the game.
        back.performClick();
        assertOpensGame(activity);
    }

    @Test
    public void closingThePageDestroysItsWebView() {
        // The intent has no component; buildActivity supplies it.
        Intent intent = new Intent().putExtra("url", StandIn.server().base() + "/h5/notice");
        ActivityController<PopupActivity> page = Robolectric.buildActivity(PopupActivity.class, intent).setup();
        WebView webView = page.get().findViewById(R.id.webView);
        // Walking the controller through pause, stop and destroy is what triggers the page's own
        // cleanup.
        page.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void noticeWithoutUrlGoesStraightToTheGame() {
        assertOpensGame(open(null));
    }
}
