/*
 * A title bar variant whose left button runs a close script and whose size collapses to zero when
 * the page hides its title. Each size query re-reads the page's show flag and title.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;

public class TaskBarView extends TitleBarView {

	private boolean isShow;

	public TaskBarView(Element elem) {
		super(elem);
		this.isSysTemBar = true;
		style_ = (short) (style_ | 1);
		this.isShow = true;
		String script = "script:close";
		this.setLeftBtnHref(script);
	}

	@Override
	public int getPreferredSpan(int axis, Context ctx) {
		HtmlPage page = getPage();
		isShow = page.isShowTitle_;
		title = page.title_;
		// When the bar is shown, the stored viewWidth_ or viewHeight_ is returned without being
		// recomputed. An axis other than 0 or 1 returns 0.
		if (this.isShow == false) {
			viewWidth_ = 0;
			viewHeight_ = 0;
		} else {
			switch (axis) {
			case 0:
				return viewWidth_;
			case 1:
				return viewHeight_;
			}
		}
		return 0;
	}

	public boolean isShow() {
		return isShow;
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
