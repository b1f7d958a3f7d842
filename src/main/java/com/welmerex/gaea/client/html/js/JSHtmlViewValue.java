/*
 * Lets scripts drive an embedded browser view: navigation, zoom, cookies, script execution, URL
 * and HTML rewriting, and a bridge that returns values from the page. A URL alone is unescaped and
 * handed to the view directly. A URL with a base URL is loaded directly when the view is in
 * adapter mode. Otherwise the content is fetched here by doGetConnect and pushed in as HTML data
 * against the base URL. setView must run first, since every member dereferences browserView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class JSHtmlViewValue extends JSCtrlValue{
	private static final long serialVersionUID = -8780686488363014032L;
	private HtmlView browserView;
	
	public void setView(View v){
		super.setView(v);
		browserView = (HtmlView)v;
	}
	
	public String jsGet_id() {
		return browserView.getID();
	}
	
	public String jsGet_name() {
		return browserView.getName();
	}
	
	public String jsGet_url() {
		return browserView.loadUrl;
	}
	
	public String jsGet_baseurl() {
		return browserView.loadUrl;
	}
	
	public boolean jsGet_islink() {
		return browserView.isLink;
	}
	
	public void jsSet_islink(boolean isLink_) {
		browserView.isLink = isLink_;
	}
	
	public void jsFunction_setZoomSize(Object[] args) {
		Integer zoomsize = JSUtil.getParamInteger(args, 0);
		if (zoomsize != null) {
			// Only zoom levels -2 to 2 pass through, and any other integer becomes 0. For example,
			// 5 sets zoom 0. A null from getParamInteger leaves the zoom unchanged.
			switch (zoomsize) {
				case -2:
				case -1:
				case 0:
				case 1:
				case 2:
					browserView.setZoomSize(zoomsize);
					break;
				default:
					browserView.setZoomSize(0);
					break;
			}
		}
	}
	
	private void jsLoadData(String htmlcontent) {
		// Null or empty content is ignored here, while the two-argument form forwards whatever it
		// gets.
		if (htmlcontent != null && htmlcontent.length() > 0) {
			browserView.setLoadData(htmlcontent);
		}
	}
	
	private void jsLoadData(String htmlcontent,String baseUrl) {
		browserView.setBaseUrlLoadData(htmlcontent, baseUrl);
	}
	
	public void jsLoadUrl(String url) {
		if (url != null && url.length() > 0) {
			// Resets baseUrl_ so that a base URL set by an earlier two-argument load does not
			// carry over.
			browserView.baseUrl_ = "";
			String s = Utils.unescapeXml(url);
			browserView.setLoadUrl(s);
		}
	}
	
	public void jsLoadUrl(String url,String baseUrl) {
		// Adapter views load the URL themselves using the stored base URL. Other views have the
		// content fetched locally, and when that fetch returns null, nothing is loaded.
		if(browserView.isAdapter()) {
			String s = Utils.unescapeXml(url);
			String s2 = Utils.unescapeXml(baseUrl);
			browserView.baseUrl_ = s2;
			browserView.setLoadUrl(s);
		}
		else {
			String s = Utils.unescapeXml(url);
			String s2 = Utils.unescapeXml(baseUrl);
			String urlConnect = doGetConnect(s);
			if(urlConnect != null) {
				
				jsLoadData(urlConnect,s2);
			}
		}
	}
	
	/**
	 * Reads a remote (http:/, https:/ or cache@) or local resource into one string; line breaks are dropped
	 * and any read failure returns null.
	 */
	private String doGetConnect(String url) {
		String result = null;
		InputStream in=null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bf = null;
		// Any URL containing one of these markers anywhere is opened with java.net.URL; everything
		// else is mapped to a local path by the view.
		if(url.contains("http:/") || url.contains("https:/") || url.contains("cache@")) {
			try {
				URL url_ = new URL(url);
				URLConnection urlconn = url_.openConnection();
				in = urlconn.getInputStream();
				inputStreamReader = new InputStreamReader(in);
				bf = new BufferedReader(inputStreamReader);
				StringBuffer sb = new StringBuffer();
				String line;
				while((line=bf.readLine())!=null){
					sb.append(line);
			    }
				// The reader decodes with the platform default charset, getBytes() re-encodes with
				// that default, and the constructor then decodes those bytes as UTF-8.
				result = new String(sb.toString().getBytes(), "utf-8");
			} catch (Exception e) {
			}finally {
				// An IOException while closing is only logged; result keeps whatever the read
				// produced.
				try {
					if(in != null) {
						in.close();
					}
					if(inputStreamReader != null) {
						inputStreamReader.close();
					}
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
		else {
			File file = null;
			String urlPath = browserView.getUrlPath(url);
			file = new File(urlPath);
			// A missing local file leaves result null without raising anything.
			if(file.exists()) {
				try {
					in = new FileInputStream(file);
					inputStreamReader = new InputStreamReader(in);
					bf = new BufferedReader(inputStreamReader);
					StringBuffer sb = new StringBuffer();
					String line;
					while((line=bf.readLine())!=null){
						sb.append(line);
				    }
					result = new String(sb.toString().getBytes(), "utf-8");
				} catch (Exception e) {
					
				} finally {
					try {
						if(in != null) {
							in.close();
						}
						if(inputStreamReader != null) {
							inputStreamReader.close();
						}
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		}
		Log.v("result==",result);
		return result;
	}
	
	public void jsFunction_forward() {
		browserView.setForward();
	}
	
	public void jsFunction_back() {
		browserView.setBack();
	}
	
	public void jsFunction_blur() {
		browserView.setFocus(false);
	}
	
	public void jsFunction_stop() {
		browserView.setStop();
	}
	
	public void jsFunction_refresh() {
		browserView.setRefresh();
	}
	
	public void jsFunction_loadUrl(Object[] args) {
		// Dispatches on argument count: one argument loads the URL alone, two add a base URL, and
		// any other count does nothing.
		if (args.length == 1) {
			jsLoadUrl(JSUtil.getParamString(args, 0));
		}
		else if (args.length == 2) {
			jsLoadUrl(JSUtil.getParamString(args, 0) ,JSUtil.getParamString(args, 1));
		}
	}
	
	public void jsFunction_loadData(Object[] args) {
		// Dispatches on argument count the same way: one argument loads the HTML alone, two add a
		// base URL.
		if (args.length == 1) {
			jsLoadData(JSUtil.getParamString(args, 0));
		}
		else if (args.length == 2) {
			jsLoadData(JSUtil.getParamString(args, 0) ,JSUtil.getParamString(args, 1));
		}
	}
	
	public void jsFunction_setCookie(Object[] args) {
		// Cookies are set only when exactly two arguments are given.
		if(args.length == 2) {
			browserView.setJSCookie(JSUtil.getParamString(args, 0) ,JSUtil.getParamString(args, 1));
		}
	}
	
	public void jsFunction_executeScript(Object[] args) {
		browserView.executeScript(JSUtil.getParamString(args, 0));
	}
	
	public String getClassName(){
		return "JSHtmlViewValue"; 
	}

	public String jsGet_objName() {
		return "browser";
	}
	
	public void jsFunction_focus() {
		browserView.setFocus(true);
	}
	
	public void jsFunction_setAction(Object[] args) {
		Boolean isaction = JSUtil.getParamBoolean(args, 0);
		// A null from getParamBoolean leaves the action flag unchanged.
		if (isaction != null) {
			browserView.action = isaction;
		}
	}
	
	public boolean jsFunction_isAction() {
		return browserView.action;
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	// 将http地址转换为服务器代理地址,res:/sys:路径转换为本地文件地址
	public String jsFunction_getAdapterUrlPath(Object[] args) {
		String tempStr = JSUtil.getParamString(args, 0);
		if (tempStr.startsWith("http")) {
			String imgPre = Global.getGlobal().getBcsServerUrl().replace("/process/c", "/process/w");
			tempStr = imgPre + "?url=" + Utils.base64Encode(Utils.unescapeXml(tempStr)) 
						+ "&appid=" + Utils.base64Encode(browserView.getPage().appid_);
		}
		else if (tempStr.startsWith("res:") 
				|| tempStr.startsWith("sys:")) {
			tempStr = "file://" + browserView.getUrlPath(tempStr);
		}
		return tempStr;
	}
	
	public String jsFunction_getAdapterHtml(Object[] args) {
		String tempStr = JSUtil.getParamString(args, 0);
		// Null or empty input returns null; otherwise the view's replaceHtml runs with false.
		if (tempStr != null && tempStr.length() > 0) {
			tempStr = browserView.replaceHtml(tempStr, false);
			return tempStr;
		}
		else {
			return null;
		}
	}
	
	public void jsFunction_bridgeReturnStr(Object[] args){
		if (args.length == 2) {
			// The call id arrives as text and goes through Long.parseLong, which throws
			// NumberFormatException on non-numeric input; other argument counts are ignored.
			long callId = Long.parseLong(JSUtil.getParamString(args, 0));
			String retValue = JSUtil.getParamString(args, 1);
			Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeReturnStr  id:"+callId+" retValue:"+retValue);
			browserView.jsFunction_bridgeReturnStr(callId, retValue);
		} 
	}
	
	public void jsFunction_bridgeNotify(Object[] args){
		StringBuilder sb = new StringBuilder(); 
		// Only the first argument is forwarded, and StringBuilder.append turns a null into "null".
		sb.append(args[0]);
		Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeNotify  parameters:"+sb.toString());
		browserView.jsFunction_bridgeNotify(sb.toString());
	}
	
}
