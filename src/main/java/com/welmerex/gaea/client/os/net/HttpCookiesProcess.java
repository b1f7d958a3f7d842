/*
 * Moves cookies between caller lists and the cookie store of an Apache DefaultHttpClient, and
 * reads them back as values or "name=value" strings. Writing rebuilds each cookie as a Set-Cookie
 * header and runs it through BrowserCompatSpec parse and validate against an origin made from the
 * request URL. The URL-filtered read uses the same spec's match against that kind of origin. A
 * string reader joins the filtered pairs for use as a Cookie header value. All methods are static
 * and share no state beyond the client's store.
 */
package com.welmerex.gaea.client.os.net;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;

public class HttpCookiesProcess {
	
	private HttpCookiesProcess(){
	}
	
	/**
	 * 解析Cookie字符串，生成Cookie对象。
	 */
	public static void setCookieToHttpClient(DefaultHttpClient httpClient,List<org.apache.http.cookie.Cookie> cookies, String requestURL) {
		try { 
			// A bad URL throws here and the outer catch drops the whole call, so no cookie is
			// stored.
			CookieOrigin cookieOrigin = genCookieOrigin(requestURL); 
			DefaultHttpClient defaultHttpClient = httpClient;
			CookieStore cookieStore = defaultHttpClient.getCookieStore(); 
			CookieSpec cookieSpec = new BrowserCompatSpec();
			List<Header> headers = new ArrayList<Header>();
			for (org.apache.http.cookie.Cookie cookieValue : cookies) {
				// Only name and value are carried over; domain, path and expiry of the input
				// cookie are lost, so the parsed cookie takes its defaults from the origin.
				Header header = new BasicHeader("Set-Cookie",cookieValue.getName() + "=" + cookieValue.getValue());
				headers.add(header);
			}
			for (Header header : headers) {
				try {
					List<org.apache.http.cookie.Cookie> cookieList = cookieSpec 
							.parse(header, cookieOrigin);
					for (org.apache.http.cookie.Cookie cookie : cookieList) { 
						try { 
							// A cookie that fails validation or parsing is skipped silently, and
							// the loop goes on with the next one.
							cookieSpec.validate(cookie, cookieOrigin); 
							cookieStore.addCookie(cookie); 
						} catch (MalformedCookieException e) { // Cookie validation
						} 
					}
				} catch (MalformedCookieException e) { // Cookie parsing
				} 
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds the origin that parse, validate and match are checked against; it is never marked
	 * secure.
	 */
	private static CookieOrigin genCookieOrigin(String requestURL)
			throws URISyntaxException, MalformedURLException {
		URL uri = new URL(requestURL);
		String hostName = uri.getHost();
		int port = uri.getPort();
		String path = uri.getPath(); 
		if (port < 0) { 
		    String scheme = uri.getProtocol();
		    if ("http".equalsIgnoreCase(scheme)) {
		        port = 80;
		    } else if ("https".equalsIgnoreCase(scheme)) {
		        port = 443;
		    } else {
		        port = 0;
		    }
		}
		return new CookieOrigin(hostName,port, path, false);
	}
	
	/**
	 * 尝试获取本地保存的Cookie
	 */
	public static List<String> getCookieFromHttpClient(DefaultHttpClient httpClient) {
		DefaultHttpClient defaultHttpClient = httpClient;
		CookieStore cookieStore = defaultHttpClient.getCookieStore();
		// Copies the store's list before iterating; only values are returned, so names are lost.
		List<org.apache.http.cookie.Cookie> cookies = new ArrayList<org.apache.http.cookie.Cookie>(cookieStore.getCookies());
		List<String> cookieValue = new ArrayList<String>();
		for (org.apache.http.cookie.Cookie cookie : cookies) {
			cookieValue.add(cookie.getValue());
		}
		return cookieValue;
	}
	/**
	 * 从Http.client中获取cookies的指定的cookie值
	 * 
	 * @param cookieKeyName
	 *            key
	 */
	public static List<String> getCookieValueFromHttpClient(DefaultHttpClient httpClient, String cookieKeyName) {
		List<String> cookieValue = new ArrayList<String>();
		// A null key yields an empty list; several cookies with that name, e.g. for different
		// domains, all add their values.
		if(cookieKeyName == null){
			return cookieValue;
		}
		DefaultHttpClient defaultHttpClient = httpClient;
		CookieStore cookieStore = defaultHttpClient.getCookieStore();
		List<org.apache.http.cookie.Cookie> cookies = new ArrayList<org.apache.http.cookie.Cookie>(cookieStore.getCookies());
		for (org.apache.http.cookie.Cookie cookie : cookies) {
			if(cookieKeyName.equals(cookie.getName())){
				cookieValue.add(cookie.getValue());
			}
		}
		return cookieValue;
	}

	public static List<String> getCookieFromHttpClient(DefaultHttpClient httpClient,String url) {

		List<String> cookies = new ArrayList<String>();
		try {
			CookieStore cookieStore = httpClient.getCookieStore();
			List<org.apache.http.cookie.Cookie> cookieList = new ArrayList<org.apache.http.cookie.Cookie>(
					cookieStore.getCookies());
			// 先验证
			CookieSpec cookieSpec = new BrowserCompatSpec();
			CookieOrigin origin = genCookieOrigin(url);
			List<org.apache.http.cookie.Cookie> filters = new ArrayList<org.apache.http.cookie.Cookie>();
			for (org.apache.http.cookie.Cookie cookie : cookieList) {
				// Keeps only cookies whose domain, path and other rules suit this URL's origin.
				if (cookieSpec.match(cookie, origin)) {
					filters.add(cookie);
				}
			}
			
			cookies = new ArrayList<String>();
			for (org.apache.http.cookie.Cookie cookie : filters) {
				cookies.add(cookie.getName() + "=" + cookie.getValue());
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL, gives an empty list rather than an exception.
			cookies = new ArrayList<String>();
		}
		
		return cookies;
	}

	public static String getCookieStrFromHttpClient(DefaultHttpClient httpClient,String url) {

		List<String> cookies = getCookieFromHttpClient(httpClient,url);
		StringBuffer buff = new StringBuffer();
		// Each pair is followed by ';', e.g. ["a=1","b=2"] gives "a=1;b=2;", and an empty list
		// gives "".
		for (int i = 0; i < cookies.size(); i++) {
			String cookie = cookies.get(i);
			buff.append(cookie);
			if (i <= cookies.size() - 1) {
				buff.append(';');
			}
		}
		return buff.toString();
	}
}
