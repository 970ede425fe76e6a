/*
 * Wraps the account balance under a single field named object, with a plain getter and setter.
 */
package com.welrobex.renrenpark.bean;

public class AccountMoneyBean {
	private AccountMoney object;// 账户余额

	public AccountMoney getObject() {
		return object;
	}

	public void setObject(AccountMoney object) {
		this.object = object;
	}
}
