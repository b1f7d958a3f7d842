/*
 * Wraps a SlidingSubView in an AbsoluteLayout and forwards the left, right and show calls to it.
 * In pop style the center page sits in its own wrapper under the sub view. In push style the sub
 * view holds the center page as well. Side views should be set before setCenterView, because the
 * sub view lays out its last child as the current page.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;

/**
 *<p>Description: 侧向浏览控件 </p>
 */

public class SlidingMenu extends AbsoluteLayout{
	/**
	 * Created only by the (Context, PageMoveStyle) constructor. The other constructors leave it
	 * and mContext null, so the delegating methods need that constructor.
	 */
	private SlidingSubView mSlidingView;

	/**
	 * Chooses the branch in setCenterView; push unless the constructor sets pop.
	 */
	public HtmlGroup.PageMoveStyle mMoveType = HtmlGroup.PageMoveStyle.push;
	Context mContext;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlidingMenu(Context context,HtmlGroup.PageMoveStyle type) {
		super(context);
		mContext=context;
		mMoveType=type;
		mSlidingView = new SlidingSubView(context,type);
	}
	
     
	/**
	 * Fills the whole measured size. Each child gets the full height and either the full width or,
	 * when its tag is a non-empty String, the width CSSTable.parseLength gives for that tag
	 * against the parent width. Any non-null tag must be a String or the cast throws.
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
				LayoutParams childparams=(LayoutParams) child.getLayoutParams();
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

	public void setLeftView(android.view.View view, int sizeWidth,HtmlPage htmlPage) {
		mSlidingView.setLeftView(view, sizeWidth,htmlPage);
	}

	
	public void setRightView(android.view.View view, int sizeWidth,int rightX,HtmlPage htmlPage) {
		mSlidingView.setRightView(view, sizeWidth,rightX,htmlPage);
	}
	
	/**
	 * Both branches add mSlidingView at 0,0 with the page's default size. Pop first adds the
	 * center page, wrapped with a hidden top view, so the sub view is drawn above it.
	 */
	public void setCenterView(android.view.View view,HtmlPage htmlPage) {
		
		LayoutParams centerparams = new AbsoluteLayout.LayoutParams(htmlPage.defaultwidth,
				htmlPage.defaultHeight, 0, 0);
		
		if(mMoveType==HtmlGroup.PageMoveStyle.pop){
			AbsoluteLayout centerlayout = new AbsoluteLayout(mContext);
			centerlayout.setTag(htmlPage.defaultAttrWidth);
			centerlayout.addView(view, centerparams);//page view
			
			ScreenView topview = GaeaMain.getInstance().initTopView(mContext, htmlPage);
			topview.setVisibility(INVISIBLE);
			centerlayout.addView(topview, centerparams);
			
			addView(centerlayout, centerparams);
			addView(mSlidingView, centerparams);
			
		}else{
			mSlidingView.setCenterView(view,htmlPage);
			addView(mSlidingView, centerparams);
		}
	}


	public void showLeftView() {
		mSlidingView.showLeftView();
	}

	public void showRightView() {
		mSlidingView.showRightView();
	}
	
	public void showCenterView(int direction) {
		mSlidingView.showCenterView(direction);
	}

}
