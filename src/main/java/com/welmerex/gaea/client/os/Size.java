/*
 * Mutable width and height pair; copy ignores a null source, while the copy constructor turns null
 * into a zero size.
 */
package com.welmerex.gaea.client.os;

public class Size {
	public int width_ =0,height_ = 0;
	
	public Size()
	{		
		width_ = 0;
		height_ = 0;
	}

	public Size(int w,int h)
	{
		width_ = w;
		height_ = h;
	}

	public Size(Size another)
	{
		if(another != null)
		{		
			width_ = another.width_;
			height_ = another.height_;
		}
		else
		{
			width_ = 0;
			height_ = 0;
		}
	}
	
	public void copy(Size other){
		if(other != null)
		{		
			width_ =other.width_ ;
			height_ =other.height_ ;
		}	
	}
	
	public void clear(){
		width_ =0 ;
		height_ =0 ;
	}
}
