package com.dorvolin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * The stand-in server for the tests, started once and pointed at by sdk.api.base, and a wait that
 * lets requests finish and their answers reach the main thread.
 */
public final class StandIn {
    private static SdkServer server;

    private StandIn() {
    }

    public static synchronized SdkServer server() {
        if (server == null) {
            server = SdkServer.start();
        }
        System.setProperty("sdk.api.base", server.base());
        // Requests run as they are sent, so none is left running into the next test (where it
        // would write this test's device id into the next one's storage).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
