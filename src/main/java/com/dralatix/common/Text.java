/*
 * Reports whether a string is null or has nothing left after trim().
 */
package com.dralatix.common;

public class Text {

	public static boolean isNullOrWhiteSpace(String value) {
		if (value == null || value.trim().isEmpty()) {
			return true;
		}
		return false;
	}
}
