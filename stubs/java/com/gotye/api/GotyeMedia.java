/*
 * Stand-in for Gotye IM's GotyeMedia: the file of an image or audio message (local path, large
 * picture path, url, duration in milliseconds).
 */
package com.gotye.api;

public class GotyeMedia {

	private String url;
	private String path;
	String pathEx;
	int duration;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPathEx() {
		return pathEx;
	}

	public int getDuration() {
		return duration;
	}
}
