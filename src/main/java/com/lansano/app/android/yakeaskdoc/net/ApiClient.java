/*
 * Each call opens its connection through open, writes the body for a POST, then reads the whole
 * response through readBody. request and postWithFile let IOException reach the caller, while get
 * turns it into null. Because readBody is the last step of all three, an HTTP error status
 * surfaces as an exception rather than as a body.
 */
package com.lansano.app.android.yakeaskdoc.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP calls of the member and community screens: form POST, GET and a multipart POST with one
 * file. Each returns the response body as UTF-8 text.
 */
public class ApiClient {

	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";

	/**
	 * Posts the parameters form-encoded (values as String.valueOf) and returns the body.
	 */
	public static String request(String url, Map<String, Object> params) throws IOException {
		// Keys and values are URL-encoded as UTF-8 and joined with '&' in the map's iteration
		// order, so {a=1, b="x y"} gives "a=1&b=x+y"; null params still send an empty POST body.
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
			}
		}
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		// The body is written and closed before readBody, since reading the response is what
		// completes the request.
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes(CHARSET));
		out.close();
		return readBody(conn);
	}

	/**
	 * Plain GET; null when the request fails.
	 */
	public static String get(String url) {
		try {
			// A network failure and an error status both throw inside readBody, and both end as
			// null here.
			return readBody(open(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Multipart POST: the parameters as form fields and the file under fileField.
	 */
	public static String postWithFile(String url, Map<String, Object> params, String fileField, File file)
			throws IOException {
		// The boundary is a fixed prefix plus the current time in milliseconds; field names and
		// values are written as they are, without escaping.
		String boundary = "----ApiClient" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				write(out, "--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
						+ String.valueOf(entry.getValue()) + LINE_END);
			}
		}
		// The part's content type is guessed from the file name, with application/octet-stream
		// when the name gives none.
		String type = URLConnection.guessContentTypeFromName(file.getName());
		write(out, "--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: " + (type != null ? type : "application/octet-stream") + LINE_END + LINE_END);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		// The CRLF ends the file part and the "--" suffix closes the multipart body.
		write(out, LINE_END + "--" + boundary + "--" + LINE_END);
		out.close();
		return readBody(conn);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both timeouts are 20 seconds, the same values ApkDownloadThread uses.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(CHARSET));
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// getInputStream throws IOException for an error status, so callers never see an error
		// page's body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[512];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		// The whole body is buffered in memory and decoded as UTF-8, whatever charset the response
		// declares.
		return new String(out.toByteArray(), CHARSET);
	}
}
