/*
 * Computes and lists a month-by-month repayment schedule for a loan whose amounts (in units of
 * 10,000), terms in months and annual percentage rates arrive as Intent extras. It handles one
 * loan, two loans with their own rates and terms combined (RADIO_Z), or RADIO_D, which shows only
 * the sfd fields. compute() turns the inputs into per-month payment strings in avg and sets the
 * totals, the interest and the monthly text. fuzhi() splits each payment into principal, interest
 * and remaining-amount rows in avg1, with a year header row every twelve months. display() writes
 * the totals to the text views and hands avg1 to MyYujunAdapter. Because these share state through
 * fields, they run in that order, which changeButton does each time the user switches between the
 * fixed-payment and fixed-principal modes.
 */
package com.solvivo.Calculator.app.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.FragmentBaseActivity;
import com.solvivo.Calculator.app.adapter.MyYujunAdapter;
import com.solvivo.Calculator.app.entity.YueJunHuanKuan;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;

import java.util.ArrayList;

public class MyLoanResultActivity extends FragmentBaseActivity {
	/**
	 * One of RADIO_S, RADIO_G, RADIO_Z or RADIO_D, taken from the "type" extra; a missing extra
	 * gives 0, so RADIO_S.
	 */
	private int type;
	private int yatype;
	private int motagetype;
	private ListView lv_month_pay;
	private TextView tv_loantotal, tv_paytotal, tv_years, tv_interest,
			tv_last_pay, tv_changeY, tv_oneMonthInterest;
	private Button btn_benxi, btn_benjin;
	/**
	 * Rows for the list: one per month plus one header row per started year, so a 30-month loan
	 * gives 30 + 3 = 33 rows.
	 */
	private ArrayList<YueJunHuanKuan> avg1 = new ArrayList<YueJunHuanKuan>();
	/**
	 * Scratch row shared by fuzhi and addYear; each of them assigns a new object before filling
	 * it, so no two rows in avg1 are the same instance.
	 */
	private YueJunHuanKuan y;
	String[] BaseMoney; // 期初本金余额
	String[] PayRate; // 每期支付利息额
	String[] YuE; // 期末本金余额
	private RadioButton rb_sy, rb_zh;
	/**
	 * Set only in the RADIO_Z branch of compute, in units of 10,000; fuzhi reads them to split a
	 * combined loan's principal between its two parts.
	 */
	private String loanTotalMoney_G, loanTotalMoney_S;
	public static final int RADIO_S = 0;
	public static final int RADIO_G = 1;
	public static final int RADIO_Z = 2;
	public static final int RADIO_D = 3;
	public static final int BENXI = 0;
	public static final int BENJIN = 1;// 本金
	private RadioGroup rg_notifi_header;
	/**
	 * Start as the Intent strings; compute overwrites payTotalMoney and loanTotalMoney with
	 * recalculated totals in units of 10,000.
	 */
	private String payTotalMoney, loanTotalMoney, rateAAA;
	private int loanMonth, loanType, loanMonth_s, loanMonth_g;
	String daikuan_s, commerce_5_30_zuhe, daikuan_g,
			reserve_5_30_zuhe;
	private String interest;
	/**
	 * One string per month with that month's total payment in yuan; fuzhi's BENJIN branch reads it
	 * by index up to loanMonth.
	 */
	private ArrayList<String> avg;
	/**
	 * Equal to BENXI and BENJIN, which is what lets initDatas use loanType directly as curTag.
	 */
	private final int TAG_BENXI = 0, TAG_BENJIN = 1;
	private int curTag = 0;
	/**
	 * Monthly payment text ending in "元/月"; display drops its last two characters before showing
	 * it.
	 */
	private String yuegongdezhidechuandi;
	String daikuan_s_outer;
	String daikuan_g_outer;
	private int sfd_month;
	/**
	 * Read only by display when type is RADIO_D.
	 */
	double sfdBenJin, sfdLiXi, sfdTotal, sfdYueJun;
	private int loanMonth_zMAX;
	private int loanMonth_zMIN;
	double[] sfdAvg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_loan_yuejun, LAYOUT_TYPE_HEADER);
		setHeaderBar("还款详情");
		initView();
		fetchIntents();
		initDatas();
		registerListener();
	}

	private void initView() {

		tv_loantotal = (TextView) findViewById(R.id.tv_loantotal);
		tv_years = (TextView) findViewById(R.id.tv_years);
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		tv_oneMonthInterest = (TextView) findViewById(R.id.tv_oneMonthInterest);

		lv_month_pay = (ListView) findViewById(R.id.lv);

		tv_paytotal = (TextView) findViewById(R.id.tv_paytotal);
		tv_last_pay = (TextView) findViewById(R.id.tv_last_pay);
		tv_changeY = (TextView) findViewById(R.id.tv_changeY);
		btn_benxi = (Button) findViewById(R.id.btn_benxi);
		btn_benjin = (Button) findViewById(R.id.btn_benjin);

		rb_sy = (RadioButton) findViewById(R.id.rb_sy);
		rb_zh = (RadioButton) findViewById(R.id.rb_zh);

		rg_notifi_header = (RadioGroup) findViewById(R.id.rg_notifi_header);

	}

	private void fetchIntents() {
		type = getIntent().getIntExtra("type", 0);
		loanMonth = getIntent().getIntExtra("month", 0);
		loanMonth_g = getIntent().getIntExtra("month_g", 0);
		loanMonth_s = getIntent().getIntExtra("month_s", 0);
		reserve_5_30_zuhe = getIntent().getStringExtra("rate_g");
		commerce_5_30_zuhe = getIntent().getStringExtra("rate_s");
		payTotalMoney = getIntent().getStringExtra("payTotalMoney");
		loanTotalMoney = getIntent().getStringExtra("loanTotalMoney");
		loanType = getIntent().getIntExtra("loanType", 0);
		rateAAA = getIntent().getStringExtra("rate");
		daikuan_s_outer = getIntent().getStringExtra("daikuan_s_outer");
		daikuan_g_outer = getIntent().getStringExtra("daikuan_g_outer");
	}

	private void initDatas() {
		// loanType 0 or 1 selects a radio button; any other value leaves the group unchecked, and
		// changeButton's switch then does nothing but store curTag.
		curTag = loanType;

		switch (curTag) {
		case TAG_BENXI:
			rb_sy.setSelected(true);
			rg_notifi_header.check(R.id.rb_sy);
			break;
		case TAG_BENJIN:
			rb_zh.setSelected(true);
			rg_notifi_header.check(R.id.rb_zh);
			break;
		default:
			break;
		}
		// changeButton runs compute(), fuzhi() (except for RADIO_D) and display() in that order.
		// compute() must come first because the other two read avg, interest and the monthly text
		// it sets.
		changeButton(curTag);
		if(type!=RADIO_D){
			fuzhi();
		}
		display();

	}

	/**
	 * The radio button and the button for each mode end up in the same onClick branch.
	 */
	private void registerListener() {
		btn_benxi.setOnClickListener(this);
		btn_benjin.setOnClickListener(this);
		rb_sy.setOnClickListener(this);
		rb_zh.setOnClickListener(this);

	}

	/**
	 * Amounts are multiplied by 10000 to get yuan and annual percentage rates divided by 1200 to
	 * get a monthly fraction, so 4.9 becomes about 0.0040833.
	 */
	private void fuzhi() {
		double ls = StringUtils.parseDouble(loanTotalMoney_S) * 10000,// 商贷金额
				lg = StringUtils.parseDouble(loanTotalMoney_G) * 10000,// 公积金金额
				pay = StringUtils.parseDouble(payTotalMoney) * 10000, l = StringUtils
						.parseDouble(loanTotalMoney) * 10000,
				r = StringUtils.parseDouble(rateAAA) / 1200, rs = StringUtils
						.parseDouble(commerce_5_30_zuhe) / 1200,
				rg = StringUtils.parseDouble(reserve_5_30_zuhe) / 1200;
		// m is loanMonth in every case; mg, ms and minM are only filled for RADIO_Z, with minM the
		// shorter of the two terms.
		int mg = 0, ms = 0, minM = 0, m = loanMonth;

		if (type == RADIO_Z) {
			mg = loanMonth_g;
			ms = loanMonth_s;
			minM = mg < ms ? mg : ms;
		}
		// sheng starts at the total amount to pay, interest included, and drops by each month's
		// payment, so it is the amount still to pay, floored at 0.
		double sheng = pay;
		if (loanType == BENJIN) {
			avg1.clear();
			for (int i = 0; i < m; i++) {
				// Adds a header row before months 1, 13, 25 and so on; (i + 12) / 12 turns i = 12
				// into year 2.
				if (i % 12 == 0) {
					addYear((i + 12) / 12);
				}

				y = new YueJunHuanKuan();

				y.yue = String.valueOf(i % 12 + 1);
				double yue = 0;
				String s = avg.get(i);
				// Joins the text either side of the first comma so parseDouble sees a plain
				// number, e.g. "1,234.5" becomes "1234.5".
				if (s.contains(",")) {
					s = s.split(",")[0] + s.split(",")[1];
				}
				yue = StringUtils.parseDouble(s);
				double jin = 0, jin1 = 0, jin2 = 0;
				if (type == RADIO_Z) {
					// Each part's principal is its amount over its own term while it runs: 300000
					// over 120 months and 200000 over 240 months give 2500 + 833.33 for months 1
					// to 120, then 833.33 alone until month 240.
					if (i < minM) {
						jin1 = ls / ms;
						jin2 = lg / mg;
					} else if (i < ms) {
						jin1 = ls / ms;
						jin2 = 0;
					} else if (i < mg) {
						jin1 = 0;
						jin2 = lg / mg;
					}
					jin = jin1 + jin2;
				} else {
					jin = l / m;
				}
				sheng -= yue;
				if (sheng <= 0) {
					sheng = 0;
				}
				y.jin = StringUtils.formatNumber(jin, 0);
				// The interest part is that month's payment from avg minus the principal part.
				y.xi = StringUtils.formatNumber((yue - jin), 0);
				// The total is rebuilt from the two rounded strings so a row's parts add up
				// exactly; Integer.valueOf accepts them only when formatNumber with zero decimals
				// yields plain digits.
				y.total = String
						.valueOf(Integer.valueOf(y.jin)
								+ Integer.valueOf(y.xi));
				y.sheng = StringUtils.formatNumber(sheng, 0);
				avg1.add(y);

			}
		} else if (loanType == BENXI) {
			avg1.clear();
			for (int i = 0; i < m; i++) {
				if (i % 12 == 0) {
					addYear((i + 12) / 12);
				}

				y = new YueJunHuanKuan();
				y.yue = String.valueOf(i % 12 + 1);

				double yue = 0, jin = 0, jin1 = 0, jin2 = 0, xi = 0, yues = 0, yueg = 0;
				if (type == RADIO_Z) {
					if (i < minM) {
						// Fixed payment is P·r·(1+r)^n / ((1+r)^n − 1) and month i's principal is
						// P·r·(1+r)^i / ((1+r)^n − 1), since i + 1 − 1 is just i. For P = 120000,
						// r = 0.005, n = 12 the payment is about 10327.6 and the first principal
						// about 9727.6, leaving 600 interest.
						yues = ls * rs * Math.pow(1 + rs, ms)
								/ (Math.pow(1 + rs, ms) - 1);
						jin1 = ls * rs * Math.pow(1 + rs, i + 1 - 1)
								/ (Math.pow(1 + rs, ms) - 1);
						yueg = lg * rg * Math.pow(1 + rg, mg)
								/ (Math.pow(1 + rg, mg) - 1);
						jin2 = lg * rg * Math.pow(1 + rg, i + 1 - 1)
								/ (Math.pow(1 + rg, mg) - 1);
						// The unrounded payments are subtracted, so the shown remainder can differ
						// by a yuan from summing the rounded rows.
						sheng -= (yues + yueg);
					} else if (i < ms) {
						yues = ls * rs * Math.pow(1 + rs, ms)
								/ (Math.pow(1 + rs, ms) - 1);
						jin1 = ls * rs * Math.pow(1 + rs, i + 1 - 1)
								/ (Math.pow(1 + rs, ms) - 1);
						yueg = 0;
						jin2 = 0;
						sheng -= yues;
					} else if (i < mg) {
						yues = 0;
						jin1 = 0;
						yueg = lg * rg * Math.pow(1 + rg, mg)
								/ (Math.pow(1 + rg, mg) - 1);
						jin2 = lg * rg * Math.pow(1 + rg, i + 1 - 1)
								/ (Math.pow(1 + rg, mg) - 1);
						sheng -= yueg;
					}
					yue = yues + yueg;
					jin = jin1 + jin2;

					xi = yue - jin;

				} else {
					// Single loan: the same formulas with the total l, rate r and term m.
					yue = l * r * Math.pow(1 + r, m) / (Math.pow(1 + r, m) - 1);
					jin = l * r * Math.pow(1 + r, i + 1 - 1)
							/ (Math.pow(1 + r, m) - 1);
					xi = yue - jin;
					sheng -= yue;
				}
				if (sheng <= 0) {
					sheng = 0;
				}
				y.jin = StringUtils.formatNumber(jin, 0);
				y.xi = StringUtils.formatNumber(xi, 0);
				y.total = String
						.valueOf(Integer.valueOf(y.jin)
								+ Integer.valueOf(y.xi));
				y.sheng = StringUtils.formatNumber(sheng, 0);
				avg1.add(y);

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the adapter is rebuilt from whatever avg1 holds.
		display();
	}

	private void addYear(int i) {
		y = new YueJunHuanKuan();
		// Header row: the year label goes in yue and the amount fields are empty strings.
		y.yue = "第" + formatNum(i) + "年";
		y.jin = "";
		y.xi = "";
		y.sheng = "";
		avg1.add(y);

	}

	/**
	 * Writes 1 to 99 in Chinese numerals: 15 gives "十五", 30 gives "三十", 23 gives "二十三"; 0 reads
	 * arr[-1] and throws ArrayIndexOutOfBoundsException.
	 */
	private String formatNum(int l) {
		String s = "";
		String[] arr = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

		if (l <= 10) {
			s = arr[l - 1];
		} else {
			int x1 = l % 10;
			int x10 = l / 10;
			if (x10 == 1) {
				s = "十" + arr[x1 - 1];
			} else if (x1 == 0) {
				s = arr[x10 - 1] + "十";
			} else {
				s = arr[x10 - 1] + "十" + arr[x1 - 1];
			}
		}
		return s;
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the click before this switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_sy:
		case R.id.btn_benxi:
			changeButton(TAG_BENXI);
			break;
		case R.id.rb_zh:
		case R.id.btn_benjin:
			changeButton(TAG_BENJIN);
			break;
		default:
			break;
		}

	}

	/**
	 * setBackground exists from API 16, which the annotation declares.
	 */
	@TargetApi(16)
	private void changeButton(int position) {
		switch (position) {
		case TAG_BENXI:
			btn_benxi.setBackground(mContext.getResources().getDrawable(
					R.drawable.shape_bt_zuoyuanyouzhi_checked));
			btn_benxi.setTextColor(Color.WHITE);
			btn_benjin.setBackground(mContext.getResources().getDrawable(
					R.drawable.shape_bt_youyuanzuozhi_unchecked));
			btn_benjin.setTextColor(Color.parseColor("#df3031"));
			// loanType must be set before compute and fuzhi, which both branch on it.
			loanType = BENXI;
			compute();
			if (type != RADIO_D) {
				fuzhi();
			}
			display();

			break;
		case TAG_BENJIN:
			btn_benxi.setBackground(mContext.getResources().getDrawable(
					R.drawable.shape_bt_zuoyuanyouzhi_unchecked));
			btn_benxi.setTextColor(Color.parseColor("#df3031"));
			btn_benjin.setBackground(mContext.getResources().getDrawable(
					R.drawable.shape_bt_youyuanzuozhi_checked));
			btn_benjin.setTextColor(Color.WHITE);
			loanType = BENJIN;
			compute();
			if (type != RADIO_D) {
				fuzhi();
			}
			display();
			break;
		}
		// Stored after the switch, so an unknown position only changes curTag.
		curTag = position;
	}

	private void display() {

		// RADIO_D shows only the sfd fields.
		if (type == RADIO_D) {
			String l = StringUtils.formatNumber(sfdBenJin, 2);
			tv_loantotal.setText(l + "万");
			tv_paytotal.setText(StringUtils.formatNumber(sfdTotal, 2) + "万");
			tv_interest.setText(StringUtils.formatNumber(sfdLiXi, 2) + "万");
			tv_years.setText(sfd_month + "个月");
			tv_oneMonthInterest.setText("月供利息");
			tv_last_pay.setText(StringUtils.formatNumber(sfdYueJun, 2) + "元");
		} else {

			String l = StringUtils.formatNumber(
					StringUtils.parseDouble(loanTotalMoney), 2);
			tv_loantotal.setText(l + "万");
			tv_paytotal.setText(StringUtils.formatNumber(StringUtils
					.parseDouble(payTotalMoney), 2)
					+ "万");
			tv_interest.setText(StringUtils.formatNumber(StringUtils
					.parseDouble(interest), 2)
					+ "万");
			// Integer division: 30 months show as "30月(2年)".
			tv_years.setText(String.valueOf(loanMonth) + "月("
					+ (loanMonth / 12) + "年)");
			// Drops the last two characters, so "1234.56元/月" shows as "1234.56元".
			tv_last_pay.setText(yuegongdezhidechuandi.substring(0,
					yuegongdezhidechuandi.length() - 2));
		}

		MyYujunAdapter adapter = new MyYujunAdapter(mContext, avg1, type,
				interest, payTotalMoney);
		lv_month_pay.setAdapter(adapter);

	}

	// 等额本息/本金计算
	class ComputeResult {
		/**
		 * Each month's payment in yuan.
		 */
		public double[] avg = null;
		public String[] BaseMoney = null; // 期初本金余额
		public String[] PayRate = null; // 每期支付利息额
		public String[] YuE = null; // 期末本金余额
		public double lixi;
		public double yuejun;
		/**
		 * Mode 2 adds each month's payment here; mode 1 sets it to avg[0] times month.
		 */
		public double paytotal = 0;
		public double loantotal = 0;
		/**
		 * How much the fixed-principal payment falls each month: the principal per month times the
		 * monthly rate.
		 */
		double meiyuedijian;

		/**
		 * All four arrays have one slot per month; a negative month throws
		 * NegativeArraySizeException.
		 */
		public ComputeResult(int month) {
			avg = new double[month];
			BaseMoney = new String[month];
			PayRate = new String[month];
			YuE = new String[month];
		}
	}

	// benjinbenxitype: 1 = 等额本息, 2 = 等额本金
	private ComputeResult getComputeResult(int month, String str_total,
			String str_rate, int benjinbenxitype) {
		// Returns the schedule for one loan; benjinbenxitype selects the formula, and other values
		// leave avg all zeros and paytotal 0.
		double loan_amount = StringUtils.parseDouble(str_total) * 10000;
		double lilv_month = StringUtils.parseDouble(str_rate) / 1200;
		ComputeResult cr = new ComputeResult(month);
		// Fixed principal per month; with month 0 the loop is skipped and paytotal stays 0.
		double yuejun_daikuan = loan_amount / month;
		try {
			for (int i = 0; i < month; i++) {
				if (benjinbenxitype == 1) {
					cr.avg[i] = (loan_amount * lilv_month * Math.pow(
							(1 + lilv_month), month)) / (Math.pow((1 + lilv_month), month) - 1);
					cr.paytotal = (cr.avg[0] * month);
				} else if (benjinbenxitype == 2) {
					// Payment is principal still owed before the month times the rate plus the
					// fixed principal: 120000 over 12 months at 0.005 gives 10600, then 10550,
					// falling by 50 each month.
					cr.avg[i] = (loan_amount - i * yuejun_daikuan)
							* lilv_month + yuejun_daikuan;
					cr.paytotal += cr.avg[i];
				}

			}
			cr.meiyuedijian = yuejun_daikuan * lilv_month;
			cr.loantotal = loan_amount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cr;

	}

	private void compute() {
		// Stays true only in fixed-payment mode, where the monthly text is computed after the
		// totals from the annuity formula.
		boolean flag_benxi = true;
		avg = new ArrayList<String>();
		double yue = 0, rate = 0;

		ComputeResult cr = null, crG, crS, crMax;
		switch (type) {
		case RADIO_S:
		case RADIO_G:
			if (type == RADIO_S) {
				if (loanType == BENXI) {
					cr = getComputeResult(loanMonth, loanTotalMoney, rateAAA,
							1);
					rate = StringUtils.parseDouble(rateAAA) / 1200;
					for (int i = 0; i < cr.avg.length; i++) {

						avg.add(String.valueOf(cr.avg[i]));
					}
				} else {
					flag_benxi = false;
					cr = getComputeResult(loanMonth, loanTotalMoney, rateAAA,
							2);
					for (int i = 0; i < cr.avg.length; i++) {

						avg.add(String.valueOf(cr.avg[i]));
					}
					// In fixed-principal mode the monthly text is the average payment: the 120000
					// example sums to 123900, or 10325 a month.
					yuegongdezhidechuandi = StringUtils.formatNumber(
							(cr.paytotal / loanMonth), 2)
							+ "元/月";

				}

			} else if (type == RADIO_G) {
				if (loanType == BENXI) {
					cr = getComputeResult(loanMonth, loanTotalMoney, rateAAA,
							1);
					// Uses Double.parseDouble, which throws on a null or malformed rate, where the
					// RADIO_S branch goes through StringUtils.parseDouble.
					rate = Double.parseDouble(rateAAA) / 1200;
					for (int i = 0; i < cr.avg.length; i++) {

						avg.add(String.valueOf(cr.avg[i]));
					}
				} else {
					flag_benxi = false;
					cr = getComputeResult(loanMonth, loanTotalMoney, rateAAA,
							2);
					for (int i = 0; i < cr.avg.length; i++) {

						avg.add(String.valueOf(cr.avg[i]));
					}
					yuegongdezhidechuandi = StringUtils.formatNumber(
							(cr.paytotal / loanMonth), 2)
							+ "元/月";

				}
			}
			// Totals go back into units of 10,000, replacing the Intent values; interest is paid
			// minus borrowed.
			payTotalMoney = String.valueOf(cr.paytotal / 10000);
			loanTotalMoney = String.valueOf(cr.loantotal / 10000);
			interest = String
					.valueOf((cr.paytotal - cr.loantotal) / 10000);
			if (loanTotalMoney.contains(",")) {
				loanTotalMoney = loanTotalMoney.split(",")[0]
						+ loanTotalMoney.split(",")[1];
			}
			if (payTotalMoney.contains(",")) {
				payTotalMoney = payTotalMoney.split(",")[0]
						+ payTotalMoney.split(",")[1];
			}
			// rate is only set in the fixed-payment branches, so the flag guards its use here.
			double l = StringUtils.parseDouble(loanTotalMoney) * 10000;
			if (flag_benxi) {

				yue = l * rate * Math.pow(1 + rate, loanMonth)
						/ (Math.pow(1 + rate, loanMonth) - 1);

				yuegongdezhidechuandi = StringUtils.formatNumber(yue, 2) + "元/月";
			}

			if (interest.contains(",")) {
				interest = interest.split(",")[0] + interest.split(",")[1];
			}
			break;
		case RADIO_Z:
			daikuan_s = daikuan_s_outer;
			daikuan_g = daikuan_g_outer;
			loanMonth_zMAX = loanMonth_g > loanMonth_s ? loanMonth_g
					: loanMonth_s;
			loanMonth_zMIN = loanMonth_g < loanMonth_s ? loanMonth_g
					: loanMonth_s;
			if (loanType == BENXI) {
				crG = getComputeResult(loanMonth_g, daikuan_g,
						reserve_5_30_zuhe, 1);
				crS = getComputeResult(loanMonth_s, daikuan_s,
						commerce_5_30_zuhe, 1);
				// The longer-term result supplies the months after the shorter loan ends; with
				// equal terms crS is used.
				crMax = loanMonth_g > loanMonth_s ? crG : crS;
				for (int i = 0; i < loanMonth_zMAX; i++) {
					if (i < loanMonth_zMIN) {
						avg.add(String
								.valueOf((crG.avg[i] + crS.avg[i])));
					} else {
						avg.add(String.valueOf(crMax.avg[i]));
					}
				}
			} else {
				flag_benxi = false;
				crG = getComputeResult(loanMonth_g, daikuan_g,
						reserve_5_30_zuhe, 2);
				crS = getComputeResult(loanMonth_s, daikuan_s,
						commerce_5_30_zuhe, 2);
				crMax = loanMonth_g > loanMonth_s ? crG : crS;
				for (int i = 0; i < loanMonth_zMAX; i++) {
					if (i < loanMonth_zMIN) {
						avg.add(String
								.valueOf((crG.avg[i] + crS.avg[i])));
					} else {
						avg.add(String.valueOf(crMax.avg[i]));
					}
				}
				// Averages both loans' combined payments over the longer term.
				yuegongdezhidechuandi = StringUtils.formatNumber(
						((crG.paytotal + crS.paytotal) / loanMonth_zMAX), 2)
						+ "元/月";
			}
			payTotalMoney = String
					.valueOf((crG.paytotal + crS.paytotal) / 10000);
			loanTotalMoney = String
					.valueOf((crG.loantotal + crS.loantotal) / 10000);
			// Kept separately so fuzhi can split principal between the two parts.
			loanTotalMoney_S = String.valueOf(crS.loantotal / 10000);
			loanTotalMoney_G = String.valueOf(crG.loantotal / 10000);
			interest = String.valueOf((crG.paytotal + crS.paytotal
					- (crG.loantotal + crS.loantotal)) / 10000);
			if (loanTotalMoney_S.contains(",")) {
				loanTotalMoney_S = loanTotalMoney_S.split(",")[0]
						+ loanTotalMoney_S.split(",")[1];
			}
			if (loanTotalMoney_G.contains(",")) {
				loanTotalMoney_G = loanTotalMoney_G.split(",")[0]
						+ loanTotalMoney_G.split(",")[1];
			}
			if (loanTotalMoney.contains(",")) {
				loanTotalMoney = loanTotalMoney.split(",")[0]
						+ loanTotalMoney.split(",")[1];
			}
			if (payTotalMoney.contains(",")) {
				payTotalMoney = payTotalMoney.split(",")[0]
						+ payTotalMoney.split(",")[1];
			}
			if (interest.contains(",")) {
				interest = interest.split(",")[0] + interest.split(",")[1];
			}

			double loanG = StringUtils.parseDouble(loanTotalMoney_G) * 10000, rateG = StringUtils
					.parseDouble(reserve_5_30_zuhe) / 1200, loanS = StringUtils
					.parseDouble(loanTotalMoney_S) * 10000, rateS = StringUtils
					.parseDouble(commerce_5_30_zuhe) / 1200;
			if (flag_benxi) {
				double yueg = loanG * rateG * Math.pow(1 + rateG, loanMonth_g)
						/ (Math.pow(1 + rateG, loanMonth_g) - 1);
				double yues = loanS * rateS * Math.pow(1 + rateS, loanMonth_s)
						/ (Math.pow(1 + rateS, loanMonth_s) - 1);
				// Both loans' fixed-payment totals spread over the longer term: 1000 for 240
				// months and 3000 for 120 months give (240000 + 360000) / 240 = 2500.
				double yuebenxi = (loanMonth_g * yueg + loanMonth_s * yues)
						/ loanMonth_zMAX;
				yuegongdezhidechuandi = StringUtils.formatNumber(yuebenxi, 2)
						+ "元/月";
			}
			break;
		// Nothing is computed, avg stays empty, and with fuzhi skipped for RADIO_D avg1 stays
		// empty too.
		case RADIO_D:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns the chosen loanType to the caller; returning true stops the default back
			// handling from also running.
			setResult(RESULT_OK, new Intent().putExtra("loanType", loanType));
			Utils.hideSoftKeyBoard(this);
			finish();
			// Called right after finish to set the exit animation.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
