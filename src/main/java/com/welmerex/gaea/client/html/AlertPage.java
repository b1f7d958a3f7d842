/*
 * AlertPage turns an alert element from an XHTML document into a centred popup with a title, a
 * message and one or two buttons, and then handles what happens when the user dismisses it.
 * loadXhtml collects the message, the nextaction links and the hidden inputs. It then calls
 * create, which loads the skin and lays out every rect in screen coordinates; paint and
 * paintButton draw from those rects. Touch, D-pad and native-dialog handlers share the focus flags
 * and the callback fields. Each dismissal closes the page through closeWindow, then either runs a
 * JsCallBack or executeNextActions, which submits the hidden fields as a form or opens the links.
 */
package com.welmerex.gaea.client.html;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.js.JsCallBack;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.parser.HtmlParser;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 本类实现alert的提示功能  添加listener
 *
 */
public class AlertPage extends HtmlPage {
	/**
	 * Marks the page as a system popup with a background, empties the ids, and starts with fresh
	 * margin and padding objects. The button location starts at 100, the value that keeps OK on
	 * the left.
	 */
	public AlertPage() {
		isSysPop_ = true;
		isPopPage_ = true;
		isPopPageNeedBg_ = true;
		appid_ = "";
		pageid_ = "";
		pageLocation_ = "";
		clickModule_ = null;
		charset_ = "";
		nextActions_ = new ArrayList<AttributeLink>();
	       isAlertPage_ = true;
		viewMargin = new EventObj.ViewMargin();
		viewPadding = new EventObj.ViewPadding();
		buttonLocation_ = 100;
	}
	
	/**
	 * Null ids and a null page location are stored as empty strings, so later length checks and
	 * URL building never see null.
	 */
	public AlertPage(String appid, String pageid, String pagelocation, short target) {
		isSysPop_ = true;
		isPopPage_ = true;
		isPopPageNeedBg_ = true;
		charset_ = "";
		appid_ = appid == null? "":appid;
	       pageid_ = pageid == null? "":pageid;
	       pageLocation_ = pagelocation == null? "":pagelocation;
	       target_ = target;
		clickModule_ = null;
	       nextActions_ = new ArrayList<AttributeLink>();
	       isAlertPage_ = true;
	}
	
	/**
	 * Set in loadXhtml through getAlertType. Only ALERT_ASK gets two buttons and the D-pad focus
	 * toggle.
	 */
	public UIbase.AlertType iType_ = UIbase.AlertType.ALERT_INFO;	// 提示类型
	public String msg_; // 提示信息
	/**
	 * Lower-cased method of the last nextaction read. In executeNextActions, an empty value or
	 * "post" gives method "2", and anything else, for example "get", gives "1".
	 */
	private String method_ = "";
	/**
	 * Hidden input name/value pairs, null until the first hidden input is seen. When it is
	 * non-null, executeNextActions submits a form instead of opening the links.
	 */
	private LinkeHashMap data_;
	/**
	 * Set by handlePenDownEvent when a press lands on a button and cleared on pen up; paintButton
	 * reads these flags to choose the pressed colours.
	 */
	public boolean isBtnOKFoucs_ = false; // Touch ACTION_DOWN事件有效
	public boolean isBtnCancelFoucs_ = false; // Touch ACTION_DOWN事件有效
	public boolean isFaultAlert_ = false;
	public boolean isSystemAlert = false;
	public int faultCode = -1;
	/**
	 * nextaction links in document order. Only the last one supplies the URL and target when a
	 * form is submitted.
	 */
	public ArrayList<AttributeLink> nextActions_;
	
	/**
	 * create builds all of these rects at origin (0,0) and then shifts them by this rect's final x
	 * and y, so once create returns they hold screen coordinates.
	 */
	private Rect_ rect_ = new Rect_(0, 0, 0, 0); // alert总体的rect，居中，主体区域
	private Rect_ buttonBgrect_ = new Rect_(0, 0, 0, 0);
	private Rect_ titleRect_ = new Rect_(0, 0, 0, 0);
	private Rect_ messageRect_ = new Rect_(0, 0, 0, 0);
	private Rect_ okRect_ = new Rect_(0, 0, 0, 0);
	private Rect_ cancelRect_ = new Rect_(0, 0, 0, 0);
	private int backGroundColor;// alert页面背景色
	private int messageFontColor;// alert消息内容字体颜色
	private int fontSize;// alert消息内容字体大小
	private int borderColor;// alert页面边框色
	private int buttonBackGroundColor;// 按钮背景色
	private int buttonFontColor;// 按钮字体颜色
	private int buttonClickBackGroundColor;// 按钮 点击背景色
	private int buttonFontClickColor;// 按钮 点击字体
	
	private int titleBackGroundCol;//标题栏背景颜色
	private int titleFontColor;
	private int titleFontSize;
	/**
	 * Text box for the title, starting 52dp from the popup's left edge, while the title bar itself
	 * starts at 24dp.
	 */
	private Rect_ titleTextRect = new Rect_();
	public Rect_ totalRc = new Rect_();
	
	// 消息字体、title字体、按钮字体
	Font messagefont;
	Font titlefont;
	Font buttonfont;
	
	// 圆角
	private int borderRadius;
	
	/**
	 * Focus used by the D-pad centre key. It starts false and only arrow keys on an ask alert
	 * toggle it, so on any other type the centre key always takes the cancel branch.
	 */
	private boolean isOkFoucs_;
	
	public boolean isLicenseShow_ = false;

	/**
	 * When set with an OK or cancel function, that function runs after closeWindow instead of the
	 * next actions or the cancel script.
	 */
	public JsCallBack callBackInfo_ = null;
	private EventObj.ViewMargin viewMargin;
	public EventObj.ViewPadding viewPadding;
	private int buttonFontSize;

	/**
	 * 在格式正确的xhtml文档中加载alert元素
	 */
	@Override
	public boolean loadXhtml(String xhtml, boolean isUnLoadJs,
			Context context, int width, int height) {
		// The isUnLoadJs argument is not forwarded; the document overload is always called with
		// false.
		HtmlDocument pDoc = new HtmlDocument(this);
		pDoc.loadXHtml(xhtml);
		return loadXhtml(pDoc, false, context, width, height);
	}

	/**
	 * 通过搜索alert,获得alert的提示信息
	 */
	@Override
	public boolean loadXhtml(HtmlDocument pDoc, boolean isUnLoadJs,
			Context context, int width, int height) {
		// The search only walks direct children: root, then body, then alert. An alert nested any
		// deeper is not found, and the method returns false.
		Element pRootElem = pDoc.getRootElement();
		if (pRootElem == null)
			return false;

		pDoc.setPage(this);
		Element bodyEl = getElementByName(pRootElem, "body");
		if (bodyEl == null)
			return false;
		Element alertEl = getElementByName(bodyEl, "alert");
		if (alertEl == null)
			return false;

		// The alert's type string and title come from its attributes, with empty strings as the
		// defaults. An empty type maps to ALERT_INFO.
		String iconType = alertEl.getAttributes().getAttribute_Str(314, "");
		iType_ = getAlertType(iconType, context);
		title_ = alertEl.getAttributes().getAttribute_Str(382, "");

		Element msgEl = null;
		int cnt = alertEl.getElementCount();
		// A later msg child replaces an earlier one. Each nextaction appends a link but overwrites
		// method_ and charset_, so the last nextaction's values win. Inputs that are not hidden
		// are ignored.
		for (int i = 0; i < cnt; i++) {
			Element el = alertEl.getElement(i);

			if (el == null || el.getName() == null)
				continue;

			if (el.getName().equals("msg"))
				msgEl = el;
			else if (el.getName().equals("nextaction")) {
				AttributeLink link = new AttributeLink();
				String href = el.getAttributes().getAttribute_Str(216, "");

				link.href_ = href.trim();
				String target = el.getAttributes().getAttribute_Str(234, "");
				link.target_ = Utils.getTargetTypebyString(target);

				method_ = el.getAttributes().getAttribute_Str(224, "");
				if (method_.length() > 0)
					method_ = method_.toLowerCase();
				charset_ = el.getAttributes().getAttribute_Str(226, "");

				nextActions_.add(link);
			} else if (el.getName().equals("input")) {
				String Type = el.getAttributes().getAttribute_Str(204, "");
				if (Type.equalsIgnoreCase("hidden")) {
					if (data_ == null)
						data_ = new LinkeHashMap();

					String name = el.getAttributes().getAttribute_Str(200, "");
					String value = el.getAttributes().getAttribute_Str(201, "");
					data_.put(name, value);
				}
			}
		}

		// With no msg or an empty one, no popup is built: the next actions run at once and false
		// is returned.
		if (msgEl == null || msgEl.getElementCount() <= 0) {
			executeNextActions(context);
			return false;
		}

		// The message is the text value of msg's first child. If it is empty after
		// trimStringBlank, the page again runs the next actions and reports failure.
		Element textEl = msgEl.getElement(0);

		msg_ = textEl.getAttributes().getAttribute_Str(201, "");
		msg_= HtmlParser.trimStringBlank(msg_);
		if(msg_.length() <= 0){
			executeNextActions(context);
			return false;
		}
		
		// Layout is computed only after a successful parse, because create measures msg_ and
		// title_.
		create();
		return true;
	}

	/**
	 * 加载皮肤信息
	 */
	@Override
	public void loadSkinStyle() {
		// Every style starts from a ResMng default, and each skin getter below receives that value
		// as its fallback.
		messageFontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
		titleFontSize = ResMng.createInstance().getFontSize(22);
		fontSize = ResMng.createInstance().getFontSize(20);
		buttonFontSize = ResMng.createInstance().getFontSize(20);
		
		titleFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontClickColor = ResMng.DEFAULT_FONT_COLOR;
		titleBackGroundCol = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		buttonBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		buttonClickBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		backGroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		
		borderRadius = Utils.changeDipToPx(4);
		borderSize=  Utils.changeDipToPx(1);

		// Skin info for control 705 of this app overrides the defaults when it exists.
		// buttonLocation_ is only assigned here, falling back to 100.
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
				705, appid_, null);
		if(info!=null)
		{
			titleBackGroundCol = info.cssTable.getTitleBackgroundColor(titleBackGroundCol, true);//标题栏背景颜色
			titleFontSize = info.cssTable.getTitleFontSize(titleFontSize, isNewApp());		//标题文字
			titleFontColor = info.cssTable.getTitleFontColor(titleFontColor, false);
			
			fontSize = info.cssTable.getFontSize(fontSize, isNewApp());  //alert文字样式
			buttonFontSize = info.cssTable.getButtonFontSize(buttonFontSize, isNewApp());
			
			borderSize = info.cssTable.getBorderSize(borderSize);

			messageFontColor = info.cssTable.getColor(messageFontColor, false);
			
			backGroundColor = info.cssTable.getBackgroundColor(backGroundColor, true);
			borderRadius = info.cssTable.getBorderRadius(borderRadius);	//四角圆半径
			borderColor = info.cssTable.getBorderColor(borderColor, false); //边框颜色

			buttonBackGroundColor = info.cssTable.getButtonBackGroundColor(buttonBackGroundColor, true); //按钮背景颜色
			buttonFontColor = info.cssTable.getButtonFontColor(buttonFontColor, false);//字体颜色
			buttonFontClickColor = info.cssTable.getButtonFontClickColor(buttonFontClickColor, false);

			buttonClickBackGroundColor = info.cssTable.getButtonBackGroundClickColor(buttonClickBackGroundColor, true);
			buttonLocation_ = info.cssTable.getButtonLocation(100);
		}
		
		// Padding and margin are reset to a fixed 8dp and 16dp on every call, so the skin never
		// changes them. create reads the margins right after this.
		setDefaultPadding();
		setDefaultMargin();
	}
	
	private void setDefaultPadding() {
		viewPadding = new EventObj.ViewPadding();
		viewPadding.topPadding = Utils.changeDipToPx(8);
		viewPadding.rightPadding = Utils.changeDipToPx(8);
		viewPadding.bottomPadding = Utils.changeDipToPx(8);
		viewPadding.leftPadding = Utils.changeDipToPx(8);
	}

	private void setDefaultMargin() {
		viewMargin = new EventObj.ViewMargin();
		viewMargin.topMargin = Utils.changeDipToPx(16);
		viewMargin.bottomMargin = Utils.changeDipToPx(16);
		viewMargin.rightMargin = Utils.changeDipToPx(16);
		viewMargin.leftMargin = Utils.changeDipToPx(16);
	}
	/**
	 * Steps: load the skin, size the title, fit the message, place the button strip, then centre
	 * the whole box. The box is sized in dp as screen width minus 32dp, capped at 380dp in
	 * portrait or 500dp in landscape. Its height limit is the real screen height minus the task
	 * bar and 32dp. For example, a 360dp-wide portrait screen gives min(328, 380) = 328dp.
	 */
	public void create() {
		// 1.加载皮肤信息
		// 2.根据alert消息内容计算文本宽高
		// 3.计算alert总体rect（包含按钮）
		// 4.设置title、消息、button的rect
		loadSkinStyle();
		Graphic g = GaeaMain.getGraphic();
		
		messagefont = ResMng.gInstance_.getFont(8, fontSize);
		titlefont = ResMng.gInstance_.getFont(8, titleFontSize);
		
		buttonfont = ResMng.gInstance_.getFont(8, buttonFontSize);
		
		int width = Global.getGlobal().getScreenWidth()-viewMargin.leftMargin-viewMargin.rightMargin;
		int height = Global.getGlobal().getRealScreenHeight() - Global.getGlobal().taskBarHeight_-Utils.changeDipToPx(32);
		int maxWidth;
		if(!Global.getGlobal().isLandscape)
			maxWidth = Utils.changeDipToPx(380);
		else
			maxWidth = Utils.changeDipToPx(500);
		// alert矩形框
		rect_ = new Rect_(
				0,
				0,
				Math.min(width,maxWidth),
				height);

		//计算title的矩形框
		//title左上的坐标
		titleTextRect.x_ = Utils.changeDipToPx(52);
		titleTextRect.y_ = 0;
		
		// The title bar is as wide as the measured title plus 28dp on each side; it does not span
		// the whole popup. Its height is at least 42dp, or the font height if that is larger.
		titleTextRect.width_ = g.measureTextWidth(titlefont, title_);
		int mFontHeight = Utils.getFontHeight(titlefont);
		titleTextRect.height_ = Math.max(Utils.changeDipToPx(42), mFontHeight);
		
		titleRect_ = new Rect_(
				Utils.changeDipToPx(24),
				0,
				titleTextRect.width_+Utils.changeDipToPx(28)*2,
				Math.max(Utils.changeDipToPx(42), mFontHeight));

		// messageRect控件矩形框
		int textWidth = (rect_.width_-Utils.changeDipToPx(24)*2);
		// The text fits in the box width minus 24dp per side. At most it may use the height limit
		// minus the title and two 48dp bands. Taller text is cut to fit with "..." by
		// getTextUnderHeight; otherwise its measured height is kept.
		int measureHeight = g.measureTextHeight(messagefont, msg_, textWidth, -1, null);
		int maxMessageHeight = rect_.height_ - titleRect_.height_ - Utils.changeDipToPx(48)-Utils.changeDipToPx(48);
		messageRect_ =new Rect_(
				Utils.changeDipToPx(24),
				titleRect_.GetBottom()+Utils.changeDipToPx(24),
				textWidth,
				rect_.height_);
		if(measureHeight>maxMessageHeight){
			//超过
			msg_ = g.getTextUnderHeight(msg_, "...", messagefont, 3, maxMessageHeight, textWidth, null);
			messageRect_.height_ = maxMessageHeight;
		}else{
			messageRect_.height_ = measureHeight;
		}
	
		//按钮背景框
		buttonBgrect_ =new Rect_(
				0,
				messageRect_.GetBottom() + Utils.changeDipToPx(24),
				rect_.width_,
				Utils.changeDipToPx(48));

		// Button rects
		if (iType_ == UIbase.AlertType.ALERT_ASK) {
			//ok,cancel按钮
			okRect_ = new Rect_(buttonBgrect_);
			// An ask alert splits the strip in two with integer halves, OK on the left. A 985px
			// strip gives 492px each, losing 1px. A buttonLocation_ of 0 swaps the two rects
			// through a temporary copy.
			okRect_.width_ =  buttonBgrect_.width_ / 2;
			cancelRect_ = new Rect_(buttonBgrect_);
			cancelRect_.x_ = okRect_.GetRight();
			cancelRect_.width_ = buttonBgrect_.width_ / 2;
			
			if(buttonLocation_ == 0){
				Rect_ tmp = new Rect_(okRect_);
				okRect_.copy(cancelRect_);
				cancelRect_.copy(tmp);
			}
			
		} else {
			okRect_ = new Rect_(buttonBgrect_);
			// Non-ask alerts keep a default cancel rect that no paint branch draws;
			// handlePenUpEvent's size check uses it to tell the two layouts apart.
			cancelRect_ = new Rect_();	//默认cancel按钮不画，
		}
		
		// Total height is title + 24dp + message + 24dp + 48dp of buttons. For example, 42 + 24 +
		// 60 + 24 + 48 = 198dp, which matches the message's top offset and the strip's top offset
		// below.
		int allHeight = buttonBgrect_.height_ + messageRect_.height_ + titleRect_.height_+Utils.changeDipToPx(24)*2;
		// The centring offset depends on allHeight, so every child rect can only be shifted after
		// this point.
		rect_.x_ = (Global.getGlobal().getScreenWidth()-rect_.width_)/2;
		rect_.y_ = (Global.getGlobal().getRealScreenHeight()-allHeight)/2;
		rect_.width_=rect_.width_;
		rect_.height_=allHeight;
		
		
		// 设置各控件矩形框正确位置（增加偏移量）
		titleTextRect.y_+=rect_.y_;
		titleTextRect.x_+=rect_.x_;
		
		titleRect_.y_ += rect_.y_;
		titleRect_.x_+= rect_.x_;
		
		messageRect_.y_ += rect_.y_;
		messageRect_.x_+= rect_.x_;
		
		buttonBgrect_.y_ += rect_.y_;
		buttonBgrect_.x_+= rect_.x_;
		
		okRect_.y_ += rect_.y_;
		okRect_.x_+= rect_.x_;
		
		cancelRect_.y_ += rect_.y_;
		cancelRect_.x_+= rect_.x_;
	}

	/**
	 * 事件响应 1.在按钮上，表现出被按的动作 2.记录是否在button上down，在up事件中根据这个标记判断有没有处理这一event事件
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Cancel is tested first and only for ask alerts. A press outside both buttons leaves the
		// flags as they were. The whole page is always invalidated and the event consumed.
		if (UIbase.AlertType.ALERT_ASK == iType_&&cancelRect_.contains(event.x_, event.y_)) {
			GaeaMain.getInstance().playSoundEffect();
			isBtnCancelFoucs_ = true;
			isBtnOKFoucs_ = false;
		} else if (okRect_.contains(event.x_, event.y_)) {
			GaeaMain.getInstance().playSoundEffect();
			isBtnCancelFoucs_ = false;
			isBtnOKFoucs_ = true;
		}
		EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
		initEvent.rc = null;
		initEvent.page = this;
		GaeaMain.getInstance().invalidate(initEvent);
		return true;
	}

	/**
	 * 事件响应
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// Both flags are cleared first so the next repaint shows unpressed buttons whatever branch
		// follows.
		isBtnOKFoucs_ = false;
		isBtnCancelFoucs_ = false;
		Context context =GaeaMain.getContext();
		Graphic tempBmp = GaeaMain.getGraphic();
		// Cancel release on an ask alert: with a cancel callback, the page closes and then the
		// callback runs, with exceptions logged. Without one, the page closes and cancelScript_ is
		// opened.
		if (UIbase.AlertType.ALERT_ASK == iType_ && cancelRect_.contains(event.x_, event.y_)) {
			if(callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null){
				closeWindow(context);
				try{
					callBackInfo_.cancelCallBackFun_.call();
				}catch (Exception e) {
					Log.e(e.getMessage());
				}
			}else{
				closeWindow(context);
				exeCancelScript();
				return true;
			}
		}else if(cancelRect_.width_ > 0 && cancelRect_.height_ > 0){
			String content = Global.getOaSetInfo().language_;
	        if(content == null){
	        	return false;
	        }else if(content.equals("EN")){
	        	drawImgFile(tempBmp,"sys:res/image/msgbox_cancel_en.png",cancelRect_,context);
	        }else{
	        	drawImgFile(tempBmp,"sys:res/image/msgbox_cancel.png",cancelRect_,context);
	        }
		}

		if (okRect_.contains(event.x_, event.y_)) {
			if(callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null){
				closeWindow(context);
				try{
					callBackInfo_.okCallBackFun_.call();
				}catch (Exception e) {
					Log.e(e.getMessage());
				}
			}else{
				// Without an OK callback, if this page is the active page at index 0 of its
				// window, the next actions run before the close; otherwise the close is posted
				// first.
				if (pWindow_.getActivePageIndex() == 0
						&& pWindow_.getActivePage().hashCode() == this.hashCode()) {
					executeNextActions(context);
					closeWindow(context);
				} else {
					closeWindow(context);
					executeNextActions(context);
				}
			}
			return true;
		} else {
			// Released outside OK: the OK image for the current language is drawn; a null language
			// returns false.
			String content = Global.getOaSetInfo().language_;
	        if(content == null){
	        	return false;
	        }
	        else if(content.equals("EN")){
	        	drawImgFile(tempBmp,"sys:res/image/msgbox_ok_en.png",okRect_,context);
	        }
	        else{
	        	drawImgFile(tempBmp,"sys:res/image/msgbox_ok.png",okRect_,context);
	        }
		}
		return true;
	}

	@Override
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context) {
		boolean isHandleEvent = false;

		// KEY SELECT 焦点移动选择
		if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_LEFT
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_RIGHT
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_UP
				|| event.keyCode_ == KeyEvent.KEYCODE_DPAD_DOWN) {

			// Any arrow key toggles OK/cancel focus on ask alerts and is consumed for every type,
			// even when nothing changes.
			if (iType_ == UIbase.AlertType.ALERT_ASK) {
				isOkFoucs_ = !isOkFoucs_;

				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.page = this;
				GaeaMain.getInstance().invalidate(initEvent);
			}

			isHandleEvent = true;
		} 
		else if (event.keyCode_ == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Both branches close the page before running the callback. OK without a callback runs
			// the next actions. Cancel without a callback only closes; unlike the touch path,
			// cancelScript_ is not opened here.
			if (isOkFoucs_) {
				// 选择了 ok按钮
				closeWindow(context);
				if (callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null) {
					callBackInfo_.okCallBackFun_.call();
				} else {
					executeNextActions(context);
					return true;
				}
			} else {
				closeWindow(context);
				// 选择了 cancel按钮
				if (callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null) {
					callBackInfo_.cancelCallBackFun_.call();
				} else {
					return true;
				}
			}

			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = this;
			GaeaMain.getInstance().invalidate(initEvent);
			
			isHandleEvent = true;
		}

		return isHandleEvent;
	}

	/**
	 * Flags the active window's isShowAppUdataAlert, when there is one, then posts a
	 * ClosePageEvent for this page to the window manager module.
	 */
	public void closeWindow(Context context) {
		
		WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(MODULE_WINMANAGER);
		if (pWinManagerModule != null){
			if(pWinManagerModule.getActiveWindow() != null)
				pWinManagerModule.getActiveWindow().isShowAppUdataAlert = true;
		}
		
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = this;
		EventManager.getInstance().postEvent(MODULE_WINMANAGER, event, context);
	}

	public void executeNextActions(Context context) {
		
		// Hidden fields present: a SubmitFormEvent goes to the data manager module. The URL and
		// target are taken from the last nextaction; with none, the URL is "" and the target -1
		// goes to getTargetType.
		if (data_ != null) {
			//如果有表单数据，就执行提交动作
			SubmitFormEvent event = new SubmitFormEvent();
			event.isNeedCloseNCView_ = true;
			event.url_ = "";
			event.enctype_ = "";
			event.charset_ = charset_;
			event.method_ = method_;
			if (appid_ != null)
				event.appId_ = appid_;
			else
				event.appId_ = "";

			short target = -1;
			for (int i = 0; i < nextActions_.size(); i++) {
				AttributeLink link = nextActions_.get(i);
				event.url_ = link.href_;
				target = link.target_;
			}

			String targetText =Utils.getTargetType(target);
			
			event.datas_.put("target", targetText);

			if (event.url_ == null)
				event.url_ = "";

			StringBuffer dd = new StringBuffer();
			dd.append(event.url_);
			dd.delete(0, dd.length());

			StringBuffer form_enctype;
			// enctype_ is set to "" above, so this always yields "1" for this page.
			if (event.enctype_.length() <= 0)
				dd.append(1);
			else {
				if (event.enctype_.equalsIgnoreCase("multipart/form-data"))
					dd.append(2);
				else
					dd.append(1);
			}
			form_enctype = new StringBuffer(dd);

			StringBuffer form_method;
			dd.delete(0, dd.length());

			if (event.method_.length() <= 0)
				dd.append(2);
			else {
				if (event.method_.equalsIgnoreCase("post"))
					dd.append(2);
				else
					dd.append(1);
			}
			form_method = new StringBuffer(dd);
			dd.delete(0, dd.length());

			dd.append(event.charset_);
			if (dd.length() <= 0) {
				dd.delete(0, dd.length());
				dd.append(charset_);
			}

			// Form keys are appid, plus url and charset when non-empty, plus enctype and method,
			// which are always set here.
			event.formData_.put("appid", event.appId_);

			if (event.url_.length() > 0)
				event.formData_.put("url", event.url_);

			if (form_enctype.length() > 0)
				event.formData_.put("enctype", form_enctype.toString());

			if (event.charset_.length() > 0)
				event.formData_.put("charset", event.charset_);

			if (form_method.length() > 0)
				event.formData_.put("method", form_method.toString());

			// Each field becomes "#name" → value, unless the value starts with the 13-character
			// "tempfilepath:" prefix. For a file "doc" of 120 bytes, the entries are
			// "@doc.filename" → short name and "@doc.data=120" → the full prefixed value. A
			// missing file gives "" values and a "=0" key.
			for (int i = 0; i < data_.size(); i++) {
				String key = data_.keyAt(i);
				String value = data_.valueAt(i);
				
				StringBuffer keydata = new StringBuffer();
				keydata.append("#").append(key);
				
				StringBuffer valuedata = new StringBuffer();
				valuedata.append(value);
				
				if (valuedata.toString().startsWith("tempfilepath:")) {
					String value_ = valuedata.substring(13);
					//校验要提交的文件是否存在
					File fi = new File(value_);
					if (fi.exists()) {
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".filename");
						String FileName = Utils.getFileShortName(valuedata.toString());
						event.specialFormData_.put(keydata.toString(), FileName);
						keydata.delete(0, keydata.length());
						keydata.append(FileName);

						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".data=").append(fi.length());
						event.specialFormData_.put(keydata.toString(), valuedata.toString());
					} else {
						//文件不存在时直接提交空值
						String temp = "";
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".filename");
						event.specialFormData_.put(keydata.toString(), temp);
						keydata.delete(0, keydata.length());
						keydata.append("@").append(key).append(".data=").append("0");
						event.specialFormData_.put(keydata.toString(), temp);
					}
				} else {
					event.formData_.put(keydata.toString(), value.toString());
				}
			}
			EventManager.getInstance().postEvent(MODULE_DATAMANAGER,event, context);
		} else {
			//如果没有表单数据就认为是超链接动作
			for (int i = 0; i < nextActions_.size(); i++) {
				AttributeLink link = nextActions_.get(i);
				if (link.href_.length() > 0) {
					link.href_ = Utils
							.getUrlPath(appid_, link.href_, pageLocation_,pushidentifier_,pWindow_);
					StringBuffer tmp = new StringBuffer();
					if(link.urltype_.equalsIgnoreCase("openfile")){
						tmp.append("openfile").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}else if(link.urltype_.equalsIgnoreCase("preview")){
						tmp.append("preview").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}else if(link.urltype_.equalsIgnoreCase("download")){
						tmp.append("download").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}else if(link.urltype_.equalsIgnoreCase("signature")){
						tmp.append("signature").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}else if(link.urltype_.equalsIgnoreCase("signpreview")){
						tmp.append("signpreview").append(":").append(link.href_);
						link.href_ = tmp.toString();
					}
					link.appID_ = appid_;
					link.directcharset_ = charset_;
					handleLinkOpen(link, null, isFirstPage_, context);
				}
			}
		}
	}

	/**
	 * 根据icon属性获得alert类型
	 */
	private UIbase.AlertType getAlertType(String alertType, Context context) {
		
		// Matching ignores case. "error" and any unknown or empty string give ALERT_INFO; only
		// "alarm" and "ask" yield other types.
		if(alertType.equalsIgnoreCase("alert"))
			return UIbase.AlertType.ALERT_INFO;
		else if(alertType.equalsIgnoreCase("alarm"))
			return UIbase.AlertType.ALERT_ALARM;
		else if(alertType.equalsIgnoreCase("error"))
			return UIbase.AlertType.ALERT_INFO;
		else if(alertType.equalsIgnoreCase("ask"))
			return UIbase.AlertType.ALERT_ASK;
		else 
			return UIbase.AlertType.ALERT_INFO;

	}

	private AlertCustomDialog dialog;
	@Override
	public void showAlertDialog(final Context context) {
		//1.弹出透明弹窗，2.执行nextaction动作
		isSystemAlert = true;
		// The native dialog is created once and reused. A call while it is already showing does
		// nothing.
		if(dialog == null)
			dialog = new AlertCustomDialog(context, iType_, msg_, title_,Global.getGlobal().currentApp_);
		
		if(dialog.isShowing())
			return;
		
		if(msg_ != null && msg_.length() > 0){
			dialog.show();
			dialog.setOkClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null){
						
						closeWindow(context);
						
						try{
							callBackInfo_.okCallBackFun_.call();
						}catch(Exception e){
							Log.e(e.getMessage());
						}
					}else{
						dialog.dismiss();
						closeWindow(context);
						executeNextActions(context);
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(callBackInfo_ != null && callBackInfo_.cancelCallBackFun_ != null){
						dialog.dismiss();
						closeWindow(context);
						try{
							callBackInfo_.cancelCallBackFun_.call();
						}catch(Exception e){
							Log.e(e.getMessage());
						}
					}else{
						dialog.dismiss();
						closeWindow(context);
						exeCancelScript();
					}
				}
			});
		}else{
			//alert的内容为空时
			if(callBackInfo_ != null && callBackInfo_.okCallBackFun_ != null){
				closeWindow(context);
				try{
					callBackInfo_.okCallBackFun_.call();
				}catch(Exception e){
					Log.e(e.getMessage());
				}
			}else{
				executeNextActions(context);
				closeWindow(context);
			}
		}
	}

	/**
	 * 绘制alert的背景、标题、消息、button
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		//刷新之前要重新刷新一下宽高
		if(clientHeight_ == -1 && clientWidth_ == -1){
			clientWidth_ = Utils.getScreenWidth();
			clientHeight_ = Utils.getScreenHeight();
		}else{
			int w = Utils.getScreenWidth();
			int h = Utils.getScreenHeight();
			if(clientWidth_ != w && clientHeight_ != h){
				create();
				clientWidth_ = w;
				clientHeight_ = h;
			}
		}
		
		// Background first, then the title and message text, then the buttons, so text is drawn
		// over the fills.
		onPaintBackGround(g,context);
		// 绘制文本
		g.drawString(title_, titleFontColor, titleTextRect, 50, 50, titlefont, -1);
		// A copy is passed so that messageRect_ stays exactly as create set it.
		Rect_ messageTextRect = new Rect_(messageRect_);
		g.drawMultiString(msg_, messageFontColor, messageTextRect, 0, 50, messagefont, -1, null);
		// 绘制按钮
		paintButton(g, context);
	}

	private void onPaintBackGround(Graphic g,Context context){
		Rect_ bgRc_ = new Rect_(rect_);
		// 绘制主体背景色和标题栏背景
		g.drawRoundRect(bgRc_, backGroundColor, borderRadius, 0, Paint.Style.FILL);
		g.drawHalfRoundRect(titleRect_, borderRadius, 0, titleBackGroundCol, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
	}
	
	private void paintButton(Graphic g,Context context) {
		int x1 = buttonBgrect_.x_;
		int x2 = buttonBgrect_.x_+buttonBgrect_.width_;
		int y = buttonBgrect_.y_;
		//绘制按钮背景 
		g.drawHalfRoundRect(buttonBgrect_, borderRadius, 0, buttonBackGroundColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		//绘制上边框
		g.drawLine(x1, y,x2, y, borderColor, borderSize);
		
		// 按钮间的线，只有是ask类型才有
		if (iType_ == UIbase.AlertType.ALERT_ASK) {
			
			// 居中竖线
			x1 = buttonBgrect_.x_+buttonBgrect_.width_/2;
			x2 = x1;
			int y1 = buttonBgrect_.y_;
			int y2 = y1+buttonBgrect_.height_;
			
			//绘制ok按钮
			if (isBtnOKFoucs_) {
				// With the default location of 100, OK is the left half, so its highlight rounds
				// the left corner; otherwise the positions are swapped and the corner direction
				// flips. Cancel mirrors this.
				int direction = Graphic.DIRECTION_LEFT;
				if(buttonLocation_ != 100){
					direction = Graphic.DIRECTION_RIGHT;
				}
				g.drawDirectionHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,direction, Paint.Style.FILL);
				g.drawString(context.getString(R.string.exmobi_ok), buttonFontClickColor, okRect_,
						50, 50, buttonfont,
						-1);
			} else{
				// 未获得焦点。
				g.drawString(context.getString(R.string.exmobi_ok), buttonFontColor, okRect_,
						50, 50, buttonfont,
						-1);
			}
			//绘制cancel按钮
			if (isBtnCancelFoucs_) {
				int direction = Graphic.DIRECTION_RIGHT;
				if(buttonLocation_ != 100){
					direction = Graphic.DIRECTION_LEFT;
				}
				g.drawDirectionHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,direction, Paint.Style.FILL);
				g.drawString(context.getString(R.string.exmobi_cancel), buttonFontClickColor, cancelRect_,
						50, 50, buttonfont,
						-1);
			}else {
				// 未获得焦点。
				g.drawString(context.getString(R.string.exmobi_cancel), buttonFontColor, cancelRect_,
						50, 50, buttonfont, -1);
			}
			
			//中间的分割线
			g.drawLine(x1, y1, x2, y2, borderColor, borderSize);
		}else{
			if (isBtnOKFoucs_) {
				g.drawHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor,Graphic.DIRECTION_DOWN,Paint.Style.FILL);
				g.drawString(context.getString(R.string.exmobi_ok), buttonFontClickColor, okRect_,
						50, 50, buttonfont,
						-1);
			} else {
				// 未获得焦点。
				g.drawString(context.getString(R.string.exmobi_ok), buttonFontColor, okRect_,
						50, 50, buttonfont,
						-1);
			}
		}
	}

	private void drawImgFile(Graphic g, String FileName,Rect_ rect,Context context) {
		// Images are looked up by name for this page's UID. A missing image draws nothing, and the
		// draw goes straight to the canvas without an invalidate.
		Drawable bgImage_ = ImageManager.getInstance().getCustomImage(FileName, getHtmlPageUID());
		if (bgImage_ != null){
			bgImage_.setBounds(rect.x_, rect.y_, rect.GetRight(), rect.GetBottom());
			bgImage_.draw(g.getCanvas());
		}
	}
	
	/**
	 * 在el的直接子元素中查找名称为name的元素
	 */
	private Element getElementByName(Element el, String name) {
		// Only direct children are checked. The first child whose name matches is returned,
		// children without a name are skipped, and null means no match.
		Element tempel = null;
		int cnt = el.getElementCount();
		for (int i = 0; i < cnt; i++) {
			tempel = el.getElement(i);

			if (tempel == null || tempel.getName() == null) {
				continue;
			}

			if (tempel != null && tempel.getName().equals(name)) {
				return tempel;
			}
		}

		return null;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clears and drops the hidden form fields after the base page is disposed.
		if(data_!=null){
			data_.clear();
			data_ = null;
		}
	}

	/**
	 * Passed to handleLinkOpen when the next actions open links.
	 */
	public boolean isFirstPage_ = false;
	private void executeNextActions(boolean isRedirectAlert_,Context context) {
	}
	
	private void exeCancelScript(){
		// Only a non-empty script is run. It is resolved like a link URL and opened in a blank
		// target with the page's charset.
		if(cancelScript_!=null && cancelScript_.length() > 0){
			String srcipt = Utils.getUrlPath(appid_, cancelScript_, pageLocation_, pushidentifier_, pWindow_);
			AttributeLink link = new AttributeLink(srcipt,AttributeLink.TARGET_BLANK,appid_);
			// 设置提交参数的编码方式
			link.directcharset_ = charset_;
			handleLinkOpen(link, null, false, GaeaMain.getContext());
		}
	}
	
	/**
	 * Read from the skin. 0 swaps the OK and cancel rects in create, and any value other than 100
	 * flips the highlight corners in paintButton.
	 */
	public int buttonLocation_;
	/**
	 * Link opened on a touch or dialog cancel when no cancel callback is set; an empty string
	 * means nothing is opened.
	 */
	public String cancelScript_ = "";
}
