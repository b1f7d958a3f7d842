/*
 * Shows a single close button as a fixed 50 dp square, and tapping it posts a ClosePageEvent for
 * the page this view belongs to. setSize and getPreferredSpan report that size whatever the layout
 * offers, and paint draws the image at the allocation's origin.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Utils;

public class PreviewWebTitleView extends View {

    /**
     * Hit area for the close tap. Paint sets its size but never moves it.
     */
    Rect_   btnRect_ = new Rect_();
    int     size     = Utils.changeDipToPx(50);
    Drawable   btnImage_;

    public PreviewWebTitleView(Element pElem) {
        super(pElem);
        btnImage_ = GaeaMain.imagemanager_.getSystemImage(
                ImageManager.ImageMan.SYSTEM_IMAGE_ATTACHBROWSER_CLOSE,
                HtmlPage.getHtmlPageUID());

    }

    @Override
    public void paint(Graphic g, Rect_ alloc, Context context,
            EventObj.DrawViewEvent drawEvent) {
        if (!isInitial_) {
            btnRect_.width_ = size;
            btnRect_.height_ = btnRect_.width_;
            isInitial_ = true;
        }
        Rect_ rect = new Rect_();
        rect.copy(btnRect_);
        rect.x_ = alloc.x_;
        rect.y_ = alloc.y_;
        g.drawImageInfo(btnImage_, g.getCanvas(), rect,this);
    }

    @Override
    public boolean handlePenDownEvent(PenDownEvent event) {

        return true;
    }

    @Override
    public boolean handlePenUpEvent(PenUpEvent event) {
        // Event coordinates are tested as they come, without the absolute offsets PreviewTextView
        // adds.
        if (btnRect_.contains(event.x_, event.y_)) {
            HtmlPage page = getPage();
            ClosePageEvent ev = new ClosePageEvent();
            ev.htmlPage_ = page;
            EventManager.getInstance().postEvent(0, ev,
                    GaeaMain.context_);
        }

        return true;
    }

    @Override
    public void setSize(int width, int height, int logWidth, int logHeight,
            Context context) {
        // The offered sizes are ignored, and the view is always size by size.
        viewWidth_ = size;
        viewHeight_ = size;
    }

    @Override
    public int getPreferredSpan(int axis,Context context) {
        int ret = 0;
        // Axis 0 is width and 1 is height, and any other axis gives 0.
        switch (axis) {
        case 0:
            ret = viewWidth_;
            break;
        case 1:
            ret = viewHeight_;
            break;
        }
        return ret;
    }
}
