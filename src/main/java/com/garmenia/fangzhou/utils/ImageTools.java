package com.garmenia.fangzhou.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Picture helpers.
 */
public class ImageTools {

	/** A copy of bitmap scaled to width x height. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
