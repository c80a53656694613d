package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class TaxinfoESF implements Serializable {
	/**
	 * Codes such as type and housenature are strings like "1". Flags use "Y" or "N". The UID value
	 * is also used by TaxinfoXF.
	 */
	private static final long serialVersionUID = -8654000966885611324L;
	//类型：：   1：公户 2：商户 3：个人
	public String type;
	//是否属于唯一住房	Y-唯一  N-非唯一
	public String onlyhouseIf;
	//是否首房	Y-唯一  N-非唯一
	public String firsthouseIf;
	//房屋性质	1：普通住宅  2：非普通住宅 3：经济适用住房
	public String housenature;
	//持有年份	1：两年以内  2：两年以上
	public String yeartype;
	//按原价或市场价			1原价 2市场价
	public String countway;
	//市场价总价
	public String totalprice;
	//市场价单价
	public String price;
	//户型面积
	public String housearea;
	//是否抵押
	public String ophouse;

}
