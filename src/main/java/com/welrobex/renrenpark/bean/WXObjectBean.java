/*
 * Holds the values for a mobile payment request, namely app id, partner id, prepay id, nonce
 * string, body label and order number, all as strings. It stores and returns them unchanged and
 * neither builds nor checks any signature.
 */
package com.welrobex.renrenpark.bean;

public class WXObjectBean {
	private String appid;//微信分配的公众号id
	private String partnerid;//	商家号
	private String prepayid;//微信返回的支付id
	private String noncestr;//生成签名随机串
	private String body;//支付类型标签
	private String order_num;//订单号
	
	
	 public String getNoncestr() {
		return noncestr;
	}
	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	/**
	 * Parameter order matches the field declarations; since all six are Strings, a swapped pair
	 * still compiles, so callers must follow this order exactly.
	 */
	public WXObjectBean(String appid, String partnerid, String prepayid,
			String noncestr, String body, String order_num) {
		super();
		this.appid = appid;
		this.partnerid = partnerid;
		this.prepayid = prepayid;
		this.noncestr = noncestr;
		this.body = body;
		this.order_num = order_num;
	}
	public WXObjectBean() {
		super();
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}
	
}
