/*
 * XORs each default-charset byte of the string with the key's low eight bits, then rebuilds the
 * string in that charset.
 */
package com.dorvolin.sdk.util;

public class XorCipher {

  public static String xorEncode(int key, String str) {
    byte[] bytes = str.getBytes();
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) (bytes[i] ^ key);
    }
    return new String(bytes);
  }
}
