/*
 * Two-line list item view that marks its type as the two-item kind and loads its skin when it is
 * constructed.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.view.SkinManager;

public class TwoLineItemView extends LineItemView {


	public TwoLineItemView(Element pElem) {
		super(pElem);
		tpye_=LINEITEM_TYPE_TWOITEM;
		loadSkinStyle();
	}
	
	/**
	 * The skin is chosen by the skin manager's tag id for this view, the page's app id and
	 * attribute 203 as class name, empty when absent.
	 */
	public void loadSkinStyle(){
		HtmlPage page = this.getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		super.loadSkinStyle(info);
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
         super.dispose();
	}

}
