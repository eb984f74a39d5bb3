/*
 * Checks under Robolectric that the app starts. Layouts and ids that screens look up by name
 * through ResourceUtil must resolve to the generated R values. MyApplication's onCreate must
 * complete and register the app as the instance.
 */
package com.dorvolin.lsjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import com.dorvolin.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

    @Test
    public void resourcesResolveByNameAsTheScreensLookThemUp() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        // Name lookups must return the same ids as R, or screens inflating by name would get 0 or
        // a different layout.
        int layout = ResourceUtil.getLayoutIdentifier(context, "min77_storage_permission_apply_folat_layout");
        assertEquals(R.layout.min77_storage_permission_apply_folat_layout, layout);
        View view = View.inflate(context, layout, null);
        assertNotNull(view.findViewById(ResourceUtil.getIdIdentifier(context, "setting_ll")));
        assertEquals(R.id.tip_ll, ResourceUtil.getIdIdentifier(context, "tip_ll"));
    }

    @Test
    public void startsWhenTheProcessListIsEmpty() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // An empty running-process list is the case covered here; onCreate must still finish and
        // set the instance.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        app.onCreate();
        assertEquals(app, MyApplication.getInstance());
    }
}
