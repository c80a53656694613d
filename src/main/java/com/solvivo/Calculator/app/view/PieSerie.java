/*
 * Data of one pie-chart row: the value and two texts from the constructor, plus start and sweep
 * angles and a clicked flag, all three set later through their setters.
 */
package com.solvivo.Calculator.app.view;

/**
 * One row of a pie chart: a slice of size num with its label and value text. A negative num is a
 * text row only and gets no slice.
 */
public class PieSerie {

	private double num;
	private String des;
	private String des_value;
	/**
	 * Angles in degrees; both are 0 until a setter is called.
	 */
	private float startAngle;
	private float sweepAngle;
	/**
	 * false until setClicked changes it.
	 */
	private boolean clicked;
	/**
	 * A child row is a text row drawn smaller, under the row above it.
	 */
	private boolean child;

	public PieSerie(double num, String des, String des_value) {
		this.num = num;
		this.des = des;
		this.des_value = des_value;
	}

	public double getNum() {
		return num;
	}

	public String getDes() {
		return des;
	}

	public String getDes_value() {
		return des_value;
	}

	public boolean isChild() {
		return child;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}
