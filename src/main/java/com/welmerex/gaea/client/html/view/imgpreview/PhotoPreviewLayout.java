/*
 * Shows a full-screen, swipeable gallery of zoomable images with a header, a bottom caption panel
 * and a translucent overlay. The constructor only inflates the layout, and initView must run next
 * to look up the child views, copy the page list and settings from a PhotoPreview, and install the
 * pager adapter and listeners. The page number currentPage_ is 1-based and kept apart from the
 * pager's 0-based index, and it moves by one on each page selection. Taps on a photo show or hide
 * the header and caption. The caption panel can be dragged up and down. The adapter reads image
 * URLs from the shared AdapterDataManager and refreshes when the manager notifies it. Exit and
 * Back both clear that shared state.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.photoview.PhotoView;
import com.welmerex.photoview.PhotoViewAttacher;
import com.welmerex.photoview.ui.PopwindowView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 
 * 图片预览实体类
 * 
 */
@TargetApi(11)
public class PhotoPreviewLayout  extends FrameLayout {

    /**
     * Static, so every constructor overwrites it. The save toast, media insert and close event all
     * use the context of the most recently built instance.
     */
    public static Context context_=null;  
    
	ArrayList<Integer> preloadList_ = new ArrayList<Integer>();
    
    /**
     * Filled from the PhotoPreview in initView and always indexed as currentPage_-1, so it must
     * hold at least currentPage_ entries.
     */
    public List<ImgInfo>SourceDateList;   //数据源
    
    public SamplePagerAdapter previewAdapter;//// 换页
    
    private RelativeLayout exmobi_preview_rl;//滑动页容器
    private RelativeLayout exmobi_memubar;//头部容器
    private RelativeLayout exmobi_imgs_textliner;//底部文本容器
    private RelativeLayout exmobi_preview_rl_bg;//图片上半部透明覆盖层
    private RelativeLayout exmobi_memubar_bg;//头部覆盖层
    private RelativeLayout exmobi_imgs_cover;
    private ImageView exmobi_preview_end;//保存到相册
    private ImageView exmobi_preview_exit;//退出
    private TextView exmobi_preview_text_title;//文章标题
    private TextView exmobi_preview_text_content;//文章内容
    private TextView exmobi_preview_text0;//当前页标记
    private TextView exmobi_preview_text;//总页数
    private TextView exmobi_preview_text_cont;
    private ViewPager mViewPager;

    
    public String url_ ;
    public String fileName_ ;   //文件路径
    /**
     * Set once in initView from SourceDateList.size(). It is the upper clamp for currentPage_ and
     * the number shown after the slash.
     */
    public int totalPage_ ;
    /**
     * 1-based page number, used as currentPage_-1 for list lookups and as the pager item.
     */
    public int currentPage_;
    public PhotoPreview photoView;
    
    /**
     * Pager index of the previous selection, or -1 before initView. onPageSelected compares the
     * new index with it to tell a backward swipe from a forward one.
     */
    private int lastSelectIndex = -1;//last selsect page
    /**
     * When this flag or isPopSelectPage is true, onPageSelected leaves currentPage_ alone. This
     * flag is cleared again at the end of every selection.
     */
    boolean ispressFirstOrLast = false;//如果点击上一页下一页按扭不再响应由页面滑动带来的page++
    boolean isPopSelectPage = false;//如果弹出复制层就不要由每次滑动改变currentPage_
    /**
     * Set to true by any touch on the pager and set back to false after a save click.
     */
    boolean isOntouch = false;
	boolean isLandscape = false;
    
    public ImgPreviewInfo info;
    
    /**
     * Maps a page position to its page object. findViewFromObject resolves views through it, and
     * destroyItem looks entries up and removes them.
     */
    private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();
    
    /**
     * Static, so it is shared by all instances. The first initView sets it and nothing in this
     * class resets it.
     */
    static boolean isInitImgLoad = false;
    
    /**
     * One options object shared by every page. instantiateItem replaces it only for URLs that
     * contain the marker, so other pages reuse the last value built, or null.
     */
    DisplayImageOptions options = null;
    
    public PopwindowView popWindow;      // 图所文本复制弹出层  
    
    /**
     * Raw screen coordinates of the previous drag event. Each MOVE measures its delta from these.
     */
    int lastX, lastY;  
    int screenWidth,screenHeight;  
      
    FrameLayout.LayoutParams lyp= null;  
    /**
     * Bounds from the first MOVE of a drag, with -1 meaning not yet captured. They set the fixed
     * horizontal position and the snap-back target, and clearStatus resets them.
     */
    int orileft = -1, oritop= -1, oriright= -1, oribottom = -1;  
    /**
     * Static. It is true while the header and caption are hidden by a tap, and onPageScrolled
     * checks it so scrolling does not bring the caption back.
     */
    static boolean isDissmissOpretoer = false ; // 是否消吧facebar
    /**
     * Direction of the most recent MOVE. ACTION_UP uses it to decide whether the caption panel
     * snaps back.
     */
    boolean isMoveUp;
    
    /**
     * Last state reported to onPageScrollStateChanged.
     */
    private int currentPageScrollStatus ;
    
    private float mScale=1;
	
    private View mLeft;
    private View mRight;
	private State mState;
	private int oldPage;
	
    private enum State {
        IDLE, GOING_LEFT, GOING_RIGHT, GOING_LAST
    }
    
    // page 的切换动画
    Animation butomanimation=AnimationUtils.loadAnimation(GaeaMain.getContext(),R.anim.exmobi_fadebutom_in_anim);//底部进入动画
    /**
     * The four animations are loaded once per instance from the application context.
     * dissmissOpretoer reuses them on every toggle.
     */
    Animation butomanimationout=AnimationUtils.loadAnimation(GaeaMain.getContext(),R.anim.exmobi_fadebutom_out_anim);//底部退出动画
    Animation topanimation=AnimationUtils.loadAnimation(GaeaMain.getContext(),R.anim.exmobi_fadetop_in_anim);//头部进入动画
    Animation topanimationout=AnimationUtils.loadAnimation(GaeaMain.getContext(),R.anim.exmobi_fadetop_out_anim);//头部退出动画
	
	/**
	 * Inflates exmobi_imgspreview to fill this frame. No child view is looked up here, so any
	 * method that touches the view fields needs initView to have run first.
	 */
	public PhotoPreviewLayout(Context context){
		super(context);
		context_ = context;
		this.isMoveUp = false;
		
		RelativeLayout viewp=(RelativeLayout)LayoutInflater.from(context).
        		inflate(R.layout.exmobi_imgspreview, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
         
        this.addView(viewp, params);
	}
	
	
	public void initView(PhotoPreview view){
		photoView = view;

		// Only records that an initView has happened. It does not set up the image loader.
		if(!isInitImgLoad){
			isInitImgLoad = true;
		}
		
		SourceDateList = photoView.SourceDateList;
		info = photoView.info;
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// info.index is a 1-based page number. For example, index 3 opens pager item 2.
		currentPage_ = info.index;//页面数赋值
		totalPage_ = SourceDateList.size();
		exmobi_preview_rl = (RelativeLayout)findViewById(R.id.exmobi_preview_rl);
	    exmobi_preview_rl_bg = (RelativeLayout)findViewById(R.id.exmobi_preview_rl_bg);
	    exmobi_memubar = (RelativeLayout)findViewById(R.id.exmobi_memubar);
	    exmobi_imgs_textliner = (RelativeLayout)findViewById(R.id.exmobi_imgs_textliner);
	    exmobi_memubar_bg = (RelativeLayout)findViewById(R.id.exmobi_memubar_bg);
	    exmobi_imgs_cover = (RelativeLayout)findViewById(R.id.exmobi_imgs_cover);
	    mViewPager = (ViewPager)findViewById(R.id.exmobi_preview_viewpage);
	    exmobi_preview_end = (ImageView)findViewById(R.id.exmobi_preview_end);
	    exmobi_preview_exit = (ImageView)findViewById(R.id.exmobi_preview_exit);
	    exmobi_preview_text = (TextView)findViewById(R.id.exmobi_preview_text);
	    exmobi_preview_text0 = (TextView)findViewById(R.id.exmobi_preview_text0);
	    exmobi_preview_text_title = (TextView)findViewById(R.id.exmobi_preview_text_title);
	    exmobi_preview_text_content = (TextView)findViewById(R.id.exmobi_preview_text_content);	
	    exmobi_preview_text_cont = (TextView)findViewById(R.id.exmobi_preview_text_cont);	
	    
	    // Screen size is read once. The drag bounds use it, and a later rotation does not refresh
	    // it.
	    screenWidth = dm.widthPixels; 
	    screenHeight = dm.heightPixels; 
	    
        // A download value of "0" hides the save button. Any other value shows it.
        if(info.download.equals("0")){  //下载按扭
        	exmobi_preview_end.setVisibility(View.GONE);
        }else{
        	exmobi_preview_end.setVisibility(View.VISIBLE);
        }
	   	
	    //设置首页 标题和内容也就是介绍
	    String title = SourceDateList.get(currentPage_-1).title;
	    
	    Color.parseColor("#000000");
	    int color = 0;
	    try {
    		// If the color cannot be parsed, CSSUtil falls back to black, and if it throws
    		// IllegalArgumentException the catch also uses black.
    		color = CSSUtil.parseColor(info.bgColor,Color.parseColor("#000000"), true);
    	} catch (IllegalArgumentException e) {
    		color = Color.parseColor("#000000");
    	}
    	
	    exmobi_preview_rl.setBackgroundColor(color);
	    exmobi_preview_text_title.setText(title);
	    title = SourceDateList.get(currentPage_-1).content;
	    exmobi_preview_text_content.setText(title);
	     
	    // A non-empty pageText shows a tappable line whose click runs execAction.
	    if(info.pageText.length()>0){
	    	exmobi_preview_text_cont.setVisibility(View.VISIBLE);
	    	exmobi_preview_text_cont.setText(info.pageText);
	    }else{
	    	exmobi_preview_text_cont.setVisibility(View.GONE);
	    }
	    
	    // Only the "news" type shows the caption panel and its cover.
	    if(info.type.equals("news")){  //新闻,显示介绍，非则消失
	    	exmobi_imgs_textliner.setVisibility(View.VISIBLE);
	    	exmobi_imgs_cover.setVisibility(View.VISIBLE);
	    }
	    else{
	    	exmobi_imgs_textliner.setVisibility(View.GONE);
	    	exmobi_imgs_cover.setVisibility(View.GONE);
	    }
	    
	    // The adapter's page count comes from AdapterDataManager, not from SourceDateList.
	    // lastSelectIndex is synced to the starting item so the first selection compares against
	    // the correct index.
	    previewAdapter = new SamplePagerAdapter();  //换页
	    mViewPager.setAdapter(previewAdapter);
	    mViewPager.setCurrentItem(currentPage_-1);
	    lastSelectIndex = currentPage_-1;
	    
	    // The overlay starts visible but at alpha 0. Pressing the caption panel raises it to 0.7.
	    exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
	    exmobi_preview_rl_bg.setAlpha(0);
	    
	    // With one page or none, the header is hidden. A tap can still show it later through
	    // dissmissOpretoer.
	    if(totalPage_ <= 1){ //只有一页时隐藏头部
	    	exmobi_memubar.setVisibility(View.GONE);
	    	exmobi_memubar_bg.setVisibility(View.GONE);
	    }
	    // For example, page 3 of 10 shows "3" and "/10".
	    exmobi_preview_text.setText("/"+totalPage_);
	    exmobi_preview_text0.setText(""+currentPage_);
	    exmobi_preview_text_cont.setOnClickListener(new View.OnClickListener(){
	    	
			@Override
			public void onClick(View v) {
				execAction();
			}
	    	
	    });
	    exmobi_preview_end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					ContentResolver cr = context_.getContentResolver() ; 
					// Looks up the image in the memory cache under its URL plus "_600x850". Saving
					// works only if a bitmap is cached under exactly that key.
					String key = SourceDateList.get(currentPage_-1).src+ "_600x850";
					
					Bitmap bmp = ImageLoader.getInstance().getMemoryCache().get(key);
					String url=  MediaStore.Images.Media.insertImage(cr, bmp, "exmobi", "");
					// Success is reported only when both a bitmap was found and MediaStore
					// returned a URI. Exceptions are logged and no toast appears.
					if(bmp!=null&& url!=null){
						Toast.makeText(context_, "保存至相册成功!",Toast.LENGTH_SHORT).show();
	 				}else{
	 					Toast.makeText(context_, "保存至相册失败!",Toast.LENGTH_SHORT).show();
	 				}
				}catch(Exception e){
					Log.e(e.getMessage());
				}
				isOntouch=false;
			}
		});
	    
	    exmobi_preview_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Detaches from the shared manager, empties its preview list, refreshes the pager,
				// clears caches, and then asks the host page to close.
				previewAdapter.mPreviewManager.clearAllObserver();
				previewAdapter.mPreviewManager.clearPrefiewInfo();
				previewAdapter.notifyDataSetChanged();
				release();
				ClosePageEvent event = new ClosePageEvent();
				event.htmlPage_ = photoView.getPage();
				EventManager.getInstance().postEvent(0, event, context_);
			}
		});
	    
	    mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	        @Override
	        public void onPageSelected(int selectIndex) {
	        	// Steps currentPage_ by one instead of using selectIndex, and clamps it to the
	        	// range 1 to totalPage_. For example, moving from index 4 to index 3 gives 4>3, so
	        	// page 5 becomes page 4. An equal or higher index, or a last index of -1, counts
	        	// as forward.
	        	if(!ispressFirstOrLast&&!isPopSelectPage){
	        		if(lastSelectIndex!=-1&&lastSelectIndex>selectIndex){ //向左滑动
		            	currentPage_--;
		            	if(currentPage_<=1) currentPage_ = 1;
		            }else{ //向右滑动
		            	currentPage_ ++;
		            	if(currentPage_>=totalPage_) currentPage_= totalPage_;
		            }
	        	}
	        	lastSelectIndex = selectIndex; 
	        	
	        	com.welmerex.xloc.location.Log.e("preview&&&&&&==currentPage_end==="+currentPage_);
	        	exmobi_preview_text.setText("/"+totalPage_);
	        	exmobi_preview_text0.setText(""+currentPage_);
	            String title = SourceDateList.get(currentPage_-1).title; //默认新闻标题和内容 
	            exmobi_preview_text_title.setText(title);
	  	    	String content = SourceDateList.get(currentPage_-1).content;
	            exmobi_preview_text_content.setText(content);
	            
	            //标题和内容都为空时隐藏底部文本
				if (title.length() <= 0&& content.length() <= 0) {
					exmobi_imgs_textliner.setVisibility(View.GONE);
					exmobi_imgs_cover.setVisibility(View.GONE);
				} 
					
	            ispressFirstOrLast = false;
	        }
	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	        	 // Offsets smaller than 0.0001 count as zero and put mState back to IDLE.
	        	 final float effectOffset = isSmall(positionOffset) ? 0 : positionOffset;
	        			
	        	if(effectOffset==0){
	        		mState = State.IDLE;
	        	}
	        	if(position==0){
	        		if(positionOffsetPixels==0 && currentPageScrollStatus==ViewPager.SCROLL_STATE_DRAGGING){
	        		}
	        	}else if(position==totalPage_-1){
	        		if(positionOffsetPixels==0 && currentPageScrollStatus==ViewPager.SCROLL_STATE_DRAGGING){
	        		}
	        	}
	            //更新标题
	            String title = SourceDateList.get(currentPage_-1).title;
	            String content = SourceDateList.get(currentPage_-1).content;
	            if(info.type.equals("news") && !isDissmissOpretoer){
	            	exmobi_imgs_textliner.setVisibility(View.VISIBLE);
			    	exmobi_imgs_cover.setVisibility(View.VISIBLE);
	            	exmobi_preview_text_title.setText(title);
				    exmobi_preview_text_content.setText(content);
				   
				}else{
					exmobi_imgs_textliner.setVisibility(View.GONE);
			    	exmobi_imgs_cover.setVisibility(View.GONE);
				}
	            // A page with no title and no content hides the overlay. Otherwise the overlay is
	            // kept visible at alpha 0.
	            if(title.length() <= 0&& content.length() <= 0){
	            	exmobi_preview_rl_bg.setVisibility(View.GONE);
	            	exmobi_preview_rl_bg.setAlpha(0);
	            }else{
	            	exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
	            	exmobi_preview_rl_bg.setAlpha(0);
	            }
	        }

	        @Override
	        public void onPageScrollStateChanged(int state) {
	        	currentPageScrollStatus = state;
	        }
	    });
	    
	    // Returns false so the pager still handles the swipe itself.
	    mViewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isOntouch=true;
				return false;
			}
	    });
	    // Drag handler for the bottom caption panel. It moves the panel vertically and snaps it
	    // back after a downward drag.
	    @SuppressLint("NewApi")
		OnTouchListener tL = new OnTouchListener() {  
	    	@SuppressLint("NewApi")
			@Override  
	        public boolean onTouch(View v, MotionEvent arg1) {  
				
	        	int action = arg1.getAction();  
	   
	            switch (action) {
	                 case MotionEvent.ACTION_DOWN:  
	          	          
	                     // A press darkens the overlay and records the start point for the first
	                     // delta.
	                     exmobi_preview_rl_bg.setAlpha((float)0.7); 
	                     lastX = (int) arg1.getRawX();  
	                     lastY = (int) arg1.getRawY();
	                     
	                     break;  
	     
	             case MotionEvent.ACTION_MOVE:     
	          	
	                     // Deltas are measured against the previous event, so movement adds up
	                     // frame by frame.
	                     int dx = (int) arg1.getRawX() - lastX;  
	                     int dy = (int) arg1.getRawY() - lastY;  
	                     
	                     if(dy>0){ //向下滑动
	                    	 isMoveUp = false;  
                    	 }else{ //向上滑动
                    		 isMoveUp = true; 
                    	 }
	                     
	                     // The -1 checks capture the first MOVE's proposed bounds as the origin
	                     // for the rest of the drag.
	                     int left = v.getLeft() + dx;  
	                     if (orileft == -1) {  
	                    	 orileft  = left;  
	                     }  
	                     int top = v.getTop() + dy;  
	                     if (oritop == -1){  
	                    	 oritop = top;  
	                     }  
	                     int right = v.getRight() + dx;  
	                     if (oriright == -1) {  
	                    	 oriright = right;  
	                     }  
	                     int bottom = v.getBottom() + dy;  
	                     if (oribottom == -1){  
	                    	 oribottom = bottom;  
	                     }  
	                     
	                    
	                     // Left and right are clamped, but the layout call uses orileft and
	                     // oriright, so the panel stays at its first horizontal position.
	                     if (left < 0) {  
	                          
	                         left = 0;  
	                         right = left + v.getWidth();  
	                     }  
	      
	                     if (right > screenWidth) {  
	                         
	                         right = screenWidth;  
	                         left = right - v.getWidth();  
	                     }  
	                     
	                     // Keeps the top edge below 48 dp, converted by Utils.changeDipToPx, and
	                     // moves bottom with it to keep the height unchanged.
	                     if(top<=Utils.changeDipToPx(48)){//不能拖过头部
	                    	 top = Utils.changeDipToPx(48);
	                    	 bottom = top + v.getHeight();
	                     }

	                     // Stops the bottom edge at screenHeight and pulls top up by the same
	                     // amount.
	                     if(bottom>screenHeight){
	                    	 bottom = screenHeight;
	                    	 top = bottom - v.getHeight();
	                     }

	                     v.layout(orileft,top,oriright , bottom); 
	                      
	                     lastX = (int) arg1.getRawX();  
	                     lastY = (int) arg1.getRawY();  
	                     break;  
	            
	             case MotionEvent.ACTION_UP:  
	    	            
	                     // After a downward final move, the panel is laid out at its origin and
	                     // animated from its released offset. For example, top 900 and oritop 700
	                     // slide from +200 to 0 over 300 ms, then the overlay is cleared. An
	                     // upward release leaves the panel where it is.
	                     if(!isMoveUp && oritop != -1){ //未向上拖动则松手后回到原位
	                    	 TranslateAnimation anim = new TranslateAnimation( 
		                    			 0,
		                    			 0, 
		                    			 v.getTop() - oritop,
		                    			 0);
		                            anim.setAnimationListener(new Animation.AnimationListener() {
										@Override public void onAnimationStart(Animation animation) {}
										@Override public void onAnimationRepeat(Animation animation) {}
										@Override
										public void onAnimationEnd(Animation animation) {
											exmobi_preview_rl_bg.setAlpha((float)0);
										}
							        });
		                            
		                            anim.setDuration(300);
		                            //播放动画  
		                            v.startAnimation(anim); 
		                            v.layout(orileft,oritop,oriright , oribottom); 
	                    	 
	                     }
	        	         
	                     isMoveUp = false;
	                     
	                     break;  
	             }  
	          // Returns false so the panel's own touch handling still runs.
	          return false; 
	        }   
		};  
		exmobi_imgs_textliner.setOnTouchListener(tL);  
	}


	/**
	 * 设置当前显示页
	 */
	public void setCrrentPage(int currentPage){
		// Only sets the field. The pager, the counter text and lastSelectIndex are not updated.
		currentPage_ = currentPage;
	}
	
    /**
     * Toggles by the header's visibility. When the header is visible, it hides the header and
     * caption and clears the overlay. Otherwise it shows all four views and clears
     * isDissmissOpretoer.
     */
    public void dissmissOpretoer(){
        
        if(exmobi_memubar.getVisibility()==View.VISIBLE){
            isDissmissOpretoer = true;
            exmobi_memubar.startAnimation(topanimationout);
        	exmobi_memubar_bg.startAnimation(topanimationout);
        	exmobi_imgs_textliner.startAnimation(butomanimationout);
        	exmobi_imgs_cover.startAnimation(butomanimationout);
        	exmobi_memubar.setVisibility(View.GONE);
        	exmobi_memubar_bg.setVisibility(View.GONE);
        	exmobi_imgs_textliner.setVisibility(View.GONE);
        	exmobi_imgs_cover.setVisibility(View.GONE); 
        	exmobi_preview_rl_bg.setAlpha((float)0);
        	
        }
        else{
            isDissmissOpretoer = false;
            exmobi_memubar.startAnimation(topanimation);
        	exmobi_memubar_bg.startAnimation(topanimation);
        	exmobi_imgs_textliner.startAnimation(butomanimation);
        	exmobi_imgs_cover.startAnimation(butomanimation);
        	exmobi_memubar.setVisibility(View.VISIBLE);
        	exmobi_memubar_bg.setVisibility(View.VISIBLE);
        	exmobi_imgs_textliner.setVisibility(View.VISIBLE);
        	exmobi_imgs_cover.setVisibility(View.VISIBLE); 
        }
    }
    
    /**
     * Plays the fade-out animation on the overlay and sets its alpha to 0 immediately.
     */
    public void dissmissBg(){
    	Animation animation=AnimationUtils.loadAnimation(GaeaMain.getContext(),R.anim.exmobi_fadeout_alpha);
    	exmobi_preview_rl_bg.startAnimation(animation);
    	exmobi_preview_rl_bg.setAlpha((float)0);
    }
    
    private boolean isSmall(float positionOffset) {
        // Tolerance used by onPageScrolled to treat a tiny offset as settled.
        return Math.abs(positionOffset) < 0.0001;
    }
   
    
    /**
     * Returns the pager child that the adapter matches to the object stored for this position. It
     * returns null if no object is stored or no child matches.
     */
    public View findViewFromObject(int position) {
        final Object o = mObjs.get(position);

        if (o != null) {
            final PagerAdapter a = mViewPager.getAdapter();
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                final View vi = mViewPager.getChildAt(i);
                if (a.isViewFromObject(vi, o)) {
                    return vi;
                }
            }
        }

        return null;
    }
	
	
    
    /**
     * Builds one zoomable photo page per URL from the shared AdapterDataManager. Its observer
     * refreshes the pager whenever the manager reports a change.
     */
    class SamplePagerAdapter  extends PagerAdapter {
        private AdapterDataManager mPreviewManager = AdapterDataManager.getInstance();
        private MyDataSetObserver mObserver = new MyDataSetObserver();
        private ArrayList<String> sDrawables ;

        SamplePagerAdapter() {
        	 // Registering here means the manager keeps this adapter until clearAllObserver runs,
        	 // which exit and Back do.
        	 mPreviewManager.addObserver(mObserver);
        	 sDrawables = mPreviewManager.getPreviewInfo();
        }

        @Override
        public int getCount() {
        	return sDrawables.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
        	LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    		String url = sDrawables.get(position); 
    		// For URLs with the "#imageload#" marker, the text after the marker and info.charset
    		// build the display options. The full URL, marker included, is still passed to the
    		// loader.
    		if(url.contains("#imageload#")){
    			String temUrl = url.split("#imageload#")[1];
    			options = Options.getListOptions(GaeaMain.getContext(),temUrl,info.charset);	
    		}
    		final View v = inflater.inflate(R.layout.exmobi_image_detail_fragment, container, false);
        	final PhotoView photoView = (PhotoView) v.findViewById(R.id.exmobi_image);
        	final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.exmobi_loading);
        	// Starts centered. The success callback switches to FIT_CENTER and turns on zoom.
        	photoView.setScaleType( ImageView.ScaleType.CENTER);
        	ImageLoader.getInstance().displayImage(url, photoView, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingFailed(final String imageUri, final View view, FailReason failReason) {
					// On failure, the page shows a tap-to-load placeholder with zoom off. Tapping
					// retries the same URL with the current shared options.
					progressBar.setVisibility(View.GONE);
					((PhotoView) view).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final PhotoView photoView = (PhotoView)view;
							progressBar.setVisibility(View.VISIBLE);
							photoView.setScaleType( ImageView.ScaleType.CENTER);
							photoView.setZoomable(false);
							ImageLoader.getInstance().displayImage(imageUri,photoView , options, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progressBar.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									progressBar.setVisibility(View.GONE);
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);
									((PhotoView) view).setScaleType( ImageView.ScaleType.FIT_CENTER);
									((PhotoView) view).setZoomable(true);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									progressBar.setVisibility(View.GONE);
								}
							});
						}
					});
					((PhotoView) view).setScaleType( ImageView.ScaleType.CENTER);
					((PhotoView) view).setZoomable(false);
					((PhotoView) view).setImageResource(R.drawable.exmobi_base_big_img_clickload);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					((PhotoView) view).setScaleType( ImageView.ScaleType.FIT_CENTER);
					((PhotoView) view).setZoomable(true);
					progressBar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					progressBar.setVisibility(View.GONE);
				}
    		});
            
        	// Any tap, on or off the image, toggles the header and caption.
        	photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					dissmissOpretoer();
				}

				@Override
				public void onOtherTap(float x, float y) {
					dissmissOpretoer();
				}
        		
        	});
        	
            container.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            final Object o = mObjs.get(position);
            mObjs.remove(o);

            // Detaches the page view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Uses the PagerAdapter default of POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // pages that already exist and only the count is reread.
            return super.getItemPosition(object);
        }
        
        
        /**
         * Forwards the manager's change notices to notifyDataSetChanged.
         */
        private class MyDataSetObserver extends DataSetObserver {
            @Override
            public void onChanged() { 
                notifyDataSetChanged();
            }
       }
    }
	
    //-----------------------
    // common function
    //-----------------------
    
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "topnews/Cache");
        // The disk cache goes in a "topnews/Cache" directory resolved by StorageUtils for this
        // app.
        com.welmerex.xloc.location.Log.d("cacheDir"+cacheDir.getPath());
        // Caps memory-cached bitmaps at 480x800, uses three loader threads, and keeps one size per
        // image in memory. Disk files are named by MD5 of the URI, and queued tasks run newest
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800) // default = device screen dimensions
                .threadPoolSize(3) // default
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context) {
                    // The request headers an Options request carries as its extra are set on
                    // the connection.
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        HttpURLConnection connection = super.createConnection(url, extra);
                        // Extras that are not a Map add no headers. Map keys and values are
                        // converted to strings, and a null becomes "null".
                        if (extra instanceof Map) {
                            for (Map.Entry<?, ?> header : ((Map<?, ?>) extra).entrySet()) {
                                connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                            }
                        }
                        return connection;
                    }
                })
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
    
    public void release(){
    	// With cache "0", both the memory and disk caches of the app-wide ImageLoader are cleared.
    	// The memory cache is cleared in every case.
    	if( info.cache.equals("0")){
    		ImageLoader.getInstance().clearMemoryCache();
    		ImageLoader.getInstance().clearDiskCache();
    	}
    	ImageLoader.getInstance().clearMemoryCache();
    }
    
  	/**
   	 * 重置拖动状态
  	 */
   	public void clearStatus(){
   		// After the reset, the next drag captures a fresh origin on its first MOVE.
   		lastX= 0;  
 	    lastY = 0;  
   	    orileft = -1;
   	    oritop = -1;
   	    oriright = -1;
   	    oribottom = -1;
   	}
  	
	private void execAction(){
		// Does nothing without a pageHref. Otherwise it resolves the href against the current
		// page, reads attribute 234 as the target (default empty), and opens the link through the
		// page.
		if(info.pageHref!=null&&info.pageHref.length()>0){
			HtmlPage page = Utils.getPageButAlertPage();
			String onclick = Utils.getUrlPath(page.appid_,info.pageHref,page.pageLocation_, page.pushidentifier_, page.pWindow_);
			String target = photoView.getAttributes().getAttribute_Str(234, "");
			AttributeLink link = photoView.getOnClickLink(onclick, "", "", Utils.getTargetTypebyString(target));
			page.handleLinkOpen(link,photoView, false,GaeaMain.context_);
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig){   
        // Only records the new orientation before passing the change to FrameLayout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  
            isLandscape = false;  
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
        	isLandscape = true;  
        }  
        super.onConfigurationChanged(newConfig); 
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back clears the shared manager state like the exit button, but it neither releases
			// caches nor posts a close event. It returns true, which consumes the key, and other
			// keys go to FrameLayout.
			previewAdapter.mPreviewManager.clearAllObserver();
			previewAdapter.mPreviewManager.clearPrefiewInfo();
			previewAdapter.notifyDataSetChanged();
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}
}
