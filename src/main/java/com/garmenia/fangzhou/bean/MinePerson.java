/*
 * Holds a person's card as plain strings, one field per card value, with no parsing or checks.
 * Birthday, weight, sex and the other fields keep whatever text they were set to. The class is
 * Serializable, so a card can be passed as a whole between components.
 */
package com.garmenia.fangzhou.bean;

import java.io.Serializable;

/**
 * A person's card as the server's searchvcard.action gives it.
 */
public class MinePerson implements Serializable {

	/**
	 * A fixed serial version lets a serialized card still be read after fields are added or
	 * removed. Changing it would make earlier serialized cards unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	/**
	 * Two image addresses are kept side by side, and which one a screen shows is up to the caller.
	 */
	private String smallavatar;
	private String largeavatar;
	private String position;
	private String sex;
	private String birthday;
	private String education;
	private String address;
	private String profession;
	/**
	 * The weight is free text here, with no unit or range checked.
	 */
	private String weight;
	private String goodat;
	/**
	 * This flag is text, not a boolean, so callers compare it with the string "0".
	 */
	private String nurse;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallavatar() {
		return smallavatar;
	}

	public void setSmallavatar(String smallavatar) {
		this.smallavatar = smallavatar;
	}

	public String getLargeavatar() {
		return largeavatar;
	}

	public void setLargeavatar(String largeavatar) {
		this.largeavatar = largeavatar;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	/** "0" for a client, anything else for a nurse. */
	public String getNurse() {
		return nurse;
	}

	public void setNurse(String nurse) {
		this.nurse = nurse;
	}
}
