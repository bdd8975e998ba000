package com.seldevo.yicheng.biz;

/**
 * Tags each request. HttpWatcher passes it to onSuccess, onFailed and onCompleted, so one watcher
 * can tell which request a response belongs to.
 */
public enum RequestAction{
	
	doLogin,					//登录 -- 邮箱和手机号码登录
	doLogout,					//注销登录
	doRegister,					//三方用户注册
	getIndexLogoImage,			//获取首页logo图
	getIndexShopType,			//获取首页店铺分类图
	getIndexCarouselImage,		//获取首页轮播图
	getMerchant2Classify,		//获取店铺二级目录列表
	getSmsIDCode,				//获取短信验证码, 请求参数为电话号码,就可返回短信验证码
	sendFirstSignature,			//发布发现, 发布一条动态,通过id, 返回发布结果
	sendMerchantInfo,			//发布商家信息
	getMerchantList,			//获取店铺列表
	getMerchantListForDispatching,      // 获取店铺 是否配送 列表
	getMerchantListForPreferential,		// 获取店铺 优惠 列表
	getMerchantListForPreAndDis,         //获取店铺 优惠且配送列表
	getMerchantDetail,			//获取店铺详细信息
	getMerchantReplys,			//获取店铺点评信息
	sendMerchantReply,			//发送商家点评信息
	doCollectionMerchant,		//进行收藏店铺
	getCollectionMerchant,		//获取店铺收藏列表
	getDiscoverys,				//获取发现列表(好友分享和官方发布)
	doMerchantLogin,			//商家帐号登录
	getMerchantContact,			//获取商家联系人
	sendMerchantDetail,			//发送商家详细信息
	getMerchant3Classify,		//获取店铺三级目录列表
	getUserInfo,				//获取用户信息
	addMerchantContact,			//添加商家联系人
	resetPwd,					//忘记密码, 根据手机号和密码来更改密码
	sendFeedback,				//发送反馈
	sendCorrectMerchant,		//确认纠错商家
	getCorrectMerchantList,		//获取纠错商家列表
	getServiceTel,				//获取400客服电话
	doThirdPartyLogin,			//三方登录
	modifyUserPwd,				//修改用户密码
	modifyUserInfo,				//修改用户信息
	merchantSearchForName,      //商家名称搜索
	merchantSearchForAddress,   //商家地址搜索
	deleteContacts,             //删除商家
	modifyContactRemark,         //修改商家备注
	doMerchantUserRegister,     //商家管理员 注册
	doBindMerchant,             //绑定商家
	
}
