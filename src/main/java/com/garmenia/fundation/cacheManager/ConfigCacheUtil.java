package com.garmenia.fundation.cacheManager;

/**
 * How a request may use cached replies.
 */
public class ConfigCacheUtil {

	public enum ConfigCacheModel {
		/** Always asks the server again; no cached reply is used. */
		CONFIG_CACHE_REFRUSH_TIMEOUT
	}
}
