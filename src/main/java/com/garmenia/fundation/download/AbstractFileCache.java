package com.garmenia.fundation.download;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Maps a URL to its file in a cache folder: the same URL always gives the same file.
 */
public abstract class AbstractFileCache {

	/** The folder of the cache; it is made when missing. */
	protected abstract File getSavePath();

	public File getFile(String url) {
		File dir = getSavePath();
		dir.mkdirs();
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
