/*
 * A ProgressBar that spins itself with an endless rotation about its centre; stopAnimation ends
 * the spin by clearing the animation.
 */
package com.solvivo.Calculator.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * The spinning loading mark of a page.
 */
public class PageLoadingView extends ProgressBar {

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation() {
		// The pivot is half the view's own width and height, so it turns in place: one full turn a
		// second, at an even speed, repeated until cleared.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	public void stopAnimation() {
		clearAnimation();
	}
}
