/*
 * LabelView shows an element's text and can act as a tappable link. Construction reads skin
 * defaults and element attributes. setParent then adds the font size, colour and alignment taken
 * from the attributes and CSS. setSize measures the text and, for single-line labels, fills
 * singleLineValue with the part that fits. paint draws either that string or the multi-line text,
 * using line data that the height measurement stores in textInfo. Pen, click and bound-key
 * handlers all read attribute 216; a non-empty value either opens a link or shows an alert that
 * the link target does not exist.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.HashMap;

/**
 * Font size and colour are resolved lazily on each paint or measure, by walking up the parent
 * views when no attribute value is set.
 */
public class LabelView extends View{

    public int fontFlag;
    public boolean strike = false;
    public boolean singleline = false;
    /**
     * Holds the truncated text computed by setSize. paint and getPreferredHeight use it instead of
     * thisValue only when singleline is true and this string is non-empty. setValue and dispose
     * empty it.
     */
    public String  singleLineValue = "";
    private int fontColor = ResMng.DEFAULT_FONT_COLOR;
    private int fontFoucsColor;
    private int textAlign;
    /**
     * A value of -1 means no font-size attribute was set, so getFont inherits the size from
     * ancestors or the skin.
     */
    private int attrFontSize_ = -1;
    private int attrFontColor;  //属性中配置的字体颜色
    /**
     * A bit set that starts at 8. Bit 1 is set for tag type 44 or by text decoration. Bits set
     * during paint stay set between paints because this is a field.
     */
    private short fontStyle;
    private int fontWeight_;
    private int fontSize;
    public String thisValue;
    /**
     * Extra line spacing. It stays 0 until getPreferredHeight derives it from the CSS height, and
     * then it is cached.
     */
    private int lineHeight = 0;
    /**
     * Line layout filled by measureTextHeight and read by drawStrikeMultiString. The second
     * constructor leaves it null, which setValue tolerates.
     */
    public EventObj.TextInfo textInfo;
    public boolean isPreview;
    /**
     * Skin styles load before the attributes are read, so fontSize, fontColor, fontWeight_,
     * textAlign and the focus colour act as defaults that CSS can override later.
     */
    public LabelView(final Element pElem) {
        super(pElem);
        size = new Size(-1, -1);
        textInfo = new EventObj.TextInfo();
        loadSkinStyle();
        setPropertiesFromAttributes(0, -1);
        viewRc = new Rect_();
    }
    /**
     * This variant starts unfocused and skips the skin load, size, textInfo and viewRc setup done
     * by the other constructor.
     */
    public LabelView(final Element pElem, int ioffset, int listSize) {
        super(pElem);
        this.isFocus_ = false;
        setPropertiesFromAttributes(ioffset, listSize);
    }
    /**
     * 从属性读取值、名称、字符集等
     */
    public void setPropertiesFromAttributes(int offset, int len) {
        // These values are reset first, so calling the method again does not pile up style flags
        // from an earlier call.
        attrFontSize_ = -1;
        fontStyle = 8;
        fontFlag = 0;
        if (this.getTagType() == 44) {
            fontStyle |= 1;
        }
        final AttributeSet set = getAttributes();
        value_ = set.getAttribute_Str(201, "");
        name_ = set.getAttribute_Str(200, "");
        charset_ = set.getAttribute_Str(803, "");
        // The charset falls back in order: the element's own attribute 803, then the page charset,
        // then "gb2312".
        if (charset_.length() <= 0) {
            if(getPage().charset_.length() > 0){
                charset_ = getPage().charset_;
            } else {
                charset_ = "gb2312";
            }
        }

        final String href = set.getAttribute_Str(216, "");
        // A non-empty attribute 216 marks the view by setting bit 1 of style_. handlePenDownEvent
        // uses the same attribute to decide whether to accept a press.
        if (href != null && href.length() > 0) {
            this.style_ |= 1;
        }
        // thisValue is the text that is shown. setValue can replace it without touching value_.
        thisValue = value_;
        isDisabled_ = set.getAttribute_Bool(222, false);
        isReadOnly_ = set.getAttribute_Bool(215, false);
        singleline = set.getAttribute_Bool(834, false);
        checkBindKey();
    }

    /**
     * 确定字体大小，字体颜色，字体对齐方式
     */
    @Override
    public void setParent(View parent, Context currentContext) {
        // The focus colour passes the skin-derived fontFoucsColor as the default, so CSS overrides
        // the skin only when it defines a focus colour.
        super.setParent(parent, currentContext);
        fontFoucsColor = cssTable_.getFocusColor(fontFoucsColor, false);
        final AttributeSet set = getAttributes();
        final String fontStr = set.getAttribute_Str(205, "");
        // A result of -1 keeps the inherited size path in getFont. Any other value fixes the size
        // for every paint.
        final int size = CSSUtil.getFontSize(fontStr, -1,isNewApp());
        if (size == -1) {
            attrFontSize_ = -1;
        } else {
            attrFontSize_ = size;
        }

        // A colour of 0 means none, for example when attribute 206 is absent, and getFontColor
        // then inherits a colour. Any non-zero parsed colour is used directly.
        final int color = CSSUtil.parseColor(set.getAttribute_Str(206, ""), 0, true);
        if (color != 0) {
            attrFontColor = color;
        } else {
            attrFontColor = 0;
        }
        textAlign = cssTable_.getTextAlign(textAlign);
    }

    @Override
    public int getAlignment(int axis, int defaultAlignment) {
        return super.getAlignment(axis, defaultAlignment);
    }

    /**
     * css格式变化时同步此处
     */
    @Override
    public void refreshUI() {

        cssTable_.getTextDecoration(fontStyle);

    }

    @Override
    public void paint(final Graphic g, final Rect_ alloc, final Context currentContext,
            final EventObj.DrawViewEvent drawEvent) {
        this.viewRc.copy(alloc);
        // Handles the decoration result case by case. -1 inherits from ancestors through
        // getFontStlye. 0 clears bit 1. 1 sets bit 1. Any other value leaves fontStyle unchanged.
        final int cssfonttype = cssTable_.getTextDecoration(fontStyle);
        switch (cssfonttype) {
        case -1:
            fontFlag = 0;
            final int style = getFontStlye();
            if (style != -1) {
                fontStyle |= style;
            }

            break;
        case 0:
            fontStyle &= ~1;
            fontFlag = 0;
            break;
        case 1:
            fontStyle |= cssfonttype;
            break;
        default:
            break;
        }
        final Font font = getFont();
        int color = this.getFontColor();
        // A focused label of tag type 44 switches to the focus colour, but only while
        // pendownEffect() reports true.
        if (this.getTagType() == 44) {
            if (pendownEffect() && this.isFocus_) {
                color = fontFoucsColor;
            }
        }
        // Single-line drawing happens only after setSize has produced a non-empty truncated
        // string. Otherwise the multi-line path draws the full text with lineHeight and textInfo.
        if (this.isFocus_ && this.pendownEffect() && (this.style_ & 1) != 0) {
            if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
                g.drawString(singleLineValue, color, alloc, textAlign, 50, font, -1);
            } else {
                g.drawStrikeMultiString(thisValue, color, alloc, textAlign, 50, font, lineHeight, textInfo);
            }
        } else {
            if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
                g.drawString(singleLineValue, color, alloc, textAlign, 50, font, -1);
            } else {
                g.drawStrikeMultiString(thisValue, color, alloc, textAlign, 50, font, lineHeight, textInfo);
            }
        }

    }

    /**
     * 获取label\span值
     */

    public String getValue() {
        return thisValue;
    }

    /**
     * 设置label\span值
     */

    public void setValue(String newValue) {
        // Clearing the cached lines and the truncated text forces a new layout. Until setSize runs
        // again, paint draws the new text in multi-line mode.
        thisValue = newValue;
        if (textInfo != null) {
            textInfo.mString.clear();
            textInfo.mRealLine = 0;
        }
        singleLineValue = "";
    }

    /**
     * Walks up the ancestors and stops at the first one of tag type 3, 14, 15 or 1. It returns 1
     * if a tag-type-44 ancestor met before that point has a decoration result other than 0. A -1
     * result also counts, so a type-44 parent with no decoration still gives 1. If no such
     * ancestor exists, it returns -1.
     */
    private int getFontStlye() {
        int style = -1;
        View pView = this.getParent();
        while (pView != null) {
            final int tagid = pView.getTagType();
            if (tagid == 3 || tagid == 14 || tagid == 15
                    || tagid == 1) {
                break;
            }
            if (tagid == 44) {
                final int cssfonttype = pView.cssTable_.getTextDecoration(fontStyle);
                if (cssfonttype != 0) {
                    style = 1;
                }
            }
            pView = pView.getParent();
        }
        return style;
    }

    /**
     * 模拟点击，打开href链接
     */
    public void imitateClick() {
        // Disabled labels ignore simulated clicks. A null result from getUrlPath also skips the
        // link.
        if (!isDisabled_) {
            final HtmlPage page = getPage();
            final AttributeSet set = getAttributes();

            String onclick = set.getAttribute_Str(216, "");
            onclick = getUrlPath(onclick);
            if (onclick != null) {
                AttributeLink link = getOnClickLink(onclick, "", "",
                        Utils.getTargetTypebyString(set.getAttribute_Str(234, "")));
                if (link != null) {
                    link.directcharset_ = charset_;
                    // The page context is cast to Activity, so the cast only succeeds when
                    // page.context_ is an Activity.
                    page.handleLinkOpen(link, null, false, (Activity) page.context_);
                }
            }
        }
    }

    @Override
    public boolean handleHoldDownEvent(final EventObj.HoldDownEvent event) {
        // Clearing penDown_ means the pen-up after a long press does not register as a click.
        penDown_ = false;
        return super.handleHoldDownEvent(event);
    }

    @Override
    public int getPreferredSpan(final int axis, final Context currentContext) {
        // Axis 1 returns the height and any other axis returns the width, both as computed by the
        // last setSize call.
        return axis == 1 ? viewHeight_ : viewWidth_;
    }

    public int getPreferredHeight(int width, int cssHeight) {
        final Font font = getFont();
        // lineHeight is derived only once. For example, cssHeight 30 with a CSS font size of 16
        // caches 14 for later calls. If cssHeight is not larger than the font size, lineHeight
        // stays 0.
        if (lineHeight <= 0) {
            final int cssSize = cssTable_.getFontSize(fontSize,isNewApp());
            if (cssHeight > cssSize) {
                lineHeight = cssHeight - cssSize;
            }
        }

        int reheigth;
        if (lineHeight <= 0) {
            final int csswidth = cssTable_.getStyleWidth(Global.getGlobal().getScreenWidth(), -1);
            int defwidth = width;
            // The measuring width is narrowed to the CSS width only when that width is positive
            // and not larger. For example, width 300 with csswidth 200 measures at 200.
            if (width >= csswidth && csswidth > 0) {
                defwidth = csswidth;
            }
            if (csswidth <= 0) {
                Global.getGlobal().getScreenWidth();
            }
            final Graphic pGraphics = GaeaMain.getGraphic();
            String value = thisValue;
            // Single-line height depends only on the font, not on the text or the width.
            if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
                reheigth = pGraphics.measureSinglelineTextHeight(font);
            } else {
                reheigth = pGraphics.measureTextHeight(font, value, defwidth, lineHeight, textInfo);
            }
        } else {
            final Graphic pGraphics = GaeaMain.getGraphic();
            if (singleline && singleLineValue != null && singleLineValue.length() > 0) {
                reheigth = pGraphics.measureSinglelineTextHeight(font);
            } else {
                reheigth = pGraphics.measureTextHeight(font, thisValue, width, lineHeight, textInfo);
            }
        }
        return reheigth;
    }

    @Override
    public void setSize(int widthmax, int height, int cssWidth, int cssHeight, Context currentContext) {
        final Graphic pGraphics = GaeaMain.getGraphic();
        final Font font = getFont();
        // The truncation width is the CSS width when it is positive, otherwise widthmax.
        // measureSingleLineTextWidth writes the part that fits into buff.
        if (singleline) {
            StringBuffer buff = new StringBuffer();
            int width = cssWidth;
            if (width <= 0) {
                width = widthmax;
            }
            pGraphics.measureSingleLineTextWidth(font, thisValue, width, buff);
            singleLineValue = buff.toString();
        }
        // The width is always measured on the full thisValue, even for single-line labels. When
        // font style bit 0x20 is set, one pixel is added per character. For example, 10 characters
        // measuring 120 become 130, and a widthmax of 125 then clamps the width to 125.
        viewWidth_ = pGraphics.measureTextWidth(font, thisValue);
        if ((font.style_ & 0x20) != 0) {
            viewWidth_ += thisValue.length() * 1;
        }

        if (widthmax < viewWidth_) {
            viewWidth_ = widthmax;
        }
        // Height is computed from the clamped width, so long text wraps inside widthmax.
        viewHeight_ = getPreferredHeight(viewWidth_,cssHeight);
    }

    @Override
    public boolean handlePenDownEvent(final PenDownEvent event) {
        boolean bvalid = false;
        // Only labels with a non-empty attribute 216 accept a press. The view then takes focus and
        // registers itself as the down-click view, to be paired with the up-click view set in
        // handlePenUpEvent.
        String href = getAttributes().getAttribute_Str(216, "");
        if (href != null && href.length() > 0) {
            bvalid = true;
            this.penDown_ = true;
            this.setFocus(true);
            this.handlePendown();
            event.viewClick.downClickView = this;
        }
        return bvalid;
    }

    @Override
    public boolean handleBindKeyEvent(int keyCode, Context currentContext) {
        // Every bound key runs the link action and reports the key as consumed.
        this.execAction();
        return true;
    }

    private void execAction() {
        final HtmlPage page = getPage();
        final AttributeSet set = getAttributes();

        String href = set.getAttribute_Str(216, "");
        String sUrl = getUrlPath(href);
        // If popContextmenu returns true, no link is opened, no alert is shown and the view is not
        // invalidated.
        if(!this.popContextmenu(sUrl)){
            String target_ = set.getAttribute_Str(234, "");
            String filename = set.getAttribute_Str(357, "");
            String urltype_ = set.getAttribute_Str(287, "");
            AttributeLink link = getOnClickLink(sUrl, filename, urltype_, Utils
                    .getTargetTypebyString(target_));
            if (link != null) {
                link.directcharset_ = charset_;
            }
            // A link opens only when its href_ is non-empty. Otherwise an information alert
            // reports that the link file does not exist. In both cases the view is then
            // invalidated.
            if (link != null && link.href_ != null && link.href_.length() > 0) {
                page.handleLinkOpen(link, this, false, GaeaMain.getContext());
            } else {
                Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_tip),
                        Utils.getString(R.string.exmobi_res_msg_linkfilenotexist), "", null, 0, GaeaMain.getContext());
            }
            this.invalidate();
        }
    }


    @Override
    public boolean performViewClick() {
        // The pressed state is cleared before the action runs, and false is always returned.
        this.penDown_ = false;
        this.handlePenup();
        this.execAction();
        return false;
    }

    @Override
    public boolean handlePenUpEvent(final PenUpEvent event) {
        // Moving the body during the press, or lifting the pen outside the control, cancels the
        // press.
        if (this.bodyPenMove() || this.isOutOfControl(event.x_, event.y_)) {
            this.penDown_ = false;
            return false;
        }
        boolean bOk = false;
        if (this.penDown_) {
            // absRect takes its position from the event's absolute coordinates and its size from
            // the rectangle of the last paint.
            absRect.x_ = event.abs_x;
            absRect.y_ = event.abs_y;
            absRect.width_ = viewRc.width_;
            absRect.height_ = viewRc.height_;

            event.viewClick.upClickView = this;
            this.invalidate();
            bOk = true;
        }
        return bOk;
    }

    @Override
    public void dispose() {
        // Clears the preview manager's focus reference when it points at this view.
        if (this.isPreview) {
            if (PreviewManager.getInstance().foucsView_ == this) {
                PreviewManager.getInstance().foucsView_ = null;
            }
        }
        singleLineValue = "";
    }

    private int getFontColor() {
        // A colour from the attributes wins. Otherwise the first non-zero CSS colour among the
        // ancestors is used, or failing that the skin fontColor. That value is passed as the
        // default to this view's own CSS colour, so the label's own CSS colour still has the final
        // say.
        if (attrFontColor == 0) {
            View pView = this.getParent();
            int parentColor = 0;
            while (pView != null) {
                parentColor = pView.cssTable_.getColor(0, false);
                if (parentColor != 0) {
                    break;
                }
                pView = pView.getParent();
            }
            if (parentColor == 0) {
                parentColor = this.fontColor;
            }
            return cssTable_.getColor(parentColor, false);
        }
        return attrFontColor;
    }

    private Font getFont() {
        // The style combines the fontStyle bits with the CSS font weight (defaulting to the skin
        // weight) and the CSS font style.
        int style = this.fontStyle;
        style |= cssTable_.getFontWeight(fontWeight_);
        style |= cssTable_.getFontStyle();
        Font font;
        // With no attribute size, the size is taken from the first ancestor whose CSS gives one,
        // then from the skin fontSize, and this view's CSS can still override it.
        if (attrFontSize_ == -1) {
            View pView = this.getParent();
            int parentFontSize = -1;
            while (pView != null) {
                parentFontSize = pView.cssTable_.getFontSize(parentFontSize,isNewApp());
                if (parentFontSize != -1) {
                    break;
                }
                pView = pView.getParent();
            }
            if (parentFontSize == -1) {
                parentFontSize = this.fontSize;
            }
            final int size = cssTable_.getFontSize(parentFontSize,isNewApp());
            final Font pFont = ResMng.gInstance_.getFont(style, size);
            // The font is copied before strike is set, so the object returned by ResMng is never
            // modified. Strike is set only when text-decoration equals "strike", ignoring case.
            font = new Font();
            font.copy(pFont);
            final String textd = cssTable_.get("text-decoration");
            /**
             * 判断是否含有删除线样式
             */
            font.strike = false;
            if (textd != null && (textd.length() > 0) && textd.equalsIgnoreCase("strike")) {
                font.strike = true;
            }

        } else {
            // With an attribute size, the ResMng font is returned as is and its strike flag is
            // left untouched.
            font = ResMng.gInstance_.getFont(style, attrFontSize_);
        }
        return font;
    }

    @Override
    public void clearStatus() {
        //子标签的宽度和对齐方式同步到父标签
        if(!Global.getGlobal().isRotate){
            int pParentTagId = this.pParentView_.getTagType();
            // Unless the screen is rotating, a tag-45 child copies its CSS width and align into
            // its tag-44 parent. Any case-insensitive difference overwrites the parent's value.
            // For example, a parent width "100" with an empty child width becomes "".
            if(this.getTagType() == 45 && pParentTagId==44){
                HashMap<String, String> cssTab = this.cssTable_.getCSSTab();
                HashMap<String, String> pParentcssTab = this.pParentView_.cssTable_.getCSSTab();
                if (pParentcssTab != null && cssTab != null) {
                    String pParentcssWidth = pParentcssTab.get("width");
                    String cssWidth = cssTab.get("width");
                    String pParentcssTextAlign = pParentcssTab.get("align");
                    String cssTextAlign = cssTab.get("align");
                    if(pParentcssWidth == null){
                        pParentcssWidth="";
                    }
                    if(cssWidth == null){
                        cssWidth = "";
                    }
                    if(pParentcssTextAlign == null){
                        pParentcssTextAlign = "";
                    }
                    if(cssTextAlign == null){
                        cssTextAlign ="";
                    }
                    if(pParentcssWidth.length()<=0 && cssWidth.length() > 0){
                        pParentcssTab.put("width", cssWidth);
                    } else if(!pParentcssWidth.equalsIgnoreCase(cssWidth)){
                        pParentcssTab.put("width", cssWidth);
                    }

                    if(!pParentcssTextAlign.equalsIgnoreCase(cssTextAlign)){
                        pParentcssTab.put("align", cssTextAlign);
                    }
                }
            }
        }
    }

    @Override
    public void setCurrentPaint(final int itemID) {

    }

    private void loadSkinStyle() {
        final HtmlPage page = getPage();
        final int tagid = SkinManager.getInstance().getTagid(this);
        // Skin defaults apply only to skin tag ids 37, 45, 44 and 119. Tag 119 replaces its own
        // lookup with the skin of tag 45.
        if (tagid == 37 || tagid == 45
                || tagid == 44 || tagid == 119) {
            final String className = this.getAttributes().getAttribute_Str(203, "");
            SkinManager.SkinInfo skin = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
            if (tagid == 119) {
                skin = SkinManager.getInstance().getControlSkinInfo(45, page.appid_, className);
            }
            if (skin != null) {
                fontFoucsColor = skin.cssTable.getFocusColor(UIbase.COLOR_White, false);
                textAlign = skin.cssTable.getTextAlign(0);
                fontColor = skin.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR, false);
                // The default font size is 1em, converted by getFontSizeByEm. The default weight
                // is 8. CSS values in the skin override both.
                fontSize = skin.cssTable.getFontSize(Utils.getFontSizeByEm(1.0,isNewApp()),isNewApp());
                fontWeight_ = skin.cssTable.getFontWeight(8);
            }
        }
    }

}
