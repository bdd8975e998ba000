/*
 * Feedback request body: the sending user's id and nickname plus the free-text content, as plain
 * serializable getters and setters.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

/**
 * 意见反馈vo类
 */
public class FeedbackVo implements Serializable {

	/**
	 * Fixed version id so serialized copies stay compatible while fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private Integer user_id;
	private String user_nick;
	private String text_content;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getText_content() {
		return text_content;
	}

	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
}
