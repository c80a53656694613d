/*
 * Single entry point for network requests. Most methods delegate to HttpCache, which returns the
 * response parsed from XML into a bean, a list, or a bean plus a list. The stream methods go
 * straight to the NetManager singleton. Two standalone helpers use java.net directly to read a
 * remote file's size and to copy a URL's body into a local file.
 */
package com.solvivo.Calculator.app.net;

import com.solvivo.Calculator.app.entity.Query;
import com.solvivo.Calculator.app.entity.QueryTwoBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Map;

/**
 * 网络请求统一出口
 * 
 */
public class HttpApi {

	// 返回字符串
	public static String getNewString(Map<String, String> params, String eventName, String protocol) throws Exception {
		// eventName and protocol are not passed on; true fills the same slot other overloads use
		// for isNeedZip.
		String res = HttpCache.cacheXmlString(params, true);
		return res;
	}

	public static InputStream getInputStream(Map<String, String> params) {
		NetManager manager = NetManager.getInstance();
		InputStream inputStream = manager.HandlerRequest(params);
		return inputStream;
	}
	
	/**
	 * Makes the same call as getInputStream.
	 */
	public static InputStream getHuoyueInputStream(Map<String, String> params) {
		NetManager manager = NetManager.getInstance();
		InputStream inputStream = manager.HandlerRequest(params);
		return inputStream;
	}

	// 添加了本地缓存
	public static <T> T getBeanByPullXml(Map<String, String> params, Class<T> object) throws Exception {
		return HttpCache.cacheBean(params, object, true);
	}

	/**
	 * protocol is ignored; only isNeedZip differs from the two-argument overload, which always
	 * passes true.
	 */
	public static <T> T getBeanByPullXml(Map<String, String> params, Class<T> object, String protocol, boolean isNeedZip)
			throws Exception {
		return HttpCache.cacheBean(params, object, isNeedZip);
	}

	public static <T> T getNewBeanByPullXml(Map<String, String> params, Class<T> object, boolean isNeedZip)
			throws Exception {

		return HttpCache.cacheBean(params, object, isNeedZip);
	}

	public static <T, T1> QueryTwoBean<T, T1> getNewQueryTwoBean(Map<String, String> params, Class<T> object,
			String root1, Class<T1> object1, String root2, String eventName, String protocol) throws Exception {
		// eventName and protocol are forwarded here, with true passed as the last argument.
		return HttpCache.cacheTwoBean(params, object, root1, object1, root2, eventName, protocol, true);
	}

	public static <T> Query<T> getNewQueryBeanAndList(Map<String, String> params, Class<T> object, String root1,
			Class bean, String root2) throws Exception {
		return HttpCache.cacheQueryBeanAndList(params, object, root1, bean, root2);
	}

	public static <T> ArrayList<T> getNewListByPullXml(Map<String, String> params, String root, Class<T> object)
			throws Exception {
		return HttpCache.cacheBeanList(params, root, object);
	}

	public static <T> Query<T> getNewQueryBeanAndList(Map<String, String> params, Class<T> object, String root1,
			Class bean, String root2, boolean isNeedZip) throws Exception {
		return HttpCache.cacheQueryBeanAndList(params, object, root1, bean, root2, isNeedZip);
	}

	/**
	 * 取得文件大小
	 * 
	 * @param downloadUrl
	 * @return 文件字节数，出错时返回0
	 */
	public static int getfileSize(URL downloadUrl) {
		// Stays 0 if opening or connecting throws. getContentLength gives -1 when the server sends
		// no length, so callers see 0 for errors and -1 for an unknown size.
		int filesize = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
			conn.connect();
			filesize = conn.getContentLength();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filesize;
	}

	/**
	 * 下载文件
	 * 
	 * @param downloadUrl
	 *            下载链接
	 * @param filename
	 *            保存的本地文件路径
	 * @return 已下载的字节数
	 */
	public static int downloadFile(URL downloadUrl, String filename) {
		int downloadLength = 0;
		int allDataCount = 0;

		InputStream is = null;
		OutputStream os = null;

		try {
			URLConnection conn = downloadUrl.openConnection();
			conn.setDoInput(true);

			byte[] buffer = new byte[1024];

			is = conn.getInputStream();
			os = new FileOutputStream(filename);

			// Each read copies at most 1024 bytes and the total is summed; for example, a
			// 2500-byte body might arrive as 1024, 1024 and 452 and return 2500.
			while ((downloadLength = is.read(buffer)) != -1) {
				os.write(buffer, 0, downloadLength);
				allDataCount = allDataCount + downloadLength;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failing close does not skip the other.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return allDataCount;

	}

	public static <T> Query<T> getQueryBeanAndList(Map<String, String> params, Class<T> object, String root1,
			Class bean, String root2) throws Exception {
	
		
			// Same delegation as getNewQueryBeanAndList without the zip flag.
			return HttpCache.cacheQueryBeanAndList(params, object, root1, bean, root2);
	
	}

}
