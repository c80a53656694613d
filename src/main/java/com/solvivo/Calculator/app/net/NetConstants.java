/*
 * Holds the schemes, host-based base URLs, service paths and encoding used to build requests;
 * HTTP_URL plus METHOD_NEW also prefixes the cache keys built in HttpCache.
 */
package com.solvivo.Calculator.app.net;

import android.content.SharedPreferences;

import com.solvivo.Calculator.app.utils.UtilsLog;

import java.io.IOException;
import java.io.InputStream;

public abstract class NetConstants {

	public static final String HTTP_SCHEME = "http";
	public static final String HTTP_SAFETY_SCHEME = "https";
	/**
	 * Not final, so it can be reassigned at runtime, which also changes every cache key derived
	 * from it.
	 */
	public static String HTTP_URL = "http://" + UtilsLog.HTTP_HOST;
	public static String HTTP_URL_HTTPS = "https://" + UtilsLog.HTTP_HOST;
	public static final String METHOD = "sfservice.jsp";
	public static final String METHOD_NEW = "SfTaxService";
	public static final String URL_API_KEYWORD = "zidonghouse";
	public static final String URL_API_SMAILLKEYWORD = "getesfSCityZD";
	public static final String METHOD_PG = "sfpgservice.jsp";
	public static final String ENCODING = "UTF-8";
	public static final boolean HTTP_METHOD = true;// true post; false get
	public static final String MD = "eO=vprX-~(b&PpUUy{)De\u547cc#\u5ce6tMgWQ\u5927-!z9\u5e62pn}V8A\u4e2dFncf\u5321wd2+s~L!9m63+Yq*k<";
	public static SharedPreferences httpsOpen;

	/**
	 * The base implementation returns null, and close does nothing.
	 */
	public String getContentByString(InputStream is) throws IOException {
		return null;

	}

	public void close() {

	}

}
