/*
 * A LineItemView marked as a single-choice item. Its skin is looked up through SkinManager by tag
 * id, the page's appid_ and the class name from attribute 203, then applied through the parent.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;

/**
 * 单项选择列表项的View
 *
 */
public class OneItemView extends LineItemView{
	public OneItemView(Element pElem){
		super(pElem);
		tpye_ = LINEITEM_TYPE_ONEITEM;
		loadSkinStyle();
	}
	
	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid =	SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo sInfo =
			 SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		super.loadSkinStyle(sInfo);
	}
	
	@Override
	public void dispose(){
		super.dispose();
	}
}
