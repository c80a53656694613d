/*
 * Serializable holder for a product's display values, all kept as Strings.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class SFDShow implements Serializable {
	private static final long serialVersionUID = 1L;
	public String City;
	public String ProCode;
	public String MonthRate;
	public String Product;
	public String QiXian;
	public String Limit;
	public String RepayType;
	public String RepayTypeTxt;
}
