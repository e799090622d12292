/*
 * Checks that typed text has the form of an email address, and gives false for null.
 */
package com.and.base.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class InputCheckUtil {

	/**
	 * Letters, digits, "_", ".", "+" or "-" before the "@", then dot-separated labels, and a last
	 * label of at least two letters.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
