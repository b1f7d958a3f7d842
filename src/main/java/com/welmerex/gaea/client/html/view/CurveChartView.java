/*
 * Draws a line chart from tabular data inside a page and, in a second "preview" instance, lets the
 * user pan across the chart and tap its points. setParent reads layout and color classes from a
 * config XML plus inline overrides, then loads rows from a local file, from child elements, or
 * from bytes handed to setImageBody after an HTTP request is posted. parseData turns the rows into
 * CurveChartData entries with one node per configured column: row 0 holds the legend and each
 * later row is one x-axis category. init lays everything out once and paints it, in a fixed order,
 * into an off-screen ARGB_4444 bitmap; paint then only copies that bitmap, adding focus and tap
 * outlines in preview. A tap on a normal view posts a page whose report is flagged as a preview.
 * That instance's loadData shares the first view's lists and settings by reference, and
 * getMemDcSize sizes its bitmap to the whole content so pen moves can scroll it.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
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

/**
 * Most layout and data fields used here (dataList, propColList, colorStyleList, DIS, SQUARESIZE,
 * lineHeight, startMark and the title settings) are not declared in this class; it fills them from
 * configuration and data, then reads them back during init.
 */
public class CurveChartView extends ReportView{
	
	public final static String tag = "CurveChartView"; 	
	/**
	 * Length of each short line drawn on either side of a legend marker. The constructor sets it
	 * again and uses it in propTagWidth = SQUARESIZE + 2 * lineDis.
	 */
	private int lineDis = Utils.getScreenWidthNum(5);
	/**
	 * Off-screen bitmap that init draws the whole chart into; paint only copies from it. memCanvas
	 * and memDc wrap this same bitmap, and init recycles the previous bitmap before making a new
	 * one.
	 */
	private Bitmap memBitmap;
	private Canvas memCanvas;
	private Graphic memDc;
	/**
	 * Size of the off-screen bitmap, kept so handlePenMoveEvent can stop the scroll offset at the
	 * bitmap's right and bottom edges.
	 */
	private int memDCwidth;
	private int memDCheight;
	/**
	 * Reused on each preview paint: srcRect is the window of the bitmap at the scroll offset, and
	 * desRect is the on-screen allocation that window is drawn into.
	 */
	private Rect srcRect = new Rect();
	private Rect desRect = new Rect();
	/**
	 * Plot rectangle returned by calculateArea in init. onPaintNameArea and calculateExcelArea
	 * read this field directly, so it must be assigned before they run.
	 */
	private Rect_ reportArea;
	
	public Size titleTopAreaSize ;
	public int nameAreaWidth;

	/**
	 * True when this instance was built from the page that showPreview posts. It then scrolls a
	 * content-sized bitmap and reacts to taps, while a normal instance only opens that page when
	 * released.
	 */
	private boolean isPreview = false;
	
	
	/**
	 * Marker shape names that getDataAttribute cycles over the series. round, triangle and
	 * rectangle are recognized; anything else gives a curve no marker.
	 */
	public ArrayList<String> curveNodes = new ArrayList<String>();
	

	/**
	 * In a preview instance, the page of the view it was opened from. javascript: links on tapped
	 * points are handled by that page.
	 */
	public HtmlPage viewPage = null;
	private int dataIndex = -1;		//label  需要染色  的 折线图索引
	private int numDataIndex = -1;	//点需要染色的 点的索引
	/**
	 * Data row and node index of the point under the current press, or -1 when nothing is pressed.
	 * drawFoucs outlines that point and handlePenUpEvent resets both values.
	 */
	private int onClickDataIndex = -1;
	private int onClicknumDataIndex = -1;
	/**
	 * Indices that drawFoucs outlined last, so the next paint can repaint that outline in the
	 * background color before drawing the current one.
	 */
	private int preDataIndex ;
	private int preNumDataIndex;
	private int preOnClickDataIndex ;
	private int preOnClicknumDataIndex;

	/**
	 * Text appended after each value label, taken from what follows $VALUE in the label format. It
	 * is empty when value labels are off.
	 */
	public String curvelabelformat;
	public RePortType curvelabelformatType;
	/**
	 * Stroke width of the curves. When the inline layout sets it, it is clamped to 1..5.
	 */
	public int curveline_;
	/**
	 * Whether onPaintMarkArea writes the y-axis scale numbers; the constructor turns it on.
	 */
	public boolean isShowMarkText;
	
	/**
	 * One (original index, value) pair used by CurveChartData.sort.
	 */
	public static class SortData{
		public int index_ = -1;
		public double num_ = 0;
	}
	
	/**
	 * One row of the data. Row 0 of dataList holds the legend texts; each later row is one x-axis
	 * category with one node per configured column.
	 */
	public static class CurveChartData
	{
		public String name_ = "";
		/**
		 * Largest node value in this row. It is never below 0, because getDataAttribute starts it
		 * at 0.
		 */
		public double maxNum_ = 0;
		/**
		 * Marker shape and line color that getDataAttribute gives this row. onPaintReportArea
		 * draws curve i with the values of row i + 1.
		 */
		public RePortType curveNodeType_ = RePortType.RT_CURVENODES_NULL;
		public int lineColor_ = UIbase.COLOR_Black;
		public ArrayList<SortData> sortDataIndexList_ = new ArrayList<SortData>();
		/**
		 * Raw list of CurveChartNodeData in propColList order. A column whose cell is missing adds
		 * no node, so this list can be shorter than propColList.
		 */
		public ArrayList dataList_ = new ArrayList();
		public Rect_ nameAreaRc_ = new Rect_();
		
		/**
		 * Fills sortDataIndexList_ with node indices ordered by ascending value. The list is built
		 * only while it is empty, so later calls keep the first result even if the nodes change.
		 * Example: values 5, 2, 9 give the pairs (1,2), (0,5), (2,9).
		 */
		public void sort(){
			if(sortDataIndexList_.size()<=0){
				for(int i=0; i<dataList_.size(); i++){
					final CurveChartNodeData data =(CurveChartNodeData) dataList_.get(i);
					final SortData sortdata = new SortData();
					sortdata.index_=i;
					sortdata.num_=data.num_;
					sortDataIndexList_.add(sortdata);	
				}
				
				// Exchange sort. Pass i swaps into slot i every later pair with a smaller value,
				// so after the pass slot i holds the smallest remaining value. This takes about
				// n*n/2 comparisons.
				for(int i=0; i<sortDataIndexList_.size()-1; i++)
				{
					for(int j = i+1; j<sortDataIndexList_.size(); j++)
					{
						final SortData sortdata1 = sortDataIndexList_.get(i);
						final SortData sortdata2 = sortDataIndexList_.get(j);
						if(sortdata1.num_ > sortdata2.num_)
						{
							final double num = sortdata1.num_;
							final int index = sortdata1.index_;
							sortdata1.num_ = sortdata2.num_;
							sortdata1.index_ = sortdata2.index_;
							sortdata2.num_ = num;
							sortdata2.index_ = index;
						}
					}
				}
				

			}
		}
	}
	
	
	/**
	 * One cell of a row. It holds the parsed value plus the rectangles that layout fills and that
	 * painting and hit testing read back.
	 */
	public static class CurveChartNodeData
	{
		/**
		 * Parsed value of the cell, or 0 when the text is not a number.
		 */
		public double num_ = 0;
		/**
		 * Trimmed cell text, drawn in legend and table cells.
		 */
		public String excelText_ = "";
		/**
		 * handlePenDownEvent sets this on the node under the press and clears it on all others.
		 */
		public boolean isFoucs_ = false;
		/**
		 * Link target code set by parseData: 0 for _self, 2 for _parent, 3 for _top and 1 for
		 * anything else.
		 */
		public short target_ = 1;
		public String href_ = "";
		/**
		 * True when the attach column held a link. A tap then opens href_ instead of showing
		 * attachValue_.
		 */
		public boolean isOpenUrl_ = false;
		/**
		 * Non-link text from the attach column, which showInfo shows in a popup when the point is
		 * tapped.
		 */
		public String attachValue_ = "";
		/**
		 * Legend color. getDataAttribute sets it only on row 0 nodes.
		 */
		public int propColor_ = UIbase.COLOR_Black;
		public RePortType curveNodeType_ = RePortType.RT_CURVENODES_NULL;
		public Rect_ rect_ = new Rect_();
		/**
		 * Table cell in excel style. getExcelRectInfo sizes it and calculateExcelArea places it.
		 */
		public Rect_ excelRc_ = new Rect_();
		/**
		 * Legend text box. getRectInfo gives its size and calculatePropArea its position.
		 */
		public Rect_ textRc_ = new Rect_();
		/**
		 * Whole legend entry: tag, gaps and text. Its width is propTagWidth + 2 * DIS + the text
		 * width.
		 */
		public Rect_ propAreaRc_ = new Rect_();
		public Rect_ propTagRc_ = new Rect_();
		/**
		 * Square of side SQUARESIZE centered on point_. It is the hit box for taps and the box
		 * that drawFoucs outlines.
		 */
		public Rect_ clickRect_ = new Rect_();
		/**
		 * Curve point in bitmap coordinates, set by onPaintReportArea. Value labels are placed
		 * above it.
		 */
		public Point point_ = new Point();
		
	}
	
	/**
	 * Layout settings read from one layout entry of the config file.
	 */
	public static class CurveChartLayoutType
	{
		public String class_ = "";
		public boolean isShowTitleArea_ = false;
		public boolean isShowTitleEx_ = false;
		public boolean isShowTitleEy_ = false;
		public RePortType propArea_ = RePortType.RT_PROPAREA_HIDDEN;
		public RePortType xStyle_ = RePortType.RT_XSTYLE_LABEL;
		public boolean isShowAxisy_ = false;
		public boolean isShowline_ = false;
		public String curvelabelformat_ = "";
		public ArrayList<String> curvenodes_ = new ArrayList<String>();	
		public int curveline_ = 1;
	}

	
	/**
	 * Color settings read from one color entry of the config file.
	 */
	public static class CurveChartColorType
	{
		public String class_;
		public int backgroundColor_;
		public String backgroundImage_ = "";
		public int nameAreaFontCol_ = UIbase.COLOR_Black;
		public int labelAreaFontCol_ = UIbase.COLOR_Black;
		public int lineColor_ = UIbase.COLOR_Black;
		public String labelAreaFontColStr_ = "";
		public String lineColorStr_ = "#000000";
		public String popColorStr_ = "#000000";
		public String popBackGroundColor_ = "#FFFFFF";
		public ArrayList<ColorCell> curveColors_ = new ArrayList<ColorCell>();
		
	}
	
	/**
	 * Finds the curvechart layout whose class attribute matches layouttype, ignoring case, and
	 * converts its attributes. The file is parsed on every call and only the first match is used.
	 * A missing level of the tree, or no matching class, returns null, which makes
	 * parseLayoutClass retry with class A.
	 */
	private CurveChartLayoutType useDefaultLayoutStyle(String layouttype)
	{
		final DomElement Root = DomParser.parseXmlFile("/data/sys/biconfig.xml", GaeaMain.getContext());
		if (null == Root) {
			return null;
		}
		
		
		final DomElement DomLayoutClass = Root.selectChildNode("layoutclasses");
		if (null == DomLayoutClass) {
			return null;
		}
		
		final DomElement DomPieChartLayout = DomLayoutClass.selectChildNode("curvechart");
		if (null == DomPieChartLayout) {
			return null;
		}
		
			
		final ArrayList<DomElement> list = DomPieChartLayout.selectChildNodes("layout");
		if (null == list) {
			return null;
		}
		
		for (int i = 0; i < list.size(); i++) {
			final DomElement DomLayout = list.get(i);
			final String Class = DomLayout.getAttribute("class");
			if (!Class.equalsIgnoreCase(layouttype)) {
				continue;
			}
			
			final String showtitle = DomLayout.getAttribute("showtitle");
			final String showtitlex = DomLayout.getAttribute("showtitlex");
			final String showtitley = DomLayout.getAttribute("showtitley");
		
			final String proparea = DomLayout.getAttribute("proparea");
			final String xstyle = DomLayout.getAttribute("xstyle");
					
			final String showaxisy = DomLayout.getAttribute("showaxisy");
			String curvelabelformat = DomLayout.getAttribute("curvelabelformat");
			
			final String showline = DomLayout.getAttribute("showline");
			final String curvenodes = DomLayout.getAttribute("curvenodes");
			
			final CurveChartLayoutType type = new CurveChartLayoutType();
				
			type.class_ = Class;
			
			// A flag is on only when its attribute equals true in any letter case. Any other text,
			// including empty text, turns it off.
			type.isShowTitleArea_= showtitle.equalsIgnoreCase("true");
			type.isShowTitleEx_= showtitlex.equalsIgnoreCase("true");
			type.isShowTitleEy_= showtitley.equalsIgnoreCase("true");
			
			type.isShowAxisy_ = showaxisy.equalsIgnoreCase("true");
			type.isShowline_ = showline.equalsIgnoreCase("true");
			
			// Unknown or empty proparea values hide the legend.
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
			} else{
				type.xStyle_ = RePortType.RT_XSTYLE_LABEL;
			}
			
			// Upper-cased so that the later $VALUE check in parseLayoutClass matches whatever
			// letter case the file used.
			if(curvelabelformat.length()>0){
				curvelabelformat = curvelabelformat.toUpperCase();
				type.curvelabelformat_ = curvelabelformat;
			}

			// A non-empty curvenodes list, split on ';', replaces the shape cycle. For example,
			// round;rectangle makes the series alternate between circles and squares.
			if(curvenodes.length()>0){
				final ArrayList<String> curvenodelist = Utils.splitStr(curvenodes, ';');
				if(curvenodelist!=null && curvenodelist.size()>0){
					type.curvenodes_.clear();
					for(int j =0;j<curvenodelist.size();j++){
						final String curvenode = curvenodelist.get(j);
						type.curvenodes_.add(curvenode);
					}
				}
			}
			return type;	
		}		
		return null;
	}
	
	/**
	 * Same lookup as useDefaultLayoutStyle, but under colorclasses. It turns the matching color
	 * entry into a CurveChartColorType, or returns null.
	 */
	private CurveChartColorType useDefaultColorStyle(String colortype)
	{
		final DomElement Root = DomParser.parseXmlFile("/data/sys/biconfig.xml", GaeaMain.getContext());
		if (null == Root) {
			return null;
		}	
		
		final DomElement DomColorClass = Root.selectChildNode("colorclasses");
		if (null == DomColorClass) {
			return null;
		}
		
			
		final DomElement DomPieChartColor = DomColorClass.selectChildNode("curvechart");
		if (null == DomPieChartColor) {
			return null;
		}
		
		final ArrayList<DomElement> list = DomPieChartColor.selectChildNodes("color");
		if (null == list) {
			return null;
		}
		
		for (int i = 0; i < list.size(); i++) {
			final DomElement DomColor = list.get(i);
			final String Class = DomColor.getAttribute("class");
			if (!Class.equalsIgnoreCase(colortype)) {
				continue;
			}
			
			final String backgroundcolor = DomColor.getAttribute("backgroundcolor");
			final String columnColors = DomColor.getAttribute("curvecolors");
			final String backgroundimage = DomColor.getAttribute("backgroundimg");
			final String nameareaCol = DomColor.getAttribute("namecolor");
			final String labelcolor = DomColor.getAttribute("labelcolor");
			final String lineColor = DomColor.getAttribute("linecolor");
			final String popcolor = DomColor.getAttribute("popcolor");
			final String popbackgroundColor = DomColor.getAttribute("popbackcolor");
			final CurveChartColorType type = new CurveChartColorType();
			type.class_ = Class;
			// A background color that does not parse falls back to 0, which onPaintBackGround
			// treats as no color.
			type.backgroundColor_ =  CSSUtil.parseColor(backgroundcolor, 0,false);
			type.backgroundImage_ = backgroundimage;
			// A background image path that does not exist as a file is dropped, so the color fills
			// the chart instead.
			if(type.backgroundImage_!=null && type.backgroundImage_.length()>0){
				final File bgfi = new File(type.backgroundImage_);
				if(!bgfi.exists()){
					type.backgroundImage_ = "";
				}
			}

			if(popcolor.length()>0){
				type.popColorStr_ = popcolor;
			}
			if(popbackgroundColor.length()>0){
				type.popBackGroundColor_ = popbackgroundColor;
			}
			if(lineColor.length()>0){
				type.lineColorStr_ = lineColor;
			}
			// Line, name and label colors fall back to black when their text does not parse. The
			// raw strings are kept only when they are non-empty.
			type.lineColor_ = CSSUtil.parseColor(lineColor, UIbase.COLOR_Black,false);
			type.nameAreaFontCol_ = CSSUtil.parseColor(nameareaCol, UIbase.COLOR_Black,false);
			if(labelcolor.length()>0){
				type.labelAreaFontColStr_ = labelcolor;
			}
			type.labelAreaFontCol_ = CSSUtil.parseColor(labelcolor, UIbase.COLOR_Black,false);
			
			if(labelcolor.length()>0){
				type.labelAreaFontColStr_ = labelcolor;
			}
			
			
			// Each ';'-separated entry becomes one ColorCell, even one that fails to parse and
			// gets color 0. getDataAttribute then cycles through these cells in order.
			final ArrayList<String> colorlist = Utils.splitStr(columnColors, ';');
			if(colorlist!=null)
			{
				for(int j =0;j<colorlist.size();j++){
					final String col = colorlist.get(j);
					final ColorCell colCell = new ColorCell();
					colCell.color_ =  CSSUtil.parseColor(col, 0,false);
					if(col!=null&&col.length()>0){
						colCell.colStr_ = col;
					}
					type.curveColors_.add(colCell);
				}
			}
			return type;	
		}		
		return null;
	}

	/**
	 * 获取 数据的属性
	 */
	private void getDataAttribute(){
		// Computes the value range and per-row maxima, then gives each series row a shape and
		// color and each legend node the matching pair. Row 0 is skipped here because it holds
		// legend text, not values. minDataNum starts at Integer.MAX_VALUE, so it stays there when
		// there are no data rows or nodes.
		maxDataNum = 0;
		minDataNum = Integer.MAX_VALUE;
		for(int i=1;i<dataList.size();i++){	
			final CurveChartData data = (CurveChartData) dataList.get(i);
			data.maxNum_ = 0;
			for(int j=0;j<data.dataList_.size() ;j++){
				final CurveChartNodeData NodeData = (CurveChartNodeData) data.dataList_.get(j);
				if(NodeData.num_ > data.maxNum_){
					data.maxNum_ = NodeData.num_;
				}
				if( NodeData.num_ > maxDataNum){
					maxDataNum = NodeData.num_;
				}
				if( NodeData.num_ < minDataNum){
					minDataNum = NodeData.num_;
				}
			}
		}
		
		final int curveNodeCount = curveNodes.size();
		int curveNodeIndex =0;
		final int colorListCount = colorStyleList.size();
		int colorIndex =0;
		// Row i (from 1) gets shape curveNodes[(i-1) mod n] and color colorStyleList[(i-1) mod m].
		// With the default shapes null;round;triangle;rectangle and five colors, row 1 gets no
		// marker and color 0, row 5 no marker and color 4, and row 6 round and color 0. An empty
		// list leaves the row's defaults, because the index check fails.
		for(int i=1;i<dataList.size();i++){	
			final CurveChartData data = (CurveChartData) dataList.get(i);
			if(curveNodeIndex>=curveNodeCount){
				curveNodeIndex =0;
			}
			if(curveNodeIndex>=0 &&curveNodeIndex<curveNodeCount){
				final String style = curveNodes.get(curveNodeIndex);
				if(style.equalsIgnoreCase("round")){
					data.curveNodeType_= RePortType.RT_CURVENODES_ROUND;
				}
				else if(style.equalsIgnoreCase("triangle")){
					data.curveNodeType_= RePortType.RT_CURVENODES_TRIANGLE;
				}
				else if(style.equalsIgnoreCase("rectangle")){
					data.curveNodeType_= RePortType.RT_CURVENODES_RECTANGLE;
				}
				else{
					data.curveNodeType_= RePortType.RT_CURVENODES_NULL;
				}
			}
			curveNodeIndex ++;
			if(colorIndex >= colorListCount){
				colorIndex = 0;
			}
			if(colorIndex >= 0 && colorIndex < colorListCount){
				final ColorCell colorCell = colorStyleList.get(colorIndex);
				data.lineColor_ = colorCell.color_;
			}
			colorIndex ++;
		}
		
		colorIndex =0;
		curveNodeIndex=0;
		// Row 0 is the legend row. Its nodes take colors and shapes with the same cycling. Here an
		// unrecognized shape falls to RT_CURVENODES_LINE instead of NULL, so the legend still
		// draws a line tag. It is skipped when dataList is empty.
		if(dataList.size() <= 0){
			return;
		}
		final CurveChartData data = (CurveChartData) dataList.get(0);
		// Legend node i uses the same counters starting at 0, so it matches row i + 1, which is
		// the row whose settings onPaintReportArea uses for curve i.
		for(int i=0;i<data.dataList_.size() ;i++){
			final CurveChartNodeData nodedata = (CurveChartNodeData) data.dataList_.get(i);
			if(colorIndex >= colorListCount){
				colorIndex = 0;
			}
			if(colorIndex >= 0 && colorIndex < colorListCount){
				final ColorCell colorCell = colorStyleList.get(colorIndex);
				nodedata.propColor_ = colorCell.color_;
			}
			colorIndex ++;
			if(curveNodeIndex>= curveNodeCount){
				curveNodeIndex =0;
			}
			if(curveNodeIndex>=0 && curveNodeIndex<curveNodeCount){
				final String style = curveNodes.get(curveNodeIndex);
				if(style.equalsIgnoreCase("round")){
					nodedata.curveNodeType_= RePortType.RT_CURVENODES_ROUND;
				}
				else if(style.equalsIgnoreCase("triangle")){
					nodedata.curveNodeType_= RePortType.RT_CURVENODES_TRIANGLE;
				}
				else if(style.equalsIgnoreCase("rectangle")){
					nodedata.curveNodeType_= RePortType.RT_CURVENODES_RECTANGLE;
				}
				else{
					nodedata.curveNodeType_= RePortType.RT_CURVENODES_LINE;
				}
			}
			curveNodeIndex ++;
		}
	}

	private void loadData()
	{
		// A preview instance copies every layout and style value from the view it was opened from,
		// read from the page's reportView_. Lists such as dataList, propColList, colorStyleList
		// and curveNodes are shared by reference. Layout done by the preview therefore writes into
		// the same node objects as the original view. Nothing happens when the page has no
		// reportView_.
		final HtmlPage page = getPage();
		if(page.reportView_!=null){
			final CurveChartView view = (CurveChartView)page.reportView_;
			this.dataList = view.dataList;
			this.backgroundColor = view.backgroundColor;
			this.backgroundImg = view.backgroundImg;
			this.propArea = view.propArea;
			this.xStyle = view.xStyle;
			this.isShowMarkText = view.isShowMarkText;
			this.isShowAxisy = view.isShowAxisy;
			this.isShowline = view.isShowline;
			this.nameAreaFontCol = view.nameAreaFontCol;
			this.labelAreaFontCol = view.labelAreaFontCol;
			this.popColStr = view.popColStr;
			
			this.isShowTitleArea = view.isShowTitleArea;
			this.titleName = view.titleName;
			this.titleNameFont = view.titleNameFont;
			this.titleNameColor = view.titleNameColor;
						
			this.isShowTitleEx = view.isShowTitleEx;
			this.titleXName = view.titleXName;
			this.titleXNameFont = view.titleXNameFont;
			this.titleXNameColo = view.titleXNameColo;
			
			this.isShowTitleEy = view.isShowTitleEy;
			this.titleYName = view.titleYName;
			this.titleYNameFont = view.titleYNameFont;
			this.titleYNameColor = view.titleYNameColor;
			
			this.viewHeight_ = view.viewHeight_;
			
			this.lineColor_ = view.lineColor_;	
			this.maxDataNum = view.maxDataNum;
			this.minDataNum = view.minDataNum;
			this.maxTextWidth = view.maxTextWidth;			
			this.nameAreaWidth = view.nameAreaWidth;
			this.propColList = view.propColList;
			this.nameCol_ = view.nameCol_;

			this.curvelabelformatType = view.curvelabelformatType;
			this.curvelabelformat = view.curvelabelformat;
			this.popBackGroundColorStr = view.popBackGroundColorStr;
			this.dataIndex = view.dataIndex;
			this.numDataIndex = view.numDataIndex;
			this.viewPage = view.getPage();
			this.colorStyleList = view.colorStyleList;
			this.curveline_ = view.curveline_;
			this.curveNodes = view.curveNodes;
			this.markTextWidth = view.markTextWidth;
			this.propTagWidth = view.propTagWidth;
			this.propAreaSize = view.propAreaSize;
			this.totalNameAreaSize = view.totalNameAreaSize;
			this.titleYWidth = view.titleYWidth;
			this.totalExcelSize = view.totalExcelSize;
			this.ystyle_ = view.ystyle_;
			
		}

	}
	private void parseLayoutClass(String Class)
	{
        
		// Falls back to class A when the named class is missing; if class A is missing too, the
		// constructor defaults stay.
		CurveChartLayoutType type = useDefaultLayoutStyle(Class);
		if(type == null){
			type = useDefaultLayoutStyle("A");
		}
		if(type!=null){
			isShowTitleEx = type.isShowTitleEx_;
			isShowTitleEy = type.isShowTitleEy_;
			isShowTitleArea = type.isShowTitleArea_;
			propArea = type.propArea_;
			xStyle = type.xStyle_;
			isShowAxisy = type.isShowAxisy_;
			isShowline = type.isShowline_;
			curvelabelformat = type.curvelabelformat_;
			// The format is expected to start with $VALUE: its first six characters, the length of
			// $VALUE, are dropped and the rest becomes the suffix. For $VALUE% the suffix is %, so
			// a value of 12.5 is labelled 12.5%. A format without $VALUE turns value labels off.
			if(curvelabelformat!=null && curvelabelformat.contains("$VALUE")){
				curvelabelformatType = RePortType.RT_LABELFORMAT_VALUE;
				curvelabelformat = curvelabelformat.substring(6);
			}else{
				curvelabelformatType = RePortType.RT_LABELFORMAT_NULL;
				curvelabelformat = "";
			}
			// An empty curvenodes list in the config keeps the current shapes rather than clearing
			// them.
			if(type.curvenodes_.size()>0){
				curveNodes.clear();
				for(int j =0;j<type.curvenodes_.size();j++){
					final String curvenode = type.curvenodes_.get(j);
					curveNodes.add(curvenode);
				}
			}
			curveline_ = type.curveline_;
		}	
		
	}
	
	private void parseColorClass(String Class)
	{		
		// Uses the same class A fallback as parseLayoutClass. Each config cell goes through the
		// ColorCell constructor into a cleared colorStyleList, so the list holds only this class's
		// colors.
		CurveChartColorType type = useDefaultColorStyle(Class);
		if(type == null){
			type = useDefaultColorStyle("A");
		}
		
		if(type!=null){
			backgroundImg = type.backgroundImage_;
			backgroundColor = type.backgroundColor_;
			labelAreaFontCol = type.labelAreaFontCol_;
			nameAreaFontCol = type.nameAreaFontCol_;
			lineColor_ = type.lineColor_;
			popColStr = type.popColorStr_;
			popBackGroundColorStr =type.popBackGroundColor_;
			colorStyleList.clear();
			for(int j =0;j<type.curveColors_.size();j++)
			{
				final ColorCell colCell = type.curveColors_.get(j);
				final ColorCell col = new ColorCell(colCell);
				colorStyleList.add(col);
			}
		}	
		
	}

	/**
	 * 解析 数据
	 */
	private void parseData(byte[] data){
		// All three sources fill dataList the same way. Each row becomes a CurveChartData, and for
		// each entry of propColList the cell named by its numColStr_ letter becomes a node. Every
		// branch ends with getDataAttribute, so the value range and series styles match the new
		// rows.
		if(dataType ==RePortType.RT_XML){			
			// The XML root must be an excel element. Any other root, or a parse failure, leaves
			// dataList unchanged.
			final DomElement Root = DomParser.parseXmlText(new String(data));	
			if(null == Root)
				return;
			if(!Root.getName().equalsIgnoreCase("excel"))
				return;
						
			dataList.clear();
			final ArrayList<DomElement> datas = Root.selectChildNodes("row");
			if(datas!= null){
				for( int dataIndex = 0;dataIndex<datas.size();dataIndex++){
					final CurveChartData curveChartData = new CurveChartData();
					final DomElement childData = datas.get(dataIndex);
					final ArrayList<DomElement> values = childData.selectChildNodes("cell");
					if(values != null){
						for(int propIndex = 0;propIndex<propColList.size();propIndex++){
							final PropData prop = propColList.get(propIndex);
							// The first letter of the column name becomes a zero-based cell index
							// by subtracting 'A' (65), so A gives 0 and C gives 2. An index past
							// the row's cell count skips the node.
							int index = (int)(prop.numColStr_.charAt(0))-65;
							if(index >= 0 && index < values.size()){
								String value = values.get(index).getText().trim();
								final CurveChartNodeData NodeData = new CurveChartNodeData();
								NodeData.excelText_= value;
								
								// Non-numeric text still makes a node, with value 0 and the text
								// kept in excelText_, so legend and table cells can hold labels.
								try {
									NodeData.num_ = Double.parseDouble(value);
								} catch (NumberFormatException e) {
									Log.e(tag, "Can NOT parse double value = " + value);
									
									NodeData.num_ = 0;
								}
								
								// A one-letter attach column gives the node either a link or popup
								// text.
								if(prop.attachColStr_.length()==1){
									index = (int)(prop.attachColStr_.charAt(0))-65;
									if(index >= 0 && index < values.size()){
										value =values.get(index).getText();
										// Only values starting with one of these schemes count as
										// links. Everything else is stored as popup text for
										// showInfo.
										if (value.startsWith("http:") 
												|| value.startsWith("res:")
												|| value.startsWith("sys:")
												|| value.startsWith("download@")
												|| value.startsWith("javascript:")
												|| value.startsWith("file:")
												|| value.startsWith("script:")
												|| value.startsWith("tel:")
												|| value.startsWith("open:")
												|| value.startsWith("browser:")
												|| value.startsWith("ftp:")
												|| value.startsWith("sftp:")
												|| value.startsWith("sendsms:")
												|| value.startsWith("https:")){
											
											NodeData.isOpenUrl_ = true;
											// Text after the first ';' is the target. For
											// open:detail;_top the href is open:detail and target_
											// is 3. With no ';' the whole value is the href and
											// target_ is 1.
											final int childIndex = value.indexOf(';');
											String url=value;
											String target="";
											if(-1!=childIndex){
												url=value.substring(0, childIndex);
												target=value.substring(childIndex+1);
											}
											NodeData.href_ = url;
											if(target.equalsIgnoreCase("_self")){								
												NodeData.target_ = 0;							
											}
											else if(target.equalsIgnoreCase("_parent")){									
												NodeData.target_ = 2;								
											}
											else if(target.equalsIgnoreCase("_top")){							
												NodeData.target_ = 3;				
											}
											else{							
												NodeData.target_ = 1;
											}
										}else{
											NodeData.attachValue_ = value;
										}
									}
								}
								curveChartData.dataList_.add(NodeData);
							}	
						}	
						// The nameCol_ cell becomes the row name, which is drawn under the plot
						// for data rows.
						if(nameCol_ >= 0 && nameCol_ < values.size()){
							final String value = values.get(nameCol_).getText();
							curveChartData.name_ = value;
						}
					}
					dataList.add(curveChartData);
				}
			}
			getDataAttribute();	
		}else if(dataType ==RePortType.RT_CSV){
			dataList.clear();
			String contents="";
			try {
				// If UTF-8 is unavailable, the contents stay empty and no rows are read.
				contents=new String(data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(tag, "Can NOT create UTF-8 string! ");
			}
			
			// Lines end in \n or \r\n. Each line is trimmed, and blank lines add no row.
			final String[] datas = contents.split("\n|\\r\\n");
			if(datas!= null){
				for(int index=0; index<datas.length; index++){
					final CurveChartData curveChartData = new CurveChartData();
					final String childDate = datas[index].trim();
					if(childDate.length()>0){
					// Fields are split on every comma and quotes are not recognized, so a value
					// cannot itself contain a comma.
					final String[] values = childDate.split("\\,");
						if(values != null){
							for(int propIndex = 0;propIndex<propColList.size();propIndex++){
								final PropData prop = propColList.get(propIndex);
								int index1 = (int)(prop.numColStr_.charAt(0))-65;
								if(index1 >= 0 && index1 < values.length){
									String value0 = values[index1].trim();
									final CurveChartNodeData NodeData = new CurveChartNodeData();
									NodeData.excelText_= value0;
									
									try {
										NodeData.num_ = Double.parseDouble(value0);
									} catch (NumberFormatException e) {
										Log.e(tag, "Can NOT parse double value = " + value0);
										
										NodeData.num_ = 0;
									}
									
									if(prop.attachColStr_.length()==1){
										index1 = (int)(prop.attachColStr_.charAt(0))-65;
										if(index1 >= 0 && index1 < values.length){
											value0 = values[index1];
											if (value0.startsWith("http:") 
													|| value0.startsWith("res:")
													|| value0.startsWith("sys:")
													|| value0.startsWith("download@")
													|| value0.startsWith("javascript:")
													|| value0.startsWith("file:")
													|| value0.startsWith("script:")
													|| value0.startsWith("tel:")
													|| value0.startsWith("open:")
													|| value0.startsWith("browser:")
													|| value0.startsWith("ftp:")
													|| value0.startsWith("sftp:")
													|| value0.startsWith("sendsms:")
													|| value0.startsWith("https:")){
												
												NodeData.isOpenUrl_ = true;
												final int childIndex = value0.indexOf(';');
												String url=value0;
												String target="";
												if(-1!=childIndex){
													url=value0.substring(0, childIndex);
													target=value0.substring(childIndex+1);
												}
												NodeData.href_ = url;
												if(target.equalsIgnoreCase("_self")){								
													NodeData.target_ = 0;							
												}
												else if(target.equalsIgnoreCase("_parent")){									
													NodeData.target_ = 2;								
												}
												else if(target.equalsIgnoreCase("_top")){							
													NodeData.target_ = 3;				
												}
												else{							
													NodeData.target_ = 1;
												}
											}else{
												NodeData.attachValue_ = value0;
											}
										}
									}
									curveChartData.dataList_.add(NodeData);
								}	
							}	
							if(nameCol_ >= 0 && nameCol_ < values.length){
								final String value = values[nameCol_];
								curveChartData.name_ = value;
							}
						}
						dataList.add(curveChartData);
					}
				}
				getDataAttribute();	
			}
		}else if(dataType ==RePortType.RT_ELMENT){
			// Element source: each child of pDataEle is a row and each of that row's children is a
			// cell, whose first child carries the value as a string attribute. Rows are added to
			// dataList without clearing it first.
			if(null == this.pDataEle){
				return;
			}
			final int cnt = pDataEle.getElementCount();
			for( int i = 0; i < cnt; i++ ) {
				final Element el =  pDataEle.getElement(i);
				if( el == null )
					continue;
				final CurveChartData curveChartData = new CurveChartData();
				final int count = el.getElementCount();
				for(int propIndex = 0;propIndex<propColList.size();propIndex++){
					final PropData prop = propColList.get(propIndex);
					int index = (int)(prop.numColStr_.charAt(0))-65;
					if(index >= 0 && index < count){
						final Element cellElm = el.getElement(index);
						// A cell with no value child is skipped, so that column gets no node in
						// this row.
						final Element valueElm = cellElm.getElement(0);
						if(valueElm == null)
							continue;
						final AttributeSet set = valueElm.getAttributes();
						String value = set.getAttribute_Str( 201, "" ).trim();
						final CurveChartNodeData NodeData = new CurveChartNodeData();
						NodeData.excelText_ = value;
						try {
							NodeData.num_ = Double.parseDouble(value);
						} catch (NumberFormatException e) {
							Log.e(tag, "Can NOT parse double value = " + value);
							
							NodeData.num_ = 0;
						}
						if(prop.attachColStr_.length()==1){
							index = (int)(prop.attachColStr_.charAt(0))-65;
							if(index >= 0 && index < count){
								final Element cellElm1 = el.getElement(index);
								final Element valueElm1 = cellElm1.getElement(0);
								// A missing value child in the attach cell also skips the whole
								// node, not just its link.
								if(valueElm1 == null)
									continue;
								final AttributeSet set1 = valueElm1.getAttributes();
								value = set1.getAttribute_Str( 201, "" );
								if (value.startsWith("http:") 
										|| value.startsWith("res:")
										|| value.startsWith("sys:")
										|| value.startsWith("download@")
										|| value.startsWith("javascript:")
										|| value.startsWith("file:")
										|| value.startsWith("script:")
										|| value.startsWith("tel:")
										|| value.startsWith("open:")
										|| value.startsWith("browser:")
										|| value.startsWith("ftp:")
										|| value.startsWith("sftp:")
										|| value.startsWith("sendsms:")
										|| value.startsWith("https:")){
									
									NodeData.isOpenUrl_ = true;
									final int childIndex = value.indexOf(';');
									String url=value;
									String target="";
									if(-1!=childIndex){
										url=value.substring(0, childIndex);
										target=value.substring(childIndex+1);
									}
									NodeData.href_ = url;
									if(target.equalsIgnoreCase("_self")){								
										NodeData.target_ = 0;							
									}
									else if(target.equalsIgnoreCase("_parent")){									
										NodeData.target_ = 2;								
									}
									else if(target.equalsIgnoreCase("_top")){							
										NodeData.target_ = 3;				
									}
									else{							
										NodeData.target_ = 1;
									}
								
								}else{
									NodeData.attachValue_ = value;
								}
							}
						}
						curveChartData.dataList_.add(NodeData);
					}	
				}	
				if(nameCol_ >= 0 && nameCol_ < count){
					final Element cellElm = el.getElement(nameCol_);
					final Element valueElm = cellElm.getElement(0);
					if(valueElm != null) {
						final AttributeSet set = valueElm.getAttributes();
						final String value = set.getAttribute_Str( 201, "" );
						curveChartData.name_ = value;
					}	
				}
				dataList.add(curveChartData);
			}
			getDataAttribute();	
			
		}
		
	}
	
	public CurveChartView(Element pElem){
		super(pElem);
		// Sets defaults that parseLayoutClass, parseColorClass and the inline styles later
		// override. Sizes are scaled to the screen through Utils.
		style_ |= 1;	
		viewType = RePortType.RT_CURVECHART;
		dataType = RePortType.RT_ERROR;
		useDataType =RePortType.RT_USEDATAERROR;
		titleName = "";
		dataUrl = "";// 下载数据地址
		pDataEle = null;
		maxDataNum = 0;
		minDataNum = 0;
		isPreview = false;
		curveNodes = new ArrayList<String>();
		layoutClass = "";
		colorClass= "";
		nameCol_ = 0;	
		viewPage = null;
		dataIndex = -1;
		numDataIndex = -1;
		onClickDataIndex = -1;
		onClicknumDataIndex =-1;
		DIS =  Utils.getScreenWidthNum(2);
		HDIS = Utils.getScreenHeightNum(4);
		SQUARESIZE =Utils.getScreenWidthNum(8);
		lineDis =  Utils.getScreenWidthNum(5);
		// The legend tag is a short line, a marker and another short line, so its width is
		// SQUARESIZE plus lineDis on each side. onPaintExcelArea draws the tag in that order.
		propTagWidth = SQUARESIZE+ lineDis * 2;
		
		isShowTitleArea = false;
		titleName = "";
		titleNameFont = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
		titleNameColor = UIbase.COLOR_Black;
		
		isShowTitleEx = false;
		titleXName = "";
		titleXNameFont = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
		titleXNameColo = UIbase.COLOR_Black;	
		
		isShowTitleEy = false;
		titleYName = "";
		titleYNameFont = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
		titleYNameColor = UIbase.COLOR_Black;
		
		propArea = RePortType.RT_PROPAREA_HIDDEN;
		xStyle = RePortType.RT_XSTYLE_LABEL;

		isShowAxisy = false;
		isShowline = false;
		curvelabelformat = "";
		curvelabelformatType = RePortType.RT_LABELFORMAT_NULL;
		
		backgroundImg = "";
		backgroundColor = 0;
		lineColor_ = UIbase.COLOR_Black;
		nameAreaFontCol =  UIbase.COLOR_Black;
		labelAreaFontCol = UIbase.COLOR_Black;
		popColStr = "#000000";
		popBackGroundColorStr = "#FFFFFF";
		curveline_ = 1;
		// Default shape cycle: the first series has no marker, then come round, triangle and
		// rectangle.
		final ArrayList<String> CurveNodelist = Utils.splitStr("null;round;triangle;rectangle", ';');
		for(int i =0;i<CurveNodelist.size();i++){
			final String value = CurveNodelist.get(i);
			curveNodes.add(value);
		}
		isShowMarkText = true;
		// Each y-axis step is two em tall, and onPaintReportArea scales values against this
		// height.
		lineHeight = Utils.getFontSizeByEm(1, isNewApp()) * 2;
		
	}

	public int getPreferredSpan( int axis, Context c ) {
		// Axis 0 returns the CSS width or else the screen width. Axis 1 returns the CSS height, or
		// else the screen height, minus the task bar in full-screen mode. The local viewWidth_
		// hides the field and carries whichever value is returned; other axes return 0.
		int viewWidth_ = 0;
		switch ( axis ) {
		case 0:
			this.viewWidth_ = getPreferredWidth();
			viewWidth_ = this.viewWidth_;
			break;
		case 1:
			final int ScreenHeight = Utils.getScreenHeight();			
			final int h = cssTable_.getStyleHeight(ScreenHeight, -1); // res定义
			if( h > 0 ) {
				viewHeight_ = h;
			} else {
				if( Global.getGlobal().isFullScreen_)
					viewHeight_ = ScreenHeight - Global.getGlobal().taskBarHeight_;
				else
					viewHeight_ = ScreenHeight;
			}
			viewWidth_ = viewHeight_;
			break;
		}
		return viewWidth_;
	}
	
	private int getPreferredWidth()
	{
		final int ScreenWidth = Utils.getScreenWidth();
		int width = cssTable_.getStyleWidth(ScreenWidth, -1);		
		if(width <= 0){
			width = ScreenWidth;
		}
		
		return width;
	}
	
	public void paint(Graphic g, Rect_ allocation, Context c, EventObj.DrawViewEvent drawEvent) {
		// viewRc is set from the allocation first. In preview, getMemDcSize then widens it to the
		// content size before init builds the bitmap.
		viewRc.copy(allocation);
		if(isPreview){
			// Drawing needs a legend row plus at least one data row, because getMemDcSize reads
			// row 1.
			if(dataList.size() > 1) {
				alloc.copy(allocation);
				if( !isInitial_ ) {
					isInitial_ = true;
					// Without an image or a color the preview background would not be filled, so
					// it defaults to white.
					if(backgroundColor == 0 && backgroundImg.length()<=0){
						backgroundColor = UIbase.COLOR_White;
					}
					getMemDcSize();	
					init(viewRc);
					point.x_ = 0;
					point.y_ = 0;
				} 
				// Focus and tap outlines are drawn into the cached bitmap on each paint, and the
				// source window then starts at the scroll offset point.
				drawFoucs();	
				srcRect.set(point.x_, point.y_, point.x_+allocation.width_, point.y_+allocation.height_);
				desRect.set(allocation.x_, allocation.y_, allocation.x_+allocation.width_, allocation.y_+allocation.height_);
				Paint paint =null;
			    // A Paint is made only when the graphic has opacity, carrying it as an alpha of 0
			    // to 255. With a null Paint the bitmap is drawn as it is.
			    if(g.opacity > 0.0f) {
					paint = new Paint(); 
					paint.setAlpha((int) (g.getOpacity() * 255.0f));
				}
			    g.canvas_.drawBitmap(memBitmap, srcRect, desRect, paint);
			}
		}
		else if(useDataType ==RePortType.RT_USEHTTPDATA)
		{
			// While the HTTP data is pending, the view is filled white and a wait image, 16 screen
			// units in size and trimmed to the allocation, is drawn at the allocation's top-left
			// corner.
			final Rect_ waitImageRc_ = new Rect_();
			waitImageRc_.width_ = Utils.getScreenWidthNum(16);
			waitImageRc_.height_= Utils.getScreenHeightNum(16);					
			if(waitImageRc_.width_>allocation.width_){
				waitImageRc_.width_ = allocation.width_;				
			}
			if(waitImageRc_.height_>allocation.height_){
				waitImageRc_.height_ = allocation.height_;				
			}
			g.drawRect(allocation, UIbase.COLOR_White, 0, -1.0, Paint.Style.FILL);
			
			waitImageRc_.x_ = allocation.x_;
			waitImageRc_.y_ = allocation.y_;
			final Drawable waitImageDc_ = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());	
			if(waitImageDc_!=null){
				g.drawImageInfo(waitImageDc_, g.getCanvas(), waitImageRc_, this);
			}		
		}else{
			if(dataList.size() > 1) {
				// The chart is built once, on the first paint that has data, at that allocation's
				// size; later paints only copy it.
				if( !isInitial_ ) {
					isInitial_ = true;
					init(allocation);
				}
				onPaint(g, allocation);
			}
		}
	}
	
	
	public boolean handlePenDownEvent( PenDownEvent event ) {
		if(isPreview){
			// Pen coordinates are shifted by the scroll offset point into bitmap coordinates
			// before hit testing. Every node's isFoucs_ is rewritten. If hit boxes overlap, the
			// last matching node supplies the tap indices. The event is always reported as
			// handled, also outside preview.
			super.setFocus(true);	
			playSoundEffect();
			penDown_=true;
			penMove_=false;
			lastPenDownPoint.x_=event.x_;
			lastPenDownPoint.y_=event.y_;
			lastPenMovePoint.x_=event.x_;
			lastPenMovePoint.y_=event.y_;
			int x= point.x_+event.x_;
			int y= point.y_+event.y_;
			onClickDataIndex = -1;
			onClicknumDataIndex =-1;
			for(int i=1;i<dataList.size();i++){	
				final CurveChartData data = (CurveChartData) dataList.get(i);
				for(int j=0;j<data.dataList_.size() ;j++){
					final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(j);
					if(nodeData.clickRect_.contains(x, y)){
						nodeData.isFoucs_ = true;
						onClickDataIndex = i;
						onClicknumDataIndex = j;
						
					}else{
						nodeData.isFoucs_ = false;
					}
				}
			}
			this.invalidate();
		}
		return true;
	}
	
	public boolean handlePenMoveEvent( PenMoveEvent event ) {
		// The offset moves by the last position minus the current one, so dragging the finger left
		// raises point.x_ and shows more of the right side. A move under 5 pixels on an axis is
		// not applied and lastPenDownPoint keeps its value, so slow drags add up until they pass
		// the threshold.
		if(penDown_ == false || !isPreview)
			return false;		
		final int x= lastPenDownPoint.x_-event.x_;
		final int y= lastPenDownPoint.y_ - event.y_;

		if(Math.abs(x)>=5){	
			lastPenDownPoint.x_ = event.x_;
			penMove_ = true;
			point.x_+=x;
			// The offset is clamped to the range 0 to bitmap size minus view size. Example: bitmap
			// width 1000, view width 400, offset 550 plus a 100 drag gives 650, which is cut back
			// to 600. If the bitmap is narrower than the view, the second check pins the offset at
			// 0.
			if(point.x_+alloc.width_>memDCwidth){
				point.x_= memDCwidth-alloc.width_;		
			}
			if(point.x_<=0){
				point.x_=0;
			}
		}
		if(Math.abs(y)>=5){
			lastPenDownPoint.y_ = event.y_;
			penMove_ = true;
			point.y_ +=y;
			if(point.y_+alloc.height_>memDCheight){
				point.y_= memDCheight-alloc.height_;
			}
			if(point.y_<=0){
				point.y_=0;
			}
		}
		this.invalidate();
		// Returns true once any axis has moved during this press, because penMove_ is reset only
		// on pen down and pen up.
		return penMove_;
	}
	
	public boolean handlePenUpEvent( PenUpEvent event ) {
		// Clearing the tap indices makes the next drawFoucs repaint the yellow tap outline in the
		// background color.
		onClickDataIndex = -1;
		onClicknumDataIndex =-1;
		this.invalidate();
		// When bodyPenMove() reports movement or the release is outside the view, nothing more
		// happens.
		if ( bodyPenMove() || isOutOfControl(event.x_, event.y_))
			return true;
		
		if(isPreview){
			if(penDown_){
				// The release point is hit tested again in bitmap coordinates. A hit node with a
				// link opens it; otherwise its attach text pops up at the release point plus the
				// view origin.
				int x=point.x_+event.x_;
				int y=point.y_+event.y_;
				for(int i=1;i<dataList.size();i++){	
				final CurveChartData data = (CurveChartData) dataList.get(i);
					for(int j=0;j<data.dataList_.size() ;j++){
						final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(j);
						if(nodeData.clickRect_.contains(x, y)){
							if(nodeData.isOpenUrl_){
								final String onclick = getUrlPath(nodeData.href_);
								// javascript: links go through getOnClickLink and are opened by
								// the source view's page, using this view's charset.
								if (onclick.startsWith("javascript:")) {
									final AttributeLink link = getOnClickLink(onclick, "", "", nodeData.target_);
									if(link!= null){
										link.directcharset_ = charset_;
										viewPage.handleLinkOpen(link, this,false,GaeaMain.getContext());
									}										
								} else {
									final HtmlPage page = getPage();
									final AttributeLink link = new AttributeLink(onclick,
											nodeData.target_, page.appid_);
									if (link != null) {
										page.handleLinkOpen(link, this, false,GaeaMain.getContext());
									}
								}
							}
							else{
								//显示提示内容								
								x = event.x_+alloc.x_;
								y = event.y_+alloc.y_;		
								showInfo(x,y,nodeData);
							}
						}else{
							nodeData.isFoucs_ = false;
						}
					}
				}				
			}	
		}else{
			//显示以大图模式显示
			showPreview();
		}

		// Press state is reset for both preview and normal views.
		penMove_=false;
		penDown_ =false;
		return true;
	}
	
	private void showPreview(){
		if(dataList.size() > 1) {
			// Builds a minimal page that holds only a report of type curvechart with ispreview
			// set, under this page's base location, with the menu bar hidden. The event carries
			// this view. The preview instance's setParent sees the preview flag and runs loadData,
			// which copies from the page's reportView_.
			final StringBuffer s = new StringBuffer();
			s.append("<html>\r\n");
			final HtmlPage page = getPage();
			s.append("<head>\r\n");
			s.append("<base href=\"").append(page.pageLocation_).append("\" />");
			s.append("</head>\r\n");
			s.append("<body style=\"background-color:#FFFFFF;margin:0\" >\r\n");
			s.append("<report type=\"curvechart\" ispreview=\"true\">\r\n");
			s.append("</report>\r\n");
			s.append("</body>\r\n");
			
			//菜单
			s.append("<menubar show=\"false\" />  ");	
			s.append("</html>");				
			final OpenPageEvent event = new OpenPageEvent();
			final String xml = s.toString();
			event.xhtml_ = xml;
			event.target_ = 1;
			event.isNewWindow_ = false;
			event.reportType_=81;	
			event.reportView_=this;
			EventManager.getInstance().postEvent(0, event, GaeaMain.getContext());
		}
	}

	public void setParent( View pParent, Context c ) {
		super.setParent( pParent,c );
		
		// Reads the preview flag first: a preview copies everything from its source view and reads
		// no children. Otherwise children are handled in document order, so a later element
		// overrides what an earlier one set.
		final Element Root = pElement_;
		final AttributeSet RootSet = Root.getAttributes();
		
		isPreview = (RootSet.getAttribute_Bool(520, false));
		if(isPreview){
			//被预览的图表
			loadData();
		}else{
			final int cnt = Root.getElementCount();		
			if( cnt > 0 ) {
				for( int i = 0; i < cnt; i++ ) {
					final Element el = Root.getElement( i );
					if( el == null ) {
						continue;
					}
					final String name = el.getName();
					if (name.equalsIgnoreCase("source")) {
						parseSourceElement(el);
					}else if(name.equalsIgnoreCase("title")){
						//标题
						parseTitleElement(el);
					}else if(name.equalsIgnoreCase("data")){
						//数据
						parseDataElement(el);
					}else if(name.equalsIgnoreCase("biconfig")){
						//风格
						final AttributeSet set = el.getAttributes();												
						// The named layout and color classes are applied first. Layout and color
						// children of the same biconfig element then override single settings.
						layoutClass = set.getAttribute_Str(500,"");
						parseLayoutClass(layoutClass);
						colorClass = set.getAttribute_Str(501,"");
						parseColorClass(colorClass);
						final int biCnt = el.getElementCount();
						for(int j = 0;j<biCnt;j++){
							final Element elm = el.getElement(j);
							if(elm!=null){
								final String elmname = elm.getName();
								if(elmname.equalsIgnoreCase("layout")){
									useFreeStyleLayout(elm);
								}else if(elmname.equalsIgnoreCase("color")){
									useFreeStyleColor(elm);
								}
							}							
						}
					}					
					
				}

				// Excel style draws its own legend column in the table, so the separate legend
				// area is turned off.
				if( xStyle == RePortType.RT_XSTYLE_EXCEL){
					propArea = RePortType.RT_PROPAREA_HIDDEN; //EXCEL模式 无提示区域
				}
				
				// An axis title flag set without any title text is turned off, so no empty title
				// area is reserved.
				if(isShowTitleEy){
					if(titleYName == null || titleYName.length()<=0){
						isShowTitleEy = false;
					}
				}

				if(isShowTitleEx){
					if(titleXName == null || titleXName.length()<=0){
						isShowTitleEx = false;
					}
				}

				// Local data is read and parsed at once. HTTP data is only requested here, and
				// paint shows the wait image until setImageBody switches useDataType to local.
				if(useDataType ==RePortType.RT_USELOCALDATA){
					final byte[] data = FileUtils.readFileBytes(dataUrl, c);
					parseData(data);
				}else if(useDataType ==RePortType.RT_USEHTTPDATA){
					//下载数据
					final HtmlPage page = getPage();				
					final GaeaReqEvent httpReq = new GaeaReqEvent(page.appid_, 9);
					httpReq.hashMap_.put("appid", page.appid_); //设置AppID
					httpReq.hashMap_.put("url", dataUrl);
					httpReq.downLoadType_ = 3;
					if( page.charset_.length() > 0 ){
						httpReq.hashMap_.put("charset", page.charset_);
					}
					httpReq.srcModule_ = 0;  
					httpReq.page_ = page;
					httpReq.ctrlView_ = this;
					httpReq.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
					EventManager.getInstance().postEvent(3, httpReq, c);		
										
				}else if(useDataType ==RePortType.RT_ERROR){
					
				}
			}
		}
	}
	


	private void init(Rect_ allocation){
		// Lays out and paints the whole chart into a new bitmap of the allocation size; paint only
		// copies it afterwards. Any older bitmap is recycled first.
		if(memBitmap!=null&&!memBitmap.isRecycled()){
			memBitmap.recycle();
		}
		try{
			memBitmap = Bitmap.createBitmap(allocation.width_, allocation.height_, Bitmap.Config.ARGB_4444);
		}
		catch(OutOfMemoryError e)
		{
			// On OutOfMemoryError it frees memory, logs the memory state and tries once more. A
			// second failure is not caught.
			System.gc();
			ActivityUtil.getMemoryInfo(GaeaMain.context_, true);
			
			Log.e(tag, "init(): bitmap OOM width = " + allocation.width_ + ", height = " + allocation.height_);
			
		 	memBitmap = Bitmap.createBitmap(allocation.width_, allocation.height_, Bitmap.Config.ARGB_4444);
		}
		
		// getRectInfo measures text with memDc, so memDc must exist before getRectInfo runs.
		memCanvas = new Canvas(memBitmap);
		memDc = new Graphic(GaeaMain.getContext(), allocation.width_, allocation.height_, memCanvas);
		memDCwidth = allocation.width_;
		memDCheight = allocation.height_;
		getRectInfo(allocation);
		final Rect_ titleArea = new Rect_();
		final Rect_ titlexArea = new Rect_();
		final Rect_ titleyArea = new Rect_();
		final Rect_ repotArea = new Rect_();
		final Rect_ markTextRc = new Rect_();
		final Rect_ propAreaRc = new Rect_();
		final Rect_ excelRc = new Rect_();
		final Rect_ nameArea = new Rect_();
		final MarkInfo iMarkInfo = new MarkInfo();
        // Layout works in bitmap coordinates starting at 0,0, and zoom(-5) leaves a margin around
        // the edge.
        Rect_ rc = new Rect_(allocation);
        rc.x_ =0;
        rc.y_=0;
        rc.zoom(-5);
        // totalExcelSize and propAreaSize are filled before calculateArea runs. calculatePropArea
        // and calculateExcelArea then place items in the areas that calculateArea returns.
        getExcelRectInfo(rc);
        getPropAreaRectInfo(rc);
		calculateArea(rc,titleArea,titlexArea,titleyArea,repotArea,markTextRc,propAreaRc,excelRc,nameArea,iMarkInfo);
		// Kept as a field because onPaintNameArea and calculateExcelArea read the reportArea
		// field. It must be set before calculateExcelArea is called below.
		reportArea = new Rect_(repotArea);
		titleYWidth = titleyArea.width_;
		markTextWidth = markTextRc.width_;
        calculatePropArea(propAreaRc);
        calculateExcelArea(excelRc);
		
		//background
		rc = new Rect_(allocation);
		rc.x_ =0;
		rc.y_=0;
		// Painted back to front: background and titles; then, only if there are columns, names,
		// legend, table, grid, scale and curves; and last the value labels, so they sit on top.
		// onPaintMarkArea resets startMark before onPaintReportArea uses it, so the scale and the
		// curves share the same base.
		onPaintBackGround(rc);
		//title
		onPaintTitle(titleArea);
		onPaintTitleX(titlexArea);
		onPaintTitleY(titleyArea);
		// With no columns there is nothing to plot, so only the background and titles appear.
		if(null == propColList || propColList.size() <= 0) {
			return;
		}
		
		//nameArea
		onPaintNameArea(repotArea);
		//propArea
		onPaintPropArea(propAreaRc);
		//excelArea
		onPaintExcelArea(excelRc,nameArea,repotArea);
		//line
		onPaintLine(repotArea,iMarkInfo.iLevel);
		//mark
		onPaintMarkArea(markTextRc,iMarkInfo.iLevel,iMarkInfo.iMark);
		//ReportArea
		onPaintReportArea(repotArea,iMarkInfo.iLevel,iMarkInfo.iMark);
		
		//label
		onPaintLabelFarmat(repotArea);
		
	}
	
	private void drawTag(Graphic memDc,RePortType tagType,Rect_ rc,int col){
		// Draws one marker in rc: a horizontal line through its middle, a filled circle, an upward
		// filled triangle or a filled square. Any other type, such as RT_CURVENODES_NULL, draws
		// nothing.
		if(tagType == RePortType.RT_CURVENODES_LINE){
			final Point p1 = new Point();
			final Point p2 = new Point();
			p1.x_ = rc.x_;
			p1.y_ = rc.y_+rc.height_/2;
			p2.x_ = rc.x_+rc.width_;
			p2.y_ = p1.y_;
			memDc.drawLine(p1.x_, p1.y_, p2.x_, p2.y_, col, 1);
		}else if(tagType == RePortType.RT_CURVENODES_ROUND){
			memDc.fillEllipes(col, rc.x_, rc.y_, rc.x_+rc.width_, rc.y_+rc.height_);
		}else if(tagType == RePortType.RT_CURVENODES_TRIANGLE){
			final Point point1 = new Point();
			final Point point2 = new Point();
			final Point point3 = new Point();
			point1.x_ = rc.x_+rc.width_/2;
			point1.y_ = rc.y_;
			point2.x_ = rc.x_;
			point2.y_ = rc.y_+rc.height_;
			point3.x_ = rc.x_+rc.width_;
			point3.y_ = rc.y_+rc.height_;
			memDc.drawTriangle(point1, point2, point3, col, Paint.Style.FILL);
		}else if(tagType == RePortType.RT_CURVENODES_RECTANGLE){
			memDc.drawRect(rc, col, 0, -1.0, Paint.Style.FILL);		
		}
	}
	
	private void getRectInfo(Rect_ allocation){
		int MaxNameHeight =0;
		final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));	
		// A marker larger than the font is reduced to the font size minus 4.
		if(SQUARESIZE > font.size_){
			SQUARESIZE = font.size_-4;
		}
		// Each category slot and each data cell is maxTextWidth wide. The scale column is a legend
		// tag plus two gaps plus that width.
		markTextWidth = propTagWidth+DIS*2 + maxTextWidth;
		nameAreaWidth = maxTextWidth;
		// Row name heights are measured at the slot width, then every row takes the tallest height
		// so the names line up. totalNameAreaSize grows by one slot width per row.
		for(int i=0;i<dataList.size();i++){	
			final CurveChartData data = (CurveChartData) dataList.get(i);	
			final int measureHeight = memDc.measureTextHeight(font, data.name_, nameAreaWidth, -1, null);
			data.nameAreaRc_.width_ = maxTextWidth;
			data.nameAreaRc_.height_ = measureHeight;
			if(measureHeight > MaxNameHeight)
			{
				MaxNameHeight = measureHeight;
			}
		}
		
		for(int i=0;i<dataList.size();i++){
			final CurveChartData data = (CurveChartData) dataList.get(i);	
			data.nameAreaRc_.height_ = MaxNameHeight;
			totalNameAreaSize.width_+=nameAreaWidth;					
		}
		totalNameAreaSize.height_ = MaxNameHeight;			
				
        // Legend sizes are needed only when a legend is shown. Top and bottom legends measure text
        // at the full width, a right legend at the slot width.
        if(propArea != RePortType.RT_PROPAREA_HIDDEN){
        	final CurveChartData data = (CurveChartData) dataList.get(0);
        	for(int i=0;i<data.dataList_.size() ;i++){
				final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(i);
				final Size size = new Size();
				if(propArea == RePortType.RT_PROPAREA_BOTTOM || propArea == RePortType.RT_PROPAREA_TOP)
				{
					size.height_ = memDc.measureTextHeight(font, nodeData.excelText_, allocation.width_, -1, null);
					size.width_ = memDc.measureTextWidth(font, nodeData.excelText_);
				}
				else
				{
					size.height_ = memDc.measureTextHeight(font, nodeData.excelText_, maxTextWidth, -1, null);
					size.width_ = memDc.measureTextWidth(font, nodeData.excelText_);
				}
				nodeData.textRc_.width_ = size.width_ ;
				nodeData.textRc_.height_ = size.height_;	
				nodeData.propAreaRc_.width_ = propTagWidth+DIS*2+ size.width_;
				nodeData.propAreaRc_.height_ = nodeData.textRc_.height_;
        	} 	
        }

	}
	
	private void getMemDcSize(){
		// Sizes the preview bitmap to fit the whole chart rather than the screen: the y-axis
		// title, the scale or table label column, one slot per data row, extra margins and legend
		// space. It reads row 1, so it needs at least two rows, which paint checks first.
		int memDcHeight = 0;
		int memDcWidth = 0;
	
		if(isShowTitleEy){
			memDcWidth += titleYWidth;
		}
		
		if(xStyle == RePortType.RT_XSTYLE_EXCEL){
			memDcHeight+=totalExcelSize.height_;
			memDcWidth += markTextWidth;
		}else{
			memDcWidth += maxTextWidth;
		}	
		// Width example: 6 rows (5 data rows) with nameAreaWidth 80 and maxTextWidth 60 in label
		// style give 60 + 5 * 80 = 460, plus 10 screen units.
		memDcWidth+=(dataList.size()-1)*nameAreaWidth;
		memDcWidth +=Utils.getScreenWidthNum(10);
		final CurveChartData data = (CurveChartData) dataList.get(1);
		memDcHeight += data.nameAreaRc_.height_;
		memDcHeight += Utils.getScreenHeightNum(200);
		
        // A top or bottom legend is wrapped within the width computed so far and its height is
        // added. A right legend adds both width and height.
        if(propArea == RePortType.RT_PROPAREA_TOP|| propArea == RePortType.RT_PROPAREA_BOTTOM){
         	final Rect_ rc = new Rect_(0, 0, memDcWidth, 0);
         	getPropAreaRectInfo(rc);
         	memDcHeight+=propAreaSize.height_;
         }else if(propArea == RePortType.RT_PROPAREA_RIGHT){
        	final Rect_ rc = new Rect_(0, 0, memDcWidth, 0);
        	getPropAreaRectInfo(rc);
         	memDcHeight+=propAreaSize.height_;    	
    		memDcWidth+=propAreaSize.width_;
    		if(propAreaSize.height_ > memDcHeight){
    			memDcHeight = propAreaSize.height_;
    		}
         }

		// The bitmap is never smaller than the screen width, or than the screen height less the
		// task bar, so a short chart still fills the preview page.
		final int ScreenHeight = Utils.getScreenHeight();		
		final int h = ScreenHeight -  Global.getGlobal().taskBarHeight_;
		if(memDcHeight <h){
			memDcHeight = h;
		}		
		if(memDcWidth <Utils.getScreenWidth()){
			memDcWidth = Utils.getScreenWidth();
		}
			
		viewRc.width_ = memDcWidth;
		// A shown title adds one font size of height, and titleTopAreaSize keeps the title's
		// measured size.
		if(isShowTitleArea){					
			final Graphic pGraphics = GaeaMain.getGraphic();
			final  Size size = new Size();
			size.height_ = pGraphics.measureTextHeight(titleNameFont, titleName, viewRc.width_, -1, null);
			size.width_ = pGraphics.measureTextWidth(titleNameFont, titleName);
			titleTopAreaSize = size;
			memDcHeight += titleNameFont.size_;
		}			
		viewRc.height_ = memDcHeight;
		// zoom(5) is the counterpart of the zoom(-5) margin that init takes off this rectangle.
		final Rect_ rc = new Rect_(0,0,viewRc.width_,viewRc.height_);
		rc.zoom(5);
		viewRc.width_ = rc.width_;
		viewRc.height_ = rc.height_;

		
	}
	/**
	 * 加些效果 
	 */
	private void drawFoucs(){
		// Redraws the focus and tap outlines in the bitmap. For each kind it first repaints the
		// previous outline in the background color to erase it, then draws the current one. Page
		// focus is drawn in blue, 2 px wide, and only while this view holds focus; the pressed
		// point is drawn in yellow, 1 px wide. Only row indices of 1 or more count, because row 0
		// has no points.
		final HtmlPage page = getPage();
		if(page!=null){
			if(page.pFocusView_==this){
				if(preDataIndex>=1 && preDataIndex<dataList.size()){	
					final CurveChartData data = (CurveChartData) dataList.get(preDataIndex);	
					if(preNumDataIndex >= 0 && preNumDataIndex < data.dataList_.size()){
						final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(preNumDataIndex);	
						memDc.drawRect(nodeData.clickRect_, backgroundColor, 1, -1.0, Paint.Style.STROKE);
					}
				}
				if(dataIndex>=1 && dataIndex<dataList.size()){
					final CurveChartData data = (CurveChartData) dataList.get(dataIndex);
					if(numDataIndex>=0 && numDataIndex<data.dataList_.size())
					{
						final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(numDataIndex);	
						memDc.drawRect(nodeData.clickRect_, Color.rgb(119,153,209), 2, -1.0, Paint.Style.STROKE);
						preNumDataIndex = numDataIndex;
					}
					preDataIndex = dataIndex;
				}
			}
		}


		if(preOnClickDataIndex>=1 && preOnClickDataIndex<dataList.size()){	
			final CurveChartData data = (CurveChartData) dataList.get(preOnClickDataIndex);	
			if(preOnClicknumDataIndex >= 0 && preOnClicknumDataIndex < data.dataList_.size()){
				final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(preOnClicknumDataIndex);	
				memDc.drawRect(nodeData.clickRect_, backgroundColor, 1, -1.0, Paint.Style.STROKE);
			}
		}
		if(onClickDataIndex>=1 && onClickDataIndex<dataList.size()){
			final CurveChartData data = (CurveChartData) dataList.get(onClickDataIndex);
			if(onClicknumDataIndex>=0 && onClicknumDataIndex<data.dataList_.size())
			{
				final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(onClicknumDataIndex);	
				memDc.drawRect(nodeData.clickRect_, Color.rgb(255,203,46), 1, -1.0, Paint.Style.STROKE);
				preOnClicknumDataIndex = onClicknumDataIndex;
			}
			preOnClickDataIndex = onClickDataIndex;
		}
	}
	
	
	private void onPaint( Graphic g, Rect_ allocation){	
		// The bitmap is copied only when a background image or color is set. onPaintBackGround
		// sets backgroundColor to -1 when it fills an otherwise empty background, which also
		// allows this copy; with neither, nothing is drawn.
		if(backgroundImg.length()>0||backgroundColor!=0){
			g.drawImage(memBitmap, allocation);	
		}			
	}
	
	private void showInfo(int x,int y,CurveChartNodeData data){
		// Nodes without attach text show nothing. The popup is a small page whose colors come from
		// the pop color settings, and the text is escaped before it goes into the markup.
		if(data.attachValue_ !=null && data.attachValue_.length()>0){
			final HtmlPage page = getPage();
			//提示信息
			final StringBuffer xml = new StringBuffer();			
			xml.append("<html>");
			xml.append("<head>\r\n");
			xml.append("<title show=\"false\" />");
			xml.append("<base href=\"").append(page.pageLocation_).append("\" />");
			xml.append("</head>\r\n");	
			xml.append("<body ");	
			xml.append("style=\"background-color:").append(popBackGroundColorStr).append("; ");
			xml.append("margin:0;padding:0;");
			if(this.popColStr.length()>0){
				xml.append("color:").append(popColStr).append("\" ");
			}else{
				xml.append("color:#000000\" ");
			}	
			xml.append(" >\r\n");
			xml.append("<div style=\"width:5%;align:left\"> </div>");
			xml.append("<div style=\"width:90%;margin:0 5 0 0;align:center\"> ");
			xml.append(escapeText(data.attachValue_));
			xml.append("</div>");
			xml.append("<div style=\"width:5%;align:right\"> </div>");
			xml.append("</body>");
			xml.append("</html>");

			final Graphic pGraphics = GaeaMain.getGraphic();
			final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
			// Popup size starts at half the text width, measured against a wrap width of half the
			// screen, with each side at least 50. The text is then rewrapped at 90% of that width,
			// and the width shrinks to the text when the text is narrower. Example: text 30 wide
			// gives width 50 and wrap 45; since 30 < 45, the width becomes 50 - 15 = 35. Text 300
			// wide keeps width 150 and wraps at 135.
			int w = Utils.getScreenWidth()/2;
			final  Size size = new Size();
			size.height_ = pGraphics.measureTextHeight(font, data.attachValue_, w, -1, null);
			size.width_ = pGraphics.measureTextWidth(font, data.attachValue_)/2;
			if(size.width_<=50)
				size.width_ = 50;
			if(size.height_<=50)
				size.height_ = 50;
			w = (int)(size.width_*0.9);
			final  Size Size2 = new  Size();
			Size2.height_ = pGraphics.measureTextHeight(font, data.attachValue_, w, -1, null);
			Size2.width_ = pGraphics.measureTextWidth(font, data.attachValue_);
			if(Size2.width_ < w){
				size.width_ -= w-Size2.width_;
			}
			size.height_ = Size2.height_;
			if(size.height_<=50)
				size.height_ = 50;
			
			final PopupPageEvent popEvent = new PopupPageEvent();
			popEvent.xhtml=xml.toString();
			popEvent.isNewWindow=false;
			popEvent.isNeedBg_ = false;
			// The popup is placed at the view origin plus the given point, then pushed left or up
			// as needed to stay on the screen.
			final Rect_ client = new Rect_(viewRc.x_+x, viewRc.y_+y,size.width_, size.height_) ;
			
			if(client.x_+client.width_>Utils.getScreenWidth()){
				client.x_ = Utils.getScreenWidth()-client.width_;
			}
			if(client.y_+client.height_>Utils.getScreenHeight()){
				client.y_ = Utils.getScreenHeight()-client.height_;
			}

			popEvent.client=client;
			popEvent.clickModule_ = this;
			popEvent.target = 1;		
			EventManager.getInstance().postEvent(0, popEvent, GaeaMain.getContext());
			
		}
	}
	
	
	private static String escapeText(String text) {
		// Replaces &, <, >, double quotes and single quotes with entities, so the attach text
		// shows as plain text in the popup page.
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char ch = text.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	public void setImageBody( final byte[] content, final int wParam, final int lParam, final String mark) {
		//获取数据
		parseData(content);
		
		final EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		useDataType = RePortType.RT_USELOCALDATA;
		
	}
	
	
	private void useFreeStyleLayout(Element elm){
		// Applies the inline layout element. Each attribute changes its setting only when it is
		// non-empty, so omitted attributes keep the values from the layout class.
		final AttributeSet freeLayoutStyle = elm.getAttributes();
		String showtitle = freeLayoutStyle.getAttribute_Str(502,""); 
		if(showtitle.length()>0){
			isShowTitleArea = showtitle.equalsIgnoreCase("true");
		}
		String showtitlex = freeLayoutStyle.getAttribute_Str(511,""); 
		if(showtitlex.length()>0){
			isShowTitleEx = showtitlex.equalsIgnoreCase("true");
		}
		String showtitley = freeLayoutStyle.getAttribute_Str(512,""); 
		if(showtitley.length()>0){
			isShowTitleEy = showtitley.equalsIgnoreCase("true");
		}
		String proparea =freeLayoutStyle.getAttribute_Str(513,""); 
		if(proparea.length()>0){
			if(proparea.equalsIgnoreCase("top")){
				propArea = RePortType.RT_PROPAREA_TOP;
			}else if(proparea.equalsIgnoreCase("bottom")){
				propArea = RePortType.RT_PROPAREA_BOTTOM;
			}else if(proparea.equalsIgnoreCase("right")){
				propArea = RePortType.RT_PROPAREA_RIGHT;
			}else{
				propArea = RePortType.RT_PROPAREA_HIDDEN;  //hidden
			}
		}
		String xstyle =freeLayoutStyle.getAttribute_Str(514,""); 
		if(xstyle.length()>0){
			if(xstyle.equalsIgnoreCase("excel")){
				xStyle = RePortType.RT_XSTYLE_EXCEL;
			}else{
				xStyle = RePortType.RT_XSTYLE_LABEL;  //label
			}
		}
		String showaxisy= freeLayoutStyle.getAttribute_Str(515,""); 
		if(showaxisy.length()>0){
			isShowAxisy = showaxisy.equalsIgnoreCase("true");
		}
	
		// Upper-cased before the $VALUE check. As in the config path, the first six characters are
		// dropped to get the suffix.
		String curveformat= freeLayoutStyle.getAttribute_Str(613,""); 
		if(curveformat.length()>0){
			curveformat = curveformat.toUpperCase();
			if(curveformat.contains("$VALUE")){
				curvelabelformatType = RePortType.RT_LABELFORMAT_VALUE;
				curvelabelformat = curveformat.substring(6);
			}else{
				curvelabelformatType = RePortType.RT_LABELFORMAT_NULL;
				curvelabelformat = "";
			}
		}
		
		final String showline= freeLayoutStyle.getAttribute_Str(518,""); 
		if(showline.length()>0){
			isShowline = showline.equalsIgnoreCase("true");
		}

		String curveline = freeLayoutStyle.getAttribute_Str(612,"");
		if(curveline.length()>0){
			// A px unit is removed before parsing. A bad number gives 1, and the result is clamped
			// to 1..5, so 8px gives 5 and 0 gives 1.
			curveline = curveline.toLowerCase().replace("px", "");
			try {
				curveline_ = Integer.parseInt(curveline);		
			} catch (NumberFormatException e) {
				curveline_ = 1;
				Log.e(tag, "Can NOT parse integer curveline = " + curveline);
			}
			
			if(curveline_ > 5){
				curveline_ = 5;
			}else if(curveline_<1){
				curveline_ = 1;
			}
		}
		
		final String curvenodes = freeLayoutStyle.getAttribute_Str(611,""); 
		if(curvenodes.length()>0){
			final ArrayList<String> curvenodelist = Utils.splitStr(curvenodes, ';');
			if(curvenodelist!=null && curvenodelist.size()>0){
				curveNodes.clear();
				for(int j =0;j<curvenodelist.size();j++){
					final String curvenode = curvenodelist.get(j);
					curveNodes.add(curvenode);
				}
			}
		}

		// original and original_e select the original y styles, and any other non-empty value
		// selects normal. onPaintMarkArea keeps startMark only for RT_YSTYLE_ORIGINAL_E and
		// RT_YSTYLE_NORMAL_E.
		final String ystyle = freeLayoutStyle.getAttribute_Str(600,""); 
		if(ystyle.length()>0){
			if(ystyle.equalsIgnoreCase("original")){
				ystyle_ = RePortType.RT_YSTYLE_ORIGINAL;
			}else if(ystyle.equalsIgnoreCase("original_e")){
				ystyle_ = RePortType.RT_YSTYLE_ORIGINAL_E;
			}else{
				ystyle_ = RePortType.RT_YSTYLE_NORMAL; //normal
			}
		}
		
	}
	
	/**
	 * 自定义的 风格
	 */
	private void useFreeStyleColor(Element elm){
		// Applies the inline color element. As with layout, empty attributes leave the class
		// values in place.
		final AttributeSet freeColorStyle = elm.getAttributes();	
		final String backgroundcol = freeColorStyle.getAttribute_Str(505,"");
		if(backgroundcol.length()>0){
			// Parsed with the last flag set to true, unlike the other colors here. A failed parse
			// gives 0, which means no color.
			backgroundColor =  CSSUtil.parseColor(backgroundcol,0,true);	
		}
		final String backgroundimg = freeColorStyle.getAttribute_Str(506,"");
		if(backgroundimg.length()>0){
			backgroundImg = getUrlPath(backgroundimg);
			final File fi = new File(backgroundImg);
			if(!fi.exists()){
				backgroundImg ="";
			}
		}		
		// An explicit color without an image clears any class image, so the color wins.
		if(backgroundcol.length()>0 && backgroundimg.length()<=0){
			backgroundImg = "";		
		}
		
		final String namecolStr = freeColorStyle.getAttribute_Str(507,"");
		if(namecolStr.length()>0){
			nameAreaFontCol = CSSUtil.parseColor(namecolStr,UIbase.COLOR_Black,false);
		}
		
		final String lablecol = freeColorStyle.getAttribute_Str(508,"");
		if(lablecol.length()>0){
			labelAreaFontCol = CSSUtil.parseColor(lablecol,UIbase.COLOR_Black,false);
		}

		final String popColor = freeColorStyle.getAttribute_Str(510,"");
		if(popColor.length()>0){	
			// Invalid or transparent text colors fall back to black, and invalid popup backgrounds
			// fall back to white.
			if(CSSUtil.isColorValid(popColor) && !"transparent".equalsIgnoreCase(popColor)){
				this.popColStr = popColor;
			}else{
				this.popColStr = "black";
			}
		}
		
		final String popBackGroundColor = freeColorStyle.getAttribute_Str(522,"");
		if(popBackGroundColor.length()>0){
			if(CSSUtil.isColorValid(popBackGroundColor)){
				this.popBackGroundColorStr = popBackGroundColor;
			}else{
				this.popBackGroundColorStr = "white";
			}		
		}
		
		final String lineColor = freeColorStyle.getAttribute_Str(524,"");
		if(lineColor.length()>0){
			lineColor_ = CSSUtil.parseColor(lineColor,UIbase.COLOR_Black,false);
		}		
		
		final String Columncolors= freeColorStyle.getAttribute_Str(614,"");
		if(Columncolors.length()>0){
			final ArrayList<String> colorlist = Utils.splitStr(Columncolors, ';');
			if(colorlist!=null && colorlist.size()>0){
				boolean isError = false;
				// If any entry parses to 0, the whole list is replaced by a fixed five-color
				// palette; otherwise each entry becomes one color. A single bad entry therefore
				// discards all the given colors.
				for(int j =0;j<colorlist.size();j++){
					final String colStr = colorlist.get(j);
					final int col = CSSUtil.parseColor(colStr, 0, false);
					if(col==0){
						isError = true;
						break;
					}
				}
				if(isError){
					colorStyleList.clear();
					final ArrayList<String> colorlist1 = Utils.splitStr("#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73", ';');
					if(colorlist1!=null)
					{
						for(int j =0;j<colorlist1.size();j++)
						{
							final String col = colorlist1.get(j);
							final ColorCell colCell = new ColorCell();
							colCell.color_ =  CSSUtil.parseColor(col, 0,false);
							if(col!=null&&col.length()>0){
								colCell.colStr_ = col;
							}
							colorStyleList.add(colCell);
						}
					}
				}else{
					colorStyleList.clear();
					for(int j =0;j<colorlist.size();j++){
						final String colStr = colorlist.get(j);
						final int col = CSSUtil.parseColor(colStr, 0, false);
						if(colStr!=null&&colStr.length()>0&&col!=0){
							final ColorCell colCell = new ColorCell();
							colCell.color_ = col;
							colCell.colStr_ = colStr;
							colorStyleList.add(colCell);
						}
					}
				}				
			}
		}	
	}
	
	private void getExcelRectInfo(Rect_ totalArea){
		// For excel style, sizes the table below the plot: one table row per column of propColList
		// and one cell per data row. A table row is as tall as its tallest text wrapped at
		// maxTextWidth. The width is counted only on the first pass, where the legend cell adds
		// markTextWidth and each data cell adds nameAreaWidth.
		totalExcelSize.width_ = 0;
		totalExcelSize.height_ =0;
		
		if(xStyle== RePortType.RT_XSTYLE_EXCEL){
			final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
			boolean isGetExcelWidth = false;
        	for(int x =0;x<propColList.size();x++){
	           	int maxLineHeight = 0;
	           	for(int i=0;i<dataList.size();i++){	
					final CurveChartData data = (CurveChartData) dataList.get(i);
					if(i==0){
						if(x>=0 && x < data.dataList_.size()){
							final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(x);
							final int TextHeight = memDc.measureTextHeight(font, nodeData.excelText_, maxTextWidth, -1, null);
							if(TextHeight > maxLineHeight)
							{
								maxLineHeight = TextHeight;
							}	
							if(!isGetExcelWidth)
								totalExcelSize.width_+=markTextWidth;
						}
					}else{
						if(x>=0 && x < data.dataList_.size()){
							final CurveChartNodeData numData = (CurveChartNodeData) data.dataList_.get(x);
							final int TextHeight = memDc.measureTextHeight(font, numData.excelText_, maxTextWidth, -1, null);
							if(TextHeight > maxLineHeight){
								maxLineHeight = TextHeight;
							}
							if(!isGetExcelWidth)
								totalExcelSize.width_+=nameAreaWidth;
						}
					}
                }	
	           	// Example: texts 20, 40 and 20 high give a table row 40 high, and every cell of
	           	// that row gets height 40 in excelRc_.
	           	totalExcelSize.height_ +=maxLineHeight;
	           	for(int i=0;i<dataList.size();i++){	
					final CurveChartData data = (CurveChartData) dataList.get(i);
					if(x>=0 && x < data.dataList_.size()){
						final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(x);
						if(i==0){
							nodeData.excelRc_.width_ = markTextWidth;
							nodeData.excelRc_.height_ = maxLineHeight;
						}else{
							nodeData.excelRc_.width_ = maxTextWidth;
							nodeData.excelRc_.height_ = maxLineHeight;
						}
					}
				}
	            isGetExcelWidth = true;
			}		
	           	
		}

	}
	
	private void getPropAreaRectInfo(Rect_ totalArea){		
        // Measures the legend block. For top or bottom it simulates wrapping entries, each as wide
        // as its area plus propTextDis, and the first entry and every wrap add one entry height.
        // Example: width 300 and three entries 120 wide: 120 fits and starts the first line, 240
        // fits, and 360 wraps, so the height is two entries.
        if(propArea == RePortType.RT_PROPAREA_TOP || propArea == RePortType.RT_PROPAREA_BOTTOM){     	
        	int h = 0;
    		int x = 0;
    		boolean isChangeLine =true;
           	final CurveChartData data =(CurveChartData)dataList.get(0);
           	for(int i =0;i<data.dataList_.size();i++){
    			final CurveChartNodeData num = (CurveChartNodeData) data.dataList_.get(i);
    			final int w = num.propAreaRc_.width_+propTextDis;			
        		x += w;
        		if(x>=totalArea.width_){
        			h+=num.propAreaRc_.height_;
        			x = w;
        			if(w>=totalArea.width_){
        				isChangeLine =true;
        			}
        		}else{
        			if(isChangeLine){
        				isChangeLine = false;
        				h+=num.propAreaRc_.height_;
        			}					
        		}
           	}			
    		propAreaSize.width_ = totalArea.width_;
    		propAreaSize.height_ = h;
        }else if(propArea == RePortType.RT_PROPAREA_RIGHT){
           	// A right legend is one column: its height sums each entry plus 2 * HDIS, and its
           	// width is the first entry's width.
           	final CurveChartData data = (CurveChartData)dataList.get(0);
           	int totalHeight = 0;
      		int w = 0;
           	for(int i =0;i<data.dataList_.size();i++){
    			final CurveChartNodeData num = (CurveChartNodeData) data.dataList_.get(i);        
        		totalHeight += num.propAreaRc_.height_+HDIS*2;    
        		if(w==0)
        			w= num.propAreaRc_.width_;
           	}
        	
      		propAreaSize.width_ = w;
    		propAreaSize.height_ = totalHeight;
        }else{
        	propAreaSize.width_ = 0;
    		propAreaSize.height_ = 0; 
        }            
        

	}
	private void onPaintBackGround(Rect_ rect){
		// Paints the whole bitmap, not the given rectangle. An image is stretched over the bitmap,
		// on top of a bgColor_ fill when isFillFull_ is set. With no color and isFillFull_ set, it
		// fills with a fixed color and sets backgroundColor to -1; without isFillFull_ the bitmap
		// stays unfilled.
		isFillFull();
		final Rect_ memRect = new Rect_(0, 0, memDc.width_,memDc.height_);		
		if(backgroundImg.length()>0){
			if(isFillFull_){
				memDc.drawRect(memRect, bgColor_, 0, -1.0, Paint.Style.FILL);
			}					
			final Drawable backgroundImage = ImageManager.getInstance().getCustomImage(backgroundImg, HtmlPage.getHtmlPageUID());	
			if(backgroundImage!=null){
				backgroundImage.setBounds(memRect.x_, memRect.y_, memRect.GetRight(), memRect.GetBottom());
				backgroundImage.draw(memDc.canvas_);
			}
		}else if(backgroundColor==0){
			if(isFillFull_){
				memDc.drawRect(memRect, Color.rgb(252,0,255), 0, 0.0, Paint.Style.FILL);
				backgroundColor = -1;
			}
		}else{
			memDc.drawRect(memRect, backgroundColor, 0, -1.0, Paint.Style.FILL);
		}
		
	}
	
	private void onPaintTitle(Rect_ rect){
		if(isShowTitleArea){
			memDc.drawMultiString(titleName, titleNameColor, rect, 50, 50, titleNameFont, -1, null);			
		}
	}
	
	private void onPaintTitleX(Rect_ rect){
		if(isShowTitleEx){
			memDc.drawMultiString(titleXName, titleXNameColo, rect, 50, 50, titleXNameFont, -1, null);
		}
	}
	
	private void onPaintTitleY(Rect_ rect){
		if(isShowTitleEy){
			// The y title is measured at the area width and centered vertically within the area.
			final Rect_ rc = new Rect_(rect);
			rc.height_ = memDc.measureTextHeight(titleYNameFont, titleYName, rect.width_, -1, null);
			rc.y_ = rect.y_+(rect.height_-rc.height_)/2;
			memDc.drawMultiString(titleYName, titleYNameColor, rc, 50, 50, titleYNameFont, -1, null);
		}
	}
      
    private void onPaintNameArea(Rect_ rect){
    	// Writes each data row's name below the plot baseline, in slot i - 1. A name whose slot
    	// would pass the plot's right edge is not drawn, so on a narrow view later categories are
    	// cut off.
    	final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
    	for(int i=1;i<dataList.size();i++){	
			final CurveChartData data = (CurveChartData) dataList.get(i);
			data.nameAreaRc_.y_ = reportArea.y_ + reportArea.height_;
			data.nameAreaRc_.x_ = (i-1) * nameAreaWidth +reportArea.x_;   
			if(data.nameAreaRc_.x_+data.nameAreaRc_.width_<=reportArea.x_+reportArea.width_){
				memDc.drawMultiString(data.name_, nameAreaFontCol, data.nameAreaRc_,50, 50, font, -1, null);    		
			} 
		}	
    }
    
    private void onPaintPropArea(Rect_ rect){
    	// Draws each legend entry: the text in textRc_, a line across the tag, and the marker
    	// lineDis in from the tag's left end, centered on the line.
    	final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
    	if(propArea != RePortType.RT_PROPAREA_HIDDEN){
    		final CurveChartData data = (CurveChartData) dataList.get(0);
        	for(int i=0;i<data.dataList_.size() ;i++){
    			final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(i);
    			memDc.drawMultiString(nodeData.excelText_, labelAreaFontCol, nodeData.textRc_ , 50, 50, font, -1, null);
    			
        		final Point point1 = new Point();
        		final Point point2 = new Point();
        		point1.x_ = nodeData.propTagRc_.x_;
        		point1.y_ = nodeData.propTagRc_.y_+nodeData.propTagRc_.height_/2;
        		point2.x_ = nodeData.propTagRc_.x_+nodeData.propTagRc_.width_;
    			point2.y_ = point1.y_;
    			memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, nodeData.propColor_,1);
    			point2.x_ = point1.x_+lineDis;
    			final Rect_ rc =new Rect_(point2.x_,point1.y_-SQUARESIZE/2,SQUARESIZE,SQUARESIZE);
    			drawTag(memDc, nodeData.curveNodeType_,rc,nodeData.propColor_);
			}
			
    	}
    }

    private void onPaintReportArea(Rect_ rect,int level ,int MARK){
    	// Draws one curve per column of propColList. Curve i takes its shape and line color from
    	// row i + 1; when there are fewer rows than curves, later curves keep the last row's
    	// values. Each curve walks the data rows left to right, one slot per node, so a point's x
    	// is its slot center. The local dataIndex hides the field of the same name.
    	int dataIndex = 1;
    	int x_ = rect.x_;
    	RePortType curvenodeType = RePortType.RT_CURVENODES_NULL;
    	int lineColor = UIbase.COLOR_Black;
    	for(int i =0;i<propColList.size();i++){
    		
    		final Point lastPoint =new Point(); 
        	int x = rect.x_;
        	boolean isGetTypeAndColor = false;
        	if(dataIndex>=1 && dataIndex<dataList.size()){	
    			final CurveChartData data = (CurveChartData) dataList.get(dataIndex);	
    			
    			if(!isGetTypeAndColor){
    				curvenodeType = data.curveNodeType_;
    				lineColor = data.lineColor_;
    			}
    		}
    		dataIndex ++;
        	for(int j=1;j<dataList.size();j++){	
    			final CurveChartData data = (CurveChartData) dataList.get(j);
    			if(i>=0 && i < data.dataList_.size()){
    				final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(i);
    				double n = nodeData.num_;
    				int h =0;			
    				// The height walks up the scale one step at a time: each whole step adds
    				// lineHeight, and the step that contains the value adds a share of it.
    				// Example: MARK 20, startMark 0, lineHeight 40, value 50: steps 0 and 1 add
    				// 80, then 50 falls in step 2 and adds 40 * 10 / 20 = 20, so the point is 100
    				// above the baseline. Values past the top step stop at level * lineHeight.
    				for(int k=0;k<level;k++){
    					if(n< (k+1)*MARK+startMark){
    						n = n-k*MARK-startMark;				
    						final int h1 =(int)(lineHeight*(n)/MARK);
    						h+= h1;
    						break;
    					}
    					h+=lineHeight;
    				}
    				nodeData.point_.y_ = rect.y_+ rect.height_ -h;
    				nodeData.point_.x_ = nameAreaWidth/2+x;
    				nodeData.clickRect_.width_ = SQUARESIZE;
    				nodeData.clickRect_.height_ = SQUARESIZE;
    				nodeData.clickRect_.x_ = nodeData.point_.x_-SQUARESIZE/2;
    				nodeData.clickRect_.y_ = nodeData.point_.y_-SQUARESIZE/2;
    				// A last point of 0,0 means there is no point yet, so the first node of each
    				// curve only records its position. Later nodes draw a segment from the
    				// previous one.
    				if(lastPoint.x_ ==0 &&lastPoint.y_==0){	
    					lastPoint.x_ = nodeData.point_.x_;
    					lastPoint.y_ = nodeData.point_.y_;   						
    				}else{
    					// Segments and markers whose left edge is beyond the plot's right edge are
    					// not drawn, but their hit boxes are still set.
    					if( (nodeData.point_.x_-SQUARESIZE/2)<= rect.x_+ rect.width_){
    						memDc.drawLine(lastPoint.x_, lastPoint.y_, nodeData.point_.x_, nodeData.point_.y_, lineColor,curveline_);
    					}
    					lastPoint.x_ = nodeData.point_.x_;
    					lastPoint.y_ = nodeData.point_.y_;  
    				}
    				
    				final Rect_ rc =new Rect_(nodeData.point_.x_-SQUARESIZE/2,nodeData.point_.y_-SQUARESIZE/2,SQUARESIZE,SQUARESIZE);
    				if(rc.x_<=rect.x_+rect.width_){
    					drawTag(memDc, curvenodeType,rc,lineColor);
    				}
    				
    				x+=nameAreaWidth;
    			}
    		}	
    	}
    	
    }
    
    private void onPaintExcelArea(Rect_ excelRc,Rect_ nameAreaRc,Rect_ reportRc){
    	// Draws the table for excel style. For each column, the legend cell gets its tag and text,
    	// and each data cell gets its text centered vertically. On the first pass only, a vertical
    	// line is drawn after each data cell; a horizontal line is drawn under every table row but
    	// the last. Then come the outer lines: the left edge, the top at the name area's bottom,
    	// the separator after the legend column, and the bottom.
    	if(xStyle== RePortType.RT_XSTYLE_EXCEL){
        	final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
			final Point point1 = new Point();
    		final Point point2 = new Point();
    		boolean isdrawLine = false;
        	for(int x =0;x<propColList.size();x++){
        		for(int i=0;i<dataList.size();i++){	
        			final CurveChartData data = (CurveChartData) dataList.get(i);
        			if(i==0){
        				if(x>=0 && x < data.dataList_.size()){
            				final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(x);
            				point1.x_ = nodeData.propAreaRc_.x_+DIS;
            				point1.y_ = nodeData.propAreaRc_.y_+nodeData.propAreaRc_.height_/2;
            				point2.x_ = point1.x_+lineDis;
            				point2.y_ = point1.y_;
        					memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, nodeData.propColor_,1);
        					Rect_ rc =new Rect_(point2.x_,point2.y_-SQUARESIZE/2,SQUARESIZE,SQUARESIZE);
        					drawTag(memDc ,nodeData.curveNodeType_,rc,nodeData.propColor_ );
        					point1.x_ = point2.x_+SQUARESIZE;
            				point2.x_ = point1.x_+lineDis;
        					memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, nodeData.propColor_,1);
        					// rc is the node's own excelRc_, so moving and shrinking it to fit the
        					// text changes the stored cell. point1 below takes its bottom from
        					// that changed rectangle.
        					rc = nodeData.excelRc_;
            				rc.x_ +=propTagWidth+DIS*2;
            				rc.width_ =maxTextWidth;
            				final int measureHeight = memDc.measureTextHeight(font, nodeData.excelText_, rc.width_, -1, null);
            				rc.y_+=(rc.height_-measureHeight)/2;
            				rc.height_ = measureHeight; 
            				memDc.drawMultiString(nodeData.excelText_, labelAreaFontCol, rc, 50, 50, font, -1, null);
            				point1.x_ = excelRc.x_;
            				point1.y_ = nodeData.excelRc_.y_+nodeData.excelRc_.height_;
        				}
        			}else{
        				if(x>=0 && x < data.dataList_.size()){
        					
            				final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(x);
            				final Rect_ rc = new Rect_(nodeData.excelRc_);
            				final int measureHeight = memDc.measureTextHeight(font, nodeData.excelText_, rc.width_, -1, null);
            				rc.y_+=(rc.height_-measureHeight)/2;
            				rc.height_ = measureHeight; 
            				memDc.drawMultiString(nodeData.excelText_, labelAreaFontCol, rc , 50, 50, font, -1, null);
            				// The last data cell marks the right end of the horizontal lines.
            				if(i==dataList.size()-1){
            					point2.x_ = nodeData.excelRc_.x_+nodeData.excelRc_.width_;
            					point2.y_ = nodeData.excelRc_.y_+nodeData.excelRc_.height_;
            				}
            				if(!isdrawLine){
            		    		final Point p1 = new Point();
            		    		final Point p2 = new Point();
                				p1.x_ = nodeData.excelRc_.x_+nodeData.excelRc_.width_;
                				p1.y_ = nameAreaRc.y_;
                				p2.x_ = p1.x_;
                				p2.y_ = nodeData.excelRc_.y_+excelRc.height_;
                				memDc.drawLine(p1.x_, p1.y_, p2.x_, p2.y_, lineColor_,1);
            				}
        				}
        			}
        		}
        		
        		if(x!=(propColList.size()-1)){
            		memDc.drawLine(point1.x_, point1.y_, point2.x_, point2.y_, lineColor_,1);
        		}
        		isdrawLine = true;  		
        	}

        	// EndPoint keeps the right end found in the final table row, for the top and bottom
        	// lines.
        	final Point EndPoint =new Point(point2);
    		point1.x_ = excelRc.x_;
    		point1.y_ = nameAreaRc.y_+nameAreaRc.height_;
    		point2.x_ = excelRc.x_;
    		point2.y_  = excelRc.y_+excelRc.height_;
    		//竖线
    		memDc.drawLine(point1.x_,point1.y_,point2.x_, point2.y_, lineColor_,1);
			//横线
    		point1.x_ = excelRc.x_;
    		point1.y_ = nameAreaRc.y_+nameAreaRc.height_;
    		point2.x_ = EndPoint.x_;
    		point2.y_  = nameAreaRc.y_+nameAreaRc.height_;
    		memDc.drawLine(point1.x_,point1.y_,point2.x_, point2.y_, lineColor_,1);

			//竖线
    		point1.x_ = nameAreaRc.x_+markTextWidth;
    		point1.y_ = nameAreaRc.y_;
    		point2.x_ = nameAreaRc.x_+markTextWidth;
    		point2.y_  = excelRc.y_+excelRc.height_;
            memDc.drawLine(point1.x_,point1.y_,point2.x_, point2.y_, lineColor_,1);
			//横线
    		point1.x_ = excelRc.x_;
    		point1.y_ = excelRc.y_+excelRc.height_;
    		point2.x_ = EndPoint.x_;
    		point2.y_  = excelRc.y_+excelRc.height_;
    		memDc.drawLine(point1.x_,point1.y_,point2.x_, point2.y_, lineColor_,1);
    	}
    	
    }
   
    private void onPaintMarkArea(Rect_ rect,int level,int MARK){
    	// startMark is cleared unless the y style is one of the _E styles. This runs before
    	// onPaintReportArea, so the curves use the same base.
    	if(ystyle_!=RePortType.RT_YSTYLE_ORIGINAL_E && ystyle_!= RePortType.RT_YSTYLE_NORMAL_E)
    		startMark = 0;
    	if(isShowMarkText)
    	{
			final Rect_ rc = new Rect_();
			final Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
			// Writes level + 1 numbers, i * MARK + startMark, each centered on its grid line. A
			// label whose box would start above the area is skipped. Example: MARK 20 and level 3
			// give 0, 20, 40 and 60.
			for(int i=0;i<=level;i++){
				final int y =(int)(rect.y_+ rect.height_-i*lineHeight);		
				final String text = Integer.toString(i*MARK+startMark);			
				rc.SetRect(rect.x_, (int)(y-lineHeight/2.0), rect.width_, (int)lineHeight);
				if(rc.y_>=rect.y_){	
					memDc.drawMultiString(text, UIbase.COLOR_Black, rc, 50, 50, font, -1,null);
				}
				
			}
    	}
    }
    
    private void onPaintLine(Rect_ rect,int level){
    	// Grid lines sit every lineHeight up from the baseline, matching the scale labels. The y
    	// axis is optional and the baseline is always drawn.
    	if(isShowline){
			for(int i=0;i<=level;i++){
				final int y =(int)(rect.y_+ rect.height_-i*lineHeight);
				if(y>=rect.y_){
					memDc.drawLine(rect.x_, y, rect.x_+rect.width_, y, lineColor_,1);
				}
			}
    	}
    	if(isShowAxisy){//y轴
    		memDc.drawLine(rect.x_, rect.y_, rect.x_, rect.y_+rect.height_, lineColor_,1);
    	}	
    	memDc.drawLine(rect.x_, rect.y_+rect.height_,rect.x_+rect.width_, rect.y_+rect.height_, lineColor_,1);
    }
    
    private void onPaintLabelFarmat(Rect_ rect)
    {
		// Writes each value with one decimal place over its point, only for points left of the
		// plot's right edge. The text .0 is removed, so 12.0 shows as 12 while 12.5 stays, and
		// then the suffix is added. The label is centered on the point and sits above the marker.
		if(curvelabelformatType == RePortType.RT_LABELFORMAT_VALUE){
	    	final Rect_ rc = new Rect_();
	    	final Font font = ResMng.createInstance().getFont(8, Utils.getFontSizeByEm(1, isNewApp()));
			for(int i=1;i<dataList.size();i++){
				final CurveChartData data = (CurveChartData) dataList.get(i);
				for(int j=0;j<data.dataList_.size();j++){
					final CurveChartNodeData nodeData = (CurveChartNodeData) data.dataList_.get(j);	
					if(nodeData.point_.x_<rect.x_+rect.width_){
						String numdatastr ="";
						final DecimalFormat df = new DecimalFormat("0.0");
				        try {
				        	numdatastr = df.format(nodeData.num_);
						} catch (IllegalArgumentException e) {
							numdatastr = "NumberError";
							Log.e(tag, "Can NOT foramt double, numdata.num_ = " + nodeData.num_);
						}
						if(numdatastr.endsWith(".0")){
							numdatastr = numdatastr.replace(".0", "");
						}			
						numdatastr += curvelabelformat;
						final int fontWidth = memDc.measureTextWidth(font, numdatastr);
						final int fontHeight = font.size_;
						rc.x_ = nodeData.point_.x_-fontWidth/2;
						rc.y_ = nodeData.point_.y_-fontHeight-SQUARESIZE/2;
						rc.width_ = fontWidth;
						rc.height_ = fontHeight;
						memDc.drawString(numdatastr, labelAreaFontCol, rc, 50, 50, font, -1);	
					}
				}		
			}
		}
    }

    private void calculatePropArea(Rect_ rect){
    	
        // Places legend entries inside the area that calculateArea gave. When all entries fit on
        // one line they are centered horizontally, starting (width - total) / 2 from 0; otherwise
        // they flow left to right from propTextDis and wrap.
        if(propArea == RePortType.RT_PROPAREA_TOP || propArea == RePortType.RT_PROPAREA_BOTTOM){
           	final CurveChartData colData =(CurveChartData)dataList.get(0);
           	int totalWidth =0;
           	for(int i =0;i<colData.dataList_.size();i++){
    			final CurveChartNodeData data = (CurveChartNodeData) colData.dataList_.get(i);
    			totalWidth +=data.propAreaRc_.width_;
           	}
           	// The total width counts propTextDis between entries, not after the last one. Example:
           	// three entries 100 wide with propTextDis 10 give 320.
           	totalWidth += (colData.dataList_.size()-1)*propTextDis;
           	
           	if(totalWidth <= rect.width_){
           		int x = (rect.width_ - totalWidth) / 2;
           		int y = rect.y_;
    			for(int i =0;i<colData.dataList_.size();i++){
        			final CurveChartNodeData num = (CurveChartNodeData) colData.dataList_.get(i);
        			num.propAreaRc_.x_ = x;
        			num.propAreaRc_.y_ = y;
        			num.propTagRc_.x_ = num.propAreaRc_.x_+DIS;
        			num.propTagRc_.width_ = propTagWidth;
        			num.propTagRc_.height_ = SQUARESIZE;
        			num.propTagRc_.y_ = num.propAreaRc_.y_+(num.propAreaRc_.height_-SQUARESIZE)/2;
        			num.textRc_.x_ = num.propAreaRc_.x_+propTagWidth+DIS*2;
        			num.textRc_.y_ = num.propAreaRc_.y_; 			
        			x+= num.propAreaRc_.width_+propTextDis;
        		}
    		}else{
    			int x = propTextDis;
    			int y = rect.y_;
    			for(int i =0;i<colData.dataList_.size();i++){
        			final CurveChartNodeData num = (CurveChartNodeData) colData.dataList_.get(i);
        			num.propAreaRc_.x_ = x;
        			num.propAreaRc_.y_ = y;
        			num.propTagRc_.x_ = num.propAreaRc_.x_+DIS;
        			num.propTagRc_.y_ = num.propAreaRc_.y_;
        			num.propTagRc_.width_ = propTagWidth;
        			num.propTagRc_.height_ = SQUARESIZE;
          			num.propTagRc_.y_ = num.propAreaRc_.y_+(num.propAreaRc_.height_-SQUARESIZE)/2;
        			num.textRc_.x_ = num.propAreaRc_.x_+propTagWidth+DIS*2;
        			num.textRc_.y_ = num.propAreaRc_.y_; 			
        			x+= num.propAreaRc_.width_+propTextDis;
        			// When the next start would pass the right edge, the entry just placed is
        			// moved to the start of a new line, one previous-entry height down, and x
        			// advances past it.
        			if(x>rect.width_){         			
        				x = propTextDis;
        				if(i==0)
        					y = rect.y_;
        				else
        					{
        					final CurveChartNodeData lastdata = (CurveChartNodeData) colData.dataList_.get(i-1);
        					y+=lastdata.propAreaRc_.height_;
        					}
                		num.propAreaRc_.x_ = x;
            			num.propAreaRc_.y_ = y;
            			num.propTagRc_.x_ = num.propAreaRc_.x_+DIS;
            			num.propTagRc_.y_ = num.propAreaRc_.y_;
            			num.propTagRc_.width_ = propTagWidth;
            			num.propTagRc_.height_ = SQUARESIZE;
              			num.propTagRc_.y_ = num.propAreaRc_.y_+(num.propAreaRc_.height_-SQUARESIZE)/2;
            			num.textRc_.x_ = num.propAreaRc_.x_+DIS*2+propTagWidth;
            			num.textRc_.y_ = num.propAreaRc_.y_; 
            			x+= num.propAreaRc_.width_+propTextDis;
        			}
        		}	
    		}
        }else if(propArea == RePortType.RT_PROPAREA_RIGHT){
        	final CurveChartData colData = (CurveChartData)dataList.get(0);
           	int totalHeight = 0;
           	for(int i =0;i<colData.dataList_.size();i++){
    			final CurveChartNodeData num = (CurveChartNodeData) colData.dataList_.get(i);        
        		totalHeight += num.propAreaRc_.height_+HDIS*2;
           	}
           		
    		// A right legend is centered vertically as one column, and entries are stepped down by
    		// their height plus HDIS.
    		int x = rect.x_;
    		int y = (rect.height_-totalHeight)/2+rect.y_;
	        		
        	for(int i =0;i<colData.dataList_.size();i++){
    			final CurveChartNodeData num = (CurveChartNodeData) colData.dataList_.get(i);     	
    			num.propAreaRc_.x_ = x;
    			num.propAreaRc_.y_ = y;
    			num.propTagRc_.x_ = num.propAreaRc_.x_+DIS;
    			num.propTagRc_.y_ = num.propAreaRc_.y_;
    			num.propTagRc_.width_ = propTagWidth;
    			num.propTagRc_.height_ = SQUARESIZE;
    			num.propTagRc_.y_ = num.propAreaRc_.y_+(num.propAreaRc_.height_-SQUARESIZE)/2;
    			num.textRc_.x_ = num.propAreaRc_.x_+propTagWidth+DIS*2;
    			num.textRc_.y_ = num.propAreaRc_.y_;   		
    			y+= num.propAreaRc_.height_+HDIS;
    		}
        }
		
	}
    
    private void calculateExcelArea(Rect_ excelRc){
    	// Positions the cells that getExcelRectInfo sized. In each table row the legend cell
    	// starts at the table's left edge, then x jumps to the plot's left edge so the data cells
    	// sit under their categories, one nameAreaWidth apart. After the last data row, y moves
    	// down one row and x returns to the table's left edge.
    	if(xStyle == RePortType.RT_XSTYLE_EXCEL){
	    	int excelX = excelRc.x_;
	    	int excelY = excelRc.y_;
	    	for(int x =0;x<propColList.size();x++){
	        	
				for(int i=0;i<dataList.size();i++){	
					final CurveChartData data = (CurveChartData) dataList.get(i);
					if(i==0){
						if(x>=0 && x < data.dataList_.size()){
							final CurveChartNodeData numData = (CurveChartNodeData) data.dataList_.get(x);
							numData.propAreaRc_.width_ = numData.excelRc_.width_;
							numData.propAreaRc_.height_ = numData.excelRc_.height_ ;
        					numData.propAreaRc_.x_ = excelX;
        					numData.propAreaRc_.y_ = excelY;
        					numData.propTagRc_.x_ =DIS+excelX;
        					numData.propTagRc_.y_ = numData.propAreaRc_.y_+(numData.excelRc_.height_-numData.propTagRc_.height_)/2;
        					numData.propTagRc_.width_ = SQUARESIZE;
        					numData.propTagRc_.height_ = SQUARESIZE;
        					numData.excelRc_.x_ = excelX;
        					numData.excelRc_.y_ = excelY;      				
        					excelX = reportArea.x_;   				
							
						}
						
					}else{
						if(x>=0 && x < data.dataList_.size()){
							final CurveChartNodeData numData = (CurveChartNodeData) data.dataList_.get(x);
							numData.propAreaRc_.width_ = propTagWidth+DIS*2+numData.excelRc_.width_;
							numData.propAreaRc_.height_ = numData.excelRc_.height_ ; 
        					numData.propAreaRc_.x_ = excelX;
        					numData.propAreaRc_.y_ = excelY;
        					numData.propTagRc_.x_ =DIS+excelX;
        					numData.propTagRc_.y_ = numData.propAreaRc_.y_+(numData.excelRc_.height_-numData.propTagRc_.height_)/2;
        					numData.propTagRc_.width_ = SQUARESIZE;
        					numData.propTagRc_.height_ = SQUARESIZE;
        					numData.excelRc_.x_ = excelX;
        					numData.excelRc_.y_ = excelY;       				
        					excelX+=nameAreaWidth;  				
        					if(i==dataList.size()-1){
        						excelY+=numData.excelRc_.height_;
        						excelX = excelRc.x_;
        					}
						}
					}
            	}	
			}
    	}
    }
	public void clearStatus(){		
		super.clearStatus();				
	}
	
	public void dispose(){
		// Only the original view frees the bitmap and clears curveNodes; a preview instance skips
		// all of it, including super.dispose. Because loadData shares the list by reference,
		// clearing curveNodes here also empties the list a preview holds.
		if(!isPreview){
			super.dispose();
			if(memBitmap!=null&&!memBitmap.isRecycled()){
				memBitmap.recycle();
			}
			
			if(null != curveNodes && !curveNodes.isEmpty()){
				curveNodes.clear();
				curveNodes = null;
			}

		}
	}
	
	
}
