/*
 * Computes purchase taxes and fees for a new home or a second-hand home and shows the breakdown as
 * a pie chart. onCreateView binds the widgets, loads cached rate data and wires the listeners,
 * then clicks the tab that matches type so the right input panel is shown. Text watchers, radio
 * groups and pick dialogs write the user's choices into the shared request holders xfTax, esfTax
 * and isfirstHouse. compute checks the current panel and starts an AsyncTask that sends those
 * values to the server and, back on the UI thread, fills the chart. The flag isFromButton decides
 * whether a failed check shows a toast.
 */
package com.solvivo.Calculator.app.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.solvivo.Calculator.R;
import com.solvivo.Calculator.app.BaseFragment;
import com.solvivo.Calculator.app.activity.MyCalculatorActivity;
import com.solvivo.Calculator.app.entity.Tax;
import com.solvivo.Calculator.app.entity.TaxResultESF;
import com.solvivo.Calculator.app.entity.TaxResultXF;
import com.solvivo.Calculator.app.entity.TaxinfoESF;
import com.solvivo.Calculator.app.entity.TaxinfoXF;
import com.solvivo.Calculator.app.net.HttpApi;
import com.solvivo.Calculator.app.utils.ShareUtils;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;
import com.solvivo.Calculator.app.utils.UtilsLog;
import com.solvivo.Calculator.app.utils.UtilsVar;
import com.solvivo.Calculator.app.view.PieSerie;
import com.solvivo.Calculator.app.view.SolvivoPieGraphView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps its mode in type. Through XFstatus and ESFstatus it also remembers, for each mode, whether
 * a calculation was started, so a tab switch can run it again from the fields still on screen.
 */
public class TaxFragment extends BaseFragment {
	public static final String TAG = TaxFragment.class.getSimpleName();
	private Context mContext;

	/**
	 * Selects the visible panel and which request compute sends. Only XF and ESF are handled by
	 * the branches below. It starts at 0, so a fresh instance opens on the new-home panel.
	 */
	private int type;// [0]新房 [1]二手房
	private static final int XF = 0;
	private static final int ESF = 1;

	private String area_from;
	private String price_from;
	private String dan_from;
	private String city;

	private int type_from;
	private static final int ZJ = 0;
	private static final int CJ = 1;
	/**
	 * Mirrors the calculation-way dialog: 1 makes getView1 show the original-price row and 0 hides
	 * it. esfTax.countway holds the matching code that is sent to the server.
	 */
	private int computestyle = 0;

	/**
	 * Request values for the second-hand calculation. The fields, radio groups and dialogs fill it
	 * in place, and computeESFTask reads it.
	 */
	TaxinfoESF esfTax = new TaxinfoESF();
	/**
	 * Request values for the new-home calculation. compute copies the two field texts into it just
	 * before computeXFTask reads them.
	 */
	TaxinfoXF xfTax = new TaxinfoXF();

	private boolean flag_toLoan = true;
	private String newsysfrom;

	private Tax tax_info;

	/**
	 * Copied in this order into tax_info's YinHua, BigQiShui, littleQiShui and GongZheng when no
	 * cached entry exists. taxes[0] also fills an empty YinHua in a fetched result.
	 */
	private String[] taxes = { "0.0005", "0.03", "0.015", "0.003" };
	private String[] tax_housenature;
	private String[] tax_jisuan;

	private SolvivoPieGraphView pieGraphView;
	private LinearLayout ll_esf;
	private RelativeLayout rl_housenature;
	private RelativeLayout rl_computestyle;
	private TextView tv_housenature;
	private TextView tv_jisuan;
	private RadioGroup rg_firsthouseIf;
	private RadioGroup rg_notifi_header;
	private RadioGroup rg_onlyhouseIf;
	private RadioButton rb_first;
	private RadioButton rb_only;
	private RadioButton rb_sy;
	private RadioButton rb_zh;
	private RadioGroup rg_firstXF;
	private RadioButton rb_true;
	private EditText et_price_er;
	private EditText et_area_er;
	private EditText et_yuanprice_er;
	private Button btn_calculate;
	private Button btn_apply;

	private TextView tv_fortwoyear;
	private RelativeLayout rl_Fortwoyearsif;

	private LinearLayout ll_oldprice;
	private View view_old_price;

	private LinearLayout ll_xinfang;
	private EditText et_area_xf;
	private EditText et_price_xf;

	private TextView tv_xf;
	private TextView tv_esf;
	private View view_er;
	private View view_x;
	private View view_pie;

	/**
	 * Set true once compute passes its checks and starts a task for that mode. It is never reset,
	 * so every later tab switch to that mode runs the calculation again silently.
	 */
	private boolean ESFstatus;
	private boolean XFstatus;

	/**
	 * Labels for the certificate-age dialog. Indexes 0, 1 and 2 become esfTax.yeartype "1", "2"
	 * and "3".
	 */
	private String[] years = { "不满两年", "二到五年", "五年以上" };
	/**
	 * Sent as IsFirstHouse for new homes: "1" while rb_true is checked, "2" for any other button
	 * in rg_firstXF.
	 */
	private String isfirstHouse = "1";
	/**
	 * Last picked indexes of the property-type, calculation-way and certificate-age dialogs, so
	 * each dialog reopens with the earlier choice marked.
	 */
	private int checkedItem1 = 0;
	private int checkedItem2 = 0;
	private int checkedItem3 = 0;

	/**
	 * True only during a compute started by the calculate button; a failed check then shows a
	 * toast. Runs started by a tab switch fail without a toast. compute clears the flag on every
	 * exit path.
	 */
	private boolean isFromButton = false;

	private ScrollView sv_top;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContext is later cast to MyCalculatorActivity to hide the keyboard, so the host
		// activity must be of that type.
		mContext = getActivity();
		View view = setView(inflater, R.layout.my_tax, 2);
		initViews(view);
		// initDatas must follow initViews because getView1, called at its end, changes the
		// visibility of the views just looked up.
		initDatas();
		registerListener();

		// performClick runs onClicker for that tab, which sets type and hides the chart while no
		// result exists. check keeps the header radio group in step with the tab.
		if (type == XF) {
			rb_sy.performClick();
			rb_sy.setSelected(true);
			rg_notifi_header.check(R.id.rb_sy);
		} else {
			rb_zh.performClick();
			rb_zh.setSelected(true);
			rg_notifi_header.check(R.id.rb_zh);
		}

		return view;
	}

	public static Fragment newInstance() {
		Fragment fragment = new TaxFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle save) {
		super.onCreate(save);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViews(View view) {
		sv_top = (ScrollView) view.findViewById(R.id.sv_top);
		tv_xf = (TextView) view.findViewById(R.id.tv_xf);
		tv_esf = (TextView) view.findViewById(R.id.tv_esf);
		view_er = view.findViewById(R.id.view_er);
		view_x = view.findViewById(R.id.view_x);

		view_pie = view.findViewById(R.id.view_pie);
		pieGraphView = (SolvivoPieGraphView) view
				.findViewById(R.id.pieGraphView);

		ll_esf = (LinearLayout) view.findViewById(R.id.ll_esf);
		rl_housenature = (RelativeLayout) view
				.findViewById(R.id.rl_housenature);
		tv_housenature = (TextView) view.findViewById(R.id.tv_housenature);
		rl_computestyle = (RelativeLayout) view
				.findViewById(R.id.rl_computestyle);
		tv_jisuan = (TextView) view.findViewById(R.id.tv_jisuan);
		rg_firsthouseIf = (RadioGroup) view.findViewById(R.id.rg_firsthouseIf);
		rg_notifi_header = (RadioGroup) view
				.findViewById(R.id.rg_notifi_header);
		rb_first = (RadioButton) view.findViewById(R.id.rb_first);
		rg_firstXF = (RadioGroup) view.findViewById(R.id.rg_firstXF);
		rb_true = (RadioButton) view.findViewById(R.id.rb_true);
		rb_sy = (RadioButton) view.findViewById(R.id.rb_sy);
		rb_zh = (RadioButton) view.findViewById(R.id.rb_zh);

		rl_Fortwoyearsif = (RelativeLayout) view
				.findViewById(R.id.rl_Fortwoyearsif);
		tv_fortwoyear = (TextView) view.findViewById(R.id.tv_notwoyears);

		rg_onlyhouseIf = (RadioGroup) view.findViewById(R.id.rg_onlyhouseIf);
		rb_only = (RadioButton) view.findViewById(R.id.rb_only);

		et_price_er = (EditText) view.findViewById(R.id.et_price_er);
		et_area_er = (EditText) view.findViewById(R.id.et_area_er);
		et_yuanprice_er = (EditText) view.findViewById(R.id.et_yuanprice_er);

		ll_oldprice = (LinearLayout) view.findViewById(R.id.ll_oldprice);
		view_old_price = view.findViewById(R.id.view_old_price);

		ll_xinfang = (LinearLayout) view.findViewById(R.id.ll_xinfang);
		et_area_xf = (EditText) view.findViewById(R.id.et_area_xf);
		et_price_xf = (EditText) view.findViewById(R.id.et_price_xf);
		btn_apply = (Button) view.findViewById(R.id.btn_apply);
		btn_calculate = (Button) view.findViewById(R.id.btn_calculate);

	}

	private void initDatas() {

		// These arrays feed the property-type and calculation-way dialogs. Their index order is
		// what the dialog handlers map to request codes.
		tax_housenature = getResources().getStringArray(R.array.tax_housenature);
		tax_jisuan = getResources().getStringArray(R.array.tax_jisuan);
		
		// 配置文件存储 印花税 契税 公证费
		ShareUtils util = new ShareUtils(mContext);
		// On null, the defaults from taxes are used and a fetch starts at once. Otherwise the
		// cached object is used as it is and refreshed only when it is stale.
		tax_info = util.getEntryForShare("tax_info", Tax.class);
		if (tax_info != null) {
			long time = 0;
			long savedTime;
			if (StringUtils.canParseLong(tax_info.Time)) {
				savedTime = Long.parseLong(tax_info.Time);
			} else {
				savedTime = 0;
			}
			// Refresh only when the cache is older than 86400000 ms (24 hours). A missing or
			// unparsable Time gives savedTime = 0, so the cached values are used without a refresh.
			if (savedTime > 0) {
				time = System.currentTimeMillis() - savedTime;
				if (time > 86400000) {
					new TaxTask().execute();
				}
			}
		} else {
			tax_info = new Tax();
			tax_info.YinHua = taxes[0];
			tax_info.BigQiShui = taxes[1];
			tax_info.littleQiShui = taxes[2];
			tax_info.GongZheng = taxes[3];
			new TaxTask().execute();
		}

		// Each default code equals what the first dialog entry or the named radio button produces:
		// property-type index 0 gives "1", year index 0 gives "1", calculation-way index 0 gives
		// "1", and rb_first and rb_only give "1".
		xfTax.type = "xf";
		esfTax.type = "esf";

		esfTax.yeartype = "1";
		esfTax.firsthouseIf = "1";
		esfTax.onlyhouseIf = "1";

		esfTax.countway = "1";

		esfTax.housenature = "1";
		getView1();
	}

	/**
	 * Shows the panel and tab underline for the current type. For the second-hand panel it also
	 * reapplies the original-price row from computestyle.
	 */
	private void getView1() {
		if (type == XF) {
			ll_xinfang.setVisibility(View.VISIBLE);
			ll_esf.setVisibility(View.GONE);

			view_x.setVisibility(View.VISIBLE);
			view_er.setVisibility(View.INVISIBLE);

			// Puts the cursor after any text already in the area field.
			et_area_xf.setSelection(et_area_xf.length());

		} else if (type == ESF) {
			ll_xinfang.setVisibility(View.GONE);
			ll_esf.setVisibility(View.VISIBLE);

			view_x.setVisibility(View.INVISIBLE);
			view_er.setVisibility(View.VISIBLE);

			if (computestyle == 1) {
				StringUtils.setViewVisible(view_old_price, ll_oldprice);
			} else if (computestyle == 0) {
				StringUtils.setViewGone(view_old_price, ll_oldprice);
			}
		}
	}

	/**
	 * Checks the active panel in a fixed order and stops at the first failure: empty or zero area,
	 * then empty or zero price, then (second-hand only) the original price, then any value that is
	 * not a number. A value such as "abc" passes the first checks, because the zero test needs
	 * canParseDouble, and is caught by the last one.
	 */
	private void compute() {
		if (type == XF) {
			xfTax.price = et_price_xf.getText().toString();
			xfTax.housearea = et_area_xf.getText().toString();
			if (StringUtils.isNullOrEmpty(xfTax.housearea)
					|| (StringUtils.canParseDouble(xfTax.housearea) && 0 == StringUtils
							.parseDouble(xfTax.housearea))) {
				if (isFromButton)
					toast("请输入新房建筑面积！");
				isFromButton = false;
				return;
			} else if (StringUtils.isNullOrEmpty(xfTax.price)
					|| (StringUtils.canParseDouble(xfTax.price) && 0 == StringUtils
							.parseDouble(xfTax.price))) {
				if (isFromButton)
					toast("请输入新房单价！");
				isFromButton = false;
				return;
			} else if (!StringUtils.canParseDouble(xfTax.housearea)
					|| !StringUtils.canParseDouble(xfTax.price)) {
				if (isFromButton)
					toast("输入异常，请重新输入！");
				isFromButton = false;
				return;
			}

			// The status flag is set as soon as the task starts, before any reply arrives, and the
			// chart area is shown right away.
			new computeXFTask().execute();
			XFstatus = true;
			StringUtils.setViewVisible(view_pie, pieGraphView);
			// Posting puts the scroll off until a later turn of the main loop, after the
			// visibility change has gone into the layout.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					sv_top.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		} else if (type == ESF) {
			esfTax.ophouse = et_yuanprice_er.getText().toString();// 二手房原价
			esfTax.housearea = et_area_er.getText().toString();// 二手房建筑面积
			esfTax.totalprice = et_price_er.getText().toString();// 二手房总价

			if (StringUtils.isNullOrEmpty(esfTax.housearea)
					|| (StringUtils.canParseDouble(esfTax.housearea) && 0 == StringUtils
							.parseDouble(esfTax.housearea))) {
				if (isFromButton)
					toast("请输入二手房建筑面积！");
				isFromButton = false;
				return;
			} else if (StringUtils.isNullOrEmpty(esfTax.totalprice)
					|| (StringUtils.canParseDouble(esfTax.totalprice) && 0 == StringUtils
							.parseDouble(esfTax.totalprice))) {
				if (isFromButton)
					toast("请输入二手房总价！");
				isFromButton = false;
				return;
			} else if ((ll_oldprice.isShown() && StringUtils
					.isNullOrEmpty(esfTax.ophouse))
					|| (StringUtils.canParseDouble(esfTax.ophouse) && 0 == StringUtils
							.parseDouble(esfTax.ophouse))) {
				if (isFromButton)
					toast("请输入二手房原价！");
				isFromButton = false;
				return;
			} else if (!StringUtils.canParseDouble(esfTax.totalprice)
					|| !StringUtils.canParseDouble(esfTax.housearea)
					|| (ll_oldprice.isShown() && (!StringUtils
							.canParseDouble(esfTax.ophouse)))) {
				if (isFromButton)
					toast("输入异常，请重新输入！");
				isFromButton = false;
				return;
			}
			// Unlike the new-home branch, this branch shows the chart only when the reply arrives,
			// in onPostExecute.
			new computeESFTask().execute();
			ESFstatus = true;
		}
		// Reached only after a task was started; each failure path above clears the flag itself.
		isFromButton = false;
	}

	private void registerListener() {
		tv_xf.setOnClickListener(onClicker);
		tv_esf.setOnClickListener(onClicker);

		onTextChangeListener(et_area_xf, 0, 1);
		onTextChangeListener(et_price_xf, 0, 0);
		onTextChangeListener(et_area_er, 1, 1);
		onTextChangeListener(et_price_er, 1, 0);
		onTextChangeListener(et_yuanprice_er, 1, 0);

		onCheckedChangeListener(rg_firsthouseIf);
		onCheckedChangeListener(rg_firstXF);
		onCheckedChangeListener(rg_onlyhouseIf);

		rl_housenature.setOnClickListener(onClicker);
		rl_computestyle.setOnClickListener(onClicker);
		rl_Fortwoyearsif.setOnClickListener(onClicker);

		btn_calculate.setOnClickListener(onClicker);
		btn_apply.setOnClickListener(onClicker);

		rb_sy.setOnClickListener(onClicker);
		rb_zh.setOnClickListener(onClicker);

	}

	/**
	 * One listener for the tabs, the pick rows and the calculate button, chosen by view id.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_sy:
			case R.id.tv_xf:
				type = XF;
				getView1();
				// If this mode was calculated before, compute runs again on the fields as they are
				// now, with isFromButton false, so bad input is skipped without a toast. The chart
				// is shown either way and keeps what it last drew until a new reply redraws it.
				if (XFstatus) {
					compute();
					pieGraphView.setVisibility(View.VISIBLE);
					view_pie.setVisibility(View.VISIBLE);
				} else {
					pieGraphView.setVisibility(View.GONE);
					view_pie.setVisibility(View.GONE);
				}
				break;
			case R.id.rb_zh:// 二手房
			case R.id.tv_esf:
				type = ESF;
				getView1();
				if (ESFstatus) {
					compute();
					pieGraphView.setVisibility(View.VISIBLE);
					view_pie.setVisibility(View.VISIBLE);
				} else {
					pieGraphView.setVisibility(View.GONE);
					view_pie.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_calculate:
				isFromButton = true;
				Utils.hideSoftKeyBoard((MyCalculatorActivity) mContext);
				compute();
				UtilsLog.e("uuuu", "sv.getBottom()0000=" + sv_top.getBottom()
						+ " " + sv_top.getHeight() + " "
						+ pieGraphView.getHeight());
				UtilsLog.e("uuuu", "sv.getBottom()0000=" + sv_top.getBottom()
						+ " " + sv_top.getHeight() + " "
						+ pieGraphView.getHeight());
				break;
			case R.id.rl_housenature:
				// Picking a property type also shows or hides the certificate-age row.
				showHouseDialog("物业类型", tax_housenature, 0, tv_housenature);
				break;
			case R.id.rl_computestyle:
				showJisuanDialog("计算方式", tax_jisuan, tv_jisuan);
				break;
			case R.id.rl_Fortwoyearsif:
				showHouseYearDialog("房产证年限", years, tv_fortwoyear);
				break;
			}
		}
	};

	/**
	 * Runs the new-home request off the UI thread. The map keys are the server's parameter names,
	 * and PricePer is the unit price as typed.
	 */
	private class computeXFTask extends
			AsyncTask<Void, Void, ArrayList<TaxResultXF>> {

		@Override
		protected ArrayList<TaxResultXF> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// When no city is set, the default from UtilsVar is used and stored in the field, so
			// both tasks send that city from then on.
			if (StringUtils.isNullOrEmpty(city)) {
				city = UtilsVar.CITY;
			}
			map.put("messagename", "ShuiFeiSFCal");
			map.put("City", city);
			map.put("area", xfTax.housearea);
			map.put("PricePer", xfTax.price);
			map.put("IsFirstHouse", isfirstHouse);

			ArrayList<TaxResultXF> list = null;
			// Any exception from the request or the parsing is printed and becomes a null list,
			// which onPostExecute reports as a network error.
			try {
				list = HttpApi
						.getNewListByPullXml(map, "Data", TaxResultXF.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<TaxResultXF> result) {
			super.onPostExecute(result);
			// Only the first element of the list is drawn.
			if (result != null) {
				fillXFdata(result.get(0));
				StringUtils.setViewVisible(view_pie, pieGraphView);
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						sv_top.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			} else {
				toast("网络异常，请稍后再试");
			}
		}
	}

	private class computeESFTask extends
			AsyncTask<Void, Void, ArrayList<TaxResultESF>> {

		@Override
		protected ArrayList<TaxResultESF> doInBackground(Void... params) {

			Map<String, String> map = new HashMap<String, String>();
			if (StringUtils.isNullOrEmpty(city)) {
				city = UtilsVar.CITY;
			}
			map.put("City", city);
			map.put("Area", esfTax.housearea);// 建筑面积
			// Prices are typed in units of ten thousand yuan and sent in yuan: a total of 120
			// becomes 1200000.0, sent as the string "1200000.0".
			map.put("Price",
					String.valueOf(StringUtils.parseDouble(esfTax.totalprice) * 10000));
			// Price2 is sent every time, also when the calculation way hides the original-price
			// field.
			map.put("Price2",
					String.valueOf(StringUtils.parseDouble(esfTax.ophouse) * 10000));// 原价
			map.put("CaculateType", esfTax.countway);// 计算方式
			map.put("HouseType", esfTax.housenature);// 物业类型
			map.put("IsFirstHouse", esfTax.firsthouseIf);// 首套房
			map.put("IsOnlyHouse", esfTax.onlyhouseIf);// 唯一住房
			// Property type "2" (the third dialog entry, whose year row is hidden) always sends
			// YearType "3"; esfTax.yeartype keeps the year picked for the other types.
			String yeartype = esfTax.yeartype;
			if(esfTax.housenature.equals("2"))
			{
				yeartype = "3";
			}
			map.put("YearType", yeartype);// 房产证
			// messagename selects the server operation. AndroidPageFrom names the calling page,
			// and TaxTask sends the same value.
			map.put("messagename", "getTxJiSuanQi");
			map.put("AndroidPageFrom", "calculatortax");

			ArrayList<TaxResultESF> list = null;
			try {
				list = HttpApi.getNewListByPullXml(map, "Data",
						TaxResultESF.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<TaxResultESF> result) {
			super.onPostExecute(result);
			if (result != null) {
				fillESFdata(result.get(0));
				StringUtils.setViewVisible(view_pie, pieGraphView);
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						sv_top.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			} else {
				toast("网络异常，请稍后再试");
			}
		}
	}

	/**
	 * Each fee row passes its amount parsed back from the two-decimal string, so the slice value
	 * and its label come from the same rounded text. The total-price and total-tax rows pass -1 in
	 * place of an amount. The chart gets 300 dp for these six rows.
	 */
	private void fillXFdata(TaxResultXF result) {
		List<PieSerie> pieSerie = new ArrayList<PieSerie>();
		pieSerie.add(new PieSerie(-1, "房款总价  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.zongjia.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.qishui.trim()), 2)),
				"契税  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.qishui.trim()), 2) + "元"));
		pieSerie.add(new PieSerie(
				StringUtils.parseDouble(StringUtils.formatNumber(
						StringUtils.parseDouble(result.gongbenfei.trim()), 2)),
				"合同工本费 ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.gongbenfei.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.weixiujijin.trim()), 2)),
				"维修基金  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.weixiujijin.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.quanshudengjifei.trim()),
						2)), "权属登记费  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.quanshudengjifei.trim()),
						2) + "元"));
		pieSerie.add(new PieSerie(-1, "税金总额  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.shuifeizongjia.trim()), 2)
						+ "元"));
		// Layout params are replaced on every fill because the second-hand fill sets a different
		// height on the same view.
		pieGraphView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dip2px(
						mContext, 300)));
		pieGraphView
				.setSeries(pieSerie, "税金明细", "以上计算结果仅供参考", "参考税金", "");
		pieGraphView.ShowAndStartAnimation();
	}

	/**
	 * Builds the same layout as fillXFdata but with eight rows and a 350 dp height. The
	 * total-price row shows the typed total in ten-thousand units with a "万" suffix, not a server
	 * value.
	 */
	private void fillESFdata(TaxResultESF result) {
		List<PieSerie> pieSerie = new ArrayList<PieSerie>();
		pieSerie.add(new PieSerie(-1, "房款总价  ", esfTax.totalprice + "万"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.zengzhishui.trim()), 2)),
				"增值税  ", StringUtils.formatNumber(
						StringUtils.parseDouble(result.zengzhishui.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.qishui.trim()), 2)),
				"契税 ", StringUtils.formatNumber(
						StringUtils.parseDouble(result.qishui.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.geshui.trim()), 2)),
				"个人所得税  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.geshui.trim()), 2) + "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.yinhuashui.trim()), 2)),
				"印花税  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.yinhuashui.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(StringUtils.parseDouble(StringUtils
				.formatNumber(
						StringUtils.parseDouble(result.gongbenyinhuashui.trim()), 2)),
				"工本印花税 ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.gongbenyinhuashui.trim()), 2)
						+ "元"));
		pieSerie.add(new PieSerie(
				StringUtils.parseDouble(StringUtils.formatNumber(
						StringUtils.parseDouble(result.zonghedijiakuan.trim()),
						2)), "综合地价税 ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.zonghedijiakuan.trim()),
						2) + "元"));
		pieSerie.add(new PieSerie(-1, "税金总额  ",
				StringUtils.formatNumber(
						StringUtils.parseDouble(result.heji.trim()), 2) + "元"));
		pieGraphView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, StringUtils.dip2px(
						mContext, 350)));
		pieGraphView
				.setSeries(pieSerie, "税金明细", "以上计算结果仅供参考", "参考税金", "");
		pieGraphView.ShowAndStartAnimation();

	}

	/**
	 * Fetches the current rate set. On success it replaces tax_info and writes it back with a
	 * fresh timestamp. On failure it leaves the field and the cache as they were, so the next
	 * creation whose cache is missing or stale fetches again.
	 */
	private class TaxTask extends AsyncTask<Void, Void, Tax> {

		@Override
		protected Tax doInBackground(Void... params) {
			Tax tax = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "loanrate");
			map.put("AndroidPageFrom", "calculatortax");
			try {
				tax = HttpApi.getBeanByPullXml(map, Tax.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tax;
		}

		@Override
		protected void onPostExecute(Tax result) {
			super.onPostExecute(result);
			if (result != null) {
				tax_info = result;
				// Only YinHua gets a fallback; the other fetched fields are stored as received.
				if (StringUtils.isNullOrEmpty(tax_info.YinHua)) {
					tax_info.YinHua = taxes[0];
				}
				saveTaxInfo(tax_info);

			}
		}
	}

	/**
	 * 存储 印花税 契税 公证费
	 * 
	 * @param tax
	 */
	private void saveTaxInfo(Tax tax) {
		// The keys match the Tax field names that initDatas reads back through getEntryForShare.
		// Time is the millisecond clock value that the 24-hour check compares against.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("YinHua", tax.YinHua);
		map.put("BigQiShui", tax.BigQiShui);
		map.put("littleQiShui", tax.littleQiShui);
		map.put("GongZheng", tax.GongZheng);
		map.put("Time", String.valueOf(System.currentTimeMillis()));
		ShareUtils util = new ShareUtils(mContext);
		util.setShareForMap("tax_info", map);
	}

	/**
	 * style picks the mode (0 new, 1 second-hand) and style1 the field kind (1 area, 0 price), and
	 * decimal turns each pair into a digit limit. All four pairs of 0 and 1 are handled.
	 */
	public void onTextChangeListener(final EditText et, final int style,
			final int style1) {
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (style == 1 && style1 == 0) {
					decimal(s, et, "price", 1);
				} else if (style == 1 && style1 == 1) {
					decimal(s, et, "area", 1);
				} else if (style == 0 && style1 == 1) {
					decimal(s, et, "area", 0);
				} else if (style == 0 && style1 == 0) {
					decimal(s, et, "price", 0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cursor moves to the end after every change, including the rewrites made by
				// decimal.
				switch (et.getId()) {
				case R.id.et_price_xf:
					et_price_xf.setSelection(et_price_xf.length());
					break;
				case R.id.et_area_xf:
					et_area_xf.setSelection(et_area_xf.length());
					break;
				case R.id.et_price_er:
					et_price_er.setSelection(et_price_er.length());
					break;
				case R.id.et_area_er:
					et_area_er.setSelection(et_area_er.length());
					break;
				case R.id.et_yuanprice_er:
					// The original price may not exceed the current total. Once the total field holds
					// a price, the check runs on each change, and clearing the field runs this
					// watcher again with an empty string.
					String yuanprice = et_yuanprice_er.getText().toString();
					String price = et_price_er.getText().toString();
					if (!StringUtils.isNullOrEmpty(price)
							&& StringUtils.parseDouble(yuanprice) > StringUtils
							.parseDouble(price)) {
						toast("原价不应该比现价高，请重新输入!");
						et_yuanprice_er.setText("");
					} else {
						et_yuanprice_er.setSelection(et_yuanprice_er.length());
					}

					break;
				}

			}
		});
	}

	/**
	 * Each group writes "1" when its named button (rb_first, rb_only or rb_true) is checked and
	 * "2" for any other button.
	 */
	public void onCheckedChangeListener(final RadioGroup rg) {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (rg.getId()) {
				case R.id.rg_firsthouseIf:
					if (checkedId == rb_first.getId()) {
						esfTax.firsthouseIf = "1";
					} else {
						esfTax.firsthouseIf = "2";
					}
					break;
				case R.id.rg_onlyhouseIf:
					if (checkedId == rb_only.getId()) {
						esfTax.onlyhouseIf = "1";
					} else {
						esfTax.onlyhouseIf = "2";
					}
					break;
				case R.id.rg_firstXF:
					if (checkedId == rb_true.getId()) {
						isfirstHouse = "1";
					} else {
						isfirstHouse = "2";
					}
					break;

				}
			}
		});
	}

	/**
	 * Index 0 sends HouseType "1", index 1 sends "3", and any later index sends "2" and hides the
	 * certificate-age row, so the codes do not follow index order.
	 */
	private void showHouseDialog(String title, final String[] arr,
			int checkedItem, final TextView tv) {
		Utils.hideSoftKeyBoard((MyCalculatorActivity) mContext);
		AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, checkedItem1,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkedItem1 = which;
								tv.setText(arr[checkedItem1]);
								if(checkedItem1 == 0)
								{
									esfTax.housenature = String.valueOf(1);
									rl_Fortwoyearsif.setVisibility(View.VISIBLE);
								}else if(checkedItem1 == 1)
								{
									esfTax.housenature = String.valueOf(3);
									rl_Fortwoyearsif.setVisibility(View.VISIBLE);
								}else{
									esfTax.housenature = String.valueOf(2);
									rl_Fortwoyearsif.setVisibility(View.GONE);
								}
								dialog.dismiss();
							}
						}).create();
		// The window exists once create has returned, so the animation style is set before show.
		mAlertDialog.getWindow().setWindowAnimations(R.style.AnimAlertDialog);
		mAlertDialog.show();
	}

	/**
	 * The choice is stored only in esfTax.yeartype and takes effect at the next calculation. None
	 * of the three dialogs starts a new calculation.
	 */
	private void showHouseYearDialog(String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard((MyCalculatorActivity) mContext);
		AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, checkedItem3,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkedItem3 = which;
								tv.setText(arr[checkedItem3]);
								if(checkedItem3 == 0)
								{
									esfTax.yeartype = "1";
								}else if(checkedItem3 == 1)
								{
									esfTax.yeartype = "2";
								}else{
									esfTax.yeartype = "3";
								}
								dialog.dismiss();
							}
						}).create();
		mAlertDialog.getWindow().setWindowAnimations(R.style.AnimAlertDialog);
		mAlertDialog.show();
	}

	/**
	 * Index 0 selects CaculateType "1" and hides the original-price row; index 1 selects "2" and
	 * shows it. computestyle records the choice so getView1 restores the row after a tab switch.
	 * Any further index changes only the label.
	 */
	private void showJisuanDialog(String title, final String[] arr,
			final TextView tv) {
		Utils.hideSoftKeyBoard((MyCalculatorActivity) mContext);
		AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, checkedItem2,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkedItem2 = which;
								tv.setText(arr[checkedItem2]);
								if(checkedItem2 == 0)
								{
									computestyle = 0;
									esfTax.countway = "1";
									StringUtils.setViewGone(view_old_price, ll_oldprice);
								}else if(checkedItem2 == 1)
								{
									computestyle = 1;
									esfTax.countway = "2";
									StringUtils.setViewVisible(view_old_price, ll_oldprice);
								}
								dialog.dismiss();
							}
						}).create();
		mAlertDialog.getWindow().setWindowAnimations(R.style.AnimAlertDialog);
		mAlertDialog.show();
	}

	/**
	 * 限制面积和价格输入框的最大位数，并去掉小数部分和多余的前导0
	 * 
	 * @param s
	 * @param v
	 *            ：控件
	 * @param panduan
	 *            ：判断是面积输入还是单价输入框，或者总价输入框
	 * @param type
	 *            ：[0]新房 [1]二手房
	 */
	private void decimal(CharSequence s, EditText v, String panduan, int type) {
		// 只允许输入整数
		String text = s.toString();
		// setText here runs this watcher again with the new text, and that pass may rewrite it
		// once more, so the cursor goes to the end of what the field then holds. A leading '.'
		// turns every '.' into '0', e.g. ".5" becomes "05", and the next pass strips it to "5". A
		// lone "." is left as is.
		if (!StringUtils.isNullOrEmpty(text)) {
			char tem = text.charAt(0);
			if ('.' == tem && text.length() > 1) { // 判断‘.’是否是第一个字符串
				text = text.replace(".", "0");
				v.setText(text);
				v.setSelection(v.length());
			}
		}
		// A dot after the first character cuts the text back to its integer part. For example,
		// "12.5" becomes "12", and "12." also becomes "12" because split drops a trailing empty
		// piece.
		String[] temdot = null;// 按小数点拆分
		if (!StringUtils.isNullOrEmpty(text) && text.contains(".")
				&& text.length() > 1) { // 去掉小数部分
			temdot = text.split("\\.");
			String price = temdot[0];
			v.setText(price);
			v.setSelection(v.length());
		} else if (!StringUtils.isNullOrEmpty(text) && !text.contains(".")) { // 限制整数位数
			// The limits are new-home area 6, second-hand area 5, new-home price 7 and second-hand
			// price 5. Reaching the limit cuts the text to num - 1 characters, so typing a sixth
			// digit into the new-home area turns "123456" into "12345".
			int num = 0;
			if (panduan.equals("area") && type == 0) {
				num = 6;
			} else if (panduan.equals("area") && type == 1) {
				num = 5;
			} else if (panduan.equals("price") && type == 0) {
				num = 7;
			} else if (panduan.equals("price") && type == 1) {
				num = 5;
			}

			// Leading zeros are stripped only below the limit, and one zero is kept when nothing
			// else remains: "0012" becomes "12" and "000" becomes "0".
			if (text.length() > 1 && '0' == text.charAt(0) && text.length() < num) { // 解决0000012这种输入异常
				while (text.startsWith("0") && text.length() != 1) { // 去掉首位的0，只剩一个0时保留
					text = text.substring(1, text.length());
				}
				v.setText(text);
				v.setSelection(text.length());
			} else if (text.length() >= num) {
				v.setText(text.substring(0, num - 1));
				v.setSelection(v.length());
			}

		}

	}

}
