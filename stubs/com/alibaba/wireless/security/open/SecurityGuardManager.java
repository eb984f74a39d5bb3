/*
 * Stand-in for Alibaba SecurityGuard's SecurityGuardManager (outside code no registry serves).
 * This machine has no security core, so the components it hands out can't initialize.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.jaq.avmp.IJAQAVMPSignComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> type) {
        if (type == IJAQAVMPSignComponent.class) {
            return (T) new IJAQAVMPSignComponent() {
                @Override
                public boolean initialize() {
                    return false;
                }

                @Override
                public byte[] avmpSign(int signType, byte[] input) throws com.alibaba.wireless.security.jaq.JAQException {
                    throw new com.alibaba.wireless.security.jaq.JAQException(-1);
                }
            };
        }
        return null;
    }
}
