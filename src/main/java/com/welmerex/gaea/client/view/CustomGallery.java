/*
 * A Gallery subclass that never flings and consumes every touch event. After
 * setSelection(position, x) stores a nonzero offset, it also stops drag scrolling. When the
 * selection sits near either end, a tap clicks the item under the finger directly.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

public class CustomGallery extends Gallery {


/**
* Dispose.
*/
public void dispose() {

}

public CustomGallery(Context context) {
	super(context);
}

public CustomGallery(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
}

public CustomGallery(Context context, AttributeSet attrs) {
	super(context, attrs);
}

private int nPerLine = 1; 

/**
 * Set by setSelection(position, x), which also applies it as right padding; while it is nonzero,
 * ACTION_MOVE events are not passed to the Gallery, so dragging does not scroll.
 */
private int left = 0;

/**
* Fling scrolling is disabled.
*@return boolean
*/
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	// Returning false without calling super means a fling never moves the selection.
	return false;
}

public boolean onTouchEvent( MotionEvent event) { 
	int index = getSelectedItemPosition(); 	
	int curr = getSelectedItemPosition(); 
	if(event.getAction() == MotionEvent.ACTION_UP){
		
		if(curr > index + 1){
			
			this.setSelection(index + 1);
		}
		
		if(curr < index - 1){
			
			this.setSelection(index - 1);
		}
	} 

	if(event.getAction() == MotionEvent.ACTION_MOVE){
		// 过滤左侧边缘划动 
		if(left == 0) super.onTouchEvent(event); 
		
	} else super.onTouchEvent(event); 
	
	// Returned for every action, so the event is always consumed here.
	return true; 
}
/**
 * 设置每行个数
 */
public void setNumberOfLine(int num) { 
	nPerLine = num; 
}

public void setSelection(int position, int x) { 
	left = x; 
	this.setPadding(0, 0, x, 0);  //设置此Gallery右侧的 padding 
	super.setSelection(position); 
	
}

/* 针对多行问题 : 选中对应图片
* @see android.widget.Gallery#onSingleTapUp(android.view.MotionEvent)
*/
public boolean onSingleTapUp(MotionEvent e) { 	
	//如果不能多行显示，或者显示图片未溢出左右
	int cn = getCount(); 
	int cur = getSelectedItemPosition(); 
	// Since nPerLine < cn already implies cn > nPerLine, the default tap runs only when cur lies
	// in [nPerLine/2, cn - nPerLine/2]; with nPerLine 3 and 10 items that is 1..9, so only
	// position 0 takes the else branch.
	if (nPerLine < cn  
			&& 
			!(cn > nPerLine && 
					(cur < nPerLine/2 || cur > cn - nPerLine/2))
		)
		super.onSingleTapUp(e); 
	else{
		View cView = null; 
		int mFirstPosition = getFirstVisiblePosition();
		int mDownTouchPosition = pointToPosition( (int)e.getX(), (int) e.getY());
			
		if(mDownTouchPosition >= 0){
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			cView = getChildAt(mDownTouchPosition - mFirstPosition);
			cView.setPressed(true);
		}
		
		if(cView != null)   
			performItemClick(cView,  mDownTouchPosition,  
					getAdapter().getItemId(mDownTouchPosition) );  
	
	} 
	return true; 
} 
}
