/*
 * Carries a page's title settings without drawing anything. At construction it copies a title from
 * the first child element, a show flag and a type string onto the HtmlPage. Afterwards it reports
 * zero size on every axis, paints nothing and reports pen events as handled.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

/**
 * 标题view
 *
 */
public class TitleView extends View {
    public String title_;
    private boolean show_ = true;

    public TitleView(Element pElem) {
        super(pElem);
        setPropertiesFromAttributes();
    }

    /**
     * The title falls back to a single space when there is no first child or that child has no
     * attributes. getPage is used here with no null check, so a page must already be reachable.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet set = getAttributes();
        Element childElement = pElement_.getElement(0);
        show_ = set.getAttribute_Bool(311,true);
        title_ = " ";
        if(childElement != null && childElement.attributes_ != null){
        	title_ = childElement.attributes_.getAttribute_Str(201," ");
        }
        
        String type = set.getAttribute_Str(204, "");
        
        HtmlPage page = getPage();
        page.title_=title_;
        page.isShowTitle_=show_;
        page.taskBarType_=type;        
    }



	public int getPreferredSpan(int axis, Context con) {
		int ret = 0;
		switch (axis) {
		case 0:
			break;
		case 1:
			break;
		}
		return ret;
	}

	public void paint(Graphic g, Rect_ alloc, Context con, EventObj.DrawViewEvent drawEvent) {
    }
	 
	/**
	 * Both pen handlers report the event as handled without acting on it.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		return true;
	}
	
	public boolean handlePenUpEvent(PenUpEvent event) {
		return true;
	}

    public boolean isShow(){
        return show_;
    }
    
	public void dispose(){
		super.dispose();
	}
	
	public void clearStatus(){
		super.clearStatus();
	}
}
