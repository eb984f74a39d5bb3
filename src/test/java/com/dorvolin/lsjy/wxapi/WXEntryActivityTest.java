/*
 * Opens WXEntryActivity with three intents. A "wx_type" of "get" starts FlashActivity, "show"
 * toasts the "wx_ext_info" text and starts nothing, and an intent without a type starts nothing.
 */
package com.dorvolin.lsjy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvolin.lsjy.activity.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Opens the entry as WeChat does, with the message the ShareSDK handler reads. */
    private static WXEntryActivity open(Intent message) {
        return Robolectric.buildActivity(WXEntryActivity.class, message).setup().get();
    }

    private static Intent message(String type) {
        // Targets the entry activity explicitly and carries the type extra the handler reads.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("wx_type", type);
    }

    @Test
    public void weChatMessagesOpenTheGameOrShowTheirExtInfo() {
        Intent started = shadowOf(open(message("get"))).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());

        WXEntryActivity shown = open(message("show").putExtra("wx_ext_info", "room=8"));
        assertEquals("room=8", ShadowToast.getTextOfLatestToast());
        // Showing the ext info must not also open the game.
        assertNull(shadowOf(shown).getNextStartedActivity());

        // With no type extra the handler must neither start an activity nor fail.
        WXEntryActivity empty = open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
