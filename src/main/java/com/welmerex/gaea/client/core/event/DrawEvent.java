/*
 * Describes one redraw: the clip rectangle, the page and page index to draw, the graphics target,
 * the page-switch manner, and flags for rotation, the loading animation and page-group movement.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class DrawEvent extends EventObj
{
    // 窗口刷新区域
    public int clipX;
    public int clipY_;
    public int clipWidth_;
    public int clipHeight_;
    public boolean isRotate; 
    public HtmlPage page_; // 刷新的page
    public int initType; // 应用初使化
    public int pageIndex; // 刷新页面索引
    public Graphic graphic_;
    public boolean isLoading; // 加载动画刷新事件
    public GaeaCanvas.SwitchPageManner switchPageManner; // 翻页方式
    public boolean isHtmlGroupMove; // 组页面移动标示
    public boolean isHtmlGroup; // 当前刷新page是否是htmlGroup
    
    public DrawEvent(Rect_ rc)
    {
        super(9);
        // initType and the inherited canvasLayer field both start at 2, and switchPageManner
        // starts null.
        initType = 2;
        switchPageManner = null;
		// A null rectangle gives a 0x0 clip at the origin. Otherwise x, y, width and height are
		// copied out of rc as ints, so later changes to rc do not alter this event.
		if (rc == null) {
			clipX = 0;
			clipY_ = 0;
			clipWidth_ = 0;
			clipHeight_ = 0;
		} else {
			clipX = rc.x_;
			clipY_ = rc.y_;
			clipWidth_ = rc.width_;
			clipHeight_ = rc.height_;
		}
        isRotate = false;
        page_ = null;
        canvasLayer = 2;
        pageIndex = 0;
        graphic_ = null;
        isLoading = false;
        isHtmlGroupMove = false;
        isHtmlGroup = false;
    }
    
}
