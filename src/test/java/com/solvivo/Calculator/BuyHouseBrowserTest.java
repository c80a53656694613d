/*
 * Covers the buy-house tab and the in-app browser it opens. Each test starts the app through the
 * splash, switches to tab 1 and takes the embedded activity from the tab host's
 * LocalActivityManager. Intents started from that tab are read back from the parent
 * MainTabActivity. Article rows and links work only after the server's answer arrives, so the
 * tests wait for a row to be shown before clicking. The browser part drives the WebView's clients
 * directly through ShadowWebView.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvivo.Calculator.app.activity.MainTabActivity;
import com.solvivo.Calculator.app.activity.MyBuyHouseActivity;
import com.solvivo.Calculator.app.activity.SolviVoBrowserNoShareActivity;
import com.solvivo.Calculator.app.utils.UtilsVar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** J8 buy-house tab and J9 in-app browser, from the main screen's tab 1. */
@RunWith(RobolectricTestRunner.class)
public class BuyHouseBrowserTest {

	/**
	 * Both fields are set by openBuyTab, which every test calls, so they always belong to the
	 * current test's launch.
	 */
	private MainTabActivity main;
	private MyBuyHouseActivity buy;

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Starts the app, opens tab 1; the articles are not loaded yet. */
	private void openBuyTab() throws Exception {
		main = AppHost.toMainTab(AppHost.startSplash());
		main.findViewById(R.id.rl_buy).performClick();
		buy = (MyBuyHouseActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private Intent click(int id) {
		buy.findViewById(id).performClick();
		// Embedded tab activities start through their parent, so the intent is recorded on main.
		// getNextStartedActivity consumes it, so each call returns only what this click started,
		// or null.
		return shadowOf((Activity) main).getNextStartedActivity();
	}

	@Test
	public void buyTabShowsTheArticlesAndOpensTheirPages() throws Exception {
		openBuyTab();
		// before the answer: no url yet, nothing opens
		assertNull(click(R.id.ll_mxf));
		assertNull(click(R.id.rl_rl1));
		// The third row being shown marks the server's answer as handled, so the row texts below
		// can be read.
		assertTrue(AppHost.waitFor(() -> buy.findViewById(R.id.rl_rl3).isShown()));

		// no city is chosen (UtilsVar.CITY empty): the server's default articles
		assertEquals("买房前先算清月供", AppHost.text(buy, R.id.tv_rl1_title));
		assertEquals("52", AppHost.text(buy, R.id.tv_rl1_zhan));
		assertEquals("月供", AppHost.text(buy, R.id.tv_rl1_ms1));
		assertEquals("贷款", AppHost.text(buy, R.id.tv_rl1_ms2));
		// The first article fills two tag views and hides the third, while the second article
		// shows a third tag.
		assertEquals(View.GONE, buy.findViewById(R.id.tv_rl1_ms3).getVisibility());
		assertEquals("二手房", AppHost.text(buy, R.id.tv_rl2_ms3));
		assertEquals("首套房认定标准", AppHost.text(buy, R.id.tv_rl3_title));
		// the image comes from the stand-in (120x90), not the 48x48 placeholder
		ImageView image = (ImageView) buy.findViewById(R.id.iv_rl2);
		assertTrue(AppHost.waitFor(() -> {
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 120;
		}));

		Intent row = click(R.id.rl_rl2);
		// Article links are built on the local server's address, so their port matches it.
		assertEquals(AppHost.server.port(), android.net.Uri.parse(row.getStringExtra("url")).getPort());
		assertTrue(row.getStringExtra("url").endsWith("/wap/news?city=&id=902"));
		assertEquals("买房", row.getStringExtra("headerTitle"));
		assertFalse(row.getBooleanExtra("useWapTitle", true));
		Intent link = click(R.id.ll_cfj);
		assertTrue(link.getStringExtra("url").endsWith("/wap/fangjia?city="));
		assertEquals("查房价", link.getStringExtra("headerTitle"));
		assertTrue(click(R.id.ll_mxf).getStringExtra("url").endsWith("/wap/xf?city="));
		assertTrue(click(R.id.ll_mesf).getStringExtra("url").endsWith("/wap/esf?city="));
		assertTrue(click(R.id.tv_more).getStringExtra("url").endsWith("/wap/news?city="));
	}

	@Test
	public void aChosenCityGetsItsOwnArticles() throws Exception {
		// The city is set before the tab opens because the request reads it on load. It is reset
		// in finally so the other tests keep the empty city.
		UtilsVar.CITY = "上海";
		try {
			openBuyTab();
		} finally {
			UtilsVar.CITY = "";
		}
		assertTrue(AppHost.waitFor(() -> buy.findViewById(R.id.rl_rl1).isShown()));
		assertEquals("上海购房资格一览", AppHost.text(buy, R.id.tv_rl1_title));
		// The chosen city travels percent-encoded as UTF-8, so 上海 becomes %E4%B8%8A%E6%B5%B7.
		assertTrue(click(R.id.ll_mxf).getStringExtra("url").endsWith("/wap/xf?city=%E4%B8%8A%E6%B5%B7"));
	}

	@Test
	public void browserLoadsWithTheAppsHeadersAndGoesBackOrCloses() throws Exception {
		openBuyTab();
		assertTrue(AppHost.waitFor(() -> buy.findViewById(R.id.rl_rl1).isShown()));
		Intent open = click(R.id.rl_rl1);
		Activity browser = AppHost.launch(open);
		WebView web = (WebView) browser.findViewById(R.id.wv_content);
		ShadowWebView shadow = shadowOf(web);
		// The browser loads exactly the intent's url and adds the version and app-name headers to
		// that request.
		assertEquals(open.getStringExtra("url"), shadow.getLastLoadedUrl());
		assertEquals("1.0", shadow.getLastAdditionalHttpHeaders().get("version"));
		assertEquals("Android_Calculator", shadow.getLastAdditionalHttpHeaders().get("app-name"));
		assertEquals("买房", AppHost.text(browser, R.id.tv_header));

		ProgressBar progress = (ProgressBar) browser.findViewById(R.id.progressBar);
		shadow.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, progress.getProgress());
		assertTrue(progress.isShown());
		// At 100 the progress bar is hidden, not just shown full.
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progress.getVisibility());

		// a link loads in place with the headers; a tel: link opens the dialer; an alert is
		// answered, so the page goes on
		String page = open.getStringExtra("url").replace("news", "xf");
		// A true return means the browser handled the link itself, reloading it in the same
		// WebView with the same headers.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, page));
		assertEquals(page, shadow.getLastLoadedUrl());
		assertEquals("1.0", shadow.getLastAdditionalHttpHeaders().get("version"));
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:010-12345678"));
		Intent call = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
		// A one-element array lets the lambda record that the alert's result was answered.
		// onJsAlert returning true shows the app took the alert over instead of leaving it to the
		// default.
		boolean[] answered = new boolean[1];
		assertTrue(shadow.getWebChromeClient().onJsAlert(web, page, "提示", new JsResult(r -> answered[0] = true)));
		assertTrue(answered[0]);

		// back goes back in the page history while there is one, then closes
		shadow.setCanGoBack(true);
		// With page history, the back key calls goBack once and leaves the activity open. Once
		// canGoBack is false, the back button finishes it.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(browser.isFinishing());
		shadow.setCanGoBack(false);
		browser.findViewById(R.id.btn_back).performClick();
		assertTrue(browser.isFinishing());

		// the close button closes even with a page history
		Activity again = AppHost.launch(click(R.id.tv_more));
		shadowOf((WebView) again.findViewById(R.id.wv_content)).setCanGoBack(true);
		again.findViewById(R.id.btn_close).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void theAppsOwnPagesGetTheUserInfoAndTheirBridgeOthersDoNot() throws Exception {
		// The "from" value "ad" and a url on the app's own host are the conditions under which the
		// page gets the userinfo header and the forced_return bridge.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SolviVoBrowserNoShareActivity.class)
				.putExtra("from", "ad").putExtra("url", "http://m.solvivo.com/news");
		Activity browser = AppHost.launch(open);
		WebView web = (WebView) browser.findViewById(R.id.wv_content);
		ShadowWebView shadow = shadowOf(web);
		assertTrue(shadow.getLastAdditionalHttpHeaders().containsKey("userinfo"));
		Object bridge = shadow.getJavascriptInterface("forced_return");
		// showValue must carry @JavascriptInterface, otherwise the WebView does not expose it to
		// page scripts on current Android versions.
		assertTrue(bridge.getClass().getMethod("showValue", String.class).isAnnotationPresent(JavascriptInterface.class));

		// A link to another host still loads in place, but its request no longer carries userinfo.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
		assertEquals("http://www.example.com/", shadow.getLastLoadedUrl());
		assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("userinfo"));
	}
}
