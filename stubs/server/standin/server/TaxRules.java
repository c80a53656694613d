/*
 * Stand-in for the app's server (SfTaxService): not the real service. The one table of house-tax
 * rules it computes with (rules published for 2016), and the new-home and second-hand breakdowns.
 */
package standin.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

final class TaxRules {

	private TaxRules() {
	}

	// ---- the table: rates are fractions of the price, fees are in yuan ----
	static final String TABLE_DATE = "2016-02-22";
	/** Deed tax (buyer): first home up to 90 m², first home over 90 m², not a first home. */
	static final double DEED_FIRST_SMALL = 0.01;
	static final double DEED_FIRST_LARGE = 0.015;
	static final double DEED_NOT_FIRST = 0.03;
	static final double DEED_AREA_LIMIT = 90;
	/** VAT 5% with its surcharges (urban construction, education), held under two years. */
	static final double VAT_WITH_SURCHARGES = 0.056;
	/** Seller's income tax: 1% of the total, or 20% of the gain. */
	static final double INCOME_TAX_OF_TOTAL = 0.01;
	static final double INCOME_TAX_OF_GAIN = 0.20;
	/** Stamp duty on the transfer contract (seller). */
	static final double STAMP_DUTY = 0.0005;
	/** Stamp duty on the certificate, per piece (yuan). */
	static final double CERTIFICATE_STAMP_YUAN = 5;
	/** Land-price payment when selling an economical (affordable) home. */
	static final double AFFORDABLE_LAND_PRICE = 0.10;
	/** Notary fee (sent with the rates; no breakdown uses it). */
	static final double NOTARY = 0.003;
	/** New-home fees: maintenance fund, contract fee and ownership registration fee (yuan). */
	static final double MAINTENANCE_FUND = 0.02;
	static final double CONTRACT_FEE_YUAN = 10;
	static final double REGISTRATION_FEE_YUAN = 80;

	/** Codes the app sends: HouseType 1 ordinary, 3 economical, 2 non-ordinary; YearType 1 under two years, 2 two to five, 3 over five; yes = "1". */
	static final String HOUSE_NON_ORDINARY = "2";
	static final String HOUSE_AFFORDABLE = "3";
	static final String YEARS_UNDER_TWO = "1";
	static final String YEARS_OVER_FIVE = "3";
	static final String YES = "1";
	static final String BY_GAIN = "2";

	/** The rates the app keeps for its tax screen (Tax bean). */
	static Map<String, String> rates() {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("Time", TABLE_DATE);
		m.put("GongZheng", plain(NOTARY));
		m.put("YinHua", plain(STAMP_DUTY));
		m.put("BigQiShui", plain(DEED_NOT_FIRST));
		m.put("littleQiShui", plain(DEED_FIRST_LARGE));
		return m;
	}

	static double deedRate(double area, boolean firstHome) {
		if (!firstHome) {
			return DEED_NOT_FIRST;
		}
		return area <= DEED_AREA_LIMIT ? DEED_FIRST_SMALL : DEED_FIRST_LARGE;
	}

	/** New home: area in m², unit price in yuan per m²; every result in yuan (TaxResultXF). */
	static Map<String, String> newHome(double area, double pricePerM2, boolean firstHome) {
		double total = area * pricePerM2;
		double deed = total * deedRate(area, firstHome);
		double fund = total * MAINTENANCE_FUND;
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("zongjia", yuan(total));
		m.put("qishui", yuan(deed));
		m.put("gongbenfei", yuan(CONTRACT_FEE_YUAN));
		m.put("weixiujijin", yuan(fund));
		m.put("quanshudengjifei", yuan(REGISTRATION_FEE_YUAN));
		m.put("shuifeizongjia", yuan(deed + CONTRACT_FEE_YUAN + fund + REGISTRATION_FEE_YUAN));
		return m;
	}

	/**
	 * Second-hand home: area in m², price and original price in yuan; every result in yuan
	 * (TaxResultESF).
	 */
	static Map<String, String> secondHand(double area, double price, double originalPrice, String calculateType,
			String houseType, boolean firstHome, boolean onlyHome, String yearType) {
		double gain = Math.max(0, price - originalPrice);
		boolean byGain = BY_GAIN.equals(calculateType) && originalPrice > 0;

		double vat;
		if (YEARS_UNDER_TWO.equals(yearType)) {
			vat = price * VAT_WITH_SURCHARGES;
		} else if (HOUSE_NON_ORDINARY.equals(houseType)) {
			vat = (byGain ? gain : price) * VAT_WITH_SURCHARGES;
		} else {
			vat = 0;
		}

		double incomeTax;
		if (YEARS_OVER_FIVE.equals(yearType) && onlyHome) {
			incomeTax = 0;
		} else if (byGain) {
			incomeTax = Math.max(0, gain - vat) * INCOME_TAX_OF_GAIN;
		} else {
			incomeTax = price * INCOME_TAX_OF_TOTAL;
		}

		double deed = price * deedRate(area, firstHome);
		double stamp = price * STAMP_DUTY;
		double landPrice = HOUSE_AFFORDABLE.equals(houseType) ? price * AFFORDABLE_LAND_PRICE : 0;

		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("zengzhishui", yuan(vat));
		m.put("geshui", yuan(incomeTax));
		m.put("qishui", yuan(deed));
		m.put("yinhuashui", yuan(stamp));
		m.put("gongbenyinhuashui", yuan(CERTIFICATE_STAMP_YUAN));
		m.put("zonghedijiakuan", yuan(landPrice));
		m.put("heji", yuan(vat + incomeTax + deed + stamp + CERTIFICATE_STAMP_YUAN + landPrice));
		return m;
	}

	private static String yuan(double v) {
		return new BigDecimal(Double.toString(v)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String plain(double v) {
		return new BigDecimal(Double.toString(v)).stripTrailingZeros().toPlainString();
	}
}
