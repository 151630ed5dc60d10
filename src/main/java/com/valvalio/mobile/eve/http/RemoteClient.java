/*
 * Sends GET or URL-encoded POST requests over HttpURLConnection and returns the body as text
 * wrapped in a Response. get and post both go through request, which checks connectivity, attaches
 * the cookies held in the shared EveApplication.cookies map, sends the form if there is one, and
 * stores any Set-Cookie headers before looking at the status code. Cookies are therefore shared by
 * every client instance and request in the process. Every failure, including a non-200 reply,
 * surfaces as an HttpException whose code separates no network, timeout and other errors.
 */
package com.valvalio.mobile.eve.http;

import com.valvalio.mobile.eve.EveApplication;
import com.valvalio.mobile.eve.device.PhoneInfo;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * HTTP客户端：带上EveApplication.cookies中的cookie，并保存应答的cookie；
 * 失败时抛出HttpException（504 无网络，505 超时，506 其他错误或非200应答）
 */
public class RemoteClient {

	private static final int CONNECT_TIMEOUT = 15000;
	private static int READ_TIMEOUT = 30000;

	/** GET请求 */
	public Response get(String url) throws HttpException {
		return new Response(request(url, null));
	}

	/** POST表单（UTF-8），null值作为空串 */
	public Response post(String url, Map<String, String> params) throws HttpException {
		// Builds key=value pairs joined by '&', e.g. {a=1, b=null} gives "a=1&b="; the order
		// follows the map's iteration order.
		StringBuilder form = new StringBuilder();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					String value = entry.getValue() == null ? "" : entry.getValue();
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
		} catch (IOException e) {
			// URLEncoder.encode with a named charset declares UnsupportedEncodingException, an
			// IOException, which is reported as SERVER_ERROR.
			throw new HttpException(HttpException.SERVER_ERROR, e.toString(), e);
		}
		// A null or empty map still sends a POST with an empty body, since only a null form
		// selects GET.
		return new Response(request(url, form.toString()));
	}

	/** form为null时GET，否则POST */
	private String request(String url, String form) throws HttpException {
		// When no application context has been set, the connectivity check is skipped and the
		// request is simply attempted.
		if (EveApplication.mContext != null && !PhoneInfo.isOnline(EveApplication.mContext)) {
			throw new HttpException(HttpException.NOT_CONNECTED, "network not connected");
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			String cookie = cookieHeader();
			if (cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (form != null) {
				byte[] data = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The fixed length is the encoded byte count, not the character count; the two
				// differ for non-ASCII text.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// Cookies are kept before the status check, so a failed reply can still set or clear
			// session cookies.
			keepCookies(conn);
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HttpException(HttpException.SERVER_ERROR, "HTTP " + code + " " + url);
			}
			return readBody(conn);
		} catch (UnknownHostException e) {
			throw new HttpException(HttpException.NOT_CONNECTED, e.toString(), e);
		} catch (ConnectException e) {
			throw new HttpException(HttpException.NOT_CONNECTED, e.toString(), e);
		} catch (SocketTimeoutException e) {
			throw new HttpException(HttpException.TIME_OUT, e.toString(), e);
		} catch (IOException e) {
			throw new HttpException(HttpException.SERVER_ERROR, e.toString(), e);
		} finally {
			// Runs on every path, after the body has already been read fully into memory.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Joins each stored cookie as name=value separated by "; "; domain and path are not matched
	 * against the target URL, so every stored cookie goes with every request.
	 */
	private static String cookieHeader() {
		StringBuilder sb = new StringBuilder();
		for (Cookie c : EveApplication.cookies.values()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(c.getName()).append('=').append(c.getValue());
		}
		return sb.toString();
	}

	/** 按名称保存应答中的cookie，Max-Age为0的删除 */
	private static void keepCookies(HttpURLConnection conn) {
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			// The header map can hold a null key for the status line and names vary in case, hence
			// the null check and case-insensitive match.
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String value : header.getValue()) {
				List<HttpCookie> parsed;
				try {
					parsed = HttpCookie.parse(value);
				} catch (IllegalArgumentException e) {
					// An unparsable Set-Cookie value is skipped without affecting the others.
					continue;
				}
				for (HttpCookie hc : parsed) {
					// Max-Age 0 means delete; HttpCookie reports -1 when Max-Age is absent, so
					// such session cookies are kept.
					if (hc.getMaxAge() == 0) {
						EveApplication.cookies.remove(hc.getName());
						continue;
					}
					BasicClientCookie cookie = new BasicClientCookie(hc.getName(), hc.getValue());
					// Without a Domain attribute the request's host is recorded instead.
					cookie.setDomain(hc.getDomain() != null ? hc.getDomain() : conn.getURL().getHost());
					cookie.setPath(hc.getPath());
					// Keyed by name alone, so a cookie with the same name from another host or
					// path replaces the earlier one.
					EveApplication.cookies.put(hc.getName(), cookie);
				}
			}
		}
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			// Takes the text after "charset=" up to the next ';', trimmed and unquoted; e.g. a
			// type of text/html; charset="GBK" yields GBK.
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim().replace("\"", "");
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		// An unknown charset name makes toString throw UnsupportedEncodingException, which request
		// reports as SERVER_ERROR.
		return out.toString(charset);
	}
}
