/*
 * Holds the layout state of a chart-style report view and fills it from markup. parseSourceElement
 * decides where the data comes from: CSV, XML, or one embedded "excel" child, each read over HTTP
 * or from a local path. parseTitleElement and parseDataElement fill in the title texts, fonts and
 * colors, and the column letters used for X labels and the property legend. calculateArea then
 * splits a total rectangle into title, axis-title, legend, table, name and plot rectangles, and
 * calls getMarkInfo to size the Y scale from the plot height, the data range and ystyle_. The show
 * flags, propArea, xStyle and the preset sizes are only given defaults here, so they have to be
 * filled in before calculateArea; dispose releases the lists and sizes.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.RePortType;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * All state lives in public fields. The parse methods and calculateArea pass results to each other
 * only through these fields, never through return values.
 */
public class ReportView extends View {
    final static public String          CONFIG_FILE_PATH = "/data/sys/biconfig.xml"; //配置文件路径        
    
    /**
     * getMarkInfo branches on the enum ystyle_ and never reads these strings.
     */
    final static public String YSTYLE_NORMAL   = "normal";     //报表Y坐标类型
    /**
     * Selects which of the four scale rules getMarkInfo applies; any other value leaves the
     * MarkInfo step unchanged.
     */
    public EventObj.RePortType ystyle_ = EventObj.RePortType.RT_YSTYLE_NORMAL;
    
    final static public String YSTYLE_ORIGINAL   = "original";   //报表Y坐标类型
    final static public String YSTYLE_NORMAL_E   = "normal_e";   //报表Y坐标类型
    final static public String YSTYLE_ORIGINAL_E = "original_e"; //报表Y坐标类型
    
    public String titleName; //标题
    public  String colorClass; //配色方案Id
    public  String layoutClass; //布局方式Id
    
    /**
     * getMarkInfo truncates this to int and adds one before scaling, so the scale always reaches
     * above the largest value.
     */
    public  double maxDataNum; //最大值
    
    public  EventObj.RePortType xStyle; //x坐标类型
    public  RePortType propArea; //属性区域显示位置
    
    public String  titleXName; //x坐标标题
    public String  titleYName; //Y坐标标题
    public int titleYWidth;		//Y坐标标题宽度
    /**
     * Zero-based column index taken from a "$letter" reference, e.g. "$C" gives 2; it stays 0 when
     * the reference is invalid.
     */
    public int nameCol_;       //X坐标列
    public int SQUARESIZE;    //X坐标图标宽度
    public  int  lineColor_  ; //折线图线段颜色
    
    public boolean isShowline  ;//折线图是否显示点或线
    public boolean isShowAxisy  ;
    
    public String  backgroundImg  ; //背景图片ID
      
    public  int backgroundColor ;  //背景颜色
     
    public  int labelAreaFontCol;     //前缀栏字体颜色
    public  int nameAreaFontCol;      //X坐标栏字体颜色
    public Rect_ alloc = new Rect_();
    public Point point = new Point();
    public Point lastPenDownPoint = new Point();
    public Point lastPenMovePoint = new Point();
    
    /**
     * Its width and height are reserved by calculateArea at the top, the bottom or the right,
     * according to propArea.
     */
    public Size propAreaSize = new Size();  //属性栏区域大小
    /**
     * Read only when xStyle is RT_XSTYLE_EXCEL; it fixes the height and width of the table strip.
     */
    public Size totalExcelSize = new Size();  //报表区域大小
    /**
     * Height of the X-label row that calculateArea places above the bottom bands; its width is
     * clipped to the total area.
     */
    public Size totalNameAreaSize = new Size();    //X坐标栏区域大小
    public EventObj.RePortType viewType = EventObj.RePortType.RT_PIECHART;        //饼图或柱状图类型
    /**
     * Set by parseSourceElement to HTTP, local or error, depending on the URL and on the data
     * element.
     */
    public EventObj.RePortType useDataType = EventObj.RePortType.RT_USEDATAERROR; //图形素材类数据类型
    /**
     * parseSourceElement may replace this with the resolved local path before it checks that the
     * file exists.
     */
    public String dataUrl = "";           //数据路径
    /**
     * Non-null only when the source element has exactly one child and that child is named "excel".
     */
    public Element pDataEle = null;   //数据元素
    public EventObj.RePortType dataType  = EventObj.RePortType.RT_XML; //报表数据来源的类型
    
    public String popColStr = "#000000";
    public String popBackGroundColorStr = "000000";
    
    //标题区域
    public Font titleNameFont ;
    public int titleNameColor;
    public Font titleXNameFont;
    public Font titleYNameFont;
    public int titleXNameColo;
    public int titleYNameColor;
    
    public boolean isShowTitleArea = false;    //是否显示标题区域
    public boolean isShowTitleEy = false;      //是否显示Y坐标标题
    public boolean isShowTitleEx = false;      //是否显示X坐标标题
   
    /**
     * Both fields hold a single upper-case column letter without the "$", or stay "" when no valid
     * attachment is given.
     */
    public  static class PropData{
        public String numColStr_ = "";    //设置属性栏数据源信息
        public String attachColStr_ = ""; //属性栏查看的数据源信息
    }
    
    public ArrayList<ReportView.PropData> propColList = new ArrayList<PropData>(0);    //属性栏信息列表
    /**
     * Pairs a numeric color with its text form, for entries in the color scheme list.
     */
    static public class ColorCell
    {
    
        public int color_;        //颜色值
        public String colStr_;
        public ColorCell()
        {
        }
        public ColorCell(int setColor,String setStr)
        {
            color_ = setColor;
            colStr_ = setStr;
        }
        
        /**
         * Copying from null leaves color_ at 0 and colStr_ at null.
         */
        public ColorCell(ColorCell other)
        {
            if (other != null)
            {
                color_ = other.color_;
                colStr_ = other.colStr_;
            }    
        }
    }
    public ArrayList<ColorCell> colorStyleList = new ArrayList<ColorCell>(0);    //配色方案列表
    
    public ArrayList dataList = new ArrayList();
    
    
    /**
     * Pixel height of one scale step; getMarkInfo divides the plot height by this to get the
     * number of levels.
     */
    public double lineHeight = Utils.getFontEmSize("2em", 0);
    public int DIS = Utils.getScreenWidthNum(2); //单位
    public int HDIS = Utils.getScreenHeightNum(4); //单位
    public int propTagWidth;     //属性栏图标宽度
    public int markTextWidth;    //Y标刻度宽度
    public int maxTextWidth;     //Y坐标标题的最大宽度
    public int propTextDis;        //属性区域坐标
    
    /**
     * Screen-scaled value; the constructor sets it to the width unit for 5.
     */
    public int marginDis; //Y坐标标题字体至Y坐标线的宽度, 默认为5像素
    public double minDataNum = 0;  //最小值
    /**
     * Only the "_E" Y styles change this: the scale then starts at the minimum minus one, never
     * below 0.
     */
    public int startMark = 0;      //Y坐标起始刻度
    
    /**
     * constructor
     * @param elem view element
     */
    public ReportView( Element elem) {
        super( elem);
        // Out parameter: getFontByStyle writes the parsed color into x_, and -1 remains if it
        // writes nothing.
        Point iColor = new Point(-1, -1);
        titleNameFont = getFontByStyle("color:#000000;font-size:normal;font-weight:normal;", iColor);
        titleNameColor = iColor.x_;
        
        titleXNameFont = titleNameFont;
        titleYNameFont = titleNameFont;
        titleXNameColo = UIbase.COLOR_Black;
        titleYNameColor = UIbase.COLOR_Black;
        isShowTitleArea = false;
        isShowTitleEy = false;
        isShowTitleEx = false;
        
        Graphic pGraphics = GaeaMain.getGraphic();
        
        // Width of a resource string in the title font; calculateArea uses it as the upper bound
        // for the Y-title column width.
        maxTextWidth = pGraphics.measureTextWidth(titleNameFont, Utils.getString(R.string.exmobi_reportview_nanjinfiberhome));
        propTextDis = DIS;
        ystyle_ = EventObj.RePortType.RT_YSTYLE_NORMAL;
        
        marginDis = Utils.getScreenWidthNum(5); //Y坐标标题字体至Y坐标线的宽度, 默认为5像素
        minDataNum = 0;  //最小值
        startMark = 0;      //Y坐标起始刻度
    }

   
    /**
     * Sets dataType first and then useDataType. Example: type "csv" with an existing relative file
     * gives RT_CSV and RT_USELOCALDATA, and dataUrl becomes the resolved path. A URL starting with
     * "http" gives RT_USEHTTPDATA whatever the type. A null element leaves every field as it was.
     */
    public void parseSourceElement(Element el)
    {
        if(el != null){
            AttributeSet set = el.getAttributes();
            // The match ignores case; an empty or unknown type falls through to the
            // embedded-element branch.
            String type = set.getAttribute_Str(204, "");
            if(type.equalsIgnoreCase("csv")){
                dataType = EventObj.RePortType.RT_CSV;
            }else if(type.equalsIgnoreCase("xml")){
                dataType = EventObj.RePortType.RT_XML;
            }else{
                dataType = EventObj.RePortType.RT_ELMENT;
                // Embedded data is accepted only when there is exactly one child; zero or several
                // children mark the source as an error.
                int elementCount = el.getElementCount();
                if(elementCount == 1){
                    pDataEle = el.getElement(0);
                    if(!pDataEle.getName().equalsIgnoreCase("excel")) { //目前仅仅支持报表元素
                        pDataEle = null;
                        dataType = EventObj.RePortType.RT_ERROR;
                    }
                }else{
                    pDataEle = null;
                    dataType = EventObj.RePortType.RT_ERROR;
                }
            }
            
            dataUrl = set.getAttribute_Str(253, "");
            // Any URL beginning with "http", including "https", is fetched remotely, and the file
            // check below is skipped.
            if(dataUrl.length() > 0 && (dataUrl.startsWith("http"))){
                useDataType = EventObj.RePortType.RT_USEHTTPDATA;
            }else{
                // Without a remote URL, embedded data needs the excel child found above, and any
                // dataUrl is ignored.
                if(dataType == EventObj.RePortType.RT_ELMENT){
                    if(pDataEle != null){
                        useDataType = EventObj.RePortType.RT_USELOCALDATA;
                    }else{
                        useDataType = EventObj.RePortType.RT_USEDATAERROR;
                    }
                }else if(dataUrl.length() > 0){
                    useDataType = EventObj.RePortType.RT_USELOCALDATA;
                    // The path is resolved before the existence check; if the file is missing the
                    // data type becomes an error, but the resolved dataUrl is kept.
                    dataUrl = getUrlPath(dataUrl);
                    File f = new File(dataUrl);
                    if(!f.exists()){
						    useDataType = EventObj.RePortType.RT_USEDATAERROR;
					}
                }else{
                    useDataType = EventObj.RePortType.RT_USEDATAERROR;
                }
            }
        }
    }
    
    /**
     * Scans the children whose names are titletop, titlex or titley, ignoring case, and skips all
     * others. Each takes its text from its own first child and its style from its own attribute.
     * When a name repeats, the later entry overwrites the earlier one. The show flags are not
     * changed here.
     */
    public void parseTitleElement(Element el)
    {
        if(el != null){
            int titleCount = el.getElementCount();
            for(int i = 0; i < titleCount; i++){
                Element elm = el.getElement(i);
                String name = elm.getName();
                if((name != null) && name.equalsIgnoreCase("titletop")){
                    //标题
                    Element EleTitletop = elm.getElement(0);
                    if(EleTitletop != null){
                        titleName = EleTitletop.getAttributes().getAttribute_Str(201, "");
                    }
                    
                    String fontStyle = elm.getAttributes().getAttribute_Str(238, "");
                    // Only these two exact substrings are stripped, so titles never get an italic
                    // style this way; other spellings pass through.
                    fontStyle = fontStyle.replace("font-style:oblique", "");
                    fontStyle = fontStyle.replace("font-style:italic", "");
                    // An empty or fully stripped style falls back to black, normal size and normal
                    // weight.
                    if(fontStyle.length() <= 0){
                        fontStyle = "color:#000000;font-size:normal;font-weight:normal;";
                    }
                    Point iColor = new Point(-1, -1);
                    titleNameFont = getFontByStyle(fontStyle, iColor);
                    titleNameColor = iColor.x_;
                    // A parsed color of 0 counts as unset and is replaced by UIbase.COLOR_Black;
                    // the same rule applies to the X and Y titles below.
                    if(titleNameColor == 0){
                        titleNameColor = UIbase.COLOR_Black;
                    }
                   
                }else if((name != null) && name.equalsIgnoreCase("titlex")){
                    Element EleTitleX = elm.getElement(0);
                    if(EleTitleX != null){
                        titleXName = EleTitleX.getAttributes().getAttribute_Str(201, "");
                    }
                    
                    String fontStyle = elm.getAttributes().getAttribute_Str(238, "");
                    fontStyle = fontStyle.replace("font-style:oblique", "");
                    fontStyle = fontStyle.replace("font-style:italic", "");
                    if(fontStyle.length() <= 0){
                        fontStyle = "color:#000000;font-size:normal;font-weight:normal;";
                    }
                    Point iColor = new Point(-1, -1);
                    titleXNameFont = getFontByStyle(fontStyle, iColor);
                    titleXNameColo = iColor.x_;
                    if(titleXNameColo == 0){
                        titleXNameColo = UIbase.COLOR_Black;
                    }
                }else if((name != null) && name.equalsIgnoreCase("titley")){
                    Element EleTitleY = elm.getElement(0);
                    if(EleTitleY != null){
                        titleYName = EleTitleY.getAttributes().getAttribute_Str(201, "");
                    }
                    String fontStyle = elm.getAttributes().getAttribute_Str(238, "");
                    fontStyle = fontStyle.replace("font-style:oblique", "");
                    fontStyle = fontStyle.replace("font-style:italic", "");
                    if(fontStyle.length() <= 0){
                        fontStyle = "color:#000000;font-size:normal;font-weight:normal;";
                    }
                    Point iColor = new Point(-1, -1);
                    titleYNameFont = getFontByStyle(fontStyle, iColor);
                    titleYNameColor = iColor.x_;
                    if(titleYNameColor == 0){
                        titleYNameColor = UIbase.COLOR_Black;
                    }
                }    
            }
        }
    }
    
    /**
     * Reads the namecol and propcol children; every other child name is ignored. Column references
     * must be exactly "$" plus one letter, and the letter's case does not matter.
     */
    public void parseDataElement(Element el)
    {
        if(el != null){
            int dataCount = el.getElementCount();
            for(int i = 0; i < dataCount; i++){
                Element elm = el.getElement(i);
                String name = elm.getName();
                // Example: "$c" becomes "C", and then index 2. "$10", "$AB" or an empty text leave
                // nameCol_ at 0.
                if((name != null) && name.equalsIgnoreCase("namecol")){
                    //x坐标列源信息
                    nameCol_ = 0;
                    Element namecolChild = elm.getElement(0);
                    if(namecolChild != null){
                        AttributeSet set = namecolChild.getAttributes();
                        String nameCol = set.getAttribute_Str(201, "");
                        if(nameCol.length() == 2 && nameCol.startsWith("$")){
                            nameCol = nameCol.substring(1);
                            nameCol = nameCol.toUpperCase();
                            char c = nameCol.charAt(0);
                            if(c >= 'A' && c <= 'Z'){
                               nameCol_ = c - 'A';
                            }
                        }
                    }
                }else if((name != null) && name.equalsIgnoreCase("propcol")){
                    //z坐标信息
                    Element namecolChild = elm.getElement(0);
                    if(namecolChild != null){
                        AttributeSet set = namecolChild.getAttributes();
                        String value = set.getAttribute_Str(201, "");
                        if(value.length() == 2 && value.startsWith("$")){
                            value = value.substring(1);
                            value = value.toUpperCase();
                            char cValue = value.charAt(0);
                            if(cValue >= 'A' && cValue <= 'Z'){
                                AttributeSet attachAttributeSet = elm.getAttributes();
                                ReportView.PropData propdata = new ReportView.PropData();
                                propdata.numColStr_ = value;
                                // The attachment column is optional and read from the propcol
                                // element itself; when invalid it stays "", but the entry is still
                                // added.
                                String attachValue = attachAttributeSet.getAttribute_Str(526, "");
                                if(attachValue.length() == 2 && attachValue.startsWith("$")){
                                    attachValue = attachValue.substring(1);
                                    attachValue = attachValue.toUpperCase();
                                    
                                    char cAttach = attachValue.charAt(0);
                                    if(cAttach >= 'A' && cAttach <= 'Z'){
                                        propdata.attachColStr_ = attachValue;
                                    }       
                                }
                                propColList.add(propdata);         
                            }
                        }
                    }
                }
            }
        }
   }
    /**
     * 判断是否是10的倍数
     * @param num
     */
    static public boolean isInteger(int num) {
        int dis = num % 10;
        return (dis == 0);
    }
    
    /**
     * For non-negative input, rounds up to the next multiple of 10: 23 becomes 30, and 30 stays
     * 30.
     */
    static  public int getLargerInteger(int num) {
        int dis = num % 10;
        if (dis != 0) {
            return num + 10 - dis;
        }
        return num;
    }
    
    /**
     * iMark is the value of one scale step and iLevel the number of steps; calculateArea
     * multiplies them to get the top label.
     */
    static public class MarkInfo {
        public int iMark = 0;
        public int iLevel = 0;
        
        public MarkInfo(){}
        public MarkInfo(int mark, int level){
            iMark = mark;
            iLevel = level;
        }
    }
   
    /**
     * Writes both MarkInfo fields, and startMark in the "_E" styles. A null argument returns with
     * nothing changed.
     */
    public void getMarkInfo(final Rect_ rect, MarkInfo iMarkInfo)
    {
        if ((rect == null) || (iMarkInfo == null) ) {
             return;
        }
    
        //刻度的个数由Y坐标的的高度以及系统设置的字体大小来决定
        iMarkInfo.iLevel = (int) (rect.height_ / lineHeight);
                
        // Example: a maximum of 47.3 gives MaxMark 48; with 10 levels, 48/10 = 4 and +1 makes 5,
        // so the top label of 50 covers 48. The +1 offsets the truncating division.
        if(ystyle_ == RePortType.RT_YSTYLE_ORIGINAL)
        {
            int  MaxMark = (int)maxDataNum+1;
            if (iMarkInfo.iLevel != 0){
                 iMarkInfo.iMark = MaxMark / iMarkInfo.iLevel;
                 iMarkInfo.iMark = iMarkInfo.iMark + 1;
            }else{
                 iMarkInfo.iMark = MaxMark;
            }   
        }
        else if(ystyle_ == RePortType.RT_YSTYLE_NORMAL)
        {
           // Example: 47.3 gives 48, rounded up to 50. The ceiling division (50+9)/10 gives 5,
           // which is then rounded up to 10, so the top label becomes 100.
           int  MaxMark = (int) maxDataNum + 1;
           if (!isInteger(MaxMark)) {
               MaxMark = getLargerInteger(MaxMark);
           }
           if (iMarkInfo.iLevel != 0){
               //每一个刻度的数值
               iMarkInfo.iMark = (MaxMark + iMarkInfo.iLevel - 1) / iMarkInfo.iLevel;
           }else{
               iMarkInfo.iMark = MaxMark;
           }
           if(!isInteger(iMarkInfo.iMark))
           {
                iMarkInfo.iMark = getLargerInteger(iMarkInfo.iMark);
           }
        }
        else if(ystyle_ == RePortType.RT_YSTYLE_ORIGINAL_E)
        {
            // Example: maximum 47.9 and minimum 12.5 give 48 and 11, so startMark is 11 and the
            // range 37. With 10 levels, 37/10 + 1 = 4 per step, and the top covers 11+40.
            int max = (int) maxDataNum;
            int min = (int) minDataNum;
            max++;
            min--;
            // Data at or below 1 starts the scale at 0 instead of a negative value.
            if(min < 0)
            {
                min = 0;
            }
            startMark = min;
            int  MaxMark = max-min;
            if (iMarkInfo.iLevel != 0)
            {
                iMarkInfo.iMark = MaxMark / iMarkInfo.iLevel;
                iMarkInfo.iMark = iMarkInfo.iMark + 1;
            }
            else
            {
                iMarkInfo.iMark = MaxMark;
            } 
        }
        else if(ystyle_ == RePortType.RT_YSTYLE_NORMAL_E) 
        {
            // Same offset scale as above, but the range and the step are rounded up to multiples
            // of 10.
            int max = (int) maxDataNum;
            int min = (int) minDataNum;
            max++;
            min--;
            if(min < 0)
            {
                min = 0;
            }
            startMark = min;
            int  MaxMark = max-min;
            if (!isInteger(MaxMark))
            {
                MaxMark = getLargerInteger(MaxMark);
            }  
            if (iMarkInfo.iLevel != 0)
            {
                iMarkInfo.iMark = (MaxMark + iMarkInfo.iLevel - 1) / iMarkInfo.iLevel;
            }
            else 
            {
                iMarkInfo.iMark = MaxMark;
            }
            if(!isInteger(iMarkInfo.iMark))
            {
                // Steps below 10 become 5, not 10: a range of 40 over 10 levels gives step 4,
                // which becomes 5. A range of 200 over 3 levels gives 67, which becomes 70.
                iMarkInfo.iMark = (iMarkInfo.iMark <= 5) ? 5 : getLargerInteger(iMarkInfo.iMark);
            }
        }
    }
    
    /**
     * Fills the passed rectangles in this order: title band at the top, X-title band at the
     * bottom, Y-title column on the left, then the legend, the optional table strip, the X-label
     * row, and last the plot. The Y-scale column is cut from the left of the plot. A missing
     * graphics object or any null argument returns at once and leaves every rectangle untouched.
     */
    public void calculateArea(
          final Rect_ totalArea 
        , Rect_ titleArea  
        , Rect_ titlexArea
        , Rect_ titleyArea        
        , Rect_ reportArea
        , Rect_ markTextRc
        , Rect_ propAreaRc
        , Rect_ excelRc
        , Rect_ nameArea
        , ReportView.MarkInfo iMarkInfo
     )
   {
        Graphic pGraphics = GaeaMain.getGraphic();
        if ((pGraphics == null) || ( totalArea == null) || (titleArea == null)
            || (titlexArea == null) || (titleyArea == null) || (reportArea == null)
            || (markTextRc == null) || (propAreaRc == null) || (excelRc == null)
            || (nameArea == null) || (iMarkInfo == null)
             )
        {
            return;
        }
         
        if (isShowTitleArea)
         {
             titleArea.x_ = totalArea.x_;
             titleArea.y_ = totalArea.y_;
             //标题显示为一行
             titleArea.width_ = totalArea.width_;
             // The title height is measured with text wrapped to the full width, so a long title
             // takes several lines of height.
             titleArea.height_ = pGraphics.measureTextHeight(titleNameFont, titleName, titleArea.width_, -1, null);
         }
         else
         {
             // Hidden bands are zeroed so callers get empty rectangles rather than stale values.
             titleArea.y_ = 0;
             titleArea.width_ = 0;
             titleArea.height_ = 0;
             titleArea.x_ = 0;
         }
          
         if(isShowTitleEx)
         {
             titlexArea.x_ = totalArea.x_;
             titlexArea.width_ = totalArea.width_;
             titlexArea.height_ = pGraphics.measureTextHeight(titleXNameFont, titleXName, titlexArea.width_, -1, null);
             // The X title is anchored to the bottom edge of the total area.
             titlexArea.y_ =  totalArea.y_ + totalArea.height_ - titlexArea.height_;
         }
         else
         {
             titlexArea.x_ = 0;
             titlexArea.width_ = 0;
             titlexArea.height_ = 0;
             titlexArea.y_ = 0;
         }    
 
         if(isShowTitleEy)
         {
             titleyArea.x_ = totalArea.x_;
             titleyArea.height_ = totalArea.height_;
             // Example: total height 400, title 30, X title 20, legend on top 40. The Y-title
             // column then starts 70 below the top and is 400-30-20-40 = 310 tall.
             if (isShowTitleArea)
             {
                 titleyArea.y_ = titleArea.y_ + titleArea.height_;
                 titleyArea.height_ -= titleArea.height_;
             }
             else
             {
                 titleyArea.y_ = totalArea.y_;
             }
             
             if(isShowTitleEx)
             {
                 titleyArea.height_ -= titlexArea.height_;
             }
             
             titleyArea.width_ = pGraphics.measureTextWidth(titleYNameFont, titleYName);
             // The Y-title column width is capped at the width measured in the constructor.
             if (titleyArea.width_ > maxTextWidth){
                 titleyArea.width_ = maxTextWidth;
             }
             if (propArea == RePortType.RT_PROPAREA_TOP)
             {
                 titleyArea.y_ += propAreaSize.height_;
                 titleyArea.height_ -= propAreaSize.height_;
             }
             else if (propArea == RePortType.RT_PROPAREA_BOTTOM){
                 titleyArea.height_ -= propAreaSize.height_;
             }
         }
         else
         {
             titleyArea.x_ = 0;
             titleyArea.width_ = 0;
             titleyArea.height_ = 0;
             titleyArea.y_ = 0;
         }
          
         
         //处理属性区域
         if (propArea == RePortType.RT_PROPAREA_TOP){
             propAreaRc.x_ = totalArea.x_;
             propAreaRc.width_ = propAreaSize.width_;
             propAreaRc.height_ = propAreaSize.height_;
             if (isShowTitleArea)
             {
                 propAreaRc.y_ = titleArea.y_ + titleArea.height_;
             }
             else
             {
                 propAreaRc.y_ = totalArea.y_;
             }
         }else if (propArea == RePortType.RT_PROPAREA_BOTTOM) {
                 propAreaRc.x_ = totalArea.x_;
                 propAreaRc.width_ = propAreaSize.width_;
                 propAreaRc.height_ = propAreaSize.height_;
                 if(isShowTitleEx)
                 {
                     propAreaRc.y_ = titlexArea.y_ - propAreaRc.height_;
                 }
                 else
                 {
                     propAreaRc.y_ = totalArea.y_ + totalArea.height_ - propAreaRc.height_;
                 }             
         }else if (propArea == RePortType.RT_PROPAREA_RIGHT)  {
             propAreaRc.x_ = totalArea.x_ + totalArea.width_ - propAreaSize.width_;
             propAreaRc.width_ = propAreaSize.width_;
             propAreaRc.height_ = propAreaSize.height_;
             if(isShowTitleArea)
             {
                 // A right-side legend is centered vertically below the title. Example: 400 total,
                 // 30 title, 100 legend gives a top offset of (400-30-100)/2 = 135.
                 propAreaRc.y_ = titleArea.y_ + ( totalArea.height_ - titleArea.height_ -propAreaRc.height_) / 2;
             }
             else
             {
                 propAreaRc.y_ = totalArea.y_ + ( totalArea.height_ - propAreaRc.height_) / 2;
             }
         }
         
         //处理X坐标栏区域及报表区域
         if (xStyle == RePortType.RT_XSTYLE_EXCEL){
             // The table strip starts from the total area. It moves right past the Y title and
             // sits on the bottom, above the X title and the bottom legend.
             excelRc.copy(totalArea);
             excelRc.height_ = totalExcelSize.height_;
             excelRc.width_ = totalExcelSize.width_;
             if (isShowTitleEy){
                 excelRc.x_ += titleyArea.width_;
             }
             if (propArea == RePortType.RT_PROPAREA_RIGHT){
                 excelRc.width_ -= propAreaSize.width_;
             }
             excelRc.y_ = totalArea.y_ + totalArea.height_ - excelRc.height_;
             if(isShowTitleEx)
             {
                 excelRc.y_ -= titlexArea.height_;
             }
             if (propArea == RePortType.RT_PROPAREA_BOTTOM){
                 excelRc.y_ -= propAreaSize.height_;
             }
             //X坐标栏区域X坐标、Y坐标及宽度 (Y标刻度已预留)
             if (excelRc.x_ + excelRc.width_ > totalArea.x_ + totalArea.width_){
                 excelRc.width_ = totalArea.x_ + totalArea.width_ - excelRc.x_;
             }
         }else{
             excelRc.y_ = 0;
             excelRc.width_ = 0;
             excelRc.height_ = 0;
             excelRc.x_ = 0;
         }
         
         nameArea.copy(totalArea);
         // The X-label row is first placed flush with the bottom and then pushed up past the
         // bottom legend, the X title and the table strip.
         nameArea.y_ =  totalArea.y_ + totalArea.height_ - totalNameAreaSize.height_;
         nameArea.width_ = totalNameAreaSize.width_;
         nameArea.height_ = totalNameAreaSize.height_;
         
         // This overlap test uses the position before those upward shifts. On overlap the row
         // collapses to zero size, while x_ keeps the total area's value.
         if(isShowTitleArea && (nameArea.y_ < titleArea.y_ + titleArea.height_))
         {
             nameArea.y_ = 0;
             nameArea.width_ = 0;
             nameArea.height_ = 0;
         }
         
         //剩余的X坐标位置
         if (isShowTitleEy){
             nameArea.x_ = titleyArea.x_ + titleyArea.width_;
         }
         if (propArea == RePortType.RT_PROPAREA_BOTTOM){
             nameArea.y_ -= propAreaSize.height_;
         }
         if(isShowTitleEx)
         {
             nameArea.y_ -= titlexArea.height_;
         }               
         if (xStyle == RePortType.RT_XSTYLE_EXCEL){
             nameArea.y_ -= excelRc.height_;
         }
         if (nameArea.x_ + nameArea.width_ > totalArea.x_ + totalArea.width_){
             nameArea.width_ = totalArea.x_ + totalArea.width_ - nameArea.x_;
         }
         
         //报表区域
         reportArea.copy(totalArea);
         // The plot starts as the whole area minus the X-label row height, and each visible band
         // is then subtracted from it.
         reportArea.height_ -= nameArea.height_;
         if (isShowTitleEy)
         {
             reportArea.x_ = titleyArea.x_ + titleyArea.width_;
             reportArea.width_ -= titleyArea.width_;
         }
         
         if (propArea == RePortType.RT_PROPAREA_RIGHT){
             reportArea.width_ -= propAreaSize.width_;
         }
         if (isShowTitleArea){
             reportArea.y_ = reportArea.y_ + titleArea.height_;
             reportArea.height_ -= titleArea.height_;
         }
         if (propArea == RePortType.RT_PROPAREA_TOP){
             reportArea.y_ += propAreaSize.height_;
             reportArea.height_ -= propAreaSize.height_;
         }else if (propArea == RePortType.RT_PROPAREA_BOTTOM){
             reportArea.height_ -= propAreaSize.height_;
         }
         if(isShowTitleEx)
         {
             reportArea.height_ -= titlexArea.height_;
         }           
         
         if (xStyle == RePortType.RT_XSTYLE_EXCEL){
             reportArea.height_ -= excelRc.height_;
         }
         
         // The scale is computed from the final plot height, before the scale column is cut off,
         // so the column width never changes the number of levels.
         getMarkInfo(reportArea, iMarkInfo);
         // The top label sets the column width: for example 5 × 10 gives "50". startMark is not
         // added in.
         int MaxMark = iMarkInfo.iMark * iMarkInfo.iLevel;
        
         // The table style uses the preset markTextWidth. Otherwise the width is measured with a
         // resource font and stored back into markTextWidth.
         if (xStyle == RePortType.RT_XSTYLE_EXCEL){
             markTextRc.copy(reportArea);
             markTextRc.width_ = markTextWidth;
             reportArea.x_ = reportArea.x_ + markTextWidth;
             reportArea.width_ -= markTextWidth;
         }else{
             markTextRc.copy(reportArea);
             Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
             markTextWidth = pGraphics.measureTextWidth(font, String.valueOf(MaxMark));
             markTextRc.width_ = markTextWidth;
             reportArea.x_ = reportArea.x_ + markTextWidth;
             reportArea.width_ -= markTextWidth;
         }  
    }

    
    @Override
    public void dispose() {
        if (null != propColList) {
            if (!propColList.isEmpty()) {
                propColList.clear();
                propColList = null;
            }
        }
                
        if (null != dataList) {
            if (!dataList.isEmpty()) {
                dataList.clear();
                dataList = null;
            }
        }        
        
        if (null != colorStyleList) {
            if (!colorStyleList.isEmpty()) {
                colorStyleList.clear();
                colorStyleList = null;
            }
        } 
        
        if (totalNameAreaSize != null) {
            totalNameAreaSize.clear();
            totalNameAreaSize = null;
        }
        if (totalExcelSize != null) {
            totalExcelSize.clear();
            totalExcelSize = null;
        }
        if (propAreaSize != null) {
            propAreaSize.clear();
            propAreaSize = null;
        }
    }
}
