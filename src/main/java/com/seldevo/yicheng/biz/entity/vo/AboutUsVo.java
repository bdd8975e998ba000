/*
 * Stores one text record keyed by an Integer about_id. Extending LitePal's DataSupport lets it be
 * saved and queried as a local database row, and Serializable lets it be serialized.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AboutUsVo extends DataSupport implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Integer about_id;
	private String text_content;
	
	public Integer getAbout_id() {
		return about_id;
	}
	public void setAbout_id(Integer about_id) {
		this.about_id = about_id;
	}
	public String getText_content() {
		return text_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	
	
}
