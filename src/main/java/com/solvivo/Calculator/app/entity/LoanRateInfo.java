package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class LoanRateInfo implements Serializable {

	/**
	 * Every rate here is a string, so parse it before computing a payment.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 商贷利率1.1倍
	 */
	public String commercefirst;

	/**
	 * 首套公积金利率 
	 */
	public  String fundone;

	/**
	 * 商业贷款利率Name
	*/
	public String calculatename;


	/**
	 * 商业贷款利率 y=0为基准利率 y!=0为完全活期利率
	 */
	public String commercesecond;

	/**
	 * 商业贷款利率 y为默认显示利率 1为商贷利率上，2下
	 */
	public String defaultshow;

	/**
	 * 公积金贷款5年以上利率
	 */
	public String fundten;

	/**
	 * 商贷利率5年基准
	 */
	public String commerceone;

	/**
	 * 第二套商贷利率5年以内以上
	 */
	public String commerceten;

	
}
