/*
 * Wraps a Baidu LocationClient so that at most one location request runs at a time, and turns each
 * result into a short city name that is stored and sent to waiting Handlers. A caller starts a
 * request with startLocation and may queue a Handler. The request ends either in the listener's
 * onReceiveLocation or in a delayed timeout. Both paths store or recover a city, send
 * LOCATE_COMPLETE to every queued Handler, stop the client and return to the ready state.
 * getShortCityName trims the provider's city name and can replace it with a county-level name
 * found in the address.
 */
package com.solvivo.Calculator.app.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.Calculator.app.PreferenceConstants;
import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Runs one location request at a time and gives the resulting city name to every Handler queued
 * while it runs. The last city is kept in the "LOCATION" preferences and copied into
 * SolvivoApp.LOCATION_CITY, so a failed or timed-out request still reports a city.
 */
public class SolvivoLocationManager extends Observable {

	/**
	 * Configured once in the constructor, then started and stopped for each request; nothing here
	 * unregisters its listener.
	 */
	private LocationClient mLocClient = null;
	/**
	 * Preferences named by PreferenceConstants.LOCATION; the key "locateCity" holds the last city,
	 * and sendCompleteMessage reads it from here, so it must be written or recovered before that
	 * call.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Put in Message.what for each completion message; obj then holds the city as a String.
	 */
	public static final int LOCATE_COMPLETE = 3;
	private static final int LOCATE_READY = 0x1;
	private static final int LOCATE_PROGRESSING = 0x2;
	/**
	 * Handlers waiting on the current request; each entry gets one message when the request ends,
	 * then the list is emptied, so a Handler added twice receives two messages.
	 */
	private List<Handler> mObserverHandlers = new ArrayList<Handler>();
	private MyBDLocationListener mLocationListener;
	/**
	 * READY lets a call start the client; PROGRESSING makes the Handler overload only queue its
	 * Handler. Both end paths set it back to READY.
	 */
	private int locateStatus = LOCATE_READY;
	/** Counts the requests started, so a timeout acts only on the request that set it. */
	private int requestCount = 0;

	/**
	 * Sets high-accuracy mode with GPS, bd09ll coordinates and address lookup; the listener reads
	 * the city and the address string from each result.
	 */
	public SolvivoLocationManager(Context context) {
		mLocClient = new LocationClient(context);
		LocationClientOption mLocOption = new LocationClientOption();
		mLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocOption.setOpenGps(true);
		mLocOption.setCoorType("bd09ll");
		mLocOption.setIsNeedAddress(true);
		mLocClient.setLocOption(mLocOption);
		mLocationListener = new MyBDLocationListener();
		mLocClient.registerLocationListener(mLocationListener);
		sharedPreferences = context.getSharedPreferences(PreferenceConstants.LOCATION,
				Context.MODE_PRIVATE);
	}

	/**
	 * Starts a request with no Handler attached, and does nothing if one is already running. Its
	 * result still updates the stored city and goes to any Handlers queued by the other overload.
	 * The timeout here is 30 seconds.
	 */
	public void startLocation() {
		if (locateStatus == LOCATE_READY) {
			locateStatus = LOCATE_PROGRESSING;
			// Example: request 1 gets its result early and request 2 starts; when request 1's
			// timer fires, request is 1 but requestCount is 2, so it leaves request 2 alone.
			final int request = ++requestCount;
			mLocClient.start();
			// Android's no-argument Handler constructor uses the calling thread's Looper, so this
			// must be called on a thread that has one, and the timeout runs on that thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// A result that arrives first sets the status back to READY, and a later
					// request has its own timeout, so this timeout then does nothing.
					if (locateStatus == LOCATE_PROGRESSING && request == requestCount) {
						// Order matters: locationError may write the default name into
						// preferences, and sendCompleteMessage then reads it back from there.
						locationError();
						sendCompleteMessage();
						mLocClient.stop();
						locateStatus = LOCATE_READY;

					}
				}
			}, 30000);
		}
	}

	/**
	 * Queues the Handler even while a request runs, so the caller joins the current request
	 * instead of starting another. Only a call made in the READY state starts the client and sets
	 * a 50 second timeout.
	 */
	public void startLocation(Handler handler) {
		mObserverHandlers.add(handler);
		if (locateStatus == LOCATE_READY) {
			locateStatus = LOCATE_PROGRESSING;
			final int request = ++requestCount;
			mLocClient.start();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Same test as the 30 second timeout: the request ends here only if no result
					// arrived and no newer request has started.
					if (locateStatus == LOCATE_PROGRESSING && request == requestCount) {
						locationError();
						sendCompleteMessage();
						mLocClient.stop();
						locateStatus = LOCATE_READY;
					}
				}
			}, 50000);
		}
	}

	/**
	 * Used when there is no usable result. With no stored city it stores the fixed default name,
	 * which also sets SolvivoApp.LOCATION_CITY; otherwise it only copies the stored city into
	 * SolvivoApp.LOCATION_CITY and leaves the preferences and updateTime as they were.
	 */
	private void locationError() {
		String lastLocateCity = sharedPreferences.getString("locateCity", "");
		if (StringUtils.isNullOrEmpty(lastLocateCity)) {
			updateSharedPref("北京");
		} else {
			SolvivoApp.LOCATION_CITY = lastLocateCity;
		}
	}

	/**
	 * commit writes synchronously, so the new city is already in place when sendCompleteMessage
	 * reads it; updateTime is the write time in milliseconds since the epoch.
	 */
	private void updateSharedPref(String cityName) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("locateCity", cityName);
		editor.putLong("updateTime", System.currentTimeMillis());
		editor.commit();
		SolvivoApp.LOCATION_CITY = cityName;
	}

	/**
	 * Takes the city from preferences rather than from a parameter, so callers must store or
	 * recover it first; the fixed default name appears only if nothing was ever stored. With no
	 * Handlers queued nothing is sent.
	 */
	private void sendCompleteMessage() {
		String locateCity = sharedPreferences.getString("locateCity", "北京");
		for (Handler handler : mObserverHandlers) {
			Message message = handler.obtainMessage();
			message.what = LOCATE_COMPLETE;
			message.obj = locateCity;
			message.sendToTarget();
		}
		mObserverHandlers.clear();
	}

	/**
	 * 定位结果回调，保存定位城市并通知等待的Handler
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.d("deb", "recieve data");
			// A null result, or a longitude equal to Double.MIN_VALUE, counts as no fix and takes
			// the same fallback as a timeout.
			if (location == null
					|| location.getLongitude() == Double.MIN_VALUE) {
				locationError();
			} else {
				String city = location.getCity();
				// An empty city from the provider is replaced by the stored one, which still goes
				// through getShortCityName and is written back with a new updateTime.
				if (StringUtils.isNullOrEmpty(city)) {
					city = sharedPreferences.getString("locateCity", "北京");
				}
				city = getShortCityName(city, location.getAddrStr());
				updateSharedPref(city);
			}
			// Reached on success and failure alike, so queued Handlers get a message for each
			// callback; setting READY also makes any pending timeout do nothing.
			sendCompleteMessage();
			mLocClient.stop();
			locateStatus = LOCATE_READY;
		}

		/**
		 * 获得简短的城市名
		 * 
		 * @param cityName
		 *            原有的城市名
		 * @param addrStr
		 *            地址,主要处理一些特例
		 */
		private String getShortCityName(String cityName, String addrStr) {
			// Cuts at the first '市' and drops it and anything after it, so "潍坊市" becomes "潍坊"; a
			// name without it is kept whole.
			int cityendidx = cityName.indexOf("市");
			if (cityendidx != -1) {
				cityName = cityName.substring(0, cityendidx);
			}
			// This runs after the cut above, so it sees the shortened name ("海口"). The address
			// test covers the case where the address contains "海口县".
			if (cityName.contains("海口") || (addrStr != null && addrStr.contains("海口县"))) {
				cityName = "海南";
			} else if (cityName.contains("巴音郭楞蒙古自治州")) {
				cityName = "巴州";
			}
			// The address is made non-null only from here on, which is why the test above checks
			// for null itself.
			if (StringUtils.isNullOrEmpty(addrStr)) {
				addrStr = "";
			}
			// The province tests form one else-if chain: only the first province found in the
			// address is examined, and within it the first matching county wins, overriding
			// everything above. Example: an address containing "江苏省" and "昆山市" returns "昆山"
			// whatever the provider's city was; an address matching no listed county keeps the
			// trimmed city.
			if (addrStr.contains("潍坊市")) {
				if (addrStr.contains("寿光市")) {
					cityName = "寿光";
				} else if (addrStr.contains("高密市")) {
					cityName = "高密";
				}
			} else if (addrStr.contains("河北省")) {
				if (addrStr.contains("遵化市") || addrStr.contains("遵化县")) {
					cityName = "遵化";
				} else if (addrStr.contains("迁安市") || addrStr.contains("迁安县")) {
					cityName = "迁安";
				}
			} else if (addrStr.contains("辽宁省")) {
				if (addrStr.contains("普兰店市") || addrStr.contains("普兰店县")) {
					cityName = "普兰店";
				} else if (addrStr.contains("瓦房店市") || addrStr.contains("瓦房店县")) {
					cityName = "瓦房店";
				} else if (addrStr.contains("东港市") || addrStr.contains("东港县")) {
					cityName = "东港";
				} else if (addrStr.contains("凤城市") || addrStr.contains("凤城县")) {
					cityName = "凤城";
				}
			} else if (addrStr.contains("湖北省")) {
				if (addrStr.contains("当阳市") || addrStr.contains("当阳县")) {
					cityName = "当阳";
				} else if (addrStr.contains("宜都市") || addrStr.contains("宜都县")) {
					cityName = "宜都";
				}
			} else if (addrStr.contains("江西省")) {
				if (addrStr.contains("瑞金市")) {
					cityName = "瑞金";
				} else if (addrStr.contains("进贤市") || addrStr.contains("进贤县")) {
					cityName = "进贤";
				} else if (addrStr.contains("新建市") || addrStr.contains("新建县")) {
					cityName = "新建";
				}
			} else if (addrStr.contains("黑龙江省")) {
				if (addrStr.contains("肇东市") || addrStr.contains("肇东县")) {
					cityName = "肇东";
				}else if (addrStr.contains("宾县")) {
					cityName = "宾县";
				}else if (addrStr.contains("安达市") || addrStr.contains("安达县")) {
					cityName = "安达";
				}
			} else if (addrStr.contains("甘肃省")) {
				if (addrStr.contains("永登市") || addrStr.contains("永登县")) {
					cityName = "永登";
				} else if (addrStr.contains("榆中市") || addrStr.contains("榆中县")) {
					cityName = "榆中";
				}
			} else if (addrStr.contains("重庆")) {
				if (addrStr.contains("万州市") || addrStr.contains("万州县")) {
					cityName = "万州";
				} else if (addrStr.contains("涪陵市") || addrStr.contains("涪陵县")) {
					cityName = "涪陵";
				} else if (addrStr.contains("綦江市") || addrStr.contains("綦江县")) {
					cityName = "綦江";
				} else if (addrStr.contains("黔江市") || addrStr.contains("黔江县")) {
					cityName = "黔江";
				} else if (addrStr.contains("合川市") || addrStr.contains("合川县")) {
					cityName = "合川";
				} else if (addrStr.contains("永川市") || addrStr.contains("永川县")) {
					cityName = "永川";
				} else if (addrStr.contains("南川市") || addrStr.contains("南川县")) {
					cityName = "南川";
				} else if (addrStr.contains("长寿市") || addrStr.contains("长寿县")) {
					cityName = "长寿";
				} else if (addrStr.contains("江津市") || addrStr.contains("江津县")) {
					cityName = "江津";
				} else if (addrStr.contains("丰都市") || addrStr.contains("丰都县")) {
					cityName = "丰都";
				} else if (addrStr.contains("铜梁市") || addrStr.contains("铜梁县")) {
					cityName = "铜梁";
				}
			} else if (addrStr.contains("福建省")) {
				if (addrStr.contains("福清市") || addrStr.contains("福清县")) {
					cityName = "福清";
				} else if (addrStr.contains("南安市") || addrStr.contains("南安县")) {
					cityName = "南安";
				} else if (addrStr.contains("龙海市") || addrStr.contains("龙海县")) {
					cityName = "龙海";
				} else if (addrStr.contains("惠安市") || addrStr.contains("惠安县")) {
					cityName = "惠安";
				} else if (addrStr.contains("长乐市") || addrStr.contains("长乐县")) {
					cityName = "长乐";
				} else if (addrStr.contains("石狮市") || addrStr.contains("石狮县")) {
					cityName = "石狮";
				} else if (addrStr.contains("安溪市") || addrStr.contains("安溪县")) {
					cityName = "安溪";
				} else if (addrStr.contains("连江市") || addrStr.contains("连江县")) {
					cityName = "连江";
				}
			} else if (addrStr.contains("山东省")) {
				if (addrStr.contains("招远市") || addrStr.contains("招远县")) {
					cityName = "招远";
				} else if (addrStr.contains("平度市") || addrStr.contains("平度县")) {
					cityName = "平度";
				} else if (addrStr.contains("滕州市") || addrStr.contains("滕州县")) {
					cityName = "滕州";
				} else if (addrStr.contains("新泰市") || addrStr.contains("新泰县")) {
					cityName = "新泰";
				} else if (addrStr.contains("邹城市") || addrStr.contains("邹城县")) {
					cityName = "邹城";
				} else if (addrStr.contains("肥城市") || addrStr.contains("肥城县")) {
					cityName = "肥城";
				} else if (addrStr.contains("莱州市") || addrStr.contains("莱州县")) {
					cityName = "莱州";
				} else if (addrStr.contains("邹平市") || addrStr.contains("邹平县")) {
					cityName = "邹平";
				} else if (addrStr.contains("胶南市") || addrStr.contains("胶南县")) {
					cityName = "胶南";
				} else if (addrStr.contains("龙口市") || addrStr.contains("龙口县")) {
					cityName = "龙口";
				} else if (addrStr.contains("即墨市") || addrStr.contains("即墨县")) {
					cityName = "即墨";
				} else if (addrStr.contains("莱西市") || addrStr.contains("莱西县")) {
					cityName = "莱西";
				} else if (addrStr.contains("昌邑市") || addrStr.contains("昌邑县")) {
					cityName = "昌邑";
				} else if (addrStr.contains("广饶市") || addrStr.contains("广饶县")) {
					cityName = "广饶";
				} else if (addrStr.contains("蓬莱市") || addrStr.contains("蓬莱县")) {
					cityName = "蓬莱";
				} else if (addrStr.contains("安丘市") || addrStr.contains("安丘县")) {
					cityName = "安丘";
				} else if (addrStr.contains("青州市") || addrStr.contains("青州县")) {
					cityName = "青州";
				} else if (addrStr.contains("临朐市") || addrStr.contains("临朐县")) {
					cityName = "临朐";
				}
			} else if (addrStr.contains("安徽省")) {
				if (addrStr.contains("巢湖市") || addrStr.contains("巢湖县")) {
					cityName = "巢湖";
				} else if (addrStr.contains("霍邱市") || addrStr.contains("霍邱县")) {
					cityName = "霍邱";
				} else if (addrStr.contains("桐城市") || addrStr.contains("桐城县")) {
					cityName = "桐城";
				} else if (addrStr.contains("肥西市") || addrStr.contains("肥西县")) {
					cityName = "肥西";
				} else if (addrStr.contains("庐江市") || addrStr.contains("庐江县")) {
					cityName = "庐江";
				} else if (addrStr.contains("肥东市") || addrStr.contains("肥东县")) {
					cityName = "肥东";
				} else if (addrStr.contains("当涂市") || addrStr.contains("当涂县")) {
					cityName = "当涂";
				}
			} else if (addrStr.contains("江苏省")) {
				// A few entries, such as this one and 寿光, test only the '市' form of the name.
				if (addrStr.contains("常熟市")) {
					cityName = "常熟";
				} else if (addrStr.contains("江阴市")) {
					cityName = "江阴";
				} else if (addrStr.contains("如东市") || addrStr.contains("如东县")) {
					cityName = "如东";
				} else if (addrStr.contains("溧阳市") || addrStr.contains("溧阳县")) {
					cityName = "溧阳";
				} else if (addrStr.contains("金坛市") || addrStr.contains("金坛县")) {
					cityName = "金坛";
				} else if (addrStr.contains("太仓市") || addrStr.contains("太仓县")) {
					cityName = "太仓";
				} else if (addrStr.contains("海安市") || addrStr.contains("海安县")) {
					cityName = "海安";
				} else if (addrStr.contains("东台市") || addrStr.contains("东台县")) {
					cityName = "东台";
				} else if (addrStr.contains("海门市") || addrStr.contains("海门县")) {
					cityName = "海门";
				} else if (addrStr.contains("江都市") || addrStr.contains("江都县")) {
					cityName = "江都";
				} else if (addrStr.contains("邳州市") || addrStr.contains("邳州县")) {
					cityName = "邳州";
				} else if (addrStr.contains("启东市") || addrStr.contains("启东县")) {
					cityName = "启东";
				} else if (addrStr.contains("如皋市") || addrStr.contains("如皋县")) {
					cityName = "如皋";
				} else if (addrStr.contains("泰兴市") || addrStr.contains("泰兴县")) {
					cityName = "泰兴";
				} else if (addrStr.contains("兴化市") || addrStr.contains("兴化县")) {
					cityName = "兴化";
				} else if (addrStr.contains("新沂市") || addrStr.contains("新沂县")) {
					cityName = "新沂";
				} else if (addrStr.contains("高邮市") || addrStr.contains("高邮县")) {
					cityName = "高邮";
				} else if (addrStr.contains("靖江市") || addrStr.contains("靖江县")) {
					cityName = "靖江";
				} else if (addrStr.contains("仪征市") || addrStr.contains("仪征县")) {
					cityName = "仪征";
				} else if (addrStr.contains("睢宁市") || addrStr.contains("睢宁县")) {
					cityName = "睢宁";
				} else if (addrStr.contains("丰县市") || addrStr.contains("丰县县")) {
					cityName = "丰县";
				} else if (addrStr.contains("沛县市") || addrStr.contains("沛县县")) {
					cityName = "沛县";
				} else if (addrStr.contains("昆山市") || addrStr.contains("昆山县")) {
					cityName = "昆山";
				} else if (addrStr.contains("句容市") || addrStr.contains("句容县")) {
					cityName = "句容";
				}

			} else if (addrStr.contains("广东省")) {
				if (addrStr.contains("顺德市") || addrStr.contains("顺德县")) {
					cityName = "顺德";
				} else if (addrStr.contains("阳春市") || addrStr.contains("阳春县")) {
					cityName = "阳春";
				} else if (addrStr.contains("开平市") || addrStr.contains("开平县")) {
					cityName = "开平";
				} else if (addrStr.contains("台山市") || addrStr.contains("台山县")) {
					cityName = "台山";
				} else if (addrStr.contains("恩平市") || addrStr.contains("恩平县")) {
					cityName = "恩平";
				}
			} else if (addrStr.contains("河南省")) {
				if (addrStr.contains("汝州市")) {
					cityName = "汝州";
				} else if (addrStr.contains("鄢陵市") || addrStr.contains("鄢陵县")) {
					cityName = "鄢陵";
				} else if (addrStr.contains("禹州市") || addrStr.contains("禹州县")) {
					cityName = "禹州";
				} else if (addrStr.contains("长葛市") || addrStr.contains("长葛县")) {
					cityName = "长葛";
				} else if (addrStr.contains("巩义市") || addrStr.contains("巩义县")) {
					cityName = "巩义";
				} else if (addrStr.contains("新郑市") || addrStr.contains("新郑县")) {
					cityName = "新郑";
				} else if (addrStr.contains("荥阳市") || addrStr.contains("荥阳县")) {
					cityName = "荥阳";
				} else if (addrStr.contains("伊川市") || addrStr.contains("伊川县")) {
					cityName = "伊川";
				} else if (addrStr.contains("偃师市") || addrStr.contains("偃师县")) {
					cityName = "偃师";
				} else if (addrStr.contains("中牟市") || addrStr.contains("中牟县")) {
					cityName = "中牟";
				} else if (addrStr.contains("登封市") || addrStr.contains("登封县")) {
					cityName = "登封";
				}
			} else if (addrStr.contains("浙江省")) {
				if (addrStr.contains("海宁市")) {
					cityName = "海宁";
				} else if (addrStr.contains("宁海市") || addrStr.contains("宁海县")) {
					cityName = "宁海";
				} else if (addrStr.contains("临海市") || addrStr.contains("临海县")) {
					cityName = "临海";
				} else if (addrStr.contains("温岭市") || addrStr.contains("温岭县")) {
					cityName = "温岭";
				} else if (addrStr.contains("诸暨市") || addrStr.contains("诸暨县")) {
					cityName = "诸暨";
				} else if (addrStr.contains("余姚市") || addrStr.contains("余姚县")) {
					cityName = "余姚";
				} else if (addrStr.contains("桐乡市") || addrStr.contains("桐乡县")) {
					cityName = "桐乡";
				} else if (addrStr.contains("上虞市") || addrStr.contains("上虞县")) {
					cityName = "上虞";
				} else if (addrStr.contains("永康市") || addrStr.contains("永康县")) {
					cityName = "永康";
				} else if (addrStr.contains("平湖市") || addrStr.contains("平湖县")) {
					cityName = "平湖";
				} else if (addrStr.contains("富阳市") || addrStr.contains("富阳县")) {
					cityName = "富阳";
				} else if (addrStr.contains("临安市") || addrStr.contains("临安县")) {
					cityName = "临安";
				} else if (addrStr.contains("建德市") || addrStr.contains("建德县")) {
					cityName = "建德";
				} else if (addrStr.contains("桐庐市") || addrStr.contains("桐庐县")) {
					cityName = "桐庐";
				} else if (addrStr.contains("象山市") || addrStr.contains("象山县")) {
					cityName = "象山";
				} else if (addrStr.contains("玉环市") || addrStr.contains("玉环县")) {
					cityName = "玉环";
				} else if (addrStr.contains("淳安市") || addrStr.contains("淳安县")) {
					cityName = "淳安";
				}
			} else if (addrStr.contains("吉林省")) {
				if (addrStr.contains("延边朝鲜族自治州")) {
					cityName = "延边";
				} else if (addrStr.contains("农安市") || addrStr.contains("农安县")) {
					cityName = "农安";
				}
			} else if (addrStr.contains("四川省")) {
				if (addrStr.contains("彭州市") || addrStr.contains("彭州县")) {
					cityName = "彭州";
				}else if (addrStr.contains("凉山彝族自治州")) {
					cityName = "凉山";
				}
			} else if (addrStr.contains("山西省")
					&& (addrStr.contains("临猗市") || addrStr.contains("临猗县"))) {
				cityName = "临猗";
			} else if (addrStr.contains("海南")
					&& (addrStr.contains("万宁") || addrStr.contains("五指山")
						|| addrStr.contains("保亭") || addrStr.contains("陵水")
						|| addrStr.contains("乐东"))) {
				cityName = "三亚";
			}else if (addrStr.contains("云南省")) {
				if (addrStr.contains("大理白族自治州")) {
					cityName = "大理";
				}else if (addrStr.contains("安宁市") || addrStr.contains("安宁县")) {
					cityName = "安宁";
				}
			}
			// The trimmed or replaced name; the listener stores it as the new city.
			return cityName;
		}

	}
}
