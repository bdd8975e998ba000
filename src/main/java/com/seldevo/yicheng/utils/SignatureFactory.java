/*
 * Signs requests with the MD5 of the decimal timestamp followed by a fixed key.
 */
package com.seldevo.yicheng.utils;

import java.io.UnsupportedEncodingException;

/**
 * 请求签名：时间戳加固定密钥的md5
 */
public class SignatureFactory {

	private static final String KEY = "yicheng_mobile";

	public static String getSignature(long timestamp) throws UnsupportedEncodingException {
		// Example: timestamp 5 hashes the string "5" followed by the key.
		return Common.md5(timestamp + KEY);
	}
}
