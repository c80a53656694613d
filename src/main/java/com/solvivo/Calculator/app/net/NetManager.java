/*
 * Sends GET and POST requests through an OkHttpClient and turns parameter maps into query strings
 * or form bodies that carry an extra wirelesscode value, produced by SolviVoSec.getSec from the
 * sorted, URL-encoded parameters. Callers fill a map and pass it to createGetRequest or
 * createPostRequest, directly or through HandlerRequest, and get back the raw response byte
 * stream, which getContentByString can turn into text. Both request methods take any
 * AndroidPageFrom entry out of the caller's map and send it as a pagesc header. They then add the
 * caller's headers and the Apn.getHeadsNoZip headers, each URL-encoded. Failures inside the
 * request reach the caller as the unchecked SolviVoNetException.
 */
package com.solvivo.Calculator.app.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivo.Calculator.app.SolvivoApp;
import com.solvivo.Calculator.app.utils.ShareUtils;
import com.solvivo.Calculator.app.utils.StringUtils;
import com.solvivo.Calculator.app.utils.UtilsLog;
import com.solvivo.Calculator.app.utils.UtilsVar;
import com.solvivo.app.sec.SolviVoSec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class NetManager extends NetConstants {

	/**
	 * Created on the first getInstance call. The constructor is public, so other instances can
	 * still exist, each building its own client.
	 */
	private static NetManager instance;

	public static NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	/**
	 * Built in the constructor with a 15 second connect timeout and a 20 second read timeout.
	 * Every request from this instance goes through it.
	 */
	private OkHttpClient client;

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public NetManager() {
		// Apn.init and the city lookup run only while Apn.imei or Apn.version is still empty. The
		// saved cityinfo/cn_city value replaces UtilsVar.CITY only when it is non-empty, and any
		// error reading it is printed and ignored.
		if (StringUtils.isNullOrEmpty(Apn.imei) || StringUtils.isNullOrEmpty(Apn.version)) {
			Apn.init();
			try {
				String city = new ShareUtils(SolvivoApp.getSelf()).getStringForShare(
						"cityinfo", "cn_city");
				if (!StringUtils.isNullOrEmpty(city)) {
					UtilsVar.CITY = city;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (client == null) {
			client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(20, TimeUnit.SECONDS).build();
		}
	}

	/**
	 * GET request against the tax service, returning the response stream
	 */
	public InputStream HandlerRequest(Map<String, String> paramMap , Map<String, String> headerMap ,
			String hostType , String serviceType) {
		// The url comes from getHostService, so every call here goes to HTTP_URL + METHOD_NEW.
		String url = getHostService();
		return createGetRequest(url, paramMap, headerMap);
	}

	public InputStream HandlerRequest(Map<String, String> paramMap) {
		String url = getHostService();
		return createGetRequest(url, paramMap, null);
	}

	public String getHostService() {
		String host = NetConstants.HTTP_URL;
		String service = NetConstants.METHOD_NEW;
		return host + service;
	}

	/**
	 * Builds the full request url for the given method and parameters
	 */
	public String HandlerRequestXF(String url , Map<String, String> paramMap) {
		// A null or empty path gives null. Otherwise the result is HTTP_URL + url +
		// buildUrl(paramMap); for example, url "a.jsp" with {k=v} gives HTTP_URL +
		// "a.jsp?k=v&wirelesscode=…".
		String urlXF = null;
		if (StringUtils.isNullOrEmpty(url)) {
			return null;
		} else {
			urlXF = HTTP_URL + url;
		}

		urlXF += buildUrl(paramMap);
		UtilsLog.e("url", urlXF);
		return urlXF;
	}

	/**
	 * Writes adrs first, then each entry in map iteration order as key name + key + value + next,
	 * and appends link only when something was written. Values are not URL-encoded. For {a=1} with
	 * key "=", next "&", adrs "?" and link "#", the result is "?a=1&#", and an empty map gives "".
	 */
	public static String buildUrl(Map<String, String> paramMap,String key,String next,String adrs,String link) {
		StringBuilder sb = new StringBuilder();
		try {
			if (paramMap.size() > 0) {
				if (!StringUtils.isNullOrEmpty(adrs)) {
					sb.append(adrs);
				}
				Iterator<Map.Entry<String, String>> iter = paramMap.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter
							.next();
					String value = entry.getValue();
					sb.append(entry.getKey())
							.append(key).append(value)
							.append(next);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isNullOrEmpty(sb.toString()) || sb.toString().length() > 0) {
			String data = sb.toString();
			UtilsLog.e("solvivo", data);
			if (!StringUtils.isNullOrEmpty(link)) {
				sb.append(link);
			}
		}
		return sb.toString();
	}

	/**
	 * Build url 建立url
	 * 
	 * @param paramMap
	 *            参数体
	 * @return 返回相应url
	 */
	public String buildUrl(Map<String, String> paramMap) {

		StringBuilder sb = new StringBuilder();
		try {
			if (paramMap.size() > 0) {
				// Entries are sorted by key so the query text, and with it the string passed to
				// getSec, does not depend on the map's iteration order.
				sb.append("?");
				List<Map.Entry<String,String>> mapList = new ArrayList<Map.Entry<String,String>>(paramMap.entrySet());
				Collections.sort(mapList, new Comparator<Map.Entry<String,String>>() {
					@Override
					public int compare(Map.Entry<String, String> o1,Map.Entry<String, String> o2) {
						return (o1.getKey()).compareTo(o2.getKey());
					}
				});


				for (Map.Entry<String,String> entry : mapList) {
					String value = entry.getValue();
					// Null or empty values drop the whole entry, while the literal "NULL" is kept
					// as an empty value. For example, {b="", a="NULL"} gives "?a=" before the
					// wirelesscode is appended.
					if (!StringUtils.isNullOrEmpty(value)) {
						if ("NULL".equals(value)) {
							value = URLEncoder.encode("", "UTF-8");
						} else {
							// URLEncoder writes a space as "+", so {a="x y", b="2"} becomes
							// "?a=x+y&b=2".
							value = URLEncoder.encode(value, "UTF-8");
						}
						sb.append(entry.getKey()).append("=").append(value).append("&");
					}
				}
				// Removes the trailing "&". When every value was skipped, it removes the lone "?"
				// instead, leaving "" so no wirelesscode is added.
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!StringUtils.isNullOrEmpty(sb.toString()) || sb.toString().length() > 0) {
			// getSec receives the query without its leading "?", for example "a=x+y&b=2". Its
			// result is appended as is, without URL encoding.
			String wirelesscode = sb.toString().substring(1, sb.toString().length());
			wirelesscode = SolviVoSec.getSec(wirelesscode);
			sb.append("&wirelesscode=" + wirelesscode);
		}
		return sb.toString();
	}


	/**
	 * Build the "wirelesscode" parame 建立wirelesscode字符串
	 * 
	 * @param paramMap
	 *            参数体
	 * @return 返回相应的wirelesscode
	 */
	public String Wirelesscode(Map<String, String> paramMap) {

		// Repeats buildUrl's sorting, skipping and encoding but returns only getSec of the joined
		// string. It returns null when nothing was written, for an empty map or one whose values
		// are all empty, so a form built from a map passes getSec the same input as a query string
		// built from it.
		StringBuilder sb = new StringBuilder();
		try {
			if (paramMap.size() > 0) {
				sb.append("?");
				List<Map.Entry<String,String>> mapList = new ArrayList<Map.Entry<String,String>>(paramMap.entrySet());
				Collections.sort(mapList, new Comparator<Map.Entry<String,String>>() {
					@Override
					public int compare(Map.Entry<String, String> o1,Map.Entry<String, String> o2) {
						return (o1.getKey()).compareTo(o2.getKey());
					}
				});


				for (Map.Entry<String,String> entry : mapList) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						if ("NULL".equals(value)) {
							value = URLEncoder.encode("", "UTF-8");
						} else {
							value = URLEncoder.encode(value, "UTF-8");
						}
						sb.append(entry.getKey()).append("=").append(value).append("&");
					}
				}
				sb.deleteCharAt(sb.length() - 1);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String wirelesscode = null;
		if (!StringUtils.isNullOrEmpty(sb.toString()) || sb.toString().length() > 0) {
			wirelesscode = sb.toString().substring(1, sb.toString().length());
			wirelesscode = SolviVoSec.getSec(wirelesscode);
		}
		return wirelesscode;
	}

	/**
	 * Adds the wirelesscode to the parameters and builds the form body from them
	 * 
	 * @param paramMap
	 * @return the form builder, or null if there are no parameters
	 */
	public FormBody.Builder buildFormEntity(Map<String, String> paramMap) {
		// Writes wirelesscode into the caller's map before copying entries, so the form carries
		// it. If the map already held a wirelesscode entry, that entry is included in the signed
		// string and then overwritten. A null map or any other exception gives null.
		FormBody.Builder builder = null;
		try {

			if (paramMap.size() > 0) {
				paramMap.put("wirelesscode", Wirelesscode(paramMap));
				builder = new FormBody.Builder();
				for (Map.Entry<String,String> entry : paramMap.entrySet()) {
					String value = entry.getValue();
					// A null wirelesscode from Wirelesscode is dropped here along with any other
					// empty value. Form fields follow the map's iteration order, not the sorted
					// order.
					if (!StringUtils.isNullOrEmpty(value)) {
						builder.add(entry.getKey(), value);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			builder = null;
		}
		return builder;
	}

	/**
	 * create the HttpGet
	 * 
	 * @param path
	 * @param paramMap
	 * @param headerMap
	 * @return
	 */
	public InputStream createGetRequest(String path , Map<String, String> paramMap ,
											Map<String, String> headerMap) {
		// paramMap must be non-null; it is read before the try block, so a NullPointerException
		// from it is not wrapped in SolviVoNetException.
		InputStream responseEntity = null;
		if (StringUtils.isNullOrEmpty(path)) {
			return null;
		}

		String pagesc = paramMap.get("AndroidPageFrom");
		// Removed before signing, so AndroidPageFrom is left out of both the query and the
		// wirelesscode input and is sent only as the pagesc header.
		paramMap.remove("AndroidPageFrom");

		path += buildUrl(paramMap);
		// Saves the full url of a newhouselist request under newHouseListUrl in the SolviVo
		// preferences. commit writes synchronously on the calling thread.
		if (path.contains("messagename=newhouselist")) {
			SharedPreferences preferences = SolvivoApp.getSelf().getSharedPreferences(
					"SolviVo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("newHouseListUrl", path);
			editor.commit();
		}

		UtilsLog.e("url", path);

		Request.Builder builder = new Request.Builder();

		builder.addHeader("Connection", "keep-alive");
		if (!StringUtils.isNullOrEmpty(pagesc)) {
			builder.addHeader("pagesc", pagesc);
		}

		try {
			if (headerMap != null && headerMap.size() > 0) {
				for (Map.Entry<String,String> headerEntry : headerMap
						.entrySet()) {
					String value = headerEntry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						// URL-encoding turns characters other than letters, digits and a few
						// symbols into %XX escapes and spaces into "+" in header values.
						value = URLEncoder.encode(value, "UTF-8");
						builder.addHeader(headerEntry.getKey(), value);
					}
				}
			}

			// addHeader appends rather than replaces, so a name present both here and in headerMap
			// is sent twice.
			Map<String, String> headers = Apn.getHeadsNoZip();
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String value = entry.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
					builder.addHeader(entry.getKey(), value);
				}
			}

			Request request = builder.url(path).build();

			// execute is synchronous and blocks the calling thread until the response arrives or a
			// timeout expires.
			Response response = client.newCall(request).execute();
			// A non-2xx status becomes an IOException. The catch below wraps it, like every other
			// failure, in the unchecked SolviVoNetException.
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("Unexpected code " + response);
			}

			// The caller receives the open body stream and must close it to release the response.
			responseEntity = response.body().byteStream();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return responseEntity;
	}

	/**
	 * create the HttpPost
	 * 
	 * @param path
	 * @param paramMap
	 * @param headerMap
	 * @return
	 */
	public InputStream createPostRequest(String path , Map<String, String> paramMap ,
											 Map<String, String> headerMap) {
		InputStream responseEntity = null;
		if (StringUtils.isNullOrEmpty(path))
			return null;

		// Like the GET path, this takes AndroidPageFrom out of the caller's map. Here the url
		// carries no query string; the parameters travel only in the form body.
		String pagesc = paramMap.get("AndroidPageFrom");
		paramMap.remove("AndroidPageFrom");

		Request.Builder builder = new Request.Builder();
		UtilsLog.e("url", path);

		builder.addHeader("Connection", "keep-alive");

		if (!StringUtils.isNullOrEmpty(pagesc)) {
			builder.addHeader("pagesc", pagesc);
		}

		try {
			if (headerMap != null && headerMap.size() > 0) {
				for (Map.Entry<String,String> entry : headerMap
						.entrySet()) {
					String value = entry.getValue();
					if (!StringUtils.isNullOrEmpty(value)) {
						value = URLEncoder.encode(value, "UTF-8");
						builder.addHeader(entry.getKey(), value);
					}
				}
			}

			Map<String, String> map = Apn.getHeadsNoZip();

			for (Map.Entry<String, String> entry : map.entrySet()) {
				String value = entry.getValue();
				if (!StringUtils.isNullOrEmpty(value)) {
					value = URLEncoder.encode(value, "UTF-8");
					builder.addHeader(entry.getKey(), value);
				}
				// Logs each Apn header with its value before URL encoding.
				UtilsLog.e("header", entry.getKey() + " = " + entry.getValue());
			}
			// This adds wirelesscode to paramMap. For an empty map body is null, body.build()
			// fails, and the caller gets a SolviVoNetException.
			FormBody.Builder body = buildFormEntity(paramMap);

			Request request = builder.url(path).post(body.build()).build();

			Response response = client.newCall(request).execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("Unexpected code " + response);
			}

			responseEntity = response.body().byteStream();
		} catch (Exception e) {
			e.printStackTrace();
			throw new SolviVoNetException(e.getMessage(), e);
		}
		return responseEntity;
	}

	/**
	 * Returns the entity content; a gzip content encoding is detected but not decoded
	 * 
	 * @param entity
	 * @return
	 * @throws IOException
	 */
	public InputStream getUngzippedContent(HttpEntity entity)
			throws IOException {
		InputStream responseStream = entity.getContent();
		if (responseStream == null)
			return responseStream;
		Header header = entity.getContentEncoding();
		if (header == null)
			return responseStream;
		String contentEncoding = header.getValue();
		if (contentEncoding == null)
			return responseStream;
		if (contentEncoding != null && contentEncoding.contains("gzip")) {
		}
		return responseStream;
	}

	@Override
	public String getContentByString(InputStream is) throws IOException {
		// Reads the stream as UTF-8 lines, adds a newline after each, then collapses every "\n\n"
		// to "\n". For example, "a\n\nb" reads as lines a, "", b, giving "a\n\nb\n" and then
		// "a\nb\n". An empty stream gives "". An OutOfMemoryError or any other exception,
		// including a null stream, gives null. Neither the reader nor the stream is closed here.
		BufferedReader in;
		try {
			in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\n");
			}
			return buffer.toString().replaceAll("\n\n", "\n");
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e1) {
		}
		return null;
	}

	@Override
	public void close() {
		try {
			UtilsLog.log("colse", "=====");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 uppercase hex digits. Each byte is padded to two
	 * digits; for example, byte 0x0A becomes "0A", not "A".
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}

		}
		return md5StrBuff.toString().toUpperCase();
	}
}
