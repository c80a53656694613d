/*
 * Checks the update flow against the local server: a check that offers nothing, a check that opens
 * UpdateActivity with the versions and the file name, and the download that saves the package and
 * offers an install. Tests raise the server's newest version and @After puts it back, so one test
 * never leaks an update into a later one.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.SolvivoConstants;
import com.solvivo.Calculator.app.activity.UpdateActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.server.StandInServer;

/** J10: the update check at start, and the download with the install offer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@After
	public void sameVersionAgain() {
		StandInServer.setNewestVersion(null);
	}

	/** The screen the update check opens, or null when none opens within the given time. */
	private static Intent checkForUpdate(long millis) throws Exception {
		SolvivoApp app = SolvivoApp.getSelf();
		app.getUpdateManager().checkForUpDate();
		// A one-element array lets the lambda store the Intent it polls for; if nothing starts
		// within millis, started[0] stays null and null is returned.
		final Intent[] started = new Intent[1];
		AppHost.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
		return started[0];
	}

	@Test
	public void onlyANewerVersionOpensTheUpdateScreen() throws Exception {
		// With no newer version set, nothing opens within two seconds.
		assertNull(checkForUpdate(2000));

		StandInServer.setNewestVersion("1.1");
		Intent update = checkForUpdate(10000);
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("1.1", update.getStringExtra("app_version"));
		assertEquals("1.0", update.getStringExtra("app_old_version"));
		assertEquals("Calculator.apk", update.getStringExtra("app_name"));
	}

	@Test
	public void downloadSavesTheFileAndOffersTheInstall() throws Exception {
		StandInServer.setNewestVersion("1.1");
		UpdateActivity activity = (UpdateActivity) AppHost.launch(checkForUpdate(10000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		// Waits until a second dialog replaces the offer and downloading has ended; the file is
		// then read from SolvivoConstants.SD_PATH.
		AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer
				&& !SolvivoApp.getSelf().isDownloading());
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		File apk = new File(SolvivoConstants.SD_PATH, "Calculator.apk");
		assertTrue(apk.length() > 0);

		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(0);
		// The install button starts an ACTION_VIEW Intent on the saved file and finishes
		// UpdateActivity.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk.getAbsolutePath(), view.getData().getPath());
		assertTrue(activity.isFinishing());
	}
}
