package com.welmerex.mobiark.uaa.util;

import com.welmerex.mobiark.uaa.ResultMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the cached analytics data.
 */
public class NetworkUtil {

	/** Posts the JSON text; the flag is set when the server answers 200, the content is its reply. */
	public static ResultMessage post(String url, String data) {
		ResultMessage message = new ResultMessage();
		message.setFlag(false);
		if (url == null || url.length() == 0) {
			message.setContent("no report url");
			return message;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(data.getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (is != null) {
				byte[] b = new byte[4096];
				int n;
				while ((n = is.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				is.close();
			}
			message.setFlag(code == HttpURLConnection.HTTP_OK);
			message.setContent(buf.toString("UTF-8"));
		} catch (Exception e) {
			Utils.printLog("e", "NetworkUtil", "post failed: " + e.getMessage());
			message.setContent(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return message;
	}
}
