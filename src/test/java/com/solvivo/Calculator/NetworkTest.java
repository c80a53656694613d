/*
 * Calls HttpApi directly against the local server, which starts once per class. One test checks
 * that a getLoanRate request is accepted and its items are parsed into LoanRateInfo rows. The
 * other checks that the usage entries queued by each request are sent to the server on every third
 * call.
 */
package com.solvivo.Calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.entity.LoanRateInfo;
import com.solvivo.Calculator.app.entity.NewJLB;
import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.net.HttpApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

/** J11: signed requests through HttpApi, parsed answers, and the usage push. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/**
	 * Builds a new map on every call, so one request's parameters cannot leak into the next.
	 */
	private static Map<String, String> loanRateRequest() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("messagename", "getLoanRate");
		map.put("sort", "desc");
		map.put("AndroidPageFrom", "calculatorfd");
		return map;
	}

	@Test
	public void signedRequestComesBackParsed() throws Exception {
		Query<LoanRateInfo> rates = HttpApi.getNewQueryBeanAndList(loanRateRequest(), LoanRateInfo.class, "item",
				NewJLB.class, "root");
		// At least 17 rows are required so that get(16), the 17th row, exists before its fields
		// are read.
		assertTrue(rates.getList().size() >= 17);
		assertEquals("1", rates.getList().get(16).defaultshow);
		assertEquals(0.049, Double.parseDouble(rates.getList().get(16).commerceten), 1e-9);
	}

	@Test
	public void everyThirdRequestPushesTheUsageCounts() throws Exception {
		// Clearing the queued list and the server's counter and fixing the city makes the counts
		// and the joined strings below start from a known state.
		SolvivoApp.getListInstance().clear();
		StandInServer.resetHuoyue();
		SolvivoApp.LOCATION_CITY = "北京";
		HttpApi.getNewQueryBeanAndList(loanRateRequest(), LoanRateInfo.class, "item", NewJLB.class, "root");
		HttpApi.getNewQueryBeanAndList(loanRateRequest(), LoanRateInfo.class, "item", NewJLB.class, "root");
		assertEquals(2, SolvivoApp.getListInstance().size());
		assertEquals(0, StandInServer.huoyueCount());

		HttpApi.getNewQueryBeanAndList(loanRateRequest(), LoanRateInfo.class, "item", NewJLB.class, "root");
		// The push is awaited rather than checked at once; the server then holds the three jknames
		// and the three cities comma-joined, and the app's list is empty again.
		assertTrue(AppHost.waitFor(() -> StandInServer.huoyueCount() == 1));
		assertEquals("getLoanRate,getLoanRate,getLoanRate", StandInServer.lastHuoyueJkname());
		assertEquals("北京,北京,北京", StandInServer.lastHuoyueCity());
		assertEquals(0, SolvivoApp.getListInstance().size());
	}
}
