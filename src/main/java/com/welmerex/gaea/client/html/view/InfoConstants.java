/*
 * Holds pen size limits in pixels, converted from dip once when the class loads, the handwriting
 * mode codes, and per-instance pen sizes with their setters. The limits are static and not final,
 * so setMinPenSize changes the minimum seen by every instance and by HandWritingView constructors
 * that run later, which start their brush at minBrushSize. Mode codes 11 to 16 are distinct, so a
 * mode value matches exactly one of them.
 */
package com.welmerex.gaea.client.html.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.welmerex.gaea.client.util.Utils;

public class InfoConstants {

	//默认笔画粗细
	public static int minSignBrushSize=Utils.changeDipToPx(2);
	public static int maxSignBrushSize=Utils.changeDipToPx(10);
	public static int minBrushSize = Utils.changeDipToPx(14);
	public static int maxBrushSize = Utils.changeDipToPx(32); 
	//画笔的类型
	public static int paintType = 3;
	
	//手写,涂鸦,签名
	public static int HANDWRITINGMODE_HANDWRITING = 11;
	public static int HANDWRITINGMODE_GRAFFITI  = 12;
	public static int HANDWRITINGMODE_SIGNATURE  = 13;
	public static int HANDWRITINGMODE_HANDWRITINGONLY  = 14;
	public static int HANDWRITINGMODE_GRAFFITIONLY   = 15;
	public static int HANDWRITINGIMAGE = 16;
	
	public int brushSize = InfoConstants.minBrushSize; // 手写笔画粗细
	public int brushSignSize=InfoConstants.minSignBrushSize;  //设置签名的笔画粗细
	/**
	 * minGraffiti is declared further down but, being static, is set when the class loads, before
	 * any instance reads it.
	 */
	public int graffiti = InfoConstants.minGraffiti;  //设置涂鸦的笔画粗细
	
	public InfoConstants(){
	}
	
	/**
	 * 设置手写笔画粗细
	 */
	public void setPenSize(int size)
	{
		// Sizes below the minimum are ignored and keep the previous brushSize; no upper limit is
		// applied.
		if(size >= minBrushSize){
			brushSize = size;
		}
	}
	
	//设置手写签名笔画粗细
	public void setSignPenSize(int size){
		// Clamps into the signature range: if the limits were 4 and 20 px, 25 gives 20, 4 or 3
		// gives 4, and 12 stays 12.
		if(size > maxSignBrushSize){
			brushSignSize = maxSignBrushSize;
		}else if(size <= minSignBrushSize){
			brushSignSize = minSignBrushSize;
		} else {
			brushSignSize = size;
		}
	}
	
	//设置 涂鸦 画笔粗细
	public void setGraffitiPenSize(int size){
		// Stores the size with no clamping, unlike the other setters.
		graffiti = size;
	}
	
	/**
	 * 获取涂鸦画笔大小
	 * @return
	 */
	public int getGraffitiPenSize() {
		return graffiti;
	}
	
	public int getPenSize() {
		return brushSize;
	}
	
	public int getSignPenSize(){
		return brushSignSize;
	}
	
	public int getMaxSignBrushSize(){
		return maxSignBrushSize;
	}
	
	public void setMinPenSize(int size) {
		// Can only raise the shared minimum, since a smaller size fails the check; brushSize of
		// existing instances is left unchanged.
		if(size >= InfoConstants.minBrushSize)
			minBrushSize = size;
	}
	
	//涂鸦的画笔大小的范围
	public static int minGraffiti=Utils.changeDipToPx(1);
	public static int maxGraffiti=Utils.changeDipToPx(16);
	
	public int getMinGraffitiSize(){
		return minGraffiti;
	}
	
	public int getMaxGraffitiSize(){
		return maxGraffiti;
	}
	
	
	public int getMinPenSize() {
		return minBrushSize;
	}

	public int getMaxPenSize() {
		return maxBrushSize;
	}

	public static class Point {
		public Point(int x, int y) {
			x_ = x;
			y_ = y;
		}
		
		public Point() {
		};

		public int x_;
		public int y_;
	}
	
	public static class HandWritingFontInfo {
		public Bitmap bitFont_;
		public Rect rect_ = new Rect();
	}
	
	public static class HANDWRITINGDATA {
		public static int HANDWRITINGDATA_UID = 0;
		public static int HANDWRITINGDATA_FOLDERNAME = 1;
		public static int HANDWRITINGDATA_FILENAME = 2;
		public static int HANDWRITINGDATA_TYPE = 3;
		public static int HANDWRITINGDATA_UPDATETIME= 4;
	}

}
