/*
 * Represents the <p> tag, laid out and drawn exactly as DivView.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

/** 段落标签 <p> */
public class ParagraphView extends DivView {

	public ParagraphView(Element pElem) {
		super(pElem);
	}

}
