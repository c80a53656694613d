/*
 * Serializable holder for one news-style item. Every field is a public String that stays null
 * until it is assigned.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

/**
 * 新房，二手房，透出Item
 */
public class BuyHouseItem implements Serializable {
	/**
	 * The version id is pinned to 1L for Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	public String news_tag;
	public String zhishi_domin;
	public String CityPY;
	public String news_net;
	public String newssummary;
	public String publishedtime;
	public String newsurl;
	public String imagepath;
	public String caicount;
	public String zancount;
	public String newsclick;
	public String newstitle;
	public String newsid;
}
