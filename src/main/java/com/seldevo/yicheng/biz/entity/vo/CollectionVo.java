/*
 * Describes one collection entry together with a business's logo, name, description, address,
 * coordinates, view and reply counts and several String flags. Like the other value objects here,
 * it extends LitePal's DataSupport and is Serializable. Every accessor is a plain read or write.
 * Ids and counters are Integer, so they may be null, while the two coordinates are primitive
 * doubles that default to 0.0.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CollectionVo extends DataSupport implements Serializable {

	/**
	 * 收藏表实体vo类
	 */
	private static final long serialVersionUID = 1L;

	private Integer collection_id;
	private Integer business_id;
	/**
	 * An Integer like the two ids above; nothing here checks it against any user record.
	 */
	private Integer collection_user;
	private String business_log;
	private String business_name;
	private String business_desc;
	/**
	 * None of the four String flags has fixed values in this class, so any text set is returned as
	 * is.
	 */
	private String collection_status;
	private String dispatching;
	private String preferential;
	/**
	 * Spelled longgitude as in BusinessVo, so mapping between the two classes by field or property
	 * name matches on it.
	 */
	private double longgitude;
	private double latitude;
	private String islamic;
	private String business_addr;


	/**
	 * Declared Integer, unlike BusinessVo's int counters, so an unset count reads null here but 0
	 * there; unboxing a null one throws NullPointerException.
	 */
	private Integer view_num;
	private Integer reply_num;

	public Integer getCollection_id() {
		return collection_id;
	}
	public void setCollection_id(Integer collection_id) {
		this.collection_id = collection_id;
	}
	public Integer getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(Integer business_id) {
		this.business_id = business_id;
	}
	public Integer getCollection_user() {
		return collection_user;
	}
	public void setCollection_user(Integer collection_user) {
		this.collection_user = collection_user;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getBusiness_log() {
		return business_log;
	}
	public void setBusiness_log(String business_log) {
		this.business_log = business_log;
	}
	public String getCollection_status() {
		return collection_status;
	}
	public void setCollection_status(String collection_status) {
		this.collection_status = collection_status;
	}

	public Integer getView_num() {
		return view_num;
	}
	public void setView_num(Integer view_num) {
		this.view_num = view_num;
	}
	public Integer getReply_num() {
		return reply_num;
	}
	public void setReply_num(Integer reply_num) {
		this.reply_num = reply_num;
	}
	public String getBusiness_desc() {
		return business_desc;
	}
	public void setBusiness_desc(String business_desc) {
		this.business_desc = business_desc;
	}
	public double getLonggitude() {
		return longgitude;
	}
	public void setLonggitude(double longgitude) {
		this.longgitude = longgitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getPreferential() {
		return preferential;
	}
	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}
	public String getDispatching() {
		return dispatching;
	}
	public void setDispatching(String dispatching) {
		this.dispatching = dispatching;
	}
	public String getIslamic() {
		return islamic;
	}
	public void setIslamic(String islamic) {
		this.islamic = islamic;
	}
	public String getBusiness_addr() {
		return business_addr;
	}
	public void setBusiness_addr(String business_addr) {
		this.business_addr = business_addr;
	}

	
}
