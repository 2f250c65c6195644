/*
 * Fetches a page over HttpURLConnection and returns it as text. The body is read through readAll,
 * which WeiXinUtil also uses for raw bytes.
 */
package com.norvavel.tomnews.tool;

import com.norvavel.tomnews.grid.bean.CommonException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataUtil {
	/**
	 * The page at url decoded with charset; any failure or a status other than 200 throws.
	 */
	public static String doGet(String url, String charset) throws CommonException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each wait at most 6000 ms, six seconds, before a timeout ends
			// in the CommonException path.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new CommonException("HTTP " + conn.getResponseCode() + " for " + url);
				}
				return new String(readAll(conn.getInputStream()), charset);
			} finally {
				// disconnect runs in the finally block whether the body was read or an exception
				// was thrown.
				conn.disconnect();
			}
		} catch (CommonException e) {
			// Rethrown as is so the HTTP-status message is not wrapped again by the catch below.
			throw e;
		} catch (Exception e) {
			throw new CommonException("request failed: " + url, e);
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Each read takes at most 4096 bytes until read returns -1; a 10000-byte body may arrive
		// as 4096, 4096 and 1808.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
