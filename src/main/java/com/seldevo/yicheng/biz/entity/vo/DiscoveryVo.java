/*
 * A place record with a name, address, category, description, two coordinates, two image paths,
 * phone, status, submitter and reviewer nicknames, timestamps, counters and the linked business's
 * details. Extending LitePal's DataSupport lets LitePal save and query instances of it. Being
 * Serializable lets a whole instance travel inside an Intent or Bundle. The object holds data
 * only: each accessor stores or returns its field as given, with no checks and no conversion.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 地点实体类
 * discovery_id INTEGER
 * name VARCHAR
 * addr VARCHAR
 * classify_name VARCHAR
 * discovery_desc TEXT
 * discovery_long DOUBLE
 * discovery_lati DOUBLE
 * image_path_one VARCHAR
 * image_path_two VARCHAR
 * tel VARCHAR
 * status INTEGER
 * business_id INTEGER  // 可能会为空
 * create_time TIME
 * submitUser_nick VARCHAR
 * user_id INTEGER
 * operUser_nick VARCHAR  // 可能会为空,因为建立地点的时候，可能没有被审核
 * modify_time TIME  //有可能为NULL   第一次插入的时候，只插入create_time
 * reply_num INTEGER
 * view_num INTEGER
 * business_name VARCHAR
 * business_desc TEXT
 * business_log VARCHAR
 * preferential VARCHAR
 * dispatching VARCHAR
 * business_user INTEGER // 可能会为空
 */
public class DiscoveryVo extends DataSupport implements Serializable{
	/**
	 * Kept fixed at 1L. An instance serialized under one value can't be read back once the value
	 * is changed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so an instance that has not been saved or filled in holds null here rather
	 * than 0.
	 */
	private Integer discovery_id;
	private String name;
	private String addr;
	private String classify_name;
	private String discovery_desc;
	/**
	 * Primitive double, unlike the boxed ids. A coordinate that was never set reads as 0.0, so the
	 * getters can't tell "missing" from a real zero.
	 */
	private double discovery_long;
	private double discovery_lati;
	private String image_path_one;
	private String image_path_two;
	private String tel;
	private Integer status;
	/**
	 * Callers must null-check this before assigning it to an int, because auto-unboxing a null
	 * Integer throws NullPointerException.
	 */
	private Integer business_id;
	/**
	 * Times are kept as plain text. This class does no parsing or format checking, so comparing or
	 * formatting them is up to the caller.
	 */
	private String create_time;
	private String submitUser_nick;
	private Integer user_id;
	private String operUser_nick;
	private String modify_time;
	private String business_name;
	private String business_log;
	/**
	 * Boxed counters that stay null until set, so arithmetic on them needs a null check first.
	 */
	private Integer view_num;
	private Integer reply_num;
	private String business_desc;
	private String preferential;
	private String dispatching;
	private Integer business_user;

	/**
	 * Every accessor below stores or returns its field reference unchanged.
	 */
	public Integer getDiscovery_id() {
		return discovery_id;
	}
	public void setDiscovery_id(Integer discovery_id) {
		this.discovery_id = discovery_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getImage_path_one() {
		return image_path_one;
	}
	public void setImage_path_one(String image_path_one) {
		this.image_path_one = image_path_one;
	}
	public String getImage_path_two() {
		return image_path_two;
	}
	public void setImage_path_two(String image_path_two) {
		this.image_path_two = image_path_two;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public String getClassify_name() {
		return classify_name;
	}
	public void setClassify_name(String classify_name) {
		this.classify_name = classify_name;
	}
	public String getDiscovery_desc() {
		return discovery_desc;
	}
	public void setDiscovery_desc(String discovery_desc) {
		this.discovery_desc = discovery_desc;
	}
	public String getSubmitUser_nick() {
		return submitUser_nick;
	}
	public void setSubmitUser_nick(String submitUser_nick) {
		this.submitUser_nick = submitUser_nick;
	}
	public String getOperUser_nick() {
		return operUser_nick;
	}
	public void setOperUser_nick(String operUser_nick) {
		this.operUser_nick = operUser_nick;
	}
	public Integer getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(Integer business_id) {
		this.business_id = business_id;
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
	/**
	 * Returns 0.0 when the coordinate was never set, since the field is a primitive.
	 */
	public double getDiscovery_long() {
		return discovery_long;
	}
	public void setDiscovery_long(double discovery_long) {
		this.discovery_long = discovery_long;
	}
	public double getDiscovery_lati() {
		return discovery_lati;
	}
	public void setDiscovery_lati(double discovery_lati) {
		this.discovery_lati = discovery_lati;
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
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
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
	public Integer getBusiness_user() {
		return business_user;
	}
	public void setBusiness_user(Integer business_user) {
		this.business_user = business_user;
	}
}
