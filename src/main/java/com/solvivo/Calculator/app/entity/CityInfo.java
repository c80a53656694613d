/*
 * Serializable holder for one city's settings: codes, names, province, zoom and a set of string
 * flags for each feature. toString joins most of these into a single line for logging.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
	/**
	 * The version id is pinned to 1L for Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 支持城市代码
	 */
	public String citycode;
	/**
	 * 英文
	 */
	public String en_city;
	/**
	 * 中文
	 */
	public String cn_city;
	/**
	 * 支持
	 */
	public String support;
	/**
	 * 省份
	 */
	public String province;

	public String px;
	public String py;
	public String xp;

	/**
	 * 图层比例
	 */
	public String zoom;

	/**
	 * 城市 是否开展二手房业务
	 */
	public String esf_tags;

	/**
	 * 城市 是否开展二手房业务
	 */
	public String esf_tags_v;

	/**
	 * 城市 是否查看二手房（+试用版）权限
	 */
	public String esf_tags_s;

	/**
	 * 城市 是否支持房产档案
	 */
	public String esf_tags_x;

	/**
	 * 城市 是否开展租房业务
	 */
	public String zf_tags;

	/**
	 * 城市 是否开展租房业务,租房不能在使用Esf_Tag中判断
	 */
	public String zf_tags_v;

	/**
	 * 城市 是否实现租房与二手房房源打通
	 */
	public String zf_tags_s;

	/**
	 * 城市 2期新闻是否支持链接跳转
	 */
	public String zf_tags_x;


	/**
	 * 是否支持新房搜索
	 */
	public String newhouseTags;
	/**
	 * 新房地铁是否支持
	 */
	public String isLuodi;

	/**
	 * 新房安居客是否支持
	 */
	public String isXFLuodi;

	/**
	 * 二手房是否支持地铁学区
	 */
	public String isESFxuequ;
	
	/**
	 * 二手房是否城市有地铁,Y是支持 N是不支持
	 */
	public String isRailway;

	/**
	 * Fields that are null print as "null" through string concatenation. isXFLuodi and isESFxuequ
	 * are not included, so those two never show in this output.
	 */
	@Override
	public String toString() {
		return "CityInfo [isLuodi=" + isLuodi + ", isRailway=" + isRailway + ", en_city=" + en_city + ", cn_city=" + cn_city + ", support="
				+ support + ", province=" + province + ", px=" + px + ", py="
				+ py + ", xp=" + xp + ", citycode=" + citycode + ", zoom="
				+ zoom + ", esf_tags=" + esf_tags + ", esf_tags_v="
				+ esf_tags_v + ", esf_tags_s=" + esf_tags_s + ", esf_tags_x="
				+ esf_tags_x + ", zf_tags=" + zf_tags + ", zf_tags_v="
				+ zf_tags_v + ", zf_tags_s=" + zf_tags_s + ", zf_tags_x="
				+ zf_tags_x + ",newhouseTags=" + newhouseTags +"]";
	}
	
	
}
