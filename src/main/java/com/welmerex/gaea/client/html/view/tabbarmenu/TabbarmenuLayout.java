/*
 * Builds a bottom tab bar whose menu cells are split between a left and a right strip around a
 * middle toggle button, plus a pop-up grid menu that the toggle opens. The constructor inflates
 * the bar, and initView must run next, since it stores the TabbarmenuView whose cell lists and
 * colours every later method reads. Clicking a cell restyles all cells and then either shows the
 * page bound to it by bindPage or opens its href through execAction. The toggle shows a
 * PopupWindow of paged GridViews with dot markers and rotates the button; changeButtonImage
 * rotates it back and dismisses the popup when that animation ends.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import android.support.v4.view.ViewPager;

@TargetApi(11)
public class TabbarmenuLayout extends FrameLayout{
	/**
	 * Static, so it holds the context of the most recently constructed bar; initData, initViews
	 * and the popup inflation all read it.
	 */
	public static Context context_ = null;
	private LinearLayout exmobi_tab_bg ,tabarmenu_line_color;
	private FrameLayout exmobi_tabbar_pop_bg;
	private LinearLayout layout_left, layout_right;
	private ImageView toggleImageView,plusImageViewbg;
	public TabbarmenuView menuView;
	/**
	 * Height in pixels given to the popup's ViewPager: 108 dp for one grid row, doubled when there
	 * are more than four pop menu items.
	 */
	int  viewpageHeight;
	DisplayImageOptions options = null;
	FrameLayout.LayoutParams lyp = null;
	/**
	 * Grid columns per popup page; overwritten from menuView.submenuCol_ each time initViews runs.
	 */
	public  int  submenuCol = 4;
	public boolean isRotata = false;
	Bitmap bm = null;
	/**
	 * Items per popup page, columns times two rows. Static, so it is shared by all bars, and the
	 * grid click handler reads it when the click happens, not when the page was built.
	 */
	public static int APP_PAGE_SIZE = 8;
	/**
	 * Created lazily on first show and reused; set back to null on an orientation change so the
	 * next show rebuilds it for the new screen size.
	 */
	private PopupWindow popWindow;
	private MyViewPagerAdapter adapter;
	private ViewPager viewPager;
	private FrameLayout tabarmenu_bg;
	private int imgcurrentIndex ,imgpageCount = 1;
	private ImageView[] imgdots ;
	private LinearLayout cousorLayout;
	/**
	 * One GridView per popup page, in page order; the click handler uses a grid's index in this
	 * list to turn an item's position into an index into popMenus_.
	 */
	private ArrayList<GridView> array;
	Animation butomanimation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadebutom_in_anim);
	Animation butomanimationout = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadebutom_out_anim);
	Animation topanimation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadetop_in_anim);
	Animation topanimationout = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadetop_out_anim);
	int screenWidth ;
	int screenHeight ;

	/**
	 * The inflated bar takes the full width and the given height in pixels.
	 */
	public TabbarmenuLayout(Context context, int viewHeight_) {
		super(context);
		context_ = context;
		RelativeLayout viewp = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.exmobi_tabbar_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewHeight_);
		this.addView(viewp, params);	
	}
	/**
	 * Must be called after construction and before any other method here, since the rest
	 * dereferences menuView and the child views looked up below.
	 */
	public void initView(TabbarmenuView tabbarmenuview){
		menuView = tabbarmenuview;
		// Screen size in pixels as of this call; showPopupWindow reads it again when it builds the
		// popup.
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		screenWidth = dm.widthPixels;  
		screenHeight = dm.heightPixels;  
		exmobi_tab_bg = (LinearLayout) this.findViewById(R.id.exmobi_tab_bg);
		exmobi_tab_bg = (LinearLayout) this.findViewById(R.id.exmobi_tab_bg);
		tabarmenu_bg = (FrameLayout) this.findViewById(R.id.tabarmenu_bg);
		layout_left = (LinearLayout)this.findViewById(R.id.layout_left);  
		layout_right = (LinearLayout) this.findViewById(R.id.layout_right);  
		toggleImageView = (ImageView) this.findViewById(R.id.toggle_btn);  
		plusImageViewbg = (ImageView) this.findViewById(R.id.toggle_btn_bg);
		tabarmenu_line_color = (LinearLayout)this.findViewById(R.id.tabarmenu_line_color);
		initData();
	}

	 private void initData(){
		 // Background square of the toggle: 42 dp of the middle menu colour with 5 dp rounded
		 // corners. It is kept in bm so the square can be restored after the popup clears it.
		 Drawable dra =  new ColorDrawable(menuView.middleMenuBackgroundColor_);
		 bm = DrawableUtil.drawabletoBitmap(dra,  Utils.changeDipToPx(42), Utils.changeDipToPx(42));  
		 bm = DrawableUtil.getRoundedCornerBitmap(bm,  Utils.changeDipToPx(5));  
		 plusImageViewbg.setImageBitmap(bm);
		 RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 lpr.width = RelativeLayout.LayoutParams.MATCH_PARENT;  
		 // The divider strip's height comes from defaultlabelSize_, in dp.
		 lpr.height =  Utils.changeDipToPx(menuView.defaultlabelSize_);  
		 tabarmenu_line_color.setLayoutParams(lpr);  
		 tabarmenu_line_color.setBackgroundColor(menuView.defLabelColor_);  

		 if(menuView.middle_menu_image != null){
			 toggleImageView.setBackgroundDrawable(menuView.middle_menu_image);
		 }else{
			 toggleImageView.setBackgroundResource(R.drawable.exmobi_tabbar_btn); 
		 }
		 exmobi_tab_bg.setBackgroundColor(menuView.background_color);

		// More than four pop items get two 108 dp rows, e.g. five items give 216 dp; four or fewer
		// get one row.
		if( menuView.popMenus_.size() > 4){
			 viewpageHeight = Utils.changeDipToPx(108) *  2;
		}else{
			 viewpageHeight =   Utils.changeDipToPx(108);
		}
		
		 // Inflates one cell per sub menu and keeps its view on the cell, which clickAtBtn and
		 // bindPageCallBack later restyle.
		 for(int i=0; i<menuView.subMenus_.size(); i++){
			 LinearLayout viewp = (LinearLayout) LayoutInflater.from(context_).inflate(R.layout.exmobi_tabbar_menu_item, null);
			 LinearLayout lp = (LinearLayout)viewp.findViewById(R.id.layout_tabarmenu_item);  
			 ImageView itemImg = (ImageView)viewp.findViewById(R.id.exmobi_tabarmenu_item_image);  
			 TextView itemText = (TextView)viewp.findViewById(R.id.exmobi_tabarmenu_item_text); 
			 LinearLayout.LayoutParams lpra = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			 lpra.weight = 1;
			 lp.setLayoutParams(lpra);
			 menuView.subMenus_.get(i).viewp = viewp;
			 String text = menuView.subMenus_.get(i).text;

				if(menuView.subMenus_.get(i).icon_img != null) {
					itemImg.setBackgroundDrawable(menuView.subMenus_.get(i).icon_img);
				}
			 itemText.setText(text);
			 itemText.setTextColor(menuView.fontColor_);
			 itemText.setTextSize(menuView.font_);
			 int leftCont;
			 // The left strip gets the larger half: 4 cells split 2 and 2, while 5 cells put
			 // indexes 0 to 2 on the left and 3 to 4 on the right.
			 if(menuView.subMenus_.size() % 2 == 0){
				 leftCont = menuView.subMenus_.size() / 2;
			 }else{
			      leftCont =  menuView.subMenus_.size() / 2 + 1;
			 }

			if(i < leftCont){
				layout_left.addView(viewp);
			}else{
				layout_right.addView(viewp);
			}
			// The view id equals the cell index; clickAtBtn compares the clicked view's id with
			// each index, and bindPageCallBack passes the id back as the index, so the two must
			// stay equal.
			viewp.setId(i);
			viewp.requestLayout();
			viewp.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					}
					// Returning false lets the click listener below still receive the tap.
					return false;
				}
			});
			viewp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onListenerClick(v);
				}
			});
		 }
		 toggleImageView.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 clickToggleBtn();
			 }
		 });
		 exmobi_tab_bg.setFocusable(true);	
		 exmobi_tab_bg.setFocusableInTouchMode(true);	
		 // While the popup is showing, every key on this view is consumed and a back-key press
		 // closes the popup; otherwise keys pass through.
		 exmobi_tab_bg.setOnKeyListener(new View.OnKeyListener() {	
			 @Override	
			 public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {	

				 if(popWindow!=null &&popWindow.isShowing()){
					 if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)){	
						 changeButtonImage();	
					 }
					 return true;
				 }
				 return false;
			 }	
		 });
	}

	 /**
	  * Applies the initial selection without opening anything: each cell flagged selected is
	  * styled as current, and its bound page, if already bound, is marked as shown by default.
	  * Only the flagged cells are restyled.
	  */
	 public void setDefaultStatus(){
		 for(int i=0; i<menuView.subMenus_.size(); i++){
			if( menuView.subMenus_.get(i).selected){
				clickAtBtn(menuView.subMenus_.get(i).viewp, i, true);
			}
		 }
	 }

	 /**
	  * Keeps only the pixels inside a centred circle: the circle is drawn first, then SRC_IN draws
	  * the bitmap only where that circle is opaque. The radius is the larger half-side, so a 20 by
	  * 20 input keeps a radius 10 disc touching every edge, while a 20 by 10 input keeps a radius
	  * 10 disc cut off at top and bottom.
	  */
	 public static Bitmap getCroppedBitmap(Bitmap bitmap) {
		 Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				 Bitmap.Config.ARGB_8888);  
		 Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		 Canvas canvas = new Canvas(output);

		 final Paint paint = new Paint();
		 paint.setAntiAlias(true);

		 int radius = bitmap.getWidth()/2;
		 radius =radius > bitmap.getHeight()/2 ? radius :bitmap.getHeight()/2;
		 canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2,
				 radius , paint);  

		 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		 canvas.drawBitmap(bitmap, rect, rect, paint);  
		 return output;  
		 }  


	 /**
	  * Passes each index so that the cell whose id matches the clicked view is selected and every
	  * other cell is reset.
	  */
	 public void onListenerClick(View v){ 
		 for(int i=0; i<menuView.subMenus_.size(); i++){
			 clickAtBtn(v,i, false);
		 }
	 }

	 /**
	  * Styles one cell: as current if v's id equals index, otherwise as normal. Only a non-default
	  * current cell navigates, showing the bound page when bindpage is set or opening href with
	  * its target otherwise.
	  */
	 private void clickAtBtn(View v, int index,boolean isdefault){
		 LinearLayout vp = menuView.subMenus_.get(index).viewp;
		 ImageView itemImg = (ImageView)vp.findViewById(R.id.exmobi_tabarmenu_item_image);  
		 TextView itemText = (TextView)vp.findViewById(R.id.exmobi_tabarmenu_item_text); 
		 if(v.getId() == index){

			 vp.setSelected(true);
			 itemImg.setSelected(true);
			 if(!isdefault){
				 String bindpage = menuView.subMenus_.get(index).bindpage; 

				 // bindpage must not be null here; when it is non-empty, show() is called only if
				 // bindPage() has filled bindPage.
				 if(bindpage.length() > 0){
					 if(menuView.subMenus_.get(index).bindPage != null){
						 menuView.subMenus_.get(index).bindPage.show();
					 }
				 }else{
					 String href = menuView.subMenus_.get(index).href;
					 execAction(href,menuView.subMenus_.get(index).target);
				 }
			 }else{//默认处理
				 String bindpage = menuView.subMenus_.get(index).bindpage; 

				 // Default selection only flags the bound page; it does not call show().
				 if(bindpage.length() > 0 && menuView.subMenus_.get(index).bindPage != null){
					 menuView.subMenus_.get(index).bindPage.setPageShowDfault(true);
				 }
			 }

			 // The current icon falls back to the normal icon when none is set.
			 if(menuView.subMenus_.get(index).currenticon_img != null) {
				 itemImg.setBackgroundDrawable(menuView.subMenus_.get(index).currenticon_img);
			 }else{
				 itemImg.setBackgroundDrawable(menuView.subMenus_.get(index).icon_img);
			 }
			 vp.setBackgroundColor(menuView.menuBackGroundCurrentColor_);
			 // A current font colour of 0 counts as unset, so the normal font colour is used.
			 if(menuView.fontCurrentColor_ != 0){
				 itemText.setTextColor(menuView.fontCurrentColor_);
			 }else{
				 itemText.setTextColor(menuView.fontColor_);
			 }
		 }else{
			 vp.setSelected(false);
			 itemImg.setSelected(false);
			 itemImg.setBackgroundDrawable(menuView.subMenus_.get(index).icon_img);
			 // Alpha 00, so the reset cell's background is fully transparent.
			 vp.setBackgroundColor(Color.parseColor("#00ffffff"));
			 itemText.setTextColor(menuView.fontColor_);
		 }
	 }

	/**
	 * Same reset as the unselected branch of clickAtBtn, but it styles the given view directly
	 * instead of looking it up by index.
	 */
	private void setNomarlStatus(View v,int index){
		ImageView itemImg = (ImageView)v.findViewById(R.id.exmobi_tabarmenu_item_image);
		TextView itemText = (TextView)v.findViewById(R.id.exmobi_tabarmenu_item_text);
		v.setSelected(false);
		itemImg.setSelected(false);
		itemImg.setBackgroundDrawable(menuView.subMenus_.get(index).icon_img);
		v.setBackgroundColor(Color.parseColor("#00ffffff"));
		itemText.setTextColor(menuView.fontColor_);
	}

	 /**
	  * Does nothing when there are no pop items. Otherwise it toggles: a showing popup is closed
	  * through changeButtonImage, else the toggle is marked selected and the popup opened.
	  */
	 private void clickToggleBtn(){
		 if(menuView.popMenus_.size() > 0){
			 if(menuView.middle_menu_image != null){
				 toggleImageView.setBackgroundDrawable(menuView.middle_menu_image);
			 }else{
				 toggleImageView.setBackgroundResource(R.drawable.exmobi_tabarmune_popmenu_icon);
			 }
			 if(popWindow!= null && popWindow.isShowing()){
			 	changeButtonImage();
			 }else{
				 toggleImageView.setSelected(true);
			 	showPopupWindow(plusImageViewbg);
			 }
		 }
	 }

	/**
	 * Closes the popup with a 300 ms rotation of the toggle from 135 back to 0 degrees. The
	 * dismiss, the restored square and the hidden overlay happen only when the animation ends, so
	 * popWindow must still be non-null then.
	 */
	private void changeButtonImage() {
		if (menuView.middle_menu_image != null) {
			toggleImageView.setBackgroundDrawable(menuView.middle_menu_image);
		} else {
			toggleImageView
					.setBackgroundResource(R.drawable.exmobi_tabarmune_popmenu_icon);
		}
		RotateAnimation animation = new RotateAnimation(135f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(android.view.animation.Animation animation) {

			}
			@Override
			public void onAnimationRepeat(android.view.animation.Animation animation) {

			}
			@Override
			public void onAnimationEnd(android.view.animation.Animation animation) {
				plusImageViewbg.setImageBitmap(bm);
				if (tabarmenu_bg.getVisibility() == View.VISIBLE) {
					tabarmenu_bg.setVisibility(View.GONE);
				}
				if (menuView.middle_menu_image != null) {
					toggleImageView
							.setBackgroundDrawable(menuView.middle_menu_image);
				} else {
					toggleImageView
							.setBackgroundResource(R.drawable.exmobi_tabbar_btn);
				}
				popWindow.dismiss();

			}
		});
		toggleImageView.startAnimation(animation);
		// Cleared at once, while the dismiss waits for the animation to end.
		toggleImageView.setSelected(false);
	}


	/**
	 * Shows the overlay behind the bar and clears the toggle square, then builds the popup on
	 * first use. Listeners are set again on every show, replacing the previous ones.
	 */
	private void showPopupWindow(View parent)
	{
		if(tabarmenu_bg.getVisibility() == View.GONE){
			tabarmenu_bg.setVisibility(View.VISIBLE);
		}
		tabarmenu_bg.setBackgroundColor(menuView.popmenuBackGroundColor_);
		plusImageViewbg.setImageDrawable( null);
		if (popWindow == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();  
			screenWidth = dm.widthPixels;  
			screenHeight = dm.heightPixels;  
			LayoutInflater inflater = (LayoutInflater) context_
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.exmobi_pop_tabmune, null);   
			// The popup fills the screen height above the bar, e.g. a 1920 px screen and a 150 px
			// bar give 1770 px.
			int height = Global.getGlobal()
					.getScreenHeight()-menuView.viewHeight_;
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, height);			

			// Must run before the adapter is created, since it fills array with the grid pages.
			initViews();
			viewPager = (ViewPager) view.findViewById(R.id.myviewpager);
			cousorLayout = (LinearLayout) view.findViewById(R.id.cousorLayout);
			exmobi_tabbar_pop_bg = (FrameLayout)view.findViewById(R.id.exmobi_tabbar_pop_bg);  
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			linearParams.height =  viewpageHeight;
			viewPager.setLayoutParams(linearParams);
			adapter = new MyViewPagerAdapter(context_, array);
			viewPager.setAdapter(adapter);
			exmobi_tabbar_pop_bg.setBackgroundColor(menuView.popBackGroundColor_);
			exmobi_tabbar_pop_bg.setAlpha(menuView.popOpacity_);
			viewPager.setBackgroundColor(menuView.popmenuBackGroundColor_);
			cousorLayout.setBackgroundColor(menuView.popmenuBackGroundColor_);

			// Keeps up to five pages on either side alive, so grids are not rebuilt while swiping.
			viewPager.setOffscreenPageLimit(5);
		}
		// Dots are rebuilt on each show so the highlighted one matches the pager's current page.
		initImgDots();
		popWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		tabarmenu_bg.getLocationOnScreen(location);
		// Placed at the overlay's x and at its y minus the popup height, so the popup's bottom
		// edge meets the overlay's top; e.g. an overlay at y 1800 with a 1770 px popup shows it at
		// y 30.
		popWindow.showAtLocation(tabarmenu_bg, Gravity.NO_GRAVITY, location[0], location[1] - popWindow.getHeight() );
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// A touch outside the popup closes it and is consumed.
				if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					changeButtonImage();
					return true;
				}
				return false;
			}

		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				initImgDots();
			}
		});

		plusImageViewbg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeButtonImage();
			}
		});
		exmobi_tabbar_pop_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift counts, and only above the pager band at screenHeight minus
				// viewpageHeight; e.g. 1920 px and 648 px close on lifts above y 1272. All touches
				// are consumed either way.
				if(event.getAction()==MotionEvent.ACTION_UP){
					float up_y = event.getY();
					if(up_y < screenHeight-viewpageHeight){
						changeButtonImage();
					}
				}
				return true;
			}
		});

		exmobi_tabbar_pop_bg.setFocusable(true);
		exmobi_tabbar_pop_bg.setFocusableInTouchMode(true);
		exmobi_tabbar_pop_bg.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

				// Every key is consumed while this view has focus; only a back-key press closes
				// the popup.
				if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)){
					changeButtonImage();
				}
				return true;
			}
		});

		// A 500 ms turn to 135 degrees; fillAfter keeps the toggle at that angle until
		// changeButtonImage turns it back.
		RotateAnimation animation = new RotateAnimation(0f, 135f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		toggleImageView.startAnimation(animation);
		if(cousorLayout.getVisibility() == View.VISIBLE){
		}
	}
	/**
	 * Reads the platform status bar dimension by name and returns 0 when that resource is not
	 * found.
	 */
	public int getStatusBarHeight() { 
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

		/**
		 * Splits popMenus_ into pages of two rows, creating one GridView per page whose adapter
		 * gets its page index. The page count rounds up with float division, e.g. 4 columns and 10
		 * items give pages of 8 and ceil(1.25) = 2 pages; no items give no pages.
		 */
		public void initViews() {
			ArrayList<TabbarMenuCell> popMenus_ = menuView.popMenus_;
			submenuCol = menuView.submenuCol_;
			APP_PAGE_SIZE=  submenuCol * 2;
			float  APP_PAGE_SIZE_ =submenuCol * 2;
			int PageCount = (int) Math.ceil(popMenus_.size()
					/ APP_PAGE_SIZE_);
			array = new ArrayList<GridView>();		
			for (int i = 0; i < PageCount; i++) {			
				GridView appPage = new GridView(context_);			
				appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
					@Override
					public void onItemClick(AdapterView<?> arg0, View view, int position,
											long arg3) {	
						ImageView appicon = (ImageView) view.findViewById(R.id.ivAppIcon);
						LinearLayout layout = (LinearLayout)view.findViewById(R.id.exmobi_tabar_sub_gridview_bg);
						TextView appname = (TextView)view.findViewById(R.id.tvAppName);
						appname.setTextColor(menuView.subMenuFontClickColor_);
						// Turns the in-page position into a popMenus_ index, e.g. page 1, position
						// 2 and page size 8 give 10.
						position += array.indexOf(arg0) * APP_PAGE_SIZE;
						if(menuView.popMenus_.get(position).clickicon_img != null) {
							appicon.setImageDrawable(menuView.popMenus_.get(position).clickicon_img);
						}

						// The action runs first; closing is posted 50 ms later on the shared
						// handler.
						String href = menuView.popMenus_.get(position).href;
						execAction(href, menuView.popMenus_.get(position).target);
						// 设置延迟界面关闭
						Utils.openPageHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								changeButtonImage();
								popWindow.dismiss();
							}
						}, 50);
					}
				});			
				// A transparent selector, so a tapped grid cell shows no highlight.
				int selectColor = Color.parseColor("#00ffffff");
				Drawable dr = new ColorDrawable(selectColor);
				appPage.setSelector(dr);			
				appPage.setAdapter(new AppAdapter(context_, popMenus_, i,
						menuView));				
				appPage.setNumColumns(submenuCol);		
				array.add(appPage);			
			}
	}
		/**
		 * Redraws the page dots under the pager using the same page count as initViews. With one
		 * page or none, nothing is drawn or removed here.
		 */
		private void initImgDots() {
			float  APP_PAGE_SIZE_ =submenuCol * 2;
			imgpageCount = (int) Math.ceil(menuView.popMenus_.size() / APP_PAGE_SIZE_);
			imgcurrentIndex = viewPager.getCurrentItem();
			if (imgpageCount > 1) {
				imgdots = new ImageView[imgpageCount]; 
				// One params object is shared by every dot: a 7 dp square with 4 dp side margins.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Utils.changeDipToPx(7),Utils.changeDipToPx(7));
				cousorLayout.removeAllViews();
				for(int i=0;i<imgpageCount;i++){  
					 ImageView dot = new ImageView(context_);
				     params.setMargins( Utils.changeDipToPx(4), 0, Utils.changeDipToPx(4), 0);
				     dot.setLayoutParams(params);
					 Drawable dra ;
					 // The dot of the pager's current page uses the current mark colour; opacities
					 // are fractions scaled to 0..255, e.g. 0.5 gives 127.
					 if(i== imgcurrentIndex){
					      dra =  new ColorDrawable(menuView.submenuMarkCurrentColor_);
						  dra.setAlpha((int)(menuView.submenuCurrentMarkOpacity_ * 255));
					 }else{
						  dra =  new ColorDrawable(menuView.submenuMarkColor_);
						  dra.setAlpha((int)(menuView.submenuMarkOpacity_ * 255));
					 }
					 // A 20 dp square of the colour is cropped to a disc and shown in the 7 dp
					 // dot.
					 Bitmap	bm = DrawableUtil.drawabletoBitmap(dra,Utils.changeDipToPx(20), Utils.changeDipToPx(20) );
					 dot.setImageBitmap(getCroppedBitmap(bm));
					 cousorLayout.addView(dot,i);
					 imgdots[i] =(ImageView)  cousorLayout.getChildAt(i);
					 imgdots[i].setEnabled(true);
					 imgdots[i].setTag(i);
				}  
				// The index resets to 0 after drawing and dot 0 is left disabled, whatever page
				// was current.
				imgcurrentIndex = 0;  
				if(imgpageCount == 1){
					imgdots[imgcurrentIndex].setEnabled(true);  
				}else{
					imgdots[imgcurrentIndex].setEnabled(false);  
				}
			
			}
		}
	public void dissmissBg(){
		AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadeout_alpha);
	}

	/**
	 * Written by bindPageCallBack before posting; its task reads it when it runs, so it holds the
	 * value last written by then.
	 */
	int bindIndex = 0;
	private void execAction(String pageHref, String target){
		// A null or empty href does nothing.
		if (pageHref != null && pageHref.length() > 0) {
			// 判断当前页面是否为HtmlGroup类型，如果是则用相应侧滑的page打开网页
			WinManagerModule winModule = (WinManagerModule) EventManager
					.getInstance().getModule(0);
			// The link opens from the active page of the active window of module 0.
			HtmlPage page = winModule.getActiveWindow().getActivePage();
			// For a group, a later page that is present wins: right over left over main, and the
			// main page is taken only when its js_ is set.
			if (page instanceof HtmlGroup) {
				if (page != null && page.mainPage_.js_ != null)
					page = page.mainPage_;
				if (page.leftPage_ != null)
					page = page.leftPage_;
				if (page.rightPage_ != null)
					page = page.rightPage_;
			}

			// The href is resolved against the chosen page's app id, location and window before a
			// link is built with the target type.
			String onclick = Utils.getUrlPath(page.appid_, pageHref,
					page.pageLocation_, page.pushidentifier_, page.pWindow_);

			menuView.getAttributes();
			AttributeLink link = menuView.getOnClickLink(onclick, "",
					"", Utils.getTargetTypebyString(target));
			page.handleLinkOpen(link, menuView, false, GaeaMain.context_);

		}
	}

	/**
	 * Binds each cell's bindpage id to the PageView with that id on menuView's page, recording the
	 * link both ways. hasBind is set only on success, so ids not yet found, or not PageViews, are
	 * tried again on the next call.
	 */
	public void bindPage() {
		final int size = menuView.subMenus_.size();
		for (int i = 0; i < size; i++) {
			TabbarMenuCell cell = menuView.subMenus_.get(i);
			if(cell.bindpage != null && cell.bindpage.length() > 0 && !cell.hasBind){
				com.welmerex.gaea.client.html.view.View view = menuView.getPage().getElementById(cell.bindpage);
				if(view != null && view instanceof PageView){
					cell.hasBind = true;
					cell.bindPage = (PageView)view;
					cell.bindPage.bindTabbarmenuView = menuView;
					cell.bindPage.bindTabbarIndex = i;
				}
			}
		}
	}

	/**
	 * Re-syncs the bar after a bound page was shown by other means: the cell whose page carries
	 * this index is marked selected if that page is still shown, every other cell is reset. Each
	 * update is posted to the handler, so it runs later, in post order, not inside this call.
	 */
	public void bindPageCallBack(final int bindTabbarIndex) {
		final int size = menuView.subMenus_.size();
		for (int i = 0; i < size; i++) {
			final TabbarMenuCell cell1 = menuView.subMenus_.get(i);
			// Only a cell whose bound page carries the given index is re-selected; all others,
			// bound or not, are reset.
			if( (cell1.bindPage) != null &&  (cell1.bindPage.bindTabbarIndex) != -1 && cell1.bindPage.bindTabbarIndex == bindTabbarIndex){
				bindIndex =i;
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						// Only the look is updated: the click's show() does nothing for a page
						// still shown, and a page hidden since is not shown again.
						if (cell1.bindPage.isPageShow())
							clickAtBtn(cell1.viewp,bindIndex,false);
					}
				});
			}else{
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						// Uses the view id as the index, which initData set equal to the cell's
						// position.
						setNomarlStatus(cell1.viewp,cell1.viewp.getId());
					}
				});
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏
			if(popWindow!= null){
				plusImageViewbg.setImageBitmap(bm);
				if(tabarmenu_bg.getVisibility() == View.VISIBLE){
					tabarmenu_bg.setVisibility(View.GONE);
				}
				popWindow.dismiss();
				popWindow = null;
				RotateAnimation animation = new RotateAnimation(135f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
				animation.setDuration(300);
				animation.setFillAfter(true);
				toggleImageView.startAnimation(animation);
				toggleImageView.setSelected(false);
			}
			isRotata = true;

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			if(popWindow!= null){
				plusImageViewbg.setImageBitmap(bm);
				if(tabarmenu_bg.getVisibility() == View.VISIBLE){
					tabarmenu_bg.setVisibility(View.GONE);
				}
				popWindow.dismiss();
				popWindow = null;
				RotateAnimation animation = new RotateAnimation(135f, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
						0.5f);
				animation.setDuration(300);
				animation.setFillAfter(true);
				toggleImageView.startAnimation(animation);
				toggleImageView.setSelected(false);
			}
			isRotata = true;
		}
		super.onConfigurationChanged(newConfig);
	}
}
