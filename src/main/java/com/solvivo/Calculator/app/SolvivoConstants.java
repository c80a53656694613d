package com.solvivo.Calculator.app;

import android.os.Environment;

/**
 * Constants shared by the activities.
 */
public interface SolvivoConstants {
	/**
	 * Folder of the app's files on the external storage, ending in "/".
	 */
	String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/solvivo/";
}
