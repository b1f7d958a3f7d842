/*
 * Draws a horizontal rule through the vertical middle of its allocated area, optionally with a
 * gradient that fades toward both ends. The constructor loads the skin's border colour, border
 * size and gradient flag. setParent then settles the final colour, thickness and gradient from
 * attributes, falling back to CSS, then to the skin values, then to fixed defaults. getInitState
 * derives startX and endX from the CSS width and alignment, and these place only the gradient. The
 * Paint is configured on the first paint call and reused afterwards.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class HRuleView extends View {
	/**
	 * 画笔宽度
	 */
	public int penSize = -1;
	private int borderSize = -1;
	
	/**
	 * 画笔颜色
	 */
	public int color = 0x000000;
	
	private int borderColor = 0x000000;
	/**
	 * 起始点
	 */
	public int startX;
	
	/**
	 * 结束点
	 */
	public int endX;
	
	public int totalWidth;
	
	// 是否渐变
	public boolean isGradually;
	
	private Paint mPaint;
	
	public HRuleView(Element elem) {
		super(elem);
		
		size = new Size(-1,-1);
		startX = 0;
		endX = Global.getGlobal().getScreenWidth();
		totalWidth = Global.getGlobal().getScreenWidth();
		isGradually = false;
		mPaint = new Paint();
		this.loadSkinStyle();
	}

	private void loadSkinStyle() {
		HtmlPage p = getPage();
		AttributeSet attrs = this.getAttributes();
		String classStyle = attrs.getAttribute_Str(203, "");
		
		// Values found in the skin act only as defaults, which the CSS lookups in setParent may
		// override.
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance().getControlSkinInfo(53, p.appid_, classStyle);
		
		if (skinInfo != null){
			this.borderColor = skinInfo.cssTable.getBorderColor(0, false);
			this.borderSize = skinInfo.cssTable.getBorderSize(Utils.changeDipToPx(1));
			
			this.isGradually = skinInfo.cssTable.getGradually(false);
		}
	}
	@Override
	public void setParent(View parentview,Context context) {
		super.setParent(parentview,context);
		
		AttributeSet attrs = this.getAttributes();
		
		color = attrs.getAttribute_Color(206, 0, true);
		// A colour attribute of 0 counts as unset; e.g. with no attribute and no CSS or skin
		// border colour, the line uses ResMng.DEFAULT_BORDER_COLOR.
		if (color == 0){
			this.borderColor = cssTable_.getBorderColor(this.borderColor, false);
			//若有边框颜色
			if (this.borderColor != 0){
				color = borderColor;
			}
			else{
				color = ResMng.DEFAULT_BORDER_COLOR;
			}
			
		}
		// This local String shadows the size field, so the field's Size object is not touched
		// here.
		String size = attrs.getAttribute_Str(205, "");
		if (size != null 
				&& size.length() > 0){
			penSize = CSSTable.parseLength(size, Global.getGlobal().getScreenWidth(), 0, false);
		}
		
		// Without a positive explicit size, the thickness falls back to the CSS or skin border
		// size, then to 1 dip.
		if (penSize <= 0){
			this.borderSize = cssTable_.getBorderSize(this.borderSize);
			if (this.borderSize <= 0){
				penSize = Utils.changeDipToPx(1);
			}
			else{
				penSize = this.borderSize;
			}
		}
		size = attrs.getAttribute_Str(609, null);
		if (size != null){
			// Any value other than false, in any letter case, turns the gradient on.
			if (size.equalsIgnoreCase("false")){
				isGradually = false;
			}
			else{
				isGradually = true;
			}
		}
		else{
			isGradually = cssTable_.getGradually(isGradually);
		}
		
		getInitState();
	}
	
	
	
	@Override
	public int getPreferredSpan(int axis, Context c) {
		getInitState();
		if (axis == 0) {
			int cssWidth = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
			if (cssWidth > 0){
				size.width_ = cssWidth;
			}
			else{
				size.width_ = Global.getGlobal().getScreenWidth()-1;
			}
			return size.width_;
		}
		else {
			size.height_ = penSize;
			return size.height_;
		}
	}

	private void getInitState() {
		this.endX = Global.getGlobal().getScreenWidth();
		totalWidth = Global.getGlobal().getScreenWidth();
		if (this.cssTable_ != null){
			int cssWidth = cssTable_.getStyleWidth(totalWidth, -1);
			
			align_  = cssTable_.getAlign(50);
			if (align_ == 0){
				//结束位置，为宽度
				if (cssWidth > 0 && cssWidth < totalWidth){
					endX = cssWidth;
				}
			}
			else if (align_ == 50){
				// E.g. a total width of 720 and a CSS width of 400 give startX 160 and endX 560,
				// while right alignment would give 320 and 720.
				if (cssWidth > 0 && cssWidth < totalWidth){
					//起始位置，居中
					startX = (totalWidth - cssWidth)/2;
					
					endX = totalWidth - startX;
				}
			}
			else if (align_ == 100){
				if (cssWidth > 0 && cssWidth < totalWidth){
					//起始位置，为总宽度 - 所设置值的宽度
					startX = totalWidth - cssWidth;
					endX = totalWidth;
				}
			}
		}
	}

	@Override
	public void paint(Graphic g, Rect_ alloc,  Context context, EventObj.DrawViewEvent paintEvent) {
		// isInitial_ makes this setup run once, so colour or size changes made after the first
		// paint never reach mPaint.
		if (isInitial_ == false){
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(color);
			mPaint.setStrokeWidth(penSize);
			if (this.isGradually){
				// Forcing full alpha makes the centre opaque while the ends keep the same RGB at
				// alpha 0x44; e.g. 0x3366CC becomes 0xFF3366CC in the middle and 0x443366CC at
				// startX and endX, mirrored beyond them.
				color |= 0xFF000000;
				//屏蔽 颜色的透明度
				int sideColor = 0x44000000 | (color & 0x00FFFFFF);
				//渐变 两边颜色透明 中间颜色 设置的颜色
				LinearGradient linearGradient = new LinearGradient(startX, 0, endX, penSize,new int[]{sideColor,color,sideColor}, null, Shader.TileMode.MIRROR);  
				mPaint.setShader(linearGradient);
			}
			isInitial_ = true;
		}
		// 计算起始点 和 结束点的 位置
		float y = alloc.y_ + alloc.height_ / 2f;
		g.canvas_.drawLine(alloc.x_, y, alloc.x_ + alloc.width_, y, mPaint);
	}
}
