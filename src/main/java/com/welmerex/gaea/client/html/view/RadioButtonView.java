/*
 * Draws and drives a form radio button: a round icon drawn as a filled circle with optional
 * overlay images for the normal, selected, disabled and disabled-selected states, and a caption
 * laid out to its right. Settings come from element attributes at construction and from skin CSS,
 * and the element's own CSS and image drawables are resolved on the first paint. A pen-down
 * followed by a pen-up inside the control records a click; performViewClick then checks this
 * button, unchecks other radios with the same name on the page, and runs the onclick and onchange
 * handlers. The checked state is mirrored into an attribute that form posting and reset read.
 * setSize must run before paint, because it builds the caption font and the icon and caption sizes
 * that setRc positions.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * A radio control with three checked flags: current, previous and default. execOnChange fires only
 * when the current and previous flags differ, so every path that changes the state updates
 * lastChecked_ first.
 */
public class RadioButtonView extends View
{
    public String type_;
    
    /**
     * Written by handlePenUpEvent and read by performViewClick. It starts as NOCLICK, so
     * performViewClick does nothing until a pen-up inside the control has set ONCLICK, and no
     * shown code sets it back afterwards.
     */
    ClickRec clickRec = ClickRec.NOCLICK;//点击状态记录
    
    private boolean isChecked_ = false;//是否选中。
    
    /**
     * Holds the state before the latest change. Comparing it with isChecked_ is the only test
     * execOnChange uses to decide whether to fire.
     */
    private boolean lastChecked_ = false;//上次选中状态。
    
    public String onchange_ = "";//改变状态时执行事件。
    
    public String onclick_ = "";//单击。
    
    private String caption_ = ""; //标题
    
    
    private int disBgColor; //相关到disable背景颜色
    
    private int defaultBorderColor; //默认边框颜色
    
    private int defaultDisBorderColor; //相关到disable边框颜色
    
    /**
     * The four state images are created in loadSkinStyle when skin info exists; otherwise they
     * stay null until initialViewCSS creates them on the first paint.
     */
    private ImageManager.ImageInfo normalImage;

    private ImageManager.ImageInfo normalDisImage;
    
    private ImageManager.ImageInfo selectedImage;
    
    private ImageManager.ImageInfo selectedDisImage;
    
    /**
     * Shared by measureTextHeight in setSize and drawMultiString in paint, so the caption is
     * measured and drawn with the same text state.
     */
    private EventObj.TextInfo textInfo;

    private int captionColor; //标题颜色
    
    private Font captionFont_; //标题字体
    
    /**
     * Width and height come from setSize; x and y are recomputed by setRc on every paint.
     */
    private Rect_ captionRc_; //标题位置
    
    private Rect_ iconRc_; //按钮位置
    
    /**
     * Fixed gap in pixels between the icon and the caption, used by both setSize and setRc.
     */
    private int captionDis; //按钮与标题距离
        
    private int backgroundColor;
    private int defaultFontSize; //正文默认字号。
    
    /**
     * Despite its name, setSize converts this from dip and uses it as both the width and the
     * height of the icon, so it acts as a diameter.
     */
    private int radioRadius;
    
    private boolean defaultIsChecked_; //默认是否选中。
    
    public String target_ = "_blank";//链接打开目标
    
    /**
     * The four overlay paths are filled by processOverLayImage and stay null when the CSS names
     * fewer entries.
     */
    private String selectOverlay; //选中时图片
    
    private String disSelectOverlay; //禁用选中时图片
    
    private String disNormalOverlay; //禁用动态图片
    
    
    private String normalOverlay; //动态图片
    /**
     * The rectangles and textInfo are allocated first because setSize and paint write into them in
     * place. Skin defaults load before the attributes are read, and reading a checked attribute
     * can immediately uncheck other radios already on the page.
     */
    public RadioButtonView(Element pElem)
    {
        super(pElem);
        style_ |= 1; 
        textInfo = new EventObj.TextInfo();
        viewRc = new Rect_();
        captionRc_ = new Rect_();
        iconRc_ = new Rect_();
        // The caption gap is 8 dip converted to pixels once here, so a later density change is not
        // picked up.
        captionDis = Utils.changeDipToPx(8); 
        
        loadSkinStyle();
        setPropertiesFromAttributes();
    }
    
    /**
     * Copies element attributes into fields, each with a default. The checked flag is copied into
     * lastChecked_ and defaultIsChecked_, so no change is reported at start and setDefaultValue
     * can restore it.
     */
    private void setPropertiesFromAttributes()
    {
        AttributeSet set = getAttributes();

        value_ = set.getAttribute_Str(201, "on");
        this.defaultvalue_ = value_;

        name_ = set.getAttribute_Str(200, "radio");

        this.radioRadius = set.getAttribute_Int(685, 32);

        type_ = set.getAttribute_Str(204,
                "radio"); //设置控件类型

        caption_ = set.getAttribute_Str(233, "");

        id_ = set.getAttribute_Str(228, "");

        isChecked_ = transforBool(set, 221, false, false);
        lastChecked_ = isChecked_;

        isDisabled_ = set.getAttribute_Bool(222, false);

        isReadOnly_ = set.getAttribute_Bool(215, false);

        defaultIsChecked_ = isChecked_; //默认是否选中

        this.ispersistnormal = set.getAttribute_Bool(
                767, false); 

        onchange_ = set.getAttribute_Str(220, "");

        onclick_ = set.getAttribute_Str(219, "");

        // A radio that starts checked unchecks other radios with the same name that are already on
        // the page and fires their onchange; radios built after this one are not touched by this
        // call.
        if (isChecked_)
        {
            setOtherRadio();
        }
    }
    
    @Override
    public void setParent(View parent, Context context)
    {
        super.setParent(parent, context);
        checkBindKey();
    }

    /**
     * ResMng defaults are set first so they stand when no skin matches. Each cssTable getter
     * receives the current value as its fallback, so skin CSS only overrides what it defines.
     */
    private void loadSkinStyle()
    {
        backgroundColor = ResMng.SELECT_COLOR; //背景默认颜色
        defaultBorderColor = ResMng.DEFAULT_BORDER_COLOR; //边框默认颜色
        captionColor = ResMng.DEFAULT_FONT_COLOR; //字体默认颜色
        disBgColor = ResMng.VIEW_DISAGLED_BGCOLOR; //禁用默认背景颜色
        defaultDisBorderColor = ResMng.FONT_DISABLED_COLOR;//禁用默认边框颜色

        HtmlPage page = getPage();
        int tagid = SkinManager.getInstance().getTagid(this);
        String className = getAttributes().getAttribute_Str(
                203, "");
        SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
                tagid, page.appid_, className); //控件皮肤样式。
        if (info != null)
        {
            // The border radius falls back to 4 dip when the skin gives none.
            borderRadius = info.cssTable.getBorderRadius(Utils.changeDipToPx(4));
            
            backgroundColor = info.cssTable.getBackgroundColor(backgroundColor,true); 
            defaultBorderColor = info.cssTable.getBorderColor(
                    defaultBorderColor, false);

            // The default font size is 1em, converted according to isNewApp().
            this.defaultFontSize = info.cssTable.getFontSize(
                    Utils.getFontSizeByEm(1.0, isNewApp()), isNewApp()); //默认1em
            captionColor = info.cssTable.getColor(captionColor, false);
            borderSize = info.cssTable.getBorderSize(borderSize);
            String tmpOverlay = info.cssTable.getOverlayImage();
            this.processOverLayImage(tmpOverlay);

            // Each image is resolved against a matching system radio image, which serves as the
            // fallback when no overlay path is given for that state.
            normalImage = new ImageManager.ImageInfo();
            Utils.checkImage(normalOverlay, normalImage, this,
                    ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL);

            normalDisImage = new ImageManager.ImageInfo();
            Utils.checkImage(disNormalOverlay, normalDisImage, this,
                    ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL_DIS);

            selectedImage = new ImageManager.ImageInfo();
            Utils.checkImage(selectOverlay, selectedImage, this,
                    ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED);

            selectedDisImage = new ImageManager.ImageInfo();
            Utils.checkImage(disSelectOverlay, selectedDisImage, this,
                    ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED_DIS);

        }
    }
    
    /**
     * Called once from the first paint. It layers the element's own CSS over the skin values,
     * using the current fields as fallbacks, then turns each of the four ImageInfo entries into a
     * drawable: a system image by id, a custom image by URL, or nothing when isNone is set.
     */
    private void initialViewCSS()
    {
        borderRadius = cssTable_.getBorderRadius(Utils.changeDipToPx(4));
        backgroundColor = cssTable_.getBackgroundColor(backgroundColor,true); 
        this.borderSize = cssTable_.getBorderSize(this.borderSize);
        // The border color is taken from CSS only when a border is drawn; otherwise the skin or
        // ResMng color stays.
        if (this.borderSize > 0)
        {
            this.defaultBorderColor = cssTable_.getBorderColor(
                    this.defaultBorderColor, false);
        }

        captionColor = cssTable_.getColor(captionColor, false);

        this.defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp()); //默认字号

        // Every drawable below is fetched for the current page UID, so the image manager ties it
        // to this page.
        ImageManager imgMng = GaeaMain.imagemanager_;
        String tmpOverlay = cssTable_.getOverlayImage();
        this.processOverLayImage(tmpOverlay);
        if (normalImage == null)
        {
            normalImage = new ImageManager.ImageInfo();
        }
        Utils.checkImage(normalOverlay, normalImage, this,
                ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL);
        if (normalImage.isSystem)
        {
            normalImage.imageDrawable = imgMng.getSystemImage(
                    normalImage.systemID, HtmlPage.getHtmlPageUID());
        }
        else if (!normalImage.isNone)
        {
            normalImage.imageDrawable = imgMng.getCustomImage(
                    normalImage.imageURL, HtmlPage.getHtmlPageUID());
        }

        if (normalDisImage == null)
        {
            normalDisImage = new ImageManager.ImageInfo();
        }
        Utils.checkImage(disNormalOverlay, normalDisImage, this,
                ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_NORMAL_DIS);
        if (normalDisImage.isSystem)
        {
            normalDisImage.imageDrawable = imgMng.getSystemImage(
                    normalDisImage.systemID, HtmlPage.getHtmlPageUID());
        }
        else if (!normalDisImage.isNone)
        {
            normalDisImage.imageDrawable = imgMng.getCustomImage(
                    normalDisImage.imageURL, HtmlPage.getHtmlPageUID());
        }
        if (selectedImage == null)
        {
            selectedImage = new ImageManager.ImageInfo();
        }

        Utils.checkImage(selectOverlay, selectedImage, this,
                ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED);
        if (selectedImage.isSystem)
        {
            selectedImage.imageDrawable = imgMng.getSystemImage(
                    selectedImage.systemID, HtmlPage.getHtmlPageUID());
        }
        else if (!selectedImage.isNone)
        {
            selectedImage.imageDrawable = imgMng.getCustomImage(
                    selectedImage.imageURL, HtmlPage.getHtmlPageUID());
        }
        if (selectedDisImage == null)
        {
            selectedDisImage = new ImageManager.ImageInfo();
        }
        Utils.checkImage(disSelectOverlay, selectedDisImage, this,
                ImageManager.ImageMan.SYSTEM_IMAGE_RADIO_SELECTED_DIS);
        if (selectedDisImage.isSystem)
        {
            selectedDisImage.imageDrawable = imgMng.getSystemImage(
                    selectedDisImage.systemID, HtmlPage.getHtmlPageUID());
        }
        else if (!selectedDisImage.isNone)
        {
            selectedDisImage.imageDrawable = imgMng.getCustomImage(
                    selectedDisImage.imageURL, HtmlPage.getHtmlPageUID());
        }

    }

    
    /**
     * Splits a comma-separated overlay list in the order normal, selected, disabled,
     * disabled-selected. indexOf > 0 means a comma after the first character, so ",a.png" is kept
     * as one normal path. String.split drops trailing empty strings, so "a.png," gives one entry
     * and only the normal image is set. Five or more entries match no case and set nothing. Fields
     * not covered keep their earlier values.
     */
    private void processOverLayImage(String tmpOverlay)
    {
        if (tmpOverlay != null && tmpOverlay.length() > 0)
        {
            if (tmpOverlay.indexOf(",") > 0)
            {
                String[] strOver = tmpOverlay.split(",");
                switch (strOver.length)
                {
                case 1: //第1个标准状态
                    normalOverlay = strOver[0];
                    break;
                case 2: //2个：第1标准状态，第2选中
                    normalOverlay = strOver[0];
                    selectOverlay = strOver[1];
                    break;
                case 3: // 3个：第1标准状态，第2选中,第3禁用
                    normalOverlay = strOver[0];
                    selectOverlay = strOver[1];
                    disNormalOverlay = strOver[2];
                    break;
                case 4: // 4个：第1标准状态，第2选中,第3禁用,第4禁用选中
                    normalOverlay = strOver[0];
                    selectOverlay = strOver[1];
                    disNormalOverlay = strOver[2];
                    disSelectOverlay = strOver[3];
                    break;
                }
            }
            else
            {
                normalOverlay = tmpOverlay;
            }
        }

    }
    
    /**
     * Returns the sizes computed by setSize: axis 0 gives the width, axis 1 the height, and any
     * other axis gives 0.
     */
    @Override
    public int getPreferredSpan(int axis, Context context)
    {
        int rValue = 0;
        switch (axis)
        {
        case 0:
            rValue = viewWidth_;
            break;
        case 1:
            rValue = viewHeight_;
            break;
        }

        return rValue;
    }
    
    /**
     * The first paint loads CSS and images. The icon copy is taken after setRc so the images are
     * drawn at the vertically centred icon position, on top of the circle drawn first.
     */
    @Override
    public void paint(Graphic g, Rect_ alloc, Context context,
            EventObj.DrawViewEvent drawEvent)
    {
        if (!isInitial_)
        {
            initialViewCSS();
            isInitial_ = true;;
        }
        viewRc.copy(alloc);
        setRc(alloc, g);
        Rect_ icon = new Rect_(iconRc_);
        int bgColor = backgroundColor;
        int borderColor = defaultBorderColor;
        //边框
        if (!ispersistnormal && (isDisabled_ || isReadOnly_))
        {
            bgColor = disBgColor;
            borderColor = defaultDisBorderColor;
        }
        // The border is drawn two pixels wider than borderSize, and a transparent overlay image
        // lets this circle show through.
        g.drawRoundFillCircle(iconRc_,bgColor, borderSize+2, borderColor);
        
        if (!ispersistnormal && (isDisabled_ || isReadOnly_))
        {
            if (this.isChecked_)
            {
                if (selectedDisImage.imageDrawable != null)
                {
                    g.drawImageInfo(selectedDisImage.imageDrawable, g.getCanvas(), icon, this);
                }
            }
            else
            {   if (normalDisImage.imageDrawable != null)
            {
                g.drawImageInfo(normalDisImage.imageDrawable, g.getCanvas(), icon, this);
            }
            }
        }
        else
        // 没有禁止
        {
            if (this.isChecked_)
            {
                if (selectedImage != null)
                {
                    g.drawImageInfo(selectedImage.imageDrawable, g.getCanvas(), icon, this);
                }
            }
            else
            {   if (normalImage.imageDrawable != null)
            {
                g.drawImageInfo(normalImage.imageDrawable, g.getCanvas(), icon, this);
            }
                
               
            }
        }

        // The caption is drawn only when setSize gave it a positive width; setSize gives it zero
        // width when there was no room beside the icon.
        if (captionRc_.width_ > 0 && this.caption_ != null
                && this.caption_.length() > 0)
        {
            int fontColor = captionColor;
            if (!ispersistnormal && (isDisabled_ || isReadOnly_))
            {
                fontColor = ResMng.FONT_DISABLED_COLOR; // 禁止控件字体颜色
            }
           
            g.drawMultiString(this.caption_,fontColor,
                    captionRc_, 0, 50, captionFont_, -1, textInfo);
        }
    }
    
    /**
     * Runs the onchange script only when the view is enabled and writable and the checked state
     * differs from lastChecked_. The handler is read from the attribute at call time rather than
     * from onchange_. When popContextmenu returns false, the script is opened as a link with the
     * target from attribute 234, which is also stored in target_. This method does not update
     * lastChecked_.
     */
    public void execOnChange()
    {
        if (!isDisabled_ && !isReadOnly_)
        {
            if (this.isChecked_ != this.lastChecked_) // 状态与原来不一致
            {
                AttributeSet atts_ = getAttributes();

                String funcStr_ = atts_
                        .getAttribute_Str(220, "");
                // 触发onchange事件
                if (funcStr_ != null && funcStr_.length() > 0)
                {
                    funcStr_ = getUrlPath(funcStr_);

                    if (!popContextmenu(funcStr_))
                    {
                        target_ = atts_.getAttribute_Str(234, "");

                        AttributeLink link = getOnClickLink(funcStr_, "", "",
                                Utils.getTargetTypebyString(target_));
                        link.directcharset_ = charset_;
                        getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
                        
                    }
                }
            }
        }
    }
    
    /**
     * Only disabled views are excluded: a read-only view still records the pen-down, plays the
     * sound and takes focus, but handlePenUpEvent will not turn it into a click. It returns true
     * in every case.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event)
    {
        if (!isDisabled_)
        {
            event.viewClick.downClickView = this;
            penDown_ = true;
            this.playSoundEffect();
            this.setFocus(true);
        }
        return true;
    }
    
    /**
     * isChecked runs first so that lastChecked_ and isChecked_ differ when execOnChange compares
     * them. For example, clicking an unchecked radio gives false then true and fires onchange;
     * clicking a checked one sets both to true, so only onclick runs. It always returns false.
     */
    @Override
    public boolean performViewClick()
    {
        penDown_ = false;
        if (clickRec == ClickRec.ONCLICK)
        {
            this.isChecked();
            this.invalidate();
            execOnClick();
            execOnChange();         
        }

        return false;
    }
    
    /**
     * A click counts only after a pen-down on this view. A move or a release outside the bounds
     * records PENMOVE and returns false. Disabled or read-only views, or a release with no
     * pen-down, leave clickRec unchanged and return true.
     */
    @Override
    public boolean handlePenUpEvent(PenUpEvent event)
    {
        if (!isDisabled_ && !isReadOnly_)
        {
            if (penDown_)
            {
                event.viewClick.upClickView = this;
                int x = event.x_;
                int y = event.y_;
                if (bodyPenMove() || isOutOfControl(x, y))
                {
                    clickRec = ClickRec.PENMOVE;
                    return false;
                }
                else
                {
                    clickRec = ClickRec.ONCLICK;
                }
            }
            
        }
        return true;
    }
    
    /**
     * Finds views with the same name whose tag type is 51 and whose type attribute is "radio" in
     * any case; a null type fails the test. Each one other than this is unchecked and asked to
     * fire onchange. A neighbour that was already unchecked gets equal flags and stays silent.
     * Views that match must be RadioButtonView, or the cast throws.
     */
    private void setOtherRadio()
    {
        ArrayList<View> list = getPage().getElementsByName(name_);
        if (list != null)
        {
            View view = null;
            for (int i = 0; i < list.size(); i++)
            {
                view = list.get(i);
                if (view.getTagType() == 51)
                {
                    String type = (String) view.getAttributes().getAttribute(
                            204);
                    if ("radio".equalsIgnoreCase(type))
                    {
                        if (view != this)
                        {
                            view = (RadioButtonView) view;
                            ((RadioButtonView) view).setChecked(false);
                            ((RadioButtonView) view).execOnChange();
                        }
                    }
                }
            }
        }

    }
    
    /**
     * The value goes into attribute 201 as well, which is what getParagraphPostParams posts. A
     * repaint is requested only while visible.
     */
    public void setValue(String value)
    {
        value_ = value;
        getAttributes().setAttribute(201, value_);
        if (isVisible_)
        {
            invalidate();
        }
    }
    
    public String getType()
    {
        return type_;
    }
    
    public String getValue()
    {
        return value_;
    }
    
    public boolean getChecked()
    {
        return isChecked_;
    }
    
    /**
     * Unchecking always applies, even on a disabled or read-only view, and leaves other radios
     * alone. Checking applies only when the view is enabled and writable, and then unchecks the
     * group. For example, setChecked(true) on a disabled radio does nothing. No onclick or
     * onchange fires for this view.
     */
    public void setChecked(boolean checked)
    {
        if (checked == false)
        {
            lastChecked_ = isChecked_;
            isChecked_ = checked;
            setCheckedAttr();
        }
        if (!isDisabled_ && !isReadOnly_)
        {
            if (checked)
            {
                lastChecked_ = isChecked_;
                isChecked_ = checked;
                setCheckedAttr();
                setOtherRadio();
            }
        }
    }
    
    /**
     * The programmatic click follows the same order as performViewClick, but it is gated on
     * disabled and read-only instead of clickRec, and it repaints after the handlers run.
     */
    public void performClick()
    {
        if (!isDisabled_ && !isReadOnly_)
        {
            this.isChecked();
            execOnClick();
            execOnChange();
            this.invalidate();
        }
    }
    
    /**
     * The flag is mirrored into attribute 222, because getParagraphPostParams reads the attribute
     * and not the field.
     */
    @Override
    public void setDisabled(boolean disabled)
    {
        isDisabled_ = disabled;
        getAttributes().setAttribute(222, isDisabled_);
        if (isVisible_)
        {
            invalidate();
        }
    }
    
    public String getCaption()
    {
        return caption_;
    }
    
    /**
     * A new caption can change both width and height, so a full relayout is requested, but only
     * while the view is visible.
     */
    public void setCaption(String caption) //按钮控件的标题
    {
        caption_ = caption;
        getAttributes().setAttribute(233, caption_);
        if (isVisible_)
        {
            EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
            prefEvent.changWidth = true;
            prefEvent.changHeight = true;
            this.preferenceChanged(prefEvent);
        }
    }
    
    @Override
    public String getID()
    {
        return id_;
    }
    
    /**
     * Despite its name, this returns nothing and checks the button, unchecking the rest of the
     * group. If the button is already checked it only syncs lastChecked_, which keeps the
     * following execOnChange silent.
     */
    public void isChecked()
    {
        if (isChecked_ == false)
        {
            lastChecked_ = isChecked_;
            isChecked_ = true;
            setCheckedAttr();
            setOtherRadio();
        }
        else
        {
            lastChecked_ = isChecked_;
        }
    }
    
    /**
     * Form reset: restores the construction-time checked flag and keeps the old one in
     * lastChecked_. If the default is checked, the other radios are cleared through
     * setOtherRadioByReset, which fires no events.
     */
    @Override
    public void setDefaultValue()
    {
        lastChecked_ = isChecked_;
        isChecked_ = defaultIsChecked_;
        setCheckedAttr();
        if (isChecked_)
        {
            setOtherRadioByReset();
        }
    }
    
    /**
     * The attribute is present with "true" when checked and removed otherwise. Posting reads it,
     * so any state change that should be submitted must go through this method.
     */
    public void setCheckedAttr()
    {
        if (isChecked_)
        {
            String text = "true";
            getAttributes().setAttribute(221, text);
        }
        else
        {
            getAttributes().removeAttribute(221);
        }

    }
    
    /**
     * Adds a name-value pair only when the disabled attribute is false, the checked attribute is
     * set and the name is not empty; an unchecked radio posts nothing. It always returns true.
     */
    @Override
    public boolean getParagraphPostParams(LinkeHashMap postParams)
    {
        AttributeSet attr = getAttributes();
        boolean disabled = attr.getAttribute_Bool(222,false);
        if (!disabled)
        {
            boolean checked = this.transforBool(attr,
                    221, true, false);
            if (checked)
            {
                String name = attr
                        .getAttribute_Str(200, "");
                String value = attr.getAttribute_Str(201,
                        "");
                if (name.length() > 0)
                {
                    postParams
                            .put(name, value);
                }
            }
        }
        return true;
    }
    
    /**
     * Same gating and link opening as execOnChange, but without any state comparison, so it runs
     * on every click, including one on an already checked radio.
     */
    public void execOnClick()
    {
        if(!isDisabled_ && !isReadOnly_){
            AttributeSet atts_ = getAttributes();
            
            String funcStr_ = atts_.getAttribute_Str(219, "");
            
            if(funcStr_ != null && funcStr_.length() > 0 ){
                funcStr_ = getUrlPath(funcStr_);
                
                if (!popContextmenu(funcStr_))
                {
                    AttributeLink link = getOnClickLink(funcStr_, "", "",
                            Utils.getTargetTypebyString(atts_.getAttribute_Str(234, "")));
                    link.directcharset_ = charset_;
                    getPage().handleLinkOpen(link, this, false, GaeaMain.getContext());
                    
                }
            }
        }
    }
    
    /**
     * A bound key runs only the onclick script; it neither changes the checked state nor fires
     * onchange.
     */
    @Override
    public boolean handleBindKeyEvent(int keyCode, Context context)
    {
        execOnClick();
        return true;
    }
    
    
    /**
     * Sizes the view against the available width. For example, with width 300, a 64 px icon and a
     * 16 px gap, CapWidth is 220. A caption measuring 400 px on one line is clipped to 220, its
     * height is measured wrapped within 220, and viewWidth_ becomes 64 + 16 + 220 = 300. When
     * CapWidth is not positive, the caption gets zero size but the gap is still added before
     * viewWidth_ is capped at width.
     */
    @Override
    public void setSize(int width, int height, int cssWidth, int cssHeight,
            Context context)
    {
        defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
        int fontStyle = cssTable_.getFontStyle();
        // The font style and font weight flags are combined into one style value for the font
        // lookup.
        fontStyle = fontStyle
               | cssTable_.getFontWeight(-1);
        captionFont_ = ResMng.gInstance_.getFont(fontStyle, defaultFontSize);
        
        iconRc_.width_ = Utils.changeDipToPx(radioRadius);
        iconRc_.height_ = iconRc_.width_;
        int CapWidth = width - captionDis - iconRc_.width_;
        if (CapWidth > 0 && this.caption_ != null && this.caption_.length() > 0)
        {
            Graphic pGraphics = GaeaMain.getGraphic();

            captionRc_.height_ = pGraphics.measureTextHeight(captionFont_,
                    caption_, CapWidth, -1,textInfo);
            
            captionRc_.width_ = pGraphics.measureTextWidth(captionFont_, caption_);
        }
        else
        {
            captionRc_.width_ = 0;
            captionRc_.height_ = 0;
        }
        
        viewWidth_ = iconRc_.width_;
        if (captionRc_.width_ > CapWidth)
        {
            captionRc_.width_ = CapWidth;
        }
        if (this.caption_ != null && caption_.length() > 0)
        {
            viewWidth_ += captionDis + captionRc_.width_;
        }

        if (viewWidth_ > width)
        {
            viewWidth_ = width;
        }

        // When the icon is taller than one text line, the caption height grows by half the
        // difference: for a 64 px icon and a 40 px line, that is 12. This matches the downward
        // shift setRc applies, so viewHeight_ covers the shifted caption.
        if (iconRc_.height_ >= Utils.getFontHeight(captionFont_))
        {
            captionRc_.height_ += Math.max((iconRc_.height_ - Utils.getFontHeight(captionFont_)) / 2, 0);
        }

        viewHeight_ = Math.max(iconRc_.height_, captionRc_.height_);
    }
    
    /**
     * Places the icon at the allocation origin and the caption to its right, then centres the
     * shorter one vertically. For a 64 px icon and a 40 px font, the caption moves down 12; for a
     * 30 px icon and a 40 px font, the icon moves down 5. iconRc_.y_ is reset from rc each time,
     * so repeated paints do not add up the shifts.
     */
    private void setRc(Rect_ rc, Graphic g)
    {
        iconRc_.x_ = rc.x_;
        iconRc_.y_ = rc.y_;

        captionRc_.x_ = iconRc_.x_ + iconRc_.width_ + captionDis;

        int fontHeight = Utils.getFontHeight(captionFont_);

        if (iconRc_.height_ >= fontHeight)
        {
            int hInter = iconRc_.height_ - fontHeight;
            captionRc_.y_ = iconRc_.y_ + Math.max(hInter / 2, 0);
        }
        else
        {
            captionRc_.y_ = rc.y_;

            int hInter = fontHeight - iconRc_.height_;
            iconRc_.y_ += hInter / 2;
        }
    }
    
    /**
     * Clears the other radios with the same name by setting their fields directly, setting
     * lastChecked_ to false as well. Because of this, resetting a form fires no onchange on them.
     * Unlike setOtherRadio, it also checks for a null page and a null type.
     */
    public void setOtherRadioByReset()
    {
        HtmlPage page = getPage();
        if (page != null)
        {
            ArrayList<View> list = page.getElementsByName(name_);
            if (list != null)
            {
                View view = null;
                for (int i = 0; i < list.size(); i++)
                {
                    view = (list.get(i));
                    if (view.getTagType() == 51)
                    {
                        String type = (String) view.getAttributes()
                                .getAttribute(204);
                        if (type != null)
                        {
                            if (type.equalsIgnoreCase("radio"))
                            {
                                if (view != this)
                                {
                                    view = (RadioButtonView)view;
                                    ((RadioButtonView) view).lastChecked_ = false;
                                    ((RadioButtonView) view).isChecked_ = false;
                                    ((RadioButtonView) view).setCheckedAttr();

                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void clearStatus()
    {
        super.clearStatus();      
    }
    /**
     * Releases the four images and drops the rectangles. The view must not be painted or sized
     * afterwards, because paint and setSize write into those rectangles.
     */
    @Override
    public void dispose()
    {
        if (normalImage != null)
        {
            normalImage.dispose();
            normalImage = null;
        }
        if (normalDisImage != null)
        {
            normalDisImage.dispose();
            normalDisImage = null;
        }
        if (selectedImage != null)
        {
            selectedImage.dispose();
            selectedImage = null;
        }
        if (selectedDisImage != null)
        {
            selectedDisImage.dispose();
            selectedDisImage = null;
        }

        textInfo = null;
        iconRc_ = null;
        captionRc_ = null;
        viewRc = null;

    }
    
    @Override
    public String getCtrlName()
    {
        return "radio";
    }
    
    /**
     * Any case of "true" checks the button through isChecked, which also unchecks the group. Any
     * other value only clears isChecked_ and does not touch the attribute, lastChecked_ or other
     * radios. The value must not be null.
     */
    @Override
    public void setCacheValue(String value)
    {
        if (value.equalsIgnoreCase("true"))
        {
            this.isChecked();
        }
        else
        {
            isChecked_ = false;
        }
    }
    
    @Override
    public String getCacheValue()
    {
        // Produces exactly the two strings that setCacheValue tells apart.
        return isChecked_ ? "true" : "false";
    }
    
    /**
     * Records how the last pen-up ended; performViewClick acts only on ONCLICK.
     */
    public enum ClickRec
    {
        PENMOVE,//移动了
        ONCLICK, //单击了
        NOCLICK,
    }

}
