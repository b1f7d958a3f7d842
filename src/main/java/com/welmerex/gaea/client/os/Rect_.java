/*
 * Mutable integer rectangle kept as an origin plus width and height, with in-place setters, moves
 * and growth, edge getters, containment tests and intersection. The containment tests count the
 * right and bottom edges as inside. Intersection either allocates a new rectangle or writes into a
 * rectangle the caller supplies, through SetRect.
 */
package com.welmerex.gaea.client.os;

public class Rect_ {
	public int x_, y_, width_, height_;
	
	public Rect_()
	{
		x_ = 0;
		y_ = 0;
		width_ = 0;
		height_ = 0;
	}

	public Rect_(int x, int y, int width, int height)
	{
		x_ = x;
		y_ = y;
		width_ = width;
		height_ = height;
	}
	
	public Rect_(Rect_ rc) {
		if(rc != null)
		{
			x_ = rc.x_;
			y_ = rc.y_;
			width_ = rc.width_;
			height_ = rc.height_;
		}
		else
		{
			x_ = 0;
			y_ = 0;
			width_ = 0;
			height_ = 0;
		}
	}

	public void copy(Rect_ rc){
		if(rc != null)
		{
			x_ = rc.x_;
			y_ = rc.y_;
			width_ = rc.width_;
			height_ = rc.height_;
		}
	}
	
	public void clear(){
		x_ = 0;
		y_ = 0;
		width_ = 0;
		height_ = 0;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so equals(Object) and hash-based collections
	 * still compare by identity; a null argument throws NullPointerException.
	 */
	public boolean equals(Rect_ rc){
		return x_ == rc.x_&&y_ == rc.y_&&width_ == rc.width_&&height_ == rc.height_;
	}
	
	public Point GetLocation()
	{
		return new Point(x_, y_);
	}

	public void SetLocation(Point pt)
	{
		if(pt != null)
		{
			x_ = pt.x_;
			y_ = pt.y_;
		}
	}
	
	public Size GetSize()
	{
		return new Size(width_, height_);
	}
	
	/**
	 * Moves every edge outward by pix, so (10,10,20,20) with pix 5 becomes (5,5,30,30); a negative
	 * pix shrinks the rectangle.
	 */
	public void zoom(int pix){
		x_ -= pix;
		y_ -= pix;
		width_ += (pix+pix);
		height_ += (pix+pix);
	}
	public void SetSize(Size sz)
	{
		if(sz != null)
		{
			width_ = sz.width_;
			height_ = sz.height_;
		}
	}
	
	public boolean contains(int x , int y){
		return x >= x_ && y >= y_ && x -x_<= width_&& y-y_<=height_;
	}
	
	/**
	 * The left and top bounds widen by half the zoom, and the right and bottom bounds by the full
	 * zoom: with x_ 10, width_ 20 and zoomX 4, x from 8 to 34 passes.
	 */
	public boolean containsZoom(int x , int y, int zoomX, int zoomY){
		return x >= x_ - zoomX/2 && y >= y_ - zoomY/2
				&& x -x_<= width_ + zoomX&& y-y_<=height_+ zoomY;
	}
	
	/**
	 * @param rc
	 * @return boolean
	 * 判断矩形是否落在另一矩形范围内
	 */
	public boolean Contains(Rect_ rc)
	{
		return ((rc.x_ >= x_) && (rc.y_ >= y_) && (rc.x_ + rc.width_<= x_ + width_) && (rc.y_ + rc.height_<= y_ + height_));
	}

	public boolean Contains(int x, int y)
	{
		return x >= x_ && y >= y_ && x - x_ <= width_ && y - y_ <= height_;
	}
	
	public void Offset(int x, int y)
	{
		x_ += x;
		y_ += y;
	}

	public void Inflate(int width, int height)
	{
		width_ += width;
		height_ += height;
	}
	
	/**
	 * On each axis this takes the larger origin and the smaller far edge, so (0,0,10,10) and
	 * (5,5,10,10) give (5,5,5,5). Null or disjoint inputs give (0,0,0,0). Rectangles that only
	 * touch give a zero-width or zero-height strip, because only a strict gap is cleared.
	 */
	public static Rect_ Intersect( Rect_ a,  Rect_ b){
		int x_out = 0;
		int y_out = 0;
		int width_out = 0;
		int height_out = 0;
		
		if (a != null && b != null)
		{				
			x_out = Math.max(a.x_, b.x_);
			y_out = Math.max(a.y_, b.y_);
			int right = Math.min(a.x_ + a.width_, b.x_ + b.width_);
			int bottom = Math.min(a.y_ + a.height_, b.y_ + b.height_);

			if(x_out > right || y_out> bottom)
			{
				x_out = width_out = y_out = height_out = 0;
			}
			else
			{
				width_out = right - x_out;
				height_out = bottom - y_out;
			}
		}
		
		return new Rect_(x_out , y_out , width_out , height_out);
	}
	
	public static void Intersect( Rect_ a,  Rect_ b, Rect_ result){
		int x_out = 0;
		int y_out = 0;
		int width_out = 0;
		int height_out = 0;
		
		// Any null argument returns early and leaves result holding its old value.
		if(a == null || b == null || result == null)
			return;
		
		if (a != null && b != null)
		{				
			x_out = Math.max(a.x_, b.x_);
			y_out = Math.max(a.y_, b.y_);
			int right = Math.min(a.x_ + a.width_, b.x_ + b.width_);
			int bottom = Math.min(a.y_ + a.height_, b.y_ + b.height_);

			if(x_out > right || y_out> bottom)
			{
				x_out = width_out = y_out = height_out = 0;
			}
			else
			{
				width_out = right - x_out;
				height_out = bottom - y_out;
			}
		}
		
		result.SetRect(x_out , y_out , width_out , height_out);	
	}
	
	public int GetRight()
	{
		return x_ + width_;
	}
	public int GetBottom()
	{
		return y_ + height_;
	}
	
	public void SetRect(int x, int y, int width, int height)
	{
		x_ = x;
		y_ = y;
		width_ = width;
		height_ = height;
	}
	
	public void SetRect(Rect_ rect)
	{
		if(rect != null)
		{		
			x_ = rect.x_;
			y_ = rect.y_;
			width_ = rect.width_;
			height_ = rect.height_;
		}
	}
	
	public String toString(){
		return x_ +"," + y_ + "," + width_+ "," + height_;
	}
	
	/**
	 * 在父矩形中创建中心矩形
	 * @param parentRc	父矩形
	 * @param width		中心矩形的宽度
	 * @param height	中心矩形的高度
	 * @return
	 */
	public static Rect_ getCenterRc(Rect_ parentRc, int width, int height){
		if(parentRc == null)
			return null;
		Rect_ rc = new Rect_();
		// If the child is wider or taller than the parent, the result is a copy of the parent.
		// Otherwise the spare room is halved with integer division, so parent (0,0,100,51) with 40
		// by 20 gives (30,15,40,20).
		if(width > parentRc.width_ || height > parentRc.height_){
			rc.copy(parentRc);
		}else{
			rc.x_ = parentRc.x_ + (parentRc.width_ - width)/2;
			rc.y_ = parentRc.y_ + (parentRc.height_ - height)/2;
			rc.height_ = height;
			rc.width_ = width;
		}
		return rc;
	}
}
