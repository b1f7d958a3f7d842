/*
 * Stacks its displayed children top to bottom, each placed at its left margin, then aligns them
 * horizontally with adjustDivPosition. setSize reruns layoutX only when the width changes and
 * layoutY only for a new positive height. layoutX fixes each child's size, position and totals,
 * and sets this view's content size from the widest child and the summed heights.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

public class VlayoutView extends BlockView {

	public VlayoutView(Element pElem) {
		super(pElem);
	}
	
	public void setSize(int newWidth, int newHeight, int cssWidth, int cssHeight, Context context) {
		
		// An unchanged size skips all layout.
		if(contentSize_.width_ != newWidth || contentSize_.height_ != newHeight) {
			
			if(newWidth != contentSize_.width_) {
				contentSize_.width_ = newWidth;
				int width = newWidth - viewPadding.leftPadding - viewPadding.rightPadding;
				width = Math.max(width, 0);
				rowchilds.clear();
				layoutX(width, context);
			}
			
			if(newHeight > 0 && newHeight != contentSize_.height_) {
				int height = newHeight - viewPadding.topPadding - viewPadding.bottomPadding;
				height = Math.max(height, 0);
				layoutY(height);
			}

			viewWidth_ = contentSize_.width_;
			viewHeight_ = contentSize_.height_;
		}
	}
	
	/**
	 * Empty override, so BlockView's dispose is not run for this view.
	 */
	@Override
	public void dispose() {
		
	}
	
	@Override
	public void layoutX(int width, Context context) {

		int defaultAlign = this.getAlignment(0, 0);
		
		int childCnt = this.getChildSize();
		int yOffset = this.viewPadding.topPadding;

		if(this.childLocations_ != null && !this.isInList){
			this.childLocations_.clear();
		}
		if(this.childSizes_ != null && !this.isInList){
			this.childSizes_.clear();
		}
		// New lists are made on every layout; children skipped below add no entries, so list
		// positions can trail child positions.
		this.childLocations_ = new ArrayList<Location>(childCnt);
		this.childSizes_ = new ArrayList<Size>(childCnt);
				
		int maxwidth = 0;
		int maxdivheight = 0;
		Location location;
		Size size;
		
		HtmlPage page = getPage();
		Size VisibleSize = new Size();
		Size LayoutSize = new Size();
		this.getBodySize(VisibleSize, LayoutSize);
		// Style heights are resolved against the visible body height, while style widths use the
		// given width.
		int bodyHeight = VisibleSize.height_;


		for(int i=0; i<childCnt; i++) {
			View v = this.getChildView(i);
			if(v == null)
				continue;
			
            int tagType = v.getTagType();
            int topmargin = v.cssTable_.getMarginTop(width, 0, tagType);
            int rightmargin = v.cssTable_.getMarginRight(width, 0, tagType);
            int bottommargin = v.cssTable_.getMarginBottom(width, 0, tagType);
            int leftmargin = v.cssTable_.getMarginLeft(width, 0, tagType);
           
            
            
            // Hidden children get no location or size and do not advance yOffset.
            if(v.isCSSDisplay()){
    			int cssW = v.cssTable_.getStyleWidth(width, -1);
    			int cssH = v.cssTable_.getStyleHeight(bodyHeight, -1);
    			int containerWidth = width;
    			int ctrlWidth = containerWidth;
    			int ctrlHeight = 0;
    			// A style width is capped at the container, then margins are taken off; a negative
    			// result counts as unset (cssW -1). With no style width the child starts at the
    			// full container width.
    			if (cssW > containerWidth) {
    				cssW = containerWidth;
    			}
    			
    			if(cssW >= 0){
    				ctrlWidth = cssW - leftmargin - rightmargin;
					cssW = ctrlWidth;
    				if (ctrlWidth < 0){ 
    					ctrlWidth = 0;
    					cssW = -1;
    				}
    			}
    			if(cssH >= 0){
    				ctrlHeight = cssH - topmargin - bottommargin;
    				cssH = ctrlHeight;
    				if (ctrlHeight < 0){ 
    					ctrlHeight = 0;
    					cssH = -1;
    				}
    			}
    			// Children left with no width are skipped entirely.
    			if(ctrlWidth > 0){
    				// 控制元素不超过画布
    				int crtlTotalWidth = leftmargin + rightmargin + ctrlWidth;
    				if(crtlTotalWidth > containerWidth){
    					crtlTotalWidth = containerWidth;
    					ctrlWidth = crtlTotalWidth - leftmargin - rightmargin;
    				}
    				
    				// During a page preference change, only children flagged
    				// isPreferenceChangedCtrl are resized.
    				if(!page.isPreferenceChanged_ || v.isPreferenceChangedCtrl) {
    					v.setSize(ctrlWidth, ctrlHeight, cssW, cssH, context);
    				}
    				
    				// Worked case: width 300, margins 10 and 10, no style width: 300 + 20 exceeds
    				// 300, so ctrlWidth is 280; the child then prefers 200, giving a total of 220,
    				// within the container.
    				if(cssW == -1){
    					ctrlWidth = v.getPreferredSpan(0, context);
    				}
    				
    				// 控制元素不超过画布
    				crtlTotalWidth = leftmargin + rightmargin + ctrlWidth;
    				if(crtlTotalWidth > containerWidth){
    					crtlTotalWidth = containerWidth;
    					ctrlWidth = crtlTotalWidth - leftmargin - rightmargin;
    				}
    				
    				location = new Location(leftmargin + 0, yOffset + topmargin);
    	    		this.addChildLocation(location);
    	    		
    	    	
    	    		int childRight = crtlTotalWidth + 0;
    				
    				// Tag type 55 and font-decorating tags always take their preferred height,
    				// even when a style height is set.
    				if(cssH == -1 || tagType == 55 || HtmlConst.isFontDecorateTag(tagType)){
    					ctrlHeight = v.getPreferredSpan(1, context);
    				}
    				
    				maxdivheight = Math.max(maxdivheight, ctrlHeight + topmargin + bottommargin);		
    				
    				size = new Size(ctrlWidth, ctrlHeight );
    	    		this.addChildSize(size);
    	    		
    	    		int crtlTotalHeight = topmargin + bottommargin + ctrlHeight;
    	    		
    	    		// The entries just added for this child are read back directly, since skipped
    	    		// children leave the list indexes behind the child indexes.
    	    		if(location != null)
    	        	{
    	        		 v.locationX_=location.x_;
    	        		 v.locationY_=location.y_;
    	        	}
    	        	else
    	        	{
    	        		v.locationX_=0;
    	        		v.locationY_=0;
    	        	}
    	        	if(size != null)
    	        	{
    	        		v.viewWidth_=size.width_;
    	        		v.viewHeight_=size.height_;
    	        	}
    	        	else
    	        	{
    	        		v.viewWidth_=0;
    	        		v.viewHeight_=0;
    	        	}
    	        	
    	        	v.totalHeight_ = v.viewHeight_ + topmargin + bottommargin;
    	    		v.totalWidth_ = v.viewWidth_ + leftmargin + rightmargin;
    	    		v.marginLeft_ = leftmargin;
    	    		
    	    		// E.g. a preferred height of 40 with margins of 5 and 5 moves the next child
    	    		// down by 50.
    	    		yOffset += crtlTotalHeight;
    	    		
    	    		maxwidth = Math.max(maxwidth,crtlTotalWidth);
    	    		maxdivheight = 0;
    			}
    		}
		}
		
		// A positive visible width overrides the measured width; the height adds bottom padding to
		// yOffset, which already holds top padding and every stacked child.
		if(this.visiableSize_.width_ > 0){
    		this.contentSize_.width_  = this.visiableSize_.width_;
    	}else{
    		this.contentSize_.width_ = this.viewPadding.leftPadding + maxwidth 
    		                                 + this.viewPadding.rightPadding;
    	}
    	this.contentSize_.height_ = this.viewPadding.bottomPadding
    			         + yOffset + 0;
    	
    	
    	// With its own style width, the view aligns children across the full given width instead
    	// of the widest child.
    	if(cssTable_.getStyleWidth(width, -1) > 0){
    		maxwidth = width;
    	}
    	
    	
    	for(int i=0;i< childCnt;i++)
    	{
    		View view=this.childViews_.get(i);
    		
    		int crtlTotalHeight = view.totalHeight_;
			// Alignment uses each child's totalHeight_ from the pass above.
			this.adjustDivPosition(i, i, 
					defaultAlign, maxwidth, 
					this.childLocations_, this.childSizes_, 
					crtlTotalHeight);
			
    	}
		
	}

}
