/*
 * Adds twenty String fields to the six of HistoryOrderBean. Each has a plain getter and setter
 * with no checks, so any number or flag in them has to be parsed by whoever reads it. The bean is
 * filled through its setters and travels whole as a Serializable intent extra. ATPayActivity reads
 * it back from "orderItem" and uses only the inherited getPrice and getOrderno.
 */
package com.garmenia.fangzhou.ui.activity;

/**
 * A transport order with its driver, as the order detail and the payment screens show it; datetime is in seconds.
 * The fields of the history's row come from HistoryOrderBean.
 */
public class OrderDetailBean extends HistoryOrderBean {

	/**
	 * Each Serializable class in the chain carries its own UID. This one must match on both sides,
	 * as must the parent's, or reading the extra fails.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * startlat, startlng, endlat and endlng are text, not numbers, so a blank or malformed value
	 * only shows up when a caller parses it.
	 */
	private String startlat;
	private String startlng;
	private String endlat;
	private String endlng;
	private String transport;
	private String weight;
	private String volume;
	private String danger;
	private String message;
	/**
	 * startprice and mileageprice are strings; the inherited price, not these two, is what
	 * ATPayActivity charges from.
	 */
	private String startprice;
	private String mileageprice;
	private String notifycount;
	/**
	 * name is declared here; HistoryOrderBean has no field of that name, so nothing is shadowed.
	 */
	private String name;
	private String avatar;
	private String carnumber;
	private String phone;
	private String driverstar;
	private String star;
	private String content;
	private String commented;

	public String getStartlat() {
		return startlat;
	}

	public void setStartlat(String startlat) {
		this.startlat = startlat;
	}

	public String getStartlng() {
		return startlng;
	}

	public void setStartlng(String startlng) {
		this.startlng = startlng;
	}

	public String getEndlat() {
		return endlat;
	}

	public void setEndlat(String endlat) {
		this.endlat = endlat;
	}

	public String getEndlng() {
		return endlng;
	}

	public void setEndlng(String endlng) {
		this.endlng = endlng;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getDanger() {
		return danger;
	}

	public void setDanger(String danger) {
		this.danger = danger;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStartprice() {
		return startprice;
	}

	public void setStartprice(String startprice) {
		this.startprice = startprice;
	}

	public String getMileageprice() {
		return mileageprice;
	}

	public void setMileageprice(String mileageprice) {
		this.mileageprice = mileageprice;
	}

	public String getNotifycount() {
		return notifycount;
	}

	public void setNotifycount(String notifycount) {
		this.notifycount = notifycount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCarnumber() {
		return carnumber;
	}

	public void setCarnumber(String carnumber) {
		this.carnumber = carnumber;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDriverstar() {
		return driverstar;
	}

	public void setDriverstar(String driverstar) {
		this.driverstar = driverstar;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommented() {
		return commented;
	}

	public void setCommented(String commented) {
		this.commented = commented;
	}
}
