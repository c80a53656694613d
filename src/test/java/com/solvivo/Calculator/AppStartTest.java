package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.Calculator.app.SolvivoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsFromTheManifest() {
		SolvivoApp app = (SolvivoApp) RuntimeEnvironment.getApplication();
		assertSame(app, SolvivoApp.getSelf());
		assertTrue(new File(app.getCacheDir(), "listcache").isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());

		SolvivoApp.toastMgr.builder.display("你好", Toast.LENGTH_SHORT);
		TextView tv = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
		assertEquals("你好", tv.getText().toString());

		// the location started by onCreate reports no fix here: the city falls back to 北京
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", SolvivoApp.LOCATION_CITY);
	}
}
