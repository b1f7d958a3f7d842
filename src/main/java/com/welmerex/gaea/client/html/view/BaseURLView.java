/*
 * Reads attributes 216 and 234 when the view is built and writes them to the page as its location
 * and target. Empty values leave the page unchanged. The view paints nothing and reports no size
 * on any axis.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

public class BaseURLView extends View {

	public BaseURLView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
	}

		private String pageLocation_;
		private String target_;
		
		
	@Override
	public void paint(Graphic g, Rect_ r, Context _context, EventObj.DrawViewEvent _ps) {
	}
	
	private void setPropertiesFromAttributes() {		
		Element e = this.pElement_;

		pageLocation_ = e.attributes_.getAttribute_Str(
				216, "");
		target_ = e.attributes_.getAttribute_Str(
				234, "");
		HtmlPage page = this.getPage();		
		// Only non-empty values overwrite the page-wide settings, so an empty attribute keeps any
		// earlier value.
		if (pageLocation_ != null && pageLocation_.length() > 0) {
			page.pageLocation_ = Utils.getpageLocation(pageLocation_);			
		}
		if (target_ != null && target_.length() > 0) {
			page.target_ = Utils.getTargetTypebyString(target_);
		}
	}
	
	@Override
	public int getPreferredSpan(int axis, Context context) {
		return 0;
	}

}
