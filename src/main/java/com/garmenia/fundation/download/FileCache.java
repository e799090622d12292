package com.garmenia.fundation.download;

import com.and.base.util.FileCacheUtil;

import java.io.File;

/**
 * The download cache, a "download" folder in the app's file cache.
 */
public class FileCache extends AbstractFileCache {

	@Override
	protected File getSavePath() {
		return new File(FileCacheUtil.getCacheDir(), "download");
	}
}
