/*
 * One carrier object shared by login, registration, third-party login and profile editing. Each
 * call fills only the fields it needs and leaves the rest null. Password fields hold
 * already-hashed strings; nothing in this class hashes them. Extending LitePal's DataSupport lets
 * the signed-in user be stored locally. Being Serializable lets the whole user be passed between
 * screens.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 移动端用户实体vo类，用于登录、注册、修改资料等接口
 */
public class MobileUserVo extends DataSupport implements Serializable {

	/**
	 * Fixed version id, so that a serialized user stays readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户ID
	 */
	private Integer user_id;
	/**
	 * 用户名（注册时为手机号）
	 */
	private String user_name;
	/**
	 * 密码（md5）
	 */
	private String user_pwd;
	/**
	 * 新密码（md5）
	 */
	private String new_pwd;
	/**
	 * 昵称
	 */
	private String user_nick;
	/**
	 * 头像
	 */
	private String image_url;
	/**
	 * 背景图
	 */
	private String bg_image_url;
	/**
	 * 手机号
	 */
	private String phone;
	/**
	 * 短信验证码
	 */
	private String verificationCode;
	/**
	 * 第三方登录ID
	 */
	private String open_id;
	/**
	 * 第三方登录类型
	 */
	private Integer open_type;
	/**
	 * 性别
	 */
	private Integer sex;
	/**
	 * 用户类型：mobile_user_common / mobile_user_business
	 */
	private String user_type;
	/**
	 * 绑定的商家ID
	 */
	private Integer business_id;
	/**
	 * 商家用户审核状态
	 */
	private int business_user_status;

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Returns the stored string as set; callers are expected to set the md5 form, not the plain
	 * password.
	 */
	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public String getNew_pwd() {
		return new_pwd;
	}

	public void setNew_pwd(String new_pwd) {
		this.new_pwd = new_pwd;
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

	public String getBg_image_url() {
		return bg_image_url;
	}

	public void setBg_image_url(String bg_image_url) {
		this.bg_image_url = bg_image_url;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	/**
	 * Integer rather than int, so "no third-party login" can stay null instead of being read as a
	 * real type 0.
	 */
	public Integer getOpen_type() {
		return open_type;
	}

	public void setOpen_type(Integer open_type) {
		this.open_type = open_type;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	/**
	 * Null until a merchant is bound; callers must check before unboxing.
	 */
	public Integer getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(Integer business_id) {
		this.business_id = business_id;
	}

	/**
	 * Primitive int, unlike the other numeric fields, so it reads 0 when never set or when the
	 * field is missing from parsed data.
	 */
	public int getBusiness_user_status() {
		return business_user_status;
	}

	public void setBusiness_user_status(int business_user_status) {
		this.business_user_status = business_user_status;
	}
}
