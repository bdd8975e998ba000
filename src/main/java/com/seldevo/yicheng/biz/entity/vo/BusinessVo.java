/*
 * Carries one merchant record with its name, contact numbers, address, own coordinates, counters,
 * carousel images, times, status and several String flags. Beside these it holds a viewer's
 * current coordinates and a distance, and none of them is derived here. Extending LitePal's
 * DataSupport lets an instance be stored locally, and Serializable lets it be serialized. No
 * method computes or validates anything. Each getter returns what its setter or a direct write
 * last stored; unset numbers read 0 and unset strings read null.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 商家实体vo类,用于接收接口返回 商家实体参数 字段
 *
 */
public class BusinessVo extends DataSupport implements Serializable{

	/**
	 * Kept at 1 so serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 商家ID
	 */
    private int business_id;
    /**
	 * 商家名称
	 */
    private String business_name;
    /**
	 * 商家介绍
	 */
    private String business_desc;
    /**
	 * 商家Logo图
	 */
    private String business_log;
    /**
	 * 商家地址
	 */
    private String business_addr;

    /**
	 * 商家电话
	 */
    private String business_phone;
    /**
	 * 商家座机
	 */
    private String business_tel;
    /**
	 * 商家管理员编号
	 */
    private int business_user;
    /**
	 * 商家地址 经度
	 */
    private double longgitude;
    /**
	 * 商家地址 纬度
	 */
    private double latitude;
    /**
     * 商家被浏览次数
     */
    private int view_num;
    /**
     * 商家被评论次数
     */
    private int reply_num;
    /**
     * 是否具备配送优惠功能
     */
    private String preferential;
    /**
     * 是否具备配送功能
     */
    private String dispatching;
    /**
     * 备注信息
     */
    private String text_content;
    /**
     * 商家分类
     */
    private int classify_id;
    /**
     * 商家轮播图
     */
    private String carousel_first;
    /**
     * 商家轮播图
     */
    private String carousel_second;
    /**
     * 商家创建时间
     */
    private String create_time;
    /**
     * 商家最后编辑时间
     */
    private String modify_time;
    /**
     * 商家状态
     */
    private int status;
    /**
     * 最后一个操作者
     */
    private int operation_user;
    /**
     * 是否收藏
     */
    private String collection_status;
    /**
     * 配送优惠标识
     */
    private String dispatching_flag;
    /**
     * 服务优惠标识
     */
    private String preferential_flag;
    /**
     * 用户id
     */
    public int user_id;
    /**
     * 用户昵称
     */
    private String user_nick;
    /**
     * 上级分类名称
     */
    private String classify_names;
    /**
     * 父分类标识
     */
    private int parent_classify_id;
    /**
     * 伊斯兰标识
     */
    private String islamic;
    /**
     * 用户名
     */
    private String user_name;
    
    /**
     * A String like preferential, dispatching, collection_status and islamic, so any text value
     * passes through unchecked.
     */
    private String isBind;
    
    /**
	 * 当前纬度
	 */
    public double current_lati;
    /**
	 * 当前经度
	 */
	public double current_long;
	/**
	 * 预距离
	 */
	private double distance;
	

	/**
	 * Returns 0 when never set, since business_id is a primitive int, so an unset id cannot be
	 * told apart from a stored 0.
	 */
	public int getBusiness_id() {
		return business_id;
	}
	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}
	public String getBusiness_desc() {
		return business_desc;
	}
	public void setBusiness_desc(String business_desc) {
		this.business_desc = business_desc;
	}
	public String getBusiness_log() {
		return business_log;
	}
	public void setBusiness_log(String business_log) {
		this.business_log = business_log;
	}
	public String getBusiness_addr() {
		return business_addr;
	}
	public void setBusiness_addr(String business_addr) {
		this.business_addr = business_addr;
	}
	public String getBusiness_phone() {
		return business_phone;
	}
	public void setBusiness_phone(String business_phone) {
		this.business_phone = business_phone;
	}
	public String getBusiness_tel() {
		return business_tel;
	}
	public void setBusiness_tel(String business_tel) {
		this.business_tel = business_tel;
	}
	public int getBusiness_user() {
		return business_user;
	}
	public void setBusiness_user(int business_user) {
		this.business_user = business_user;
	}
	/**
	 * The getter keeps the field's spelling, so bean-style tools that map by property name see
	 * longgitude, not longitude.
	 */
	public double getLonggitude() {
		return longgitude;
	}
	public void setLonggitude(double longgitude) {
		this.longgitude = longgitude;
	}
	/**
	 * Pairs with getLonggitude for the merchant's own position. Both are doubles defaulting to
	 * 0.0, so an unset location reads as 0,0 rather than as missing.
	 */
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * Counters are primitive ints set from outside; nothing here increments them, so a new view or
	 * reply only shows after a caller stores the new count.
	 */
	public int getView_num() {
		return view_num;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	public int getReply_num() {
		return reply_num;
	}
	public void setReply_num(int reply_num) {
		this.reply_num = reply_num;
	}
	/**
	 * preferential and dispatching are Strings, separate from preferential_flag and
	 * dispatching_flag below. This class links neither pair, so each must be set on its own.
	 */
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
	public String getText_content() {
		return text_content;
	}
	public void setText_content(String text_content) {
		this.text_content = text_content;
	}
	public int getClassify_id() {
		return classify_id;
	}
	public void setClassify_id(int classify_id) {
		this.classify_id = classify_id;
	}
	/**
	 * Two fixed carousel image slots rather than a list, so a third image has no place here.
	 */
	public String getCarousel_first() {
		return carousel_first;
	}
	public void setCarousel_first(String carousel_first) {
		this.carousel_first = carousel_first;
	}
	public String getCarousel_second() {
		return carousel_second;
	}
	public void setCarousel_second(String carousel_second) {
		this.carousel_second = carousel_second;
	}
	public String getUser_nick() {
		return user_nick;
	}
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}
	public String getClassify_names() {
		return classify_names;
	}
	public void setClassify_names(String classify_names) {
		this.classify_names = classify_names;
	}
	/**
	 * Times are plain Strings with no parsing or format check, so comparing them depends on the
	 * format the caller supplies.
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getOperation_user() {
		return operation_user;
	}
	public void setOperation_user(int operation_user) {
		this.operation_user = operation_user;
	}
	public String getDispatching_flag() {
		return dispatching_flag;
	}
	public void setDispatching_flag(String dispatching_flag) {
		this.dispatching_flag = dispatching_flag;
	}
	public String getPreferential_flag() {
		return preferential_flag;
	}
	public void setPreferential_flag(String preferential_flag) {
		this.preferential_flag = preferential_flag;
	}
	public String getCollection_status() {
		return collection_status;
	}
	public void setCollection_status(String collection_status) {
		this.collection_status = collection_status;
	}
	/**
	 * user_id is also a public field, so it can be read or written directly as well as through
	 * these accessors; both paths reach the same value.
	 */
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public int getParent_classify_id() {
		return parent_classify_id;
	}
	public void setParent_classify_id(int parent_classify_id) {
		this.parent_classify_id = parent_classify_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * current_lati and current_long are public, so direct writes bypass these setters. distance is
	 * not computed from them or from latitude and longgitude; it holds only what a caller stores,
	 * and reads 0.0 until then.
	 */
	public double getCurrent_lati() {
		return current_lati;
	}
	public void setCurrent_lati(double current_lati) {
		this.current_lati = current_lati;
	}
	public double getCurrent_long() {
		return current_long;
	}
	public void setCurrent_long(double current_long) {
		this.current_long = current_long;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getIsBind() {
		return isBind;
	}
	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}
	/**
	 * Its accepted values are not defined in this class.
	 */
	public String getIslamic() {
		return islamic;
	}
	public void setIslamic(String islamic) {
		this.islamic = islamic;
	}
	
}
