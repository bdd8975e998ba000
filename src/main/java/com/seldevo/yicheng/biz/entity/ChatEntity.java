/*
 * Holds one chat message as a plain serializable bean. It records the sender's id, nickname and
 * head value, the same three for the receiver, a send and a receive timestamp, the message text
 * and a merchant flag. Every field starts at Java's default (0 or null) until a caller sets it.
 * Nothing here checks that sender and receiver differ or that the two dates are in order.
 */
package com.seldevo.yicheng.biz.entity;

import java.io.Serializable;

public class ChatEntity implements Serializable{
	
	
	/**
	 * Fixed at 1 so Java serialization still accepts earlier serialized instances after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = 1L;
	private int send_userid;
	private String send_usernick;
	private String send_userhead;
	private int receiver_userid;
	private String receiver_usernick;
	private String receiver_userhead;
	private long send_date;
	private long receiver_date;
	private String message;
	/**
	 * An int rather than a boolean, so any value a caller sets passes through; no meaning is given
	 * to particular values here.
	 */
	private int isMerchant;
	
	
	public int getSend_userid() {
		return send_userid;
	}
	public void setSend_userid(int send_userid) {
		this.send_userid = send_userid;
	}
	public String getSend_usernick() {
		return send_usernick;
	}
	public void setSend_usernick(String send_usernick) {
		this.send_usernick = send_usernick;
	}
	public String getSend_userhead() {
		return send_userhead;
	}
	public void setSend_userhead(String send_userhead) {
		this.send_userhead = send_userhead;
	}
	public int getReceiver_userid() {
		return receiver_userid;
	}
	public void setReceiver_userid(int receiver_userid) {
		this.receiver_userid = receiver_userid;
	}
	public String getReceiver_usernick() {
		return receiver_usernick;
	}
	public void setReceiver_usernick(String receiver_usernick) {
		this.receiver_usernick = receiver_usernick;
	}
	public String getReceiver_userhead() {
		return receiver_userhead;
	}
	public void setReceiver_userhead(String receiver_userhead) {
		this.receiver_userhead = receiver_userhead;
	}
	public long getSend_date() {
		return send_date;
	}
	public void setSend_date(long send_date) {
		this.send_date = send_date;
	}
	public long getReceiver_date() {
		return receiver_date;
	}
	public void setReceiver_date(long receiver_date) {
		this.receiver_date = receiver_date;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public int getIsMerchant() {
		return isMerchant;
	}
	public void setIsMerchant(int isMerchant) {
		this.isMerchant = isMerchant;
	}
	
	

}
