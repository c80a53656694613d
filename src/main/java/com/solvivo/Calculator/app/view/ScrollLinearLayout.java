/*
 * A LinearLayout that slides up or down by its own height over 300 ms: down into place when shown,
 * up out of place when hidden.
 */
package com.solvivo.Calculator.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A bar that slides in from the top and back out again.
 */
public class ScrollLinearLayout extends LinearLayout {

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void ScrollToVisibleFromTop() {
		setVisibility(View.VISIBLE);
		// The start offset is the current height, so the bar begins just above its place; a view
		// not yet measured has height 0 and appears without sliding.
		slide(-getHeight(), 0);
	}

	public void ScrollToInvisibleFromTop() {
		slide(0, -getHeight());
		setVisibility(View.GONE);
	}

	private void slide(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setDuration(300);
		startAnimation(animation);
	}
}
