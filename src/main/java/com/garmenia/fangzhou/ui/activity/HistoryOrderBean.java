/*
 * A Serializable holder of six string fields, set and read through its getters and setters.
 * OrderDetailBean and InvoiceSelectBean extend it, and ATPayActivity receives an OrderDetailBean
 * as an intent extra.
 */
package com.garmenia.fangzhou.ui.activity;

import java.io.Serializable;

/**
 * An order in the order history list.
 */
public class HistoryOrderBean implements Serializable {

	/**
	 * Fixed so that a serialized order reads back; a different value on either side makes
	 * deserialization fail.
	 */
	private static final long serialVersionUID = 1L;

	private String orderno;
	private String status;
	private String startaddress;
	private String endaddress;
	private String datetime;
	/**
	 * Kept as text; ATPayActivity parses it with Double.valueOf.
	 */
	private String price;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartaddress() {
		return startaddress;
	}

	public void setStartaddress(String startaddress) {
		this.startaddress = startaddress;
	}

	public String getEndaddress() {
		return endaddress;
	}

	public void setEndaddress(String endaddress) {
		this.endaddress = endaddress;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
