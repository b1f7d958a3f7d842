/*
 * Hosts up to three page panels (left, right and current), each wrapped in an AbsoluteLayout with
 * a hidden top view and tagged with the page's width string, and scrolls sideways between them.
 * onMeasure sizes each wrapper from its tag, and onLayout gives each child a screen-width slot,
 * with the last child as the current page. The show methods start a 500 ms Scroller animation that
 * computeScroll applies frame by frame. They use the stored left and right views' widths as scroll
 * distances.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;

/**
 *<p>Description: 侧向浏览控件 </p>
 */

public class SlidingSubView extends ViewGroup{
	// 当前屏
	private int curScreen = 1;
	
	/**
	 * The inner page views, not their wrappers. They are null until setLeftView or setRightView,
	 * and while null the matching show method does nothing.
	 */
	public android.view.View mLeftView;
	public android.view.View mRightView;
	
	/**
	 * Created only by init, which only the (Context, PageMoveStyle) constructor calls; after the
	 * AttributeSet constructor it and mContext stay null.
	 */
	private Scroller mScroller = null;
	public HtmlGroup.PageMoveStyle mMoveType = HtmlGroup.PageMoveStyle.push;
	
	int rightX_ = 0;
	private Context mContext;
	
	public SlidingSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingSubView(Context context,HtmlGroup.PageMoveStyle type) {
		super(context);
		mContext=context;
		mMoveType=type;
		init();
	}
	
	/**
	 * Scrolls one full width to the right over 3000 ms, starting at (curScreen - 1) times the
	 * width; curScreen is never changed in this class, so the start is 0.
	 */
	public void startMove() {
		mScroller.startScroll((curScreen - 1) * getWidth(), 0, getWidth(), 0,
				3000);
		invalidate();
	}
	
	public static int SNAP_VELOCITY = 600;

	/**
	 * dx is an offset added to the current scrollX, not a target position. The 500 ms animation is
	 * played out by computeScroll.
	 */
	public void smoothScrollTo(int dx) {
		int Duration = 500;
		int oldx = getScrollX();
		
		mScroller.startScroll(oldx, getScrollY(), dx, getScrollY(),Duration);
		invalidate();
	}

	/**
	 * Toggles the left panel, with dx as its width: at scrollX 0 it scrolls to -dx, at -dx back to
	 * 0, and from anywhere else to -dx; e.g. dx 200 and scrollX 50 give an offset of -250.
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
	 * Mirrors showLeftView toward +dx and focuses the right view first; e.g. dx 200 from scrollX
	 * -200 gives an offset of 400, ending at 200.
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
	public void showCenterView(int direction) {
		
		 // Direction 1 measures with the left view and any other value with the right view; dx
		 // stays 0 when that view is missing.
		 int dx = 0;	
		 if(1==direction){
			  if(mLeftView!=null){
					 dx=mLeftView.getWidth();
			   }
		 }else{
			  if(mRightView!=null){
					 dx=mRightView.getWidth();
			   }
		 }
		 
		 int oldx = getScrollX();
		 // At +dx showRightView runs, and at -dx or with dx 0 showLeftView runs; any other scrollX
		 // leaves the view still. E.g. direction 1, left width 200 and scrollX -200 call
		 // showLeftView, which scrolls back to 0.
		 if(oldx==dx){ 
			showRightView();
		 }else if (oldx==-dx||dx==0){
			showLeftView();
		 }
	}

	/**
	 * The framework calls this while drawing. Each call moves to the Scroller's current position
	 * and requests another frame until the animation ends.
	 */
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * The wrapper's tag carries the page's width string for onMeasure. The page and a hidden top
	 * view share the same params, and only the page view is kept in mLeftView.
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
	 * Wraps the page the same way as setLeftView; rightX is only stored in rightX_.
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
	 * Adds the current page at the page's default size. onLayout treats the last child as the
	 * current page, so this call comes after the side views.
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
	 * Same sizing rule as SlidingMenu: full height, and full width unless a non-empty String tag
	 * is parsed against the parent width.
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
	 * ones included. A child's left edge is its slot start minus its width; e.g. slot 480 and
	 * width 200 give 280.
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
				
				// Pop style: with more than one child, the last starts at x equal to the width and
				// is full width. A lone child with no left view is also moved to x equal to the
				// width.
				if(mMoveType==HtmlGroup.PageMoveStyle.pop){
					
					    if(i==count-1&&count!=1){//放最后是当前 
					    	childLeft=getWidth();
					    	childWidth=getWidth();
					    }else{
					    	childLeft=currentX-childWidth;
					    	if(mLeftView==null &&count==1){//放中间是菜单弹出
								 currentX=getWidth();
								 childLeft=getWidth();
						    	 childWidth=getWidth();
					    	}
					    }
					    
						child.layout(childLeft, childTop, currentX + childWidth,
								childTop + childHeight);
					
				}else{//push样式
					// Push style: the last child is full width. With no left view, the first child
					// starts at 0 and the others at x equal to their own width.
					if(i==count-1){//放中间是当前
				    	childWidth=getWidth();
				    }
					childLeft=currentX-childWidth;
					if(mLeftView==null){
						if(i==0){//放第一是右边菜单
							childLeft=0;
						}else{//左边
							childLeft=childWidth;
						}
				    }
					
					child.layout(childLeft, childTop, currentX + childWidth,
							childTop + childHeight);
				
				}
			}
				currentX =currentX+ getWidth();
		}
	}
}
