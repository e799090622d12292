package com.garmenia.fundation.synimage.cache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.garmenia.fangzhou.MyApplication;

import java.io.File;

/**
 * Shows pictures from the web through the app's image loader and its caches, with the app's
 * display options (its placeholder for a missing or empty address).
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/**
	 * Loads url into imageView; with isLoadOnlyFromCache only a picture that is already in
	 * the disk cache is shown, and nothing is fetched.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!isLoadOnlyFromCache) {
			loader.displayImage(url, imageView, MyApplication.options);
			return;
		}
		File file = loader.getDiskCache().get(url);
		if (file != null && file.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}
}
