/*
 * Shows a web page inside the app with a header, back and close buttons and a progress bar,
 * loading either raw HTML or a URL taken from the starting intent. onCreate reads the extras,
 * builds the views, attaches the WebView clients and clears session cookies before any content
 * loads. Pages on a fixed set of hosts get a JavaScript bridge. After each such page finishes, two
 * injected scripts read hidden fields and report them through the bridge, which either blocks
 * back-navigation through forcedReturn or asks the handler to show the close button. Link clicks
 * are intercepted to open the dialer or external apps, and every other URL is reloaded through
 * loadUrl so that extra request headers are attached.
 */
package com.solvivo.Calculator.app.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.net.Apn;
import com.solvivo.Calculator.app.utils.DES;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.UtilsLog;
import com.solvivo.Calculator.app.view.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

public class SolviVoBrowserNoShareActivity extends FragmentBaseActivity{
	/**
	 * Value of the "from" extra that switches on checkout behaviour in navigation and back-key
	 * handling.
	 */
	private static String FROM_CHECK_STAND = "checkstand";

	/*
	 * intent传过来的参数
	 */
	private String from, url, htmlData, headerTitle, GAHeaderText;
	private MyWebView wv_content;
	private TextView tv_header;
	/** useWapTitle为true；表示页面html中有title 启用html的title */
	private boolean useWapTitle = false;
	/**
	 * Reset to false after every activity result, whatever the outcome.
	 */
	public boolean isUploadFile = false;
	private ProgressBar progressBar;
	private Button btn_back;
	private Button btn_close;
	private Button btn_right1;
	

	/**
	 * Pending callback from the page's file chooser; cleared after each activity result so the
	 * next chooser request can be stored.
	 */
	private ValueCallback<Uri> mUploadFile;
	/**
	 * Used only for UPLOAD_CAMERA results, where the photo's location comes from this file instead
	 * of the result intent.
	 */
	private File tempFile;
	private final int UPLOAD_CAMERA = 101;
	private final int UPLOAD_ALBUM = 102;
	private final int CLOSE_VISIBLE = 1;
	private IntentFilter filter;
	private int sysVersion;
	
	/**
	 * Last URL seen by shouldOverrideUrlLoading.
	 */
	private String view_url = "";
	private boolean isShowYHQ=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.solvivo_browser, LAYOUT_TYPE_NORMAL);
		fetchIntents();
		initViews();
		initData();
		registerListener();
		synCookies();
		// When HTML is supplied it wins, and the url extra is never loaded.
		if (!StringUtils.isNullOrEmpty(htmlData)) {
			diaplayHtml(htmlData);
		} else {
			if (isShowYHQ) {
				// The flag is appended with "&", so the incoming URL is expected to already carry
				// a query string.
				url += "&isShowYHQ=1";
			}
			display(url);
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Drops session cookies so each opening starts without session state from earlier visits,
	 * while persistent cookies stay.
	 */
	private void synCookies() {
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}

	private void fetchIntents() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		url = intent.getStringExtra("url");
		htmlData = intent.getStringExtra("htmlData");
		headerTitle = intent.getStringExtra("headerTitle");
		GAHeaderText = intent.getStringExtra("GAHeaderText");
		isShowYHQ=intent.getBooleanExtra("isShowYHQ", false);
		useWapTitle=intent.getBooleanExtra("useWapTitle", false);
		UtilsLog.d("msg", "isShowYHQ="+isShowYHQ);
	}

	private void initViews() {
		wv_content = (MyWebView) findViewById(R.id.wv_content);
		// The bridge is added only when the starting URL matches; with HTML content and no url,
		// isSolvivoUrl gets null and returns false.
		if (isSolvivoUrl(url)) {
			wv_content.addJavascriptInterface(new InJavaScriptValue(), "forced_return");
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_close = (Button)findViewById(R.id.btn_close);
		btn_right1 = (Button)findViewById(R.id.btn_right1);
		tv_header = (TextView) findViewById(R.id.tv_header);
		if (!StringUtils.isNullOrEmpty(headerTitle)) {
			tv_header.setText(headerTitle);
		}
	}

	private void initData() {
		
		// Turns null into "" so later comparisons of the header text see an empty string.
		if (StringUtils.isNullOrEmpty(headerTitle)) {
			headerTitle = "";
		}
		executePage(GAHeaderText);
	}

	private void registerListener() {
		btn_back.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_right1.setOnClickListener(this);
		
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Cleared on every finished page, so each page must set it again through the
				// scripts injected below.
				forcedReturn = false;
				try {
					if (useWapTitle) {
						headerTitle = view.getTitle();
						// A null title throws here and is swallowed by the catch, leaving the
						// header text unchanged.
						if(headerTitle.contains("payment")||headerTitle.contains("frontTransReq.do")){
							headerTitle = "";
						}
						tv_header.setText(headerTitle);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each script passes a hidden input's value to showValue; if the element is
				// absent, the script fails in the page and nothing is reported.
				if (isSolvivoUrl(url)) {
					// 返回
					view.loadUrl("javascript:window.forced_return.showValue(document.getElementById('soufunappforcedreturn').value);");
					// 关闭按钮
					view.loadUrl("javascript:window.forced_return.showValue(document.getElementById('soufunappshowclosebutton').value);");
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				UtilsLog.i("msg", "onPageStarted!");
				if ("zfbank".equals(from)) {
					// For the "zfbank" flow, reaching this return page ends the activity with
					// RESULT_OK; data: URLs are excluded.
					if (!url.startsWith("data:") && url.contains("solvivo.com/rent/Unionpays/MerUrlS.aspx")) {
						setResult(RESULT_OK);
						finish();
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				UtilsLog.i("msg", "on load resource:" + url);
				super.onLoadResource(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UtilsLog.i("msg", "shouldOverrideUrlLoading:" + url);
				view_url = url;
				// A new navigation also cancels any earlier forced-return request.
				forcedReturn = false;
				if (view_url.startsWith("tel:")) {
					// Dialers read a comma as a pause, so for example "tel:123转45" dials
					// "tel:123,45".
					String tel = url.replace("转", ",");
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
					startActivity(intent);
				}
				else if (url.startsWith("wtai:")) {
					String wtaiUrl = url;
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(wtaiUrl.replace("wtai://wp/mc;", "tel:")));
					startActivity(intent);
				}
				else if (url.startsWith("alipays:")) {
					try {
						SolviVoBrowserNoShareActivity.this.mContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
						return true;
					} catch (Exception e) {
						// If no app can open the link, the error is ignored and the navigation is
						// still consumed.
						return true;
					}
				}
			
				else {
					// Every remaining branch calls loadUrl with the same URL, so the load goes
					// through this activity and gets its headers; returning true stops the WebView
					// from loading the URL itself.
					if (FROM_CHECK_STAND.equals(from)) {
						loadUrl(view_url);
						return true;
					} else if ("jiajuTag".equals(from) || !view_url.contains("mshow.fang.com") && !view_url.contains("mshow.solvivo.com")) {
						if (!"jiajuTag".equals(from) && isSolvivoUrl(view_url)) {
							if (!view_url.contains("src=client")) {
							}
							loadUrl(view_url);
						} else {
							loadUrl(view_url);
						}
					} else {
						if (!view_url.contains("src=client")) {
						}
						loadUrl(view_url);
					}
				}
				UtilsLog.i("result", "view_url-->" + view_url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, so such pages are never shown.
				handler.cancel();
			}
		});

		wv_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Alerts are confirmed at once and no dialog is shown.
				result.confirm();
				return true;
			}

			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar hides at 100 and appears again as soon as a later load reports less.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE)
						progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				// Only stores the callback and starts no picker; the value is delivered later
				// through onActivityResult with UPLOAD_ALBUM or UPLOAD_CAMERA.
				openFileChooser(uploadFile, acceptType);
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				if (mUploadFile == null) {
					mUploadFile = uploadFile;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == RESULT_OK){
			if (mUploadFile == null) {
				toast("没有选择照片");
				return;
			}
			Uri result = null;
			// An album result with no intent, or an unknown request code, delivers null to the
			// page.
			if (requestCode == UPLOAD_ALBUM) {
				if (intent == null) {
					result = null;
				} else {
					result = intent.getData();
				}
			} else if (requestCode == UPLOAD_CAMERA) {
				result = Uri.fromFile(tempFile);
			}
			mUploadFile.onReceiveValue(result);
			mUploadFile = null;
		}else {
			toast("没有选择照片");
			
			if (mUploadFile != null) {
				mUploadFile.onReceiveValue(null);
				mUploadFile = null;
			}
		}
		
		isUploadFile = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void display(String currentUrl) {

		if (!StringUtils.isNullOrEmpty(currentUrl)) {
			UtilsLog.i("msg", "currentUrl====" + currentUrl);
			if (FROM_CHECK_STAND.equals(from)) {
				loadUrl(currentUrl);
			} else if ("jiajuTag".equals(from) || !currentUrl.contains("mshow.fang.com")
					&& !currentUrl.contains("mshow.solvivo.com")) {
				if (!"jiajuTag".equals(from) && isSolvivoUrl(currentUrl)) {
					if (!currentUrl.contains("src=client")) {
					}
					loadUrl(currentUrl);
				} else {
					loadUrl(currentUrl);
				}
			} else {
				if (!currentUrl.contains("src=client")) {
				}
				loadUrl(currentUrl);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void loadUrl(String url){
		// Above level 8 the overload taking a header map is used; older levels load the URL with
		// no extra headers.
		sysVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sysVersion > 8) {
			Map<String, String> map = Apn.getWapHeads();
			if (isSolvivoUrl(url)) {
				// The userinfo header is added only for the listed hosts and may be null when
				// "from" is not one of the accepted values.
				map.put("userinfo", getUserInfo());
			}
			wv_content.loadUrl(url, map);
		} else {
			wv_content.loadUrl(url);
		}
	}
	
	private void diaplayHtml(String data) {
		wv_content.loadData(data, "text/html", "utf-8");
	}

	private String getUserInfo() {
		String userinfo = null;
		// Only these four "from" values produce user info; any other value returns null.
		if ("ad".equals(from) || "push".equals(from) || "hot".equals(from) || "zx".equals(from)) {
			String imei = Apn.getDeviceInfo(0);
			try {
				// The device ID is encrypted as a key, and then a pipe-separated string is
				// encrypted: "android|<id>|null|null|<currentCity>|null|<key>". Any exception
				// leaves the result null.
				String key = DES.encodeDES(imei, "DES_KEY_", "DES_IV__");
				String user_value = "android|" + imei;
				String city_pinyin =null;
				userinfo = DES.encodeDES(user_value + "|" + "null" + "|" + "null" + "|" + currentCity +"|" + city_pinyin
						+ "|" + key, "DES_KEY_", "DES_IV__");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userinfo;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_close:
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void exit() {
		// Sends the close action through the same path as the hardware back key.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.KEYCODE_BACK, 0));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The WebView steps back only when it has history and the page has not set forcedReturn;
		// in every other case the activity closes with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack() && !forcedReturn) {
			if (FROM_CHECK_STAND.equals(from)) {
				// On checkout, a "result" broadcast with errCode "100" is sent only when the
				// header reads the payment-result title, and the activity then closes instead of
				// going back.
				if("支付结果".equals(headerTitle)){
					sendBroadcast(new Intent("result").putExtra("errCode", "100"));
				}
				finish();
			} else if ("check_cmbpay".equals(from)) {
				// 不执行webview的返回事件，回退至上一层界面
				finish();
			} else {
				wv_content.goBack();
			}
		}else {
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void executePage(String GAHeaderText) {
		if(StringUtils.isNullOrEmpty(GAHeaderText)){
		}else{
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (wv_content != null) {
			// The decor view's children are removed before destroy() so the WebView is detached
			// first.
			ViewGroup view = (ViewGroup) getWindow().getDecorView();
			view.removeAllViews();
			wv_content.destroy();
		}
	}

	/**
	 * Only the host is compared. If parsing fails, the whole string is searched instead, so any
	 * text containing one of the listed substrings still matches.
	 */
	private Boolean isSolvivoUrl(String url) {
		if (url == null) {
			return false;
		}
		try {
			URL newUrl = new URL(url);
			url = newUrl.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url.contains("fang.com") || url.contains("solvivo.com") || url.contains("txdai.com")
				|| url.contains("solvivo.cn") || url.contains("fang.cn")|| url.contains("youtx.com") ? true:false;
	}

	/**
	 * Bridge calls arrive on a WebView background thread, so the close button is shown through
	 * this handler on the thread that created it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_VISIBLE:
				btn_close.setVisibility(View.VISIBLE);
				break;

			}
		}
	};

	/**用于返回按钮和关闭按钮动态改变状态**/
	private Boolean forcedReturn=false;
	
	/**
	 * Registered under the name "forced_return" and called by the scripts injected in
	 * onPageFinished.
	 */
	final class InJavaScriptValue {
		@JavascriptInterface
		public void showValue(String html) {
			// HTML markup and entities are stripped first, and then only exact matches of the two
			// values take effect.
			String value = android.text.Html.fromHtml(html).toString();
			UtilsLog.i("luoxi", "value-->"+value);
			if ("app-forcedreturn".equals(value)) {
				forcedReturn=true;
			}
			if ("app-showclosebutton".equals(value)) {
				mHandler.sendEmptyMessage(CLOSE_VISIBLE);
			}
		}
	}
}
