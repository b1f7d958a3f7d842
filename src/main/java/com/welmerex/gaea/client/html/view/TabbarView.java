/*
 * Draws a horizontally scrollable bar of tabs built from the child elements of one markup element,
 * and handles touches on it. setParent reads the bar's shape, content layout and column count,
 * then calls loadData to turn each child into a TabCell. The first paint resolves colours and
 * images and lays out every cell's rectangles once, guarded by isInitial_. Pen down, move and up
 * events update scrollPos_ and leave a clickRec that performViewClick acts on, either showing a
 * bound PageView or opening the cell's href. A fling runs as handler messages that call onThread,
 * and each step's repaint posts the next message until a bound or the falling speed stops it.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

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
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * State is shared through fields by the event handlers, the handler-driven scroll loop and the
 * paint methods. scrollPos_ is a horizontal offset added to every cell's layout x; the clamping in
 * onThread, resetScroll and setTabbarPosition keeps it at or below zero.
 */
public class TabbarView extends View {
  /**
   * handleMessage calls onThread only while this is set. processPenMove clears it when a release
   * arrives during a running fling, so that touch stops the motion instead of starting a new one.
   */
  public boolean isThreadRun = false; // 线程是否处于活动状态
  /**
   * Set when a fling starts. While it is true, each paint posts another scroll message whenever
   * scrollPos_ is nonzero, and handleMessage clears it once isThreadRun has dropped.
   */
  private boolean isScroll = false;
  /**
   * Holds the last nonzero x step of the drag. When a new step has the opposite sign,
   * handlePenMoveEvent restarts the measured stroke, so fling speed comes only from the latest
   * direction.
   */
  protected int tmpValue_ = 0; // 临时，处理直线来回move的问题
  private int iconDis = Utils.changeDipToPx(12);      //icon离上边缘的距离
  /**
   * Used as cell padding and icon/text gap in init, and as spacing in setSize's height formulas.
   */
  private int textDis = Utils.changeDipToPx(4);

  /**
   * Filled by setSize from font_. setSize therefore has to run before the first paint's init, or
   * text rectangles get a height of zero.
   */
  int fontHeight = 0;

  /**
   * These three colours are only defaults. setParent replaces each one with the page style's
   * value, and onPaintSmallBubbles copies them into every cell's bubble before drawing it.
   */
  public int mark_color = Color.parseColor("#f74c31");    //右上角提示圆点的颜色
  public int circletip_background_color = Color.parseColor("#fe0000");//右上角提示圆圈的背景色
  public int circletip_color = Color.parseColor("#ffffff");           //右上角提示圆圈内文字的颜色

  // tabbar圆角半径
  public int border_radius = 4;

  /**
   * Set by handlePenUpEvent's hit loop. performViewClick reads it only for SHOWBINDPAGE and
   * CELLCLICK, and those two are chosen only when the loop matched this cell.
   */
  TabCell mCell = null;
  /**
   * Result of the last pen-up, reset to NOCLICK at the start of every handlePenUpEvent.
   */
  ClickRec clickRec = ClickRec.NOCLICK;
  
  /**
   * Built with the no-argument constructor, so messages are delivered on the looper of the thread
   * that creates the view. Scroll steps therefore run one at a time on that thread.
   */
  Handler handler = new Handler()
  {
      @Override
      public void handleMessage(Message msg)
      {
          super.handleMessage(msg);
          switch (msg.what) {
              // 1031 is the scroll-step code that startScroll and paint also send.
              case 1031:
                  // While a fling is live, each message advances scrollPos_ one step. The repaint
                  // that step requests leads paint to post the next message.
                  if (isThreadRun) {
                      try {
                          onThread();
                      }
                      catch (Exception e) {
                          Log.e(e.getMessage());
                      }
                  }
                  else {
                      // When the fling has already ended, this message resets the move state.
                      // Clearing isScroll stops paint from posting further messages.
                      moveStatus_ = EventObj.MoveStatus.NoMove;
                      isScroll = false;
                  }
                  break;
              default:
                  break;
          } // switch
      }
  };
  
  /**
   * Skin defaults are loaded here, before setParent runs, because setParent falls back to
   * defTabbarType_, defMixType_ and defCol_ when the element gives no value.
   */
  public TabbarView( Element pElem ) {
    super( pElem );
    
    loadSkinStyle(); //加载皮肤的格式
  }
  
  /**
   * One enum serves two settings. The first three values are bar shapes held in tabbarType_, and
   * the last three are icon/text arrangements held in minxType_.
   */
  enum TABBARTYPE { TABBARTYPE_TRAPEZIA, TABBARTYPE_RECT, TABBARTYPE_SLIDE
    , TABBARTYPE_MIXTYPE_H/*icon和文字横向排列(icon水平居中)*/, TABBARTYPE_MIXTYPE_V/*icon和文字纵向排列*/, TABBARTYPE_MIXTYPE_TEXT/*只有文字排列*/};
  
  public TABBARTYPE tabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA; //tabbar样式：梯形、矩形、滑块
  public TABBARTYPE minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H; //混排方式：水平、垂直、只有文本
  /**
   * -1 means no selection. loadData, innerHTML, appendHTML and the pen and select methods set it,
   * and painters use it to pick the current colours and icon.
   */
  public int selectIndex_ = -1;
  public int clickIndex_ = -1;
  /**
   * Number of cell slots across the bar. init divides the painted width by it and the scroll code
   * divides viewRc.width_ by it, so it must be at least 1.
   */
  public int col_ = 3; //初始显示个数
  public int scrollPos_ = 0;
  /**
   * Set by init for each shape: textDis for trapezia, 0 for slide, 8 dp for rect.
   * setTabbarPosition subtracts it from the right-hand scroll limit.
   */
  public int offset_ = 0; //偏移量。为了tabbar的平滑滚动，可以显示完整单元
  
  /**
   * Reset to NoMove when scrolling stops or a click is handled. onPaintArrow draws only in the
   * NoMove state.
   */
  public EventObj.MoveStatus moveStatus_ = EventObj.MoveStatus.NoMove;
  /**
   * Controls whether onPaintArrow draws the left/right hint arrows. It is enabled only by an
   * attribute equal to "true", ignoring case.
   */
  boolean isShowPrompt_ = false;
  private boolean isAnmotation = false; //是否在动画执行中
  
  /**
   * Runs once the view is attached. It reads the bar's own attributes, each falling back to a skin
   * default, and calls loadData to build the cells. The font is chosen after the content mode is
   * known because text-only bars start from a larger base size.
   */
  @Override
  public void setParent( View parent, Context context ) {
    super.setParent( parent, context );
    
    // cssTable_ is usable only after super.setParent. The bubble colours keep their field defaults
    // when the style gives none.
    circletip_background_color = cssTable_.getCircletipBackgroundColor(circletip_background_color);
    circletip_color = cssTable_.getCircletipColor(circletip_color);
    mark_color = cssTable_.getMarkColor(mark_color);

    parseBaseAttribute();

    AttributeSet set = getAttributes();

    // An unrecognised or missing shape takes the skin default, not a fixed value.
    id_ = set.getAttribute_Str( 228, "" );
    String value = set.getAttribute_Str( 710, "" );
    if (value.equalsIgnoreCase("slide"))
      tabbarType_ = TABBARTYPE.TABBARTYPE_SLIDE;
    else if (value.equalsIgnoreCase("rect"))
      tabbarType_ = TABBARTYPE.TABBARTYPE_RECT;
    else if (value.equalsIgnoreCase("trapezia"))
      tabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
    else
    	tabbarType_ = defTabbarType_;
    
    // The content arrangement follows the same pattern: recognised words only, otherwise
    // defMixType_.
    value = set.getAttribute_Str( 663, "" );
    if (value.equalsIgnoreCase("mixh"))
      minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
    else if (value.equalsIgnoreCase("mixv"))
      minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_V;
    else if (value.equalsIgnoreCase("text"))
      minxType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
    else
      minxType_ = defMixType_;
    
    // Any empty value uses defCol_; other text goes through parseToInt with defCol_ as its
    // fallback.
    value = set.getAttribute_Str( 662, "" );
    if( value != null && value.length()>0 )
    	col_ = Utils.parseToInt( value, defCol_ );
    else
    	col_ = defCol_;

    loadData();
    
    if (minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT)
      fontSize_ = ResMng.gInstance_.getFontSize(20);
    else
      fontSize_ = ResMng.gInstance_.getFontSize(18);

    // The page style may override the base size. The resulting size selects font_, which setSize
    // later measures for fontHeight.
    fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
    font_ = ResMng.gInstance_.getFont(8, fontSize_);
    
    value = set.getAttribute_Str( 777, "");
    if( value.equalsIgnoreCase("true") )
    	isShowPrompt_ = true;
  }
  
  private int fontSize_;
  public Font font_;
  /**
   * Returns the size fixed by setSize: axis 0 gives the width, axis 1 the height, and any other
   * axis 0.
   */
  @Override
  public int getPreferredSpan(int axis, Context context) {
    int span = 0;
    switch (axis) {
    case 0: // X轴
      span = viewWidth_;
      break;
    case 1: // Y轴
      span = viewHeight_;
      break;
    }
    return span;
  }
  
  /**
   * Holds one tab's parsed attributes, its images and three rectangles laid out by init. totalRc_
   * is relative to the bar before scrolling, while iconRc_ and textRc_ are relative to totalRc_'s
   * corner; painters add scrollPos_ and the allocation origin at draw time.
   */
  public static class TabCell {
    public boolean selected = false;    
    public String href_ = ""; // attribute href
    public String text_ = ""; // attribute text
    public String id_ = ""; // attribute id
    public String name_ = ""; // attribute name
    /**
     * Name looked up on the page to find the PageView this tab shows. hasBind and bindPage are
     * filled once the lookup succeeds.
     */
    public String bindPageStr; // attribute bindpage
    public PageView bindPage;
    public boolean hasBind;
    public String iconPath_;
    public String clickIconPath_;
    public String currentIconPath_;
    public short target_;
    /**
     * Normal, clicked and current icons. When no click or current icon is given, loadData gives
     * those ImageInfos the normal icon's drawable.
     */
    public ImageManager.ImageInfo icon_ = null;
    public ImageManager.ImageInfo clickicon_ = null;
    public ImageManager.ImageInfo currenticon_ = null;
    public Rect_ totalRc_ = new Rect_();
    public Rect_ textRc_ = new Rect_();
    public Rect_ iconRc_ = new Rect_();
    public boolean isshowtip_;
    public SmallBubbles smallBubbles_ = new SmallBubbles();
    
    /**
     * Clears the page link and releases the three images. The rectangles and bubble become null,
     * so the cell must not be painted or hit-tested afterwards.
     */
    public void dispose() {
      bindPage = null;
      
      totalRc_ = null;
      textRc_ =null;
      iconRc_ = null;
      if( icon_!=null ){
    	  icon_.dispose();
    	  icon_ = null;
      }
      
      if( clickicon_!=null ){
    	  clickicon_.dispose();
    	  clickicon_ = null;
      }
      
      if( currenticon_!=null ){
    	  currenticon_.dispose();
    	  currenticon_ = null;
      }
      
      smallBubbles_ = null;
    }
  }
  
  /**
   * Links every cell that has a bind name and is not yet bound to the PageView with that id. It
   * stores this view and the cell's index on that page. Cells whose name finds no PageView stay
   * unbound and are tried again on the next call.
   */
  public void refreshBindPage() {
    int size = tablist_.size();
    TabCell cell;
    for (int i = 0; i < size; i++) {
      cell = tablist_.get(i);
      if (cell.bindPageStr!=null && cell.bindPageStr.length()>0 && !cell.hasBind) {
        View view = getPage().getElementById(cell.bindPageStr);
        if (view != null && view instanceof PageView) {
          cell.hasBind = true;
          cell.bindPage = (PageView)view;
          cell.bindPage.bindTabbarView = this;
          cell.bindPage.bindTabbarIndex = i;
        }
      }
    }
  }
  
  /**
   * Binds cells the same way as refreshBindPage. It then marks the selected cell's page to be
   * shown by default, but only if this call bound at least one cell, so a repeat call after
   * everything is bound changes nothing.
   */
  public void bindPage() {
    int size = tablist_.size();
    TabCell cell = null;
    boolean bind = false;
    for (int i = 0; i < size; i++) {
      cell = tablist_.get(i);
      if (cell.bindPageStr!=null && cell.bindPageStr.length()>0 && !cell.hasBind) {
        View view = getPage().getElementById(cell.bindPageStr);
        if (view != null && view instanceof PageView) {
    	  bind = true;
          cell.hasBind = true;
          cell.bindPage = (PageView)view;
          cell.bindPage.bindTabbarView = this;
          cell.bindPage.bindTabbarIndex = i;
        }
      }
    }
    // cell.selected is set from the selected attribute in loadData. More than one cell can carry
    // it, and each such bound cell is marked here.
    for(int i = 0; i < tablist_.size(); i++ ){
    	if( tablist_.get(i).selected && tablist_.get(i).bindPage!=null ){
    		if(bind)
    		tablist_.get(i).bindPage.setPageShowDfault(true);
    	}
    }
  }
  
  private void bindPage(int index) {
    TabCell cell = tablist_.get(index);
    if (cell.bindPageStr!=null && cell.bindPageStr.length()>0 && !cell.hasBind) {
      View view = getPage().getElementById(cell.bindPageStr);
      if (view != null && view instanceof PageView) {
        cell.hasBind = true;
        cell.bindPage = (PageView)view;
        cell.bindPage.bindTabbarView = this;
        cell.bindPage.bindTabbarIndex = index;
      }
    }
  }
  
  
  /**
   * Resolved colours and images used by the paint methods. They are filled on the first paint from
   * the page style, with the def* skin values as fallbacks.
   */
  public int backGroundColor_;
  public int fontColor_;
  public int fontClickColor_;
  public int fontCurrentColor_;
  public int tabBackGroundColor_;
  public int tabClickBackGroundColor_;
  public int tabCurrentBackGroundColor_;
  public int tabBordercolor_;
  public int tabCurrentBordercolor_;
  public ImageManager.ImageInfo backGroundImage_;
  public ImageManager.ImageInfo tabBackGroundImage_;
  public ImageManager.ImageInfo tabBackGroundCurrentImage_;
  
  /**
   * Skin-level defaults filled by loadSkinStyle. They keep their initial values when no skin info
   * is found.
   */
  public ImageManager.ImageInfo defBackGroundImage_;
  public int defBackGroundColor_;
  public int defTabBorderColor_;

  public int defFontColor_;
  public int defFontClickColor_;
  public int defFontCurrentColor_;
  public int defTabBackGroundColor_;
  public int defTabClickBackGroundColor_;
  public int defTabCurrentBackGroundColor_;
  public int defTabCurrentBordercolor_;
  public TABBARTYPE defMixType_;
  public int defCol_ = 3;
  public TABBARTYPE defTabbarType_;
  /**
   * Each arrow starts as a system image. loadSkinStyle and the first paint replace it only when a
   * custom prompt icon actually loads.
   */
  private Drawable defLeftArrowImage_;
  private Drawable leftArrowImage_;
  private Drawable defRightArrowImage_;
  private Drawable rightArrowImage_;
  
  //初始化默认属性
  private void loadSkinStyle(){
    ImageManager imageMan = ImageManager.getInstance();
    leftArrowImage_ = imageMan.getSystemImage( ImageManager.ImageMan.SYSTEM_IMAGE_TABBAR_ARROW_LEFT, HtmlPage.getHtmlPageUID() );
    rightArrowImage_ = imageMan.getSystemImage( ImageManager.ImageMan.SYSTEM_IMAGE_TABBAR_ARROW_RIGHT, HtmlPage.getHtmlPageUID() );
    
    //获取皮肤信息
    HtmlPage page = getPage();
    int tagid = SkinManager.getInstance().getTagid( this );    //获取unionTagid
    AttributeSet set = getAttributes();
    ImageManager imageManager = GaeaMain.imagemanager_;
    
    String className = set.getAttribute_Str( 203, "" );
    SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo( tagid, page.appid_, className );
    
    if( info!=null ){
      String tmpStr = info.cssTable.getTabtype();
      defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
      if( tmpStr!=null ){
        if (tmpStr.equalsIgnoreCase("trapezia"))
          defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
        else if (tmpStr.equalsIgnoreCase("rect"))
          defTabbarType_ = TABBARTYPE.TABBARTYPE_RECT;
        else if (tmpStr.equalsIgnoreCase("slide"))
          defTabbarType_ = TABBARTYPE.TABBARTYPE_SLIDE;
        else
          defTabbarType_ = TABBARTYPE.TABBARTYPE_TRAPEZIA;
      }
      
      tmpStr = info.cssTable.getShowType();
      defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
      if( tmpStr!=null ){
        if (tmpStr.equalsIgnoreCase("text"))
          defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
        else if( tmpStr.equalsIgnoreCase("mixh") )
          defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_H;
        else if( tmpStr.equalsIgnoreCase("mixv") )
          defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_V;
        else
          defMixType_ = TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT;
      }
      
      // A skin without a column value keeps 3; a non-numeric one goes through parseToInt with 3 as
      // its fallback.
      tmpStr = info.cssTable.getCol();
      defCol_ = 3;
      if( tmpStr!=null ){
        defCol_ = Utils.parseToInt( tmpStr, 3 );
      }
      
      border_radius = info.cssTable.getBorderRadius( border_radius );
      // The background default is 0, which paint reads as "no background fill".
      defBackGroundColor_ = info.cssTable.getBackgroundColor( 0, true );

      // The click background falls back to the normal tab background, so without a skin value
      // pressing a tab changes no colour.
      defTabBackGroundColor_ = info.cssTable.getTabBackGroundColor(Color.parseColor( "#dfdfdf" ) );
      defTabClickBackGroundColor_ = info.cssTable.getTabBackGroundClickColor( defTabBackGroundColor_ );
      defTabCurrentBackGroundColor_ = info.cssTable.getTabBackGroundCurrentColor( Color.parseColor( "#007aff" ) );
      
      defTabBorderColor_ = info.cssTable.getBorderColor( 0 , true);
      defTabCurrentBordercolor_ = info.cssTable.getBorderCurrentColor(Color.parseColor( "#007aff" ) );      			

      // Icon sizes start from the 24 dp field defaults and may be overridden by the skin. setSize
      // passes them on as fallbacks for the page style.
      defaultIconWidth = info.cssTable.getViewIconWidth( defaultIconWidth, 0 );
      defaultIconHeight = info.cssTable.getViewIconHeight( defaultIconHeight, 0 );
      
      defFontColor_ = info.cssTable.getColor( Color.parseColor( "#007aff" ) , true);
      defFontClickColor_ = info.cssTable.getClickColor( defFontColor_ );
      defFontCurrentColor_ = info.cssTable.getCurrentColor(Color.parseColor( "#ffffff" ));
      //背景图
      String value = info.cssTable.getBackgroundImage("");
      if (backGroundImage_ == null) 
        backGroundImage_ = new ImageManager.ImageInfo();
      Utils.checkImage(value,backGroundImage_, this, null);
      
      if (defBackGroundImage_ == null) 
        defBackGroundImage_ = new ImageManager.ImageInfo();
      Utils.checkImage(value,defBackGroundImage_, this, null);
      
      //查找并暂存图片资源
      if( backGroundImage_.imageURL!=null && backGroundImage_.imageURL.length()>0 ) {
        backGroundImage_.imageDrawable = imageManager.getCustomImage( backGroundImage_.imageURL, HtmlPage.getHtmlPageUID() );
      } else if( defBackGroundImage_.imageURL!=null && defBackGroundImage_.imageURL.length()>0 ) {
        backGroundImage_.imageDrawable = imageManager.getCustomImage( defBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID() );
      }
      
      //tab背景图片
      String path = info.cssTable.getTabBackGroundImage();
      if( tabBackGroundImage_==null )
    	  tabBackGroundImage_ = new ImageManager.ImageInfo();
      Utils.checkImage(path, tabBackGroundImage_, this, null);
      if( tabBackGroundImage_.imageURL!=null && tabBackGroundImage_.imageURL.length()>0 )
    	  tabBackGroundImage_.imageDrawable = imageManager.getCustomImage( tabBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID() );
      
      //tab选中背景图片
      path = info.cssTable.getTabBackGroundCurrentImage();
      if( tabBackGroundCurrentImage_==null )
    	  tabBackGroundCurrentImage_ = new ImageManager.ImageInfo();
      Utils.checkImage(path, tabBackGroundCurrentImage_, this, null);
      if( tabBackGroundCurrentImage_.imageURL!=null && tabBackGroundCurrentImage_.imageURL.length()>0 )
    	  tabBackGroundCurrentImage_.imageDrawable = imageManager.getCustomImage( tabBackGroundCurrentImage_.imageURL, HtmlPage.getHtmlPageUID() );
      
      //左提示箭头图片
      path = info.cssTable.getLeftPromptIcon();
      // A prompt icon that does not resolve returns null here and leaves the system arrow in
      // place.
      defLeftArrowImage_ = imageManager.getCustomImage( getUrlPath( path ), HtmlPage.getHtmlPageUID());
      if( defLeftArrowImage_!=null )
        leftArrowImage_ = defLeftArrowImage_;
      
      //右提示箭头图片
      path = info.cssTable.getRightPromptIcon();
      defRightArrowImage_ = imageManager.getCustomImage( getUrlPath( path ), HtmlPage.getHtmlPageUID());
      if( defRightArrowImage_!=null )
        rightArrowImage_ = defRightArrowImage_;
    }
  }
  
  /**
   * List order is display order. init lays cells out left to right in this order, and indexes into
   * it are the tab indexes used everywhere.
   */
  public ArrayList<TabCell> tablist_ = new ArrayList<TabCell>();
  
  // paint
  @Override
  public void paint(Graphic g, Rect_ allocation, Context context, EventObj.DrawViewEvent drawEvent) {
    // Posting the next scroll step from paint ties the fling rate to repaints. When scrollPos_ is
    // 0 nothing is posted.
    if (isScroll)
    {
        if (scrollPos_ != 0)
        {
            if(handler!=null)
            {
                Message msg = new Message();
                msg.what = 1031;
                handler.sendMessage(msg);
            }
        }
    }
    
    //记录view在控件树中的位置
    viewRc = new Rect_(allocation);
    // Runs once per layout. innerHTML and appendHTML clear isInitial_ so the next paint resolves
    // styles and positions cells again.
    if (!isInitial_) {
      ImageManager imageManager = GaeaMain.imagemanager_;
      backGroundColor_ = cssTable_.getBackgroundColor(defBackGroundColor_ , true);
      border_radius = cssTable_.getBorderRadius(border_radius);
          
      tabBackGroundColor_ = cssTable_.getTabBackGroundColor( defTabBackGroundColor_ );
      // A rect bar with no tab background colour takes the nearest ancestor's nonzero text colour,
      // or a fixed fallback colour when there is none.
      if( tabbarType_ == TABBARTYPE.TABBARTYPE_RECT ){
        if( tabBackGroundColor_==0 ){
          tabBackGroundColor_ = getTabBackGroundColor( tabBackGroundColor_ );
        }
      }
      tabClickBackGroundColor_ = cssTable_.getTabBackGroundClickColor( defTabClickBackGroundColor_ );
      tabCurrentBackGroundColor_ = cssTable_.getTabBackGroundCurrentColor(defTabCurrentBackGroundColor_ );
      
      tabBordercolor_ = cssTable_.getBorderColor(defTabBorderColor_ , true);
      tabCurrentBordercolor_ = cssTable_.getBorderCurrentColor(defTabCurrentBordercolor_);                 
      
      fontColor_ = cssTable_.getColor(defFontColor_ , true);
      fontClickColor_ = cssTable_.getClickColor(defFontClickColor_);
      fontCurrentColor_ = cssTable_.getCurrentColor(defFontCurrentColor_);
      
      //背景图
      String value = cssTable_.getBackgroundImage("");
      if (backGroundImage_ == null) 
        backGroundImage_ = new ImageManager.ImageInfo();
      Utils.checkImage(value,backGroundImage_, this, null);
      
      if (defBackGroundImage_ == null) 
        defBackGroundImage_ = new ImageManager.ImageInfo();
      Utils.checkImage(value,defBackGroundImage_, this, null);
      
      //查找并暂存图片资源
      if( backGroundImage_.imageURL!=null && backGroundImage_.imageURL.length()>0 ) {
        backGroundImage_.imageDrawable = imageManager.getCustomImage( backGroundImage_.imageURL, HtmlPage.getHtmlPageUID() );
      } else if( defBackGroundImage_.imageURL!=null && defBackGroundImage_.imageURL.length()>0 ) {
        backGroundImage_.imageDrawable = imageManager.getCustomImage( defBackGroundImage_.imageURL, HtmlPage.getHtmlPageUID() );
      }
      
      // Layout is done here rather than in setSize because it needs the Graphic to measure text
      // widths and the allocation's real width.
      init(g, allocation);
      
      SmallBubbles.parseSmallBubblesInfo(cssTable_,  smallBubblesInfo_, this);
      
      isInitial_ = true;  
      
      if( selectIndex_ >= 0 && selectIndex_ < tablist_.size() ){
      }
      
      //左、右提示箭头图片
      String path = cssTable_.getLeftPromptIcon();
      // Prompt arrows are looked up again from the page style; each is replaced only when its
      // lookup returns a drawable.
      defLeftArrowImage_ = imageManager.getCustomImage( getUrlPath( path ), HtmlPage.getHtmlPageUID() );
      if( defLeftArrowImage_!=null )
        leftArrowImage_ = defLeftArrowImage_;
      
      path = cssTable_.getRightPromptIcon();
      defRightArrowImage_ = imageManager.getCustomImage( getUrlPath( path ), HtmlPage.getHtmlPageUID() );
      if( defRightArrowImage_!=null )
        rightArrowImage_ = defRightArrowImage_;
    }
    
    //背景样式为颜色
    if( backGroundColor_!=0 ){
      g.drawRoundRect(allocation, backGroundColor_, 0, 0,Paint.Style.FILL);
    }
    
    //背景图片
    if( backGroundImage_!=null && backGroundImage_.imageDrawable!=null ) {
      g.drawImageInfo(backGroundImage_.imageDrawable,g.getCanvas(),allocation,this);
    }
    
    //clip chip
    int restoreTo = g.getCanvas().save();
    Rect_ oldChip = g.getClipBounds();
    Rect_ chip = Rect_.Intersect( oldChip, allocation );
    g.setClip(chip, getPage());

    //各种tabbar
    switch( tabbarType_ ){
      case TABBARTYPE_TRAPEZIA: //梯形tabbar
        onPaintTrapezia( g, allocation );
        break;
      case TABBARTYPE_RECT:   //矩形tabbar
        onPaintRect( g, allocation );
        break;
      case TABBARTYPE_SLIDE:  //滑块tabbar
        onPaintSlide( g, allocation );
        break;
        default:
          break;
    }
    
    //恢复clip
    g.restoreClip(oldChip, getPage());
    g.getCanvas().restoreToCount(restoreTo);

    //画角标
    onPaintSmallBubbles( g, allocation );
    
    //画左右提示箭头
    if( !isAnmotation )
    	onPaintArrow( g, allocation );
  }
  
  /**
   * Outcome of the last pen-up, chosen in handlePenUpEvent and acted on by performViewClick.
   */
  public enum ClickRec{
    BODYPENMOVE,  //本体滚动
    PENMOVE,      //单元格滚动
    SHOWBINDPAGE, //显示绑定页
    CELLCLICK,    //点击连接
    NOCLICK;      //无点击
  }
  // 处理手指按下事件
  @Override
  public boolean handlePenDownEvent(PenDownEvent event) {
    penDownTime_ = System.currentTimeMillis();
    event.viewClick.downClickView = this;
    penDown_ = true;
    penMove_ = false;
    moveStatus_ = EventObj.MoveStatus.NoMove;
    lastPenDown_.x_ = event.x_;
    lastPenDown_.y_ = event.y_;
    // lastPenMove_ now refers to the same Point object as lastPenDown_. Every x written to
    // lastPenMove_ in handlePenMoveEvent also changes the down point that processPenMove measures
    // from.
    lastPenMove_ = lastPenDown_;
    penFling_ = false;
    
    // The hit test shifts each cell only by scrollPos_, so the event coordinates are taken as
    // relative to the bar. A hit clears clickIndex_ and requests a repaint.
    for (int i=0;i<tablist_.size();i++) {
      TabCell cell = tablist_.get(i);
      Rect_ rect = new Rect_(cell.totalRc_);
      rect.x_ += scrollPos_;
      if (rect.contains(event.x_, event.y_))
      {
        clickIndex_ = -1;
        invalidate();
        break;
      }
    }
    return true;
  }
  
  @Override
  public boolean performViewClick()
  {
    penDown_ = false;
    penMove_ = false;
    if (clickRec == ClickRec.BODYPENMOVE )
    {
      moveStatus_ = EventObj.MoveStatus.MoveToCenter;
      invalidate();
    } else if (clickRec == ClickRec.PENMOVE )
    {
      moveStatus_ = EventObj.MoveStatus.MoveToCenter;
      invalidate();
    } else if (clickRec == ClickRec.SHOWBINDPAGE )
    {
      mCell.bindPage.show();
      invalidate();
    } else if (clickRec == ClickRec.CELLCLICK ) {
      // The href is resolved to a full path first. popContextmenu gets the first chance to handle
      // it, and only when it declines is a link built with the cell's target and opened through
      // the page.
      String action = getUrlPath(mCell.href_);
      HtmlPage page = getPage();
      if (!popContextmenu(action))
      {
        AttributeLink link = getOnClickLink(action,"","", mCell.target_);
        if (link != null) {
          link.directcharset_ = charset_;
          page.handleLinkOpen(link, this, false ,GaeaMain.getContext());
        }       
      }
      
      invalidate();
    }
    moveStatus_ = EventObj.MoveStatus.NoMove;

    return false;
  }
  
  // 处理手指抬起事件
  @Override
  public boolean handlePenUpEvent(PenUpEvent event) {
    clickIndex_ = -1;
    event.viewClick.upClickView = this;
    clickRec = ClickRec.NOCLICK;
    
    penUpTime_ = System.currentTimeMillis();
    // Checked before the cell hit test, so a drag that ends over a cell does not select it.
    if( isOutOfControl( event.x_, event.y_) || bodyPenMove() ) {
    	clickRec = ClickRec.BODYPENMOVE;
      processPenMove( event.x_ );
      return true;
    }
    
    if( !penMove_ ){
      for (int i=0;i<tablist_.size();i++) {
        mCell = tablist_.get(i);
        
        Rect_ rect = new Rect_(mCell.totalRc_);
        rect.x_ += scrollPos_;
        if (rect.contains(event.x_, event.y_)) {
              // Selection changes at once, even for a cell with neither a bound page nor an href;
              // for such a cell clickRec stays NOCLICK.
              selectIndex_ = i;
              
              if( mCell.bindPage!=null ){
            	  clickRec = ClickRec.SHOWBINDPAGE;
              }else if( mCell.href_!=null && mCell.href_.length()>0 ){
            	  clickRec = ClickRec.CELLCLICK;
              }
              break;
        }
      }
      
      invalidate();
    }else{
      clickRec = ClickRec.PENMOVE;
      processPenMove( event.x_ );
    }
    return true;
  }

  // 手指按下事件，手指滑动，手指抬起事件
  private void processPenMove(int eventX) {
    if( isThreadRun ) {
      isThreadRun = false;
    }else {
      
      long durTime = penUpTime_ - penDownTime_;
        int dx = eventX - lastPenDown_.x_;
      
        // More than 10 px of travel within 500 ms counts as a flick, even if no drag was
        // registered.
        if( (Math.abs(dx) > 10) && (durTime < 500/*事件过短，视为轻弹*/) ) {
          penFling_ = true;
        }

        if (penMove_) {
            // 处理弹滑效果
            long timeDur = penUpTime_ - penMoveStartTime_;
            int penmoveDur = lastPenMoveEnd_.x_ - lastPenMoveStart_.x_;
            
            // A dragged release flings only if the finger was still moving within 100 ms of
            // release, the last stroke covered more than 3 px, and the stroke began more than 10
            // ms before release.
            if ( (penUpTime_ - penMoveEndTime_) <= 100 && Math.abs(penmoveDur)>3 && timeDur>10 ) {
                // The stroke's distance is divided by the whole press time from pen down, not by
                // the stroke's own duration.
                float timeDuration = (float) (penmoveDur*1000.0) / (penUpTime_ - penDownTime_);
                
                if (Math.abs(timeDuration) >= 100 ){
                  scrollMoveDur_ = (int) timeDuration / timeMoveDur_;
                  
                  isThreadRun = true;                  
                  isScroll = true;
                  startScroll();          
                }
            }
        }else if( penFling_ ){
            // 处理惯性扔滑效果
            int penmoveDur = eventX-lastPenDown_.x_;
            float timeDuration = (float) (penmoveDur*1000.0) / (penUpTime_-penDownTime_);
            
            if (Math.abs(timeDuration) >= 100 ){
              scrollMoveDur_ = (int)timeDuration/timeMoveDur_;
              
              isThreadRun = true;             
              isScroll = true;
              startScroll();          
            }
        }
        
        // A repaint is requested directly only when no fling started; otherwise the scroll
        // messages drive repaints.
        if( !isScroll || (!penMove_ && !penFling_) ){
          invalidate();
        }
        
        // Clears every gesture flag, so the next pen down starts fresh.
        penDown_ = false;
        penMove_ = false;
        penMoveInit_ = false;
        penFling_ = false;
    }
  }
  
  /**
   * Posts the first scroll step. The following steps come from paint while isScroll and
   * isThreadRun stay set.
   */
  public void startScroll(){
    Message msg = new Message();
    msg.what = 1031;
    handler.sendMessage(msg);
  }
  
  /**
   * Performs one fling step. It moves scrollPos_ by scrollMoveDur_, clamps it into [viewRc.width_
   * - content width, 0], and reduces the speed by 2 toward zero. Example: width 300, col_ 3 and 5
   * cells give a content width of 100*5 = 500, so scrollPos_ ranges from -200 to 0; a step of -100
   * from -150 reaches -250, is clamped to -200, and stops.
   */
  private void onThread() {
    boolean stopTimer = false;
    double w = (double)viewRc.width_ / col_;
    w*=tablist_.size();
    
    // Nothing scrolls when all cells fit, or while the width is still 0; the fling then ends at
    // once.
    if (viewRc.width_>0 && viewRc.width_ < w){
      scrollPos_ += scrollMoveDur_;
    
      if (scrollPos_ < viewRc.width_ - w) {  // 往左边滑动，最大只能到左边界，（scrollPos_ + w）是滑动后所在的右边界坐标
        scrollPos_ = (int)(viewRc.width_ - w);
        stopTimer = true;
      }
      else if (scrollPos_ >= 0){ // 往右边滑动，最大只能到右边界
        scrollPos_ = 0;
        stopTimer = true;
      }
      
      //惯性：拖动速度越快扔的距离越远
      if( scrollMoveDur_>0 ){
        scrollMoveDur_ -= 2;
        if( scrollMoveDur_<=8 )
          stopTimer = true;
      }else{
        scrollMoveDur_ += 2;
        if( scrollMoveDur_>=-8 )
          stopTimer = true;
      }
      
      //需要停止滚动
      if( stopTimer ){
        //停止滚动
        moveStatus_ = EventObj.MoveStatus.NoMove;
        isThreadRun = false;
      }
      
      // The repaint is requested through the main object rather than invalidate(). isMove asks for
      // no relayout and keeps the move state; the resulting paint posts the next step.
      EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
      initEvent.rc = null;
      initEvent.isMove = true; // 不需要重新处理和布局，不要把滑动事件清空
      initEvent.page = getPage();
      GaeaMain.getInstance().invalidate(initEvent);
    }else{
      //停止滚动
      moveStatus_ = EventObj.MoveStatus.NoMove;
      isThreadRun = false;
    }
  }
  
  public boolean penMoveInit_;
  public Point lastPenDown_ = new Point();
  public Point lastPenMove_ = new Point();
  
  @Override
  public boolean handlePenMoveEvent(PenMoveEvent event) {
    if( penDown_ && tablist_.size()>col_ ) {
      
      // The first move of a gesture seeds the stroke start, the stroke end and the stroke start
      // time.
      if( !penMoveInit_ ){
        penMoveInit_ = true;
        
        lastPenMoveStart_.x_ = event.x_;
        lastPenMoveStart_.y_ = event.y_;
        lastPenMoveEnd_.x_ = event.x_;
        lastPenMoveEnd_.y_ = event.y_;

        penMoveStartTime_ = System.currentTimeMillis();
        
      }
      
      double w = (double)viewRc.width_ / col_;
      w*=tablist_.size();
      
      if ( w > viewRc.width_ ){
        // Evaluated before lastPenMoveEnd_ is updated, so the first move event never sets
        // penMove_. Once true it stays true for the rest of the gesture.
        if( !penMove_ )
          penMove_ = Math.abs(lastPenMoveEnd_.x_-lastPenMoveStart_.x_)>3 ;
        
        int dx = event.x_ - lastPenMove_.x_;
        
        // A finger within 5 px of the left edge while already past the left limit pins the bar at
        // that limit. A finger within 5 px of the right edge with a positive scroll pins it at 0.
        if ((Math.abs(scrollPos_) + viewRc.width_) > w && event.x_ <= 5 ) //滑动到左边界
        {
            scrollPos_ = (int)(viewRc.width_ - w); //固定住
        }
        else if (scrollPos_ > 0 && (viewRc.width_ - event.x_) <= 5) //滑动到右边界
        {
            scrollPos_ = 0; //固定住
        }
        else {                     
          scrollPos_ += dx;
        }
        
        //处理边界
        resetScroll();
        
        invalidate();
        
        // Only real movement refreshes the end time, so a finger resting before release fails
        // processPenMove's 100 ms recency test.
        if( dx!=0 )
          penMoveEndTime_ = System.currentTimeMillis();

        // A reversal restarts the stroke at this point, so a back-and-forth drag measures only its
        // last leg.
        if( tmpValue_==0 ){
          tmpValue_ = dx;
        }else if( dx>0 && tmpValue_<0 || dx<0 && tmpValue_>0 ){ //处理抖动
          tmpValue_ = dx;
          penMoveStartTime_ = System.currentTimeMillis();
          lastPenMoveStart_.x_ = event.x_;
          lastPenMoveStart_.y_ = event.y_;
        }
        
        lastPenMoveEnd_.x_ = event.x_;
        lastPenMoveEnd_.y_ = event.y_;        
        
        lastPenMove_.x_ = event.x_;
        lastPenMove_.y_ = event.y_;
      }
      
      return true;
    }
    return false;
  }
  
  //只获取最后两个点
  protected Point lastPenMoveStart_ = new Point();
  protected Point lastPenMoveEnd_ = new Point();
  
  //如果边界顶挺，就调整scrollPos_
  private boolean resetScroll() {
    boolean isReset = false;
    
    double w = (double)viewRc.width_ / col_;
    w*=tablist_.size();
    
    if (viewRc.width_>=w)
    {
      if (scrollPos_ > 0)
      {
        isReset = true;
        scrollPos_ = 0;
      }
      if (scrollPos_ < 0)
      {
        isReset = true;
        scrollPos_ = 0;
      }
    }
    else
    {
      if (scrollPos_ > 0)
      {
        isReset = true;
        scrollPos_ = 0;
      }
      
      if (scrollPos_ < 0 && Math.abs(scrollPos_) + viewRc.width_ >= w)
      {
        isReset = true;
        scrollPos_ = (int)(viewRc.width_ - w);
      }
    }
    
    return isReset;
  }

  // setSize
  @Override
  public void setSize(int containerWidth, int containerHeight, int viewWidth, int viewHieght,Context context ) {
    viewWidth_ = Utils.getScreenWidth();
      viewHeight_ = 0;
      
      //获取图标尺寸
      iconWidth = cssTable_.getViewIconWidth( defaultIconWidth, containerWidth );
      iconHeight = cssTable_.getViewIconHeight( defaultIconHeight, containerHeight );
       
      fontHeight = Utils.getFontHeight(font_);
      if( minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_H ){ //icon跟文字水平排列
        viewHeight_ = Math.max( iconHeight, fontHeight ) + iconDis ;  
      }else if( minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_V ){//icon跟文字垂直排列
        viewHeight_ = iconHeight + fontHeight + textDis*3;
      }else{//仅文本
        viewHeight_ = fontHeight + iconDis*2 ;        
      }
  }

  /**
   * Resolved icon size used by init for every cell's icon rectangle.
   */
  private int iconWidth = Utils.changeDipToPx(24);      //所有tabcell中最大icon的宽度
  private int iconHeight = Utils.changeDipToPx(24);    //所有tabcell中最大icon的高度
  private int defaultIconWidth = Utils.changeDipToPx(24);//默认显示的icon的宽度
  private int defaultIconHeight = Utils.changeDipToPx(24);//默认显示的icon的高度
  
  /**
   * Draws in two passes so the selected tab comes last and overlaps its neighbours. First every
   * other visible tab gets an outline and a top-rounded fill, then a line runs along the bar's
   * bottom. Finally the selected tab is drawn in current colours, with a bottom line in its own
   * fill colour that hides the bar line beneath it.
   */
  private void onPaintTrapezia( Graphic g, Rect_ allocation ){
    Rect_ chip = g.getClipBounds();
    chip = Rect_.Intersect(chip, allocation);
      int i = 0;
      for (i=0;i<tablist_.size();i++) {
        if( i == selectIndex_ ) //先不画选中状态
          continue;         
          TabCell cell = tablist_.get(i);
          
          Rect_ rect = new Rect_(cell.totalRc_);
          rect.x_ += scrollPos_;
          rect.x_ += allocation.x_;
          rect.y_ += allocation.y_;
          // Only tabs that overlap the clip area are drawn.
          Rect_ block = Rect_.Intersect(chip, rect);
          if (block.width_>0 && block.height_>0) {
          if( i==clickIndex_ ){
            // The stroked outline is 4 dp taller than the tab, so its lower rounded corners fall
            // below the tab and only the top looks rounded.
            Rect_ tem = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_+Utils.changeDipToPx( 4 ));
            g.drawRoundRect(tem, tabBordercolor_,Utils.changeDipToPx( 4 )*2, 1, Paint.Style.STROKE);
            Rect_ tem1 = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_);     
            
            g.drawHalfRoundRect(tem1, Utils.changeDipToPx( 4 )*2, 1, tabClickBackGroundColor_,Graphic.DIRECTION_UP,Paint.Style.FILL);
          }else{
            Rect_ tem = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_+Utils.changeDipToPx( 4 ));              
            g.drawRoundRect(tem, tabBordercolor_,Utils.changeDipToPx( 4 )*2, 1, Paint.Style.STROKE);                        
            Rect_ tem1 = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_);   
            g.drawHalfRoundRect(tem1, Utils.changeDipToPx( 4 )*2, 1, tabBackGroundColor_,Graphic.DIRECTION_UP,Paint.Style.FILL);
          }

            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }

            
            Rect_ iconRc = new Rect_(cell.iconRc_);
            iconRc.x_ += rect.x_;
            iconRc.y_ += rect.y_;
            
            //头像
            block = Rect_.Intersect(chip, iconRc);
            if ( block.width_>0 && block.height_>0) {
              if( i==clickIndex_ ){
                if( cell.clickicon_!=null && cell.clickicon_.imageDrawable!=null ){
                	g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRc, this);
                }
              }else if( i==selectIndex_ ){
                if( cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null ){
                	g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRc, this);
                }
              }else{
                if( cell.icon_!=null && cell.icon_.imageDrawable!=null )
                	g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRc, this);
              }
            }
            
              //画text
            Rect_ textRc = new Rect_(cell.textRc_);
            textRc.x_ += rect.x_;
            textRc.y_ += rect.y_;
            if( i==clickIndex_ ){
              g.drawString(cell.text_, fontClickColor_, textRc, 50, 50, font_, -1);
            }else if( i==selectIndex_ ){
              g.drawString(cell.text_, fontCurrentColor_, textRc, 50, 50, font_, -1);
            }else{
              g.drawString(cell.text_, fontColor_, textRc, 50, 50, font_, -1);
            }
          }

      } // for
      
      // Bar-wide base line in the current border colour, drawn between the two passes so the
      // selected tab can cover it.
      g.drawLine(allocation.x_, allocation.y_ + allocation.height_ - 1,
        allocation.x_+allocation.width_, allocation.y_ + allocation.height_ - 1, tabCurrentBordercolor_, 1f);

      for (i=0;i<tablist_.size();i++) {
        if( i != selectIndex_ )
          continue;
        
          TabCell cell = tablist_.get(i);
          
          Rect_ rect = new Rect_(cell.totalRc_);
          rect.x_ += scrollPos_;
          rect.x_ += allocation.x_;
          rect.y_ += allocation.y_;
          Rect_ block = Rect_.Intersect(chip, rect);
          if (block.width_>0 && block.height_>0) {
          if( i==clickIndex_ ){
            Rect_ tem = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_+Utils.changeDipToPx( 4 ));
            g.drawRoundRect(tem, tabCurrentBordercolor_,Utils.changeDipToPx( 4 )*2, 1, Paint.Style.STROKE);
            Rect_ tem1 = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_);   
            g.drawHalfRoundRect(tem1, Utils.changeDipToPx( 4 )*2, 1, tabClickBackGroundColor_,Graphic.DIRECTION_UP,Paint.Style.FILL);
          }else{
            Rect_ tem = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_+Utils.changeDipToPx( 4 ));              
            g.drawRoundRect(tem, tabCurrentBordercolor_,Utils.changeDipToPx( 4 )*2, 1, Paint.Style.STROKE);                        
            Rect_ tem1 = new Rect_(rect.x_+1, rect.y_+1, rect.width_-2, rect.height_);   
            g.drawHalfRoundRect(tem1, Utils.changeDipToPx( 4 )*2, 1, tabCurrentBackGroundColor_,Graphic.DIRECTION_UP,Paint.Style.FILL);
          }
          if( tabBackGroundCurrentImage_!=null && tabBackGroundCurrentImage_.imageDrawable!=null ){
            g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), rect, this);
          }
          
          int x1 = rect.x_;
          int x2 = rect.x_+rect.width_;
          int y1 = rect.y_+rect.height_;
          int y2 = rect.y_+rect.height_;
          // This line matches the selected fill, which opens the tab into the area below.
          g.drawLine( x1, y1, x2, y2, tabCurrentBackGroundColor_, 1 );
            
            Rect_ iconRc = new Rect_(cell.iconRc_);
            iconRc.x_ += rect.x_;
            iconRc.y_ += rect.y_;
            
            //头像
            block = Rect_.Intersect(chip, iconRc);
            if ( block.width_>0 && block.height_>0) {
              if( i==clickIndex_ ){
                if( cell.clickicon_!=null && cell.clickicon_.imageDrawable!=null ){
                	g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRc, this);
                }
              }else if( i==selectIndex_ ){
                if( cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null ){
                	g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRc, this);
                }
              }else{
                if( cell.icon_!=null && cell.icon_.imageDrawable!=null )
                	g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRc, this);
              }
            }
            
            //画text
            Rect_ textRc = new Rect_(cell.textRc_);
            textRc.x_ += rect.x_;
            textRc.y_ += rect.y_;
            if( i==clickIndex_ ){
              g.drawString(cell.text_, fontClickColor_, textRc, 50, 50, font_, -1);
            }else if( i==selectIndex_ ){
              g.drawString(cell.text_, fontCurrentColor_, textRc, 50, 50, font_, -1);
            }else{
              g.drawString(cell.text_, fontColor_, textRc, 50, 50, font_, -1);
            }
          }

      } // for
  }
  
  /**
   * Draws a segmented control. The first cell is rounded on the left, the last cell on the right,
   * and middle cells are plain rectangles with border lines. Rounded ends are drawn as a
   * border-coloured shape 1 px larger on each side with the fill on top, leaving a 1 px outline.
   */
  private void onPaintRect( Graphic g, Rect_ allocation ){
    Rect_ chip = g.getClipBounds();
    chip = Rect_.Intersect(chip, allocation);

    // A local copy that shadows the field: the field's dip value converted to pixels and doubled,
    // as the corner size passed to drawHalfRoundRect.
    int border_radius = Utils.changeDipToPx( this.border_radius )*2;
    
    for (int i=0;i<tablist_.size();i++) {
    	TabCell cell = tablist_.get(i);
        
      Rect_ rect = new Rect_(cell.totalRc_);
      rect.x_ += scrollPos_;
      rect.x_ += allocation.x_;
      rect.y_ += allocation.y_;
      Rect_ block = Rect_.Intersect(chip, rect);
      if (block.width_!=0 && block.height_!=0) {
        if( i==0 ){
          //第一个
          if( i==clickIndex_ ){
            Rect_ tem = new Rect_(rect.x_-1, rect.y_-1, rect.width_+2, rect.height_+2);
            g.drawHalfRoundRect( tem, border_radius, 1, tabCurrentBordercolor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL );
            g.drawHalfRoundRect( rect, border_radius, 1, tabClickBackGroundColor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL );
            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }else if( i==selectIndex_ ){
            Rect_ tem = new Rect_(rect.x_-1, rect.y_-1, rect.width_+2, rect.height_+2);
            g.drawHalfRoundRect( tem, border_radius, 1, tabCurrentBordercolor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL );
            g.drawHalfRoundRect( rect, border_radius, 1, tabCurrentBackGroundColor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL );
            if( tabBackGroundCurrentImage_!=null && tabBackGroundCurrentImage_.imageDrawable!=null ){
              g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }else{
            Rect_ tem = new Rect_(rect.x_-1, rect.y_-1, rect.width_+2, rect.height_+2);
            g.drawHalfRoundRect( tem, border_radius, 1, tabCurrentBordercolor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL );
            g.drawHalfRoundRect( rect, border_radius, 1, tabBackGroundColor_, Graphic.DIRECTION_LEFT, Paint.Style.FILL );
            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }
          
        }else if( i==(tablist_.size()-1) ){
          //最后一个
          if( i==clickIndex_ ){
            Rect_ tem = new Rect_(rect.x_-1, rect.y_-1, rect.width_+1, rect.height_+2);
            g.drawHalfRoundRect( tem, border_radius, 1, tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL );
            g.drawHalfRoundRect( rect, border_radius, 1, tabClickBackGroundColor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL );
            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }else if( i==selectIndex_ ){
            Rect_ tem = new Rect_(rect.x_-1, rect.y_-1, rect.width_+2, rect.height_+2);
            g.drawHalfRoundRect( tem, border_radius, 1, tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL );
            g.drawHalfRoundRect( rect, border_radius, 1, tabCurrentBackGroundColor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL );
            if( tabBackGroundCurrentImage_!=null && tabBackGroundCurrentImage_.imageDrawable!=null ){
              g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }else{
            Rect_ tem = new Rect_(rect.x_-1, rect.y_-1, rect.width_+2, rect.height_+2);
            g.drawHalfRoundRect( tem, border_radius, 1, tabCurrentBordercolor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL );
            g.drawHalfRoundRect( rect, border_radius, 1, tabBackGroundColor_, Graphic.DIRECTION_RIGHT, Paint.Style.FILL );
            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }
          // The last cell draws a border line along its left edge, separating it from the previous
          // cell.
          int x1 = rect.x_;
          int x2 = rect.x_;
          int y1 = rect.y_;
          int y2 = rect.y_+rect.height_-1;
          g.drawLine( x1, y1, x2, y2, tabCurrentBordercolor_, 1 );
        }else{
          //中间的
          if( i==clickIndex_ ){          
            g.drawRect( rect, tabClickBackGroundColor_, 1, 1.0, Paint.Style.FILL );
            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }else if( i==selectIndex_ ){
              g.drawRect( rect, tabCurrentBackGroundColor_, 1, 1.0, Paint.Style.FILL );
              if( tabBackGroundCurrentImage_!=null && tabBackGroundCurrentImage_.imageDrawable!=null ){
                g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), rect, this);
              }
          }else{
            g.drawRect( rect, tabBackGroundColor_, 1, 1.0, Paint.Style.FILL );
            if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
            	g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
            }
          }
          
          // A middle cell draws top, bottom and left border lines. Its right edge relies on the
          // next cell's left line.
          int x1 = rect.x_;
          int y1 = rect.y_+1;
          int x2 = rect.x_+rect.width_;
          int y2 = rect.y_+1;
          g.drawLine( x1, y1, x2, y2, tabCurrentBordercolor_, 1 );

          y1 = rect.y_+rect.height_-1;
          y2 = rect.y_+rect.height_-1;
          g.drawLine( x1, y1, x2, y2, tabCurrentBordercolor_, 1 );
          
          x1 = rect.x_;
          x2 = rect.x_;
          y1 = rect.y_;
          y2 = rect.y_+rect.height_-1;
          g.drawLine( x1, y1, x2, y2, tabCurrentBordercolor_, 1 );
        }
          
          // Icon and text drawing is the same for every position; the icon follows the same
          // click/current/normal priority as the fill colour.
          Rect_ iconRc = new Rect_(cell.iconRc_);
          iconRc.x_ += rect.x_;
          iconRc.y_ += rect.y_;
          
          //头像
          block = Rect_.Intersect(chip, iconRc);
          if ( block.width_>0 && block.height_>0) {
            if( i==clickIndex_ ){
              if( cell.clickicon_!=null && cell.clickicon_.imageDrawable!=null ){
            	  g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRc, this);
              }
            }else if( i==selectIndex_ ){
              if( cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null ){
            	  g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRc, this);
              }
            }else{
              if( cell.icon_!=null && cell.icon_.imageDrawable!=null )
            	  g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRc, this);
            }
          }
            
            //画text
            Rect_ textRc = new Rect_(cell.textRc_);
            textRc.x_ += rect.x_;
            textRc.y_ += rect.y_;
            if( i==clickIndex_ ){
              g.drawString(cell.text_, fontClickColor_, textRc, 50, 50, font_, -1);
            }else if( i==selectIndex_ ){
              g.drawString(cell.text_, fontCurrentColor_, textRc, 50, 50, font_, -1);
            }else{
              g.drawString(cell.text_, fontColor_, textRc, 50, 50, font_, -1);
            }
            
          }

      } // for
      
  }
  
  /**
   * Draws each visible cell as a flat rectangle in its state colour, with a 2 dp strip along its
   * bottom. The strip uses the current border colour for the selected cell and the normal border
   * colour for the rest, and is skipped when that colour is 0.
   */
  private void onPaintSlide( Graphic g, Rect_ allocation ){
    Rect_ chip = g.getClipBounds();
    chip = Rect_.Intersect(chip, allocation);

    //底部选中线，高度为2
    int dis = Utils.changeDipToPx( 2 );
    
    for (int i=0;i<tablist_.size();i++) {
      // The click state takes priority over the selected state when both apply to the same cell.
      int backGroundColor;
      if( i==clickIndex_ ){
        backGroundColor = tabClickBackGroundColor_;
      }else if( i==selectIndex_ ){
        backGroundColor = tabCurrentBackGroundColor_;
      }else{
        backGroundColor = tabBackGroundColor_;
      }

      TabCell cell = tablist_.get(i);
      Rect_ rect = new Rect_(cell.totalRc_);
      rect.x_ += scrollPos_;
      rect.x_ += allocation.x_;
      rect.y_ += allocation.y_;
      Rect_ block = Rect_.Intersect(chip, rect);
      
      if (block.width_>0 && block.height_>0) {
        g.drawRoundRect(rect, backGroundColor, 0, 0,Paint.Style.FILL);
        
        if( i==selectIndex_ ){
          if( tabBackGroundCurrentImage_!=null && tabBackGroundCurrentImage_.imageDrawable!=null ){
        	  g.drawImageInfo(tabBackGroundCurrentImage_.imageDrawable, g.getCanvas(), rect, this);
          }
        }else{
          if( tabBackGroundImage_!=null && tabBackGroundImage_.imageDrawable!=null ){
        	  g.drawImageInfo(tabBackGroundImage_.imageDrawable, g.getCanvas(), rect, this);
          }
        }
      
        Rect_ iconRc = new Rect_(cell.iconRc_);
        iconRc.x_ += rect.x_;
        iconRc.y_ += rect.y_;
        
        //头像
        block = Rect_.Intersect(chip, iconRc);
        if ( block.width_>0 && block.height_>0) {
          if( i==clickIndex_ ){
            if( cell.clickicon_!=null && cell.clickicon_.imageDrawable!=null ){
            	g.drawImageInfo(cell.clickicon_.imageDrawable, g.getCanvas(), iconRc, this);
            }
          }else if( i==selectIndex_ ){
            if( cell.currenticon_!=null && cell.currenticon_.imageDrawable!=null ){
            	g.drawImageInfo(cell.currenticon_.imageDrawable, g.getCanvas(), iconRc, this);
            }
          }else{
            if( cell.icon_!=null && cell.icon_.imageDrawable!=null )
            	g.drawImageInfo(cell.icon_.imageDrawable, g.getCanvas(), iconRc, this);
          }
        }
        
        //画text
        Rect_ textRc = new Rect_(cell.textRc_);
        textRc.x_ += rect.x_;
        textRc.y_ += rect.y_;
        if( i==clickIndex_ ){
          g.drawString(cell.text_, fontClickColor_, textRc, 50, 50, font_, -1);
        }else if( i==selectIndex_ ){
          g.drawString(cell.text_, fontCurrentColor_, textRc, 50, 50, font_, -1);
        }else{
          g.drawString(cell.text_, fontColor_, textRc, 50, 50, font_, -1);
        }
        
        if( tabCurrentBordercolor_!=0 && i==selectIndex_ ){
          Rect_ borderRect = new Rect_(rect);
          borderRect.height_ = dis;
          borderRect.y_ = rect.y_ + rect.height_ - borderRect.height_;
          g.drawRoundRect( borderRect, tabCurrentBordercolor_, 0, 0, Paint.Style.FILL );
        }
        if( i!=selectIndex_ && tabBordercolor_!=0 ){
          Rect_ borderRect = new Rect_(rect);
          borderRect.height_ = dis;
          borderRect.y_ = rect.y_ + rect.height_ - borderRect.height_;
          g.drawRoundRect( borderRect, tabBordercolor_, 0, 0,Paint.Style.FILL );
        }
      }
      
    } // for
  }
  
  /**
   * Selects the cell whose bound page carries the given index and scrolls it into view without
   * requesting a repaint. The first match wins, and an index of -1 matches nothing.
   */
  public void bindPageCallBack( int bindTabbarIndex ){
    for (int i=0;i<tablist_.size();i++) {
      TabCell cell1 = tablist_.get(i);
      if( cell1.bindPage!=null && cell1.bindPage.bindTabbarIndex!=-1 && cell1.bindPage.bindTabbarIndex==bindTabbarIndex ){
        selectIndex_ = i;
        clickIndex_ = -1;
        setTabbarPosition(i, true);
        break;
      }
    }
  }
  
  /**
   * Scrolls so the cell at index lands in the middle column slot, then clamps so the bar neither
   * starts past its left edge nor leaves a gap after the last cell. Example: slide shape, width
   * 300, col_ 3, five 100 px cells; the slot is cell 1, so index 4 gives 100 - 400 = -300, and the
   * right limit 300 - 0 - 500 = -200 raises it to -200. It does nothing unless cells outnumber
   * columns.
   */
  private void setTabbarPosition(int index, boolean isInitial){
    if( tablist_.size()>col_ ){
      TabCell cell = tablist_.get(index);
      Rect_ totalRect = new Rect_(cell.totalRc_);
      totalRect.x_ += scrollPos_;
      
      // With an even column count the target is the left of the two middle slots. For interior
      // indexes, a target left of the bar centre is shifted so the cell's centre lands on it:
      // width 400 with 100 px cells moves the cell from x 100 to 150, centring it at 200.
      if (col_%2==0){
        
        int n = col_/2 - 1;
        TabCell middleCell = tablist_.get(n);
        
        scrollPos_ = middleCell.totalRc_.x_ - cell.totalRc_.x_;
        
        if( (index>=2 && index<=(tablist_.size()-2) || (index==1&&col_ == 2)) ){
          //移到正中间
          totalRect.x_ = cell.totalRc_.x_ + scrollPos_;
          if( totalRect.x_<viewRc.width_/2 ){
            scrollPos_+=viewRc.width_/2-totalRect.x_-totalRect.width_/2;
          }
        }
      }else{
        int n = (col_+1)/2 - 1;
        TabCell middleCell = tablist_.get(n);
        scrollPos_ = middleCell.totalRc_.x_ - cell.totalRc_.x_;
      }
      
      if( scrollPos_>0 ){
        scrollPos_ = 0;
      }
      
      // totalRect is reused to hold the last cell's layout rectangle for the right-limit
      // calculation.
      TabCell lastCell = tablist_.get(tablist_.size()-1);
      totalRect.copy(lastCell.totalRc_);
      int pos = viewRc.width_-offset_-( totalRect.x_+totalRect.width_ );
      if( scrollPos_<pos ){
        scrollPos_ = pos;
      }
      
      moveStatus_ = EventObj.MoveStatus.NoMove;
      
      // Initial positioning skips the repaint because a paint is already in progress or the caller
      // handles it.
      if( !isInitial )
    	  invalidate();
    }
  }
  
  private void startTabbarPosition(int index){
      if( tablist_.size()>col_ ){
        TabCell cell = tablist_.get(index);
        Rect_ totalRect = new Rect_(cell.totalRc_);
        totalRect.x_ += scrollPos_;
        int temscrollPos_;
        
        if (col_%2==0){
          
          int n = col_/2 - 1;
          TabCell middleCell = tablist_.get(n);
          
          temscrollPos_ = middleCell.totalRc_.x_ - cell.totalRc_.x_;
          
          if( (index>=2 && index<=(tablist_.size()-2) || (index==1&&col_ == 2)) ){
            //移到正中间
            totalRect.x_ = cell.totalRc_.x_ + temscrollPos_;
            if( totalRect.x_<viewRc.width_/2 ){
              temscrollPos_+=viewRc.width_/2-totalRect.x_-totalRect.width_/2;
            }
          }
        }else{
          int n = (col_+1)/2 - 1;
          TabCell middleCell = tablist_.get(n);
          temscrollPos_ = middleCell.totalRc_.x_ - cell.totalRc_.x_;
        }

        if( temscrollPos_>0 ){
          temscrollPos_ = 0;
        }
        
        TabCell lastCell = tablist_.get(tablist_.size()-1);
        totalRect.copy(lastCell.totalRc_);
        int pos = viewRc.width_-offset_-( totalRect.x_+totalRect.width_ );
        if( temscrollPos_<pos ){
          temscrollPos_ = pos;
        }
        
        int onceMoveDis;
        if( index!=selectIndex_ && temscrollPos_!=scrollPos_ ){
          isAnmotation = true;
          onceMoveDis = cell.totalRc_.width_/10;
          
          for( int i=0; i<=10; i++ ){
            if( selectIndex_<index )  //选中index向右移动，显示页面向左滑动
              scrollPos_-=onceMoveDis;
            else
              scrollPos_+=onceMoveDis;
            
            invalidate();
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
            }
          }
        }
        
        scrollPos_ = temscrollPos_;
        
        moveStatus_ = EventObj.MoveStatus.NoMove;
        isAnmotation = false;
      
        invalidate();
      }
  }
  
  /**
   * 根据当前位置计算应该滑动的像素位置
   */
  private void move(){
    double dis = (double)viewRc.width_ / col_;
    dis*=tablist_.size();
    int index = -1;
    int movedis = Utils.changeDipToPx( 15 );
    
    for( int i=0; i<tablist_.size(); i++ ){
      TabCell cell = tablist_.get(i);
      Rect_ totalRect = new Rect_(cell.totalRc_);
      totalRect.x_ += scrollPos_;
      int len = Math.abs(totalRect.x_-offset_);
      if( len<dis ){
        index = i;
        dis = len;
      }
    }
    
    //防止越移位置越来越偏离中心
    if( index!=-1 ){        
      TabCell cell = tablist_.get(index);
      Rect_ totalRect = new Rect_(cell.totalRc_);
      totalRect.x_ += scrollPos_;
      if( totalRect.x_>offset_ ){
        scrollPos_ -= movedis;
        
        //越过目标位置时直接定住，防止来回抖动
        Rect_ totalRect1 = new Rect_(cell.totalRc_);
        totalRect1.x_ += scrollPos_;
        if( totalRect1.x_<=offset_ ){
          scrollPos_ += (offset_-totalRect1.x_);  //移动至中间（最后一次直接定住）
          moveStatus_ = EventObj.MoveStatus.NoMove;
        }
      }else{
        scrollPos_ += movedis;
        
        Rect_ totalRect1 = new Rect_(cell.totalRc_);
        totalRect1.x_ += scrollPos_;
        if( totalRect1.x_>=offset_ ){
          scrollPos_ -= (totalRect1.x_-offset_);  //移动至中间（最后一次直接定住）
          moveStatus_ = EventObj.MoveStatus.NoMove;
        }
      }
    }
  }
  
  /**
   * 设置初始位置
   */
  private void init( Graphic g, Rect_ allocation ){    
    if( tabbarType_ == TABBARTYPE.TABBARTYPE_TRAPEZIA ){
      // Trapezia tabs have a textDis gap before each tab and after the last. Taking textDis as 4
      // px, width 360 and col_ 3 give tabs (360 - 16)/3 = 114 wide, and the last is 360 - 2*114 -
      // 16 = 116.
      offset_ = textDis;
      //单元格的宽度
      int singleTableTotalWidth = (allocation.width_ - (col_+1)*textDis)  /col_;
      
      //最后一单元格的宽度
      int lastTableTotalWidth = allocation.width_- (col_-1)*singleTableTotalWidth- (col_+1)*textDis;
      int x = textDis;
      // Tabs start 4 dp below the top, matching the extra height of their outline.
      int y = Utils.changeDipToPx( 4 );
        for( int i=0; i<tablist_.size(); i++ ){
          TabCell cell = tablist_.get(i);
          cell.totalRc_.x_ = x;
          cell.totalRc_.y_ = y;
          if( i==(tablist_.size()-1) )
            cell.totalRc_.width_ = lastTableTotalWidth;
          else
            cell.totalRc_.width_ = singleTableTotalWidth;
          cell.totalRc_.height_ = viewHeight_;

          // Text only: the text box starts as the padded cell width. When the measured text is
          // narrower, the box shrinks to the text and is centred, which places the badge right
          // after the text.
          if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT ){
            cell.iconRc_ = new Rect_(0,0,0,0);
            
            cell.textRc_.width_ = cell.totalRc_.width_ - textDis*2;
            cell.textRc_.height_ = fontHeight;
            cell.textRc_.x_ = textDis;
            cell.textRc_.y_ = (cell.totalRc_.height_-cell.textRc_.height_)/2;
            
            
            int textlen = g.measureTextWidth(font_, cell.text_);
            if( textlen<cell.textRc_.width_ ){
              Rect_ rect = new Rect_(0,0,textlen,fontHeight);
              
              rect.x_ = cell.textRc_.x_ + (cell.textRc_.width_-rect.width_)/2;
              rect.y_ = cell.textRc_.y_ + (cell.textRc_.height_-rect.height_)/2;
              
              cell.textRc_.copy(rect);
            }
            
          } else if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H ){
            int textlen = g.measureTextWidth(font_, cell.text_);
            int tmp = iconWidth + textDis + textlen;
            int max = ( cell.totalRc_.width_-textDis*2 );
            if( tmp<max ){
              //居中
              cell.iconRc_.width_ = iconWidth;
              cell.iconRc_.height_ = iconHeight;
              cell.iconRc_.x_ = (max-tmp)/2;
              cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2;

              cell.textRc_.x_ = cell.iconRc_.x_+cell.iconRc_.width_+textDis;
              cell.textRc_.y_ = (cell.totalRc_.height_-fontHeight)/2;
              cell.textRc_.width_ = textlen;
              cell.textRc_.height_ = fontHeight;
              
            }else{
              cell.iconRc_.width_ = iconWidth;
              cell.iconRc_.height_ = iconHeight;
              cell.iconRc_.x_ = 0;
              cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2;

              cell.textRc_.x_ = cell.iconRc_.x_+cell.iconRc_.width_+textDis;
              cell.textRc_.y_ = (cell.totalRc_.height_-fontHeight)/2;
              cell.textRc_.width_ = max-cell.textRc_.x_;
              cell.textRc_.height_ = fontHeight;
            }
          } else if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V ){
            int max = ( cell.totalRc_.width_-textDis*2 );
            cell.iconRc_.width_ = iconWidth;
            cell.iconRc_.height_ = iconHeight;
            cell.iconRc_.x_ = (max-cell.iconRc_.width_)/2 + textDis;
            cell.iconRc_.y_ = textDis;

            cell.textRc_.x_ = textDis;
            cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + textDis;
            cell.textRc_.width_ = max;
            cell.textRc_.height_ = fontHeight;
          }
          x += cell.totalRc_.width_ + textDis;
        }
    }else if( tabbarType_ == TABBARTYPE.TABBARTYPE_SLIDE ){
      // Slide cells have no gaps or margins, so the scroll limit needs no offset.
      offset_ = 0;
      //单元格的宽度
      int singleTableTotalWidth = (allocation.width_)  /col_;
      
      //最后一单元格的宽度
      int lastTableTotalWidth = allocation.width_- (col_-1)*singleTableTotalWidth;
      int x = 0;
      int y = 0;
      
      for( int i=0; i<tablist_.size(); i++ ){
        TabCell cell = tablist_.get(i);
        cell.totalRc_.x_ = x;
        cell.totalRc_.y_ = y;
        if( i==(tablist_.size()-1) )
          cell.totalRc_.width_ = lastTableTotalWidth;
        else
          cell.totalRc_.width_ = singleTableTotalWidth;
        cell.totalRc_.height_ = viewHeight_;

        if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT ){
          cell.iconRc_ = new Rect_(0,0,0,0);
          
          cell.textRc_.width_ = cell.totalRc_.width_ - textDis*2;
          cell.textRc_.height_ = fontHeight;
          cell.textRc_.x_ = textDis;
          cell.textRc_.y_ = (cell.totalRc_.height_-cell.textRc_.height_)/2;
          
          int textlen = g.measureTextWidth(font_, cell.text_);
          if( textlen<cell.textRc_.width_ ){
            Rect_ rect = new Rect_(0,0,textlen,fontHeight);
            
            rect.x_ = cell.textRc_.x_ + (cell.textRc_.width_-rect.width_)/2;
            rect.y_ = cell.textRc_.y_ + (cell.textRc_.height_-rect.height_)/2;
            
            cell.textRc_.copy(rect);
          }
          
        } else if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H ){
          int textlen = g.measureTextWidth(font_, cell.text_);
          int tmp = iconWidth + textDis + textlen;
          int max = ( cell.totalRc_.width_-textDis*2 );
          if( tmp<max ){
            cell.iconRc_.width_ = iconWidth;
            cell.iconRc_.height_ = iconHeight;
            cell.iconRc_.x_ = (max-tmp)/2;//居中
            cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2;

            cell.textRc_.x_ = cell.iconRc_.x_+cell.iconRc_.width_+textDis;
            cell.textRc_.y_ = (cell.totalRc_.height_-fontHeight)/2;
            cell.textRc_.width_ = textlen;
            cell.textRc_.height_ = fontHeight;
            
          }else{
            cell.iconRc_.width_ = iconWidth;
            cell.iconRc_.height_ = iconHeight;
            cell.iconRc_.x_ = textDis;
            cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2;

            cell.textRc_.x_ = cell.iconRc_.x_+cell.iconRc_.width_+textDis;
            cell.textRc_.y_ = (cell.totalRc_.height_-fontHeight)/2;
            cell.textRc_.width_ = cell.totalRc_.width_ - cell.textRc_.x_ - textDis;
            cell.textRc_.height_ = fontHeight;
          }
        } else if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V ){
          int max = ( cell.totalRc_.width_-textDis*2 );
          cell.iconRc_.width_ = iconWidth;
          cell.iconRc_.height_ = iconHeight;
          cell.iconRc_.x_ = (max-cell.iconRc_.width_)/2 + textDis;
          cell.iconRc_.y_ = textDis;

          cell.textRc_.x_ = textDis;
          cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + textDis;
          cell.textRc_.width_ = max;
          cell.textRc_.height_ = fontHeight;
        }
        x += cell.totalRc_.width_;
      }
    }else if( tabbarType_ == TABBARTYPE.TABBARTYPE_RECT ){
      // Rect cells leave an 8 dp margin on each side of the bar.
      int xDis = Utils.changeDipToPx(8);
      offset_ = xDis;
      //单元格的宽度
      int singleTableTotalWidth = (allocation.width_ - xDis*2)  /col_;
      
      //最后一单元格的宽度
      int lastTableTotalWidth = allocation.width_ - xDis*2- (col_-1)*singleTableTotalWidth;
      int x = Utils.changeDipToPx(8);       //left
      int y = 0;        //top
      
        for( int i=0; i<tablist_.size(); i++ ){
          TabCell cell = tablist_.get(i);
          cell.totalRc_.x_ = x;
          cell.totalRc_.y_ = y;
          if( i==(tablist_.size()-1) )
            cell.totalRc_.width_ = lastTableTotalWidth;
          else
            cell.totalRc_.width_ = singleTableTotalWidth;
          cell.totalRc_.height_ = viewHeight_;

          if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_TEXT ){
            cell.totalRc_.y_ = 0;
            cell.iconRc_ = new Rect_(0,0,0,0);
            
            cell.textRc_.width_ = cell.totalRc_.width_ - textDis*2;
            cell.textRc_.height_ = fontHeight;
            cell.textRc_.x_ = textDis;
            cell.textRc_.y_ = (cell.totalRc_.height_-cell.textRc_.height_)/2;
            
            int textlen = g.measureTextWidth(font_, cell.text_);
            if( textlen<cell.textRc_.width_ ){
              Rect_ rect = new Rect_(0,0,textlen,fontHeight);
              
              rect.x_ = cell.textRc_.x_ + (cell.textRc_.width_-rect.width_)/2;
              rect.y_ = cell.textRc_.y_ + (cell.textRc_.height_-rect.height_)/2;
              
              cell.textRc_.copy(rect);
            }
            
          } else if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_H ){
            int textlen = g.measureTextWidth(font_, cell.text_);
            int tmp = iconWidth + textDis + textlen;
            int max = ( cell.totalRc_.width_-textDis*2 );
            if( tmp<max ){
              //居中
              cell.iconRc_.width_ = iconWidth;
              cell.iconRc_.height_ = iconHeight;
              cell.iconRc_.x_ = (max-tmp)/2;
              cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2;
              
              cell.textRc_.x_ = cell.iconRc_.x_+cell.iconRc_.width_+textDis;
              cell.textRc_.y_ = (cell.totalRc_.height_-fontHeight)/2;
              cell.textRc_.width_ = textlen;
              cell.textRc_.height_ = fontHeight;
              
            }else{
              cell.iconRc_.width_ = iconWidth;
              cell.iconRc_.height_ = iconHeight;
              cell.iconRc_.x_ = textDis;
              cell.iconRc_.y_ = (cell.totalRc_.height_-cell.iconRc_.height_)/2;

              cell.textRc_.x_ = cell.iconRc_.x_+cell.iconRc_.width_+textDis;
              cell.textRc_.y_ = (cell.totalRc_.height_-fontHeight)/2;
              cell.textRc_.width_ = cell.totalRc_.width_ - cell.textRc_.x_ - textDis;
              cell.textRc_.height_ = fontHeight;
            }
          } else if( minxType_ == TABBARTYPE.TABBARTYPE_MIXTYPE_V ){
            int max = ( cell.totalRc_.width_-textDis*2 );
            cell.iconRc_.width_ = iconWidth;
            cell.iconRc_.height_ = iconHeight;
            cell.iconRc_.x_ = (max-cell.iconRc_.width_)/2 + textDis;
            cell.iconRc_.y_ = textDis;

            cell.textRc_.x_ = textDis;
            cell.textRc_.y_ = cell.iconRc_.y_ + cell.iconRc_.height_ + textDis;
            cell.textRc_.width_ = max;
            cell.textRc_.height_ = fontHeight;
          }
          x += cell.totalRc_.width_;
        }
    }
  }
  
  protected boolean penFling_;

  protected long penDownTime_ = 0;
  protected long penMoveStartTime_ = 0;
  protected long penMoveEndTime_ = 0;
  protected long penUpTime_ = 0;
  
  /**
   * Signed distance per scroll step; positive moves cells to the right. onThread lowers its size
   * by 2 each step.
   */
  protected int scrollMoveDur_ = 10;   //当前滚动速度，px
  /**
   * Divisor turning pixels per second into pixels per step. A larger value gives slower, shorter
   * flings.
   */
  protected int timeMoveDur_ = 15;//每次计时滚动的距离，像素,值越大，滚动一屏的时间越短

  public SmallBubbles.SmallBubblesInfo smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo();
  
  /**
   * Selects a tab, scrolls it into view, and either posts its bound page's show() to the
   * page-opening handler or repaints. For an index outside tablist_ the lookup throws after
   * selectIndex_ has been set, and the exception is caught with no repaint.
   */
  public void setSelectIndex(int index) {
    try {
      selectIndex_ = index;
      setTabbarPosition(index, false);
      final TabCell cell = tablist_.get(index);
      if( cell.bindPage!=null ){
        Utils.openPageHander.post(new Runnable() {
          @Override
          public void run() {
            cell.bindPage.show();
          }
        });
      }else{
        invalidate();
      }
    } catch (Exception e1) {
    }
  }
  
  //画角标
  private void onPaintSmallBubbles( Graphic g, Rect_ allocation ){
    //cell小红带
    for( int i=0; i<tablist_.size(); i++ ){
      TabCell cell = tablist_.get(i);
      if( cell.smallBubbles_.isshowcircletip) {
        cell.smallBubbles_.circletip_color = circletip_color;
        cell.smallBubbles_.circletip_background_color = circletip_background_color;
      }
      
      if( cell.smallBubbles_.isShowMark ) {
        cell.smallBubbles_.mark_color = mark_color;
      }
      
      // A badge is drawn when any of the tip flag, the mark or the number circle is on.
      if( cell.isshowtip_ || cell.smallBubbles_.isShowMark || cell.smallBubbles_.isshowcircletip ){
        //vertical
        if( minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_V ){
          Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
          Rect_ rect = new Rect_(0,0,size.width_,size.height_);
          
          rect.x_ = cell.totalRc_.x_+cell.iconRc_.x_+cell.iconRc_.width_;
          // A mark dot overlaps the icon corner by its full size instead of sitting outside it.
          if( cell.smallBubbles_.isShowMark )
            rect.x_ -= SmallBubbles.smallBallSize;
          
          if( rect.x_+rect.width_>cell.totalRc_.x_+cell.totalRc_.width_ )
            rect.x_ = cell.totalRc_.x_+cell.totalRc_.width_-rect.width_;
          // Clamping to the cell happens in layout coordinates first, then the scroll and
          // allocation offsets are added.
          rect.x_ += allocation.x_+scrollPos_;

          rect.y_ = cell.totalRc_.y_+Utils.changeDipToPx( 2 );
          
          rect.y_ += allocation.y_;
          if( rect.y_<allocation.y_ )
            rect.y_ = allocation.y_;
            
          cell.smallBubbles_.onPaint(g, rect, cell.smallBubbles_, smallBubblesInfo_);
        }else if( minxType_==TABBARTYPE.TABBARTYPE_MIXTYPE_H ){
          //横向
          Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
          Rect_ rect = new Rect_(0,0,size.width_,size.height_);
          
          if( cell.smallBubbles_.isShowMark )
            rect.x_ = cell.totalRc_.x_+cell.textRc_.x_+cell.textRc_.width_-SmallBubbles.smallBallSize/4;
          else
            rect.x_ = cell.totalRc_.x_+cell.textRc_.x_+cell.textRc_.width_;
          
          if( rect.x_+rect.width_>cell.totalRc_.x_+cell.totalRc_.width_ )
            rect.x_ = cell.totalRc_.x_+cell.totalRc_.width_-rect.width_;
          rect.x_ += allocation.x_+scrollPos_;
          
          if( cell.smallBubbles_.isShowMark )
            rect.y_ = cell.textRc_.y_-SmallBubbles.smallBallSize/2;
          else
            rect.y_ = cell.totalRc_.y_+Utils.changeDipToPx( 2 );
          
          rect.y_ += allocation.y_;
          if( rect.y_<allocation.y_ )
            rect.y_ = allocation.y_;
            
          cell.smallBubbles_.onPaint(g, rect, cell.smallBubbles_, smallBubblesInfo_);
        }else{
          //纯文本
          Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
          Rect_ rect = new Rect_(0, 0, size.width_, size.height_);
          if (cell.smallBubbles_.isShowMark) {
            rect.x_ = cell.totalRc_.x_ + cell.textRc_.x_ + cell.textRc_.width_ - SmallBubbles.smallBallSize / 2;
          } else {
            rect.x_ = cell.totalRc_.x_ + cell.textRc_.x_ + cell.textRc_.width_;
          }
          
          if (rect.x_ + rect.width_ > cell.totalRc_.x_ + cell.totalRc_.width_)
            rect.x_ = cell.totalRc_.x_ + cell.totalRc_.width_ - rect.width_;
          rect.x_ += allocation.x_ + scrollPos_;

          if (cell.smallBubbles_.isShowMark) {
            rect.y_ = cell.textRc_.y_ - SmallBubbles.smallBallSize / 2;
          } else {
            rect.y_ = cell.totalRc_.y_ + Utils.changeDipToPx(2);
          }

          rect.y_ += allocation.y_;
          if (rect.y_ < allocation.y_)
            rect.y_ = allocation.y_;

          cell.smallBubbles_.onPaint(g, rect, cell.smallBubbles_, smallBubblesInfo_);
        }
      }
    }
  }
  
  /**
   * Rebuilds tablist_ from the element's children in order, reading text, link, target, bind name,
   * badge flags and three icons. The first child marked selected becomes selectIndex_; when none
   * is marked and the list is not empty, the first cell is selected.
   */
  public void loadData() {
    tablist_.clear();
    selectIndex_ = -1;
    
    ImageManager imageManager = GaeaMain.imagemanager_;
    int count = pElement_.getElementCount();
    
    for (int i = 0; i < count; i++) {
      Element cellElement = pElement_.getElement(i);
      AttributeSet attributes = cellElement.getAttributes();

      TabCell cell = new TabCell();
      cell.id_ = attributes.getAttribute_Str( 228, "" );
      cell.smallBubbles_.isShowMark = attributes.getAttribute_Bool(847, false);
      cell.smallBubbles_.isshowcircletip = attributes.getAttribute_Bool(850, false);
      cell.smallBubbles_.circletipnumber = attributes.getAttribute_Int(851, -1);
      cell.text_ = attributes.getAttribute_Str( 251, "" );
      cell.bindPageStr = attributes.getAttribute_Str( 714, "" );
      cell.href_ = attributes.getAttribute_Str( 216, "" );
      cell.name_ = attributes.getAttribute_Str( 200, "" );
      
      String target = attributes.getAttribute_Str( 234, "" );
      cell.target_ = Utils.getTargetTypebyString(target);
      
      String icon = attributes.getAttribute_Str( 258, "" );
      cell.iconPath_ = icon;
      if (cell.icon_ == null) 
        cell.icon_ = new ImageManager.ImageInfo();
      // checkImage fills the ImageInfo from the path. A drawable is fetched only when that
      // produced a URL.
      Utils.checkImage(icon, cell.icon_, this, null);

      if( cell.icon_.imageURL!=null && cell.icon_.imageURL.length()>0 ){
        cell.icon_.imageDrawable = imageManager.getCustomImage(cell.icon_.imageURL, HtmlPage.getHtmlPageUID());
      }

      icon = attributes.getAttribute_Str( 279, "" );
      cell.clickIconPath_ = icon;
      if (cell.clickicon_ == null) 
        cell.clickicon_ = new ImageManager.ImageInfo();
      Utils.checkImage(icon, cell.clickicon_, this, null);

      if( cell.clickicon_.imageURL!=null && cell.clickicon_.imageURL.length()>0 ){
        cell.clickicon_.imageDrawable = imageManager.getCustomImage(cell.clickicon_.imageURL, HtmlPage.getHtmlPageUID());
      }else{
        // Without its own click icon the cell reuses the normal icon's drawable, so pressing keeps
        // the same picture.
        cell.clickicon_.imageDrawable = cell.icon_.imageDrawable;
      }

      icon = attributes.getAttribute_Str( 665, "" );
      cell.currentIconPath_ = icon;
      if (cell.currenticon_ == null) 
        cell.currenticon_ = new ImageManager.ImageInfo();
      Utils.checkImage(icon, cell.currenticon_, this, null);

      if( cell.currenticon_.imageURL!=null && cell.currenticon_.imageURL.length()>0 ){
        cell.currenticon_.imageDrawable = imageManager.getCustomImage(cell.currenticon_.imageURL, HtmlPage.getHtmlPageUID());
      }else{
        cell.currenticon_.imageDrawable = cell.icon_.imageDrawable;
      }

      boolean selected = attributes.getAttribute_Bool( 232, false );
      // Only the first marked child becomes selectIndex_, but cell.selected records the flag on
      // every child, which bindPage later reads.
      if( selected && selectIndex_==-1 )
        selectIndex_ = i;
      
      String value = attributes.getAttribute_Str( 680, "");
      if( value.equalsIgnoreCase("true") )
    	  cell.isshowtip_ = true;
      else
    	  cell.isshowtip_ = false;
      cell.selected = selected;
      String text = attributes.getAttribute_Str(681, "");
      cell.smallBubbles_.setText(text);
      tablist_.add(cell);
    }
    
    if( selectIndex_==-1 && tablist_.size()>0 )
      selectIndex_ = 0;
  }
  
  /**
   * Serialises the cells back to tab markup, one self-closing tag per line. It writes only the
   * non-empty attributes, always writes target, and adds selected only for the current cell.
   * Values are appended as stored.
   */
  public String getinnerHTML() {
    StringBuffer sb = new StringBuffer();
    TabCell cell;
    for (int i = 0; i < tablist_.size(); i++) {
      cell = tablist_.get(i);
      sb.append("<tab ");
      if (cell.id_ != null && cell.id_.length() > 0)
      {
        sb.append("id=\"").append(cell.id_).append("\" ");
      }
      
      if (cell.text_ != null && cell.text_.length() > 0)
      {
        sb.append("text=\"").append(cell.text_).append("\" ");
      }
      
      if (cell.href_ != null && cell.href_.length() > 0)
      {
        sb.append("href=\"").append(cell.href_).append("\" ");
      }
      
      if (cell.isshowtip_)
      {
        sb.append("isshowtip=\"").append("true").append("\" ");
      }
      
      if (cell.smallBubbles_ != null && cell.smallBubbles_.text_ != null && cell.smallBubbles_.text_.length() > 0)
      {
        sb.append("tiptext=\"").append(cell.smallBubbles_.text_).append("\" ");
      }
      
      if (cell.bindPageStr!=null && cell.bindPageStr.length() >0) {
        sb.append("bindpage=\"").append(cell.bindPageStr).append("\" ");
      }
      
      // Icons are written from their resolved URLs, not from the raw attribute paths.
      if (cell.icon_ !=null && cell.icon_.imageURL.length() >0) {
        sb.append("icon=\"").append(cell.icon_.imageURL).append("\" ");
      }
      
      if (cell.clickicon_ !=null && cell.clickicon_.imageURL.length() >0) {
        sb.append("clickicon=\"").append(cell.clickicon_.imageURL).append("\" ");
      }
      
      if (cell.currenticon_ != null && cell.currenticon_.imageURL.length() >0) {
        sb.append("currenticon=\"").append(cell.currenticon_.imageURL).append("\" ");
      }
      
      sb.append("target=\"").append( Utils.getTargetType(cell.target_) ).append("\" ");
      
      if (selectIndex_==i)
      {
        sb.append("selected=\"").append("true").append("\" ");
      }
      
      sb.append("/>\r\n");
    }
    
    return sb.toString();
  }

  /**
   * Replaces all cells with ones parsed from the markup wrapped in a tabbar root. Markup with no
   * child elements leaves the bar unchanged. Parsing matches loadData; isInitial_ is then cleared
   * so the next paint redoes layout, and refreshBindPage links bound pages for the new cells.
   */
  public void innerHTML(String innerHTML) {
    StringBuffer s = new StringBuffer();
    s.append("<tabbar>");
    s.append(innerHTML);
    s.append("</tabbar>");

    HtmlDocument childDoc = new HtmlDocument(getPage());
    childDoc.loadXHtml(s.toString());
    // This local shares the field's name, so the view's own element is left unchanged.
    Element pElement_ = childDoc.getRootElement();
    int n = pElement_.getElementCount();
    if (n > 0) {
      this.innerHtml = innerHTML;
      tablist_.clear();
      selectIndex_ = -1;
      
      ImageManager imageManager = GaeaMain.imagemanager_;
      int count = pElement_.getElementCount();

      for (int i = 0; i < count; i++) {
        Element cellElement = pElement_.getElement(i);
        AttributeSet attributes = cellElement.getAttributes();

        TabCell cell = new TabCell();
        
        cell.id_ = attributes.getAttribute_Str( 228, "" );
        cell.smallBubbles_.isShowMark = attributes.getAttribute_Bool(847, false);
        cell.smallBubbles_.isshowcircletip = attributes.getAttribute_Bool(850, false);
        cell.smallBubbles_.circletipnumber = attributes.getAttribute_Int(851, -1);
        cell.text_ = attributes.getAttribute_Str( 251, "" );
        cell.bindPageStr = attributes.getAttribute_Str( 714, "" );
        cell.href_ = attributes.getAttribute_Str( 216, "" );
        cell.name_ = attributes.getAttribute_Str( 200, "" );
        
        String target = attributes.getAttribute_Str( 234, "" );
        cell.target_ = Utils.getTargetTypebyString(target);
        
        String icon = attributes.getAttribute_Str( 258, "" );
        if (cell.icon_ == null) 
          cell.icon_ = new ImageManager.ImageInfo();
        Utils.checkImage(icon, cell.icon_, this, null);
        
        if( cell.icon_.imageURL!=null && cell.icon_.imageURL.length()>0 ){
          cell.icon_.imageDrawable = imageManager.getCustomImage(cell.icon_.imageURL, HtmlPage.getHtmlPageUID());
        }
        
        icon = attributes.getAttribute_Str( 279, "" );
        if (cell.clickicon_ == null) 
          cell.clickicon_ = new ImageManager.ImageInfo();
        Utils.checkImage(icon, cell.clickicon_, this, null);
        
        if( cell.clickicon_.imageURL!=null && cell.clickicon_.imageURL.length()>0 ){
          cell.clickicon_.imageDrawable = imageManager.getCustomImage(cell.clickicon_.imageURL, HtmlPage.getHtmlPageUID());
        }else{
          cell.clickicon_.imageDrawable = cell.icon_.imageDrawable;
        }
        
        icon = attributes.getAttribute_Str( 665, "" );
        if (cell.currenticon_ == null) 
          cell.currenticon_ = new ImageManager.ImageInfo();
        Utils.checkImage(icon, cell.currenticon_, this, null);
        
        if( cell.currenticon_.imageURL!=null && cell.currenticon_.imageURL.length()>0 ){
          cell.currenticon_.imageDrawable = imageManager.getCustomImage(cell.currenticon_.imageURL, HtmlPage.getHtmlPageUID());
        }else{
          cell.currenticon_.imageDrawable = cell.icon_.imageDrawable;
        }

        boolean selected = attributes.getAttribute_Bool( 232, false );
        if( selected && selectIndex_==-1 )
          selectIndex_ = i;
        
        String value = attributes.getAttribute_Str( 680, "");
        if( value.equalsIgnoreCase("true") )
          cell.isshowtip_ = true;
        else
          cell.isshowtip_ = false;
        
        String text = attributes.getAttribute_Str(681, "");
        cell.smallBubbles_.setText(text);
        
        tablist_.add(cell);
      }

      if( selectIndex_==-1 && tablist_.size()>0 )
        selectIndex_ = 0;

      isInitial_ = false;
      invalidate();
      
      refreshBindPage();
    }
  }
  
  /**
   * Adds cells parsed from the markup at index, or at the end when index is negative, and returns
   * false when nothing parsed. Each cell goes in at the same index, so inserted cells end up in
   * reverse order. A marked new cell becomes the selection: appended, it sits at preCount plus its
   * position; inserted, at index + (count - 1 - position). Example: three cells at 2 with the
   * middle one marked give 2 + 1 = 3.
   */
  public boolean appendHTML(String innerHTML, int index) {
    StringBuffer s = new StringBuffer();
    s.append("<tabbar>");
    s.append(innerHTML);
    s.append("</tabbar>");
    
    HtmlDocument childDoc = new HtmlDocument(getPage());
    childDoc.loadXHtml(s.toString());
    Element pElement_ = childDoc.getRootElement();
    int n = pElement_.getElementCount();
    if( n <= 0 ){
    	return false;
    }
    
    ImageManager imageManager = GaeaMain.imagemanager_;
    int count = pElement_.getElementCount();
    
    int selectIndex = -1;
    int preCount = tablist_.size();
    for (int i = 0; i < count; i++) {
      Element cellElement = pElement_.getElement(i);
      AttributeSet attributes = cellElement.getAttributes();

      TabCell cell = new TabCell();
      cell.id_ = attributes.getAttribute_Str( 228, "" );
      cell.smallBubbles_.isShowMark = attributes.getAttribute_Bool(847, false);
      cell.smallBubbles_.isshowcircletip = attributes.getAttribute_Bool(850, false);
      cell.smallBubbles_.circletipnumber = attributes.getAttribute_Int(851, -1);
      cell.text_ = attributes.getAttribute_Str( 251, "" );
      cell.bindPageStr = attributes.getAttribute_Str( 714, "" );
      cell.href_ = attributes.getAttribute_Str( 216, "" );
      cell.name_ = attributes.getAttribute_Str( 200, "" );
      
      String target = attributes.getAttribute_Str( 234, "" );
      cell.target_ = Utils.getTargetTypebyString(target);
      
      String icon = attributes.getAttribute_Str( 258, "" );
      if (cell.icon_ == null) 
        cell.icon_ = new ImageManager.ImageInfo();
      Utils.checkImage(icon, cell.icon_, this, null);

      if( cell.icon_.imageURL!=null && cell.icon_.imageURL.length()>0 ){
        cell.icon_.imageDrawable = imageManager.getCustomImage(cell.icon_.imageURL, HtmlPage.getHtmlPageUID());
      }
      
      boolean selected = attributes.getAttribute_Bool( 232, false );
      // The last marked new cell wins here, unlike loadData where the first one does.
      if( selected )
        selectIndex = i;
      
      icon = attributes.getAttribute_Str( 279, "" );
      if (cell.clickicon_ == null) 
        cell.clickicon_ = new ImageManager.ImageInfo();
      Utils.checkImage(icon, cell.clickicon_, this, null);

      if( cell.clickicon_.imageURL!=null && cell.clickicon_.imageURL.length()>0 ){
        cell.clickicon_.imageDrawable = imageManager.getCustomImage(cell.clickicon_.imageURL, HtmlPage.getHtmlPageUID());
      }else{
        cell.clickicon_.imageDrawable = cell.icon_.imageDrawable;
      }

      icon = attributes.getAttribute_Str( 665, "" );
      if (cell.currenticon_ == null) 
        cell.currenticon_ = new ImageManager.ImageInfo();
      Utils.checkImage(icon, cell.currenticon_, this, null);

      if( cell.currenticon_.imageURL!=null && cell.currenticon_.imageURL.length()>0 ){
        cell.currenticon_.imageDrawable = imageManager.getCustomImage(cell.currenticon_.imageURL, HtmlPage.getHtmlPageUID());
      }else{
        cell.currenticon_.imageDrawable = cell.icon_.imageDrawable;
      }
      
      String value = attributes.getAttribute_Str( 680, "");
      if( value.equalsIgnoreCase("true") )
        cell.isshowtip_ = true;
      else
        cell.isshowtip_ = false;
      
      String text = attributes.getAttribute_Str(681, "");
      cell.smallBubbles_.setText(text);
      
      if( index>=0 )
    	  tablist_.add(index, cell);
      else
    	  tablist_.add(cell);
    }

    if( selectIndex >= 0 ){
      if( index<0 ) //不插入，就追加，有可能会改变selectIndex_
        selectIndex_ = selectIndex+preCount;      
      else
        selectIndex_ = index + (count - 1 - selectIndex);
    }else if( index>=0 ){
      //插入
      selectIndex_ += count;
    }
    isInitial_ = false;
    invalidate();
    
    refreshBindPage();
    
    return true;
  }
  
  /**
   * Only a zero colour is replaced. It walks up the parents and takes the first nonzero text
   * colour, or a fixed colour when none has one.
   */
  private int getTabBackGroundColor( int color ){
    int pcolor = 0;

    if( color==0 ){
      View pView = getParent();
      while( null!=pView ){
    	pcolor = pView.cssTable_.getColor(0, false);
        if( pcolor!=0 ){
        	color = pcolor;
          break;
        }
        pView = pView.getParent();
      }
      if( pcolor== 0 )
    	  color = CSSUtil.parseColor("#F7F7F7", 0, true);
    }
    return color;
  }
  
  @Override
  public void clearStatus() {
    super.clearStatus();
  }
  
  /**
   * Releases style images and every cell, then clears tablist_ before the base class disposes.
   * viewRc and the pen points become null, so the view must not be painted or receive events
   * afterwards.
   */
  @Override
  public void dispose() {
    if( smallBubblesInfo_!=null ){
      smallBubblesInfo_.dispose();
      smallBubblesInfo_ = null;
    }
    font_ = null;
    viewRc = null;
    moveStatus_ = null;
    lastPenMove_ = null;
    lastPenDown_ = null;
    if( tabBackGroundCurrentImage_!=null ) {
      tabBackGroundCurrentImage_.dispose();
      tabBackGroundCurrentImage_ = null;
    }
    if( tabBackGroundImage_!=null ) {
      tabBackGroundImage_.dispose();
      tabBackGroundImage_ = null;
    }
    if( defBackGroundImage_!=null ) {
      defBackGroundImage_.dispose();
      defBackGroundImage_ = null;
    }
    if( backGroundImage_!=null ) {
      backGroundImage_.dispose();
      backGroundImage_ = null;
    }
    if( tablist_!=null ){
      for (int i = 0; i < tablist_.size(); i++) {
        TabCell tabCell = tablist_.get(i);
        if( tabCell!=null )
          tabCell.dispose();
      }
      tablist_.clear();
    }
    
    super.dispose();
  }
  
  /**
   * Shows scroll hints only at rest and when enabled. It finds the leftmost and rightmost cells
   * with more than a quarter of their width on screen, then draws a left arrow when cells exist
   * before the leftmost one and a right arrow when cells exist after the rightmost one. Arrows are
   * centred vertically on the cell row at a fixed inset from each bar edge.
   */
  private void onPaintArrow( Graphic g, Rect_ allocation ) {
    if( moveStatus_==EventObj.MoveStatus.NoMove && isShowPrompt_ ){
      int leftCellIndex = -1;
      int rightCellIndex = -1;
      
      for (int i=0; i<tablist_.size(); i++) {
        TabCell cell = tablist_.get(i);
        
        Rect_ rect = new Rect_(cell.totalRc_);
        rect.x_ += scrollPos_;
        rect.x_ += allocation.x_;
        rect.y_ += allocation.y_;
        
        Rect_ block = Rect_.Intersect(allocation, rect);
        // A 100 px cell counts as visible only with more than 25 px inside the bar.
        if (block.width_>rect.width_/4 && block.height_>0)
        {
          if( leftCellIndex==-1 )
            leftCellIndex = i;
          
          rightCellIndex = i;
        }
      }

      int size = Utils.changeDipToPx( 12 );
      // An index above 0 means at least one cell lies before the first visible one.
      if( leftCellIndex>0 ){
        TabCell cell = tablist_.get(leftCellIndex);
        
        Rect_ rect = new Rect_(cell.totalRc_);
        rect.y_ += allocation.y_;
        rect.y_ += (rect.height_-size)/2;
        
        rect.x_ = allocation.x_ + size/2 + Utils.changeDipToPx( 5 );
        rect.width_ = size;
        rect.height_ = size;
        if( leftArrowImage_!=null )
        	g.drawImageInfo(leftArrowImage_, g.getCanvas(), rect, this);
      }
      
      if( rightCellIndex!=-1 && rightCellIndex!=(tablist_.size()-1) ){
        TabCell cell = tablist_.get(rightCellIndex);
        
        Rect_ rect = new Rect_(cell.totalRc_);
        rect.y_ += allocation.y_;
        rect.y_ += (rect.height_-size)/2;
        
        rect.x_ = allocation.x_ + allocation.width_ - size/2 - Utils.changeDipToPx( 10 );
        rect.width_ = size;
        rect.height_ = size;
        if( rightArrowImage_!=null )
          g.drawImageInfo(rightArrowImage_, g.getCanvas(), rect, this);
      }
    }
  }

}
