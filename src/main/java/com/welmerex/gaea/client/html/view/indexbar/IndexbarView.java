/*
 * Turns an element whose children are lettered sections, each holding item elements, into a native
 * sorted list with a letter index. Construction reads the element's attributes and the skin style;
 * setParent then applies the element's CSS on top of those values, registers the component with
 * the window manager, builds a SortlistviewRelayout, flattens every item into SourceDateList and
 * fills SideBar.indexList with one letter per non-empty section. Item icons arrive later through
 * setImageBody, which can write them to the image cache, decodes them and attaches the drawable to
 * every item with that icon URL before refreshing the adapter. dispose removes and releases the
 * native view on the page handler.
 */
package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class IndexbarView extends NativeComponentView{

	/**
	 * Icon drawables prepared in setPropertiesFromAttributes: the default one comes from the
	 * defaulticon path, and the waiting and error ones from the system image set.
	 */
	public Drawable defaultDrawable;
	public Drawable waitingDrawable;
	public Drawable errorDrawable;
	public String defaulticon;
	public String footertext;
	/**
	 * These flags start from field defaults but are overwritten from element attributes in
	 * setPropertiesFromAttributes, so the initializers only matter before the constructor runs.
	 */
	public boolean isshowsectionheader = true;
	public boolean isshowicon = false;
	public boolean isshowtip = true;
	
	public boolean iconround;
	public boolean cached = false;
	public boolean isshowheader = false;
	public String prompt = "请输入关键字";
	public String searchType = "0";
	
	public int backgroundClickColor;
	/**字体颜色*/
	public int fontSize_,fontColor, sndFontSize_,sndFontColor_;
	/**
	 * Fallback styling values; loadSkinStyle may replace them from the skin, and initialViewCSS
	 * later replaces them again from the element's own CSS, so the element CSS wins when both are
	 * set.
	 */
	public int header_background_color = Color.parseColor("#c9c9ce");
	public int text_color = Color.parseColor("#333333");
	public int text_prompt_color = Color.parseColor("#aaaaaa");
	public int text_background_color = Color.parseColor("#ffffff");
	public int text_border_color = Color.parseColor("#aaaaaa");
	public int text_border_size = Utils.changeDipToPx(1);
	public int cancel_text_color = Color.parseColor("#333333");
	
	
	/**
	 * One flat list of every item across all sections, each tagged with its section's letters; it
	 * is filled in setParent and searched by icon URL in setImageBody.
	 */
	public List<SortModel> SourceDateList = new ArrayList<SortModel>();
	/**图片大小*/
	public int iconWidth = Utils.changeDipToPx(44), iconHeight = Utils.changeDipToPx(44);

	public int section_color = Color.parseColor("#666666");
	public int section_background_color = Color.parseColor("#f7f7f7");
	public int footer_color = Color.parseColor("#999999");
	public int index_color = Color.parseColor("#999999");
	public int tip_color = Color.parseColor("#ffffff");
	public int tip_background_color = Color.parseColor("#c0c0c0");

	/**
	 * Kept as double but cast to int when handed to getTipWidth, so any fraction is dropped there.
	 */
	public double tipWidth = Utils.changeDipToPx(80);
	public double tipHeight = Utils.changeDipToPx(80);
	public int section_font_size=ResMng.gInstance_.getFontSize(16);
	public int footer_font_size=ResMng.gInstance_.getFontSize(20);
	public int tip_font_size=ResMng.gInstance_.getFontSize(60);
	
	/**
	 * 构造方法
	 * @param pElem
	 */
	public IndexbarView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
		loadSkinStyle();
	}
	
	@Override
	public void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
		isshowsectionheader = attrs.getAttribute_Bool(792, true);
		isshowheader = attrs.getAttribute_Bool(822, false);
		isshowicon = attrs.getAttribute_Bool(794, false);
		// Inverts the attribute: isshowtip is false only when attribute 797 is true, and stays
		// true when the attribute is false or absent.
		isshowtip = attrs.getAttribute_Bool(797, false)==true?false:true;
		cached = attrs.getAttribute_Bool(640, false);
		footertext = attrs.getAttribute_Str(795, "");
		prompt = attrs.getAttribute_Str(198, prompt);
		defaulticon = attrs.getAttribute_Str(632, "");
		searchType = attrs.getAttribute_Str(823, searchType);
		// Resolves the default icon against the page's app, location, push identifier and window,
		// so defaulticon holds the resolved path from here on.
		defaulticon = Utils.getUrlPath(getPage().appid_, defaulticon,
				getPage().pageLocation_, getPage().pushidentifier_,getPage().pWindow_);
		waitingDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());
		errorDrawable = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
		// In the round branch the waiting and error images are converted to bitmaps and cropped
		// round, and the default image is rounded only when defaultDrawable is already non-null;
		// otherwise the default icon is loaded as is.
		try {
			if(iconround){
				Bitmap bitmap = FileUtils.getBitmap(defaulticon, GaeaMain.context_);
				if(defaultDrawable!=null){					
					defaultDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight()));
				}
				if(waitingDrawable!=null){
					bitmap = DrawableUtil.drawableToBitamp(waitingDrawable);
					waitingDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight()));
				}
				if(errorDrawable!=null){
					bitmap = DrawableUtil.drawableToBitamp(errorDrawable);
					errorDrawable = new BitmapDrawable(DrawableUtil.toRoundBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight()));
				}
			}else{				
				defaultDrawable = FileUtils.getDrawable(defaulticon, GaeaMain.context_);
			}
		} catch (OutOfMemoryError oom) {
			// On OutOfMemoryError the drawables keep whatever values they had reached, and a
			// collection is only requested.
			System.gc();
		}
	}
	
	
	@Override
	public void setParent(View pParent,Context context) {
		super.setParent(pParent,context);
		// Runs after super.setParent so the element CSS is layered over the skin values that the
		// constructor already loaded.
		initialViewCSS();
		
		WinManagerModule mWNMM = (WinManagerModule)EventManager.getInstance().getModule(0);
		HtmlPage pPage_ = getPage();
		PageView pScreenView = null;
		View opView = this.getParent();
		// Only a PageView parent is marked as holding a system view and passed to the window
		// manager; any other parent leaves pScreenView null.
		if (opView instanceof PageView) {
			pScreenView = (PageView) opView;
			pScreenView.hasSystemView = true;
		}
		pPage_.hasWebview = true;
		mWNMM.putNativeView(this, pScreenView);
		// The native view is built with the page context and then given this component so it can
		// read the style fields and data set here.
		nativeView = new SortlistviewRelayout(getPage().context_);
		((SortlistviewRelayout)nativeView).initDatasortlistviewRelayout(this);
		
		int count = pElement_.getElementCount();
		if(count>0){
			// Sized for every section at first and shrunk each time an empty section is met, so
			// the final length equals the number of sections with items.
			SideBar.indexList = new String[count];
			int nullPoint=0;
			for (int i = 0; i < count; i++) {
				Element childElem = pElement_.getElement(i);
				String showLetters = childElem.attributes_.getAttribute_Str(251, "");
				String sortLetters = childElem.attributes_.getAttribute_Str(796, "");
				if(childElem.childElements.size()==0){
					// drop the empty section and shrink the index array, keeping the entries filled so far
					nullPoint++;
					String tmp[] = new String[count-nullPoint];
					// Example with three sections where only the second is empty: after i=0 the
					// array is [A,null,null]; at i=1 nullPoint becomes 1, a two-slot array gets
					// 1-1+1=1 entry copied, giving [A,null]; at i=2 the letter goes to slot 2-1=1.
					System.arraycopy(SideBar.indexList,0,tmp,0 ,i-nullPoint+1);
					SideBar.indexList = tmp;
				}else{					
					// Shifting by nullPoint packs letters with no gaps, so positions in indexList
					// no longer match child element positions once a section is skipped.
					SideBar.indexList[i-nullPoint] = sortLetters;
					for (Element itemElem : childElem.childElements) {
						SortModel sm = new SortModel();
						sm.setSortLetters(sortLetters);
						sm.setShowLetters(showLetters);
						sm.setName(itemElem.attributes_.getAttribute_Str(233, ""));
						sm.setPhone(itemElem.attributes_.getAttribute_Str(259, ""));
						sm.icon = itemElem.attributes_.getAttribute_Str(258, "");
						// Icons are stored as resolved paths, and setImageBody later matches the
						// downloaded URL against this resolved value with equals.
						sm.icon = Utils.getUrlPath(getPage().appid_, sm.icon,
								getPage().pageLocation_,getPage().pushidentifier_,getPage().pWindow_);
						sm.href = itemElem.attributes_.getAttribute_Str(216, "");
						// When the item gives no target, it defaults to _blank.
						sm.target = itemElem.attributes_.getAttribute_Str(234, "_blank");
						sm.urltype = itemElem.attributes_.getAttribute_Str(287, "");
						sm.filename = itemElem.attributes_.getAttribute_Str(357, "");
						SourceDateList.add(sm);
					}
				}
			}
			// The list is handed to the native view on the open-page handler about 100 ms later
			// rather than inline; with no items at all, setdata is never called.
			if(SourceDateList.size()>0){
				Utils.openPageHander.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						((SortlistviewRelayout)nativeView).setdata(SourceDateList);
					}
				}, 100);
			}
		}
	}
	

	@Override
	public void setImageBody(byte[] content, int imageType, int p_w,
			String local_URL) {
		// A null or empty body marks every item whose icon equals the URL as failed, refreshes the
		// list and skips both caching and decoding.
		if(content==null||content.length<=0){
			for (SortModel sortmodel : SourceDateList) {
				if(sortmodel.icon.equals(local_URL)){
					sortmodel.isNetImageError = true;
				}
			}
			((SortlistviewRelayout)nativeView).adapter.notifyDataSetChanged();
			return;
		}
		if(cached){
			// The cache key is the MD5 of the URL with its type removed, and the file lands in the
			// image cache directory under that key.
			String tempUrl = FileUtils.removeUrlType(local_URL);
			String keyurl = Utils.md5(tempUrl);
			String imgPath =EventObj.IMG_CACHEDIR + keyurl;
			File file = new File(EventObj.IMG_CACHEDIR);
			if (!file.exists()) {
				if (!file.mkdirs()) {
					// If the cache directory cannot be created, the method returns before
					// decoding, so the items get no drawable and the list is not refreshed.
					return;
				}
			}
			// The database entry is inserted before the file is written, so a failed write leaves
			// an entry whose file may be missing or partial.
			ImageManager.getInstance().insertDataBase(keyurl, imgPath);
			file = new File(imgPath);
			FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream(file);
				outputStream.write(content);
				outputStream.close();
			} catch (Exception e) {
				// Any write error also returns before decoding and refreshing.
				return;
			}
		}
		Drawable localDrawable = null;
		// A decode failure is swallowed and leaves localDrawable null; the adapter is still
		// refreshed below, but the items keep their previous drawable.
		try {
			if(iconround){
				Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
				localDrawable= new BitmapDrawable(DrawableUtil.toRoundBitmap(bitmap,bitmap.getWidth(),bitmap.getHeight() ));
			}else{				
				localDrawable = new BitmapDrawable( BitmapFactory.decodeByteArray(content, 0, content.length));
			}
		} catch (Exception e) {
		}
		if(localDrawable!=null){
			// Every item sharing this icon URL gets the same drawable instance.
			for (SortModel sortmodel : SourceDateList) {
				if(sortmodel.icon.equals(local_URL)){
					sortmodel.localDrawable = localDrawable;
				}
			}
		}
		((SortlistviewRelayout)nativeView).adapter.notifyDataSetChanged();
		
	}
	/**
	 * Sets hard-coded base styles, then overrides them from the skin found by tag id, page app id
	 * and the skin id in attribute 203; with no matching skin the base values stay.
	 */
	private void loadSkinStyle(){
		fontColor = Color.parseColor("#333333");
		sndFontColor_ = Color.parseColor("#999999");
		bgColor_ = Color.parseColor("#ffffff");
		backgroundClickColor = Color.parseColor("#dedede");
		fontSize_ = ResMng.gInstance_.getFontSize(20);
		
		sndFontSize_ = ResMng.gInstance_.getFontSize(14);
		
		borderColor = Color.parseColor("#aaaaaa");
		borderSize = Utils.changeDipToPx(1);
		
		HtmlPage pPage = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String sskinid = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(tagid, pPage.appid_,sskinid);
		if(skinInfo != null){
			fontSize_ = (short)skinInfo.cssTable.getFontSize(fontSize_, isNewApp());
			sndFontSize_ = (short)skinInfo.cssTable.getSndFontSize(sndFontSize_,isNewApp());
			bgColor_ = skinInfo.cssTable.getBackgroundColor(bgColor_,true);
			fontColor = skinInfo.cssTable.getColor(fontColor,false);
			sndFontColor_ = skinInfo.cssTable.getSndFontColor(sndFontColor_,false);
			backgroundClickColor = skinInfo.cssTable.getBackgroundClickColor(backgroundClickColor,true);
			iconWidth = skinInfo.cssTable.getIconWidth(iconWidth,-1);
			iconHeight = skinInfo.cssTable.getIconHeight(iconHeight,-1);
			borderColor = skinInfo.cssTable.getBorderColor(borderColor,false);
			borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			
			section_color = skinInfo.cssTable.getsectionFontColor(section_color);
			section_background_color = skinInfo.cssTable.getsectionBgColor(section_background_color);
			index_color = skinInfo.cssTable.getIndexFontColor(index_color);
			footer_color = skinInfo.cssTable.getFooterFontColor(footer_color);
			tip_color = skinInfo.cssTable.getTipFontColor(tip_color);
			tip_background_color = skinInfo.cssTable.getTipBgColor(tip_background_color);
			tipWidth = skinInfo.cssTable.getTipWidth((int)tipWidth);
			tipHeight = skinInfo.cssTable.getTipHeight(tipHeight);
			section_font_size = skinInfo.cssTable.getSectionFontSize(section_font_size,isNewApp());
			footer_font_size = skinInfo.cssTable.getFooterFontSize(footer_font_size,isNewApp());
			tip_font_size = skinInfo.cssTable.getTipFontSize(tip_font_size,isNewApp());
			
			header_background_color = skinInfo.cssTable.getHeadBackgroundColor(header_background_color);
			text_color = skinInfo.cssTable.gettextColor(text_color);
			text_prompt_color = skinInfo.cssTable.gettextPromptColor(text_prompt_color);
			text_background_color = skinInfo.cssTable.gettextBackgroundColor(text_background_color);
			text_border_color = skinInfo.cssTable.gettextBorderColor(text_border_color);
			text_border_size = skinInfo.cssTable.getTextBorderSize(text_border_size);
			cancel_text_color = skinInfo.cssTable.getCancelTextColor(cancel_text_color);
		}
	}
	/**
	 * 初始化样式
	 */
	private void initialViewCSS() {		
		// iconround is read only here, and this runs from setParent after the constructor, so
		// setPropertiesFromAttributes sees iconround at its field default.
		iconround = cssTable_.getIconRound(false);
		// Each getter receives the value set so far by the field initializers and loadSkinStyle,
		// and its result replaces that value.
		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		sndFontSize_ = (short)cssTable_.getSndFontSize(sndFontSize_, isNewApp());
		bgColor_ = cssTable_.getBackgroundColor(bgColor_, true);
		backgroundClickColor = cssTable_.getBackgroundClickColor(backgroundClickColor,true);
		fontColor = cssTable_.getColor(fontColor, false);
		sndFontColor_ = cssTable_.getSndFontColor(sndFontColor_, false);
		iconWidth = cssTable_.getIconWidth(iconWidth,-1);
		iconHeight = cssTable_.getIconHeight(iconHeight,-1);
		borderColor= cssTable_.getBorderColor(borderColor,false);
		borderSize = cssTable_.getBorderSize(borderSize);
		
		section_color = cssTable_.getsectionFontColor(section_color);
		section_background_color = cssTable_.getsectionBgColor(section_background_color);
		index_color = cssTable_.getIndexFontColor(index_color);
		footer_color = cssTable_.getFooterFontColor(footer_color);
		tip_color = cssTable_.getTipFontColor(tip_color);
		tip_background_color = cssTable_.getTipBgColor(tip_background_color);
		// A non-zero tip background keeps its RGB but gets alpha 112; for example the default
		// #c0c0c0 becomes 0x70c0c0c0, while 0 is left unchanged.
		if(tip_background_color != 0){
			tip_background_color = Color.argb(112, Color.red(tip_background_color),
					Color.green(tip_background_color), Color.blue(tip_background_color));
		}
		tipWidth = cssTable_.getTipWidth((int)tipWidth);
		tipHeight = cssTable_.getTipHeight(tipHeight);
		section_font_size = cssTable_.getSectionFontSize(section_font_size,isNewApp());
		footer_font_size = cssTable_.getFooterFontSize(footer_font_size,isNewApp());
		tip_font_size = cssTable_.getTipFontSize(tip_font_size,isNewApp());
		
		header_background_color = cssTable_.getHeadBackgroundColor(header_background_color);
		text_color = cssTable_.gettextColor(text_color);
		text_prompt_color = cssTable_.gettextPromptColor(text_prompt_color);
		text_background_color = cssTable_.gettextBackgroundColor(text_background_color);
		text_border_color = cssTable_.gettextBorderColor(text_border_color);
		cancel_text_color = cssTable_.getCancelTextColor(cancel_text_color);
		text_border_size = cssTable_.getTextBorderSize(text_border_size);
	}
	@Override
	public void paint(Graphic g, Rect_ alloc, Context con,
			EventObj.DrawViewEvent pDrawViewEvent) {
		super.paint(g, alloc, con, pDrawViewEvent);
		// Runs after every base paint, so createCache is called on each repaint.
		createCache();
	}
	@Override
	public void dispose(){
		// Teardown is posted to the open-page handler, and the null check makes a second dispose a
		// no-op once nativeView has been cleared.
		Utils.getOpenPageHander().post(new Runnable() {			
			@Override
			public void run() {
				if (nativeView != null) {
					getPage().getScreenView().removeView(nativeView);
					((SortlistviewRelayout)nativeView).dispose();
					nativeView = null;
				}
			}
		});
	}
}
