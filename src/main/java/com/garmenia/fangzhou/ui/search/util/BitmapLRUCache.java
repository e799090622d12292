package com.garmenia.fangzhou.ui.search.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Pictures in memory by key, up to an eighth of the heap.
 */
public class BitmapLRUCache extends LruCache<String, Bitmap> {

	public BitmapLRUCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
