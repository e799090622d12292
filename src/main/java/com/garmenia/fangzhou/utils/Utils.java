package com.garmenia.fangzhou.utils;

import java.text.DecimalFormat;

/**
 * Small helpers.
 */
public class Utils {

	/** A size in bytes with its unit: 0.00B, 1.50K, 2.00M, 1.00G. */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format(size) + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "M";
		}
		return df.format(size / 1073741824.0) + "G";
	}
}
