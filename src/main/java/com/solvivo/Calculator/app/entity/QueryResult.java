/*
 * Generic Serializable query result: many public String fields plus one private list of T reached
 * only through getList and setList. The fields are independent and stay null until assigned, and
 * no method here fills or checks them.
 */
package com.solvivo.Calculator.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 带一个列表的查询结果。
 */
public class QueryResult<T> implements Serializable {

	private static final long serialVersionUID = 350954527188831321L;
	/**
	 * Several names differ only by letter case, such as count and Count, totalcount and
	 * TotalCount, and allcount and AllCount. Each is a separate field, so a writer must set the
	 * exact one that a reader expects.
	 */
	public String message;
	public String code;
	public String totalcount;
	public String count;
	public String result_code;
	public String args;
	public String type;
	public String rytype;
	/**
	 * This is a separate field from the lowercase count declared above.
	 */
	public String Count;
	public String total;
	public String AllCount;
	public String realcount;
	public String CountMessage;
	public String benyueCount;
	public String MonthCount;
	public String result;
	public String Num;
	public String forumCount;
	public String tuangouCount;
	public String timeused;
	public String return_result;
	public String maptype;
	public String mapzoom;
	public String centetY;
	public String query;
	public String source;
	public String ErrorCode;
	public String TotalRecordCount;
	public String description;
	public String resultcount;
	
	/**
	 * 新房公告－－－点评总数
	 */
	public String TotalCount;
	
	/**
	 * 新房公告－－－点评最新一个月
	 */
	public String LastMouthCount;
	
	/**
	 * 投诉率（房源的投诉比率（百消比））
	 */
	public String ShenSu;
	
	/**
	 * 首期入住费用（公摊费，保洁费，水费，有线电视，暖气费）
	 */
	public String EntranceCommission;
	
	/**
	 * 服务项
	 */
	public String ShenSuMail;

	public String ShenSuPhone;

	public String infoCount;
	public String isCorrentCity;
	public String correctString;
	public String keywordcorrect;
	public String dazheHeadPic;
	public String dazheCount;
	public String trends;
	public String schoolmessage;
	/**
	 * This is a separate field from AllCount declared above.
	 */
	public String allcount;
	public String sort;
	public String allResultNum;
	public String allResultNumdazhe;
	public String alltatal;
	public String centerX;
	public String keyX;
	public String keyY;
	public String itemcount;
	/**
	 * 是否团购
	 */
	public String IsTuanGou;
	
	//代理服务费
	public String MarketService;
	//房款服务费
	public String FangService;
	//第三方担保服务费
	public String HandInHandService;
	
	/**
	 * 价格走势
	 */
	public String month_year;
	public String price_year;
	public String x;
	public String y;

	//每个城市的抽奖码
	public String redbagmoneymax;
	
	//当前城市开盘总数
	public String kpcount;
	
	//开盘表头
	public String kaipanHeadPic;
	
	//评论总数
	public String evaluationcount;
	
	//点评用户数
	public String evaluationusercount;
	
	//点评经济人数量
	public String evaluationagentcount;
	
	public String saleDatecount;
	
	//楼盘总数
	public String newsTotal;
	 public String oldAllcount;
	/**
	 * Only this member is private, so the list can be reached only through the accessors below.
	 */
	private ArrayList<T> list;
	public String zixuncity;
	
	/**
	 * Returns the stored reference, which is null until setList has been called.
	 */
	public ArrayList<T> getList() {
		return list;
	}
	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
