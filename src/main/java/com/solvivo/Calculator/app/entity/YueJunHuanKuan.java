/*
 * Serializable holder for one repayment period. MyYujunAdapter reads all five fields, and it shows
 * yue in a separate year view when the label contains "年".
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class YueJunHuanKuan implements Serializable {
	private static final long serialVersionUID = 1L;

	// 期数
	public String yue;

	// 期数总额
	public String total;

	// 期数中的本金
	public String jin;

	// 期数中的利息
	public String xi;

	// 期数剩余
	public String sheng;
	
}
