/*
 * Declares static native methods backed by a library that is loaded when the class initializes.
 */
package com.solvivo.app.sec;

import android.content.Context;

public class SolviVoSec {
	/**
	 * 获取加密key
	 */
	public static native String getSec(String version);

	/**
	 * 获取数据库key
	 */
	public static native String getDBSec();

	public static native void setMessage(Context context);
	
	static {
		// If the library cannot be found, this throws UnsatisfiedLinkError.
		System.loadLibrary("SolviVoSec");
	}
}
