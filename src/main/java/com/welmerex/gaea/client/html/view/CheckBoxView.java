/*
 * Implements a form checkbox view that draws a square state icon with an optional caption and
 * toggles a checked state on touch. The constructor loads skin colours and overlay images, then
 * reads the element's attributes. The first paint layers the view's own CSS over those values and
 * fetches the four state drawables. setSize works out the icon and caption sizes, and paint places
 * them through setRc. On a touch, handlePenUpEvent records a click kind in clickRec, and
 * performViewClick then toggles either this view's state or a list row's state and may open a
 * link. The checked state is mirrored into attribute 221, which getParagraphPostParams reads when
 * the form is posted.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.listview.ListDataManager;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class CheckBoxView extends View {

	/**
	 * checked state 
	 */
    public boolean isChecked_;

    /**
     * The id of the control 
     */
    private String id_;
    /**
     * The type of the control 
     */
    private String type_;

    /**
     * Shown beside the icon; inside a list, setValue replaces it instead of the value.
     */
    private String caption_;
    /**
     * Its height is the measured text height plus the vertical padding that setSize adds, and
     * setRc fills in x and y at paint time.
     */
    private Rect_ captionRc_; 
    /**
     * checkbox icon 
     */
    private Rect_ iconRc_; 

	private int captionColor; 
	private Font captionFont_; 
	private EventObj.TextInfo textInfo;
	/**
	 * Horizontal gap between the icon and the caption: 8 dip converted to pixels in the
	 * constructor.
	 */
	private int captionDis; 
	/**
	 * When this is set and isInList is true, each row's checked state lives in a ListItem keyed by
	 * the row position as a string, not in isChecked_.
	 */
	public ListDataManager listDataManager; 
	
	private int disBgColor;
	private int backgroundColor;
	private int defaultBorderColor; 
	private int defaultFontSize;
	private ImageManager.ImageInfo normalImage;
	private ImageManager.ImageInfo normalDisImage;
	
	private ImageManager.ImageInfo selectedImage;
	private ImageManager.ImageInfo selectedDisImage;
	private String normalOverlay ;
	private String disNormalOverlay;
	private String selectOverlay;
	private String disSelectOverlay;
	/**
	 * Snapshot of the checked state taken when the attributes are read; setDefaultValue restores
	 * it to reset the form.
	 */
	private boolean defaultIsChecked_; 
	public String onclick_;
	public String target_;

	/**
	 * Written by handlePenUpEvent and read by performViewClick to pick the click action; nothing
	 * shown resets it to NOCLICK.
	 */
	ClickRec clickRec = ClickRec.NOCLICK;
	
	public CheckBoxView(Element pElem) 
	{
		super(pElem);

		style_ |= 1;
		
		viewRc = new Rect_();
		captionRc_ = new Rect_();
		iconRc_ = new Rect_();
		isChecked_ = false;
		onclick_ = "";
		target_ = "_blank";
		size = new Size(-1, -1);
		textInfo = new EventObj.TextInfo();
		captionDis =Utils.changeDipToPx(8); 
		
		loadSkinStyle();
		
		setPropertiesFromAttributes();
	}	

	/**
	 * When getAttributes returns null, every field keeps its constructor default, and caption_
	 * stays null.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet attrs = this.getAttributes();
		if (attrs != null) {
			value_ = attrs.getAttribute_Str(201, "on");
			caption_ = attrs.getAttribute_Str(233, "");
			name_ = attrs.getAttribute_Str(200, "checkbox");
			type_ = attrs.getAttribute_Str(204, "checkbox");
			id_ = attrs.getAttribute_Str(228, "");
			isChecked_ = transforBool(attrs, 221, false, false); 
			isDisabled_ = attrs.getAttribute_Bool(222, false);
			isReadOnly_ = attrs.getAttribute_Bool(215,false); 
			
			// Taken after the checked attribute is parsed, so a reset returns to the markup's
			// initial state.
			defaultIsChecked_ = isChecked_;
			
			align_ = cssTable_.getTextAlign(0); 
			
			target_ = attrs.getAttribute_Str(234, "_blank");
			onclick_ = attrs.getAttribute_Str(219, "");
			ispersistnormal = attrs.getAttribute_Bool(767,false);
		}
	}

	/**
	 * according to the property of component to calculate the PerferSpan 
	 * @param axis - 0 for width, 1 for height
	 * @param context 
	 * @return
	 */
	public int getPreferredSpan(int axis, Context context)
	{
		// Returns the sizes last computed by setSize; any axis other than 0 or 1 gives 0.
		switch (axis) 
		{
	    case 0:
	    	return viewWidth_;
	    case 1:
	    	return viewHeight_;
	    }
	    return 0;
	}

	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent)
	{		
	
		// The view's own CSS is applied once, lazily on the first paint; later paints skip it
		// because the flag stays true.
		if (!isInitial_)
		{
			initialViewCSS();
			isInitial_ = true;
		}

		// viewRc keeps the last allocation, and handlePenUpEvent takes its width and height for
		// absRect.
		viewRc.copy(alloc);

		// caculate show state
		setRc(alloc, g);
		
		
		Rect_ drawRecIcon = new Rect_(iconRc_);
		Rect_ innerRecIcon = new Rect_(iconRc_);
		innerRecIcon.zoom(-borderSize);
		
		// draw background
		int tmpBackgroundColor = backgroundColor;
		int tmpBorderColor = defaultBorderColor;
		// Disabled or read-only views use the disabled colours unless ispersistnormal keeps the
		// normal look.
		if (ispersistnormal==false&&(isDisabled_||isReadOnly_))
		{
			tmpBackgroundColor = disBgColor;
			tmpBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		}
		// A non-zero border is drawn one pixel wider than borderSize, for example 2 becomes 3,
		// while zero stays zero.
		int tmpBorderSize = 0;
		if (borderSize!=0)
		{
			tmpBorderSize = borderSize + 1;
		}
		g.drawFillRoundRect(iconRc_, tmpBackgroundColor, tmpBorderColor,
				borderRadius, tmpBorderSize, false, -1.0);
		
		// Shrinks the image area by the drawn border so the state image sits inside the frame.
		drawRecIcon.zoom(-Utils.zoomBorderSize(tmpBorderSize));
		// In a list, one view paints many rows, so isChecked_ is overwritten on each paint from
		// the item at currentPaintPosition.
		if (isInList && listDataManager != null)
		{
			ListItem item = listDataManager.getItemByHashCode(currentPaintPosition + "");
			if (item != null)
			{
				isChecked_ = item.checked;
			}
		}
			
		// draw status
		if (ispersistnormal==false&&(isDisabled_||isReadOnly_))
		{
			if (isChecked_)
			{
				if (selectedDisImage.imageDrawable!=null)
				{
					g.drawImageInfo(selectedDisImage.imageDrawable, g.getCanvas(),
							drawRecIcon, this);
				}
			}else{
				
				if (normalDisImage.imageDrawable!=null)
				{
					g.drawImageInfo(normalDisImage.imageDrawable, g.getCanvas(),
							drawRecIcon, this);
				}
			}
		}else{
			if (isChecked_)
			{
				if (selectedImage.imageDrawable!=null)
				{
					g.drawImageInfo(selectedImage.imageDrawable, g.getCanvas(),
							drawRecIcon, this);
				}
			}else{
				if (normalImage.imageDrawable!=null)
				{
					g.drawImageInfo(normalImage.imageDrawable, g.getCanvas(),
							drawRecIcon, this);
				}
			}
		}
		
		// With no caption or a zero caption width, painting stops after the icon.
		if (captionRc_.width_ <= 0 || caption_ == null || caption_.length() <= 0)
		{
			return;
		}
		
		int fonstColor = captionColor;
		if (ispersistnormal==false&&(isDisabled_ || isReadOnly_))
		{
			fonstColor = ResMng.FONT_DISABLED_COLOR;
		}
		
		g.drawMultiString(caption_, fonstColor, captionRc_, 0, 50,
				captionFont_, -1, textInfo);
	}

	/**
	 * analog mouse click
	 */
	public void imitateClick()
	{		
		// Goes through performClick, which uses the onclick_ and target_ fields and not the
		// attributes that execOnClick reads.
		performClick();
	}

	/**
	 * some rules
	 * 1. disabled or isReadOnly: do nothing
	 * 2. toggle the checked state
	 * 3. onclick empty: no link is opened
	 */
	private void performClick()
	{
		// Disabled or read-only views neither toggle nor open a link.
		if (isDisabled_ || isReadOnly_)
		{
			return;
		}

		isChecked_ = !isChecked_;
		setCheckedAttr();

		// The state is already toggled and stored before this check, so an empty onclick still
		// changes the box.
		if (onclick_ == null || "".equals(onclick_))
		{
			return;
		}

		// open the onclick link
		HtmlPage page = this.getPage();
		String link = getUrlPath(onclick_, "");
		AttributeLink urlLnk = getOnClickLink(link, "", "", Utils.getTargetTypebyString(target_));
		if (urlLnk != null) 
		{
			page.lastLink = null;
			urlLnk.directcharset_ = this.charset_;
			page.handleLinkOpen(urlLnk, null, false, (Activity)page.context_);
		}
	}

	/**
	 * Returns true even when disabled or read-only; only an enabled view marks itself as the down
	 * target and sets penDown_.
	 */
	public boolean handlePenDownEvent(PenDownEvent evt)
	{
		if (!isDisabled_ && !isReadOnly_)
		{
			evt.viewClick.downClickView = this; 
			penDown_ = true;
			handlePendown();			
		}	
		return true;
	}

	/**
	 * Runs after a pen up that returned true. A list click toggles the row item at
	 * currentPenUpPosition and opens that row's href when it is non-empty. A plain click toggles
	 * this view, stores the attribute and runs execOnClick. NOCLICK only clears the pen state. The
	 * method always returns false.
	 */
	@Override
	public boolean performViewClick()
	{
		penDown_ = false;
		handlePenup();
		if (clickRec == ClickRec.LISTDATAONCLICK)
		{
			// The item was non-null at pen up; here it is looked up again by the same position
			// key.
			ListItem item = listDataManager.getItemByHashCode(currentPenUpPosition + "");
			item.checked = !item.checked;
			invalidate();
			if (hrefList != null) 
			{
				String tmphrefStr = null;
				String hrefStr = hrefList.get(currentPenUpPosition + "");
				if (hrefStr!=null&&hrefStr.length()>0){
					tmphrefStr = hrefStr;
				}
				if (tmphrefStr!=null)
				{
					HtmlPage htmlpage = this.getPage();
					String link = getUrlPath(tmphrefStr);
					
					if (link != null)
					{
						AttributeLink urlLnk = getOnClickLink(link, "", "", Utils.getTargetTypebyString(target_));
						urlLnk.directcharset_ = this.charset_;
						htmlpage.handleLinkOpen(urlLnk,this, false, htmlpage.context_);
					}
				}
			}
		}else if (clickRec == ClickRec.ONCLICK)
		{
			isChecked_ = !isChecked_;
			setCheckedAttr();
			execOnClick();	
			invalidate();
		}
		return false;
	}
	
	/**
	 * A click needs an enabled view, an earlier pen down and a release point inside the view. When
	 * bodyPenMove reports movement, the method returns false and records nothing. Outside a list
	 * the kind is ONCLICK. In a list it is LISTDATAONCLICK only if a row item exists, and
	 * otherwise the method returns false. If the entry conditions fail, it returns true.
	 */
	public boolean handlePenUpEvent(PenUpEvent evt)
	{
		if (!isDisabled_ && !isReadOnly_ && penDown_ == true && !isOutOfControl(evt.x_, evt.y_))
		{
			if (bodyPenMove())
				return false;
			
			evt.viewClick.upClickView = this; 
			if (!isInList || listDataManager ==null)
			{
				
				// The absolute pen position is paired with the view's painted size.
				absRect.x_ = evt.abs_x;
				absRect.y_ = evt.abs_y;
				absRect.width_ = viewRc.width_;
				absRect.height_ = viewRc.height_;
				
				clickRec = ClickRec.ONCLICK;
				
				return true;
			}else if (listDataManager!=null){
				
				ListItem item = listDataManager.getItemByHashCode(currentPenUpPosition + "");
				if (item!=null)
				{
					clickRec = ClickRec.LISTDATAONCLICK;
					
					absRect.x_ = evt.abs_x;
					absRect.y_ = evt.abs_y;
					absRect.width_ = viewRc.width_;
					absRect.height_ = viewRc.height_;
					
					return true;
				}
			}

			return false;
		}
		return true;
	}
	
	/**
	 * Rereads attributes 219 and 234 instead of the onclick_ and target_ fields, so attribute
	 * changes made after construction take effect. Only disabled blocks it, not read-only, and no
	 * link opens when popContextmenu handles the URL.
	 */
	public void  execOnClick() 
	{		
		if (isDisabled_)
		{
			return;
		}

		HtmlPage page = this.getPage();
		AttributeSet attrs = this.getAttributes();
		
		String onclick = attrs.getAttribute_Str(219, "");

		if (onclick.length() > 0) 
		{
			String  link = getUrlPath(onclick,"");
			
			if (!popContextmenu(link))
			{
				AttributeLink urlLnk = getOnClickLink(link, "", "", Utils.getTargetTypebyString(attrs.getAttribute_Str(234, "")));
				urlLnk.directcharset_ = this.charset_;
				page.handleLinkOpen(urlLnk, this, false, GaeaMain.getContext());
			}
		}
	}
	
	//----------------------------for form
	/**
	 * Get the attribute checked 
	 * @return
	 */
	public boolean getChecked()
	{
		return isChecked_;
	}
	/**
	 * Get the name
	 */
	public String getName()
	{
		return name_;
	}
	/**
	 * Get type
	 */
	public String getType()
	{
		return type_;
	}

	public String getValue() 
	{
		return value_;
	}

	/**
	 * Inside a list the text becomes the caption and no attribute is written or repaint asked for;
	 * otherwise the value goes to attribute 201 and a visible view repaints.
	 */
	public void setValue(String pvalue)
	{
		if (isInList)
		{
			caption_ = pvalue;
		}else{
			value_ = pvalue;
			AttributeSet attrs = this.getAttributes();
			attrs.setAttribute(201, value_);

			if (isVisible_)
			{
				invalidate();
			}
		}
	}
	
	public boolean getDisabled() 
	{
		return isDisabled_;
	}

	/**
	 * Stores the flag as the string "true" or "false", which getParagraphPostParams reads back
	 * with getAttribute_Bool.
	 */
	public void setDisabled(boolean pisDisabled)
	{
		isDisabled_ = pisDisabled;
		this.getAttributes().setAttribute(222, String.valueOf(pisDisabled));

		if (isVisible_)
		{
			invalidate();
		}
	}

	public boolean getReadOnly() 
	{
		return isReadOnly_;
	}

	public void setReadOnly(boolean pReadOnly) 
	{
		isReadOnly_ = pReadOnly;
		this.getAttributes().setAttribute(215,String.valueOf(isReadOnly_));

		if (isVisible_)
		{
			invalidate();
		}
	}

	public String getCaption()
	{
		return caption_;
	}

	/**
	 * A caption changes the view's size, so a visible view reports a width and height preference
	 * change instead of only repainting.
	 */
	public void setCaption(String value) 
	{
		caption_ = value;
		this.getAttributes().setAttribute(233, caption_);

		if (isVisible_)
		{
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			this.preferenceChanged(event);	
		}
	}

	public String getID()
	{
		return id_;
	}
	
	/**
	 * Set value of checked 
	 * @param pisChecked
	 */
	public void setChecked(boolean pisChecked) 
	{
		if (isDisabled_ || isReadOnly_)
		{
			return;
		}
		isChecked_ = pisChecked;

		setCheckedAttr();

		if (isVisible_)
		{
			invalidate();  
		}

	}

	/**
	 * Toggles without any disabled or read-only check, and repaints even when the view is hidden.
	 */
	public void isChecked()
	{
		isChecked_ = !isChecked_;
		
		setCheckedAttr();
		
		invalidate();
	}

	/**
	 * Restores the state and attribute without asking for a repaint.
	 */
	public void setDefaultValue()
	{
		isChecked_ = defaultIsChecked_;
		
		setCheckedAttr();
	}
	
	/**
	 * Checked adds attribute 221 with "true", and unchecked removes it, so an absent attribute
	 * means unchecked.
	 */
	public void setCheckedAttr()
	{	
		if (isChecked_)
		{
			String checkedStr = "true";
			this.getAttributes().setAttribute(221, checkedStr);
		}else{
			this.getAttributes().removeAttribute(221);
		}
	}
	/**
	 * A disabled box adds nothing. The name is compared ignoring case. "ispush" always posts
	 * "true" or "false". "push_channel" posts the value under its own name when checked, or under
	 * "unpush_channel" when unchecked: value "news" unchecked gives unpush_channel=news. Any other
	 * name posts name=value only when checked and the name is not blank. The method always returns
	 * true.
	 */
	public boolean getParagraphPostParams(
			LinkeHashMap postParams)
	{
		AttributeSet attrs = getAttributes();
		
		boolean disabled = attrs.getAttribute_Bool(222, false);
		
		if (disabled)
		{
			return true;
		}
		
		String nameStr = attrs.getAttribute_Str(200, "");
		if (nameStr.equalsIgnoreCase("ispush"))
		{
			boolean bCheck =  transforBool(attrs, 221, true, false);
			postParams.put(nameStr, String.valueOf(bCheck));
		}else if (nameStr.equalsIgnoreCase("push_channel"))
		{
			String unpushname = "unpush_channel";
			String valueStr = attrs.getAttribute_Str(201, "");
			boolean bCheck =  transforBool(attrs, 221, true, false);
			if (bCheck)
			{
				postParams.put(nameStr, valueStr);
			}else{
			
				postParams.put(unpushname, valueStr);
			}
		}else{
			boolean bCheck =  transforBool(attrs, 221, true, false);
			
			if (bCheck)
			{
				String nameStr_ = attrs.getAttribute_Str(200, "");
				String valueStr_ = attrs.getAttribute_Str(201, "");
				if (nameStr_.trim().length() > 0)
				{
					postParams.put(nameStr_, valueStr_);
				}
			}
		}
		return true;
	}

	/**
	 * The parent is set first, and checkBindKey runs after it.
	 */
	public void setParent(View pparent, Context context)
	{
		super.setParent(pparent, context);
		checkBindKey();
	}

	/***
	 * Load skin style
	 */
	private void loadSkinStyle()
	{
		backgroundColor = ResMng.SELECT_COLOR;
		defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		captionColor = ResMng.DEFAULT_FONT_COLOR;
		disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR;
		
		HtmlPage page = this.getPage();
		int pageTagId = SkinManager.getInstance().getTagid(this);
		
		String sClassName = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(pageTagId,page.appid_, sClassName);
		if (skinInfo == null)
		{
			return;
		}

		// The corner radius falls back to 4 dip when the skin gives none.
		borderRadius = skinInfo.cssTable.getBorderRadius(Utils.changeDipToPx(4));
		backgroundColor = skinInfo.cssTable.getBackgroundColor(backgroundColor,true);
		defaultBorderColor = skinInfo.cssTable.getBorderColor(defaultBorderColor,false);
		// setSize later passes this size through the view's own CSS, so the CSS can still override
		// it.
		defaultFontSize = skinInfo.cssTable.getFontSize(Utils.getFontSizeByEm(1.0,isNewApp()), isNewApp());
		captionColor = skinInfo.cssTable.getColor(captionColor,false);
		borderSize = skinInfo.cssTable.getBorderSize(borderSize);
		
		
		String tmpOverlay = skinInfo.cssTable.getOverlayImage();
		processOverLayImage(tmpOverlay);
		normalImage = new ImageManager.ImageInfo();
		Utils.checkImage(normalOverlay, normalImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
		
		normalDisImage = new ImageManager.ImageInfo();
		Utils.checkImage(disNormalOverlay, normalDisImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
		
		
		selectedImage = new ImageManager.ImageInfo();
		Utils.checkImage(selectOverlay, selectedImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
		
		selectedDisImage = new ImageManager.ImageInfo();
		Utils.checkImage(disSelectOverlay, selectedDisImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
	}
	
	/**
	 * A comma-separated list gives, in order, the normal, selected, disabled-normal and
	 * disabled-selected overlays. For example, "a.png,b.png" sets only normal and selected, and
	 * the others keep earlier values. A list with more than four entries changes nothing, and a
	 * string with no comma past its first character becomes the normal overlay whole. Null or
	 * empty input leaves every overlay unchanged.
	 */
	private void processOverLayImage(String tmpOverlay) 
	{
		if (tmpOverlay!=null&&tmpOverlay.length()>0)
		{
			if (tmpOverlay.indexOf(",")>0)
			{
				String[] strOver = tmpOverlay.split(",");
				
				switch (strOver.length) 
				{
				case 1:
					normalOverlay = strOver[0];
					break;
				case 2:
					normalOverlay = strOver[0];
					selectOverlay = strOver[1];
					break;
				case 3:
					normalOverlay = strOver[0];
					selectOverlay = strOver[1];
					disNormalOverlay = strOver[2];
					break;
				case 4:
					normalOverlay = strOver[0];
					selectOverlay = strOver[1];
					disNormalOverlay = strOver[2];
					disSelectOverlay = strOver[3];
					break;
				default:
					break;
				}
			}else{
				normalOverlay = tmpOverlay;
			}
			
		}
	}

	/***
	 * Apply the view's CSS style and load the state images
	 */
	private void initialViewCSS()
	{
		
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true);
		defaultBorderColor = cssTable_.getBorderColor(defaultBorderColor,false);
		captionColor = cssTable_.getColor(captionColor,false);
		borderSize = cssTable_.getBorderSize(borderSize);
		
		ImageManager imageManager = GaeaMain.imagemanager_;
		String tmpOverlay = cssTable_.getOverlayImage();
		processOverLayImage(tmpOverlay);
		
		if (normalImage == null)
		{	
			normalImage = new ImageManager.ImageInfo();
		}
	
		Utils.checkImage(normalOverlay, normalImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL);
		if (normalImage.isSystem)
		{	
			normalImage.imageDrawable = imageManager.getSystemImage(normalImage.systemID,HtmlPage.getHtmlPageUID());
		}else if(!normalImage.isNone){
			normalImage.imageDrawable = imageManager.getCustomImage(normalImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		
		
		if (normalDisImage == null)
		{
			normalDisImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(disNormalOverlay, normalDisImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_NORMAL_DIS);
		if (normalDisImage.isSystem)
		{
			normalDisImage.imageDrawable = imageManager.getSystemImage(normalDisImage.systemID,HtmlPage.getHtmlPageUID());
		}else if(!normalDisImage.isNone){
			normalDisImage.imageDrawable = imageManager.getCustomImage(normalDisImage.imageURL,HtmlPage.getHtmlPageUID());
		}
	
		
		if (selectedImage == null)
		{
			selectedImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(selectOverlay, selectedImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED);
		if (selectedImage.isSystem)
		{
			selectedImage.imageDrawable = imageManager.getSystemImage(selectedImage.systemID,HtmlPage.getHtmlPageUID());
		}else if(!selectedImage.isNone){
			selectedImage.imageDrawable = imageManager.getCustomImage(selectedImage.imageURL,HtmlPage.getHtmlPageUID());
		}
		
		if (selectedDisImage == null)
		{
			selectedDisImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(disSelectOverlay, selectedDisImage, this,ImageManager.ImageMan.SYSTEM_IMAGE_CHECKBOX_SELECTED_DIS);
		if (selectedDisImage.isSystem)
		{
			selectedDisImage.imageDrawable = imageManager.getSystemImage(selectedDisImage.systemID,HtmlPage.getHtmlPageUID());
		}else if(!selectedDisImage.isNone){
			selectedDisImage.imageDrawable = imageManager.getCustomImage(selectedDisImage.imageURL,HtmlPage.getHtmlPageUID());
		}
	}
	
	/**
	 * Key-up events are never consumed.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event)
	{
		return false;
	}
	
	public String getInputtype() 
	{
		return type_;
	}
	
	/**
	 * A bound key runs the onclick action without toggling the checked state.
	 */
	public boolean handleBindKeyEvent(int keyCode, Context context)
	{	
		execOnClick();
		return true;
	}
	/**
	 * Figur out the rect_ attribute of each element
	 */
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context)
	{
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		captionFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle() | cssTable_.getFontWeight(-1), defaultFontSize);

		int botton_height_defalut = 0;
		if (cssHeight > 0)
		{
			iconRc_.width_ = cssHeight;
			botton_height_defalut = cssHeight;
		}else{
			iconRc_.width_ = Utils.changeDipToPx(32);
			botton_height_defalut = iconRc_.width_;
		}
		iconRc_.height_ = iconRc_.width_; 

		int CapWidth = width - captionDis - iconRc_.width_;
		
		// caculate label string dispaly rect_
		if (CapWidth > 0 && caption_ != null && caption_.length() > 0)
		{
			Graphic pGraphics = GaeaMain.getGraphic();
			captionRc_.height_ = pGraphics.measureTextHeight(captionFont_, caption_, CapWidth, -1, textInfo);		
			captionRc_.width_ = pGraphics.measureTextWidth(captionFont_,caption_); 
		}else{
			captionRc_.width_ = 0;
			captionRc_.height_ = 0;
		}
		
		viewWidth_ = iconRc_.width_;

		if (captionRc_.width_ > CapWidth)
		{
			captionRc_.width_ = CapWidth;
		}
		if (caption_ != null && caption_.length() > 0)
		{
			viewWidth_ = viewWidth_ + captionDis + captionRc_.width_;
		}
		
		if (viewWidth_ > width)
		{
			viewWidth_ = width;
		}
		
		// Vertical padding is folded into the caption height only when the icon is at least one
		// font line tall.
		if (iconRc_.height_ >= Utils.getFontHeight(captionFont_))
		{
			captionRc_.height_ = captionRc_.height_ + Math.max((iconRc_.height_ - Utils.getFontHeight(captionFont_)) / 2, 0);
		}
		viewHeight_ = Math.max(botton_height_defalut, captionRc_.height_); 
	}

	/**
	 * Figure the rect_ of the showing   captionRc_
	 */

	private void setRc(Rect_ rc,Graphic g) 
	{
		iconRc_.x_ = rc.x_;
		iconRc_.y_ = rc.y_;

		captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + captionDis;

		int fontHeight = captionRc_.height_ ;	

		if (iconRc_.height_ >= fontHeight)
		{
			captionRc_.y_  = iconRc_.y_ + Math.max((iconRc_.height_ - fontHeight) / 2, 0);
		}else{
			captionRc_.y_ = rc.y_; 
			iconRc_.y_  = iconRc_.y_ +(fontHeight - iconRc_.height_) / 2; 
		}
	}
 
	@Override
	public void clearStatus() 
	{
		super.clearStatus();		
	}
	
	/**
	 * Frees the four state images and drops the list manager reference, so paint must not run
	 * after this.
	 */
	public void dispose()
	{
		super.dispose();
		if (selectedImage!=null)
		{
			selectedImage.dispose();
			selectedImage = null;
		}
		
		if (normalImage!=null)
		{
			normalImage.dispose();
			normalImage = null;
		}
		
		if (normalDisImage!=null)
		{
			normalDisImage.dispose();
			normalDisImage = null;
		}		
		if (selectedDisImage!=null)
		{
			selectedDisImage.dispose();
			selectedDisImage = null;
		}
		
		if (listDataManager!=null)
		{			
			listDataManager = null;
		}		
	}
	
	@Override
	public String getCtrlName() {
		return "checkbox"; 
	}

	/**
	 * Any value other than "true", matched ignoring case, unchecks the box, and both paths update
	 * the checked attribute.
	 */
	@Override
	public void setCacheValue(String cacheValue) {
		// Any value other than "true", matched without case, unchecks the box; both paths update
		// the checked attribute.
		if (cacheValue.equalsIgnoreCase("true"))
		{
			isChecked_ = true;
			setCheckedAttr();
		}else{
			isChecked_ = false;
			setCheckedAttr();
		}
	}

	/**
	 * Writes the form that setCacheValue reads back: "true" when checked, otherwise "false".
	 */
	@Override
	public String getCacheValue() {
		String value = "false";
		if (isChecked_)
		{
			value = "true";
		}
		return value;
	}
	
	
	/**
	 * Kind of click recorded at pen up: a list row toggle, this view's own toggle, or none.
	 */
	public enum ClickRec
	{
		LISTDATAONCLICK,ONCLICK,NOCLICK
	}
}
