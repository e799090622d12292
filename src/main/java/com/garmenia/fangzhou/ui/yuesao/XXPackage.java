package com.garmenia.fangzhou.ui.yuesao;

import java.io.Serializable;

/**
 * A service package of a worker: its price, and either a number of visits (times) or, when
 * times is "0", a number of days.
 */
public class XXPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String price;
	private String times;
	private String days;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}
}
