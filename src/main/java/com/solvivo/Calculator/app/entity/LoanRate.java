/*
 * Serializable pair of a rate kept as text and a selection flag.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class LoanRate implements Serializable {
	private static final long serialVersionUID = 1L;

	public String rate;

	/**
	 * Defaults to false until it is set.
	 */
	public boolean isSelected;

}
