/*
 * Draws shapes, text and images onto an Android Canvas kept with its width and height, and
 * measures text for wrapping and truncation. Most shape methods reset and reconfigure one static
 * Paint and write static scratch rectangles, so that state is shared by every instance and
 * overwritten by each call. The opacity field, when above 0, replaces a colour's alpha with
 * opacity*255, and image methods also treat -1 as fully opaque. Tiled and cropped image draws
 * store canvas_.save() in restoreTo, narrow the clip with setClip, draw, then call restoreClip,
 * which pops back to that saved count, so these three steps must stay in that order.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

public class Graphic {

    /**
     * Compared with == by drawDirectionHalfRoundRect and drawHalfRoundRect: direction picks the
     * side whose corners stay rounded, and vdirection picks an extra half that is squared off.
     */
    public static int DIRECTION_LEFT = 1;
    public static int DIRECTION_RIGHT = 2;
    public static int DIRECTION_UP = 3;
    public static int DIRECTION_DOWN = 4;
    

    /**
     * One Paint for all instances; every method that uses it calls reset() before configuring it,
     * so a shader, style or alpha from an earlier call never carries over.
     */
    private static final Paint graphicPaint = new Paint();
    /**
     * Scratch rectangles overwritten by each draw call that converts a Rect_ into Android
     * coordinates, which avoids allocating one per draw.
     */
    private static final Rect graphicRect = new Rect();
    private static final RectF graphicRectF = new RectF();

    /**
     * When above 0 it becomes paint alpha as (int)(opacity*255), e.g. 0.5 gives 127; at 0 or
     * below, shape draws keep the colour's own alpha, while image draws map -1 to 255.
     */
    public float opacity;
    /**
     * Records the rectangle last passed to setClip or setReplaceClip, not the clip that results on
     * the canvas; restoreClip does not update it.
     */
    public Rect_ clipRect_ = new Rect_();

    /**
     * Per-instance paint used only for text measurement, so measuring never disturbs the shared
     * drawing paint; measureSinglelineTextHeight configures it and the width queries that follow
     * reuse that configuration.
     */
    private TextPaint meaPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Typeface mTypeface = Typeface.create(Typeface.DEFAULT,
            Typeface.NORMAL);
    /**
     * Save count returned by canvas_.save() in the image tiling and cropping methods; restoreClip
     * pops back to it and resets it to 0, and 0 means no save is pending, so restoreClip replaces
     * the clip instead.
     */
    int restoreTo = 0;
    /**
     * Static scratch Rect_ holding the squared-off patches in the half-rounded rectangle methods;
     * its contents are only meaningful within one call.
     */
    private static final Rect_ graphicRect_ = new Rect_();

    public Context context_;
    public int width_;
    public int height_;
    public Canvas canvas_;

    /**
     * The clip record starts as the full w by h surface; the canvas itself is not clipped here.
     */
    public Graphic(Context context, int w, int h, Canvas canvas) {
        this.context_ = context;
        this.width_ = w;
        this.height_ = h;
        this.clipRect_.width_ = this.width_;
        this.clipRect_.height_ = this.height_;
        this.canvas_ = canvas;
    }

    /**
     * 设置本图元的透明度
     * 
     * @param op
     *            透明度
     */
    public void setOpacity(float op) {
        // Stored without a range check and read by each later draw call, so it affects everything
        // drawn afterwards until set again.
        this.opacity = op;
    }

    /**
     * 获取本图元的透明度
     * 
     * @return 透明度
     */
    public float getOpacity() {
        return this.opacity;
    }

    /**
     * 设置透明度
     * 
     * @param alloc
     *            区域矩形
     */
    public void setToAlpha(Rect_ alloc, double alpha) {
        // alloc is only tested for null: drawColor fills the whole current clip, not alloc.
        // Example: alpha 0.5 gives (int)127.5 = 127, so the clip is washed with grey 64,64,64 at
        // alpha 127.
        if (alloc != null) {
            int alp = (int) (255f * alpha);
            int color = Color.argb(alp, 64, 64, 64);
            this.canvas_.drawColor(color);
        }

    }

    /**
     * 设置剪进区域
     * 
     * @param rc
     *            指定区域对象
     * @param uiPage
     *            当前页面对象
     */
    public void setClip(Rect_ rc, HtmlPage uiPage) {
        // INTERSECT can only shrink the current clip, so nested calls narrow it further; undoing
        // it relies on an earlier canvas save and restoreClip. uiPage is not read.
        this.clipRect_.SetRect(rc);
        this.canvas_.clipRect(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom(), Region.Op.INTERSECT);
    }

    /**
     * 设置剪进区域
     * 
     * @param rc
     *            指定区域对象
     * @param uiPage
     *            当前页面对象
     */
    public void setReplaceClip(Rect_ rc, HtmlPage uiPage) {
        // REPLACE discards the current clip and uses rc alone, so the result can be wider than
        // what an enclosing setClip allowed; uiPage is not read.
        this.clipRect_.SetRect(rc);
        this.canvas_.clipRect(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom(), Region.Op.REPLACE);
    }

    /**
     * 恢复剪进区域
     * 
     * @param rc
     *            指定区域对象
     * @param uiPage
     *            此参数不使用，仅为保持与其他方法一致
     */
    public void restoreClip(Rect_ rc, HtmlPage uiPage) {
        // When an image method saved the canvas, restoring to that count brings back the clip from
        // before the save and rc is ignored; restoreTo is cleared so a second call takes the
        // replace path.
        if (restoreTo > 0) {
            this.canvas_.restoreToCount(restoreTo);
            restoreTo = 0;
            return;
        }
        // Without a pending save the clip is set to rc outright, so rc must be the clip the caller
        // wants back, such as a value taken earlier from getClipBounds.
        this.canvas_.clipRect(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom(), Region.Op.REPLACE);
    }

    /**
     * 获得当前剪进区域
     * 
     * @return 返回当前剪进区域对象
     */
    public Rect_ getClipBounds() {
        // Android Rect stores edges and Rect_ stores origin and size: a clip with left 10, top 20,
        // right 110, bottom 70 becomes x 10, y 20, width 100, height 50.
        Rect rec = this.canvas_.getClipBounds();
        return new Rect_(rec.left, rec.top, rec.width(), rec.height());
    }

    /**
     * 画线
     * 
     * @param StartX
     *            起点X坐标
     * @param StartY
     *            起点Y坐标
     * @param StopX
     *            终点X坐标
     * @param StopY
     *            终点Y坐标
     * @param color
     *            颜色
     * @param penWidth
     *            线宽度
     */
    public void drawLine(float StartX, float StartY, float StopX, float StopY,
            int color, float penWidth) {
        // The shared paint is reset first so a shader or style left by an earlier call does not
        // affect this line.
        this.graphicPaint.reset();
        this.graphicPaint.setAntiAlias(true);
        this.graphicPaint.setDither(true);
        this.graphicPaint.setColor(color);
        // Alpha is applied after setColor because setColor replaces alpha with the colour's own;
        // the same order recurs in the methods below.
        if (this.opacity > 0) {
            this.graphicPaint.setAlpha((int) (this.opacity * 255f));
        }
        this.graphicPaint.setStrokeWidth(penWidth);
        this.canvas_.drawLine(StartX, StartY, StopX, StopY, this.graphicPaint);
    }

    /**
     * 获取合适的长度
     * 
     * @param font
     *            字体对象
     * @param dwWidth
     *            最大宽度
     * @param mStrText
     *            文本
     * @return 合适的长度
     */
    public int GetComfortSize(Font font, int dwWidth, String mStrText) {
        // Counts how many leading characters fit in dwWidth, adding each character's width rounded
        // up. Example: widths 9.2, 10, 10 with dwWidth 25 give running totals 10, 20, 30; the
        // total reaches 25 at index 2, so 2 is returned. If every character fits, the full length
        // is returned.
        if (mStrText == null || mStrText.length() == 0)
            return 0;
        float w = 0;
        this.graphicPaint.reset();
        // This local typeface shadows the field; font size and style come from font through
        // Utils.getFontPaint, which configures graphicPaint before measuring.
        Typeface mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Utils.getFontPaint(font.size_, font.style_, mTypeface, this.graphicPaint);
        int i = mStrText.length();
        final int count = mStrText.length();
        float[] widths = new float[count];
        this.graphicPaint.getTextWidths(mStrText, widths);
        for (i = 0; i < count; ++i) {
            w += Math.ceil(widths[i]);
            // Using >= means a character that brings the total exactly to dwWidth is not counted
            // as fitting.
            if (w >= dwWidth) {
                return i;
            }
        }
        return i;
    }

    /**
     * Height of one line from the top of the tallest glyph to the descent, rounded up after adding
     * 0.5: top -20.2 and descent 5.1 give 25.3 + 0.5 = 25.8, ceil 26. It also leaves meaPaint set
     * to this font, which measureTextHeight depends on.
     */
    public int measureSinglelineTextHeight(Font font) {
        Utils.getFontPaint(font.size_, font.style_, mTypeface, meaPaint);
        Paint.FontMetrics fm = meaPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top + 0.5);
    }

    public int measureTextHeight(Font font, String mStrText, int mTextWidth,
            int lineHeight, EventObj.TextInfo textInfo) {

        if (mStrText == null || mStrText.length() == 0) {
            return 0;
        }

        // Negative spacing is treated as none; getTextUnderHeight passes -1 to get exactly this.
        if (lineHeight <= 0) {
            lineHeight = 0;
        }

        float w = 0;
        int istart = 0;
        // Must come before getTextWidths because it is what sets meaPaint's size and style;
        // swapping the order would measure with whichever font was set last.
        int mFontHeight = measureSinglelineTextHeight(font);
        int mRealLine = 0;

        final int count = mStrText.length();
        float[] widths = new float[count];
        meaPaint.getTextWidths(mStrText, widths);

        
        //这里进行简单统计
        int i = 0;
        // Both branches apply the same wrapping rule; with no textInfo only lines are counted,
        // otherwise each line's text is also collected into textInfo.mString.
        if(textInfo == null){
            for (i = 0; i < count; ++i) {
                // A newline closes a line and is not measured; the next line starts after it with
                // zero width.
                if (mStrText.charAt(i) == '\n') {
                    mRealLine++;
                    istart = i + 1;
                    w = 0;
                    continue;
                }
    
                w += Math.ceil(Math.abs(widths[i]));
                // On overflow a line is counted and the width restarts. If the character alone is
                // narrower than mTextWidth, i is stepped back so the loop's ++i measures it again
                // as the first character of the next line; a character wider than the whole line
                // is not retried, which keeps the loop moving. Example: width 100 and 30-wide
                // characters reach 120 at the fourth character, ending a line of three.
                if (w > mTextWidth) {
                    mRealLine++;
                    if (mTextWidth > Math.ceil(Math.abs(widths[i]))) {
                        i--;
                    }
                    w = 0;
                    istart = i;
                }
            }
            // The trailing partial line counts only if it has width, so text ending in a newline
            // adds no empty line: "ab" followed by a newline gives one line.
            if (istart < count) {
                if (w > 0) {
                    mRealLine++;
                }
            }
        } else {
            // textInfo is cleared first so its contents describe only this text.
            textInfo.mRealLine = 0;
            textInfo.mString.clear();
            for (i = 0; i < count; ++i) {
                if (mStrText.charAt(i) == '\n') {
                    mRealLine++;
                    textInfo.mString.addElement(mStrText.substring(istart, i));
                    istart = i + 1;
                    w = 0;
                    continue;
                }
    
                w += Math.ceil(Math.abs(widths[i]));
                if (w > mTextWidth) {
                    mRealLine++;
                    // The recorded segment excludes the overflowing character, and istart moves
                    // onto it so it begins the next segment whether or not i is stepped back.
                    textInfo.mString.addElement(mStrText.substring(istart, i));
                    istart = i;
                    if (mTextWidth > Math.ceil(Math.abs(widths[i]))) {
                        i--;
                    }
                    w = 0;
                }
            }
            if (istart < count) {
                if (w > 0) {
                    mRealLine++;
                    textInfo.mString.addElement(mStrText.substring(istart,
                            count));
                }
            }
            
            // When nothing was recorded, for example every character measures zero width against a
            // non-negative width and there is no newline, the whole text is stored as a single
            // line; textInfo.mRealLine then comes from the list size while the returned height
            // still uses the local count.
            if (textInfo.mString.isEmpty()) {
                textInfo.mString.addElement(mStrText);
            }
            textInfo.mRealLine = textInfo.mString.size();
        }
        // Total height is lines times font height plus the gaps between lines: 3 lines at 26 with
        // lineHeight 4 give 78 + 8 = 86. With zero counted lines the result is minus lineHeight.
        return mFontHeight * mRealLine + (mRealLine - 1) * lineHeight;
    }

    /**
     * 绘制圆角矩形
     * 
     * @param rect
     *            区域
     * @param color
     *            颜色
     * @param roundSize
     *            圆角半径
     * @param lineSize
     *            线条宽度
     */
    public void drawRoundRect(Rect_ rect, int color, int roundSize,
            int lineSize, Paint.Style style) {
        // A null rect, a stroke of width 0, or a colour of 0 all return without drawing.
        if (rect == null || (lineSize == 0 && style == Paint.Style.STROKE))
            return;
        if (color != 0) {
            this.graphicPaint.reset();
            this.graphicPaint.setAntiAlias(true);
            this.graphicPaint.setDither(true);
            this.graphicPaint.setColor(color);
            if (this.opacity > 0) {
                this.graphicPaint.setAlpha((int) (this.opacity * 255f));
            }
            this.graphicPaint.setStyle(style);
            this.graphicPaint.setStrokeWidth(lineSize);
            graphicRectF.set((float) rect.x_, (float) rect.y_,
                    (float) rect.GetRight(), (float) rect.GetBottom());
            this.canvas_.drawRoundRect(graphicRectF, roundSize, roundSize,
                    this.graphicPaint);

        }
    }

    /**
     * 绘制某个角的圆角矩形
     * 
     * @param rect
     *            区域
     * @param color
     *            颜色
     * @param roundSize
     *            圆角半径
     * @param lineSize
     *            线条宽度
     */
    public void drawOneRoundRect(Rect_ rect, int color, int roundSize,
            int lineSize, Paint.Style style, MenubarView.CornerDirection direction) {
        // Selected corners are made by drawing the full rounded rectangle and then square patches
        // over the halves that hold unwanted corners; a null rect or a stroke of width 0 draws
        // nothing.
        if (rect == null || (lineSize == 0 && style == Paint.Style.STROKE))
            return;

        if (color != 0) {
            this.graphicPaint.reset();
            this.graphicPaint.setAntiAlias(true);
            this.graphicPaint.setDither(true);
            this.graphicPaint.setColor(color);
            this.graphicPaint.setStyle(style);
            if (this.opacity > 0) {
                this.graphicPaint.setAlpha((int) (this.opacity * 255f));
            }
            this.graphicPaint.setStrokeWidth(lineSize);

            graphicRectF.set((float) rect.x_, (float) rect.y_,
                    (float) rect.GetRight(), (float) rect.GetBottom());
            // NULL draws a plain rectangle by using radius 0.
            if (direction == MenubarView.CornerDirection.NULL) {
                int i = 0;
                this.canvas_.drawRoundRect(graphicRectF, i, i, this.graphicPaint);
            } else {
                this.canvas_.drawRoundRect(graphicRectF, roundSize, roundSize, this.graphicPaint);
                // Patches are built on a copy so the caller's rect is not the one edited; each
                // case recomputes the copy from rect's values.
                Rect_ copy = new Rect_(rect);
                switch (direction) {
                // Example rect at 0,0 sized 100 by 40: the first patch is the bottom half
                // (0,20,100,20) and the second the right half (50,0,50,40), which together square
                // three corners and leave only top-left rounded.
                case LEFT_TOP:
                    copy.y_ += rect.height_/2;
                    copy.height_ = rect.height_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    copy.y_ = rect.y_;
                    copy.x_ += rect.width_/2;
                    copy.width_ = rect.width_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    break;
                // The left half over the full height squares both left corners, then the bottom
                // half squares bottom-right, leaving top-right rounded.
                case RIGHT_TOP:
                    copy.width_ = rect.width_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    copy.y_ += rect.height_/2;
                    copy.height_ = rect.height_/2;
                    copy.width_ = rect.width_;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    break;
                // The left half squares both left corners, then the top-right quarter squares that
                // corner, leaving bottom-right rounded.
                case RIGHT_BOTTOM:
                    copy.width_ = rect.width_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    copy.x_ += rect.width_/2;
                    copy.height_ = rect.height_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    break;
                // The top half squares both top corners, then the right half over the full height
                // squares bottom-right, leaving bottom-left rounded.
                case LEFT_BOTTOM:
                    copy.height_ = rect.height_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    copy.x_ += rect.width_/2;
                    copy.height_ = rect.height_;
                    copy.width_ = rect.width_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    break;
                // Only the bottom half is squared, so both top corners stay rounded.
                case TOP:
                    copy.height_ = rect.height_/2;
                    copy.y_ += rect.height_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    break;
                // Covering the left half leaves both right corners rounded.
                case RIGHT:
                    copy.width_ = rect.width_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    break;
                // Covering the top half leaves both bottom corners rounded.
                case BOTTOM:
                    copy.height_ = rect.height_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    break;
                // Covering the right half leaves both left corners rounded.
                case LEFT:
                    copy.width_ = rect.width_/2;
                    copy.x_ += rect.width_/2;
                    graphicRectF.set((float) copy.x_, (float) copy.y_,
                            (float) copy.GetRight(), (float) copy.GetBottom());
                    this.canvas_.drawRect(graphicRectF, this.graphicPaint);
                    
                    break;
                default :
                    break;
                }
                
            }
            
        }
    }

    /**
     * 绘制圆角矩形
     * 
     * @param rect
     *            区域
     * @param color
     *            颜色
     * @param roundSize
     *            圆角半径
     * @param lineSize
     *            线条宽度
     * @param op
     *            透明度
     */
    public void drawOpacityRoundRect(Rect_ rect, int color, int roundSize,
            int lineSize, double op, Paint.Style style) {
        if (rect == null || (lineSize == 0 && style == Paint.Style.STROKE))
            return;
        if (color != 0) {
            this.graphicPaint.reset();
            this.graphicPaint.setAntiAlias(true);
            this.graphicPaint.setDither(true);
            this.graphicPaint.setColor(color);
            this.graphicPaint.setStyle(style);
            // The instance opacity wins when above 0; op is used only when the instance opacity is
            // 0 or below and op lies in 0..1, e.g. op 0.4 gives alpha 102.
            if (this.opacity > 0) {
                this.graphicPaint.setAlpha((int) (this.opacity * 255f));
            } else if (op >= 0 && op <= 1) {
                this.graphicPaint.setAlpha((int) (255d * op));
            }
            this.graphicPaint.setStrokeWidth(lineSize);
            graphicRectF.set((float) rect.x_, (float) rect.y_,
                    (float) rect.GetRight(), (float) rect.GetBottom());
            this.canvas_.drawRoundRect(graphicRectF, roundSize, roundSize,
                    this.graphicPaint);
        }
    }

    /**
     * 画填充边框透明的圆角矩形
     * 
     * @param rect
     *            区域
     * @param fillColor
     *            填充颜色
     * @param borderColor
     *            边框颜色
     * @param roundSize
     *            圆角半径
     * @param lineSize
     *            线条宽度
     * @param isHideBorder
     *            是否隐藏边框
     * @param opacity
     *            透明度
     */
    public void drawFillOpacityRoundRect(Rect_ rect, int fillColor,
            int borderColor, int roundSize, int lineSize, boolean isHideBorder,
            float opacity) {
        // Uses its own Paint, and the opacity parameter shadows the field, so the instance opacity
        // is not read here.
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(fillColor);

        if (opacity > 0) {
            myPaint.setAlpha((int) (opacity * 255f));
        }
        myPaint.setStyle(Paint.Style.FILL);
        // With a visible border the fill and the stroke share one rectangle, obtained by calling
        // zoom on a copy with the negated Utils.zoomBorderSize(lineSize), so the caller's rect is
        // not the one zoomed.
        if (!isHideBorder && lineSize > 0) {
            Rect_ srokeBgRc_ = new Rect_(rect);
            if (fillColor != 0) {// 0是透明色
                srokeBgRc_.zoom(-Utils.zoomBorderSize(lineSize));
                drawRoundRect(srokeBgRc_, roundSize, myPaint);
            }

            // setColor replaces the alpha set above, so the border is drawn with borderColor's own
            // alpha rather than the opacity argument.
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setColor(borderColor);
            myPaint.setStrokeWidth(lineSize);
            // The stroke is drawn even when fillColor is 0.
            drawRoundRect(srokeBgRc_, roundSize, myPaint);

        } else {
            if (fillColor != 0) {// 0是透明色
                drawRoundRect(rect, roundSize, myPaint);
            }
        }
    }

    /**
     * 画填充边框透明的圆角矩形
     * 
     * @param rect
     *            区域
     * @param fillColor
     *            填充颜色
     * @param borderColor
     *            边框颜色
     * @param roundSize
     *            圆角半径
     * @param lineSize
     *            线条宽度
     * @param isHideBorder
     *            是否隐藏边框
     * @param op
     *            透明度
     */
    public void drawFillRoundRect(Rect_ rect, int fillColor, int borderColor,
            int roundSize, int lineSize, boolean isHideBorder, double op) {
        // Alpha comes from the instance opacity when above 0, otherwise from op when it lies in
        // 0..1; opacity here is the field because the parameter is named op.
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(fillColor);
        myPaint.setStyle(Paint.Style.FILL);
        if (this.opacity > 0) {
            myPaint.setAlpha((int) (opacity * 255f));
        } else if (op >= 0 && op <= 1) {
            myPaint.setAlpha((int) (255d * op));
        }
        if (!isHideBorder && lineSize > 0) {
            if (!isHideBorder && lineSize > 0) {
                Rect_ srokeBgRc_ = new Rect_(rect);

                srokeBgRc_.zoom(-Utils.zoomBorderSize(lineSize));

                // In the border branch the fill is drawn on the zoomed rectangle whatever
                // fillColor is.
                drawRoundRect(srokeBgRc_, roundSize, myPaint);

                myPaint.setStyle(Paint.Style.STROKE);
                myPaint.setColor(borderColor);
                // Alpha is applied again because setColor(borderColor) just replaced it; without
                // this step the border would not follow the opacity.
                if (this.opacity > 0) {
                    myPaint.setAlpha((int) (opacity * 255f));
                } else if (op >= 0 && op <= 1) {
                    myPaint.setAlpha((int) (255d * op));
                }

                myPaint.setStrokeWidth(lineSize);
                // A border colour of 0 skips the stroke.
                if (borderColor != 0) {
                    drawRoundRect(srokeBgRc_, roundSize, myPaint);
                }

            }
        } else {
            if (fillColor != 0) {// 0是透明色
                drawRoundRect(rect, roundSize, myPaint);
            }

        }
    }

    /**
     * Draws with the caller's paint unchanged, so colour, style and alpha are the caller's choice;
     * only the shared RectF is overwritten.
     */
    public void drawRoundRect(Rect_ rect, int roundSize, Paint paint) {
        if (rect == null || paint == null) {
            return;
        }

        graphicRectF.set((float) rect.x_, (float) rect.y_,
                (float) rect.GetRight(), (float) rect.GetBottom());
        this.canvas_.drawRoundRect(graphicRectF, roundSize, roundSize, paint);

    }

    /**
     * Draws with the caller's paint into the shared integer Rect.
     */
    public void drawRect(Rect_ rect, Paint paint) {
        if (rect == null || paint == null) {
            return;
        }

        graphicRect.set(rect.x_, rect.y_, rect.GetRight(),
                rect.GetBottom());
        this.canvas_.drawRect(graphicRect, paint);
    }

    /**
     * p.y_ is the text baseline, as Canvas.drawText takes it; there are no null checks here.
     */
    public void drawText(String text, Point p, Paint paint) {
        this.canvas_.drawText(text, p.x_, p.y_, paint);
    }

    /**
     * The centre uses integer halves and the radius comes from width alone, so a 25 by 40 rect
     * draws a circle of radius 12 centred at x+12, y+20, ignoring the extra height.
     */
    public void drawCircle(Rect_ rect, Paint paint) {
        if (rect == null || paint == null) {
            return;
        }

        float cx = (float) (rect.x_ + rect.width_ / 2);
        float cy = (float) (rect.y_ + rect.height_ / 2);
        float radius = rect.width_ / 2;

        this.canvas_.drawCircle(cx, cy, radius, paint);

    }

    /**
     * 画带边框的填充圆
     * 
     * @param rect
     *            区域
     * @param fillColor
     *            填充颜色
     * @param lineSize
     *            线条大小
     * @param lineColor
     *            线条颜色
     */
    public void drawRoundFillCircle(Rect_ rect, int fillColor, int lineSize,
            int lineColor) {

        if (rect == null) {
            return;
        }

        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(fillColor);

        if (this.opacity > 0) {
            myPaint.setAlpha((int) (opacity * 255f));
        }

        myPaint.setStyle(Paint.Style.FILL);
        // Fills first and then strokes with lineColor; a lineSize of 0 or less draws only the
        // fill.
        if (lineSize <= 0) {
            drawCircle(rect, myPaint);
        } else {
            Rect_ srokeBgRc_ = new Rect_(rect);
            srokeBgRc_.zoom(-Utils.zoomBorderSize(lineSize));

            drawCircle(rect, myPaint);

            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setColor(lineColor);
            // Alpha is applied again because setColor(lineColor) replaced it.
            if (this.opacity > 0) {
                myPaint.setAlpha((int) (opacity * 255f));
            }
            myPaint.setStrokeWidth(lineSize);

            drawCircle(rect, myPaint);
        }
    }

    /**
     * 画圆角矩形渐变色
     * 
     * @param rect
     *            区域
     * @param penColor
     *            颜色
     * @param startColor
     *            开始颜色
     * @param endColor
     *            结束颜色
     * @param cornerSize
     *            圆角半径
     * @param lineSize
     *            线条宽度
     * @param style
     *            画图风格
     */
    public void drawGradientRoundRect(Rect_ rect, int penColor,
            int startColor, int endColor, int cornerSize, int lineSize,
            Paint.Style style) {
        // The gradient runs diagonally from the top-left to the bottom-right corner of rect and
        // mirrors beyond that span; a null rect draws nothing.
        if (rect != null) {

            this.graphicPaint.reset();

            this.graphicPaint.setAntiAlias(true);
            this.graphicPaint.setDither(true);

            this.graphicPaint.setStyle(style);

            Shader shader = new LinearGradient(rect.x_, rect.y_, rect.x_
                    + rect.width_, rect.y_ + rect.height_, startColor,
                    endColor, Shader.TileMode.MIRROR);
            this.graphicPaint.setShader(shader);
            this.graphicPaint.setStrokeWidth(lineSize);
            // With a shader set, the paint colour's RGB is not used for the fill; penColor and the
            // opacity contribute only alpha.
            this.graphicPaint.setColor(penColor);

            if (this.opacity > 0) {
                this.graphicPaint.setAlpha((int) (this.opacity * 255f));
            }
            graphicRectF.set((float) rect.x_, (float) rect.y_,
                    (float) rect.GetRight(), (float) rect.GetBottom());
            this.canvas_.drawRoundRect(graphicRectF, cornerSize, cornerSize,
                    this.graphicPaint);
        }
    }

    /**
     * 绘制直角矩形
     * 
     * @param rect
     *            区域
     * @param color
     *            颜色
     * @param lineSize
     *            线宽
     * @param op
     *            透明度
     * @param style
     *            画图风格
     */
    public void drawRect(Rect_ rect, int color, int lineSize, double op,
            Paint.Style style) {
        if (rect == null) {
            return;
        }
        // A colour of 0 returns early, so this never draws a fully transparent rectangle.
        if (color == 0) {
            return;
        }

        this.graphicPaint.reset();
        this.graphicPaint.setAntiAlias(true);
        this.graphicPaint.setDither(true);
        this.graphicPaint.setColor(color);
        this.graphicPaint.setStyle(style);
        // Here op takes precedence over the instance opacity, the reverse of drawOpacityRoundRect;
        // callers pass -1 to fall back to the field, as the half-rounded methods and the wait and
        // error images do.
        if (op >= 0) {
            this.graphicPaint.setAlpha((int) (255d * op));
        } else {
            if (this.opacity > 0) {
                this.graphicPaint.setAlpha((int) (this.opacity * 255f));
            }
        }
        this.graphicPaint.setStrokeWidth(lineSize);
        graphicRect.set(rect.x_, rect.y_, rect.GetRight(),
                rect.GetBottom());
        this.canvas_.drawRect(graphicRect, this.graphicPaint);
    }

    /**
     * 画渐变色矩形
     * 
     * @param rect
     *            区域
     * @param startColor
     *            开始颜色
     * @param endColor
     *            结束颜色
     * @param style
     *            画图风格
     * 
     */
    public void drawGradientRect(Rect_ rect, int startColor, int endColor,
            Paint.Style style) {

        if (rect == null) {
            return;
        }

        this.graphicPaint.reset();
        this.graphicPaint.setAntiAlias(true);
        this.graphicPaint.setDither(true);
        this.graphicPaint.setStyle(style);
        Shader shader = new LinearGradient(rect.x_, rect.y_, rect.x_
                + rect.width_, rect.y_ + rect.height_, startColor, endColor,
                Shader.TileMode.REPEAT);
        graphicRect.set(rect.x_, rect.y_, rect.x_ + rect.width_, rect.y_ + rect.height_);
        this.graphicPaint.setShader(shader);
        // Alpha set alongside a shader scales the whole gradient.
        if (this.opacity > 0) {
            this.graphicPaint.setAlpha((int) (this.opacity * 255f));
        }
        this.canvas_.drawRect(graphicRect, this.graphicPaint);

    }

    /**
     * 输出文字
     * 
     * @param text
     *            文字内容
     * @param color
     *            颜色
     * @param rect
     *            区域
     * @param align
     *            横向排版对齐风格
     * @param valign
     *            纵向排版对齐风格(应为top,middle,bottom,default)
     * @param font
     *            字体对象
     * @param lineHeight
     */
    public void drawString(String text, int color, Rect_ rect, int align,
            int valign, Font font, int lineHeight) {

        if (text == null || rect == null || font == null) {
            return;
        }

        // A new TextUtil is built per call with alpha fixed at 255, and the instance opacity is
        // supplied at draw time; initText runs before setstrike and drawText. The eighth argument
        // is true here and false in the multi-line methods.
        TextUtil myTextUtil = new TextUtil(text, rect, color, 255, font.size_,
                align, valign, true, font.style_, lineHeight, null);
		myTextUtil.initText();
        myTextUtil.setstrike(font.strike);
		myTextUtil.drawText(this.canvas_,this.opacity, false);
								
	}

    /**
     * 输出艺术字
     * 
     * @param text
     *            文字内容
     * @param color
     *            颜色
     * @param rect
     *            区域
     * @param align
     *            横向排版对齐风格
     * @param valign
     *            纵向排版对齐风格(应为top,middle,bottom,default)
     * @param font
     *            字体对象
     * @param lineHeight
     */
    public void drawEFontString(String text, int color, Rect_ rect, int align,
            int valign, Font font, int lineHeight) {

        if (text == null || rect == null || font == null) {
            return;
        }

        TextUtil myTextUtil = new TextUtil(text, rect, color, 255, font.size_,
                align, valign, true, font.style_, lineHeight, null);
        myTextUtil.initText();
        myTextUtil.setstrike(font.strike);
        // Differs from drawString only in the last drawText argument, which is true here.
        myTextUtil.drawText(this.canvas_, this.opacity, true);

    }

    /**
     * 输出多行文字
     * 
     * @param text
     *            文字内容
     * @param color
     *            颜色
     * @param rect
     *            区域
     * @param align
     *            横向对齐方式
     * @param valign
     *            纵向对齐风格(应为top,middle,bottom,default)
     * @param font
     *            字体对象
     * @param lineHeight
     * @param textInfo
     *            进行多行显示时传递回来的
     */
    public void drawMultiString(String text, int color, Rect_ rect, int align,
            int valign, Font font, int lineHeight, EventObj.TextInfo textInfo) {
        if (text == null || rect == null || font == null) {
            return;
        }

        // Passes false and the caller's textInfo to TextUtil; unlike drawStrikeMultiString it does
        // not call setstrike.
        TextUtil myTextUtil = new TextUtil(text, rect, color, 255, font.size_,
                align, valign, false, font.style_, lineHeight, textInfo);
        myTextUtil.initText();
        myTextUtil.drawText(this.canvas_, this.opacity, false);
    }

    /**
     * 输出多行文字加删除线
     * 
     * @param text
     *            文字内容
     * @param color
     *            颜色
     * @param rect
     *            区域
     * @param align
     *            横向对齐方式
     * @param valign
     *            纵向对齐方式
     * @param font
     *            字体对象
     * @param lineHeight
     * @param textInfo
     *            进行多行显示时传递回来的
     */
    public void drawStrikeMultiString(String text, int color, Rect_ rect,
            int align, int valign, Font font, int lineHeight, EventObj.TextInfo textInfo) {
        if (text == null || rect == null || font == null) {
            return;
        }

        TextUtil myTextUtil = new TextUtil(text, rect, color, 255, font.size_,
                align, valign, false, font.style_, lineHeight, textInfo);
        myTextUtil.initText();
        myTextUtil.setstrike(font.strike);
        myTextUtil.drawText(this.canvas_, this.opacity, false);

    }

    /**
     * 测量文字宽度
     * 
     * @param font
     *            字体对象
     * @param value
     *            文本内容
     * @return 文字宽度
     */
    public int measureTextWidth(Font font, String value) {
        // Sums per-character widths each rounded up, e.g. two characters of 7.2 give 8 + 8 = 16;
        // null text gives 0.
        if (value == null) {
            return 0;
        }

        Utils.getFontPaint(font.size_, font.style_, mTypeface, meaPaint);

        final int count = value.length();
        float[] widths = new float[count];
        meaPaint.getTextWidths(value, widths);

        float w = 0;

        for (int i = 0; i < count; ++i) {
            w += Math.ceil(widths[i]);
        }

        return (int) w;
    }

    /**
     * 取单行的宽度
     * 
     * @param font
     *            字体对象
     * @param value
     *            文本内容
     * @param width
     *            宽度提示
     * @param buff
     *            buff用于传递返回的结果
     * 
     */
    public int measureSingleLineTextWidth(Font font, String value, int width,
            StringBuffer buff) {
        // Finds the longest prefix that fits within width minus the width of three dots and writes
        // that prefix followed by the dots into buff.
        if (value != null) {
            Utils.getFontPaint(font.size_, font.style_, mTypeface, meaPaint);

            // 计算...的长度
            String tmpStr = "...";
            // Width of the dots, rounded per character in the same way as the text.
            final int countT = tmpStr.length();
            float[] widthsT = new float[countT];
            meaPaint.getTextWidths(tmpStr, widthsT);

            float wT = 0;

            for (int i = 0; i < countT; ++i) {
                wT += Math.ceil(widthsT[i]);
            }

            // 正式计算
            int widthMax = width - (int) (0.5f + wT);

            // widthMax reserves room for the dots, rounded to the nearest pixel by adding 0.5;
            // dots of 4 each give 12, so width 50 leaves 38.
            final int count = value.length();
            float[] widths = new float[count];
            meaPaint.getTextWidths(value, widths);

            float w = 0;

            int i = 0, index = 0;

            // index counts characters whose running total stays below widthMax. With 10-wide
            // characters the totals 10, 20, 30 pass and 40 breaks, so index is 3 and w is 40.
            for (i = 0; i < count; ++i) {
                w += Math.ceil(widths[i]);
                if (w >= widthMax)
                    break;
                index++;
            }

            // index starts at 0 and only grows, so buff always receives the prefix followed by the
            // dots, even when the whole text fits.
            if (index != -1) {
                buff.append(value.substring(0, index));
                buff.append(tmpStr);
            } else {
                buff.append(value);
            }

            // The return includes the character that broke the loop when one did, e.g. 40 in the
            // example above, not the width of what was written to buff.
            return (int) (w); // 宽度可能小
        } else {
            return 0;
        }
    }

    /**
     * 画椭圆
     * 
     * @param color
     *            颜色
     * @param leftx
     *            左
     * @param topy
     *            上
     * @param rightx
     *            右
     * @param bottomy
     *            下
     */
    public void fillEllipes(int color, int leftx, int topy, int rightx,
            int bottomy) {
        // reset leaves the style at FILL, so the oval is always filled.
        graphicRectF.set((float) leftx, (float) topy, (float) rightx,
                (float) bottomy);
        this.graphicPaint.reset();
        this.graphicPaint.setAntiAlias(true);
        this.graphicPaint.setDither(true);
        this.graphicPaint.setColor(color);
        if (this.opacity > 0) {
            this.graphicPaint.setAlpha((int) (this.opacity * 255f));
        }
        this.canvas_.drawOval(graphicRectF, this.graphicPaint);
    }

    /**
     * 画图片
     * 
     * @param bit
     *            图片对象
     * @param rect_
     *            输出位置
     */
    public void drawImage(Bitmap bit, Rect_ rect_) {
        // Draws the bitmap at its natural size with its top-left at rect_; rect_'s width and
        // height are not used.
        if (bit == null || bit.isRecycled() || rect_ == null)
            return;

        Paint paint = new Paint();
        // Opacity above 0 scales alpha and -1 forces 255; any other value leaves the new Paint's
        // default, which is opaque.
        if (this.opacity > 0) {
            paint.setAlpha((int) (this.opacity * 255f));
        } else if (this.opacity == -1) {
            paint.setAlpha(255);
        }
        this.canvas_.drawBitmap(bit, (float) rect_.x_, (float) rect_.y_, paint);
    }

    public Canvas getCanvas() {
        // Returns canvas_ as stored, which may be null.
        return this.canvas_ == null ? null : this.canvas_;
    }

    /**
     * 
     * @Title drawDirectionHalfRoundRect
     * @Description 画半圆角
     * @param rect
     * @param cornerSize
     * @param lineSize
     * @param color
     * @param direction
     *            ： 半圆角的方向
     * @param vdirection
     *            : 阴影的方向，有斜势时有效
     * @return void 返回类型
     */
    public void drawDirectionHalfRoundRect(Rect_ rect, int cornerSize,
            int lineSize, int color, int direction, int vdirection,
            Paint.Style style) {
        if (rect == null || color == 0) {
            return;
        }

        // myPaint is always FILL and draws the rounded body only in the UP case; the other cases
        // use the graphicPaint overloads with the given style.
        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(color);
        if (this.opacity > 0) {
            myPaint.setAlpha((int) (this.opacity * 255f));
        }

        myPaint.setStyle(Paint.Style.FILL);
        // 按边框宽度缩小区域
        rect.zoom(-Utils.zoomBorderSize(lineSize));
        // zoom is called on the caller's rect itself rather than a copy, and graphicRect_ then
        // copies rect for the patch geometry.
        graphicRect_.copy(rect);

        // UP keeps the top corners rounded by squaring the bottom half; vdirection LEFT then
        // squares the right half, leaving only top-left rounded, and RIGHT squares the left half,
        // leaving only top-right. Example with rect at 0,0 sized 100 by 40: bottom patch y 20
        // height 20, then right patch x 50 width 50 height 40.
        if (direction == DIRECTION_UP) {
            // 首先画大圆角矩形
            graphicRect_.height_ = rect.height_ / 2;
            graphicRect_.y_ = (rect.y_ + rect.height_) - graphicRect_.height_;
            drawRoundRect(rect, cornerSize, myPaint);
            // 画矩形左右角
            drawRect(graphicRect_, color, lineSize, -1, style);

            if (vdirection == DIRECTION_LEFT) {
                // 画右角
                graphicRect_.y_ = rect.y_;
                graphicRect_.x_ += graphicRect_.width_ / 2;
                graphicRect_.width_ = graphicRect_.width_ / 2;
                graphicRect_.height_ = rect.height_;
                drawRect(graphicRect_, color, lineSize, -1, style);

            } else if (vdirection == DIRECTION_RIGHT) {
                // 画左角
                graphicRect_.y_ = rect.y_;
                graphicRect_.x_ = rect.x_;
                graphicRect_.width_ = rect.width_ / 2;
                graphicRect_.height_ = rect.height_;
                drawRect(graphicRect_, color, lineSize, -1, style);

            }

        } else if (direction == DIRECTION_DOWN) {
            // 画半部分圆角矩形
            graphicRect_.height_ = rect.height_ / 2;

            // DOWN squares the top half, since graphicRect_ keeps rect's y, leaving the bottom
            // corners rounded; vdirection LEFT then keeps only bottom-left and RIGHT only
            // bottom-right.
            drawRoundRect(rect, color, cornerSize, lineSize, style);
            drawRect(graphicRect_, color, lineSize, -1, style);

            if (vdirection == DIRECTION_LEFT) {
                // 画右角
                graphicRect_.x_ = rect.x_ + rect.width_ / 2;
                graphicRect_.width_ = rect.width_ / 2;
                graphicRect_.height_ = rect.height_;
                drawRect(graphicRect_, color, lineSize, -1, style);
            } else if (vdirection == DIRECTION_RIGHT) {
                // 画左角
                graphicRect_.x_ = rect.x_;
                graphicRect_.width_ = rect.width_ / 2;
                graphicRect_.height_ = rect.height_;
                drawRect(graphicRect_, color, lineSize, -1, style);

            }

        } else if (direction == DIRECTION_LEFT) {
            // LEFT squares the right half so the left corners stay rounded; vdirection UP then
            // squares the bottom half, leaving top-left, and DOWN squares the top half, leaving
            // bottom-left.
            graphicRect_.width_ = rect.width_ / 2;
            graphicRect_.x_ = (rect.x_ + rect.width_) - graphicRect_.width_;

            drawRoundRect(rect, color, cornerSize, lineSize, style);
            drawRect(graphicRect_, color, lineSize, -1, style);

            if (vdirection == DIRECTION_UP) {
                // 画右角
                graphicRect_.y_ = rect.y_ + rect.height_ / 2;
                // In the LEFT and RIGHT branches, the corner patch spans the full width and
                // half of rect.height_.
                graphicRect_.x_ = rect.x_;
                graphicRect_.width_ = rect.width_;
                graphicRect_.height_ = rect.height_ / 2;
                drawRect(graphicRect_, color, lineSize, -1, style);
            } else if (vdirection == DIRECTION_DOWN) {
                // 画左角
                graphicRect_.y_ = rect.y_;
                graphicRect_.x_ = rect.x_;
                graphicRect_.width_ = rect.width_;
                graphicRect_.height_ = rect.height_ / 2;
                drawRect(graphicRect_, color, lineSize, -1, style);

            }

        } else if (direction == DIRECTION_RIGHT) {
            // RIGHT squares the left half, since graphicRect_ keeps rect's x, so the right corners
            // stay rounded; vdirection UP then leaves top-right and DOWN leaves bottom-right.
            graphicRect_.width_ = rect.width_ / 2;

            drawRoundRect(rect, color, cornerSize, lineSize, style);
            drawRect(graphicRect_, color, lineSize, -1, style);

            if (vdirection == DIRECTION_UP) {
                // 画右角
                graphicRect_.y_ = rect.y_ + rect.height_ / 2;
                graphicRect_.width_ = rect.width_;
                graphicRect_.height_ = rect.height_ / 2;
                drawRect(graphicRect_, color, lineSize, -1, style);
            } else if (vdirection == DIRECTION_DOWN) {
                // 画左角
                graphicRect_.y_ = rect.y_;
                graphicRect_.width_ = rect.width_;
                graphicRect_.height_ = rect.height_ / 2;
                drawRect(graphicRect_, color, lineSize, -1, style);

            }

        }
    }

    /**
     * 
     * @Title drawHalfRoundRect
     * @Description 画半圆角
     * @param rect
     * @param cornerSize
     * @param lineSize
     * @param color
     * @param direction
     *            ： 半圆角的方向
     * @return void 返回类型
     */
    public void drawHalfRoundRect(Rect_ rect, int cornerSize, int lineSize,
            int color, int direction, Paint.Style style) {
        if (rect == null || color == 0) {
            return;
        }

        Paint myPaint = new Paint();
        myPaint.setAntiAlias(true);
        myPaint.setDither(true);
        myPaint.setColor(color);
        if (this.opacity > 0) {
            myPaint.setAlpha((int) (this.opacity * 255f));
        }

        myPaint.setStyle(Paint.Style.FILL);
        // 按边框宽度缩小区域
        rect.zoom(-Utils.zoomBorderSize(lineSize));
        // Same patch scheme as drawDirectionHalfRoundRect without the second squaring step, and
        // zoom is again called on the caller's rect; a direction other than the four constants
        // draws nothing.
        graphicRect_.copy(rect);

        if (direction == DIRECTION_UP) {
            // 首先画大圆角矩形
            graphicRect_.height_ = rect.height_ / 2;
            graphicRect_.y_ = (rect.y_ + rect.height_) - graphicRect_.height_;
            drawRoundRect(rect, cornerSize, myPaint);
            drawRect(graphicRect_, color, lineSize, -1, style);

        } else if (direction == DIRECTION_DOWN) {
            // 画半部分圆角矩形
            graphicRect_.height_ = rect.height_ / 2;
            drawRoundRect(rect, color, cornerSize, lineSize, style);
            drawRect(graphicRect_, color, lineSize, -1, style);

        } else if (direction == DIRECTION_LEFT) {
            graphicRect_.width_ = rect.width_ / 2;
            graphicRect_.x_ = (rect.x_ + rect.width_) - graphicRect_.width_;

            drawRoundRect(rect, color, cornerSize, lineSize, style);
            drawRect(graphicRect_, color, lineSize, -1, style);

        } else if (direction == DIRECTION_RIGHT) {
            graphicRect_.width_ = rect.width_ / 2;

            drawRoundRect(rect, color, cornerSize, lineSize, style);
            drawRect(graphicRect_, color, lineSize, -1, style);
        }

    }

    public void drawArc(Rect_ rect, double beginDegree, double endDegree,
            int penColor, int lineWidth, Paint.Style paintStyle,
            boolean userCenter) {
        if (rect != null) {
            float startAngle = (float) beginDegree;
            float endAngle = (float) endDegree;
            // The sweep is the absolute difference and always starts at beginDegree, so order
            // matters: begin 90 and end 30 draws from 90 to 150 clockwise, not from 30 to 90.
            // Angles follow Canvas, with 0 at three o'clock.
            float sweepAngle = (endAngle > startAngle) ? endAngle - startAngle
                    : startAngle - endAngle;
            graphicRectF.set((float) rect.x_, (float) rect.y_,
                    (float) rect.GetRight(), (float) rect.GetBottom());
            this.graphicPaint.reset();
            this.graphicPaint.setAntiAlias(true);
            this.graphicPaint.setDither(true);
            this.graphicPaint.setStyle(paintStyle);
            this.graphicPaint.setStrokeWidth(lineWidth);
            this.graphicPaint.setColor(penColor);
            if (this.opacity > 0) {
                this.graphicPaint.setAlpha((int) (this.opacity * 255f));
            }
            // userCenter true draws a wedge through the centre of the oval; false draws only the
            // arc.
            this.canvas_.drawArc(graphicRectF, startAngle, sweepAngle,
                    userCenter, this.graphicPaint);

        }
    }

    public void drawTriangle(Point topPoint, Point leftPoint,
            Point rightPoint, int color, Paint.Style style) {
        if (topPoint == null || leftPoint == null || rightPoint == null)
            return;
        this.graphicPaint.reset();
        this.graphicPaint.setColor(color);
        this.graphicPaint.setStyle(style);
        this.graphicPaint.setAntiAlias(true);
        this.graphicPaint.setDither(true);
        // The path runs left, top, right and is closed back to left.
        Path triPath = new Path();
        triPath.moveTo(leftPoint.x_, leftPoint.y_);
        triPath.lineTo(topPoint.x_, topPoint.y_);
        triPath.lineTo(rightPoint.x_, rightPoint.y_);
        triPath.close();
        if (this.opacity > 0) {
            this.graphicPaint.setAlpha((int) (this.opacity * 255f));
        }
        this.canvas_.drawPath(triPath, this.graphicPaint);
    }

    /**
     * 画虚线
     * 
     * @param lineColor
     *            直线颜色
     * @param begin
     *            开始点
     * @param end
     *            结束点
     */
    public void drawDotLine(int lineColor, Point begin, Point end) {
        if (begin == null || end == null)
            return;
        // Dash period of 6 dp converted to pixels; each dash covers half of it.
        final int dotPadding = Utils.changeDipToPx(6);
        this.graphicPaint.reset();
        this.graphicPaint.setAntiAlias(true);
        this.graphicPaint.setDither(true);
        this.graphicPaint.setColor(lineColor);
        if (this.opacity > 0) {
            this.graphicPaint.setAlpha((int) (this.opacity * 255f));
        }
        int top;
        int bottom;
        // Only vertical and horizontal lines are drawn, so points differing in both x and y draw
        // nothing; stroke width stays at the reset default.
        if (begin.x_ == end.x_) {
            top = Math.min(begin.y_, end.y_);
            bottom = Math.max(begin.y_, end.y_);
            // Dashes start at the lower coordinate and stop once less than a full period remains:
            // with a period of 12 from 0 to 100, dashes start at 0, 12, up to 84, each 6 long, so
            // the last ends at 90.
            for (int i = top; i <= bottom - dotPadding; i += dotPadding) {
                this.canvas_.drawLine(begin.x_, i, begin.x_, dotPadding / 2 + i,
                        this.graphicPaint);
            }
        } else if (begin.y_ == end.y_) {
            top = Math.min(begin.x_, end.x_);
            bottom = Math.max(begin.x_, end.x_);
            for (int i = top; i <= bottom - dotPadding; i += dotPadding) {
                this.canvas_.drawLine(i, begin.y_, dotPadding / 2 + i, end.y_,
                        this.graphicPaint);
            }
        }
    }

    /**
     * 画等待图片
     * 
     * @param alloc
     *            区域
     */
    public void drawWaitImage(Rect_ alloc) {
        if (alloc == null) {
            return;
        }

        Drawable waitImg = ImageManager.getInstance().getSystemImage(
                ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());
        if (waitImg == null) {
            return;
        }

        // A 30 dp square, narrowed to alloc's width when alloc is smaller, placed at alloc's
        // top-left corner.
        int width = Utils.changeDipToPx(30);
        if (width > alloc.width_) {
            width = alloc.width_;
        }
        // Colour -1 is opaque white and op -1 defers to the instance opacity, so the area is
        // filled white under the icon.
        drawRect(alloc, -1, 0, -1, Paint.Style.FILL);
        waitImg.setBounds(alloc.x_, alloc.y_, alloc.x_ + width, alloc.y_
                + width);
        if (opacity > 0) {
            // setAlpha changes the Drawable's own state, so the alpha stays on it after this draw.
            waitImg.setAlpha((int) (opacity * 255f));
        }
        waitImg.draw(canvas_);
    }

    /**
     * 画错误图片
     * 
     * @param alloc
     *            区域
     */
    public void drawErrorImage(Rect_ alloc) {
        if (alloc == null) {
            return;
        }

        Drawable errorImg = ImageManager.getInstance().getSystemImage(
                ImageManager.ImageMan.SYSTEM_IMAGE_ERROR, HtmlPage.getHtmlPageUID());
        if (errorImg == null) {
            return;
        }

        int width = Utils.changeDipToPx(30);// 错误图片固定显示30dp的尺寸，不随容器缩放

        // Same white background as the wait image; unlike it, the icon is not narrowed to alloc,
        // and opacity -1 forces full alpha.
        drawRect(alloc, -1, 0, -1, Paint.Style.FILL);
        errorImg.setBounds(alloc.x_, alloc.y_, alloc.x_ + width, alloc.y_
                + width);
        if (opacity > 0) {
            errorImg.setAlpha((int) (opacity * 255f));
        } else if (opacity == -1) {
            errorImg.setAlpha(255);
        }
        errorImg.draw(canvas_);
    }

    /**
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfo(Drawable imageInfo, Canvas canvas, Rect_ rc,
            View view) {
        // Stretches the drawable over rc on the canvas argument, not canvas_; view is not read and
        // the result is always true. The alpha set here stays on the Drawable, and opacity 0
        // leaves any earlier alpha in place.
        imageInfo.setBounds(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
        if (opacity > 0) {
            imageInfo.setAlpha((int) (opacity * 255f));
        } else if (opacity == -1) {
            imageInfo.setAlpha(255);
        }
        imageInfo.draw(canvas);

        return true;
    }

    /**
     * 9点图
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawPoint9ImageInfo(Drawable imageInfo, Canvas canvas,
            Rect_ rc, View view) {
        imageInfo.setBounds(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
        if (opacity > 0) {
            imageInfo.setAlpha((int) (opacity * 255f));
        } else if (opacity == -1) {
            imageInfo.setAlpha(255);
        }

        // A bitmap carrying a nine-patch chunk is stretched by NinePatch over rc; anything else,
        // including a Drawable that is not a BitmapDrawable and throws on the cast, falls back to
        // a plain stretched draw.
        try {
            RectF rectf = new RectF(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
            BitmapDrawable bg = (BitmapDrawable) imageInfo;
            Bitmap bm = bg.getBitmap();
            byte[] ninepath = bm.getNinePatchChunk();
            if (ninepath != null) {
                NinePatch np = new NinePatch(bm, ninepath, null);
                np.draw(canvas, rectf);
            } else {
                imageInfo.draw(canvas);
            }
        } catch (Exception e) {
            imageInfo.draw(canvas);
        }

        return true;
    }

    /**
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawRoundImage(Drawable imageInfo, Canvas canvas, Rect_ rc,
            int cornerSize) {

        // A positive cornerSize replaces the drawable with a rounded-corner bitmap built by
        // DrawableUtil; 0 or less draws the original.
        if (cornerSize > 0) {
            // 剪切成圆角图片
            Bitmap bit = DrawableUtil.drawabletoBitmap(imageInfo);
            bit = DrawableUtil.getRoundedCornerBitmap(bit, cornerSize);
            imageInfo = new BitmapDrawable(bit);
        }

        imageInfo.setBounds(rc.x_, rc.y_, rc.GetRight(), rc.GetBottom());
        if (opacity > 0) {
            imageInfo.setAlpha((int) (opacity * 255f));
        } else if (opacity == -1) {
            imageInfo.setAlpha(255);
        }
        imageInfo.draw(canvas);

        return true;
    }

    /**
     * 图片沿x轴平铺绘制
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfoRepeatX(Drawable imageInfo, Canvas canvas,
            Rect_ rc, View view) {
        if (imageInfo != null) {
            Rect_ oldClip = getClipBounds();
            Rect_ insertRc = Rect_.Intersect(oldClip, rc);
            // Order matters: the old clip is captured, the canvas saved into restoreTo, the clip
            // narrowed to rc inside the old clip, and restoreClip then pops to the saved count.
            // Clipping acts on canvas_ while tiles draw on the canvas argument, so both must be
            // the same canvas.
            restoreTo = this.canvas_.save();
            setClip(insertRc, view.getPage());

            Rect_ tempRc = new Rect_(rc);
            // Tiles keep rc's height and the image's intrinsic width, so each is stretched only
            // vertically. Example: rc width 100 and intrinsic width 30 give tiles at offsets 0,
            // 30, 60 and 90, the last cut by the clip.
            tempRc.width_ = imageInfo.getIntrinsicWidth();

            while (tempRc.x_ < rc.x_ + rc.width_) {
                drawImageInfo(imageInfo, canvas, tempRc, view);
                tempRc.x_ += tempRc.width_;
            }

            restoreClip(oldClip, view.getPage());
            return true;
        }
        return false;
    }

    /**
     * 图片沿y轴平铺绘制
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfoRepeatY(Drawable imageInfo, Canvas canvas,
            Rect_ rc, View view) {
        if (imageInfo != null) {
            Rect_ oldClip = getClipBounds();
            Rect_ insertRc = Rect_.Intersect(oldClip, rc);
            restoreTo = this.canvas_.save();
            setClip(insertRc, view.getPage());

            Rect_ tempRc = new Rect_(rc);
            // Tiles keep rc's width and the intrinsic height, stacking down from rc.y_ until they
            // pass rc's bottom.
            tempRc.height_ = imageInfo.getIntrinsicHeight();

            while (tempRc.y_ < rc.y_ + rc.height_) {
                drawImageInfo(imageInfo, canvas, tempRc, view);
                tempRc.y_ += tempRc.height_;
            }

            restoreClip(oldClip, view.getPage());
            return true;
        }
        return false;
    }

    /**
     * 图片沿x，y轴平铺绘制
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfoRepeat(Drawable imageInfo, Canvas canvas,
            Rect_ rc, View view) {
        if (imageInfo != null) {
            Rect_ oldClip = getClipBounds();
            Rect_ insertRc = Rect_.Intersect(oldClip, rc);
            restoreTo = this.canvas_.save();
            setClip(insertRc, view.getPage());

            Rect_ tempRc = new Rect_(rc);
            tempRc.height_ = imageInfo.getIntrinsicHeight();
            tempRc.width_ = imageInfo.getIntrinsicWidth();

            // Row by row: x advances one tile width and wraps to rc.x_ while y moves down one
            // tile. Example: rc 100 by 50 with 40 by 30 tiles draws x 0, 40, 80 on rows y 0 and
            // 30, six tiles, then stops at y 60.
            while (tempRc.y_ < rc.y_ + rc.height_) {
                drawImageInfo(imageInfo, canvas, tempRc, view);
                tempRc.x_ += tempRc.width_;
                if (tempRc.x_ >= rc.x_ + rc.width_) {
                    tempRc.x_ = rc.x_;
                    tempRc.y_ += tempRc.height_;
                }
            }
            restoreClip(oldClip, view.getPage());
            return true;
        }
        return false;
    }

    /**
     * 求比例
     */
    public Size resizeImage(int w, int h, int x, int y) {
        // Scales w by h to cover an x by y box while keeping aspect: if the box is relatively
        // wider the widths match, otherwise the heights match. Example: image 100 by 200 in box
        // 300 by 150 gives 0.5 - 2 < 0, so width 300 and height 200*300/100 = 600.
        Size result = new Size();
        if ((y * 1.0 / x - h * 1.0 / w) < 0) {
            result.width_ = x;
            result.height_ = h * x / w;
        } else {
            result.height_ = y;
            result.width_ = w * y / h;
        }
        return result;
    }

    /**
     * 图片按比例填满区域并居中显示
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfoCenterCrop(Drawable imageInfo, Canvas canvas,
            Rect_ rc, View view) {
        if (imageInfo == null) {
            return false;
        }

        Rect_ oldClip = getClipBounds();
        Rect_ tempRc = new Rect_(rc);
        tempRc.height_ = imageInfo.getIntrinsicHeight();
        tempRc.width_ = imageInfo.getIntrinsicWidth();
        // 求比例 要填满
        final Size size = resizeImage(tempRc.width_, tempRc.height_, rc.width_,
                rc.height_);
        // The scaled image is centred on rc; with the resizeImage example and rc at 0,0 the centre
        // is 150,75 and the image top is 75 - 300 = -225, so its middle 150 rows show through the
        // clip.
        Point center = new Point();
        center.x_ = rc.x_ + rc.width_ / 2;
        center.y_ = rc.y_ + rc.height_ / 2;
        tempRc.x_ = center.x_ - size.width_ / 2;
        tempRc.y_ = center.y_ - size.height_ / 2;
        tempRc.width_ = size.width_;
        tempRc.height_ = size.height_;

        // Same save, clip, draw, restore sequence as the tiling methods, with the same need for
        // canvas and canvas_ to match.
        Rect_ insertRc = Rect_.Intersect(oldClip, rc);
        restoreTo = this.canvas_.save();
        setClip(insertRc, view.getPage());
        drawImageInfo(imageInfo, canvas, tempRc, view);
        restoreClip(oldClip, view.getPage());

        return true;
    }

    /**
     * 图片居中显示，超出区域时截取中间部分
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfoRepeatCent(Drawable imageInfo, Canvas canvas,
            Rect_ rc, View view) {
        if (imageInfo == null) {
            return false;
        }

        Rect_ oldClip = getClipBounds();
        Rect_ insertRc = Rect_.Intersect(oldClip, rc);
        restoreTo = this.canvas_.save();
        setClip(insertRc, view.getPage());

        Rect_ tempRc = new Rect_(rc);
        tempRc.height_ = imageInfo.getIntrinsicHeight();
        tempRc.width_ = imageInfo.getIntrinsicWidth();

        // When the image exceeds rc in either dimension its centre is cropped and copied to a
        // centred destination; the cast requires a BitmapDrawable in that case.
        if (tempRc.width_ > rc.width_ || tempRc.height_ > rc.height_) {
            Bitmap tmpG = ((BitmapDrawable) imageInfo).getBitmap();

            Rect src = new Rect();
            Rect des = new Rect();
            // Example: image 200 by 80 in rc at 0,0 sized 100 by 100 gives des left 0, top 10,
            // right 100, bottom 90, and src left 50, right 150, top 0, bottom 80, so the middle
            // 100 columns are drawn unscaled.
            des.left = rc.x_ + Math.max(0, rc.width_ - tempRc.width_) / 2;
            des.top = rc.y_ + Math.max(0, rc.height_ - tempRc.height_) / 2;
            des.right = des.left + Math.min(tempRc.width_, rc.width_);
            des.bottom = des.top + Math.min(tempRc.height_, rc.height_);

            src.left = Math.max(0, tempRc.width_ - rc.width_) / 2;
            src.right = src.left + Math.min(tempRc.width_, rc.width_);
            src.top = Math.max(0, tempRc.height_ - rc.height_) / 2;
            src.bottom = src.top + Math.min(tempRc.height_, rc.height_);

            // If src.left lies beyond the image width or src.left plus src.right is under rc's
            // width, the full image width becomes the source span; the same test applies
            // vertically. In the example 0 + 80 < 100 holds and sets top 0 and bottom 80, the
            // values already there.
            if (src.left > tempRc.width_ || (src.left + src.right) < rc.width_) {
                src.left = 0;
                src.right = tempRc.width_;
            }
            if (src.top > tempRc.height_
                    || (src.top + src.bottom) < rc.height_) {
                src.top = 0;
                src.bottom = tempRc.height_;
            }

            // Opacity above 0 scales alpha; -1 gets no special case here and keeps the default
            // opaque paint.
            Paint paint = new Paint();
            if (this.opacity > 0) {
                paint.setAlpha((int) (this.opacity * 255f));
            }

            canvas.drawBitmap(tmpG, src, des, paint);

            // The bitmap belongs to the drawable and stays usable for later draws.
        } else {
            // A smaller image is centred at its intrinsic size without scaling.
            tempRc.x_ = rc.x_ + (rc.width_ - tempRc.width_) / 2;
            tempRc.y_ = rc.y_ + (rc.height_ - tempRc.height_) / 2;
            drawImageInfo(imageInfo, canvas, tempRc, view);
        }

        restoreClip(oldClip, view.getPage());

        return true;
    }

    /**
     * 支持不同背景模式显示
     * 
     * @param imageInfo
     * @return boolean
     */
    public boolean drawImageInfo(Drawable imageInfo, Canvas canvas, Rect_ rc,
            int fillmode, View view) {
        // Modes 1 to 5, 8 and 9 each pick a drawing method; any other value draws nothing, and
        // true is returned in every case, even when the chosen method returns false.
        switch (fillmode) {
        case 1:/* 不平铺 */

            drawImageInfo(imageInfo, canvas, rc, view);
            break;
        case 2:/* x轴平铺 */

            drawImageInfoRepeatX(imageInfo, canvas, rc, view);
            break;
        case 3:/* y轴平铺 */

            drawImageInfoRepeatY(imageInfo, canvas, rc, view);
            break;
        case 4:/* x，y轴平铺 */

            drawImageInfoRepeat(imageInfo, canvas, rc, view);
            break;
        case 5:/* 环绕 */

            drawImageInfoRepeatCent(imageInfo, canvas, rc, view);
            break;
        case 8:/* 9点图 */

            drawPoint9ImageInfo(imageInfo, canvas, rc, view);
            break;
        case 9:/*
                * 按比例居中显示图片,类似于android scaleType中的centerCrop
                */

            drawImageInfoCenterCrop(imageInfo, canvas, rc, view);
            break;
        }

        return true;
    }

    /**
     * 按步长截短文本，直到加上后缀后的高度小于最大高度
     * 
     * @param text
     * @return 截短后的文本
     */
    public String getTextUnderHeight(String text, String suffix,
            Font mesfont, int step, int maxMesHeight, int textWidth, EventObj.TextInfo textInfo) {
        // Tries prefixes shortened by step from the full length, each followed by suffix, and
        // returns the first whose wrapped height is strictly below maxMesHeight.
        if (text == null || mesfont == null || step < 0 || maxMesHeight <= 0) {
            return "";
        }

        String tempMsg = "";
        StringBuffer temp = new StringBuffer();
        // Lengths tried stay above step: text of length 10 with step 3 tries 10, 7 and 4. If none
        // fits, the last string tried is returned, and text no longer than step returns an empty
        // string.
        for (int i = text.length(); i > step; i -= step) {
            temp.delete(0, temp.length());
            temp.append(text.substring(0, i)).append(suffix);
            tempMsg = temp.toString();
            // Passing -1 as lineHeight measures with no gap between lines; textInfo is refilled on
            // each try, so after any measurement it holds the lines of the string returned.
            int measureHeight = measureTextHeight(mesfont, tempMsg,
                    textWidth, -1, textInfo);
            if (maxMesHeight > measureHeight) {
                return tempMsg;
            }
        }

        return tempMsg;
    }

    /**
     * 绘制指定的位图bitmap到画布
     * 
     * @param bitmap
     *            图片对象
     * @param src
     * @param dst
     */
    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst) {
        // Opacity above 0 scales alpha and -1 sets 255 explicitly; otherwise the new Paint keeps
        // its default opaque alpha.
        Paint paint = new Paint();
        if (opacity > 0) {
            paint.setAlpha((int) (getOpacity() * 255f));
        } else if (opacity == -1) {
            paint.setAlpha(255);// 图片的透明度为-1，默认显示
        }
        this.canvas_.drawBitmap(bitmap, src, dst, paint);
    }

    /**
     * 绘制指定的位图bitmap到画布
     * 
     * @param bitmap
     *            图片对象
     * @param src
     * @param dst
     */
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst) {
        // Same alpha rule as the Rect overload; the float destination allows fractional placement.
        Paint paint = new Paint();
        if (opacity > 0) {
            paint.setAlpha((int) (getOpacity() * 255f));
        } else if (opacity == -1) {
            paint.setAlpha(255);// 图片的透明度为-1，默认显示
        }

        this.canvas_.drawBitmap(bitmap, src, dst, paint);
    }
}
