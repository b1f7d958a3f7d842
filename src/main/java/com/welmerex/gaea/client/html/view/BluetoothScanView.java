/*
 * Shows a form input field that can only be filled by a Bluetooth scan or, when editing is
 * allowed, typed in. The field is split into a button area and a text area. A tap on the button
 * runs startDecode(), which sets up a BluetoothChatService that reports back through mHandler. The
 * handler pairs two reads into one record, stamps it with the time and appends it to the value, up
 * to one record per text row. paint() lays out the two areas that the pen handlers hit-test, and
 * the value is kept mirrored in attribute 201.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.bluetooth.BluetoothChatService;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.core.event.EditorFinishEvent;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.Calendar;
import java.util.HashMap;

public class BluetoothScanView extends View implements ProcessModeHandler{

	/**
	 * Static, so every instance shares the adapter and chat service, and each startDecode() call
	 * replaces them.
	 */
	public static BluetoothAdapter mBluetoothAdapter = null;
    // Member object for the chat services
    public static BluetoothChatService mChatService = null;

    // Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 16;
    /**
     * Only MESSAGE_READ_SCAN, MESSAGE_DEVICE_NAME and MESSAGE_TOAST have a case in mHandler.
     * Messages with any other "what" are ignored.
     */
    public static final int MESSAGE_READ_SCAN = 32;
    public static final int MESSAGE_WRITE = 48;
    public static final int MESSAGE_DEVICE_NAME = 64;
    public static final int MESSAGE_TOAST = 80;
    
    /**
     * Request codes passed to startActivityForResult. The hosting Activity's onActivityResult
     * receives them.
     */
    public static final int REQUEST_CONNECT_DEVICE_SCAN = 256;
    private static final String TAG = "BluetoothChatService";
    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    private static final int iconSize = Utils.changeDipToPx(24);// ICON宽高均为24dip
    // Intent request codes
    public static final int REQUEST_ENABLE_BT_SCAN = 512;

	private Rect_ leftImgRect;// 左侧图标
	private Rect_ rightTextRect;// 右侧输入框

	// 按钮图片信息对象
	private ImageManager.ImageInfo buttonImage;
	// 覆盖层图片信息对象
	private ImageManager.ImageInfo overlayImage;
	// 点击状态覆盖层图片信息对象
	private ImageManager.ImageInfo overlayClickImage;
	 
	/**
	 * Set to true when the button area is pressed, and false when the text area is pressed.
	 */
	public boolean isBtnFoucs_; //能否获取扫码键焦点	
	private boolean isNeededit=false;//是否允许编辑
	private boolean isHideborder;

	private int borderColor;// 边框颜色
	private int backgroundColor;// 背景色
	private int buttonBackgroundColor;// 按钮背景色

	private String icon;// [图标]
	private String overlay;// [覆盖层]
	private String overlayClick;// [覆盖层-点击状态]
	private boolean isEditorPresent;
	private String type_;// [输入类型]
	private String mode;// [渲染模式]
	/**
	 * Reused twice per paint: first as the fill direction of the button area, then of the text
	 * area.
	 */
	private int fillDrection;// 图标DialogEdit区域的布局位置 左 或
												// 右
	private int defaultFontSize;
	private int disBgColor;//禁用的背景色
	private Context context_;
	/**
	 * Number of text rows. It sets the view height and the editor row count, and it is the most
	 * time-stamped records mHandler will append.
	 */
	private int line=1;
	/**
	 * Alternates 0 and 1, so two consecutive reads make one record.
	 */
	int scanCount=0;//字符扫描计数
	
	/**
	 * 扫描信息
	 */
    private String mConnectedDeviceName = null;
    private String readMessage = "";
    /**
     * A Handler built with no Looper argument is bound to the looper of the constructing thread,
     * so handleMessage runs there and can touch the view and show toasts.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case MESSAGE_READ_SCAN:
				// Reads are handled only while scanCount is 0 or 1. It never leaves that range, so
				// every read is handled.
				if(scanCount<=1){
					byte[] readBuf = (byte[]) msg.obj;
					// construct a string from the valid bytes in the buffer
					int strLength = msg.arg1-1;
					if(strLength==0){
						strLength = 1;
					}
					String scanReadMessage = new String(readBuf, 0, strLength);
					Log.i(TAG, "devuser00_BEGIN mConnectedThread" + msg.arg1 + "++" +readBuf[0]);
					// The first read of a pair starts from the current field text, so new records
					// are appended to what is already there.
					if(scanCount==0){
						readMessage = getValue();
					}
					readMessage = readMessage.concat(scanReadMessage);
					if(scanCount==1){
						scanCount=0;
						// Each getSystemTime() stamp adds exactly one "<", so this counts the
						// stored records. Any "<" inside scanned data is counted too.
						int cout = countStr(readMessage, "<");
						// Example with line = 3: two stamped records give a count of 2, so a third
						// is appended as "<data>  <HH:MM:SS>\n". The next pair counts 3 and shows
						// the limit alert instead, leaving the value unchanged.
						if(cout<line){
							String strHour = getSystemTime();
							readMessage = readMessage.concat(strHour).concat("\n");
							setValue(readMessage);
					
						}else{
							showAlertDialog(BluetoothScanView.this.context_, context_.getString(R.string.exmobi_bluetoothscanview_scanCount));
						}
					}else{
						scanCount++;
					}
				}				
                break;
            case MESSAGE_DEVICE_NAME:
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(context_, context_.getString(R.string.exmobi_bluetooth_connto) + mConnectedDeviceName,
                        Toast.LENGTH_SHORT).show();
                
                break;
            case MESSAGE_TOAST:
                Toast.makeText(context_, msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
	
	/**
	 * Sets safe defaults and loads skin colors before setParent has read the element's attributes.
	 * The padding is 12/8/12/8, the button is 44dip wide and sits on the right (iconAlign 100).
	 */
	public BluetoothScanView(Element pElem) {
		super(pElem);
		value_ = ""; //$NON-NLS-1$

		style_ |= 1;
		isBtnFoucs_ = true;//获取扫码键焦点

		isEditorPresent = false;

		viewRc = new Rect_();
		rightTextRect = new Rect_();

		leftImgRect = new Rect_();

		viewPadding = new EventObj.ViewPadding(12, 8, 12, 8);

		defIconWidth = Utils.changeDipToPx(44);
		addViewById(viewId, this);

		iconAlign = 100;
		textAlign = 0;

		loadSkinStyle();
	}

	private int defIconWidth;
	private int iconAlign;// [图标]对齐方式
	private int textAlign;// [文字]对齐方式

	/**
	 * Loads ResMng defaults, then overrides them from the skin looked up by tag id, app id and
	 * class attribute 203. The three ImageInfo objects are created only when a skin is found,
	 * which is why initialViewCSS creates them when they are null.
	 */
	private void loadSkinStyle() {
		borderColor = ResMng.DEFAULT_BORDER_COLOR;
		backgroundColor = ResMng.DEFAULT_INPUT_BGCOLOR;
		buttonBackgroundColor = ResMng.VIEW_BUTTON_BGCOLOR;
		// 提示文字颜色
		inputtextColor_ = ResMng.DEFAULT_FONT_COLOR;
		disBgColor=ResMng.VIEW_DISAGLED_BGCOLOR;
		promptcolor_=ResMng.PROMPT_COLOR;
		defaultFontSize = Utils.getFontSizeByEm(1.0, isNewApp());

		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		String className = getAttributes().getAttribute_Str(
				203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid,
				page.appid_, className);

		if (info != null) {
			viewPadding.topPadding = info.cssTable
					.getPaddingTop(viewPadding.topPadding);
			viewPadding.rightPadding = info.cssTable
					.getPaddingRight(viewPadding.rightPadding);
			viewPadding.bottomPadding = info.cssTable
					.getPaddingBottom(viewPadding.bottomPadding);
			viewPadding.leftPadding = info.cssTable
					.getPaddingLeft(viewPadding.leftPadding);
			inputtextColor_ = info.cssTable.getColor(inputtextColor_, false);
			// font
			defaultFontSize = info.cssTable.getFontSize(Utils.getFontSizeByEm(1.0, isNewApp()),isNewApp());
			// 边框 的 颜 色
			borderColor = info.cssTable.getBorderColor(borderColor, false);

			// DialogEdit的背景色
			backgroundColor = info.cssTable.getBackgroundColor(
					backgroundColor, true);
			// 圆角
			borderRadius = info.cssTable.getBorderRadius(Utils
					.changeDipToPx(4));
			// 按钮区域背景色
			buttonBackgroundColor = info.cssTable.getButtonBackgroundColor(
					buttonBackgroundColor, true);
			// 图标的布局位置
			iconAlign = info.cssTable.getContentIconAlign(iconAlign);

			// 文字的布局位置
			textAlign = info.cssTable.getTextAlign(textAlign);
			
			// 提示文字颜色
			promptcolor_ = info.cssTable
					.getPromptColor(promptcolor_,false);
						
			// 图标 小图标
			icon = info.cssTable.getIcon();
			buttonImage = new ImageManager.ImageInfo();
			Utils.checkImage(icon, buttonImage, this,
					ImageManager.ImageMan.SYSTEM_ICON_DECODE);
			// 按钮覆盖层
			overlay = info.cssTable.getOverlayImage();
			overlayImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlay, overlayImage, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);
			// 按钮点击覆盖层
			overlayClick = info.cssTable.getOverlayClickImage();
			overlayClickImage = new ImageManager.ImageInfo();
			Utils.checkImage(overlayClick, overlayClickImage, this,
					ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		}
	}

	/**
	 * Reads the element's attributes once the context is known. It also records value_ as
	 * defaultvalue_ for setDefaultValue() and clamps line to at least 1, so the height and the
	 * record limit never drop to zero.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		context_ = context;

		AttributeSet set = getAttributes();
		type_ = set.getAttribute_Str(204, "").trim(); //$NON-NLS-1$

		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		mode = set.getAttribute_Str(268, "");
		isNeededit = set.getAttribute_Bool(558, false);
		isReadOnly_ = set.getAttribute_Bool(215, false);
		isDisabled_ = set.getAttribute_Bool(222, false);
		value_ = set.getAttribute_Str(201, "").trim(); //$NON-NLS-1$

		promptStr_ = set.getAttribute_Str(198, "");
		defaultvalue_ = value_;
		
		line = set.getAttribute_Int(264, 1);
		if(line < 1){
			line = 1;
		}
		
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		inputtextFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),defaultFontSize);	
	
	}

	/**
	 * Runs on the first paint only, or again after isInitial_ is reset. It re-applies the page CSS
	 * over the skin values. For each of the three images it loads a system drawable by id, a
	 * custom one by URL, or leaves the drawable untouched when the image is none.
	 */
	private void initialViewCSS() {
		// 圆角
		borderRadius = cssTable_.getBorderRadius(Utils
				.changeDipToPx(4));
		borderColor = cssTable_.getBorderColor(borderColor, false);
		backgroundColor = cssTable_.getBackgroundColor(backgroundColor, true);
		buttonBackgroundColor = cssTable_.getButtonBackgroundColor(buttonBackgroundColor, true);
		
		defaultFontSize = cssTable_.getFontSize(defaultFontSize,isNewApp());
		inputtextFont_ = ResMng.gInstance_.getFont(cssTable_.getFontStyle()
				| cssTable_.getFontWeight(8),defaultFontSize);
		promptcolor_ = cssTable_.getPromptColor(promptcolor_,false);
		inputtextColor_ = cssTable_.getColor(inputtextColor_, false);
		
		iconAlign = cssTable_.getContentIconAlign(iconAlign);		
		textAlign = cssTable_.getTextAlign(textAlign);
		
		ImageManager imageManager = GaeaMain.imagemanager_;

		// 图标 小图标
		icon = cssTable_.getIcon();
		if (buttonImage == null) {
			buttonImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(icon, buttonImage, this, ImageManager.ImageMan.SYSTEM_ICON_DECODE);

		if (buttonImage.isSystem) {
			buttonImage.imageDrawable = imageManager.getSystemImage(
					buttonImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!buttonImage.isNone) {
			buttonImage.imageDrawable = imageManager.getCustomImage(
					buttonImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		// 按钮覆盖层
		overlay = cssTable_.getOverlayImage();
		if (overlayImage == null) {
			overlayImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overlay, overlayImage, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY);

		if (overlayImage.isSystem) {
			overlayImage.imageDrawable = imageManager.getSystemImage(
					overlayImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overlayImage.isNone) {
			overlayImage.imageDrawable = imageManager.getCustomImage(
					overlayImage.imageURL, HtmlPage.getHtmlPageUID());
		}

		// 按钮点击覆盖层
		overlayClick = cssTable_.getOverlayClickImage();
		if (overlayClickImage == null) {
			overlayClickImage = new ImageManager.ImageInfo();
		}
		Utils.checkImage(overlayClick, overlayClickImage, this,
				ImageManager.ImageMan.SYSTEM_COMMON_OVERLAY_CLICK);
		if (overlayClickImage.isSystem) {
			overlayClickImage.imageDrawable = imageManager.getSystemImage(
					overlayClickImage.systemID, HtmlPage.getHtmlPageUID());
		} else if (!overlayClickImage.isNone) {
			overlayClickImage.imageDrawable = imageManager.getCustomImage(
					overlayClickImage.imageURL, HtmlPage.getHtmlPageUID());
		}

	}

	/**
	 * Axis 0 gives the width and axis 1 the height, both set by setSize. Any other axis gives 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		int span = 0;
		switch (axis) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;

		default:
			break;
		}
		return span;
	}

	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		viewWidth_ = Utils.getScreenWidth();
	
		viewHeight_ = Utils.getFontHeight(inputtextFont_) * line + viewPadding.topPadding
				+ viewPadding.bottomPadding;
	
	
	}

	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// viewRc is shrunk in place by onPaintBackGround and then used for pen hit-testing, so it
		// is refreshed from alloc on every paint.
		viewRc.copy(alloc);
		if (!isInitial_) {
			initialViewCSS();
			isInitial_ = true;
		}

		// Must run before onPaintText, because it rebuilds rightTextRect, which onPaintText then
		// shifts in place.
		onPaintBackGround(g, viewRc);
		
		// While the system editor is shown over the text area, drawing the text too would show it
		// twice.
		if(!isEditorPresent)
		{
			//编辑器没显示时绘制文本
			onPaintText(g);
		}
	}

	/**
	 * Insets rightTextRect, which changeViewRect has just rebuilt, so the shifts do not pile up
	 * across paints. Example: padding 12 + 12 with border 1 shrinks the width by 22.
	 */
	private void onPaintText(Graphic g) {
		// 起始x坐标移动padding的宽度
		rightTextRect.x_ += viewPadding.leftPadding - borderSize;
		// 起始y坐标移动文本与边框的距离
		rightTextRect.y_ += viewPadding.topPadding - borderSize;
		// 减去padding宽度+border宽度
		rightTextRect.width_ -= viewPadding.leftPadding + viewPadding.rightPadding
				- borderSize * 2;
		rightTextRect.height_ -= viewPadding.topPadding + viewPadding.bottomPadding
				- borderSize * 2;
		
		//只读和禁用的字体颜色
		int fontColor = inputtextColor_;
		// Read-only or disabled text uses the disabled color, for both the value and the prompt.
		if(isReadOnly_ ||isDisabled_)
		{
			fontColor = ResMng.FONT_DISABLED_COLOR;
		}
		
		// The value wins over the prompt. With neither, nothing is drawn. One row uses drawString,
		// and more rows wrap with drawMultiString.
		if (value_ != null && value_.length() > 0) {
			if (line == 1) {
				g.drawString(value_, fontColor, rightTextRect,0,50, inputtextFont_,
						-1);
			} else {

				g.drawMultiString(value_, fontColor, rightTextRect, 0, 0,
						inputtextFont_, -1, null);
			}
		} else if (promptStr_ != null && promptStr_.length() > 0) {
			if(!isReadOnly_ && !isDisabled_)
			{//只有可编辑状态字体颜色为提示色值
				fontColor = promptcolor_;
			}
			
			if (line == 1) {
				g.drawString(promptStr_, fontColor, rightTextRect, 0,50,
						inputtextFont_, -1);
			} else {
				g.drawMultiString(promptStr_, fontColor, rightTextRect, 0, 0,
						inputtextFont_, -1, null);
			}
		} 
		
	}

	/**
	 * Draws the outer rounded box, splits it into the button and text areas, then fills each area
	 * as a half-rounded rectangle so the two together keep the outer corners.
	 */
	private void onPaintBackGround(Graphic g, Rect_ viewRect) {
		int bgColor = backgroundColor;
		int bdColor = borderColor;
		// When not editable, the border takes the background color so it blends in.
		// inputtextColor_ is overwritten with the disabled color as well.
		if (isDisabled_ || isReadOnly_) {
			bgColor = disBgColor;
			bdColor = bgColor;
			inputtextColor_ = ResMng.FONT_DISABLED_COLOR;
		}
		//圆角矩形边框+可编辑：是背景色+边框色；不可编辑：背景色+背景色
		g.drawFillRoundRect(viewRect,bgColor,bdColor,borderRadius,borderSize,isHideborder,-1.0);

		//整体往内缩borderSize
		viewRect.zoom(-Utils.zoomBorderSize(borderSize));
		changeViewRect(viewRect);//严格区分leftImgRect 与 rightTextRect
		// 左侧图标
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_LEFT;
		} else {
			fillDrection = Graphic.DIRECTION_RIGHT;
		}

		if(isDisabled_ ||isReadOnly_)
		{//禁用只用背景色绘制
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, bgColor,
					fillDrection, Paint.Style.FILL);			
		}
		else
		{
			//绘制左半边圆角区域背景色：按钮背景色
			g.drawHalfRoundRect(leftImgRect, borderRadius, 0, buttonBackgroundColor,
					fillDrection, Paint.Style.FILL);			
			
		}
		//overlay 图片{正常、点击状态}
		if (penDown_) {
			// The pressed overlay is drawn while penDown_ is set, between pen down on the button
			// and pen up.
			if (overlayClickImage.imageDrawable != null) {			
				overlayClickImage.imageDrawable.setBounds(leftImgRect.x_, leftImgRect.y_, leftImgRect.GetRight(), leftImgRect.GetBottom());
				overlayClickImage.imageDrawable.draw(g.getCanvas());
			}
		} else {
			if(overlayImage.imageDrawable != null)
			{
				overlayImage.imageDrawable.setBounds(leftImgRect.x_, leftImgRect.y_, leftImgRect.GetRight(), leftImgRect.GetBottom());
				overlayImage.imageDrawable.draw(g.getCanvas());
			}
		}
		if (buttonImage.imageDrawable != null) {
			Rect_ tmpRect = new Rect_(leftImgRect);
			// The icon is always drawn as an iconSize (24dip) square centered in the button area,
			// whatever its size.
			Rect_ iconRc = Utils.getCenterImageRect(leftImgRect, iconSize,
					iconSize);

			//绘制数字icon居中绘制
			buttonImage.imageDrawable.setBounds(iconRc.x_, iconRc.y_, iconRc.GetRight(),iconRc.GetBottom());
			buttonImage.imageDrawable.draw(g.getCanvas());
					}
		//绘制右半边区域：背景色
		if (iconAlign != 100) {
			fillDrection = Graphic.DIRECTION_RIGHT;
			rightTextRect.x_ = leftImgRect.x_ + leftImgRect.width_;
			rightTextRect.width_ = rightTextRect.width_-borderSize;
		}
		else
		{
			fillDrection = Graphic.DIRECTION_LEFT;
		}
		// A field that is not editable and still has the default input background gets the
		// disabled color in its text area.
		if(!isNeededit && bgColor == ResMng.DEFAULT_INPUT_BGCOLOR)
		{
			g.drawHalfRoundRect(rightTextRect,
					borderRadius,
					0, 
					disBgColor,
					fillDrection, Paint.Style.FILL);
		}
		else
		{
			g.drawHalfRoundRect(rightTextRect,
					borderRadius,
					0, 
					bgColor,
					fillDrection, Paint.Style.FILL);
		}
	}

	/**
	 * iconAlign 100 puts the button at the right edge, and any other value puts it at the left.
	 * Example: a width of 300 with a 44px button gives the button x + 256 and the text area x with
	 * width 256.
	 */
	private void changeViewRect(Rect_ viewRect)
	{
		leftImgRect.copy(viewRect);
		if (iconAlign == 100) {
			leftImgRect.x_ += viewRect.width_ - defIconWidth;
		}
		leftImgRect.width_ = defIconWidth;
		
		// viewRc is the same rectangle already shrunk in onPaintBackGround, so both areas share
		// the inset bounds.
		rightTextRect.copy(viewRc);
		rightTextRect.width_ = viewRc.width_ - leftImgRect.width_;
		
	}
	
	/**
	 * 处理pendown事件
	 * 
	 * @param event
	 * @return
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Adds the viewRc origin to the event point so it can be compared with the layout
		// rectangles.
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_+event.y_;
		
		if (leftImgRect.contains(x, y))
		{
			penDown_ = true;//点击的是左侧图标
			isBtnFoucs_ = true;
			invalidate();
		}else if(rightTextRect.contains(x, y))
		{
			isBtnFoucs_ = false;
			 invalidate();
			}
		
			// Focus is taken on any pen down, even outside both areas, and the event is always
			// consumed.
			setFocus(true);
		return true;
	}
	
	
	@Override
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);
		if (!isFocus) {
			// 如果失去焦点,则对外隐藏移动版对话框
			GaeaMain.getInstance().hideSysView(getPage());
			isEditorPresent = false;
		}

		return true;
	}

	public boolean handlePenUpEvent(PenUpEvent event) {
		// Cleared before the early returns, so the pressed overlay goes away even for ignored or
		// dragged releases.
		penDown_ = false;
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_) || isDisabled_ || isReadOnly_) {
			return true;
		}
		
		int x = viewRc.x_ + event.x_;
		int y = viewRc.y_+event.y_;	
		if(leftImgRect.contains(x, y)){
			// A release on the button area starts scanning. A release on the text area opens the
			// editor only when editing is allowed.
			startDecode();
			invalidate();
		}else if(isNeededit && rightTextRect.contains(x, y)){
			showEditor();
		}

		return true;
	}
	
	/**
	 * 显示编辑器
	 */
	public void showEditor() {
		// Disabled and read-only fields never open the editor.
		if(isDisabled_ || isReadOnly_)
		{
			return;//禁用则不显示
		}
		
		ShowSysViewEvent inputevent = new ShowSysViewEvent();
		inputevent.paramValue_ = value_;
		// The editor is placed over the text area only, not the whole field.
		inputevent.rect_.copy(rightTextRect);// 输入框区域(非整体背景区域)
		
		if(line == 1){
			 inputevent.singleLine_ = true;
		}else{
			 inputevent.singleLine_ = false;
			 inputevent.rows_ = line;
		}
		
		inputevent.isPwd_ = false;
		inputevent.inputType_ = 1;
		
		inputevent.textColor_ = this.inputtextColor_;
		inputevent.font_ = this.inputtextFont_;
		GaeaMain.getInstance().showSysView(this, inputevent,getPage());
		// Stays set until focus loss, processModeEvent or an editor-finish event clears it. Until
		// then paint() skips the text.
		isEditorPresent = true;
		invalidate();
	}

	
	/**
	 * 获取表单中post参数
	 * 
	 * @param postParams
	 * @return
	 */
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		AttributeSet attr = getAttributes();
		// Checks attribute 222 rather than isDisabled_. setDisabled keeps the two in step. A field
		// with an empty name is never posted.
		boolean disabled = attr.getAttribute_Bool(222,
				false);
		if (!disabled) {
			String name = attr.getAttribute_Str(200, "");
			if (name.length() > 0) {
				postParams.put(name, value_);
			}
		}
		return true;
	}	
		
	
	/**
	 * 重新设置为缺省值
	 */
	public void setDefaultValue() {
		// Restores the value captured in setParent and writes it back to attribute 201.
		if (defaultvalue_ == null) {
			defaultvalue_ = "";
		}
		value_ = defaultvalue_;
		AttributeSet set = getAttributes();
		set.setAttribute(201, value_);
		invalidate();
	}
	
	public void startDecode() {
		// Assumes the app context is an Activity, because the enable-Bluetooth and device-list
		// screens are started for a result from it.
		Activity top = (Activity)GaeaMain.getContext();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A new chat service is created on every press, bound to this view's handler, so reads go
        // to the most recently pressed field.
        mChatService = new BluetoothChatService(top, mHandler);
        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(top, R.string.exmobi_bluetoothscanview_notuse, Toast.LENGTH_LONG).show();
            
        }else if (!mBluetoothAdapter.isEnabled()) {
            // When Bluetooth is off, only the enable prompt is shown. The device list is not
            // opened in that case.
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            top.startActivityForResult(enableIntent, REQUEST_ENABLE_BT_SCAN);
        } else {
            // Otherwise, setup the chat session
            if (mChatService != null && mChatService.getState() == 0) {
                mChatService.start();
            }
			Intent serverIntent = new Intent(top,DeviceListActivity.class);
            top.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SCAN);
        }    
		
	}

	public int countStr(String source, String target) {
		int count = 0;
		int length = source.length();
		int i = 0;
		// Moves one character past each match, so overlapping matches count: "<<<" holds "<<"
		// twice. An empty target counts source.length() times, and an empty source gives 0.
		while (i < length && (i = source.indexOf(target, i)) >= 0) {
			i++;
			count++;
		}
		return count;
	}	
	
	public void showAlertDialog(Context context, String disStr){
		new AlertDialog.Builder(context)
		.setTitle(R.string.exmobi_res_msg_tip)
		.setMessage(disStr)
		.setPositiveButton(R.string.exmobi_ok, new DialogInterface.OnClickListener() {
			// The button has no extra action, so pressing it only dismisses the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
	
	/**
	 * Builds a zero-padded 24-hour stamp with two leading spaces. For example, 9:05:30 gives "
	 * <09:05:30>". Its single "<" is what the record limit counts.
	 */
	public String getSystemTime(){
		String strHour;
		String strMin;
		String strSec;
		Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSecond = c.get(Calendar.SECOND);
		if(mHour<10){
			strHour = "  <0".concat(String.valueOf(mHour)).concat(":");
		}else{
			strHour = "  <".concat(String.valueOf(mHour)).concat(":");
		}
		if(mMinute<10){
			strMin = "0".concat(String.valueOf(mMinute)).concat(":");
		}else{
			strMin = String.valueOf(mMinute).concat(":");
		}
		if(mSecond<10){
			strSec = "0".concat(String.valueOf(mSecond)).concat(">");
		}else{
			strSec = String.valueOf(mSecond).concat(">");
		}
		return strHour.concat(strMin).concat(strSec);
	}
	
	/**
	 * 返回控件ID
	 * 
	 * @return
	 */
	public String getID() {
		return id_;
	}

	/**
	 * 返回控件name
	 * 
	 * @return
	 */
	public String getName() {
		return name_;
	}
	/**
	 * 返回输入框的渲染方式
	 * @return
	 */
	public String getMode(){
		return mode;
	}
	
	public boolean isReadOnly(){
		return isReadOnly_;
	}
	
	/**
	 * Attribute 215 is present only while the field is read-only, so it is removed instead of
	 * being set to false.
	 */
	public void setReadOnly(boolean readonly){
		isReadOnly_ = readonly;
		if(isReadOnly_){
			this.getAttributes().setAttribute(215, String.valueOf(isReadOnly_));
		}else{
			this.getAttributes().removeAttribute(215);
		}
		
		if(isVisible_){
			invalidate();
		}
	}
	
	public boolean isDisabled(){
		return isDisabled_;
	}

	/**
	 * Attribute 222 is present only while the field is disabled. getParagraphPostParams reads it
	 * to decide whether to post.
	 */
	public void setDisabled(boolean disabled){
		isDisabled_ = disabled;
		if(isDisabled_){
			this.getAttributes().setAttribute(222, String.valueOf(isDisabled_));
		}else{
			this.getAttributes().removeAttribute(222);
		}
		if(isVisible_){
			invalidate();
		}
	}	

	public String getValue()
	{
		// Never returns null, so mHandler can concatenate to the result directly.
		return value_ == null ? "" : value_;
	}
	
	public void setValue(String value)
	{
		// null is stored as an empty string, and attribute 201 is kept in step with value_.
		value_ = value == null ? "" : value;
		getAttributes().setAttribute(201, value_);
		
		invalidate();
	}
	
	public boolean isNeedEdit(){
		return isNeededit;
	}
	
	public void setNeededit(boolean flag){
		isNeededit = flag;
		// Attribute 558 is what setParent reads back into isNeededit.
		getAttributes().setAttribute(558, isNeededit);
	}
	
	public String getInputtype(){
		return type_;
	}	
	
	/**
	 * 获得样式名称
	 * 
	 * @return
	 */
	public String getCssClassName() {
		String ClassName = "";
		AttributeSet set = getAttributes();
		if (set != null) {
			ClassName = set.getAttribute_Str(203, "");
		}
		return ClassName;
	}
	
	/**
	 * 设置样式名称
	 * 
	 * @param name
	 */
	@SuppressWarnings("unchecked")
	public void setCssClassName(String name) {
		// A null or empty name is ignored. Otherwise the cached style data is cleared and rebuilt
		// from the new class in attribute 203, setInitial(false) is called, and a change of both
		// width and height is reported.
		if (name == null || name.length() <= 0) {
			return;
		}
		AttributeSet set = getAttributes();
		if (set != null) {
			if (hCSS_ != null) {
				hCSS_.clear();
			}
			if (cssTable_ != null) {
				HashMap<String, String> map = cssTable_.getCSSTab();
				if (map != null) {
					map.clear();
				}
			}
			set.setAttribute(203, name);
			pushStyleTable(pElement_);
			cssTable_.beginCSS(hCSS_);
			setInitial(false);
			
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);			
		}
	}
	
	/**
	 * 代码模拟点击
	 */
	public void imitateClick(){
		// Behaves like a release on the button area, including the disabled and read-only guard.
		if(isDisabled_ || isReadOnly_)
		{
			return;//禁用则不响应
		}
		startDecode();
		invalidate();
	}
	
	/**
	 * 处理模态框事件(输入确认)
	 * 
	 * @param msg
	 */
	public void processModeEvent(String msg, Object result, int keyCode) {
		// Takes the trimmed editor result and closes the editor state. Unlike handleEvent, it does
		// not request a repaint.
		value_ = msg.trim();
		getAttributes().setAttribute(201, value_);
		isEditorPresent = false;
	}
	@Override
	public int getViewType() {
		return 105;
	}
	
	public boolean handleEvent(EventObj msg) {
		if(isNeededit){
			int eventType = msg.getEventType();
			switch (eventType) {
			// Type 11 is handled as an EditorFinishEvent, and only when editing is allowed.
			// Returning false leaves every event unconsumed.
			case 11:
					EditorFinishEvent ev = (EditorFinishEvent)msg;
					value_ = ev.pValue_.trim();
					getAttributes().setAttribute(201, value_);
					isEditorPresent = false;
					invalidate();
				break;
			default:
				break;									
			}}
		return false;
	}	
	
	public boolean isHideborder() {
		return isHideborder;
	}

	/**
	 * 设置是否隐藏边框线
	 */
	public void setHideborder(boolean flag) {
		// Resetting isInitial_ makes the next paint rerun initialViewCSS. The flag is stored as 1
		// or 0 in attribute 194.
		isInitial_ = false;
		isHideborder = flag;
		int ret = 0;
		if (flag) {
			ret = 1;
		}
		AttributeSet set = getAttributes();
		set.setAttribute(194, ret);
	}

	public void dispose() {
		// Each image is disposed and nulled at most once. Later calls skip the fields that are
		// already null.
		if (buttonImage != null) {
			buttonImage.dispose();
			buttonImage = null;
		}
		if (overlayImage != null) {
			overlayImage.dispose();
			overlayImage = null;
		}
		if (overlayClickImage != null) {
			overlayClickImage.dispose();
			overlayClickImage = null;
		}

	}
}
