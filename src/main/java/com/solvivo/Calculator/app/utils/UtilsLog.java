/*
 * Wraps android.util.Log behind the isTest switch, so every call is dropped while it is false. It
 * also holds HTTP_HOST, which is read once when the class loads, so a later change to the property
 * has no effect.
 */
package com.solvivo.Calculator.app.utils;

import android.util.Log;

/**
 * Logging switch and the server address.
 */
public class UtilsLog {

	/**
	 * Public and not final, so it can be set to false at run time to silence all four methods.
	 */
	public static boolean isTest = true;

	/**
	 * Host, port and path of the server, ending in "/". Set by the System property
	 * "solvivo.http.host"; by default a server on this machine.
	 */
	public static String HTTP_HOST = System.getProperty("solvivo.http.host", "localhost:18080/");

	public static void e(String tag, String msg) {
		if (isTest) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isTest) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isTest) {
			Log.d(tag, msg);
		}
	}

	public static void log(String tag, String msg) {
		if (isTest) {
			Log.v(tag, msg);
		}
	}
}
