/*
 * Runs a mortgage calculator screen for commercial, housing-fund and combined loans. It reads
 * amount, term, repayment style and chosen rate, computes monthly payments and totals, and shows
 * them in a pie chart that links to a month-by-month result screen. Rate tables are loaded at
 * start from SharedPreferences or a bundled XML asset into parallel string arrays, then refreshed
 * from a server in the background and saved again. The field type selects the mode, and most
 * handlers end in onRadioChanged_huiqieshushua, which runs compute and relabels the rates. The
 * rate picker and result screen return through onActivityResult with request codes 520 and 250.
 */
package com.solvivo.Calculator.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.BaseFragment;
import com.solvivo.Calculator.app.activity.MyCalculatorActivity;
import com.solvivo.Calculator.app.activity.MyLoanLiLvActivity;
import com.solvivo.Calculator.app.activity.MyLoanResultActivity;
import com.solvivo.Calculator.app.activity.SolviVoBrowserNoShareActivity;
import com.solvivo.Calculator.app.entity.LoanRateInfo;
import com.solvivo.Calculator.app.entity.NewJLB;
import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.entity.SFDShow;
import com.solvivo.Calculator.app.entity.TJInfo;
import com.solvivo.Calculator.app.net.HttpApi;
import com.solvivo.Calculator.app.net.XmlParserManager;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;
import com.solvivo.Calculator.app.view.PieSerie;
import com.solvivo.Calculator.app.view.SolvivoPieGraphView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All calculator state lives in fields shared by the click, text and radio listeners, the dialogs,
 * onActivityResult and the two background tasks, so any handler may recompute using values another
 * handler left behind.
 */
public class LoanComputeFragment extends BaseFragment {
	/**********************************贷款页面**************************/
	/***home数据***/
	private View SolvivoPieGraphViewTop;
	private RelativeLayout rl_top;
	private View view_pie;
	private ScrollView sv;
	private TextView tv_yuegongxianshi, tv_yuegongdezhi;
	private Button btn_apply_you, btn_apply_xia;
	private RelativeLayout rl_pie;
	private SolvivoPieGraphView sp_pie;
	private LinearLayout ll_tj, ll_mxf, ll_mesf;
	// 新房二手房推荐链接
	String tj_url_xf,tj_url_esf;
	/**
	 * Holds the last recommendation request so setTJValue can cancel it while it is still running
	 * before it starts a new one.
	 */
	private GetTJInfo getTJInfoTask;
	private TextView tv_g, tv_s, tv_z, tv_d, tv_tj;
	private RadioButton rb_sy, rb_gjj, rb_zh;
	private View view_g, view_s, view_z, view_d;
	/***banner还款***/
	private RadioGroup rg_loan_style;
	private RadioButton rb_dengebenxi, rb_dengebenjin;
	private View view_huankuanfangshi, view_GorSorZ, view_daikuaneee,
			view_nianlilv;
	private RelativeLayout ll_huankuanfangshi;
	private LinearLayout ll_sf_loan;
	/*** 个税贷款****/
	private RadioGroup rg_loan_purpose, rg_mortgage_exist, rg_mortgage_type,
			rg_notifi_header;
	private RadioButton rb_xf, rb_wudiya, rb_youdiya, rb_yiya, rb_erya;
	private LinearLayout ll_yiyaerya, ll_shoufudai, ll_gongjijinnianshu,
			ll_anjiezuhe, ll_shangyenianshu, ll_anjieGorS;
	private View view_yiyaerya;
	private EditText et_daikuanjine, et_daikuanzonge, et_s_daikuanjine,
			et_g_daikuanjine;
	private RelativeLayout rl_daikuanjine, rl_daikuanzonge;// 贷款总额
	private LinearLayout ll_nianshu;
	private RelativeLayout rl_daikuanyueshu, rl_huankuanfangshi;
	private TextView tv_sel_yueshu, tv_pay_style, tv_yuelilv,
			tv_sel_gongjijinnianshu, tv_sel_shangyenianshu, tv_sel_nianshu;
	private boolean isFromBtn;// 判断是否为点击计算按钮
	private TextView tv_calculate_lilv, tv_sel_lilv, tv_reserved_rate,
			tv_business_rate;// 查看利率
	private Button btn_calculate;// 计算按钮
	private ComputeResult cr_3 = null;
	/**
	 * The type-3 loan total, in the same unit as the other amounts (ten-thousands of yuan, as the
	 * toasts say); toastSfdException falls back to 15 or 30 when it is empty.
	 */
	String loanmoney_sfd = "15";// 个税贷款使用sdf传递贷款总额
	/**
	 * Upper bound for the loops over QiXian, RepayType, RepayTypeTxt, MonthRate and Limit; those
	 * arrays are read at the same index, so each needs at least this many entries.
	 */
	private int sfdLength;// 个税历史贷款
	private TextView tv_type;

	/**********************************************************************/

	List<PieSerie> series;
	/**
	 * BENXI and BENJIN serve twice: as loanType values (0 equal installments, 1 equal principal)
	 * and as the commercial and fund values of type, which compute and onCreateView compare
	 * against them.
	 */
	public static final int BENXI = 0;
	public static final int BENJIN = 1;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int WU = 0;
	public static final int YOU = 1;
	/**
	 * Values of type: RADIO_Z is the combination loan, while RADIO_SZ and RADIO_GZ mark which half
	 * of a combination is having its rate picked while the rate screen is open.
	 */
	public static final int RADIO_S = 0;
	public static final int RADIO_G = 1;
	public static final int RADIO_Z = 2;
	public static final int RADIO_D = 3;
	public static final int RADIO_SZ = 4;
	public static final int RADIO_GZ = 5;
	public static final String TAG = LoanComputeFragment.class.getSimpleName();
	private SharedPreferences loanRateShare;
	private List<LoanRateInfo> loanRateInfo;
	private String time;
	/**
	 * Month-by-month payments of the last compute, as strings, one entry per month of the longest
	 * term.
	 */
	ArrayList<String> avg;
	/**
	 * Indices into lilvArr and the parallel rate arrays for the rate row last used by each loan
	 * part; refreshRateData replaces the starting value 16 with the row flagged "1" in state_arr.
	 */
	private int position_s = 16, position_g = 16, position_sz = 16,
			position_gz = 16;// 点击选择利率时的下标
	/**
	 * True until the first refresh that finds a flagged row, which then copies that row into all
	 * four remembered positions.
	 */
	private boolean initPage = true;// 第一次加载页面的标示
	public static final int XF = 0;
	public static final int ESF = 1;
	/**
	 * 商贷公积金标示
	 */
	private int type = 0, loanType = 0;// 贷款类型 0表示商贷，1表示公积金
										// type用于标记当前月利率表的显示，2表示组合，3表示个税,4回切至商贷利率,5回切至公贷利率
	private int useType = 0;// 贷款用途
	private int mortgagetype = 0;// 之前是否有抵押
	private int yatype = 1;// 抵押类型
	String daikuan_s_outer, daikuan_g_outer;// 组合贷记录上次计算结果
	
	/**
	 * Terms in months: loanMonth for single loans, loanMonth_g and loanMonth_s for the fund and
	 * commercial halves of a combination; 240 months is 20 years. The term dialogs recompute them
	 * as (mortgage.length - index) * 12.
	 */
	private int loanMonth = 240,loanMonth_g = 240, loanMonth_s = 240; // 贷款期限
	/**
	 * Mode before switching to combination, used to decide which combination field receives the
	 * single-loan amount.
	 */
	int type_from;
	/**
	 * Amount shared across modes in ten-thousands of yuan; for combination it holds the sum of
	 * both halves, and setTJValue and GetTJInfo derive the house price from it.
	 */
	String loanmoney = "";// 贷款金额
	String sfd_daikuanzonge = "30";
	/**
	 * Last non-empty single-loan amount, reused by compute when a recompute is triggered by
	 * something other than the calculate button and the field is empty.
	 */
	String loanMoney_linshi;// 返回首页查看公积金的贷款金額計算还款明细用

	// 选择年数
	private String[] mortgage, QiXian, RepayTypeTxt, RepayType,QiXian_Arra;// 个税贷款选择年份
	String[] commerce_small_arr, commerce_second_arr, commerce_third_arr,
			commerce_big_arr, reserve_small_arr, reserve_big_arr,state_arr;
	private String[] sfArr,Limit,MonthRate;// 个税贷款数据
	private String payStyle;
	private String[] lilvArr;// 选择利率
	/**
	 * Selected indices of the single-choice dialogs; 10 is an index into the reversed mortgage
	 * array, for example with 30 entries it gives (30 - 10) * 12 = 240 months, matching loanMonth.
	 */
	private int checkedItem1 = 10, checkedItem2 = 10, checkedItem3 = 10,
			checkedItem4 = 0, checkedItem7 = 0;// 个税贷款选择年份的默认值

	/**
	 * Rate text last shown by onRadioChanged_huiqieshushua; for combination it holds the fund and
	 * commercial rates joined by a comma.
	 */
	private String rate;// search时用的利率
	/**
	 * Index of the down-payment ratio; initDatas uses (checkedItem6 + 1) * 0.1, so 2 means 30% of
	 * the house price.
	 */
	private int checkedItem6 = 2;// 个税贷款的首付款比例

	String from;// 判断从哪里过来的 xf/esf
	String loanTotalMoney = "";
	String loanTotalMoney_S = ""; // 总贷款额
	String loanTotalMoney_G = ""; // 总贷款额
	String payTotalMoney = "";// 还款总额
	String interest = ""; // 总利息
	String projName, newcode, newsysfrom;// 获取楼盘名字
	/**
	 * House price handed in from elsewhere; while non-empty, compute uses 70% of it instead of the
	 * amount field, and typing in that field clears it.
	 */
	String price_from;
	String city_from;
	/**
	 * Result list for the type-3 term and repayment dialogs; both dialogs refuse to open while it
	 * or its list is null.
	 */
	Query<SFDShow> resultouter;
	/**
	 * List position returned by the rate picker; -1 means no position came back, and the mode
	 * switches then show the returned rate text lilv_from instead of a lilvArr entry.
	 */
	private int pos_from;
	/**
	 * Helpers for the combination labels: the two terms in years derived from dialog indices,
	 * their longer and shorter values, and the 1-based month where only the longer loan remains.
	 */
	private int checkedItem2new, checkedItem3new,
			ciQian, ciMAX, ciMIN, ciHou, changNianXian,
			loanMonth_zMAX, loanMonth_zMIN;
	private String lilv_from; // 从利率界面传递到商贷时的当前利率

	// 商贷、公积金、组合贷款利率
	String commerce_5_30_zuhe, reserve_5_30_zuhe, commerce_5_30, reserve_5_30, reserve_5_30_by;

	/**
	 * Set by a term dialog just before refreshRateData so it keeps the user's chosen rate row and
	 * only changes the term band; refreshRateData clears each flag once used.
	 */
	boolean flag_year, flag_year_zuhe_g, flag_year_zuhe_s,// 用来更新贷款期限流程中利息的标记
			flag_toTax;

	/**
	 * Monthly payment text built alongside tv_yuegongdezhi in compute: the equal payment, or the
	 * total paid divided by the months under equal principal.
	 */
	private String yuegongdezhidechuandi;
	/**
	 * Term in months for type 3; toastSfdException rejects or temporarily replaces values outside
	 * the allowed range.
	 */
	private int sf_month = 3;
	private Context mContext;
	/**
	 * 点击事件
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_mxf:
				startBrowserActivity(tj_url_xf, false,"买新房");
				break;
			case R.id.ll_mesf:
				startBrowserActivity(tj_url_esf, false,"买二手房");
				break;
			// ========================================切换商、公、组合 start
			// ===============================================

			case R.id.rb_sy:
			case R.id.tv_s:
				// Switching to commercial shows the single amount row and hides the combination
				// and type-3 sections; the shared loanmoney is written back so the amount survives
				// a mode switch.
				type = 0;
				StringUtils.setViewVisible(rl_daikuanjine, view_s,
						ll_huankuanfangshi, view_huankuanfangshi, view_GorSorZ, view_daikuaneee,
						view_nianlilv, ll_anjieGorS, tv_calculate_lilv);
				StringUtils.setViewInvisible(view_g, view_z);
				StringUtils.setViewGone(ll_anjiezuhe, rl_daikuanzonge, ll_sf_loan, ll_shoufudai);
				et_daikuanjine.setText(loanmoney);
				// An empty stored name list splits into one empty entry, so a length above 1 means
				// rate names are loaded; before that the labels and the recompute are skipped.
				if (lilvArr.length > 1) {
					if (pos_from == -1) {
						tv_business_rate.setText(lilv_from + "%");
					} else {
						tv_business_rate.setText(lilvArr[position_s]);
					}
					tv_type.setText("商贷利率:");
					onRadioChanged_huiqieshushua(type, commerce_5_30, reserve_5_30);
				}
				break;
			case R.id.rb_gjj:
			case R.id.tv_g:
				// Fund mode uses the same single amount row and the same tv_business_rate label,
				// with tv_type renamed, so both single modes share one rate text view.
				type = 1;
				StringUtils.setViewVisible(rl_daikuanjine, view_g,
						ll_huankuanfangshi, view_huankuanfangshi, view_GorSorZ, view_daikuaneee,
						view_nianlilv, ll_anjieGorS, tv_calculate_lilv);
				StringUtils.setViewInvisible(view_s, view_z);
				StringUtils.setViewGone(ll_anjiezuhe, rl_daikuanzonge, ll_sf_loan, ll_shoufudai);
				et_daikuanjine.setText(loanmoney);
				if (lilvArr.length > 1) {
					if (pos_from == -1) {
						tv_business_rate.setText(lilvArr[3]);
					} else {
						tv_business_rate.setText(lilvArr[position_g]);
					}
					tv_type.setText("公积金利率:");
					onRadioChanged_huiqieshushua(type, commerce_5_30, reserve_5_30);
				}
				break;
			case R.id.rb_zh:
			case R.id.tv_z:
				// type_from keeps the previous mode: 0 moves a non-empty single amount into the
				// commercial field, 1 into the fund field, and the other field is cleared so the
				// combination sum equals the old amount.
				type_from = type;
				type = 2;
				StringUtils.setViewVisible(ll_anjiezuhe, view_z,
						ll_huankuanfangshi, view_huankuanfangshi, view_GorSorZ, view_nianlilv, tv_calculate_lilv);
				StringUtils.setViewInvisible(view_g, view_s);
				StringUtils.setViewGone(rl_daikuanjine, rl_daikuanzonge, view_daikuaneee, ll_shoufudai, ll_sf_loan, ll_anjieGorS);
				if (type_from == BENXI || type_from == BENJIN) {// 从公积金或商贷组合过来的
					if (!StringUtils.isNullOrEmpty(et_daikuanjine.getText().toString())) {
						loanmoney = et_daikuanjine.getText().toString();
						if (type_from == BENXI) {// 从商贷组合过来的
							et_s_daikuanjine.setText(loanmoney);
							et_g_daikuanjine.setText("");
						} else {
							et_g_daikuanjine.setText(loanmoney);
							et_s_daikuanjine.setText("");
						}
					} else {
						et_s_daikuanjine.setText("");
						et_g_daikuanjine.setText("");
					}
				}
				// Both rate labels are filled from their remembered positions, and the recompute
				// uses the combination rates rather than the single-loan ones.
				if (lilvArr.length > 1) {
					tv_type.setText("商贷利率:");
					if (pos_from == -1) {
						tv_business_rate.setText(lilv_from + "%");
						tv_reserved_rate.setText(lilv_from + "%");
					} else {
						tv_business_rate.setText(lilvArr[position_sz]);
						tv_reserved_rate.setText(lilvArr[position_gz]);
					}
					onRadioChanged_huiqieshushua(type, commerce_5_30_zuhe,
							reserve_5_30_zuhe);
				}
				break;
			// ===========================贷款期限
			// start=================================
			case R.id.ll_nianshu:// 进入商贷年数选择界面
				// Dialog kinds 1, 2 and 3 pick the term for the single loan, the fund half and the
				// commercial half; all share the mortgage list but keep separate selected indices.
				showDialog_nianyuefangshi("按揭年数", mortgage, tv_sel_nianshu, 1);
				break;
			case R.id.ll_gongjijinnianshu:// 进入公积金年数选择界面
				showDialog_nianyuefangshi("按揭年数", mortgage, tv_sel_gongjijinnianshu, 2);
				break;
			case R.id.ll_shangyenianshu:
				showDialog_nianyuefangshi("按揭年数", mortgage, tv_sel_shangyenianshu, 3);
				break;
			// ===========================贷款期限
			// end=================================
			case R.id.rl_daikuanyueshu:
				// Kinds 4 and 5 are the type-3 term and repayment dialogs, which need the network
				// and a loaded result list.
				showDialog_nianyuefangshi("贷款期限", QiXian_Arra, tv_sel_yueshu, 4);
				break;
			case R.id.rl_huankuanfangshi:
				// Repayment choices are filtered to the rows whose term equals the current
				// sf_month, so they change whenever the term changes.
				showDialog_nianyuefangshi("还款方式", showRepayTypeTxt(""+sf_month), tv_pay_style, 5);
				break;
			// ===========================================利率
			// start=================================
			case R.id.tv_reserved_rate:
				Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
				// Opens the rate list for the fund rate, passing all rate tables and the term so
				// the list can match rates to the term band; request code 520 routes the choice
				// back through onActivityResult.
				Intent intent_lilv = new Intent();
				intent_lilv.setClass(mContext, MyLoanLiLvActivity.class);
				intent_lilv.putExtra("lilvArr", lilvArr);
				intent_lilv.putExtra("commerce_big_arr", commerce_big_arr);
				intent_lilv.putExtra("reserve_big_arr", reserve_big_arr);
				intent_lilv.putExtra("commerce_small_arr", commerce_small_arr);
				intent_lilv.putExtra("reserve_small_arr", reserve_small_arr);
				intent_lilv.putExtra("commerce_second_arr",
						commerce_second_arr);
				intent_lilv.putExtra("commerce_third_arr", commerce_third_arr);
				// In combination mode the fund half's own term is passed, otherwise the
				// single-loan term.
				intent_lilv.putExtra("loanMonth", type == RADIO_Z ? loanMonth_g : loanMonth);
				String currentGRate;
				if (type == 1) {
					currentGRate = reserve_5_30;
				} else {
					currentGRate = reserve_5_30_zuhe;
				}
				intent_lilv.putExtra("lilv", currentGRate);
				intent_lilv.putExtra("type", 1);
				int selectedPos;
				// With a known list position, type is switched to RADIO_GZ before launching;
				// onActivityResult uses that to store the returned rate as the combination fund
				// rate and then sets type back to RADIO_Z.
				if (pos_from == -1) {
					if (type == 1) {
						selectedPos = 3;
					} else {
						selectedPos = -1;
					}
				} else {
					selectedPos = position_gz;
					type = RADIO_GZ;
				}
				intent_lilv.putExtra("position", selectedPos);
				startActivityForResultAndAnima(intent_lilv, 520);
				break;
			case R.id.tv_business_rate:
				Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
				Intent intent_bus = new Intent();
				intent_bus.setClass(mContext, MyLoanLiLvActivity.class);
				intent_bus.putExtra("lilvArr", lilvArr);
				intent_bus.putExtra("reserve_big_arr", reserve_big_arr);
				intent_bus.putExtra("commerce_big_arr", commerce_big_arr);
				intent_bus.putExtra("commerce_small_arr", commerce_small_arr);
				intent_bus.putExtra("commerce_second_arr",
						commerce_second_arr);
				intent_bus.putExtra("commerce_third_arr", commerce_third_arr);
				intent_bus.putExtra("loanMonth", type == RADIO_Z ? loanMonth_s : loanMonth);
				String currentSRate;
				if (type == 0) {
					currentSRate = commerce_5_30;
				} else {
					currentSRate = commerce_5_30_zuhe;
				}
				// In fund mode tv_business_rate shows the fund rate under the label set in
				// tv_type, so the fund rate is what this picker receives as its current value.
				if (type == 1) {
					intent_bus.putExtra("lilv", reserve_5_30);
				} else {
					intent_bus.putExtra("lilv", currentSRate);
				}
				intent_bus.putExtra("type", 0);
				int selectedBP;// 利率在列表中的位置
				if (pos_from == -1) {
					if (type == 0) {
						selectedBP = 3;
					} else {
						selectedBP = -1;
					}
				} else {
					if (type == 0) {
						selectedBP = position_s;
						intent_bus.putExtra("type", 0);
					} else if (type == 1) {
						selectedBP = position_g;
						intent_bus.putExtra("type", 1);
					} else {
						// Likewise, type 4 marks the commercial part of a combination.
						// onActivityResult sets type back to RADIO_Z, with or without a result.
						selectedBP = position_sz;
						type = RADIO_SZ;
					}
				}
				intent_bus.putExtra("position", selectedBP);
				startActivityForResultAndAnima(intent_bus, 520);
				break;
			case R.id.btn_calculate:
				Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
				if (type == 3) {
					// For type 3 a total above the limit for the current term and repayment style
					// is clamped to that limit and the user is asked to re-enter;
					// getLimitLoanMoney reports 9999 when no limit applies.
					if (StringUtils.parseDouble(et_daikuanzonge.getText()
							.toString()) > StringUtils
							.parseDouble(getLimitLoanMoney("" + sf_month, payStyle))) {
						et_daikuanzonge.setText(getLimitLoanMoney("" + sf_month, payStyle));
						String limitMoney = StringUtils.formatNumber(StringUtils
								.parseDouble(getLimitLoanMoney("" + sf_month, payStyle)), 0);
						toast("您所选的贷款金额上限是" + limitMoney + "万元，请重新输入贷款金额");
					} else {
						toastSfdException(true,0);
					}
				} else {
					// Only an exact "0" is rejected here; an empty field still reaches compute,
					// which reports it because isFromBtn is set.
					if (!StringUtils.isNullOrEmpty(et_daikuanjine.getText()
							.toString())
							&& et_daikuanjine.getText().toString().equals("0")) {
						toast("贷款金额不能为0");
					} else {
						isFromBtn = true;// 标记从按钮点击过来计算的。此时应该显示统计图
						price_from = "";
						if (type == 2) {
							onRadioChanged_huiqieshushua(type, commerce_5_30_zuhe,
									reserve_5_30_zuhe);
						} else {
							onRadioChanged_huiqieshushua(type, commerce_5_30,
									reserve_5_30);
						}
					}
				}
				// 用于滚动到最底部
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						sv.fullScroll(View.FOCUS_DOWN);
					}
				});
				// Uses loanmoney, which in combination mode is the sum of both halves.
				setTJValue(loanmoney);
				break;
			case R.id.rl_pie:// 跳转到月供界面
				Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
				// jumpYuejun itself starts the result screen only when type is not 3.
				if (type != 3) {
					jumpYuejun();
				} else {
					if (type == 3) {
						jumpYuejun();
					}
				}
				break;
			case R.id.btn_apply_xia:
				Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
				Intent intent = new Intent();
				intent.putExtra("newsysfrom", newsysfrom);
				// The from and loanUse extras depend on where the screen was opened from and on
				// the mode: loanUse is 1 or 2 by purpose for type 3 and 3 otherwise.
				if (!StringUtils.isNullOrEmpty(from)) {
					if (type == 3) {// 个人所得税贷款
						if (useType == 0) {
							intent.putExtra("from", "144");
							intent.putExtra("loanUse", "1");
						} else {
							intent.putExtra("from", "148");
							intent.putExtra("loanUse", "2");
						}
					} else {
						intent.putExtra("loanUse", "3");
						if ("xf".equals(from)) {
							intent.putExtra("from", "144");
						} else if ("esf".equals(from)) {
							intent.putExtra("from", "148");
						}
					}
				} else {
					intent.putExtra("from", "148");
					if (type == 3) {
						if (useType == 0) {
							intent.putExtra("loanUse", "1");
						} else {
							intent.putExtra("loanUse", "2");
						}
					} else {
						intent.putExtra("loanUse", "3");
					}
				}
				startActivityForAnima(intent);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views are bound first, initDatas then loads rates and may already
		// recompute through refreshRateData, and listeners are attached last.
		mContext = getActivity();
		View view = setView(inflater, R.layout.my_loan_computer, 2);
		initViews(view);
		initDatas();
		registerListener();
		// performClick runs the matching mode case of onClicker, which sets visibility and
		// recomputes, and check() keeps the header group in step.
		if (type == BENXI) {
			rb_sy.performClick();
			rb_sy.setSelected(true);
			rg_notifi_header.check(R.id.rb_sy);
			// checkedItem1 indexes the reversed mortgage array, so the label matches the default
			// term held in loanMonth.
			tv_sel_nianshu.setText(mortgage[checkedItem1]);
		} else if (type == BENJIN) {
			rb_gjj.performClick();
			rb_gjj.setSelected(true);
			rg_notifi_header.check(R.id.rb_gjj);
			tv_sel_nianshu.setText(mortgage[checkedItem1]);
		} else {
			rb_zh.performClick();
			rb_zh.setSelected(true);
			rg_notifi_header.check(R.id.rb_zh);
			tv_sel_gongjijinnianshu.setText(mortgage[checkedItem2]);
			tv_sel_shangyenianshu.setText(mortgage[checkedItem3]);
		}
		return view;
	}
	public static Fragment newInstance() {
		Fragment fragment = new LoanComputeFragment();
		return fragment;
	}
	@Override
	public void onCreate(Bundle save){
		super.onCreate(save);
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		view_pie = view.findViewById(R.id.view_pie);
		sv = (ScrollView) view.findViewById(R.id.sv);
		tv_yuegongxianshi = (TextView) view.findViewById(R.id.tv_yuegongxianshi);
		tv_yuegongdezhi = (TextView) view.findViewById(R.id.tv_yuegongdezhi);
		btn_apply_you = (Button) view.findViewById(R.id.btn_apply_you);
		btn_apply_xia = (Button) view.findViewById(R.id.btn_apply_xia);
		rl_pie = (RelativeLayout) view.findViewById(R.id.rl_pie);
		SolvivoPieGraphViewTop = view.findViewById(R.id.SolvivoPieGraphViewTop);
		sp_pie = (SolvivoPieGraphView) view.findViewById(R.id.sp_pie);
		 
		
		tv_g = (TextView) view.findViewById(R.id.tv_g);
		tv_s = (TextView) view.findViewById(R.id.tv_s);
		tv_z = (TextView) view.findViewById(R.id.tv_z);
		tv_d = (TextView) view.findViewById(R.id.tv_d);
		rb_sy = (RadioButton) view.findViewById(R.id.rb_sy);
		rb_gjj = (RadioButton) view.findViewById(R.id.rb_gjj);
		rb_zh = (RadioButton) view.findViewById(R.id.rb_zh);
		tv_tj = (TextView) view.findViewById(R.id.tv_tj);

		view_g = view.findViewById(R.id.view_g);
		view_s = view.findViewById(R.id.view_s);
		view_z = view.findViewById(R.id.view_z);
		view_d = view.findViewById(R.id.view_d);

		ll_huankuanfangshi = (RelativeLayout) view
				.findViewById(R.id.ll_huankuanfangshi);
		rl_huankuanfangshi = (RelativeLayout) view
				.findViewById(R.id.rl_huankuanfangshi);
		rg_loan_style = (RadioGroup) view.findViewById(R.id.rg_loan_style);
		rb_dengebenxi = (RadioButton) view.findViewById(R.id.rb_dengebenxi);
		rb_dengebenjin = (RadioButton) view.findViewById(R.id.rb_dengebenjin);
		view_huankuanfangshi = view.findViewById(R.id.view_huankuanfangshi);
		view_GorSorZ = view.findViewById(R.id.view_GorSorZ);
		view_daikuaneee = view.findViewById(R.id.view_daikuaneee);
		view_nianlilv = view.findViewById(R.id.view_nianlilv);

		ll_sf_loan = (LinearLayout) view.findViewById(R.id.ll_sf_loan);
		rg_loan_purpose = (RadioGroup) view.findViewById(R.id.rg_loan_purpose);
		rb_xf = (RadioButton) view.findViewById(R.id.rb_xf);
		rg_mortgage_exist = (RadioGroup) view
				.findViewById(R.id.rg_mortgage_exist);
		rb_wudiya = (RadioButton) view.findViewById(R.id.rb_wudiya);
		rb_youdiya = (RadioButton) view.findViewById(R.id.rb_youdiya);
		ll_yiyaerya = (LinearLayout) view.findViewById(R.id.ll_yiyaerya);
		rg_mortgage_type = (RadioGroup) view
				.findViewById(R.id.rg_mortgage_type);
		rg_notifi_header = (RadioGroup) view
				.findViewById(R.id.rg_notifi_header);
		rb_yiya = (RadioButton) view.findViewById(R.id.rb_yiya);
		rb_erya = (RadioButton) view.findViewById(R.id.rb_erya);
		view_yiyaerya = view.findViewById(R.id.view_yiyaerya);

		rl_daikuanjine = (RelativeLayout) view
				.findViewById(R.id.rl_daikuanjine);
		et_daikuanjine = (EditText) view.findViewById(R.id.et_daikuanjine);
		rl_daikuanzonge = (RelativeLayout) view
				.findViewById(R.id.rl_daikuanzonge);
		et_daikuanzonge = (EditText) view.findViewById(R.id.et_daikuanzonge);
		ll_anjiezuhe = (LinearLayout) view.findViewById(R.id.ll_anjiezuhe);
		et_s_daikuanjine = (EditText) view.findViewById(R.id.et_s_daikuanjine);
		et_g_daikuanjine = (EditText) view.findViewById(R.id.et_g_daikuanjine);
		ll_anjieGorS = (LinearLayout) view.findViewById(R.id.ll_anjieGorS);

		ll_nianshu = (LinearLayout) view.findViewById(R.id.ll_nianshu);
		ll_gongjijinnianshu = (LinearLayout) view
				.findViewById(R.id.ll_gongjijinnianshu);
		ll_shangyenianshu = (LinearLayout) view
				.findViewById(R.id.ll_shangyenianshu);

		ll_tj = (LinearLayout) view.findViewById(R.id.ll_tj);
		ll_mxf = (LinearLayout) view.findViewById(R.id.ll_mxf);
		ll_mesf = (LinearLayout) view.findViewById(R.id.ll_mesf);
		ll_shoufudai = (LinearLayout) view.findViewById(R.id.ll_shoufudai);
		rl_daikuanyueshu = (RelativeLayout) view
				.findViewById(R.id.rl_daikuanyueshu);

		tv_sel_yueshu = (TextView) view.findViewById(R.id.tv_sel_yueshu);
		tv_pay_style = (TextView) view.findViewById(R.id.tv_pay_style);
		tv_yuelilv = (TextView) view.findViewById(R.id.tv_yuelilv);

		tv_sel_nianshu = (TextView) view.findViewById(R.id.tv_sel_nianshu);
		tv_sel_gongjijinnianshu = (TextView) view
				.findViewById(R.id.tv_sel_gongjijinnianshu);
		tv_sel_shangyenianshu = (TextView) view
				.findViewById(R.id.tv_sel_shangyenianshu);
		tv_calculate_lilv = (TextView) view
				.findViewById(R.id.tv_calculate_lilv);
		tv_sel_lilv = (TextView) view.findViewById(R.id.tv_sel_lilv);
		btn_calculate = (Button) view.findViewById(R.id.btn_calculate);
		tv_reserved_rate = (TextView) view.findViewById(R.id.tv_reserved_rate);
		tv_business_rate = (TextView) view.findViewById(R.id.tv_business_rate);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
	}

	private void initDatas() {
		// A handed-in house price sets the loan to 70% of it and the type-3 total to (checkedItem6
		// + 1) * 10% of it; for example a price of 200 gives 140 and, with the default index 2,
		// 60.
		if (!StringUtils.isNullOrEmpty(price_from)) {
			double p = StringUtils.parseDouble(price_from) * 0.7;
			double houseprice = StringUtils.parseDouble(price_from);
			et_daikuanjine.setText(StringUtils.formatNumber(p, 0));
			loanmoney = StringUtils.formatNumber(p, 0);
			sfd_daikuanzonge = StringUtils
					.formatNumber((checkedItem6 + 1) * 0.1 * houseprice, 0);
		}

		// The dialogs turn a picked index back into years as mortgage.length - index, so this
		// reversal and that formula must change together.
		String[] tempAry = getResources().getStringArray(R.array.mortgage);
		mortgage = new String[tempAry.length];
		// 数据倒序方便用户选择
		for (int i = 0; i < tempAry.length; i++) {
			mortgage[i] = tempAry[tempAry.length - i - 1];
		}
		sfArr = getResources().getStringArray(R.array.sf_arr);
		// A loan_time of "1" is written only by saveLoanInfo, so it marks a complete cache; any
		// other value makes initDatas parse the bundled asset and save it.
		loanRateShare = mContext.getSharedPreferences("loan_info", Context.MODE_PRIVATE);
		if (loanRateShare != null) {
			try {
				lilvArr = loanRateShare.getString("loan_name", "").split(",");
				time = loanRateShare.getString("loan_time", "");
			} catch (Exception e) {
				// On a read failure the marker is removed and time cleared, which sends this start
				// down the asset path.
				e.printStackTrace();
				time = "";
				loanRateShare.edit().remove("loan_time").commit();
			}
			if ("1".equals(time)) {
				loadRateFromShare();
			} else {
				loadRateFromXml();
			}
		} else {
			loadRateFromXml();
		}
		// Rates from cache or asset are applied at once; LilvTask then fetches current rates and,
		// if that succeeds, replaces and saves them.
		refreshRateData();
		new LilvTask().execute();
	}
	/**
	 * 从本地获取利率信息
	 */
	private void loadRateFromShare() {
		try {
			// Each key holds one comma-joined list written by saveLoanInfo; the lists are
			// parallel, so entry i of each belongs to rate option lilvArr[i].
			lilvArr = loanRateShare.getString("loan_name", "").split(",");
			commerce_big_arr = loanRateShare.getString("loan_commerce_big", "").split(",");
			reserve_big_arr = loanRateShare.getString("loan_reserve_big", "").split(",");
			commerce_small_arr = loanRateShare.getString("loan_commerce_small", "").split(",");
			commerce_second_arr = loanRateShare.getString("loan_commerce_second", "").split(",");
			commerce_third_arr = loanRateShare.getString("loan_commerce_third", "").split(",");
			reserve_small_arr = loanRateShare.getString("loan_reserve_small", "").split(",");
			state_arr = loanRateShare.getString("loan_state", "").split(",");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 从assets文件夹中获取利率信息
	 */
	private void loadRateFromXml() {
		InputStream inStream = null;
		// Parses the asset into LoanRateInfo items, saves them so the next start reads the cache,
		// then builds the arrays; any failure leaves the arrays as they were, and the stream is
		// closed in every case.
		try {
			inStream = getResources().getAssets().open("loan_info.xml");
			String xmls = StringUtils.getStringByStream(inStream);
			loanRateInfo = XmlParserManager.getBeanList(xmls, "item", LoanRateInfo.class);
			saveLoanInfo();
			initRateArray(loanRateInfo);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 更新利率信息
	 */
	private void refreshRateData() {
		// Picks the current rates for the mode from the term band: 12 months uses the small
		// arrays, 13 to 36 the second, 37 to 60 the third and longer terms the big ones, while
		// fund rates only split at 60 months. A flag set by a term dialog keeps the user's row;
		// otherwise the row flagged "1" in state_arr is used.
		try {
			if (flag_year && (type == BENXI || type == BENJIN)) {
				int checkedItem5;
				if (type == BENXI) {
					checkedItem5 = position_s;
				} else {
					checkedItem5 = position_g;
				}
				// For example loanMonth 36 takes commerce_second_arr and reserve_small_arr, and an
				// entry "4.75%" becomes "4.75".
				if (loanMonth == 12) {
					commerce_5_30 = commerce_small_arr[checkedItem5]
							.split("%")[0];
					reserve_5_30 = reserve_small_arr[checkedItem5].split("%")[0];
				} else if (loanMonth > 12 && loanMonth <= 36) {
					commerce_5_30 = commerce_second_arr[checkedItem5]
							.split("%")[0];
					reserve_5_30 = reserve_small_arr[checkedItem5].split("%")[0];
				} else if (loanMonth > 36 && loanMonth <= 60) {
					commerce_5_30 = commerce_third_arr[checkedItem5]
							.split("%")[0];
					reserve_5_30 = reserve_small_arr[checkedItem5].split("%")[0];
				} else {
					commerce_5_30 = commerce_big_arr[checkedItem5].split("%")[0];
					reserve_5_30 = reserve_big_arr[checkedItem5].split("%")[0];
				}
				reserve_5_30_by = reserve_5_30;
				flag_year = false;
			} else if (type == BENXI || type == BENJIN) {
				// Without a flag every row whose state is "1" is applied in turn, so when several
				// are flagged the last one wins.
				for (int i = 0; i < lilvArr.length; i++) {
					if ("1".equals(state_arr[i])) {
						if (loanMonth == 12) {
							commerce_5_30 = commerce_small_arr[i].split("%")[0];
							reserve_5_30 = reserve_small_arr[i].split("%")[0];
							commerce_5_30_zuhe = commerce_small_arr[i]
									.split("%")[0];
							reserve_5_30_zuhe = reserve_small_arr[i]
									.split("%")[0];

						} else if (loanMonth > 12 && loanMonth <= 36) {
							commerce_5_30 = commerce_second_arr[i]
									.split("%")[0];
							reserve_5_30 = reserve_small_arr[i].split("%")[0];
							commerce_5_30_zuhe = commerce_second_arr[i]
									.split("%")[0];
							reserve_5_30_zuhe = reserve_small_arr[i]
									.split("%")[0];

						} else if (loanMonth > 36 && loanMonth <= 60) {
							commerce_5_30 = commerce_third_arr[i].split("%")[0];
							reserve_5_30 = reserve_small_arr[i].split("%")[0];
							commerce_5_30_zuhe = commerce_third_arr[i]
									.split("%")[0];
							reserve_5_30_zuhe = reserve_small_arr[i]
									.split("%")[0];

						} else {
							commerce_5_30 = commerce_big_arr[i].split("%")[0];
							reserve_5_30 = reserve_big_arr[i].split("%")[0];
							commerce_5_30_zuhe = commerce_big_arr[i]
									.split("%")[0];
							reserve_5_30_zuhe = reserve_big_arr[i]
									.split("%")[0];
						}
						reserve_5_30_by = reserve_5_30;
						// The first refresh seeds all four remembered positions with the flagged
						// row; later refreshes move only the position of the current single mode.
						if (initPage) {
							position_gz = i;
							position_sz = i;
							position_s = i;
							position_g = i;
							initPage = false;
						} else if (type == BENXI) {
							position_s = i;
						} else {
							position_g = i;
						}

						if (type == BENXI) {
							tv_business_rate.setText(lilvArr[i]);
						} else {
							tv_reserved_rate.setText(lilvArr[i]);
						}
						// Cuts the commercial rate to two decimals without rounding, e.g. "4.655"
						// becomes "4.65"; text without a dot throws here, which the catch below
						// logs before the recompute still runs.
						if (commerce_5_30.split("\\.")[1].length() > 2) {
							commerce_5_30 = commerce_5_30.split("\\.")[0]
									+ "."
									+ commerce_5_30.split("\\.")[1].subSequence(
											0, 2);
						}
						if (commerce_5_30_zuhe.split("\\.")[1].length() > 2) {
							commerce_5_30_zuhe = commerce_5_30_zuhe.split("\\.")[0]
									+ "."
									+ commerce_5_30_zuhe.split("\\.")[1]
											.subSequence(0, 2);
						}
					}
				}
			}

			// 公积金组合年数
			if (flag_year_zuhe_g && type == RADIO_Z) {
				if (loanMonth_g == 12) {
					reserve_5_30_zuhe = reserve_small_arr[position_gz]
							.split("%")[0];
				} else if (loanMonth_g > 12 && loanMonth_g <= 60) {
					reserve_5_30_zuhe = reserve_small_arr[position_gz]
							.split("%")[0];
				} else{
					reserve_5_30_zuhe = reserve_big_arr[position_gz]
							.split("%")[0];
				}
				reserve_5_30_by = reserve_5_30_zuhe;
				flag_year_zuhe_g = false;
			} else if (type == RADIO_Z) {
				for (int i = 0; i < lilvArr.length; i++) {
					if ("1".equals(state_arr[i])) {
						if (loanMonth_g == 12) {
							reserve_5_30_zuhe = reserve_small_arr[i]
									.split("%")[0];
						} else if (loanMonth_g > 12 && loanMonth_g <= 60) {
							reserve_5_30_zuhe = reserve_small_arr[i]
									.split("%")[0];
						} else {
							reserve_5_30_zuhe = reserve_big_arr[i]
									.split("%")[0];
						}
						reserve_5_30_by = reserve_5_30_zuhe;
						position_gz = i;
						tv_reserved_rate.setText(lilvArr[i]);
					}
				}
			}

			// The commercial half uses loanMonth_s and position_sz, with the same four bands as
			// single commercial loans.
			if (flag_year_zuhe_s && type == RADIO_Z) {
				if (loanMonth_s == 12) {
					commerce_5_30_zuhe = commerce_small_arr[position_sz]
							.split("%")[0];
				} else if (loanMonth_s > 12 && loanMonth_s <= 36) {
					commerce_5_30_zuhe = commerce_second_arr[position_sz]
							.split("%")[0];
				} else if (loanMonth_s > 36 && loanMonth_s <= 60) {
					commerce_5_30_zuhe = commerce_third_arr[position_sz]
							.split("%")[0];
				} else {
					commerce_5_30_zuhe = commerce_big_arr[position_sz]
							.split("%")[0];
				}
				flag_year_zuhe_s = false;
			} else if (type == RADIO_Z) {
				for (int i = 0; i < lilvArr.length; i++) {
					if ("1".equals(state_arr[i])) {
						if (loanMonth_s == 12) {
							commerce_5_30_zuhe = commerce_small_arr[i].split("%")[0];
						} else if (loanMonth_s > 12 && loanMonth_s <= 36) {
							commerce_5_30_zuhe = commerce_second_arr[i].split("%")[0];
						} else if (loanMonth_s > 36 && loanMonth_s <= 60) {
							commerce_5_30_zuhe = commerce_third_arr[i].split("%")[0];
						} else {
							commerce_5_30_zuhe = commerce_big_arr[i].split("%")[0];
						}
						position_sz = i;
						tv_business_rate.setText(lilvArr[i]);
						if (commerce_5_30_zuhe.split("\\.")[1].length() > 2) {
							commerce_5_30_zuhe = commerce_5_30_zuhe.split("\\.")[0] + "."
									+ commerce_5_30_zuhe.split("\\.")[1].subSequence(0, 2);
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure, such as state_arr shorter than lilvArr or a position out of range, is
			// logged and the rates set so far are still used for the recompute below.
			e.printStackTrace();
		}
		// Combination mode passes its own rate pair; every other mode uses the single-loan rates.
		if (type == RADIO_Z) {
			onRadioChanged_huiqieshushua(type, commerce_5_30_zuhe,
					reserve_5_30_zuhe);
		} else {
			onRadioChanged_huiqieshushua(type, commerce_5_30, reserve_5_30);
		}
	}

	private void saveLoanInfo() {
		try {
			if (loanRateShare != null && loanRateInfo != null) {
				// The whole preference file is cleared first, so keys from an earlier layout do
				// not linger.
				SharedPreferences.Editor editor = loanRateShare.edit();
				editor.clear();
				editor.commit();
				String calculatename = "";
				String commercefirst = "";
				String commercesecond = "";
				String commerceone = "";
				String commerceten = "";
				String fundone = "";
				String fundten = "";
				String defaultshow = "";
				// Server rates are fractions: each is multiplied by 100, formatted with
				// formatNumber2 and given a "%", e.g. 0.049 becomes 4.9 with a percent sign.
				for (int i = 0; i < loanRateInfo.size(); i++) {
					calculatename = calculatename
							+ loanRateInfo.get(i).calculatename + ",";
					commercefirst = commercefirst
							+ StringUtils.formatNumber2(StringUtils
									.parseDouble(loanRateInfo.get(i).commercefirst) * 100)
							+ "%,";
					commercesecond = commercesecond
							+ StringUtils.formatNumber2(StringUtils
									.parseDouble(loanRateInfo.get(i).commercesecond) * 100)
							+ "%,";
					commerceone = commerceone
							+ StringUtils.formatNumber2(StringUtils
									.parseDouble(loanRateInfo.get(i).commerceone) * 100)
							+ "%,";
					commerceten = commerceten
							+ StringUtils.formatNumber2(StringUtils
									.parseDouble(loanRateInfo.get(i).commerceten) * 100)
							+ "%,";
					fundone = fundone
							+ StringUtils.formatNumber2(StringUtils
									.parseDouble(loanRateInfo.get(i).fundone) * 100)
							+ "%,";
					fundten = fundten
							+ StringUtils.formatNumber2(StringUtils
									.parseDouble(loanRateInfo.get(i).fundten) * 100)
							+ "%,";
					defaultshow = defaultshow
							+ loanRateInfo.get(i).defaultshow + ",";
				}
				// Key mapping must match loadRateFromShare: commerceten is stored as big,
				// commercefirst as small, commercesecond as second, commerceone as third, fundten
				// and fundone as the fund big and small lists. An empty list makes substring(0,
				// -1) throw, so after the clear nothing is saved.
				editor.putString("loan_name",
						calculatename.substring(0, calculatename.length() - 1));
				editor.putString("loan_commerce_big", commerceten.substring(0,
						commerceten.length() - 1));
				editor.putString("loan_commerce_small", commercefirst.substring(
						0, commercefirst.length() - 1));
				editor.putString("loan_commerce_second", commercesecond
						.substring(0, commercesecond.length() - 1));
				editor.putString("loan_commerce_third", commerceone.substring(0, commerceone.length() - 1));
				editor.putString("loan_reserve_big", fundten.substring(0, fundten.length() - 1));
				editor.putString("loan_reserve_small", fundone.substring(0, fundone.length() - 1));
				editor.putString("loan_state", defaultshow.substring(0, defaultshow.length() - 1));
				// Committed together with the lists; initDatas trusts the cache only when this
				// marker is present.
				editor.putString("loan_time", "1");
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRateArray(List<LoanRateInfo> loanRateInfo) {
		// Builds the same comma-joined columns as saveLoanInfo and splits them into the parallel
		// fields, so lilvArr[i], commerce_big_arr[i] and state_arr[i] describe the same rate
		// option. An empty list throws at the substring, leaving the previous arrays for the
		// caller's catch.
		String calculatename = "";
		String commercefirst = "";
		String commercesecond = "";
		String commerceone = "";
		String commerceten = "";
		String fundone = "";
		String fundten = "";
		String defaultshow = "";
		for (int i = 0; i < loanRateInfo.size(); i++) {
			calculatename = calculatename + loanRateInfo.get(i).calculatename
					+ ",";
			commercefirst = commercefirst
					+ StringUtils.formatNumber2(StringUtils.parseDouble(loanRateInfo
							.get(i).commercefirst) * 100) + "%,";
			Log.i("yy", "commercefirst=" + commercefirst);
			commercesecond = commercesecond
					+ StringUtils.formatNumber2(StringUtils.parseDouble(loanRateInfo.get(i).commercesecond) * 100) + "%,";
			commerceone = commerceone + StringUtils.formatNumber2(StringUtils.parseDouble(loanRateInfo.get(i).commerceone) * 100) + "%,";
			commerceten = commerceten + StringUtils.formatNumber2(StringUtils.parseDouble(loanRateInfo.get(i).commerceten) * 100) + "%,";
			fundone = fundone + StringUtils.formatNumber2(StringUtils.parseDouble(loanRateInfo.get(i).fundone) * 100) + "%,";
			fundten = fundten + StringUtils.formatNumber2(StringUtils.parseDouble(loanRateInfo.get(i).fundten) * 100) + "%,";
			defaultshow = defaultshow + loanRateInfo.get(i).defaultshow + ",";
		}
		lilvArr = calculatename.substring(0, calculatename.length() - 1)
				.split(",");
		commerce_big_arr = commerceten.substring(0, commerceten.length() - 1)
				.split(",");
		reserve_big_arr = fundten.substring(0, fundten.length() - 1).split(",");
		commerce_small_arr = commercefirst.substring(0,
				commercefirst.length() - 1).split(",");
		commerce_second_arr = commercesecond.substring(0,
				commercesecond.length() - 1).split(",");
		commerce_third_arr = commerceone
				.substring(0, commerceone.length() - 1).split(",");
		reserve_small_arr = fundone.substring(0, fundone.length() - 1).split(",");
		state_arr = defaultshow.substring(0, defaultshow.length() - 1).split(",");

	}

	/**
	 * 根据贷款期限获取指定位置的还款方式
	 */
	private String computeRepayStyle(String qixian, int position) {
		// Returns the position-th repayment code among rows whose term equals qixian; a position
		// past the matches throws ArrayIndexOutOfBoundsException.
		String str = "";
		String[] temp;
		temp = showRepayType(qixian);
		str = temp[position];
		return str;
	}

	private String[] showRepayType(String qixian) {
		// Collects RepayType entries of rows with the given term, in row order; with no match the
		// result is one empty string, since "".split(",") returns a single empty element.
		String repay_str = "";
		for (int i = 0; i < sfdLength; i++) {
			try {
				if (!StringUtils.isNullOrEmpty(QiXian[i]) && QiXian[i].equals(qixian)) {
					repay_str = repay_str + RepayType[i] + ",";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (repay_str.contains(",")) {
			repay_str = repay_str.substring(0, repay_str.length() - 1);
		}
		return repay_str.split(",");
	}

	private String[] showRepayTypeTxt(String qixian) {
		// Same filter as showRepayType but over the display texts, so index k here and there refer
		// to the same row; unlike showRepayType a null term entry is not caught here.
		String repay_str = "";
		for (int i = 0; i < sfdLength; i++) {
			if (QiXian[i].equals(qixian)) {
				repay_str = repay_str + RepayTypeTxt[i] + ",";
			}
		}
		if (repay_str.contains(",")) {
			repay_str = repay_str.substring(0, repay_str.length() - 1);
		}
		return repay_str.split(",");
	}

	private String showMonthRate(String qixian, String repay) {
		// Looks up the monthly rate for a term and repayment text; the last matching row wins and
		// no match gives "".
		String monthRate = "";
		for (int i = 0; i < sfdLength; i++) {
			if (QiXian[i].equals(qixian) && RepayTypeTxt[i].equals(repay)) {
				monthRate = MonthRate[i];
			}
		}
		return monthRate;
	}

	/*
	 * 按钮点击事件的监听器
	 */
	private void registerListener() {
		// Every click goes to onClicker; the four radio groups share one change listener that
		// switches on the group id, and all four amount fields get the same input filter plus
		// per-field bookkeeping.
		rl_pie.setOnClickListener(onClicker);
		tv_g.setOnClickListener(onClicker);
		tv_s.setOnClickListener(onClicker);
		tv_z.setOnClickListener(onClicker);
		tv_d.setOnClickListener(onClicker);
		rb_sy.setOnClickListener(onClicker);
		rb_gjj.setOnClickListener(onClicker);
		rb_zh.setOnClickListener(onClicker);
		btn_calculate.setOnClickListener(onClicker);
		btn_apply_you.setOnClickListener(onClicker);
		btn_apply_xia.setOnClickListener(onClicker);
		ll_nianshu.setOnClickListener(onClicker);
		ll_gongjijinnianshu.setOnClickListener(onClicker);
		ll_shangyenianshu.setOnClickListener(onClicker);
		ll_mxf.setOnClickListener(onClicker);
		ll_mesf.setOnClickListener(onClicker);
		rl_daikuanyueshu.setOnClickListener(onClicker);
		rl_huankuanfangshi.setOnClickListener(onClicker);
		tv_reserved_rate.setOnClickListener(onClicker);
		tv_business_rate.setOnClickListener(onClicker);

		onCheckedChangeListener(rg_loan_style);
		onCheckedChangeListener(rg_loan_purpose);
		onCheckedChangeListener(rg_mortgage_exist);
		onCheckedChangeListener(rg_mortgage_type);
		onTextChangeListener(et_daikuanjine, 0);
		onTextChangeListener(et_s_daikuanjine, 0);
		onTextChangeListener(et_g_daikuanjine, 0);
		onTextChangeListener(et_daikuanzonge, 0);
	}

	private void startBrowserActivity(String url, Boolean useWapTitle,String title) {
		// Does nothing while the url is empty, i.e. until GetTJInfo has stored a link.
		if (!StringUtils.isNullOrEmpty(url)) {
			Intent intent = new Intent(mContext,SolviVoBrowserNoShareActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("useWapTitle", useWapTitle);
			intent.putExtra("headerTitle", title);
			mContext.startActivity(intent);
		}
	}

	private void setTJValue(String value) {
		if (!StringUtils.isNullOrEmpty(value)) {
			ll_tj.setVisibility(View.VISIBLE);
			// The hint price is the loan divided by 0.7 and truncated, e.g. a loan of 100 gives
			// 142.857 and shows 142.
			int ii = (int) (Double.parseDouble(value) / 0.7);
			tv_tj.setText("为您推荐总价在" + ii + "万左右的房子");
			// A running request is cancelled so its links cannot overwrite those of the new
			// request; GetTJInfo reads loanmoney itself rather than this value.
			if (getTJInfoTask != null
					&& getTJInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
				getTJInfoTask.cancel(true);
			}
			getTJInfoTask = new GetTJInfo();
			getTJInfoTask.execute();
		}
	}

	public void onCheckedChangeListener(RadioGroup rg) {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The switch uses the group passed to onCheckedChangeListener, so one anonymous
				// listener per group handles all cases.
				switch (rg.getId()) {
				/***************************************** 商贷、公积金页面显示 start ***************************************************/
				case R.id.rg_loan_style:// 等额本息，按揭方式单选按钮
					Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
					// A repayment style change recomputes at once with the rates of the current
					// mode.
					if (checkedId == rb_dengebenxi.getId()) {
						loanType = 0;
					} else if (checkedId == rb_dengebenjin.getId()) {
						loanType = 1;
					}
					if (type == RADIO_Z) {
						onRadioChanged_huiqieshushua(type, commerce_5_30_zuhe,
								reserve_5_30_zuhe);
					} else {
						onRadioChanged_huiqieshushua(type, commerce_5_30,
								reserve_5_30);
					}
					break;
				/************************************ 商贷、公积金页面显示 end ********************************************/
				/******************************* 个人所得税贷款页面显示 start **********************************************/
				// 贷款用途
				case R.id.rg_loan_purpose:
					Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
					// The type-3 groups only reset the total to defaults and record useType,
					// mortgagetype and yatype: 15 for this purpose without a prior mortgage, 30 in
					// every other case handled below.
					if (checkedId == rb_xf.getId()) {
						useType = 0;
						if (mortgagetype == 0) {
							et_daikuanzonge.setText("15");
						} else if (mortgagetype == 1) {
							et_daikuanzonge.setText("30");
						}
					} else {
						useType = 1;
						et_daikuanzonge.setText("30");
						StringUtils.setViewVisible(tv_sel_yueshu);
					}
					break;
				// 是否之前有贷款
				case R.id.rg_mortgage_exist:
					if (checkedId == rb_wudiya.getId()) {// 之前无贷款
						mortgagetype = 0;
						StringUtils.setViewGone(ll_yiyaerya, view_yiyaerya);
						StringUtils.setViewVisible(tv_sel_yueshu);
						if (useType == 0) {
							et_daikuanzonge.setText("15");
						} else if (useType == 1) {
							et_daikuanzonge.setText("30");
						}
					} else {// 之前有贷款
						mortgagetype = 1;
						et_daikuanzonge.setText("30");
						StringUtils.setViewVisible(ll_yiyaerya, view_yiyaerya, tv_sel_yueshu);
					}
					break;
				// 抵押类型
				case R.id.rg_mortgage_type:
					// yatype 1 and 2 select the term limits in toastSfdException: at most 36
					// months for 1 and 12 for 2 when a mortgage already exists.
					if (checkedId == rb_yiya.getId()) {
						yatype = 1;
						et_daikuanzonge.setText("30");
					} else if (checkedId == rb_erya.getId()) {
						yatype = 2;
						et_daikuanzonge.setText("30");
					}
					break;
				/**************************** 个人所得税贷款页面显示 end **********************************************/
				}
			}
		});
	}

	public void onTextChangeListener(final EditText et, int style) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// decimal may call setText, which fires this watcher again; the second pass finds
				// the text valid and leaves it alone.
				switch (style) {
				case 0:// 限制输入格式
					try {
						// IndexOutOfBoundsException, e.g. from a selection past the new text, is
						// logged so typing is not interrupted.
						decimal(s, et);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				switch (et.getId()) {
				// 计算贷款
				// 商贷贷款
				case R.id.et_daikuanjine:
					// Typing clears price_from, so compute then uses this field instead of 70% of
					// a handed-in price.
					price_from = "";
					String dai = et_daikuanjine.getText().toString();
					loanmoney = dai;
					// Keeps the cursor at the end after decimal has replaced the text.
					et_daikuanjine.setSelection(et_daikuanjine.length());
					break;
				case R.id.et_daikuanzonge:
					if(StringUtils.isNullOrEmpty(et_daikuanzonge.getText().toString())){
						// An emptied total also clears loanmoney_sfd so toastSfdException falls
						// back to its defaults.
						loanmoney_sfd = "";
					}
					et_daikuanzonge.setSelection(et_daikuanzonge.length());
					break;
				// 公积金／商业计算
				case R.id.et_s_daikuanjine:
					String commerce = et_s_daikuanjine.getText().toString();
					String gong = et_g_daikuanjine.getText().toString();
					double c;
					double g;
					// The combination total is the sum of both fields: 30 and 20 give "50", 30.5
					// and 20 give "50.5". Both empty or zero leave loanmoney empty, so setTJValue
					// shows nothing.
					if (StringUtils.isNullOrEmpty(commerce)) {
						c = 0;
					} else {
						c = StringUtils.parseDouble(commerce);
					}
					if (StringUtils.isNullOrEmpty(gong)) {
						g = 0;
					} else {
						g = StringUtils.parseDouble(gong);
					}
					if (c == 0 && g == 0) {
						loanmoney = "";
					} else {
						loanmoney = StringUtils.formatNumber(c + g, 2);
					}
					et_s_daikuanjine.setSelection(et_s_daikuanjine.length());
					break;
				// Same sum as for the commercial field, so loanmoney reflects both halves
				// whichever one changes.
				case R.id.et_g_daikuanjine:
					String commerce1 = et_s_daikuanjine.getText().toString();
					String gong1 = et_g_daikuanjine.getText().toString();
					double c1;
					double g1;
					if (StringUtils.isNullOrEmpty(commerce1)) {
						c1 = 0;
					} else {
						c1 = StringUtils.parseDouble(commerce1);
					}
					if (StringUtils.isNullOrEmpty(gong1)) {
						g1 = 0;
					} else {
						g1 = StringUtils.parseDouble(gong1);
					}
					if (c1 == 0 && g1 == 0) {
						loanmoney = "";
					} else {
						loanmoney = StringUtils.formatNumber(c1 + g1, 2);
					}
					et_g_daikuanjine.setSelection(et_g_daikuanjine.length());
					break;
				}
			}
		});
	}

	private String getLimitLoanMoney(String qixian, String repay) {
		// Finds the row for the term and repayment text; a limit of "0" or empty means none and is
		// reported as 9999, as is no matching row, and with several matches the last wins.
		String limitMoney = "";
		for (int i = 0; i < sfdLength; i++) {
			if (QiXian[i].equals(qixian) && RepayTypeTxt[i].equals(repay)) {
				if ("0".equals(Limit[i]) || StringUtils.isNullOrEmpty(Limit[i])) {
					limitMoney = "9999";
				} else {
					limitMoney = Limit[i];
				}
			}
		}
		if (StringUtils.isNullOrEmpty(limitMoney)) {
			limitMoney = "9999";
		}
		return limitMoney;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 520 is the rate picker: the returned position and rate are stored for the mode
		// recorded in type before launch, and the RADIO_SZ and RADIO_GZ cases go to the
		// combination halves.
		if (resultCode == Activity.RESULT_OK && requestCode == 520) {
			boolean isComposite = false;// 组合贷款的利率赋值是在type=2前
			lilv_from = data.getStringExtra("lilv");
			pos_from = data.getIntExtra("position", -1);
			// Without a list position the rates stay as they were, but lilv_from and pos_from are
			// still kept and later shown by the mode switches.
			if (pos_from != -1) {
				if (type == 1) {// 公积金贷款利率
					position_g = pos_from;
					reserve_5_30 = lilv_from;
					tv_business_rate.setText(lilv_from + "%");
				} else if (type == 0) {// 商业贷款利率
					position_s = pos_from;
					commerce_5_30 = lilv_from;
					tv_business_rate.setText(lilv_from + "%");
				} else if (type == RADIO_SZ) {// 组合贷款商业贷款利率
					position_sz = pos_from;
					isComposite = true;
					commerce_5_30_zuhe = lilv_from;
					tv_business_rate.setText(lilv_from + "%");
				} else {// 组合贷款公积金贷款利率
					position_gz = pos_from;
					isComposite = true;
					reserve_5_30_zuhe = lilv_from;
					tv_reserved_rate.setText(lilv_from + "%");
				}
			}
			// Only a combination pick sets isComposite, so only then is type restored to RADIO_Z
			// before recomputing.
			if (isComposite) {
				type = RADIO_Z;// 标记type值
				onRadioChanged_huiqieshushua(type, commerce_5_30_zuhe,
						reserve_5_30_zuhe);
			} else {
				onRadioChanged_huiqieshushua(type, commerce_5_30, reserve_5_30);
			}
		} else if (requestCode == 520 && (type == RADIO_SZ || type == RADIO_GZ)) {
			type = RADIO_Z;// 组合贷款利率未修改
		} else if (requestCode == 250 && resultCode == Activity.RESULT_OK) {
			loanType = data.getIntExtra("loanType", loanType);
			if (loanType == 0) {
				rb_dengebenxi.setChecked(true);
			} else if (loanType == 1) {
				rb_dengebenjin.setChecked(true);
			}
			if (type == RADIO_Z) {
				onRadioChanged_huiqieshushua(type, commerce_5_30_zuhe,
						reserve_5_30_zuhe);
			} else {
				onRadioChanged_huiqieshushua(type, commerce_5_30, reserve_5_30);
			}
		}
	}
	
	/**
	 * 超过4位就取前4位
	 * @param s
	 * @return
	 */
	public String formatRates(String s) {
		// Keeps the first four characters, e.g. "4.655" shows as "4.65" and "12.345" as "12.3";
		// shorter strings are returned unchanged.
		if (s.length() > 4) {
			return s.substring(0, 4);
		}
		return s;
	}

	/**
	 * 输入限制：保留两位小数，去掉前导0，整数最多4位
	 */
	private void decimal(CharSequence s, EditText v) {
		// Three rules: more than two digits after a dot are cut, "12.345" to "12.34"; whole
		// numbers of 2 to 4 digits lose leading zeros, "007" to "7" while "0" stays; five or more
		// digits are cut to four, "01234" to "0123", which the next watcher pass turns into "123".
		String str = s.toString();
		if (!StringUtils.isNullOrEmpty(str)) {
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0,
							s.toString().indexOf(".") + 3);
					v.setText(s);
					v.setSelection(s.length());
				}
			} else if (!str.contains(".")) {
				if ('0' == str.charAt(0) && str.length() > 1
						&& str.length() < 5) {// 第一个是0，而且还不止一位，但是不超过4位
					while (str.startsWith("0") && str.length() != 1) {// 逐个去掉前导0
						str = str.substring(1, str.length());
					}
					v.setText(str);
					v.setSelection(str.length());
				} else if (str.length() >= 5) {
					v.setText(str.substring(0, 4));
					v.setSelection(str.substring(0, 4).length());
				}
			}
		}
	}

	class ComputeResult {
		/**
		 * avg[i] is the payment due in month i + 1 in yuan, loantotal and paytotal are the
		 * borrowed and repaid sums in yuan, and meiyuedijian is the monthly drop under equal
		 * principal.
		 */
		public ComputeResult(int month) {
			avg = new double[month];
			BaseMoney = new String[month];
			PayRate = new String[month];
			YuE = new String[month];
		}

		public double[] avg;// 每月月供
		public String[] BaseMoney; // 每月偿还的贷款本金
		public String[] PayRate; // 每月偿还的贷款利息
		public String[] YuE; // 每月剩余贷款余额
		public double lixi; // 贷款累计利息
		public double yuejun; // 等额本息每月月供
		double meiyuedijian;
		public double paytotal = 0;
		public double loantotal = 0;
	}

	/**
	 * 
	 * @param month
	 *            贷款期限 (月)
	 * @param str_total
	 *            贷款金额 （万元）
	 * @param str_rate
	 *            利率
	 * @param benjinbenxitype
	 *            1:等额本息; 2:等额本金
	 * @return 
	 */
	private ComputeResult getComputeResult(int month, String str_total,
			String str_rate, int benjinbenxitype) {
		// Converts the amount from ten-thousands to yuan and the annual percent to a monthly
		// fraction: 100 at 4.9% gives 1,000,000 and about 0.0040833.
		double loan_amount = StringUtils.parseDouble(str_total) * 10000d;
		double lilv_month = StringUtils.parseDouble(str_rate) / 1200;// 月利率
		double yuejun_daikuan;
		ComputeResult cr = new ComputeResult(month);
		yuejun_daikuan = loan_amount / month;
		try {
			for (int i = 0; i < month; i++) {
				// Code 1 is the annuity: 1,000,000 over 240 months at 4.9% gives about 6544.44
				// every month. Code 2 repays 1,000,000 / 240 = 4166.67 principal monthly plus
				// interest on the rest, 8250.00 in the first month.
				if (benjinbenxitype == 1) {// 本息还款
					cr.avg[i] = loan_amount
							* lilv_month * Math.pow(1 + lilv_month, month)
							/ (Math.pow(1 + lilv_month, month) - 1);// 等额本息每月还款额
					// Every annuity month is equal, so the total is the first payment times the
					// months.
					cr.paytotal = cr.avg[0] * month;
				} else if (benjinbenxitype == 2) {// 本金还款
					cr.avg[i] = (loan_amount - i * yuejun_daikuan)
							* lilv_month + yuejun_daikuan;// 等额本金每月还款额
					cr.paytotal += cr.avg[i];
				}
			}
			// Principal share times monthly rate, 4166.67 * 0.0040833 is about 17.01 in the
			// example; it only describes code 2 schedules.
			cr.meiyuedijian = yuejun_daikuan * lilv_month;// 等额本金每月递减
			cr.loantotal = loan_amount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cr;
	}

	private void compute() {
		// Rebuilds the chart series and the month list for the current type; entries built with -1
		// carry only a label and text, while the loan total and interest entries inserted at the
		// end carry the chart values.
		series = new ArrayList<PieSerie>();
		boolean flag_benxi = true;// 是否更新等额本息的月供
		String daikuan_pu;// 商贷/公积金贷款额
		avg = new ArrayList<String>();
		ComputeResult cr = null;
		double rate = 0;
		sp_pie.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, StringUtils.dip2px(mContext, 260.0F)));
		// A handed-in price wins over the field: 70% of it becomes the loan.
		if (!StringUtils.isNullOrEmpty(price_from)) {
			daikuan_pu = StringUtils.parseDouble(price_from) * 0.7 + "";
		} else {
			daikuan_pu = et_daikuanjine.getText().toString();
		}

		if (type == BENXI || type == BENJIN) {
			tv_yuegongxianshi.setText("参考月供");
			// An empty amount is an error only after the button; other recomputes, such as mode or
			// rate switches, reuse the last non-empty amount and copy it back to loanmoney.
			if (StringUtils.isNullOrEmpty(daikuan_pu)) {
				if (isFromBtn) {
					toast("请输入贷款金额");
					isFromBtn = false;
					return;
				} else {
					daikuan_pu = loanMoney_linshi;
					loanmoney = daikuan_pu;
				}
			} else {
				loanMoney_linshi = daikuan_pu;
			}
			if (type == BENXI) {
				if (loanType == BENXI) {
					cr = getComputeResult(loanMonth, daikuan_pu, commerce_5_30,
							1);

					// rate is only set in the equal-installment branches, which are also the only
					// ones where flag_benxi stays true for the check below.
					rate = StringUtils.parseDouble(commerce_5_30) / 1200;
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add(String.valueOf(cr.avg[i]));
					}
					series.add(new PieSerie(-1, "参考月供: ", StringUtils.formatNumber(cr.avg[0], 2)
							+ "元/月"));
				} else {// loanType== 1
					tv_yuegongxianshi.setText("首月月供");
					flag_benxi = false;
					cr = getComputeResult(loanMonth, daikuan_pu, commerce_5_30,
							2);
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add(String.valueOf(cr.avg[i]));
					}
					// Under equal principal the shown figure is the first month, and the passed-on
					// figure the average, total paid divided by the months.
					yuegongdezhidechuandi = StringUtils.formatNumber(cr.paytotal / loanMonth, 2)
							+ "元/月";
					tv_yuegongdezhi.setText(StringUtils.formatNumber(cr.avg[0], 2) + "元/月");
					series.add(new PieSerie(-1, "首月月供: ", StringUtils.formatNumber(cr.avg[0], 2)
							+ "元/月"));
					series.add(new PieSerie(-1, "每月递减: ", StringUtils.formatNumber(cr.meiyuedijian,
							2) + "元"));
				}
				series.add(new PieSerie(-1, "利        率: ", formatRates(commerce_5_30)
						+ "%"));
			} else if (type == BENJIN) {
				if (loanType == BENXI) {
					cr = getComputeResult(loanMonth, daikuan_pu, reserve_5_30, 1);

					rate = Double.parseDouble(reserve_5_30) / 1200;
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add(String.valueOf(cr.avg[i]));
					}
					series.add(new PieSerie(-1, "参考月供: ", StringUtils.formatNumber(cr.avg[0], 2)
							+ "元/月"));
				} else {
					tv_yuegongxianshi.setText("首月月供");
					flag_benxi = false;
					cr = getComputeResult(loanMonth, daikuan_pu, reserve_5_30,
							2);
					for (int i = 0; i < cr.avg.length; i++) {
						avg.add(String.valueOf(cr.avg[i]));
					}
					yuegongdezhidechuandi = StringUtils.formatNumber(cr.paytotal / loanMonth, 2)
							+ "元/月";
					tv_yuegongdezhi.setText(StringUtils.formatNumber(cr.avg[0], 2)
							+ "元/月");
					series.add(new PieSerie(-1, "首月月供: ", StringUtils.formatNumber(cr.avg[0], 2)
							+ "元/月"));
					series.add(new PieSerie(-1, "每月递减: ", StringUtils.formatNumber(cr.meiyuedijian,
							2) + "元"));
				}
				series.add(new PieSerie(-1, "利        率: ", formatRates(reserve_5_30)
						+ "%"));
			}
			// Totals go back to ten-thousands of yuan as strings, the form jumpYuejun passes on.
			payTotalMoney = String.valueOf(cr.paytotal / 10000d);// 本息之和
			loanTotalMoney = String.valueOf(cr.loantotal / 10000d);// 总贷款
			interest = String.valueOf((cr.paytotal - cr.loantotal) / 10000d);// 利息

			if (loanTotalMoney.contains(",")) {// 去除“，”号
				loanTotalMoney = loanTotalMoney.split(",")[0] + loanTotalMoney.split(",")[1];
			}
			if (payTotalMoney.contains(",")) {
				payTotalMoney = payTotalMoney.split(",")[0] + payTotalMoney.split(",")[1];
			}
			// Recomputes the annuity from the stored total and monthly rate, giving the same
			// figure as cr.avg[0] for the label.
			double l = StringUtils.parseDouble(loanTotalMoney) * 10000d;
			double r = rate;
			if (flag_benxi) {// 选择等额本息后更新月供
				double yue = l * r * Math.pow(1 + r, loanMonth) / (Math.pow(1 + r, loanMonth) - 1);// 等额本息每月月供
				tv_yuegongdezhi.setText(StringUtils.formatNumber(yue, 2) + "元/月");
				yuegongdezhidechuandi = StringUtils.formatNumber(yue, 2) + "元/月";
			}

			if (interest.contains(",")) {
				interest = interest.split(",")[0] + interest.split(",")[1];
			}
			// Inserted at positions 0 and 1 so the chart values come before the text-only lines.
			series.add(0,new PieSerie(StringUtils.parseDouble(loanTotalMoney),
					"贷款总额: ", StringUtils.formatNumber(StringUtils.parseDouble(loanTotalMoney), 3)
							+ "万元"));
			series.add(1,new PieSerie(StringUtils.parseDouble(interest), "支付利息: ",
					StringUtils.formatNumber(StringUtils.parseDouble(interest), 3) + "万元"));

		} else if (type == RADIO_Z) {// 组合贷款
			tv_yuegongxianshi.setText("参考月供");
			sp_pie.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, StringUtils.dip2px(mContext, 260.0F)));
			String daikuan_s = et_s_daikuanjine.getText().toString();
			String daikuan_g = et_g_daikuanjine.getText().toString();
			daikuan_s_outer = daikuan_s;
			daikuan_g_outer = daikuan_g;
			// After the button one empty half counts as "0" so both halves compute, and both empty
			// stops with a message; other recomputes keep the raw texts.
			if (isFromBtn) {
				if (StringUtils.isNullOrEmpty(daikuan_s)
						&& StringUtils.isNullOrEmpty(daikuan_g)) {
					toast("请输入贷款金额！");
					isFromBtn = false;
					return;
				}
				if (!StringUtils.isNullOrEmpty(daikuan_s)
						&& StringUtils.isNullOrEmpty(daikuan_g)) {
					daikuan_g = "0";
				} else if (StringUtils.isNullOrEmpty(daikuan_s)
						&& !StringUtils.isNullOrEmpty(daikuan_g)) {
					daikuan_s = "0";
				}
			}
			// The combined schedule runs for the longer term: fund 240 and commercial 120 months
			// sum both payments in months 1 to 120 and use the fund schedule alone in 121 to 240.
			loanMonth_zMAX = (loanMonth_g > loanMonth_s) ? loanMonth_g : loanMonth_s;
			loanMonth_zMIN = (loanMonth_g < loanMonth_s) ? loanMonth_g : loanMonth_s;
			// Dialog indices become years again as mortgage.length - index, so ciQian is the
			// shorter term and ciHou the extra years of the longer one, e.g. 10 and 20 years give
			// 10 and 10.
			checkedItem2new = mortgage.length - checkedItem2;
			checkedItem3new = mortgage.length - checkedItem3;
			ciMAX = (checkedItem2new > checkedItem3new) ? checkedItem2new : checkedItem3new;
			ciMIN = (checkedItem2new < checkedItem3new) ? checkedItem2new : checkedItem3new;
			ciQian = ciMIN;
			ciHou = ciMAX - ciMIN;
			ComputeResult cr_1, cr_2, cr_longer;
			if (loanType == BENXI) {
				cr_1 = getComputeResult(loanMonth_g, daikuan_g,reserve_5_30_zuhe, 1);
				cr_2 = getComputeResult(loanMonth_s, daikuan_s,commerce_5_30_zuhe, 1);
				// With equal terms cr_2, the commercial schedule, counts as the longer one.
				cr_longer = (loanMonth_g > loanMonth_s) ? cr_1 : cr_2;
				for (int i = 0; i < loanMonth_zMAX; i++) {
					if (i < loanMonth_zMIN) {
						avg.add(String.valueOf(cr_1.avg[i] + cr_2.avg[i]));// 把两个数组整合成一个数组
					} else {
						avg.add(String.valueOf(cr_longer.avg[i]));// 把两个数组整合成一个数组
					}
				}
				series.add(new PieSerie(-1, "参考月供: ", StringUtils.formatNumber(cr_1.avg[0]+
								cr_2.avg[0], 2) +"元/月"));
				// The split lines are added only when the terms differ and both amounts are
				// non-empty and not "0"; annuity payments are constant, so cr_longer.avg[0] is
				// also its payment in the later years.
				if (loanMonth_g != loanMonth_s&& !StringUtils.isNullOrEmpty(daikuan_s)
								&& !StringUtils.isNullOrEmpty(daikuan_g)
								&& !"0".equals(daikuan_s)
								&& !"0".equals(daikuan_g)) {
					series.add(new PieSerie(-1, "前" + ciQian+ "年月供: ",StringUtils.formatNumber(cr_1.avg[0]+
									cr_2.avg[0], 2) +"元/月"));
					series.add(new PieSerie(-1, "后" + ciHou + "年月供: ", StringUtils.formatNumber(cr_longer.avg[0], 2) +"元/月"));
				}
			} else {// loanType == BENJIN
				tv_yuegongxianshi.setText("首月月供");
				cr_1 = getComputeResult(loanMonth_g, daikuan_g,reserve_5_30_zuhe, 2);
				cr_2 = getComputeResult(loanMonth_s, daikuan_s,commerce_5_30_zuhe, 2);
				cr_longer = (loanMonth_g > loanMonth_s) ? cr_1 : cr_2;
				for (int i = 0; i < loanMonth_zMAX; i++) {
					if (i < loanMonth_zMIN) {
						avg.add(String.valueOf(cr_1.avg[i] + cr_2.avg[i]));// 把两个数组整合成一个数组
					} else {
						avg.add(String.valueOf(cr_longer.avg[i]));// 把两个数组整合成一个数组
					}
				}
				tv_yuegongdezhi.setText(StringUtils.formatNumber(cr_1.avg[0] + cr_2.avg[0],2) + "元/月");
				yuegongdezhidechuandi = StringUtils.formatNumber(
						(cr_1.paytotal + cr_2.paytotal) / loanMonth_zMAX, 2) +"元/月";
				flag_benxi = false;
				// The 1-based month after the shorter loan ends; avg index loanMonth_zMIN is that
				// month, e.g. a 120-month half gives month 121 and index 120.
				changNianXian = loanMonth_zMIN + 1;
				// a1 means the terms differ, a2 and a3 that the commercial or fund amount is empty
				// or "0"; a4 means the terms differ while one half is missing.
				boolean a1 = (loanMonth_g != loanMonth_s);
				boolean a2 = (StringUtils.isNullOrEmpty(daikuan_s) || "0".equals(daikuan_s));
				boolean a3 = (StringUtils.isNullOrEmpty(daikuan_g) || "0".equals(daikuan_g));
				boolean a4 = (a1 && (a2 || a3));
				if (loanMonth_g == loanMonth_s) {
					series.add(new PieSerie(-1, "首月月供: ", StringUtils.formatNumber(cr_1.avg[0] + cr_2.avg[0],2) +"元/月"));
					series.add(new PieSerie(-1, "每月递减: ", StringUtils.formatNumber(
							cr_1.meiyuedijian + cr_2.meiyuedijian, 2)+"元"));
				}

				if (a4) {
					series.add(new PieSerie(-1, "首月月供: ", StringUtils.formatNumber(cr_1.avg[0] + cr_2.avg[0],2) +"元/月"));
					series.add(new PieSerie(-1, "每月递减: ",StringUtils.formatNumber(cr_1.meiyuedijian+cr_2.meiyuedijian,2)+"元"));
				}
				// With different terms and both halves present, the lines show the joint first
				// month and drop, then the longer loan alone from month changNianXian and its own
				// drop.
				if (a1 && !a2
						&& !a3) {// 商业和公积金期限不相等，同时存在，并且金额不为0
					series.add(new PieSerie(-1, "首月月供: ", StringUtils.formatNumber(cr_1.avg[0]+cr_2.avg[0],2)+"元/月"));
					series.add(new PieSerie(-1, "每月递减: ",StringUtils.formatNumber(cr_1.meiyuedijian+cr_2.meiyuedijian,2)+"元"));
					series.add(new PieSerie(-1, "第" + changNianXian + "月月供: ",StringUtils.formatNumber(cr_longer.avg[loanMonth_zMIN],2)+"元/月"));
					series.add(new PieSerie(-1, "每月递减: ", StringUtils.formatNumber(cr_longer.meiyuedijian,2)+"元"));
				}
			}
			// cr_1 is always the fund half and cr_2 the commercial half, in every total below.
			payTotalMoney = String.valueOf((cr_1.paytotal + cr_2.paytotal) / 10000d);
			loanTotalMoney = String.valueOf((cr_1.loantotal + cr_2.loantotal) / 10000d);

			loanTotalMoney_S = String.valueOf(cr_2.loantotal / 10000d);
			loanTotalMoney_G = String.valueOf(cr_1.loantotal / 10000d);

			interest = String.valueOf(((cr_1.paytotal + cr_2.paytotal) - (cr_1.loantotal + cr_2.loantotal)) / 10000d);// 利息
			if (loanTotalMoney_S.contains(",")) {// 去除“，”号
				loanTotalMoney_S = loanTotalMoney_S.split(",")[0] + loanTotalMoney_S.split(",")[1];
			}
			if (loanTotalMoney_G.contains(",")) {// 去除“，”号
				loanTotalMoney_G = loanTotalMoney_G.split(",")[0] + loanTotalMoney_G.split(",")[1];
			}
			if (loanTotalMoney.contains(",")) {// 去除“，”号
				loanTotalMoney = loanTotalMoney.split(",")[0] + loanTotalMoney.split(",")[1];
			}
			if (payTotalMoney.contains(",")) {// 去除“，”号
				payTotalMoney = payTotalMoney.split(",")[0] + payTotalMoney.split(",")[1];
			}

			if (interest.contains(",")) {// 去除“，”号
				interest = interest.split(",")[0] + interest.split(",")[1];
			}

			// The shown annuity is total paid over the longer term: fund 240 months at 3000 and
			// commercial 120 at 5000 give (720000 + 600000) / 240 = 5500.
			double l2 = StringUtils.parseDouble(loanTotalMoney_G) * 10000d;
			double r2 = StringUtils.parseDouble(reserve_5_30_zuhe) / 1200d;// 月利率
			double l1 = StringUtils.parseDouble(loanTotalMoney_S) * 10000d;
			double r1 = StringUtils.parseDouble(commerce_5_30_zuhe) / 1200d;// 月利率
			if (flag_benxi) {// 选择等额本息后更新月供
				double yueg = l2 * r2 * Math.pow(1 + r2, loanMonth_g)
						/ (Math.pow(1 + r2, loanMonth_g) - 1);// 等额本息每月月供
				double yues = l1 * r1 * Math.pow(1 + r1, loanMonth_s)
						/ (Math.pow(1 + r1, loanMonth_s) - 1);// 等额本息每月月供
				double yuebenxi = (loanMonth_g * yueg + loanMonth_s * yues) / (loanMonth_zMAX);
				tv_yuegongdezhi.setText(StringUtils.formatNumber(yuebenxi, 2) + "元/月");
				yuegongdezhidechuandi = StringUtils.formatNumber(yuebenxi, 2) + "元/月";
			}

			// Positions 0 to 3 put the chart values and both rates ahead of the payment lines
			// added above.
			series.add(0,
					new PieSerie(StringUtils.parseDouble(loanTotalMoney), "贷款总额: ",
							StringUtils.formatNumber(StringUtils.parseDouble(loanTotalMoney), 3) + "万元"));
			series.add(1,
					new PieSerie(StringUtils.parseDouble(interest), "支付利息: ",
							StringUtils.formatNumber(StringUtils.parseDouble(interest), 3) + "万元"));
			series.add(2, new PieSerie(-1, "商业利率: ",
					formatRates(commerce_5_30_zuhe) + "%"));
			series.add(3,
					new PieSerie(-1, "公积金利率: ", formatRates(reserve_5_30_zuhe)
							+ "%"));

		} else if (type == 3) {// 个税贷款
			sp_pie.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, StringUtils.dip2px(mContext, 260.0F)));
		}

		// isFromBtn decides whether the chart panel is revealed; other recomputes only refresh a
		// panel already shown, and the flag is reset after each compute.
		if (type != 3) {// 在个税贷款时不更新统计图
			sp_pie.setSeries(series, "贷款明细", "以上计算结果仅供参考", "","还款详情>");
			if (isFromBtn) {
				StringUtils.setViewVisible(SolvivoPieGraphViewTop,rl_pie);
			}
			sp_pie.ShowAndStartAnimation();
			isFromBtn = false;
		}
	}

	private void computeSFDLoanAmount(String houseprice,
			String sfd_daikuanzonge, int flag_from) {
		// Acts only when the price is at least the total. A new-house purchase without a prior
		// mortgage takes half the total cut at the dot, 15 gives "7"; otherwise the total rounded
		// to a whole number.
		double hp = StringUtils.parseDouble(houseprice);
		double sfdze = StringUtils.parseDouble(sfd_daikuanzonge);
		if (hp >= sfdze) {
			if (useType == XF && mortgagetype == 0) {
				if ((sfdze / 2 + "").contains(".")) {
					loanmoney_sfd = ((sfdze / 2) + "").split("\\.")[0];
				}
			} else {
				loanmoney_sfd = StringUtils.formatNumber(sfdze, 0);
			}
			if (type == 3) {
				if (StringUtils.isNullOrEmpty(houseprice)) {
					et_daikuanzonge.setText("");
				} else {
					et_daikuanzonge.setText(loanmoney_sfd);
				}
			} else if (type == BENXI || type == BENJIN) {
				if (StringUtils.isNullOrEmpty(houseprice)) {
					et_daikuanjine.setText("");
				} else {
					// For single loans the loan field gets price minus total, e.g. 200 and 60 give
					// "140.0".
					loanmoney = (hp - sfdze) + "";
					et_daikuanjine.setText(loanmoney);
				}
			}
		}
	}

	/**
	 * 个税贷款的输入校验与计算
	 * 
	 * @param flag_tan
	 *            是否弹窗
	 * @param jump
	 *            是否点击了跳转连接
	 */
	private void toastSfdException(boolean flag_tan, int jump) {
		// With flag_tan the type-3 input is checked in order, empty total, zero total, then term
		// limits for an existing mortgage, and compute runs only when all pass. Without it and
		// with jump 1 it always computes, replacing an invalid term by 3 for the computation and
		// restoring it afterwards.
		Utils.hideSoftKeyBoard((MyCalculatorActivity)this.mContext);
		String sfd_loan = et_daikuanzonge.getText().toString();
		if (!StringUtils.isNullOrEmpty(sfd_loan)) {
			loanmoney_sfd = sfd_loan;
		}
		if (flag_tan) {
			if (StringUtils.isNullOrEmpty(loanmoney_sfd) && jump == 1) {
				toast("贷款总额不能为空");
			} else if (StringUtils.isNullOrEmpty(et_daikuanzonge.getText()
					.toString())
					&& jump == 0) {
				toast("贷款总额不能为空");
			} else if (!StringUtils.isNullOrEmpty(et_daikuanzonge.getText()
					.toString())
					&& jump == 0
					&& et_daikuanzonge.getText().toString().equals("0")) {
				toast("贷款总额不能为0");
			} else if (yatype == 1 && sf_month > 36 && mortgagetype == 1) {
				toast("您输入的贷款期限有误，请重新输入");
			} else if (yatype == 2 && sf_month > 12 && mortgagetype == 1) {
				toast("您输入的贷款期限有误，请重新输入");
			} else {
				isFromBtn = true;
				compute();
				StringUtils.setViewVisible(SolvivoPieGraphViewTop, rl_pie);
			}
		} else {
			if (jump == 1) {
				boolean flag_jumpsfd = true;// 贷款期限是否有效
				// Terms under 3 months are invalid, as are terms above 36 months with yatype 1 or
				// above 12 with yatype 2 when a mortgage exists.
				if (sf_month < 3) {
					flag_jumpsfd = false;
				} else {
					if ((yatype == 1 && sf_month > 36 && mortgagetype == 1)
							|| (yatype == 2 && sf_month > 12 && mortgagetype == 1)) {
						flag_jumpsfd = false;
					}
				}

				if (!flag_jumpsfd) {// 期限无效时临时按3个月计算
					int month = sf_month;
					sf_month = 3;
					// An empty total falls back to 15 for a new-house purchase without a prior
					// mortgage and to 30 otherwise, matching the radio-group defaults.
					if (StringUtils.isNullOrEmpty(loanmoney_sfd)) {
						if (useType == XF && mortgagetype == 0) {
							loanmoney_sfd = "15";
						} else {
							loanmoney_sfd = "30";
						}
					}
					compute();
					sf_month = month;
				} else if (flag_jumpsfd) {
					if (StringUtils.isNullOrEmpty(loanmoney_sfd)) {
						if (useType == XF && mortgagetype == 0) {
							loanmoney_sfd = "15";
						} else {
							loanmoney_sfd = "30";
						}
					}
					compute();
				}
			}
		}
	}

	/**
	 * 
	 * @param title
	 *            title
	 * @param arr
	 *            选项
	 * @param tv
	 *            动态显示文字的控件
	 * @param type
	 *            所选项目的类型
	 */
	private void showDialog_nianyuefangshi(String title,final String[] arr,final TextView tv,final int type) {
		Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
		// The kind argument shadows the field type and chooses which index and term to update;
		// kinds 1 to 3 turn the index into months as (mortgage.length - index) * 12, e.g. 30
		// entries and index 25 give 60 months, set the matching flag and refresh the rates.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.mContext);
		if (type == 1) {
			dialog.setTitle(title)
					.setSingleChoiceItems(arr, checkedItem1,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int position) {
							checkedItem1 = position;
							tv.setText(arr[checkedItem1]);
							loanMonth = (mortgage.length - checkedItem1) * 12;
							flag_year = true;
							refreshRateData();
							dialog.dismiss();
						}
					}).create().show();
		} else if (type == 2) {
			dialog.setTitle(title)
					.setSingleChoiceItems(arr, checkedItem2,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int position) {
							checkedItem2 = position;
							tv.setText(arr[checkedItem2]);
							loanMonth_g = (mortgage.length - checkedItem2) * 12;// 贷款年*12个月
							flag_year_zuhe_g = true;
							refreshRateData();
							dialog.dismiss();
						}
					}).create().show();
		} else if (type == 3) {
			dialog.setTitle(title)
					.setSingleChoiceItems(arr, checkedItem3,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int position) {
							checkedItem3 = position;
							tv.setText(arr[checkedItem3]);
							loanMonth_s = (mortgage.length - checkedItem3) * 12;
							flag_year_zuhe_s = true;
							refreshRateData();
							dialog.dismiss();
						}
					}).create().show();
		} else if (type == 4) {
			// Picking a term resets the repayment choice to the first option for that term, and
			// sf_month becomes 0 when the entry is not an integer.
			if (Utils.isNetworkAvailable(mContext) && resultouter != null&& resultouter.getList() != null) {
				dialog.setTitle(title).setSingleChoiceItems(arr, checkedItem4,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int position) {
								checkedItem4 = position;
								checkedItem7 = 0;
								tv.setText(arr[checkedItem4] + "个月");
								sf_month = StringUtils.canParseInt(arr[checkedItem4])? Integer.parseInt(arr[checkedItem4]):0;
								tv_pay_style.setText(showRepayTypeTxt(""+ sf_month)[0]);
								payStyle = showRepayTypeTxt(""+ sf_month)[0];
								String s1 = showMonthRate(""+ sf_month, payStyle);
								// The monthly rate fraction is shown times 100, e.g. 0.0045 shows
								// as 0.45 with a percent sign, formatted by formatNumber4.
								String yueli =StringUtils.formatNumber4(StringUtils.parseDouble(s1)* 100)+ "%";
								tv_yuelilv.setText(yueli);
								dialog.dismiss();
							}
						}).create().show();
			} else {
				Toast.makeText(mContext, "网络请求超时，请稍后重试", Toast.LENGTH_LONG).show();
			}
		} else if (type == 5) {
			if (Utils.isNetworkAvailable(mContext) && resultouter != null&& resultouter.getList() != null) {
				dialog.setTitle(title).setSingleChoiceItems(arr, checkedItem7,new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int position) {
								checkedItem7 = position;
								tv.setText(arr[checkedItem7]);
								// payStyle must be a display text, because getLimitLoanMoney and
								// showMonthRate match it against RepayTypeTxt.
								payStyle = showRepayTypeTxt(""+ sf_month)[checkedItem7];
								String s1 = showMonthRate(""+ sf_month,
										arr[checkedItem7]);
								String yueli =StringUtils.formatNumber4(StringUtils.parseDouble(s1)* 100)+ "%";
								tv_yuelilv.setText(yueli);
								dialog.dismiss();
							}
						}).create().show();
			} else {
				Toast.makeText(mContext, "网络请求超时，请稍后重试", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 根据贷款类型自动切换利率，并且拿新利率去算
	 */
	private void onRadioChanged_huiqieshushua(int tempType,String commerce_5_30, String reserve_5_30) {
		// Does nothing while either rate string is empty, as before rates load. compute reads the
		// fields, not these parameters, and the combination branch labels also come from the _zuhe
		// fields, so the parameters mainly gate the empty check.
		if (StringUtils.isNullOrEmpty(commerce_5_30)|| StringUtils.isNullOrEmpty(reserve_5_30)) {
		} else {
			Utils.hideSoftKeyBoard((MyCalculatorActivity)mContext);
			compute();
			// Single modes show their rate in tv_business_rate and in the summary line; rates are
			// shortened to four characters by formatRates.
			if (tempType == BENXI) {
				rate = formatRates(commerce_5_30);
				tv_calculate_lilv.setText("商业贷款利率" + rate + "%");
				tv_business_rate.setText(rate + "%");
			} else if (tempType == BENJIN) {
				rate = formatRates(reserve_5_30);
				tv_calculate_lilv.setText("公积金贷款利率" + rate + "%");
				tv_business_rate.setText(rate + "%");
			} else {
				rate = formatRates(reserve_5_30_zuhe) + "," + formatRates(commerce_5_30_zuhe);
				tv_calculate_lilv.setText("公积金贷款利率" + formatRates(reserve_5_30_zuhe) + "% 商业贷款利率" + formatRates(commerce_5_30_zuhe) + "%");
				tv_business_rate.setText(formatRates(commerce_5_30_zuhe) + "%");
				tv_reserved_rate.setText(formatRates(reserve_5_30_zuhe) + "%");
			}
		}
	}

	/**
	 * 跳转到MyLoanResultActivity
	 */
	public void jumpYuejun() {
		// Passes the last compute results, totals in ten-thousands of yuan as strings, plus the
		// term and rate of the mode; combination also sends both halves' terms, rates and raw
		// amounts. Request 250 brings a changed repayment style back through onActivityResult.
		Intent intent = new Intent();
		intent.setClass(mContext, MyLoanResultActivity.class);
		intent.putExtra("type", type);
		if (type != 3) {
			intent.putExtra("payTotalMoney", payTotalMoney);// 还款总额
			intent.putExtra("loanTotalMoney", loanTotalMoney);// 贷款总额
			intent.putExtra("loanType", loanType);
			if (type == RADIO_Z) {
				intent.putExtra("month", loanMonth_zMAX);
				intent.putExtra("month_g", loanMonth_g);
				intent.putExtra("month_s", loanMonth_s);
				intent.putExtra("rate_g", reserve_5_30_zuhe);
				intent.putExtra("rate_s", commerce_5_30_zuhe);
				intent.putExtra("daikuan_s_outer", daikuan_s_outer);
				intent.putExtra("daikuan_g_outer", daikuan_g_outer);
			} else if (type == BENJIN) {
				intent.putExtra("rate", reserve_5_30);
				intent.putExtra("month", loanMonth);
			} else if (type == BENXI) {
				intent.putExtra("rate", commerce_5_30);
				intent.putExtra("month", loanMonth);
			}
			startActivityForResultAndAnima(intent,250);
		}
	}

	
	public class GetTJInfo extends AsyncTask<Void, Void, TJInfo> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected TJInfo doInBackground(Void... params) {
			
			// Asks the server for listing links around the implied house price: loanmoney 140
			// gives d = 200, max 220 and min 180, each rounded by adding 0.5 before the int cast.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getWapUrl");
			MyCalculatorActivity activity = (MyCalculatorActivity) mContext;
			if(!StringUtils.isNullOrEmpty(loanmoney)){
				try {
					int d = (int) ((Double.parseDouble(loanmoney) / 0.7) + 0.5);
					map.put("max", (int) (d * 1.1 + 0.5) + "");
					map.put("min", (int) (d * 0.9 + 0.5) + "");
				} catch (Exception e) {
					return null;
				}
				
				// Without a current city no request is sent and the task returns null.
				if (activity.currentCity == null) {
				} else {
					map.put("city", activity.currentCity);
					try {
						return HttpApi.getBeanByPullXml(map, TJInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
			return null;
		}

		@Override
		protected void onPostExecute(TJInfo result) {
			// Only a non-null result replaces the links used by the new-house and second-hand
			// buttons, so a failed request keeps the previous ones.
			if (result != null) {
				tj_url_xf = result.newhouseurl;
				tj_url_esf = result.esfurl;
			}
		}

	}
	
	private class LilvTask extends AsyncTask<Void, Void, Query<LoanRateInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Query<LoanRateInfo> doInBackground(Void... params) {
			// Fetches the current rate list in the background; any failure returns null and leaves
			// the cached or asset rates in use.
			Query<LoanRateInfo> info = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getLoanRate");
			map.put("sort", "desc");
			map.put("AndroidPageFrom", "calculatorfd");// 请求来源页面
			try {
				info = HttpApi.getNewQueryBeanAndList(map, LoanRateInfo.class,
						"item", NewJLB.class, "root");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(Query<LoanRateInfo> result) {
			if (isCancelled()) {
			} else {
				// On success the list is copied, saved with saveLoanInfo, turned into the parallel
				// arrays and applied by refreshRateData, which also recomputes.
				if (result != null) {
					try {
						List<LoanRateInfo> info = result.getList();
						loanRateInfo = new ArrayList<LoanRateInfo>();
						for (int i = 0; i < info.size(); i++) {
							loanRateInfo.add(i, info.get(i));
						}
						saveLoanInfo();
						initRateArray(loanRateInfo);
						refreshRateData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}
		}
	}
}
