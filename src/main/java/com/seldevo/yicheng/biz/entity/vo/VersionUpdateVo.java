/*
 * An app-version entry with an id, name, numeric code, location, release text and the nickname of
 * the user who set it, plus a list of ids and an ordering flag. LitePal can persist it through
 * DataSupport, and it can be passed between screens because it is Serializable. Each accessor
 * passes its value through unchanged.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class VersionUpdateVo extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer version_id;
	private String version_name;
	private Integer version_code;
	private String version_location;
	private String version_content;
	private String user_nick;
	/**
	 * The getter returns this same List object, so changes a caller makes through it change this
	 * instance's state too.
	 */
	private List<Integer> ids;
	private Integer order_flag;
	public Integer getVersion_id() {
		return version_id;
	}
	public void setVersion_id(Integer version_id) {
		this.version_id = version_id;
	}
	public String getVersion_location() {
		return version_location;
	}
	public void setVersion_location(String version_location) {
		this.version_location = version_location;
	}
	public String getVersion_content() {
		return version_content;
	}
	/**
	 * The parameter names of these setters differ from the field names, but each setter still
	 * writes the matching version_/user_ field.
	 */
	public void setVersion_content(String versionContent) {
		this.version_content = versionContent;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String versionName) {
		this.version_name = versionName;
	}
	public Integer getVersion_code() {
		return version_code;
	}
	public void setVersion_code(Integer version_code) {
		this.version_code = version_code;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String userNick) {
		this.user_nick = userNick;
	}
	public List<Integer> getIds() {
		return ids;
	}
	public void setIds(List<Integer> ids) {
		this.ids = ids;
	}
	public Integer getOrder_flag() {
		return order_flag;
	}
	public void setOrder_flag(Integer order_flag) {
		this.order_flag = order_flag;
	}
}
