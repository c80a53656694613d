/*
 * Exercises the loan calculator on tab 0 together with the rate picker and the repayment details
 * screen it starts for a result. Each test launches the app, waits for the background requests to
 * end so the rates are in place, then types and clicks as a user would. Screens started from the
 * embedded calculator are recorded on MainTabActivity. The test launches them, lets them finish
 * and hands their result back to the home tab through AppHost.deliverEmbeddedResult. Expected
 * figures follow the standard equal-installment and equal-principal formulas on a 20-year term
 * unless a test picks another.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvivo.Calculator.app.activity.MainTabActivity;
import com.solvivo.Calculator.app.activity.MyCalculatorActivity;
import com.solvivo.Calculator.app.activity.MyLoanLiLvActivity;
import com.solvivo.Calculator.app.activity.MyLoanResultActivity;
import com.solvivo.Calculator.app.activity.SolviVoBrowserNoShareActivity;
import com.solvivo.Calculator.app.entity.YueJunHuanKuan;
import com.solvivo.Calculator.app.fragments.LoanComputeFragment;
import com.solvivo.Calculator.app.fragments.TaxFragment;
import com.solvivo.Calculator.app.net.NetConstants;
import com.solvivo.Calculator.app.view.PieSerie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** J3 loan calculator, J4 rate picker, J5 repayment details, J6 calculator switch, from tab 0. */
@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {

	private MainTabActivity main;
	private MyCalculatorActivity calc;

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/**
	 * Starts the app on tab 0 and waits until the background requests, the server's rates among
	 * them, have come back (base rate 4.9% over 5 years).
	 */
	private void open() throws Exception {
		main = AppHost.toMainTab(AppHost.startSplash());
		calc = (MyCalculatorActivity) main.getLocalActivityManager().getCurrentActivity();
		// AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, so its active count and queue
		// show when every background request has finished; the wait holds until both are empty.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		assertTrue(AppHost.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
		AppHost.idle(0);
		// The rate must read 4.9% before any test computes; with the server unreachable, the
		// bundled rates give the same value.
		assertEquals("4.9%", AppHost.text(calc, R.id.tv_business_rate));
	}

	private void enter(int id, String value) {
		((EditText) calc.findViewById(id)).setText(value);
	}

	private void click(int id) {
		calc.findViewById(id).performClick();
	}

	/** The rows of the pie chart's legend, label and value. */
	private List<String> pie() {
		// The legend rows come from the chart view's series field, read with ReflectionHelpers.
		// Each row joins the label and its value.
		List<PieSerie> series = ReflectionHelpers.getField(calc.findViewById(R.id.sp_pie), "series");
		List<String> rows = new ArrayList<String>();
		for (PieSerie s : series) {
			rows.add(s.getDes() + s.getDes_value());
		}
		return rows;
	}

	/** Opens a years dialog from its row and picks the entry with that label. */
	private void years(int rowId, String label) {
		click(rowId);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Entries are matched by their label text. After clickOnItem the dialog must be
			// dismissed, or the pick did not register.
			if (label.equals(list.getItemAtPosition(i))) {
				shadowOf(dialog).clickOnItem(i);
				AppHost.idle(0);
				assertFalse(dialog.isShowing());
				return;
			}
		}
		throw new AssertionError(label);
	}

	/** The screen the calculator started for a result (recorded on the tab host), launched. */
	private Activity opened(IntentForResult started, Class<?> screen) {
		// Only the target class is checked. Launching the intent builds the screen as its own
		// activity, so its result can be read after it finishes.
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return AppHost.launch(started.intent);
	}

	private void deliver(IntentForResult started, Activity screen) {
		assertTrue(screen.isFinishing());
		// A result exists only once the screen has finished. It is handed to the home tab under
		// the original request code, as the tab host would pass it on.
		AppHost.deliverEmbeddedResult(main, MainTabActivity.TAB_HOME, started.requestCode,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Whether rate row i of the picker (list position i + 1, under the header) shows its mark. */
	private static boolean marked(ListView list, int i) {
		View row = list.getAdapter().getView(i + 1, null, list);
		return row.findViewById(R.id.iv_duihao).getVisibility() == View.VISIBLE;
	}

	private static YueJunHuanKuan row(Activity details, int position) {
		return (YueJunHuanKuan) ((ListView) details.findViewById(R.id.lv)).getAdapter().getItem(position);
	}

	@Test
	public void loanCalculatorShowsTheMonthlyPaymentChartAndLinks() throws Exception {
		open();
		assertFalse(calc.findViewById(R.id.rl_pie).isShown());
		enter(R.id.et_daikuanjine, "100");
		click(R.id.btn_calculate);
		assertTrue(calc.findViewById(R.id.rl_pie).isShown());
		assertEquals("参考月供", AppHost.text(calc, R.id.tv_yuegongxianshi));
		// 1,000,000 at 4.9% / 12 = 0.40833% a month over 240 months gives 1,000,000 × r ×
		// (1+r)^240 / ((1+r)^240 − 1) = 6544.44. The interest is 6544.44 × 240 − 1,000,000 ≈
		// 570,666, shown as 57.067万.
		assertEquals("6544.44元/月", AppHost.text(calc, R.id.tv_yuegongdezhi));
		assertEquals("[贷款总额: 100万元, 支付利息: 57.067万元, 参考月供: 6544.44元/月, 利        率: 4.9%]",
				pie().toString());

		// Equal principal repays 1,000,000 / 240 = 4166.67 a month. The first month adds 4083.33
		// interest, for 8250. Interest then falls by 4166.67 × 0.40833% = 17.01 a month, and the
		// total interest is 4083.33 × 120.5 ≈ 492,042, i.e. 49.204万.
		click(R.id.rb_dengebenjin);
		assertEquals("首月月供", AppHost.text(calc, R.id.tv_yuegongxianshi));
		assertEquals("[贷款总额: 100万元, 支付利息: 49.204万元, 首月月供: 8250元/月, 每月递减: 17.01元, 利        率: 4.9%]",
				pie().toString());
		click(R.id.rb_gjj);
		assertEquals("3.25%", AppHost.text(calc, R.id.tv_business_rate));
		// The fund keeps equal principal: 4166.67 + 1,000,000 × 3.25% / 12 = 4166.67 + 2708.33 =
		// 6875.
		assertEquals("6875元/月", AppHost.text(calc, R.id.tv_yuegongdezhi));

		// the recommendation for the amount and its two links (getWapUrl)
		assertEquals("为您推荐总价在142万左右的房子", AppHost.text(calc, R.id.tv_tj));
		// The click is repeated inside the wait because the first clicks may start nothing while
		// the link is not ready. peek leaves the intent in place for the get below.
		assertTrue(AppHost.waitFor(() -> {
			click(R.id.ll_mxf);
			return shadowOf((Activity) main).peekNextStartedActivity() != null;
		}));
		Intent xf = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(SolviVoBrowserNoShareActivity.class.getName(), xf.getComponent().getClassName());
		assertTrue(xf.getStringExtra("url").endsWith("/wap/xf?city=&min=129&max=157"));
		assertEquals("买新房", xf.getStringExtra("headerTitle"));
		click(R.id.ll_mesf);
		Intent esf = shadowOf((Activity) main).getNextStartedActivity();
		assertTrue(esf.getStringExtra("url").endsWith("/wap/esf?city=&min=129&max=157"));
		assertEquals("买二手房", AppHost.text(AppHost.launch(esf), R.id.tv_header));
	}

	@Test
	public void withoutTheServerTheBundledRatesAreUsed() throws Exception {
		String url = NetConstants.HTTP_URL;
		// Binding port 0 takes a free port, and try-with-resources closes it at once, so requests
		// go to a port with nothing listening. The old url is restored in finally for the other
		// tests.
		try (ServerSocket closed = new ServerSocket(0)) {
			NetConstants.HTTP_URL = "http://localhost:" + closed.getLocalPort() + "/";
		}
		try {
			open();
			enter(R.id.et_daikuanjine, "100");
			click(R.id.btn_calculate);
			assertEquals("6544.44元/月", AppHost.text(calc, R.id.tv_yuegongdezhi));
		} finally {
			NetConstants.HTTP_URL = url;
		}
	}

	@Test
	public void ratePickerReturnsTheChosenRateAndTheCalculatorRecomputes() throws Exception {
		open();
		enter(R.id.et_daikuanjine, "100");
		click(R.id.btn_calculate);
		click(R.id.tv_business_rate);
		IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		Activity picker = opened(started, MyLoanLiLvActivity.class);
		assertEquals("商贷利率", AppHost.text(picker, R.id.tv_header));
		EditText rate = (EditText) picker.findViewById(R.id.et_rate);
		assertEquals("4.9", rate.getText().toString());
		ListView list = (ListView) picker.findViewById(R.id.lv_rate);
		// When the picker opens with the current 4.9% rate, rate row 16 carries the mark.
		assertTrue(marked(list, 16));

		list.performItemClick(null, 1, 0); // 15年10月24日基准利率1.4倍, over 5 years
		assertTrue(marked(list, 0));
		assertFalse(marked(list, 16));
		// Row 0 is 1.4 times the base rate over 5 years: 4.9 × 1.4 = 6.86, which is written into
		// the field.
		assertEquals("6.86", rate.getText().toString());
		list.performItemClick(null, 1, 0); // the marked row again keeps its mark
		assertTrue(marked(list, 0));
		Intent unmarked = new Intent(started.intent);
		// Without the position extra the picker opens with no row marked; tapping list position 2
		// marks rate row 1.
		unmarked.removeExtra("position"); // opened with no row marked, a tap marks one
		ListView none = (ListView) AppHost.launch(unmarked).findViewById(R.id.lv_rate);
		none.performItemClick(null, 2, 0);
		assertTrue(marked(none, 1));

		// An empty or zero rate is refused with a toast, and the picker stays open.
		rate.setText("");
		picker.findViewById(R.id.btn_right1).performClick();
		assertEquals("自定义商贷利率不能为空!", AppHost.toast());
		rate.setText("0");
		picker.findViewById(R.id.btn_right1).performClick();
		assertEquals("自定义商贷利率不能为0!", AppHost.toast());
		assertFalse(picker.isFinishing());

		rate.setText("5.88");
		picker.findViewById(R.id.btn_right1).performClick();
		// position 0 is the row tapped earlier, while lilv carries the typed 5.88 that replaced
		// its 6.86.
		assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
		assertEquals("5.88", shadowOf(picker).getResultIntent().getStringExtra("lilv"));
		deliver(started, picker);
		assertEquals("5.88%", AppHost.text(calc, R.id.tv_business_rate));
		// At 5.88% the monthly rate is 0.49%, and (1.0049)^240 ≈ 3.232, so 1,000,000 × 0.0049 ×
		// 3.232 / 2.232 ≈ 7095.25.
		assertEquals("7095.25元/月", AppHost.text(calc, R.id.tv_yuegongdezhi));
	}

	@Test
	public void repaymentDetailsListEachMonthUnderItsYearAndHandTheStyleBack() throws Exception {
		open();
		enter(R.id.et_daikuanjine, "100");
		click(R.id.btn_calculate);
		click(R.id.rl_pie);
		IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		Activity details = opened(started, MyLoanResultActivity.class);
		assertEquals("100万", AppHost.text(details, R.id.tv_loantotal));
		assertEquals("57.07万", AppHost.text(details, R.id.tv_interest));
		assertEquals("157.07万", AppHost.text(details, R.id.tv_paytotal));
		assertEquals("240月(20年)", AppHost.text(details, R.id.tv_years));
		assertEquals("6544.44元", AppHost.text(details, R.id.tv_last_pay));
		// The list has one header row per year plus one row per month, 240 + 20. Year k's header
		// sits at (k − 1) × 13, so the second year is at 13 and the twentieth at 247.
		assertEquals(240 + 20, ((ListView) details.findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals("第一年", row(details, 0).yue);
		assertEquals("1", row(details, 1).yue);
		// Month 1 interest is 1,000,000 × 0.40833% = 4083.33, and the principal is 6544.44 −
		// 4083.33 = 2461.11; the list shows whole numbers.
		assertEquals("6544 2461 4083", row(details, 1).total + " " + row(details, 1).jin + " " + row(details, 1).xi);
		assertEquals("第二年", row(details, 13).yue);
		assertEquals("第二十年", row(details, 247).yue);
		assertEquals("0", row(details, 259).sheng);
		assertTrue(AppHost.texts(details.findViewById(R.id.lv)).contains("第一年"));

		details.findViewById(R.id.btn_benjin).performClick();
		assertEquals("49.2万", AppHost.text(details, R.id.tv_interest));
		assertEquals("8250", row(details, 1).total);
		// The last equal-principal month is 4166.67 plus the interest on that one remaining
		// installment, 17.01, which gives 4184.
		assertEquals("4184", row(details, 259).total);
		details.findViewById(R.id.btn_back).performClick();
		// The details screen hands back the style last chosen, 1 here after btn_benjin. The
		// calculator then checks the matching radio button and shows the equal-principal figures.
		assertEquals(1, shadowOf(details).getResultIntent().getIntExtra("loanType", -1));
		deliver(started, details);
		assertTrue(((RadioButton) calc.findViewById(R.id.rb_dengebenjin)).isChecked());
		assertEquals("首月月供", AppHost.text(calc, R.id.tv_yuegongxianshi));
		assertEquals("8250元/月", AppHost.text(calc, R.id.tv_yuegongdezhi));
	}

	@Test
	public void headerButtonSwapsToTheTaxCalculatorAndBack() throws Exception {
		open();
		assertEquals("房贷计算器", AppHost.text(calc, R.id.tv_header));
		assertEquals("税费计算器", AppHost.text(calc, R.id.btn_right1));
		click(R.id.btn_right1);
		AppHost.idle(0);
		// Fragment transactions run asynchronously, so the looper is idled before findFragmentById
		// sees the swap in fl_container.
		assertTrue(calc.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof TaxFragment);
		assertEquals("税费计算器", AppHost.text(calc, R.id.tv_header));
		assertEquals("房贷计算器", AppHost.text(calc, R.id.btn_right1));

		click(R.id.btn_right1);
		AppHost.idle(0);
		assertTrue(calc.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof LoanComputeFragment);
		assertEquals("房贷计算器", AppHost.text(calc, R.id.tv_header));
		assertEquals("税费计算器", AppHost.text(calc, R.id.btn_right1));
		assertTrue(calc.findViewById(R.id.et_daikuanjine).isShown());
	}

	@Test
	public void anEmptyOrZeroAmountIsRefused() throws Exception {
		open();
		// In combined mode the empty-amount toast ends in a full-width exclamation mark and in
		// single mode it has none, so each mode is checked on its own.
		click(R.id.rb_zh);
		click(R.id.btn_calculate);
		assertEquals("请输入贷款金额！", AppHost.toast());
		click(R.id.rb_sy);
		click(R.id.btn_calculate);
		assertEquals("请输入贷款金额", AppHost.toast());
		enter(R.id.et_daikuanjine, "0");
		click(R.id.btn_calculate);
		assertEquals("贷款金额不能为0", AppHost.toast());
		assertFalse(calc.findViewById(R.id.rl_pie).isShown());
	}

	@Test
	public void theRateFollowsTheBucketOfTheTerm() throws Exception {
		open();
		// The tested terms show three bands for commercial loans: 1 year at 4.35%, 3 and 5 years
		// at 4.75%, 6 years at 4.9%. The fund uses 2.75% at 5 years and 3.25% at 6.
		String[][] commercial = { { "1年", "4.35%" }, { "3年", "4.75%" }, { "5年", "4.75%" }, { "6年", "4.9%" } };
		for (String[] c : commercial) {
			years(R.id.ll_nianshu, c[0]);
			assertEquals(c[0], AppHost.text(calc, R.id.tv_sel_nianshu));
			assertEquals(c[1], AppHost.text(calc, R.id.tv_business_rate));
		}
		click(R.id.rb_gjj);
		years(R.id.ll_nianshu, "5年");
		assertEquals("2.75%", AppHost.text(calc, R.id.tv_business_rate));
		years(R.id.ll_nianshu, "6年");
		assertEquals("3.25%", AppHost.text(calc, R.id.tv_business_rate));

		// combined: the picker fills the provident fund rate for the fund's own term
		click(R.id.rb_zh);
		years(R.id.ll_gongjijinnianshu, "5年");
		assertEquals("2.75%", AppHost.text(calc, R.id.tv_reserved_rate));
		click(R.id.tv_reserved_rate);
		Activity picker = opened(shadowOf((Activity) main).getNextStartedActivityForResult(), MyLoanLiLvActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.lv_rate);
		list.performItemClick(null, 19, 0); // 15年6月28日基准利率: fund 3% up to 5 years, 3.5% over
		assertEquals("3", AppHost.text(picker, R.id.et_rate));
	}

	@Test
	public void aDecimalAmountMovesIntoTheCombinedLoan() throws Exception {
		open();
		enter(R.id.et_daikuanjine, "100.5");
		click(R.id.rb_zh);
		// Switching to combined mode moves the typed amount, decimals included, into the
		// commercial field. With 20.5 in the fund field, 100.5 + 20.5 = 121万.
		assertEquals("100.5", AppHost.text(calc, R.id.et_s_daikuanjine));
		enter(R.id.et_g_daikuanjine, "20.5");
		click(R.id.btn_calculate);
		assertTrue(pie().contains("贷款总额: 121万元"));
		assertEquals("为您推荐总价在172万左右的房子", AppHost.text(calc, R.id.tv_tj));
	}

	@Test
	public void combinedScheduleRunsOnWithTheLongerLoan() throws Exception {
		open();
		click(R.id.rb_zh);
		enter(R.id.et_s_daikuanjine, "60");
		enter(R.id.et_g_daikuanjine, "40");
		years(R.id.ll_gongjijinnianshu, "10年");
		click(R.id.btn_calculate);
		// Commercial 60万 at 4.9% over 20 years pays 0.6 × 6544.44 = 3926.66. Fund 40万 at 3.25%
		// over 10 years pays about 3908.77, so the first 120 months total 7835.43 and later months
		// 3926.66. Interest ≈ 342,399 + 69,052 = 411,451, i.e. 41.145万.
		assertEquals("[贷款总额: 100万元, 支付利息: 41.145万元, 商业利率: 4.9%, 公积金利率: 3.25%, 参考月供: 7835.43元/月,"
				+ " 前10年月供: 7835.43元/月, 后10年月供: 3926.66元/月]", pie().toString());
		click(R.id.rb_dengebenjin);
		// After month 120 only the commercial loan is left: 600,000 / 240 = 2500 principal, plus
		// 300,000 still owed × 0.40833% = 1225 interest.
		assertTrue(pie().contains("第121月月供: 3725元/月"));

		click(R.id.rl_pie);
		Activity details = opened(shadowOf((Activity) main).getNextStartedActivityForResult(), MyLoanResultActivity.class);
		assertEquals(260, ((ListView) details.findViewById(R.id.lv)).getAdapter().getCount());
		// In month 1 the commercial part pays 2500 + 2450 and the fund pays 400,000 / 120 =
		// 3333.33 + 1083.33. That totals 9366.67, of which 5833.33 is principal.
		assertEquals("9366 5833", row(details, 1).total + " " + row(details, 1).jin);
		// The longer commercial loan sets the schedule's length, 260 rows. Row 130 is the eleventh
		// year's header and row 131 is month 121.
		assertEquals("第十一年", row(details, 130).yue);
		assertEquals("3725 2500", row(details, 131).total + " " + row(details, 131).jin);
		details.findViewById(R.id.btn_benxi).performClick();
		assertEquals("7835", row(details, 129).total);
		assertEquals("3927", row(details, 131).total);
		assertEquals("0", row(details, 259).sheng);
	}

	@Test
	public void aCombinedRateChoiceKeepsTheCombinedResult() throws Exception {
		open();
		click(R.id.rb_zh);
		enter(R.id.et_s_daikuanjine, "60");
		enter(R.id.et_g_daikuanjine, "40");
		click(R.id.btn_calculate);
		click(R.id.tv_reserved_rate);
		IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
		Activity picker = opened(started, MyLoanLiLvActivity.class);
		((EditText) picker.findViewById(R.id.et_rate)).setText("3.1");
		picker.findViewById(R.id.btn_right1).performClick();
		deliver(started, picker);
		assertEquals("3.1%", AppHost.text(calc, R.id.tv_reserved_rate));
		// The fund term stays at its 20-year default here. 40万 at 3.1% over 240 months pays about
		// 2238.47, which with 3926.66 commercial gives 6165.13.
		assertTrue(pie().contains("公积金利率: 3.1%"));
		assertTrue(pie().contains("参考月供: 6165.13元/月"));

		// the commercial picker left with back: the combined loan still computes and opens
		click(R.id.tv_business_rate);
		started = shadowOf((Activity) main).getNextStartedActivityForResult();
		picker = opened(started, MyLoanLiLvActivity.class);
		// Leaving with back hands back whatever result the picker set. Combined mode must survive
		// it, so 50 + 40 = 90万 is computed and the details still open.
		picker.findViewById(R.id.btn_back).performClick();
		deliver(started, picker);
		enter(R.id.et_s_daikuanjine, "50");
		click(R.id.btn_calculate);
		assertTrue(pie().contains("贷款总额: 90万元"));
		click(R.id.rl_pie);
		Activity details = opened(shadowOf((Activity) main).getNextStartedActivityForResult(), MyLoanResultActivity.class);
		assertEquals("90万", AppHost.text(details, R.id.tv_loantotal));
	}
}
