/*
 * Exercises the tax calculator, which is a mode of tab 0's calculator activity reached by its
 * header button, against the local server. Each test calls openTax to start the app fresh. Small
 * helpers type into fields, click, pick dialog entries and read the pie chart's series by
 * reflection, because results appear only as pie rows. calculateUntil polls until a given row
 * shows, since answers come back from the server after 计算 is pressed, and then returns every row
 * in order so that whole lists can be compared.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.Calculator.app.activity.MyCalculatorActivity;
import com.solvivo.Calculator.app.view.PieSerie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J7 tax calculator, reached from tab 0 through the calculator's header button (J6). */
@RunWith(RobolectricTestRunner.class)
public class TaxCalculatorTest {

	private MyCalculatorActivity calc;

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Starts the app and swaps the loan calculator for the tax calculator. */
	private void openTax() throws Exception {
		calc = (MyCalculatorActivity) AppHost.toMainTab(AppHost.startSplash()).getLocalActivityManager()
				.getCurrentActivity();
		// The loan and tax calculators share this activity; btn_right1 switches the mode and the
		// header text confirms the switch.
		calc.findViewById(R.id.btn_right1).performClick();
		AppHost.idle(0);
		assertEquals("税费计算器", ((TextView) calc.findViewById(R.id.tv_header)).getText().toString());
	}

	private void type(int id, String text) {
		((EditText) calc.findViewById(id)).setText(text);
	}

	private void click(int id) {
		calc.findViewById(id).performClick();
	}

	/** Opens the dialog behind row id and picks entry which. */
	private void pick(int id, int which) {
		click(id);
		// The id must open a list AlertDialog; idle(0) lets the choice reach the screen before the
		// next step.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
		AppHost.idle(0);
	}

	/** The pie's rows as "label=value" (none before the first answer). */
	private List<String> pie() {
		// The pie view's series field is read by reflection; it is null until a first answer
		// arrives, and null becomes an empty list.
		List<PieSerie> series = ReflectionHelpers.getField(calc.findViewById(R.id.pieGraphView), "series");
		List<String> rows = new ArrayList<String>();
		for (PieSerie s : series == null ? new ArrayList<PieSerie>() : series) {
			rows.add(s.getDes().trim() + "=" + s.getDes_value());
		}
		return rows;
	}

	/** Presses 计算 and waits for the pie to show the given row. */
	private List<String> calculateUntil(String row) throws Exception {
		click(R.id.btn_calculate);
		// Checking for the row as well as visibility keeps a pie left over from an earlier answer
		// from passing.
		assertTrue(AppHost.waitFor(() -> calc.findViewById(R.id.pieGraphView).isShown() && pie().contains(row)));
		return pie();
	}

	@Test
	public void newHomeGivesTheFeesAndTheDeedTaxByFirstHome() throws Exception {
		openTax();
		// 100 m² at 20000 gives 2,000,000; 30000 is 1.5% of that, and 30000 + 10 + 40000 + 80 =
		// 70090.
		type(R.id.et_area_xf, "100");
		type(R.id.et_price_xf, "20000");
		// first home over 90 m²: deed tax 1.5%
		assertEquals(Arrays.asList("房款总价=2000000元", "契税=30000元", "合同工本费=10元", "维修基金=40000元",
				"权属登记费=80元", "税金总额=70090元"), calculateUntil("契税=30000元"));

		// For a home that is not the first, the deed tax is 60000, which is 3% of the total, and
		// the sum rises by 30000 to 100090.
		click(R.id.rb_false);
		List<String> notFirst = calculateUntil("契税=60000元");
		assertEquals("税金总额=100090元", notFirst.get(5));
	}

	@Test
	public void secondHandByDifferenceGivesEveryTaxAndKeepsItAcrossModes() throws Exception {
		openTax();
		// Second-hand mode hides the new-home fields; only the by-difference choice shows the
		// original-price field.
		click(R.id.rb_zh);
		assertFalse(calc.findViewById(R.id.et_area_xf).isShown());
		type(R.id.et_area_er, "100");
		type(R.id.et_price_er, "300");
		pick(R.id.rl_housenature, 1);
		assertEquals("经济适用住房", AppHost.text(calc, R.id.tv_housenature));
		assertFalse(calc.findViewById(R.id.et_yuanprice_er).isShown());
		pick(R.id.rl_computestyle, 1);
		assertEquals("按差价计算", AppHost.text(calc, R.id.tv_jisuan));
		assertTrue(calc.findViewById(R.id.et_yuanprice_er).isShown());
		// an original price above the total is refused
		type(R.id.et_yuanprice_er, "400");
		// The check runs as soon as the text changes: 400 is above the total of 300, so a toast
		// appears and the field is cleared.
		assertEquals("原价不应该比现价高，请重新输入!", AppHost.toast());
		assertEquals("", AppHost.text(calc, R.id.et_yuanprice_er));
		type(R.id.et_yuanprice_er, "200");
		pick(R.id.rl_Fortwoyearsif, 1);
		assertEquals("二到五年", AppHost.text(calc, R.id.tv_notwoyears));

		// first and only home, 3,000,000 yuan bought for 2,000,000, two to five years, economical
		// home: no VAT, 20% of the gain, deed tax 1.5%, land price 10%
		List<String> esf = Arrays.asList("房款总价=300万", "增值税=0元", "契税=45000元", "个人所得税=200000元",
				"印花税=1500元", "工本印花税=5元", "综合地价税=300000元", "税金总额=546505元");
		// 45000 is 1.5% of 3,000,000, 200000 is 20% of the 1,000,000 gain, and 45000 + 200000 +
		// 1500 + 5 + 300000 = 546505.
		assertEquals(esf, calculateUntil("个人所得税=200000元"));

		// the new-home mode has no result yet: no pie; back in second-hand the result is there again
		click(R.id.rb_sy);
		assertFalse(calc.findViewById(R.id.pieGraphView).isShown());
		click(R.id.rb_zh);
		// Each mode keeps its own last result: after settle(300) the second-hand rows return
		// without a new calculation.
		AppHost.settle(300);
		assertTrue(calc.findViewById(R.id.pieGraphView).isShown());
		assertEquals(esf, pie());
	}

	@Test
	public void fieldsAreCheckedInOrderOnlyWhenCalculateIsPressed() throws Exception {
		openTax();
		// Typing a zero and switching modes raise no toast, because fields are checked only when
		// 计算 is pressed.
		type(R.id.et_price_xf, "0");
		click(R.id.rb_zh);
		click(R.id.rb_sy);
		assertNull(ShadowToast.getLatestToast());

		click(R.id.btn_calculate);
		assertEquals("请输入新房建筑面积！", AppHost.toast());
		type(R.id.et_area_xf, "0");
		click(R.id.btn_calculate);
		assertEquals("请输入新房建筑面积！", AppHost.toast());
		type(R.id.et_area_xf, "80");
		click(R.id.btn_calculate);
		assertEquals("请输入新房单价！", AppHost.toast());

		click(R.id.rb_zh);
		click(R.id.btn_calculate);
		assertEquals("请输入二手房建筑面积！", AppHost.toast());
		type(R.id.et_area_er, "80");
		click(R.id.btn_calculate);
		assertEquals("请输入二手房总价！", AppHost.toast());
		type(R.id.et_price_er, "150");
		// Choosing by difference makes the original price required, and it is checked after area
		// and total; the pie stays hidden while any check fails.
		pick(R.id.rl_computestyle, 1);
		click(R.id.btn_calculate);
		assertEquals("请输入二手房原价！", AppHost.toast());
		assertFalse(calc.findViewById(R.id.pieGraphView).isShown());
	}

	@Test
	public void nonOrdinaryHomeIsSentAsOverFiveYearsWithoutChangingTheChosenYears() throws Exception {
		openTax();
		click(R.id.rb_zh);
		type(R.id.et_area_er, "80");
		type(R.id.et_price_er, "200");
		pick(R.id.rl_housenature, 2);
		// The third house type hides the year row; the test expects the request to go out as over
		// five years while the row keeps its earlier choice.
		assertFalse(calc.findViewById(R.id.rl_Fortwoyearsif).isShown());
		// over five years and only home: no income tax; non-ordinary: VAT on the total
		List<String> nonOrdinary = calculateUntil("增值税=112000元");
		assertTrue(nonOrdinary.contains("个人所得税=0元"));

		// an ordinary home again: the year row shows 不满两年 and that is what is sent
		pick(R.id.rl_housenature, 0);
		assertTrue(calc.findViewById(R.id.rl_Fortwoyearsif).isShown());
		assertEquals("不满两年", AppHost.text(calc, R.id.tv_notwoyears));
		// 112000 is 5.6% of the 2,000,000 total; for an ordinary home held under two years, income
		// tax is 20000, which is 1% of the total.
		List<String> ordinary = calculateUntil("个人所得税=20000元");
		assertTrue(ordinary.contains("增值税=112000元"));
		assertTrue(ordinary.contains("税金总额=153005元"));
	}

	@Test
	public void decimalKeepsWholeNumbersWithinEachFieldsDigits() throws Exception {
		openTax();
		// By these rows, the whole part keeps at most 5 digits for new-home area, 6 for new-home
		// price and 4 for both second-hand fields.
		Object[][] cases = { // field, typed, kept
				{ R.id.et_area_xf, "123456", "12345" }, { R.id.et_price_xf, "1234567", "123456" },
				{ R.id.et_area_er, "12345", "1234" }, { R.id.et_price_er, "12345", "1234" },
				{ R.id.et_area_xf, "12.5", "12" }, { R.id.et_area_xf, "0012", "12" },
				{ R.id.et_area_xf, "000", "0" }, { R.id.et_area_xf, ".", "." },
				// rewrites that the second pass of the watcher changes again
				{ R.id.et_area_xf, ".5", "5" }, { R.id.et_price_er, "0012.5", "12" },
				{ R.id.et_area_xf, "0123456", "1234" } };
		for (Object[] c : cases) {
			int id = (Integer) c[0];
			type(id, (String) c[1]);
			// The typed text is the assertion message, so a failing row names itself; the cursor
			// must end up after the kept text.
			assertEquals((String) c[1], c[2], AppHost.text(calc, id));
			assertEquals((String) c[1], ((String) c[2]).length(), ((EditText) calc.findViewById(id)).getSelectionEnd());
		}
	}

	@Test
	public void taxRatesAreFetchedAgainOnlyAfterADay() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tax_info",
				Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// 23 hours at 3,600,000 ms each is under a day, so opening the screen must leave Time and
		// the seeded rates untouched.
		String fresh = String.valueOf(now - 23 * 3600000L);
		prefs.edit().putString("YinHua", "0.001").putString("BigQiShui", "0.05").putString("littleQiShui", "0.02")
				.putString("GongZheng", "0.003").putString("Time", fresh).commit();
		openTax();
		AppHost.settle(1000);
		assertEquals(fresh, prefs.getString("Time", ""));
		assertEquals("0.05", prefs.getString("BigQiShui", ""));

		// a day old: swapping to the loan calculator and back asks the server (loanrate) again
		prefs.edit().putString("Time", String.valueOf(now - 25 * 3600000L)).commit();
		click(R.id.btn_right1);
		AppHost.idle(0);
		click(R.id.btn_right1);
		AppHost.idle(0);
		// The fetched rates replace the seeded ones, and the new Time is at least the test's start
		// time, so it was rewritten during the fetch.
		assertTrue(AppHost.waitFor(() -> "0.03".equals(prefs.getString("BigQiShui", ""))));
		assertEquals("0.015", prefs.getString("littleQiShui", ""));
		assertEquals("0.0005", prefs.getString("YinHua", ""));
		assertTrue(Long.parseLong(prefs.getString("Time", "")) >= now);
	}
}
