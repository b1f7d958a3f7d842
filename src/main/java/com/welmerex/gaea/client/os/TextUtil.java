/*
 * Lays out and draws text inside a rectangle on an Android canvas. The caller supplies text, box,
 * colour, size and alignment through the constructor or setAttributes, then calls initText, and
 * only after that drawText. initText configures the paint and splits the text into lines held in
 * an EventObj.TextInfo, and drawText draws those lines. The paint, its font metrics and the
 * typeface are static, so every instance shares them, and another instance's initText or setstrike
 * in between changes how this one draws.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.util.Utils;

public class TextUtil {
	
	private String mStrText;			//文本内容
	private int mTextPosx = 0;			// 文本x坐标
	private int mTextPosy = 0;			// 文本y坐标
	private int mTextWidth = 0;			// 文本宽度
	private int mTextHeight = 0;		// 文本高度
	private int mFontHeight = 0;		// 字体高度
	private int mPageLineNum = 0;
	private int mFontColor = 0;			// 字体颜色
	private int mAlpha =0;
	private int mCurrentLine = 0;
	private int mTextSize = 0;			// 文字尺寸大小
	private float tempWidth = 0;
	private float yPox = 0;
	
	private int style_;

	private int align_;
	/**
	 * 竖直方向： 
	 */
	private int valign_;

	private boolean singleline_;

	private int lineHeight_;

	private static Paint.FontMetrics fm;

	private static TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	
	private static Typeface mTypeface = Typeface.create(Typeface.DEFAULT,
			Typeface.NORMAL);
	private EventObj.TextInfo textInfo_;
	
	
	public TextUtil(){
		
	}
	
	public TextUtil(String StrText, Rect_ rect, int textcolor, int alpha,
			int textsize, int align, int valign, boolean singleline, int style,
			int lineHeight, EventObj.TextInfo textInfo) {
		// Line endings are folded to \n so the line splitter only has to look for one break
		// character.
		mStrText = StrText == null ? "" : StrText.replace("\r\n", "\n").replace(
				"\r", "\n");
		mTextPosx = rect.x_;
		mTextPosy = rect.y_;
		mTextWidth = rect.width_;
		mTextHeight = rect.height_;
		style_ = style;
		align_ = align;
		valign_ = valign;

		mFontColor = textcolor;
		mAlpha = alpha;
		mTextSize = textsize;
		singleline_ = singleline;
		this.lineHeight_ = lineHeight;

		this.textInfo_ = textInfo;
	}
	
	public void setAttributes(String StrText, Rect_ rect, int textcolor, int alpha,
			int textsize, int align, int valign, boolean singleline,
			int style){
		mStrText = StrText == null ? "" : StrText;
		mTextPosx = rect.x_;
		mTextPosy = rect.y_;
		mTextWidth = rect.width_;
		mTextHeight = rect.height_;
		style_ = style;
		align_ = align;
		valign_ = valign;
		mFontColor = textcolor;
		mAlpha = alpha;
		mTextSize = textsize;
		singleline_ =singleline;
		if (textInfo_ != null) {
			textInfo_.mString.clear();
			textInfo_.mRealLine = 0;
		}
	}

	public void initText() {
		// reset drops settings left by another instance, such as strike-through, before this
		// instance's size, style, colour and alpha are applied.
		mPaint.reset();
		Utils.getFontPaint(mTextSize, style_, mTypeface, mPaint);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mFontColor);
		mPaint.setAlpha(mAlpha);
		getTextIfon();
	}

	public void setstrike(boolean strike) {
		mPaint.setStrikeThruText(strike);
		if (strike) {
			mPaint.setUnderlineText(false);
		}

	}

	public void getTextIfon() {
		fm = mPaint.getFontMetrics();
		// Height runs from the font's top to its descent, rounded up after adding 0.5: 18.2 gives
		// 19 and 18.6 gives 20.
		mFontHeight = (int) Math.ceil(fm.descent - fm.top + 0.5);

		tempWidth = mPaint.measureText(mStrText);
		// The measured width is capped at the box width; drawText uses it for centre and far-edge
		// alignment.
		if(tempWidth>=mTextWidth){
			tempWidth = mTextWidth;
		
		}
		mPageLineNum = mTextHeight / mFontHeight;

		int istart = 0,icount = mStrText.length();
		float w = 0;
		float h = 0;
		float[] widths = new float[icount];
		mPaint.getTextWidths(mStrText, widths);
		if (textInfo_ == null)
			textInfo_ = new EventObj.TextInfo();
		// Lines are computed only when textInfo_ has none; setAttributes clears them so that
		// new text is laid out again.
		if (textInfo_.mString.size() <= 0) {
			if (singleline_) {
				textInfo_.mRealLine = 1;
				textInfo_.mString.addElement(mStrText);
				// Adds rounded-up glyph widths, and at the first character that overflows keeps
				// only the prefix before it, so single-line text is cut with no marker.
				for ( int i = 0; i < icount; i++) {
					w += (float)Math.ceil(Math.abs(widths[i]));
					if (w > mTextWidth) {
						textInfo_.mString.clear();
						textInfo_.mString.addElement(mStrText.substring(0, i));
						return;
					}
				}
			} else {
				for ( int i = 0; i < icount; i++) {
					if (mStrText.charAt(i) == '\n') {
						textInfo_.mRealLine++;
						textInfo_.mString.addElement(mStrText.substring(istart, i));
						istart = i + 1;
						w = 0;
					} else {
						w += (float)Math.ceil(Math.abs(widths[i]));
						// The break falls before the overflowing character, and i-- makes the loop
						// see that character again at the start of the new line. With a box 100
						// wide and glyphs 30 wide, "abcd" reaches 120 at d and gives "abc", then d
						// starts the next line. A glyph wider than the box on its own is not
						// retried; it starts the next line without its width counted.
						if (w > mTextWidth) {
							textInfo_.mRealLine++;
							textInfo_.mString.addElement(mStrText.substring(istart, i));
							istart = i;
							if(mTextWidth>Math.ceil(Math.abs(widths[i]))){
								i--;
							}
							w = 0;
						}
					}
					// Once the counted lines would exceed the box height, the count drops by one
					// and splitting stops; the line just added stays in mString.
					h = textInfo_.mRealLine * mFontHeight;
					if (h > mTextHeight) {
						textInfo_.mRealLine--;
						break;
					}
				}
				// Trailing text is added only if some width was counted, so text ending in \n adds
				// no empty last line.
				if (istart < icount) {
					if (w > 0) {
						textInfo_.mRealLine++;
						textInfo_.mString.addElement(mStrText.substring(istart, icount));
					}
				}
				if (textInfo_.mString.isEmpty()) {
					textInfo_.mString.addElement(mStrText);
				}
			}

		}
	}

	/**
	 * 显示文本
	 * 
	 * @param canvas
	 * @param opacity
	 * @param isEfont
	 */
	public void drawText(Canvas canvas, double opacity,boolean isEfont) {
		float startX = 0,startY = 0;
		
		if(lineHeight_ <= 0){
			lineHeight_ = 0;
		}
		
		if(fm == null){
			fm = mPaint.getFontMetrics();
		}
		
		// Starts at mCurrentLine and draws at most mPageLineNum + 1 lines, stopping sooner at the
		// end of the stored lines.
		for (int i = mCurrentLine, j = 0; (i < textInfo_.mString.size())
				&& (j <= mPageLineNum); i++, j++) {
			// A single line is placed by valign_ and align_: 50 centres and 100 moves to the far
			// edge, valign_ 0 adds half a font height, and other values keep the box origin. With
			// valign_ 50, a box 40 high and a font height of 20, the baseline is 10 below the top
			// plus -fm.top.
			if (textInfo_.mRealLine == 1) {
				startY = mTextPosy+mFontHeight*j;
				startX = mTextPosx;
				if(valign_ == 50){
					startY+=(mTextHeight - mFontHeight) / 2 - fm.top;
				}else if(valign_ == 100){
					if (isEfont) {
						startY+=mTextHeight - fm.bottom;
					} else {
						startY+=mTextHeight;
					}
				}else if(valign_ == 0){
					startY+=mFontHeight / 2;
				}

				if(align_ == 50){
					startX+=(mTextWidth - tempWidth) / 2;
				}else if(align_ == 100){
					startX+=mTextWidth - tempWidth;
				}
			} else {
				if (j == 0) {
					// yPox restarts on the first line so repeated drawText calls place text alike.
					yPox = -fm.top;
				} else {
					yPox +=lineHeight_;
				}
				// The baseline of line j is the box top plus j font heights, plus -fm.top, plus j
				// times lineHeight_, so lineHeight_ acts as extra spacing between lines.
				startY =mTextPosy +mFontHeight * j + yPox ;
				startX = mTextPosx;
			}
			
			// A positive opacity replaces the alpha set by initText, so 0.5 gives 127; the shared
			// paint keeps that alpha afterwards.
			if (opacity > 0) {
				mPaint.setAlpha((int) (255 * opacity));
			}

			canvas.drawText(textInfo_.mString.elementAt(i), startX, startY,
					mPaint);
		}		

	}
}
