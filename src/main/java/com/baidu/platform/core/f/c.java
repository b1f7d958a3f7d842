/*
 * Search callback that passes a SuggestionResult to a.b.onGetSuggestionResult, only when a.b is
 * non-null.
 */
package com.baidu.platform.core.f;

import com.baidu.mapapi.search.sug.SuggestionResult;

/**
 * 检索结果回调
 */
class c implements com.baidu.platform.base.e<SuggestionResult>{
	final b_2 a;
	/**
	 * 构造函数
	 * 
	 * @param b 需回调的监听者
	 */
	c(b_2 b) {
		a = b;
	}
	
	@Override
	public void a(SuggestionResult suggestionResult) {
		if (a.b != null){
			a.b.onGetSuggestionResult(suggestionResult);
		}
	}

}
