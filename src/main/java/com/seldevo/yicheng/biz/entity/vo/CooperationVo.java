/*
 * Stores one cooperation text record keyed by an Integer id, extending LitePal's DataSupport for
 * local storage and Serializable; the accessors only read or write the two fields.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CooperationVo extends DataSupport implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主健
	 */
	private Integer cooperation_id;
	/**
	 * 合作说明
	 */
	private String text_content;
	
	
	
	public Integer getCooperation_id() {
		return cooperation_id;
	}
	public void setCooperation_id(Integer cooperationId) {
		cooperation_id = cooperationId;
	}
	public String getText_content() {
		return text_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	
	

}
