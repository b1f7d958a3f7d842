/*
 * Draws the title bar of a pop-up page: a filled half-rounded tab that starts 24dp in from the
 * left, is sized to the title text, and has the title drawn inside it. Construction reads the
 * title from the first child element and writes the skin's font sizes into the shared HtmlPage.
 * setSize and getPreferredSpan later read those sizes to build the font and the bar height. paint
 * takes the text color from the page only on its first call, and pen events are absorbed without
 * any action.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class PopPageTitleBarView extends View {
    public boolean show_;
    private String title_;
    private Size iconSize = new Size();
    private int fontColor;
    private Font font;

    public PopPageTitleBarView(Element pElem) {
        super(pElem);
        iconSize.width_ = Utils.changeDipToPx(24);
        iconSize.height_ = iconSize.width_;
        setPropertiesFromAttributes();
        // The skin sizes are stored on the page here, before any layout, because getPreferredSpan
        // and setSize read page.titleFontSize.
        loadPopSkinStyle();
    }

    private void setPropertiesFromAttributes() {
        // The title is attribute 201 of the first child element; a missing child or a child
        // without attributes gives an empty title.
        Element titleElem = pElement_.getElement(0);
        if (titleElem == null || titleElem.attributes_ == null) {
            title_ = "";
        } else {
            title_ = titleElem.attributes_
                    .getAttribute_Str(201, "");
        }
    }

    public void setSize(int x, int y, int width, int height,
                        android.content.Context pcontext) {
        super.setSize(x, y, width, height, pcontext);
        // paint measures and draws with this font, so setSize has to run before paint.
        font = new Font(8, getPage().titleFontSize);
    }

    public int getPreferredSpan(int axis, android.content.Context pcontext) {
        switch (axis) {
            case 0:
                // The width stays zero unless the page is a pop page, in which case it spans the
                // full page width.
                viewWidth_ = 0;
                // pop 占据全屏
                if (getPage().isPopPage_) {
                    viewWidth_ = getPage().pageRect_.width_;
                }
                return viewWidth_;
            case 1:
                Font titlefont = new Font(8,
                        getPage().titleFontSize);
                int titleHeight = Utils.getFontHeight(titlefont)
                        + Utils.changeDipToPx(12);
                // The height is the text height plus 12dp of padding, but never less than 42dp.
                // For example, at density 1 a 20px font gives 32, so the height is 42.
                viewHeight_ = Math.max(Utils.changeDipToPx(42), titleHeight);
                return viewHeight_;
        }
        return 0;
    }

    public void paint(Graphic g, Rect_ alloc, android.content.Context pcontext,
                      EventObj.DrawViewEvent drawEvent) {
        Rect_ selfAlloc = alloc;
        HtmlPage page = getPage();
        // The color is captured once, so later changes to page.titleColor are not picked up by
        // this view.
        if(!isInitial_){
            fontColor = page.titleColor;
            isInitial_ = true;
        }

        Rect_ bgRc = new Rect_(selfAlloc);
        bgRc.zoom(-Utils.zoomBorderSize(page.borderSize));

        Rect_ titleRc = new Rect_();
        titleRc.x_ = selfAlloc.x_ + Utils.changeDipToPx(24);
        titleRc.y_ = selfAlloc.y_;
        int textWidth = g.measureTextWidth(font, title_);
        // The tab width is the text width plus 28dp on each side, capped at the allocation minus
        // 24dp per side. At density 1, 100px of text gives 156, and a 150px allocation caps it to
        // 102.
        int width = textWidth + Utils.changeDipToPx(28 ) * 2;
        if(width > selfAlloc.width_ - Utils.changeDipToPx(24 ) * 2){
            width = selfAlloc.width_ - Utils.changeDipToPx(24 ) * 2;
        }
        titleRc.width_ = width;
        titleRc.height_ = viewHeight_;
        g.drawHalfRoundRect(titleRc, page.borderRadius, 0,
                page.titleBackGourndColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);

        g.drawString(title_, fontColor, titleRc, 50, 50, font, -1);
    }

    @Override
    public void loadPopSkinStyle() {
        // Defaults are 1em for body text and resource size 22 for the title; skin 709, when
        // present, overrides both.
        SkinManager.SkinInfo skin709 = SkinManager.getInstance().getControlSkinInfo(
                709, getAppId(), null);
        HtmlPage page = getPage();
        page.fontSize = Utils.getFontSizeByEm(1.0, isNewApp());
        page.titleFontSize = ResMng.createInstance().getFontSize(22);
        if (skin709 != null) {
            page.fontSize = skin709.cssTable.getFontSize(page.fontSize, true);
            page.titleFontSize = skin709.cssTable.getTitleFontSize(page.titleFontSize, true);
        }
    }

    public boolean handlePenDownEvent(PenDownEvent downEvent) {
        // Returns true without doing anything, reporting the press as handled.
        return true;
    }

    public boolean handlePenUpEvent(PenUpEvent upEvent) {
        return true;
    }

    public boolean isShow() {
        return show_;
    }

    public void dispose() {
        iconSize = null;
    }
}
