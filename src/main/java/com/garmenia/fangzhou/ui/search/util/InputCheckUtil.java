package com.garmenia.fangzhou.ui.search.util;

/**
 * Checks of the phone numbers and passwords that the user types.
 */
public class InputCheckUtil {

	/** An 11-digit mainland mobile number, 13x to 19x. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 6 to 16 letters, digits or underscores. */
	public static boolean isPsdValid(String password) {
		return password != null && password.matches("\\w{6,16}");
	}
}
