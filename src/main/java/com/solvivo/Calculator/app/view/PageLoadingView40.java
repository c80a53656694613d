/*
 * Adds nothing in code; it has the same rotation and differs only in the type name that layouts
 * use.
 */
package com.solvivo.Calculator.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The smaller loading mark of a list's "more" row.
 */
public class PageLoadingView40 extends PageLoadingView {

	public PageLoadingView40(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
