/*
 * Serves as the script-side document object: the lookup functions ask the HtmlDocument's HtmlPage
 * for views, and createNewValue wraps each view in a typed script wrapper chosen by its tag type
 * and, for some tags, by attribute 204. Title reads and writes go straight to the page name. A
 * JSCacheValue is created lazily on first access to cache and stays bound to the page it was
 * created with until release() clears it. Most members dereference document_, so it has to be set
 * through the two-argument constructor or setDocument before scripts use them.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSDocumentValue extends ScriptableObject {
	private static final long serialVersionUID = -8107877883973272840L;
	/**
	 * Source of the HtmlPage behind every lookup, title access and listener registration.
	 */
	private HtmlDocument document_;
	/**
	 * Null until jsGet_cache first runs; release() resets it to null.
	 */
	private JSCacheValue cache_;
	private String body;
	private String url;
	private String cookie;

	public String jsGet_body() {
		return this.body;
	}

	public String jsGet_cookie() {
		return this.cookie;
	}

	/**
	 * Title is not stored here; reads and writes go to the page name, so they fail if document_ is
	 * unset.
	 */
	public String jsGet_title() {
		return this.document_.getPage().getName();
	}

	public void jsSet_title(String name) {
		this.document_.getPage().setName(name);
	}

	public String jsGet_url() {
		return this.url;
	}

	/**
	 * Lazily builds one cache wrapper sharing this object's glob_ and bound to the current page;
	 * repeated reads return that same instance until release().
	 */
	public Object jsGet_cache() {
		if (cache_ == null) {
			cache_ = new JSCacheValue();
			cache_.glob_ = this.glob_;
			cache_.setValue(this.document_.getPage());
		}
		return cache_;
	}

	public JSDocumentValue() {

	}

	public JSDocumentValue(JSWindowValue glob, HtmlDocument document) {
		this.glob_ = glob;
		this.document_ = document;
	}

	public String jsGet_className() {
		return "Document";
	}
	public String jsGet_objName()
	{
		return "document";
	}

	/**
	 * Only document_ is replaced; an already created cache_ keeps the page it was bound to until
	 * release().
	 */
	public void setDocument(HtmlDocument document, Scriptable global_doc) {
		this.document_ = document;
	}

	/**
	 * Returns null for a null view, for tag types with no case, for cases 17, 19 and 109, and when
	 * an attribute-based branch finds no match and breaks. Most wrappers get setView followed by
	 * setValue(page), but several get only setView, and the body and container wrappers call
	 * setValue before setView.
	 */
	public Scriptable createNewValue(HtmlPage page, View view) {
		if (view == null) {
			return null;
		}

		int tagId = view.getTagType();

		switch (tagId) {
		case 1: {
			JSHtmlValue htmlview = new JSHtmlValue();
			htmlview.setView(view);
			return htmlview;
		}
		case 3: {
			JSBodyValue bodyview = new JSBodyValue();
			bodyview.setValue(page);
			bodyview.setView(view);
			return bodyview;
		}
		case 4: {
			JSDivValue divObj = new JSDivValue();
			divObj.setView(view);
			divObj.setValue(page);
			return divObj;
		}
		case 5: {
			JSHdivValue hdivview = new JSHdivValue();
			hdivview.setView(view);
			hdivview.setValue(page);
			return hdivview;
		}
		case 7: {
			JSTableCellValue tdview = new JSTableCellValue();
			tdview.setView(view);
			return tdview;
		}
		case 8: {
			JSTableValue tableview = new JSTableValue();
			tableview.setView(view);
			return tableview;
		}
		case 10: {
			JSHLayoutValue hdivview = new JSHLayoutValue();
			hdivview.setView(view);
			hdivview.setValue(page);
			return hdivview;
		}
		case 11: {
			JSTableRowValue trview = new JSTableRowValue();
			trview.setView(view);
			return trview;
		}
		case 13: {
			JSFormValue formview = new JSFormValue();
			formview.setView(view);
			return formview;
		}
		case 14: {
			JSHeaderValue header = new JSHeaderValue();
			header.setView(view);
			return header;
		}
		case 15: {
			JSFooterValue footer = new JSFooterValue();
			footer.setView(view);
			return footer;
		}
		case 16: {
			JSMenubarViewValue menubar = new JSMenubarViewValue();
			menubar.setView(view);
			menubar.setValue(page);
			return menubar;
		}
		case 17: {
			return null;
		}
		case 18: {
			JSScrollValue divview = new JSScrollValue();
			divview.setView(view);
			divview.setValue(page);
			return divview;
		}
		case 19: {
			return null;
		}
		case 22: {
			JSLeftContainerValue lcv = new JSLeftContainerValue();
			lcv.setValue(page);
			lcv.setView(view);
			return lcv;
		}
		case 23: {
			JSRightContainerValue rcv = new JSRightContainerValue();
			rcv.setValue(page);
			rcv.setView(view);
			return rcv;
		}
		case 25: {
			JSSlidingContainerValue slidingContainer = new JSSlidingContainerValue();
			slidingContainer.setView(view);
			slidingContainer.setValue(page);
			return slidingContainer;
		}
		case 26: {
			JSSlidingItemValue slidingItem = new JSSlidingItemValue();
			slidingItem.setView(view);
			slidingItem.setValue(page);
			return slidingItem;
		}
		case 27: {
			JSPhotoUploadValue photoUpLoadValue = new JSPhotoUploadValue();
			photoUpLoadValue.setView(view);
			photoUpLoadValue.setValue(page);
			return photoUpLoadValue;
		}
		case 29: {
			JSFixValue fixValue = new JSFixValue();
			fixValue.setView(view);
			fixValue.setValue(page);
			return fixValue;
		}
		case 31: {
			JSDialogValue dialogValue = new JSDialogValue();
			dialogValue.setView(view);
			dialogValue.setValue(page);
			return dialogValue;
		}
		// Attribute 204 is compared after lowercasing, with null treated as ""; for example
		// "OneLine" becomes "oneline" and yields a JSListItemOneline.
		case 117: {
			String typeOfItemView = (String) view.getAttributes().getAttribute(204);
			if (typeOfItemView == null) {
				typeOfItemView = "";
			} else {
				typeOfItemView = typeOfItemView.toLowerCase();
			}
			if (typeOfItemView.equals("oneline")) {
				JSListItemOneline oneLintItem = new JSListItemOneline();
				oneLintItem.setView(view);
				oneLintItem.setValue(page);
				return oneLintItem;
			} else if (typeOfItemView.equals("twoline")) {
				JSListItemTwoline twoLineitem = new JSListItemTwoline();
				twoLineitem.setView(view);
				twoLineitem.setValue(page);
				return twoLineitem;
			}
			// unmatched types fall through to the next case
		}
		// Reached directly for tag 163 or by fall-through from 117; it re-reads attribute 204, so
		// for example a 117 view whose attribute is "grid" matches neither branch here either and
		// continues into case 32.
		case 163: {
			String typeOfItemView = (String) view.getAttributes().getAttribute(204);
			if (typeOfItemView == null) {
				typeOfItemView = "";
			} else {
				typeOfItemView = typeOfItemView.toLowerCase();
			}
			if (typeOfItemView.equals("oneline")) {
				JSSliplistItemView item = new JSSliplistItemView();
				item.setView(view);
				item.setValue(page);
				item.setType("oneline");
				return item;
			} else if (typeOfItemView.equals("twoline")) {
				JSSliplistItemView item = new JSSliplistItemView();
				item.setView(view);
				item.setValue(page);
				item.setType("twoline");
				return item;
			}
			// unmatched types fall through to the next case
		}
		// Also the landing point for tags 117 and 163 whose attribute 204 is neither "oneline" nor
		// "twoline", so those views become a JSPageView.
		case 32: {
			JSPageView pageView = new JSPageView();
			pageView.setView(view);
			pageView.setValue(page);
			return pageView;
		}
		case 33: {
			JSEDivValue divObj = new JSEDivValue();
			divObj.setView(view);
			divObj.setValue(page);
			return divObj;
		}
		// Three tag types share the anchor wrapper.
		case 37:
		case 44:
		case 45: {
			JSAnchorValue txtview = new JSAnchorValue();
			txtview.setView(view);
			return txtview;
		}
		// A missing or empty attribute 204 defaults to "text", and lowercasing lets "PASSWORD"
		// match "password"; text, password and safetext share one wrapper, button, reset and
		// submit another, and any other type breaks out and returns null.
		case 51: {
			String type = (String) view.getAttributes().getAttribute(204);
			if (type == null || type.length() <= 0) {
				type = "text";
			}
			type = type.toLowerCase();
			if (type.equals("text") || type.equals("password") || type.equals("safetext")) {
				JSInputTextValue txtview = new JSInputTextValue();
				txtview.setView(view);
				return txtview;
			} else if (type.equals("button") || type.equals("reset") || type.equals("submit")) {
				JSButtonValue jsbutton = new JSButtonValue();
				jsbutton.setView(view);
				return jsbutton;
			} else if (type.equals("radio")) {
				JSRadioButtonValue radidobtnview = new JSRadioButtonValue();
				radidobtnview.setView(view);
				return radidobtnview;
			} else if (type.equals("checkbox")) {
				JSCheckBoxValue chkbtnview = new JSCheckBoxValue();
				chkbtnview.setView(view);
				return chkbtnview;
			} else if (type.equals("hidden")) {
				JSHiddenValue inputhiddenview = new JSHiddenValue();
				inputhiddenview.setView(view);
				return inputhiddenview;
			} else if (type.equals("camera")) {
				JSCameraValue camview = new JSCameraValue();
				camview.setView(view);
				return camview;
			} else if (type.equals("record")) {
				JSRecordValue recview = new JSRecordValue();
				recview.setView(view);
				return recview;
			} else if (type.equals("file")) {
				JSInputFileValue inputFileView = new JSInputFileValue();
				inputFileView.setView(view);
				return inputFileView;
			} else if (type.equals("autocompletetext")) {
				JSAutocompleteTextValue autoCompleteTextView = new JSAutocompleteTextValue();
				autoCompleteTextView.setView(view);
				return autoCompleteTextView;
			} else if (type.equals("decode")) {
				JSDecodeValue browserObj = new JSDecodeValue();
				browserObj.setView(view);
				return browserObj;
			} else if (type.equals("hwscandecode")) {
				JSHwDecodeValue hwDecodeObj = new JSHwDecodeValue();
				hwDecodeObj.setView(view);
				return hwDecodeObj;
			}
			break;
		}
		// Unlike case 51 the type is neither lowercased nor defaulted, so "Date" matches neither
		// branch and the method returns null.
		case 52: {
			String type = (String) view.getAttributes().getAttribute(204);
			if (type.equals("date")) {
				JSDateViewValue jsDateView = new JSDateViewValue();
				jsDateView.setView(view);
				return jsDateView;
			} else if (type.equals("time")) {
				JSTimeValue jsTimeView = new JSTimeValue();
				jsTimeView.setView(view);
				return jsTimeView;
			}
			break;
		}
		case 55: {
			JSSelectValue selectview = new JSSelectValue();
			selectview.setView(view);
			return selectview;
		}
		case 56: {
			JSESelectValue selectview = new JSESelectValue();
			selectview.setView(view);
			return selectview;
		}
		case 57: {
			JSTextAreaValue textareaview = new JSTextAreaValue();
			textareaview.setView(view);
			return textareaview;
		}
		case 60: {
			JSImgValue imgview = new JSImgValue();
			imgview.setView(view);
			return imgview;
		}
		case 62: {
			JSListItemValue itemview = new JSListItemValue();
			itemview.setView(view);
			return itemview;
		}
		case 63: {
			JSMarqueeValue marqueeview = new JSMarqueeValue();
			marqueeview.setView(view);
			return marqueeview;
		}
		// The GPS wrapper is returned without being given the view or the page.
		case 67: {
			return new JSGpsValue();
		}
		case 68: {
			JSHandSignValue Handwriting = new JSHandSignValue();
			Handwriting.setView(view);
			return Handwriting;
		}
		case 71: {
			JSTreeValue tree = new JSTreeValue();
			tree.setView(view);
			return tree;
		}
		case 73: {
			JSFileSetValue fileSet = new JSFileSetValue();
			fileSet.setView(view);
			return fileSet;
		}
		case 76: {
			JSContextmenuValue jsContextMenuView = new JSContextmenuValue();
			jsContextMenuView.setView(view);
			return jsContextMenuView;
		}
		// This tag type uses the same button wrapper as input types button, reset and submit.
		case 80: {
			JSButtonValue btnview = new JSButtonValue();
			btnview.setView(view);
			return btnview;
		}
		case 95: {
			JSTitleBar titleBar = new JSTitleBar();
			titleBar.setView(view);
			titleBar.setValue(page);
			return titleBar;
		}
		case 103: {
			JSHtmlViewValue browserObj = new JSHtmlViewValue();
			browserObj.setView(view);
			return browserObj;
		}
		case 104: {
			JSAlbumValue albumObj = new JSAlbumValue();
			albumObj.setView(view);
			return albumObj;
		}
		case 108: {
			JSPrinterValue printerObj = new JSPrinterValue();
			printerObj.setView(view);
			return printerObj;
		}
		case 109: {
			return null;
		}
		// Each call builds a new data provider, so two lookups of the same list view return
		// wrappers with separate providers.
		case 112: {
			JSListViewValue list = new JSListViewValue();
			JSListDataProviderValue dataprovider = new JSListDataProviderValue();
			list.setView(view);
			list.setDataProviderValue(dataprovider);
			return list;
		}
		case 120: {
			JSSwitchValue jsSwitch = new JSSwitchValue();
			jsSwitch.setView(view);
			return jsSwitch;
		}
		case 123: {
			JSGridValue grid = new JSGridValue();
			grid.setView(view);
			grid.setValue(page);
			return grid;
		}
		case 124: {
			JSTabbarValue tabbar = new JSTabbarValue();
			tabbar.setView(view);
			tabbar.setValue(page);
			return tabbar;
		}
		case 125: {
			JSAnimationMenuValue menuObj = new JSAnimationMenuValue();
			menuObj.setView(view);
			return menuObj;
		}
		case 127: {
			JSToggleValue jsToggle = new JSToggleValue();
			jsToggle.setView(view);
			jsToggle.setValue(page);
			return jsToggle;
		}
		case 131: {
			JSBaidumapValue baidu = new JSBaidumapValue();
			baidu.setView(view);
			baidu.setValue(page);
			return baidu;
		}
		case 132: {
			JSGaodeMapValue gaode = new JSGaodeMapValue();
			gaode.setView(view);
			gaode.setValue(page);
			return gaode;
		}
		case 133: {
			JSHandWritingValue handWritingObj = new JSHandWritingValue();
			handWritingObj.setView(view);
			return handWritingObj;
		}
		case 134: {
			JSDragRefreshValue dragRefresh = new JSDragRefreshValue();
			dragRefresh.setView(view);
			dragRefresh.setValue(page);
			return dragRefresh;
		}
		case 140: {
			JSNativeComponentValue value = new JSNativeComponentValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 143: {
			JSEFontValue value = new JSEFontValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 144: {
			JSSliderValue slider = new JSSliderValue();
			slider.setView(view);
			return slider;
		}
		case 146: {
			JSIndexbarValue list = new JSIndexbarValue();
			list.setView(view);
			list.setValue(page);
			return list;
		}
		case 147: {
			JSWebviewViewValue webObj = new JSWebviewViewValue();
			webObj.setView(view);
			return webObj;
		}
		case 152: {
			JSSideMenuValue side = new JSSideMenuValue();
			side.setView(view);
			return side;
		}
		case 154: {
			JSImChatValue value = new JSImChatValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 155: {
			JSImgroupChatValue value = new JSImgroupChatValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 156: {
			JSImNotifyValue value = new JSImNotifyValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 158: {
			JSToggleSetValue divObj = new JSToggleSetValue();
			divObj.setView(view);
			divObj.setValue(page);
			return divObj;
		}
		case 159: {
			JSScrollpictureValue jsScrollPicture = new JSScrollpictureValue();
			jsScrollPicture.setView(view);
			jsScrollPicture.setValue(page);
			return jsScrollPicture;
		}
		case 169: {
			JSNativeHtml5ComponentValue value = new JSNativeHtml5ComponentValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 170: {
			JSAudioPlayViewValue audioPlayViewValue = new JSAudioPlayViewValue();
			audioPlayViewValue.setView(view);
			audioPlayViewValue.setValue(page);
			return audioPlayViewValue;
		}
		case 172: {
			JSFHImChatValue value = new JSFHImChatValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		case 173: {
			JSFHImgroupChatValue value = new JSFHImgroupChatValue();
			value.setView(view);
			value.setValue(page);
			return value;
		}
		default:
			break;
		}
		return null;
	}

	/**
	 * Returns null when the id is missing or empty, when there is no document or page, or when
	 * createNewValue gives null for an unknown id or unsupported tag.
	 */
	public Object jsFunction_getElementById(Object[] params) {
		String id = JSUtil.getParamString(params, 0);
		if (id == null || id.length() == 0) {
			return null;
		}
		if (document_ == null) {
			return null;
		}
		HtmlPage hp = document_.getPage();
		if (hp != null) {
			View view = hp.getElementById(id);
			return createNewValue(hp, view);
		}
		return null;
	}

	/**
	 * Returns a NativeArray in every path, empty when the name is missing, there is no document,
	 * or nothing matches; entries keep the page's order and may be null where createNewValue has
	 * no wrapper for a view.
	 */
	public Object jsFunction_getElementsByName(Object[] params) {
		ArrayList<Object> list_ = new ArrayList<Object>(0);
		String name = JSUtil.getParamString(params, 0);
		if (name == null || name.length() == 0) {
			return new NativeArray(list_);
		}
		if (document_ == null) {
			return new NativeArray(list_);
		}
		HtmlPage hp = document_.getPage();
		ArrayList<View> views = hp.getElementsByName(name);

		if (views == null || views.size() == 0) {
			return new NativeArray(list_);
		} else {
			int count = views.size();
			for (int i = 0; i < count; i++) {
				View view = views.get(i);
				list_.add(createNewValue(hp, view));
			}
			return new NativeArray(list_);

		}
	}

	/**
	 * An empty or missing tag name gives null rather than an array, while no matches give an empty
	 * NativeArray; otherwise each matched view is wrapped in page order, with null entries for
	 * unsupported tags.
	 */
	public Object jsFunction_getElementsByTagName(Object[] params) {
		String tagName = JSUtil.getParamString(params, 0);
		if (tagName == null || tagName.length() == 0) {
			return null;
		}
		HtmlPage page = this.document_.getPage();

		ArrayList<View> views = null;
		ArrayList<Object> emptyValue = new ArrayList<Object>(0);
		views = page.getElmentsByTagName(tagName);
		if (views == null || views.size() <= 0) {
			return new NativeArray(emptyValue);
		}
		int count = views.size();
		for (int i = 0; i < count; i++) {
			View view = views.get(i);
			emptyValue.add(createNewValue(page, view));
		}
		NativeArray na = null;
		if (emptyValue.size() > 0) {
			na = new NativeArray(emptyValue);
		}
		return na;
	}

	/**
	 * Only "option", compared case-insensitively, is supported and yields a wrapper around a fresh
	 * Option; every other name returns null.
	 */
	public Object jsFunction_createElement(Object[] params) {
		String param1 = JSUtil.getParamString(params, 0);
		JSOptionValue tmpRetOptionValue = null;
		if (param1 == null || param1.length() == 0) {
			return null;
		}
		if (param1.toLowerCase().equals("option")) {
			Option o = new Option();
			tmpRetOptionValue = new JSOptionValue();
			tmpRetOptionValue.setOption(o);
		}
		return tmpRetOptionValue;
	}

	/**
	 * The event type and a Function listener in params[0] and params[1] are both required; if
	 * either is missing the call returns quietly, and otherwise registration is delegated to the
	 * page.
	 */
	public void jsFunction_addEventListener(Object[] params) {
		String etype = JSUtil.getParamString(params, 0);
		if (etype == null || etype.length() == 0) {
			return;
		}
		Function listener = JSUtil.getParamFunction(params, 1);
		if (listener == null) {
			return;
		}
		HtmlPage page = this.document_.getPage();
		if (page != null) {
			page.addEventListener(etype, listener);
		}

	}

	public HtmlDocument getDocument() {
		return this.document_;
	}

	@Override
	public String getClassName() {
		return "JSDocumentValue";
	}

	/**
	 * Releases and drops the cache wrapper so the next read of cache builds a new one against the
	 * current page.
	 */
	public void release() {
		if (cache_ != null) {
			cache_.release();
			cache_ = null;
		}
	}

	@Override
	public String toString() {
		return "document";
	}

}
