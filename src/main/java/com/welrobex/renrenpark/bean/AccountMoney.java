/*
 * Pairs a user name with that user's account balance, both kept as strings exactly as supplied;
 * the class itself does no numeric parsing or formatting of the balance.
 */
package com.welrobex.renrenpark.bean;

public class AccountMoney {
	private String user_name;
	private String account_balance;

	public AccountMoney(String user_name, String account_balance) {
		super();
		this.user_name = user_name;
		this.account_balance = account_balance;
	}

	public AccountMoney() {
		super();
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAccount_balance() {
		return account_balance;
	}

	public void setAccount_balance(String account_balance) {
		this.account_balance = account_balance;
	}

}
