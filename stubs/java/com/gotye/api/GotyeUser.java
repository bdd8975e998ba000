/*
 * Stand-in for Gotye IM's GotyeUser: a chat target with an id and a nickname.
 */
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {

	private static final long serialVersionUID = 1L;

	private long id;
	private String nickname;

	public GotyeUser() {
	}

	public GotyeUser(String name) {
		setName(name);
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
