/*
 * Serializable response holder whose fields are all public Strings, including state and message.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

/**
 * 新房，二手房，透出
 */
public class BuyHouseR implements Serializable {
	private static final long serialVersionUID = 1L;
	public String state;
	public String message;
	public String fangjia;
	public String newhouse;
	public String total;
	public String esf;
	public String more;
}
