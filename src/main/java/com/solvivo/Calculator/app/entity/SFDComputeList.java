/*
 * Serializable holder for one row of four string values.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class SFDComputeList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String YuE;
	public String BaseMoney;
	public String Month;
	public String PayRate;
}
