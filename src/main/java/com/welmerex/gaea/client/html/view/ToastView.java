/*
 * Shows a message as an Android Toast whose custom layout holds a TextView placed in a
 * ToastLinearView container. The constructor inflates that layout once. init resolves colours,
 * alpha, border, font and position, first from the active window's skin and then from the
 * element's own CSS, then measures the text and adds the TextView to the container. show builds a
 * new Toast around the same layout on each call. setText and setDuration belong before init and
 * show, because init reads value_ and show reads timeinterval.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.gaea.client.view.ToastLinearView;

/**
 * 默认显示在屏幕中央的toast
 * 
 */
public class ToastView extends View {

	/**
	 * Passed directly to Toast.setDuration, where 0 is the short length and 1 the long one.
	 */
	public int timeinterval = 0; // 显示时长：0短，1长
	public String style_ = "";
	String value_ = "";
	private Toast popup;
	private TextView tv;
	private android.view.View contentView;
	private ToastLinearView toaseLinear;
	private float cdf_alpha;
	private int defaultFontSize;
	private int fontColor;
	private int fontSize;
	public Point toastPoint = new Point();
	public double alpha;
	/**
	 * When false, toastPoint gives a top-left offset instead of centring the toast.
	 */
	public boolean isNormalLocation = true;
	private Context mContext;

	public ToastView(Element elem, Context con) {
		super(elem);
		// Falls back to the top activity when no context is supplied, and every widget built later
		// uses mContext.
		if (con != null) {
			mContext = con;
		} else {
			mContext = GaeaMain.getTopActivity();
		}

		getDefaultFontSize(mContext);
		// Fixed padding of 8 on each side, later used as the text's margins and subtracted from
		// the measuring width.
		viewPadding = new EventObj.ViewPadding(8, 8, 8, 8);

		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tv = new TextView(mContext);
		contentView = inflate.inflate(R.layout.exmobi_toast_view, null);
		toaseLinear = (ToastLinearView) contentView
				.findViewById(R.id.exmobi_toastlinear);
        
        isNormalLocation = true;
    }
    
    @Override
    public int getAlignment(int axis,int defaultAlign) {
		// Ignores the caller's default and always passes 0 to the superclass.
		return super.getAlignment(axis, 0);
    }	
    
    public void setText(String value) {
        value_ = value;
    }
    
    private void setLocation() {
		if (!isNormalLocation) {
			popup.setGravity(Gravity.LEFT | Gravity.TOP,  toastPoint.x_,  toastPoint.y_);
		} else {
			popup.setGravity(Gravity.CENTER, 0, 0);
		}
	}	
    
    public void setDuration(int duration) {
        // Durations of 2000 or more select the long toast, while shorter ones leave timeinterval
        // as it was, so once set to long it stays long.
        if (duration >= 2000) {
            timeinterval = 1;
        } 
    }
    
    public void show() {
    	// A fresh Toast on each call picks up the latest position and duration; contentView is
    	// reused, so without a prior init the container holds no text.
    	popup = new Toast(mContext);
    	setLocation();
    	popup.setDuration(timeinterval);

    	popup.setView(contentView);
		popup.show();            	
    }
    
    private void getDefaultFontSize(Context con){
		TextView t = new TextView(con);
		t.setText("Exmobi");
		// Rounds the default TextView text size in pixels and converts it to dip; the result is
		// the fallback toast font size.
		defaultFontSize =(int)( t.getTextSize()+0.5);
		defaultFontSize = Utils.changePxToDip(defaultFontSize);	
	}

	/**
	 * Looks up skin info for the active window's app and the element's class attribute; with no
	 * active window or no skin entry, the fields keep their earlier values. The skin lookups
	 * default to 0.7 alpha, a 4 dp radius and a 1 dp border.
	 */
	private void loadSkinStyle() {
		WinManagerModule pModule = (WinManagerModule) EventManager.getInstance()
				.getModule(0);
		Window window = pModule.getActiveWindow();
		if (window != null) {
			String className = getAttributes().getAttribute_Str(
					203, "");
			SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(
					706, window.appId_, className);
			if (info != null) {

				cdf_alpha = info.cssTable.getAlphaValue(0.7f);
				borderRadius = info.cssTable.getBorderRadius(Utils
						.changeDipToPx(4));
				borderSize = info.cssTable.getBorderSize(Utils
						.changeDipToPx(1));
	       	
				bgColor_ = info.cssTable.getBackgroundColor(
						ResMng.POP_BACKGROUND_COLOR, true);
				borderColor = info.cssTable.getBorderColor(
						ResMng.DEFAULT_BORDER_COLOR, false);
				fontColor = info.cssTable.getColor(
						UIbase.COLOR_White, false);
				fontSize=info.cssTable.getToastFontSize(defaultFontSize, defaultFontSize);
				String location = info.cssTable.csstab.get("location");
				if (location != null && location.trim().length() > 0) {
					Point owndefinePoint = new Point();
					// A false return from getPopPageLocationStyle marks a custom position,
					// converted through the screen-size helpers, and a true return resets to
					// centred placement.
					if (!Utils.getPopPageLocationStyle("location:" + location, owndefinePoint)) {
						isNormalLocation = false;
						toastPoint.x_ =Utils.getScreenWidthNum(owndefinePoint.x_);
						toastPoint.y_ =Utils.getScreenHeightNum(owndefinePoint.y_);
					} else {
						isNormalLocation = true;
						toastPoint.set(0, 0);
					}
				}
			}
		}
	}
	
	private void initialViewCSS() {
		// Element CSS runs after the skin and takes the skin results as its defaults, so CSS
		// values win where present. Its custom location is converted with changeDipToPx rather
		// than the screen-size helpers.
		bgColor_= cssTable_.getBackgroundColor(bgColor_, true);
		borderColor=cssTable_.getBorderColor(borderColor, false);
		fontColor=cssTable_.getColor(fontColor, false);
	    alpha = cssTable_.getAlphaValue(cdf_alpha);
	    borderRadius = cssTable_.getBorderRadius(borderRadius);
	    borderSize = cssTable_.getBorderSize(borderSize);
	    
		fontColor = cssTable_.getColor(fontColor, false);
		fontSize=cssTable_.getToastFontSize(fontSize, defaultFontSize);
        String location = cssTable_.csstab.get("location");
        if (location != null && location.trim().length() > 0) {
            Point owndefinePoint = new Point();
			if (!Utils.getPopPageLocationStyle("location:" + location, owndefinePoint)) {
				isNormalLocation = false;
				toastPoint.x_ = Utils.changeDipToPx(owndefinePoint.x_);
				toastPoint.y_ = Utils.changeDipToPx(owndefinePoint.y_);
			} else {
				isNormalLocation = true;
				toastPoint.set(0, 0);
			}
        }

		tv.setTextColor(fontColor);
		tv.setTextSize(fontSize);
	}

	public void init() {
		// Removing earlier children lets init run again without stacking a second TextView in the
		// container.
		if (toaseLinear.getChildCount() > 0) {
			toaseLinear.removeAllViews();
		}

		loadSkinStyle();
		initialViewCSS();

		// For example, a screen 720 px wide where 8 dp equals 16 px gives maxWidth 704, and with
		// padding 8 on each side the text is measured at most 688 wide.
		int maxWidth = Global.getGlobal().getScreenWidth()
				- Utils.changeDipToPx(8);
		int left = viewPadding.leftPadding;
		int top = viewPadding.topPadding;
		int right = viewPadding.rightPadding;
		int bottom = viewPadding.bottomPadding;
		tv.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		Paint p = new Paint();
		p.setTextSize(fontSize);
		Paint.FontMetrics fm = p.getFontMetrics();
		float fontheight = (float) Math.ceil(fm.descent - fm.ascent);

		float add = Math.max(0f, 0f - fontheight);
		float mult = 1.0f;
		tv.setLineSpacing(add, mult);

		tv.setText(value_);
		tv.setGravity(Gravity.CENTER);

		// AT_MOST 测量模式，最大宽度为可用宽度
		int spec = Integer.MIN_VALUE + maxWidth - left - right;
		tv.measure(spec, 0);
		// Padding is added to the measured text width and the total is capped at maxWidth minus
		// the padding; for example, a measured 300 gives 316. Twice the border size is then added
		// to width and height, so a border of 2 makes the width 320.
		int width = tv.getMeasuredWidth() + left + right;
		int height = tv.getMeasuredHeight();
		if (width > maxWidth - left - right) {
			width = maxWidth - left - right;
		}

		LinearLayout.LayoutParams textviewparams;
		width += borderSize * 2;
		height += borderSize * 2;
		textviewparams = new LinearLayout.LayoutParams(width, height);
		textviewparams.setMargins(left, top, right, bottom);
		toaseLinear.addView(tv, textviewparams);

		toaseLinear.setAttribute(bgColor_, alpha, borderRadius, borderSize,
				borderColor);
	}

	public void dispose() {

	}
	
}
