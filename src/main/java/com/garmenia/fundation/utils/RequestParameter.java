/*
 * Holds the name and value of one form field, fixed at construction; neither is checked for null.
 */
package com.garmenia.fundation.utils;

/**
 * One form field of an {@link com.garmenia.fundation.AsyncHttpPost}.
 */
public class RequestParameter {

	private final String name;
	private final String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
