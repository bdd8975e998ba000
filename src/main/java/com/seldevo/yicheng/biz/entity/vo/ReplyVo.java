/*
 * A comment record that LitePal can persist through DataSupport and that can be passed between
 * screens because it is Serializable. It holds the comment's own id, the ids of the comments it
 * sits under or refers to, the author's id and display names, the type and id of the commented
 * object, counters, timestamps, status and the operating user. Each accessor passes its value
 * through unchanged. Nothing in the class links the id fields to one another or to the name
 * fields; that is left to whoever fills the object.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 评论实体类
 * create_time TIME
 * modify_time TIME
 * status INTEGER
 * operation_user INTEGER
 * reply_id INTEGER
 * reply_parent_id INTEGER // 可能会为空
 * reply_refer_id INTEGER // 可能会为空
 * reply_content TEXT
 * reply_user INTEGER
 * reply_type_id INTEGER
 * reply_object_id INTEGER
 * reply_num INTEGER
 * father_reply_num INTEGER // 可能会为空
 * user_nick VARCHAR
 * image_url VARCHAR
 * reply_user_name
 * reply_father_name
 * father_user_id
 * refer_user_id
 */
public class ReplyVo extends DataSupport implements Serializable {
	/**
	 * Fixed at 1L so that serialized instances stay readable as long as the value is left alone.
	 */
	private static final long serialVersionUID = 1L;
	// reply_id本身字段
	private Integer reply_id;//评论主键
	private Integer reply_parent_id;//评论二级id
	private Integer reply_refer_id;//评论三级id
	private String reply_content;//评论内容
	private Integer reply_user;//评论用户
	private Integer reply_type_id;//评论类别
	private Integer reply_object_id;//评论对象
	/**
	 * Boxed counter, null until set. Unboxing it while null throws NullPointerException.
	 */
	private Integer reply_num;
	/**
	 * Any reading of this value as an int needs a null check first, for the same unboxing reason.
	 */
	private Integer father_reply_num;
	private String create_time;//创建时间
	private String modify_time;//修改时间
	private Integer status;//状态
	private Integer operation_user;//操作用户
	private String user_nick;//评论用户名称
	private String image_url;//图片地址
	/**
	 * Display names are stored next to the numeric ids rather than looked up from them, so they
	 * match the ids only if the code that fills the object keeps them in step.
	 */
	private String reply_user_name;
	private String reply_father_name;
	/**
	 * Plain user ids. Nothing in this class checks them against the other id fields.
	 */
	private Integer father_user_id;
	private Integer refer_user_id;
	/**
	 * These two fields are not in the column list above the class, but as instance fields they are
	 * still part of the object's state and its serialized form.
	 */
	private Integer business_id;
	private Integer reply_father_id;

	/**
	 * Each accessor below reads or writes its field directly, with no validation.
	 */
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getModify_time() {
		return modify_time;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getOperation_user() {
		return operation_user;
	}

	public void setOperation_user(Integer operation_user) {
		this.operation_user = operation_user;
	}

	public Integer getReply_id() {
		return reply_id;
	}

	public void setReply_id(Integer reply_id) {
		this.reply_id = reply_id;
	}

	public Integer getReply_parent_id() {
		return reply_parent_id;
	}

	public void setReply_parent_id(Integer reply_parent_id) {
		this.reply_parent_id = reply_parent_id;
	}

	public Integer getReply_refer_id() {
		return reply_refer_id;
	}

	public void setReply_refer_id(Integer reply_refer_id) {
		this.reply_refer_id = reply_refer_id;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public Integer getReply_user() {
		return reply_user;
	}

	public void setReply_user(Integer reply_user) {
		this.reply_user = reply_user;
	}

	public Integer getReply_type_id() {
		return reply_type_id;
	}

	public void setReply_type_id(Integer reply_type_id) {
		this.reply_type_id = reply_type_id;
	}

	public Integer getReply_object_id() {
		return reply_object_id;
	}

	public void setReply_object_id(Integer reply_object_id) {
		this.reply_object_id = reply_object_id;
	}

	public Integer getReply_num() {
		return reply_num;
	}

	public void setReply_num(Integer reply_num) {
		this.reply_num = reply_num;
	}

	public Integer getFather_reply_num() {
		return father_reply_num;
	}

	public void setFather_reply_num(Integer father_reply_num) {
		this.father_reply_num = father_reply_num;
	}

	public String getUser_nick() {
		return user_nick;
	}

	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getReply_father_name() {
		return reply_father_name;
	}

	public void setReply_father_name(String reply_father_name) {
		this.reply_father_name = reply_father_name;
	}

	public Integer getRefer_user_id() {
		return refer_user_id;
	}

	public void setRefer_user_id(Integer refer_user_id) {
		this.refer_user_id = refer_user_id;
	}

	public Integer getFather_user_id() {
		return father_user_id;
	}

	public void setFather_user_id(Integer father_user_id) {
		this.father_user_id = father_user_id;
	}

	public Integer getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(Integer business_id) {
		this.business_id = business_id;
	}

	public Integer getReply_father_id() {
		return reply_father_id;
	}

	public void setReply_father_id(Integer reply_father_id) {
		this.reply_father_id = reply_father_id;
	}
}
