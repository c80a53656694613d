/*
 * Holds app-wide values in static fields, which last only as long as the process, and can clear
 * the stored location preferences.
 */
package com.solvivo.Calculator.app.utils;

import android.content.Context;

import com.solvivo.Calculator.app.PreferenceConstants;
import com.solvivo.Calculator.app.SolvivoApp;

/**
 * Values shared by the whole app at run time.
 */
public class UtilsVar {

	/** The chosen city, sent with each request. */
	public static String CITY = "";
	/** Longitude and latitude of the last fix. */
	public static String LOCATION_X = "";
	public static String LOCATION_Y = "";

	/**
	 * Forgets the located city, so the next start locates again.
	 */
	public static void clearLocationAtSharedPref() {
		// clear() removes every key in the LOCATION file, not only the city; the static fields
		// above keep their values.
		SolvivoApp.getSelf().getSharedPreferences(PreferenceConstants.LOCATION, Context.MODE_PRIVATE).edit().clear()
				.commit();
	}
}
