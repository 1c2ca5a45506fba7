/*
 * Sends form-encoded POSTs and multipart uploads over HttpURLConnection and returns the response
 * body as text. Each request method builds its connection through open, writes its body, then
 * hands the connection to read. An exception is logged through LogUtil and becomes null, and a
 * non-200 status also gives null, so callers see null for every failure.
 */
package com.kz.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: 表单 POST 与文件上传, 返回响应文本, 失败返回 null
 */
public class HttpUtils {

	/**
	 * 服务器地址设置: 系统属性 kz.server (host:port) 指向本机的服务时, 代码中的服务器地址改为该地址;
	 * 未设置时地址不变
	 */
	public static String local(String url) {
		String server = System.getProperty("kz.server");
		// A null url, or an unset or empty kz.server property, leaves the url unchanged.
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		// The host with its port is replaced before the bare host, so a url carrying the port has
		// the whole host:port pair swapped for the property value.
		return url.replace("203.0.113.10:8080", server).replace("203.0.113.20", server);
	}

	public static String httpPostQuest(String base, String path, Map<String, String> params) {
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// Keys and values are URL-encoded as UTF-8 and the pairs are joined with '&'
					// in the map's iteration order. A null value is sent empty, so name "a b" and
					// a null note give name=a+b&note=.
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			// base and path are joined with one '/' between them. A null params map sends an empty
			// body.
			HttpURLConnection conn = open(base + "/" + path);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.getOutputStream().write(sb.toString().getBytes("UTF-8"));
			return read(conn);
		} catch (Exception e) {
			LogUtil.e("httpPostQuest " + path + ": " + e);
			return null;
		}
	}

	public static String httpPostQuest2(String base, String path, Map<String, String> params) {
		return httpPostQuest(base, path, params);
	}

	/**
	 * multipart 上传: files 为字段名到本地文件路径
	 */
	public static String upLoadFormFile(String url, Map<String, String> files, Map<String, String> params) {
		String boundary = "----kz" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> e : files.entrySet()) {
					File file = new File(e.getValue());
					// Files come after the text fields. Each part names its file by its last path
					// segment and streams the bytes in 4096-byte chunks. A file that cannot be
					// opened throws, which ends the upload with null.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			return read(conn);
		} catch (Exception e) {
			LogUtil.e("upLoadFormFile " + url + ": " + e);
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		// Every URL, upload URLs included, passes through local before connecting. The timeouts
		// are 10 s to connect and 20 s per read.
		HttpURLConnection conn = (HttpURLConnection) new URL(local(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Any status other than 200, such as 201 or 500, yields null without reading the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// The whole byte buffer is decoded once, so a UTF-8 character split across two 4096-byte
		// reads still decodes correctly.
		return bos.toString("UTF-8");
	}
}
