/*
 * Draws and drives a two-state slider control inside an HTML page. The constructor reads skin
 * defaults and element attributes. paint lays out the track and knob on the first draw and then
 * moves the knob toward the end that isOn_ selects, one step per frame. Clicks and bound keys run
 * the element's onclick action, and clicks also flip the state. isOn_ is the one state read by
 * painting, form posting and the cache getters. Disabled or read-only status blocks toggling
 * through onClick, setOn and execAction.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;

import com.welmerex.gaea.client.R;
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
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

public class SwitchView extends View {

	public int fontCol_;
	public int borderColor_;
	public int borderRadius_;
	public int backgroundColor_;

	/**
	 * These are the colors actually drawn. They are resolved from this element's css table on the
	 * first paint, and the def* fields below are the fallbacks.
	 */
	public int btnBackGroundColor_;
	public int offBtnBackGroundColor_;
	public int onBtnBackGroundColor_;

	/**
	 * loadSkinStyle fills these skin defaults. When no skin info is found they keep Java's default
	 * of 0.
	 */
	public int defaultFontCol_;
	public int defaultBorderColor_;
	public int defaultBorderRadius_;
	public int defaultBackGroundColor_;

	public int defaultbtnBackGroundColor_;
	public int defOffBtnBackGroundColor_;
	public int defOnBtnBackGroundColor_;

	public Font font_;
	public String ontext_;
	public String offtext_;
	public boolean isOn_;
	private boolean defaultIsOn_;

	public Size totalSize_;
	public ImageManager.ImageInfo overLayImage_;

	/**
	 * Knob rectangles are relative to the allocation's origin. Left and right are the two rest
	 * positions, and currentBtnRect_ is where the knob is drawn this frame as it moves between
	 * them.
	 */
	Rect_ leftBtnRect_; 
	Rect_ rightBtnRect_; 
	Rect_ currentBtnRect_;  

	/**
	 * The default size is 52 x 32 dp, converted to pixels. isOn_ starts false, and
	 * setPropertiesFromAttributes then replaces it with the attribute value.
	 */
	public SwitchView(Element pElem) {
		super(pElem);
		style_ = (short) (style_  | 1);
		totalSize_ = new Size();
		currentBtnRect_ = new Rect_();
		leftBtnRect_ = new Rect_();
		rightBtnRect_ = new Rect_();

		totalSize_.width_ = Utils.changeDipToPx(52);
		totalSize_.height_ = Utils.changeDipToPx(32);
		isOn_ = false;
		loadSkinStyle();
		setPropertiesFromAttributes();
	}

	/**
	 * Axis 0 is answered with the width and axis 1 with the height. Each call also stores the span
	 * in viewWidth_ or viewHeight_, so the size comes from totalSize_ and not from content.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case 0:
			viewWidth_ = totalSize_.width_;
			return viewWidth_;
		case 1:
			viewHeight_ = totalSize_.height_;
			return viewHeight_;
		default:
			break;
		}
		return axis;
	}

	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {

		viewRc.copy(allocation);
		Rect_ alloc = new Rect_(allocation);

		// Geometry is computed once, on the first paint, because it needs the allocated height.
		// isInitial_ keeps later frames from resetting the knob in the middle of a slide.
		if (!isInitial_) {

			// The knob is a square as tall as the track, shrunk by zoom(-1). The right rest
			// position mirrors the left margin: if zoom leaves x at 1 and width 62 on a 104-px
			// track, then right x = 104 - 1 - 62 = 41.
			leftBtnRect_.width_ = alloc.height_;
			leftBtnRect_.height_ = leftBtnRect_.width_;
			leftBtnRect_.zoom(-1);

			rightBtnRect_ = new Rect_(leftBtnRect_);
			rightBtnRect_.x_ = alloc.width_ - leftBtnRect_.x_ - rightBtnRect_.width_;

			// The knob starts at rest on the side that matches the current state, so no slide
			// plays when the switch is first shown.
			if (isOn_) {
				currentBtnRect_ = new Rect_(rightBtnRect_);
			} else {
				currentBtnRect_ = new Rect_(leftBtnRect_);
			}

			isInitial_ = true;
			offBtnBackGroundColor_ = cssTable_.getOffBackGroundColor(
					defOffBtnBackGroundColor_, false);
			onBtnBackGroundColor_ = cssTable_.getOnBackGroundColor(
					defOnBtnBackGroundColor_, false);
			btnBackGroundColor_ = cssTable_.getButtonBackgroundColor(
					defaultbtnBackGroundColor_, true);
		}

		int onBtnBackGroundColor = onBtnBackGroundColor_;
		int offBtnBackGroundColor = offBtnBackGroundColor_;
		int btnBackGroundColor = btnBackGroundColor_;
		// Disabled or read-only switches draw a grey track and a white knob in either state. Only
		// these local copies change, so the resolved colors return once the switch is enabled
		// again.
		if (isReadOnly_ || isDisabled_) {
			onBtnBackGroundColor = Color.rgb(221, 221, 221);
			offBtnBackGroundColor = Color.rgb(221, 221, 221);
			btnBackGroundColor = UIbase.COLOR_White;
		}
		if (isOn_) {
			// Slide the knob a fifth of the remaining distance per frame until it reaches the right end
			if (currentBtnRect_.x_ < rightBtnRect_.x_) { 
				int dis = (int) Math.ceil((rightBtnRect_.x_
						- currentBtnRect_.x_) / 5D); 
				// The step has a floor of 2 px so the last frames do not crawl. With 40 px
				// remaining the step is ceil(8) = 8; with 3 px remaining it is ceil(0.6) = 1,
				// raised to 2.
				if (dis <= 2) {
					dis = 2; 
				}
				currentBtnRect_.x_ += dis; 
				// On the frame the knob arrives, the track switches to the on color. While the
				// knob is still moving, the off color stays.
				if (currentBtnRect_.x_ >= rightBtnRect_.x_) {
					currentBtnRect_.x_ = rightBtnRect_.x_;

					int changeDipToPx = Utils.changeDipToPx(16);
					int loop = 1;
					if (loop != 0) {
						g.drawFillRoundRect(alloc, onBtnBackGroundColor,
								onBtnBackGroundColor, changeDipToPx, 0, true,
								1.0d);
					} else {
						g.drawFillRoundRect(alloc, onBtnBackGroundColor,
								onBtnBackGroundColor, changeDipToPx, 0, false,
								1.0d);

					}
				} else {
					g.drawFillRoundRect(alloc, offBtnBackGroundColor,
							offBtnBackGroundColor, Utils.changeDipToPx(16), 0,
							true, 1.0d);
				}
				// Requesting another paint keeps the slide going until the knob reaches its rest
				// position, where this branch is no longer taken.
				invalidate();
			} else {
				g.drawFillRoundRect(alloc, onBtnBackGroundColor,
						onBtnBackGroundColor, Utils.changeDipToPx(16), 0, true,
						1.0d);
			}
			// The knob rectangle is relative, so it is shifted by the allocation's origin before
			// drawing.
			Rect_ btnRect = new Rect_(currentBtnRect_);
			btnRect.x_ += alloc.x_;
			btnRect.y_ += alloc.y_;
			g.drawRoundFillCircle(btnRect, btnBackGroundColor, 0,
					btnBackGroundColor);
		} else {

			// This mirrors the on branch: the knob slides left with the same 2-px minimum step,
			// and the track keeps the on color until the knob lands.
			if (currentBtnRect_.x_ > leftBtnRect_.x_) {
				int dis = (int) Math.ceil((currentBtnRect_.x_ - leftBtnRect_.x_) / 5D);
				if (dis <= 2) {
					dis = 2;
				}
				currentBtnRect_.x_ -= dis;				
				if (currentBtnRect_.x_ <= leftBtnRect_.x_) {
					currentBtnRect_.x_ = leftBtnRect_.x_;
					g.drawFillRoundRect(alloc, offBtnBackGroundColor,
							offBtnBackGroundColor, Utils.changeDipToPx(16), 0,
							true, 1.0d);
				} else {
					g.drawFillRoundRect(alloc, onBtnBackGroundColor,
							onBtnBackGroundColor, Utils.changeDipToPx(16), 0,
							true, 1.0d);
				}
				invalidate();
			} else {
				g.drawFillRoundRect(alloc, offBtnBackGroundColor,
						offBtnBackGroundColor, Utils.changeDipToPx(16), 0,
						true, 1.0d);
			}
			Rect_ btnRect = new Rect_(currentBtnRect_);
			btnRect.x_ += alloc.x_;
			btnRect.y_ += alloc.y_;
			g.drawRoundFillCircle(btnRect, btnBackGroundColor, 0,
					btnBackGroundColor);
		}

	}

     /**
      * A view click is routed to onClick, so the same disabled/read-only guard applies.
      */
     @Override
     public boolean performViewClick()
     {
         onClick();
         return false;
     }

	/**
	 * Pen down only records this view as the press target and plays the sound; no state changes
	 * here. Disabled or read-only switches consume the event but record nothing.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isDisabled_ || isReadOnly_) {
			return true;
		}

		event.viewClick.downClickView = this;
		playSoundEffect();
		return true;
	}

	/**
	 * When isOutOfControl is true for the pen position, the release is consumed without marking
	 * this view. No disabled check is made on release.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if (isOutOfControl(event.x_,event.y_)) {
			return true;
		}
		event.viewClick.upClickView = this ;
		return true;
	}

	/**
	 * Skin info is looked up by this view's tag id, the page's app id and a string attribute used
	 * as the class name. With no match the method returns early and every default color stays 0.
	 */
	void loadSkinStyle() {
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);
		if (info == null) {
			return;
		}

		borderSize = info.cssTable.getBorderSize(borderSize);
		defaultBorderColor_ = info.cssTable.getBorderColor(
				ResMng.DEFAULT_BORDER_COLOR, false);
		defaultBorderRadius_ = info.cssTable.getBorderRadius(4);
		defaultBackGroundColor_ = info.cssTable.getBackgroundColor(
				ResMng.VIEW_BUTTON_BGCOLOR, true);
		defaultFontCol_ = info.cssTable.getColor(
				ResMng.FONT_DISABLED_COLOR, false);

		defOffBtnBackGroundColor_ = info.cssTable.getOffBackGroundColor(
				ResMng.DEFAULT_BORDER_COLOR, false);
		defOnBtnBackGroundColor_ = info.cssTable.getOnBackGroundColor(Color
				.rgb(0xff, 0x88, 0x00), false);
		defaultFontCol_ = info.cssTable.getColor(
				ResMng.FONT_DISABLED_COLOR, false);
		defaultbtnBackGroundColor_ = info.cssTable.getButtonBackgroundColor(
				ResMng.VIEW_BUTTON_BGCOLOR, true);
		String overlayPath = info.cssTable.getOverlayImage();
		overLayImage_ = new ImageManager.ImageInfo();
		Utils.checkImage(overlayPath,
				overLayImage_, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
	}

	/**
	 * A bound key runs the click action directly and does not flip isOn_.
	 */
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

	}

	/**
	 * defaultvalue_ and defaultIsOn_ record the initial values that setDefaultValue later
	 * restores.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();

		defaultvalue_ = this.value_;

		ontext_ = set.getAttribute_Str(659, Utils
				.getString(R.string.exmobi_switchview_open));
		offtext_ = set.getAttribute_Str(658, Utils
				.getString(R.string.exmobi_switchview_close));

		isOn_ = transforBool(set, 221, false, false);
		defaultIsOn_ = isOn_;
		isDisabled_ = set.getAttribute_Bool(222, false);
		isReadOnly_ = set.getAttribute_Bool(215, false);
		ispersistnormal = set.getAttribute_Bool(767,
				false);
		// The target is read and written back through setTarget, which converts it to a type code
		// and back. The stored attribute becomes whatever getTargetType yields for that code.
		String target = getTarget();
		setTarget(target);
		checkBindKey();
	}

	/**
	 * The state flips and a repaint is requested, which starts the slide; then the onclick action
	 * runs. The attribute that setCheckedAttr and setOn write is not updated here.
	 */
	public void onClick() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}

		if (isOn_)
			isOn_ = false;
		else
			isOn_ = true;
		invalidate();
		execAction();
		return;
	}

	@Override
	public String getID() {
		return id_;
	}

	public void setID(String id) {
	}

	public String getOnClick() {
		String onclick = "";
		AttributeSet set = getAttributes();
		onclick = set.getAttribute_Str(219, "");
		return onclick;
	}

	public void setOnClick(String onclick) {
		AttributeSet set = getAttributes();
		set.setAttribute(219, onclick);
	}

	public String getTarget() {
		String target = "";
		AttributeSet set = getAttributes();
		target = set.getAttribute_Str(234, "");
		return target;
	}

	public void setTarget(String Target) {
		short t = Utils.getTargetTypebyString(Target);
		String targetType = Utils.getTargetType(t);
		AttributeSet set = getAttributes();
		set.setAttribute(234, targetType);
	}

	/**
	 * value_ must be non-null. An empty value is reported as "on".
	 */
	public String getValue() {
		if (value_.length() <= 0) {
			return "on";
		} else {
			return value_;
		}
	}

	/**
	 * The field and the element attribute are kept in step because getParagraphPostParams reads
	 * the attribute, not value_.
	 */
	public void setValue(String value) {
		value_ = value;
		AttributeSet set = getAttributes();
		set.setAttribute(201, value_);
		return;
	}

	/**
	 * This restores the values recorded at construction and mirrors isOn_ into the element
	 * attribute. No repaint is requested.
	 */
	@Override
	public void setDefaultValue() {
		value_ = defaultvalue_;
		AttributeSet set = getAttributes();
		set.setAttribute(201, value_);
		isOn_ = defaultIsOn_;
		setCheckedAttr();
	}

	/**
	 * When the switch is on the attribute is set to "true"; when it is off the attribute is
	 * removed.
	 */
	public void setCheckedAttr() {
		if (isOn_) {
			String text = "true";
			getAttributes().setAttribute(221, text);
		} else {
			getAttributes().removeAttribute(221);
		}
	}

	@Override
	public void setDisabled(boolean disabled) {
		isDisabled_ = disabled;
		invalidate();
		return;
	}

	/**
	 * onclick is passed through getUrlPath, and popContextmenu gets the first chance to handle it.
	 * Otherwise a link is built with the stored target type and opened through the page. An empty
	 * onclick, or a disabled or read-only switch, ends the call early.
	 */
	public void execAction() {
		if (isDisabled_ || isReadOnly_) {
			return;
		}
		HtmlPage page = getPage();
		AttributeSet set = getAttributes();
		String onclick = getOnClick();
		if (onclick == null || onclick.length() <= 0) {
			return;
		}
		onclick = getUrlPath(onclick);
		if (popContextmenu(onclick)) {
			return;
		}
		String targetText = set.getAttribute_Str(234, "");
		short tatget = Utils.getTargetTypebyString(targetText);
		AttributeLink link = getOnClickLink(onclick, "", "", tatget);
		if (link != null) {
			link.directcharset_ = charset_;
			page.handleLinkOpen(link, this, false, GaeaMain.getContext());
		}
	}

	public boolean isOn() {
		return isOn_;
	}

	/**
	 * Unlike setCacheValue, this applies the disabled/read-only guard and writes the attribute as
	 * "true" or "false" before repainting.
	 */
	public void setOn(boolean isOn) {
		if (isDisabled_||isReadOnly_) {
			return;
		}
		isOn_ = isOn;
		AttributeSet set = getAttributes();
		if (isOn_)
			set.setAttribute(221, new String("true"));
		else
			set.setAttribute(221, new String("false"));
		invalidate();
	}

	/**
	 * A name/value pair is added only when the switch is on, has a non-empty name and the
	 * element's disabled attribute is false; isDisabled_ is not consulted. The method returns true
	 * in every case.
	 */
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		boolean disabled = attr.getAttribute_Bool(222, false);
		if (!disabled && isOn_) {
			String name = attr.getAttribute_Str(200, "");
			String value = attr.getAttribute_Str(201, "");
			if (name.length() > 0) {
				postParams.put(name, value);
			}
		}
		return true;
	}

	/**
	 * Any text other than "true", ignoring case, turns the switch off. text must be non-null, and
	 * no repaint or attribute update follows.
	 */
	@Override
	public void setCacheValue(String text) {
		if (text.equalsIgnoreCase("true")) {
			isOn_ = true;
		} else {
			isOn_ = false;
		}

	}

	@Override
	public String getCacheValue() {
		if (isOn_) {
			return "true";
		} else {
			return "false";
		}
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * The overlay image is released before the superclass dispose runs.
	 */
	@Override
	public void dispose() {
		totalSize_ = null;
		if (overLayImage_ != null) {
			overLayImage_.dispose();
			overLayImage_ = null;
		}
		font_ = null;
		super.dispose();
	}
}
