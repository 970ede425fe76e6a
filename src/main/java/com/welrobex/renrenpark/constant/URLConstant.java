/*
 * Builds every server endpoint as one string by appending a controller path that ends in "?" to a
 * base address, so callers can add query text or send parameters directly. The main base and a
 * separate version-check base are read from system properties, with fixed defaults when those are
 * unset. One lookup of an in-progress order adds an extra "/AppServer" segment after the base. The
 * fields are static and assigned once, when the class loads.
 */
package com.welrobex.renrenpark.constant;

public class URLConstant {
	// base路径
	private static String BASE = System.getProperty("renrenpark.server", "https://server.example");
	private static String BASE_VERSION = System.getProperty("renrenpark.version.server", "https://version.example");
	/**
	 * 用户登陆
	 */
	public static String URL_LOGIN = BASE + "/UserController/search?";
	/**
	 * 用户注册
	 */
	public static String URL_REGISTER = BASE + "/UserController/add?";

	/**
	 * 用户修改密码
	 */
	public static String URL_UPDATEPWD = BASE + "/UserController/update?";

	/**
	 * 通过手机找回密码
	 */
	public static String URL_FINDPWD = BASE + "/UserController/findPassword?";

	/**
	 * 发送验证码
	 */
	public static String URL_SENDCODE = BASE + "/IdentifyingCodeController/sendCode?";

	/**
	 * 校验验证码
	 */
	public static String URL_CHECKCODE = BASE + "/IdentifyingCodeController/checkCode?";

	/**
	 * 反馈类型查询
	 */
	public static String URL_FEEDBACK_TYPE = BASE + "/Feedback_typeController/findAll?";

	/**
	 * 提交反馈
	 */
	public static String URL_FEEDBACK_SUBMIT = BASE + "/FeedbackController/add?";

	/**
	 * 获取服务热线
	 */
	public static String URL_GETSERVICE_PHONE = BASE + "/Service_callController/getServcie_call?";

	/**
	 * 查询用户账户余额
	 */
	public static String URL_QUERY_MONEY = BASE + "/AccountController/query_account_balance?";

	/**
	 * 用户充值
	 */
	public static String URL_PAY_SERVICE = BASE + "/AccountController/pay_balance?";

	/**
	 * 查询用户所有订单
	 */
	public static String URL_ORDER_LISTS = BASE + "/OrderController/query_account_balance?";

	/**
	 * 查询单个订单结果
	 */
	public static String URL_ORDER_DETAILS = BASE + "/OrderController/query_account_balanceByNum?";

	/**
	 * 查询正在进行中的停车订单【根据订单编号】
	 */
	public static String URL_ORDERING_DETAILS_FORNUM = BASE +"/AppServer"+ "/OrderController/query_have_in_handByOrder_num?";

	/**
	 * 查询正在进行中的停车订单
	 */
	public static String URL_ORDERING_DETAILS = BASE + "/OrderController/query_have_in_handByUser_name?";

	/**
	 * 查询用户未完成停车订单列表
	 */
	public static String URL_ORDER_NOPAY_LIST = BASE + "/OrderController/query_Not_paidByUser_name?";

	/**
	 * 查询用户未完成的最近一条停车订单
	 */
	public static String URL_ORDER_NOPA_RECENT = BASE + "/OrderController/query_Not_paidOne?";

	/**
	 * 根据停车场编号查询停车场信息
	 */
	public static String URL_FIND_PARK_INFO_FORID = BASE + "/Parking_LotController/findByParking_lotID?";
	/**
	 * 查询个人已绑定车牌号
	 */
	public static String URL_CARNUMBER_FIND = BASE + "/CarController/findByUsername?";

	/**
	 * 绑定车牌号
	 */
	public static String URL_CAR_BUND = BASE + "/CarController/bindCar?";

	/**
	 * 解绑车牌号
	 */
	public static String URL_CAR_UNBUND = BASE + "/CarController/unbindCar?";

	/**
	 * 查询周边所有车位
	 */
	public static String URL_AROUNDALL_PARK = BASE + "/Parking_LotController/findAround?";

	/**
	 * 获取新版本更新信息
	 */
	public static String URL_NEW_VERSION = BASE_VERSION + "/CheckVersionController/findNewVersion?";

	/**
	 * 微信支付
	 */
	public static String URL_PAY_WEIXIN = BASE + "/WeiXin_AppPayController/unifiedorder?";
	/**
	 * These three payment-result callback addresses match the three payment kinds described by the
	 * body_ texts in Constant: top-up, parking fee and parking card.
	 */
	public static String URL_PAY_WEIXIN_FEECHANGE_URL = BASE + "/WeiXin_AppPayController/feechargingNoticeOfPayment?";//微信支付结果回调地址，充值
	public static String URL_PAY_WEIXIN_PARKINGFEE_URL = BASE + "/WeiXin_AppPayController/parkingfeeNoticeOfPayment?";//微信支付结果回调地址，停车费
	public static String URL_PAY_WEIXIN_PARKINGCARD_URL = BASE + "/WeiXin_AppPayController/parking_card_NoticeOfPayment?";//微信支付结果回调地址，停车卡
	
	/**
	 * 计算停车费用
	 */
	public static String URL_CALCULATE_PRICE = BASE + "/PriceController/computation_price?";
	/**
	 * 查询库存
	 */
	public static String URL_REPERTORY_TOTAL = BASE + "/InventoryController/search?";
	/**
	 * 查询个人所有停车卡订单
	 */
	public static String URL_QUERY_PARKCARD_ORDER = BASE + "/OrderController/query_parking_card_order?";
	/**
	 * 用户是否可购买停车卡
	 */
	public static String URL_BEFORE_QUERY_PARKCARD_ORDER = BASE + "/OrderController/before_parking_card_order?";
}
