/*
 * Holds the integer status codes found in server responses. The JSON callbacks compare the status
 * against SUCCESS_CODE and pass any other value, together with the response message, to
 * onServerException.
 */
package com.seldevo.yicheng.biz;

public class StatusCode {

	/**
	 * Only this value reaches onResponseSuccess in the callbacks. Every other code, including
	 * GET_IDCODE_SUCCESS, goes to onServerException.
	 */
	public static final int SUCCESS_CODE = 200;						// 成功
	/**
	 * 300 also begins the 300–399 range that is used for errors when data is submitted.
	 */
	public static final int ERROR_CODE = 300;						// 错误

	// 数据提交时的错误码范围 300~399

	public static final int JSON_NULL_CODE = 301; 					// json为空
	public static final int JSON_PARSE_ERROR_CODE = 302; 			// json解析异常
	public static final int PARAM_NULL_CODE = 303; 					// 参数为空
	public static final int SMS_NULL_CODE = 304; 					// 短信验证码为空
	public static final int SMS_EXPIRED_CODE = 305; 				// 短信验证码过期
	public static final int SMS_DIFFERENT_CODE = 306; 				// 短信验证码不一致
	public static final int USER_NAME_NULL_CODE = 307; 				// 用户名为空 --- 如手机号码为空或邮箱为空
	public static final int USER_PWD_NULL_CODE = 308; 				// 用户密码为空
	public static final int USER_EXIST_CODE = 309; 					// 用户已经存在 --- 如手机号码已经存在
	public static final int USER_NAME_ERROR_CODE = 310; 			// 用户名不存在或错误,如用户名找不到或用户名格式错误
	public static final int USER_PWD_ERROR_CODE = 311; 				// 用户密码不存在或错误
	public static final int USER_PHONE_NULL_CODE = 312; 			// 用户手机号码为空
	public static final int USER_DEVICE_NULL_CODE = 313; 			// 用户设备号为空
	public static final int NOT_SAFE_DATA_CODE = 314; 				// 非安全数据
	public static final int ALREADY_LOGIN_ERROR_CODE = 315; 		// 该用户已经登录
	public static final int SUBMIT_DISCOVERY_USER_NULL_CODE = 316; 	// 提交发现时, 用户名为空
	public static final int SUBMIT_DISCOVERY_ADDR_NULL_CODE = 317; 	// 提交发现时, 经纬度为空
	public static final int SUBMIT_DISCOVERY_NAME_NULL_CODE = 318; 	// 发布发现时, 发现名称为空
	public static final int SUBMIT_DISCOVERY_CLASSIFY_NULL_CODE = 319; 	// 发布发现时, 发现分类id为空
	public static final int BUSINESS_ID_NULL_CODE = 320; 			// 商家id为空
	public static final int REPLY_USER_NULL_CODE = 321; 			// 点评商家的用户信息为空
	public static final int FEEDBACK_CONSTENT_NULL_CODE = 322; 		// 反馈内容为空
	public static final int SUBMIT_USER_NULL_CODE = 323; 			// 提交的用户信息为空
	public static final int USER_ID_NULL_CODE = 324; 				// 提交时用户的id为空
	public static final int COLLECTION_STATUS_NULL_CODE = 325; 		// 收藏店铺状态为空
	public static final int COLLECTION_STATUS_ERROR_CODE = 326; 	// 收藏店铺状态符合既定格式
	public static final int CONTACTS_NULL_CODE = 327; 				// 联系人为空
	public static final int CONTACTS_NOTEXIST_CODE = 328; 			// 联系人不存在
	public static final int CONTACTS_SAVE_MYSELF_CODE = 329; 		// 不能保存自己
	public static final int BUSINESS_USER_NOTBIND_CODE = 330; 		// 商户暂未绑定用户,不能进行收藏
	public static final int ALREADY_COLLECTION_CODE = 331; 			// 已经收藏过该店铺,不能重复收藏
	/**
	 * The values are not declared in numeric order: 338 comes before 336 and 337, and 344 comes
	 * after them.
	 */
	public static final int USER_NOT_EXIST_ERROR_CODE = 338; 		// 无此用户信息
	public static final int USER_OPEN_ID_NULL_CODE = 336; 			// 三方身份标识Id为空
	public static final int USER_OPEN_TYPE_NULL_CODE = 337; 		// 三方登录类型为空
	public static final int ALREADY_ADD_CONTANCT_CODE = 344; 		// 保存的商家已经存在
	
	/**
	 * 441 falls numerically inside the 400–499 query range, although it is declared among the
	 * submission codes.
	 */
	public static final int GET_IDCODE_SUCCESS = 441; 		        // 短信发送成功
	
	
	
	// 查询数据时错误码范围 400~499

	public static final int DATA_QUERY_NOTEXIST_CODE = 400; 		// 数据不存在
	/**
	 * Together with 400, this is one of the two codes declared for the query range.
	 */
	public static final int DATA_SAVE_ERROR_CODE = 401; 			// 数据保存失败

}
