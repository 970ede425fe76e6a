/*
 * Shared constants for the fragments that implement this interface: integer tags that label server
 * results when they travel as Message.what values, HTTP method names, and fixed map coordinates.
 * Implementing the interface lets subclasses use these names without qualification.
 */
package com.welrobex.renrenpark.constant;

import com.amap.api.maps.model.LatLng;

public interface BaseConstant {

	/**
	 * Fields of an interface are implicitly public static final, so these tags are compile-time
	 * constants that can serve as switch case labels in handMessage. Each value must stay unique:
	 * two equal tags would send one result into another request's branch.
	 */
	int TAG_LOGIN = 100;
	int TAG_REGISTER = 101;
	int TAG_UPDATEPWD = 102;
	int TAG_FINDPWD = 103;
	int TAG_SENDCODE = 104;
	int TAG_CHECKCODE = 105;
	int TAG_FEEDBACK_TYPE = 106;
	int TAG_FEEDBACK_SUBMIT = 107;
	int TAG_SERVICE_PHONE = 108;
	int TAG_QUERY_MONEY = 109;
	int TAG_PAY_SERVICE = 110;
	int TAG_ORDER_LISTS = 111;
	int TAG_ORDER_DETAILS = 112;
	int TAG_ORDERING_DETAILS = 113;
	int TAG_ORDER_NOPAY_LIST = 114;
	int TAG_ORDER_NOPA_RECENT = 115;
	int TAG_CARNUMBER_FIND = 116;
	int TAG_CAR_BUND = 117;
	int TAG_CAR_UNBUND = 118;
	int TAG_AROUNDALL_PARK = 119;
	int TAG_NEW_VERSION = 220;
	int TAG_PAY_WEIXIN = 221;
	int TAG_FIND_PARK_INFO_FORID = 222;
	int TAG_ORDERING_DETAILS_FORNUM = 223;
	int TAG_CALCULATE_PRICE = 224;
	int TAG_REPERTORY_TOTAL = 225;
	int TAG_PARKCARD_PAYWX = 226;
	int TAG_PARKCARD_PAYZHYE = 227;
	int TAG_QUERY_PARKCARD_ORDER = 228;
	int TAG_BEFORE_QUERY_PARKCARD_ORDER = 229;

	/** get请求 */
	String GET = "GET";
	
	/** post请求 */
	String POST = "POST";
	
	/** 北京中心坐标*/
	LatLng BEIJING = new LatLng(39.904030, 116.407525);
	/** 中关村中心地标*/
	LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);
	/** 上海中心地标 */
	LatLng SHANGHAI = new LatLng(31.238068, 121.501654);
}
