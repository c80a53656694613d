/*
 * Small Android helpers: toasts that go through SolvivoApp.toastMgr and show only when the caller
 * says it is in front, hiding the keyboard from the focused view, the type of the active network,
 * and whether external storage is mounted.
 */
package com.solvivo.Calculator.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.solvivo.Calculator.app.SolvivoApp;

/**
 * Toasts, keyboard, network and storage helpers.
 */
public class Utils {

	/**
	 * Shown through the app's shared toast, and only while the calling screen is in front.
	 */
	public static void toast(Context context, String msg, boolean isFront) {
		toast(context, msg, isFront, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, int resid, boolean isFront) {
		toast(context, resid, isFront, Toast.LENGTH_SHORT);
	}

	/**
	 * context is not used here; the app-wide toastMgr builder shows the text, and a null message
	 * is dropped.
	 */
	public static void toast(Context context, String msg, boolean isFront, int duration) {
		if (isFront && msg != null) {
			SolvivoApp.toastMgr.builder.display(msg, duration);
		}
	}

	/**
	 * A resource id has no check; any id is passed on as it is.
	 */
	public static void toast(Context context, int resid, boolean isFront, int duration) {
		if (isFront) {
			SolvivoApp.toastMgr.builder.display(resid, duration);
		}
	}

	public static void hideSoftKeyBoard(Activity activity) {
		// With no focused view there is no window token to close the keyboard against, so nothing
		// happens.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		// True only for a connected active network.
		return getNetWorkType(context) != -1;
	}

	/**
	 * The ConnectivityManager type of the active network, or -1 when there is none.
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected yet also gives -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// The value is a ConnectivityManager type such as TYPE_WIFI or TYPE_MOBILE.
		return info.getType();
	}

	public static boolean checkSDCardRead() {
		// Only MEDIA_MOUNTED counts; storage mounted read-only gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
