/*
 * Holds the settings, callbacks and outcome of one Ajax request in public fields, along with the
 * page and view it belongs to; only toString does any work.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.os.LinkeHashMap;

import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

public class AjaxValueInfo {
	public String certPath = "";
	public String certPassword = "";
	public String mUrl = "";
	public String mData = "";
	/**
	 * Request method defaults to post.
	 */
	public String mMethod = "post";

	public boolean isShowProcess = false;

	/**
	 * whether the url is URL-encoded
	 */
	public boolean isUrlEncode = true;

	/**
	 * Script callbacks as Rhino Function objects; each stays null unless assigned.
	 */
	public Function mSuccessFunction = null;
	public Function mFailFunction = null;
	public Function mProgressFunction = null;

	public String mDirectSuccessFunction = "";
	public String mDirectFailFunction = "";
	public String mDirectProgressFunction = "";
	public String mDirectDownloadPath = "";

	public HtmlPage mPage = null;
	public byte[] mResponseText = null;
	/**
	 * Starts at -1 and keeps that value until assigned from outside.
	 */
	public int mStatus = -1;

	public int range,FormSubmitValueFlag;
	public String id;
	// response headers
	public LinkeHashMap mRspHeader;
	public boolean exmobiHeader;
	private PageView page;
	private HtmlView htmlView;

	/**
	 * Read timeout defaults to 45 and connect timeout to 15.
	 */
	public int timeout_ = 45;
	public int connectTimeout = 15;
	public boolean isCheckCert;
	/**
	 * Request charset defaults to GB2312, response charset to the empty string.
	 */
	public String reqCharset_ = "GB2312";
	public String rspCharset_ = "";
	public HashMap<String, String> mRequestHeader = new HashMap<String, String>();
	public HashMap<String, String> mKeyData = new HashMap<String, String>();

	public HashMap<String, Object> mKeyArrayData = new HashMap<String, Object>();

	public ArrayList<DirectFormSubmitInfo> directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();


	/**
	 * @return the page
	 */
	public PageView getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(PageView page) {
		this.page = page;
	}

	/**
	 * @return the htmlView
	 */
	public HtmlView getHtmlView() {
		return htmlView;
	}

	/**
	 * @param htmlView
	 *            the htmlView to set
	 */
	public void setHtmlView(HtmlView htmlView) {
		this.htmlView = htmlView;
	}

	/**
	 * Shows only the url, success function name, response, status and both timeouts; the response
	 * bytes are decoded with the platform default charset and show as empty when null.
	 */
	public String toString() {
		String ResponseText = "";
		if (mResponseText != null)
			ResponseText = new String(mResponseText);
		return "  mUrl:" + mUrl + "  mDirectSuccessFunction:"
				+ mDirectSuccessFunction + "  mResponseText:" + ResponseText
				+ "  mStatus :" + mStatus + "  timeout_ :" + timeout_
				+ "  connectTimeout :" + connectTimeout + "\r\n";
	}

}
