/*
 * Stand-in for Gotye IM's GotyeAPI (the IM service is not reachable here). Sessions and messages
 * are kept in memory, by the name of the other side. sendMessage stores the message as sent and
 * reports onSendMessage(0, message); receiveMessage, the stand-in's own call, is how a test
 * delivers an incoming message. getMessageList(target, true) reads the newest messages, one read
 * increment more each call. Talk records nothing: stopTalk reports onStopTalk(0, an audio message
 * whose file is an empty temporary file and whose duration is the time since startTalk, false).
 * Listeners are called on the main thread. Media download and speech do nothing. Needs no init.
 */
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GotyeAPI {

	private static GotyeAPI instance;

	private final List<GotyeDelegate> listeners = new ArrayList<GotyeDelegate>();
	private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private GotyeUser loginUser;
	private String activeName;
	private int readIncrement;
	private GotyeUser talkReceiver;
	private long talkStart;
	private int talkMax;

	private static class Session {
		GotyeChatTarget target;
		List<GotyeMessage> messages = new ArrayList<GotyeMessage>();
		int unread;
		// How many of the newest messages have been read with getMessageList(target, true).
		int read;
	}

	public static synchronized GotyeAPI getInstance() {
		if (instance == null) {
			instance = new GotyeAPI();
		}
		return instance;
	}

	public void init(Context context, String appKey) {
	}

	public void initIflySpeechRecognition() {
	}

	public void beginReceiveOfflineMessage() {
	}

	public synchronized void addListener(GotyeDelegate listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(GotyeDelegate listener) {
		listeners.remove(listener);
	}

	/**
	 * The password is ignored and nothing is checked: any name becomes the login user at once and
	 * 0 is returned, whereas the real API signs in with the Gotye server.
	 */
	public synchronized int login(String name, String password) {
		loginUser = new GotyeUser(name);
		return 0;
	}

	public synchronized int logout() {
		loginUser = null;
		return 0;
	}

	public synchronized GotyeUser getLoginUser() {
		return loginUser;
	}

	public synchronized void setMessageReadIncrement(int increment) {
		readIncrement = increment;
	}

	public void setMessageRequestIncrement(int increment) {
	}

	// All the target's messages, oldest first; with more, the newest ones read so far after reading
	// one read increment more (messages sent or received while the session is active count as read).
	public synchronized List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
		Session session = sessions.get(target.getName());
		if (session == null) {
			return new ArrayList<GotyeMessage>();
		}
		int size = session.messages.size();
		if (more) {
			session.read = Math.min(size, session.read + readIncrement);
		}
		return new ArrayList<GotyeMessage>(session.messages.subList(more ? size - session.read : 0, size));
	}

	public synchronized List<GotyeChatTarget> getSessionList() {
		List<GotyeChatTarget> list = new ArrayList<GotyeChatTarget>();
		for (Session session : sessions.values()) {
			list.add(session.target);
		}
		return list;
	}

	public synchronized int sendMessage(final GotyeMessage message) {
		Session session = session(message.getReceiver());
		session.messages.add(message);
		if (session.target.getName().equals(activeName)) {
			session.read++;
		}
		message.status = GotyeMessageStatus.GotyeMessageStatusSent;
		for (final GotyeDelegate listener : listeners()) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSendMessage(0, message);
				}
			});
		}
		return 0;
	}

	// The stand-in's own call: an incoming message, stored in its sender's session, then
	// reported through onReceiveMessage.
	public synchronized void receiveMessage(final GotyeMessage message) {
		Session session = session(message.getSender());
		session.messages.add(message);
		if (!session.target.getName().equals(activeName)) {
			session.unread++;
		} else {
			session.read++;
		}
		for (final GotyeDelegate listener : listeners()) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onReceiveMessage(message);
				}
			});
		}
	}

	public synchronized void activeSession(GotyeChatTarget target) {
		activeName = target.getName();
		Session session = sessions.get(activeName);
		if (session != null) {
			session.unread = 0;
		}
	}

	public synchronized void deactiveSession(GotyeChatTarget target) {
		if (target.getName().equals(activeName)) {
			activeName = null;
		}
	}

	public synchronized int getTotalUnreadMessageCount() {
		int count = 0;
		for (Session session : sessions.values()) {
			count += session.unread;
		}
		return count;
	}

	/**
	 * alsoRemoveMessages is ignored in this stub; the session's messages always go with it.
	 */
	public synchronized void deleteSession(GotyeChatTarget target, boolean alsoRemoveMessages) {
		sessions.remove(target.getName());
	}

	// Empties every session's messages; the sessions stay until deleteSession.
	public synchronized void clearCache() {
		for (Session session : sessions.values()) {
			session.messages.clear();
			session.unread = 0;
			session.read = 0;
		}
	}

	public synchronized void startTalk(GotyeUser receiver, WhineMode mode, boolean realtime, int maxDuration) {
		talkReceiver = receiver;
		talkStart = SystemClock.uptimeMillis();
		talkMax = maxDuration;
	}

	public synchronized void stopTalk() {
		if (talkReceiver == null) {
			return;
		}
		File file;
		try {
			file = File.createTempFile("gotye_voice", ".amr");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		int duration = (int) Math.min(SystemClock.uptimeMillis() - talkStart, talkMax);
		final GotyeMessage message = GotyeMessage.createAudioMessage(loginUser, talkReceiver, file.getPath(), duration);
		talkReceiver = null;
		for (final GotyeDelegate listener : listeners()) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onStopTalk(0, message, false);
				}
			});
		}
	}

	/**
	 * Media is never fetched and onDownloadMedia is never called here, so a message keeps whatever
	 * path it was created with.
	 */
	public void downloadMediaInMessage(GotyeMessage message) {
	}

	public void downloadMedia(GotyeMedia media) {
	}

	private Session session(GotyeUser target) {
		Session session = sessions.get(target.getName());
		if (session == null) {
			session = new Session();
			session.target = target;
			sessions.put(target.getName(), session);
		}
		return session;
	}

	private void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private List<GotyeDelegate> listeners() {
		return new ArrayList<GotyeDelegate>(listeners);
	}
}
