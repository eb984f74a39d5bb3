/*
 * Each call returns a fresh random UUID string, and nothing is stored.
 */
package com.dorvolin.sdk.util;

import java.util.UUID;

public class DeviceIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
