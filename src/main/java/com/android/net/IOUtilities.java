/*
 * Single static helper that buffers a whole stream in memory and returns it as text.
 */
package com.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtilities {

	/**
	 * 读取整个流（UTF-8）并关闭它，流为null时返回null
	 */
	public static String getStringFromInputStream(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			for (int len = 0; (len = is.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
			// Decoding runs once on the full byte array, so a multi-byte UTF-8 character split
			// across two 2048-byte reads still decodes correctly.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			is.close();
		}
	}
}
