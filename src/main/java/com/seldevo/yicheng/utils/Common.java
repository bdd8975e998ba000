/*
 * Computes MD5 hex digests of strings for use in request signatures and similar values.
 */
package com.seldevo.yicheng.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Common {

	/**
	 * 32位小写十六进制md5（UTF-8），保留前导0
	 */
	public static String md5(String text) {
		try {
			// Hashes the UTF-8 bytes, so the same text gives the same digest on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a negative byte such as -1 into 255 ("ff"), and %02x pads 10 to
				// "0a", so the result always has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
