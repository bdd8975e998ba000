package com.seldevo.yicheng.interfaces;

import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.biz.entity.vo.CollectionVo;
import com.seldevo.yicheng.biz.entity.vo.ContactsVo;
import com.seldevo.yicheng.biz.entity.vo.CorrectVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.biz.entity.vo.FeedbackVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.biz.entity.vo.ReplyVo;

/**
 * Every call returns void, so a caller never gets a result back from the call itself. List queries
 * take pageNum and pageSize. The Preferential, Dispatching and PreAndDis variants add filter text to the
 * plain merchant list query.
 */
public interface IHttpService {
	// 注册
	void doRegister(MobileUserVo user);

	// 登录
	void doLogin(MobileUserVo user);

	// 绑定子账号
	void doBindMerchant(BusinessVo merchant);

	// 重置密码
	void resetPwd(MobileUserVo user);

	// 注销
	void doLogout(MobileUserVo user);

	// 第三方登录
	void doThirdPartyLogin(MobileUserVo user);

	// 商家登录
	void doMerchantLogin(MobileUserVo user);

	// 商家用户注册
	void doMerchantUserRegister(MobileUserVo user);

	// 推荐店铺
	void sendMerchantInfo(DiscoveryVo discover);

	// 获取动态信息
	void getDiscoverys(DiscoveryVo discover, int pageNum, int pageSize);

	// 获取logo图片
	void getIndexLogoImage();

	// 获取首页轮播图片
	void getIndexCarouselImage();

	// 发送首签标志
	void sendFirstSignature();

	// 获取客服电话
	void getServiceTel();

	// 回复消息
	void sendMerchantReply(ReplyVo reply);

	// 获取商家回复消息
	void getMerchantReplys(ReplyVo reply, int pageNum, int pageSize);

	// 搜索商家
	void merchantSearchForName(BusinessVo merchant, int pageNum, int pageSize);

	// 按地址搜索商家
	void merchantSearchForAddress(BusinessVo merchant, int pageNum, int pageSize);

	// 商户详细
	void getMerchantDetail(BusinessVo merchant);

	// 编辑商户详细
	void sendMerchantDetail(BusinessVo merchant);

	// 获取商户列表
	void getMerchantList(BusinessVo merchant, int pageNum, int pageSize);

	// 通过优惠类型查询商户
	void getMerchantListForPreferential(BusinessVo merchant, int pageNum,
			int pageSize, String preferentialText);

	// 通过配送类型查询商户
	void getMerchantListForDispatching(BusinessVo merchant, int pageNum,
			int pageSize, String dispatchingText);

	// 通过优惠和配送类型查询商户
	void getMerchantListForPreAndDis(BusinessVo merchant, int pageNum, int pageSize,
			String preferentialText, String dispatchingText);

	// 获取短信识别码
	void getSmsIDCode(MobileUserVo user);

	// 发送纠错信息
	void sendCorrectMerchant(CorrectVo correct);

	// 获取纠错信息列表
	void getCorrectMerchantList(CorrectVo correct, int pageNum, int pageSize);

	// 获取商户收藏列表
	void getCollectionMerchant(CollectionVo collection, int pageNum, int pageSize);

	// 收藏店铺
	void doCollectionMerchant(CollectionVo collection);

	// 获取用户信息
	void getUserInfo(MobileUserVo user);

	// 修改用户信息
	void modifyUserInfo(MobileUserVo user);

	// 修改密码
	void modifyUserPwd(MobileUserVo user);

	// 发送反馈信息
	void sendFeedBack(FeedbackVo back);

	// 获取美食分类
	void getIndexShopType(ClassifyVo classify);

	// 获取二级分类
	void getMerchant2Classify(ClassifyVo classify);

	// 根据二级分类查看商家
	void getMerchant3Classify(ClassifyVo merchantType);

	// 添加联系人
	void addMerchantContact(ContactsVo contact);

	// 获取联系人列表
	void getMerchantContact(MobileUserVo mobileUser);

	// 删除联系人
	void deleteContacts(ContactsVo contact);

	// 编辑通讯录
	void modifyContactRemark(ContactsVo contact);

}
