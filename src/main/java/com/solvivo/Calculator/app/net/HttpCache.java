/*
 * Wraps network requests with a file-backed response cache keyed by a hash of the request URL, and
 * records per-request usage statistics. Each cache method first calls getCacheFaileTime, which
 * also logs the request into SolvivoApp's shared activity list. It then derives the key with
 * getHashcodeUrl and tries getCacheObject. On a miss it fetches with handlerRequest, parses the
 * XML through XmlParserManager and saves the result through SolvivoApp. A cache time of -1 means
 * the result is never saved, and activity entries are flushed in batches by pushHuoyue on a
 * background thread.
 */
package com.solvivo.Calculator.app.net;

import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.entity.QueryTwoBean;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.Utils;
import com.solvivo.Calculator.app.utils.UtilsLog;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache处理类
 */
public class HttpCache {
	/**
	 * xml cache
	 *
	 * @param pairs
	 * @param isCache
	 * @return
	 * @throws Exception
	 */
	protected static String cacheXmlString(Map<String, String> pairs,boolean isCache)  throws Exception{
		String qr = null;
		String xml = null;

		// Called first because it also records the request for activity statistics; a result of -1
		// disables every save below.
		long cacheTime = getCacheFaileTime(pairs);
		String hashcodeUrl = getHashcodeUrl(pairs);

		if (isCache) {
			try {
				// Any failure reading the cache, including a failed cast when the stored object is
				// not a String, is handled like a miss and fetches from the network at once.
				qr = (String) getCacheObject(hashcodeUrl, cacheTime);
			} catch (Exception e) {
				e.printStackTrace();
				xml = handlerRequest(pairs);
				// A null or empty response is returned as null and never cached, so a later call
				// retries the network.
				if (StringUtils.isNullOrEmpty(xml)) {
					return qr;
				}
				if (cacheTime != -1 && !StringUtils.isNullOrEmpty(xml)) {
					SolvivoApp.getSelf().saveObject(xml, hashcodeUrl);
				}
				qr = xml;
			}
		}
		// qr is still null here only when caching is off or the cache held no valid entry, so this
		// request never repeats the one made in the catch branch.
		if (qr != null) {
			xml = qr;
		} else {
			xml = handlerRequest(pairs);
			if (StringUtils.isNullOrEmpty(xml)) {
				return qr;
			}
			if (cacheTime != -1 && !StringUtils.isNullOrEmpty(xml)) {
				SolvivoApp.getSelf().saveObject(xml, hashcodeUrl);
			}
			qr = xml;
		}
		return qr;
	}

	/**
	 * bean cache
	 *
	 * @param pairs
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	protected static <T> T cacheBean(Map<String, String> pairs, Class<T> clazz, boolean cache) throws Exception {
		T qr = null;
		String xmls = "";

		long cacheTime = getCacheFaileTime(pairs);
		String hashcodeUrl = getHashcodeUrl(pairs);
		// The cache is read regardless of the cache flag; that flag only controls whether a fresh
		// result is written back.
		Serializable s = getCacheObject(hashcodeUrl, cacheTime);
		if (s == null) {
			xmls = handlerRequest(pairs);
			if (StringUtils.isNullOrEmpty(xmls)) {
				return qr;
			}
			UtilsLog.i("xml", xmls);
			qr = XmlParserManager.getBean(xmls, clazz);
			// Saving casts qr to Serializable, so clazz must be serializable whenever caching is
			// on and the cache time is not -1.
			if (cache && cacheTime != -1 && qr != null) {
				SolvivoApp.getSelf().saveObject((Serializable) qr, hashcodeUrl);
			}
		} else {
			qr = (T) s;
		}

		return qr;
	}

	/**
	 * @param <T>
	 * @param <T1>
	 * @param pairs
	 * @param clazz
	 * @param root
	 * @param clazz1
	 * @param root1
	 * @param cache
	 *            是否缓存
	 * @return
	 * @throws Exception
	 */
	protected static <T, T1> QueryTwoBean<T, T1> cacheTwoBean(Map<String, String> pairs, Class<T> clazz, String root,
			Class<T1> clazz1, String root1, String hostType, String serviceType, boolean cache) throws Exception {
		QueryTwoBean<T, T1> qr = null;
		String xmls = "";

		long cacheTime = getCacheFaileTime(pairs);
		String hashcodeUrl = getHashcodeUrl(pairs);
		qr = (QueryTwoBean<T, T1>) getCacheObject(hashcodeUrl, cacheTime);
		if (qr == null) {
			xmls = handlerRequest(pairs);
			if (StringUtils.isNullOrEmpty(xmls)) {
				return qr;
			}
			qr = XmlParserManager.getQueryTwoBean(xmls, clazz, root, clazz1, root1);
			if (cache && cacheTime != -1 && qr != null) {
				SolvivoApp.getSelf().saveObject(qr, hashcodeUrl);
			}
		}
		return qr;
	}

	/**
	 * list cache
	 *
	 * @param pairs
	 * @param root
	 * @param clazz
	 * @return
	 * @throws Exception
	 */
	protected static <T> ArrayList<T> cacheBeanList(Map<String, String> pairs, String root, Class<T> clazz)
			throws Exception {
		ArrayList<T> qr = null;
		String xmls = "";

		long cacheTime = getCacheFaileTime(pairs);
		String hashcodeUrl = getHashcodeUrl(pairs);
		qr = (ArrayList<T>) getCacheObject(hashcodeUrl, cacheTime);
		if (qr != null) {
			return qr;
		}
		xmls = handlerRequest(pairs);
		if (StringUtils.isNullOrEmpty(xmls)) {
			return qr;
		}
		UtilsLog.i("xml", xmls);
		qr = XmlParserManager.getBeanList(xmls, root, clazz);
		// Empty lists are not saved, so a request that yields no items is retried next time
		// instead of being served empty from the cache.
		if (cacheTime != -1 && qr != null && qr.size() > 0) {
			SolvivoApp.getSelf().saveObject(qr, hashcodeUrl);
		}
		return qr;
	}

	protected static <T> Query<T> cacheQueryBeanAndList(Map<String, String> pairs, Class<T> clazz, String listRoot,
			Class bean, String beanRoot) throws Exception {
		Query<T> qr = null;
		String xml = "";
		long cacheTime = getCacheFaileTime(pairs);
		String hashcodeUrl = getHashcodeUrl(pairs);
		qr = (Query<T>) getCacheObject(hashcodeUrl, cacheTime);
		if (qr != null) {
			return qr;
		}
		xml = handlerRequest(pairs);
		if (StringUtils.isNullOrEmpty(xml)) {
			return qr;
		}
		UtilsLog.i("xml", xml);
		qr = XmlParserManager.getQuery(xml, clazz, listRoot, bean, beanRoot);
		if (cacheTime != -1 && qr != null) {
			SolvivoApp.getSelf().saveObject(qr, hashcodeUrl);
		}
		return qr;
	}

	protected static <T> Query<T> cacheQueryBeanAndList(Map<String, String> pairs, Class<T> clazz, String listRoot,
			Class bean, String beanRoot, boolean fromCache) throws Exception {
		Query<T> qr = null;
		String xml = "";
		long cacheTime = getCacheFaileTime(pairs);
		String hashcodeUrl = getHashcodeUrl(pairs);
		// With fromCache false the stored entry is skipped, yet a fresh non-null result is still
		// written back and replaces it.
		if (fromCache) {
			qr = (Query<T>) getCacheObject(hashcodeUrl, cacheTime);
		}
		if (qr != null) {
			return qr;
		}
		xml = handlerRequest(pairs);
		if (StringUtils.isNullOrEmpty(xml)) {
			return qr;
		}
		UtilsLog.i("xml", xml);
		qr = XmlParserManager.getQuery(xml, clazz, listRoot, bean, beanRoot);
		if (cacheTime != -1 && qr != null) {
			SolvivoApp.getSelf().saveObject(qr, hashcodeUrl);
		}
		return qr;
	}

	protected static String handlerRequest(Map<String, String> pairs, Map<String, String> headerMap) {
		InputStream is = null;
		String xml = null;
		NetManager httpManager = new NetManager();
		try {
			is = httpManager.HandlerRequest(pairs, headerMap, null, null);
			if (is == null) {
				// A null stream yields null, which every cache method treats as an empty response.
				return xml;
			}
			// The stream is read completely before the finally block closes the NetManager and the
			// stream, so the caller gets the full content.
			xml = StringUtils.getStringByStream(is);
			return xml;
		} finally {
			httpManager.close();
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	protected static String handlerRequest(Map<String, String> pairs) {
		InputStream is = null;
		String xml = null;
		NetManager httpManager = new NetManager();
		try {
			is = httpManager.HandlerRequest(pairs);
			if (is == null) {
				return xml;
			}
			xml = StringUtils.getStringByStream(is);
			return xml;
		} finally {
			httpManager.close();
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * get cache object
	 *
	 * @param hashcodeUrl
	 * @return
	 * @throws Exception
	 */
	protected static Serializable getCacheObject(String hashcodeUrl, long cacheFaile) throws Exception {
		Serializable s = null;
		// no network: use any existing cache regardless of age
		if (Utils.getNetWorkType(SolvivoApp.getSelf()) == -1
				&& SolvivoApp.getSelf().isExistDataCache(hashcodeUrl)) {
			UtilsLog.e("cache", hashcodeUrl);
			s = SolvivoApp.getSelf().readObject(hashcodeUrl);
			return s;
		}

		// With a network available, an entry is used only while isCacheDataFailure reports it as
		// still valid for the given lifetime; otherwise null signals a miss.
		if (SolvivoApp.getSelf().isExistDataCache(hashcodeUrl)
				&& !SolvivoApp.getSelf().isCacheDataFailure(hashcodeUrl, cacheFaile)) {
			s = SolvivoApp.getSelf().readObject(hashcodeUrl);
			return s;

		}
		return s;
	}

	/**
	 * getHashcodeUrl
	 *
	 * @param pairs
	 * @return
	 */
	protected static String getHashcodeUrl(Map<String, String> pairs) {
		// The key is the String hashCode of the full request URL with "cache" appended; for
		// example a hash of -1234 gives "-1234cache", so identical parameter maps share one entry.
		String hashcodeUrl = (NetConstants.HTTP_URL + NetConstants.METHOD_NEW + new NetManager().buildUrl(pairs))
				.hashCode()
				+ "cache";

		UtilsLog.e("cache_0522", "hashcodeUrl===" + hashcodeUrl);
		return hashcodeUrl;
	}

	protected static String getHashcodeUrl(Map<String, String> pairs, String type) {

		// The type argument has no effect on the key.
		return getHashcodeUrl(pairs);
	}

	/**
	 * 
	 * 返回对于请求的缓存失效时间
	 * 
	 * @param pairs
	 * @return
	 */
	protected static long getCacheFaileTime(Map<String, String> pairs) {
		huoyueTongji(pairs);
		String key = pairs.get("messagename");
		// The map is created empty on each call, so the lookup yields null and the method returns
		// -1 for every messagename.
		Map<String, Long> timeMap = new HashMap<String, Long>();

		return timeMap.get(key) != null ? timeMap.get(key) : -1;
	}

	/**
	 * 活跃统计处理 区分城市，区分接口名称，打包发送，有则发送。否则不处理
	 */
	public static void huoyueTongji(Map<String, String> pairs) {
		UtilsLog.log("huoyue", "SolvivoApp.getListInstance()==" + SolvivoApp.getListInstance().size());
		// Requests without a messagename are not recorded; a missing city falls back to
		// SolvivoApp.LOCATION_CITY, and each entry takes the form city;messagename.
		if (!StringUtils.isNullOrEmpty(pairs.get("messagename"))) {
			SolvivoApp.getListInstance().add(
					(StringUtils.isNullOrEmpty(pairs.get("city")) ? SolvivoApp.LOCATION_CITY : pairs.get("city")) + ";"
							+ pairs.get("messagename"));
			UtilsLog.e("huoyueadd",
					"===" + (StringUtils.isNullOrEmpty(pairs.get("city")) ? SolvivoApp.LOCATION_CITY : pairs.get("city")) + ";"
							+ pairs.get("messagename"));
		}

		try {
			// Flush failures are printed and swallowed so statistics never interrupt the request
			// path.
			pushHuoyue(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * exit 是否退出，为退出则直接发送，否则累计满3条时发送
	 * 
	 */
	public static void pushHuoyue(boolean exit) {
		// Flushes once three or more entries have accumulated, or at once when exit is true.
		if (SolvivoApp.getListInstance().size() >= 3 || exit) {
			StringBuilder city = new StringBuilder();
			StringBuilder jkname = new StringBuilder();
			for (int i = 0; i < SolvivoApp.getListInstance().size(); i++) {
				// Entries lacking ';' are skipped. For example, entries A;x, B;y and C;z produce
				// city A,B,C and jkname x,y,z, with no comma after the last item.
				if (!StringUtils.isNullOrEmpty(SolvivoApp.getListInstance().get(i))
						&& SolvivoApp.getListInstance().get(i).indexOf(";")>-1) {
					if (i == SolvivoApp.getListInstance().size() - 1) {
						city.append(SolvivoApp.getListInstance().get(i).split(";")[0]);
						jkname.append(SolvivoApp.getListInstance().get(i).split(";")[1]);
					} else {
						city.append(SolvivoApp.getListInstance().get(i).split(";")[0] + ",");
						jkname.append(SolvivoApp.getListInstance().get(i).split(";")[1] + ",");
					}
				}
			}
			// The list is cleared before the send thread starts, so each entry is reported at most
			// once and is lost if the send fails.
			SolvivoApp.getListInstance().clear();
			final String cityStr = city.toString();
			final String jknameStr = jkname.toString();
			UtilsLog.log("huoyue", "city==" + city.toString());
			UtilsLog.log("huoyue", "jkname==" + jkname.toString());
			
			if(!StringUtils.isNullOrEmpty(jknameStr))
			{
				// Sending on a new thread keeps the network call off the caller; errors there are
				// ignored and the stream is closed in finally.
				new Thread(new Runnable() {

					@Override
					public void run() {
						InputStream is = null;
						try {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("city", cityStr);
							map.put("jkname", jknameStr);
							map.put("messagename", "tongjicalculate_huoyue");
							is = HttpApi.getHuoyueInputStream(map);
							UtilsLog.e("huoyueadd", "ret ==" + StringUtils.getStringByStream(is));
						} catch (Exception e1) {
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (Exception e) {
								}
							}
						}
					}
				}).start();
			}
		}
	}

}
