/*
 * Converts dp to pixels, rounding to the nearest pixel.
 */
package com.garmenia.fangzhou.ui.yuesao;

import android.content.Context;

/**
 * Screen units.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds instead of truncating. For example, 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5.0, so the result is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
