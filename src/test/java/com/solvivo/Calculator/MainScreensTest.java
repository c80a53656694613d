/*
 * Drives the app from the splash screen into the tab host and checks tab switching, the about page
 * and the exit prompt. The server starts once per class. Before each test a fresh splash is made,
 * shown to swallow back, and passed to AppHost.toMainTab, so every test begins on tab 0 with the
 * splash still alive. The current tab is always read from the host's LocalActivityManager.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.Calculator.app.activity.MainSplashActivity;
import com.solvivo.Calculator.app.activity.MainTabActivity;
import com.solvivo.Calculator.app.activity.MyBuyHouseActivity;
import com.solvivo.Calculator.app.activity.MyCalculatorActivity;
import com.solvivo.Calculator.app.activity.MyHelpActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 app start and J2 main tabs, with the about page of J10. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

	private MainSplashActivity splash;
	private MainTabActivity main;

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	@Before
	public void start() throws Exception {
		splash = AppHost.startSplash();
		// back is swallowed while the splash fades
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Consuming back must not finish the splash; the first test expects it to finish by itself
		// after the tabs open.
		assertFalse(splash.isFinishing());
		main = AppHost.toMainTab(splash);
	}

	@Test
	public void splashOpensTheMainTabsAndFinishes() throws Exception {
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyCalculatorActivity);
		// Polled with waitFor, since the splash is not required to finish at once.
		assertTrue(AppHost.waitFor(splash::isFinishing));
	}

	@Test
	public void tabsFollowTheBottomBarAndBackReturnsToTheFirst() {
		// A selected tab recolours its label, resets the others and swaps its icon; the icon is
		// matched by the resource that Robolectric's drawable shadow says it came from.
		main.findViewById(R.id.rl_buy).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyBuyHouseActivity);
		assertEquals(0xffD9AB6F, ((TextView) main.findViewById(R.id.tv_buy)).getCurrentTextColor());
		assertEquals(0xff888888, ((TextView) main.findViewById(R.id.tv_loan)).getCurrentTextColor());
		assertEquals(R.drawable.tab_buy_select,
				shadowOf(((ImageView) main.findViewById(R.id.iv_buy)).getDrawable()).getCreatedFromResId());

		main.findViewById(R.id.rl_about).performClick();
		MyHelpActivity about = (MyHelpActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		// back in the about page goes through the tab host back to tab 0
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only back on tab 0 itself leads to the exit prompt; from another tab it returns to tab 0
		// and restores that tab's label colour.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MyCalculatorActivity);
		assertEquals(0xffD9AB6F, ((TextView) main.findViewById(R.id.tv_loan)).getCurrentTextColor());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backOnTheFirstTabAsksBeforeExit() {
		Context app = RuntimeEnvironment.getApplication();
		// A city is seeded so the last assertion can show that confirming exit empties the
		// LOCATION preferences; commit() stores it before back is pressed.
		app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).edit().putString("locateCity", "深圳").commit();

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_cancel).performClick();
		AppHost.idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second back opens a new dialog, so the latest one is fetched again instead of reusing
		// the cancelled one.
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_exit_message),
				((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.tv_confirm).performClick();
		AppHost.idle(0);
		assertTrue(main.isFinishing());
		assertTrue(app.getSharedPreferences("LOCATION", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
