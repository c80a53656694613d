/*
 * Collects device, app and network details into static fields and turns them into HTTP request
 * header maps. init() reads SIM state, device identifiers, app version and the active network,
 * then sorts the network into one of the TYPE_ constants by matching its access point name, and
 * decides whether the system default proxy must be used. It also loads the channel name from
 * preferences or a bundled asset. getDeviceInfo and getWirelessCheckCode keep their results both
 * in the static fields and in the "device_information" preferences, so later calls reuse earlier
 * values. The two header builders fill any still-empty identifiers lazily before building the map.
 */
package com.solvivo.Calculator.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.utils.DES;
import com.solvivo.Calculator.app.utils.ShareUtils;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.UtilsVar;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * APN管理
 * 
 */
public class Apn {
	/**
	 * Compared with the system default proxy host in init(); a match sets PROXY_TYPE_CT, and any
	 * other non-empty host sets PROXY_TYPE_CM.
	 */
	private static final String PROXY_CTWAP = "10.0.0.200";

	public static final byte PROXY_TYPE_CM = 0x00;
	public static final byte PROXY_TYPE_CT = 0x01;

	public static final String APN_WIFI = "Wifi";
	public static final String APN_WAP = "Wap";
	public static final String APN_3G_WAP = "3GWap";
	public static final String APN_NET = "Net";
	public static final String APN_3G_NET = "3GNet";
	public static final String APN_UNKNOWN = "N/A";

	/**
	 * Starts as TYPE_WIFI and holds that until init() runs, which sets one of the TYPE_ constants.
	 */
	public static int M_APN_TYPE = Apn.TYPE_WIFI;
	/**
	 * Read from the system default only for WAP or unknown networks; it stays null until such a
	 * network is seen.
	 */
	public static String M_APN_PROXY = null;
	public static int M_APN_PORT = 80;

	public static byte M_PROXY_TYPE = PROXY_TYPE_CM;

	/**
	 * True only when init() found a non-empty default proxy on a network that is not Wi-Fi.
	 */
	public static boolean M_USE_PROXY = false;

	public static final int TYPE_3G_WAP = 3;
	public static final int TYPE_WAP = 4;
	public static final int TYPE_WIFI = 5;
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_NET = 1;
	public static final int TYPE_3G_NET = 2;
	/**
	 * Set from isConnectionFast on the active network; it stays false when there is no active
	 * network.
	 */
	public static boolean is3gOrWifiNetTyp = false;
	/**
	 * Lower-case fragments matched with contains() against the lower-cased extra info, so "CMWAP"
	 * and "cmwap:gprs" both match.
	 */
	public static String APN_CMWAP = "cmwap";
	public static String APN_CMNET = "cmnet";
	public static String APN_3GWAP = "3gwap";
	public static String APN_3GNET = "3gnet";
	public static String APN_UNIWAP = "uniwap";
	public static String APN_UNINET = "uninet";
	public static String APN_CTWAP = "ctwap";
	public static String APN_CTNET = "ctnet";

	// 请求头
	public static final String HTTP_PRESSED_TYPE = "gzip";
	public static String APP_COMPANY = "";
	public static String imei = "";
	public static String phoneNumber = "";
	public static String version = "";
	public static final String osVersion = Build.VERSION.RELEASE;
	public static String model = Build.MODEL;
	public static String conn_mode = "";
	public static String wirelessCheckCode = "";
	public static String iscard = "";// 1为SIM卡就绪，否则为0
	/**
	 * Sent as the "ispos" header.
	 */
	public static int ispos = 0;

	/**
	 * Selectors passed to getDeviceInfo.
	 */
	public static final int DEVICE_IMEI = 0;
	public static final int DEVICE_MODEL = 1;
	public static String isfirstpublish = "";
	public static String macAddress = "";

	public Apn() {
	}

	/**
	 * Builds the headers without Accept-Encoding and with the city unencoded. Empty model, check
	 * code, imei or version are filled first through getDeviceInfo, getWirelessCheckCode and
	 * getImeiAndVersion, which also update the static fields.
	 */
	public static Map<String, String> getHeadsNoZip() {
		Map<String, String> headers = new HashMap<String, String>();
		if (StringUtils.isNullOrEmpty(model)) {
			model = getDeviceInfo(DEVICE_MODEL);
		}
		// Both casings are put because HashMap keys are case-sensitive; the value joins the app
		// label, model and OS release with "~".
		headers.put("User-Agent", "Android_Calculator" + "~" + model + "~" + osVersion);
		headers.put("user-agent", "Android_Calculator" + "~" + model + "~" + osVersion);

		headers.put("connmode", conn_mode);

		if (StringUtils.isNullOrEmpty(wirelessCheckCode)) {
			wirelessCheckCode = getWirelessCheckCode();
		}
		if (!StringUtils.isNullOrEmpty(wirelessCheckCode))
			headers.put("wirelessCheckCode", wirelessCheckCode);

		if (StringUtils.isNullOrEmpty(imei) || StringUtils.isNullOrEmpty(version)) {
			getImeiAndVersion();
		}
		// Falls back to the MAC address under the "imei" key; if both are empty the key is left
		// out.
		if (!StringUtils.isNullOrEmpty(imei)) {
			headers.put("imei", imei);
		} else {
			if (!StringUtils.isNullOrEmpty(macAddress)) {
				headers.put("imei", macAddress);
			}
		}
		headers.put("version", version);
		headers.put("app-name", "Android_Calculator");
		headers.put("shop-project", "fang-app-android");
		headers.put("model", model);
		headers.put("osVersion", osVersion);
		headers.put("phoneNumber", phoneNumber);// 手机号码
		headers.put("posmode", "gps,wifi");
		headers.put("ispos", ispos + "");
		headers.put("iscard", iscard);
		headers.put("company", APP_COMPANY);
		headers.put("city", UtilsVar.CITY);
		headers.put("X1", UtilsVar.LOCATION_X);// 经度
		headers.put("Y1", UtilsVar.LOCATION_Y);// 纬度
		headers.put("fangca", "fangca");
		return headers;
	}

	/**
	 * 初始化APN
	 */
	public static void init() {
		Context cont = SolvivoApp.getSelf();
		ConnectivityManager connMgr = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		TelephonyManager telephonyManager = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception in these lookups is printed and skips the rest of this block, so fields
		// assigned later keep their previous values, while the channel lookup below still runs.
		try {
			if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				iscard = "1";
			} else {
				iscard = "0";
			}
			imei = getDeviceInfo(DEVICE_IMEI);

			model = getDeviceInfo(DEVICE_MODEL);

			wirelessCheckCode = getWirelessCheckCode();
			macAddress = getMac();
			phoneNumber = telephonyManager.getLine1Number();

			version = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionName;
			isfirstpublish = new ShareUtils(cont).getStringForShare("isfirstpublish", "isfirstpublish");
			// Stays -1 when there is no active network, so the Wi-Fi test fails and the null
			// extraInfo gives TYPE_UNKNOWN.
			int type = -1;
			String extraInfo = null;
			M_APN_TYPE = TYPE_UNKNOWN;
			if (null != activeNetInfo) {
				is3gOrWifiNetTyp = isConnectionFast(activeNetInfo.getType(), activeNetInfo.getSubtype());
				type = activeNetInfo.getType();
				extraInfo = activeNetInfo.getExtraInfo();

				if (null == extraInfo) {
					M_APN_TYPE = TYPE_UNKNOWN;
				} else {
					// 获得接入点的值
					extraInfo = extraInfo.trim().toLowerCase();
				}

			}

			// Wi-Fi wins whatever the access point name. Otherwise the first matching branch
			// decides: "3gwap" contains none of "cmwap", "uniwap" or "ctwap", so it becomes
			// TYPE_3G_WAP, and "cmnet" becomes TYPE_NET.
			if (type == ConnectivityManager.TYPE_WIFI) {
				M_APN_TYPE = TYPE_WIFI;
				M_USE_PROXY = false;
			} else {
				if (null == extraInfo) {
					M_APN_TYPE = TYPE_UNKNOWN;
				} else if (extraInfo.contains(APN_CMWAP) || extraInfo.contains(APN_UNIWAP)
						|| extraInfo.contains(APN_CTWAP)) {
					M_APN_TYPE = TYPE_WAP;
				} else if (extraInfo.contains(APN_3GWAP)) {
					M_APN_TYPE = TYPE_3G_WAP;
				} else if (extraInfo.contains(APN_CMNET) || extraInfo.contains(APN_UNINET)
						|| extraInfo.contains(APN_CTNET)) {
					M_APN_TYPE = TYPE_NET;
				} else if (extraInfo.contains(APN_3GNET)) {
					M_APN_TYPE = TYPE_3G_NET;
				} else
					M_APN_TYPE = TYPE_UNKNOWN;

				// Only WAP and unknown types ask for the default proxy. The type is then
				// rewritten: TYPE_NET when no host is set and TYPE_WAP when one is, so an unknown
				// network that has a proxy ends up as WAP.
				M_USE_PROXY = false;
				if (isProxyMode(M_APN_TYPE)) {
					M_APN_PROXY = Proxy.getDefaultHost();
					M_APN_PORT = Proxy.getDefaultPort();
					// 判断是否为空
					if (null != M_APN_PROXY) {
						M_APN_PROXY = M_APN_PROXY.trim();
					}
					if (M_APN_PROXY == null || "".equals(M_APN_PROXY)) {
						M_USE_PROXY = false;
						M_APN_TYPE = TYPE_NET;
					} else {
						M_USE_PROXY = true;
						M_APN_TYPE = TYPE_WAP;
						if (PROXY_CTWAP.equals(M_APN_PROXY)) {
							M_PROXY_TYPE = PROXY_TYPE_CT;
						} else {
							M_PROXY_TYPE = PROXY_TYPE_CM;
						}
					}

				}
			}
			// The display name sent as the "connmode" header.
			conn_mode = getApnName(M_APN_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//获取公司渠道号
		if (StringUtils.isNullOrEmpty(APP_COMPANY)) {
			String company = "company";
			SharedPreferences sharedPreferences = SolvivoApp.getSelf().getSharedPreferences(company, Context.MODE_PRIVATE);
			APP_COMPANY = sharedPreferences.getString(company, "");
			if (StringUtils.isNullOrEmpty(APP_COMPANY)) {
				try {
					APP_COMPANY = StringUtils.getContentByString(SolvivoApp.getSelf().getAssets().open(company + ".txt"))
							.trim();
				} catch (Exception e) {
				}
				sharedPreferences.edit().clear().putString(company, APP_COMPANY).commit();
			}
		}
	}

	/**
	 * True for TYPE_WAP and TYPE_UNKNOWN, the two cases in which init() reads the default proxy.
	 */
	private static boolean isProxyMode(int iType) {
		if (iType == TYPE_WAP || iType == TYPE_UNKNOWN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any value not listed, such as -1, gives APN_UNKNOWN.
	 */
	public static String getApnName(int m_apn_type) {
		String strName = "";
		switch (m_apn_type) {
		case TYPE_WIFI:
			strName = APN_WIFI;
			break;

		case TYPE_UNKNOWN:
			strName = APN_UNKNOWN;
			break;
		case TYPE_NET:
			strName = APN_NET;
			break;
		case TYPE_3G_NET:
			strName = APN_3G_NET;
			break;
		case TYPE_3G_WAP:
			strName = APN_3G_WAP;
			break;
		case TYPE_WAP:
			strName = APN_WAP;
			break;
		default:
			strName = APN_UNKNOWN;
			break;
		}

		return strName;
	}

	/**
	 * Wi-Fi counts as fast. On mobile networks, EVDO, HSPA-family and UMTS subtypes are fast,
	 * while 1xRTT, CDMA, EDGE, GPRS and any unlisted subtype are slow. All other connection types
	 * are slow.
	 */
	public static boolean isConnectionFast(int type, int subType) {
		boolean ret = false;
		if (type == ConnectivityManager.TYPE_WIFI) {
			ret = true;
			System.out.println("CONNECTED VIA WIFI");

		} else if (type == ConnectivityManager.TYPE_MOBILE) {

			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				ret = false; // ~ 50-100 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				ret = false; // ~ 14-64 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				ret = false; // ~ 50-100 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				ret = true; // ~ 400-1000 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				ret = true; // ~ 600-1400 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				ret = false; // ~ 100 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				ret = true; // ~ 2-14 Mbps
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				ret = true; // ~ 700-1700 kbps
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				ret = true; // ~ 1-23 Mbps
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				ret = true; // ~ 400-7000 kbps
				break;
			default:
				ret = false;
				// Unknown
				break;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Reads the first line printed by a shell cat of the wlan0 address file, trims it and replaces
	 * each ':' with '-'. Returns null when the command fails or prints nothing.
	 */
	public static String getMac() {
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop ends after the first non-null line; a null first read ends it with
			// macSerial still null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (!StringUtils.isNullOrEmpty(macSerial)) {
			macSerial = macSerial.replace(":", "-");
		}
		return macSerial;
	}

	/**
	 * Refreshes imei, macAddress and version; getDeviceInfo returns the cached imei at once if it
	 * is already set.
	 */
	public static void getImeiAndVersion() {
		Context cont = SolvivoApp.getSelf();
		imei = getDeviceInfo(DEVICE_IMEI);
		macAddress = getMac();
		try {
			version = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For DEVICE_IMEI the order is the static field, then preferences, then the TelephonyManager
	 * device id, which is saved. For DEVICE_MODEL it is preferences, then Build.MODEL, which is
	 * saved. Any other code returns null.
	 */
	public static String getDeviceInfo(int codeType) {
		Context cont = SolvivoApp.getSelf();
		SharedPreferences sharedPreference = cont.getSharedPreferences("device_information", Context.MODE_PRIVATE);
		String deviceCode = null;
		switch (codeType) {
		case DEVICE_IMEI:
			if (!StringUtils.isNullOrEmpty(imei)) {
				deviceCode = imei;
			} else {
				deviceCode = sharedPreference.getString("imei", "");
				if (StringUtils.isNullOrEmpty(deviceCode)) {
					TelephonyManager tm = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
					deviceCode = tm.getDeviceId();
					SharedPreferences.Editor editor = sharedPreference.edit();
					editor.putString("imei", deviceCode);
					editor.commit();
				}
				// Cached even when empty, so an empty result sends the next call back through
				// preferences and the telephony lookup.
				imei = deviceCode;
			}

			break;
		case DEVICE_MODEL:
			deviceCode = sharedPreference.getString("model", "");
			if (StringUtils.isNullOrEmpty(deviceCode)) {
				deviceCode = Build.MODEL;
				SharedPreferences.Editor editor = sharedPreference.edit();
				editor.putString("model", deviceCode);
				editor.commit();
			}
			// This case has no break and falls into default, which only breaks.
			model = deviceCode;
		default:
			break;
		}

		return deviceCode;
	}

	/**
	 * The order is the static field, then preferences, then a DES encoding of "imei;model" saved
	 * to preferences. If either part is empty nothing is saved, so the next call tries again.
	 */
	public static String getWirelessCheckCode() {
		if (!StringUtils.isNullOrEmpty(wirelessCheckCode)) {
			return wirelessCheckCode;
		}

		SharedPreferences sharedPreference = SolvivoApp.getSelf().getSharedPreferences("device_information",
				Context.MODE_PRIVATE);
		wirelessCheckCode = sharedPreference.getString("wirelessCheckCode", "");
		if (StringUtils.isNullOrEmpty(wirelessCheckCode)) {
			// These locals shadow the static fields, but getDeviceInfo updates the statics as
			// well.
			String imei = getDeviceInfo(DEVICE_IMEI);
			String model = getDeviceInfo(DEVICE_MODEL);
			try {
				if (!StringUtils.isNullOrEmpty(imei) && !StringUtils.isNullOrEmpty(model)) {
					String staticKey = imei + ";" + model;
					wirelessCheckCode = DES.encodeDES(staticKey);
					SharedPreferences.Editor editor = sharedPreference.edit();
					editor.putString("wirelessCheckCode", wirelessCheckCode);
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return wirelessCheckCode;
	}

	/*
	 * 得到imei或者Mac地址
	 */
	public static String getImeiOrMac() {
		// Prefers the cached imei, then a getDeviceInfo lookup, then the cached MAC, then a fresh
		// getMac; returns null when all are empty.
		String imeiOrMac = null;
		if (!StringUtils.isNullOrEmpty(imei)) {
			imeiOrMac = imei;
		} else if (!StringUtils.isNullOrEmpty(getDeviceInfo(DEVICE_IMEI))) {
			imeiOrMac = getDeviceInfo(DEVICE_IMEI);
		} else if (!StringUtils.isNullOrEmpty(macAddress)) {
			imeiOrMac = macAddress;
		} else if (!StringUtils.isNullOrEmpty(getMac())) {
			imeiOrMac = getMac();
		}
		return imeiOrMac;
	}

	/**
	 * Same headers as getHeadsNoZip plus Accept-Encoding gzip, but without the "fangca" entry; the
	 * city is URL-encoded and omitted when empty.
	 */
	public static Map<String, String> getWapHeads() {
		Map<String, String> headers = new HashMap<String, String>();
		if (StringUtils.isNullOrEmpty(model)) {
			model = getDeviceInfo(DEVICE_MODEL);
		}

		if (StringUtils.isNullOrEmpty(wirelessCheckCode)) {
			wirelessCheckCode = getWirelessCheckCode();
		}

		if (!StringUtils.isNullOrEmpty(wirelessCheckCode))
			headers.put("wirelessCheckCode", wirelessCheckCode);

		headers.put("Accept-Encoding", "gzip");

		headers.put("User-Agent", "Android_Calculator" + "~" + model + "~" + osVersion);
		headers.put("user-agent", "Android_Calculator" + "~" + model + "~" + osVersion);

		headers.put("connmode", conn_mode);

		if (StringUtils.isNullOrEmpty(imei) || StringUtils.isNullOrEmpty(version)) {
			getImeiAndVersion();
		}
		if (!StringUtils.isNullOrEmpty(imei)) {
			headers.put("imei", imei);
		} else {
			if (!StringUtils.isNullOrEmpty(macAddress)) {
				headers.put("imei", macAddress);
			}
		}

		headers.put("version", version);
		headers.put("app-name", "Android_Calculator");
		headers.put("shop-project", "fang-app-android");
		headers.put("model", model);
		headers.put("osVersion", osVersion);
		headers.put("phoneNumber", phoneNumber);// 手机号码
		headers.put("posmode", "gps,wifi");
		headers.put("ispos", ispos + "");
		headers.put("iscard", iscard);
		headers.put("company", APP_COMPANY);
		if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
			String city = UtilsVar.CITY;
			try {
				// Turns non-ASCII city names into %XX escapes; UTF-8 is always supported, so the
				// catch is not expected to run.
				city = URLEncoder.encode(city, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isNullOrEmpty(city)) {
				headers.put("city", city);
			}
		}
		headers.put("X1", UtilsVar.LOCATION_X);// 经度
		headers.put("Y1", UtilsVar.LOCATION_Y);// 纬度
		return headers;
	}
}
