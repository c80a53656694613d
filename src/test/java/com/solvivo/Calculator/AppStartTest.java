/*
 * Checks the application object that Robolectric builds from the manifest, and the location
 * handling that turns a reported place into a stored short city name. Both tests share
 * SolvivoApp.LOCATION_CITY and the "LOCATION" preferences. The location request started by
 * onCreate must therefore be drained on the main looper before anything about the city is
 * asserted.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.Calculator.app.SolvivoApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Test
	public void applicationStartsFromTheManifest() {
		SolvivoApp app = (SolvivoApp) RuntimeEnvironment.getApplication();
		// getSelf must return the very instance Robolectric created, which shows onCreate has
		// stored it.
		assertSame(app, SolvivoApp.getSelf());
		assertTrue(new File(app.getCacheDir(), "listcache").isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());

		// Goes through the app's toast manager and reads the text back from tv_toast in the
		// toast's own layout.
		SolvivoApp.toastMgr.builder.display("你好", Toast.LENGTH_SHORT);
		TextView tv = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
		assertEquals("你好", tv.getText().toString());

		// the location started by onCreate reports no fix here: the city falls back to 北京
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", SolvivoApp.LOCATION_CITY);
	}

	/** Starts a location request with the stand-in reporting that setting, and lets it answer. */
	private static void locate(SolvivoApp app, String setting) {
		// The property is cleared in finally, so a failing request cannot leak the setting into
		// later location calls or tests.
		System.setProperty("solvivo.location", setting);
		try {
			app.getSolvivoLocationManager().startLocation();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("solvivo.location");
		}
	}

	@Test
	public void locationStoresTheShortCityOrKeepsTheLastOne() {
		SolvivoApp app = (SolvivoApp) RuntimeEnvironment.getApplication();
		SharedPreferences location = app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE);
		// Draining the request from onCreate first means its fallback answer cannot land after the
		// Shenzhen fix and overwrite it.
		shadowOf(Looper.getMainLooper()).idle();
		locate(app, "深圳市|广东省深圳市南山区|113.93|22.53");
		assertEquals("深圳", location.getString("locateCity", ""));
		assertEquals("深圳", SolvivoApp.LOCATION_CITY);

		// no fix: the stored city stays
		app.getSolvivoLocationManager().startLocation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("深圳", SolvivoApp.LOCATION_CITY);
		assertEquals("深圳", location.getString("locateCity", ""));

		// Haikou is stored under its province's name
		locate(app, "海口市|海南省海口市龙华区|110.32|20.03");
		assertEquals("海南", location.getString("locateCity", ""));
	}
}
