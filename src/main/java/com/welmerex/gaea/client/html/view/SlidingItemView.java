/*
 * Sizes a DivView-based item to its page body, lays out its children to a given width and height,
 * and turns a tap into an action. Pen down clears hasMove and any pen move sets it. On pen up, if
 * nothing moved and the superclass did not consume the event, an element whose attribute 219
 * equals "script:photouploadonclick" opens CameraPreviewActivity with the path from attribute 317.
 * The description is read from attribute 737 at construction, and setDescription asks a
 * SlidingcontainerView parent to recheck its description text.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.CameraPreviewActivity;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.io.File;

public class SlidingItemView extends DivView{
	
	/**
	 * Set by any pen move and cleared on pen down and pen up; while it is set, pen up starts no
	 * photo action.
	 */
	boolean hasMove=false;
	public String description_;
	
	/**索引*/
	private int index_ = -1;

	public SlidingItemView(Element pElem) {
		super(pElem);
		style_ |= 1;

		setPropertiesFromAttributes();
	}
	
	public boolean hasPaint;
	
	/**
	 * 初始化属性
	 */
	private void setPropertiesFromAttributes(){
		parseBaseAttribute();
		// Falls back to an empty string as the default.
		description_ = getAttributes().getAttribute_Str(737, "");
	}
	/**
	 * Axis 0 gives the width and any other axis the height. The visible body size is used only
	 * when both its sides are positive, otherwise the full body size; e.g. visible 320x0, body
	 * 320x960 and axis 1 give 960.
	 */
	public int getPreferredSpan(int axis,Context c){
		HtmlPage curpage=getPage();
		if(curpage.bodyVisiableSize_.width_>0&&curpage.bodyVisiableSize_.height_>0)
		{
			return axis==0 ? curpage.bodyVisiableSize_.width_ : curpage.bodyVisiableSize_.height_;
		}
		else
		{
			return axis==0 ? curpage.bodySize_.width_ : curpage.bodySize_.height_;
		}
	}
	
	public void setSize(int pWidth,int pHeight,int cssWidth,int cssHeight,Context c)
	{
		// Left, right and bottom padding are forced to 0 while top padding is kept, so only the
		// top inset is taken from the children's height.
		viewPadding.bottomPadding=viewPadding.rightPadding=viewPadding.leftPadding=0;
		int csize=getChildSize();
		if (csize > 0)
		{
			for(int i=0;i<csize;i++){
				View kid=getChildView(i);
				// With both given sizes positive, each child gets pWidth by pHeight minus the top
				// padding; e.g. 320x480 with top padding 20 gives 320x460. Otherwise the page body
				// size less padding is used.
				if(pWidth>0 && pHeight>0){
					Size innerSize= new Size(pWidth,
							pHeight-viewPadding.topPadding-viewPadding.bottomPadding);
					kid.setVisableSize(innerSize,c);
				}else{
					HtmlPage curpage=getPage();
					Size innerSize= new Size(curpage.bodySize_.width_-viewPadding.leftPadding-viewPadding.rightPadding,
						curpage.bodySize_.height_-viewPadding.topPadding-viewPadding.bottomPadding);
					kid.setVisableSize(innerSize,c);
				}
			}
		}
		contentSize_.width_=pWidth;
		
		int waitLayoutWidth = pWidth-viewPadding.leftPadding-viewPadding.rightPadding;
		// Clamped so that a width smaller than the padding reaches layoutX as 0, never negative.
		if(waitLayoutWidth<0) waitLayoutWidth = 0;
		
		rowchilds.clear();
		layoutX(waitLayoutWidth,c);
		
		// Vertical layout runs only for a positive height; with 0 or less, layoutY is skipped.
		if(pHeight>0){
			int waitLayoutHeight = pHeight-viewPadding.topPadding-viewPadding.bottomPadding;
			if(waitLayoutHeight<0) waitLayoutHeight = 0;
			layoutY(waitLayoutHeight);
		}
			
		viewWidth_=contentSize_.width_;
		viewHeight_=contentSize_.height_;
			
		// With children and tag type 3, the page body size is overwritten with this content size.
		// getPreferredSpan falls back on that value when the visible size is unset.
		if(getChildSize()!=0 && getTagType()==3 )
		{
			HtmlPage tmppage = getPage();
			tmppage.bodySize_.width_=contentSize_.width_;
			tmppage.bodySize_.height_=contentSize_.height_;
		}
	}
	public void paint(Graphic g,Rect_ alloc,Context c,EventObj.DrawViewEvent evt)
	{
		super.paint(g,alloc, c,evt);
	}

	public boolean handlePenDownEvent(PenDownEvent pe)
	{
		super.handlePenDownEvent(pe);

		hasMove=false;
		return true;
	}
	
	/**
	 * Resets both move flags and returns true in every case, so the pen-up always counts as
	 * handled here.
	 */
	public boolean handlePenUpEvent(PenUpEvent pe){
		boolean res=super.handlePenUpEvent(pe);
		if(set!=null && !hasMove && !res)
		{
			String scriptStr=set.getAttribute_Str(219, "");
			if (scriptStr != null && scriptStr.length() > 0 && scriptStr.equals("script:photouploadonclick")) {
				String path=set.getAttribute_Str(317, "");
				// A path containing _thumbnail is swapped for the same path without it when a file
				// exists at the original path; e.g. /a/p_thumbnail.jpg becomes /a/p.jpg.
				if(path.contains("_thumbnail")){
					String path1=path.replace("_thumbnail", "");
					File file=new File(path);
					if(file.exists()){
						path=path1;
					}
				}
				// Launched from the current top activity with request code 0.
				Intent intent = new Intent(GaeaMain.getTopActivity(),
						CameraPreviewActivity.class);
				intent.putExtra("path", path);// 相片大图路径
				GaeaMain.getTopActivity().startActivityForResult(
						intent, 0);
			}
		}
		hasMove=false;
		penMove_=false;
		return true;
	}
	
	/**
	 * Does not call the superclass and returns false; it only marks the gesture as a move, so the
	 * next pen-up skips the tap action.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent pe){
		hasMove=true;
		penMove_=true;
		return false;
	}
	
	public boolean canStop(){
		return true;
	}
	
	public boolean setFocus(boolean f){
		return super.setFocus(f);
	}
	
	public boolean handleKeyUpEvent(KeyUpEvent ke,Context c){
		return super.handleKeyUpEvent(ke, c);
	}
	
	public View getNextView(View curView,int offDistance){
		return super.getNextView(curView, offDistance);
	}
	
	public View getViewByLoction(int postion,View curView,int direction) {
		return super.getViewByLoction(postion,curView, direction);
	}
	public View getViewByIndex(int index,int id,int direction,View curView) {
		return super.getViewByIndex(index,id,direction,curView);
	}
	/**
	 * True for null or for a view whose isCSSDisplay is true, otherwise false.
	 */
	public boolean isShow(View v){
		if(v==null || (v.isCSSDisplay()))
			return true;
		return false;
	}
	
	/**
	 * Returns -1 until setIndex is called.
	 */
	public int getIndex() {
		return index_;
	}
	
	public void setIndex(int pIndex) {
		index_ = pIndex;
	}
	
	public void clearStatus() {
		super.clearStatus();
	}
	
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * When the parent's tag type is 25, it is cast to SlidingcontainerView and asked to recheck
	 * its description text. Any other parent is not notified.
	 */
	public void setDescription(String pDescription) {
		description_ = pDescription;
		View parent = getParent();
		if (parent != null && parent.getTagType() == 25) {
			SlidingcontainerView content = (SlidingcontainerView)parent;
			content.checkIsHasDescribeText();
		}
	}

}
