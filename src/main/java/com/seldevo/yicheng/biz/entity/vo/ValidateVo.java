/*
 * Holds only the signature string sent with the first-launch validation request.
 */
package com.seldevo.yicheng.biz.entity.vo;

import java.io.Serializable;

/**
 * 首次启动签名vo类
 */
public class ValidateVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
