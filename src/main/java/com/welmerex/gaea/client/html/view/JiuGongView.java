/*
 * Renders a paged launcher grid. Each child element of the view's element becomes a page with an
 * icon and caption in a bottom bar, and each grandchild becomes a cell in a three-column grid that
 * opens an href. Layout is computed once on the first paint into an offscreen bitmap. Every later
 * paint clears that bitmap, draws the background and bar image, then the pages and cells, and
 * copies the result to the target Graphic. Touch and key handlers only change state_,
 * selectPageIndex_ and rectangle positions and then invalidate. Paint then runs switchPage or
 * switchCell once per frame until they reset state_ to NoMove.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.EventObj.MoveStatus;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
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
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages live in pageDataList_ and are linked through pNext_/pPrew_. Their bar rectangles and grid
 * cells are positioned by setPageRc and shifted by movePageRc and movePageCellRc during slides.
 */
public class JiuGongView extends View {
	public String backImg_;
	public String nextImg_;
	
	public Drawable backImgG_;
	public Drawable nextImgG_;
    /**
     * Offscreen ARGB bitmap the size of the allocation, created by initMemDc. Memcanvas and
     * Memgraphic draw into it, and both paint paths finish by copying it onto the caller's
     * Graphic.
     */
    public Bitmap memDc_;
    private Canvas Memcanvas;
    private Graphic Memgraphic;
    /**
     * Holds the drawable last loaded by drawImgFile; it is reloaded on every call.
     */
    private Drawable img_;

    public Rect_ backImgRc_;
    public Rect_ nextImgRc_;
    
    public String bgImg_;
    private Drawable bgImgDrawable;
    public boolean isShowMenu_ = true;
    public int      imgWidth_;
    public int      imgHeight_;

    public int      centerPageXLocation_;
    public int      pagebarHeight_;
    public int      pageImgWidth_;
    public int      pageImgHeight_;
    public int      cellImgWidth_;
    public int      cellImgHeight_;
    /**
     * Index of the page whose grid is shown and which sits at centerPageXLocation_ in the bar. It
     * is -1 only when there are no pages.
     */
    public int      selectPageIndex_;
    public int      pageDataWidthDis_;
    public int      cellTotalWidth_;
    public int      cellTotalHeight_;
    public int      penMoveMinDis_;
    public int      penMoveWidthDis_;
    public int      penMoveHeightDis_;
    /**
     * Horizontal pen delta, computed as previous x minus current x, so a finger moving left gives
     * a positive value. paint zeroes it after each drag frame so the same delta is not applied
     * twice.
     */
    public int      move_;
    /**
     * Vertical pen delta with the same sign rule: a finger moving up gives a positive value.
     */
    public int		ymove_;
    public int      cellWDis_;
    public int      cellHDis_;
    public int		cellMaxLoopDis_;
    /**
     * Top_ and Bottom_ bound the vertical band in which grid cells count as fully visible. The
     * idle paint path and keyboard scrolling both test cells against them.
     */
    public int		Top_;
    public int		Bottom_;
    /**
     * Step in pixels that a bar item moves per animated frame. It is at least 1 so that switchPage
     * always makes progress.
     */
    public int 		menuMoveDis_;
    
    /**
     * True while keyboard focus is on the page bar and false while it is inside the grid. The
     * arrow-key handlers branch on it.
     */
    public boolean isMenuBarFoucs_ = true;
    
    /**
     * Direction lock for the current drag, reset to NoMove on pen down. Vertical is chosen when
     * horizontal travel dominates and drives page swipes, while Horizontal drives grid scrolling.
     */
    public MoveStatus moveState_;
    /**
     * Animation/drag state that paint dispatches on. It is NoMove when idle.
     */
    public MoveStatus state_;
    public ArrayList<JiuGongPage> pageDataList_ = new ArrayList<JiuGongView.JiuGongPage>();
    private ArrayList<GraphicsInfo> pageMemDcList_ = new ArrayList<JiuGongView.GraphicsInfo>();;
    private ArrayList<GraphicsInfo> cellMemDcList_ = new ArrayList<JiuGongView.GraphicsInfo>();;
    //app视图部分
    public Rect_ viewRc_ = new Rect_(0, 0, 0, 0);
    public Rect_ pageBarRc_ = new Rect_(0, 0, 0, 0);
    public Rect_ pageRc_ = new Rect_(0, 0, 0, 0);
    public String pageBarImg_;
    //记录鼠标按下
    public Point lastPenDown_ = new Point(-1, -1);
    public Point lastPenMove_ = new Point(-1, -1);
    public boolean isPenDown_;
    public boolean isPenMove_;
    /**
     * Width of one full trip around the page ring, used to draw the wrapped copy of a page during
     * a slide. It keeps its last computed value between frames.
     */
    public int pageDis_;
    public Context context_;
    /**
     * Sizes are derived from screen-scaled units. The page icon is 7/11 of the bar height, so a
     * 110-pixel bar gives a 70-pixel square icon. Cell image sizes set here are provisional and
     * are recomputed in initMemDc.
     */
    public JiuGongView(Element pElem) {
        super(pElem);
        // Sets bit 0 of style_ while keeping any bits the superclass set.
        style_ |= 1;
        imgWidth_ = Utils.getScreenWidthNum(50);
        imgHeight_ = Utils.getScreenHeightNum(50);
        pagebarHeight_ = Utils.getScreenHeightNum(55);
        pageImgWidth_ = (int)(pagebarHeight_ * (7.0 / 11.0));
        pageImgHeight_ = pageImgWidth_;
        cellImgWidth_ = Utils.getScreenWidthNum(50);
		cellImgHeight_ = Utils.getScreenHeightNum(50);
        penMoveMinDis_ = Utils.getScreenWidthNum(5);
        penMoveWidthDis_ = Utils.getScreenWidthNum(30);
        penMoveHeightDis_ = Utils.getScreenHeightNum(30);
        // Must run after the size fields above, because the first existing page image overrides
        // imgWidth_ and imgHeight_.
        setPropertiesFromAttributes();
    }

    /**
     * Resolves the CSS background image path once the view has a parent. paint resolves it again
     * on its first call, when it also loads the drawable.
     */
    @Override
    public void setParent(View parent, Context context) {
        super.setParent(parent, context);
        context_ = context;
        String img = cssTable_.getBackgroundImage("");
        bgImg_ = getUrlPath(img);
    }

    /**
     * Builds pageDataList_ from the element tree: one JiuGongPage per child element and one
     * JiuGongCell per grandchild. Rectangles are left at zero until initMemDc.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet set = getAttributes();
        String path=set.getAttribute_Str(308, "");
        pageBarImg_=getUrlPath(path);

        int pageCount_ = pElement_.getElementCount();
        
        backImg_ = Utils.getSysFilePath("img", "home\\backimage_home.png");
		nextImg_ = Utils.getSysFilePath("img", "home\\nextimage_home.png");
		int CellTextColor = UIbase.COLOR_White;
		int PageTextColor = UIbase.COLOR_White;

		String color = set.getAttribute_Str(331, "");
		// An empty attribute keeps white. A colour that parses to 0, which is also the parse
		// default, is treated as failure and reverts to white.
		if (color != null && (color.length() > 0)) {
			CellTextColor = CSSUtil.parseColor(color, 0);
			if (CellTextColor == 0) {
				CellTextColor = UIbase.COLOR_White;
			}
		}
		color = set.getAttribute_Str(330, "");
		if (color != null && (color.length() > 0)) {
			PageTextColor = CSSUtil.parseColor(color, 0);
			if (PageTextColor == 0) {
				PageTextColor = UIbase.COLOR_White;
			}
		}
        // Ensures that only the first page whose image file exists can set imgWidth_ and
        // imgHeight_. The flag is set even if that image fails to load, so later pages never
        // override the size.
        boolean flag=false;
        for(int i=0;i<pageCount_;i++){
        	JiuGongPage page = new JiuGongPage();
        	Element pageElement=pElement_.getElement(i);
        	page.pageText_=pageElement.attributes_.getAttribute_Str(541, "");
        	String imgpath=pageElement.attributes_.getAttribute_Str(310, "");
            page.pageImg_=getUrlPath(imgpath);
            
            if(page.pageImg_!=null){
	        	File fi=new File(page.pageImg_);
	        	if(fi.exists()){
	                // The page image is loaded only when the file exists on disk. Otherwise image_
	                // stays null and the paint code skips drawing the icon.
	                page.image_=  GaeaMain.imagemanager_.getCustomImage(getUrlPath(page.pageImg_), HtmlPage.getHtmlPageUID());
	                if(!flag){
	                	if(page.image_!=null ){
	                		imgWidth_=page.image_.getIntrinsicWidth();
	                    	imgHeight_=page.image_.getIntrinsicHeight();
	                	}
	                	flag=true;
	                }        
	        	}
            }                
            
            page.textColor_ = PageTextColor;
            // No cell starts out focused.
            page.selectCellIndex_=-1;
            int cellCount= pageElement.getElementCount();   
            for(int cont=0;cont<cellCount;cont++){
            	JiuGongCell cell=new JiuGongCell();            	
            	
            	Element cellElement=pageElement.getElement(cont);
            	cell.href_=cellElement.attributes_.getAttribute_Str(216, "");
            	cell.text_ = cellElement.attributes_.getAttribute_Str(251, "");
            	
            	String imgpath1 = cellElement.attributes_.getAttribute_Str(310, "");
                cell.img_=getUrlPath(imgpath1);
              
                // Cell images are loaded without the file-existence check used for page images. A
                // null result only causes the icon to be skipped when painting.
                cell.image_= GaeaMain.imagemanager_.getCustomImage(getUrlPath(cell.img_), HtmlPage.getHtmlPageUID());
                cell.textColor_ = CellTextColor;
        		String target=cellElement.attributes_.getAttribute_Str(234, "");
        		// Maps the link target to the byte later passed to getOnClickLink: _self 0, _blank
        		// 1, _parent 2, _top 3. Any other value, including empty, falls back to 1.
        		if (target.equalsIgnoreCase("_self")){
        			cell.target_=(byte)0;
        		}
        		else if (target.equalsIgnoreCase("_blank")){
        			cell.target_=(byte)1;
        		}
        		else if (target.equalsIgnoreCase("_parent")){
        			cell.target_=(byte)2;
        		}
        		else if (target.equalsIgnoreCase("_top")){
        			cell.target_=(byte)3;
        		}
        		else{
        			cell.target_=(byte)1;
        		}
                
            	// Cells fill rows of three in document order. For example, cell 7 lands at row 2,
            	// column 1. Rows beyond the third sit below the visible band and are reached by
            	// scrolling.
            	cell.row_ = cont/3;
            	cell.col_ = cont%3;
				page.cellDataList_.add(cell);
			}
            pageDataList_.add(page);
        }
    }

    /**
     * Asks for the full screen width horizontally and the visible body height vertically, caching
     * each in the view's size fields. Any other axis gets 0.
     */
    @Override
    public int getPreferredSpan(int axis,Context context) {
        switch (axis) {
            case 0:
            	viewWidth_ = Utils.getScreenWidth();return viewWidth_;
            case 1:
            	viewHeight_ = getBodyVisibleSize(false);return viewHeight_;
        }
        return 0;
    }

    /**
     * Initialises layout lazily because allocation is only known here. It then repaints the
     * background every frame and picks a drawing path from state_. Animated states re-post
     * invalidate so the next frame advances the slide.
     */
    @Override
    public void paint(Graphic g, Rect_ allocation,Context context,DrawViewEvent drawEvent) {
        

        if (!isInitial_) {
			isInitial_ = true;
			
			String img = cssTable_.getBackgroundImage("");
			bgImg_ = getUrlPath(img);
			// Loads the background drawable after the path is resolved again here, because bgImg_
			// from setParent may predate the CSS being applied.
			bgImgDrawable = GaeaMain.imagemanager_.getCustomImage(getUrlPath(bgImg_), HtmlPage.getHtmlPageUID());
			
			initMemDc(allocation,context);
        }
         // Runs on every frame so that nothing from the previous frame is left in the offscreen
         // bitmap.
         piantBackgroud();
        // An animated slide advances one step per frame and then posts another invalidate, so the
        // animation keeps running until switchPage or switchCell resets state_ to NoMove. A finger
        // drag applies each drag delta only once.
        if (state_==MoveStatus.MouseMoveLeft||state_ == MoveStatus.MouseMoveRight) {
        	boolean moved = move_ != 0;
        	switchPage();
        	move_ = 0;
        	onPaint(g,allocation);
        	if (moved) {
        	Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					invalidate();
				}
        	});
        	}
		} else if (state_ == MoveStatus.MoveLeft || state_ == MoveStatus.MoveRight||state_==MoveStatus.GoBackLeft||state_==MoveStatus.GoBackRight){
			switchPage();
	        onPaint(g,allocation);
	        Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					invalidate();
				}
        	});
		} else if (state_ == MoveStatus.MoveUP || state_ == MoveStatus.MoveDown||state_==MoveStatus.GoBackUp||state_==MoveStatus.GoBackDown){
			// Advances the vertical snap animation by one step, then schedules the next frame.
			switchCell();
			onPaintHScroll(g,allocation);
	        invalidate();
	        Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					invalidate();
				}
	        	});
		} else if (state_ == MoveStatus.MouseMoveUp || state_ == MoveStatus.MouseMoveDown) {
			// During a finger scroll of the grid, horizontalMove has already shifted the cells, so
			// this path only redraws.
			onPaintHScroll(g,allocation);
		}else{
			onPaint(g,allocation);
		}
    }
    
    /**
     * Lays out everything relative to the allocation. The bar occupies the bottom pagebarHeight_
     * rows when the menu is shown, the grid fills the rest, and each cell takes a third of the
     * width and height. It must run before any paint or move method, since they use Memgraphic and
     * the sizes computed here.
     */
    private void initMemDc(Rect_ allocation,Context context) {
    	
    	viewRc_.SetRect(0,0, allocation.width_, allocation.height_);   
    	memDc_ = Bitmap.createBitmap(allocation.width_, allocation.height_, Bitmap.Config.ARGB_8888);
    	Memcanvas = new Canvas(memDc_);
    	Memgraphic = new Graphic(context, allocation.width_, allocation.height_,Memcanvas);

		if (isShowMenu_) {
			pageBarRc_.height_ = pagebarHeight_;
			pageBarRc_.width_ = viewRc_.width_;
			pageBarRc_.x_ = 0;
			pageBarRc_.y_ = viewRc_.height_ - pageBarRc_.height_;
		} else {
			pageBarRc_.height_ = 0;
			pageBarRc_.width_ = 0;
			pageBarRc_.x_ = 0;
			// With the menu hidden, the bar collapses to zero size at the bottom edge, so pageRc_
			// takes the full height.
			pageBarRc_.y_ = viewRc_.height_;
		}

        pageRc_.x_ = 0;
        pageRc_.y_ = 0;
        pageRc_.width_ = viewRc_.width_;
        pageRc_.height_ = pageBarRc_.y_;
		
        // 手机9格view
        
        cellTotalWidth_ = viewRc_.width_ / 3;
        cellTotalHeight_ = pageRc_.height_ / 3;
        
        int tempW = Utils.getScreenWidthNum(50);
		// The cell image is the cell height minus one text line and a small margin, capped at 50
		// scaled units. For example, a 300-pixel cell with a 24-pixel font and a 6-pixel margin
		// gives 270, then capped at the scaled 50. If the margin would make it negative, it is
		// dropped.
		cellImgHeight_ = cellTotalHeight_ - Font.getFontSize(0) - Utils.getScreenWidthNum(5);
		if (cellImgHeight_ < 0)
			cellImgHeight_ = cellTotalHeight_ - Font.getFontSize(0);
		cellImgHeight_ = Math.min(tempW, cellImgHeight_);
		cellImgWidth_ = cellImgHeight_;
		
		// The gap is a quarter of what integer division by 3 leaves over. For example, a width of
		// 1081 gives 360-pixel cells with 1 pixel left over, and 0.25 truncates to 0.
		cellWDis_ = (int)((pageRc_.width_ - cellTotalWidth_ * 3) / 4.0);
		cellHDis_ = (int)((pageRc_.height_ - cellTotalHeight_ * 3) / 4.0);
		if (cellHDis_ < 0) {
			cellHDis_ = 0;
			cellTotalHeight_ = pageRc_.height_ / 3;

			cellImgHeight_ = cellTotalHeight_ - Font.getFontSize(0);
			cellImgWidth_ = cellImgHeight_;
		}
		
		Top_ = cellHDis_;
		// Bottom of the third row including gaps. Cells past this belong to rows that must be
		// scrolled into view.
		Bottom_ = cellHDis_ * 4 + cellTotalHeight_ * 3;
		
       
        //相邻界面关系
        for(int i=0;i<pageDataList_.size();i++){
        	JiuGongPage pPage=getPage(i);
        	if(i+1<pageDataList_.size()){
        		JiuGongPage pNextApp=getPage(i+1);
            	pPage.pNext_=pNextApp;
            	if(i-1>=0)
            		pPage.pPrew_=getPage(i-1);
            	else{
            		if(pageDataList_.size()<=2)
            			pPage.pPrew_=null;
            		else
            			pPage.pPrew_=getPage(pageDataList_.size()-1);
            	}
        	}
        	else {
        		if(pageDataList_.size()<=2){
        			pPage.pNext_=null;
        			pPage.pPrew_=getPage(i-1);
        		}
               	else{
           			pPage.pNext_=getPage(0);
               		pPage.pPrew_=getPage(i-1);       				
               	}
        	}
		}

        pageDataWidthDis_=(int)((pageRc_.width_ - cellTotalWidth_ * 3)/4.0);
        // X at which the selected page's bar item sits. With no gaps this is the left edge of the
        // middle third, for example 360 on a 1080-pixel view.
        centerPageXLocation_=pageDataWidthDis_*2+cellTotalWidth_;
        Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0,isNewApp()));
        for (int i = 0; i < pageDataList_.size(); i++) {
		
			JiuGongPage page = pageDataList_.get(i);
			// Every bar item starts parked far off-screen at -30000. setPageRc then brings only
			// the selected page and its neighbours into view.
			page.pageRc_.x_=-30000;
			
            page.logoMoveDis_=page.pageRc_.x_;
			page.pageRc_.y_=pageBarRc_.y_;

			page.pageRc_.width_=cellTotalWidth_;
			page.pageRc_.height_=pagebarHeight_;

			page.pageCaptionRc_.x_ = -30000;
			page.pageCaptionRc_.y_ = page.pageRc_.y_ + pageImgHeight_;
			page.pageCaptionRc_.width_=cellTotalWidth_;
			page.pageCaptionRc_.height_= page.pageRc_.height_ - pageImgHeight_;

			page.pageImgRc_.x_=-30000;
			page.pageImgRc_.y_=pageBarRc_.y_;
			page.pageImgRc_.width_ = pageImgWidth_;
			page.pageImgRc_.height_= pageImgHeight_;
			page.selectedRc_.height_ = pagebarHeight_;
			page.selectedRc_.width_ = pagebarHeight_;
			
			page.selectCellIndex_ = -1;
			
			// Cell sizes are fixed here. Their x and y positions are assigned later by
			// setPageLocation.
			if (page.cellDataList_.size() > 0) {

				for (int j = 0; j < page.cellDataList_.size(); j++) {

					JiuGongCell cell = page.cellDataList_.get(j);

					cell.rect_.width_ = cellTotalWidth_;
					cell.rect_.height_ = cellTotalHeight_;

					cell.imgRc_.width_ = cellImgWidth_;
					cell.imgRc_.height_ = cellImgHeight_;

					cell.textRc_.width_ = cell.rect_.width_;
					cell.textRc_.height_ = Font.getFontSize(0);
		
					Graphic pGraphics = GaeaMain.getGraphic();
					int len = pGraphics.measureTextWidth(font, cell.text_);
					if (len > cellTotalWidth_)
						len = cellTotalWidth_;

					// The focus frame is a square that covers the text width, capped at the cell
					// width, or the image width, whichever is larger, and compares that with the
					// image-plus-text height. It adds a small margin and is capped at the cell
					// width. For example, text 200, image 150 and font 30 give 200 against 180, so
					// side 200, then 210 with the margin, which fits a 360-pixel cell.
					cell.selectedRc_.width_ = Math.max(len, cellImgWidth_);
					cell.selectedRc_.height_ = cellImgHeight_
							+ Font.getFontSize(0);

					if (cell.selectedRc_.width_ < cell.selectedRc_.height_)
						cell.selectedRc_.width_ = cell.selectedRc_.height_;
					else
						cell.selectedRc_.height_ = cell.selectedRc_.width_;
					

					cell.selectedRc_.width_ += Utils.getScreenWidthNum(5);
					if (cell.selectedRc_.width_ > cellTotalWidth_)
						cell.selectedRc_.width_ = cellTotalWidth_;
					cell.selectedRc_.height_ = cell.selectedRc_.width_;
				}
			}
		}

        // Scales the drag step to bar spacing, so a bar item travels one slot while cells travel
        // one screen. For example, step 60, slot 360 and width 1080 give 20 pixels per frame.
        menuMoveDis_=(int)((double)(penMoveWidthDis_ * (pageDataWidthDis_ + cellTotalWidth_)) / (double)viewRc_.width_);
        if (menuMoveDis_ <= 0)
			menuMoveDis_ = 1;

		if (pageDataList_.size() > 0) {
			selectPageIndex_ = 0;
		} else {
			selectPageIndex_ = -1;
		}
        // Places pages with isInit true, which also assigns the cells' initial row positions.
        setPageRc(true);
		state_ = MoveStatus.NoMove;

    }
    
    /**
     * Bounds-checked lookup that returns null for out-of-range indexes such as -1, so callers can
     * pass selectPageIndex_ unchecked.
     */
    private JiuGongPage getPage(int index) {
		if (index >= 0 && index < pageDataList_.size() && pageDataList_.size() > 0) {
			return pageDataList_.get(index);
		}
		return null;
	}
    
    /**
     * Loads the image through the shared image manager on every call and stretches it into rc.
     * Nothing is drawn when loading fails or rc is null.
     */
    private void drawImgFile(Graphic g, String filename, Rect_ rc) {
		img_ = null;
		img_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(filename), HtmlPage.getHtmlPageUID());

		if (img_ != null) {
			if (rc != null) {
				img_.setBounds(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
				img_.draw(g.getCanvas());
			}
		} 
	}
    
    /**
     * Parks every page off-screen, then places the selected page at centre and walks up to two
     * links in each direction. Each step left or right moves the bar item one slot and the page's
     * grid one full view width, so neighbouring grids sit just outside the view ready to slide in.
     * With isInit false, cell y positions are kept, so vertical scrolling survives a page change.
     */
    public void setPageRc(boolean isInit){
        for(int i=0;i<pageDataList_.size();i++){
        	JiuGongPage app= getPage(i);
            setPageLocation(app,-30000,-30000,0,isInit);
        }
        
        JiuGongPage pPageSelcet=getPage(selectPageIndex_);
        if(pPageSelcet!=null){
        	setPageLocation(pPageSelcet,centerPageXLocation_,0,0,isInit);
            int dis=pPageSelcet.pageRc_.width_+pageDataWidthDis_;
            int x=centerPageXLocation_-dis;
            int cx=viewRc_.x_-viewRc_.width_;
            JiuGongPage pleft1=pPageSelcet.pPrew_;
            if(pleft1!=null){
            	setPageLocation(pleft1,x,cx,0,isInit);
                x=x-dis;
                cx=cx-viewRc_.width_;
                JiuGongPage pleft2=pleft1.pPrew_;
                // In small rings, prev-of-prev can be the next page or the one after it. Skipping
                // it keeps the page on the right side instead of overwriting that position with a
                // left one.
                if(pleft2!=null&&pleft2!=pPageSelcet.pNext_.pNext_&&pleft2!=pPageSelcet.pNext_)
                	setPageLocation(pleft2,x,cx,0,isInit);
            }
            
        
            x=centerPageXLocation_+dis;
            cx=viewRc_.x_+viewRc_.width_;
            JiuGongPage pNext1=pPageSelcet.pNext_;
            if(pNext1!=null){
            	setPageLocation(pNext1,x,cx,0,isInit);
                x=x+dis;
                cx=cx+viewRc_.width_;
                JiuGongPage pNext2=pNext1.pNext_;
                // The mirror check on the right side. In a four-page ring, the page opposite the
                // selected one is both next-of-next and prev-of-prev, and the extra branch places
                // it on the right.
                if(pNext2!=null&&pNext2!=pPageSelcet.pPrew_.pPrew_&&pNext2!=pPageSelcet.pPrew_)
                	setPageLocation(pNext2,x,cx,0,isInit);
                else if(pNext2!=null&&pNext2==pPageSelcet.pPrew_.pPrew_ && this.pageDataList_.size() == 4)
                	setPageLocation(pNext2,x,cx,0,isInit);
            } 
        }
     
            
    }
    
    /**
     * Moves a page's bar icon and caption to x and shifts its cells so the grid's left edge is
     * cellX. Only when isInit is true are row-based y positions recomputed, with the text placed
     * below the image.
     */
    private void setPageLocation(JiuGongPage page,int x,int cellX,int y,boolean isInit){
        if(page!=null){
        
        	page.pageRc_.x_ =x;
            page.logoMoveDis_=page.pageRc_.x_;
            page.pageCaptionRc_.x_ = x;
            page.pageImgRc_.x_ = (page.pageRc_.width_ - page.pageImgRc_.width_)/2+x;

            if (page.cellDataList_.size() > 0) {
				for (int i = 0; i < page.cellDataList_.size(); i++) {

					JiuGongCell pCell = page.cellDataList_.get(i);
					pCell.rect_.x_ = pCell.col_ * cellTotalWidth_ + cellX;
					pCell.textRc_.x_ = pCell.rect_.x_;
					pCell.imgRc_.x_ = (pCell.rect_.width_ - pCell.imgRc_.width_) / 2
							+ pCell.rect_.x_;
					
					if (isInit) {
						pCell.rect_.y_ = pCell.row_ * cellTotalHeight_
								+ (pCell.row_ + 1) * cellHDis_;
						pCell.imgRc_.y_ = pCell.rect_.y_
								+ (pCell.rect_.height_ - pCell.imgRc_.height_ - pCell.textRc_.height_)
								/ 2;
						
                        boolean isLandscape = Global.getGlobal().isLandscape;
						// The gap between icon and label is 2dp in landscape and 10dp in portrait.
						int i1 = isLandscape?Utils.changeDipToPx(2):Utils.changeDipToPx(10);
						pCell.textRc_.y_ = pCell.imgRc_.y_
								+ pCell.imgRc_.height_ + i1;
					}
				}
			}
        }
  
    }
    
    /**
     * Paint path used while the grid scrolls vertically. Cells of the selected page are clipped to
     * the area above the bar so that rows scrolled under it are hidden. The bar items of the
     * selected page and its immediate neighbours are drawn after the clip is restored.
     */
    private void onPaintHScroll(Graphic g, Rect_ allocation) {
    	//获取纵向字体索引
        Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0,isNewApp()));       
        JiuGongPage pSelect = getPage(selectPageIndex_);
        if (pSelect != null) {

        	Rect_ oldclip = Memgraphic.getClipBounds();
        	Rect_ rc = new Rect_(0,0,viewRc_.width_, viewRc_.height_ - pageBarRc_.height_);
        	Memgraphic.setClip(rc, getPage());
			
        	for (int i = 0; i < pSelect.cellDataList_.size(); i++) {

        		JiuGongCell cell = pSelect.cellDataList_.get(i);
        		// Draws any cell that overlaps the grid area, not just fully visible ones, so
        		// partly scrolled rows appear.
        		if (cell.rect_.y_ + cell.rect_.height_ > viewRc_.y_
				 && cell.rect_.y_ < pageBarRc_.y_ ) {

        			if (cell.image_ != null && cell.imgRc_ != null) {
        				Memgraphic.drawImageInfo(cell.image_,g.getCanvas(), cell.imgRc_,this);
        			}

        			Memgraphic.drawString(cell.text_, cell.textColor_, cell.textRc_, 50, 50, font, -1);
        		}
			}
        	
        	Memgraphic.restoreClip(oldclip, getPage());
        	
            if(pSelect.image_ != null && pSelect.pageImgRc_ != null){
            	Memgraphic.drawImageInfo(pSelect.image_,g.getCanvas(), pSelect.pageImgRc_,this);
            }
            Memgraphic.drawString(pSelect.pageText_, pSelect.textColor_, pSelect.pageCaptionRc_, 50, 50, font, -1);
            if(pSelect.pPrew_ != null)
            {
            	if(pSelect.pPrew_.image_ != null && pSelect.pPrew_.pageImgRc_ != null)
            	{
            		Memgraphic.drawImageInfo(pSelect.pPrew_.image_,g.getCanvas(), pSelect.pPrew_.pageImgRc_,this);
            	}
                Memgraphic.drawString(pSelect.pPrew_.pageText_, pSelect.pPrew_.textColor_, pSelect.pPrew_.pageCaptionRc_, 50, 50, font, -1);
            }
            if(pSelect.pNext_ != null)
            {
            	if(pSelect.pNext_.image_ != null && pSelect.pNext_.pageImgRc_ != null)
            	{
            		Memgraphic.drawImageInfo(pSelect.pNext_.image_,g.getCanvas(),pSelect.pNext_.pageImgRc_,this);
            	}
                Memgraphic.drawString(pSelect.pNext_.pageText_, pSelect.pNext_.textColor_, pSelect.pNext_.pageCaptionRc_, 50, 50, font, -1);
            }
        }
        Rect_ temp = new Rect_(allocation.x_, allocation.y_, allocation.width_,allocation.height_);
		g.drawImage(memDc_, temp);


    }
    /**
     * Idle and sliding paint path. When idle it draws only the selected page's grid and its bar
     * neighbours. During a slide it draws every page, because any of them may be moving through
     * view. It always ends by copying the offscreen bitmap to g.
     */
    public void onPaint(Graphic g, Rect_ allocation){
    	
        //获取横向字体索引
        Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0,isNewApp()));
        if(state_==MoveStatus.NoMove){
            
            {			

                JiuGongPage pSelect = getPage(selectPageIndex_);
                if(pSelect!=null) {
                    //绘制上下页
                    if(pSelect.pPrew_ != null)
                    {
                    	if(pSelect.pPrew_.image_ != null && pSelect.pPrew_.pageImgRc_ != null)
                    	{
                    		Memgraphic.drawImageInfo(pSelect.pPrew_.image_,g.getCanvas(),pSelect.pPrew_.pageImgRc_,this);
                    	}
                        Memgraphic.drawString(pSelect.pPrew_.pageText_, pSelect.pPrew_.textColor_, pSelect.pPrew_.pageCaptionRc_, 50, 50, font, -1);
                    }
                    if(pSelect.pNext_ != null)
                    {
                    	if(pSelect.pNext_.image_ != null && pSelect.pNext_.pageImgRc_ != null)
                    	{
                    		Memgraphic.drawImageInfo(pSelect.pNext_.image_,g.getCanvas(),pSelect.pNext_.pageImgRc_,this);
                    	}
                        Memgraphic.drawString(pSelect.pNext_.pageText_, pSelect.pNext_.textColor_, pSelect.pNext_.pageCaptionRc_, 50, 50, font, -1);
                    }
                    //获取模拟焦点区域
                    pSelect.selectedRc_.x_ = pSelect.pageImgRc_.x_ - (pSelect.selectedRc_.width_ - pSelect.pageImgRc_.width_) / 2;
                    pSelect.selectedRc_.y_ = pSelect.pageImgRc_.y_ - (pSelect.selectedRc_.height_ - pSelect.pageImgRc_.height_ - pSelect.pageCaptionRc_.height_) / 2;
                    if(isFocus_){
                        Memgraphic.drawRoundRect(pSelect.selectedRc_, UIbase.COLOR_YellowGreen, 6, 0, Paint.Style.FILL);

        				Rect_ rc = new Rect_(pSelect.selectedRc_);
           				rc.zoom(-1);
        				Memgraphic.drawGradientRect(rc, UIbase.COLOR_GRIDVIEW_1, UIbase.COLOR_GRIDVIEW_2, Paint.Style.FILL);
                    }
                    
                    //绘制当前页
                    //logo
                    if(pSelect.image_ != null && pSelect.pageImgRc_ != null){
                    	Memgraphic.drawImageInfo(pSelect.image_,g.getCanvas(), pSelect.pageImgRc_,this);
                    }
                    Memgraphic.drawString(pSelect.pageText_, pSelect.textColor_, pSelect.pageCaptionRc_, 50, 50, font, -1);
                    //cell
					for (int i = 0; i < pSelect.cellDataList_.size(); i++) {

						JiuGongCell cell = pSelect.cellDataList_.get(i);
						// When idle, only cells wholly between Top_ and Bottom_ are drawn. Rows
						// scrolled out of the band disappear instead of overlapping the bar.
						if (cell.rect_.y_ >= Top_
								&& cell.rect_.y_ + cell.rect_.height_ <= Bottom_) {
							// 画焦点框
							if (i == pSelect.selectCellIndex_ && isFocus_) {
								cell.selectedRc_.x_ = cell.imgRc_.x_
										- (cell.selectedRc_.width_ - cell.imgRc_.width_)
										/ 2;
								cell.selectedRc_.y_ = cell.imgRc_.y_
										- (cell.selectedRc_.height_
												- cell.imgRc_.height_ - cell.textRc_.height_)
										/ 2;
								Memgraphic.drawRoundRect(cell.selectedRc_, UIbase.COLOR_GRIDVIEW_1, 6, 0, Paint.Style.FILL);
								
								Rect_ rc = new Rect_(cell.selectedRc_);
								rc.zoom(-1);
								Memgraphic.drawGradientRect(rc, UIbase.COLOR_GRIDVIEW_1, UIbase.COLOR_GRIDVIEW_1, Paint.Style.FILL);
							}
							
							
							if (cell.image_ != null && cell.textRc_ != null) {
								Memgraphic.drawImageInfo(cell.image_,g.getCanvas(), cell.imgRc_,this);
							}
							Memgraphic.drawString(cell.text_, cell.textColor_,
									cell.textRc_, 50, 50, font, -1);
						}

					}
                }
            }
        }else { 
            JiuGongPage pSelect = getPage(selectPageIndex_);
            if (pSelect != null) {
                for (int i = 0; i < pageDataList_.size(); i++) {
                	JiuGongPage pPage = getPage(i);
                    //绘制上下页
                	if (pageDataList_.size() > 2) {
						if (state_ == MoveStatus.MouseMoveRight || state_ == MoveStatus.MoveRight || state_ == MoveStatus.GoBackRight) {
							if (state_ == MoveStatus.MouseMoveRight) {
								if ( pPage != null && pPage == pSelect.pPrew_.pPrew_ &&  pPage.pageRc_.x_ >= centerPageXLocation_) {
									Rect_ imgrc = new Rect_(pPage.pageImgRc_);
									Rect_ captionRc = new Rect_(pPage.pageCaptionRc_);

									// Ring width is the slot width times the page count. For
									// example, 4 pages of 360 pixels with no gap give 1440. Other
									// counts keep the previous pageDis_.
									if (pageDataList_.size() == 4)
										pageDis_ = (pPage.pageRc_.width_ + pageDataWidthDis_) * 4;
									else if (pageDataList_.size() == 3)
										pageDis_ = (pPage.pageRc_.width_ + pageDataWidthDis_) * 3;
									imgrc.x_ -= pageDis_;
									captionRc.x_ -= pageDis_;

									if (pPage.image_ != null
											&& pPage.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), imgrc,this);
									}
									Memgraphic.drawString(pPage.pageText_,
											pPage.textColor_, captionRc, 50, 50,
											font, -1);
								} else if (pPage == pSelect.pPrew_ && pPage != null && pPage.pPrew_ == pSelect.pNext_) {	
									Rect_ imgrc = new Rect_(pPage.pageImgRc_);
									Rect_ captionRc = new Rect_(pPage.pageCaptionRc_);

									// Places the copy pageDis_ to the right of the item's current
									// position, which leaves the x value of viewRc_ out of the
									// result.
									imgrc.x_ = viewRc_.x_ + (pageDis_ - (viewRc_.x_ - pPage.pageImgRc_.x_));
									captionRc.x_ = viewRc_.x_ + (pageDis_ - (viewRc_.x_ - pPage.pageCaptionRc_.x_));

									if (pPage.image_ != null
											&& pPage.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), imgrc,this);
									}
									Memgraphic.drawString(pPage.pageText_,
											pPage.textColor_, captionRc, 50, 50,
											font, -1);
								}
							} else if (state_ == MoveStatus.MoveRight) {
								if ( pPage == pSelect.pPrew_ && pPage != null && pPage.pNext_ == pSelect && pPage.pageRc_.x_ >= centerPageXLocation_) {
									Rect_ imgrc = new Rect_(pPage.pageImgRc_);
									Rect_ captionRc = new Rect_(pPage.pageCaptionRc_);

									if (pageDataList_.size() == 4)
										pageDis_ = (pPage.pageRc_.width_ + pageDataWidthDis_) * 4;
									else if (pageDataList_.size() == 3)
										pageDis_ = (pPage.pageRc_.width_ + pageDataWidthDis_) * 3;
									imgrc.x_ -= pageDis_;
									captionRc.x_ -= pageDis_;
									if (pPage.image_ != null
											&& pPage.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), imgrc,this);
									}
									Memgraphic.drawString(pPage.pageText_,
											pPage.textColor_, captionRc, 50, 50,
											font, -1);
								} 
							}
						}
						if (state_ == MoveStatus.MouseMoveLeft || state_ == MoveStatus.MoveLeft || state_ == MoveStatus.GoBackLeft) {
							if (state_ == MoveStatus.MouseMoveLeft) {
								if ( pPage == pSelect.pNext_.pNext_ && pPage != null &&  pPage.pageRc_.x_ <= centerPageXLocation_) {
									Rect_ imgrc = new Rect_(pPage.pageImgRc_);
									Rect_ captionRc = new Rect_(pPage.pageCaptionRc_);

									imgrc.x_ = viewRc_.x_ + (pageDis_ - (viewRc_.x_ - pPage.pageImgRc_.x_));
									captionRc.x_ = viewRc_.x_ + (pageDis_ - (viewRc_.x_ - pPage.pageCaptionRc_.x_));
									if (pPage.image_ != null
											&& pPage.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), imgrc,this);
									}
									Memgraphic.drawString(pPage.pageText_,
											pPage.textColor_, captionRc, 50, 50,
											font, -1);
								} else if ( pPage == pSelect.pPrew_.pPrew_ && pPage != null && pPage.pageRc_.x_ > pSelect.pPrew_.pageRc_.x_) {
									Rect_ imgrc = new Rect_(pPage.pageImgRc_);
									Rect_ captionRc = new Rect_(pPage.pageCaptionRc_);

									if (pageDataList_.size() == 4)
										pageDis_ = (pPage.pageRc_.width_ + pageDataWidthDis_) * 4;
									else if (pageDataList_.size() == 3)
										pageDis_ = (pPage.pageRc_.width_ + pageDataWidthDis_) * 3;
									imgrc.x_ -= pageDis_;
									captionRc.x_ -= pageDis_;

									if (pPage.image_ != null
											&& pPage.pageImgRc_ != null){
										Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), new Rect_(pPage.pageImgRc_.x_,  imgrc.y_, imgrc.GetRight(), imgrc.GetBottom()),this);
									}
									Memgraphic.drawString(pPage.pageText_,
											pPage.textColor_, captionRc, 50, 50,
											font, -1);
								}
							} else if (state_ == MoveStatus.MoveLeft) {
								if ( pPage == pSelect.pPrew_.pPrew_ && pPage != null && pPage.pPrew_ == pSelect) {	
									Rect_ imgrc = new Rect_(pPage.pageImgRc_);
									Rect_ captionRc = new Rect_(pPage.pageCaptionRc_);

									imgrc.x_ = viewRc_.x_ + (pageDis_ - (viewRc_.x_ - pPage.pageImgRc_.x_));
									captionRc.x_ = viewRc_.x_ + (pageDis_ - (viewRc_.x_ - pPage.pageCaptionRc_.x_));
									if (pPage.image_ != null && pPage.pageImgRc_ != null){
										Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), new Rect_(pPage.pageImgRc_.x_, imgrc.y_, imgrc.GetRight(), imgrc.GetBottom()),this);
									}
									Memgraphic.drawString(pPage.pageText_,
											pPage.textColor_, captionRc, 50, 50,
											font, -1);
								}
							}
						}
                	}
					if (pPage.image_ != null && pPage.pageImgRc_ != null) {
						Memgraphic.drawImageInfo(pPage.image_,g.getCanvas(), pPage.pageImgRc_,this);
					}
					Memgraphic.drawString(pPage.pageText_,
							pPage.textColor_, pPage.pageCaptionRc_, 50, 50,
							font, -1);

					for (int icont = 0; icont < pPage.cellDataList_.size(); icont++) {

						JiuGongCell cell = pPage.cellDataList_.get(icont);
						// During a slide, cells of any page are drawn if they overlap the view
						// horizontally and lie above Bottom_.
						if (cell.rect_.y_ + cell.rect_.height_ > viewRc_.y_
								&& cell.rect_.y_ < Bottom_ 
								&& cell.rect_.x_ + cell.rect_.width_ > viewRc_.x_
								&& cell.rect_.x_ < viewRc_.width_) {

							if (cell.image_ != null && cell.imgRc_ != null) {
								Memgraphic.drawImageInfo(cell.image_,g.getCanvas(), cell.imgRc_,this);
							}
							Memgraphic.drawString(cell.text_, cell.textColor_,
									cell.textRc_, 50, 50, font, -1);
						}
					}
                } 	
            }
        }
		Rect_ temp = new Rect_(allocation.x_, allocation.y_, viewRc_.width_, viewRc_.height_);
		g.drawImage(memDc_, temp);
    }

    /**
     * Advances one frame of a horizontal slide. Animated states move every page by menuMoveDis_ in
     * the bar and penMoveWidthDis_ for cells until the selected page reaches centre, then snap
     * with setPageRc and return to NoMove. Drag states move pages by the current pen delta, scaled
     * down for the bar.
     */
    public void switchPage(){
    	if (state_ == MoveStatus.MoveLeft || state_==MoveStatus.GoBackLeft) {

           
			for (int i = 0; i < pageDataList_.size(); i++) {
				JiuGongPage pPage = pageDataList_.get(i);
				if (i == selectPageIndex_) {
					// Stops once the selected page is at centre or within one step of it, or has
					// already passed it. Snapping via setPageRc removes any rounding left over
					// from the per-frame steps.
					if (pPage.pageRc_.x_ >= centerPageXLocation_
							&& pPage.pageRc_.x_ - menuMoveDis_ <= centerPageXLocation_) {
						setPageRc(false);
						this.state_ = MoveStatus.NoMove;
						return;
					} else if (pPage.pageRc_.x_ < centerPageXLocation_) {
						setPageRc(false);
						this.state_ = MoveStatus.NoMove;
						return;
					}
				}
                movePageRc(pPage, penMoveWidthDis_, menuMoveDis_, false);
            }
        } else if (state_ == MoveStatus.MoveRight ||state_==MoveStatus.GoBackRight) {
 
			for (int i = 0; i < pageDataList_.size(); i++) {
				JiuGongPage pPage = pageDataList_.get(i);
				if (i == selectPageIndex_) {
					if (pPage.pageRc_.x_ <= centerPageXLocation_
							&& pPage.pageRc_.x_ + menuMoveDis_ >= centerPageXLocation_) {
						setPageRc(false);
						this.state_ = MoveStatus.NoMove;
						return;
					} else if (pPage.pageRc_.x_ > centerPageXLocation_) {
						setPageRc(false);
						this.state_ = MoveStatus.NoMove;
						return;
					}
				}
                movePageRc(pPage, penMoveWidthDis_, menuMoveDis_, true);
            }
            return;
        } else if (state_ == MoveStatus.MouseMoveLeft){
        	int move = Math.abs(move_);
        	// Converts the finger movement to bar movement at the ratio of slot width to view
        	// width. For example, slot 360, view 1080 and a 54-pixel drag move the bar 18 pixels.
        	double appmove=(double)((centerPageXLocation_ - pageDataWidthDis_) * move) / (double)viewRc_.width_;
            for (int i = 0; i < pageDataList_.size(); i++) {
            	JiuGongPage pPage = pageDataList_.get(i);
                if(i==selectPageIndex_){
                    // If this step carries the selected page's right edge past centre, the next
                    // page becomes selected, wrapping from the last page to 0, and everything
                    // snaps into place.
                    if(pPage.pageRc_.x_+pPage.pageRc_.width_>=centerPageXLocation_&&pPage.pageRc_.x_+pPage.pageRc_.width_ - appmove <=centerPageXLocation_&&pPage.pageRc_.x_<centerPageXLocation_){
                        selectPageIndex_=selectPageIndex_+1;
                        if(selectPageIndex_>=pageDataList_.size())
                            selectPageIndex_=0;
            
                        setPageRc(false);
                        return;
                    }else if(pPage.pageRc_.x_>centerPageXLocation_ && pPage.pageRc_.x_ - appmove<=centerPageXLocation_){
                        setPageRc(false);
                        return;
                    }
                }
                movePageRc(pPage,move,appmove,false);
            }
        } 
       
        else if (state_ == MoveStatus.MouseMoveRight){
        	// Dragging right only shifts pages. It never changes the selection; that is decided
        	// when the pen is lifted.
        	int move = Math.abs(move_);
        	double appmove=(double)((centerPageXLocation_ - pageDataWidthDis_) * move) / (double)viewRc_.width_;;
            for (int i = 0; i < pageDataList_.size(); i++) {
            	JiuGongPage pPage = pageDataList_.get(i);
                movePageRc(pPage,move,appmove,true);
            }
        }         
    }
    
    /**
     * Recentres the image and text horizontally inside the cell rectangle after its x has changed.
     */
    public void setCellLogoRc(JiuGongCell cell){
        cell.imgRc_.x_ = cell.rect_.x_ + (cell.rect_.width_ - cell.imgRc_.width_) / 2;
    	cell.textRc_.x_ = cell.rect_.x_ + (cell.rect_.width_-  cell.textRc_.width_)/ 2;
    }

    public void setPageLogoRc(JiuGongPage page){
        page.pageImgRc_.x_ = page.pageRc_.x_ + (page.pageRc_.width_ - page.pageImgRc_.width_)/2;
        page.pageCaptionRc_.x_ = page.pageRc_.x_ + (page.pageRc_.width_- page.pageCaptionRc_.width_)/2;
    }
    
    /**
     * Shifts one page right when isSum is true and left otherwise: its bar item by logoMoveDis and
     * its cells by centerMoveDis. The bar offset accumulates in the double logoMoveDis_ so
     * fractional steps add up. For example, three steps of 0.4 give 1.2, so x becomes 1 instead of
     * staying 0.
     */
    public void movePageRc(JiuGongPage pPage,int centerMoveDis,double logoMoveDis, boolean isSum){
        if (isSum){
            //主界面图片的精确移动
        	pPage.logoMoveDis_+=logoMoveDis;
            pPage.pageRc_.x_ =(int)pPage.logoMoveDis_;
            setPageLogoRc(pPage);
            for (int i = 0; i < pPage.cellDataList_.size(); i++){
            	JiuGongCell cell=pPage.cellDataList_.get(i);
                cell.rect_.x_ += centerMoveDis;
                setCellLogoRc(cell);
            }
        }else {
        	pPage.logoMoveDis_-=logoMoveDis;
            pPage.pageRc_.x_ =(int)pPage.logoMoveDis_;
            setPageLogoRc(pPage);
            for (int i = 0; i < pPage.cellDataList_.size(); i++){
            	JiuGongCell cell=pPage.cellDataList_.get(i);
                cell.rect_.x_ -= centerMoveDis;
                setCellLogoRc(cell);
            }
        }
    }

    /**
     * Applies one frame of vertical grid movement. Drag states shift cells by the pen delta.
     * Animated states step by penMoveHeightDis_ until some cell's top lands exactly on Top_, then
     * stop at NoMove.
     */
    private void switchCell() {
		JiuGongPage pPage = getPage(selectPageIndex_);
		if (state_ == MoveStatus.MouseMoveDown) {
			int move = Math.abs(ymove_);
			if (pPage != null)
				movePageCellRc(pPage, move, true);
		} else if (state_ == MoveStatus.MouseMoveUp) {
			int move = Math.abs(ymove_);
			if (pPage != null)
				movePageCellRc(pPage, move, false);
		} else if (state_ == MoveStatus.MoveUP||state_== MoveStatus.GoBackUp) {
			for (int i = 0; i < pPage.cellDataList_.size(); i++) {
				JiuGongCell pCell = pPage.getCell(i);
				// Finds a cell whose top lies within one step below Top_ and moves by exactly the
				// remaining distance, so a row lines up with the band instead of overshooting.
				if (pCell.rect_.y_ >= Top_ && pCell.rect_.y_ - penMoveHeightDis_ <= Top_) {
					int _move = pCell.rect_.y_ - Top_;
					if (_move >= 0)
						movePageCellRc(pPage, _move, false);
					setPageRc(false);
					this.state_ = MoveStatus.NoMove;
					return;
				}
			}
			movePageCellRc(pPage, penMoveHeightDis_, false);

		} else if (state_ == MoveStatus.MoveDown||state_== MoveStatus.GoBackDown) {
			for (int i = 0; i < pPage.cellDataList_.size(); i++) {
				JiuGongCell pCell = pPage.getCell(i);
				if (pCell.rect_.y_ <= Top_ && pCell.rect_.y_ + penMoveHeightDis_ >= Top_) {
					int _move = Top_ - pCell.rect_.y_;
					if (_move >= 0)
						movePageCellRc(pPage, _move, true);
					setPageRc(false);
					this.state_ = MoveStatus.NoMove;
					return;
				}
			}
			movePageCellRc(pPage, penMoveHeightDis_, true);

		}
	}
    
    /**
     * Moves every cell of the page together, shifting rect, image and text y by the same amount so
     * they stay aligned. isSum true moves them down.
     */
    private void movePageCellRc(JiuGongPage pPage, int YMoveDis, boolean isSum){

        if(isSum){
            for (int i = 0; i < pPage.cellDataList_.size(); i++){
            	JiuGongCell pCell = pPage.getCell(i);
                pCell.rect_.y_ += YMoveDis;
                pCell.imgRc_.y_ += YMoveDis;
                pCell.textRc_.y_ += YMoveDis;
            }
        }else {
            for (int i = 0; i < pPage.cellDataList_.size(); i++){
            	JiuGongCell pCell = pPage.getCell(i);
                pCell.rect_.y_ -= YMoveDis;
                pCell.imgRc_.y_ -= YMoveDis;
                pCell.textRc_.y_ -= YMoveDis;
            }
        }
    }

    /**
     * Always reports alignment 0 on both axes.
     */
    @Override
	public int getAlignment(int axis, int defaultAlign) {
		return 0;
	}
    
    /**
     * Ignored while an animated page slide is running. Otherwise it records where the pen went
     * down and clears the drag state so the next move event chooses a direction again.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event) {

    	if(state_ == MoveStatus.MoveLeft || state_ == MoveStatus.MoveRight)
    		return false;
    	
        playSoundEffect();
        
        isPenDown_ = true;
        isPenMove_ = false;
        lastPenDown_.set(event.x_, event.y_);
        lastPenMove_.set(event.x_, event.y_);
        moveState_ = MoveStatus.NoMove;
		return true;
	}

    /**
     * A pen up without movement is a tap: in the bar it selects a page, in the grid it focuses and
     * opens a cell. After a drag it converts the total distance from pen down into a snap or slide
     * animation.
     */
    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {
    	if(state_ == MoveStatus.MoveLeft || state_ == MoveStatus.MoveRight)
    		return false;	
		if (isPenMove_ == false && (isPenDown_ == true)){
            if (pageBarRc_.contains(event.x_, event.y_)) {

                JiuGongPage selectPage = getPage(selectPageIndex_);

                for (int i = 0; i < pageDataList_.size(); i++) {
                    JiuGongPage pPage = getPage(i);

                    if (pPage != null && pPage.pageRc_.contains(event.x_, event.y_)) {
                        // Tapping the already selected page does nothing. Tapping its left or
                        // right neighbour starts a right or left slide. Any other bar item only
                        // changes the selection without an animation.
                        if (pPage == selectPage)
                            return false;
                        if (pPage == selectPage.pPrew_)
                            this.state_ = MoveStatus.MoveRight;
                        else if (pPage == selectPage.pNext_)
                            this.state_ = MoveStatus.MoveLeft;

                        selectPageIndex_ = i;
                        invalidate();
                        return false;
                    }
                }
   

            }else if (pageRc_.contains(event.x_, event.y_)){
            	JiuGongPage selectPage1 = getPage(selectPageIndex_);
                if (selectPage1 != null) {

                    for (int i = 0; i < selectPage1.cellDataList_.size(); i++) {

                    	JiuGongCell pCell = selectPage1.getCell(i);

                        if (pCell.rect_.contains(event.x_, event.y_)) {

                            selectPage1.selectCellIndex_ = i;
                            invalidate();

                            // A cell without an href only gets focus. Otherwise the URL is
                            // resolved and opened through the HTML page with the cell's target.
                            if (pCell.href_.length() <= 0)
                                return false;
                            HtmlPage page = getPage();
                            
                            if (page == null)
                                return false;
                            
                            String url = getUrlPath(pCell.href_);
                    		AttributeLink link = getOnClickLink(url, "", "", (short)pCell.target_.byteValue());
                    		link.directcharset_ = charset_;
                    		page.handleLinkOpen(link, null, false,context_);
                            
                        }
                    }

                }
                
            }
		}else if (isPenDown_ && isPenMove_){
            isPenDown_ = false;
            isPenMove_ = false;

            // Uses the distance from the pen-down point, not from the last move, so the whole
            // gesture decides the outcome.
            move_ = lastPenDown_.x_ - event.x_;
            ymove_ = lastPenDown_.y_ - event.y_;
            
           // Horizontal here is the lock chosen when vertical travel was at least the horizontal
           // travel, so this branch settles a grid scroll.
           if (moveState_ == MoveStatus.Horizontal) {

				JiuGongPage pSelectPage = getPage(selectPageIndex_);
				if (pSelectPage == null)
					return false;

				if (pSelectPage.cellDataList_.size() <= 0)
					return false;
				if (ymove_ > 0) {

					int move = Math.abs(ymove_);
					// A drag of at least one cell height finds the cell whose top is nearest the
					// grid gap. If that cell is at or above it, the grid eases down, otherwise up.
					// Shorter drags spring back.
					if (move >= cellTotalHeight_) {
						JiuGongCell pcell;
						int h = 99999999;
						int index = -1;
						for (int i = 0; i < pSelectPage.cellDataList_.size(); i++) {
							pcell = pSelectPage.getCell(i);
							int minh = Math.abs(pcell.rect_.y_ - cellHDis_);
							if (minh < h) {
								index = i;
								h = minh;
							}
						}
						pcell = pSelectPage.getCell(index);

						if (pcell.rect_.y_ <= cellHDis_) {
							state_ = MoveStatus.GoBackDown;
						} else {
							state_ = MoveStatus.MoveUP;
						}
						invalidate();
					} else {
						state_ = MoveStatus.GoBackDown;
						invalidate();
					}
				} else if (ymove_ < 0) {

					int move = Math.abs(ymove_);
					if (move >= cellTotalHeight_) {

						JiuGongCell pcell;
						int h = 99999999;
						int index = -1;
						for (int i = 0; i < pSelectPage.cellDataList_.size(); i++) {
							pcell = pSelectPage.getCell(i);
							int minh = Math.abs(pcell.rect_.y_ - cellHDis_);
							if (minh < h) {
								index = i;
								h = minh;
							}
						}
						pcell = pSelectPage.getCell(index);
						if (pcell.rect_.y_ <= cellHDis_) {
							state_ = MoveStatus.GoBackDown;
						} else {
							state_ = MoveStatus.MoveUP;
						}

						invalidate();
					} else {
						state_ = MoveStatus.GoBackUp;
						invalidate();
					}
				}

			}else if (moveState_ == MoveStatus.Vertical){
				//处理左右滑动
                if (move_ > 0) {

					int move = Math.abs(move_);
					// A swipe of at least a third of the view changes page, for example 360 pixels
					// on a 1080-pixel view. Shorter swipes animate back.
					if (move >= viewRc_.width_ / 3) {
						state_ = MoveStatus.MoveLeft;
						// 如果两屏
						if (selectPageIndex_ == (pageDataList_.size() - 1)
								&& (pageDataList_.size() <= 2) ){ 
							
							JiuGongPage pPage = getPage(selectPageIndex_);
							if (pPage.pageRc_.x_ > centerPageXLocation_) {
								state_ = MoveStatus.GoBackLeft;
								invalidate();
							} else {
								state_ = MoveStatus.NoMove;
								return false;
							}
						} else {
							selectPageIndex_ = selectPageIndex_ + 1;
							if (selectPageIndex_ >= pageDataList_.size())
								selectPageIndex_ = 0;
							invalidate();
						}
					} else {
						state_ = MoveStatus.GoBackRight;
						if (selectPageIndex_ == pageDataList_
								.size() - 1) {
							
							JiuGongPage pPage = getPage(selectPageIndex_);
							if (pPage.pageRc_.x_ > centerPageXLocation_) {
								state_ = MoveStatus.GoBackLeft;
								invalidate();
								return true;
							} else {
								state_ = MoveStatus.GoBackLeft;
							}
						}
						invalidate();
					}
				} else if (move_ < 0) {

					JiuGongPage pPage = getPage(0);
					// With at most two pages, the first page already at centre cannot be dragged
					// further right.
					if (selectPageIndex_ == 0
							&& pPage.pageRc_.x_ == centerPageXLocation_ 
							&& pageDataList_.size() <= 2) {
						return true;
					}

					int move = Math.abs(move_);
					if (move >= viewRc_.width_ / 3) {
						state_ = MoveStatus.MoveRight;
						selectPageIndex_ = selectPageIndex_ - 1;
						// Moving left of page 0 wraps to the last page in a ring. With two or
						// fewer pages it stays on page 0 and eases back.
						if (selectPageIndex_ < 0) {
							if (pageDataList_.size() <= 2) {
								selectPageIndex_ = 0;
								state_ = MoveStatus.GoBackRight;
								invalidate();
								return true;
							} else {
								selectPageIndex_ = pageDataList_.size() - 1;
							}
						} 
						invalidate();
					} else {
						state_ = MoveStatus.GoBackLeft;
						invalidate();
					}
				}
           }
        }
        return true;
    }

    /**
     * Tracks drags while the pen is down. The first move locks the gesture to the page bar or the
     * grid depending on which axis moved more, and the helpers shift content immediately. It
     * always returns false.
     */
    @Override
    public boolean handlePenMoveEvent(PenMoveEvent event){
    if(state_ == MoveStatus.MoveRight || state_ == MoveStatus.MoveLeft)
		return false;
    	if( !isPenDown_ || pageDataList_.size() <= 0)
    		return false;
    	move_ = lastPenMove_.x_ - event.x_;
        ymove_ = lastPenMove_.y_ - event.y_;
        if(moveState_ == MoveStatus.NoMove){
			if (Math.abs(move_) > Math.abs(ymove_)) {
				moveState_ = MoveStatus.Vertical;
				VerticalMove(event);
			} else {
				moveState_ = MoveStatus.Horizontal;
				horizontalMove(event);
			}
        }else if(moveState_ == MoveStatus.Horizontal){
        	horizontalMove(event);
        }else if(moveState_ == MoveStatus.Vertical){
        	// Once locked to page swiping, moves of 5 pixels or less, or moves that are mostly
        	// vertical, are ignored.
        	if (Math.abs(move_) > 5) {
				if (Math.abs(move_) >= Math.abs(ymove_))
					VerticalMove(event);
			}
        }
    	return false;
    }
    /**
     * Scrolls the selected page's grid with the finger. Pages with nine cells or fewer fit in one
     * screen and never scroll.
     */
    private void horizontalMove(PenMoveEvent event) {
		// 纵向移动

		JiuGongPage pPage = getPage(selectPageIndex_);
		if (pPage == null )
			return;
		if (pPage.cellDataList_.size() <= 9)
			return;

		// Moving the reference point only after passing penMoveMinDis_ makes the next ymove_ a
		// fresh increment. Smaller jitters build up until they cross the threshold.
		if ((ymove_ >= penMoveMinDis_) || (ymove_ <= -penMoveMinDis_)) {
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;
			this.isPenMove_ = true;
		}
		if (ymove_ >= penMoveMinDis_) {
			if (pPage.cellDataList_.size() <= 9) {
				state_ = MoveStatus.NoMove;
			} else {
				state_ = MoveStatus.MouseMoveUp;
				switchCell();
				invalidate();
			}
		} else if (ymove_ <= -penMoveMinDis_) {
			if (pPage.cellDataList_.size() <= 9) {
				state_ = MoveStatus.NoMove;
			} else {
				state_ = MoveStatus.MouseMoveDown;
				switchCell();
				invalidate();
			}
			
		}
    }
    
    /**
     * Drags the page bar and grids with the finger, scheduling a repaint that applies move_. With
     * one or two pages it stops at the ends instead of wrapping.
     */
    private void VerticalMove(PenMoveEvent event){

        if((move_>=penMoveMinDis_)||(move_<=-penMoveMinDis_)){
            lastPenMove_.x_  = event.x_;
            lastPenMove_.y_ = event.y_;
            this.isPenMove_ = true;
        }
        if(move_>=penMoveMinDis_){
            if(pageDataList_.size()<=2){

                JiuGongPage pPage = getPage(pageDataList_.size()-1);
                // With at most two pages, a left drag is refused once the last page is at or left
                // of centre.
                if(pPage.pageRc_.x_ <=centerPageXLocation_ ){
                    state_ = MoveStatus.NoMove;
                    return;
                }
            }
            state_ = MoveStatus.MouseMoveLeft;
            Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					invalidate();
				}
        	});
        }else if(move_<=-penMoveMinDis_){
            if(pageDataList_.size()<=2){
                JiuGongPage pPage = getPage(0);
                
                if(pPage.pageRc_.x_ >=centerPageXLocation_ ){

                    state_ = MoveStatus.NoMove;
                    // If the first page is exactly at centre, nothing needs to move. If it is past
                    // centre, setPageRc snaps it back.
                    if( pPage.pageRc_.x_ == centerPageXLocation_ && pPage.pageRc_.x_ == centerPageXLocation_){              
                        return ;
                    }
                    setPageRc(false);
            		Utils.openPageHander.post(new Runnable(){
            			@Override
            			public void run() {
            				invalidate();
            			}
            		});
                    return;
                }else if(pPage.pageRc_.x_ >=centerPageXLocation_ ){
                    state_ = MoveStatus.NoMove;
                    setPageRc(false);
            		Utils.openPageHander.post(new Runnable(){
            			@Override
            			public void run() {
            				invalidate();
            			}
            		});
                    return;
                }
            }
            state_ = MoveStatus.MouseMoveRight;
            Utils.openPageHander.post(new Runnable(){
				@Override
				public void run() {
					invalidate();
				}
        	});
        }
    }

    /**
     * Handles the Android D-pad key codes: 19 up, 20 down, 21 left, 22 right, 23 centre. The event
     * is always reported as consumed.
     */
    @Override
    public boolean handleKeyUpEvent(KeyUpEvent event, Context Context) {
		
		if (event.keyCode_ == 20) { // down
			handleDownKeyEvent(Context);
		} else if (event.keyCode_ == 19) { //up
			handleUpKeyEvent(Context);
		} else if (event.keyCode_ == 22) { // right
			handleRightKeyEvent(Context);
		} else if (event.keyCode_ == 21) { //left
			handleLeftKeyEvent(Context);
		} else if (event.keyCode_ == 23) { // enter
			handleSelectedKeyEvent(Context);
		}
		
		return true;	
	}
    
    /**
     * Removes the cell focus on every page, used when focus leaves the grid.
     */
    public void clearClickStatus() {

		for (int i = 0; i < pageDataList_.size(); i++) {
			JiuGongPage page = pageDataList_.get(i);
			page.selectCellIndex_ = -1;
		}
	}
    
    /**
     * Moves keyboard focus within the selected page's grid. The first press on a page with cells
     * focuses cell 0. Left and right move by one and up and down by a row of three, clamped to the
     * ends. For example, down from cell 7 of 8 gives 10, clamped to 7. It then scrolls the focused
     * cell into view.
     */
    public boolean set9GridFocusCell(MoveStatus state) {

		if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) {
			JiuGongPage page = pageDataList_.get(selectPageIndex_);
			if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == -1) {
				page.selectCellIndex_ = 0;
			} else {
				if (state == MoveStatus.MoveLeft) {
					page.selectCellIndex_--;
					if (page.selectCellIndex_ < 0) {
						page.selectCellIndex_ = 0;
					}
				} else if (state == MoveStatus.MoveRight) {
					page.selectCellIndex_++;
					if (page.selectCellIndex_ >= page.cellDataList_.size()) {
						page.selectCellIndex_ = page.cellDataList_.size() - 1;
					}
				} else if (state == MoveStatus.MoveDown) {
					page.selectCellIndex_ = page.selectCellIndex_ + 3;

					if (page.selectCellIndex_ >= page.cellDataList_.size()) {
						page.selectCellIndex_ = page.cellDataList_.size() - 1;
					}
				} else if (state == MoveStatus.MoveUP) {
					page.selectCellIndex_ = page.selectCellIndex_ - 3;
					if (page.selectCellIndex_ < 0) {
						page.selectCellIndex_ = 0;
					}
				}

				setSelcetedCellDataRectByKeyboard(selectPageIndex_,
						page.selectCellIndex_);
			}
		}
		return true;
	}
    
    /**
     * Scrolls a grid of more than nine cells by one row, up if the cell's bottom is below Bottom_
     * and down if its top is above Top_. Only one row moves per call, which is enough because
     * focus moves at most one row per key.
     */
    public void setSelcetedCellDataRectByKeyboard(int pageindex,int selectedIndex) {
		
		if (pageindex >= 0 && pageindex < pageDataList_.size()) {
			JiuGongPage page = pageDataList_.get(pageindex);

			if (page.cellDataList_.size() > 9
					&& selectedIndex >= 0 && selectedIndex < page.cellDataList_.size()) {
				JiuGongCell cell = page.cellDataList_
						.get(selectedIndex);

				int tempY = cellTotalHeight_;

				MoveStatus state = MoveStatus.NoMove;

				if (cell.rect_.y_ + cell.rect_.height_ > Bottom_)
					state = MoveStatus.MoveUP;
				else if (cell.rect_.y_ < Top_)
					state = MoveStatus.MoveDown;

				if (state != MoveStatus.NoMove) {
					for (int i = 0; i < page.cellDataList_.size(); i++) {
						cell = page.cellDataList_.get(i);
						if (state == MoveStatus.MoveUP)
							cell.rect_.y_ = cell.rect_.y_ - tempY;
						else
							cell.rect_.y_ = cell.rect_.y_ + tempY;

						set9GridCellRc(cell, cell.rect_.x_, cell.rect_.y_);
					}
				}
			}
		}
	}
    
    /**
     * Repositions a cell at x, y and recomputes its image and text rectangles. The text goes
     * directly below the image, without the orientation-dependent gap that setPageLocation adds.
     */
    public void set9GridCellRc(JiuGongCell data, int x, int y) {
		data.rect_.x_ = x;
		data.rect_.y_ = y;
		
		data.textRc_.x_ = data.rect_.x_;
		data.imgRc_.x_ = (data.rect_.width_ - data.imgRc_.width_) / 2
				+ data.rect_.x_;
		data.imgRc_.y_ = data.rect_.y_ + (data.rect_.height_ - data.imgRc_.height_ - data.textRc_.height_) / 2;
		data.textRc_.y_ = data.imgRc_.y_ + data.imgRc_.height_;
	}
    
    /**
     * In the bar, moves selection to the previous page, wrapping to the last, and animates right.
     * In the grid, cell 0 either stops, when the bar is shown, or changes page, when it is hidden.
     * Other cells move focus left.
     */
    public void handleLeftKeyEvent(Context context){
    	
		if (isMenuBarFoucs_) {
			if(selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size())
			{
				int index = selectPageIndex_ - 1;
				if (index < 0) {
					selectPageIndex_ = pageDataList_.size() - 1;
				} else {
					selectPageIndex_ = index;
				}
				state_ = MoveStatus.MoveRight;
			}
		} else {
			if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) { 

				JiuGongPage page = pageDataList_
						.get(selectPageIndex_);

				if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == 0) {
					if (isShowMenu_) {
						// Returns without invalidating, so nothing is redrawn.
						return;
					} else {
						
						int index = selectPageIndex_ - 1;
						if (index < 0) {
							selectPageIndex_ = pageDataList_.size() - 1;
						} else {
							selectPageIndex_ = index;
						}
						state_ = MoveStatus.MoveRight;
						clearClickStatus();
					}
				} else {
					set9GridFocusCell(MoveStatus.MoveLeft);
				}
			}
		}	
    	invalidate();
    }
    
    /**
     * In the bar, moves to the next page, wrapping to 0. In the grid, the last cell either moves
     * to the next page, when the bar is hidden, or hands focus to the bar. Other cells move focus
     * right.
     */
    public void handleRightKeyEvent(Context context){
    	
		if (isMenuBarFoucs_) {
			if(selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size())
			{
				int index = selectPageIndex_ + 1;
				if (index >= pageDataList_.size()) {
					selectPageIndex_ = 0;
				} else {
					selectPageIndex_ = index;
				}
				state_ = MoveStatus.MoveLeft;
			}
		} else {
			if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) { 

				JiuGongPage page = pageDataList_
						.get(selectPageIndex_);

				if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == page.cellDataList_.size() - 1) {
					if (!isShowMenu_) {
						int index = selectPageIndex_ + 1;
						if (index >= pageDataList_.size()) {
							selectPageIndex_ = 0;
						} else {
							selectPageIndex_ = index;
						}
						state_ = MoveStatus.MoveLeft;
						clearClickStatus();
					} else {
							isMenuBarFoucs_ = true;
						clearClickStatus();
					}
				} else {
					set9GridFocusCell(MoveStatus.MoveRight);
				}
			}
		}
    	invalidate();
    }
    
    
    /**
     * Up from the bar enters the grid at its last cell. Up from cell 0 passes focus to another
     * control with key code 19 and returns without a repaint.
     */
    public void handleUpKeyEvent(Context context){
    	// 菜单区
		if (isMenuBarFoucs_) {

			isMenuBarFoucs_ = false;
			if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) {
				JiuGongPage page = pageDataList_
						.get(selectPageIndex_);
                if (page.cellDataList_.size() > 0){
					page.selectCellIndex_ = page.cellDataList_.size() - 1;
                }
			}
		} else {    		
    		if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) {
    		
    			JiuGongPage page = pageDataList_.get(selectPageIndex_);
    			
    			if(page.cellDataList_.size() > 0 && page.selectCellIndex_ == 0) {
    				focusNextCtrl(19,context);
    				return;
    			} else {
    				set9GridFocusCell(MoveStatus.MoveUP);
    			}

    		}
    	}
    	invalidate();
    }
    
    /**
     * Down from the last cell moves focus to the bar. Down while already in the bar changes
     * nothing but still repaints.
     */
    public void handleDownKeyEvent(Context context){
    	if (!isMenuBarFoucs_) {

			if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) {

				JiuGongPage page = pageDataList_.get(selectPageIndex_);
				if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == page.cellDataList_.size() - 1) {
					isMenuBarFoucs_ = true;
					clearClickStatus();
				} else {
					set9GridFocusCell(MoveStatus.MoveDown);
				}

			} 
			
		}
    	invalidate();
    }
    
    /**
     * Opens the focused cell's link the same way a tap does, but passes this view and true to
     * handleLinkOpen. Nothing happens when no cell is focused.
     */
    public void handleSelectedKeyEvent(Context context){
    	if (selectPageIndex_ >= 0 && selectPageIndex_ < pageDataList_.size()) {
				JiuGongPage page = pageDataList_.get(selectPageIndex_);

				if (page.selectCellIndex_ >= 0 && page.selectCellIndex_ < page.cellDataList_.size()) {

					JiuGongCell pCell = page.cellDataList_
							.get(page.selectCellIndex_);

					HtmlPage page1 = getPage();
					String url = getUrlPath(pCell.href_);
					AttributeLink link = getOnClickLink(url, "", "", (short)pCell.target_.byteValue());

					if (link != null&&page1!=null) {
						link.directcharset_ = charset_;
						page1.handleLinkOpen(link, this, true,context);
					}

				}
			}
    }
	//绘制背景。
	   private void piantBackgroud(){
	    	// Clears the offscreen bitmap to transparent, stretches the background drawable over
	    	// the whole view and draws the bar image along the bottom if its file exists.
	    	Memcanvas.drawColor(0, PorterDuff.Mode.CLEAR);   	    	
	    	if(bgImgDrawable != null && viewRc_ != null){
                bgImgDrawable.setBounds(viewRc_.x_, viewRc_.y_, viewRc_.GetRight(), viewRc_.GetBottom());
                bgImgDrawable.draw(Memgraphic.getCanvas());
	    	}

	        if(this.isShowMenu_){    	
	        	File fi=new File(this.pageBarImg_);
	        	int pagebarwidth=viewRc_.width_;	        	
	        	if(fi.exists()){
	                Rect_ rc = new Rect_(0, viewRc_.height_ - pagebarHeight_, pagebarwidth, pagebarHeight_);
	                drawImgFile(Memgraphic, pageBarImg_, rc);
	        	}
	        }
	    }

	/**
	 * Recycles the offscreen bitmap and drops every list and drawable. Paint needs memDc_ and
	 * pageDataList_, so the view must not be painted after this.
	 */
	@Override
	public void dispose() {
		if (memDc_ != null && !memDc_.isRecycled()) {
			memDc_.recycle();
			memDc_ = null;
			
			Memcanvas = null;
			Memgraphic = null;
		}
		if (cellMemDcList_ != null) {
			cellMemDcList_.clear();
			cellMemDcList_ = null;
		}
		if (pageMemDcList_ != null) {
			pageMemDcList_.clear();
			pageMemDcList_ = null;
		}
		if (pageDataList_ != null) {
			pageDataList_.clear();
			pageDataList_ = null;
		}
		img_ = null;
		backImgG_ = null;
		nextImgG_ = null;
		
		bgImgDrawable = null;
	}
    
    /**
     * One grid entry. Its rectangles are in view coordinates and are shifted in place by
     * horizontal and vertical moves.
     */
    public static class JiuGongCell{
    	public String href_;
    	public String text_;
    	public String img_;
        public Drawable image_;
    	public int textColor_;
    	public int col_;
    	public int row_;
    	/**
    	 * Link target byte from setPropertiesFromAttributes, passed to getOnClickLink.
    	 */
    	public Byte target_;
    	
    	public Rect_ imgRc_ = new Rect_(0, 0, 0, 0);
    	public Rect_ textRc_ = new Rect_(0, 0, 0, 0);
    	public Rect_ rect_ = new Rect_(0, 0, 0, 0);
    	public Rect_ selectedRc_ = new Rect_(0, 0, 0, 0);

    	JiuGongCell() {}
    }
    
    public static class JiuGongPage {
    	/**
    	 * Accumulated bar x as a double, so fractional per-frame steps are not lost. pageRc_.x_ is
    	 * its truncated value.
    	 */
    	double logoMoveDis_;
    	String 		pageText_;
    	String 		pageImg_;
    	JiuGongPage 	pNext_ = null;
    	JiuGongPage 	pPrew_ = null;
        /**
         * Focused cell index, or -1 when no cell on this page has focus.
         */
        int 			selectCellIndex_ = -1;
        Drawable image_ = null;
        int 			textColor_ = UIbase.COLOR_White;
        ArrayList<JiuGongCell> cellDataList_ = new ArrayList<JiuGongView.JiuGongCell>();
        Rect_     pageRc_ = new Rect_(0, 0, 0, 0);
        Rect_     pageCaptionRc_ = new Rect_(0, 0, 0, 0);
        Rect_     pageImgRc_ = new Rect_(0, 0, 0, 0);
        Rect_     selectedRc_ = new Rect_(0, 0, 0, 0);
        
        public JiuGongCell getCell(int index) {
			if (index >= 0 && index < cellDataList_.size() && cellDataList_.size() > 0) {
				return cellDataList_.get(index);
			} else {
				return null;
			}
		}

        JiuGongPage() {}
    }
    
    /**
     * Holds a key together with its own bitmap, canvas and Graphic, the same trio that backs
     * memDc_.
     */
    public static class GraphicsInfo {
    	public String key = "";
    	public Bitmap infoMemDC = null;
    	public Canvas infoMemcanvas;
        public Graphic infoMemgraphic;

        GraphicsInfo() {}
    }

}
