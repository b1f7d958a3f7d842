/*
 * Renders and drives a horizontal slider form control: a rounded track, a filled part up to a
 * draggable knob, and a value bubble shown while the knob is held. The constructor reads range,
 * step, current value and flags from the element's attributes, then loads skin defaults. The first
 * paint lays out the track and knob rectangles from the allocation and applies CSS colors and
 * icons. The pen handlers drag or tap the knob, calculateValue maps knob position to a stepped
 * value while dragging, and onPenUp snaps the knob to the step grid on release before the value is
 * written back and the change link opened. currentValue_ and btnImageRect_.x_ are kept in step by
 * these methods and by jssetCurrentValue.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class SliderView extends View {
	
	/**
	 * Track colors used by paint: the "min" color fills the track up to the knob and the "max"
	 * color fills the whole track behind it.
	 */
	private int minBackGroundColor_;
	private int maxBackGroundColor_;
	
	/**
	 * Skin defaults set by loadSkinStyle, used by paint when the element's CSS color comes back as
	 * 0.
	 */
	private int defMinBackGroundColor_;
	private int defMaxBackGroundColor_;
	
	private double currentValue_;//当前值
	private double maxValue_;//最大值
	private double minValue_;//最小值
	/**
	 * Value at the start of a press, or before a script set; onChange opens the change link only
	 * when it differs from currentValue_.
	 */
	private double lastValue_;
	private boolean isshowtoast_;
	
	private static final int SLIDERSHOWTYPE_NORMAL = 0;
	private static final int SLIDERSHOWTYPE_METRO = 1;
	/**
	 * Chooses which system images onPaintBtnImage falls back to when no custom icon is set.
	 */
	private int showType_;
	private double step_;//间隔
	
	private Drawable metroBtnImage_;
	
	private Drawable normalBtnImage_;
	
	private Drawable normalSelectedBtnImage_;
	
	private Drawable metroSelectedBtnImage_;
	
	private Drawable sliderPopBg;
	
	private String onChangeFunName_;
	
	private Font font_;
	
	/**
	 * Custom knob icons; clickIcon_ is drawn while penDown_ is true.
	 */
	private ImageManager.ImageInfo icon_;
	private ImageManager.ImageInfo clickIcon_;
	
	/**
	 * Knob and track rectangles are stored relative to the view; paint adds alloc.x_ and alloc.y_
	 * before drawing.
	 */
	private Rect_ btnImageRect_;
	private Rect_ backGroundRect_;
	
	private Rect_ sliderRect_;
	private Rect_ clickRc;
	
	/**
	 * Last pointer position during a knob drag, so each move shifts the knob by only the x delta
	 * since the previous event.
	 */
	private Point lastPenDown_;
	
	/**
	 * Set for any press on an enabled slider, while penDown_ is set only when the press starts on
	 * the knob itself.
	 */
	private boolean penDown;
	
	public SliderView(Element pElem){
		super(pElem);
		
		this.style_ |= 1;
		
		showType_ = SLIDERSHOWTYPE_NORMAL;
		maxValue_ = 1;
		minValue_ = 0;
		currentValue_ = 0;
		penDown = false;
		// Uses the range set just above (0 to 1), giving 0.01; setPropertiesFromAttributes later
		// recomputes the step from the real range.
		step_ = getDefaultStep();
		
		metroBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_EXTURE,HtmlPage.getHtmlPageUID());
		normalBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_SIMPLE,HtmlPage.getHtmlPageUID());
		normalSelectedBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_SIMPLE_SELECTED,HtmlPage.getHtmlPageUID());
		metroSelectedBtnImage_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_EXTURE_SELECTED,HtmlPage.getHtmlPageUID());
		sliderPopBg = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_SLIDER_POPBG,HtmlPage.getHtmlPageUID());
		
		int size = ResMng.gInstance_.getFontSize(20);
		font_ = ResMng.gInstance_.getFont(
				8, size);
		
		penDown_ = false;
		
		icon_ = new ImageManager.ImageInfo();
		clickIcon_ = new ImageManager.ImageInfo();
		
		btnImageRect_ = new Rect_();
		backGroundRect_ = new Rect_();
		
		sliderRect_ = new Rect_();
		clickRc = new Rect_();
		
		lastPenDown_ = new Point();
		
		// Attributes are read before the skin so the range and step exist first; the skin then
		// supplies default colors and icons.
		setPropertiesFromAttributes();
		
		loadSkinStyle();
	}
	
	/**
	 * Axis 0 returns the width and axis 1 the height fixed by setSize; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis,Context context) {
		int ret = 0;
		switch(axis){
		case 0:
			ret = viewWidth_;
			break;
		case 1:
			ret = viewHeight_;
			break;
		}
		return ret;
	}
	
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
					  EventObj.DrawViewEvent drawEvent) {
		// Layout runs once, on the first paint, because it needs the allocation size.
		if(!isInitial_)
		{	
			viewRc.copy(alloc);
			
			ImageManager imageManager = GaeaMain.imagemanager_;
			
			// The track is 4dp tall, inset 4dp from each side and centered vertically.
			backGroundRect_.x_ = Utils.changeDipToPx(4);
			backGroundRect_.width_ = alloc.width_ - Utils.changeDipToPx(4) * 2;
			backGroundRect_.height_ = Utils.changeDipToPx(4);
			
			backGroundRect_.y_ = (alloc.height_ - backGroundRect_.height_) / 2;
			
			
			// The knob is a 24dp square centered vertically, with its left edge placed from the
			// current value's share of the range.
			btnImageRect_.width_ = Utils.changeDipToPx(24);
			btnImageRect_.height_ = btnImageRect_.width_;
			btnImageRect_.y_ = (alloc.height_ - btnImageRect_.height_) / 2;
			btnImageRect_.x_ = getImageBtnXPoint();
			
			// A CSS color of 0 is treated as unset and replaced by the skin default.
			minBackGroundColor_ = cssTable_.getMinBackGroundColor(defMinBackGroundColor_);
			if (minBackGroundColor_ == 0) {
				minBackGroundColor_ = defMinBackGroundColor_;
			}
			maxBackGroundColor_ = cssTable_.getMaxBackGroundColor(defMaxBackGroundColor_);
			if (maxBackGroundColor_ == 0) {
				maxBackGroundColor_ = defMaxBackGroundColor_;
			}
			
			// The element's own CSS icons replace those loaded from the skin when they resolve to
			// a URL.
			String icon = cssTable_.getIcon();
			if(icon_ == null){
				icon_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(icon, icon_, this,
					null);
			
			
			if(icon_.imageURL != null && icon_.imageURL.length() > 0){
				
				icon_.imageDrawable = imageManager.getCustomImage(icon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			icon = cssTable_.getClickIcon();
			if(clickIcon_ == null){
				clickIcon_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(icon, clickIcon_, this,
					null);
			
			if(clickIcon_.imageURL != null && clickIcon_.imageURL.length() > 0){
				
				clickIcon_.imageDrawable = imageManager.getCustomImage(clickIcon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			
			// A custom icon without a pressed icon is reused for the pressed state; with no custom
			// icon the pressed icon is cleared so both states fall back to system images.
			if(icon_.imageDrawable != null && clickIcon_.imageDrawable == null){
				clickIcon_.imageDrawable = icon_.imageDrawable;
			}else if(icon_.imageDrawable == null){
				clickIcon_.imageDrawable = null;
			}
			
			isInitial_ = true;
		}
		
		int maxBackColor;
		int minBackColor;
		// Read-only or disabled sliders are drawn in fixed greys regardless of CSS.
		if(isReadOnly_ || isDisabled_)
		{
			maxBackColor = Color.rgb(210, 210, 210);
			minBackColor = Color.rgb(127, 127, 127);
		}else
		{
			maxBackColor = maxBackGroundColor_;
			minBackColor = minBackGroundColor_;
		}

		Rect_ rect = new Rect_(backGroundRect_);
		rect.x_ += alloc.x_;
		rect.y_ += alloc.y_;
		g.drawRoundRect(rect, maxBackColor, Utils.changeDipToPx(8), 0, Paint.Style.FILL);
		
		Rect_ btnRect = new Rect_(btnImageRect_);
		btnRect.x_ += alloc.x_;
		btnRect.y_ += alloc.y_;
		
		Rect_ clip  = new Rect_(rect);
		// The filled part runs from the leftmost knob position to the knob's center, capped at 4dp
		// before the knob's right edge so it stays hidden under the knob.
		clip.width_ = (btnRect.x_ + btnRect.width_/2) - getMinXPoint();
		
		if(clip.width_ > 0){
			if(clip.x_ + clip.width_ > btnRect.x_ + btnRect.width_ - Utils.changeDipToPx(4)){
				clip.width_ = btnRect.x_ + btnRect.width_ - Utils.changeDipToPx(4) - clip.x_;
			}
			rect.width_ = clip.width_;
			
			g.drawRoundRect(rect, minBackColor, Utils.changeDipToPx(8), 0, Paint.Style.FILL);
		}
		
		
		onPaintBtnImage(g, btnRect);
		
		onPaintToast(g, alloc);
	}
	
	/**
	 * Draws the custom icon when one has a drawable, otherwise a system image picked by showType_
	 * and by whether the knob is held.
	 */
	private void onPaintBtnImage(Graphic g, Rect_ btnRect){
		
		if(showType_ == SLIDERSHOWTYPE_NORMAL){
			
			if(penDown_){
				if(clickIcon_ != null && clickIcon_.imageDrawable != null){
					g.drawImageInfo(clickIcon_.imageDrawable, g.getCanvas(), btnRect, this);
				}else{
					g.drawImageInfo(metroSelectedBtnImage_, g.getCanvas(), btnRect, this);
				}
			}
			else{
				if(icon_ != null && icon_.imageDrawable != null){
					g.drawImageInfo(icon_.imageDrawable, g.getCanvas(), btnRect, this);
				}else{
					g.drawImageInfo(metroBtnImage_, g.getCanvas(), btnRect, this);
				}
			}
			
		}else{
			
			if(penDown_){
				if(clickIcon_ != null && clickIcon_.imageDrawable != null){
					g.drawImageInfo(clickIcon_.imageDrawable, g.getCanvas(), btnRect, this);
				}else{
					g.drawImageInfo(normalSelectedBtnImage_, g.getCanvas(), btnRect, this);
				}
			}
			else{
				if(icon_ != null && icon_.imageDrawable != null){
					g.drawImageInfo(icon_.imageDrawable, g.getCanvas(), btnRect, this);
				}else{
					g.drawImageInfo(normalBtnImage_, g.getCanvas(), btnRect, this);
				}
			}
		}
		
	}
	
	/**
	 * A press on the knob starts a drag; a press on the track records the value for a tap;
	 * elsewhere lastValue_ becomes -1, which onChange then compares against the final value.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if(!isReadOnly_ && !isDisabled_){
			penDown = true;
			int x = event.x_;
			int y = event.y_;
			if (btnImageRect_.contains(x, y)) {
				penDown_ = true;
				lastPenDown_.x_ = event.x_;
				lastPenDown_.y_ = event.y_;
				lastValue_ = currentValue_;
			}else if(backGroundRect_.contains(x, y)) {
				lastValue_ = currentValue_;
			}else{
				lastValue_ = -1;
			}
		}
		
		return true;
	}
	
	/**
	 * On release, a tap on the track widened by 8dp above and below centers the knob on the tap
	 * and recomputes the value; onPenUp then snaps to the step grid, setValue writes attribute 201
	 * and onChange opens the change link if the value moved.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if(!isReadOnly_ && !isDisabled_&&penDown){
			clickRc.copy(backGroundRect_);
			clickRc.y_ -= Utils.changeDipToPx(8);
			clickRc.height_ += Utils.changeDipToPx(16);
			if(!penDown_&&clickRc.contains(event.x_, event.y_)){
				btnImageRect_.x_ = event.x_ - btnImageRect_.width_/2;
				calculateValue();
			}
			penDown_ = true;
			if(penDown_){
				onPenUp();
				invalidate();
			}
			setValue(currentValue_+"");
			onChange();
			penDown_ = false;
			this.invalidate();
			penDown = false;
		}
		return true;
	}
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean ret = false;
		if(penDown_){
			int dis = event.x_ - this.lastPenDown_.x_;
			btnImageRect_.x_ += dis;
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			calculateValue();
			invalidate();
			ret = true;
		}
		return ret;
	}
	
	@Override
	public void setSize(int width,int height,int CssWidth,int CssHeight,Context context){		
		viewWidth_ = width;
		viewHeight_ = Utils.changeDipToPx(48) + Utils.changeDipToPx(4)*2;
	}
	
	@Override
	public void setParent(View parent,Context context){		
		super.setParent(parent, context);
	}
	
	/**
	 * Skin lookup uses the tag id, the page's appid_ and the class attribute (203); without a
	 * match the default colors stay 0.
	 */
	private void loadSkinStyle(){
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo =SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if (skinInfo!=null) {
			ImageManager imageManager = GaeaMain.imagemanager_;
			
			defMinBackGroundColor_ = skinInfo.cssTable.getMinBackGroundColor(0);
			defMaxBackGroundColor_ = skinInfo.cssTable.getMaxBackGroundColor(0);
			
			String icon = skinInfo.cssTable.getIcon();
			if(icon_ == null){
				icon_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(icon, icon_, this,
					null);
			
			
			if(icon_.imageURL != null && icon_.imageURL.length() > 0){
				
				icon_.imageDrawable = imageManager.getCustomImage(icon_.imageURL, HtmlPage.getHtmlPageUID());
			}
			
			icon = skinInfo.cssTable.getClickIcon();
			if(clickIcon_ == null){
				clickIcon_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(icon, clickIcon_, this,
					null);
			
			if(clickIcon_.imageURL != null && clickIcon_.imageURL.length() > 0){
				
				clickIcon_.imageDrawable = imageManager.getCustomImage(clickIcon_.imageURL, HtmlPage.getHtmlPageUID());
			}
		}
		
	}
	
	/**
	 * Example with track x 4, width 200 and knob width 24 at density 1: min x is 2, max x is 182,
	 * so a value halfway through the range puts the knob at 2 + 0.5 * 180 = 92.
	 */
	private int getImageBtnXPoint(){
		double n = getPercent();
		int x = getMinXPoint();
		int x1 = getMaxXPoint();
		n *= (x1 - x);
		return  (int)(x + n);
		
		
	}
	
	/**
	 * setPropertiesFromAttributes keeps minValue_ below maxValue_, so the divisor is never zero.
	 */
	private double getPercent(){
		return (currentValue_ - minValue_) / (maxValue_ - minValue_);
	}
	
	/**
	 * The knob may overhang the track by 2dp at each end; the max subtracts the knob width because
	 * x is the knob's left edge.
	 */
	private int getMinXPoint(){
		return backGroundRect_.x_  - Utils.changeDipToPx(2);
	}

	private int getMaxXPoint(){
		return backGroundRect_.x_ + backGroundRect_.width_ - btnImageRect_.width_ + Utils.changeDipToPx(2) ;
	}
	
	/**
	 * Order matters: the range is read before the step, whose default is derived from it, and both
	 * before the current value, which is clamped to the range.
	 */
	private void setPropertiesFromAttributes(){
		parseBaseAttribute();
		
		defaultvalue_ = value_;
		
		AttributeSet arrt = this.getAttributes();
		name_ = arrt.getAttribute_Str(200, "");
		String showtype = arrt.getAttribute_Str(663, "normal");
		if(showtype.equalsIgnoreCase("metro")){
			showType_ = SLIDERSHOWTYPE_METRO;
		}else{
			showType_ = SLIDERSHOWTYPE_NORMAL;
		}
		
		isDisabled_ = arrt.getAttribute_Bool(222, false);
		
		isReadOnly_ = arrt.getAttribute_Bool(215, false);
		
		onChangeFunName_ = arrt.getAttribute_Str(220, "");
		arrt.getAttribute_Str(778, "");
		maxValue_ = transforDouble(arrt, 778, 1d, 1d);
		minValue_ = transforDouble(arrt, 779, 0d, 0d);
		// An empty or inverted range becomes one unit wide and the slider becomes read-only.
		if (minValue_ >= maxValue_) {
			this.maxValue_ = minValue_ + 1d;
			isReadOnly_ = true;
		}
		isshowtoast_  = transforBool(arrt, 781, true, true);
		
		String stepStr = arrt.getAttribute_Str(780, "");
		setStep(stepStr);
		
		String curvalue = arrt.getAttribute_Str(201, "");
		setCurrentValue(curvalue);
		
	}
	
	
	/**
	 * One hundredth of the range, truncated to two more decimals than the bounds have; for 0 to 1
	 * both bounds count one decimal ("0.0", "1.0"), so 0.01 is kept as is.
	 */
	private double getDefaultStep(){
		int a = getDecimalCount(maxValue_);
		int b = getDecimalCount(minValue_);
		double n = (maxValue_ - minValue_)/100;
		a = Math.max(a, b) + 2;
		return formatNum(n, a);
	}
	
	public double getCurrentValue() {
		return currentValue_;
	}

	/**
	 * The parsed value is clamped into minValue_ to maxValue_; the knob position is recomputed on
	 * the next first paint, not here.
	 */
	public void setCurrentValue(String str) {
		currentValue_ = transforDouble(str, minValue_, minValue_);
		if (currentValue_ < minValue_) {
			currentValue_ = minValue_;
		}
		if(currentValue_ > maxValue_){
			currentValue_ =maxValue_;
		}
	}
	
	
	public void jssetCurrentValue(String str){
		// onChange is called after currentValue_ is updated and clamped, so it compares the
		// previous value with the new one.
		double value = transforDouble(str, minValue_, minValue_);
		
		lastValue_ = currentValue_;
		currentValue_ = value;
		if (currentValue_ < minValue_) {
			currentValue_ = minValue_;
		}
		
		if(currentValue_ > maxValue_){
			currentValue_ = maxValue_;
		}
		
		if(lastValue_ != currentValue_){
			onChange();
		}
		
		// The knob is moved to match the new value, for example to x 92 for a half-way value with
		// the layout from getImageBtnXPoint.
		int minX = getMinXPoint();
		int maxX = getMaxXPoint();
		
		double len = maxX - minX;
		len *= getPercent();
		btnImageRect_.x_ = (int)len + minX;
		
		if(btnImageRect_.x_ < minX){
			btnImageRect_.x_ = minX;
		}
		if(btnImageRect_.x_ > maxX){
			btnImageRect_.x_ = maxX;
		}
		
		
		invalidate();
	}
	

	public double getStep() {
		return step_;
	}

	public void setStep(String str) {
		double n = getDefaultStep();
		step_ = transforDouble(str, n, n);
		// A negative or zero step, or one larger than the whole range, falls back to the default
		// step.
		if (step_<=0) {
			step_ = n;
		}
		if (step_ > maxValue_-minValue_) {
			this.step_ = n;
		}
	}

	/**
	 * A value whose integer part equals the current value parsed from the string is stored without
	 * decimals, so "3.0" is stored as "3"; outside a list it is also written to attribute 201.
	 */
	public void setValue(String str) {
		
		int temValue = (int) currentValue_;
		if (Utils.parseToDouble(str, currentValue_) == temValue) {
			str = temValue+"";
		}
		if (isInList) {
			value_ = str;
		}else
		{
			this.value_ = str;
			AttributeSet arrt = this.getAttributes();
			arrt.setAttribute(201, value_);
		}
		
	}
	
	public void setShowToast(boolean flag){
		isshowtoast_ = flag;
	}

	public boolean isShowToast(){
		return isshowtoast_;
	}
	
	/**
	 * The bubble text drops the ".0" of whole values; one-character text is given double width so
	 * the bubble is not too narrow.
	 */
	private void onPaintToast(Graphic g, Rect_ alloc){
		if(isshowtoast_){
			if(penDown_){
				StringBuffer s = new StringBuffer();
				
				int temValue = (int) currentValue_;
				if (Utils.parseToDouble(currentValue_+"", currentValue_) == temValue) {
					s.append(temValue);
				}else
				{
					s.append(currentValue_);
				}
				
				String text = s.toString();
				int textLen = g.measureTextWidth(font_, text);
				if(text.length() == 1){
					textLen *= 2;
				}
				int leftPadding = Utils.changeDipToPx(4);
				int rightPadding = leftPadding;
				int topPadding = Utils.changeDipToPx(2);
				int bottomPadding = topPadding;
				
				int arrowHeight = Utils.changeDipToPx(4);
				
				Rect_ rect = new Rect_();
				rect.width_ = leftPadding + rightPadding + textLen ;
				rect.height_ = topPadding + bottomPadding + font_.size_+arrowHeight;
				
				// The bubble is centered over the knob, 2dp above it, and its height includes a
				// 4dp arrow that is excluded when the text rectangle is sized below.
				rect.x_ = btnImageRect_.x_ + alloc.x_ + btnImageRect_.width_/2 - rect.width_/2;
				rect.y_ = btnImageRect_.y_ + alloc.y_ -rect.height_ - Utils.changeDipToPx(2);
				
				
				g.drawImageInfo(sliderPopBg, g.getCanvas(), rect, this);
				
				rect.height_ = topPadding + bottomPadding + font_.size_ ;
				g.drawString(text, 
						UIbase.COLOR_White,
						rect,
						50,
						50,
						font_,
						-1);
			
			}
		}
	}
	
	/**
	 * The change link is built from onChangeFunName_ and the target in attribute 234 and opened on
	 * the page; it returns true only when a link was opened.
	 */
	private boolean onChange(){
		boolean ret = false;
		if(lastValue_ != currentValue_ && onChangeFunName_ != null&& onChangeFunName_.length()>0){
			String changeUrl = getUrlPath(onChangeFunName_);
			AttributeSet arrt = this.getAttributes();

			AttributeLink blink = this.getOnClickLink(changeUrl, "", "", Utils.getTargetTypebyString(arrt.getAttribute_Str(234, "")));
			
			getPage().handleLinkOpen(blink,this,false,GaeaMain.getContext());
			ret = true;
		}else
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Log.e(e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * Maps the knob's x to a value floored to the step grid. Example with min x 2, max x 182,
	 * range 0 to 1 and step 0.25: x 110 gives 108 / 180 = 0.6, which floors to 2 steps, so 0.5.
	 */
	private void calculateValue(){
		int minX = getMinXPoint();
		int maxX = getMaxXPoint();
		
		if(btnImageRect_.x_ <= minX ){
			btnImageRect_.x_ = minX;
			currentValue_ = minValue_;
		}else if(btnImageRect_.x_ >= maxX){
			btnImageRect_.x_ = maxX;
			currentValue_ = maxValue_;
			
		}else{
			
			double len = (maxX - minX);
			double currentlen = (btnImageRect_.x_ - minX);
			
			
			double n = currentlen/len;
			currentValue_ = (maxValue_ - minValue_) * n + minValue_;
			
			if(currentValue_ <= minValue_){
				currentValue_ = minValue_;
			}else if(currentValue_ >=maxValue_){
				currentValue_ = maxValue_;
			}else{
				
				int stepCount = (int) ((currentValue_ - minValue_)/step_);
				currentValue_ = step_ * stepCount + minValue_;
				if (currentValue_<minValue_) {
					currentValue_ = minValue_;
				}
				// Only when the result has more decimals than the step is it truncated to the
				// step's decimal count.
				int count = getDecimalCount(currentValue_);
				int a = getDecimalCount(step_);
				if(count>a){
					currentValue_ = formatNum(currentValue_, a);
				}
			}
			
			
		}
	}
	
	/**
	 * Counts digits after the point in Double.toString output, so whole numbers count 1 ("3.0").
	 */
	private int getDecimalCount(double num){
		int count = 0;
		String numStr = num+"";
    	int index = numStr.indexOf(".");
    	if(index > 0){ 
    		count = numStr.substring(numStr.indexOf(".")+1).length();
    	}
    	
    	return count;
	}

	
	/**
	 * Truncates rather than rounds: 0.123456 with 3 decimals becomes (int) 123.456 = 123, then
	 * 0.123.
	 */
	private double formatNum(double num,int decimal)   
    {  
        //格式化小数   
		int n = getDecimalCount(num);
		if(n > decimal){
			double a = Math.pow(10, decimal);
			num = (int)(num * a);
			num = num/a;
		}
        
		return num;
		
    } 
	
	/**
	 * Posts attribute 201 under the name in attribute 200 unless disabled or unnamed; always
	 * returns true.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams){
		AttributeSet arrt = this.getAttributes();
		boolean disabled = arrt.getAttribute_Bool(222,false);
		if(!disabled){
			String name = arrt.getAttribute_Str(200,"");
			String value = arrt.getAttribute_Str(201,"");
			if(name.length()>0){
				postParams.put(name, value);
			}
		}
		
		return true;
		
	}
		
	
	/**
	 * Snaps the knob to the nearest step on release. Example with min x 2, max x 182, range 0 to 1
	 * and step 0.25: each step is 45px and x 110 lies in step 2, whose first half is 92 to 114.5,
	 * so the knob moves to 92 and the value is 0.5; x 120 instead moves to 137 with value 0.75.
	 */
	private void onPenUp(){
		double stepCount = (maxValue_ - minValue_) / step_;
		
		int maxPoint = getMaxXPoint();
		
		int minPoint = getMinXPoint();
		
		if(btnImageRect_.x_ <= minPoint ){
			btnImageRect_.x_ = minPoint;
			currentValue_ = minValue_;
		}else if(btnImageRect_.x_ >= maxPoint){
			btnImageRect_.x_ = maxPoint;
			currentValue_ = maxValue_;
		}else{
			
			double len = (double) (maxPoint - minPoint)/stepCount;// 每一份所占的长度
			int n = (int) ((btnImageRect_.x_ - minPoint)/len);
			
			if(btnImageRect_.x_ >= minPoint + n*len && btnImageRect_.x_ <= minPoint + n*len + len/2d){
				btnImageRect_.x_ = (int) (minPoint + n*len);
				currentValue_ = step_ * n + minValue_;
			}else if(btnImageRect_.x_ > (minPoint + n*len + len/2d) && btnImageRect_.x_ < minPoint + (n+1)*len){
				btnImageRect_.x_ = (int) (minPoint + (n+1)*len);
				currentValue_ = step_ * (n+1) + minValue_;
			}
			
			int count = getDecimalCount(currentValue_);
			int a = getDecimalCount(step_);
			if(count>a){
				currentValue_ = formatNum(currentValue_, a);
			}
			
			if (currentValue_<minValue_) {
				currentValue_ = minValue_;
			}
			if (currentValue_>maxValue_) {
				currentValue_ = maxValue_;
			}
			
			if(btnImageRect_.x_ <= minPoint ){
				btnImageRect_.x_ = minPoint;
				currentValue_ = minValue_;
			}
			if(btnImageRect_.x_ >= maxPoint){
				btnImageRect_.x_ = maxPoint;
				currentValue_ = maxValue_;
			}
			
		}
	}
	/**
	 * penDown_ is held true across the first invalidate and a 100 ms pause, so a paint in that
	 * window shows the pressed icon and value bubble for the restored value.
	 */
	@Override
	public void setDefaultValue() {
		
		if(defaultvalue_==null)
		{
			defaultvalue_ ="";
		}
		penDown_=true;
		setCurrentValue(defaultvalue_);
		value_=defaultvalue_;
		AttributeSet arrt = this.getAttributes();
		arrt.setAttribute(201,value_);
		invalidate();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.e(e.getMessage());
		}
		penDown_=false;
		invalidate();
	}

	@Override
	public void dispose() {
		
		normalBtnImage_ = null;
		metroBtnImage_ = null;
		normalSelectedBtnImage_ = null;
		metroSelectedBtnImage_ = null;
		sliderPopBg = null;
		
		if(icon_ != null){
			icon_.dispose();
			icon_ =null;
		}
		if(clickIcon_ != null){
			clickIcon_.dispose();
			clickIcon_ =null;
		}
		
	}
}
