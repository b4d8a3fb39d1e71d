package com.garvira.common.utils;

/**
 * String helpers shared by several screens.
 */
public class StringUtils {

	/**
	 * True for null and for a string of no characters.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
