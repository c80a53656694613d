/*
 * A WebView that turns on JavaScript and DOM storage in its constructor, so every instance
 * inflated from a layout has both.
 */
package com.solvivo.Calculator.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The in-app browser's WebView, with scripts and page storage on.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
