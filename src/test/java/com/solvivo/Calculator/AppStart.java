/*
 * Drives one full launch of the app under Robolectric against the local test server and records
 * what each screen shows. The server starts once for the class. start then goes through the
 * splash, the main tab host, the optional update flow and the three tabs in order. Each screen is
 * captured with AppHost.screenshot and its visible texts are printed. The update check has to run
 * right after the main screen opens, because it reads the next activity the application started.
 */
package com.solvivo.Calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.activity.MainSplashActivity;
import com.solvivo.Calculator.app.activity.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric (README): the stand-in server, the app as the OS starts it,
 * the splash, then the main screen (with the update screen when the server offers one) and each
 * of its tabs. Saves a PNG of each screen under target/screens and prints the texts on it. Not part of mvn verify.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@BeforeClass
	public static void server() throws Exception {
		System.out.println("stand-in server on port " + AppHost.startServer().port());
	}

	@Test
	public void start() throws Exception {
		MainSplashActivity splash = AppHost.startSplash();
		show(splash, "splash");
		MainTabActivity main = AppHost.toMainTab(splash);
		update();
		int[] tabs = { R.id.rl_loan, R.id.rl_buy, R.id.rl_about };
		String[] names = { "main_loan", "main_buy", "main_about" };
		// tabs and names are paired by index, so the two arrays must keep the same length and
		// order.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppHost.settle(1000);
			show(main, names[i]);
		}
		// Going back to the loan tab and idling lets pending work run before the last line reports
		// whether the splash finished and which city was located.
		main.findViewById(R.id.rl_loan).performClick();
		AppHost.idle(1000);
		System.out.println("splash finished: " + AppHost.waitFor(splash::isFinishing) + ", located city: "
				+ SolvivoApp.LOCATION_CITY);
	}

	/** With a newer version on the server the update screen opens: download, then the install offer. */
	private static void update() throws Exception {
		AppHost.settle(1500);
		// getNextStartedActivity removes and returns the next intent the application started, or
		// null when there is none, which is read as no update offered.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			System.out.println("no update offered");
			return;
		}
		AppHost.launch(intent);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		showDialog(offer, "update");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download counts as done only once a new dialog has replaced the offer and the app
		// reports no download in progress; only then is the install offer captured.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer
				&& !SolvivoApp.getSelf().isDownloading());
		showDialog(ShadowAlertDialog.getLatestAlertDialog(), "update_downloaded");
	}

	private static void showDialog(AlertDialog dialog, String name) throws Exception {
		System.out.println("== " + name + " -> " + AppHost.screenshot(dialog.getWindow().getDecorView(), name));
		System.out.println("   " + shadowOf(dialog).getMessage());
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " -> " + AppHost.screenshot(root, name));
		for (String text : AppHost.texts(root)) {
			System.out.println("   " + text);
		}
	}
}
