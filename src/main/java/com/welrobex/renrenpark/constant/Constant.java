/*
 * Holds screen size fields that can be changed at run time, payment description texts, and the
 * numeric result codes returned by the server.
 */
package com.welrobex.renrenpark.constant;

public class Constant {
	/**
	 * These are static and not final, so they start at 0 and keep whatever value was last assigned
	 * to them for the whole process.
	 */
	public static int displayWidth;
	public static int displayHeight;

	/**
	 * 微信支付 APPID
	 */
	public static String WX_APP_ID = "";
	/**
	 * 微信支付 商户API密钥
	 */
	public static final String WX_API_KEY = "YOUR_WX_API_KEY";

	/**
	 * The three texts read "account top-up", "parking fee" and "parking card".
	 */
	public static final String body_account_pay = "账户充值";
	public static final String body_park_money = "停车费";
	public static final String body_park_card = "停车卡";

	/**
	 * 异常返回码
	 */
	public interface ResultCode {
		/**
		 * Codes fall into groups: 2000 for success, 4000 for invalid arguments, the 5000 range for
		 * server-side failures, and 6000 and 7001 for parking-lock device identifier problems.
		 */
		int SUCCESS = 2000;
		int INVALID_ARGUMENT = 4000;//参数无效
		int UNKNOWN_SERVIC_ERROR =5000 ;//未知的服务器错误
		int PARKING_LOCK_OUT_OF_SERVICE =5001 ;//地钉已停用，不能进行锁车操作,请联系管理员
		int USERNAME_OR_PASSWORD_NO_MATCH =5002 ;//用户名或密码不匹配
		int USERNAME_CAN_NOT_FOUND =5003 ;//用户不存在
		int PARKING_LOCK_CAN_NOT_FOUND =5004 ;//地锁不存在
		int PARKING_LOCK_OCCUPY =5005 ;//地锁已被占用
		int DUPLICATE_PARKING_INFO =5006 ;//重复的关联
		int DUPLICATE_PARKING_SPACE_AND_PARKING_INFO =5007 ;//车位对应多个地锁，您不能关联其中一个
		int OPERATION_NOT_PERMITTED =5008 ;//操作不被允许
		int LANDING_LOCK_OPERATION_PWD_NO_MATCH =5009 ;//地锁操作密码不匹配！
		int PARKING_LOCK_NOT_BOUND_WITH_PARKING_SPACE =5010 ;//地锁未与车位绑定
		int PARKING_SPACE_NOT_FOUND =5011 ;//车位信息不存在
		int DUPLICATE_USER =5012 ;//用户已存在
		int NO_CALL_USER =5013 ;//不存在的联系人
		int MESSEGE_SEND_FAILURE =5014 ;//短消息发送失败
		int MESSEGE_CHECK_FAILURE =5015 ;//短消息校验失败
		int PARKING_LOCK_MAC_INVALID_OR_NOT_REGITED = 6000;//无效的设备标识码或者已经注册
		int PARKING_LOCK_MAC_BUND_ED = 7001;//地锁MAC已经绑定
	}

}
