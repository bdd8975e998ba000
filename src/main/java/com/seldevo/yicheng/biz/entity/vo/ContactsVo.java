/*
 * Holds one contact entry: its own id, the owning user's id, the contact's user id, name, head
 * value, user name, a remark and sortLetters. It extends LitePal's DataSupport for local storage
 * and is Serializable. All ids are Integer and may be null.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class ContactsVo extends DataSupport implements Serializable{

	/**
	 * 好友列表VO类
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * None of the three Integer keys is required to be set or to be distinct from the others.
	 */
	private Integer contacts_id;
    private Integer user_id;
    private Integer contacts_user;
    private String contacts_name;
    private String contacts_head;
    private String contacts_user_name; //用户名
    private String remark; //备注
    /**
     * Public and also exposed through getSortLetters and setSortLetters. Nothing here fills it, so
     * it stays null until a caller sets it.
     */
    public String sortLetters; //显示数据拼音的首字母
    
    
    
	public String getContacts_name() {
		return contacts_name;
	}
	public void setContacts_name(String contacts_name) {
		this.contacts_name = contacts_name;
	}
	public String getContacts_head() {
		return contacts_head;
	}
	public void setContacts_head(String contacts_head) {
		this.contacts_head = contacts_head;
	}
	public Integer getContacts_id() {
		return contacts_id;
	}
	public void setContacts_id(Integer contacts_id) {
		this.contacts_id = contacts_id;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public Integer getContacts_user() {
		return contacts_user;
	}
	public void setContacts_user(Integer contacts_user) {
		this.contacts_user = contacts_user;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getContacts_user_name() {
		return contacts_user_name;
	}
	public void setContacts_user_name(String contacts_user_name) {
		this.contacts_user_name = contacts_user_name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
    
    
    
}
