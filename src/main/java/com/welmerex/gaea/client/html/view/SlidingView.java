/*
 * Scrolls sideways between a left panel, a right panel and the current page. Each is added as an
 * AbsoluteLayout wrapper with a hidden top view and the page's width string as its tag. Both
 * constructors create the Scroller. onMeasure sizes the wrappers from their tags, and onLayout
 * gives each child a screen-width slot, with the last child full width as the current page. The
 * show methods start 500 ms scrolls that computeScroll plays out, so side views should be added
 * before setCenterView to keep the current page last.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;

/**
 *<p>Description: 侧向浏览控件 </p>
 */

public class SlidingView extends ViewGroup {
	// 当前屏
	private int curScreen = 1;

	/**
	 * Inner page views, null until set; the show methods use their widths as scroll distances.
	 */
	public android.view.View mLeftView;
	public android.view.View mRightView;
	
	private Scroller mScroller = null;
	
	int rightX_ = 0;
	private Context mContext;
	
	public SlidingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SlidingView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	/**
	 * Scrolls one full width over 3000 ms from (curScreen - 1) times the width; curScreen is never
	 * changed here, so the start is 0.
	 */
	public void startMove() {
		mScroller.startScroll((curScreen - 1) * getWidth(), 0, getWidth(), 0,
				3000);
		invalidate();
	}
	
	static public int SNAP_VELOCITY=600;

	/**
	 * dx is an offset from the current scrollX, not a target; computeScroll plays out the 500 ms
	 * animation.
	 */
	public void smoothScrollTo(int dx) {
		int Duration = 500;
		int oldx = getScrollX();
		mScroller.startScroll(oldx, getScrollY(), dx, getScrollY(),Duration);
		invalidate();
	}
	

	/**
	 * At scrollX 0 it scrolls to -dx, at -dx back to 0, and from anywhere else to -dx; e.g. dx 200
	 * and scrollX 50 give an offset of -250.
	 */
	public void showLeftView() {
		if (mLeftView != null) {
			int dx = mLeftView.getWidth();
			int oldx = getScrollX();
			if(oldx==0){
				smoothScrollTo(-dx);
			}else if(oldx==-dx){//撤销
				smoothScrollTo(dx);
			}else{
				smoothScrollTo(-dx-oldx);
			}
		}
	}

	/**
	 * Mirrors showLeftView toward +dx after focusing the right view; e.g. dx 200 from scrollX -200
	 * gives an offset of 400.
	 */
	public void showRightView() {
		
		if (mRightView != null) {
			mRightView.requestFocus();
			int dx = mRightView.getWidth();
			int oldx = getScrollX();
			 if(oldx==0){
				smoothScrollTo(dx);
			}else if(oldx==dx){// 撤销
				smoothScrollTo(-dx);
			}else{
				smoothScrollTo(dx-oldx);
			}
		}
	}
	
	// 归位
	public void showCenterView() {
		
		 int dx = 0;	
		 // dx takes only the right view's width; without a right view, dx is 0 and showLeftView
		 // handles the return.
		 if(mRightView!=null){
			 dx=mRightView.getWidth();
		 }
		 
		 int oldx = getScrollX();
		 // At +dx, showRightView closes the right panel. At -dx or at minus the left view's width,
		 // showLeftView closes the left panel. At 0 with a right view, nothing happens.
		 if(oldx==dx){ 
			showRightView();
		 }else if (oldx==-dx||dx==0||(mLeftView!=null&&oldx==-mLeftView.getWidth())){
			showLeftView();
		 }
	}

	/**
	 * Called while drawing; it applies the Scroller's position and asks for another frame until
	 * the animation ends.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * The tag holds the page's width string for onMeasure. The page and a hidden top view share
	 * the params, and only the page view is kept in mLeftView.
	 */
	public void setLeftView(android.view.View view, int sizeWidth,HtmlPage htmlPage) {

		AbsoluteLayout leftlayout = new AbsoluteLayout(mContext);
		leftlayout.setTag(htmlPage.defaultAttrWidth);
		
		LayoutParams leftparams = new AbsoluteLayout.LayoutParams(sizeWidth,
				htmlPage.defaultHeight, 0, 0);
		leftlayout.addView(view, leftparams);//page view
		
		ScreenView topview = GaeaMain.getInstance().initTopView(mContext, htmlPage);
		topview.setVisibility(INVISIBLE);
		leftlayout.addView(topview, leftparams);
		
		addView(leftlayout, leftparams);
		mLeftView = view;
		 
	}


	
	/**
	 * Same wrapping as setLeftView; rightX is only stored.
	 */
	public void setRightView(android.view.View view, int sizeWidth,int rightX,HtmlPage htmlPage) {

		rightX_=rightX;
		
		AbsoluteLayout rightlayout = new AbsoluteLayout(mContext);
		rightlayout.setTag(htmlPage.defaultAttrWidth);
		LayoutParams rightparams = new AbsoluteLayout.LayoutParams(sizeWidth,
				htmlPage.defaultHeight, 0, 0);
		rightlayout.addView(view, rightparams);
		
		ScreenView topview = GaeaMain.getInstance().initTopView(mContext, htmlPage);
		topview.setVisibility(INVISIBLE);
		rightlayout.addView(topview, rightparams);
		
		addView(rightlayout, rightparams);
		mRightView = view;
		
	}
	
	/**
	 * Adds the current page at the page's default size; call it last so onLayout treats it as the
	 * current page.
	 */
	public void setCenterView(android.view.View view,HtmlPage htmlPage) {
		
		AbsoluteLayout centerlayout = new AbsoluteLayout(mContext);
		centerlayout.setTag(htmlPage.defaultAttrWidth);
		
		LayoutParams centerparams = new AbsoluteLayout.LayoutParams(htmlPage.defaultwidth,
				htmlPage.defaultHeight, 0, 0);
		centerlayout.addView(view, centerparams);//page view
		
		ScreenView topview = GaeaMain.getInstance().initTopView(mContext, htmlPage);
		topview.setVisibility(INVISIBLE);
		centerlayout.addView(topview, centerparams);
		
		addView(centerlayout, centerparams);
		
	}
	

	public void init() {
		mScroller = new Scroller(mContext);
	}


	/**
	 * Full height for every child, and full width unless a non-empty String tag is parsed by
	 * CSSTable.parseLength against the parent width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
				final android.view.View child = getChildAt(i);
				
				int childwidth=width;
				AbsoluteLayout.LayoutParams childparams=(AbsoluteLayout.LayoutParams) child.getLayoutParams();
				if(child.getTag()!=null ){
					String defaultAttrWidth=(String)child.getTag();
					if(defaultAttrWidth!=null&&defaultAttrWidth.length()>0){
						childwidth = CSSTable.parseLength(defaultAttrWidth,width,-1,true);
					}
				}
				
				childparams.width=childwidth;
				childparams.height=height;
				child.measure(childwidth, height);
		}
	}

	/**
	 * Each child gets a slot starting at currentX, which grows by one full width per child, GONE
	 * ones included. The left edge is slot start minus width; e.g. slot 480 and width 200 give 280
	 * to 480.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int currentX = 0;
		int childLeft = 0;
		int childTop = 0;
		int childWidth = r - l;
		int childHeight = b - t;
		
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final android.view.View child = getChildAt(i);
			if (child.getVisibility() != android.view.View.GONE) {
				AbsoluteLayout.LayoutParams childparams=(AbsoluteLayout.LayoutParams) child.getLayoutParams();
				childWidth=childparams.width;
				
				if(i==count-1){//放中间是当前
			    	childWidth=getWidth();
			    }
				childLeft=currentX-childWidth;
				// Without a left view, the first child starts at 0 and the others at x equal to
				// their width. E.g. a full-width last child, 480 wide, lands at 480 to 960.
				if(mLeftView==null){
					if(i==0){//放第一是右边菜单
						childLeft=0;
					}else{//左边
						childLeft=childWidth;
					}
			    }
				
				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
				
			
			}
				currentX =currentX+ getWidth();
		}
	}
}
