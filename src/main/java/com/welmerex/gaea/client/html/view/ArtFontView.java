/*
 * Draws one styled text string with a solid, two-color gradient or image-texture fill, an optional
 * shadow and an optional mirrored reflection below it. setParent reads the CSS fill, text-align
 * and shade values. setSize measures the text and the invertimage percentage into captionWidth_,
 * captionHeight_ and invertHeight_. paint reads those sizes, so nothing is drawn until setSize has
 * run, because zero caption sizes make paint return early. Text is drawn into an offscreen bitmap
 * first, which is then copied to the page canvas and, for a reflection, flipped.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.EventObj.FillColorType;
import com.welmerex.gaea.client.core.event.EventObj.HoldDownEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

public class ArtFontView extends View {
	
	/**
	 * Text that is measured and drawn; it starts as attribute 201 and is replaced by setValue.
	 */
	public String thisValue;
	private int fontSize;
	private short fontStyle;
	public int fontFlag;
	private int textAlign;
	private int fontColor = ResMng.DEFAULT_FONT_COLOR;
	private int lineHeight;
	private EventObj.TextInfo textInfo = new EventObj.TextInfo();
	/**
	 * Image reference taken from a url(...) fill by parseColor; it is empty for other fills.
	 */
	String imageColor_="";
	/**
	 * Shadow radius and offset in pixels, converted from a dp value in setParent; 0 means no
	 * shadow.
	 */
	int shade_=0;
	public boolean isPreview = false;
	
	public ArtFontView(Element pElem) {
		super(pElem);
		size=new Size(-1, -1);
		viewRc=new Rect_();
		fillColorType_= FillColorType.FILLCOLOR;
		setPropertiesFromAttributes();
	}

	public void setPropertiesFromAttributes() {

		fontStyle = 8;
		fontSize = Utils.getFontSizeByEm(1.0,isNewApp());

		fontFlag = 0;

		AttributeSet attr = getAttributes();

		value_ = attr.getAttribute_Str(201, "");
		name_ = attr.getAttribute_Str(200, "");
		thisValue = value_;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// parseColor resets the fill type, so the fill set in the constructor is replaced here
		// once the CSS table is available.
		String value=cssTable_.get("fill");
		parseColor(value);
		
		// For gradient fills fontColor takes the first gradient color, so the solid-color fallback
		// matches the gradient start.
		if(fillColorType_  ==FillColorType.GRADIENTH || fillColorType_  ==FillColorType.GRADIENTV){
			this.fontColor=startColor_;
		}

		
		this.textAlign = cssTable_.getTextAlign(textAlign);
		
		String shade=cssTable_.get("shade");
		// Only dp values are read. For "4dp", "4" is parsed with the current shade_ as fallback,
		// then converted to pixels.
		if(shade!=null && shade.endsWith("dp"))
		{
			int pxidx=shade.indexOf("dp");
			int dplen= Utils.parseToInt(shade.substring(0, pxidx), shade_);
			shade_=Utils.changeDipToPx(dplen);
		}
	}

	@Override
	public int getAlignment(int axis, int defAlignment) {
		return super.getAlignment(axis, defAlignment);
	}
	
	@Override
	public void refreshUI() {
  		cssTable_.getTextDecoration(fontStyle);
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, DrawViewEvent drawEvent) {
		viewRc.copy(alloc);

		Rect_ drawRc = new Rect_();
		drawRc.copy(alloc);
		
		// The text area is the measured caption, clipped to the allocation.
		drawRc.width_ = captionWidth_< alloc.width_ ? captionWidth_ : alloc.width_;
		drawRc.height_ = captionHeight_ < alloc.height_?captionHeight_ : alloc.height_;

		// 50: centered, 100: right aligned
		if (textAlign == 50) {
			drawRc.x_ += (alloc.width_ - drawRc.width_) / 2;
		} else if (textAlign == 100) {
			drawRc.x_ += alloc.width_ - drawRc.width_;
		} 
		// The reflection height is left out of the vertical centering, so the text and its
		// reflection are centered together.
		drawRc.y_ += (alloc.height_ - drawRc.height_ - invertHeight_) / 2;

		Font font = getFont();	
		
		Paint paint = new Paint();
		paint.setTextSize(font.size_);
		
		FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative, so descent - top is the full glyph height. For top -30 and descent 8
		// this gives ceil(38.5) = 39.
		int fontHeight = (int) Math.ceil(fm.descent - fm.top + 0.5);
		// The baseline is set so that the glyph box is centered in the caption. With
		// captionHeight_ 40 and the numbers above: (40-39)/2 = 0, minus -30, gives 30.
		int startY = (int) ((captionHeight_ - fontHeight)/2 - fm.top);
		// Bitmap.createBitmap throws for a width or height of 0 or less, so an empty area ends
		// painting here.
		if (drawRc.width_ <= 0 || drawRc.height_ <= 0) {
			return;
		}
		Bitmap curBitmap = Bitmap.createBitmap(drawRc.width_, drawRc.height_,Bitmap.Config.ARGB_4444);
		
		Canvas curCanvas = new Canvas(curBitmap);
		curCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Graphic curGraphic = new Graphic(context, drawRc.width_, drawRc.height_,curCanvas);
		if(shade_>0)
		{
			// The shadow is offset right and down by the same amount as its blur radius.
			paint.setShadowLayer(shade_, shade_, shade_, 0xffff00ff);
		}
		if(fillColorType_  ==FillColorType.GRADIENTH ){
			// This gradient runs from the top-left to the bottom-right corner of the text area.
			// MIRROR reflects it back beyond that span.
			Shader mShader = new LinearGradient(0, 0,drawRc.width_ ,drawRc.height_ ,new int[] {  
					startColor_,endColor_}, null, Shader.TileMode.MIRROR);
			paint.setShader(mShader);
			curGraphic.drawText(thisValue, new Point(0, startY), paint);
		}
		else if(fillColorType_  ==FillColorType.GRADIENTV ){
			// The vertical gradient runs from the top to the bottom of the text area.
			Shader mShader = new LinearGradient(0, 0,0 ,drawRc.height_ ,new int[] {  
					startColor_,endColor_}, null, Shader.TileMode.MIRROR);
			paint.setShader(mShader);
			curGraphic.drawText(thisValue, new Point(0, startY), paint);
		}
		else if(fillColorType_  ==FillColorType.IMAGE ){
			if(this.imageColor_.length()>0){
				String  imagePath = this.getUrlPath(this.imageColor_,"");
				Drawable bitmapDrawable = ImageManager.getInstance().getCustomImage(imagePath,HtmlPage.getHtmlPageUID());
				if(bitmapDrawable!=null){

					int w = drawRc.width_;
					int h = drawRc.height_;

					// The image is scaled to the text area. It then acts as a texture that repeats
					// sideways and clamps its edge rows vertically.
					Bitmap bitmap = Bitmap.createBitmap(w, h, Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);

					bitmapDrawable.setBounds(0, 0, w, h);
					bitmapDrawable.draw(canvas);

					BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

					paint.setShader(shader);
					curGraphic.drawText(thisValue, new Point(0, startY), paint);
				}
			}
		}
		else{
			// In the image branch, when no image path or drawable is found, the paint has neither
			// a shader nor a set color, so the Paint default color is used.
			paint.setColor(fontColor);
		}		
		curGraphic.drawText(thisValue, new Point(0, startY), paint);
        // The offscreen text is copied to the page canvas at the aligned position.
        g.getCanvas().drawBitmap(curBitmap, drawRc.x_, drawRc.y_, null);
        
		// DST_IN keeps the pixels already inside drawRc only to the extent of the paint's own
		// alpha at each point.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		g.getCanvas().drawRect(drawRc.x_, drawRc.y_,drawRc.GetRight(), drawRc.GetBottom(), paint);
			    
		// mirrored reflection of the lower part of the text below it
		if(invertHeight_>0){
			Matrix matrix = new Matrix();     
			matrix.preScale(1, -1); 
			// The reflection can't be taller than the drawn text. With invertHeight_ 20 and a
			// height of 40, rows 20 to 39 are flipped.
			int reflectHeight = invertHeight_ < drawRc.height_ ? invertHeight_ : drawRc.height_;
			Bitmap reflectionImage = Bitmap.createBitmap(curBitmap, 0,  drawRc.height_-reflectHeight, drawRc.width_, reflectHeight, matrix, false); 
			// The flipped strip starts fm.bottom above the text area's bottom edge.
			g.getCanvas().drawBitmap(reflectionImage, drawRc.x_, drawRc.GetBottom()-fm.bottom, null);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			g.getCanvas().drawRect(drawRc.x_, drawRc.GetBottom()-fm.bottom, drawRc.GetRight(), drawRc.GetBottom()+invertHeight_,paint);
		}
	}


	public String getValue() {
		return thisValue;
	}

	public void setValue(String newValue) {
		thisValue = newValue;
		// The cached line data belongs to the old string. The new text only gets new sizes when
		// setSize runs again.
		if(textInfo != null) {
			textInfo.mString.clear();
			textInfo.mRealLine = 0;
		}
	}

	
	public void imitateClick(){
		// Attribute 216 is resolved as a URL and opened as a link, with its target taken from
		// attribute 234 and this view's charset.
		if (!isDisabled_) {
			HtmlPage page = getPage();

			AttributeSet attributes=getAttributes();
			String onclick=attributes.getAttribute_Str(216, "");
			onclick=getUrlPath(onclick,"");
			if (onclick != null) {
				AttributeLink shortLink = getOnClickLink(onclick, "", "",
						Utils.getTargetTypebyString(attributes.getAttribute_Str(234, "")));
				if (shortLink != null) {
					shortLink.directcharset_=this.charset_;
					// page.context_ must be an Activity here, or the cast throws.
					page.handleLinkOpen(shortLink, null, false,(Activity) page.context_);
				}
			}
		}
	}
	
	@Override
	public boolean handleHoldDownEvent(HoldDownEvent e) {
		// Clears the pressed state before the base class handles the long press.
		penDown_ = false;
		return super.handleHoldDownEvent(e);
	}

	@Override
	public int getPreferredSpan(int axis, Context _context) {
		// Axis 1 is the vertical axis, and both values come from setSize.
		return axis == 1 ? viewHeight_ : viewWidth_;
	}


	int captionWidth_;
	int captionHeight_;
	int invertHeight_;
	int startColor_;
	int endColor_;
	/**
	 * Example: with captionHeight_ 40 and invertimage "50%", invertHeight_ is 20 and viewHeight_
	 * is 60.
	 */
	public void setSize(int widthmax, int height, int cssWidth, int cssHeight,Context _context) {
		Graphic pGraphics=GaeaMain.getGraphic();
		Font font=getFont();
		captionWidth_=pGraphics.measureTextWidth(font,thisValue);
		// When font style bit 0x20 is set, one pixel is added per character, so "Hello" gains 5.
		if((font.style_ & 0x20)!=0)
		{
			captionWidth_+=thisValue.length()*1;
		}
		// The measured width also serves as the wrap width here. textInfo receives the line data
		// that setValue clears.
		captionHeight_=pGraphics.measureTextHeight(font,thisValue, captionWidth_,lineHeight,textInfo);
		
		int invert=0;
		String invertimage=cssTable_.get("invertimage");
		if(invertimage!=null && !invertimage.trim().equals("none")){
			int pIdx=-1;
			// Only percentage values are read; a value of 150% is capped at 100, and other units
			// give no reflection. A value that isn't a number gives no reflection.
			if(invertimage.trim().endsWith("%")){
				pIdx = invertimage.indexOf("%");
				try {
					invert=(int) Float.parseFloat(invertimage.substring(0, pIdx).trim());
				} catch (NumberFormatException e) {
					invert=0;
				}
				if(invert>100){
					invert=100;
				}
			}
		}else{
			invert=0;
		}
		invertHeight_=captionHeight_*invert/100;
		
		viewWidth_ = captionWidth_;
		viewHeight_ = captionHeight_+invertHeight_;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Every pen down is consumed, so it does not reach other views.
		return true;
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context _context) {
		return true;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean handled=false;
		// A release is consumed and the pressed state cleared only when the body was dragged or
		// the release lands outside the view; otherwise false is returned.
		if(bodyPenMove() || isOutOfControl(event.x_, event.y_)){
			handled=true;
			penDown_ = false;
		}
		if(handled){
			return true;
		}else {
			return false;
		}	
	}
	
	@Override
	public void dispose() {
		// A preview view clears the preview manager's focus only if that focus points to itself.
		if (isPreview) {
			if (PreviewManager.getInstance().foucsView_ == this) {
				PreviewManager.getInstance().foucsView_ = null;
			}
		}
	}

	@Override
	public void setCurrentPaint(int itemID){
		
	}
	
	/**
	 * Base style 8 is ORed with the CSS weight (default 8) and style bits. The CSS font size falls
	 * back to the em-based fontSize.
	 */
	private Font getFont() {
		int style = fontStyle; 
		style |= cssTable_.getFontWeight(8);
		style |= cssTable_.getFontStyle();
		return ResMng.gInstance_.getFont(style, cssTable_.getFontSize(
					fontSize ,true));
	}
	
	FillColorType 	fillColorType_ ;
	void parseColor(String value){
		// The fill type is reset first, so blank, null or Transparent values leave a solid fill
		// with fontColor unchanged.
		fillColorType_= FillColorType.FILLCOLOR;
		if(value == null || value.trim().length() <= 0
				||value.equalsIgnoreCase("Transparent")){
			return;
		}
		int f=0;
		int k=0;
		if (value.startsWith("url(")) {
			f=value.indexOf("(");
			k=value.indexOf(")");
			if (k != -1) {
				f++;
				// Matching quotes are stripped: for url('a.png'), f moves past the opening quote
				// and k onto the closing one, which gives a.png. Without ")" the type is still
				// IMAGE but imageColor_ is left as it was.
				if ((value.charAt(f) == '\'' && value.charAt(k - 1) == '\'')
						|| (value.charAt(f) == '"' && value.charAt(k - 1) == '"')) {
					f++;
					k--;
				}
				imageColor_= value.substring(f, k);
			}
			fillColorType_=FillColorType.IMAGE;
		} else {
			if (value.startsWith("gradienth")||value.startsWith("gradientv")) {
				int index=value.indexOf(")");
				// The first 10 characters, "gradienth(" or "gradientv(", are skipped. Anything
				// other than exactly two colors leaves a solid fill.
				String[]  cssC=value.substring(10, index).split(",");
				if(cssC.length!=2){
					return;
				}
				if(value.startsWith("gradienth")){
					fillColorType_= FillColorType.GRADIENTH;
				}else{
					fillColorType_= FillColorType.GRADIENTV;
				}
				startColor_= CSSUtil.parseColor(cssC[0].trim(), startColor_, true);
				endColor_=CSSUtil.parseColor(cssC[1].trim(), endColor_, true);
			}
			// Every non-url value, gradient or not, also goes through CSSUtil.parseColor, with the
			// current fontColor as fallback.
			fontColor = CSSUtil.parseColor(value, fontColor, true);
		}
	}
	
}
