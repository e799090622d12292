package com.garmenia.fangzhou.ui.findbaomu;

/**
 * A period of a worker's day as the server gives it; busy is "1" when it is booked.
 */
public class TimeFK {

	private String period;
	private String busy;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getBusy() {
		return busy;
	}

	public void setBusy(String busy) {
		this.busy = busy;
	}
}
