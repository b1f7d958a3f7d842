/*
 * Builds the request parameters for an indoor POI search. The constructor passes a PoiIndoorOption
 * to a private method that hands a.a the fixed keys, any non-null, non-empty bid, wd and floor,
 * and both paging values. The overridden a(config) returns config.c().
 */
package com.baidu.platform.core.c;

import com.baidu.mapapi.search.poi.PoiIndoorOption;

/**
 * 
 * 室内POI搜索的请求参数类
 */
public class c extends com.baidu.platform.base.g {

	/**
	 * 构造函数
	 * 
	 * @param option 室内poi搜索参数类
	 */
	public c(PoiIndoorOption option) {
		a(option);
	}

	/**
	 * 对查询参数赋值
	 * 
	 * @param option 室内poi搜索参数类
	 */
	private void a(PoiIndoorOption option) {
		a.a("qt", "indoor_s");
		a.a("x", "0");
		a.a("y", "0");
		a.a("from", "android_map_sdk");
		
		String bid = option.bid;
		if (null != bid && !bid.equals("")){
			a.a("bid", bid);
		}
		String wd = option.wd;
		if (null != wd && !wd.equals("")){
			a.a("wd", wd);
		}
		String floor = option.floor;
		if (null != floor && !floor.equals("")){
			a.a("floor", floor);
		}
		// Paging values are always sent, even when zero, turned into text by string concatenation.
		a.a("current", "" + option.currentPage);
		a.a("pageSize", "" + option.pageSize);
	}

	
	@Override
	public String a(com.baidu.platform.domain.b_2 config) {
		return config.c();
	}

}
