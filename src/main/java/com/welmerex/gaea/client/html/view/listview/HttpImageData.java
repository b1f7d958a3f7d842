package com.welmerex.gaea.client.html.view.listview;

/**
 * A list image fetched over http: the key of the row and image it belongs to, and its url.
 */
public class HttpImageData {
	public String key;
	public String url;

	public HttpImageData(String key) {
		this.key = key;
	}
}
