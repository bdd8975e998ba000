/*
 * Stand-in for Gotye IM's GotyeAPI (the IM service is not reachable here). Sessions and messages
 * are kept in memory, by the name of the other side. sendMessage stores the message as sent and
 * reports onSendMessage(0, message); receiveMessage, the stand-in's own call, is how a test
 * delivers an incoming message. Listeners are called on the main thread. Talk, media download and
 * speech do nothing. Needs no init.
 */
package com.gotye.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

	private static class Session {
		GotyeChatTarget target;
		List<GotyeMessage> messages = new ArrayList<GotyeMessage>();
		int unread;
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

	public void setMessageReadIncrement(int increment) {
	}

	public void setMessageRequestIncrement(int increment) {
	}

	// All the target's messages, oldest first.
	public synchronized List<GotyeMessage> getMessageList(GotyeChatTarget target, boolean more) {
		Session session = sessions.get(target.getName());
		return session == null ? new ArrayList<GotyeMessage>() : new ArrayList<GotyeMessage>(session.messages);
	}

	public synchronized List<GotyeChatTarget> getSessionList() {
		List<GotyeChatTarget> list = new ArrayList<GotyeChatTarget>();
		for (Session session : sessions.values()) {
			list.add(session.target);
		}
		return list;
	}

	public synchronized int sendMessage(final GotyeMessage message) {
		session(message.getReceiver()).messages.add(message);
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

	public synchronized void deleteSession(GotyeChatTarget target, boolean alsoRemoveMessages) {
		sessions.remove(target.getName());
	}

	// Empties every session's messages; the sessions stay until deleteSession.
	public synchronized void clearCache() {
		for (Session session : sessions.values()) {
			session.messages.clear();
			session.unread = 0;
		}
	}

	public void startTalk(GotyeUser receiver, WhineMode mode, boolean realtime, int maxDuration) {
	}

	public void stopTalk() {
	}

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
