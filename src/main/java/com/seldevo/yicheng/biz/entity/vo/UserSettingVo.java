/*
 * A single user setting (id, type, description, value) that LitePal can persist through
 * DataSupport and that can be passed around as a Serializable object, exposed only through plain
 * accessors.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 用户设置
 * setting_id INTEGER  
 * setting_type VARCHAR  
 * setting_desc VARCHAR  
 * setting_value INTEGER 
 */
public class UserSettingVo extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer setting_id;
	private String setting_type;
	private String setting_desc;
	/**
	 * The value is held as text. Any numeric meaning is for the caller to parse.
	 */
	private String setting_value;

	public Integer getSetting_id() {
		return setting_id;
	}
	public void setSetting_id(Integer setting_id) {
		this.setting_id = setting_id;
	}
	public String getSetting_type() {
		return setting_type;
	}
	public void setSetting_type(String setting_type) {
		this.setting_type = setting_type;
	}
	public String getSetting_desc() {
		return setting_desc;
	}
	public void setSetting_desc(String setting_desc) {
		this.setting_desc = setting_desc;
	}
	public String getSetting_value() {
		return setting_value;
	}
	public void setSetting_value(String setting_value) {
		this.setting_value = setting_value;
	}
}
