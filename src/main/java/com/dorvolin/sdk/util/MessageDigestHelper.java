/*
 * Computes MD5 and SHA1 digests through java.security.MessageDigest and renders them as lowercase
 * hex. String inputs are encoded as UTF-8 and byte ranges are checked by checkInputs. Every
 * failure (a bad range, empty input or a missing algorithm) comes back as null instead of an
 * exception.
 */
package com.dorvolin.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestHelper {
	private static final String HASH_TYPE_MD5 = "MD5";
	private static final String HASH_TYPE_SHA1 = "SHA1";

	private static final char HEX_CHARS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Hashes inputs from offset for len bytes; returns null if checkInputs rejects the range or
	 * the algorithm is unavailable.
	 */
	private static byte[] DIGEST(final byte[] inputs, final int offset,
			final int len, final String hashType) {
		if (!checkInputs(inputs, offset, len)) {
			return null;
		}
		try {
			MessageDigest msgDigest = MessageDigest.getInstance(hashType);
			msgDigest.update(inputs, offset, len);
			return msgDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] MD5_DIGEST(final byte[] in, final int offset,
			final int len) {
		return DIGEST(in, offset, len, HASH_TYPE_MD5);
	}

	/**
	 * Null or empty input returns null; MD5 output is 16 bytes, so a successful result is 32 hex
	 * characters.
	 */
	public static String MD5_DIGEST_HEX(final String in) {
		if (in == null || "".equals(in)) {
			return null;
		}
		try {
			byte[] data = in.getBytes("utf-8");
			return MD5_DIGEST_HEX(data, 0, data.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String MD5_DIGEST_HEX(final byte[] in, final int offset,
			final int len) {
		final byte[] rs = MD5_DIGEST(in, offset, len);
		return toHexString(rs);
	}

	public static byte[] SHA1_DIGEST(final byte[] inputs, final int offset,
			final int len) {
		return DIGEST(inputs, offset, len, HASH_TYPE_SHA1);
	}

	public static String SHA1_DIGEST_HEX(final String in) {
		if (in == null || "".equals(in)) {
			return null;
		}
		try {
			byte[] data = in.getBytes("utf-8");
			return SHA1_DIGEST_HEX(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String SHA1_DIGEST_HEX(final byte[] inputs, final int offset,
			final int len) {
		final byte[] rs = SHA1_DIGEST(inputs, offset, len);
		return toHexString(rs);
	}

	/**
	 * Accepts a range only if it is non-empty and lies wholly inside the array. With length 4,
	 * offset 1 and len 3 the last index is 3 and passes, while len 4 reaches index 4 and fails.
	 */
	public static boolean checkInputs(final byte[] inputs, final int offset,
			final int len) {
		if (inputs == null || offset < 0) {
			return false;
		}
		if (len <= 0) {
			return false;
		}
		final int totalLen = inputs.length;
		if (totalLen <= 0) {
			return false;
		}
		if (offset > (totalLen - 1)) {
			return false;
		}
		if (((offset + len) - 1) > (totalLen - 1)) {
			return false;
		}
		return true;
	}

	private static String toHexString(final byte[] inputs) {
		if (inputs == null || inputs.length <= 0) {
			return null;
		}
		int len = inputs.length;
		StringBuilder sb = new StringBuilder(2 * len);
		char[] buf = new char[2];
		for (int i = 0; i < len; ++i) {
			byte b = inputs[i];
			// Masking keeps the sign bit out: byte 0xA3 gives high nibble 0xA and low nibble 0x3,
			// written as "a3".
			buf[0] = HEX_CHARS[(b & 0xf0) >>> 4];
			buf[1] = HEX_CHARS[b & 0x0f];
			sb.append(buf);
		}
		return sb.toString();
	}
}
