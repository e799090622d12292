package com.garmenia.fangzhou.bean;

/**
 * A company's card: the company, its contact and the contact's phone.
 */
public class CompanyCardBean {

	private String company;
	private String name;
	private String phone;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
