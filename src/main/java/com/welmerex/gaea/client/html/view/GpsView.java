/*
 * Shows one text value inside a view as wide as the screen, drawn in white by default at a fixed
 * offset, and submits it with the form under the view's name. The value starts from an attribute
 * and can be replaced in three ways: setReuslt stores a given string, executeSuccess formats the
 * coordinates and time held by the setters, and getParagraphPostParams rebuilds it from labelled
 * raw coordinates. The setters must run before executeSuccess or getParagraphPostParams, because
 * both read only the stored fields, which start at zero. Pen down and up events are always
 * consumed.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GpsView extends View {

	public static final String Log_tag = "GpsView";
	
	private double longitude_ ;
	private double latitude_ ;
	private long postime_ ;

	public String addresses_;
	public int status_;
	/**
	 * 字体
	 */
	private Font font;
	
	public GpsView(Element pElem) {
		super(pElem);
		style_ |= 1;
		font = ResMng.gInstance_.getFont(cssTable_.getFontStyle(),
				cssTable_.getFontSize(
						Utils.getFontSizeByEm(1, isNewApp()),
						isNewApp()
						));
		
		setPropertiesFromAttributes();
	}
	
	@Override
	public void dispose() {
	}

	private void setPropertiesFromAttributes() {
		AttributeSet attrs = this.getAttributes();
		
		//获取name
		name_ = attrs.getAttribute_Str(200, "");
		//获取value
		value_ = attrs.getAttribute_Str(201, "0,0");
		//获取id
		id_ = attrs.getAttribute_Str(228, "");
	}

	@Override
	public int getPreferredSpan(int axis, Context c) {
		switch ( axis ) {
		case 0:
			return Global.getGlobal().getScreenWidth();
		case 1:
			return Utils.getScreenHeightNum(120);
		}
		return 0;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent paintevent) {
		if(value_ != null && value_.length() > 0){
			// Text is placed at offset 50, 50 inside the allocated rectangle, and its colour comes
			// from CSS with white as the default.
			g.drawString(value_, cssTable_.getColor(UIbase.COLOR_White, false),alloc, 50, 50, font, -1);
		}
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		return true;
	}
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		return true;
	}
	
	@Override
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		// This overwrites whatever executeSuccess or setReuslt stored, so the posted value is
		// always the label plus raw decimal form; when the view has no name nothing is posted, yet
		// true is still returned.
		value_ = Utils.getString(R.string.exmobi_gpsview_longitude) + longitude_ + Utils.getString(R.string.exmobi_gpsview_latitude) + latitude_;
		if(name_ != null && name_.length() > 0){
			postParams.put(name_, value_);
		}
		return true;
	}

	public void executeError() {
	}

	public void setLatitude(double setlatitude) {
		latitude_ = setlatitude ;
	}

	public void setLongitude(double setlongitude) {
		longitude_ = setlongitude ;
	}

	public void setPostime(long setime) {
		postime_ = setime ;
	}

	public void setAddresses(String setAddresses) {
		addresses_ = setAddresses ;
	}

	public void executeSuccess() {
		status_ = 1;
	
		//若小数点后头一位为0，不会显示
		
		int iLatD = (int)latitude_;
		// Fractional degrees become minutes and the remainder becomes seconds, each truncated;
		// e.g. 31.5 gives 31, 30 and 0, so the latitude part reads 31.30.0, and abs keeps minutes
		// and seconds positive for negative coordinates.
		double fLatd = Math.abs(latitude_-(int)latitude_)*60;
		int iLatF = (int)fLatd;
		double fLatM = (fLatd-iLatF)*60;
		int iLatM = (int)fLatM;
		
		int iLonD = (int)longitude_;
		double fLond = Math.abs(longitude_-(int)longitude_)*60;
		int iLonF = (int)fLond;
		double fLonM = (fLond-iLonF)*60;
		int iLonM = (int)fLonM;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		// postime_ is read as epoch milliseconds and formatted in the device's default time zone.
		mCalendar.setTimeInMillis(postime_);
		String posttimes = sf.format(mCalendar.getTime());
		
		value_ = "";
		// Casting truncates toward zero, so -0.5 gives 0 degrees and would lose its sign; the
		// explicit minus restores it as -0.30.0, while -31.5 already carries it as -31.
		value_ = (latitude_ < 0 && iLatD == 0 ? "-" : "")+iLatD+"."+iLatF+"."+iLatM+"|";
		value_ = value_+ (longitude_ < 0 && iLonD == 0 ? "-" : "")+iLonD+"."+iLonF+"."+iLonM+"|";
		value_ = value_ +posttimes;
	}

	public void setReuslt(String str) {
		value_ = str;
		
	}
}
