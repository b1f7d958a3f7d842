/*
 * Renders a floating action menu: a main icon that, when tapped, fans a list of option icons out
 * and folds them back on the next tap. The options form a row, a perpendicular line or an arc.
 * Options come from child elements or from markup passed to setInnerHTML, and sizes, range,
 * distance and angles come from the element's CSS. setSize fixes the view's extent, the first
 * paint calls InitMenuPosition to place the main icon and the options, and a pen-down on the main
 * icon starts the toggle. The toggle is a loop between paintAnimation, the handler and paint that
 * moves the options in five steps and then snaps them to their laid-out positions.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class AnimationMenuView extends View{
	/**
	 * circle places options on an arc around the main icon, lineh places them in a row running
	 * away from it, and linev places them in a line perpendicular to the direction, at distance
	 * from it.
	 */
	public static enum LayoutType{
		circle,lineh,linev
	};
	/**
	 * Only used by lineh and linev; a circle layout leaves layoutDirection null.
	 */
	public static enum LayoutDirection{
		up,right,down,left
	};
	public LayoutType layoutType;
	public LayoutDirection layoutDirection;
	/**
	 * deficonWidth is the default main icon size, and iconWidth is the size after setSize applies
	 * CSS.
	 */
	public int deficonWidth;
	public int iconWidth;
	/**
	 * The overlay is the background square drawn behind each option; the option icon sits centred
	 * inside it, subIconSpace in from each edge.
	 */
	private int defsubIconOverlayWidth;
	private int subIconOverlayWidth;
	private int defsubIconWidth;
	private int subIconWidth;
	private int subIconSpace;
	public Bitmap animationIcon;
	/**
	 * range is the length the options are spread over, and distance is the gap between the centres
	 * of the main icon and the options for linev and circle; both are filled by initialViewCSS.
	 */
	public int range;
	public int distance;
	/**
	 * Angles in degrees: initialViewCSS keeps startangle within 0..360 and endangle within 1..360.
	 */
	public int startangle;
	public int endangle;

	public boolean showText;
	Font font;
	/**
	 * One menu entry with its link data, its two icons and the square where it is drawn.
	 * currenticon is shown while selected and falls back to icon.
	 */
	public class MenuOption{
		public String id_;
		public String text_;
		public String href_;
		public String target_;
		public String iconPath;
		public Drawable icon;
		public String currentIconPath;
		public Drawable currenticon;
		/**
		 * Absolute coordinates written by InitMenuPosition and shifted in place by the animation
		 * handler.
		 */
		public Rect_ position= new Rect_();
		public boolean selected = false;
	}
	/**
	 * When true, paint draws a rotated copy of the main icon while the menu is open.
	 */
	private boolean isanimation = true;
	Point pendownPoint = new Point();
	/**
	 * Absolute bounds of the main icon; pen handlers subtract viewRc to compare with view-relative
	 * touch points.
	 */
	private Rect_ iconRc_ = new Rect_();
	public ArrayList<MenuOption> menuList= new ArrayList<MenuOption>();
	public Drawable icon,icon_overlay;
	final int totalTime = 50;
	/**
	 * Number of animation steps per toggle; the handler counts them with j.
	 */
	final int times = 5;

	public int color;
	public int current_color;

	public boolean isShowSubMenu = false;//是否已弹出子菜单
	String innerHTML = "";
	/**
	 * True while a toggle animation runs, so paintChileMenu draws the options even when the menu
	 * is closed and hides their labels.
	 */
	public boolean showAnimation;
	
	public AnimationMenuView(Element pElem){
		super(pElem);
		// Defaults in px: a 56dp main icon and 40dp overlays around 24dp icons, leaving (40-24)/2
		// = 8dp of padding; setSize may replace them with CSS values.
		deficonWidth = Utils.changeDipToPx(56);
		defsubIconOverlayWidth = Utils.changeDipToPx(40);
		defsubIconWidth = Utils.changeDipToPx(24);
		subIconWidth = defsubIconWidth;
		iconWidth = deficonWidth;
		subIconOverlayWidth = defsubIconOverlayWidth;
		subIconSpace = (subIconOverlayWidth-subIconWidth)/2;
		// -1 marks the angles as unset; initialViewCSS turns this into 0 and 180 if CSS supplies
		// nothing.
		startangle = -1;
		endangle = -1;
		color = Color.parseColor("#bababa");
		current_color = Color.parseColor("#ff8400");
		setPropertiesFromAttributes();
	}

	/**
	 * Reads the element attributes by numeric key: whether to animate the icon, whether to show
	 * labels ("mix"), the layout and direction, and the main icon with a built-in fallback.
	 */
	private void setPropertiesFromAttributes(){
		int fontNormalSize = ResMng.createInstance().getFontSize(16);
		font = new Font(8, fontNormalSize);

		AttributeSet set= getAttributes();
		isanimation = set.getAttribute_Bool(718, true);
		String showtype = set.getAttribute_Str(663, "icon");
		if(showtype.equalsIgnoreCase("mix")){
			showText = true;
		}
		// Any value other than circle or linev falls back to lineh.
		String layoutType = set.getAttribute_Str(666, "lineh");
		String defLayoutDirection = null;
		String icon_default = set.getAttribute_Str(258,"");
		if(icon_default!=null&&icon_default.length()>0){
			icon_default = getUrlPath(icon_default, "");
			icon = GaeaMain.imagemanager_.getCustomImage(icon_default, HtmlPage.getHtmlPageUID());
		}
		if(icon==null){
			icon = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_animationmenu_menu);
		}
		// linev defaults to direction up and lineh to right. A circle leaves defLayoutDirection
		// null, so no direction is read.
		if(layoutType.equalsIgnoreCase("circle")){
			this.layoutType = LayoutType.circle;
		}else if(layoutType.equalsIgnoreCase("linev")){
			this.layoutType = LayoutType.linev;
			defLayoutDirection = "up";
		}else{
			this.layoutType = LayoutType.lineh;
			defLayoutDirection = "right";
		}

		if(defLayoutDirection!=null){
			String layoutDirection= set.getAttribute_Str(303, defLayoutDirection);
			// Each switch branch maps the attribute case-insensitively and uses its own default
			// for unknown text.
			switch(this.layoutType){
			case lineh:
				if(layoutDirection.equalsIgnoreCase("left")){
					this.layoutDirection = LayoutDirection.left;
				}else if(layoutDirection.equalsIgnoreCase("down")){
					this.layoutDirection = LayoutDirection.down;
				}else if(layoutDirection.equalsIgnoreCase("up")){
					this.layoutDirection = LayoutDirection.up;
				}else{
					this.layoutDirection = LayoutDirection.right;
				}
				break;

			case linev:
				if(layoutDirection.equalsIgnoreCase("down")){
					this.layoutDirection = LayoutDirection.down;
				}else if(layoutDirection.equalsIgnoreCase("left")){
					this.layoutDirection = LayoutDirection.left;
				}else if(layoutDirection.equalsIgnoreCase("right")){
					this.layoutDirection = LayoutDirection.right;
				}else{
					this.layoutDirection = LayoutDirection.up;
				}
				break;
			default:break;
			}
		}
	}

	/**
	 * The CSS must be loaded first: initialViewCSS needs the cssTable_ that comes with the parent,
	 * and it supplies the overlay, range and distance used later in layout.
	 */
	public void setParent(View parent, Context context){
		super.setParent(parent,context);
		initialViewCSS();

		Element e= pElement_;
		int n = e.getElementCount();
		if(n>0) {
			// Builds one MenuOption from each child element. The target defaults to _blank, and an
			// empty icon path leaves icon null, so no icon is drawn for that option.
			for(int i=0;i<n;i++){
				MenuOption optext = new MenuOption();
				Element opElement = e.getElement(i);
				optext.id_ = opElement.attributes_.getAttribute_Str(228, "");
				optext.text_=opElement.attributes_.getAttribute_Str(251, "");
				optext.href_=opElement.attributes_.getAttribute_Str(216, "");
				optext.target_ = opElement.attributes_.getAttribute_Str(234,"_blank");
				optext.iconPath=opElement.attributes_.getAttribute_Str(258,"");
				if(optext.iconPath!=null&&optext.iconPath.length()>0){
					String iconUrl = getUrlPath(optext.iconPath, "");
					optext.icon = GaeaMain.imagemanager_.getCustomImage(iconUrl, HtmlPage.getHtmlPageUID());
				}
				optext.currentIconPath=opElement.attributes_.getAttribute_Str(665,"");
				if(optext.currentIconPath!=null&&optext.currentIconPath.length()>0){
					String currentIconUrl = getUrlPath(optext.currentIconPath, "");
					optext.currenticon = GaeaMain.imagemanager_.getCustomImage(currentIconUrl, HtmlPage.getHtmlPageUID());
				}
				// Falls back to the plain icon, so a selected option without a current icon still
				// shows an icon.
				if(optext.currenticon==null){
					optext.currenticon = optext.icon;
				}
				menuList.add(optext);
			}       
		}
	}
	/**
	 * Replaces every option. The markup is wrapped in a select element so each option parses as a
	 * child of one root element, and then it is read the same way as in setParent.
	 */
	public void setInnerHTML(String innerHTML){
		menuList.clear();
		this.innerHTML = innerHTML;
		StringBuffer s = new StringBuffer();
		s.append("<select>");
		s.append(this.innerHTML);
		s.append("</select>");
		HtmlDocument childDoc = new HtmlDocument(this.getPage());
		childDoc.loadXHtml(s.toString());
		Element e = childDoc.getRootElement();
		int n = e.getElementCount();
		if(n>0) {
			for(int i=0;i<n;i++){
				MenuOption optext = new MenuOption();
				Element opElement = e.getElement(i);
				optext.id_ = opElement.attributes_.getAttribute_Str(228, "");
				optext.text_=opElement.attributes_.getAttribute_Str(251, "");
				optext.href_=opElement.attributes_.getAttribute_Str(216, "");
				optext.target_ = opElement.attributes_.getAttribute_Str(234,"_blank");
				optext.iconPath=opElement.attributes_.getAttribute_Str(258,"");
				if(optext.iconPath!=null&&optext.iconPath.length()>0){
					String iconUrl = getUrlPath(optext.iconPath, "");
					optext.icon = GaeaMain.imagemanager_.getCustomImage(iconUrl, HtmlPage.getHtmlPageUID());
				}
				optext.currentIconPath=opElement.attributes_.getAttribute_Str(665,"");
				if(optext.currentIconPath!=null&&optext.currentIconPath.length()>0){
					String currentIconUrl = getUrlPath(optext.currentIconPath, "");
					optext.currenticon = GaeaMain.imagemanager_.getCustomImage(currentIconUrl, HtmlPage.getHtmlPageUID());
				}
				if(optext.currenticon==null){
					optext.currenticon = optext.icon;
				}
				menuList.add(optext);
			}    
			// Clearing isInitial_ makes the next paint rerun initialViewCSS and InitMenuPosition
			// for the new option count.
			isInitial_ = false;
			invalidate();
		}
	}
	/**
	 * Returns the stored markup if setInnerHTML was used. Otherwise it rebuilds one self-closing
	 * option tag per entry, writing only non-empty fields, one line each.
	 */
	public String getinnerHTML(){
		if(this.innerHTML.length()>0){
			return innerHTML;
		}
		StringBuffer str = new StringBuffer();
		for(int i=0;i<menuList.size();i++){
			MenuOption option = menuList.get(i);
			str.append("<option ");
			if(option.id_!=null&&option.id_.length()>0){
				str.append("id=\"").append(option.id_).append("\" ");
			}
			if(option.text_!=null&&option.text_.length()>0){
				str.append("text=\"").append(option.text_).append("\" ");
			}
			if(option.href_!=null&&option.href_.length()>0){
				str.append("href=\"").append(option.href_).append("\" ");
			}
			if(option.target_!=null&&option.target_.length()>0){
				str.append("target=\"").append(option.target_).append("\" ");
			}
			if(option.iconPath!=null&&option.iconPath.length()>0){
				str.append("icon=\"").append(option.iconPath).append("\" ");
			}
			if(option.currentIconPath!=null&&option.currentIconPath.length()>0){
				str.append("currenticon=\"").append(option.currentIconPath).append("\" ");
			}
			str.append("/>");
			str.append("\r\n");
		}
		return str.toString();
	}
	public void showPopMenu(){

	}

	/**
	 * Works out icon sizes from CSS against the available width, and then the view extent per
	 * layout. With 56dp icons, lineh right is range wide and 56 tall. linev up is range wide and
	 * distance + 28 + 20 tall, which spans from the top of the options to the bottom of the main
	 * icon. A circle is a square of 2*distance plus one overlay.
	 */
	public void setSize(int widthSpan,int heightSpan,int widthViewSize,int heightViewSize,Context context){
		this.iconWidth = cssTable_.getViewIconWidth(deficonWidth, widthSpan);
		int iconwidth = cssTable_.getCellWidth(widthSpan);
		// A non-positive cell width from CSS means unset, so the 24dp default is kept.
		iconwidth = iconwidth>0?iconwidth:defsubIconWidth;
		this.subIconWidth = iconwidth;
		this.subIconOverlayWidth = cssTable_.getOverlayWidth(widthSpan, defsubIconOverlayWidth);
		subIconSpace = (subIconOverlayWidth-subIconWidth)/2;
		switch(this.layoutType){
		case lineh:
			if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
				viewWidth_ = iconWidth;
				viewHeight_ = range;
			}else{
				viewWidth_ = range;
				viewHeight_ = iconWidth;
			}
			break;
		case linev:
			if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
				viewWidth_ = range;
				viewHeight_ = distance + iconWidth/2+subIconOverlayWidth/2;
			}else{
				viewWidth_ = distance + iconWidth/2+subIconOverlayWidth/2;
				viewHeight_ = range;
			}
			break;
		case circle:
			Point start_p = new Point();
			start_p.x_ = -(int)(this.distance*Math.cos(startangle));
			start_p.y_ = (int)(this.distance*Math.sin(startangle));

			Point end_p = new Point();
			end_p.x_ = -(int)(this.distance*Math.cos(endangle));
			end_p.y_ = (int)(this.distance*Math.sin(endangle));

			viewWidth_ = viewHeight_ = this.distance*2+subIconOverlayWidth; 
			break;
		default:break;
		}
	}

	/**
	 * Moves the requested origin so that the main icon, not the view corner, lands at (x,y). The
	 * shift is the icon's offset inside the view: for lineh up the icon sits at the bottom, so y
	 * moves up by range-iconWidth; for a circle the icon is centred, so both axes move by distance
	 * + overlay/2 - icon/2.
	 */
	public Location getGlobalLocation(int x,int y){
		Location location = new Location(x,y);
		switch(this.layoutType){
		case lineh:
			if(layoutDirection==LayoutDirection.up){
				location.y_ = y - (range-iconWidth);
			}else if(layoutDirection==LayoutDirection.left){
				location.x_ = x - (range-iconWidth);
			}
			break;
		case linev:
			if(layoutDirection==LayoutDirection.up){
				location.x_ = x - (range-iconWidth)/2;
				location.y_ = y - (distance+iconWidth/2+subIconOverlayWidth/2-iconWidth);
			}else if(layoutDirection==LayoutDirection.right){
				location.y_ = y - (range-iconWidth)/2;
			}else if(layoutDirection==LayoutDirection.down){
				location.x_ = x - (range-iconWidth)/2;
			}else if(layoutDirection==LayoutDirection.left){
				location.x_ = x - (distance+iconWidth/2+subIconOverlayWidth/2-iconWidth);
				location.y_ = y - (range-iconWidth)/2;
			}
			break;
		case circle:
			location.x_ = x - (distance+subIconOverlayWidth/2-iconWidth/2);
			location.y_ = y - (distance+subIconOverlayWidth/2-iconWidth/2);
			break;
		default:break;
		}
		return location;
	}

	/**
	 * Lays out the main icon and every option in absolute coordinates from the view origin. diff/2
	 * centres an overlay on the main icon across the layout axis; with 56 and 40 that is an 8px
	 * inset.
	 */
	public void InitMenuPosition(int x_position,int y_position){
		iconRc_.width_ = iconRc_.height_=iconWidth;
		int diff = iconWidth - subIconOverlayWidth;
		int size = menuList.size();
		if(size==0){
			iconRc_.x_ = x_position;
			iconRc_.y_ = y_position;
		}
		int space = 0;
		switch(this.layoutType){
		case lineh:
			// The row is split into equal gaps, one before each option. With range 280, overlay
			// 40, icon 56 and 3 options: (280-120-56)/3 = 34, so going right the options start at
			// 90, 164 and 238, ending at 278. A single option gets no gap and sits right against
			// the icon.
			if(size>1){
				space = (range - subIconOverlayWidth*size - iconWidth)/(size);
			}
			// For up and left the list is walked backwards, so the first option ends up next to
			// the main icon and the last at the far end, as with right and down.
			if(layoutDirection==LayoutDirection.up){
				iconRc_.x_ = x_position;
				iconRc_.y_ = range+y_position-iconWidth;
				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(size-1-i);
					option.position.x_ = x_position + diff/2;
					option.position.y_ = (subIconOverlayWidth+space)*i+y_position;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection==LayoutDirection.right){
				iconRc_.x_ = x_position;
				iconRc_.y_ = y_position;
				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x_position + iconWidth+(1+i)*space+subIconOverlayWidth*i;
					option.position.y_ = y_position + diff/2;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection==LayoutDirection.down){
				iconRc_.x_ = x_position;
				iconRc_.y_ = y_position;
				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x_position + diff/2;
					option.position.y_ = y_position + iconWidth+(1+i)*space+subIconOverlayWidth*i;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection==LayoutDirection.left){
				iconRc_.x_ = range + x_position-iconWidth;
				iconRc_.y_ = y_position;
				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(size-1-i);
					option.position.x_ = x_position + (subIconOverlayWidth+space)*i;
					option.position.y_ = y_position + diff/2;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}
			break;
		case linev:
			// Options spread across the full range with size-1 gaps and no gap at either end: with
			// range 280, overlay 40 and 3 options the gap is 80, giving offsets 0, 120 and 240.
			if(size>1){
				space = (range - subIconOverlayWidth*size)/(size-1);
			}
			if(layoutDirection==LayoutDirection.up){
				iconRc_.x_ = (range-iconWidth)/2 + x_position;
				// Puts the main icon's centre exactly distance below the options' centres: the
				// option centre is at y+20 and the icon centre at distance + 20, with a 40px
				// overlay.
				iconRc_.y_ = distance + y_position + iconWidth/2+subIconOverlayWidth/2-iconWidth;

				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x_position + subIconOverlayWidth*i+i*space;
					option.position.y_ = y_position;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection==LayoutDirection.right){
				iconRc_.x_ = x_position;
				iconRc_.y_ = y_position + (range-iconWidth)/2;
				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x_position + distance + iconWidth/2+subIconOverlayWidth/2-subIconOverlayWidth;
					option.position.y_ = y_position + subIconOverlayWidth*i+i*space;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection==LayoutDirection.down){
				iconRc_.x_ = (range-iconWidth)/2 + x_position;
				iconRc_.y_ = y_position;

				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x_position + subIconOverlayWidth*i+i*space;
					option.position.y_ = y_position + distance + iconWidth/2+subIconOverlayWidth/2-subIconOverlayWidth;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}else if(layoutDirection==LayoutDirection.left){
				iconRc_.x_ = x_position + distance + iconWidth/2+subIconOverlayWidth/2-iconWidth;
				iconRc_.y_ = y_position + (range-iconWidth)/2;
				for(int i=0;i<size;i++){
					MenuOption option = menuList.get(i);
					option.position.x_ = x_position;
					option.position.y_ = y_position + subIconOverlayWidth*i+i*space;
					option.position.width_ = option.position.height_ = subIconOverlayWidth;
				}
			}
			break;
		case circle:
			// The main icon's centre is at distance + overlay/2 from the origin, so the circle's
			// centre lies a full distance inside every edge of the square view.
			iconRc_.x_ = distance+subIconOverlayWidth/2-iconWidth/2 + x_position;
			iconRc_.y_ = distance+subIconOverlayWidth/2-iconWidth/2 + y_position;

			// PAI multiplies the angle in degrees before it is passed to Math.cos and Math.sin.
			double d =startangle;
			final double PAI = 0.0174532925199;
			for(int i = 0; i < size;i++){
				//对比angle每步的增量
				double diff_1 = size>1?1.0*(endangle-startangle)/(size-1):0;
				// Angles are spread evenly from startangle to endangle: 0 to 180 with 3 options
				// gives 0, 90 and 180. With distance 120 the offsets from the centre are (-120,0),
				// (0,-120) and (120,0), so 0 degrees is left, 90 up and 180 right. One option sits
				// at startangle.
				double angle = startangle+i*diff_1;
				//计算每步角度变化时，对应子项从原点开始的坐标偏移x,y
				int current_x = (int)(distance*Math.cos(PAI*angle));
				int current_y = (int)(distance*Math.sin(PAI*angle));
				MenuOption option = menuList.get(i);
				option.position.x_ = distance-current_x+x_position;
				option.position.y_ = distance-current_y+y_position;
				option.position.width_ = option.position.height_ = subIconOverlayWidth;
			}
			
			
			
			break;
		default:break;
		}
		
	}

	/**
	 * Axis 0 is width and any other axis height, both as set by setSize.
	 */
	public int getPreferredSpan(int axis,Context context){
		return axis ==0?viewWidth_: viewHeight_;
	}

	/**
	 * Order matters: options are painted before the main icon so the icon stays on top while they
	 * fold into it. The first paint, or the first after setInnerHTML, also runs layout.
	 */
	public void paint(Graphic g,Rect_ allocation,Context context,EventObj.DrawViewEvent drawEvent){
		color = this.cssTable_.getColor(color, false);
		this.current_color = this.cssTable_.getCurrentColor(this.current_color);
		viewRc.copy(allocation);
		if(!isInitial_){
			initialViewCSS();
			this.InitMenuPosition(allocation.x_, allocation.y_);
			isInitial_ = true;
		}
		// Built once: the main icon is drawn into a bitmap under a -45 degree rotation about its
		// centre. The bitmap is shown in place of the icon while the menu is open.
		if(isanimation&&animationIcon==null){
			Matrix matrix = new Matrix();
			float px = iconRc_.width_/2.0f;
			float py = iconRc_.height_/2.0f;
			matrix.postRotate ((float)-45,px,py);		

			animationIcon = Bitmap.createBitmap(iconRc_.width_,iconRc_.height_, Bitmap.Config.ARGB_8888);
	
			Canvas dcGcanvas = new Canvas(animationIcon);
			dcGcanvas.setMatrix(matrix); 
			Graphic dcGgraphic = new Graphic(context,iconRc_.width_, iconRc_.height_,dcGcanvas);
			dcGgraphic.drawImageInfo(icon, dcGcanvas, new Rect_(0, 0,iconRc_.width_, iconRc_.height_), this);
		}
		if(this.isShowSubMenu){
			paintChileMenu(g);
		}else if(this.showAnimation){
			paintChileMenu(g);
		}

		if(isShowSubMenu){
			if(isanimation&&animationIcon!=null){
				Rect rect = new Rect();
				rect.set(iconRc_.x_,iconRc_.y_,iconRc_.GetRight(),iconRc_.GetBottom());
				g.drawBitmap (animationIcon, null, rect);
			}else{
				if(icon!=null){
					g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
				}
			}
		}else{
			if(icon!=null){
				g.drawImageInfo(icon, g.getCanvas(), iconRc_, this);
			}
		}
		// During an animation every repaint asks the handler for the next step, which keeps the
		// loop running until the handler clears isPaintAnimation.
		if(isPaintAnimation){
			sendAnimationMsg();
		}
	}

	/**
	 * 11 and 12 are the same values as SUBMENU and MEUN, so the step keeps the direction chosen
	 * when the animation started.
	 */
	private void sendAnimationMsg(){
		Message msg = new Message();
		if(isShowSubMenu){
			msg.arg1 = 11;
		}else{
			msg.arg1 = 12;
		}
		msg.what = 1014;
		handler.sendMessage(msg);
	}

	/**
	 * Draws each option's overlay at its position, then its icon (the current icon if selected)
	 * inset by subIconSpace. Labels under each overlay are drawn only when no animation runs and
	 * text is enabled.
	 */
	private void paintChileMenu(Graphic g){
		int size = menuList.size();
		for(int i=0;i<size;i++){
			MenuOption option = menuList.get(i);
			g.drawImageInfo(icon_overlay, g.getCanvas(), option.position, this);
			Rect_ iconRect = new Rect_(option.position);
			iconRect.width_=iconRect.height_=subIconWidth;
			iconRect.x_+=subIconSpace;
			iconRect.y_+=subIconSpace;
			if(option.selected){
				if(option.currenticon!=null)
					g.drawImageInfo(option.currenticon, g.getCanvas(), iconRect, this);
			}else{
				if(option.icon!=null)
					g.drawImageInfo(option.icon, g.getCanvas(), iconRect, this);
			}

			if(!this.showAnimation){
				if(showText){
					if(option.text_ != null &&option.text_.length() > 0){
						Rect_ rect = getTextRect(option.position);
						if(option.selected){
							g.drawString(option.text_, this.current_color, rect, 50,0 ,  font, -1);
						}else{
							g.drawString(option.text_, this.color, rect, 50,0 ,  font, -1);
						}
					}
				}
			}
		}
	}
	/**
	 * The label box is the overlay's width plus 5dp on each side, 14dp tall, and starts 4dp below
	 * the overlay.
	 */
	private Rect_ getTextRect(Rect_ overLayRect) {
		Rect_ rect = new Rect_();
		rect.x_ = overLayRect.x_ - Utils.changeDipToPx(5);
		rect.width_ = subIconOverlayWidth + Utils.changeDipToPx(5)*2;
		rect.height_ = Utils.changeDipToPx(14);
		rect.y_ = overLayRect.y_ + subIconOverlayWidth + Utils.changeDipToPx(4);
		return rect;
	}

	//移动动画
	final int SUBMENU = 11;
	/**
	 * Animation state shared between paintAnimation and the handler: size and the per-option move
	 * arrays are set at the start, j counts the steps done, and isPaintAnimation marks that a
	 * toggle is running.
	 */
	final int MEUN = 12;
	int size = 0;
	int[] x_move=null;
	int[] y_move=null;
	int j = 0;
	boolean isPaintAnimation = false;
	/**
	 * Starts a toggle. For each option the move is the offset between its bottom-right corner and
	 * the main icon's, and lineh keeps only the component along the row. When opening, the options
	 * are first stacked at the icon's centre and then moved outward. When closing, they move back
	 * from where they are.
	 */
	private void paintAnimation(){
		size = menuList.size();
		x_move = new int[size];
		y_move = new int[size];
		for(int i=0;i<size;i++){
			MenuOption option = menuList.get(i);
			x_move[i] = option.position.x_ + subIconOverlayWidth- (iconRc_.x_+iconWidth);
			y_move[i] = option.position.y_+subIconOverlayWidth- (iconRc_.y_+iconWidth);
			if(layoutType==LayoutType.lineh){
				if(layoutDirection==LayoutDirection.up||layoutDirection==LayoutDirection.down){
					x_move[i] = 0;
				}else if(layoutDirection==LayoutDirection.right||layoutDirection==LayoutDirection.left){
					y_move[i] = 0;
				}
			}
		}
		isPaintAnimation = true;
		Message msg = new Message();
		if(isShowSubMenu){
			msg.arg1 = SUBMENU;
		}else{
			for(int i=0;i<size;i++){
				MenuOption option = menuList.get(i);
				option.position.x_ =  iconRc_.x_+(iconWidth-subIconOverlayWidth)/2;
				option.position.y_ =  iconRc_.y_+(iconWidth-subIconOverlayWidth)/2;
			}
			msg.arg1 = MEUN;
		}
		msg.what = 1014;
		handler.sendMessage(msg);
	}

	/**
	 * Runs one step per message. Closing subtracts ceil(move/5), so a move of 103 takes 21 per
	 * step and 105 in all. Opening adds round(move/5). Each step invalidates the page, and the
	 * repaint posts the next message. After five steps, InitMenuPosition puts every option back at
	 * its exact layout position and the open state flips.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1014:
				if(msg.arg1==SUBMENU && j<times){
					for(int i=0;i<size;i++){
						MenuOption option = menuList.get(i);
						option.position.x_ -= Math.ceil(1.0*x_move[i]/times);
						option.position.y_ -= Math.ceil(1.0*y_move[i]/times);
					}
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = getPage();
					initEvent.isAnimationSwitch=true;
					GaeaMain.getInstance().invalidate(initEvent);
					j ++;
				}else if(msg.arg1!=SUBMENU && j<times){
					for(int i=0;i<size;i++){
						MenuOption option = menuList.get(i);
						option.position.x_ += Math.round(1.0*x_move[i]/times);
						option.position.y_ += Math.round(1.0*y_move[i]/times);
					}
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = getPage();
					initEvent.isAnimationSwitch=true;
					GaeaMain.getInstance().invalidate(initEvent);
					j ++;
				}else{
					// animation finished: reset positions and toggle the submenu state
					j = 0;
					isPaintAnimation = false;
					showAnimation = false;
					InitMenuPosition(viewRc.x_, viewRc.y_);
					isShowSubMenu = !isShowSubMenu;
					EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
					initEvent.rc = null;
					initEvent.page = getPage();
					GaeaMain.getInstance().invalidate(initEvent);
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Loads the overlay once, with a built-in fallback, then rereads the colours, range, angles
	 * and distance on each call. A missing or non-numeric angle makes parseInt throw, which keeps
	 * the earlier value before the range checks apply.
	 */
	private void initialViewCSS() {
		if(this.icon_overlay==null){
			String icon_overlay = cssTable_.get("icon-overlay");
			if(icon_overlay!=null&&icon_overlay.length()>0){
				icon_overlay = CSSUtil.parseImgUrl(icon_overlay);
				icon_overlay = getUrlPath(icon_overlay, "");
				this.icon_overlay = GaeaMain.imagemanager_.getCustomImage(icon_overlay, HtmlPage.getHtmlPageUID());
			}
			if(this.icon_overlay==null){
				this.icon_overlay = GaeaMain.getContext().getResources().getDrawable(R.drawable.exmobi_animationmenu_overlay);
			}
		}
		color = this.cssTable_.getColor(color, false);
		this.current_color = this.cssTable_.getCurrentColor(this.current_color);
		// Range and distance are read relative to the full screen width; a non-positive result
		// means unset and gets a 280dp or layout-specific default.
		range = cssTable_.getStyleRange(Global.getGlobal().screenAllWidth_,-1);
		String cssvalue = "";
		cssvalue = cssTable_.csstab.get("startangle");
		try {
			startangle = Integer.parseInt(cssvalue);
		} catch (NumberFormatException e) {
		}
		if(startangle>360||startangle<0){
			startangle = 0;
		}
		cssvalue = cssTable_.csstab.get("endangle");
		try {
			endangle = Integer.parseInt(cssvalue);
		} catch (NumberFormatException e) {
		}
		if(endangle>360||endangle<=0){
			endangle = 180;
		}
		if(range<=0){
			range = Utils.changeDipToPx(280);
		}
		distance = cssTable_.getStyleDistance(Global.getGlobal().screenAllWidth_,-1);
		// Only circle (120dp) and linev (65dp) get a default distance; lineh does not use distance
		// in layout.
		if(LayoutType.circle==this.layoutType){
			this.layoutType = LayoutType.circle;
			if(distance<=0){
				distance = Utils.changeDipToPx(120);
			}
		}else if(LayoutType.linev ==this.layoutType){
			if(distance<=0){
				distance = Utils.changeDipToPx(65);
			}
			this.layoutType = LayoutType.linev;
		}
	}

	//hide
	public void hideMenu(){
		// Folds an open menu with the normal animation, but does nothing while a toggle is already
		// running.
		if(this.isShowSubMenu&&!isPaintAnimation){
			showAnimation = true;
			paintAnimation();
		}
	}
	/**
	 * Touch points are relative to the view, hence the subtraction of viewRc. A press on the main
	 * icon starts the toggle at once unless one is running, and is consumed either way. A press on
	 * an option is consumed only while the menu is open, so the page can still handle presses over
	 * hidden options.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		penMove_ = false;
		pendownPoint.x_ = event.x_;
		pendownPoint.y_ = event.y_;
		int x = event.x_;
		int y = event.y_;
		Rect_ temp = new Rect_(iconRc_);
		temp.x_ -= viewRc.x_;
		temp.y_ -= viewRc.y_;
		if(temp.contains(x,y)){
			if(!isPaintAnimation){
				showAnimation = true;
				paintAnimation();
			}
			return true;
		}
		for(int i=0;i<this.menuList.size();i++){
			MenuOption cell = menuList.get(i);
			temp.copy(cell.position);
			temp.x_ -= viewRc.x_;
			temp.y_ -= viewRc.y_;
			if(temp.contains(x, y)){
				if(isShowSubMenu){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Marks only the given index as selected; an index outside the list clears every selection.
	 */
	private void setClickedIndex(int index){
		for(int i=0;i<this.menuList.size();i++){
			MenuOption cell = menuList.get(i);
			if(i==index){
				cell.selected = true;
			}else{
				cell.selected = false;
			}
		}
	}
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		penMove_ = true;
		return false;
	}
	/**
	 * A release more than one overlay width from the press on either axis counts as a drag and is
	 * not handled. A release on the main icon is consumed because the toggle began at pen-down. A
	 * release on an option while open closes the menu without animation, selects the option,
	 * repaints and runs its link. While closed, options are skipped.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if(isOutOfControl(event.x_,event.y_)){
			return true;
		}
		boolean move = false;
		if(Math.abs(event.x_-pendownPoint.x_) > subIconOverlayWidth){
			move = true;
		}
		if(Math.abs(event.y_-pendownPoint.y_) > subIconOverlayWidth){
			move = true;
		}
		pendownPoint.set(0, 0);
		if(move){
			return false;
		}
		int x = event.x_;
		int y = event.y_;
		Rect_ temp = new Rect_(iconRc_);
		temp.x_ -= viewRc.x_;
		temp.y_ -= viewRc.y_;
		if(temp.contains(x,y)){
			return true;
		}
		for(int i=0;i<this.menuList.size();i++){
			MenuOption cell = menuList.get(i);
			temp.copy(cell.position);
			temp.x_ -= viewRc.x_;
			temp.y_ -= viewRc.y_;
			if(temp.contains(x, y)){
				if(isShowSubMenu){
					isShowSubMenu = !isShowSubMenu;
				}else{
					continue;
				}
				setClickedIndex(i);
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.page = getPage();
				GaeaMain.getInstance().invalidate(initEvent);
				execAction(cell);
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves the href against the page. If popContextmenu handles the action nothing more is
	 * done; otherwise the target text becomes a target type and the link is opened on the page.
	 */
	void execAction(MenuOption option){
		if(option.href_!=null&&option.href_.length()>0){
			String action = getUrlPath(option.href_, "");
			HtmlPage page = this.getPage();
			if(popContextmenu(action)){
			}else{
				short target = Utils.getTargetTypebyString(option.target_);
				AttributeLink link = this.getOnClickLink(action,"","",target);
				link.directcharset_ = charset_;
				if(link!=null)
					page.handleLinkOpen(link, this,false,GaeaMain.context_);
			}
		}
	}

	/**
	 * Drops the drawables, recycles the rotated bitmap and nulls the option list, so the view must
	 * not be painted or touched afterwards.
	 */
	public void dispose() {
		super.dispose();
		this.icon =null;
		this.icon_overlay = null;
		if(this.animationIcon!=null){
			this.animationIcon.recycle();
			this.animationIcon=null;
		}
		if(this.menuList!=null){
			menuList.clear();
			menuList =null;
		}
	}

}
