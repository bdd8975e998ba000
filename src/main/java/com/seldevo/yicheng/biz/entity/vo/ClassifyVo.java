/*
 * Merchant category record with an id, a parent id, name, level, icon and hot flag. The parent id
 * ties a second-level category to its first-level one. It extends LitePal's DataSupport, so
 * instances can be saved to and queried from the local database. It is Serializable, so it can be
 * passed between screens as a whole object.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 商家分类vo类
 */
public class ClassifyVo extends DataSupport implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 分类ID
	 */
	private Integer classify_id;
	/**
	 * 上级分类ID
	 */
	private Integer classify_parent_id;
	/**
	 * 分类名称
	 */
	private String classify_name;
	/**
	 * 分类级别：classify_one / classify_two
	 */
	private String classify_type;
	/**
	 * 分类图标
	 */
	private String classify_logo;
	/**
	 * 热门：yes / cancel
	 */
	private String hot;

	public Integer getClassify_id() {
		return classify_id;
	}

	public void setClassify_id(Integer classify_id) {
		this.classify_id = classify_id;
	}

	public Integer getClassify_parent_id() {
		return classify_parent_id;
	}

	public void setClassify_parent_id(Integer classify_parent_id) {
		this.classify_parent_id = classify_parent_id;
	}

	public String getClassify_name() {
		return classify_name;
	}

	public void setClassify_name(String classify_name) {
		this.classify_name = classify_name;
	}

	public String getClassify_type() {
		return classify_type;
	}

	public void setClassify_type(String classify_type) {
		this.classify_type = classify_type;
	}

	public String getClassify_logo() {
		return classify_logo;
	}

	public void setClassify_logo(String classify_logo) {
		this.classify_logo = classify_logo;
	}

	public String getHot() {
		return hot;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}
}
