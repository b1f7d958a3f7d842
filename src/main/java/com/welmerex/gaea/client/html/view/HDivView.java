/*
 * A div view that reads a pull-direction flag, an href and a scroll handler from its attributes
 * and runs that handler when onSrcoll is called. A callback object in callBackFun_ takes
 * precedence: a script Function is invoked directly and a String is parsed as script by the page's
 * engine, and neither runs when the page or its engine is absent. Without a callback, the handler
 * text is first offered to popContextmenu and otherwise opened as a link using the target
 * attribute.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

public class HDivView extends DivView {
	private boolean isupordown_;//判断上拉还是下拉
	
	private String onscroll_ = "";
	public Object callBackFun_ = null;// 翻页回调事件
	public HDivView(Element elem){
		super(elem);
		callBackFun_ = null;
		setPropertiesFromAttributes();
	}
	
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = this.getAttributes();
		href_ = attrs.getAttribute_Str(216, "");
		isupordown_ = attrs.getAttribute_Bool(527, false);
		onscroll_ = attrs.getAttribute_Str(528, "");
	}
	
	/**
	 * 获得您的上下拉类型
	 * 
	 * @return 返回您的上下拉类型
	 */
	public boolean getType() {
		return isupordown_;
	}
	
	/**
	 * Returns the callback object, not the onscroll attribute text, so the result is null until a
	 * callback is assigned.
	 */
	public Object getOnScroll() {
		return callBackFun_;
	}
	
	public void onSrcoll(){
		HtmlPage page = this.getPage();
		
		if(callBackFun_ != null){
			if( page != null && page.js_ != null) {
				if(callBackFun_ instanceof Function) {
					((Function)callBackFun_).call();
				} else if(callBackFun_ instanceof String) {
					page.js_.parseScript(callBackFun_.toString(), false);
				}
			}
			
		} else {
			AttributeSet attrs = this.getAttributes();
			if(!popContextmenu(onscroll_)){
				String target = attrs.getAttribute_Str(234, "");
				AttributeLink link;
				link = this.getOnClickLink(onscroll_, "", "",Utils.getTargetTypebyString(target));
				page.handleLinkOpen(link, this, false, GaeaMain.getContext());
			}
		}
	}
	
	@Override
	public void clearStatus(){
		super.clearStatus();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
