package com.solvivo.Calculator;

import android.app.Activity;
import android.view.View;

import com.solvivo.Calculator.app.activity.MainSplashActivity;
import com.solvivo.Calculator.app.activity.MainTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README): the stand-in server, the app as the OS starts it,
 * the splash, then the main screen and each of its tabs. Saves a PNG of each screen under
 * target/screens and prints the texts on it. Not part of mvn verify.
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
		int[] tabs = { R.id.rl_loan, R.id.rl_buy, R.id.rl_about };
		String[] names = { "main_loan", "main_buy", "main_about" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			AppHost.settle(1000);
			show(main, names[i]);
		}
		main.findViewById(R.id.rl_loan).performClick();
		AppHost.idle(1000);
		System.out.println("splash finished: " + AppHost.waitFor(splash::isFinishing));
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " -> " + AppHost.screenshot(root, name));
		for (String text : AppHost.texts(root)) {
			System.out.println("   " + text);
		}
	}
}
