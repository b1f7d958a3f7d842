/*
 * Reads one string attribute of a meta element, takes the text after "charset=" up to the next ";"
 * and stores it trimmed as the page charset; the view takes no layout space.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;

public class MetaView extends View {

	private String charset_;

	public MetaView(Element elem) {
		super(elem);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		Element e = this.pElement_;

		charset_ = e.attributes_.getAttribute_Str(217, "");

		StringBuffer sb = new StringBuffer(20);
		sb.append(charset_);
		int index = sb.indexOf("charset=");
		if (index >= 0) {
			String s;
			index += 8;
			// E.g. "text/html; charset=UTF-8;x" yields "UTF-8"; without a ";" the rest of the
			// string is taken.
			int pos = sb.indexOf(";", index);
			if (pos < 0) {
				s = sb.substring(index);
			} else {
				s = sb.substring(index, pos);
			}
			s = s.trim();
			HtmlPage page = getPage();
			if (page != null && s.length() > 0) {
				page.charset_ = s.toString();
			}
		}
	}

	public int getPreferredSpan(int axis, Context o) {
		return 0;
	}
	

}
