package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class TaxinfoXF implements Serializable {
	/**
	 * isfirstHouse is "Y" or "N" and type is "1" or "2", all as text.
	 */
	private static final long serialVersionUID = -8654000966885611324L;
	//是否首房	Y-是  N-否
	public String isfirstHouse;
	//购房类型	1：普通住房  2：非普通住房
	public String type;
	//房屋总价
	public String totalprice;
	//房屋单价
	public String price;
	//户型面积
	public String housearea;

}
