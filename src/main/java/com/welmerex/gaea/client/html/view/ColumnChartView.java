/*
 * Renders a grouped column chart from tabular data, in two roles. An inline instance reads its
 * element's source, title, data and style children in setParent. It loads data from a local file,
 * a nested element, or an HTTP request answered through setImageBody. It then draws the whole
 * chart once into an off-screen bitmap sized to its allocation, and a tap opens a preview page.
 * The preview instance copies the inline view's state in loadData, draws into a larger bitmap,
 * scrolls it by dragging and handles taps on single bars. Row 0 of dataList holds the series
 * header; later rows are categories.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.EventObj.PreferenceChangedEvent;
import com.welmerex.gaea.client.core.event.EventObj.RePortType;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ColumnChartView extends ReportView {

	public static final String tag = "ColumnChartView";

	private Bitmap memBitmap; // off-screen bitmap
	private Canvas memCanvas; // canvas of the off-screen bitmap
	private Graphic memDc; // graphic drawing into the off-screen bitmap
	/**
	 * Recorded by init from the size it drew into; the preview drag handler clamps the scroll
	 * offset so the visible window never runs past this width and height.
	 */
	private int memDCwidth; // off-screen width
	private int memDCheight; // off-screen height
	/**
	 * Copy of the report (plot) area computed in init. Bars are laid out from its left edge and
	 * its bottom. Bars whose right edge reaches its right edge are neither painted nor labelled.
	 */
	private Rect_ columnRc; // column area
	/**
	 * Reused by paint in preview mode: srcRect is the window of the off-screen bitmap at the
	 * scroll offset, and desRect is the on-screen allocation that window is copied to.
	 */
	private Rect srcRect = new Rect();
	private Rect desRect = new Rect();
	/**
	 * Set in setParent from a boolean attribute of the root element. It selects between the inline
	 * path (parse data, draw once, a tap opens the preview) and the preview path (copy state,
	 * scroll, per-bar taps).
	 */
	private boolean isPreview; // Whether the preview
	/**
	 * Pixel width of one bar; getRectInfo recomputes it from columnWidthStr and clamps it to the
	 * range 0.8em to 4em.
	 */
	public int columnWidth;// Apply to the width of the bar
	/**
	 * Pixel gap between neighbouring category groups, converted from the em string columngap in
	 * getRectInfo.
	 */
	public int columnDis;
	/**
	 * Set equal to totalSingleColumnWidth, so each category name box spans exactly its bar group.
	 */
	public int nameAreaWidth;// width of the category name area
	/**
	 * Pixel gap between bars of the same category; setParent forces it to 0 when there is only one
	 * series.
	 */
	public int subColumnDis;
	private HtmlPage viewPage;
	/**
	 * -1 means no bar is hovered. drawFoucs only outlines when the value lies between 1 and
	 * dataList.size()-1, because row 0 is the series header and has no bars.
	 */
	private int dataIndex;// When the mouse slide, this is the subscript in DATALIST;
	private int numDataIndex;// NumDatas the subscript
	private int onClickDataIndex;// dataIndex is recorded when a click
	private int onClicknumDataIndex;// numDataIndex is recorded when a click
	/**
	 * The pre* indices remember which bar drawFoucs outlined last, so the next call can wipe that
	 * outline by repainting the plain bar before it draws the new one.
	 */
	private int preDataIndex;// dataIndex is recorded each time before the draw
	private int preNumDataIndex;// numDataIndex is noted prior to each drawing
	private int preOnClickDataIndex;// onClickDataIndex is recorded each time before the draw
	private int preOnClicknumDataIndex;// onClicknumDataIndex is recorded each time before the draw
	/**
	 * Horizontal slot reserved for one category: the bar group plus a small screen-relative
	 * margin, and at least 2em when there is a single series.
	 */
	public int totalSingleColumnWidth;
	/**
	 * Width of one category's bars together: the series count times columnWidth, plus the in-group
	 * gaps between those bars.
	 */
	public int singleColumnWidth;
	/**
	 * Set true in the constructor and never changed in this class, so onPaintMarkArea always
	 * writes the axis values.
	 */
	private boolean isShowMarkText;
	/**
	 * When true, onPaintLabelFarmat writes each value label along a vertical path instead of
	 * horizontally above the bar.
	 */
	public boolean isShowVerticalFont;

	/**
	 * Suffix appended to each value label, for example '%' once the '$VALUE' prefix is cut off. It
	 * is only used when columnlabelformatType is RT_LABELFORMAT_VALUE.
	 */
	public String columnlabelformat;
	public RePortType columnlabelformatType;
	/**
	 * Em strings such as '1em' for the bar width; together with columnspace and columngap below,
	 * getRectInfo turns them into pixel sizes.
	 */
	public String columnWidthStr;
	public String columnspace;
	public String columngap;
	public String labelAreaFontColStr;

	/**
	 * One row of chart data. Row 0 of dataList is the header, whose NumData entries carry the
	 * series names for the legend and the table. Every later row is a category with one NumData
	 * per series, in propColList order.
	 */
	public static class ColumnchartData {//The main data structure
		public ColumnchartData(){
			name_ = "";
			maxNum_ = 0.0;
			nameAreaRc_ = new Rect_();
			totalColumnRc_ = new Rect_();
			dataList_ = new ArrayList();
		}
		public String name_;
		/**
		 * Largest value in this row, set by getDataAttribute; it stays 0 when every value is 0 or
		 * negative.
		 */
		public double maxNum_;
		public Rect_ nameAreaRc_;//Category name area
		/**
		 * After layout its height equals the tallest bar and it sits on the baseline. A tap above
		 * the tallest bar of a group therefore misses the whole category.
		 */
		public Rect_ totalColumnRc_;//All bars of this category, used to detect a click
		/**
		 * One NumData per parsed series column. A series whose column index is out of range for a
		 * row is skipped, so later entries can move to a lower position.
		 */
		public ArrayList dataList_;
	}
	/**
	 * A single cell: its number and source text, its bar colour, an optional link or popup text,
	 * and the rectangles computed for the bar, the table cell and the legend entry.
	 */
	public static class NumData {//Data
		public NumData(){
			num_ = 0.0;
			columnColor_ = UIbase.COLOR_Black;
			isFoucs_ = false;//Clicked
			target_ = 1;
			href_ = "";
			isOpenUrl_ = false;
			attachValue_ = "";
			columnRc_ = new Rect_();
			excelRc_ = new Rect_();
			propAreaRc_ = new Rect_();
			textRc_ = new Rect_();
			propTagRc_ = new Rect_();
		}
		public double num_ = 0.0;
		/**
		 * Trimmed cell text, kept even when it does not parse as a number; the legend and the
		 * table show this text.
		 */
		public String excelText_;
		public int columnColor_;
		public Rect_ columnRc_;// bar rectangle
		public boolean isFoucs_;//Clicked
		/**
		 * Link target parsed from the ';' suffix of the attachment cell: 0 for _self, 2 for
		 * _parent, 3 for _top, and 1 for anything else.
		 */
		public short target_;//target
		public String href_;//Click the link
		public boolean isOpenUrl_;//Is URL
		public String attachValue_;//Attachment
		public Rect_ excelRc_;//excel
		public Rect_ propAreaRc_;//legend entry
		public Rect_ textRc_;//legend text
		/**
		 * Coloured square drawn before the legend or table text; its side is SQUARESIZE.
		 */
		public Rect_ propTagRc_;
	}

	/**
	 * Layout settings read for one named class from the system config file. Its constructor
	 * supplies the values that remain when an attribute is absent.
	 */
	public static class ColumnchartLayoutType {
		public String class_;
		public boolean isShowVerticalFont_;
		public boolean isShowTitleArea_;
		public boolean isShowTitleEx_;
		public boolean isShowTitleEy_;
		public RePortType propArea_;
		public RePortType xStyle_;
		public boolean isShowAxisy_;
		public String columngap_;
		public boolean isShowline_;
		public String columnlabelformat_;
		public String columnSpace_;
		public String columnWidth_;

		public ColumnchartLayoutType() {
			class_ = "";
			isShowVerticalFont_ = false;
			isShowTitleArea_ = false;
			isShowTitleEx_ = false;
			isShowTitleEy_ = false;
			propArea_ = RePortType.RT_PROPAREA_HIDDEN;
			xStyle_ = RePortType.RT_XSTYLE_LABEL;
			isShowAxisy_ = false;
			columngap_ = "1em";
			isShowline_ = false;
			columnlabelformat_ = "";
			columnSpace_ = "0em";
			columnWidth_ = "1em";
		}
	}

	/**
	 * Colour settings read for one named colour class. columnColors_ keeps both the parsed value
	 * and the source string of each series colour.
	 */
	public static class ColumnchartColorType {
		public String class_;
		public int backgroundColor_;
		public String backgroundImage_;
		public int nameAreaFontCol_;
		public int labelAreaFontCol_;
		public int lineColor_;
		public String labelAreaFontColStr_;
		public String lineColorStr_;
		public String popColorStr_;
		public String popBackGroundColor_;
		public ArrayList<ColorCell> columnColors_;

		public ColumnchartColorType() {
			// 0 stands for "no background colour"; onPaintBackGround fills with a fixed colour in
			// that case.
			backgroundColor_ = 0;
			backgroundImage_ = "";
			nameAreaFontCol_ = UIbase.COLOR_Black;
			labelAreaFontCol_ = UIbase.COLOR_Black;
			lineColor_ = UIbase.COLOR_Black;
			labelAreaFontColStr_ = "";
			lineColorStr_ = "#000000";
			popColorStr_ = "#000000";
			popBackGroundColor_ = "#FFFFFF";
			columnColors_ = new ArrayList<ColorCell>(0);
		}
	}

	/**
	 * Seeds every setting with a default. setParent then overrides the settings from the element
	 * and the style classes, and getRectInfo recomputes the pixel sizes before anything is drawn.
	 */
	public ColumnChartView(Element pElem) {
		super(pElem);
		style_ |= 1;
		viewType = RePortType.RT_COLUMNCHART;
		dataType = RePortType.RT_ERROR;
		useDataType = RePortType.RT_USEDATAERROR;
		titleName = "";
		dataUrl = "";
		nameCol_ = 0;
		layoutClass = "";
		colorClass = "";
		pDataEle = null;
		viewHeight_ = -1;
		columnWidth = 15;
		// Vertical distance between two grid lines, 2em high; one MARK step of value maps to
		// exactly this height.
		lineHeight = Utils.getFontSizeByEm(1.0, isNewApp()) * 2;
		isPreview = false;
		maxDataNum = 0;
		minDataNum = 0;
		// Scaled from a screen-relative unit. getRectInfo later lowers it to the font size minus 4
		// when it is larger than the font.
		SQUARESIZE = Utils.getScreenWidthNum(10);//Default propTag size
		subColumnDis = 0;
		viewPage = null;
		// -1 in these four indices marks "no hovered or clicked bar".
		dataIndex = -1;
		numDataIndex = -1;
		onClickDataIndex = -1;
		onClicknumDataIndex = -1;
		DIS = Utils.getScreenWidthNum(2);
		HDIS = Utils.getScreenHeightNum(4);
		isShowVerticalFont = false;
		//Default properties
		isShowTitleArea = false;
		titleName = "";
		titleNameFont = ResMng.createInstance().getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		titleNameColor = UIbase.COLOR_Black;
		isShowTitleEx = false;
		titleXName = "";
		titleXNameFont = ResMng.createInstance().getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		titleXNameColo = UIbase.COLOR_Black;
		isShowTitleEy = false;
		titleYName = "";
		titleYNameFont = ResMng.createInstance().getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		titleYNameColor = UIbase.COLOR_Black;
		propArea = RePortType.RT_PROPAREA_HIDDEN;
		xStyle = RePortType.RT_XSTYLE_LABEL;
		isShowAxisy = false;
		isShowline = false;
		columnlabelformat = "";
		columnlabelformatType = RePortType.RT_LABELFORMAT_NULL;
		columnWidthStr = "1em";
		columnspace = "0em";
		columngap = "1em";
		backgroundImg = "";// Background
		backgroundColor = 0;// Background Color
		lineColor_ = UIbase.COLOR_Black;
		nameAreaFontCol = UIbase.COLOR_Black;
		labelAreaFontCol = UIbase.COLOR_Black;
		popColStr = "#000000";
		popBackGroundColorStr = "#FFFFFF";
		labelAreaFontColStr = "#000000";
		propTagWidth = SQUARESIZE;
		isShowMarkText = true;
		totalSingleColumnWidth = 0;
		singleColumnWidth = 0;
		markTextWidth = 0;
		viewRc = new Rect_();
	}

	/**
	 * Axis 0 is width and axis 1 is height. The height is the CSS height when positive; otherwise
	 * it is the screen height, minus the task bar height in full-screen mode. Any other axis
	 * yields 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			viewWidth_ = getPreferredWidth();
			return viewWidth_;
		case 1:
			int ScreenHeight = Utils.getScreenHeight();
			int h = cssTable_.getStyleHeight(ScreenHeight, -1);
			if (h > 0) {
				viewHeight_ = h;
				return viewHeight_;
			} else {
				if (Global.getGlobal().isFullScreen_) {
					viewHeight_ = ScreenHeight - Global.getGlobal().taskBarHeight_;
					return viewHeight_;
				} else {
					viewHeight_ = ScreenHeight;
					return viewHeight_;
				}
			}
		default:
			return 0;
		}
	}

	/**
	 * Uses the CSS width resolved against the screen width, or the screen width itself when the
	 * style yields 0 or less.
	 */
	private int getPreferredWidth() {
		int ScreenWidth = Utils.getScreenWidth();
		int csswidth = cssTable_.getStyleWidth(ScreenWidth, -1);
		if (csswidth <= 0) {
			csswidth = ScreenWidth;
		}
		return csswidth;
	}

	/**
	 * Preview mode draws the chart once into a bitmap larger than the view and copies only the
	 * window at the scroll offset. Inline mode shows a wait image while HTTP data is pending, and
	 * otherwise draws a bitmap sized to the allocation.
	 */
	public void paint(Graphic g, Rect_ allocation, Context context,
					  DrawViewEvent drawEvent) {
		viewRc.copy(allocation);
		if (isPreview) {
			// Fewer than two rows means there is only the header or nothing at all, so there are
			// no bars to draw.
			if (dataList.size() <= 1) {
				return;
			}
			alloc.copy(allocation);
			// isInitial_ limits the costly layout and drawing to the first paint; later paints
			// only refresh the focus outlines and copy pixels.
			if (!isInitial_) {
				isInitial_ = true;
				// A preview with neither a colour nor an image gets white, so onPaintBackGround
				// does not take its zero-colour branch.
				if (backgroundColor == 0 && backgroundImg.length() <= 0)
					backgroundColor = UIbase.COLOR_White;
				// getMemDcSize writes the full chart size into viewRc, which init then uses as the
				// bitmap size instead of the visible allocation.
				getMemDcSize();
				init(viewRc);
				point.x_ = 0;
				point.y_ = 0;
			}
			// Outlines are redrawn into the bitmap before copying, so hover and click states show
			// without a full redraw.
			drawFoucs();
			srcRect.set(point.x_, point.y_, point.x_ + allocation.width_,
					point.y_ + allocation.height_);
			// Example: scroll offset (40, 0) with a 320x480 allocation copies bitmap pixels
			// 40..360 by 0..480 onto the view at its own position.
			desRect.set(allocation.x_, allocation.y_, allocation.x_
					+ allocation.width_, allocation.y_ + allocation.height_);
			// Drawing Part
			g.drawBitmap(memBitmap, srcRect, desRect);
		} else {
			// While setImageBody has not yet delivered the data, a white box is painted with the
			// wait image on it, shrunk to the allocation when the allocation is smaller.
			if (useDataType == RePortType.RT_USEHTTPDATA) {
				Rect_ waitImageRc_ = new Rect_();
				waitImageRc_.width_ = Utils.getScreenWidthNum(16);
				waitImageRc_.height_ = Utils.getScreenHeightNum(16);
				if (waitImageRc_.width_ > allocation.width_)
					waitImageRc_.width_ = allocation.width_;
				if (waitImageRc_.height_ > allocation.height_)
					waitImageRc_.height_ = allocation.height_;

				g.drawRect(allocation, UIbase.COLOR_White, 0, -1,
						Style.FILL);
				waitImageRc_.x_ = allocation.x_;
				waitImageRc_.y_ = allocation.y_;
				Drawable waitImageDc_ = ImageManager.getInstance().getSystemImage(
						ImageManager.ImageMan.SYSTEM_IMAGE_WAIT,HtmlPage.getHtmlPageUID());
				if (waitImageDc_ != null) {
					g.drawImageInfo(waitImageDc_, g.getCanvas(),
							waitImageRc_, this);
				}
			} else {
				// Same rule as the preview branch: without category rows nothing is painted.
				if (dataList.size() <= 1) {
					return;
				}
				// Inline layout uses the allocation itself, so the bitmap matches the view and
				// needs no scroll offset.
				if (!isInitial_) {
					isInitial_ = true;
					init(allocation);
				}
				onPaint(g, allocation);
			}
		}
	}

	/**
	 * Copies state from the page's report view. dataList, propColList, colorStyleList and the size
	 * objects are shared by reference, not copied, so layout done by the preview writes into the
	 * same NumData objects the inline view holds. It returns without change when there is no page
	 * or no report view.
	 */
	private void loadData() {
		HtmlPage page = getPage();
		if (page == null || page.reportView_ == null)
			return;
		ColumnChartView view = (ColumnChartView) page.reportView_;
		dataList = view.dataList;
		backgroundColor = view.backgroundColor;
		backgroundImg = view.backgroundImg;
		propArea = view.propArea;
		xStyle = view.xStyle;
		isShowAxisy = view.isShowAxisy;
		columngap = view.columngap;
		isShowline = view.isShowline;
		columnlabelformat = view.columnlabelformat;
		nameAreaFontCol = view.nameAreaFontCol;
		labelAreaFontCol = view.labelAreaFontCol;
		labelAreaFontColStr = view.labelAreaFontColStr;
		popColStr = view.popColStr;
		isShowTitleArea = view.isShowTitleArea;
		titleName = view.titleName;
		titleNameFont = view.titleNameFont;
		titleNameColor = view.titleNameColor;
		isShowTitleEx = view.isShowTitleEx;
		titleXName = view.titleXName;
		titleXNameFont = view.titleXNameFont;
		titleXNameColo = view.titleXNameColo;
		isShowTitleEy = view.isShowTitleEy;
		titleYName = view.titleYName;
		titleYNameFont = view.titleYNameFont;
		titleYNameColor = view.titleYNameColor;
		viewHeight_ = view.viewHeight_;
		columnWidth = view.columnWidth;
		lineColor_ = view.lineColor_;
		maxDataNum = view.maxDataNum;
		minDataNum = view.minDataNum;
		maxTextWidth = view.maxTextWidth;
		nameAreaWidth = view.nameAreaWidth;
		totalExcelSize = view.totalExcelSize;
		propColList = view.propColList;
		columnDis = view.columnDis;
		nameCol_ = view.nameCol_;
		subColumnDis = view.subColumnDis;
		columnspace = view.columnspace;
		columnlabelformatType = view.columnlabelformatType;
		columnlabelformat = view.columnlabelformat;
		columnWidthStr = view.columnWidthStr;
		popBackGroundColorStr = view.popBackGroundColorStr;
		dataIndex = view.dataIndex;
		numDataIndex = view.numDataIndex;
		// Keeps the inline view's page; a javascript: link tapped in the preview is opened through
		// it.
		viewPage = view.getPage();
		isShowVerticalFont = view.isShowVerticalFont;
		colorStyleList = view.colorStyleList;

		totalSingleColumnWidth = view.totalSingleColumnWidth;
		singleColumnWidth = view.singleColumnWidth;
		markTextWidth = view.markTextWidth;
		propTagWidth = view.propTagWidth;
		propAreaSize = view.propAreaSize;
		totalNameAreaSize = view.totalNameAreaSize;
		titleYWidth = view.titleYWidth;
		ystyle_ = view.ystyle_;
	}

	/**
	 * Preview instances take everything from loadData. Otherwise the child elements are read in
	 * document order: source (how and where to fetch data), title, data (an inline data element),
	 * and biconfig. Data loading starts only after the loop, once every setting is known.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		//Handle the data
		Element RootElement = pElement_;
		AttributeSet RootSet = RootElement.getAttributes();
		// The boolean attribute stored under key 520, default false, chooses preview handling over
		// inline handling.
		isPreview = RootSet.getAttribute_Bool(520, false);
		if (isPreview) {
			loadData();
		} else {
			int ElementCount = RootElement.getElementCount();
			if (ElementCount > 0) {
				for (int i = 0; i < ElementCount; i++) {
					Element element = RootElement.getElement(i);
					if (element != null) {
						String name = element.getName();
						if (name.equalsIgnoreCase("source")) {//Get report source of information
							parseSourceElement(element);
						} else if (name.equalsIgnoreCase("title")) {//Get the title
							parseTitleElement(element);
						} else if (name.equalsIgnoreCase("data")) {//Get report data
							parseDataElement(element);
						} else if (name.equalsIgnoreCase("biconfig")) {//Use free layout style
							AttributeSet set = element.getAttributes();
							layoutClass = set.getAttribute_Str(
									500, "");
							// The named layout and colour classes are applied before the layout
							// and color children below, so a child wins wherever both set a value.
							parseLayoutClass(layoutClass);

							colorClass = set.getAttribute_Str(
									501, "");
							parseColorClass(colorClass);

							int biCnt = element.getElementCount();
							for (int j = 0; j < biCnt; j++) {
								Element elm = element.getElement(j);
								if (elm != null) {
									String elmname = elm.getName();
									if (elmname.equalsIgnoreCase("layout")) {
										useFreeStyleLayout(elm);
									} else if (elmname.equalsIgnoreCase("color")) {
										useFreeStyleColor(elm);
									}
								}

							}
						}
					}
				}
				//Related rules to deal with the title
				if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
					// The excel-style x axis shows series names in its own table, so the separate
					// legend is turned off.
					propArea = RePortType.RT_PROPAREA_HIDDEN;
				}
				// An axis title that is enabled but has no text is switched off, so it is not
				// drawn.
				if (isShowTitleEy && (titleYName == null || titleYName.length() <= 0)) {
					isShowTitleEy = false;
				}
				if (isShowTitleEx && (titleXName == null || titleXName.length() <= 0)) {
					isShowTitleEx = false;
				}
				// With a single series there are no bars within a group to separate, so both the
				// pixel gap and its em string become zero.
				if (propColList.size() == 1) {
					subColumnDis = 0;
					columnspace = "0em";
				}
				// Get the data
				if (useDataType == RePortType.RT_USELOCALDATA) {
					// Local data is read and parsed at once. HTTP data is requested here and
					// arrives later through setImageBody. The error type loads nothing.
					byte[] data = FileUtils.readFileBytes(dataUrl, context);
					parseData(data);
				} else if (useDataType == RePortType.RT_USEHTTPDATA) {
					HtmlPage page = getPage();
					if (page != null) {
						// The request records the page, this view and the page's unique
						// identifier; the charset is added only when the page declares one.
						GaeaReqEvent httpReq = new GaeaReqEvent(
								page.appid_, 9);
						httpReq.hashMap_.put("appid", page.appid_);
						httpReq.hashMap_.put("url", dataUrl);
						httpReq.downLoadType_ = 3;
						if (page.charset_.length() > 0) {
							httpReq.hashMap_.put("charset", page.charset_);
						}
						httpReq.srcModule_ = 0;
						httpReq.page_ = page;
						httpReq.ctrlView_ = this;
						httpReq.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
						EventManager.getInstance().postEvent(
								3, httpReq,
								context);
					}
				} else if (useDataType == RePortType.RT_ERROR) {
				}
			}//Root ends nodes
		}//End of non-preview
	}

	/**
	 * Only the preview reacts. The touch point is shifted by the scroll offset into bitmap
	 * coordinates, and the previously clicked bar loses its isFoucs_ flag. The category whose
	 * group rectangle holds the point becomes the clicked one, with the bar that holds it. The
	 * event is always consumed.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isPreview) {
			super.setFocus(true);
			penDown_ = true;
			penMove_ = false;
			// lastPenDownPoint is the reference point for measuring drag distance in
			// handlePenMoveEvent.
			lastPenDownPoint.x_ = event.x_;
			lastPenDownPoint.y_ = event.y_;

			lastPenMovePoint.x_ = event.x_;
			lastPenMovePoint.y_ = event.y_;

			int x = point.x_ + event.x_;
			int y = point.y_ + event.y_;
			for (int i = 1; i < dataList.size(); i++) {
				ColumnchartData data = (ColumnchartData) dataList.get(i);
				if (data.totalColumnRc_.contains(x, y)) {
					// The old click target is checked against both list bounds, because it may
					// refer to rows that parsing has since replaced.
					if (onClickDataIndex >= 1 && onClickDataIndex < dataList.size()) {
						ColumnchartData childData = (ColumnchartData) dataList.get(onClickDataIndex);
						if (onClicknumDataIndex >= 0 && onClicknumDataIndex < childData.dataList_.size()) {
							NumData numdata = (NumData) childData.dataList_.get(onClicknumDataIndex);
							numdata.isFoucs_ = false;
						}
					}
					onClickDataIndex = i;
					// When the point lies in the group but above every bar, onClicknumDataIndex
					// keeps its earlier value.
					for (int j = 0; j < data.dataList_.size(); j++) {
						NumData numdata = (NumData) data.dataList_.get(j);
						if (numdata.columnRc_.contains(x, y)) {
							onClicknumDataIndex = j;
						}
					}
					playSoundEffect();
					invalidate();
				}
			}
		}
		return true;
	}

	/**
	 * Scrolls the preview bitmap. An axis moves only after the finger has travelled at least 5
	 * pixels from the reference point. Example: offset x 100, reference 200 and event 180 give a
	 * delta of 20 and an offset of 120, unless 120 plus the view width exceeds memDCwidth. Returns
	 * whether any scroll happened.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if (penDown_ && isPreview) {
			int x = lastPenDownPoint.x_ - event.x_;
			int y = lastPenDownPoint.y_ - event.y_;

			if (Math.abs(x) >= 5) {
				lastPenDownPoint.x_ = event.x_;

				// Marking a move lets handlePenMoveEvent report that the gesture scrolled.
				penMove_ = true;

				point.x_ += x;
				// The right-edge clamp runs first and the 0 clamp second, so a bitmap narrower
				// than the view ends up at offset 0.
				if ((point.x_ + alloc.width_) > memDCwidth)
					point.x_ = memDCwidth - alloc.width_;

				if (point.x_ <= 0)
					point.x_ = 0;
			}

			if (Math.abs(y) >= 5) {
				lastPenDownPoint.y_ = event.y_;

				penMove_ = true;

				point.y_ += y;
				if ((point.y_ + alloc.height_) > memDCheight)
					point.y_ = memDCheight - alloc.height_;

				if (point.y_ <= 0)
					point.y_ = 0;
			}

			invalidate();
			return penMove_;
		} else {
			return false;
		}
	}

	/**
	 * In the preview, the release clears the click highlight and then hit-tests the point: a bar
	 * with a link opens it, and any other bar shows its attachment text in a popup. In the inline
	 * view, a release opens the preview page.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {
			return true;
		}
		if (isPreview) {
			if (penDown_) {
				if (onClickDataIndex >= 1 && onClickDataIndex < dataList.size()) {
					ColumnchartData data = (ColumnchartData) dataList.get(onClickDataIndex);
					if (onClicknumDataIndex >= 0 && onClicknumDataIndex < data.dataList_.size()) {
						NumData numdata = (NumData) data.dataList_.get(onClicknumDataIndex);
						numdata.isFoucs_ = false;
					}
				}
				onClickDataIndex = -1;
				onClicknumDataIndex = -1;
				invalidate();
				// Bitmap coordinates: the view-relative touch point plus the scroll offset.
				int x = point.x_ + event.x_;
				int y = point.y_ + event.y_;
				for (int i = 1 ; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					Rect_ totalRc = new Rect_(data.totalColumnRc_);
					// Groups and bars shorter than 10 pixels grow upward to 10 pixels while
					// keeping their bottom, so very short bars can still be hit. Example: a
					// 3-pixel bar gets its y reduced by 7 and a height of 10.
					if(totalRc.height_ <= 10){
						int n = 10 - totalRc.height_;
						totalRc.height_ = 10;
						totalRc.y_ -= n;
					}
					if (totalRc.contains(x, y)) {
						for (int numIndex = 0 ; numIndex < data.dataList_.size(); numIndex++) {
							NumData num = (NumData) data.dataList_.get(numIndex);
							Rect_ rc = new Rect_(num.columnRc_);
							if(rc.height_ <= 10){
								int n = 10 - rc.height_;
								rc.height_ = 10;
								rc.y_ -= n;
							}
							if(rc.contains(x, y)){
								if (num.isOpenUrl_) {
									// A javascript: link becomes an onclick link opened through
									// the inline view's page; any other scheme opens through this
									// page with the parsed target.
									String onclick = getUrlPath(num.href_, "");
									if (onclick.startsWith("javascript:")) {
										AttributeLink link = getOnClickLink(onclick, "", "", num.target_);
										if (link != null) {
											link.directcharset_ = charset_;
											viewPage.handleLinkOpen(link,
													this, false, GaeaMain.getContext());
										}
									} else {
										HtmlPage page = getPage();
										AttributeLink link = new AttributeLink(
												onclick, num.target_, page.appid_);
										if (link != null) {
											page.handleLinkOpen(link, this,
													false, GaeaMain.getContext());
										}
									}
								} else {
									// The popup is placed from the on-screen touch point, so here
									// the allocation origin replaces the scroll offset.
									x = event.x_ + alloc.x_;
									y = event.y_ + alloc.y_;
									showInfo(x, y, num);
								}
							}
						}
						// Handling stops at the first category whose padded rectangle contains the
						// point.
						return true;
					}
				}
			}
		} else {
			showPreview();
		}
		penMove_ = false;
		penDown_ = false;
		return true;
	}

	/**
	 * Receives the downloaded data bytes. Parsing happens before the preference change so the
	 * relayout sees the new rows. Switching useDataType to local makes paint stop drawing the wait
	 * image.
	 */
	public void setImageBody(byte[] content, int wParam, int lParam, String mark) {
		parseData(content);
		PreferenceChangedEvent event = new PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		useDataType = RePortType.RT_USELOCALDATA;
	}

	/**
	 * Falls back to class 'A' when the named class is not found; if that also fails, the
	 * constructor defaults stay. A label format containing '$VALUE' turns value labels on and
	 * keeps the text after the first six characters as the suffix, so '$VALUE%' gives '%'.
	 */
	private void parseLayoutClass(String Class) {
		ColumnchartLayoutType type = useDefaultLayoutStyle(Class);
		if (type == null) {
			Log.e(tag, "Parse layout style failed, class = " + Class);
			type = useDefaultLayoutStyle("A");
		}
		if (type != null) {
			isShowTitleEx = type.isShowTitleEx_;
			isShowTitleEy = type.isShowTitleEy_;
			isShowTitleArea = type.isShowTitleArea_;
			propArea = type.propArea_;
			xStyle = type.xStyle_;
			isShowAxisy = type.isShowAxisy_;
			columngap = type.columngap_;
			columnlabelformat = type.columnlabelformat_;
			isShowline = type.isShowline_;
			columnspace = type.columnSpace_;
			columnlabelformat = type.columnlabelformat_;
			if (columnlabelformat != null && columnlabelformat.indexOf("$VALUE") >= 0) {
				columnlabelformatType = RePortType.RT_LABELFORMAT_VALUE;
				columnlabelformat = columnlabelformat.substring(6);
			}
			columnWidthStr = type.columnWidth_;
		}
	}

	/**
	 * Parses the system biconfig.xml on every call and walks layoutclasses/columnchart/layout. It
	 * returns the first layout whose class matches ignoring case, or null. Gap, space and width
	 * are taken only when they end in 'em', otherwise the type keeps its defaults; the label
	 * format is upper-cased.
	 */
	private ColumnchartLayoutType useDefaultLayoutStyle(String useType) {
			DomElement Root = DomParser.parseXmlFile(
			"/data/sys/biconfig.xml", GaeaMain.getContext());
		if (Root != null) {// biconfig.xml exists
			DomElement DomLayoutClass = Root
					.selectChildNode("layoutclasses");
			if (DomLayoutClass != null) {// layoutclass
				DomElement DomPieChartLayout = DomLayoutClass
						.selectChildNode("columnchart");
				if (DomPieChartLayout != null) {
					ArrayList<DomElement> list = DomPieChartLayout
							.selectChildNodes("layout");
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							DomElement DomLayout = list.get(i);

							String Class = DomLayout
									.getAttribute("class");
							if (Class.equalsIgnoreCase(useType)) {
								String showtitle = DomLayout
										.getAttribute("showtitle");
								String showtitlex = DomLayout
										.getAttribute("showtitlex");
								String showtitley = DomLayout
										.getAttribute("showtitley");
								String proparea = DomLayout
										.getAttribute("proparea");
								String xstyle = DomLayout
										.getAttribute("xstyle");
								String showaxisy = DomLayout
										.getAttribute("showaxisy");
								String columngap = DomLayout
										.getAttribute("columngap");
								String columnspace = DomLayout
										.getAttribute("columnspace");
								String columnlabelformat = DomLayout
										.getAttribute("columnlabelformat");
								String showline = DomLayout
										.getAttribute("showline");
								String columnwidth = DomLayout
										.getAttribute("columnwidth");
								String columnlabeldirection = DomLayout
										.getAttribute("columnlabeldirection");

								ColumnchartLayoutType type = new ColumnchartLayoutType();
								type.class_ = Class;
								// Each flag is true only for the literal text 'true', in any
								// letter case.
								type.isShowTitleArea_ = showtitle.equalsIgnoreCase("true");
								type.isShowTitleEx_ = showtitlex.equalsIgnoreCase("true");
								type.isShowTitleEy_ = showtitley.equalsIgnoreCase("true");
								// An unknown or empty proparea value hides the legend; only
								// 'excel' selects the table-style x axis.
								if (proparea.equalsIgnoreCase("top")) {
									type.propArea_ = RePortType.RT_PROPAREA_TOP;
								} else if (proparea.equalsIgnoreCase("bottom")) {
									type.propArea_ = RePortType.RT_PROPAREA_BOTTOM;
								} else if (proparea.equalsIgnoreCase("right")) {
									type.propArea_ = RePortType.RT_PROPAREA_RIGHT;
								} else {
									type.propArea_ = RePortType.RT_PROPAREA_HIDDEN;
								}
								if (xstyle.equalsIgnoreCase("excel")) {
									type.xStyle_ = RePortType.RT_XSTYLE_EXCEL;
								} else {
									type.xStyle_ = RePortType.RT_XSTYLE_LABEL;
								}
								type.isShowAxisy_ = showaxisy.equalsIgnoreCase("true");
								if (columngap.endsWith("em")) {
									type.columngap_ = columngap;
								}
								if (columnspace.endsWith("em")) {
									type.columnSpace_ = columnspace;
								}
								if (columnlabelformat.length() > 0) {
									type.columnlabelformat_ = columnlabelformat.toUpperCase();
								}
								type.isShowline_ = showline.equalsIgnoreCase("true");
								if (columnwidth != null && columnwidth.length() > 0 && columnwidth.endsWith("em")) {
									type.columnWidth_ = columnwidth;
								}
								if (columnlabeldirection != null && columnlabeldirection.length() > 0) {
									type.isShowVerticalFont_ = columnlabeldirection.equalsIgnoreCase("y");
								}
								return type;
							}// if class ==
						}// for loop
					}// if list != null
				}// DomPieChartLayout != null
			}// DomLayoutClass != null
		}// Root != null
		return null;
	}

	/**
	 * Uses the same fallback to class 'A' as parseLayoutClass. The class's series colours replace
	 * colorStyleList completely, in order; bars take their colours from that list by series index.
	 */
	private void parseColorClass(String Class) {
		ColumnchartColorType type = useDefaultColorStyle(Class);
		if (type == null) {
			Log.e(tag, "Parse color class failed, Class = " + Class);
			type = useDefaultColorStyle("A");
		}
		if (type != null) {
			backgroundImg = type.backgroundImage_;
			backgroundColor = type.backgroundColor_;
			labelAreaFontCol = type.labelAreaFontCol_;
			nameAreaFontCol = type.nameAreaFontCol_;
			lineColor_ = type.lineColor_;
			popColStr = type.popColorStr_;
			popBackGroundColorStr = type.popBackGroundColor_;
			labelAreaFontColStr = type.labelAreaFontColStr_;

			colorStyleList.clear();
			for (int j = 0; j < type.columnColors_.size(); j++) {
				ColorCell colCell = type.columnColors_.get(j);
				colorStyleList.add(colCell);
			}
		}
	}

	/**
	 * Walks colorclasses/columnchart/color in biconfig.xml. A colour that fails to parse becomes 0
	 * for the background and the series, and black for the line, name and label colours. A
	 * background image path that does not exist on disk is dropped.
	 */
	private ColumnchartColorType useDefaultColorStyle(String useType) {
		DomElement Root = DomParser.parseXmlFile("/data/sys/biconfig.xml",
				GaeaMain.getContext());
		if (Root != null) {// biconfig.xml exists
			DomElement DomColorClass = Root
					.selectChildNode("colorclasses");
			if (DomColorClass != null) {// colorclass
				DomElement DomPieChartColor = DomColorClass
						.selectChildNode("columnchart");
				if (DomPieChartColor != null) {
					ArrayList<DomElement> list = DomPieChartColor
							.selectChildNodes("color");
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							DomElement DomColor = list.get(i);
							String Class = DomColor.getAttribute("class");
							if (Class.equalsIgnoreCase(useType)) {
								String backgroundcolor = DomColor
										.getAttribute("backgroundcolor");
								String columnColors = DomColor
										.getAttribute("columncolors");
								String backgroundimage = DomColor
										.getAttribute("backgroundimg");
								String nameareaCol = DomColor
										.getAttribute("namecolor");
								String labelcolor = DomColor
										.getAttribute("labelcolor");
								String lineColor = DomColor
										.getAttribute("linecolor");
								String popcolor = DomColor
										.getAttribute("popcolor");
								String popbackgroundColor = DomColor
										.getAttribute("popbackcolor");

								ColumnchartColorType type = new ColumnchartColorType();
								type.class_ = Class;
								type.backgroundColor_ = CSSUtil.parseColor(
										backgroundcolor, 0, false);
								type.backgroundImage_ = backgroundimage;
								if (type.backgroundImage_ != null
										&& type.backgroundImage_.length() > 0) {
									File bgFile = new File(type.backgroundImage_);
									if (!bgFile.exists()) {
										type.backgroundImage_ = "";
									}
								}
								if (popcolor != null && popcolor.length() > 0) {
									type.popColorStr_ = popcolor;
								}
								if (popbackgroundColor != null && popbackgroundColor.length() > 0) {
									type.popBackGroundColor_ = popbackgroundColor;
								}
								if (lineColor != null && lineColor.length() > 0) {
									type.lineColorStr_ = lineColor;
								}
								type.lineColor_ = CSSUtil.parseColor(lineColor,
										UIbase.COLOR_Black, false);
								type.nameAreaFontCol_ = CSSUtil.parseColor(nameareaCol,
										UIbase.COLOR_Black, false);
								if (labelcolor != null && labelcolor.length() > 0) {
									type.labelAreaFontColStr_ = labelcolor;
								}
								type.labelAreaFontCol_ = CSSUtil.parseColor(labelcolor,
										UIbase.COLOR_Black, false);
								if (labelcolor != null && labelcolor.length() > 0) {
									type.labelAreaFontColStr_ = labelcolor;
								}

								// columncolors is split on ';' into one ColorCell per entry; an
								// entry that fails to parse gets value 0 and no source string.
								ArrayList<String> colorlist = Utils.splitStr(
										columnColors, ';');
								if (colorlist != null) {
									for (int j = 0; j < colorlist.size(); j++) {
										String col = colorlist.get(j);
										ColorCell colCell = new ColorCell();
										colCell.color_ = CSSUtil.parseColor(col, 0,
												false);
										if (col != null && col.length() > 0) {
											colCell.colStr_ = col;
										}
										type.columnColors_.add(colCell);
									}
								}
								return type;
							}// if class==
						}// For loops
					}// If List! = null
				}// DomPieChartColor! = null
			}// DomColorClass! = null
		}// Root! = null
		return null;
	}

	/**
	 * Builds dataList from raw bytes in the format given by dataType. XML rooted at 'excel' has
	 * row and cell children; CSV has one row per line and comma-separated cells; element data uses
	 * the children of the data element. Every row, including the first header row, becomes a
	 * ColumnchartData. Each format ends with getDataAttribute.
	 */
	private void parseData(byte[] data) {
		if (dataType == RePortType.RT_XML) {
			DomElement Root = DomParser.parseXmlText(new String(data));
			if (Root != null) {
				if (Root.getName().equalsIgnoreCase("excel")) {
					// The list is cleared only once the XML root is recognised; an unreadable
					// document leaves the old rows in place.
					dataList.clear();
					ArrayList<DomElement> datas = Root.selectChildNodes("row");
					if (datas != null) {
						for (int dataIndex = 0; dataIndex < datas.size(); dataIndex++) {
							ColumnchartData ColumnChartData = new ColumnchartData();
							DomElement childData = datas.get(dataIndex);
							ArrayList<DomElement> values = childData
									.selectChildNodes("cell");
							if (values != null) {
								for (int propIndex = 0; propIndex < propColList
										.size(); propIndex++) {
									PropData prop = propColList
											.get(propIndex);
									// Only the first character of the column letter is used: 'A'
									// maps to 0 and 'C' to 2. An index outside the row skips that
									// series for this row.
									int index = prop.numColStr_.charAt(0) - 'A';
									if (index >= 0 && index < values.size()) {
										String value = values.get(index)
												.getText().trim();
										NumData num = new NumData();
										num.excelText_ = value;
										// Text that is not a number, such as a header label, stays
										// in excelText_ and counts as 0.
										try {
											num.num_ = Double.parseDouble(value);
										} catch (NumberFormatException e) {
											Log.e(tag, "Parse double value failed,value = "+ value);
											num.num_ = 0;
										}
										// An attachment column is used only when a single letter
										// names it.
										if (prop.attachColStr_.length() == 1) {
											index = prop.attachColStr_.charAt(0)
													- 'A';
											if (index >= 0 && index < values.size()) {
												String childValue = values.get(index)
														.getText();
												// A recognised scheme prefix makes the cell a link;
												// any other text becomes popup text for showInfo.
												if (childValue.startsWith("http:")
														|| childValue.startsWith("res:")
														|| childValue.startsWith("sys:")
														|| childValue.startsWith("download@")
														|| childValue.startsWith("javascript:")
														|| childValue.startsWith("file:")
														|| childValue.startsWith("script:")
														|| childValue.startsWith("tel:")
														|| childValue.startsWith("open:")
														|| childValue.startsWith("browser:")
														|| childValue.startsWith("ftp:")
														|| childValue.startsWith("sftp:")
														|| childValue.startsWith("sendsms:")
														|| childValue.startsWith("https:")) {
													num.isOpenUrl_ = true;
													String url = childValue;
													String target = "";
													// An optional ';target' suffix is split off at the
													// first ';', so 'res:page;_top' yields href
													// 'res:page' and target 3.
													int childIndex = childValue.indexOf(';');
													if (-1 != childIndex) {
														url = childValue.substring(0, childIndex);
														target = childValue.substring(childIndex + 1);
													}
													num.href_ = url;
													if (target.equalsIgnoreCase("_self")) {
														num.target_ = 0;
													} else if (target.equalsIgnoreCase("_parent")) {
														num.target_ = 2;
													} else if (target.equalsIgnoreCase("_top")) {
														num.target_ = 3;
													} else {
														num.target_ = 1;
													}
												} else {
													num.attachValue_ = childValue;
												}
											}
										}
										ColumnChartData.dataList_.add(num);
									}
								}
								// The category name comes from column nameCol_ and stays empty
								// when the row is shorter.
								if (nameCol_ >= 0 && nameCol_ < values.size()) {
									String value = values.get(nameCol_).getText();
									ColumnChartData.name_ = value;
								}
							}
							dataList.add(ColumnChartData);
						}
					}
					getDataAttribute();
				}
			}
		} else if (dataType == RePortType.RT_CSV) {
			dataList.clear();
			String contents = "";
			try {
				contents = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(tag, "Can not create UTF-8 string! ");
			}
			// Splits on LF or CRLF. Lines that are blank after trimming are skipped and create no
			// row.
			String[] datas = contents.split("\n|\r\n");
			if (datas != null) {
				for (int i = 0; i < datas.length; i++) {
					ColumnchartData ColumnChartData = new ColumnchartData();
					String childDate = datas[i].trim();
					if (childDate.length() > 0) {
						// Plain comma split with no quoting rules; the number cell is trimmed
						// before parsing.
						String[] values = childDate.split("\\,");
						if (values != null) {
							for (int propIndex = 0; propIndex < propColList
									.size(); propIndex++) {
								PropData prop = propColList
										.get(propIndex);
								int index = prop.numColStr_.charAt(0) - 'A';
								if (index >= 0 && index < values.length) {
									String value = values[index].trim();
									NumData num = new NumData();
									num.excelText_ = value;
									try {
										num.num_ = Double.parseDouble(value);
									} catch (NumberFormatException e) {
										Log.e(tag,"Parse double value failed,value = "+ value);
										num.num_ = 0;
									}
									if (prop.attachColStr_.length() == 1) {
										index = prop.attachColStr_.charAt(0) - 'A';
										if (index >= 0 && index < values.length) {
											String childValue = values[index];
											if (childValue.startsWith("http:")
													|| childValue.startsWith("res:")
													|| childValue.startsWith("sys:")
													|| childValue.startsWith("download@")
													|| childValue.startsWith("javascript:")
													|| childValue.startsWith("file:")
													|| childValue.startsWith("script:")
													|| childValue.startsWith("tel:")
													|| childValue.startsWith("open:")
													|| childValue.startsWith("browser:")
													|| childValue.startsWith("ftp:")
													|| childValue.startsWith("sftp:")
													|| childValue.startsWith("sendsms:")
													|| childValue.startsWith("https:")) {
												num.isOpenUrl_ = true;
												String url = childValue;
												String target = "";
												int childIndex = childValue.indexOf(';');
												if (-1 != childIndex){
													url = childValue.substring(0, childIndex);
													target = childValue.substring(childIndex + 1);
												}
												num.href_ = url;
												if (target.equalsIgnoreCase("_self")) {
													num.target_ = 0;
												} else if (target.equalsIgnoreCase("_parent")) {
													num.target_ = 2;
												} else if (target.equalsIgnoreCase("_top")) {
													num.target_ = 3;
												} else {
													num.target_ = 1;
												}
											} else {
												num.attachValue_ = childValue;
											}
										}
									}
									ColumnChartData.dataList_.add(num);
								}
							}
							if (nameCol_ >= 0 && nameCol_ < values.length) {
									ColumnChartData.name_ = values[nameCol_];
							}
						}
						dataList.add(ColumnChartData);
					}
				}
				getDataAttribute();
			}
		} else if (dataType == RePortType.RT_ELMENT && pDataEle != null) {
			// Element data: each child is a row and its children are cells. The value is read from
			// attribute key 201 of each cell's first child.
			int cnt = pDataEle.getElementCount();
			for (int i = 0; i < cnt; i++) {
				Element el = pDataEle.getElement(i);
				if (el != null) {
					ColumnchartData ColumnChartData = new ColumnchartData();
					int count = el.getElementCount();
					for (int propIndex = 0; propIndex < propColList.size(); propIndex++) {
						PropData prop = propColList.get(propIndex);
						int index = prop.numColStr_.charAt(0) - 'A';
						if (index >= 0 && index < count) {
							Element cellElm = el.getElement(index);
							Element valueElm = cellElm.getElement(0);
							if (valueElm != null) {
								AttributeSet set = valueElm.getAttributes();
								String value = set.getAttribute_Str(
										201, "").trim();
								NumData num = new NumData();
								num.excelText_ = value;
								try {
									num.num_ = Double.parseDouble(value);
								} catch (NumberFormatException e) {
									Log.e(tag,"Parse double value failed,value = "+ value);
									num.num_ = 0;
								}
								if (prop.attachColStr_.length() == 1) {
									index = prop.attachColStr_.charAt(0) - 'A';
									if (index >= 0 && index < count) {
										Element cellElm1 = el.getElement(index);
										Element valueElm1 = cellElm1.getElement(0);
										if (valueElm1 != null) {
											AttributeSet set1 = valueElm1.getAttributes();
											String childValue = set1.getAttribute_Str(
													201, "");
											if (childValue.startsWith("http:")
													|| childValue.startsWith("res:")
													|| childValue.startsWith("sys:")
													|| childValue.startsWith("download@")
													|| childValue.startsWith("javascript:")
													|| childValue.startsWith("file:")
													|| childValue.startsWith("script:")
													|| childValue.startsWith("tel:")
													|| childValue.startsWith("open:")
													|| childValue.startsWith("browser:")
													|| childValue.startsWith("ftp:")
													|| childValue.startsWith("sftp:")
													|| childValue.startsWith("sendsms:")
													|| childValue.startsWith("https:")) {
												num.isOpenUrl_ = true;
												String url = childValue;
												String target = "";
												int childIndex = childValue.indexOf(';');
												if (-1 != childIndex) {
													url = childValue.substring(0, childIndex);
													target = childValue.substring(childIndex + 1);
												}
												num.href_ = url;
												if (target
														.equalsIgnoreCase("_self")) {
													num.target_ = 0;
												} else if (target
														.equalsIgnoreCase("_parent")) {
													num.target_ = 2;
												} else if (target
														.equalsIgnoreCase("_top")) {
													num.target_ = 3;
												} else {
													num.target_ = 1;
												}
											} else {
												num.attachValue_ = childValue;
											}
										}
									}
								}
								ColumnChartData.dataList_.add(num);
							}
						}
					}
					if (nameCol_ >= 0 && nameCol_ < count) {
						Element cellElm = el.getElement(nameCol_);
						Element valueElm = cellElm.getElement(0);
						if (valueElm != null) {
							AttributeSet set = valueElm.getAttributes();
							String value = set.getAttribute_Str(201,"");
							ColumnChartData.name_ = value;
						}
					}
					dataList.add(ColumnChartData);
				}
			}
			getDataAttribute();
		}
	}

	/**
	 * Skips header row 0. Sets each category's maxNum_ and the overall maxDataNum and minDataNum.
	 * maxDataNum starts at 0 and so is never negative; with no values minDataNum stays at
	 * Integer.MAX_VALUE. Example: values 3, 8 and 5 give maxDataNum 8 and minDataNum 3.
	 */
	private void getDataAttribute() {// calculate a few Data Properties.
		maxDataNum = 0;
		minDataNum = Integer.MAX_VALUE;
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			data.maxNum_ = 0;
			for (int j = 0; j < data.dataList_.size(); j++) {
				NumData numdata = (NumData) data.dataList_.get(j);
				if (numdata.num_ > data.maxNum_) {
					data.maxNum_ = numdata.num_;
				}
				if (numdata.num_ > maxDataNum) {
					maxDataNum = numdata.num_;
				}
				if (numdata.num_ < minDataNum) {
					minDataNum = numdata.num_;
				}
			}
		}
	}

	/**
	 * Builds the whole chart into a fresh off-screen bitmap of the given size, recycling any older
	 * one first. The order matters: pixel sizes, then table and legend sizes, then calculateArea
	 * splits the area and supplies the grid step and level count, then positions are assigned, and
	 * only then is anything drawn.
	 */
	private void init(Rect_ allocation) {
		if (memBitmap != null) {
			if (!memBitmap.isRecycled()) {
				memBitmap.recycle();
			}
		}
		try {
			// ARGB_4444 uses two bytes per pixel. On OutOfMemoryError the code logs memory state,
			// requests a collection and tries once more; a second failure propagates to the
			// caller.
			memBitmap = Bitmap.createBitmap(allocation.width_,
					allocation.height_, Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError e) {
			System.gc();
			ActivityUtil.getMemoryInfo(GaeaMain.context_, true);
			Log.e(tag, "init(): bitmap OOM width = " + allocation.width_
					+ ", height = " + allocation.height_);
			
			memBitmap = Bitmap.createBitmap(allocation.width_,
					allocation.height_, Bitmap.Config.ARGB_4444);
		}
		// Both the drawing wrapper and memCanvas point at the same bitmap; drawFoucs later uses
		// memCanvas directly for clipping and clearing.
		memCanvas = new Canvas(memBitmap);
		memDc = new Graphic(GaeaMain.getContext(), allocation.width_,
				allocation.height_, memCanvas);
		memDCwidth = allocation.width_;
		memDCheight = allocation.height_;

		//calculate each artical size
		getRectInfo(allocation);

		Rect_ titleArea = new Rect_();// title area
		Rect_ titlexArea = new Rect_();// x title area
		Rect_ titleyArea = new Rect_();// y title area
		Rect_ reportArea = new Rect_();// report area
		Rect_ markTextRc = new Rect_();// mark text
		Rect_ propAreaRc = new Rect_();// propArea
		Rect_ excelRc = new Rect_();// excel
		Rect_ nameArea = new Rect_();// name area
		// calculateArea fills this with the value step per grid line (iMark) and the number of
		// grid levels (iLevel).
		MarkInfo iMarkInfo = new MarkInfo();
		Rect_ rc = new Rect_(allocation);
		rc.x_ = 0;
		rc.y_ = 0;
		// Layout works in bitmap coordinates starting at 0, with the area inset by zoom(-5).
		rc.zoom(-5);
		getExcelRectInfo(rc);
		getPropAreaRectInfo(rc);
		calculateArea(rc, titleArea, titlexArea, titleyArea, reportArea,
				markTextRc, propAreaRc, excelRc, nameArea, iMarkInfo);

		// Kept as a field because bar layout, value labels and focus drawing all measure bars
		// against it.
		columnRc = new Rect_(reportArea);

		titleYWidth = titleyArea.width_;
		markTextWidth = markTextRc.width_;
		calculatePropArea(propAreaRc);// calculate each property of the Right Scheme
		// Must run before the bar, label and focus drawing, which all read the columnRc_
		// rectangles set here.
		calculateNameAndColArea(reportArea, iMarkInfo.iMark, iMarkInfo.iLevel);
		calculateExcelArea(excelRc);
		
		// The background covers the whole bitmap, without the inset used for layout.
		rc.copy(allocation);
		rc.x_ = 0;
		rc.y_ = 0;
		onPaintBackGround(rc);

		onPaintTitle(titleArea);
		onPaintTitleX(titlexArea);
		onPaintTitleY(titleyArea);
		// With no series there is nothing to place, so only the background and the titles are
		// drawn.
		if (propColList != null && propColList.size() > 0) {
			onPaintNameArea(reportArea);
			// Runs only when the legend is visible; in excel style the legend is hidden and
			// onPaintExcelArea draws the series swatches instead.
			onPaintPropArea(propAreaRc);// Features Draw      - Columns
			onPaintExcelArea(excelRc, nameArea, reportArea);// Excel
			
			
			onPaintLine(reportArea, iMarkInfo.iLevel);
			onPaintMarkArea(markTextRc, iMarkInfo.iLevel, iMarkInfo.iMark);
			// Bars are drawn after the grid lines so they cover them; value labels come last so
			// they sit on top.
			onPaintReportArea(reportArea);
			onPaintLabelFarmat(reportArea);// Draw column above
		}
	}

	/**
	 * Writes each bar's value above it when the label format had a $VALUE prefix. Values get one
	 * decimal with a trailing '.0' dropped, then the suffix: 12.0 with '%' becomes '12%' and 12.46
	 * becomes '12.5%'. Bars clipped by the report area get no label.
	 */
	private void onPaintLabelFarmat(Rect_ rect) {// The column labels  
		if (columnlabelformatType == RePortType.RT_LABELFORMAT_VALUE) {
			Font font = ResMng.createInstance().getFont(8,
					Utils.getFontSizeByEm(1.0, isNewApp()));
			Graphic pGraphics = GaeaMain.getGraphic();
			for (int i = 1; i < dataList.size(); i++) {
				ColumnchartData data = (ColumnchartData) dataList.get(i);
				for (int j = 0; j < data.dataList_.size(); j++) {
					NumData numdata = (NumData) data.dataList_.get(j);
					if ((numdata.columnRc_.x_ + numdata.columnRc_.width_) < (columnRc.x_ + columnRc.width_)) {
						Rect_ rc = new Rect_();
						rc.x_ = numdata.columnRc_.x_;
						rc.y_ = columnRc.y_;
						rc.width_ = numdata.columnRc_.width_;
						// The box spans from the top of the report area down to the bar top;
						// horizontal text is then placed at its bottom, right above the bar.
						rc.height_ = numdata.columnRc_.y_ - columnRc.y_;
						
						String numdatastr;
						DecimalFormat df = new DecimalFormat("0.0");
						try {
							numdatastr = df.format(numdata.num_);
						} catch (IllegalArgumentException e) {
							numdatastr = "NumberError";
							Log.e(tag, "Can not foramt this double, numdata.num_ = " + numdata.num_);
						}
						if (numdatastr.endsWith(".0")) {
							numdatastr = numdatastr.replace(".0", "");
						}
						numdatastr += columnlabelformat;
						int fontWidth = pGraphics.measureTextWidth(font, numdatastr);
						int fontHeight = font.size_;
						// Vertical text runs on a path upward from half a font height below the
						// bar top, over the text width plus the width of '10'. Math.abs keeps the
						// end y from being negative.
						if (isShowVerticalFont) {
							int singleWidth = pGraphics.measureTextWidth(font, "10");
							Path verticalPath = new Path();
							Paint verticalPaint = new Paint();
							verticalPaint.setColor(labelAreaFontCol);
							verticalPaint.setTextSize(font.size_);
							verticalPaint.setTextAlign(Paint.Align.CENTER);

							// The path's x is the bar's right edge: its left plus columnWidth.
							int x = numdata.columnRc_.x_ + columnWidth;
							int y = numdata.columnRc_.y_ + fontHeight / 2;
							verticalPath.moveTo(x, y);
							verticalPath.lineTo(x, Math.abs(y - fontWidth - singleWidth));
							memDc.canvas_.drawTextOnPath(numdatastr, verticalPath, 0, 0, verticalPaint);
						} else {
							// Horizontal labels are centred on the bar, one font height tall.
							rc.x_ = numdata.columnRc_.x_ + (numdata.columnRc_.width_ - fontWidth) / 2;
							rc.y_ = rc.y_ + rc.height_ - fontHeight;
							rc.width_ = fontWidth;
							rc.height_ = fontHeight;
							memDc.drawString(numdatastr, labelAreaFontCol, rc, 50, 50, font, -1);
						}
					}
				}
			}
		}
	}

	/**
	 * Inline drawing only copies the finished bitmap. Nothing is drawn when there is neither a
	 * background image nor a non-zero background colour; onPaintBackGround sets the colour to -1
	 * in the full-fill case so the copy still happens.
	 */
	private void onPaint(Graphic g, Rect_ allocation) {// onPaint
		if (backgroundImg.length() > 0 || backgroundColor != 0) {
			g.drawImage(memBitmap, allocation);
		}
	}

	/**
	 * Derives pixel sizes before layout. Example: three series, columnWidth 16 and subColumnDis 2
	 * give singleColumnWidth 3*16+2*2 = 52, and totalSingleColumnWidth adds a screen-relative
	 * margin. All category names share the tallest wrapped name height. For a visible legend, each
	 * entry's width is swatch plus two DIS plus text width.
	 */
	private void getRectInfo(Rect_ allocation) {
		//The maximum size and minimum size of the em
		int maxemsize = (int) Utils.getFontEmSize("4em", Utils.getFontSizeByEm(1.0, isNewApp()));
		// Bar width limits: at most 4em, at least 0.8em, both derived from the 1em font size.
		int minemsize = (int) Utils.getFontEmSize("0.8em", Utils.getFontSizeByEm(1.0, isNewApp()));
		//Spacing between each Chapter
		columnDis = (int) Utils.getFontEmSize(columngap, Utils.getFontSizeByEm(1.0, isNewApp()));
		// The in-group gap is converted with base 0, unlike the group gap and bar width, which use
		// the 1em size.
		subColumnDis = (int) Utils.getFontEmSize(columnspace, 0);
		columnWidth = (int) Utils.getFontEmSize(columnWidthStr, Utils.getFontSizeByEm(1.0, isNewApp()));
		if (columnWidth > maxemsize) {
			columnWidth = maxemsize;
		}
		if(columnWidth < minemsize){
			columnWidth = minemsize;
		}
		
		Font font =ResMng.createInstance().getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		//line to the area calculation
		if(SQUARESIZE > font.size_){
			// A legend swatch never gets taller than the font; when it would, it becomes the font
			// size minus 4.
			SQUARESIZE = font.size_ - 4;
		}
		propTagWidth = SQUARESIZE;
		markTextWidth = propTagWidth + DIS * 2 + maxTextWidth;
		// Example: one series gives columnWidth plus zero gaps, because the factor (size - 1) is
		// 0.
		singleColumnWidth = propColList.size() * columnWidth + (propColList.size() - 1) * subColumnDis;
		totalSingleColumnWidth = singleColumnWidth + Utils.getScreenWidthNum(4);
		if(propColList.size() == 1){
			int n = (int) Utils.getFontEmSize("2em", Utils.getFontSizeByEm(1.0, isNewApp()));
			if(totalSingleColumnWidth < n){
				totalSingleColumnWidth = n;
			}
		}
		nameAreaWidth =  totalSingleColumnWidth;

		//The title area
		int MaxNameHeight = 0;
		// The first pass finds the tallest name wrapped at nameAreaWidth; the second gives every
		// category that height and the common width.
		for (int i = 0; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			int measureHeight = memDc.measureTextHeight(font, data.name_, nameAreaWidth, -1, null);
			data.nameAreaRc_.width_ = memDc.measureTextWidth(font, data.name_);
			data.nameAreaRc_.height_ = measureHeight;
			if (measureHeight > MaxNameHeight) {
				MaxNameHeight = measureHeight;
			}
		}
		for (int i = 0; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			data.nameAreaRc_.width_ = nameAreaWidth;
			data.nameAreaRc_.height_ = MaxNameHeight;
			totalNameAreaSize.width_ += nameAreaWidth;
		}
		totalNameAreaSize.height_ = MaxNameHeight;
		//propArea
		int testWith = allocation.width_ - DIS * 2 - SQUARESIZE;
		// Top and bottom legends wrap text at nearly the full width; a right legend wraps at
		// maxTextWidth.
		if (propArea != RePortType.RT_PROPAREA_HIDDEN) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData num = (NumData) data.dataList_.get(i);
				Size size = new Size();
				if (propArea == RePortType.RT_PROPAREA_BOTTOM || propArea == RePortType.RT_PROPAREA_TOP) {
					size.height_ = memDc.measureTextHeight(font, num.excelText_, testWith, -1, null);
					size.width_ = memDc.measureTextWidth(font, num.excelText_);
				} else {
					size.height_ = memDc.measureTextHeight(font, num.excelText_, maxTextWidth, -1, null);
					size.width_ = memDc.measureTextWidth(font, num.excelText_);
				}
				num.textRc_.width_ = size.width_;
				num.textRc_.height_ = size.height_;
				num.propAreaRc_.width_ = DIS * 2 + SQUARESIZE + num.textRc_.width_;
				num.propAreaRc_.height_ = num.textRc_.height_;
			}
		}
	}

	/**
	 * Opens a new page whose only content is a report element marked ispreview="true", with the
	 * current page location as base. This view is passed as the event's reportView_; loadData in
	 * the preview reads page.reportView_. Nothing opens when there are no category rows.
	 */
	private void showPreview() {
		if (dataList.size() <= 1) {
			return;
		}
		HtmlPage page = getPage();
		StringBuffer s = new StringBuffer();
		s.append("<html>\r\n").append("<head>\r\n");
		s.append("<base href=\"").append(page.pageLocation_).append("\" />");
		s.append("</head>\r\n");
		s.append("<body style=\"background-color:#FFFFFF;margin:0\" >\r\n");
		s.append("<report type=\"columnchart\" ispreview=\"true\">\r\n").append("</report>\r\n");
		s.append("</body>\r\n");
		s.append("<menubar show=\"false\" />  ");
		s.append("</html>");

		OpenPageEvent event = new OpenPageEvent();
		String xml = s.toString();
		event.xhtml_ = xml;
		event.target_ = 1;
		event.isNewWindow_ = false;
		event.reportType_ = 80;
		event.reportView_ = this;
		EventManager.getInstance().postEvent(
				0, event, GaeaMain.getContext());
	}

	/**
	 * Computes the preview bitmap size into viewRc. Example width: six rows (five categories),
	 * slot 40 and gap 16 give 5*40 + 6*16 = 296, plus titles and labels. The height adds the name
	 * height, a screen-relative plot height, the table and the legend. Both are raised to at least
	 * the screen size (the height minus the task bar), so a small chart still fills the view.
	 */
	private void getMemDcSize() {
		int memDcWidth = 0;
		int memDcHeight = 0;

		if (isShowTitleEy) {
			memDcWidth += titleYWidth;
		}
		// Excel style needs room for the table under the chart and for its name column at the
		// left.
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			memDcHeight += totalExcelSize.height_;
			memDcWidth += markTextWidth;
		} else {
			memDcWidth += maxTextWidth;
		}
		memDcWidth += (dataList.size() - 1) * totalSingleColumnWidth + dataList.size() * columnDis;
		// Row 1 is read for the name height; paint returns before this call when there are fewer
		// than two rows.
		ColumnchartData data = (ColumnchartData) dataList.get(1);
		memDcHeight += data.nameAreaRc_.height_;
		memDcHeight += Utils.getScreenHeightNum(200);
		if (propArea == RePortType.RT_PROPAREA_TOP
				|| propArea == RePortType.RT_PROPAREA_BOTTOM) {
			Rect_ rc = new Rect_(0, 0, memDcWidth, 0);
			getPropAreaRectInfo(rc);
			memDcHeight += propAreaSize.height_;
		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			Rect_ rc = new Rect_(0, 0, memDcWidth, 0);
			getPropAreaRectInfo(rc);
			memDcHeight += propAreaSize.height_;
			memDcWidth += propAreaSize.width_;
			if (propAreaSize.height_ > memDcHeight) {
				memDcHeight = propAreaSize.height_;
			}
		}
		int ScreenHeight = Utils.getScreenHeight();
		int h = ScreenHeight - Global.getGlobal().taskBarHeight_;
		if (memDcHeight < h) {
			memDcHeight = h;
		}
		if (memDcWidth < Utils.getScreenWidth()) {
			memDcWidth = Utils.getScreenWidth();
		}
		viewRc.width_ = memDcWidth;

		// A shown title adds one font size of height.
		if (isShowTitleArea) {
			Graphic pGraphics = GaeaMain.getGraphic();
			Size size = new Size();
			size.height_ = pGraphics.measureTextHeight(titleNameFont, titleName, viewRc.width_, -1, null);
			size.width_ = pGraphics.measureTextWidth(titleNameFont, titleName);
			memDcHeight += titleNameFont.size_;// extra
		}

		viewRc.height_ = memDcHeight;
		Rect_ rc = new Rect_(0, 0, viewRc.width_, viewRc.height_);
		// The final size goes through zoom(5), the opposite sign of the zoom(-5) that init applies
		// to its drawing rectangle.
		rc.zoom(5);
		viewRc.width_ = rc.width_;
		viewRc.height_ = rc.height_;
	}

	/**
	 * Shows a popup page with the cell's attachment text, escaped and styled with the popup
	 * colours; nothing happens when there is no attachment text. The height wraps at half the
	 * screen width, and the width starts at half the one-line text width, both at least 50. The
	 * text is then re-measured at 90% of that width, and any surplus width is removed.
	 */
	private void showInfo(int x, int y, NumData data) {
		if (data.attachValue_ != null && data.attachValue_.length() > 0) {
			HtmlPage page = getPage();
			StringBuffer xml = new StringBuffer();
			xml.append("<html>");
			xml.append("<head>\r\n");
			xml.append("<title show=\"false\" />");
			xml.append("<base href=\"").append(page.pageLocation_).append("\" />");
			xml.append("</head>\r\n");
			xml.append("<body ");
			xml.append("style=\"background-color:").append(popBackGroundColorStr).append("; ");
			xml.append("margin:0;padding:0;");
			if (popColStr.length() > 0) {
				xml.append("color:").append(popColStr).append("\" ");
			} else {
				xml.append("color:#000000\" ");
			}
			xml.append(" >\r\n");
			xml.append("<div style=\"width:5%;align:left\"> </div>");
			xml.append("<div style=\"width:90%;margin:0 5 0 0;align:center\"> ");
			xml.append(escapeXmlText(data.attachValue_));
			xml.append("</div>");
			xml.append("<div style=\"width:5%;align:right\"> </div>");
			xml.append("</body>");
			xml.append("</html>");
			Graphic pGraphics = GaeaMain.getGraphic();
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			int w = Utils.getScreenWidth() / 2;
			Size size = new Size();
			size.height_ = pGraphics.measureTextHeight(font, data.attachValue_, w, -1, null);
			size.width_ = pGraphics.measureTextWidth(font, data.attachValue_) / 2;
			if (size.width_ <= 50)
				size.width_ = 50;
			if (size.height_ <= 50)
				size.height_ = 50;

			// Example: text 30 pixels wide gives 15, raised to 50; w is 45, the text is 15
			// narrower, so the width becomes 35.
			w = (int) (size.width_ * 0.9);
			Size Size2 = new Size();
			Size2.height_ = pGraphics.measureTextHeight(font, data.attachValue_, w, -1, null);
			Size2.width_ = pGraphics.measureTextWidth(font, data.attachValue_);
			if (Size2.width_ < w) {
				size.width_ -= (w - Size2.width_);
			}
			size.height_ = Size2.height_;
			if (size.height_ <= 50)
				size.height_ = 50;

			PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.xhtml = xml.toString();
			popEvent.isNewWindow = false;
			popEvent.isNeedBg_ = false;
			// Positioned at the view origin plus the touch point, then pushed left and up so the
			// whole popup stays on screen.
			Rect_ client = new Rect_(viewRc.x_ + x, viewRc.y_ + y, size.width_, size.height_);

			if (client.x_ + client.width_ > Utils.getScreenWidth()) {
				client.x_ = Utils.getScreenWidth() - client.width_;
			}
			if (client.y_ + client.height_ > Utils.getScreenHeight()) {
				client.y_ = Utils.getScreenHeight() - client.height_;
			}
			popEvent.client = client;
			popEvent.clickModule_ = (ReportView) this;
			popEvent.target = 1;
			EventManager.getInstance().postEvent(
					0, popEvent, GaeaMain.getContext());
		}
	}

	/**
	 * Replaces the five markup characters with entities so attachment text is shown as text inside
	 * the popup HTML; for example a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXmlText(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Updates the hover and click outlines in the off-screen bitmap without redrawing the chart.
	 * The last outlined bar is restored by clearing its rectangle under a clip and refilling it
	 * with its colour. The current bar then gets a 1-pixel outline inset by one pixel. Hover
	 * outlines appear only while this view holds page focus; click outlines always appear.
	 */
	private void drawFoucs() {
		HtmlPage page = getPage();
		Rect_ rc = new Rect_();
		if (page != null && page.pFocusView_ == (View) this) {
			if (preDataIndex >= 1 && preDataIndex < dataList.size()) {
				ColumnchartData data = (ColumnchartData) dataList.get(preDataIndex);
				if (preNumDataIndex >= 0 && preNumDataIndex < data.dataList_.size()) {
					NumData numdata = (NumData) data.dataList_.get(preNumDataIndex);
					rc.copy(numdata.columnRc_);
					memCanvas.save();
					memCanvas.clipRect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
					// Clearing first removes the old stroke before the refill; the clip limits the
					// clear to that one bar.
					memCanvas.drawColor( Color.TRANSPARENT, Mode.CLEAR);// clear rc
					memDc.drawRect(rc, numdata.columnColor_, 0, -1, Style.FILL);
					memCanvas.restore();
				}
			}
			if (dataIndex >= 1 && dataIndex < dataList.size()) {
				ColumnchartData data = (ColumnchartData) dataList.get(dataIndex);
				if (numDataIndex >= 0 && numDataIndex < data.dataList_.size()) {
					NumData numdata = (NumData) data.dataList_.get(numDataIndex);
					rc.copy(numdata.columnRc_);
					rc.zoom(-1);
					memDc.drawRect(rc, Color.rgb(0x77, 0x99, 0xd1), 1, -1, Style.STROKE);
					preNumDataIndex = numDataIndex;
				}
				// preDataIndex is updated even when the bar index is out of range, while
				// preNumDataIndex keeps its earlier value.
				preDataIndex = dataIndex;
			}
		}
		if (preOnClickDataIndex >= 1 && preOnClickDataIndex < dataList.size()) {
			ColumnchartData data = (ColumnchartData) dataList.get(preOnClickDataIndex);
			if (preOnClicknumDataIndex >= 0 && preOnClicknumDataIndex < data.dataList_.size()) {
				NumData numdata = (NumData) data.dataList_.get(preOnClicknumDataIndex);
				rc.copy(numdata.columnRc_);
				memCanvas.save();
				memCanvas.clipRect(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);
				memCanvas.drawColor( Color.TRANSPARENT, Mode.CLEAR);// clear rc
				memDc.drawRect(rc, numdata.columnColor_, 0, -1, Style.FILL);
				memCanvas.restore();
			}
		}
		// Click outlines are drawn after hover outlines, so a bar that is both shows the click
		// colour.
		if (onClickDataIndex >= 1 && onClickDataIndex < dataList.size()) {
			ColumnchartData data = (ColumnchartData) dataList.get(onClickDataIndex);
			if (onClicknumDataIndex >= 0 && onClicknumDataIndex < data.dataList_.size()) {
				NumData numdata = (NumData) data.dataList_.get(onClicknumDataIndex);
				rc.copy(numdata.columnRc_);
				rc.zoom(-1);
				memDc.drawRect(rc, Color.rgb(0xff, 0xcb, 0x2e), 1, -1, Style.STROKE);
				preOnClicknumDataIndex = onClicknumDataIndex;
			}
			preOnClickDataIndex = onClickDataIndex;
		}
	}

	/**
	 * Applies per-element overrides; an attribute left empty keeps the current value. A gap, space
	 * or width that does not end in 'em' resets to 1em, 0em or 1em. The label format is
	 * upper-cased; a value containing '$VALUE' enables value labels with the text after six
	 * characters as the suffix, and anything else turns labels off.
	 */
	private void useFreeStyleLayout(Element elm) {
		AttributeSet freeLayoutStyle = elm.getAttributes();
		String showtitle = freeLayoutStyle.getAttribute_Str(
				502, "");
		if (showtitle.length() > 0) {
			isShowTitleArea = showtitle.equalsIgnoreCase("true");
		}
		String showtitlex = freeLayoutStyle.getAttribute_Str(
				511, "");
		if (showtitlex.length() > 0) {
			isShowTitleEx = showtitlex.equalsIgnoreCase("true");
		}
		String showtitley = freeLayoutStyle.getAttribute_Str(
				512, "");
		if (showtitley.length() > 0) {
			isShowTitleEy = showtitley.equalsIgnoreCase("true");
		}
		String proparea = freeLayoutStyle.getAttribute_Str(
				513, "");
		if (proparea.length() > 0) {
			if (proparea.equalsIgnoreCase("top")) {
				propArea = RePortType.RT_PROPAREA_TOP;
			} else if (proparea.equalsIgnoreCase("bottom")) {
				propArea = RePortType.RT_PROPAREA_BOTTOM;
			} else if (proparea.equalsIgnoreCase("right")) {
				propArea = RePortType.RT_PROPAREA_RIGHT;
			} else {
				propArea = RePortType.RT_PROPAREA_HIDDEN;
			}
		}
		String xstyle = freeLayoutStyle.getAttribute_Str(
				514, "");
		if (xstyle.length() > 0) {
			if (xstyle.equalsIgnoreCase("excel")) {
				xStyle = RePortType.RT_XSTYLE_EXCEL;
			} else {
				xStyle = RePortType.RT_XSTYLE_LABEL;
			}
		}
		String showaxisy = freeLayoutStyle.getAttribute_Str(
				515, "");
		if (showaxisy.length() > 0) {
			isShowAxisy = showaxisy.equalsIgnoreCase("true");
		}
		String colGap = freeLayoutStyle.getAttribute_Str(
				516, "");
		if (colGap.length() > 0) {
			if (colGap.endsWith("em")) {
				columngap = colGap;
			} else {
				columngap = "1em";
			}
		}
		String colspace = freeLayoutStyle.getAttribute_Str(
				523, "");
		if (colspace.length() > 0) {
			if (colspace.endsWith("em")) {
				columnspace = colspace;
			} else {
				columnspace = "0em";
			}
		}
		String columnwidth = freeLayoutStyle.getAttribute_Str(
				521, "");
		if (columnwidth.length() > 0) {
			if (columnwidth.endsWith("em")) {
				columnWidthStr = columnwidth;
			} else {
				columnWidthStr = "1em";
			}
		}
		String columnformat = freeLayoutStyle.getAttribute_Str(
				517, "");
		// Example: '$value pct' becomes '$VALUE PCT', and the suffix after the first six
		// characters is ' PCT'.
		if (columnformat.length() > 0) {
			columnformat = columnformat.toUpperCase();
			if (columnformat.contains("$VALUE")) {
				columnlabelformatType = RePortType.RT_LABELFORMAT_VALUE;
				columnlabelformat = columnformat.substring(6);
			} else {
				columnlabelformatType = RePortType.RT_LABELFORMAT_NULL;
				columnlabelformat = "";
			}
		}
		String showline = freeLayoutStyle.getAttribute_Str(
				518, "");
		if (showline.length() > 0) {
			isShowline = showline.equalsIgnoreCase("true");
		}

		String columnlabeldirection = freeLayoutStyle.getAttribute_Str(
				525, "");
		if (columnlabeldirection.length() > 0) {
			isShowVerticalFont = columnlabeldirection.equalsIgnoreCase("y");
		}
		String ystyle = freeLayoutStyle.getAttribute_Str(600, "");
		if (ystyle.length() > 0) {
			if (ystyle.equalsIgnoreCase("original")) {
				ystyle_ = RePortType.RT_YSTYLE_ORIGINAL;
			} else {
				ystyle_ = RePortType.RT_YSTYLE_NORMAL;
			}
		}
	}

	/**
	 * Applies per-element colour overrides. A colour given without an image clears any image from
	 * the colour class, so the colour shows. The label colour string becomes '#000000' whenever
	 * parsing yields black. An invalid or transparent popup text colour becomes 'black', and an
	 * invalid popup background becomes 'white'.
	 */
	private void useFreeStyleColor(Element elm) {
		AttributeSet freeColorStyle = elm.getAttributes();
		String backgroundcol = freeColorStyle.getAttribute_Str(
				505, "");
		if (backgroundcol.length() > 0) {
			backgroundColor = CSSUtil.parseColor(backgroundcol, 0, true);
		}
		String backgroundimg = freeColorStyle.getAttribute_Str(
				506, "");
		if (backgroundimg != null && backgroundimg.length() > 0) {
			backgroundImg = getUrlPath(backgroundimg, "");
			// A background image that does not exist as a file is dropped.
			File fi = new File(backgroundImg);
			if (!fi.exists()) {
				backgroundImg = "";
			}
		}
		if (backgroundcol.length() > 0 && backgroundimg.length() <= 0) {
			backgroundImg = "";
		}
		String namecolStr = freeColorStyle.getAttribute_Str(507, "");
		if (namecolStr.length() > 0) {
			nameAreaFontCol = CSSUtil.parseColor(namecolStr, UIbase.COLOR_Black, false);
		}
		String lablecol = freeColorStyle.getAttribute_Str(508, "");
		if (lablecol.length() > 0) {
			labelAreaFontCol = CSSUtil.parseColor(lablecol, UIbase.COLOR_Black, false);
			labelAreaFontColStr = lablecol;
			if (labelAreaFontCol == UIbase.COLOR_Black) {
				labelAreaFontColStr = "#000000";
			}
		}
		String popColor = freeColorStyle.getAttribute_Str(510, "");
		if (popColor.length() > 0) {
			if (CSSUtil.isColorValid(popColor)
					&& (!"transparent".equalsIgnoreCase(popColor))) {
				popColStr = popColor;
			} else {
				popColStr = "black";
			}
		}
		String popBackGroundColor = freeColorStyle.getAttribute_Str(
				522, "");
		if (popBackGroundColor.length() > 0) {
			if (CSSUtil.isColorValid(popBackGroundColor))
				popBackGroundColorStr = popBackGroundColor;
			else
				popBackGroundColorStr = "white";
		}
		String lineColor = freeColorStyle.getAttribute_Str(
				524, "");
		if (lineColor.length() > 0) {
			lineColor_ = CSSUtil.parseColor(lineColor, UIbase.COLOR_Black, false);
		}
		String Columncolors = freeColorStyle.getAttribute_Str(
				519, "");
		if (Columncolors.length() > 0) {
			ArrayList<String> colorlist = Utils.splitStr(Columncolors, ';');
			if (colorlist != null && colorlist.size() > 0) {
				// Column colours are all or nothing: if any entry parses to 0, the whole list is
				// replaced by the fixed five-colour default list below.
				boolean isError = false;
				for (int j = 0; j < colorlist.size(); j++) {
					String colStr = colorlist.get(j);
					int col = CSSUtil.parseColor(colStr, 0, false);
					if (col == 0) {
						isError = true;
						break;
					}
				}
				if (isError) {// Color there are errors just use default
					colorStyleList.clear();
					ArrayList<String> colorlist1 = Utils.splitStr("#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73", ';');
					if (colorlist1 != null) {
						for (int j = 0; j < colorlist1.size(); j++) {
							String col = colorlist1.get(j);
							ColorCell colCell = new ColorCell();
							colCell.color_ = CSSUtil.parseColor(col, 0, false);
							if (col != null && col.length() > 0) {
								colCell.colStr_ = col;
							}
							colorStyleList.add(colCell);
						}
					}
					return;
				} else {//Color is right
					colorStyleList.clear();
					for (int j = 0; j < colorlist.size(); j++) {
						String colStr = colorlist.get(j);
						int col = CSSUtil.parseColor(colStr, 0, false);
						// On the valid path, empty entries are left out, so bar colours follow
						// only the entries actually given.
						if (colStr != null && colStr.length() > 0 && col != 0) {
							ColorCell colCell = new ColorCell();
							colCell.color_ = col;
							colCell.colStr_ = colStr;
							colorStyleList.add(colCell);
						}
					}
					return;
				}

			}
		}
	}

	/**
	 * In excel style, sizes the data table: one table row per series, with a name column plus one
	 * column per category. Each row's height is the tallest wrapped cell in it, with names wrapped
	 * at maxTextWidth and values at nameAreaWidth. The total width is summed on the first row
	 * only. Example: two series whose tallest cells are 18 and 24 give a table height of 42.
	 */
	private void getExcelRectInfo(Rect_ totalArea) {
		totalExcelSize.width_ = 0;
		totalExcelSize.height_ = 0;
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			int maxLineHeight;
			int TextHeight;
			boolean isGetExcelWidth = false;
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			for (int x = 0; x < propColList.size(); x++) {
				maxLineHeight = 0;
				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					if (i == 0) {
						if (x >= 0 && x < data.dataList_.size()) {
							NumData numData = (NumData) data.dataList_.get(x);
							TextHeight = memDc.measureTextHeight(font, numData.excelText_, maxTextWidth, -1,	null);
							if (TextHeight > maxLineHeight) {
								maxLineHeight = TextHeight;
							}
							// isGetExcelWidth limits the width sum to the first series row, since
							// every row has the same columns.
							if (!isGetExcelWidth) {
								totalExcelSize.width_ += markTextWidth;
							}
						}
					} else {
						if (x >= 0 && x < data.dataList_.size()) {
							NumData numData = (NumData) data.dataList_.get(x);
							TextHeight = memDc.measureTextHeight(font, numData.excelText_, nameAreaWidth, -1, null);
							if (TextHeight > maxLineHeight) {
								maxLineHeight = TextHeight;
							}
							if (!isGetExcelWidth) {
								totalExcelSize.width_ += totalSingleColumnWidth + columnDis;
							}
						}
					}
				}//for i 
				totalExcelSize.height_ += maxLineHeight;
				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					if (x >= 0 && x < data.dataList_.size()) {
						NumData numData = (NumData) data.dataList_.get(x);
						if (i == 0) {
							numData.excelRc_.width_ = markTextWidth;
							numData.excelRc_.height_ = maxLineHeight;
						} else {
							numData.excelRc_.width_ = nameAreaWidth;
							numData.excelRc_.height_ = maxLineHeight;
						}// else
					}// if x >= 0
				}// for i
				isGetExcelWidth = true;
			}// for int x = 0;
		}// if xstyle_
	}

	/**
	 * Measures the legend block for the given width. Top and bottom legends flow left to right,
	 * each entry taking its width plus propTextDis, and the height grows by one entry height when
	 * a new line starts. A right legend is one column: the sum of entry heights plus two HDIS
	 * each, with the first entry's width. A hidden legend gets zero size.
	 */
	private void getPropAreaRectInfo(Rect_ totalArea) {
		if (propArea == RePortType.RT_PROPAREA_TOP
				|| propArea == RePortType.RT_PROPAREA_BOTTOM) {
			ColumnchartData colData = (ColumnchartData) dataList.get(0);
			int h = 0;
			int x = 0;
			boolean isChangeLine = true;
			for (int i = 0; i < colData.dataList_.size(); i++) {
				NumData data = (NumData) colData.dataList_.get(i);
				int w = data.propAreaRc_.width_ + propTextDis;
				x += w;
				if (x >= totalArea.width_) {
					h += data.propAreaRc_.height_;
					x = w;
					if (w >= totalArea.width_) {
						isChangeLine = true;
					}
				} else if (isChangeLine) {
					isChangeLine = false;
					h += data.propAreaRc_.height_;
				}
			}
			propAreaSize.width_ = totalArea.width_;
			propAreaSize.height_ = h;
		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			ColumnchartData colData = (ColumnchartData) dataList.get(0);
			int totalHeight = 0;
			int w = 0;
			for (int i = 0; i < colData.dataList_.size(); i++) {
				NumData num = (NumData) colData.dataList_.get(i);
				totalHeight += num.propAreaRc_.height_ + HDIS * 2;
				if (w == 0) {
					w = num.propAreaRc_.width_;
				}
			}
			propAreaSize.width_ = w;
			propAreaSize.height_ = totalHeight;
		} else {
			propAreaSize.width_ = 0;
			propAreaSize.height_ = 0;
		}
	}

	/**
	 * Positions each legend entry's area, swatch and text inside rect. For top and bottom, a line
	 * that fits is centred: 200 of 300 pixels starts at x 50. Otherwise entries wrap and move down
	 * by the previous entry's height when x passes the width. A right legend is a vertically
	 * centred column. Each swatch is centred vertically on its entry.
	 */
	private void calculatePropArea(Rect_ rect) {// calculate each property of the Right Scheme
		if (propArea == RePortType.RT_PROPAREA_TOP
				|| propArea == RePortType.RT_PROPAREA_BOTTOM) {
			ColumnchartData colData = (ColumnchartData) dataList.get(0);
			int totalWidth = 0;
			for (int i = 0; i < colData.dataList_.size(); i++) {
				NumData data = (NumData) colData.dataList_.get(i);
				totalWidth += data.propAreaRc_.width_;
			}
			totalWidth += (colData.dataList_.size() - 1) * propTextDis;
			if(totalWidth <= rect.width_){//fits on one line, centered
				int x = (rect.width_ - totalWidth) / 2;
				int y = rect.y_;
				for(int i = 0; i < colData.dataList_.size();i++){
					NumData num = (NumData) colData.dataList_.get(i);
					num.propAreaRc_.x_ = x;
					num.propAreaRc_.y_ = y;
					num.propTagRc_.x_ = num.propAreaRc_.x_ + DIS;
					num.propTagRc_.width_ = propTagWidth;
					num.propTagRc_.height_ = SQUARESIZE;
					num.propTagRc_.y_ = num.propAreaRc_.y_ + (num.propAreaRc_.height_ - SQUARESIZE) / 2;
					num.textRc_.x_ = num.propAreaRc_.x_ + propTagWidth + DIS * 2;
					num.textRc_.y_ = num.propAreaRc_.y_;
					x += num.propAreaRc_.width_ + propTextDis;
				}
			}else{//indicated the exceeded need to wrap
				int x = propTextDis;
				int y = rect.y_;
				for(int i = 0; i < colData.dataList_.size();i++){
					NumData num = (NumData) colData.dataList_.get(i);
					num.propAreaRc_.x_ = x;
					num.propAreaRc_.y_ = y;
					num.propTagRc_.x_ = num.propAreaRc_.x_ + DIS;
					num.propTagRc_.y_ = num.propAreaRc_.y_;
					num.propTagRc_.width_ = propTagWidth;
					num.propTagRc_.height_ = SQUARESIZE;
					num.propTagRc_.y_ = num.propAreaRc_.y_ + (num.propAreaRc_.height_ - SQUARESIZE) / 2;
					num.textRc_.x_ = num.propAreaRc_.x_ + propTagWidth + DIS * 2;
					num.textRc_.y_ = num.propAreaRc_.y_;
					x += num.propAreaRc_.width_ + propTextDis;
					// A wrapping entry is placed again at the start of the next line and its width
					// added once more, so the next entry follows it.
					if (x > rect.width_) {
						x = propTextDis;
						if (i == 0) {
							y = rect.y_;
						} else {
							NumData lastdata = (NumData) colData.dataList_.get(i - 1);
							y += lastdata.propAreaRc_.height_;
						}
						num.propAreaRc_.x_ = x;
						num.propAreaRc_.y_ = y;
						num.propTagRc_.x_ = num.propAreaRc_.x_ + DIS;
						num.propTagRc_.y_ = num.propAreaRc_.y_;
						num.propTagRc_.width_ = propTagWidth ;
						num.propTagRc_.height_ = SQUARESIZE;
						num.propTagRc_.y_ = num.propAreaRc_.y_ + (num.propAreaRc_.height_ - SQUARESIZE) / 2;
						num.textRc_.x_ = num.propAreaRc_.x_ + DIS * 2 + propTagWidth;
						num.textRc_.y_ = num.propAreaRc_.y_;
						x += num.propAreaRc_.width_ + propTextDis;
					}
				}// for i 
			}//else
		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			ColumnchartData colData = (ColumnchartData) dataList.get(0);
			int totalHeight = 0;
			for (int i = 0; i < colData.dataList_.size(); i++) {
				NumData num = (NumData) colData.dataList_.get(i);
				totalHeight += num.propAreaRc_.height_ + HDIS * 2;
			}
			int x = rect.x_;
			// Centring uses the total with two HDIS per entry, while the loop below steps by one
			// HDIS per entry.
			int y = (rect.height_ - totalHeight) / 2 + rect.y_;
			for (int i = 0; i < colData.dataList_.size(); i++) {
				NumData num = (NumData) colData.dataList_.get(i);
				num.propAreaRc_.x_ = x;
				num.propAreaRc_.y_ = y;
				num.propTagRc_.x_ = num.propAreaRc_.x_ + DIS;
				num.propTagRc_.y_ = num.propAreaRc_.y_;
				num.propTagRc_.width_ = propTagWidth;
				num.propTagRc_.height_ = SQUARESIZE;
				num.propTagRc_.y_ = num.propAreaRc_.y_ + (num.propAreaRc_.height_ - SQUARESIZE) / 2;
				num.textRc_.x_ = num.propAreaRc_.x_ + propTagWidth + DIS * 2;
				num.textRc_.y_ = num.propAreaRc_.y_;
				y += num.propAreaRc_.height_ + HDIS;
			}
		}
	}

	/**
	 * Fills the whole bitmap in one of three ways. With an image, the image is stretched over it,
	 * after a fill of bgColor_ when isFillFull_ is set. With backgroundColor 0 it uses a fixed
	 * colour, and otherwise the background colour.
	 */
	private void onPaintBackGround(Rect_ rect) {
		isFillFull();
		Rect_ memRect = new Rect_(0, 0, memDc.width_, memDc.height_);
		if (backgroundImg.length() > 0) {
			if(isFillFull_){
				memDc.drawRect(memRect, bgColor_, 0, -1, Style.FILL);
			}
			Drawable backgroundImage = ImageManager.getInstance().getCustomImage(backgroundImg,HtmlPage.getHtmlPageUID());
			if(backgroundImage != null){
				backgroundImage.setBounds(memRect.x_, memRect.y_, memRect.GetRight(), memRect.GetBottom());
				backgroundImage.draw(memDc.canvas_);
			}
			
		} else if (backgroundColor == 0) {
			if (isFillFull_) {
				memDc.drawRect(memRect, Color.rgb(0xfc, 0, 0xff), 0, 0, Style.FILL);
				// -1 is non-zero, so onPaint will then copy the bitmap even though no colour was
				// configured.
				backgroundColor = -1; //Indicates the background transparent
			} else {
				memDc.drawRect(memRect, Color.rgb(0xfc, 0, 0xff), 0, 0, Style.FILL);
			}
		} else {
			memDc.drawRect(memRect, backgroundColor, 0, -1, Style.FILL);
		}
	}

	private void onPaintTitle(Rect_ rect) {
		if (isShowTitleArea) {
			memDc.drawMultiString(titleName, titleNameColor, rect, 50, 50,
					titleNameFont, -1, null);
		}
	}

	private void onPaintTitleX(Rect_ rect) {
		if (isShowTitleEx) {
			memDc.drawMultiString(titleXName, titleXNameColo, rect, 50, 50,
					titleXNameFont, -1, null);
		}
	}

	/**
	 * The y title is wrapped to the area width and centred vertically within it.
	 */
	private void onPaintTitleY(Rect_ rect) {
		if (isShowTitleEy) {
			Rect_ rc = new Rect_(rect);
			rc.height_ = memDc.measureTextHeight(titleYNameFont, titleYName,
					rect.width_, -1, null);
			rc.y_ = rect.y_ + (rect.height_ - rc.height_) / 2;
			memDc.drawMultiString(titleYName, titleYNameColor, rc,
					50, 50, titleYNameFont,
					-1, null);
		}
	}

	/**
	 * Draws each category name under its group. A name whose box would reach past the right side
	 * of the report area is skipped.
	 */
	private void onPaintNameArea(Rect_ rect) {
		Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			if ((data.nameAreaRc_.x_ + data.nameAreaRc_.width_) <= (rect.x_
					+ rect.width_)) {
				memDc.drawMultiString(data.name_, nameAreaFontCol,
						data.nameAreaRc_, 50,
						50, font, -1, null);
			}
		}
	}

	/**
	 * Draws the legend text and swatch for each series from header row 0. A series takes the
	 * colour list entry with the same index. Past the list's end, a separate counter restarts from
	 * the first colour, for example series 6 of a five-colour list gets colour 0; an empty list
	 * gives black. The preview skips that fallback and keeps the colour already set.
	 */
	private void onPaintPropArea(Rect_ rect) {// Features Draw Right Column
		Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		if (propArea != RePortType.RT_PROPAREA_HIDDEN) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			int indexColor = 0;
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				memDc.drawMultiString(numdata.excelText_, labelAreaFontCol,
						numdata.textRc_, 50,
						50, font, -1, null);
				if (i >= 0 && i < colorStyleList.size()) {
					ColorCell cell = colorStyleList.get(i);
					numdata.columnColor_ = cell.color_;
				} else {//if can't find color just use default
					if (!isPreview) {//on preview do not need change color
						if (indexColor >= 0 && indexColor < colorStyleList.size()) {
							ColorCell cell = colorStyleList
									.get(indexColor);
							numdata.columnColor_ = cell.color_;
							indexColor++;
							if (indexColor >= colorStyleList.size()) {
								indexColor = 0;
							}
						} else {
							numdata.columnColor_ = UIbase.COLOR_Black;
						}// else
					}// if (!isPreview)
				}// if can find color
				memDc.drawRect(numdata.propTagRc_, numdata.columnColor_, 0, -1, Style.FILL);
			}//for i < data size
		}// if propArea
	}

	/**
	 * Places each category group and its bars. Groups start columnDis right of the report area and
	 * step by one slot plus columnDis, and the bars are centred within the slot. Each full MARK
	 * adds lineHeight and the remainder a proportional share, so values at or above level*MARK
	 * stop at level*lineHeight. Example: MARK 20, level 5, lineHeight 40 and value 50 give
	 * 40+40+20 = 100 pixels.
	 */
	private void calculateNameAndColArea(Rect_ rect, int MARK, int level) {// must run before the drawing functions
		int x = columnRc.x_ + columnDis;
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			data.totalColumnRc_.width_ = totalSingleColumnWidth;
			data.totalColumnRc_.height_ = columnRc.height_;
			data.totalColumnRc_.x_ = x;
			data.totalColumnRc_.y_ = columnRc.y_;
			data.nameAreaRc_.y_ = rect.y_ + rect.height_;
			data.nameAreaRc_.x_ = x;
			int subcolumnx = (totalSingleColumnWidth - singleColumnWidth) / 2;
			int maxColunmHeight = 0;
			int colorindex = 0;
			for (int j = 0; j < data.dataList_.size(); j++) {
				NumData numdata = (NumData) data.dataList_.get(j);
				// Example: columnWidth 16 and a gap of 2 put bar j=2 36 pixels, plus the centring
				// offset, right of the slot's left edge.
				numdata.columnRc_.x_ = (columnWidth + subColumnDis) * j + subcolumnx + data.totalColumnRc_.x_;
				numdata.columnRc_.width_ = columnWidth;
				double n = numdata.num_;
				int h = 0;
				for (int k = 0; k < level; k++) {
					if (n < ((k + 1) * MARK)) {
						n -= k * MARK;
						int h1 = (int) (lineHeight * n / MARK);
						h += h1;
						break;
					} else {
						h += lineHeight;
					}
				}
				if (h > maxColunmHeight) {
					maxColunmHeight = h;
				}
				numdata.columnRc_.height_ = h;
				numdata.columnRc_.y_ = columnRc.y_ + (columnRc.height_ - numdata.columnRc_.height_);
				// Bar colours cycle through colorStyleList by series index; with an empty list a
				// bar keeps its current colour, black for a new cell.
				if (colorindex >= 0 && colorindex < colorStyleList.size()) {
					ColorCell cell = colorStyleList.get(colorindex);
					numdata.columnColor_ = cell.color_;
					colorindex++;
					if (colorindex >= colorStyleList.size()) {
						colorindex = 0;
					}
				}
			}//for j < data size
			x += totalSingleColumnWidth + columnDis;
			// The group rectangle is shrunk to the tallest bar and aligned to the baseline; the
			// tap handlers hit-test against it.
			data.totalColumnRc_.y_ = columnRc.y_ + (columnRc.height_ - maxColunmHeight);
			data.totalColumnRc_.height_ = maxColunmHeight;
		}//for 0 < i
	}

	/**
	 * Fills each bar with its colour, skipping bars whose right edge is not strictly left of the
	 * report area's right edge, the same rule the value labels use.
	 */
	private void onPaintReportArea(Rect_ rect) {// charts draw
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			for (int j = 0; j < data.dataList_.size(); j++) {
				NumData numdata = (NumData) data.dataList_.get(j);
				if ((numdata.columnRc_.x_ + numdata.columnRc_.width_) < (columnRc.x_ + columnRc.width_)) {
					memDc.drawRect(numdata.columnRc_, numdata.columnColor_, 0, -1, Style.FILL);
				}
			}
		}
	}

	/**
	 * Draws the data table for excel style using the rectangles from calculateExcelArea. Each row
	 * shows a series swatch and name, then each category's value centred vertically in its cell.
	 * Vertical separators are drawn only while handling the first row, at full height, and a
	 * horizontal line goes under every row. The last three lines are the left border, the line
	 * under the names, and the separator after the name column.
	 */
	private void onPaintExcelArea(Rect_ excelRc, Rect_ nameArea, Rect_ reportRc) {//excel
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			Point point1 = new Point();
			Point point2 = new Point();
			boolean isdrawLine = false;
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			// Series swatches take the colorStyleList entry with the same index; series beyond the
			// list keep their current colour.
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				if (i >= 0 && i < colorStyleList.size()) {
					ColorCell cell = colorStyleList.get(i);
					numdata.columnColor_ = cell.color_;
				}
			}

			for (int x = 0; x < propColList.size(); x++) {
				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData chilDdata = (ColumnchartData) dataList.get(i);
					if (i == 0) {
						if (x >= 0 && x < chilDdata.dataList_.size()) {
							NumData numData = (NumData) chilDdata.dataList_.get(x);
							memDc.drawRect(numData.propTagRc_, numData.columnColor_, 0, -1, Style.FILL);
							
							Rect_ textRc = new Rect_(numData.excelRc_);
							textRc.x_ = numData.propTagRc_.x_ + numData.propTagRc_.width_ + DIS;
							textRc.width_ = maxTextWidth;
							int measureHeight = memDc.measureTextHeight(font, numData.excelText_, textRc.width_, -1, null);
							textRc.y_ += (textRc.height_ - measureHeight) / 2;
							textRc.height_ = measureHeight;
							memDc.drawMultiString(numData.excelText_, labelAreaFontCol, textRc, 50, 50, font, -1, null);
							point1.x_ = excelRc.x_;
							point1.y_ = numData.excelRc_.y_ + numData.excelRc_.height_;
						}
					} else {
						if (x >= 0 && x < chilDdata.dataList_.size()) {
							NumData numData = (NumData) chilDdata.dataList_.get(x);
							Rect_ textRc = new Rect_(numData.excelRc_);
							int measureHeight = memDc.measureTextHeight(font, numData.excelText_, textRc.width_, -1, null);
							textRc.y_ += (textRc.height_ - measureHeight) / 2;
							textRc.height_ = measureHeight;
							memDc.drawMultiString(numData.excelText_, labelAreaFontCol, textRc,
									50, 50, font, -1, null);

							// The right end of the horizontal row line is taken from the last
							// category's cell plus half a group gap.
							if (i == dataList.size() - 1) {
								point2.x_ = numData.excelRc_.x_ + numData.excelRc_.width_ + columnDis / 2;
								point2.y_ = numData.excelRc_.y_ + numData.excelRc_.height_;
							}
							if (!isdrawLine) {
								Point p1 = new Point();
								Point p2 = new Point();
								p1.x_ = numData.excelRc_.x_ + numData.excelRc_.width_ + columnDis / 2;
								p1.y_ = nameArea.y_;
								p2.x_ = p1.x_;
								p2.y_ = numData.excelRc_.y_ + excelRc.height_;
								memDc.drawLine(p1.x_, p1.y_, p2.x_, p2.y_, lineColor_, 1);
							}
						}
					}
				}
				memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, lineColor_, 1);
				isdrawLine = true;
			}

			Point EndPoint = new Point(point2.x_, point2.y_);
			point1.x_ = excelRc.x_;
			point1.y_ = nameArea.y_ + nameArea.height_;
			point2.x_ = excelRc.x_;
			point2.y_ = excelRc.y_ + excelRc.height_;
			memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_,	lineColor_, 1);//Big vertical line on the far left side of area
			point1.x_ = excelRc.x_;
			point1.y_ = nameArea.y_ + nameArea.height_;
			point2.x_ = EndPoint.x_;
			point2.y_ = nameArea.y_ + nameArea.height_;
			memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, lineColor_, 1);//Horizontal line below the name area
			point1.x_ = nameArea.x_ + markTextWidth;
			point1.y_ = nameArea.y_;
			point2.x_ = nameArea.x_ + markTextWidth;
			point2.y_ = excelRc.y_ + excelRc.height_;// Add the longitudinal separtion between two line area
			memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, lineColor_, 1);
		}
	}

	/**
	 * Positions the cells sized by getExcelRectInfo, row by row. The name cell sits at the left
	 * edge, then one cell per category, each followed by columnDis. After the last category the
	 * cursor returns to the left edge and moves down by the row height. Each swatch is centred
	 * vertically in its cell.
	 */
	private void calculateExcelArea(Rect_ excelRc) {
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			int excelX = excelRc.x_;
			int excelY = excelRc.y_;
			for (int x = 0; x < propColList.size(); x++) {
				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					if (i == 0) {
						if (x >= 0 && x < data.dataList_.size()) {
							NumData numData = (NumData) data.dataList_.get(x);
							numData.propAreaRc_.width_ = numData.excelRc_.width_;
							numData.propAreaRc_.height_ = numData.excelRc_.height_;
							numData.propAreaRc_.x_ = excelX;
							numData.propAreaRc_.y_ = excelY;
							numData.propTagRc_.x_ = DIS + excelX;
							numData.propTagRc_.width_ = SQUARESIZE;
							numData.propTagRc_.height_ = SQUARESIZE;
							numData.propTagRc_.y_ = numData.propAreaRc_.y_+ (numData.excelRc_.height_ - numData.propTagRc_.height_) / 2;
							numData.excelRc_.x_ = excelX;
							numData.excelRc_.y_ = excelY;
							excelX += numData.excelRc_.width_ + columnDis;
						}
					} else {
						if (x >= 0 && x < data.dataList_.size()) {
							NumData numData = (NumData) data.dataList_.get(x);
							numData.propAreaRc_.width_ = propTagWidth + DIS * 2 + numData.excelRc_.width_;
							numData.propAreaRc_.height_ = numData.excelRc_.height_;
							numData.propAreaRc_.x_ = excelX;
							numData.propAreaRc_.y_ = excelY;
							numData.propTagRc_.x_ = DIS + excelX;
							numData.propTagRc_.y_ = numData.propAreaRc_.y_ + (numData.excelRc_.height_ - numData.propTagRc_.height_) / 2;
							numData.propTagRc_.width_ = SQUARESIZE;
							numData.propTagRc_.height_ = SQUARESIZE;
							numData.excelRc_.x_ = excelX;
							numData.excelRc_.y_ = excelY;
							excelX += nameAreaWidth + columnDis;
							if (i == dataList.size() - 1) {
								excelY += numData.excelRc_.height_;
								excelX = excelRc.x_;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws optional horizontal grid lines every lineHeight from the bottom up to level, skipping
	 * any that would rise above the area, and an optional y axis at the left edge. The baseline is
	 * always drawn.
	 */
	private void onPaintLine(Rect_ rect, int level) {//draw line
		if (isShowline) {
			for (int i = 0; i <= level; i++) {//horizontal grid lines
				int y = rect.y_ + rect.height_ - (int) (i * lineHeight);
				if (y >= rect.y_) {//only inside the report area
					memDc.drawLine(rect.x_, y, rect.x_ + rect.width_, y,	lineColor_, 1);
				}
			}
		}
		if (isShowAxisy) {
			memDc.drawLine(rect.x_, rect.y_, rect.x_, rect.y_ + rect.height_, lineColor_, 1);
		}
		memDc.drawLine(rect.x_, rect.y_ + rect.height_, rect.x_ + rect.width_, rect.y_ + rect.height_,	lineColor_, 1);
	}

	/**
	 * Writes the axis values 0, MARK, 2*MARK and so on at the grid lines, each centred vertically
	 * on its line. When a label box would start above the area, drawing stops there, and that
	 * label is still drawn only when it is the top level. Example: MARK 20 and level 3 give 0, 20,
	 * 40 and 60.
	 */
	private void onPaintMarkArea(Rect_ rect, int level, int MARK) {// draw labels
		if (isShowMarkText) {
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			Rect_ rc = new Rect_();
			int i = 0;
			String text;
			int y;
			while (i <= level) {
				y = rect.y_ + rect.height_ - (int) (i * lineHeight);
				text = Integer.toString(i * MARK);
				// label centered on its grid line
				rc.SetRect(rect.x_, (int)(y - lineHeight / 2), rect.width_, (int)lineHeight);
				// A label box rising above the area means there is no room left for further
				// values.
				if (rc.y_ >= rect.y_) {
					memDc.drawMultiString(text, UIbase.COLOR_Black, rc, 50, 50, font, -1, null);
				} else {//indicated no place to write
					if (i == level) {
						memDc.drawMultiString(text, UIbase.COLOR_Black, rc, 50, 50, font, -1, null);
					}
					return;
				}
				i++;
			}
		}
	}

	/**
	 * Only the inline instance runs the base disposal and recycles its bitmap. The preview, which
	 * shares data lists with the inline view through loadData, just drops its drawing references.
	 */
	public void dispose() {
		if(!isPreview){
			super.dispose();
			if(memBitmap != null){
				if(!memBitmap.isRecycled()){
					memBitmap.recycle();
				}
			}
		}
		memCanvas = null;
		memDc = null;
		viewPage = null;
		srcRect = null;
		desRect = null;
	}
}
