/*
 * Carries one correction submission for a business: the submitter and target business ids, and the
 * proposed name, address, phone, description, classify name, two image paths and coordinates. It
 * also holds review fields such as the audit result, status, times and the nicknames of the
 * submitting and operating users. It extends LitePal's DataSupport for local storage and is
 * Serializable. No method compares the proposed values with a business record; each accessor
 * plainly stores or returns a field.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 商铺纠正表VO
 *
 */
public class CorrectVo extends DataSupport implements Serializable {

	/**
	 * Fixed at 1 so serialized instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * 主键ID
     */
    private Integer correct_id;
    /**
     * 提交用户
     */
    private Integer user_id;
    /**
     * 纠错商家
     */
    private Integer business_id;
    /**
     * 商家名称
     */
    private String correct_name;
    /**
     * 商家地址
     */
    private String correct_addr;
    /**
     * 商家电话
     */
    private String correct_tel;
    /**
     * 商家介绍
     */
    private String correct_desc;
    /**
     * 商家实景图
     */
    private String image_path_one;
    /**
     * 附加图
     */
    private String image_path_two;
    /**
     * 经度
     */
    private double correct_long;
    /**
     * 纬度
     */
    private double correct_lati;
    /**
     * 商家分类
     */
    private String classify_name;
    
    /**
     * 审核结果
     */
    private String audit_result;
    /**
     * 操作状态
     */
    private Integer status;
    
    /**
     * 创建时间
     */
    private String create_time;
    /**
     * 最后修改时间
     */
    private String modify_time;
    
    
    /**
     * 商家logo图
     */
    private String business_log;
    
    /**
     * 操作用户昵称
     */
    private String operUser_nick;
    /**
     * 提交用户昵称
     */
    private String submitUser_nick;
    
   
	/**
	 * submitUser_nick sits beside user_id, while operUser_nick has no id field here; this class
	 * keeps neither nickname in step with any id.
	 */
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
	public Integer getCorrect_id() {
		return correct_id;
	}
	/**
	 * correct_id, user_id, business_id and status are Integer, so each may be null; unboxing a
	 * null one to int throws NullPointerException.
	 */
	public void setCorrect_id(Integer correct_id) {
		this.correct_id = correct_id;
	}
	public String getCorrect_name() {
		return correct_name;
	}
	public void setCorrect_name(String correct_name) {
		this.correct_name = correct_name;
	}
	public String getCorrect_addr() {
		return correct_addr;
	}
	public void setCorrect_addr(String correct_addr) {
		this.correct_addr = correct_addr;
	}
	public String getCorrect_tel() {
		return correct_tel;
	}
	public void setCorrect_tel(String correct_tel) {
		this.correct_tel = correct_tel;
	}
	public String getCorrect_desc() {
		return correct_desc;
	}
	public void setCorrect_desc(String correct_desc) {
		this.correct_desc = correct_desc;
	}
	/**
	 * Two fixed image slots, one and two, rather than a list.
	 */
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
	public Integer getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(Integer business_id) {
		this.business_id = business_id;
	}
	public String getAudit_result() {
		return audit_result;
	}
	public void setAudit_result(String audit_result) {
		this.audit_result = audit_result;
	}
	/**
	 * No allowed status values or transitions are enforced here; a caller may set any Integer,
	 * including null.
	 */
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Both times are Strings with no parsing, so their format is whatever the caller supplied.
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
	/**
	 * Primitive doubles default to 0.0, so an unset proposed location reads as 0,0 instead of
	 * missing.
	 */
	public double getCorrect_long() {
		return correct_long;
	}
	public void setCorrect_long(double correct_long) {
		this.correct_long = correct_long;
	}
	public double getCorrect_lati() {
		return correct_lati;
	}
	public void setCorrect_lati(double correct_lati) {
		this.correct_lati = correct_lati;
	}
	public String getBusiness_log() {
		return business_log;
	}
	public void setBusiness_log(String business_log) {
		this.business_log = business_log;
	}
	
	
	
}
