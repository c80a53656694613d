/*
 * Shared helpers: null checks, number parsing that never throws, rounding to a plain string, dp to
 * pixel conversion, setting the visibility of several views at once, and reading a stream as UTF-8
 * text.
 */
package com.solvivo.Calculator.app.utils;

import android.content.Context;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Text, number and view helpers.
 */
public class StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * trim() on null throws inside the try, so null gives false like any other text that is not a
	 * number; spaces at either end are allowed.
	 */
	public static boolean canParseDouble(String str) {
		try {
			Double.parseDouble(str.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A value beyond the int range, such as "3000000000", gives false.
	 */
	public static boolean canParseInt(String str) {
		try {
			Integer.parseInt(str.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same rules as canParseInt, over the long range.
	 */
	public static boolean canParseLong(String str) {
		try {
			Long.parseLong(str.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Text that is not a number gives 0.
	 */
	public static double parseDouble(String str) {
		// Example: " 12.5 " gives 12.5, while "abc" and null give 0.
		return canParseDouble(str) ? Double.parseDouble(str.trim()) : 0;
	}

	/**
	 * Rounds half up to at most digits decimals, with no trailing zeros and no grouping: 100.0
	 * gives "100", 6544.4419 with 2 gives "6544.44".
	 */
	public static String formatNumber(double number, int digits) {
		// NaN and infinity have no BigDecimal form, so they give "0".
		if (Double.isNaN(number) || Double.isInfinite(number)) {
			return "0";
		}
		// Going through Double.toString keeps the short decimal form, so 2.675 rounds to 2.68; new
		// BigDecimal(2.675) would hold the binary value just below it and round to 2.67.
		BigDecimal d = new BigDecimal(Double.toString(number)).setScale(digits, BigDecimal.ROUND_HALF_UP);
		d = d.stripTrailingZeros();
		// A value that rounds to zero, such as -0.001 with 2 digits, gives "0" with no sign.
		return d.signum() == 0 ? "0" : d.toPlainString();
	}

	public static String formatNumber2(double number) {
		return formatNumber(number, 2);
	}

	public static String formatNumber4(double number) {
		return formatNumber(number, 4);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void setViewVisible(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	public static void setViewInvisible(View... views) {
		setVisibility(View.INVISIBLE, views);
	}

	public static void setViewGone(View... views) {
		setVisibility(View.GONE, views);
	}

	private static void setVisibility(int visibility, View... views) {
		// Null entries in the list are skipped.
		for (View v : views) {
			if (v != null) {
				v.setVisibility(visibility);
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 text; the caller closes the stream. A failed read gives
	 * null, like an empty answer.
	 */
	public static String getStringByStream(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4 KB pieces until read returns -1 and decodes only at the end, so a
			// multi-byte character split between pieces stays whole.
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the stream as text and closes it.
	 */
	public static String getContentByString(InputStream is) throws IOException {
		try {
			return getStringByStream(is);
		} finally {
			// The stream is closed even when reading fails.
			is.close();
		}
	}
}
