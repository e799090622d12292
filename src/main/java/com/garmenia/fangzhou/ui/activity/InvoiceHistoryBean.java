package com.garmenia.fangzhou.ui.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An invoice the login user asked for: when (datetime, in seconds), its title, total money and
 * number of orders, the receiver's name, phone (tel) and address, and the invoiced orders (list).
 */
public class InvoiceHistoryBean {

	private String id;
	private String datetime;
	private String title;
	private String money;
	private String ordercount;
	private String name;
	private String tel;
	private String address;
	private List<InvoiceSelectBean> list = new ArrayList<InvoiceSelectBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(String ordercount) {
		this.ordercount = ordercount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<InvoiceSelectBean> getList() {
		return list;
	}

	public void setList(List<InvoiceSelectBean> list) {
		this.list = list;
	}
}
