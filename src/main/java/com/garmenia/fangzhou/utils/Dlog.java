package com.garmenia.fangzhou.utils;

/**
 * The app's debug log, the same as the foundation's.
 */
public class Dlog extends com.garmenia.fundation.utils.Dlog {
}
