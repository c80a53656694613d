/*
 * Holds string constants that the comments describe as keys for stored settings and cached data,
 * such as screen size, ads, history and alarms. Readers and writers locate data by the exact
 * literal value, not by the constant name, so changing a value makes data stored under the old
 * string unreachable. Several names differ from their values, so always look up a value in this
 * file rather than deriving it from the name.
 */
package com.solvivo.Calculator.app;

public class PreferenceConstants {

	public final static String ACCOUNT_INFO = "accountinfo";
	public final static String REPEAT = "repeat";
	public final static String USERPHONE = "userphone";
	// 登录信息
	public final static String USER_INFO = "userinfo";
	public final static String NOTIFICATION = "notification";
	public final static String COMPANY = "company";

	/**
	 * Upper-case value, unlike most keys here. Lookups are case-sensitive.
	 */
	public final static String LOCATION = "LOCATION";

	public final static String SHORTCUT = "shortcut";

	public final static String FLOW = "flow";

	public final static String JIAJU_INTO_FIRST = "jiaju_into_first";
	// 闪屏广告
	public final static String AD_INFO = "ad_n_info";

	public final static String AD_TIME = "ad_time";

	public final static String MAINSPLASHAD = "mainsplashad";

	public final static String XF_DIANSHANG_ADDRESS = "dianshang_address";
	
	public final static String CITY_ZIXUN = "zixun";
	public final static String DEVICE_INFOMATION = "device_information";

	public final static String INFO_JLB = "info_jlb";
	public final static String INFO_JLBTIME = "info_jlbtime";

	public static final String HISTORYCITY = "historyCity";
	public static final String LASTLOCATIONCITY = "lastLocationCity";
	public static final String HOT = "hot";
	public static final String PHOTO_URL = "photourl";
	/**
	 * Per the comment, true means the free-chat option was opened and false means it was not.
	 */
	public static final String FREE_CHAT = "freechat";// 是否点击过开启免费聊天高手,
														// true点过，false没点过

	public static final String YISANQIQINOTIFY = "1377Notify";//1377新快捷登录向导

	/**
	 * Both history-tracker keys share one comment but have distinct values, so their data stays
	 * separate.
	 */
	public static final String FORUMHISTORYTRACKER = "forumhistorytracker";//帖子浏览历史纪录
	public static final String GROUPHISTORYTRACKER = "grouphistorytracker";//帖子浏览历史纪录
	public static final String GROUPUPDATE = "groupupdate";//  帖子咨询标识key

	public static final String HOMELIKETONGJI = "HomeLikeTongji";
	public static final String HISTORYTRACKERNEW = "HistoryTrackerNew";
	
	public static final String HOMEICONCONFIG = "HomeIconConfigNew";
	
	public static final String HOME_ICON_FESTIVAL = "HomeIconFestival";

	public static final String RENZHENG="renzheng";//认证企业

	/**
	 * Groups the screen entries. The two keys below hold the X-axis width and the Y-axis height
	 * under it.
	 */
	public final static String SP_SCREEN = "screen";
	/**
	 * sp屏幕信息key 屏幕X轴
	 */
	public final static String SP_SCREEN_VALUE_WIDTH = "screenWidth";
	/**
	 * sp屏幕信息key 屏幕Y轴
	 */
	public final static String SP_SCREEN_VALUE_HEIGHT = "screenHeight";

	/**
	 * 已选城市名
	 */
	public static final String HOME_CITY_LIST ="HomeCityListSP";

	/**
	 * 存放资讯首页选中栏目位置的键
	 */
	public static final String SELECTEDCOLUMNPOSITION="selected_column_position";
	/**
	 * 资讯的所有栏目名称集合的键
	 */
	public static final String CITYINFO = "cityinfo";
	
	public static final String NEWS_COUNT = "news_count";
	
	/**
	 * 房产资讯精准定价的key
	 */
	public static final String PINGGU_JINGZHUN="jzpg";
	
	/**
	 * 首页车贷易贷信息键值
	 */
	public static final String FINANCE_AD_INFO = "finance_yd_info";
	/**
	 * 业务员信息键值
	 */
	public static final String FINANCE_SALEMAN_INFO = "saleman_info";
	/**
	 * sp中存储信息 流量信息
	 * */
	public static final String FLOW_TYPE="flow_type";
	/**
	 * FLOW_TYPE, FLOW_SELECT and FLOW_RESULT together hold traffic data. Each is distinct from
	 * FLOW.
	 */
	public static final String FLOW_SELECT="flow_select";
	public static final String FLOW_RESULT="flow_result";
	/**
	 * 搜房管家设置提醒存储
	 */
	public static final String SFSECETARY_TIME = "sfsecetary_time";
	/**
	 * 优惠券状态信息
	 */
	public static final String ESF_SEND_COUPON = "SendCouPonState";
	public static final String ESF_OPEN_COUPON = "isOPenCouPon";
	
	public static final String TO_BACK_TIME="tobacktime";
	
	public static final String HOME_SEARCH_HINT = "home_searchHint";
	public static final String XF_SEARCH_HINT = "xf_searchHint";
	
	public static final String BK_ASK_COUNT = "baike_AskCount";
	public static final String BK_ASK_QUESTION = "baike_ask";
	public static final String BK_ASK_SHANG = "baike_shang";
	public static final String BK_ZHISHI_COUNT = "baike_zhishi_count";
	public static final String BK_ZHISHI_TISHI = "baike_zhishi_tishi";
	public static final String BK_TASK_STAGE = "baike_task_stage";
	
	public static final String LOANCOMPUTE_LILV = "loancompute_lilv";
	/**
	 * 二手房点评提醒
	 */
	public static final String ESF_DIANPING_REMINDER = "dianping_reminder";
	/**
	 * 二手房公用信息
	 */
	public static final String ESF_HOUSE_ALARM = "esfhouse_aralm_info";
	/**
	 * The generic value "drafts" is matched exactly.
	 */
	public static final String ESF_RELEASE_DRAFTS = "drafts";	
	/**
	 * The alarm keys all end with the literal suffix "_aralm_info". Any reader must use that exact
	 * spelling.
	 */
	public static final String ZF_HOUSE_ALARM = "zfhouse_aralm_info";
	/**
	 * 新房详情信息
	 */
	public static final String XF_DETAIL_INFO = "xf_detail_info";
	public static final String XF_DETAIL_HOUSE_ALARM = "xfdetailhouse_aralm_info";
	/**
	 * Per the comment, it stores viewing-registration project ids under the generic value
	 * "application".
	 */
	public static final String XF_SEEHOUSE_REGISTER="application";//看房报名楼盘id
	public static final String XF_SEEHOUSE_ALARM = "seehouse_aralm_info";
	public static final String XF_LOUPAN_COMMENT_NECODE = "loupancommentnewcode";
	public static final String XF_HOUSE_ALARM = "xfhouse_aralm_info";
	
	/**
	 * Per the comment, true marks the first entry, when the budget list pops up, and false marks
	 * later entries.
	 */
	public static final String JIAJU_BUDGETLIST_POP = "record";//装修计算器预算列表是否弹出标识，true则为初次进入，false则为非初次进入
	
	public static final String JIAJU_ALBUM_INFO = "jiajuinfo";
	public static final String JIAJU_HOME_IMAGE = "jiaju_home_iamge";
	
}
