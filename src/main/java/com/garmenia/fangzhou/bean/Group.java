package com.garmenia.fangzhou.bean;

/**
 * A chat group.
 */
public class Group {
}
