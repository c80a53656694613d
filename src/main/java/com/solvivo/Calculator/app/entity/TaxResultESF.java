/*
 * Serializable holder for tax results, each amount kept as a String.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class TaxResultESF implements Serializable {
	private static final long serialVersionUID = 1L;
	//增值税
	public String zengzhishui;
	//个人所得税
	public String geshui;
	//公共部分应缴税费
	public String gongbenyinhuashui;
	//其他缴纳税费
	public String qishui;
	//印花税(卖方)
	public String yinhuashui;
	//综合地价款
	public String zonghedijiakuan;
	//合计
	public String heji;
}
