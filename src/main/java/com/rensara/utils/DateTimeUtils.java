/*
 * Gives the current time as whole Unix seconds; integer division drops the milliseconds.
 */
package com.rensara.utils;

public class DateTimeUtils {

	public static long getCurrentUnixTimestamp() {
		return System.currentTimeMillis() / 1000;
	}
}
