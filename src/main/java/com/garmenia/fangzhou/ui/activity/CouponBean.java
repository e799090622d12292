package com.garmenia.fangzhou.ui.activity;

/**
 * A coupon of the login user: its money off, name, last day (endtime, yyyy-MM-dd) and whether it is checked in a list.
 */
public class CouponBean {

	private String id;
	private String money;
	private String name;
	private String endtime;
	private boolean ischeck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
