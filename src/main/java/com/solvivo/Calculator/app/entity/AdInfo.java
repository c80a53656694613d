/*
 * Serializable holder for one advertisement record. Every field is a public String, so numeric and
 * flag values stay as text until a caller parses them.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;

public class AdInfo implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * adding fields does not by itself break reading older streams.
	 */
	private static final long serialVersionUID = 7741033638881447413L;
	/**
	 * 信息类型：1、图片，2图片就广告，3、flash广告 ,4，URL指向活动
	 */
	public String Type;
	/**
	 * 广告的点击URL链接。
	 */
	public String ClickUrl;
	/**
	 * 请求是否有广告，1表示有广告，0表示无广告
	 */
	public String IsHaveAD;
	/**
	 * 广告宽度，单位px。
	 */
	public String Width;
	/**
	 * 广告的有效统计URL。
	 */
	public String ViewUrl;
	/**
	 * 点击后返回的类型，1表示跳转url,2表示gif与url同时跳转，3表示用品分类，指向二级分类列表或指向商品详情，其中类型的id对应CatID,4表示活动，指向活动列表，
	 * 5表示 产品，指向分类(购买金额，地区)，6表示首页分类指向，7资讯频道url，8表示目的地所在城市简介
	 */
	public String ReturnType;
	/**
	 * 广告的资源地址。
	 */
	public String Src;
	/**
	 * 广告标题。
	 */
	public String title;

	/**
	 * 广告id
	 */
	public String AdID;
	/**
	 * 广告 放置ID号
	 */
	public String PlaceID;

	/**
	 * 广告名称
	 */
	public String PlaceName;

	/**
	 * 广告描述
	 */
	public String describ;

	/**
	 * 排序号
	 */
	public String order;
	/**
	 * 动画图片地址
	 */
	public String gifSrc;
	/**
	 * 广告高度，单位px。
	 */
	public String Height;
	
	/**
	 * 视频地址
	 */
	public String videoUrl;

	/**
	 * 广告发布的城市
	 */
	public String city;

	public String newcode;

	public String ADcity;
}
