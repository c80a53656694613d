/*
 * Gives tests one place to run the app under Robolectric. startServer starts a local server and
 * points the app at it through the "solvivo.http.host" property; startSplash and toMainTab launch
 * screens the way the system would; idle, waitFor and settle move the main looper on while
 * background threads work. Order matters: the property must be set before UtilsLog first loads,
 * since HTTP_HOST is read once at that point. The rest read what the screens show, as texts,
 * toasts or screenshots.
 */
package com.solvivo.Calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivo.Calculator.app.activity.MainSplashActivity;
import com.solvivo.Calculator.app.activity.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * Host set-up shared by the start and the tests: the stand-in server, the app started as the OS
 * starts it, the clock, results for activities embedded in a tab, screenshots and screen texts.
 */
public final class AppHost {

	/**
	 * Shared by every test in the JVM; null until the first startServer call.
	 */
	static StandInServer server;

	private AppHost() {
	}

	/**
	 * Starts the stand-in server once (port from "solvivo.server.port", 0 for a free one) and
	 * points the app at it; call before the app's classes first load (in @BeforeClass).
	 */
	public static synchronized StandInServer startServer() throws Exception {
		// synchronized together with the null check makes every later call reuse the first server
		// and its port.
		if (server == null) {
			// Port 0 lets the system pick a free port, and server.port() then reports the one it
			// chose.
			server = StandInServer.start(Integer.getInteger("solvivo.server.port", 0));
			// Ends in "/", in the form HTTP_HOST expects: port 18080 gives "localhost:18080/".
			System.setProperty("solvivo.http.host", "localhost:" + server.port() + "/");
		}
		return server;
	}

	/**
	 * The launcher activity, created, started and resumed with the manifest's permissions
	 * granted.
	 */
	public static MainSplashActivity startSplash() throws Exception {
		// Reads every permission the manifest requests and grants them all, so the splash's
		// permission checks pass without dialogs.
		String[] permissions = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
						android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		// setup() runs create, start, postCreate, resume and visible in that order.
		return Robolectric.buildActivity(MainSplashActivity.class).setup().get();
	}

	/**
	 * Runs the splash's 3 s fade on the clock and opens the main screen it starts.
	 */
	public static MainTabActivity toMainTab(MainSplashActivity splash) {
		// Moves the looper clock on 3000 ms so the delayed start fires; getNextStartedActivity
		// also takes the intent off the shadow's queue, and launch then builds the activity, which
		// Robolectric does not do by itself.
		idle(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		return (MainTabActivity) launch(next);
	}

	/** Creates, starts and resumes the activity an intent names, as the OS would. */
	public static Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Passing the intent lets the activity read its extras through getIntent().
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the main looper's clock run on by the given milliseconds. */
	public static void idle(long millis) {
		// Runs only tasks that fall due within that span of looper time, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits until background work has posted to the main thread, running the main looper
	 * meanwhile, until the condition holds or 10 s pass.
	 */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		return waitFor(condition, 10000);
	}

	/**
	 * Checks about every 20 ms of real time and returns false on timeout instead of throwing; with
	 * 10000 ms it checks at most about 500 times.
	 */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle() runs whatever is already due, including runnables that background threads
			// posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Lets background work run for the given real milliseconds, running the main looper. */
	public static void settle(long millis) throws Exception {
		// Unlike waitFor it always waits the full time; the last idle runs work posted during the
		// final sleep.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Delivers a result to an activity embedded in a tab, the way ActivityThread does: through
	 * the parent's dispatchActivityResult with the child's id.
	 */
	public static void deliverEmbeddedResult(Activity parent, String childId, int requestCode, int resultCode,
			Intent data) {
		// Calls Activity's hidden dispatchActivityResult by reflection. The argument list must
		// match the platform's method exactly, including the ComponentCaller, passed as null, and
		// the closing reason string.
		ReflectionHelpers.callInstanceMethod(Activity.class, parent, "dispatchActivityResult",
				ClassParameter.from(String.class, childId), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "test"));
	}

	/** Draws the view into target/screens/NAME.png. */
	public static File screenshot(View view, String name) throws Exception {
		// A view not yet laid out has size 0, which createBitmap rejects, so each side is at least
		// 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The folder is relative to the working directory; mkdirs does nothing when it already
		// exists.
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The stream is closed even if compress throws.
			out.close();
		}
		return file;
	}

	/** The text of the TextView with that id on the activity's screen. */
	public static String text(Activity activity, int id) {
		// Throws if the id is not on the screen or does not belong to a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (the app's toasts have their own view, with tv_toast). */
	public static String toast() {
		// Throws if no toast has been shown or its view has no tv_toast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	/** The texts of the shown TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// isShown is false when the view or any parent is not VISIBLE, so a hidden subtree is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out; buttons and edit fields count too, as they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Depth-first in child order, so a parent's own text comes before its children's.
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
