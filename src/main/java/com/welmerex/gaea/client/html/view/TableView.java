/*
 * Lays out, paints and routes touch input for a table built from row child elements. It keeps a
 * grid, tdviewlist_, that maps each row and column slot to a cell view; a cell is handled only at
 * its Startrow/Startcol slot. The constructor reads attributes and skin defaults. setParent
 * applies skin CSS, calls reload to build the row views and the grid, then resolves border, border
 * colour and padding. setSize fills rowheight_, colwidth_ and each cell's stored location and
 * size, which paint, the pen handlers and the chip-rect helpers read back; insertRow and deleteRow
 * edit the element tree and call refresh to rebuild.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JSTableRowValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.html.view.table.TableCell;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class TableView extends ScrollView{

	/**
	 * With move_y, records which axis first moved more than 5 px in the current drag;
	 * handlePenMoveEvent scrolls only once one of them is set, and pen down and pen up reset both.
	 */
	boolean move_x=false;

	/**
	 * The horizontal test runs first, so a first step of more than 5 px on both axes sets move_x,
	 * not this flag.
	 */
	boolean move_y=false;

	/**
	 * Leaves the size arrays null until setSize allocates them, and reads attributes before skin
	 * defaults. loadSkinStyle overwrites defCellPadding_, defaultborderSize_ and
	 * defaultBorderColor_ only when a skin entry exists; without one they keep Java's default of
	 * 0.
	 */
	public TableView(Element elem) {
		super(elem);
		
		style_ |= 1;
		rowheight_ = null;
		colwidth_ = null;
		viewRc = new Rect_();
		viewPadding = new EventObj.ViewPadding();
		
		setPropertiesFromAttributes();
		loadSkinStyle();
	}

	/**
	 * Reads numeric attribute ids into table settings, with fallbacks of spacing 1, no fixed rows
	 * or columns and preview off. A preview table registers itself as PreviewManager's focus view
	 * here, and paint registers it again on every frame.
	 */
	private void setPropertiesFromAttributes() {
		
		
		parseBaseAttribute();
		
		// A value from the attribute replaces the field initialiser; when the attribute is absent
		// the fallback is the same 1.
		cellspacing_ = set.getAttribute_Int(211, 1);	
		fixedrow_ = set.getAttribute_Int(341,0);
		fixedcol_ = set.getAttribute_Int(342,0);
		isPreview_ = set.getAttribute_Bool(520,false);
		if(isPreview_){
			PreviewManager.getInstance().foucsView_ = this;
		}
		// drawTD strokes the cell at forcerow/forcecol with this colour, on top of its normal
		// border.
		forcecolor_ = UIbase.COLOR_Red;
		
	}

	/**
	 * Looks up skin info by this view's tag id, the page's app id and the class attribute (id
	 * 203). It takes the padding, border size and border colour defaults from the skin's table
	 * CSS; 4, 1 and ResMng.TABLE_BORDER_COLOR are the fallbacks passed to those getters.
	 * page.appid_ is read with no null check, so getPage must return a page by the time the
	 * constructor runs.
	 */
	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String appid = page.appid_;
		
		String className = getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo skInfo = SkinManager.getInstance().getControlSkinInfo(tagid, appid, className);
		if(skInfo != null){
			defCellPadding_ = skInfo.cssTable.getCellPadding(4);
			defaultborderSize_ = skInfo.cssTable.getBorderSize(1);
			defaultBorderColor_ = skInfo.cssTable.getBorderColor(ResMng.TABLE_BORDER_COLOR,false);
		}
	}
	
	/**
	 * Resolves style in a fixed order. Skin values go into cssTable_ first, then the element's own
	 * style is pushed and CSS begins. reload then rebuilds the rows, border, colour and padding
	 * are resolved, and initTableGroup rebuilds the grid. Each of border, colour and padding falls
	 * back from attribute to CSS to the skin default read by loadSkinStyle.
	 */
	@Override
	public void setParent(View parent, Context context) {

		pParentView_ = parent;
		
		cssTable_.setView(this);
		
		boolean flag = this.isNewApp();
		cssTable_.setNewApp(flag);		
		cssTable_.setUnitType(this.getUnitType());
		
		
		HtmlPage page = getPage();
		// The page may be missing here; the skin lookup then runs with an empty app id.
		String appid = "";
		if(page!=null){
			appid = page.appid_;
		}
		int tagid = SkinManager.getInstance().getTagid(this);
		
		AttributeSet set = this.getAttributes();
		String className = set.getAttribute_Str(203, "");
		SkinManager.SkinInfo skInfo = SkinManager.getInstance().getControlSkinInfo(tagid, appid, className);
		// Skin values are copied only when isNewApp is true, and a key is copied only if the skin
		// gives a non-empty value. Margin, align, width and height are taken for every tag.
		// Background colour, colour and font size are taken only for tag ids 3, 14 and 15.
		if(skInfo != null && this.isNewApp()){
			//共有的样式需要使用皮肤，如果元素本身存在则覆盖，其他的通过css文件进行配置	
				
			String tmpStr = skInfo.cssTable.get("margin");
			if(tmpStr != null && tmpStr.length() > 0){
				String key = "margin";
				cssTable_.put(key, tmpStr);
			}	
			tmpStr = skInfo.cssTable.get("align");
			if(tmpStr != null && tmpStr.length() > 0){
				String key = "align";
				cssTable_.put(key, tmpStr);
			}
			tmpStr = skInfo.cssTable.get("width");
			if(tmpStr != null && tmpStr.length()>0){
				String key = "width";
				cssTable_.put(key, tmpStr);
			}
			tmpStr = skInfo.cssTable.get("height");
			if(tmpStr != null && tmpStr.length()>0){
				String key = "height";				
				cssTable_.put(key, tmpStr);
			}
			
			if(tagid == 3 
					|| tagid == 15
					|| tagid == 14){
				
				String key = "background-color";				
				tmpStr = skInfo.cssTable.get(key);
				if(tmpStr != null && tmpStr.length()>0){
					
					cssTable_.put(key, tmpStr);
				}
				
				key = "color";
				tmpStr = skInfo.cssTable.get(key);
				if(tmpStr != null && tmpStr.length()>0){					
					cssTable_.put(key, tmpStr);
				}
				
				key = "font-size";
				tmpStr = skInfo.cssTable.get(key);
				if(tmpStr != null && tmpStr.length()>0){					
					cssTable_.put(key, tmpStr);
				}
			}
		}	
		
		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);		
		reload(context);
		
			
		// A border attribute (id 209) of -1 means unset; the CSS border size is used instead, and
		// if that is also -1 the skin default. An explicit value other than 1 is converted from
		// dip to px, so border="1" stays one pixel at any density while border="2" becomes 2 dip.
		border_ = set.getAttribute_Int(209,-1);
		if(border_ == -1){
			border_ = cssTable_.getBorderSize(-1);
			if(border_ == -1){
				border_ = defaultborderSize_;								
			}
		}else{
			if(border_ != 1){
				border_ = Utils.changeDipToPx(border_);
			}
		}
		
		// Colour 0 counts as unset at both the attribute and the CSS level, so an explicit colour
		// whose int value is 0 also falls through to the skin colour.
		bordercolor_ = set.getAttribute_Color(240,0,true);
		if(bordercolor_ == 0){
			bordercolor_ = cssTable_.getBorderColor(0, false);
			if(bordercolor_ == 0){
				bordercolor_ = defaultBorderColor_;
			}
		}
		
		// The CSS result is compared with changeDipToPx(-1), so the skin default applies only when
		// getCellPadding returned that converted value.
		cellpadding_ = set.getAttribute_Int(210, -1);
		if(cellpadding_ == -1){
			cellpadding_ = cssTable_.getCellPadding(-1);				
			if(cellpadding_ == Utils.changeDipToPx(-1)){
				cellpadding_ = defCellPadding_;
			}
		}
		
		// Recomputes rowCnt_, colCnt_ and tdviewlist_ from the row views that reload just
		// attached.
		initTableGroup();
		
		
	}

	/**
	 * Axis 0 returns the visible width set by setSize. Axis 1 returns the visible height; for a
	 * preview table that height is first recomputed from the screen height, less the task bar when
	 * a title shows and less PageBarPreview's height when an element with id pagebarpreview
	 * exists. Any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		int length = 0;
		switch(axis){
		case 0:{
			length = visiableSize_.width_ ;
		}
		break;
		case 1:{
			if(isPreview_){
				HtmlPage page = getPage();			
				visiableSize_.height_ = Utils.getScreenHeight();
				if(page.isShowTitle_){
					// 减掉标题的高度
					visiableSize_.height_   -= Global.getGlobal().taskBarHeight_; 
				}
				String id = "pagebarpreview";
				View pagebarpreview = page.getElementById(id);
				if(pagebarpreview !=null){
					int height = PageBarPreview.getViewHeight();
					// 计算去掉PageBarPreview的高度
					visiableSize_.height_   -=  height; 
				}
			}
			length = visiableSize_.height_;
		}
		break;
		}
		return length;
	}

	/**
	 * Lays out the grid in passes. The first pass measures each cell at its start slot and raises
	 * colwidth_ and rowheight_ to its per-column and per-row share. Columns are then stretched to
	 * a CSS width, heights are measured again at the final widths, and rows are stretched to a
	 * non-zero height. Each cell then gets its location and size, and finally contentSize_, the
	 * row placements, visiableSize_ and the per-row focusable lists are filled.
	 */
	@Override
	public void setSize(int width, int height,int cssWidth,int cssHeight, Context context) {
		
		// contentSize_ is summed from zero further down, so it must be reset on every layout.
		contentSize_.width_ = 0;contentSize_.height_ = 0;
		
	
		// New arrays on every call start at 0, so the measuring passes can only raise a width or
		// height.
		rowheight_ = new int[rowCnt_];
		colwidth_ = new int[colCnt_];
		
		int tablewidth = width;
		int tableheight =0;
		
		// Rows with no view, or whose display value is 1, are skipped here and in the later
		// placement loops, so their heights stay 0.
		for(int i=0;i<rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
			
			for(int j=0;j<colCnt_;j++)
			{
				TdView tdview = tdviewlist_[i][j];
				
				if(tdview!= null)
				{
					// Only the cell's start slot measures it; the slots a span covers are passed
					// over.
					if(tdview.Startrow() == i && tdview.Startcol() == j)
					{
						tdview.disableAlign();
						
						//  得到要设置的宽和高
						int cssW = tdview.cssTable_.getTableStyleWidth(tablewidth,-1);
						int tdwidth = cssW <=0? tablewidth:cssW;
						int cssH = tdview.cssTable_.getStyleHeight(tableheight,-1);
						int tdheight = cssH <= 0? tableheight:cssH;
						
						// The cell's own box excludes padding on both sides; a 200 px offer with 4
						// px padding leaves 192.
						tdwidth = tdwidth - cellpadding_ * 2;
						tdheight = tdheight - cellpadding_ * 2;
						if(tdheight <0) tdheight = 0;
						
						Rect_ tdRect = new Rect_(0,0,0,0);
						// A spanned cell's width is the sum of its columns plus two paddings and a
						// spacing after each non-zero column except the last. With widths 100 and
						// 80, padding 4 and spacing 1, a colspan of 2 gives 100+8+1+80 = 189.
						// Columns that earlier rows have not measured are still 0 in this pass.
						if(tdview.Colspan()>1)
						{
							for(int k=0;k<tdview.Colspan();k++)
							{
								if(j+k!=colCnt_-1 && k != tdview.Colspan() - 1)
								{
									if(colwidth_[j+k]>0)
										tdRect.width_ += colwidth_[j+k] + cellpadding_ * 2 + cellspacing_;
								}else
									tdRect.width_ += colwidth_[j+k];
							}
						}else
						{
							tdRect.width_ = tdwidth;
						}
						
						tdview.setSize(tdRect.width_,tdheight, cssWidth,cssHeight, context);
						Size val2 = new Size(tdview.ContentSize().width_,tdview.ContentSize().height_);
						// An explicit CSS size overrides the measured content size.
						if(cssW > 0)
							val2.width_ = tdwidth;
						if(cssH > 0)
							val2.height_ = tdheight;
						
						// Integer division drops the remainder: 301 px over 2 columns gives 150
						// each.
						int xwidth = val2.width_ / tdview.Colspan();
						int yheight = val2.height_ / tdview.Rowspan();
						
						// When the share beats the start column, every covered column is set to
						// the share, even one already wider. Columns j to j+colspan-1 must lie
						// inside colCnt_.
						if( xwidth > colwidth_[j])
						{
							for(int q = 0; q<tdview.Colspan();q++)
								colwidth_[j+q] = xwidth;
						}						
					
						
						if( yheight > rowheight_[i])
						{
							// A row span is cut off at the table's last row.
							for(int q = 0; q<tdview.Rowspan() && i+q<rowCnt_;q++)
								rowheight_[i+q] = yheight;
						}
						
					}
					
				}
			}
		}
		
		
		// prewidth and preheight are the unstretched sums used as the base for scaling.
		int prewidth = 0;
		int preheight = 0;
		for(int i=0;i<colCnt_;i++)
		{
			prewidth = prewidth + colwidth_[i];
		}
		
		for(int i=0;i<rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
			
			preheight =  preheight + rowheight_[i];
		}
		
		
	
		// With cssWidth of -1 the measured width is used, and after the overhead is taken away it
		// can never exceed prewidth, so no stretch happens. Otherwise each column is scaled by the
		// ratio and rounded, and the last column takes any shortfall plus 1. With columns 100 and
		// 50, border 1, padding 4, spacing 1 and cssWidth 330: 330-(2+16+3) = 309, ratio 2.06,
		// giving 206 and 103. If every column measured 0, each product is NaN and casts to 0, so
		// the last column gets cssW+1.
		int cssW = cssWidth !=-1 ? cssWidth:prewidth;
		if(cssW >0 )
		{
			cssW = cssW - (border_ * 2 + cellpadding_ * (colCnt_*2) + cellspacing_ * (colCnt_+1));
			if(cssW > prewidth)
			{
				double bies;
				bies = (double)cssW / prewidth;
				
				int totalbies = 0;
				for(int i=0;i<colCnt_;i++)
				{
					
					int fval  = (int)(colwidth_[i] * bies + 0.5);
					
					totalbies += fval;
					
					if(i == colCnt_-1 && totalbies<cssW)
					{
						fval = fval + (cssW - totalbies) + 1;
					}
					colwidth_[i] = fval;
				}
			}
			
			
		}
		
		
		// 先处理每一个td的高度
		for(int i=0;i<rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
			// Cells are measured again at their final column width with height 0, so wrapped
			// content reports its real height; a CSS height larger than the per-row share wins.
			for(int j=0;j<colCnt_;j++)
			{
				TdView tdview = tdviewlist_[i][j];				
				if(tdview!= null)
				{					
					if(tdview.Startrow() == i && tdview.Startcol() == j)
					{					
						Rect_ tdRect = new Rect_(0,0,0,0);

						if(tdview.Colspan()>1)
						{
							for(int k=0;k<tdview.Colspan();k++)
							{
								if(j+k!=colCnt_-1 && k != tdview.Colspan() - 1)
								{
									if(colwidth_[j+k]>0)
										tdRect.width_ += colwidth_[j+k] + cellpadding_ * 2 + cellspacing_;	
								}else
									tdRect.width_ += colwidth_[j+k];
							}
						}else
						{							
							tdRect.width_ = colwidth_[j];
						}
						
						tdview.setSize(tdRect.width_, 0,cssWidth,cssHeight, context);
						
						int yheight = tdview.ContentSize().height_ / tdview.Rowspan();
						
						int cssH = tdview.cssTable_.getStyleHeight(tableheight,-1);

						if(yheight < cssH)
							yheight = cssH;
						
						if( yheight > rowheight_[i])
						{
							for(int q = 0; q<tdview.Rowspan() && i+q<rowCnt_;q++)
								rowheight_[i+q] = yheight;
						}
						
					}					
				}
			}
		}
		
		
		// 得到传进来的高度
		// 传进来的高度大于表格实际的高度时按比例放大行高
		if(height !=0)
		{
			// Rows are scaled over all rowCnt_ rows, with truncation instead of rounding and no
			// remainder handed to any row. With heights 30 and 20 and 101 px left after the
			// overhead, the ratio is 2.02 and the rows become 60 and 40.
			int cssH = height;
			cssH = cssH - (border_ * 2 + cellpadding_ * (rowCnt_ *2) + cellspacing_ * (rowCnt_+1));
			
			if(cssH > preheight)
			{
	
				double bies;
				bies = (double)cssH / preheight;

				
				for(int i=0;i<rowCnt_;i++)
				{
					int fval = (int)(rowheight_[i] * bies);					
					rowheight_[i] = fval;
				}
			}
		}
		
		
		
		// 设置tdview大小和位置
		int tdx = border_ + cellpadding_ + cellspacing_;
		int tdy = border_ + cellpadding_ + cellspacing_;
		for(int i=0;i<rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
			
			for(int j=0;j<colCnt_;j++)
			{
				TdView tdview = tdviewlist_[i][j];	
								
				// Empty slots and the covered slots of spanned cells still move tdx, so later
				// columns land in place.
				if(tdview== null)
				{
					if(colwidth_[j]>0)
						tdx = tdx + ( colwidth_[j] + cellpadding_ * 2 + cellspacing_);
				}else if(tdview.Startrow() == i && tdview.Startcol() == j)
				{
					Rect_ tdRect = new Rect_(0,0,0,0);
					tdRect.x_ = tdx;
					tdRect.y_ = tdy;
					if(tdview.Colspan()>1)
					{
						for(int k=0;k<tdview.Colspan();k++)
						{
							if(j+k!=colCnt_-1 && k != tdview.Colspan() - 1)
							{
								if(colwidth_[j+k]>0)
									tdRect.width_ += colwidth_[j+k] + cellpadding_ * 2 + cellspacing_;
							}else
								tdRect.width_ += colwidth_[j+k];
						}
					}else
					{					
						tdRect.width_ = colwidth_[j];						
					}
					if(tdview.Rowspan()>1)
					{
						for(int k=0;k<tdview.Rowspan();k++)
						{
							
							// A row span that runs past the last row stops there.
							if(i+k > rowCnt_-1)
								break;
							if(i+k!=rowCnt_-1 && k != tdview.Rowspan() - 1)
							{
								if(rowheight_[i+k]>0)
									tdRect.height_ += rowheight_[i+k] + cellpadding_ * 2 + cellspacing_;
							}else
								tdRect.height_ += rowheight_[i+k];
						}						
					}else
					{
						
						tdRect.height_ = rowheight_[i];
					}
					
					Location loction = new Location();
					loction.x_ = tdRect.x_;
					loction.y_ = tdRect.y_;
					Size size = new Size();
					size.width_ = tdRect.width_;
					size.height_ = tdRect.height_;
					
					// The stored location and size are relative to the table; drawTD, the pen
					// handlers and getfixedrowAndcolChipRc read them back.
					tdview.Tloction(loction);
					tdview.Tsize(size);
										
					Size val2 = new Size(tdRect.width_,tdRect.height_);
					// Alignment was disabled while measuring and is turned back on for this final
					// sizing; the content size is then set to the slot size.
					tdview.setAlign();
					tdview.setSize(val2.width_, val2.height_,cssWidth,cssHeight, context);			
					
					tdview.ContentSize(val2);					
					if(colwidth_[j]>0)
						tdx = tdx + (colwidth_[j] + cellpadding_ * 2 + cellspacing_);
					
					tdview.locationX_ = tdRect.x_;
				}else
				{
					if(colwidth_[j]>0)
						tdx = tdx + (colwidth_[j] + cellpadding_ * 2 + cellspacing_);
				}
				
			}
			
			// 换行
			tdx = border_ + cellpadding_ + cellspacing_;
			if(rowheight_[i]>0)
				tdy = tdy + ( rowheight_[i] + cellpadding_ * 2 + cellspacing_ ) ;
		}

		
		
		// Content width is the column sum plus border_, all padding and colCnt_+1 spacings.
		// Columns 206 and 103 with border 1, padding 4 and spacing 1 give 309+1+16+3 = 329.
		for(int i=0;i<colCnt_;i++)
		{
			contentSize_.width_ = contentSize_.width_+colwidth_[i];
		}
		
		// Only shown rows with a non-zero height count toward the padding and spacing added to the
		// height, just as the placement loop advances only past non-zero rows.
		int rowCount = 0;
		
		for(int i=0;i<rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
						
			if( rowheight_[i] != 0)
				rowCount++;
		}
		
		for(int i=0;i<rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
			
			contentSize_.height_ = contentSize_.height_ + rowheight_[i];			
		}
		
		
		
		if(contentSize_.width_ >0)
			contentSize_.width_ = contentSize_.width_ + border_ + cellpadding_ * (colCnt_*2) + cellspacing_ * (colCnt_+1);
		if(contentSize_.height_ >0)
			contentSize_.height_ = contentSize_.height_ + border_  * 2 + cellpadding_ * (rowCount*2) + cellspacing_ * (rowCount+1) ;
		
		
		// Shown rows are stacked from border+padding+spacing, and zero-height rows do not advance
		// trY. Each row gets one addChildLocation and one addChildSize, in row order. Its width is
		// the visible width from before this call, because visiableSize_ is only updated after
		// this loop.
		int trY = border_ + cellpadding_ +cellspacing_;
		for(int i=0;i<this.rowCnt_;i++)
		{
			View trview = getChildView(i);
			if(trview== null || trview.cssTable_.getDisplay(-1) ==1)
				continue;
			
			Location location = new Location();
			location.x_=border_;
			location.y_ = trY;
			addChildLocation(location);
			
			trview.locationX_ = border_;
			trview.locationY_ = trY;
			Size size = new Size();
			size.width_ = visiableSize_.width_;
			size.height_ = rowheight_[i];
			addChildSize(size);
			
			trview.viewWidth_ = size.width_;
			trview.viewHeight_ = size.height_;
			
			if(rowheight_[i]>0)
				trY = trY + (rowheight_[i] + cellpadding_ * 2 + cellspacing_ ) ;
		}
		
		// The visible width is the smaller of the offered width and the content width. The visible
		// height is the requested height, or the content height when 0 is passed, so a table with
		// a fixed height scrolls when its content is taller.
		if(tablewidth > contentSize_.width_)
			visiableSize_.width_ = contentSize_.width_;
		else
			visiableSize_.width_ = tablewidth;
		
		if(height != 0)
			visiableSize_.height_ = height;
		else
			visiableSize_.height_ = contentSize_.height_;
		
		// For each row, gathers the cells whose canStop is true and appends that list to rowchilds
		// when it is not empty.
		for(int i=0;i<rowCnt_;i++)
		{
			ArrayList<View> rowlist = new ArrayList<View>();
			for(int j=0;j<colCnt_;j++)
			{
				TdView tdview = tdviewlist_[i][j];
				if(tdview != null)
				{
					if(tdview.canStop())
					{
						rowlist.add(tdview);
					}
				}
			}
			
			if(rowlist.size()>0)
			{
				rowchilds.add(rowlist);
			}
		}
		
	}

	/**
	 * Paints in layers, each under its own clip. First come the background colour and image, then
	 * the corner where fixed rows meet fixed columns, unscrolled. Next the fixed rows with the
	 * horizontal offset only, then the fixed columns with the vertical offset only, then the body
	 * with both. Scrollbars and the outer border come last. The canvas is saved once and restored
	 * at the end, and the drawn rect is kept in lastDrawRect_.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context host, EventObj.DrawViewEvent drawEvent) {
		
		if(isPreview_){
			PreviewManager.getInstance().foucsView_ = this;
		}
		
		boolean bsave = false;
		int  o_count_= 0;
		Rect_ oldClip = g.getClipBounds();
		Rect_ tempR = Rect_.Intersect(oldClip, alloc);
			
		// The clip never reaches below the visible height, even when alloc is taller.
		if(tempR.height_>visiableSize_.height_)
			tempR.height_ = visiableSize_.height_;
		
		if(tempR.width_ > 0 && tempR.height_ > 0)
		{
			bsave=true;
			
			o_count_ = g.getCanvas().save();	
			g.setClip(tempR,this.getPage());
		}
		
		// Offsets are zero or negative. With a visible height of 200 and content of 500,
		// scrollPos_ may range from -300 to 0, and -350 is raised to -300. The cap at zero is
		// applied afterwards, so content shorter than the view ends with an offset of 0.
		if (  visiableSize_.width_ - scrollPosX_ > contentSize_.width_  ) {
			scrollPosX_ = visiableSize_.width_ - contentSize_.width_;
		}
		if (  visiableSize_.height_ - scrollPos_ > contentSize_.height_  ) {
			scrollPos_ = visiableSize_.height_ - contentSize_.height_;
		}
		
		if(scrollPosX_ > 0 )
		{
			scrollPosX_ = 0;
		}
		
		if(scrollPos_ > 0 )
		{
			scrollPos_ = 0;
		}
		
	   

		Rect_ tempRect = new Rect_(alloc);
		Rect_ clip = new Rect_(alloc);		
				
		Rect_ bordclip = new Rect_(alloc);
							
		
		
		// The table background colour is read once and cached; refresh clears isInitial_ so it is
		// read again after a rebuild.
		if(!isInitial_)
		{
			isInitial_ = true;
			bgColor_ = cssTable_.getBackgroundColor(0, true);

		}
		
		
		
		if(bgColor_!=0)
		{
			if(bgColor_!=0)
			{
				tempRect.x_ = alloc.x_;
				tempRect.y_ = alloc.y_;
				tempRect.width_ = alloc.width_;
				tempRect.height_ = alloc.height_;
				Rect_ rc = Rect_.Intersect(tempRect, clip);
				if(rc.width_>0 && rc.height_>0)
					g.drawRect(tempRect,bgColor_, 0, -1.0, Paint.Style.FILL);
			}
		}
		
		// 图片		
		String imgName = cssTable_.getBackgroundImage("");
		Drawable img = null;
		// Nothing is drawn when the image manager returns no image for the resolved path.
		img = GaeaMain.imagemanager_.getCustomImage(getUrlPath(imgName),HtmlPage.getHtmlPageUID());
		if(img != null && alloc !=null){
			g.drawImageInfo(img, g.getCanvas(), alloc, this);
		}
		
		// 绘制固定行与固定列交叉的单元格
		int tdx = tempRect.x_ + border_ + cellpadding_;
		int tdy = tempRect.y_ + border_ + cellpadding_;	
		
		// Runs only when both fixed rows and fixed columns exist. Each shown fixed row gets its
		// background and its first fixedcol_ cells with no scroll offset. clip's left edge follows
		// the last fixed column and its top follows the last fixed row.
		if(fixedrow_ != 0 && fixedcol_ != 0){
			for(int row=0;row<fixedrow_&&row<rowCnt_;row++){
				View trview = childViews_.get(row);
				if(trview!= null){
					if(trview.cssTable_.getDisplay(-1) ==1)
						continue;
									
					// Row backgrounds are read from the row's CSS once and cached on the row until
					// its isInitial_ is cleared.
					TrView tr = (TrView)trview; 
					if(!tr.isInitial_)
					{
						tr.backgroundColor = tr.cssTable_.getBackgroundColor(0, true);
						tr.backgroundImagePath = this.getUrlPath(trview.cssTable_.getBackgroundImage(""));
						trview.isInitial_ = true;
					}
										
					//获取一列的tdview
					Rect_ trRc = new Rect_();
					TdView tmpTD = null;					
					for(int j=fixedcol_;j<=fixedcol_;j++){
						if(j < colCnt_){
							tmpTD = tdviewlist_[row][j];							
						}
						break;
					}					
				
					if(tmpTD != null){
						Location loction = tmpTD.Tloction();
						Size size = tmpTD.Tsize();
						
						//画trview背景						
						trRc.x_ = tdx - border_ - cellpadding_;
						trRc.y_ = loction.y_ + tempRect.y_;
						
						// The band spans the full alloc width, starting at the content edge less
						// border and padding.
						trRc.width_ = alloc.width_;
						trRc.height_ = size.height_;
					}
								
					if(tr.backgroundColor != 0){
						g.drawRoundRect(trRc, tr.backgroundColor,this.borderRadius,0,Paint.Style.FILL);
					}				
					if(tr.backgroundImagePath != null && tr.backgroundImagePath.length()>0){
						Drawable imag = GaeaMain.imagemanager_.getCustomImage(tr.backgroundImagePath,HtmlPage.getHtmlPageUID());						
						if(imag != null){				
							g.drawImageInfo(imag, g.getCanvas(), trRc, this);
						}
					}
					
					for(int j=0;j<fixedcol_&&j<colCnt_;j++){	
						TdView tdview = tdviewlist_[row][j];
						tdx = drawTD(tdview, tdx, j, row, tempRect, g,0,0,host, drawEvent);
					}
					
					clip.x_ = tdx - (cellpadding_ + cellspacing_);
					clip.width_ = tempRect.width_ - (clip.x_ - tempRect.x_);
					
					tdx = tempRect.x_ + border_ + cellpadding_;
					tdy = tdy + rowheight_[row] + cellpadding_ * 2 + cellspacing_;
					clip.y_ = tdy - (cellpadding_ + cellspacing_);
					clip.height_ = tempRect.height_ - (clip.y_ - tempRect.y_);					
				}
			}
			
			// Takes the bottom border out of the area left for the rows below.
			clip.height_ -= border_;
		}
		
		// Fixed rows are clipped on x to the area right of the fixed columns and on y to the whole
		// table area. When both kinds are fixed the clip is inset by border and padding, so these
		// rows scroll sideways beneath the corner.
		Rect_ tmprowrect = new Rect_(clip);
		tmprowrect.y_ = tempR.y_;
		tmprowrect.height_ = tempR.height_;		
		tmprowrect = Rect_.Intersect(tmprowrect, tempR);

		if(fixedcol_ > 0 && fixedrow_ > 0)
		{
			tmprowrect.x_ += border_ + cellpadding_;
			tmprowrect.width_ -= border_ + cellpadding_;
		}
		g.setClip(tmprowrect, this.getPage());
		//再绘制内容
		tdx = tempRect.x_ + border_ + cellpadding_;
		tdy = tempRect.y_ + border_ + cellpadding_;
		// Fixed rows draw columns from fixedcol_ on with scrollPosX_ only, so they stay in place
		// vertically.
		if(fixedrow_ != 0){
			for(int row=0;row<fixedrow_&&row<rowCnt_;row++){
				View trview = childViews_.get(row);
				if(trview!= null){
					if(trview.cssTable_.getDisplay(-1) ==1)
						continue;
									
					TrView tr = (TrView)trview; 
					if(!tr.isInitial_)
					{
						tr.backgroundColor = tr.cssTable_.getBackgroundColor(0, true);
						tr.backgroundImagePath = this.getUrlPath(trview.cssTable_.getBackgroundImage(""));
						trview.isInitial_ = true;
					}
										
					//获取一列的tdview
					Rect_ trRc = new Rect_();
					TdView tmpTD = null;					
					for(int j=fixedcol_;j<=fixedcol_;j++){
						if(j < colCnt_){
							tmpTD = tdviewlist_[row][j];							
						}
						break;
					}					
				
					if(tmpTD != null){
						Location loction = tmpTD.Tloction();
						Size size = tmpTD.Tsize();
						
						//画trview背景						
						trRc.x_ = tdx - border_ - cellpadding_;
						trRc.y_ = loction.y_ + tempRect.y_;
						
						trRc.width_ = alloc.width_;
						trRc.height_ = size.height_;
					}
								
					if(tr.backgroundColor != 0){
						g.drawRoundRect(trRc, tr.backgroundColor,this.borderRadius,0,Paint.Style.FILL);
					}				
					if(tr.backgroundImagePath != null && tr.backgroundImagePath.length()>0){
						Drawable imag = GaeaMain.imagemanager_.getCustomImage(tr.backgroundImagePath,HtmlPage.getHtmlPageUID());						
						if(imag != null){				
							g.drawImageInfo(imag, g.getCanvas(), trRc, this);
						}
					}
					
					for(int j=fixedcol_;j<colCnt_;j++){	
						TdView tdview = tdviewlist_[row][j];
						tdx = drawTD(tdview, tdx, j, row, tempRect, g,scrollPosX_,0,host, drawEvent);
					}
					
					tdx = tempRect.x_ + border_ + cellpadding_;
					tdy = tdy + rowheight_[row] + cellpadding_ * 2 + cellspacing_;
					
					clip.y_ = tdy - (cellpadding_ + cellspacing_);
					clip.height_ = tempRect.height_ - (clip.y_ - tempRect.y_);
				}
			}
			
			clip.height_ -= border_;
		}
		
		// Fixed columns get the mirror clip: the full table width, with the vertical range below
		// the fixed rows.
		Rect_ tmpcolrect = new Rect_(clip);
		tmpcolrect.x_ = tempR.x_;		
		tmpcolrect.width_ = tempR.width_;
		tmpcolrect = Rect_.Intersect(tmpcolrect, tempR);

		if(fixedcol_ > 0 && fixedrow_ > 0)
		{
			tmpcolrect.y_ += border_ + cellpadding_;
			tmpcolrect.height_ -= border_ + cellpadding_;
		}
		
		g.restoreClip(tempRect, this.getPage());
		g.setClip(tmpcolrect, this.getPage());
		//绘制固定列
		tdx = tempRect.x_ + border_ + cellpadding_;
		tdy = tempRect.y_ + border_ + cellpadding_;
		// Fixed columns draw the first fixedcol_ cells of each row from fixedrow_ down with
		// scrollPos_ only, so they follow vertical scrolling but not horizontal.
		if(fixedcol_ != 0){
			for(int row=fixedrow_;row<rowCnt_;row++){
				View trview = childViews_.get(row);
				if(trview!= null){
					if(trview.cssTable_.getDisplay(-1) ==1)
						continue;
									
					TrView tr = (TrView)trview; 
					if(!tr.isInitial_)
					{
						tr.backgroundColor = tr.cssTable_.getBackgroundColor(0, true);
						tr.backgroundImagePath = this.getUrlPath(trview.cssTable_.getBackgroundImage(""));
						trview.isInitial_ = true;
					}
										
					//获取一列的tdview
					Rect_ trRc = new Rect_();
					TdView tmpTD = null;					
					for(int j=fixedcol_;j<=fixedcol_;j++){
						if(j < colCnt_){
							tmpTD = tdviewlist_[row][j];							
						}
						break;
					}					
				
					if(tmpTD != null){
						Location loction = tmpTD.Tloction();
						Size size = tmpTD.Tsize();
						
						//画trview背景						
						trRc.x_ = tdx - border_ - cellpadding_;
						trRc.y_ = loction.y_ + tempRect.y_ + scrollPos_;
						
						trRc.width_ = alloc.width_;
						trRc.height_ = size.height_;
					}
								
					if(tr.backgroundColor != 0){
						g.drawRoundRect(trRc, tr.backgroundColor,this.borderRadius,0,Paint.Style.FILL);
					}				
					if(tr.backgroundImagePath != null && tr.backgroundImagePath.length()>0){
						Drawable imag = GaeaMain.imagemanager_.getCustomImage(tr.backgroundImagePath,HtmlPage.getHtmlPageUID());						
						if(imag != null){				
							g.drawImageInfo(imag, g.getCanvas(), trRc, this);
						}
					}
					
					for(int j=0;j<fixedcol_&&j<colCnt_;j++){	
						TdView tdview = tdviewlist_[row][j];
						tdx = drawTD(tdview, tdx, j, row, tempRect, g,0,scrollPos_,host, drawEvent);
					}
					
					clip.x_ = tdx - (cellpadding_ + cellspacing_);
					clip.width_ = tempRect.width_ - (clip.x_ - tempRect.x_);
					
					tdx = tempRect.x_ + border_ + cellpadding_;
					tdy = tdy + rowheight_[row] + cellpadding_ * 2 + cellspacing_;
				}
			}
			clip.width_ -= border_;
		}
		
		//绘制非固定列
		tdx = tempR.x_ + border_ + cellpadding_;	
		// The body clip is the area right of the fixed columns and below the fixed rows, cut to
		// the table clip; rows from fixedrow_ and columns from fixedcol_ get both offsets.
		clip = Rect_.Intersect(clip, tempR);
		if(fixedcol_ > 0 && fixedrow_ > 0)
		{
			clip.x_ += border_ + cellpadding_;
			clip.y_ += border_ + cellpadding_;
			clip.width_ -= border_ + cellpadding_;
			clip.height_ -= border_ + cellpadding_;
		}
		
		g.setClip(clip, this.getPage());
		
		// drawTD places cells from their stored location and tempRect, not from tdx; tdx feeds
		// only the row band's x and the clip edges.
		tdx = clip.x_ + border_ + cellpadding_;
		tdy = clip.y_ + border_ + cellpadding_;
			
		for(int row=fixedrow_;row<rowCnt_;row++){
			View trview = childViews_.get(row);
			if(trview!= null){
				if(trview.cssTable_.getDisplay(-1) ==1)
					continue;
								
				TrView tr = (TrView)trview; 
				if(!tr.isInitial_)
				{
					tr.backgroundColor = tr.cssTable_.getBackgroundColor(0, true);
					tr.backgroundImagePath = this.getUrlPath(trview.cssTable_.getBackgroundImage(""));
					trview.isInitial_ = true;
				}
									
				//获取一列的tdview
				Rect_ trRc = new Rect_();
				TdView tmpTD = null;					
				for(int j=fixedcol_;j<=fixedcol_;j++){
					if(j < colCnt_){
						tmpTD = tdviewlist_[row][j];							
					}
					break;
				}					
			
				if(tmpTD != null){
					Location loction = tmpTD.Tloction();
					Size size = tmpTD.Tsize();
					
					//画trview背景						
					trRc.x_ = tdx - border_ - cellpadding_;
					trRc.y_ = loction.y_ + tempRect.y_ + scrollPos_;
					
					trRc.width_ = alloc.width_;
					trRc.height_ = size.height_;
				}
							
				if(tr.backgroundColor != 0){
					g.drawRoundRect(trRc, tr.backgroundColor,this.borderRadius,0,Paint.Style.FILL);
				}				
				if(tr.backgroundImagePath != null && tr.backgroundImagePath.length()>0){
					Drawable imag = GaeaMain.imagemanager_.getCustomImage(tr.backgroundImagePath,HtmlPage.getHtmlPageUID());						
					if(imag != null){				
						g.drawImageInfo(imag, g.getCanvas(), trRc, this);
					}
				}
				
				for(int j=fixedcol_;j<colCnt_;j++){	
					TdView tdview = tdviewlist_[row][j];
					tdx = drawTD(tdview, tdx, j, row, tempRect, g,scrollPosX_,scrollPos_,host, drawEvent);
				}
				tdx = clip.x_ + border_ + cellpadding_;
				tdy = tdy + rowheight_[row] + cellpadding_ * 2 + cellspacing_;				
			}			
		}
		
		
		// Scrollbars are clipped to the table area, inset when both fixed rows and fixed columns
		// exist.
		if(fixedcol_ > 0 && fixedrow_ > 0)
		{
			tempR.x_ += border_ + cellpadding_;
			tempR.y_ += border_ + cellpadding_;
			tempR.width_ -= border_ + cellpadding_;
			tempR.height_ -= border_ + cellpadding_;
		}
		g.setClip(tempR, this.getPage());
		// Bars show only while scrollShow_ is set during a drag or fling. The thumb is
		// visible²/content long, floored at getScreenHeightNum(10), and is offset by -scrollPos_
		// scaled the same way. With visible 200 and content 800 the thumb is 50 before the floor,
		// and scrollPos_ -400 moves it down by 100.
		if(scrollShow_)
		{
			//绘制scrollbar
			int scrollW = 0,scrollH = 0;
			int scrollX = 0,scrollY = 0;
			if(drawScrollbar_ && visiableSize_.width_ != 0 && visiableSize_.height_<contentSize_.height_ )
			{			
				scrollH = (visiableSize_.height_ * visiableSize_.height_) / contentSize_.height_ ;
				if(scrollH < Utils.getScreenHeightNum(10))
					scrollH = Utils.getScreenHeightNum(10);
				
				scrollW = Utils.getScreenHeightNum(2);
				scrollY = (scrollPos_ * visiableSize_.height_)  / contentSize_.height_  ;
				//在右边画一个竖直滚动条        			                		
				Rect_ recY = new Rect_(tempRect);      //原始区域  
				recY.x_ = tempRect.GetRight()-Utils.getScreenHeightNum(1) -scrollW;  
				recY.y_ = tempRect.y_ - scrollY ;                   
			    recY.width_ =  scrollW ;  
			    recY.height_ = scrollH; 
			    g.drawRoundRect(recY, UIbase.COLOR_Gray,3,0,Paint.Style.FILL);
			}
			
			// The horizontal thumb uses the same rule along the bottom edge, with scrollPosX_.
			if(drawScrollbar_ && visiableSize_.height_ != 0 && visiableSize_.width_<contentSize_.width_ )
			{		

				scrollW = (visiableSize_.width_ * visiableSize_.width_) / contentSize_.width_ ;
				if(scrollW < Utils.getScreenHeightNum(10))
					scrollW = Utils.getScreenHeightNum(10);
				
				scrollH = Utils.getScreenHeightNum(2);
				scrollX = (scrollPosX_ * visiableSize_.width_)  / contentSize_.width_  ;
				//在下面画一个滚动        			                		
				Rect_ recX = new Rect_(tempRect);      //原始区域  
				recX.x_ = tempRect.x_ - scrollX;  
				recX.y_ = tempRect.GetBottom() -Utils.getScreenHeightNum(1) -scrollH;                   
			    recX.width_ =  scrollW ;  
			    recX.height_ = scrollH; 
			    g.drawRoundRect(recX, UIbase.COLOR_Gray,3,0,Paint.Style.FILL);
			}
		}
	
		// 画边框
		if (border_ != 0) {						
			// The stroke width passed is twice border_, and the rect is the full alloc copied into
			// bordclip.
			g.drawRect(bordclip, bordercolor_, border_ * 2, -1.0, Paint.Style.STROKE);						
		}
		
		// Clip and canvas are restored only after every layer; restoreToCount runs only if the
		// save above happened.
		g.setClip(oldClip, getPage());
	      if(bsave)
	      {
	    	  g.getCanvas().restoreToCount(o_count_);
	      }
	     
	      
	      lastDrawRect_.copy(tempRect);
	      // While a container-driven scroll is active with a non-zero offset, each paint posts
	      // message 1030 carrying this view to handler.
	      if(isContainerScroll && this.scrollPos_ !=0 && handler!=null){	    	 		
	 		Message msg = new Message();
	 		msg.what = 1030;
	 		msg.obj = this;
	 		handler.sendMessage(msg);
	 	}
	       
	}

	/**
	 * Visibility changes have no effect on this view.
	 */
	@Override
	public void setVisible(boolean isShown) {
		
	}

	/**
	 * Soft input open and close events are not consumed, and neither is any event passed to
	 * handleEvent.
	 */
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent event) {
		
		return false;
	}

	@Override
	public boolean handleSipCloseEvent(SipCloseEvent event) {

		return false;
	}

	public boolean handleEvent(EventObj msg) {
		
		return false;
	}
	
	/**
	 * Resets the gesture state and records the down point and time, which the fling test in
	 * handlePenUpEvent uses. It then maps the touch to a grid slot and forwards a cell-relative
	 * event to that cell. The result is the cell's, or false when there are no rows, the point
	 * lies past the grid or the slot is empty.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		move_x = false;
		move_y = false;
		isScroll_ = false;
		// 点中哪一个view，就让它去处理
		int n = this.getChildSize();
		if (n == 0) {
			return false;
		}
		
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;	
		childmove_ = false;
		penDown_ = true;
		penMove_ = false;
		penMoveInit_ = false;
		penDownTime_ = System.currentTimeMillis();
		penMoveStartTime_ = 0;
		penUpTime_ = 0;
		scrollMoveDur_ = 10;
		tmpValue_ = 0;
		penFling_=false;
		
		
		
		// Walks the rows, taking away each row's height plus two paddings and a spacing until the
		// point falls inside one. The scroll offset is applied once, on reaching the first
		// non-fixed row, so fixed rows are hit-tested unscrolled. With heights 30 and 30, padding
		// 4, spacing 1, offset 0 and y 45: 45 ≥ 38, so 39 is taken away, leaving 6, which is
		// inside row 1.
		int x = event.x_ - border_ ;
		int y = event.y_ - border_  ;
		int i = 0, j = 0;
		
		boolean isInitPos = true;
		boolean isInitPosX = true;
		
		while(j<rowCnt_){
			//计算固定行
			if(fixedrow_ >= 0 && j >= fixedrow_ && isInitPos)
			{
				y -= scrollPos_;
				isInitPos = false;
			}
			
			if(y < rowheight_[j] + cellpadding_ * 2 )
			{				
				break;
			}
			
			y -= rowheight_[j] + cellpadding_ * 2 + cellspacing_;
			j++;
		}
		
		// Columns use the same walk with scrollPosX_ applied from column fixedcol_ on; when
		// fixedcol_ is 0 it applies from column 0.
		while(i<colCnt_){
			//计算固定列
			if(fixedcol_ >= 0 && i >= fixedcol_ && isInitPosX)
			{
				x -= scrollPosX_;
				isInitPosX = false;
			}			
			
			if(x < colwidth_[i] + cellpadding_ * 2 )
			{
				break;
			}
			
			x -= colwidth_[i] + cellpadding_ * 2 + cellspacing_;
			i++;
		}

		// An index equal to the count means the touch lies past the last row or column.
		if(i< colCnt_ && j < rowCnt_)
		{
			TdView tdview = tdviewlist_[j][i];
			if(tdview!= null)
			{				
				Location loction = tdview.Tloction();
				PenDownEvent ev = new PenDownEvent();
				// Coordinates become relative to the cell's stored location, and the scroll offset
				// is removed only on axes that scroll for that slot.
				if(fixedcol_ >= 0 && i >= fixedcol_)
				{
					ev.x_ = event.x_ - scrollPosX_ - loction.x_;					
				}
				else
				{
					ev.x_ = event.x_ - loction.x_;					
				}
				if(fixedrow_ >= 0 && j >= fixedrow_)
				{
					ev.y_ = event.y_ - scrollPos_ - loction.y_;
				}
				else
				{                                      
					ev.y_ = event.y_ - loction.y_;
				}
				ev.viewClick= event.viewClick;
				return tdview.handlePenDownEvent(ev);
				
			}
		}
		
		
		
		
		return false;
	}

	/**
	 * Ends a gesture. It hides the scrollbars, decides whether the gesture is a fling and forwards
	 * the release to the cell under the point, found with the same hit test as pen down. It may
	 * start a momentum scroll, then resets the drag flags, snaps the offsets back into range and
	 * repaints. The result is true only when a cell handled the release; without a preceding pen
	 * down it returns false and does not repaint.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		move_x = false;
		move_y = false;		
		isScroll_ = false;
		int n = this.getChildSize();
		if (n == 0) {
			return false;
		}
		scrollShow_ = false;
		if(penDown_){
			penUpTime_ = System.currentTimeMillis();
		
			// A gesture with no recorded move still counts as a fling when it travels more than 10
			// px vertically within 500 ms.
			if(!penMove_ && !childmove_){
				//判断是否为快速滑动
				long durTime = penUpTime_ - penDownTime_;
				int dy = event.y_ - lastPenDown_.y_;
				int time = 500;
				int scrollValue = 10;
				if(Math.abs(dy) > scrollValue && durTime < time )
				{
					penFling_=true;
				}
			}
			
		
			int x = event.x_ - border_ ;
			int y = event.y_ - border_  ;
			int i = 0, j = 0;
			
			boolean isInitPos = true;
			boolean isInitPosX = true;
			while(j<rowCnt_){
				if(fixedrow_ >= 0 && j >= fixedrow_ && isInitPos)
				{
					y -= scrollPos_;
					isInitPos = false;
				}
				
				if(y < rowheight_[j] + cellpadding_ * 2 )
				{				
					break;
				}
				
				y -= rowheight_[j] + cellpadding_ * 2 + cellspacing_;
				j++;
			}
			
			while(i<colCnt_){
				if(fixedcol_ >= 0 && i >= fixedcol_ && isInitPosX)
				{
					x -= scrollPosX_;
					isInitPosX = false;
				}
				
				if(x < colwidth_[i] + cellpadding_ * 2 )
				{
					break;
				}
				
				x -= colwidth_[i] + cellpadding_ * 2 + cellspacing_;
				i++;
			}
			
			boolean beat = false;
			if(i< colCnt_ && j < rowCnt_)
			{
				TdView tdview = tdviewlist_[j][i];
				if(tdview!= null)
				{
					Location loction = tdview.Tloction();
					PenUpEvent ev = new PenUpEvent();
					if(fixedcol_ >= 0 && i >= fixedcol_)
					{
						ev.x_ = event.x_ - scrollPosX_ - loction.x_;					
					}
					else
					{
						ev.x_ = event.x_ - loction.x_;					
					}
					if(fixedrow_ >= 0 && j >= fixedrow_)
					{
						ev.y_ = event.y_ - scrollPos_ - loction.y_;
					}
					else
					{                                      
						ev.y_ = event.y_ - loction.y_;
					}
					
					ev.viewClick= event.viewClick;
					
					if(tdview.handlePenUpEvent(ev))
					{						
						boolean isScroll=false;
						// childScrollPenMove is given a local false, and only its return value is
						// used.
						if(tdview.childScrollPenMove(isScroll))
						{
							childmove_ = true;
						}	
						beat = true;
					}
				}
			}
			
			// Momentum after a drag needs the pen lifted within 100 ms of the last move, and the
			// last same-direction stretch must cover more than 3 px over more than 10 ms. Speed is
			// that stretch in px ×1000 over the whole press time in ms. At 100 px/s or more,
			// scrollMoveDur_ is speed/15: 60 px over 300 ms gives 200 px/s and a step of 13.
			if(!childmove_){
				if(penMove_)
				{
					long timeDur = penUpTime_ - penMoveStartTime_;
					int time = 100;
					int timeEnd = 10;
					int penmoveDur = lastPenMoveEnd_.y_ - lastPenMoveStart_.y_ ;
					int move = 3;
					if(penUpTime_ - penMoveEndTime_ <= time && Math.abs(penmoveDur) > move && timeDur > timeEnd )
					{
						float timeDuration = (float) ((penmoveDur * 1000.0) / (penUpTime_ - penDownTime_));
						int duration = 100;
						if(Math.abs(timeDuration) >= duration){
							scrollShow_ = true;
							int dur = 15;
							scrollMoveDur_ =(int) (timeDuration / dur);
							isThreadRun = true;
							isContainerScroll = true;
							startScroll();
						}
					}
				}else if(penFling_){
					int penmoveDur = event.y_ - lastPenDown_.y_ ;
					float timeDuration = (float) (penmoveDur * 1000.0) / ((penUpTime_ - penDownTime_));
					int duration = 100;
					if(Math.abs(timeDuration) >= duration){
						scrollShow_ = true;
						int dur = 15;
						scrollMoveDur_ =(int) (timeDuration / dur);
						isThreadRun = true;
						isContainerScroll = true;
						startScroll();
					}
				}
			}		
			
			penDown_ = false;			
			childmove_ = false;
			penMove_ = false;
			penMoveInit_ = false;
			penFling_ = false;
			// 此处让scrollPos_回弹到有效范围
			if (visiableSize_.width_ > 0 && visiableSize_.height_ < contentSize_.height_ ) {				
					if (scrollPos_ < visiableSize_.height_ - contentSize_.height_ ) {
						scrollPos_ = visiableSize_.height_ - contentSize_.height_ ;
					}else if(scrollPos_>0){
						scrollPos_ = 0;
					}
			} else if (scrollPos_ != 0 && visiableSize_.height_ >= contentSize_.height_) {
				scrollPos_ = 0;
			}
			
			if (visiableSize_.height_ > 0 && visiableSize_.width_ < contentSize_.width_) {				
					if (scrollPosX_ < visiableSize_.width_ - contentSize_.width_) {
						scrollPosX_ = visiableSize_.width_ - contentSize_.width_;
					}else if(scrollPosX_>0){
						scrollPosX_ = 0;
					}
			} else if (scrollPosX_ != 0 && visiableSize_.width_ >= contentSize_.width_) {
				scrollPosX_ = 0;
			}
				
			this.invalidate();
			return beat;
		}
		
		return false;
	}

	/**
	 * Reports whether a horizontal scroll still has room: toward the right while scrollPosX_ is
	 * non-zero, otherwise while the visible width minus the offset is below the content width. The
	 * offset itself is not moved.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		// 如果当前已经滚到头，直接返回，界面不需要刷新
		if(event.moveToRight){
			return scrollPosX_ != 0;
		}else{
			return  visiableSize_.width_ - scrollPosX_ < contentSize_.width_;
		}
	}
	
	/**
	 * If the cell under the point takes the move, the table reports it as a child move and does
	 * not scroll. Otherwise, when content overflows either axis, it locks the drag to an axis,
	 * adds dy or dx (whichever is larger) to the offset and tracks direction changes for momentum.
	 * Moves outside the visible area, or with no pen down, are ignored.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean result = false;
		int n = this.getChildSize();
		if (n == 0) {
			return false;
		}
		if (!penDown_) {
			return false;
		}
		if (event.x_ < 0 || event.y_ < 0 || event.x_ > visiableSize_.width_
				|| event.y_ > visiableSize_.height_) {
			return false;
		}
		
		if(!penMoveInit_){
			penMoveInit_ = true;			
			lastPenMoveStart_.x_ = event.x_;		//初始点记住
			lastPenMoveStart_.y_ = event.y_;
			lastPenMoveEnd_.x_ = event.x_;		//初始点记住
			lastPenMoveEnd_.y_ = event.y_;
			penMoveStartTime_ = System.currentTimeMillis(); 
		}
		
		// Both scroll offsets are taken away before walking the grid, and the forwarded event
		// removes both as well.
		int x = event.x_ - scrollPosX_ - border_ ;
		int y = event.y_ - scrollPos_ - border_  ;
		int i = 0, j = 0;
		
		while(j<rowCnt_){
			if(y < rowheight_[j] + cellpadding_ * 2 )
			{				
				break;
			}
			
			y -= rowheight_[j] + cellpadding_ * 2 + cellspacing_;
			j++;
		}
		
		while(i<colCnt_){
			if(x < colwidth_[i] + cellpadding_ * 2 )
			{
				break;
			}
			
			x -= colwidth_[i] + cellpadding_ * 2 + cellspacing_;
			i++;
		}
			
		if(i< colCnt_ && j < rowCnt_)
		{		
			TdView tdview = tdviewlist_[j][i];
			if(tdview!= null)
			{
				Location loction = tdview.Tloction();
				PenMoveEvent ev = new PenMoveEvent();					
				ev.x_ = event.x_ - scrollPosX_ - loction.x_;					
				ev.y_ = event.y_ - scrollPos_ - loction.y_;
					
				// isScroll is a local passed by value, so it is still false here, and childmove_
				// is set whenever the cell handled the move.
				if(tdview.handlePenMoveEvent(ev)){
					boolean isScroll = false;
					if(tdview.childScrollPenMove(isScroll)){						
						childmove_ = true;
					}
					
					if(!isScroll){
						//正在移动view
						childmove_ = true;
					}	
					
				}
			}
		}
		
		// Once any cell has taken a move, childmove_ stays set until pen up, so the table does not
		// scroll for the rest of that drag.
		if(childmove_)
		{
			isScroll_ = true;
			return true;
		}
		
		if ((visiableSize_.width_ > 0 && visiableSize_.height_ < contentSize_.height_ )
				||(visiableSize_.height_ >0 && visiableSize_.width_ < contentSize_.width_)) {
			
			// penMove_ turns on once the tracked stretch spans more than 3 px vertically, and
			// stays on until pen up.
			if(!penMove_)
				penMove_ = Math.abs(lastPenMoveEnd_.y_ - lastPenMoveStart_.y_) > 3;
			
			scrollShow_ = true;

			int dy = event.y_ - lastPenMove_.y_;
			
			int dx = event.x_ - lastPenMove_.x_;

			if(!move_x && !move_y)
			{
				if(Math.abs(dx) > 5) // 大于5个像素
				{
					move_x = true;
					move_y = false;
				}else if(Math.abs(dy) > 5) // 大于5个像素
				{
					move_y = true;
					move_x = false;
				}				
			}
			
			if((visiableSize_.height_ < contentSize_.height_ && move_y)
					||(visiableSize_.width_ < contentSize_.width_ && move_x)){
				// When only horizontal scrolling is possible, steep moves are left to outer views;
				// with integer division, dy 12 and dx 2 give 6, which is over 5, so false is
				// returned.
				if(visiableSize_.height_ >= contentSize_.height_){
					if(Math.abs(dx) == 0)
						return false;
					if(Math.abs(dy) / Math.abs(dx) > 5)
					{
						return false;
					}
				}
				
				if(Math.abs(dy) > Math.abs(dx))
				{
					if(Math.abs(dy) > 5) // 大于5个像素
					{
						// Dragging down at the top or up at the bottom is not consumed, so the
						// move passes to the outer view.
						if(scrollPos_ == 0 && dy>=0)
						{
							scrollPos_ = 0;
							return false;
						}
				
						if(Math.abs(scrollPos_) >= Math.abs(contentSize_.height_ - visiableSize_.height_)  && dy<0)
						{
							scrollPos_ = visiableSize_.height_ - contentSize_.height_;
							return false;
						}
					}
					
				}
				
				prePosX = scrollPosX_;
				prePosY = scrollPos_;
										
				if(Math.abs(dy) > Math.abs(dx))	{
					scrollPos_ += dy;
				}else{
					scrollPosX_ += dx;
				}
				
				// A pop-up page mirrors the vertical offset.
				HtmlPage page =getPage();
				if(page.isPopPage_){
					page.scrollPos_ = scrollPos_;
				}
				
				this.invalidate();
				
				if(dy!=0 || dx!=0)
					penMoveEndTime_ =   System.currentTimeMillis();
				
				// tmpValue_ keeps the sign of the current direction. On a reversal the momentum
				// window restarts at this point and time, so a fling measures only the final
				// stroke.
				if(tmpValue_ == 0)
					tmpValue_ = dy;
				else
				{
					if((dy > 0 && tmpValue_ <0) || (dy<0 && tmpValue_>0))
					{
						tmpValue_ = dy;
						penMoveStartTime_ = System.currentTimeMillis();
						lastPenMoveStart_.x_ = event.x_;		//初始点记住
						lastPenMoveStart_.y_ = event.y_;
					}
				}
				
				
				
				lastPenMoveEnd_.x_ = event.x_;
				lastPenMoveEnd_.y_ = event.y_;
				
				lastPenMove_.x_ = event.x_;
				lastPenMove_.y_ = event.y_;	
				
				// The two false branches pass the move on; otherwise isScroll_ is set, and
				// handleScreenScrollEvent reports it while the pen stays down.
				if(
						(Math.abs(dy) >0 && Math.abs( scrollPosX_ - prePosX) == 0
						 && Math.abs( scrollPos_ - prePosY) == 0 )
						// 已经拉到底了，不能再拉了
					)
				{
					result = false;
				}
				else if((scrollPosX_ > 0 && Math.abs(dx) >0
						 && visiableSize_.width_ + Math.abs(scrollPosX_) >= contentSize_.width_ )){
					//拉到底了水平方向不再滚动
					result = false;
				}else
				{
					// 表格自身正在滚动
					isScroll_ = true;
					result = true;
				}
			}
		}
		
		return result;
	}

	/**
	 * The table does not store the size itself; each row view receives it.
	 */
	@Override
	public void setVisableSize(Size sz, Context host) {

		int n = this.getChildSize();
		for (int i = 0; i < n; i++) {
			View view = this.getChildView(i);
			view.setVisableSize(sz, host);
		}
	}
	
	/**
	 * Paints one slot and returns tdx moved on by that column's width, two paddings and a spacing.
	 * Only the start slot paints: the rect is the stored location plus tempRect plus the given
	 * offsets, painted only if it meets the current clip. With a non-zero border it is outlined
	 * with padding included, and outlined again in forcecolor_ at forcerow/forcecol. Empty and
	 * covered slots just move tdx on.
	 */
	public int drawTD(TdView tdview, int tdx,int j, int i, Rect_ tempRect, Graphic g, int xpos,int yspos, Context host, EventObj.DrawViewEvent drawEvent)
	{	
		if(tdview == null)
		{	
			return tdx +(colwidth_[j] + cellpadding_ * 2 + cellspacing_);
		}
		else
		{
			if(tdview.Startrow() == i && tdview.Startcol() == j)
			{			
			
				Location loction = tdview.Tloction();
				Size size = tdview.Tsize();

				Rect_ tdRect = new Rect_(0,0,0,0);
				tdRect.x_ = loction.x_ + tempRect.x_ + xpos; 	// 加上滚动偏移
				tdRect.y_ = loction.y_ + tempRect.y_ + yspos;
				tdRect.width_ = size.width_ ;
				tdRect.height_ = size.height_;
			
				Rect_ oldClip = g.getClipBounds();
				Rect_ clip=  new Rect_(tdRect);
				Rect_ visibleRc = Rect_.Intersect(oldClip, clip);					
				if(visibleRc.width_ > 0 && visibleRc.height_ > 0)
				{				
					tdview.paint(g, clip, host, drawEvent);		
				}
				
				int cWith = colwidth_[j] ;
				
				tdx = tdx + (cWith + cellpadding_ * 2 + cellspacing_) ;	//加上与上下左右的内边距
				if(border_ != 0)
				{
					Rect_ tdoutRect = new Rect_(0,0,0,0);
					tdoutRect.x_ = tdRect.x_ - cellpadding_;
					tdoutRect.y_ = tdRect.y_ - cellpadding_;
					tdoutRect.width_ = tdRect.width_ + cellpadding_ * 2;
					if(tdRect.height_ > 0)
						tdoutRect.height_ = tdRect.height_+ cellpadding_ * 2 ;						
                               
					g.drawRect(tdoutRect, bordercolor_, border_ * 2, -1.0,Paint.Style.STROKE);
					if(forcerow == i && forcecol == j)
					{
						g.drawRect(tdoutRect, forcecolor_, 0, -1.0, Paint.Style.STROKE);
					}
				}
			 }
			else 
				tdx = tdx +(colwidth_[j] + cellpadding_ * 2 + cellspacing_);
			
			return tdx; 
		}
		
		
		
	}

	
	@Override
	public boolean canStop() {
		
		return true;
	}

	/**
	 * Clears only the pen flags; the offsets and scrollbar state are kept.
	 */
	@Override
	public void clearStatus() {
		
		this.penMove_ = false;
		this.penDown_ = false;
		this.penMoveInit_ = false;
		
	}

	/**
	 * Visits every grid slot, so a cell stored in several slots gets the call once per slot.
	 */
	@Override
	public void stopViewThread() {
		for(int i = 0;i < rowCnt_;i++)
		{
			for(int j = 0;j < colCnt_;j++)
			{
				if(tdviewlist_[i][j] !=null)
					tdviewlist_[i][j].stopViewThread();
			}
		}
		
	}

	@Override
	public void startViewThread() {
		for(int i = 0;i < rowCnt_;i++)
		{
			for(int j = 0;j < colCnt_;j++)
			{
				if(tdviewlist_[i][j] !=null)
					tdviewlist_[i][j].startViewThread();
			}
		}
	}
	

	/**
	 * Disposes the cell in every slot, then drops the grid and the size arrays, so layout, paint
	 * and pen handling cannot run afterwards. The preview focus is cleared only if it still points
	 * at this table.
	 */
	@Override
	public void dispose() {
		for(int i=0; i<rowCnt_;i++)
		{
			for(int j=0; j<colCnt_;j++)
			{
				if(tdviewlist_[i][j] != null)
				{
					tdviewlist_[i][j].dispose();
					tdviewlist_[i][j] = null;
				}
			}
			
			tdviewlist_[i] = null;
		}
		
		tdviewlist_ = null;	
		rowheight_ = null;
		colwidth_ = null;
		
		if(isPreview_ && PreviewManager.getInstance().foucsView_ == this){
			PreviewManager.getInstance().foucsView_ = null;
		}
		
		viewRc = null;
	}

	/**
	 * Claims the screen gesture while the pen is down and the table or one of its cells is
	 * scrolling.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event) {	
		return this.penDown_ && isScroll_;
	}
	
	/**
	 * Builds the rows from child elements with tag id 11, the id insertRow gives its row element.
	 * Each one counts in rowCnt_ even when ViewFactory returns no view. colCnt_ is derived from
	 * each row's getcols result and is only ever raised here, never reset. Each row's initTdviews
	 * then fills a new grid by row index.
	 */
	public void reload(Context context)
	{
		clear();

		Element e = pElement_;
		int n = e.getElementCount();
		if (n >= 0) {

			for (int i = 0; i < n; i++) {
				Element clildEle = e.getElement(i);
				int ele_id = clildEle.getTagId();
				if (ele_id == 11) {
					clildEle.pDocument = this.pElement_.pDocument;
					clildEle.getDocument().setPage(getPage());
					
					UpdateChildeElementData(clildEle);
					rowCnt_++;
					
					View view = ViewFactory.create(clildEle);
					if (view != null) {
						// topParentTag is passed on only when it is not -1.
						if(topParentTag != -1)
							view.setTopParentTag(topParentTag);
						view.setParent(this, context);
						addChildView(-1,view);
					}
				}
			}
		}

		childLocations_ = new ArrayList<Location>(this.rowCnt_);
		childSizes_ = new ArrayList<Size>(this.rowCnt_);
		
		int tdNums = 0;
		for(int i = 0; i< getChildSize();i++)
		{
			TrView trview = (TrView) getChildView(i);
			int num = trview.getMaxCols();
			if(tdNums < num)
				tdNums =num;
		}
		
		int [] cols = new int[rowCnt_];		
		for(int i = 0; i < childViews_.size();i++)
		{
			TrView trview = (TrView) childViews_.get(i);
			trview.getcols(cols,i,childViews_.size(),tdNums);
			if(colCnt_ < cols[i])
				colCnt_ = cols[i];
		}
		
		int showTrViewCount = 0;
		
		for (int i = 0; i < childViews_.size(); i++) {
			TrView trview = (TrView) childViews_.get(i);
			if (trview != null && trview.cssTable_.getDisplay(-1) != 1)
				showTrViewCount++;
		}

		// When exactly one row is shown, every cell of rows whose display value is 0 is reset to
		// colspan 1 before the grid is built.
		if(showTrViewCount == 1) // 表头隐藏了，设置colspan=1
		{
			for (int i = 0; i < childViews_.size(); i++) {
				TrView trview = (TrView) childViews_.get(i);
				if (trview != null && trview.cssTable_.getDisplay(-1) == 0) {
					for (int j = 0; j < trview.childViews_.size(); j++) {
						((TdView) trview.childViews_.get(j)).Colspan(1);
					}
				}
			}
		}
		

		tdviewlist_ = new TdView[rowCnt_][colCnt_];
		
		for(int i = 0;i <rowCnt_;i++)
		{
			tdviewlist_[i] = new TdView[colCnt_];
		}
		
		for(int i = 0;i <rowCnt_;i++)
		{		
			for(int j = 0;j <colCnt_;j++)
			{
				tdviewlist_[i][j] =  null;
			}	
		}
		
		for(int i = 0; i < childViews_.size();i++)
		{
			TrView trview = (TrView) childViews_.get(i);	
			trview.setrowIndex(i);
			trview.initTdviews(tdviewlist_,i,rowCnt_,colCnt_);
		}
		
		
		
	}
	
	/**
	 * Matches ids without regard to case and returns the first match; a null or empty id returns
	 * null.
	 */
	public TrView getRowById(String id)
	{
		if(id!=null && id.length()>0)
		{
			for(int i=0;i<childViews_.size();i++)
			{
				TrView trview = (TrView) childViews_.get(i);
				if(trview.id_!=null && trview.id_.equalsIgnoreCase(id))
				{
					return trview;
				}
			}
		}
		return null;
	}
	
	/**
	 * Drops the child views and the grid and resets rowCnt_; colCnt_ is left as it is.
	 */
	@Override
	public void clear(){
		this.clearChildViews();
		childViews_.clear();
		rowCnt_ = 0;
		
		if(tdviewlist_!= null)
		{
			for(int i = 0;i <rowCnt_;i++)
				tdviewlist_[i] = null;
			
			tdviewlist_  = null;
		}
		
		
	}

	/**
	 * Searches each row's direct cell children rather than the grid, so a spanned cell is checked
	 * once; the match ignores case and the first one wins.
	 */
	public TdView getCellById(String id)
	{		
		if(id!=null && id.length()>0)
		{
			for(int i=0;i<childViews_.size();i++)
			{
				TrView trview = (TrView) childViews_.get(i);
				for(int j=0;j<trview.childViews_.size();j++)
				{
					TdView tdview = (TdView) trview.childViews_.get(j);
					if(tdview.id_!=null && tdview.id_.equalsIgnoreCase(id))
					{
						return tdview;
					}
				}
			}
		}
		
		return null;
	}
	
	public int getRowSize()
	{
		return rowCnt_;
	}
	
	public int getColSize()
	{
		return colCnt_;
	}
	
	public void setID(String id) {
		// A null id becomes an empty string, stored both in id_ and in attribute 228 so the two
		// stay in step.
		id_ = id == null ? new String() : id;
		AttributeSet set = getAttributes();
		set.setAttribute(228, id_);
	}
	@Override
	public String getID() {
		return id_;
	}
	
	/**
	 * Serialises the JS row value with parseXml, parses it in a separate document and moves the
	 * parsed root's attributes and children onto a new element with tag id 11. Each cell also gets
	 * its innerHTML as appendXml_. The element goes in at index when 0 ≤ index < row count and is
	 * appended otherwise; refresh then rebuilds and the page collects its views again. Returns
	 * false with no change when parsing yields no root.
	 */
	public boolean insertRow(JSTableRowValue item, int index)
	{
		boolean result = false;
		// 获取table的document;

		HtmlPage page = getPage();

		// 先创建一个tr元素
		Element el = new Element(page.getDocument(), this.pElement_, 0, 0);
		el.tagId = 11;
		el.childElements.clear();
		
		String xml = parseXml(item);
		
		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(xml);

		Element rootElement = childDoc.getRootElement();

		if (rootElement != null) {

			AttributeSet set = rootElement.getAttributes();

			el.attributes_ = set;

			int cnt = rootElement.getElementCount();

			for (int i = 0; i < cnt; i++) {

				Element myELement = rootElement.getElement(i);

				myELement.pParentElement = el;
						
				myELement.appendXml_ = getInnerHtml(item,i);				
				myELement.pDocument = page.getDocument();
				myELement.pDocument = this.pElement_.pDocument;
				myELement.getDocument().setPage(getPage());
				UpdateChildeElementData(myELement);
				el.childElements.add(myELement);
			}

			
			if(index >= 0 && index < childViews_.size())
				this.pElement_.childElements.add(index,el);
			else
				this.pElement_.childElements.add(el);
			
			refresh();
			page.getAllClildViews();
			result = true;
		}

		return result;
	}
	
	/**
	 * Writes a row and its cells as XHTML with id, class and a style built from the non-empty
	 * properties, each after the first prefixed by ';'. An empty first property would make the
	 * style start with ';', which the final replace strips: display alone gives
	 * style=";display:none", which becomes style="display:none".
	 */
	public String parseXml(JSTableRowValue pItem){
		
			StringBuffer s = new StringBuffer(500);
			
			s.append("<tr");
			
			if(pItem.tableRow.id_.length() >0)
			{
				s.append(" id=\"").append(pItem.tableRow.id_).append("\" ");
			}
			
			if(pItem.tableRow!= null)
			{
				if(pItem.tableRow.backgroundColor_.length()>0 
					|| pItem.tableRow.backgroundImage_.length()>0
					|| pItem.tableRow.display_.length()>0)
				{
					s.append(" style=\"");
					
					if(pItem.tableRow.backgroundColor_.length()>0)
					{
						s.append("background-color:").append(pItem.tableRow.backgroundColor_);
					}
					
					if(pItem.tableRow.backgroundImage_.length()>0)
					{
						s.append(";background-image:").append(pItem.tableRow.backgroundImage_);
					}
					
					if(pItem.tableRow.display_.length()>0)
					{
						s.append(";display:").append(pItem.tableRow.display_);
					}
					
					s.append("\" ");					
				}	
			}
			
			if(pItem.tableRow.class_.length()>0)
			{
				s.append(" class=\"").append(pItem.tableRow.class_).append("\" ");
			}		
			
			s.append(">\r\n");
			
			for(int i=0;i<pItem.tableRow.tableCells.size();i++)
			{				
				TableCell info = pItem.tableRow.tableCells.get(i);
				
				s.append("<td");
				
				if(info.id_.length() >0)
				{
					s.append(" id=\"").append(info.id_).append("\" ");
				}		
				
				if(info.backgroundColor_.length()>0 
						|| info.backgroundImage_.length()>0
						|| info.width_.length()>0
						|| info.height_.length()>0)
					{
						s.append(" style=\"");
						
						if(info.backgroundColor_.length()>0)
						{
							s.append("background-color:").append(info.backgroundColor_);
						}
						
						if(info.backgroundImage_.length()>0)
						{
							s.append(";background-image:").append(info.backgroundImage_);
						}
						
						if(info.width_.length()>0)
						{
							s.append(";width:").append(info.width_);
						}
						
						if(info.height_.length()>0)
						{
							s.append(";height:").append(info.height_);
						}						
						s.append("\" ");					
					}				
							
				if(info.class_.length()>0)
				{
					s.append(" class=\"").append(info.class_).append("\" ");
				}					
				
				s.append(">");				
				
				s.append(info.innerHTML_);
				
				s.append("</td>\r\n");
			}
			
			s.append("</tr>");	
			
			return s.toString().replace("style=\";", "style=\"");
		}		

	/**
	 * Clears the cached background colour, reloads the rows with the app context and raises a
	 * preference change flagged for both width and height.
	 */
	public void refresh()
	{
		isInitial_ = false;
		reload(GaeaMain.getContext());
		
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		this.preferenceChanged(prefEvent);		
		
	}
	
	/**
	 * Removes the row at index from both childViews_ and the element's children, so the two lists
	 * must share indexes; an index out of range returns false with no change. The row view is
	 * emptied and detached first, then refresh rebuilds everything from the elements.
	 */
	public boolean deleteRow(int index)
	{
		boolean result = false;
		if (index >= 0 && index < childViews_.size()) {

			if (index >= 0 && index < childViews_.size()) {
				View view = childViews_.get(index);
				if (view != null)  // 删除此view。
				{
					view.clearChildViews();
					view.removeView();// 删除此view。
				}
			}
			
			this.childViews_.remove(index);
			this.pElement_.childElements.remove(index) ;
			refresh();				
			result = true;
			
			HtmlPage page = getPage();
			page.getAllClildViews();

		}
			
		return result;
	}
	
	/**
	 * Returns that cell's innerHTML, or an empty string for a null value or an index out of range.
	 */
	public String getInnerHtml(JSTableRowValue value,int index){
				
		String result = new String();		
		if(value !=null &&  index >= 0 && index <value.tableRow.tableCells.size())
		{
			TableCell info = value.tableRow.tableCells.get(index);
			result = info.innerHTML_;
		}
		
		return result;
	}
	
	/*
	 * 取出固定行列所在的Rect
	 * */
	public Rect_ getfixedrowAndcolChipRc(Rect_ alloc)
	{
		// With only fixed rows, sums the padded widths of every non-empty slot in row 0. With only
		// fixed columns it sums the first fixedcol_ slots of row 0, which must not be empty. The
		// height is the padded height of the last slot summed, and x and y are inset by border and
		// spacing. With both kinds fixed it returns an empty rect at the origin; with neither, a
		// copy of alloc.
		Rect_ rc =new Rect_(alloc);
		if(fixedrow_> 0 && fixedcol_>0) {
			rc.SetRect(0, 0, 0, 0);
		}
		else if(fixedrow_>0)
		{
			rc.width_ = 0;
			rc.height_ = 0;
			rc.x_ += border_ + cellspacing_;
			rc.y_ += border_ + cellspacing_;
			
			int i = 0;
			if(i < fixedrow_)
			{
				int h=0;
				if(i < rowCnt_)
				{
					for(int j=0;j<colCnt_&&j<colCnt_;j++){
						TdView tdview = tdviewlist_[i][j];
						if(tdview == null)
							continue;
						
						Location loction = tdview.Tloction();
						Size size = tdview.Tsize();
						Rect_ tdRect = new Rect_();
						tdRect.x_ = loction.x_ + alloc.x_+0;
						tdRect.y_ = loction.y_ + alloc.y_+0;
						tdRect.width_ = size.width_ ;			
						tdRect.height_ = size.height_ ;
						Rect_ tdoutRect = new Rect_();
						tdoutRect.x_ = tdRect.x_ - cellpadding_;
						tdoutRect.y_ = tdRect.y_- cellpadding_;
						tdoutRect.width_ = tdRect.width_ + cellpadding_ * 2;
						tdoutRect.height_ = tdRect.height_ + cellpadding_ * 2;
						rc.width_ += tdoutRect.width_;
						h = tdoutRect.height_;
					}
					rc.height_ += h; 
				}
			}
		}
		else if(fixedcol_> 0 )
		{
			rc.width_ = 0;
			rc.height_ = 0;
			rc.x_ += border_ + cellspacing_;
			rc.y_ += border_ + cellspacing_;
			int i = 0;
			if(i < rowCnt_)
			{				
				int h=0;
				if(i < rowCnt_)
				{	
					for(int j=0;j<fixedcol_&&j<colCnt_;j++){						
						TdView tdview = tdviewlist_[i][j];
						
						Location loction = tdview.Tloction();
						Size size = tdview.Tsize();
						Rect_ tdRect = new Rect_();
						tdRect.x_ = loction.x_ + alloc.x_ +0;
						tdRect.y_ = loction.y_ + alloc.y_ +0;
						tdRect.width_ = size.width_ ;			
						tdRect.height_ = size.height_ ;
						Rect_ tdoutRect = new Rect_();
						tdoutRect.x_ = tdRect.x_ - cellpadding_;
						tdoutRect.y_ = tdRect.y_ - cellpadding_;
						tdoutRect.width_ = tdRect.width_ + cellpadding_ * 2;
						tdoutRect.height_ = tdRect.height_ + cellpadding_ * 2;
						rc.width_ += tdoutRect.width_;
						h = tdoutRect.height_;
					}
					rc.height_ += h;
				}
			}
		}
		return rc;
	}
	
	/*
	 * 取出拼块大小
	 * */
	public Rect_ getChipRc(Rect_ fixedRc,Rect_ rect)
	{
		// Returns the part of rect beyond the fixed band; with only fixed rows, a rect whose top
		// lies inside fixedRc is moved down to fixedRc's bottom and shortened by the overlap.
		// fixedRc y 10 height 40 and rect y 30 height 100 give y 50 and height 80. In that case
		// the caller's rect itself is changed and returned. Other cases give an empty rect, and a
		// negative size becomes 0 by 0.
		Rect_ chipRc = new Rect_(0,0,0,0);
		if(fixedrow_>0 && fixedcol_ > 0)
		{
			
		}
		else if(fixedrow_>0)
		{
			if(rect.y_ >= fixedRc.y_ && rect.y_ <= fixedRc.y_+fixedRc.height_)
			{
				chipRc = rect;
				chipRc.y_ = fixedRc.y_+fixedRc.height_;
				chipRc.height_ = chipRc.height_ - (fixedRc.y_+fixedRc.height_ - rect.y_);
			}
		}
		else if(fixedcol_>0)
		{
			if(rect.x_ >= fixedRc.x_ && rect.x_ <= fixedRc.x_+fixedRc.width_)
			{
				chipRc = rect;
				chipRc.x_ = fixedRc.x_+fixedRc.width_;
				chipRc.width_ = chipRc.width_-(fixedRc.x_+fixedRc.width_-rect.x_);
			}
		}
		
		if(chipRc.width_<0 || chipRc.height_<0)
		{
			chipRc.width_ =0;
			chipRc.height_ =0;
		}
		
		return chipRc; 
	}
	
	
	/**
	 * Sets rowCnt_ to the number of row views actually present and numbers the rows. It derives
	 * colCnt_ as reload does, so again it only grows, and builds a new grid.
	 */
	public void initTableGroup()
	{		

		int tdNums = 0;
		rowCnt_ = childViews_.size();
		
		for(int i = 0; i< rowCnt_;i++)
		{
			TrView trview = (TrView) childViews_.get(i);
			trview.rowIndex_ = i;
			int num = trview.getMaxCols();
			if(tdNums < num)
				tdNums =num;
		}
		
		int [] cols = new int[rowCnt_];		
		for(int i = 0; i < childViews_.size();i++)
		{
			TrView trview = (TrView) childViews_.get(i);
			trview.getcols(cols,i,childViews_.size(),tdNums);
			
			int currentColCnt = cols[i];
			if(colCnt_ < currentColCnt )
				colCnt_ = currentColCnt;
		}
		
		tdviewlist_ = new TdView[rowCnt_][colCnt_];		
		for(int i = 0; i < childViews_.size();i++)
		{
			TrView trview = (TrView) childViews_.get(i);
				
			trview.initTdviews(tdviewlist_,i,rowCnt_,colCnt_);
		}
	}
	
	/**
	 * Border width in px once setParent resolves it; layout, painting and hit testing also use it
	 * as an inset.
	 */
	public int border_ = 0;
	/**
	 * Skin fallbacks from loadSkinStyle, used by setParent when neither attribute nor CSS gives a
	 * value.
	 */
	public int defCellPadding_;
	public int defaultborderSize_;
	
	/**
	 * Leading rows and columns painted without vertical or horizontal scroll respectively; 0 means
	 * none.
	 */
	public int fixedrow_;
	public int fixedcol_;
	/**
	 * Cell views by [row][column]; a cell is handled at its Startrow/Startcol slot. Replaced by
	 * reload and initTableGroup, and null after clear or dispose.
	 */
	TdView[][] tdviewlist_ = null;
	/**
	 * True while the current gesture scrolls the table or one of its cells; reset on pen down and
	 * pen up.
	 */
	public boolean isScroll_=false;
	public boolean isPreview_=false;
	/**
	 * After reload this counts row elements, which can exceed the row views when ViewFactory
	 * returns null; initTableGroup resets it to the view count.
	 */
	public int rowCnt_=0;
	public int colCnt_=0;	
	/**
	 * Row heights and column widths in px, without padding or spacing. Each setSize allocates
	 * them, and they are null before the first call and after dispose, so the pen handlers need a
	 * layout first.
	 */
	int [] rowheight_;
	int [] colwidth_;		
	/**
	 * Defaults before the attributes are read: spacing 1 px, padding 4 dip.
	 */
	public int	cellspacing_ = 1,cellpadding_ = Utils.changeDipToPx(4);
	public int defaultBorderColor_;
	public int bordercolor_,forcecolor_;
	
	
	/**
	 * Slot outlined in forcecolor_ by drawTD; -1 means none.
	 */
	public int forcerow = -1;
	public int forcecol = -1;
	
	/**
	 * Offsets before the latest applied move, compared afterwards to pick the move's result.
	 */
	public int prePosX ;
	public int prePosY ;
	
}
