/*
 * Tells whether a stored "yyyy-MM-dd-HH-mm" time, read in the device's time zone, lies further
 * back than a number of hours.
 */
package com.solvivo.Calculator.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time helpers.
 */
public class TimeUtils {

	/**
	 * True when the time written as "yyyy-MM-dd-HH-mm" (the splash ad date) lies more than the given hours ago, or
	 * cannot be read.
	 */
	public static boolean isMoreThanHours(String date, int hours) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd-HH-mm").parse(date);
			// With hours 24 the limit is 86,400,000 ms; the long literal keeps hours * 3600000
			// from overflowing int.
			return System.currentTimeMillis() - d.getTime() > hours * 3600000L;
		} catch (Exception e) {
			return true;
		}
	}
}
