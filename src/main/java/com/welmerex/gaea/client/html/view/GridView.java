/*
 * Renders a list of cells as a grid with a fixed number of columns inside an HTML-like page, and
 * turns taps on a cell into selection and link navigation. Cells come from the grid element's
 * children, read by loadData at construction or later by innerHTML and appendHTML from markup.
 * refreshData then gives each cell its row and column, and setGridCellSize lays out view-relative
 * rectangles for the cell, its icon and its text according to the cell type. Skin defaults are
 * loaded in loadSkinStyle and are overridden by page CSS on the first paint after isInitial_ is
 * cleared. A pen down marks a pressed cell, a pen up makes the hit cell current and prepares a
 * link, and performViewClick opens that link.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Grid view whose cells are plain data objects laid out and drawn by this class rather than child
 * views.
 */
public class GridView extends View {

	/**
	 * Layout modes used by setGridCellSize: text reserves one font-height line, image lays out
	 * only an icon, and mix stacks an icon above a text line.
	 */
	public static final int GRIDCELLTYPE_TEXT = 0; // 单文字
	public static final int GRIDCELLTYPE_IMAGE = 1; // 单图片
	public static final int GRIDCELLTYPE_MIX = 2; // 图文混合
	
	/**
	 * Badge colours start from these literals and may then be replaced by the skin (mark only) and
	 * by page CSS in setParent. They are copied into each cell's SmallBubbles during painting.
	 */
	public int mark_color = Color.parseColor("#f74c31");
	public int circletip_background_color = Color.parseColor("#fe0000");
	public int circletip_color = Color.parseColor("#ffffff");

	/**
	 * Resolved in setParent. font_.size_ serves as the text-line height in every layout mode, so
	 * font_ must exist before setGridCellSize runs.
	 */
	private int fontSize_;
	public Font font_;
	/**
	 * Link prepared by handlePenUpEvent for the tapped cell and opened by performViewClick; every
	 * pen down resets it to null.
	 */
	AttributeLink link = null;

	/**
	 * Each def* field holds the skin default set by loadSkinStyle. Its partner without the prefix
	 * is resolved from page CSS in paint, with the default as the fallback.
	 */
	public int defBackGrondColor_;
	public int backgroundColor_;
	/**
	 * Cells in display order. A cell's position in this list is its cellIndex_, and refreshData
	 * derives its row and column from that position.
	 */
	public ArrayList<GridCell> cellLists_;

	public int defCellBackGroundColor_;
	public int cellBackGroundColor_;
	public int defCellBackGroundClickColor_;
	public int cellBackGroundClickColor_;
	public int defCellBackGroundCurrentColor_;
	public int cellBackGroundCurrentColor_;

	public int defFontColor_;
	public int fontColor_;
	public int defFontClickColor_;
	public int fontClickColor_;
	public int defFontCurrentColor_;
	public int fontCurrentColor_;

	public ImageManager.ImageInfo defBackGroundImage_;
	public ImageManager.ImageInfo backGroundImage_;

	public ImageManager.ImageInfo defCellBackGroundImage_;
	public ImageManager.ImageInfo cellBackGroundImage_;
	public ImageManager.ImageInfo defCellBackGroundClickImage_;
	public ImageManager.ImageInfo cellBackGroundClickImage_;
	public ImageManager.ImageInfo defCellBackGroundCurrentImage_;
	public ImageManager.ImageInfo cellBackGroundCurrentImage_;

	public ImageManager.ImageInfo defCellBottomOverLayImage_;
	public ImageManager.ImageInfo cellBottomOverLayImage_;
	public ImageManager.ImageInfo defCellTopOverLayImage_;
	public ImageManager.ImageInfo cellTopOverLayImage_;
	public ImageManager.ImageInfo defCellTopClickOverLayImage_;
	public ImageManager.ImageInfo cellTopClickOverLayImage_;

	/**
	 * -1 means not set. setSize replaces a -1 from CSS with the skin default and then clamps any
	 * value that is not positive to 0.
	 */
	public int defColspacing_ = -1;
	public int defRowspacing_ = -1;
	public int colspacing_ = -1; // 列间隔
	public int rowspacing_ = -1; // 行间隔
	public int defaultBorderRadius_;
	/**
	 * Resolved in paint. When it is positive, cell background images are reshaped into rounded
	 * bitmaps to match the rounded fill.
	 */
	public int cornerSize_ = 0;// 四角的园角大小
	public double defOpacity_;
	/**
	 * Opacity of the cell fill: 1 or more draws it opaque, a value between 0 and 1 draws it
	 * translucent, and 0 or less draws no fill at all.
	 */
	public double opacity_ = 0.7;
	public int defCellType_;
	public int cellType_ = GRIDCELLTYPE_MIX;
	/**
	 * Columns per row. setPropertiesFromAttributes keeps it within 1..10, with 4 as the fallback,
	 * and layout divides by it.
	 */
	public int colCount_ = 4;
	public int defColCount_;

	/**
	 * Optional fixed cell and icon sizes from CSS; -1 when the value is absent or not positive,
	 * which makes layout compute its own size.
	 */
	public int cellTotalWidth_ = -1;
	public int cellTotalHeight_ = -1;

	public int cellIconWidth_ = -1;
	public int cellIconHeight_ = -1;
	/**
	 * clickIndex_ is the cell pressed between pen down and pen up; currentIndex_ is the selected
	 * cell. Both are -1 when there is none.
	 */
	public int clickIndex_ = -1;
	public int currentIndex_ = -1;
	
	/**
	 * Bubble styling parsed from CSS on the first paint and shared by every cell's SmallBubbles.
	 */
	public SmallBubbles.SmallBubblesInfo smallBubblesInfo_;

	/**
	 * One grid entry: link data read from a child element, plus layout rectangles that
	 * setGridCellSize fills relative to the grid view's top-left corner.
	 */
	public static class GridCell {
		public String href_ = ""; // 链接
		public String iconPath_; // 图标地址
		public String id_; // 链接id
		public String name_;
		public short target_; // 链接windows
		public ImageManager.ImageInfo icon_ = null;
		public String text_ = ""; // 文字
		/**
		 * These indexes and the type stay -1 until refreshData assigns them from the cell's list
		 * position.
		 */
		public int row_ = -1; // 行索引
		public int col_ = -1; // 列索引
		public int cellIndex_ = -1; // 单元格索引
		public int cellType_ = -1; // 单元格类型
		public Rect_ totalRc_ = new Rect_();
		public Rect_ textRc_ = new Rect_();
		public Rect_ iconRc_ = new Rect_();
		// 小气泡
		public boolean isshowcircletip;// 是否显示大气泡（数量）
		public int circletipnumber;
		/**
		 * Set only when the tip attribute equals "true" in any letter case; painting then shows a
		 * tip bubble for mix and image cells.
		 */
		public boolean isshowtip_ = false;
		public SmallBubbles smallBubbles_ = new SmallBubbles();

		/**
		 * Releases the icon and drops the bubble and the rectangles. Because those fields become
		 * null, the cell can no longer be laid out or painted.
		 */
		public void dispose() {
			if (icon_ != null) {
				icon_.dispose();
				icon_ = null;
			}
			smallBubbles_ = null;

			iconRc_ = null;
			textRc_ = null;
			totalRc_ = null;
		}

	}

	/**
	 * The order of calls matters. loadSkinStyle fills the def* values that
	 * setPropertiesFromAttributes falls back on, loadData builds the cells from the element's
	 * children, and refreshData needs the final colCount_ to place them. Sizes are not computed
	 * here; setSize and paint do that.
	 */
	public GridView(Element pElem) {
		super(pElem);
		// Spacing starts at 0 rather than the -1 declared on the fields; setSize replaces it
		// before any layout.
		colspacing_ = 0;
		rowspacing_ = 0;
		cornerSize_ = 0;
		clickIndex_ = -1;
		currentIndex_ = -1;
		opacity_ = 0.7;
		cellLists_ = new ArrayList<GridCell>();
		smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo();
		loadSkinStyle(); // 设置样式表
		setPropertiesFromAttributes(); // 解析attributes
		loadData(); // 初始化记录
		refreshData();
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		int size = 0;
		switch (axis) {
		case 0:
			size = viewWidth_;

			break;
		case 1:
			size = viewHeight_;

			break;
		}
		return size;
	}

	@Override
	public void setSize(int containerWidth, int containerHeight, int viewWidth, int viewHieght,
			Context context) {
		// A given view width (anything but -1) replaces the container width for the spacing and
		// cell-width lookups and for the layout.
		int width = containerWidth;
		if (viewWidth != -1) {
			width = viewWidth;
		}
		colspacing_ = cssTable_.getColspacing(width);
		if (colspacing_ == -1) {
			colspacing_ = defColspacing_;
		}
		rowspacing_ = cssTable_.getRowspacing(0);
		if (rowspacing_ == -1) {
			rowspacing_ = defRowspacing_;
		}

		// A result of 0 or less is stored as -1, so that setGridCellSize computes an equal share
		// of the row instead.
		cellTotalWidth_ = cssTable_.getCellWidth(width);
		if (cellTotalWidth_ <= 0) {
			cellTotalWidth_ = -1;
		}
		Size VisibleSize = new Size();
		Size LayoutSize = new Size();
		// The cell and icon heights are resolved against the body's layout height.
		getBodySize(VisibleSize, LayoutSize);
		cellTotalHeight_ = cssTable_.getCellHeight(LayoutSize.height_);
		if (cellTotalHeight_ <= 0) {
			cellTotalHeight_ = -1;
		}

		// The icon width is resolved against the container width, even when a view width was given
		// above.
		cellIconWidth_ = cssTable_.getIconWidth(-1, containerWidth);
		cellIconHeight_ = cssTable_.getIconHeight(-1, LayoutSize.height_);
		if (cellIconWidth_ <= 0) {
			cellIconWidth_ = -1;
		}
		if (cellIconHeight_ <= 0) {
			cellIconHeight_ = -1;
		}

		// Because this clamp runs after the fallback, a -1 skin default also ends up as 0.
		if (colspacing_ <= 0) {
			colspacing_ = 0;
		}

		if (rowspacing_ <= 0) {
			rowspacing_ = 0;
		}

		viewWidth_ = Utils.getScreenWidth();
		if (cellLists_.size() > 0) {
			// No drawable is passed here, so when only one icon dimension is configured, layout
			// falls through to the square default icon.
			setGridCellSize(width, null);
			// All cells share one height, so the last cell's row and height give the total.
			GridCell MItem = cellLists_.get(cellLists_.size() - 1);
			int rowCont = MItem.row_ + 1;
			viewHeight_ = rowCont * MItem.totalRc_.height_
					+ (rowCont - 1) * rowspacing_;
		} else {
			viewHeight_ = 0;
		}
	}

	@Override
	public void setParent(View view, Context context) {
		super.setParent(view, context);

		// Starts from ResMng's size for 16, lets page CSS replace it, and builds font_ from the
		// result.
		fontSize_ = ResMng.gInstance_.getFontSize(16);

		mark_color = cssTable_.getMarkColor(mark_color);
		circletip_background_color = cssTable_
				.getCircletipBackgroundColor(circletip_background_color);
		circletip_color = cssTable_.getCircletipColor(circletip_color);

		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8, fontSize_);
	}

	/**
	 * Reads the element's own attributes once the skin defaults are known. The column count comes
	 * from the attribute keyed 662: an empty value uses the skin default, and anything outside
	 * 1..10 becomes 4, so both "12" and "0" give 4. With no skin, the default is 0, which also
	 * becomes 4. The cell type accepts img, text or mix in any letter case and otherwise uses the
	 * skin default; with no skin that default is 0, which is text mode.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet hAtt = getAttributes();
		// ID
		id_ = hAtt.getAttribute_Str(228, "");

		String str;

		str = hAtt.getAttribute_Str(662, "");
		if (str != null && str.length() > 0) {
			colCount_ = Utils.parseToInt(str, defColCount_);
		} else {
			colCount_ = defColCount_;
		}
		if (colCount_ < 1 || colCount_ > 10) {
			colCount_ = 4;
		}

		str = hAtt.getAttribute_Str(663, "");
		if (str.equalsIgnoreCase("img"))
		{
			cellType_ = GRIDCELLTYPE_IMAGE;
		} else if (str.equalsIgnoreCase("text")) {
			cellType_ = GRIDCELLTYPE_TEXT;
		} else if (str.equalsIgnoreCase("mix")) {
			cellType_ = GRIDCELLTYPE_MIX;
		} else {
			cellType_ = defCellType_;
		}

	}

	/**
	 * Writes the cells back as one self-closing cell tag per line, in list order. Empty or null
	 * strings are left out, target is always written, and only the current cell gets
	 * selected="true".
	 */
	public String getinnerHTML() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cellLists_.size(); i++) {
			GridCell item = cellLists_.get(i);
			sb.append("<cell ");
			if (item.id_ != null && item.id_.length() > 0) {
				sb.append("id").append("=\"").append(item.id_)
						.append("\" ");
			}
			if (item.name_ != null && item.name_.length() > 0) {
				sb.append("name").append("=\"")
						.append(item.name_).append("\" ");
			}
			if (item.text_ != null && item.text_.length() > 0) {
				sb.append("text").append("=\"")
						.append(item.text_).append("\" ");
			}
			if (item.href_ != null && item.href_.length() > 0) {
				sb.append("href").append("=\"")
						.append(item.href_).append("\" ");
			}

			if (item.isshowtip_) {
				sb.append("isshowtip").append("=\"")
						.append("true").append("\" ");
			}

			if (item.smallBubbles_ != null && item.smallBubbles_.text_ != null
					&& item.smallBubbles_.text_.length() > 0) {
				sb.append("tiptext").append("=\"")
						.append(item.smallBubbles_.text_).append("\" ");
			}

			if (item.icon_ != null && item.icon_.imageURL.length() > 0) {
				sb.append("icon").append("=\"")
						.append(item.icon_.imageURL).append("\" ");
			}
			sb.append("target").append("=\"")
					.append(Utils.getTargetType(item.target_)).append("\" ");

			if (currentIndex_ == i) {
				sb.append("selected").append("=\"")
						.append("true").append("\" ");
			}

			sb.append("/>\r\n");
		}

		return sb.toString();
	}

	/**
	 * Replaces all cells with those parsed from a markup fragment. The fragment is wrapped in a
	 * grid element so its tags parse as children of one root. If no child elements result, nothing
	 * changes, including the stored innerHtml and the selection. Otherwise the last selected child
	 * becomes current. isInitial_ is cleared so the next paint re-reads CSS and lays out again,
	 * and a preference-changed event with both flags set asks the parent for a new size.
	 */
	public void innerHTML(String innerHTML) {
		StringBuffer s = new StringBuffer();

		s.append("<grid>");
		s.append(innerHTML);
		s.append("</grid>");

		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(s.toString());
		Element pElement_ = childDoc.getRootElement();

		int n = pElement_.getElementCount();

		if (n > 0) {
			this.innerHtml = innerHTML;
			cellLists_.clear();
			currentIndex_ = -1;
			GridCell item = null;
			AttributeSet att = null;
			Element element = null;
			String str = "";
			int count = pElement_.getElementCount();
			// Each child is read with the same attribute keys as loadData.
			ImageManager imageManager_ = GaeaMain.imagemanager_;
			for (int i = 0; i < count; i++) {
				element = pElement_.getElement(i);
				att = element.getAttributes();
				item = new GridCell();
				item.id_ = att.getAttribute_Str(228, "");
				item.smallBubbles_.isShowMark = att.getAttribute_Bool(847, false);
				item.smallBubbles_.isshowcircletip = att.getAttribute_Bool(850, false);
				item.smallBubbles_.circletipnumber = att.getAttribute_Int(851, -1);
				item.text_ = att.getAttribute_Str(251, "");
				item.href_ = att.getAttribute_Str(216, "");
				item.name_ = att.getAttribute_Str(200, "");
				str = att.getAttribute_Str(234, "");
				item.target_ = Utils.getTargetTypebyString(str);
				str = att.getAttribute_Str(258, "");

				if (item.icon_ == null) {
					item.icon_ = new ImageManager.ImageInfo();
				}
				// Utils.checkImage fills the holder's URL. The drawable is fetched only for a
				// non-empty URL; otherwise imageDrawable stays as created and the cell draws no
				// icon.
				Utils.checkImage(str, item.icon_, this, null);
				if (item.icon_.imageURL != null
						&& item.icon_.imageURL.length() > 0) {
					item.icon_.imageDrawable = imageManager_
							.getCustomImage(item.icon_.imageURL,
									HtmlPage.getHtmlPageUID()

									);
				}

				boolean selected = att.getAttribute_Bool(
						232, false);
				if (selected) {
					currentIndex_ = i;
				}
				str = att.getAttribute_Str(680, "");
				if (str.equalsIgnoreCase("true")) {
					item.isshowtip_ = true;

				} else {
					item.isshowtip_ = false;
				}
				str = att.getAttribute_Str(681, "");
				item.smallBubbles_.setText(str);
				cellLists_.add(item);

			}

			// refreshData must run before the size change is announced, so that the new cells have
			// rows and columns.
			isInitial_ = false;
			refreshData();
			EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
			pce.changWidth = true;
			pce.changHeight = true;
			this.preferenceChanged(pce);
		}
	}

	/**
	 * Adds cells parsed from markup, returning false and changing nothing when none parse. A
	 * non-negative index inserts each parsed cell at that same index, so several cells land in
	 * reverse order: inserting A and then B at 2 leaves B at 2 and A at 3. A negative index
	 * appends instead. An index beyond the list size makes ArrayList throw
	 * IndexOutOfBoundsException. The selected attribute is not read here.
	 */
	public boolean appendHTML(String innerHTML, int index) {

		StringBuffer s = new StringBuffer();

		s.append("<grid>");
		s.append(innerHTML);
		s.append("</grid>");

		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(s.toString());
		Element pElement_ = childDoc.getRootElement();

		int n = pElement_.getElementCount();

		if (n <= 0) {
			return false;
		} else {
			GridCell item = null;
			AttributeSet att = null;
			Element element = null;
			String str = "";
			int count = pElement_.getElementCount();
			ImageManager imageManager_ = GaeaMain.imagemanager_;
			for (int i = 0; i < count; i++) {
				element = pElement_.getElement(i);
				att = element.getAttributes();
				item = new GridCell();
				item.id_ = att.getAttribute_Str(228, "");
				item.smallBubbles_.isShowMark = att.getAttribute_Bool(847, false);
				item.smallBubbles_.isshowcircletip = att.getAttribute_Bool(850, false);
				item.smallBubbles_.circletipnumber = att.getAttribute_Int(851, -1);
				item.text_ = att.getAttribute_Str(251, "");
				item.href_ = att.getAttribute_Str(216, "");
				item.name_ = att.getAttribute_Str(200, "");
				str = att.getAttribute_Str(234, "");
				item.target_ = Utils.getTargetTypebyString(str);

				str = att.getAttribute_Str(258, "");
				if (item.icon_ == null) {
					item.icon_ = new ImageManager.ImageInfo();
				}
				Utils.checkImage(str, item.icon_, this, null);
				if (item.icon_.imageURL != null
						&& item.icon_.imageURL.length() > 0) {
					item.icon_.imageDrawable = imageManager_
							.getCustomImage(item.icon_.imageURL,
									HtmlPage.getHtmlPageUID());
				}
                str = att.getAttribute_Str(680, "");
				
				if(str.equalsIgnoreCase("true")){
					item.isshowtip_= true;
					
				}else{
					item.isshowtip_= false;
				}
				str = att.getAttribute_Str(681, "");
				item.smallBubbles_.setText(str);
				if (index >= 0) {
					cellLists_.add(index, item);
					// 插入位置在选中项之前时，选中项后移
					if (currentIndex_ >= index) {
						currentIndex_ += 1;
					}
				} else {
					cellLists_.add(item);
				}
			}

			isInitial_ = false;
			refreshData();
			EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
			pce.changWidth = true;
			pce.changHeight = true;
			this.preferenceChanged(pce);

			return true;
		}
	}

	/**
	 * Rebuilds the cells from this view's own element children. Unlike innerHTML and appendHTML,
	 * it also keeps the raw icon attribute in iconPath_. When several children are marked selected
	 * the last one wins; when none are, currentIndex_ stays -1.
	 */
	public void loadData() {
		cellLists_.clear();
		currentIndex_ = -1;
		GridCell item = null;
		AttributeSet att = null;
		Element element = null;
		String str = "";
		int count = pElement_.getElementCount();
		ImageManager imageManager_ = GaeaMain.imagemanager_;
		for (int i = 0; i < count; i++) {
			element = pElement_.getElement(i);
			att = element.getAttributes();
			item = new GridCell();
			item.id_ = att.getAttribute_Str(228, "");
			item.smallBubbles_.isShowMark = att.getAttribute_Bool(847, false);
			item.smallBubbles_.isshowcircletip = att.getAttribute_Bool(850, false);
			item.smallBubbles_.circletipnumber = att.getAttribute_Int(851, -1);
			item.text_ = att.getAttribute_Str(251, "");
			item.href_ = att.getAttribute_Str(216, "");
			item.name_ = att.getAttribute_Str(200, "");
			str = att.getAttribute_Str(234, "");
			item.target_ = Utils.getTargetTypebyString(str);
			str = att.getAttribute_Str(258, "");
			item.iconPath_ = str;
			if (item.icon_ == null) {
				item.icon_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(str, item.icon_, this, null);
			if (item.icon_.imageURL != null && item.icon_.imageURL.length() > 0) {
				item.icon_.imageDrawable = imageManager_.getCustomImage(item.icon_.imageURL, HtmlPage.getHtmlPageUID());

			}


			boolean selected = att.getAttribute_Bool(
					232, false);
			if (selected) {
				currentIndex_ = i;
			}
			str = att.getAttribute_Str(680, "");
			
			if(str.equalsIgnoreCase("true")){
				item.isshowtip_= true;
				
			}else{
				item.isshowtip_= false;
			}
			str = att.getAttribute_Str(681, "");
			item.smallBubbles_.setText(str);
			cellLists_.add(item);
		}

	}

	/**
	 * Assigns row, column and index from the list position; with 4 columns, index 5 gives row 1,
	 * column 1. It must run after any change to the list, to colCount_ or to cellType_, because
	 * layout and setSize read these fields.
	 */
	public void refreshData() {
		GridCell item = null;
		for (int i = 0; i < cellLists_.size(); i++) {
			item = cellLists_.get(i);
			item.row_ = i / colCount_;
			item.col_ = i % colCount_;
			item.cellType_ = cellType_;
			item.cellIndex_ = i;
		}
	}

	/**
	 * Lays out every cell in view-relative coordinates for the current cell type. An empty list or
	 * an unrecognised type leaves all rectangles untouched. cellImage is used only for its aspect
	 * ratio, and only when exactly one icon dimension is configured. A fixed cell width also
	 * rewrites colspacing_ so that the row still spans defWidth_.
	 */
	public void setGridCellSize(int defWidth_, Drawable cellImage) {

		if (cellLists_.size() > 0) {

			// A fixed width is capped at an equal share of the row, and the spare room becomes
			// column spacing. With width 400 and 4 columns, a cell of 80 gives a share of 100 and
			// spacing (400-320)/3 = 26; a cell of 120 is cut to 100 and the spacing becomes 0.
			if (cellTotalWidth_ > 0) {
				int w = defWidth_ / colCount_;
				if (cellTotalWidth_ > w) {
					cellTotalWidth_ = w;
				}
				if (colCount_ > 1) {
					colspacing_ = (defWidth_ - colCount_ * cellTotalWidth_)
							/ (colCount_ - 1);
				}
			}

			if (cellType_ == GRIDCELLTYPE_MIX) {
				// Equal share after spacing, rounded down, with the last column taking the
				// remainder. With width 400, 4 columns and spacing 10, the share is (400-30)/4 =
				// 92 and leftWidth is 400-276-30 = 94.
				int cellTotalWidth = (defWidth_ - ((colCount_ - 1) * colspacing_))
						/ colCount_;

				int leftWidth = defWidth_ - ((colCount_ - 1) * cellTotalWidth)
						- ((colCount_ - 1) * colspacing_);

				// The icon area is inset by offset plus padding on both sides, so an icon may use
				// at most the cell width minus four 4dp steps.
				int iconOffset = Utils.changeDipToPx(4);
				int iconPadding = Utils.changeDipToPx(4);
				int iconwidth;
				int iconheight;
				// When both dimensions are configured, each is used but capped to fit. The height
				// cap applies only with a fixed cell height, and it leaves room for the text line.
				if (cellIconWidth_ > 0 && cellIconHeight_ > 0) {
					iconwidth = cellIconWidth_;
					if (iconwidth > cellTotalWidth - iconOffset * 2
							- iconPadding * 2) {
						iconwidth = cellTotalWidth - iconOffset * 2
								- iconPadding * 2;
					}

					iconheight = cellIconHeight_;
					if (cellTotalHeight_ > 0) {
						int n = (cellTotalHeight_ - font_.size_ - iconOffset
								* 2 - iconPadding * 2);
						if (iconheight > n) {
							iconheight = n;

						}
					}

				} else if (cellIconWidth_ > 0 && cellIconHeight_ < 0
						&& cellImage != null) {
					iconwidth = cellIconWidth_;
					if (iconwidth > cellTotalWidth - iconOffset * 2
							- iconPadding * 2) {
						iconwidth = cellTotalWidth - iconOffset * 2
								- iconPadding * 2;
					}
					// When only the width is given, the height follows the image's aspect ratio: a
					// width of 60 on a 200x100 image gives 30.
					double ratio = getRatio(cellImage);

					iconheight = (int) (iconwidth / ratio);

				} else if (cellIconWidth_ < 0 && cellIconHeight_ > 0
						&& cellImage != null) {
					// When only the height is given, it is capped by the same width budget, and
					// the width follows the aspect ratio.
					iconheight = cellIconHeight_;
					if (iconheight > cellTotalWidth - iconOffset * 2
							- iconPadding * 2) {
						iconheight = cellTotalWidth - iconOffset * 2
								- iconPadding * 2;
					}
					double ratio = getRatio(cellImage);

					iconwidth = (int) (iconheight * ratio);
				} else {
					// When nothing usable is configured, the icon is a square that fills the width
					// budget: 92 - 16 = 76 when 4dp is 4px.
					iconheight = cellTotalWidth - iconOffset * 2 - iconPadding
							* 2;
					iconwidth = cellTotalWidth - iconOffset * 2 - iconPadding
							* 2;
				}

				int cellTotalHeight;
				if (cellTotalHeight_ > 0) {
					cellTotalHeight = cellTotalHeight_;
				} else {
					// The natural height stacks one text line, both insets and the icon: 16 + 8 +
					// 8 + 76 = 108 in the running example.
					cellTotalHeight = font_.size_ + iconOffset * 2 + iconPadding
							* 2 + iconheight;
				}
				int x = 0;
				int y = 0;

				for (int i = 0; i < cellLists_.size(); i++) {
					GridCell item = cellLists_.get(i);

					item.totalRc_.width_ = cellTotalWidth;
					// (i + 1) % colCount_ == 0 marks the last column. That cell takes the
					// remainder width, and after it x returns to 0 while y moves down one cell
					// height plus rowspacing_.
					if (((i + 1) % colCount_) == 0) {
						item.totalRc_.width_ = leftWidth;
					}
					item.totalRc_.height_ = cellTotalHeight;
					item.totalRc_.x_ = x;
					item.totalRc_.y_ = y;
					item.iconRc_.width_ = iconwidth;
					item.iconRc_.height_ = iconheight;
					
					// tmpW and tmpH are the space left after the insets and the text line, and the
					// icon is centred within that space.
					int tmpW = item.totalRc_.width_ - iconOffset * 2
							- iconPadding * 2;
					int tmpH = item.totalRc_.height_ - iconOffset * 2
							- iconPadding * 2 - font_.size_;

					item.iconRc_.x_ = item.totalRc_.x_ + iconOffset
							+ iconPadding
							+ (tmpW - iconwidth) / 2;
					item.iconRc_.y_ = item.totalRc_.y_ + iconOffset
							+ iconPadding
							+ (tmpH - iconheight) / 2;

					// The text width uses the equal share even in the last column, and the text
					// sits one offset above the cell's bottom edge.
					item.textRc_.width_ = cellTotalWidth - iconOffset * 2;
					item.textRc_.height_ = font_.size_;
					item.textRc_.x_ = item.totalRc_.x_ + iconOffset;
					item.textRc_.y_ = item.totalRc_.y_ + item.totalRc_.height_
							- item.textRc_.height_ - iconOffset;

					// 下一个坐标.
					x += colspacing_ + cellTotalWidth;
					if (((i + 1) % colCount_) == 0) {
						x = 0;
						y += cellTotalHeight + rowspacing_;
					}

				}

			} else if (cellType_ == GRIDCELLTYPE_IMAGE) {

				// Width split and icon sizing are the same as in mix mode, but the natural height
				// leaves out the text line and the text rectangle is zeroed.
				int cellTotalWidth = (defWidth_ - ((colCount_ - 1) * colspacing_))
						/ colCount_;

				int leftWidth = defWidth_ - ((colCount_ - 1) * cellTotalWidth)
						- ((colCount_ - 1) * colspacing_);

				int iconOffset = Utils.changeDipToPx(4);
				int iconPadding = Utils.changeDipToPx(4);
				int iconwidth;
				int iconheight;
				if (cellIconWidth_ > 0 && cellIconHeight_ > 0) {
					iconwidth = cellIconWidth_;
					if (iconwidth > cellTotalWidth - iconOffset * 2
							- iconPadding * 2) {
						iconwidth = cellTotalWidth - iconOffset * 2
								- iconPadding * 2;
					}

					iconheight = cellIconHeight_;
					if (cellTotalHeight_ > 0) {
						int n = (cellTotalHeight_ - font_.size_ - iconOffset
								* 2 - iconPadding * 2);
						if (iconheight > n) {
							iconheight = n;

						}
					}

				} else if (cellIconWidth_ > 0 && cellIconHeight_ < 0
						&& cellImage != null) {
					iconwidth = cellIconWidth_;
					if (iconwidth > cellTotalWidth - iconOffset * 2
							- iconPadding * 2) {
						iconwidth = cellTotalWidth - iconOffset * 2
								- iconPadding * 2;
					}
					double ratio = getRatio(cellImage);
					iconheight = (int) (iconwidth / ratio);

				} else if (cellIconWidth_ < 0 && cellIconHeight_ > 0
						&& cellImage != null) {
					iconheight = cellIconHeight_;
					if (iconheight > cellTotalWidth - iconOffset * 2
							- iconPadding * 2) {
						iconheight = cellTotalWidth - iconOffset * 2
								- iconPadding * 2;
					}
					double ratio = getRatio(cellImage);

					iconwidth = (int) (iconheight * ratio);
				} else {
					iconheight = cellTotalWidth - iconOffset * 2 - iconPadding
							* 2;
					iconwidth = cellTotalWidth - iconOffset * 2 - iconPadding
							* 2;
				}

				int cellTotalHeight;
				if (cellTotalHeight_ > 0) {
					cellTotalHeight = cellTotalHeight_;
				} else {
					cellTotalHeight = iconOffset * 2 + iconPadding * 2
							+ iconheight;
				}
				int x = 0;
				int y = 0;

				for (int i = 0; i < cellLists_.size(); i++) {
					GridCell item = cellLists_.get(i);

					item.totalRc_.width_ = cellTotalWidth;
					if (((i + 1) % colCount_) == 0) {
						item.totalRc_.width_ = leftWidth;
					}
					item.totalRc_.height_ = cellTotalHeight;
					item.totalRc_.x_ = x;
					item.totalRc_.y_ = y;
					item.iconRc_.width_ = iconwidth;
					item.iconRc_.height_ = iconheight;
					
					int tmpW = item.totalRc_.width_ - iconOffset * 2
							- iconPadding * 2;
					int tmpH = item.totalRc_.height_ - iconOffset * 2
							- iconPadding * 2;

					item.iconRc_.x_ = item.totalRc_.x_ + iconOffset
							+ iconPadding
							+ (tmpW - iconwidth) / 2;
					item.iconRc_.y_ = item.totalRc_.y_ + iconOffset
							+ iconPadding
							+ (tmpH - iconheight) / 2;

					item.textRc_.width_ = 0;
					item.textRc_.height_ = 0;
					item.textRc_.x_ = 0;
					item.textRc_.y_ = 0;

					// 下一个坐标.
					x += colspacing_ + cellTotalWidth;
					if (((i + 1) % colCount_) == 0) {
						x = 0;
						y += cellTotalHeight + rowspacing_;
					}

				}

			} else if (cellType_ == GRIDCELLTYPE_TEXT) {

				// A cell is one text line tall plus a 4dp margin above and below, unless a fixed
				// height is set, and icon rectangles are zeroed. Both branches place cells the
				// same way, except that with a fixed height the text is also pushed down to centre
				// it vertically.
				int textDis = Utils.changeDipToPx(4);

				int cellTotalWidth = (defWidth_ - ((colCount_ - 1) * colspacing_))
						/ colCount_;

				int leftWidth = defWidth_ - ((colCount_ - 1) * cellTotalWidth)
						- ((colCount_ - 1) * colspacing_);

				int cellTotalHeight = font_.size_ + textDis * 2;
				if (cellTotalHeight_ > 0) {
					cellTotalHeight = cellTotalHeight_;
				}

				int x = 0;
				int y = 0;

				for (int i = 0; i < cellLists_.size(); i++) {
					GridCell item = cellLists_.get(i);
					if (cellTotalHeight_ <= 0) {
						item.totalRc_.width_ = cellTotalWidth;
						if (((i + 1) % colCount_) == 0) {
							item.totalRc_.width_ = leftWidth;
						}
						item.totalRc_.height_ = cellTotalHeight;
						item.totalRc_.x_ = x;
						item.totalRc_.y_ = y;

						item.iconRc_.width_ = 0;
						item.iconRc_.height_ = 0;
						item.iconRc_.x_ = 0;
						item.iconRc_.y_ = 0;

						item.textRc_.width_ = cellTotalWidth - textDis * 2;
						item.textRc_.height_ = font_.size_;
						item.textRc_.x_ = item.totalRc_.x_ + textDis;
						item.textRc_.y_ = item.totalRc_.y_ + textDis;

						// 下一个坐标.
						x += colspacing_ + cellTotalWidth;
						if (((i + 1) % colCount_) == 0) {
							x = 0;
							y += cellTotalHeight + rowspacing_;
						}
					} else {

						item.totalRc_.width_ = cellTotalWidth;
						if (((i + 1) % colCount_) == 0) {
							item.totalRc_.width_ = leftWidth;
						}
						item.totalRc_.height_ = cellTotalHeight;
						item.totalRc_.x_ = x;
						item.totalRc_.y_ = y;

						item.iconRc_.width_ = 0;
						item.iconRc_.height_ = 0;
						item.iconRc_.x_ = 0;
						item.iconRc_.y_ = 0;

						item.textRc_.width_ = cellTotalWidth - textDis * 2;
						item.textRc_.height_ = font_.size_;
						item.textRc_.x_ = item.totalRc_.x_ + textDis;
						item.textRc_.y_ = item.totalRc_.y_ + textDis;
						// Centring example: height 60, margin 4px and font 16 give (60-8-16)/2 =
						// 18, so the text starts 22 below the cell top. A cell too short for its
						// text gives a negative value, which is clamped to 0.
						int n = ((cellTotalHeight_ - textDis * 2 - font_.size_) / 2);
						n = Math.max(n, 0);
						item.textRc_.y_ += n;
						// 下一个坐标.
						x += colspacing_ + cellTotalWidth;
						if (((i + 1) % colCount_) == 0) {
							x = 0;
							y += cellTotalHeight + rowspacing_;
						}
					}

				}

			}

		}
		return;
	}

	/**
	 * Fills rect with col using the current corner radius. A colour of 0 draws nothing, and
	 * opacity_ decides between an opaque fill, a translucent fill or no fill.
	 */
	public void onPaintBackGroundColor(Graphic g, int col, Rect_ rect) {

		int color = col;
		if (color != 0) {

			if (opacity_ >= 1) {
				g.drawRoundRect(rect, color, cornerSize_, borderSize,
						Paint.Style.FILL);
			} else if (opacity_ > 0) {
				g.drawOpacityRoundRect(rect, color, cornerSize_,
						borderSize, opacity_, Paint.Style.FILL);
			}
		}
	}
	
	/**
	 * Returns width over height of the drawable's bitmap, so 200x100 gives 2.0. The drawable must
	 * be a BitmapDrawable or the cast throws ClassCastException, and a zero height gives an
	 * infinite or NaN double.
	 */
	public double getRatio(Drawable imageDrawable){

		BitmapDrawable bd = (BitmapDrawable) imageDrawable;
		Bitmap bitmap = bd.getBitmap();
		int width = bitmap.getWidth();
		double widtha = width*1.0;
		int height = bitmap.getHeight();
		double heighta = height*1.0;
		return widtha /heighta;
		
	}

	/**
	 * The first paint after isInitial_ is cleared resolves colours, images, corner size, opacity
	 * and bubble styling from page CSS, with the def* skin values as fallbacks, and then sets
	 * isInitial_ so that later paints only draw. Drawing order is the view background colour and
	 * image, then for each cell its background, bottom overlay, icon, top overlay and text, and
	 * finally the bubbles.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {

		if (!isInitial_) {
			viewRc.copy(allocation);

			ImageManager imageManager_ = GaeaMain.imagemanager_;

			// A background colour of 0 means none; the skin default is the fallback.
			backgroundColor_ = cssTable_.getBackgroundColor(defBackGrondColor_, true);
			cornerSize_ = cssTable_.getCellBackGroundRadius(defaultBorderRadius_);

			String str = cssTable_.getBackgroundImage("");

			if (backGroundImage_ == null) {
				backGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defBackGroundImage_ == null) {
				defBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, backGroundImage_, this, null);

			
			if (backGroundImage_.imageURL != null
					&& backGroundImage_.imageURL.length() > 0) {

				backGroundImage_.imageDrawable = imageManager_
						.getCustomImage(backGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defBackGroundImage_.imageURL != null
					&& defBackGroundImage_.imageURL.length() > 0) {
				backGroundImage_.imageDrawable = imageManager_
						.getCustomImage(defBackGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}

			fontColor_ = cssTable_.getColor(defFontColor_, false);
			fontClickColor_ = cssTable_.getClickColor(defFontClickColor_);
			fontCurrentColor_ = cssTable_.getCurrentColor(defFontCurrentColor_);

			cellBackGroundColor_ = cssTable_
					.getCellBackGroundColor(defCellBackGroundColor_);

			// A click colour left at 0 takes the resolved cell background as its CSS fallback: a
			// default of 0 with a grey background gives grey.
			if(defCellBackGroundClickColor_ !=cellBackGroundColor_&& defCellBackGroundClickColor_ ==0 ){
				defCellBackGroundClickColor_ = cellBackGroundColor_;
			}
			cellBackGroundClickColor_ = cssTable_
					.getCellBackGroundClickColor(defCellBackGroundClickColor_);

			// The current-cell colour follows the same rule as the click colour.
			if(defCellBackGroundCurrentColor_ != cellBackGroundColor_ && defCellBackGroundCurrentColor_ == 0){
				defCellBackGroundCurrentColor_ = cellBackGroundColor_;
			}
			cellBackGroundCurrentColor_ = cssTable_
					.getCellBackGroundCurrentColor(defCellBackGroundCurrentColor_);

			str = cssTable_.getCellBackGroundImage();

			if (cellBackGroundImage_ == null) {
				cellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundImage_ == null) {
				defCellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundImage_, this, null);
			if (cellBackGroundImage_.imageURL != null
					&& cellBackGroundImage_.imageURL.length() > 0) {

				cellBackGroundImage_.imageDrawable = imageManager_
						.getCustomImage(cellBackGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());
				// With rounded corners, the image is converted to a bitmap and its corners are cut
				// to cornerSize_, so it matches the rounded fill.
				if (cellBackGroundImage_.imageDrawable != null && cornerSize_>0) {

					Bitmap bit = DrawableUtil
							.drawabletoBitmap(cellBackGroundImage_.imageDrawable);
					bit = DrawableUtil.getRoundedCornerBitmap(bit, cornerSize_);
					cellBackGroundImage_.imageDrawable = new BitmapDrawable(bit);
				
				} 

			} else if (defCellBackGroundImage_.imageURL != null
					&& defCellBackGroundImage_.imageURL.length() > 0) {
				backGroundImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBackGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}

			str = cssTable_.getCellBackGroundClickImage();

			if (cellBackGroundClickImage_ == null) {
				cellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundClickImage_ == null) {
				defCellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundClickImage_, this, null);
			if (cellBackGroundClickImage_.imageURL != null
					&& cellBackGroundClickImage_.imageURL.length() > 0) {

				cellBackGroundClickImage_.imageDrawable = imageManager_
						.getCustomImage(cellBackGroundClickImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBackGroundClickImage_.imageURL != null
					&& defCellBackGroundClickImage_.imageURL.length() > 0) {
				cellBackGroundClickImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBackGroundClickImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			// The click and current images are rounded whether their drawable came from CSS or
			// from the skin default.
			if (cellBackGroundClickImage_.imageDrawable != null && cornerSize_>0) {

				Bitmap bit = DrawableUtil
						.drawabletoBitmap(cellBackGroundClickImage_.imageDrawable);
				bit = DrawableUtil.getRoundedCornerBitmap(bit, cornerSize_);
				cellBackGroundClickImage_.imageDrawable = new BitmapDrawable(bit);
			
			}

			str = cssTable_.getCellBackGroundCurrentImage();

			if (cellBackGroundCurrentImage_ == null) {
				cellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundCurrentImage_ == null) {
				defCellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundCurrentImage_, this, null);
			if (cellBackGroundCurrentImage_.imageURL != null
					&& cellBackGroundCurrentImage_.imageURL.length() > 0) {

				cellBackGroundCurrentImage_.imageDrawable = imageManager_
						.getCustomImage(cellBackGroundCurrentImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBackGroundCurrentImage_.imageURL != null
					&& defCellBackGroundCurrentImage_.imageURL.length() > 0) {
				cellBackGroundCurrentImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBackGroundCurrentImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			if (cellBackGroundCurrentImage_.imageDrawable != null && cornerSize_>0) {

				Bitmap bit = DrawableUtil
						.drawabletoBitmap(cellBackGroundCurrentImage_.imageDrawable);
				bit = DrawableUtil.getRoundedCornerBitmap(bit, cornerSize_);
				cellBackGroundCurrentImage_.imageDrawable = new BitmapDrawable(bit);
			
			}
			

			str = cssTable_.getIconBottomOverLay();

			if (cellBottomOverLayImage_ == null) {
				cellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBottomOverLayImage_ == null) {
				defCellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBottomOverLayImage_, this, null);
			if (cellBottomOverLayImage_.imageURL != null
					&& cellBottomOverLayImage_.imageURL.length() > 0) {

				cellBottomOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(cellBottomOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBottomOverLayImage_.imageURL != null
					&& defCellBottomOverLayImage_.imageURL.length() > 0) {
				cellBottomOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBottomOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			

			str = cssTable_.getIconTopOverLay();

			if (cellTopOverLayImage_ == null) {
				cellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopOverLayImage_ == null) {
				defCellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellTopOverLayImage_, this, null);
			if (cellTopOverLayImage_.imageURL != null
					&& cellTopOverLayImage_.imageURL.length() > 0) {

				cellTopOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(cellTopOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellTopOverLayImage_.imageURL != null
					&& defCellTopOverLayImage_.imageURL.length() > 0) {
				cellTopOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(defCellTopOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			

			str = cssTable_.getIconTopClickOverLay();
			
			if (cellTopClickOverLayImage_ == null) {
				cellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopClickOverLayImage_ == null) {
				defCellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellTopClickOverLayImage_, this, null);
			if (cellTopClickOverLayImage_.imageURL != null
					&& cellTopClickOverLayImage_.imageURL.length() > 0) {

				cellTopClickOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(cellTopClickOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellTopClickOverLayImage_.imageURL != null
					&& defCellTopClickOverLayImage_.imageURL.length() > 0) {
				cellTopClickOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(defCellTopClickOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			// This first layout takes its aspect ratio from the cell background image; the drawing
			// loop below lays out again using each icon.
			setGridCellSize(allocation.width_,
					cellBackGroundImage_.imageDrawable);
			opacity_= cssTable_.getCellBackGroundOpacity(defOpacity_);
			SmallBubbles.parseSmallBubblesInfo(cssTable_, smallBubblesInfo_,GridView.this);
			

			isInitial_ = true;

		}

		// Colour 0 is treated as no background.
		if (backgroundColor_ != 0) {
			g.drawRect(allocation, backgroundColor_, 0, -1.0, Paint.Style.FILL);
		}

		if (backGroundImage_.imageDrawable != null) {
			g.drawImageInfo(backGroundImage_.imageDrawable, g.getCanvas(),
					allocation, this);
		}

		// The pressed highlight is dropped while the body is being dragged, or when a cell other
		// than the pressed one is current.
		if (this.bodyPenMove() || (clickIndex_ != -1
				&&  currentIndex_ != -1 && currentIndex_ !=  clickIndex_) ) {
			clickIndex_ = -1;
		}
		
		for (int i = 0; i < cellLists_.size(); i++) {
			GridCell item = cellLists_.get(i);
			// Every iteration lays out all the cells again, with this cell's icon supplying the
			// aspect ratio, and this cell is drawn from the result of that pass.
			setGridCellSize(allocation.width_,
					item.icon_.imageDrawable);
			
			// Stored rectangles are view-relative, so copies are shifted by the allocation origin,
			// and cells that do not intersect the allocation are skipped.
			Rect_ totalRc = new Rect_(item.totalRc_);
			totalRc.x_ += allocation.x_;
			totalRc.y_ += allocation.y_;
			Rect_ block = Rect_.Intersect(totalRc, allocation);
			if (block.width_ > 0 && block.height_ > 0) {

				// The current cell uses its own colour and image when they are set, and otherwise
				// falls back to the normal cell background.
				if (i == currentIndex_) {

					if (cellBackGroundCurrentColor_ != 0) {
						onPaintBackGroundColor(g, cellBackGroundCurrentColor_, totalRc);
					} else {
						onPaintBackGroundColor(g, cellBackGroundColor_, totalRc);
					}
					if (cellBackGroundCurrentImage_.imageDrawable != null) {
						
						g.drawRoundImage(cellBackGroundCurrentImage_.imageDrawable, g.getCanvas(),
								totalRc, 0);
						
					} else if (cellBackGroundImage_.imageDrawable != null) {
						
						g.drawRoundImage(cellBackGroundImage_.imageDrawable, g.getCanvas(),
								totalRc, 0);
						
					}
					
					

				} else {
					if (cellBackGroundColor_ != 0) {
						onPaintBackGroundColor(g, cellBackGroundColor_, totalRc);
					}
					if (cellBackGroundImage_.imageDrawable != null) {
							
						g.drawRoundImage(cellBackGroundImage_.imageDrawable, g.getCanvas(),
								totalRc, 0);
						
					}
					
				}
				
				// Both overlays cover the full icon rectangle, while the icon itself goes into a
				// rectangle 8dp smaller in each dimension, obtained from Utils.getCenterImageRect.
				Rect_ iconRc = new Rect_(item.iconRc_);
				iconRc.x_ += allocation.x_;
				iconRc.y_ += allocation.y_;
				if (cellBottomOverLayImage_ != null && cellBottomOverLayImage_.imageDrawable != null) {

					g.drawImageInfo(cellBottomOverLayImage_.imageDrawable, g.getCanvas(),
							iconRc, this);
				}
				
				if (item.icon_ != null && item.icon_.imageDrawable != null) {
					Rect_ tmp = Utils.getCenterImageRect(iconRc,iconRc.width_-Utils.changeDipToPx(8),iconRc.height_-Utils.changeDipToPx(8));
					
					 g.drawImageInfo(item.icon_.imageDrawable, g.getCanvas(),tmp, this);
						
				}
				
				if (cellTopOverLayImage_ != null && cellTopOverLayImage_.imageDrawable != null) {

					g.drawImageInfo(cellTopOverLayImage_.imageDrawable, g.getCanvas(),
							iconRc, this);
				}
				
				
				Rect_ textRc = new Rect_(item.textRc_);
				textRc.x_ += allocation.x_;
				textRc.y_ += allocation.y_;

				int fontColor;
				// Only the current cell's text uses the current colour; every other cell uses the
				// normal font colour.
				if (i == currentIndex_) {
					fontColor = fontCurrentColor_;
				} else {
					fontColor = fontColor_;
				}

				g.drawString(item.text_, fontColor, textRc, 50, 50,
						font_, -1);
			}

		}
		
		// The bubbles are drawn after all the cells, so no later cell background paints over them.
		onPaintSmallBubbles(g, allocation);

	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		int eventX = event.x_;
		int eventY = event.y_;
		penDown_ = true;
		link = null;
		event.viewClick.downClickView = this;
		
		for (int i = 0; i < cellLists_.size(); i++) {

			GridCell item = cellLists_.get(i);
			
			if (item.totalRc_.contains(eventX, eventY)) {
				clickIndex_ = i;
				invalidate();
				break;
			}
		}
		return true;
	}

	@Override
	public boolean performViewClick() {
		penDown_ = false;
		invalidate();

		if (link != null) {
			HtmlPage page = getPage();
			link.directcharset_ = charset_;
			page.handleLinkOpen(link, this, false,
					GaeaMain.getContext());
		}
		return false;
	}

	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (penDown_) {
			if (isOutOfControl(event.x_, event.y_)) {
				clickIndex_ = -1;
				invalidate();
				return false;
			}
			if (this.bodyPenMove()) {
				clickIndex_ = -1;
				invalidate();
				
				return false;
			}

			event.viewClick.upClickView = this;
			clickIndex_ = -1;
			int eventX = event.x_;
			int eventY = event.y_;
			// 查找点中的菜单
			for (int i = 0; i < cellLists_.size(); i++) {
				GridCell item = cellLists_.get(i);

				if (item.totalRc_.contains(eventX, eventY)) {
					currentIndex_ = i;
					invalidate();
					String temHerf = item.href_;
					if (temHerf != null && temHerf.length() > 0) {
						temHerf = getUrlPath(temHerf);
						// absRect adds the cell's view-relative offset to the event's absolute
						// coordinates.
						absRect.x_ = event.abs_x + item.totalRc_.x_;
						absRect.y_ = event.abs_y + item.totalRc_.y_;
						absRect.width_ = item.totalRc_.width_;
						absRect.height_ = item.totalRc_.height_;

						boolean hasContextmenu = popContextmenu(temHerf);
						if (hasContextmenu) {
							return true;
						} else {
							link = getOnClickLink(temHerf, "", "",
									item.target_);
						}
					}

					break;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Looks up skin info by this view's tag id, the page's app id and the class attribute keyed
	 * 203, and fills the def* fallbacks used by setPropertiesFromAttributes and paint. Without
	 * skin info, every default keeps its field initialiser: colours 0, spacing -1, column count 0,
	 * cell type 0 (text), and image holders null until paint creates them.
	 */
	private void loadSkinStyle() {
		HtmlPage oPage = getPage();

		final int TagId = SkinManager.getInstance().getTagid(GridView.this);
		AttributeSet hAtt = getAttributes();
		String skinClass = hAtt.getAttribute_Str(203, "");

		ImageManager imageManager_ = GaeaMain.imagemanager_;
		SkinManager.SkinInfo skinControlsInfo = SkinManager.getInstance()
				.getControlSkinInfo(TagId, oPage.appid_, skinClass);

		if (skinControlsInfo != null) {

			defBackGrondColor_ = skinControlsInfo.cssTable.getBackgroundColor(0,true);// 背景色
			String str = skinControlsInfo.cssTable.getBackgroundImage("");// 背景图片
			if (backGroundImage_ == null) {
				backGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defBackGroundImage_ == null) {
				defBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, backGroundImage_, this, null);
			
			if (backGroundImage_.imageURL != null
					&& backGroundImage_.imageURL.length() > 0) {

				backGroundImage_.imageDrawable = imageManager_
						.getCustomImage(backGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defBackGroundImage_.imageURL != null
					&& defBackGroundImage_.imageURL.length() > 0) {
				backGroundImage_.imageDrawable = imageManager_
						.getCustomImage(defBackGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}

			// Font colours fall back to ResMng's default colour and its selection colour.
			defFontColor_ = skinControlsInfo.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR, true);// 字体色
			defFontClickColor_ = skinControlsInfo.cssTable.getClickColor(ResMng.SELECT_COLOR);// 字体色
			defFontCurrentColor_ = skinControlsInfo.cssTable.getCurrentColor(ResMng.SELECT_COLOR);// 字体色

			defCellBackGroundColor_ = skinControlsInfo.cssTable
					.getCellBackGroundColor(0);// 单元格背景色

			// The click and current cell colours fall back to the cell background, so a skin that
			// sets neither keeps all three equal.
			defCellBackGroundClickColor_ = skinControlsInfo.cssTable
					.getCellBackGroundClickColor(defCellBackGroundColor_);// 单元格点击背景色

			defCellBackGroundCurrentColor_ = skinControlsInfo.cssTable
					.getCellBackGroundCurrentColor(defCellBackGroundColor_);// 单元格当前背景色
			
			mark_color = skinControlsInfo.cssTable.getMarkColor(mark_color);

			str = skinControlsInfo.cssTable.getCellBackGroundImage();// 单元格背景图片
			if (cellBackGroundImage_ == null) {
				cellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundImage_ == null) {
				defCellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundImage_, this, null);
			if (cellBackGroundImage_.imageURL != null
					&& cellBackGroundImage_.imageURL.length() > 0) {

				cellBackGroundImage_.imageDrawable = imageManager_
						.getCustomImage(cellBackGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBackGroundImage_.imageURL != null
					&& defCellBackGroundImage_.imageURL.length() > 0) {
				backGroundImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBackGroundImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}

			str = skinControlsInfo.cssTable.getCellBackGroundClickImage();// 单元格点击背景图片
			if (cellBackGroundClickImage_ == null) {
				cellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundClickImage_ == null) {
				defCellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundClickImage_, this, null);
			if (cellBackGroundClickImage_.imageURL != null
					&& cellBackGroundClickImage_.imageURL.length() > 0) {

				cellBackGroundClickImage_.imageDrawable = imageManager_
						.getCustomImage(cellBackGroundClickImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBackGroundClickImage_.imageURL != null
					&& defCellBackGroundClickImage_.imageURL.length() > 0) {
				cellBackGroundClickImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBackGroundClickImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}

			str = skinControlsInfo.cssTable.getCellBackGroundCurrentImage();// 单元格当前背景图片
			if (cellBackGroundCurrentImage_ == null) {
				cellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundCurrentImage_ == null) {
				defCellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBackGroundCurrentImage_, this, null);
			if (cellBackGroundCurrentImage_.imageURL != null
					&& cellBackGroundCurrentImage_.imageURL.length() > 0) {

				cellBackGroundCurrentImage_.imageDrawable = imageManager_
						.getCustomImage(cellBackGroundCurrentImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBackGroundCurrentImage_.imageURL != null
					&& defCellBackGroundCurrentImage_.imageURL.length() > 0) {
				cellBackGroundCurrentImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBackGroundCurrentImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}

			str = skinControlsInfo.cssTable.getIconBottomOverLay();// 图片底遮罩图片
			if (cellBottomOverLayImage_ == null) {
				cellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBottomOverLayImage_ == null) {
				defCellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellBottomOverLayImage_, this, null);
			if (cellBottomOverLayImage_.imageURL != null
					&& cellBottomOverLayImage_.imageURL.length() > 0) {

				cellBottomOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(cellBottomOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellBottomOverLayImage_.imageURL != null
					&& defCellBottomOverLayImage_.imageURL.length() > 0) {
				cellBottomOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(defCellBottomOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			

			str = skinControlsInfo.cssTable.getIconTopOverLay();

			if (cellTopOverLayImage_ == null) {
				cellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopOverLayImage_ == null) {
				defCellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellTopOverLayImage_, this, null);
			if (cellTopOverLayImage_.imageURL != null
					&& cellTopOverLayImage_.imageURL.length() > 0) {

				cellTopOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(cellTopOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellTopOverLayImage_.imageURL != null
					&& defCellTopOverLayImage_.imageURL.length() > 0) {
				cellTopOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(defCellTopOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			
			

			str = skinControlsInfo.cssTable.getIconTopClickOverLay();
			
			if (cellTopClickOverLayImage_ == null) {
				cellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			if (defCellTopClickOverLayImage_ == null) {
				defCellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			
			Utils.checkImage(str, cellTopClickOverLayImage_, this, null);
			if (cellTopClickOverLayImage_.imageURL != null
					&& cellTopClickOverLayImage_.imageURL.length() > 0) {

				cellTopClickOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(cellTopClickOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			} else if (defCellTopClickOverLayImage_.imageURL != null
					&& defCellTopClickOverLayImage_.imageURL.length() > 0) {
				cellTopClickOverLayImage_.imageDrawable = imageManager_
						.getCustomImage(defCellTopClickOverLayImage_.imageURL,
								HtmlPage.getHtmlPageUID());

			}
			

			// The radius is read raw from the CSS table, and a trailing dp is stripped, so "8dp"
			// parses as 8. An absent value leaves 0.
			String radiusStr = skinControlsInfo.cssTable.getCSSTab()
					.get("cell-background-radius");// 单元格背景圆角角度
			defaultBorderRadius_ = 0;
			if (radiusStr != null && radiusStr.length() > 0) {
				if (radiusStr.endsWith("dp")) {
					radiusStr = radiusStr.substring(0, radiusStr.length() - 2);
				}
				defaultBorderRadius_ = Utils.parseToInt(radiusStr, 0);
			}
			defOpacity_ = skinControlsInfo.cssTable.getCellBackGroundOpacity(0.7);// 单元格背景透明度

			// Any display mode that is absent or not recognised gives mix.
			String showtypeStr = skinControlsInfo.cssTable.getShowType();// 显示方式
			defCellType_ = GRIDCELLTYPE_MIX;
			if (showtypeStr != null && showtypeStr.length() > 0) {
				if (showtypeStr
						.equalsIgnoreCase("mix")) {
					defCellType_ = GRIDCELLTYPE_MIX;
				} else if (showtypeStr
						.equalsIgnoreCase("text")) {
					defCellType_ = GRIDCELLTYPE_TEXT;
				} else if (showtypeStr
						.equalsIgnoreCase("img")) {
					defCellType_ = GRIDCELLTYPE_IMAGE;
				} else {
					defCellType_ = GRIDCELLTYPE_MIX;
				}

			}

			// The column count defaults to 4; out-of-range values are corrected later by
			// setPropertiesFromAttributes.
			String colstr = skinControlsInfo.cssTable.getCol();// 列数
			defColCount_ = 4;
			if (colstr != null && colstr.length() > 0) {
				defColCount_ = Utils.parseToInt(colstr, 4);
			}

			defColspacing_ = skinControlsInfo.cssTable.getColspacing(0);
			defRowspacing_ = skinControlsInfo.cssTable.getRowspacing(0);

		}
	}
	
	
	/**
	 * Makes cell n current and repaints. n is not range-checked, so -1 or any index outside the
	 * list highlights no cell and serialises no selected flag.
	 */
	public void setSelectIndex(int n){
		currentIndex_ = n;
		invalidate();
	}
	
	
	
	/**
	 * Draws each cell's badge against its view-relative icon rectangle, shifted by rc's origin and
	 * never placed above rc's top edge. A numbered circle tip takes precedence over the mark and
	 * the tip. In text mode, the first cell that wants a circle tip ends the whole pass, and text
	 * cells never draw a mark or tip.
	 */
	public void onPaintSmallBubbles(Graphic g,Rect_ rc){
		for (int i = 0; i < cellLists_.size(); i++) {
			GridCell item = cellLists_.get(i);
			if(item.smallBubbles_.isshowcircletip){
				if(cellType_ == GRIDCELLTYPE_TEXT){
					return;
				}
				Size smallBubblesSize = item.smallBubbles_.getSize(smallBubblesInfo_);
				Rect_ btnRect = new Rect_(0, 0, smallBubblesSize.width_, smallBubblesSize.height_);
				// The circle tip's right edge lines up with the icon's right edge, and its top
				// lines up with the icon's top.
				btnRect.x_ = item.iconRc_.x_ + item.iconRc_.width_ - btnRect.width_;
				btnRect.x_ +=rc.x_;
				btnRect.y_ = item.iconRc_.y_;
				btnRect.y_ +=rc.y_;
				if(btnRect.y_ < rc.y_){
					btnRect.y_ = rc.y_;
				}
				item.smallBubbles_.circletip_color=circletip_color;
				item.smallBubbles_.circletip_background_color=circletip_background_color;
				item.smallBubbles_.onPaint(g,
						btnRect,
						item.smallBubbles_,
						smallBubblesInfo_);
			}else if(item.isshowtip_ || item.smallBubbles_.isShowMark){
				if(cellType_ == GRIDCELLTYPE_MIX || cellType_ == GRIDCELLTYPE_IMAGE){
					if(item.smallBubbles_.isShowMark){
						Size smallBubblesSize = item.smallBubbles_.getSize(smallBubblesInfo_);
						Rect_ btnRect = new Rect_(0, 0, smallBubblesSize.width_, smallBubblesSize.height_);
						// The mark is centred horizontally on the icon's right edge, and its top
						// sits half the mark's height below the icon's top.
						btnRect.x_ = item.iconRc_.x_ + item.iconRc_.width_ - btnRect.width_/2;
						btnRect.x_ +=rc.x_;
						btnRect.y_ = item.iconRc_.y_ + btnRect.height_/2;
						btnRect.y_ +=rc.y_;
						if(btnRect.y_ < rc.y_){
							btnRect.y_ = rc.y_;
						}
						item.smallBubbles_.mark_color=mark_color;
						item.smallBubbles_.onPaint(g,
								btnRect,
								item.smallBubbles_,
								smallBubblesInfo_);
					}else{
						Size smallBubblesSize = item.smallBubbles_.getSize(smallBubblesInfo_);
						Rect_ btnRect = new Rect_(0, 0, smallBubblesSize.width_, smallBubblesSize.height_);
						// The tip's right edge is 6dp beyond the icon's right edge and its top is
						// 4dp above the icon; the clamp below keeps it inside the view.
						btnRect.x_ = item.iconRc_.x_ + item.iconRc_.width_ + Utils.changeDipToPx(4) + Utils.changeDipToPx(2) - btnRect.width_;
						btnRect.x_ +=rc.x_;
						btnRect.y_ = item.iconRc_.y_- Utils.changeDipToPx(4);
						btnRect.y_ +=rc.y_;
						if(btnRect.y_ < rc.y_){
							btnRect.y_ = rc.y_;
						}
						item.smallBubbles_.onPaint(g,
								btnRect,
								item.smallBubbles_,
								smallBubblesInfo_);
					}
					
				}
			}
		}
	}

	@Override
	public void clearStatus() {
		// 调用父类的clearStatus
		super.clearStatus();

	}

	
	/**
	 * Releases CSS state, every image holder and every cell, leaving most fields null. The view
	 * must not be laid out, painted or hit-tested afterwards, since those paths read cellLists_
	 * and the image holders.
	 */
	@Override
	public void dispose() {
		viewRc = null;
		set = null;
	
		if (hrefList != null) {
			hrefList.clear();
			hrefList = null;
		}

		viewPadding = null;

		inputtextFont_ = null;
		css = null;

		if (hCSS_ != null) {
			hCSS_.clear();
			hCSS_ = null;
		}

		cssTable_ = null;
		pElement_ = null;
		
		if(smallBubblesInfo_ != null){
			smallBubblesInfo_.dispose();
			smallBubblesInfo_=null;
		}
		
		if(defCellTopClickOverLayImage_ != null){
			defCellTopClickOverLayImage_.dispose();
			defCellTopClickOverLayImage_ = null;
		}
		if(cellTopClickOverLayImage_ != null){
			cellTopClickOverLayImage_.dispose();
			cellTopClickOverLayImage_ = null;
		}
		if(defCellTopOverLayImage_ != null){
			defCellTopOverLayImage_.dispose();
			defCellTopOverLayImage_ = null;
		}
		if(cellTopOverLayImage_ != null){
			cellTopOverLayImage_.dispose();
			cellTopOverLayImage_ = null;
		}
		if(defCellBottomOverLayImage_ != null){
			defCellBottomOverLayImage_.dispose();
			defCellBottomOverLayImage_ = null;
		}
		if(cellBottomOverLayImage_ != null){
			cellBottomOverLayImage_.dispose();
			cellBottomOverLayImage_ = null;
		}
		if(defCellBackGroundCurrentImage_ != null){
			defCellBackGroundCurrentImage_.dispose();
			defCellBackGroundCurrentImage_ = null;
		}
		if(cellBackGroundCurrentImage_ != null){
			cellBackGroundCurrentImage_.dispose();
			cellBackGroundCurrentImage_ = null;
		}
		if(defCellBackGroundClickImage_ != null){
			defCellBackGroundClickImage_.dispose();
			defCellBackGroundClickImage_ = null;
		}
		if(cellBackGroundClickImage_ != null){
			cellBackGroundClickImage_.dispose();
			cellBackGroundClickImage_ = null;
		}
		
		
		if(defCellBackGroundImage_ != null){
			defCellBackGroundImage_.dispose();
			defCellBackGroundImage_ = null;
		}
		if(cellBackGroundImage_ != null){
			cellBackGroundImage_.dispose();
			cellBackGroundImage_ = null;
		}
		
		if(defBackGroundImage_ != null){
			defBackGroundImage_.dispose();
			defBackGroundImage_ = null;
		}
		if(backGroundImage_ != null){
			backGroundImage_.dispose();
			backGroundImage_ = null;
		}

		if (cellLists_ != null) {
			for(GridCell cell:cellLists_){
				cell.dispose();
			}
			
			cellLists_.clear();
			cellLists_ = null;
		}
		
	}

}
