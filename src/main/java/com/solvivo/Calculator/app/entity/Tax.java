/*
 * Serializable holder for fee and tax amounts kept as Strings.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class Tax implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This field has no descriptive comment; like the others, it is null until assigned.
	 */
	public String Time;
	/**
	 * 公证费
	 */
	public String GongZheng;
	/**
	 * 印花税
	 */
	public String YinHua;
	/**
	 * 大契税
	 */
	public String BigQiShui;

	/**
	 * 小计契税
	 */
	public String littleQiShui;
}
