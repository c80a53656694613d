/*
 * Serializable holder of five string values named after rates, amounts and a term.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class SFDComputeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String PayRate;
	public String LoanMoney;
	public String QiXian;
	public String PayRateMonth;
	public String RepayMoney;
	
}
