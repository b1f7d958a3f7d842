/*
 * Renders an efont element as inline rich text. The constructor loads skin defaults and converts
 * the child elements into a small tree of text, sub-text, line-break and tab nodes. setSize
 * flattens that tree into one drawing object per character, plus break, tab and sub-text markers.
 * It then wraps them greedily into lines_ and stores each object's rectangle. paint draws those
 * cached rectangles shifted for alignment, pen-down marks sibling characters as clicked, and
 * pen-up opens the link of the object that was hit. setInnerHTML and setSunFontText change the
 * tree and request a relayout, so lines_ matches the tree only after the next setSize.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * efont 标签的视图实现
 */
public class EFontView extends View {
	
	/**
	 * Style bits for the view's font. paint's one-time setup sets or clears bit 1 from the CSS
	 * text decoration, and getFont ORs the result with the weight and style bits.
	 */
	private int fontStyle_ = 8;          //字形
	/**
	 * Root of the parsed tree; setInnerHTML replaces it with a newly parsed one.
	 */
	private EFontElement rootEl_;
	private int defaultFontColor_;
	private int defaultFontSize_;
	private int fontWeight_;
	private int textAlign_;
	private int defaultTextAlign_;
	/**
	 * Width of the widest line from the last layout. paint and both pen handlers use it to shift
	 * lines when textAlign_ is 100 or 50.
	 */
	private int maxWidth_;
	/**
	 * A single Size shared by every tab object, so all tabs take whatever width and height
	 * measureText last stored here.
	 */
	private Size tabSize_ = new Size();
	
	/**
	 * Output of the last measureText. Painting and hit testing read only these lines, never the
	 * element tree.
	 */
	private ArrayList<EFontLine> lines_ = new ArrayList<EFontLine>();
	
	class EFontLine{
		/**
		 * -1 marks a line whose height has not been measured yet; measureText checks for it to
		 * measure the last line.
		 */
		private int maxHeight_ = -1;
		public ArrayList<EFontObject> objects_ = new ArrayList<EFontObject>();
		public void add(EFontObject obj){
			objects_.add(obj);
		}
		public void measureMaxHeight(){
			maxHeight_ = 0;
			for(int i=0;i<objects_.size();i++){
				EFontObject obj = objects_.get(i);
				if(obj.size_.height_>maxHeight_){
					maxHeight_ = obj.size_.height_;
				}
			}
		}
		public int getMaxHeight(){
			return maxHeight_;
		}
		public int getWidth(){
			int w=0;
			for(int i=0;i<objects_.size();i++){
				EFontObject obj = objects_.get(i);
				w += obj.size_.width_;
			}
			return w;
		}
		
		/**
		 * Moves each shorter object down by the height difference so that all bottoms line up. For
		 * example, with a max of 30 an object of height 20 gets y_ + 10. Only valid after
		 * measureMaxHeight.
		 */
		public void adjustYPos(){
			for(int i=0;i<objects_.size();i++){
				EFontObject obj = objects_.get(i);
				if(obj.size_.height_<maxHeight_){
					obj.rect_.y_ += (maxHeight_-obj.size_.height_);
				}
			}
		}
	}
    
	class EFontElement{
		/**
		 * For the root this is the efont element's own tag id; other nodes take their element's
		 * id, and the cast switches key on it.
		 */
		public int tagid_;
		public ArrayList<EFontElement> childs_ = new ArrayList<EFontElement>();
	}
	
	/**
	 * 文本
	 */
	class EFontText extends EFontElement{
		public String text_;
		public Font font_;
		public int fontColor_;
		public int clickColor_;
		public String href_;
		public String fileName_;
		public String target_;
		public String urltype_;
		public int textValign;
		public int fontHeight = -1;
		public String id_;
		public String className_;
	}
	
	/**
	 * 换行标签
	 */
	class EFontBr extends EFontElement{
		/**
		 * Extra vertical gap in pixels, parsed from attribute 205 in parseElement; it stays 0 when
		 * the attribute is missing.
		 */
		public int brSize_ = 0;
	}
	
	/**
	 * Holds the font, colours and link data that parseElement and setSubFont push down to the text
	 * nodes inside it.
	 */
	public class EFontSubText extends EFontElement {
		public Font font_;
		public int fontColor_;
		public int clickColor_;
		public String href_;
		public String fileName_;
		public String target_;
		public String urltype_;
		public int textValign;
		public int fontHeight = -1;
		public String id_;
		public String className_;
	}
	
	
	class EFontTab extends EFontElement{}
	
	//绘制单元
	class EFontObject{
		public int tagid_;
		/**
		 * Set only for characters under a break, tab or sub-text object. Pen-down uses it to mark
		 * every character of that parent as clicked at once.
		 */
		public EFontObject parent;
		public ArrayList<EFontObject> clilds_ = new ArrayList<EFontObject>();
		public Size size_ = new Size();    //绘制的大小
		public Rect_ rect_ = new Rect_();       //绘制的区域
		public String text_; 
		public int color_;
		public int textValign = 50;
		public Font font_;
		public String id_;
		public String className_;
		public int clickColor_;
		/**
		 * Set by handlePenDownEvent and cleared at pen-up; while true, paint uses the click
		 * colour.
		 */
		public boolean isClick = false;
		public String href_;
		public String fileName_;
		public String target_;
		public String urltype_;
		/**
		 * Draws a single character. The object's own font, adjusted against defaultFont, wins over
		 * defaultFont, and the colour is chosen from the click state.
		 */
		void paint(Graphic g,Rect_ alloc,Font defaultFont,int defColor,int defClickColor){
			if(text_==null||text_.length()<=0) return ;
			
			int color = defColor;
			Font font = defaultFont;
			if(font_!=null){
				font = font_;
				// An object font with no text-decoration of its own inherits strike from the
				// view's font.
				if(!font.setDecoration&&defaultFont.strike){
					font.strike =true;
				}
				// parseStyle sets style_ to 1 for underline and 0 for none. So 1 adds the default
				// style bits, 0 removes them, and 8 (the starting value) copies the default style
				// as it is.
				switch(font.style_){
				case 1:{
					font.style_|=defaultFont.style_;
					break;
				}
				case 0:{
					font.style_&=~defaultFont.style_;
					break;
				}
				case 8:{
					font.style_=defaultFont.style_;
					
					break;
				}
				}
				// A font whose size CSS never set still carries defaultFontSize_. It then takes
				// the passed font's size, so the view's own CSS font size applies.
				if(font_.isDefault&&font_.size_==defaultFontSize_&&defaultFont!=null){
					font.size_ = defaultFont.size_;
				}
			}
			if(isClick){
				if(clickColor_!=0){
					color = clickColor_;
				}else {
					color = defClickColor;
				}
			}else{
				// A colour of 0 means unset. A colour equal to defaultFontColor_ also falls back
				// to defColor, so the view's inherited CSS colour wins.
				if(color_!=0&&color_!=defaultFontColor_){
					color = color_;
				}
				
			}
			g.drawEFontString(this.text_, color, alloc, 50, this.textValign, font, -1);
			
		}
	}
	
	private String innerHTML_ = "";

	public EFontView(Element elem) {
		super(elem);
		// Skin defaults must be loaded before parsing, because sub-text fonts are built from
		// defaultFontSize_ and defaultFontColor_.
		loadSkinStyle();
		parseData();
	}

	private void parseData() {

		this.rootEl_ = new EFontElement();
		Element root = this.getElement();
		this.parseElement(this.rootEl_, root);

	}
	
	/**
	 * Parses the children first and fills this node's attributes afterwards. Children with tag ids
	 * other than 45, 84, 141 and 142 are dropped together with their whole subtree.
	 */
	private void parseElement(EFontElement el, Element e){
		this.parseBaseAttribute();
		el.tagid_ = e.getTagId();
		int n = e.getElementCount();
		for(int i=0;i<n;i++){
			Element childEl = e.getElement(i);
			int tagid = childEl.getTagId();
			switch(tagid){
			case 45:{
				EFontText child = new EFontText();
				parseElement(child, childEl);
				el.childs_.add(child);
				break;
			}
			case 84:{
				EFontBr child = new EFontBr();
				parseElement(child, childEl);
				el.childs_.add(child);
				break;
			}
			case 141:{
				EFontTab child = new EFontTab();
				parseElement(child, childEl);
				el.childs_.add(child);
				break;
			}

			case 142:{
				EFontSubText child = new EFontSubText();
				parseElement(child, childEl);
				el.childs_.add(child);
				break;
			}
			}
			
		}
		
		switch(e.getTagId()){
		case 45:{
			AttributeSet set = e.getAttributes();
			EFontText lable = (EFontText) el;
			lable.text_ = set.getAttribute_Str(201, "");
			// A missing attribute 201 gives "", so text_ is never null after parsing; the trim
			// removes surrounding whitespace.
			lable.text_ = lable.text_.trim();
			lable.textValign = 50;
		} break;
		case 142:{
			AttributeSet set = e.getAttributes();
			EFontSubText lable = (EFontSubText)el;
			//基本的属性

			lable.className_ = set.getAttribute_Str(203, "");
			lable.id_ = set.getAttribute_Str(228, "");
			
			String style = set.getAttribute_Str(238, "");

			int color = 0;
			int clickColor = 0;
			// The class is applied first and the inline style second, so for the same key the
			// style value overrides the class value.
			Font font = new Font(8,defaultFontSize_,defaultFontColor_);
			parseClass(lable.className_, font,  color, clickColor);
			parseStyle(style, font,  color, clickColor);				
			lable.font_ = font;
			lable.fontColor_ = font.fontColor;
			lable.clickColor_ = font.clickColor;
			
			// Children were parsed first, so nested sub-texts already own a font and keep it; only
			// their zero colours are filled in from this one.
			setSubFont(el,font,font.fontColor,font.clickColor);

			lable.href_ = set.getAttribute_Str(216, "");
			lable.fileName_ = set.getAttribute_Str(357, "");
			lable.target_ = set.getAttribute_Str(234, "");
			lable.urltype_ = set.getAttribute_Str(287, "");
			
			lable.textValign = 100;
			lable.fontHeight = measureFontHeight(font);
			
			// Link data, height and font are copied only to direct text children; text inside a
			// nested sub-text gets these from its own sub-text.
			for(int i=0;i<lable.childs_.size();i++){
				EFontElement textEl = lable.childs_.get(i);
				if(textEl.tagid_==45){
					EFontText efonttext = (EFontText)textEl;
					efonttext.id_ = lable.id_;
					efonttext.href_ = lable.href_;
					efonttext.fileName_ = lable.fileName_;
					efonttext.target_ = lable.target_;
					efonttext.urltype_ = lable.urltype_;
					efonttext.textValign = lable.textValign;
					efonttext.fontHeight = lable.fontHeight;
					efonttext.className_ = lable.className_;
					efonttext.clickColor_ = lable.clickColor_;
					efonttext.font_ = lable.font_;
					efonttext.fontColor_ = lable.fontColor_;
					efonttext.className_= lable.className_;
				}
			}
		}break;
		case 84:{
			AttributeSet set = e.getAttributes();
			String size = set.getAttribute_Str(205, "");
			// A missing or empty size keeps brSize_ at 0, so the break adds only the closed line's
			// height.
			if(size != null && size.length() > 0){
			    EFontBr br =(EFontBr) el;
				br.brSize_ =CSSTable.parseLength(size, 0, 0, false);
			}
		}break;
		}

		
	}
	
	/**
	 * Looks up the ".name" rule in the page CSS and passes only font-size, color and click-color
	 * on to parseStyle, joined as "key:value;key:value". Any other class property is ignored.
	 * Results are written into font.
	 */
	private void parseClass(String className,Font font, int color, int clickColor){
		HtmlPage page = getPage();
		
		MyStyle _style = page.css_;
		if(_style != null && className != null && className.length() > 0){
			StringBuffer sbClassname = new StringBuffer();
			sbClassname.append(".");
			sbClassname.append(className);
			HashMap<String, String> hCSS = new HashMap<String, String>();
			hCSS.putAll(_style.getPropertyFromClass(sbClassname.toString()));
			// The buffer is emptied here and reused to build that style string.
			sbClassname.delete(0, sbClassname.length());
			Iterator<String> Key = hCSS.keySet().iterator();
			while(Key.hasNext()){
				String key = Key.next();
				String value = hCSS.get(key);
				if(key.equalsIgnoreCase("font-size")){
					if (sbClassname.length()> 0){
        			sbClassname.append(';');
        		}
        	sbClassname.append(key).append(":").append(value);
				}
				if(key.equalsIgnoreCase("color")){
					if (sbClassname.length()> 0){
        			sbClassname.append(';');
        		}
        	sbClassname.append(key).append(":").append(value);
				}
				if(key.equalsIgnoreCase("click-color")){
					if (sbClassname.length()> 0){
        			sbClassname.append(';');
        		}
        	sbClassname.append(key).append(":").append(value);
				}
			}
			parseStyle(sbClassname.toString(),font, color, clickColor);
		}
	}
	
	/**
	 * Recursively gives text nodes the passed font and colours with valign 50. Sub-text nodes keep
	 * their own font and non-zero colours, get valign 100, and copy the parent font's strike flag.
	 */
	public void setSubFont(EFontElement e,Font font, int color, int clickColor){
			for(int i=0;i<e.childs_.size();i++){
					EFontElement child = e.childs_.get(i);					
					int tagid = child.tagid_;
					
					switch(tagid){
					case 45:{
						EFontText text = (EFontText)child;						
							text.font_ = font;						
							text.fontColor_ = color ;	
							text.clickColor_ = clickColor;
							text.textValign = 50;
						break;
				}
				case 142:{
						EFontSubText text = (EFontSubText)child;	
							setSubFont(child,(text.font_ == null?font:text.font_), (text.fontColor_ == 0? color:text.fontColor_), (text.clickColor_ == 0?clickColor:text.clickColor_));
							text.textValign = 100;
							text.font_.strike = font.strike;					
						break;		
				}
			}
		}
	}
	public void parseStyle(String style, Font font, int color, int clickColor){
		if(style != null && style.length() > 0){
			// Entries are split on ';' and then on ':'. An entry without a ':' yields fewer than
			// two parts and is skipped.
			ArrayList<String> list = Utils.splitStr(style, ';');
			for(int i = 0; i < list.size(); i++){
				ArrayList<String> list2 = Utils.splitStr(list.get(i), ':');
				if(list2.size() >= 2){
					String key = list2.get(0);
					String value = list2.get(1);
					if(key.equalsIgnoreCase("color")){
	        	font.fontColor = CSSUtil.parseColor(value, 0,true);
	        }
					else if(key.equalsIgnoreCase("click-color")){
						font.clickColor = CSSUtil.parseColor(value, 0,true);				
					}
					else if(key.equalsIgnoreCase("font-size")){
	        	int size = CSSUtil.getFontSize(value,8, isNewApp());
	        	// -1 means the value was not recognised, and the font size stays as it is.
	        	if(size != -1){
	        		Font subfont = ResMng.gInstance_.getFont(8, size);
	        			font.size_ = subfont.size_;
	        			// Clearing isDefault stops the default-size substitution in toObjects and
	        			// EFontObject.paint from overriding an explicit size.
	        			font.isDefault = false;
	        	}			
          }
         else if(key.equalsIgnoreCase("text-decoration") && value != null &&  value.length() > 0){
	         	// Each recognised value sets setDecoration, which tells paint to use this font's
	         	// own strike flag instead of inheriting one.
	         	if(value.equalsIgnoreCase("underline")){ 
	       			font.setDecoration = true;
	       			font.style_ = 1;
	       	}else if(value.equalsIgnoreCase("none")){
	       			font.setDecoration = true;
	       			font.style_ = 0;
	       	}else if(value.equalsIgnoreCase("strike")){
	       			font.setDecoration = true;
	       			font.strike = true;
	       	}
          }
               
				}
			}
		}
	}

	@Override
	public int getPreferredSpan(int axis,Context context) {
		// Returns the size cached by the last setSize: height for axis 1, width for any other
		// axis.
		return axis == 1 ? viewHeight_ : viewWidth_;
	}

	/**
	 * A CSS width of zero or more overrides the available width. measureText both returns the size
	 * and rebuilds lines_.
	 */
	@Override
	public void setSize(int widthmax, int height, int cssWidth, int cssHeight,Context context) {
		int width = widthmax;
		if(cssWidth >= 0){
			width = cssWidth;
		}
		Size size = this.measureText(width);
		viewWidth_ = size.width_;
		viewHeight_ = size.height_;
	}

	private Font getFont() {
		
		// Combines the view's style bits with the CSS weight and font style by bitwise OR.
		int style = this.fontStyle_ | cssTable_.getFontWeight(this.fontWeight_) | cssTable_.getFontStyle();
		int parentFontSize = -1;
		View pView = getParent();
		// Takes the font size from the nearest ancestor whose CSS gives one, falling back to
		// defaultFontSize_. This view's CSS size is then resolved against it.
		while (pView != null) {
			parentFontSize = pView.cssTable_.getFontSize(parentFontSize, isNewApp());
			if (parentFontSize != -1)
				break;
			pView = pView.getParent();
		}
		if (parentFontSize == -1) {
			parentFontSize = defaultFontSize_;
		}
		int size = cssTable_.getFontSize(parentFontSize, isNewApp());
		Font font = ResMng.gInstance_.getFont(style, size);
		
		String textd =  cssTable_.get("text-decoration");
		// Strike is reset on every call and turned on only by a text-decoration of "strike".
		font.strike = false;
		if (textd!=null&&textd.length()>0){
			if(textd.equalsIgnoreCase("strike")){
				font.strike = true;
			}
		}
		return font;
	}
	
	
	private ArrayList<EFontObject> toObjects(Font font, Graphic g){
		ArrayList<EFontObject> objects = new ArrayList<EFontObject>();
		for(int i=0;i<this.rootEl_.childs_.size();i++){
			EFontElement e = rootEl_.childs_.get(i);
			toObjects(e,objects,font,g,null);
		}
		return objects;
	}
	
	/**
	 * Appends objects depth-first in document order. That order is what measureText wraps into
	 * lines.
	 */
	private void toObjects(EFontElement el,ArrayList<EFontObject> objects,Font font, Graphic g,EFontObject parentObj){
		EFontObject parentObject = null;
		switch(el.tagid_){
		case 45:{
			EFontText text = (EFontText)el;
			
			// One object per character lets lines break between any two characters.
			for(int i=0;i<text.text_.length();i++){
				EFontObject obj = new EFontObject();
				obj.tagid_ = el.tagid_;
				obj.text_ = String.valueOf(text.text_.charAt(i));
				Font tmpFont;
				if(text.font_ == null){
					 tmpFont = font;
					 obj.color_ = text.fontColor_;
					 obj.clickColor_ = text.clickColor_;
				}else{
					tmpFont = text.font_;
					if(text.font_.isDefault&&tmpFont.size_==defaultFontSize_&&font!=null){
						tmpFont.size_ = font.size_;
					}
					obj.font_ = text.font_;
					obj.color_ = text.fontColor_;
					obj.clickColor_ = text.clickColor_;
				}
				obj.size_.width_ = g.measureTextWidth(tmpFont, obj.text_);
				// Text inside a sub-text carries the height measured for that sub-text's font;
				// other text measures its own font.
				if(text.fontHeight>0){
					obj.size_.height_ = text.fontHeight;
				}else{
					obj.size_.height_ = measureFontHeight(tmpFont);
				}
				obj.href_ = text.href_;
				obj.fileName_ = text.fileName_;
				obj.target_ = text.target_;
				obj.urltype_ = text.urltype_;
				obj.textValign = text.textValign;
				obj.id_ = text.id_;
				obj.className_ = text.className_;
				
				if(parentObj!=null){
					obj.parent = parentObj;
					obj.parent.clilds_.add(obj);
				}
				
				objects.add(obj);
			}
			

			break;
		}
		case 84:{
			EFontObject obj = new EFontObject();
			obj.tagid_ = el.tagid_;
			EFontBr brEl = (EFontBr)el;
			obj.size_.height_ = brEl.brSize_;
			parentObject = obj;
			objects.add(obj);
			break;
		}
		case 141:{
			EFontObject obj = new EFontObject();
			obj.tagid_ = el.tagid_;
			obj.size_ = tabSize_;
			parentObject = obj;
			objects.add(obj);
			break;
		}
		case 142:{
			EFontObject obj = new EFontObject();
			obj.tagid_ = el.tagid_;
			// Zero-size marker. It takes part in layout but never wraps anything and draws
			// nothing.
			obj.size_ = new Size(0,0);
			objects.add(obj);
			parentObject = obj;
			EFontSubText lable = (EFontSubText)el;
			obj.font_ = lable.font_;
			break;
		}
		}
		// Children of a break, tab or sub-text get that object as parent; children of a text node
		// or the root get null.
		for(int i=0;i<el.childs_.size();i++){
			this.toObjects(el.childs_.get(i), objects, font, g,parentObject);
		}
		
	}
	
	
	/**
	 * Returns the line height for this font. For example, top -20.3 and descent 5.1 give ceil(25.4
	 * + 0.5) = 26.
	 */
	private int measureFontHeight(Font font){
		TextPaint meaPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		Utils.getFontPaint(font.size_, font.style_, mTypeface,
				meaPaint);
		Paint.FontMetrics fm = meaPaint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.top + 0.5);
	}
	
	private Size measureText(int width) {
		Font font = this.getFont();
		String text = Utils.getString(R.string.exmobi_dragrefreshview_defaulet);
		
		Graphic g = GaeaMain.getGraphic();
		// The tab width is the width of a string resource in the view font, and its height is the
		// font's line height.
		tabSize_.width_ = g.measureTextWidth(font, text);
		int mFontHeight = measureFontHeight(font);
		tabSize_.height_ = mFontHeight;
		
		
		ArrayList<EFontObject> objects = toObjects(font,g);
		lines_.clear();
		Size totalSize = new Size();
		
		int x = 0,y=0;
		EFontLine line = null;
		if(objects.size()>0){
			line = new EFontLine();
			lines_.add(line);
		}
		
		int brSize = 0;
		
		for(int i=0;i<objects.size();i++){
			EFontObject obj = objects.get(i);
			final Size size;

			// A break closes the line. y advances by the line's tallest object plus the break gap,
			// for example 20 + 8 = 28, and brSize keeps the gap for the total height.
			if(obj.tagid_==84){
				line.measureMaxHeight();
				int n = line.getMaxHeight();
				y+=n;
				y+=obj.size_.height_;
				brSize+=obj.size_.height_;
				x = 0;
				line = new EFontLine();
				lines_.add(line);
				continue;
			}else{
				
				size = obj.size_;
			}
			
			// Greedy fit example with width 100 and 30-pixel characters. The first three land at x
			// 0, 30 and 60; the fourth needs 120 and starts a new line.
			if(size.width_+x<=width){
				line.add(obj);
				obj.rect_.x_ = x;
				obj.rect_.y_ = y;
				obj.rect_.width_ = size.width_;
				obj.rect_.height_ = size.height_;
				x+=size.width_;
			}else{
				// The new line starts at y plus the closed line's tallest height, and the object
				// is placed at x 0.
				line.measureMaxHeight();
				int n = line.getMaxHeight();
				y+=n;
				x = 0;
				line = new EFontLine();
				lines_.add(line);
				obj.rect_.x_ = x;
				obj.rect_.y_ = y;
				obj.rect_.width_ = size.width_;
				obj.rect_.height_ = size.height_;
				line.add(obj);
				x+=size.width_;
			}
			
		}
		
		maxWidth_ = 0;
		for(int i=0;i<lines_.size();i++){
			EFontLine fontline = lines_.get(i);
			int w = fontline.getWidth();
			if(w>totalSize.width_){
				totalSize.width_ = w;
				maxWidth_ = w;
			}
			
			int h = fontline.getMaxHeight();
			// The last line is never closed by a break or a wrap, so its height is still -1 and is
			// measured here.
			if(h==-1){
				fontline.measureMaxHeight();
				h = fontline.getMaxHeight();
			}			
			// Objects are moved down only after their line height is final.
			fontline.adjustYPos();
			totalSize.height_ += h;

		}
		
		// Break gaps are added on top because the line heights do not include them.
		totalSize.height_ +=brSize;
		
		return totalSize;
	}

	/**
	 * Uses the nearest ancestor CSS colour, or defaultFontColor_ if none; 0 counts as unset. This
	 * view's CSS colour is then resolved against it.
	 */
	private int getFontColor() {
		int parentColor = 0;
		View pView = getParent();
		while (pView != null) {
			parentColor = pView.cssTable_.getColor(0, isNewApp());
			if (parentColor != 0)
				break;
			pView = pView.getParent();
		}
		if (parentColor == 0) {
			parentColor = defaultFontColor_;
		}
		// 获得文本颜色
		return cssTable_.getColor(parentColor, isNewApp());
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(allocation);
		// Alignment and the decoration bit are read from CSS only on the first paint.
		if (!isInitial_) {
			this.textAlign_ = cssTable_.getTextAlign(this.defaultTextAlign_);
			int cssfonttype = cssTable_.getTextDecoration(this.fontStyle_);
			switch(cssfonttype){
			case 0:{
				fontStyle_&=~1;
				break;
			}
			case 1:{
				fontStyle_|=cssfonttype;
				break;
			}
			}
			isInitial_ = true;
		}

		Font font = this.getFont();
		int color = this.getFontColor();
		Rect_ chip = g.getClipBounds();
		// Only objects that overlap both the allocation and the clip are drawn.
		chip = Rect_.Intersect(allocation, chip);
		int clickColor = Color.parseColor("#549ff7");
		Rect_ alloc = new Rect_(allocation);
		// Example with allocation x 10, width 200 and maxWidth_ 120: right alignment starts at 90,
		// centre alignment at 50.
		if(this.textAlign_==100&&maxWidth_<allocation.width_){
			//居右对齐
			alloc.x_=allocation.x_+allocation.width_-maxWidth_;
		}else if(this.textAlign_==50&&maxWidth_<allocation.width_){
			//居中对齐
			alloc.x_=allocation.x_+(allocation.width_-maxWidth_)/2;
		}
		
		// The view's strike flag is saved because font is shared across objects and changed for
		// each one below; objects without their own decoration get it back.
		boolean strike = font.strike;
		for(int i=0;i<lines_.size();i++){
			EFontLine line = lines_.get(i);
			for(int j=0;j<line.objects_.size();j++){
				EFontObject obj = line.objects_.get(j);
				Rect_ rect = new Rect_(obj.rect_);
				rect.x_+=alloc.x_;
				rect.y_+=alloc.y_;
				
				Rect_ tmp = Rect_.Intersect(chip, rect);
				
				if(obj.font_!=null&&obj.font_.strike){
					font.strike = true;
				}else if(obj.font_!=null&&obj.font_.setDecoration){
					font.strike = obj.font_.strike;
				}
				else {
					font.strike = strike;
				}
				
				if(tmp.width_>0&&tmp.height_>0){
					obj.paint(g, rect, font, color, clickColor);
				}
			}
		}
	}

	/**
	 * 加载皮肤样式
	 */
	private void loadSkinStyle() {
		defaultFontSize_ =Utils.getFontSizeByEm(1, isNewApp());
		String className = getAttributes()
				.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
				143, getAppId(), className);
		if (info != null) {
			defaultFontColor_ = info.cssTable.getColor(0, true);
			defaultFontSize_ = info.cssTable.getFontSize(defaultFontSize_,
					isNewApp());
			fontWeight_ = info.cssTable.getFontWeight(fontWeight_);
			defaultTextAlign_ = info.cssTable.getTextAlign(0);
		}
	}
	
	/**
	 * A release outside the control is consumed without action. Otherwise every click mark is
	 * cleared, and the first hit object's link is opened.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean eventSuccess = false;
		if(isOutOfControl(event.x_, event.y_)){
			return true;
		}
		
		{
			for(int i=0;i<lines_.size();i++){
				EFontLine line = lines_.get(i);
				for(int j=0;j<line.objects_.size();j++){
					EFontObject obj = line.objects_.get(j);
					obj.isClick = false;
				}
			}	
		}
		for(int i=0;i<lines_.size();i++){
			EFontLine line = lines_.get(i);
			for(int j=0;j<line.objects_.size();j++){
				EFontObject obj = line.objects_.get(j);
				Rect_ rect = new Rect_(obj.rect_);
								
				// Applies the same alignment shift as paint, using the width of the allocation
				// stored by the last paint.
				if(textAlign_==100&& maxWidth_< viewRc.width_){
					//居右对齐
					rect.x_+= viewRc.width_-maxWidth_;
				}else if(textAlign_==50&&maxWidth_< viewRc.width_){
					//居中对齐
					rect.x_+=(viewRc.width_-maxWidth_)/2;
				}
				
				if (rect.contains(event.x_, event.y_)) {
					obj.isClick = false;
					HtmlPage page = getPage();
					
					String sUrl = getUrlPath(obj.href_);
					
					
					// If a context menu is shown, it handles the event and no link is opened.
					if(popContextmenu(sUrl)){
						eventSuccess = true;
						return eventSuccess;
					}

					AttributeLink link = this.getOnClickLink(sUrl, obj.fileName_, obj.urltype_, Utils.getTargetTypebyString(obj.target_));
					// Only a link with a non-empty href is opened; otherwise the search continues
					// with the next object.
					if (link != null && link.href_ != null
							&& !link.href_.equals("")) {
						eventSuccess = true;
						link.directcharset_ = this.charset_;
						// 响应链接事件的时候需要考虑href和target值不为空的时候
						page.handleLinkOpen(link, this,false,GaeaMain.getContext());
						return eventSuccess;
					}
					
				
				
				}
			}
		}

		return eventSuccess;
	}
	
	/**
	 * Only characters that have a parent object react. All characters of that parent are marked,
	 * so paint highlights the whole group in the click colour.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		boolean eventSuccess = false;
		boolean isCanFocus = false;
			for(int i=0;i<lines_.size();i++){
				EFontLine line = lines_.get(i);
				for(int j=0;j<line.objects_.size();j++){
					EFontObject obj = line.objects_.get(j);
					Rect_ rect = new Rect_(obj.rect_);
									
					if(textAlign_==100&& maxWidth_< viewRc.width_){
						//居右对齐
						rect.x_+= viewRc.width_-maxWidth_;
					}else if(textAlign_==50&&maxWidth_< viewRc.width_){
						//居中对齐
						rect.x_+=(viewRc.width_-maxWidth_)/2;
					}
					
					if(rect.contains(event.x_, event.y_)){ 
						if(obj.tagid_==45){    
							if (obj.parent != null) {
								for(int x = 0 ; x < obj.parent.clilds_.size(); x++ ){
									EFontObject text = obj.parent.clilds_.get(x);
									text.isClick = true;
								}
								isCanFocus = true;
							}
						}
				
					}
				}
			}
			// Focus and the pen-down state are set only if at least one group was marked.
			if(isCanFocus) {
				penDown_ = true;
				this.setFocus(true);
				eventSuccess = true;
				handlePendown();
			}
		return eventSuccess;
	}

	/**
	 * 生成完整的xml
	 */
	public String parseXml(String innerhtml) {
		// Builds the opening tag from toXml. For "<efont a='1'/>" the slice before "/" plus ">"
		// gives "<efont a='1'>", and then innerhtml and "</efont>" are appended.
		String xml = this.toXml();
		StringBuffer text = new StringBuffer();
		int pos = xml.indexOf("<");
		int pos2 = xml.indexOf(">", pos);
		if(xml.endsWith("/>")){
			//空标签，要变成非空标签的
			text.append(xml.substring(pos, pos2-1));
			text.append(">");
		}else{
			text.append(xml.substring(pos, pos2+1));
		}
		text.append(innerhtml);
		text.append("</efont>");
		return text.toString();
		
	}

	/**
	 * Wraps the text in an efont tag, parses it into a new tree and requests a new width and
	 * height. If parsing gives no root element, the old tree stays in place but innerHTML_ is
	 * still updated.
	 */
	public void setInnerHTML(String text) {
		innerHTML_ = text;
		text = parseXml(innerHTML_);
		HtmlDocument tmp = new HtmlDocument(this.getPage());

		tmp.loadXHtml(text);
		Element rootElement = tmp.getRootElement();
		if (rootElement != null) {
			rootEl_ = new EFontElement();
			parseElement(rootEl_, rootElement);
			
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}

	}

	public String getInnerHTML() {
		
		// HTML set through setInnerHTML is returned as it is; otherwise the content is cut out of
		// toXml.
		if(innerHTML_!=null&&innerHTML_.length()>0){
			return innerHTML_;
		}
		String xml = this.toXml();

		int pos = xml.indexOf("<");
		int pos2 = xml.indexOf(">", pos);
		// A self-closing opening tag means there is no content, so "" is returned.
		if(xml.charAt(pos2-1)=='/'){
			return "";
		}else {
			pos = pos2+1;
			pos2 = xml.indexOf("</efont>");
			return xml.substring(pos, pos2);
		}
	}
	
	/**
	 * 按 id 查找子文本
	 * @param id
	 * @return
	 */
	public EFontSubText getSubFontById(String id){
		return getSubFontById(rootEl_,id);
	}
	
	/**
	 * Depth-first search in document order; returns the first sub-text whose id matches, ignoring
	 * case, or null.
	 */
	EFontSubText getSubFontById(EFontElement el ,String id){
		EFontElement efontE = null;
		if(el.tagid_==142){
			EFontSubText text = (EFontSubText)el;
			efontE = text;
			if(text.id_.equalsIgnoreCase(id)){
				return (EFontSubText) efontE;
			}
		}
		for(int i=0;i<el.childs_.size();i++){
			EFontElement e = el.childs_.get(i);
			efontE = getSubFontById(e,id);
			if(efontE!=null){
				return (EFontSubText) efontE;
			}
		}
		return null;
	}
	
	
	/**
	 * Replaces the sub-text's content with one text node and applies its font and colours. It then
	 * copies its link data and requests a relayout.
	 */
	public void setSunFontText(EFontSubText el ,String text){
		el.childs_.clear();
		EFontText elText = new EFontText();
		elText.text_ = text;
		elText.tagid_ = 45;
		el.childs_.add(elText);
		
		setSubFont(el,el.font_,el.fontColor_,el.clickColor_);
		elText.id_ = el.id_;
		elText.href_ = el.href_;
		elText.fileName_ = el.fileName_;
		elText.target_ = el.target_;
		elText.urltype_ = el.urltype_;
		// Copied after setSubFont, which sets valign 50, so the text ends up with the sub-text's
		// own valign.
		elText.textValign = el.textValign;
		elText.fontHeight = el.fontHeight;
		elText.className_ = el.className_;
		
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
	}


}
