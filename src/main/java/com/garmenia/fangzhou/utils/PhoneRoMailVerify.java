/*
 * Tells whether a string is a mobile number, leaving the whole check to InputCheckUtil.
 */
package com.garmenia.fangzhou.utils;

import com.garmenia.fangzhou.ui.search.util.InputCheckUtil;

/**
 * Checks of phone numbers.
 */
public class PhoneRoMailVerify {

	public static boolean isMobileNum(String mobile) {
		return InputCheckUtil.isPhoneNumberValid(mobile);
	}
}
