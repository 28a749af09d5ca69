/*
 * Static HTTP helpers that return response bodies as strings and return null on a failed request
 * or a non-200 status. get retries once through getWithRetry. getWithTimeout uses
 * HttpURLConnection. fetch and postMultipart make a single attempt. The commons-httpclient paths
 * share createClient and, for GET, createGetMethod, so they use the same 10-second timeouts and
 * fixed headers.
 */
package com.bratevel.reader.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;

public final class HttpUtil {
	/**
	 * 默认超时时间为10s
	 */
	public static String get(String url) {
		// Delegates to getWithRetry: up to two attempts, each using createClient's 10 s timeouts.
		return getWithRetry(url);
	}

	/**
	 * get方式访问内容
	 * @param url 访问地址
	 * @param timeout 超时时间
	 */
	public static String getWithTimeout(String url, int timeout) {
		String result = null;
		URL u = null;
		HttpURLConnection con = null;
		// 构造一个URL对象
		try {
			u = new URL(url);
			con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod("GET");
			// timeout is in seconds; for example, 5 gives 5000 ms for both connect and read.
			con.setConnectTimeout(timeout * 1000);
			con.setReadTimeout(timeout * 1000);
			con.setRequestProperty("User-Agent", "NetFox");
			con.setRequestProperty("RANGE", "bytes=0-");
			InputStream inStream = con.getInputStream();
			StringBuffer sb = new StringBuffer();
			String line = "";
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inStream, "UTF-8"));
			// readLine drops line terminators, so a multi-line body comes back joined into one
			// line.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			inStream.close();
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return result;

	}

	/**
	 * 发送带文件和文本的http post信息
	 * @param textParams 文本
	 * @param fileParams 文件参数
	 */
	public static String postMultipart(String uri, Map textParams,
			Map fileParams) {
		String str = null;
		// 需要的part数目，每个 字段/文件为一个part

		int count = textParams == null ? 0 : textParams.size();

		// count ends as the text entries plus the file entries; for example, 2 text fields and 1
		// file give an array of 3 parts.
		Part[] listPart = new Part[count=(fileParams == null ? 0 : fileParams
				.size())
				+ count];

		int i = 0;
		// 设置文本
		if (textParams != null)
			// 构造最简单的string part
			for (Iterator iter = textParams.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				Object value = textParams.get(name);
				listPart[i] = new StringPart(name, String.valueOf(value),
						"UTF-8");
				i++;
			}

		// 设置文件
		if (fileParams != null)
			for (Iterator iter = fileParams.keySet().iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				try {
					// If the FilePart constructor throws FileNotFoundException, i is not advanced,
					// so the next file reuses the slot.
					listPart[i] = new FilePart(name, (File) fileParams
							.get(name));
					i++;
					System.out
							.println(((File) fileParams.get(name)).getAbsolutePath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		// 打不开的文件不发送
		if (i < listPart.length)
			listPart = Arrays.copyOf(listPart, i);

		PostMethod postMethod = null;
		try {
			HttpClient httpClient = createClient();

			postMethod = new PostMethod(uri);

			// Set the socket timeout (in milliseconds)
			postMethod.getParams().setSoTimeout(10*1000);
			postMethod.setRequestHeader("Host", "203.0.113.13");
			postMethod.setRequestHeader("Connection", "Keep-Alive");
			// INFO post file
			postMethod.setRequestEntity(new MultipartRequestEntity(listPart,
					postMethod.getParams()));
			// A status other than 200 leaves str null. An exception also returns null after a 1 s
			// pause.
			int statusCode = httpClient.executeMethod(postMethod);
			if (statusCode == HttpStatus.SC_OK)
				str = postMethod.getResponseBodyAsString();

		} catch (HttpException ex) {
			ex.printStackTrace();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
			try {
			Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		} finally {
			if (postMethod != null)
				postMethod.releaseConnection();
		}

		return str;
	}

	/**
	 * 创建http客户端
	 * @return HttpClient
	 */
	private static HttpClient createClient() {
		// Each call builds a new client: 10 s connect and socket timeouts, UTF-8 content, and the
		// default retry handler.
		HttpClient client = new HttpClient();
		client.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler());
		client.getHttpConnectionManager().getParams().setConnectionTimeout(10*1000);
		client.getHttpConnectionManager().getParams().setSoTimeout(10*1000);
		client.getParams().setContentCharset("UTF-8");
		return client;
	}

	/**
	 * 访问方式为get
	 */
	public static String fetch(String uri) {
		String result = null;
		HttpClient httpClient = null;
		GetMethod getMethod = null;
		try {
			httpClient = createClient();
			getMethod = createGetMethod(uri);
			// Single attempt; a non-200 status or any exception returns null.
			int statusCode = httpClient.executeMethod(getMethod);
			if (statusCode == HttpStatus.SC_OK)
				result = getMethod.getResponseBodyAsString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (getMethod != null)
				getMethod.releaseConnection();
		}
		return result;
	}

	/**
	 * 创建Get方式的http连接
	 */
	private static GetMethod createGetMethod(String uri) {
		GetMethod getMethod = new GetMethod(uri);
		getMethod.getParams().setSoTimeout(10*1000);
		getMethod.setRequestHeader("Host", "203.0.113.13");
		getMethod.setRequestHeader("Connection", "Keep-Alive");
		return getMethod;
	}

	/**
	 * 访问内容 10s超时，最多尝试2次
	 * @param url 访问地址
	 */
	private static String getWithRetry(String url) {
		String result = null;
		int maxRetry=2;
		GetMethod getMethod = null;
		int tryNumber = 0;
		// A completed request breaks after one attempt, even with a non-200 status. An exception
		// adds one to tryNumber. After the first failure (tryNumber 1) the loop sleeps 1 s and
		// retries. After the second (tryNumber 2) it falls through to break and returns null.
		// finally releases the method on every path.
		do {
			try {
				HttpClient httpClient = createClient();
				getMethod = createGetMethod(url);
				int statusCode = httpClient.executeMethod(getMethod);
				if (statusCode == HttpStatus.SC_OK)
					result = getMethod.getResponseBodyAsString();
				break;
			} catch (HttpException e) {
				e.printStackTrace();
				tryNumber++;
				if (tryNumber < maxRetry) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
					}
					continue;
				}
			} catch (IOException ie) {
				ie.printStackTrace();
				tryNumber++;
				if (tryNumber < maxRetry) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					continue;
				}
			} finally {
				if (getMethod != null)
					getMethod.releaseConnection();
			}
			break;
		} while (tryNumber < maxRetry);

		return result;
	}
}
