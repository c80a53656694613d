/*
 * An immutable pair of float coordinates, set once in the constructor.
 */
package com.solvivo.Calculator.app.view;

/**
 * A touch position on the pie chart.
 */
public class Point {

	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
