/*
 * An ImageView whose bitmap can be swapped either keeping its current matrix or dropping it; after
 * a drop, a loaded image is fitted and centred and a placeholder is centred unscaled.
 */
package com.solvivo.Calculator.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that can be zoomed; a new bitmap resets its zoom to fit the view.
 */
public class ImageViewTouchBase extends ImageView {

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param resetSupp whether the zoom goes back to the base (fit) state
	 * @param isLoaded whether the bitmap is the loaded image rather than the placeholder
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean isLoaded) {
		setImageBitmap(bitmap);
		if (resetSupp) {
			// The identity matrix drops any earlier zoom or pan; with FIT_CENTER or CENTER the
			// view then works out its own matrix.
			setImageMatrix(new Matrix());
			setScaleType(isLoaded ? ScaleType.FIT_CENTER : ScaleType.CENTER);
		}
	}
}
