/*
 * Draws a title bar with a title in the middle and optional left and right buttons, and turns taps
 * or bound hardware keys into link navigation. The constructor reads skin styles, then element
 * attributes, into default sizes, colors and ImageInfo objects. setParent lets the element's CSS
 * table override those defaults and builds the three fonts, which setSize then uses to compute the
 * bar height. paint recomputes every button and title rectangle from its allocation, and the pen
 * handlers hit-test the rectangles stored by the last paint. Pen down marks a button pressed, pen
 * up records the button in clickRec, and performViewClick runs that button's action and resets
 * clickRec.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFileChoiceValue;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

public class TitleBarView extends View{
	
	/**
	 * Normal left-button image; a skin loader may create it first, and setPropertiesFromAttributes
	 * then passes the same object back through checkImage with the attribute URL and resolves its
	 * drawable.
	 */
	private ImageManager.ImageInfo defLeftBtnImage;
	/**
	 * Pressed left-button image, drawn in place of defLeftBtnImage while isClickLeftBtn is set.
	 */
	private ImageManager.ImageInfo defclickIcon;
	private ImageManager.ImageInfo defRightBtnImage;
	private ImageManager.ImageInfo defclickRIcon;
	/**
	 * Image stretched over the whole allocation after the background fill; its drawable is
	 * resolved in initialViewCSS, and only for custom paths that are not none.
	 */
	private ImageManager.ImageInfo defaultOverLayImage;	
	
	/**
	 * Sizes and colors start as skin values when a skin is found, or as zero when none is;
	 * setParent then passes each one to the CSS table as the fallback value.
	 */
	private int defLeftBtnFontSize;
	private int defRightBtnFontSize;
	private int defTitleFontSize;
	private int defLeftBtnTextColor;
	private int defRightBtnTextColor;
	private int defTitleColor;
	private int defaultBackGroundColor;
	private int defultLabelColor;
	/**
	 * Color and stroke width of the line along the bottom edge; a labelSize of 0 suppresses the
	 * line.
	 */
	private int labelColor;
	private int labelSize;
	/**
	 * Built in setParent and null before that, so the font-size getters return 0 until the view
	 * has a parent.
	 */
	private Font leftBtnFont;
	private Font rightBtnFont;
	private Font titleFont;
	
	/**
	 * Image rectangles, recomputed on each paint; they are the draw targets for both images and
	 * button text, and are copied into absRect when a button is clicked.
	 */
	Rect_ leftBtnImg = new Rect_();
	Rect_ leftBtnTextImg = new Rect_();
	Rect_ rightBtnImg = new Rect_();
	private boolean isPreview = false;
	/**
	 * Caption, icon paths and title read from the preview skin; when preview mode is on, the
	 * caption and title replace the attribute values.
	 */
	String titlecaption = "";
	String titleiconPath ;
	String titleclickiconPath ;

	String titleTitle = "";

	/**点击的位置 */
	public enum ClickRec{
		/** 未点击 */
		NOCLICK,
		/** 点击左按钮 */
		lEFTBTNCLICK,
		/** 点击右按钮 */
		RIGHTBTNCLICK
	};
	/**
	 * Set by handlePenUpEvent and consumed and reset by performViewClick.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	
	/**titleBar 左侧文字 */
	public String leftBtnText = "";
	/**titleBar 右侧文字 */
	public String rightBtnText = "";
	/**titleBar 标题文字 */
	public String title = "";
	
	/**
	 * Button slot, 64 by 32 dip; setSize shrinks it to the task bar height when it is taller and
	 * recomputes its width with Utils.getProportionalWidth.
	 */
	private Size iconSize = new Size(Utils.changeDipToPx(64), Utils.changeDipToPx(32));
	
	/**
	 * Pressed state, held from pen down until a pen up inside the view; paint uses it to choose
	 * the pressed image.
	 */
	private boolean isClickLeftBtn = false;
	private boolean isClickRightBtn = false;

	/**titleBar 隐藏左侧按钮 */
	public boolean isHideIcon  = false;
	/**titleBar 隐藏右侧按钮 */
	public boolean isHideRicon = false;
	
	/**titleBar 是否显示系统风格 */
	public boolean isSysTemBar = false;
	
	/**
	 * Full button slots and the title area, set by paint; hit testing uses the slots, not the
	 * smaller image rectangles.
	 */
	private Rect_ leftBtnRc = new Rect_();
	private Rect_ rightBtnRc = new Rect_();
	private Rect_ titleRc = new Rect_();

	/**
	 * Gap of 10 dip between the edges, the buttons and the title.
	 */
	int dis = Utils.changeDipToPx(10);

	/**
	 * @param pElem 该TitleBar的元素element
	 */
	public TitleBarView(Element pElem) {
		super(pElem);
		// Holds the last paint allocation; the pen handlers add its origin to event coordinates so
		// that they match the rectangles paint stored.
		viewRc = new Rect_();
		setPropertiesFromAttributes();
	}
	
	/** 设置TitleBar属性*/
	private void setPropertiesFromAttributes() {
		// The inherited set field is cached here because checkBindKey reads the key-binding
		// attributes through it.
		set = getAttributes();
		
		// The skin must load first, because the ImageInfo objects it creates are reused below and
		// the preview caption and title are applied after the attributes are read.
		isPreview = set.getAttribute_Bool(807, false);
		if(isPreview){
			loadPrivewSkinStyle();
		}else{
			loadSkinStyle();
		}

		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");

		title = set.getAttribute_Str(382,"");

		leftBtnText = set.getAttribute_Str(233,"");
		// With preview on but no skin found, titleTitle and titlecaption are still "", so the
		// title and left text become empty.
		if(isPreview){
			if(titleTitle != null){
				title = titleTitle;
			}
			
			if(titlecaption != null) {
				leftBtnText = titlecaption;
			}
		}
		rightBtnText = set.getAttribute_Str(647, "");
		
		isHideIcon = set.getAttribute_Bool(656, false);
		isHideRicon = set.getAttribute_Bool(657, false);
		//左按钮图片
		ImageManager imageManager = GaeaMain.imagemanager_;
		String temImgUrl = set.getAttribute_Str(258, "");
		// When no skin was found, no ImageInfo exists yet, so a fresh one is created here.
		if(defLeftBtnImage == null) {
			defLeftBtnImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(temImgUrl, defLeftBtnImage, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
		// System images are looked up by systemID and others by URL, both keyed to the current
		// page UID; createImageIconSize fills the size that paint uses to center the image.
		if(defLeftBtnImage.isSystem){
			defLeftBtnImage.imageDrawable = imageManager.getSystemImage(defLeftBtnImage.systemID, HtmlPage.getHtmlPageUID());
		}else{
			defLeftBtnImage.imageDrawable = imageManager.getCustomImage(defLeftBtnImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		defLeftBtnImage.createImageIconSize();
				
		//左按钮点中图片，左按钮图片为none时点中图片也为none
		String temclickimage = set.getAttribute_Str(279, "");
		if ( temImgUrl != null && temImgUrl.equalsIgnoreCase("none"))
			temclickimage = "none";
		if(defclickIcon == null) {
			defclickIcon = new ImageManager.ImageInfo();
		}
		Utils.checkImage(temclickimage, defclickIcon, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);
		if(defclickIcon.isSystem){
			defclickIcon.imageDrawable = imageManager.getSystemImage(defclickIcon.systemID, HtmlPage.getHtmlPageUID());
		}else{
			defclickIcon.imageDrawable = imageManager.getCustomImage(defclickIcon.imageURL, HtmlPage.getHtmlPageUID());
		}
		defclickIcon.createImageIconSize();
		
		//右按钮图片
		temImgUrl = set.getAttribute_Str(277, "");
		if(defRightBtnImage == null) {
			defRightBtnImage = new ImageManager.ImageInfo();
		}
		// The right image gets no system fallback here, and a system right image is not resolved
		// to a drawable in this method.
		Utils.checkImage(temImgUrl, defRightBtnImage, this, null);	
		if(!defRightBtnImage.isSystem){
			defRightBtnImage.imageDrawable = imageManager.getCustomImage(defRightBtnImage.imageURL, HtmlPage.getHtmlPageUID());
		}
		defRightBtnImage.createImageIconSize();
				
		//右按钮点中图片
		temImgUrl = set.getAttribute_Str(278, "");
		if(defclickRIcon == null) {
			defclickRIcon = new ImageManager.ImageInfo();
		}
		Utils.checkImage(temImgUrl, defclickRIcon, this, null);	
		if(!defclickRIcon.isSystem){
			defclickRIcon.imageDrawable = imageManager.getCustomImage(defclickRIcon.imageURL, HtmlPage.getHtmlPageUID());
		}		

		// Runs last because it depends on the href attributes already held in set.
		checkBindKey();

	}
	
	/**
	 * 设置view的宽高
	 */
	@Override
	public void setSize(int parentWidth, int parentHeight, int parentWidth_per,
			int parentHeight_per,Context context) {
		// Height is the largest of the title font height (raised to at least the task bar height),
		// the icon height and the larger button font height. Example: title font 40, task bar 96,
		// icon 64, button fonts 30 and 36 give h0 = 96, h2 = 36 and a height of 96.
		viewWidth_ = parentWidth;
		
		int tmpketboardheight = Global.getGlobal().taskBarHeight_;
		// Shrinking is permanent; later calls leave iconSize unchanged because its height already
		// equals the task bar height.
		if(iconSize.height_ > tmpketboardheight){
			iconSize.width_ = Utils.getProportionalWidth(iconSize.width_, iconSize.height_, tmpketboardheight);
			iconSize.height_ = tmpketboardheight;
		}
		
		int h0 = Utils.getFontHeight(titleFont);
		h0 = Math.max(h0, tmpketboardheight);
		int h1 = Utils.getFontHeight(leftBtnFont);
		int h2 = Utils.getFontHeight(rightBtnFont);
		h2 = Math.max(h1, h2);
		
		viewHeight_ = Math.max(Math.max(h0, iconSize.height_),h2);
	}

	/**
	 * Uses a fixed tag id and an empty style name. Right-button images are not created here, so
	 * setPropertiesFromAttributes creates them, and the ImageInfo objects made here get no
	 * drawables until that method or initialViewCSS runs.
	 */
	private void loadPrivewSkinStyle() {
		HtmlPage doc = getPage();
		int baseFontSize = Utils.getFontSizeByEm(1.0,isNewApp());
		SkinManager manager = SkinManager.getInstance();
		SkinManager.SkinInfo skinInfo = manager.getControlSkinInfo(148,
				doc.appid_, "");
		// Without a skin, every default stays zero or null, and only the attributes and the CSS
		// fill them.
		if (skinInfo != null) {

			titlecaption = skinInfo.cssTable.getTitleCaption();
			titleiconPath = skinInfo.cssTable.getTitleIcon();
			titleclickiconPath = skinInfo.cssTable.getTitleClickIcon();
			titleTitle = skinInfo.cssTable.getTitle();
			
			defTitleFontSize = skinInfo.cssTable.getTitleFontSize(baseFontSize,isNewApp());
			defLeftBtnFontSize = skinInfo.cssTable.getTitleLFontSize(baseFontSize,isNewApp());
			defRightBtnFontSize = skinInfo.cssTable.getRightFontSize(baseFontSize,isNewApp());
			defLeftBtnTextColor = skinInfo.cssTable.getLColor(
					Color.parseColor("#0A7FFF"), false);
			
			defRightBtnTextColor = skinInfo.cssTable.getRightFontColor(
					Color.parseColor("#0A7FFF"), false);

			defTitleColor = skinInfo.cssTable.getTitleFontColor(
					Color.parseColor("#565656"), false);

			defaultBackGroundColor = skinInfo.cssTable.getTitleBackGourndColor(
					Color.parseColor("#F9F9F9"), true);

			defultLabelColor = Color.parseColor("#b2b2b2");
			labelColor = skinInfo.cssTable.getLabelColor(defultLabelColor, true);
			labelSize = skinInfo.cssTable.getLabelSize(1);
			
			String overlayPath = skinInfo.cssTable.getOverlayImage();
			defaultOverLayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayPath, defaultOverLayImage, this, null);

			defLeftBtnImage = new ImageManager.ImageInfo();
			Utils.checkImage(titleiconPath, defLeftBtnImage, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);

			defclickIcon = new ImageManager.ImageInfo();
			Utils.checkImage(titleclickiconPath, defclickIcon, this, ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);
		}
	}

	/**
     * 加载皮肤样式
     * */
	 private void loadSkinStyle(){
	        HtmlPage doc = getPage();
	        // The tag id for the skin lookup comes from the skin manager, except on one page type,
	        // where a fixed id is used; the value of the style attribute selects the style.
	        int tagid = SkinManager.getInstance().getTagid(this);
	        if(doc.pageType_ == 15)
	          tagid = 116;

	        int baseFontSize = Utils.getFontSizeByEm(1.0, this.isNewApp());
	        AttributeSet set = getAttributes();
	        String stylepass = set.getAttribute_Str(203,"");
	        SkinManager manager = SkinManager.getInstance();
	        SkinManager.SkinInfo skinInfo = manager.getControlSkinInfo(tagid, doc.appid_, stylepass);
	        if(skinInfo != null){
	          defTitleFontSize = skinInfo.cssTable.getTitleFontSize(baseFontSize,isNewApp());
	          defLeftBtnFontSize = skinInfo.cssTable.getFontSize(baseFontSize,isNewApp());
	          defRightBtnFontSize = skinInfo.cssTable.getRightFontSize(baseFontSize,isNewApp());
	          defLeftBtnTextColor = skinInfo.cssTable.getColor(
						Color.parseColor("#0A7FFF"), false);
	          defRightBtnTextColor = skinInfo.cssTable.getRightFontColor(
						Color.parseColor("#0A7FFF"), false);
	          defTitleColor = skinInfo.cssTable.getTitleFontColor(
						Color.parseColor("#565656"), false);
				defaultBackGroundColor = skinInfo.cssTable.getBackgroundColor(
						Color.parseColor("#F9F9F9"), true);
				defultLabelColor = Color.parseColor("#b2b2b2");
				labelColor = skinInfo.cssTable.getLabelColor(defultLabelColor, true);
				labelSize = skinInfo.cssTable.getLabelSize(1);

	          String overlayPath = skinInfo.cssTable.getOverlayImage();
			  defaultOverLayImage = new ImageManager.ImageInfo();
			  Utils.checkImage(overlayPath, defaultOverLayImage, this,
	            		ImageManager.ImageMan.SYSTEM_TITLEBAR_OVERLAY);
			  
	          String t_iconpath = skinInfo.cssTable.getIcon();
	          defLeftBtnImage = new ImageManager.ImageInfo();
					Utils.checkImage(t_iconpath, defLeftBtnImage, this,
							ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);

	          t_iconpath = skinInfo.cssTable.getClickIcon();
	          defclickIcon = new ImageManager.ImageInfo();
					Utils.checkImage(t_iconpath, defclickIcon, this,
							ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK_CLICK);

	          t_iconpath = skinInfo.cssTable.getRIcon();
	          defRightBtnImage = new ImageManager.ImageInfo();
					Utils.checkImage(t_iconpath, defRightBtnImage, this,
							ImageManager.ImageMan.SYSTEM_TITLEBAR_OK);
	                    
	          t_iconpath = skinInfo.cssTable.getClickRIcon();
					defclickRIcon = new ImageManager.ImageInfo();
					Utils.checkImage(t_iconpath, defclickRIcon, this,
							ImageManager.ImageMan.SYSTEM_TITLEBAR_OK_CLICK);

	        }
	        // This override runs even when no skin is found, but setParent's CSS color can still
	        // replace it.
	        if(tagid== 116)
	        	defLeftBtnTextColor = Color.WHITE;	        
	        
	  }

	/**
     * 加载CSS属性，只能加载一次，不能重复调用
     * */
    private void initialViewCSS(){
    		// Called once from the first paint; each getter receives the current value, so CSS
    		// wins and the skin or attribute value is only the fallback.
    		labelColor = cssTable_.getLabelColor(labelColor, true);
    		labelSize = cssTable_.getLabelSize(labelSize);
    		defaultBackGroundColor = cssTable_.getBackgroundColor(defaultBackGroundColor, true);

    		String overlayPath = cssTable_.getOverlayImage();
		ImageManager imageManager = GaeaMain.imagemanager_;
    		// Reuses the skin's overlay ImageInfo when it exists; system overlays are not resolved
    		// to a drawable here.
    		if(defaultOverLayImage == null) {
    			defaultOverLayImage = new ImageManager.ImageInfo();
    		}
		Utils.checkImage(overlayPath, defaultOverLayImage, this, null);
		if(!defaultOverLayImage.isSystem&&!defaultOverLayImage.isNone){
			 defaultOverLayImage.imageDrawable = imageManager.getCustomImage(
					 defaultOverLayImage.imageURL, HtmlPage.getHtmlPageUID());
		}

     }
	
	/**
	 * 加入到父view
	 * @param parent
	 * @param context
	 */
	@Override
	public void setParent(View parent,Context context){
		super.setParent(parent, context);

		// CSS values are applied right after super.setParent, with the skin and attribute values
		// as fallbacks.
		defTitleFontSize = cssTable_.getTitleFontSize(defTitleFontSize,isNewApp());
		defLeftBtnFontSize = cssTable_.getFontSize(defLeftBtnFontSize,isNewApp());
		defRightBtnFontSize = cssTable_.getRightFontSize(defRightBtnFontSize,isNewApp());
		defLeftBtnTextColor = cssTable_.getColor(defLeftBtnTextColor, false);
		defRightBtnTextColor = cssTable_.getRightFontColor(defRightBtnTextColor, false);
		defTitleColor = cssTable_.getTitleFontColor(defTitleColor, false);

		// The three fonts share the same style and weight flags, ORed into one value, and differ
		// only in size.
		titleFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
    		    | cssTable_.getFontWeight(8),defTitleFontSize);
		leftBtnFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
        		    | cssTable_.getFontWeight(8),defLeftBtnFontSize);
		rightBtnFont = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),defRightBtnFontSize);
	}
	
	/** 
	 * 获得左边图标点击时的链接地址
	 */
	public String getLeftBtnHref() {
		// Read from the attributes on every call, so a value stored by setLeftBtnHref takes effect
		// on the next click; key bindings, however, are not recomputed.
		String leftBtnHref = "";
		AttributeSet set = getAttributes();
		leftBtnHref = set.getAttribute_Str(272, "");
		return leftBtnHref ;
	}
	
	/** 
	 * 设置左边图标点击时的链接地址
	 */
	public void setLeftBtnHref(String href) {
		AttributeSet set = getAttributes();
		set.setAttribute(272, href);
	}

	/** 
	 * 获得右边图标点击时的链接地址
	 */
	public String getRightBtnHref() {
		String rightBtnHref = "";
		AttributeSet set = getAttributes();
		rightBtnHref = set.getAttribute_Str(282, "");
		return rightBtnHref ;
	}
	
	/** 
	 * 设置右边图标点击时的链接地址
	 */
	public void setRighrBtnHref(String href) {
		AttributeSet set = getAttributes();
		set.setAttribute(282, href);
	}

	/** 获得左边图标链接的打开窗口类型 */
	private String getLeftBtnTarget() {
		String leftBtnTarget = "";
		AttributeSet set = getAttributes();
		leftBtnTarget = set.getAttribute_Str(273, "");
		return leftBtnTarget ;
	}

	/** 获得右边图标链接的打开窗口类型 */
	private String getRightBtnTarget() {
		String rightBtnTarget = "";
		AttributeSet set = getAttributes();
		rightBtnTarget = set.getAttribute_Str(283, "");
		return rightBtnTarget ;
	}

	/** 执行左边图标点击的操作  */
	private void execLeftBtnAction() {
		// On the view with id fileBrowser, when the page has a callback, a JSFileChoiceValue
		// handler is first called with code -1 and filePath "null". A ClosePageEvent is then
		// posted and the href is skipped. Without a callback, the normal href handling below runs.
		if(id_.equals("fileBrowser")) {//文件浏览器页面点击关闭按钮时
			HtmlPage pageView = getPage();
			if(pageView.callback_ != null) {
				if(pageView.callback_ instanceof JSFileChoiceValue) {
					JSFileChoiceValue call = (JSFileChoiceValue) pageView.callback_;
					if(pageView.js_ != null && call.onCallBackUtils_ != null) {
						JSONObject jso = new JSONObject();
						try {
							// JSONException from put is only logged; the call below still runs
							// with whatever fields were stored.
							jso.put("code", -1);
							jso.put("filePath", "null");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						pageView.js_.callJSFunction(call.onCallBackUtils_, new Object[]{new NativeJson(jso.toString())});
					}
				}
				ClosePageEvent evt = new ClosePageEvent();
				evt.htmlPage_ = pageView;
				EventManager.getInstance().postEvent(0, evt, GaeaMain.getContext());
				return;
			}
		}
		
		String href;
        href = getLeftBtnHref();
        // An empty href does nothing. Otherwise the href is resolved, and unless popContextmenu
        // returns true it opens as a link with the left target type and the view's charset.
        if(href != null && href.length() > 0){
        	String taskName = new String();
        	href = getUrlPath(href, taskName);
        	
        	HtmlPage pageView = getPage();			
			if (!popContextmenu(href)) 
			{
				String target = this.getLeftBtnTarget();
				short target_int = Utils.getTargetTypebyString(target);
				AttributeLink link = getOnClickLink(href, "", "", target_int);
				if (link != null) {
					link.directcharset_ = charset_;
					pageView.handleLinkOpen(link, this, false, GaeaMain.getContext());
				}
			}	

        }
	}

	/** 执行右边图标点击的操作  */
	private void execRightBtnAction() {        
		String href;
        href = getRightBtnHref();
        // Same flow as the left button, using the right href and target attributes and with no
        // file-browser case.
        if(href != null && href.length() > 0){
        	String taskName = "";
        	href = getUrlPath(href, taskName);
        	
        	HtmlPage pageView = getPage();			
			if (!popContextmenu(href)) 
			{
				String target = this.getRightBtnTarget();
				short target_int = Utils.getTargetTypebyString(target);
				AttributeLink link = getOnClickLink(href, "", "", target_int);
				if (link != null) {
					link.directcharset_ = charset_;
					pageView.handleLinkOpen(link, this, false, GaeaMain.getContext());
				}				
			}	
        }
	}

	@Override
	public int getPreferredSpan(int axis,Context context) {
		int ret = 0;        
        // Axis 0 gives the width and axis 1 the height; any other axis gives 0.
        switch (axis) {
        case 0:
            ret = viewWidth_;
            break;

        case 1:
            ret = viewHeight_ ;
            break;
        }
        return ret;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void paint(Graphic g,Rect_ alloc,Context context,EventObj.DrawViewEvent drawEvent ) {
		// 加载CSS属性，只能加载一次
		viewRc.copy(alloc);
		
    	// The CSS is applied here, not in setParent, and the flag keeps it from being applied a
    	// second time.
    	if(!isInitial_){
    		initialViewCSS();
    		isInitial_ = true;
    	}
    	
    	if(isSysTemBar){
    		isHideRicon = true;
    	}
	  	
		//左按钮
		leftBtnRc.width_ = iconSize.width_;
		leftBtnRc.height_ = iconSize.height_;
		
		leftBtnRc.x_ = alloc.x_ + dis;
		// Centers the slot vertically, clamped at 0 when the slot is taller than the allocation.
		leftBtnRc.y_ = alloc.y_ + Math.max((alloc.height_ - leftBtnRc.height_)/2, 0);
		
		//右按钮
		rightBtnRc.copy(leftBtnRc);
		rightBtnRc.x_ = alloc.x_ + alloc.width_-dis - rightBtnRc.width_;
		leftBtnImg.copy(leftBtnRc);
		leftBtnTextImg.copy(leftBtnRc);
		rightBtnImg.copy(rightBtnRc);
		// The image rectangle is centered in the slot and then pinned to the left margin; when the
		// normal image has no drawable, the pressed image's size is used.
		if(defLeftBtnImage != null && defLeftBtnImage.imageDrawable != null) {
			leftBtnImg = Utils.getCenterImageRect(leftBtnImg, defLeftBtnImage.imageWith, defLeftBtnImage.imageHeight);
			leftBtnImg.x_ = alloc.x_ + dis;			
		}
		else if(defclickIcon != null && defclickIcon.imageDrawable != null) {
			leftBtnImg = Utils.getCenterImageRect(leftBtnImg, defclickIcon.imageWith, defclickIcon.imageHeight);
			leftBtnImg.x_ = alloc.x_ + dis;		
		}
		
		if (defRightBtnImage != null && defRightBtnImage.imageDrawable != null){
			rightBtnImg = Utils.getCenterImageRect(rightBtnImg, defRightBtnImage.imageWith, defRightBtnImage.imageHeight);
			// Pinned so that the image's right edge sits one margin inside the right edge.
			rightBtnImg.x_ = alloc.x_ + alloc.width_ - dis - rightBtnImg.width_;	
		}
		
		//title 
		titleRc.copy(alloc);
		titleRc.x_ = leftBtnRc.x_ + leftBtnRc.width_+dis;
		titleRc.width_ = rightBtnRc.x_- dis - titleRc.x_;
		
		// Draw order is background, overlay, title, left button, bottom line, right button; later
		// items paint over earlier ones.
		g.drawRoundRect(alloc,defaultBackGroundColor,0,0,Paint.Style.FILL);
		
		if (defaultOverLayImage != null && defaultOverLayImage.imageDrawable != null) {
			g.drawImageInfo(defaultOverLayImage.imageDrawable,
							g.getCanvas(), alloc, this);
		}
		//标题
		g.drawString(title, defTitleColor, titleRc, 50, 50, titleFont,-1);
		
		//左按钮和右按钮图片
		if (!isHideIcon) {
			// While pressed, only the pressed image is drawn; if it has no drawable, no image is
			// shown.
			if (isClickLeftBtn) {
				if (defclickIcon != null && defclickIcon.imageDrawable != null) {
					g.drawImageInfo(defclickIcon.imageDrawable, g.getCanvas(),
									leftBtnImg, this);
				}
			} else if (defLeftBtnImage != null
					&& defLeftBtnImage.imageDrawable != null) {
				g.drawImageInfo(defLeftBtnImage.imageDrawable, g.getCanvas(),
						leftBtnImg, this);
			}
			// The button text is drawn inside the image rectangle, so the image size sets the text
			// box.
			g.drawString(leftBtnText, defLeftBtnTextColor,
					leftBtnImg, 50, 50, leftBtnFont,-1);
		}
        
    	if(labelSize != 0) {
    		g.drawLine(alloc.x_, alloc.y_ + alloc.height_, alloc.width_ + alloc.x_, alloc.y_ + alloc.height_, labelColor, labelSize);
    	}
		if (!isHideRicon) {
			if (isClickRightBtn) {

				if (defclickRIcon != null && defclickRIcon.imageDrawable != null) {
					g.drawImageInfo(defclickRIcon.imageDrawable, g.getCanvas(),
							rightBtnImg, this);
				}
			} else if (defRightBtnImage != null && defRightBtnImage.imageDrawable != null) {
				g.drawImageInfo(defRightBtnImage.imageDrawable, g.getCanvas(),
						rightBtnImg, this);
			}
			g.drawString(rightBtnText, defRightBtnTextColor, rightBtnImg,
					50, 50, rightBtnFont, -1);
		}

	}


	public int getRightBtnTextColor() {
		return defRightBtnTextColor;
	}

	public int getLeftBtnTextColor() {
		return defLeftBtnTextColor;
	}

	public int getCenterTextColor() {
		return defTitleColor;
	}

	/**
	 * Returns 0 until setParent has built the font.
	 */
	public int getRightFontSize() {
		return rightBtnFont == null ? 0 : rightBtnFont.size_;
	}

	public int getCenterFontSize() {
		return titleFont == null ? 0 : titleFont.size_;
	}

	public int getLeftFontSize() {
		return leftBtnFont == null ? 0 : leftBtnFont.size_;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;
		// Converts view-relative coordinates into the same space as the slots; the left slot is
		// tested first, and the right one only when it is not hidden.
		int x_ = viewRc.x_ + event.x_;
		int y_ = viewRc.y_ + event.y_;
		
        //记录down的点
        event.viewClick.downClickView = this;
                        
		if (leftBtnRc.contains(x_,y_)) {
			this.playSoundEffect();
			isClickLeftBtn = true;
			invalidate();
		}
		else if (rightBtnRc.contains(x_,y_) && !isHideRicon) {
			this.playSoundEffect();
			isClickRightBtn = true;
			invalidate();

		}
		
		// Always consumes the event, even outside both buttons, so this view stays the down-click
		// view.
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		lastPenupTime = System.currentTimeMillis() ;
		
		 // If the pen was not down here or left the view, it returns false and leaves the pressed
		 // flags as they are.
		 if (penDown_ && !isOutOfControl(event.x_, event.y_))
	        {
	            event.viewClick.upClickView = this;
				int x_ = viewRc.x_ + event.x_;
				int y_ = viewRc.y_ + event.y_;
	            isClickLeftBtn = false;
				isClickRightBtn = false;	            
	            invalidate();

				// The image rectangle, not the slot, goes into absRect so that what opens next can
				// anchor to the visible button; a release outside both slots leaves clickRec
				// unchanged.
				if (leftBtnRc.contains(x_, y_)&&!isHideIcon) {
					absRect.x_ = leftBtnImg.x_;
					absRect.y_ = leftBtnImg.y_;
					absRect.width_ = leftBtnImg.width_;
					absRect.height_ = leftBtnImg.height_;
					clickRec = ClickRec.lEFTBTNCLICK;
				}
				else if (rightBtnRc.contains(x_,y_)&&!isHideRicon){
					absRect.x_ = rightBtnImg.x_;
					absRect.y_ = rightBtnImg.y_;
					absRect.width_ = rightBtnImg.width_;
					absRect.height_ = rightBtnImg.height_;
					clickRec = ClickRec.RIGHTBTNCLICK;
				}
	        }else
	        	return false;

		return true;
	}

	@Override
	public boolean performViewClick() {
		// Only a click recorded at pen up runs an action; clickRec is reset so the same click
		// cannot run twice.
		if (clickRec == ClickRec.lEFTBTNCLICK){
				this.execLeftBtnAction();
			clickRec = ClickRec.NOCLICK;
		} else if (clickRec == ClickRec.RIGHTBTNCLICK){
				this.execRightBtnAction();
			clickRec = ClickRec.NOCLICK;
		}
		return true;
	}
	
	public void changeIcon(String jsPath) {
		// Null is ignored. The attribute is updated first, and an empty path clears both the URL
		// and the drawable so that paint draws no left image.
		if(jsPath==null) return;
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(258, jsPath);
		if(jsPath.length() > 0){		
			String temImgUrl = jsPath;
			temImgUrl = getUrlPath(temImgUrl);
			Utils.checkImage(temImgUrl, defLeftBtnImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			ImageManager imageManager = GaeaMain.imagemanager_;
			if(defLeftBtnImage.isSystem){
				defLeftBtnImage.imageDrawable = imageManager.getSystemImage(defLeftBtnImage.systemID, HtmlPage.getHtmlPageUID());
			}else{
				defLeftBtnImage.imageDrawable = imageManager.getCustomImage(defLeftBtnImage.imageURL, HtmlPage.getHtmlPageUID());
			}
			defLeftBtnImage.createImageIconSize();
		}else{
			defLeftBtnImage.imageURL = "";
			defLeftBtnImage.imageDrawable = null;
		}		
		invalidate();
	}
	
	/**
	 * Unlike the other change methods, this one does not invalidate, so the new pressed image only
	 * shows at the next repaint.
	 */
	public void changeClickIcon(String jsPath) {
		if(jsPath==null) return;
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(279, jsPath);
		if(jsPath.length() > 0){
			String temImgUrl = jsPath;
			temImgUrl = getUrlPath(temImgUrl);
			Utils.checkImage(temImgUrl, defclickIcon, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			ImageManager imageManager = GaeaMain.imagemanager_;
			if(defclickIcon.isSystem){
				defclickIcon.imageDrawable = imageManager.getSystemImage(defclickIcon.systemID, HtmlPage.getHtmlPageUID());
			}else{
				defclickIcon.imageDrawable = imageManager.getCustomImage(defclickIcon.imageURL, HtmlPage.getHtmlPageUID());
			}
			defclickIcon.createImageIconSize();
		}else{
			defclickIcon.imageDrawable = null;
			defclickIcon.imageURL = "";
		}

	}
	
	/**
	 * Same flow as changeIcon, applied to the right button's normal image and its attribute.
	 */
	public void changeRicon(String jsPath) {
		if(jsPath==null) return;
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(277, jsPath);
		if(jsPath.length() > 0){		
			String temImgUrl = jsPath;
			temImgUrl = getUrlPath(temImgUrl);
			Utils.checkImage(temImgUrl, defRightBtnImage, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			ImageManager imageManager = GaeaMain.imagemanager_;
			if(defRightBtnImage.isSystem){
				defRightBtnImage.imageDrawable = imageManager.getSystemImage(defRightBtnImage.systemID, HtmlPage.getHtmlPageUID());
			}else{
				defRightBtnImage.imageDrawable = imageManager.getCustomImage(defRightBtnImage.imageURL, HtmlPage.getHtmlPageUID());
			}
			defRightBtnImage.createImageIconSize();			
		}else{
			defRightBtnImage.imageURL = "";
			defRightBtnImage.imageDrawable = null;
		}			
		invalidate();
	}
	
	/**
	 * Same flow for the pressed right image, except that no icon size is computed and no repaint
	 * is requested.
	 */
	public void changeClickRicon(String jsPath) {
		if(jsPath==null) return;
		AttributeSet attrs = getAttributes();
		attrs.setAttribute(278, jsPath);
		if(jsPath.length() > 0){				
			String temImgUrl = jsPath;
			temImgUrl = getUrlPath(temImgUrl);
			Utils.checkImage(temImgUrl, defclickRIcon, this,
					ImageManager.ImageMan.SYSTEM_TITLEBAR_BACK);
			ImageManager imageManager = GaeaMain.imagemanager_;
			if(defclickRIcon.isSystem){
				defclickRIcon.imageDrawable = imageManager.getSystemImage(defclickRIcon.systemID, HtmlPage.getHtmlPageUID());
			}else{
				defclickRIcon.imageDrawable = imageManager.getCustomImage(defclickRIcon.imageURL, HtmlPage.getHtmlPageUID());
			}
		}else{
			defclickRIcon.imageURL = "";
			defclickRIcon.imageDrawable = null;
		}
	}
	
	/**
	 * Holds "menu" or "back" for each button, or null when that button is unbound;
	 * handleBindKeyEvent reads it.
	 */
	private String iconkeybind;
	private String riconkeybind;
	/**
     * 检测控件解析的脚本是否和控件绑定
     * */
	@Override
	public void checkBindKey() {
		// Skipped on read-only or disabled views, and when both hrefs are empty. With either href
		// present, both binding attributes are checked, and any match registers this view on the
		// page for that key.
		if(isReadOnly_ || isDisabled_) return;
		String href;
		String rHref;
        href = getLeftBtnHref();
        rHref = getRightBtnHref();
        if(href.length() > 0 || rHref.length()>0){		    
		    String keybind = set.getAttribute_Str(741, "");
		    if(keybind.equalsIgnoreCase("menu")){
		    	iconkeybind = "menu";
		    	HtmlPage doc = getPage();
		    	if(doc != null){
		    		doc.bindMenuKeyView_ = this;
		    	}
		    }else if(keybind.equalsIgnoreCase("back")){
		    	iconkeybind = "back";
		    	HtmlPage doc = getPage();
		    	if(doc != null){
		    		doc.bindBackKeyView_ = this;
		    	}
		    }
		    keybind = set.getAttribute_Str(742, "");
		    if(keybind.equalsIgnoreCase("menu")){
		    	riconkeybind = "menu";
		    	HtmlPage doc = getPage();
				if(doc != null){
					doc.bindMenuKeyView_ = this;
			    }
		    }else if(keybind.equalsIgnoreCase("back")){
		    	riconkeybind = "back";
		    	HtmlPage doc = getPage();
		    	if(doc != null){
		    		doc.bindBackKeyView_ = this;
		    	}
		    }
        }
	}

	/** 绑定物理键事件*/
	@Override
	public boolean handleBindKeyEvent(int keycode,Context context){
		// For the menu key, the left binding wins over the right, and absRect is set from the
		// image rectangle first. The back key runs the action without updating absRect.
		if(keycode == 82){//menu
			if(iconkeybind != null && iconkeybind.equalsIgnoreCase("menu")) {
				absRect.x_ = leftBtnImg.x_;
				absRect.y_ = leftBtnImg.y_;
				absRect.width_ = leftBtnImg.width_;
				absRect.height_ = leftBtnImg.height_;
				this.execLeftBtnAction();
			} else if(riconkeybind != null && riconkeybind.equalsIgnoreCase("menu")) {				
				absRect.x_ = rightBtnImg.x_;
				absRect.y_ = rightBtnImg.y_;
				absRect.width_ = rightBtnImg.width_;
				absRect.height_ = rightBtnImg.height_;
				this.execRightBtnAction();
			}
		}else if(keycode == 4){//back
			if(iconkeybind != null && iconkeybind.equalsIgnoreCase("back")){
				this.execLeftBtnAction();
			}else if(riconkeybind != null && riconkeybind.equalsIgnoreCase("back")) {
				this.execRightBtnAction();
			}
		}
		// Returns true even when no binding matches, so the key is reported as consumed.
		return true;
	}
	
	/** 重载父类复位 */
	@Override
	public void clearStatus(){
		super.clearStatus();
	}
	
	public void setTitle(String name) {
		// Updates only the drawn text and repaints; the title attribute is not changed.
		title = name;
		invalidate();
	}
	
	@Override
	public void dispose(){
		// Nulls the rectangles, fonts, iconSize and every image with its drawable, so the view
		// cannot be painted or hit-tested afterwards.
		rightBtnImg = null;
		leftBtnImg = null;
		titleRc = null;
		rightBtnRc = null;
		leftBtnRc = null;
		viewRc = null;
		rightBtnFont = null;
		leftBtnFont = null;
		titleFont = null;
		if(defaultOverLayImage != null){
			defaultOverLayImage.imageDrawable = null;
			defaultOverLayImage = null;
		}
		iconSize = null;
		if(defclickIcon!=null){
			defclickIcon.imageDrawable = null;
			defclickIcon =null;
		}
		if(defclickRIcon!=null){
			defclickRIcon.imageDrawable = null;
			defclickRIcon =null;
		}
		if(defRightBtnImage!=null){
			defRightBtnImage.imageDrawable = null;
			defRightBtnImage=null;
		}
		if(defLeftBtnImage!=null){
			defLeftBtnImage.imageDrawable =null;
			defLeftBtnImage =null;
		}
		
	}
}
