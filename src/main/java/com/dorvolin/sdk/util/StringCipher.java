/*
 * Turns text into Base64 AES/ECB/PKCS5Padding cipher text and back. Both directions build their
 * cipher through the same key derivation, so a string round-trips only under the same key text.
 */
package com.dorvolin.sdk.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a key made from the MD5 of the given key text; the cipher text is Base64.
 */
public class StringCipher {

    public static String encrypt(String key, String plain) throws Exception {
        byte[] out = cipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("utf-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] out = cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(out, "utf-8");
    }

    private static Cipher cipher(String key, int mode) throws Exception {
        // MD5 always gives 16 bytes, so key text of any length becomes an AES-128 key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
