package com.garmenia.fangzhou.utils;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks of Chinese ID card numbers.
 */
public class IDnumDistinguish {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * True for an 18-character number whose birth date is a past date and whose last character
	 * is its check code, or a 15-digit number of the old form with a past birth date; otherwise
	 * tells the user why and gives false.
	 */
	public static boolean isValidIDnum(String id, Context context) {
		String msg = null;
		id = id.toUpperCase();
		if (!id.matches("\\d{17}[\\dX]|\\d{15}")) {
			msg = "身份证号码应为15位数字或18位";
		} else if (!isPastDate(id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12))) {
			msg = "身份证号码的出生日期有误";
		} else if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				msg = "身份证号码的校验码有误";
			}
		}
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
		return msg == null;
	}

	private static boolean isPastDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			return format.parse(yyyyMMdd).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
