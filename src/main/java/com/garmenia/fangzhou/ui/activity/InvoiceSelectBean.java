package com.garmenia.fangzhou.ui.activity;

/**
 * A finished order of the login user in the invoice lists: the order (number, route, time in
 * seconds), the money it is invoiced for, and whether it is checked to be invoiced.
 */
public class InvoiceSelectBean extends HistoryOrderBean {

	private String money;
	private boolean ischeck;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
