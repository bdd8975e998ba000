/*
 * Stores one carousel advertisement: an image path, the id and type of the object it belongs to,
 * and a click-through link. It also keeps creation and modification times, a status and a last
 * operator. It extends LitePal's DataSupport for local storage and is Serializable. All numeric
 * fields are Integer wrappers, so each reads null rather than 0 until set.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CarouselAdvertisingVo extends DataSupport  implements Serializable{

	/**
	 * 轮播广告VO
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 轮播广告编号
	 */
    private Integer carousel_id;
    /**
     * 轮播图片
     */
    private String image_path;
    /**
     * 所属对象编号
     */
    private Integer object_id;
    /**
     * 轮播图片所属分类
     */
    private Integer carousel_type;
    
    /**
     * 点击跳转链接
     */
    private String carousel_href;
    
    private String create_time;
    
    private String modify_time;
    
    /**
     * Unboxing a null status or operation_user into an int throws NullPointerException, so callers
     * check for null first.
     */
    private Integer status;
    
    private Integer operation_user;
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
	public String getImage_path() {
		return image_path;
	}
	/**
	 * The parameter is named imagePath, so the plain assignment reaches the field without this.
	 */
	public void setImage_path(String imagePath) {
		image_path = imagePath;
	}
	public Integer getObject_id() {
		return object_id;
	}
	public void setObject_id(Integer object_id) {
		this.object_id = object_id;
	}
	public Integer getCarousel_id() {
		return carousel_id;
	}
	public void setCarousel_id(Integer carousel_id) {
		this.carousel_id = carousel_id;
	}
	public Integer getCarousel_type() {
		return carousel_type;
	}
	public void setCarousel_type(Integer carousel_type) {
		this.carousel_type = carousel_type;
	}
	public String getCarousel_href() {
		return carousel_href;
	}
	public void setCarousel_href(String carousel_href) {
		this.carousel_href = carousel_href;
	}
	
    
}
