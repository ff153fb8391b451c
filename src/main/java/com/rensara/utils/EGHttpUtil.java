/*
 * A small blocking HTTP client over HttpURLConnection for the SDK server. URLs that start with the
 * built-in server address are moved to the host in the eg.sdk.host system property when that is
 * set. Params become a URL-encoded key=value string, sent as the query by pingGetUrl or as the
 * form body by doPost. request sends the call, reads the whole body as UTF-8 and returns null on
 * any failure; connect and read each time out after ten seconds.
 */
package com.rensara.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class EGHttpUtil {
	private static final String SERVER = "https://sdk-api.example";

	public enum Method {
		GET, POST
	}

	/**
	 * The SDK server's address, or the one in the system property eg.sdk.host where it is set.
	 */
	private static String host(String url) {
		String host = System.getProperty("eg.sdk.host");
		return host != null && url.startsWith(SERVER) ? host + url.substring(SERVER.length()) : url;
	}

	public static String URLEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every JVM must support, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Joins the params as key=value pairs with URL-encoded values, leaving null values out.
	 */
	private static String query(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value drops its key too, so {a=1, b=null} gives just a=1.
			if (entry.getValue() != null) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Only values are encoded; keys are written as given.
				sb.append(entry.getKey()).append("=").append(URLEncode(entry.getValue()));
			}
		}
		return sb.toString();
	}

	public static String pingGetUrl(String url, Map<String, String> params) {
		// The ? is added even when params is empty or every value is null.
		return host(url) + "?" + query(params);
	}

	public static String doGet(String url) {
		// A null form tells request to send a GET.
		return request(url, null);
	}

	/**
	 * Posts the params as a form.
	 */
	public static String doPost(String url, Map<String, String> params) {
		return request(url, query(params));
	}

	/**
	 * The answer's body, or null when the server can't be reached.
	 */
	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(host(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-null form is all that switches to POST, so an empty map still gives an empty
			// form body and still posts.
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			// For an error status (4xx or 5xx), getInputStream throws, so the catch returns null
			// here as well.
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, and the > 0 test stops the loop on
				// that.
				for (int n; (n = in.read(buf)) > 0; ) {
					body.write(buf, 0, n);
				}
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs after success and after failure alike.
				conn.disconnect();
			}
		}
	}
}
