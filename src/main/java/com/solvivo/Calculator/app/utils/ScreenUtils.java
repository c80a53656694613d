/*
 * Reads the screen size from the app's resources and, on every call, also stores the width and
 * height in pixels in the SP_SCREEN preferences.
 */
package com.solvivo.Calculator.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.solvivo.Calculator.app.PreferenceConstants;
import com.solvivo.Calculator.app.SolvivoApp;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

	/**
	 * Reads the screen's size and keeps width and height in the "screen" preferences.
	 */
	public static DisplayMetrics getScreenMetrics() {
		DisplayMetrics dm = SolvivoApp.getSelf().getResources().getDisplayMetrics();
		// commit() writes at once on the calling thread, so each call does disk work.
		SolvivoApp.getSelf().getSharedPreferences(PreferenceConstants.SP_SCREEN, Context.MODE_PRIVATE).edit()
				.putInt(PreferenceConstants.SP_SCREEN_VALUE_WIDTH, dm.widthPixels)
				.putInt(PreferenceConstants.SP_SCREEN_VALUE_HEIGHT, dm.heightPixels).commit();
		return dm;
	}
}
