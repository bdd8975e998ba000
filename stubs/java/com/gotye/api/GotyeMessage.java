/*
 * Stand-in for Gotye IM's GotyeMessage: sender, receiver, type, status, date in seconds, text,
 * media and extra data bytes.
 */
package com.gotye.api;

public class GotyeMessage {

	private GotyeUser sender;
	private GotyeUser receiver;
	private GotyeMessageType type;
	/**
	 * Only GotyeAPI.sendMessage moves this on, to Sent; no send fails in this stub, so
	 * SendingFailed never comes from it.
	 */
	GotyeMessageStatus status = GotyeMessageStatus.GotyeMessageStatusSending;
	private long date = System.currentTimeMillis() / 1000;
	private String text;
	private GotyeMedia media;
	private byte[] extraData;

	private GotyeMessage(GotyeUser sender, GotyeUser receiver, GotyeMessageType type) {
		this.sender = sender;
		this.receiver = receiver;
		this.type = type;
	}

	public static GotyeMessage createTextMessage(GotyeUser sender, GotyeUser receiver, String text) {
		GotyeMessage message = new GotyeMessage(sender, receiver, GotyeMessageType.GotyeMessageTypeText);
		message.text = text;
		return message;
	}

	// The picture is both the small and the large image.
	public static GotyeMessage createImageMessage(GotyeUser sender, GotyeUser receiver, String imagePath) {
		GotyeMessage message = new GotyeMessage(sender, receiver, GotyeMessageType.GotyeMessageTypeImage);
		message.media = new GotyeMedia();
		message.media.setPath(imagePath);
		message.media.pathEx = imagePath;
		return message;
	}

	// The stand-in's own: a voice message (stopTalk's, or an incoming one a test delivers).
	public static GotyeMessage createAudioMessage(GotyeUser sender, GotyeUser receiver, String path, int duration) {
		GotyeMessage message = new GotyeMessage(sender, receiver, GotyeMessageType.GotyeMessageTypeAudio);
		message.media = new GotyeMedia();
		message.media.setPath(path);
		message.media.duration = duration;
		return message;
	}

	public GotyeUser getSender() {
		return sender;
	}

	GotyeUser getReceiver() {
		return receiver;
	}

	public GotyeMessageType getType() {
		return type;
	}

	public GotyeMessageStatus getStatus() {
		return status;
	}

	public long getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public GotyeMedia getMedia() {
		return media;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public void putExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
}
