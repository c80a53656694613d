/*
 * Serializable holder for fee and tax results, each amount kept as a String.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class TaxResultXF implements Serializable {
	private static final long serialVersionUID = 1L;
	//全税登记费
	public String quanshudengjifei;
	//契税
	public String qishui;
	//公本费
	public String gongbenfei;
	//维修基金
	public String weixiujijin;
	//附加费
	public String shuifeizongjia;
	//房屋总价
	public String zongjia;
}
