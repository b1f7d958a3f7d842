/*
 * Builds the request for a POI detail share link. The option's mUid is put into a detail page URL,
 * and HttpClient.getPhoneInfo() is appended. The result is passed to a.a under "url", then
 * b(false) and a(false) are called. a(config) returns config.p().
 */
package com.baidu.platform.core.e;

import com.baidu.mapapi.http.HttpClient;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;

/**
 * 
 * Poi详情检索分享Url请求参数类
 */
public class c extends com.baidu.platform.base.g {

	/**
	 * 构造函数
	 * 
	 * @param option 创建Poi详情检索的分享链接参数类
	 */
	public c(PoiDetailShareURLOption option) {
		a(option);
	}

	/**
	 * 对查询参数赋值
	 * 
	 * @param option 创建Poi详情检索的分享链接参数类
	 */
	private void a(PoiDetailShareURLOption option) {
		String headUrl = "http://wapmap.baidu.com/s?tn=Detail&pid=" + option.mUid
				+ "&smsf=3";
		String url = headUrl + HttpClient.getPhoneInfo();
		a.a("url", url);
		b(false);
		a(false);
	}
	
	@Override
	public String a(com.baidu.platform.domain.b_2 config) {
		return config.p();
	}

}
