/*
 * Stand-in for ByteDance AppLog's EventsSender (outside code): keeps the debug host it is given
 * and sends nothing, so no address is ever contacted.
 */
package com.ss.android.common.util;

public class EventsSender {
    private static final EventsSender INSTANCE = new EventsSender();
    private String host;
    private boolean enabled;

    public static EventsSender inst() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSenderEnable(boolean enabled) {
        this.enabled = enabled;
    }
}
