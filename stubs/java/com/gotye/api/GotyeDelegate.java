/*
 * Stand-in for Gotye IM's GotyeDelegate: the listener class, every callback a no-op to override.
 */
package com.gotye.api;

public class GotyeDelegate {

	public void onReceiveMessage(GotyeMessage message) {
	}

	public void onSendMessage(int code, GotyeMessage message) {
	}

	public void onStopTalk(int code, GotyeMessage message, boolean isRealtime) {
	}

	public void onDownloadMedia(int code, GotyeMedia media) {
	}
}
