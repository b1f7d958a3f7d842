/*
 * Draws a vertical column of page dots near the right edge, one per page, and highlights the
 * current page. setTotalPage sets the count and setCurrentPage moves the highlight, and both
 * invalidate so onDraw repaints. The layout uses a rectangle sized from Global's screen width and
 * height at construction, not from the view's own bounds.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

public class PageIndicatorView extends View{

	/**
	 * -1 means no page is current; setTotalPage also ends up here when it clamps with a total of
	 * 0.
	 */
	private int mCurrentPage = -1;
	private int mTotalPage = 0;
	private LinearLayout deskTopVscrollLayout;

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Bitmap bmp;
	Rect r = new Rect(0, 0, Global.getGlobal().screenAllWidth_, Global
			.getGlobal().getScreenHeight());
	Rect r1 = new Rect();
	
	
	
	/** 应用表格总高度 */
	private int homeAppViewHeight;
	
	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int nPageNum) {
		mTotalPage = nPageNum;
		// Keeps the current page inside the new total, e.g. current 4 with 3 pages becomes 2.
		if (mCurrentPage >= mTotalPage)
			mCurrentPage = mTotalPage - 1;
		invalidate(); 
	}
	
	public int getCurrentPage(){
		return mCurrentPage;
	}
	
	/**
	 * 设置PageIndicatorView的当前页码 同时需要传入对应的表格, 以及表格的高度来判断点击表格
	 * 
	 * @param nPageIndex
	 */
	public void setCurrentPage( LinearLayout scrollLayout,int viewHeight ,int nPageIndex) {
		
		// 赋值 当前页码 同时需要传入对应的表格, 以及表格的高度来判断点击表格
		deskTopVscrollLayout = scrollLayout;
		homeAppViewHeight = viewHeight;
		
		
		// Indexes outside 0 to mTotalPage-1 are ignored, and an unchanged index skips the redraw.
		if (nPageIndex >= 0 && nPageIndex < mTotalPage) {
			// 判断 当前页码 与 需要设置的页码不同的话 进行invalidate 一下
			if (mCurrentPage != nPageIndex) {
				mCurrentPage = nPageIndex;
				invalidate();
			}
		}
	}

	/**
	 * 设置PageIndicatorView的当前页码
	 * 
	 * @param nPageIndex
	 */
	public void setCurrentPage(int nPageIndex) {

		if (nPageIndex >= 0 && nPageIndex < mTotalPage) {
			// 判断 当前页码 与 需要设置的页码不同的话 进行invalidate 一下
			if (mCurrentPage != nPageIndex) {
				mCurrentPage = nPageIndex;
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 画笔属性设置
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);

		int fontw = Utils.changeDipToPx(6); // 圆点宽度
		int fonth = Utils.changeDipToPx(6); // 圆点高度
		int spacing = Utils.changeDipToPx(8); // 间距
		// Every dot shares this x, 17 dip in from the right edge of the screen rectangle.
		int x = r.width() - Utils.changeDipToPx(17);
		// The first dot starts above the vertical middle by the whole stack height. If each dip
		// call returned its input, an 800 px height with 3 pages starts y at 397 - (18 + 16) =
		// 363, and the dots fall at 363, 377 and 391.
		int y = (r.height() - fonth) / 2 - (mTotalPage * fontw + (mTotalPage - 1) * spacing);

		int nPagesNum = mTotalPage;
		int index = 0;
		while (index < nPagesNum) {
			int resid = R.drawable.exmobi_round;
			if (index == mCurrentPage)
				resid = R.drawable.exmobi_round_current;

			r1.left = x;
			r1.top = y ;
			r1.right = x + fontw;
			r1.bottom = y + fonth;

			// The bitmap is scaled into r1, so each dot is drawn at the 6 dip size whatever the
			// drawable's own size.
			bmp = BitmapFactory.decodeResource(getResources(), resid);
			canvas.drawBitmap(bmp, null, r1, paint);
			y += (fontw + spacing);
			++index;
		}
	}
}
