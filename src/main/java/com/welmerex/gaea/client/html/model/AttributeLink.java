package com.welmerex.gaea.client.html.model;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

/**
 * Link data for an element: target, style and app context used when the link is followed. The
 * no-argument constructor defaults the target to a new window.
 */
public class AttributeLink {

	public static final short TARGET_SELF = 0;
	public static final short TARGET_BLANK = 1;
	public static final short TARGET_PARENT = 2;
	public static final short TARGET_TOP = 3;

	public String href_;

	public Short target_;

	public String style_ = null;

	public String class_;

	public String id_;

	public String name_;

	public String appID_ = "";
	public String method_ = "";
	public String directcharset_;
	public HtmlPage htmlPage_;
	public boolean isRedirectAlert_ = false;

	public boolean isReloadApp = false;
	
	//urltype
	public String urltype_ = "";
	
	public String landStyle_ = null;
	
	public String landClass_ = null;
	
	/**
	 * 默认为_blank，打开新窗口
	 */
	public AttributeLink() {
		target_ = TARGET_BLANK;
	}

	public AttributeLink(String href, String target, String appid) {
		href_ = href;
		target_ = Utils.getTargetTypebyString(target);
		appID_ = appid;
		method_ = "";
		isRedirectAlert_ = false;
		urltype_ = "";
	}

	public AttributeLink(String href, short target, String appid) {
		href_ = href;
		target_ = target;
		method_ = "";
		appID_ = appid;
		isRedirectAlert_ = false;
		urltype_ = "";
	}

	/**
	 * Matches on href and target only. Other types and null never match; a null href_ matches a null href_.
	 * target_ is a boxed Short, so == compares references, and small cached values are what make
	 * it work.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AttributeLink)) {
			return false;
		}
		AttributeLink link = (AttributeLink) obj;

		if ((link.href_ == null ? this.href_ == null : link.href_.equals(this.href_))
				&& link.target_ == this.target_){
			return true;
		}

		return super.equals(obj);
	}
}
