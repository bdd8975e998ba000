/*
 * Stand-in for the Umeng social SDK's UMImage: a shared picture, from a URL, a resource, a file,
 * a bitmap or bytes. Nothing is drawn here, so it keeps only where it came from.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {

	private Object source;

	/**
	 * Every constructor here ignores context, which the SDK uses to load the picture.
	 */
	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, int resourceId) {
		source = resourceId;
	}

	public UMImage(Context context, File file) {
		source = file;
	}

	public UMImage(Context context, Bitmap bitmap) {
		source = bitmap;
	}

	public UMImage(Context context, byte[] bytes) {
		source = bytes;
	}

	public Object getSource() {
		return source;
	}
}
