/*
 * Stand-in for Gotye IM's GotyeChatTarget: whom a session is with, known by name.
 */
package com.gotye.api;

import java.io.Serializable;

public class GotyeChatTarget implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
