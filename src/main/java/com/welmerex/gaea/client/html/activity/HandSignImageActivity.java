/*
 * Lets the user draw over an image file on a Slate canvas, save the result as an image file and
 * report the outcome to a script callback. onCreate reads the image path and optional file name
 * from the intent, wires the views and listeners, sets pen defaults and wraps the canvas in a
 * ZoomTouchView. onStart then loads the image once. The toolbar buttons switch between move/zoom
 * and drawing, open the pen-size slider or the colour grid, undo, clear, cancel or save. Cancel
 * and save both end in callBack, which sends a JSON result to the static setCallback through the
 * static page's script engine and then clears both statics.
 */
package com.welmerex.gaea.client.html.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.picture.markers.Slate;
import com.welmerex.gaea.client.picture.markers.ZoomTouchView;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.handwriting.HandCommonMethodUtil;
import com.welmerex.gaea.handwriting.HandSignConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HandSignImageActivity extends Activity {
	Slate nativehandsignView;
	LinearLayout sign_bottom_layout = null;
	PaintSliderView sliderPanel;
	HandLinearLayout colorPanel;
	int penSize;
	HandwritingActivity.ColorAdapter colorAdapter;
	InfoConstants infoConstants;
	HandSignConfig signConfig = null;
	private RelativeLayout relativeLay;
	/**
	 * Pen size bounds in pixels, converted from 2, 6 and 10 dp; the slider maps its handle
	 * position into the range between min and max.
	 */
	private int DEFAULT_MINPENSIZE = Utils.changeDipToPx(2);
	private int DEFAULT_PENSIZE = Utils.changeDipToPx(6);
	private int DEFAULT_MAXPENSIZE = Utils.changeDipToPx(10);
	/**
	 * Only tested for a trailing slash in saveToFile; while it is "", that test always fails, so a
	 * "/" is always appended after the tmp folder.
	 */
	String dirPath_ = "";
	String fileName_ = "";
	String savePath;
	int nPenColor_ = Color.BLACK;
	/**
	 * Read by callBack and set to null after one successful call, so each assignment delivers at
	 * most one result.
	 */
	public static Function setCallback;
	public static HtmlPage page;
	Drawable editDrawable;
	Drawable moveDrawable;
	private String imagePath;
	private ZoomTouchView mZoomView;
	int backgroundColor=UIbase.COLOR_White;
	FrameLayout author_create_sign_layout=null;
	private boolean imageLoaded = false;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exmobi_sign_imageview_layout);
		// fileName may be absent; saveToFile falls back to a generated name when it is null or
		// empty.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			this.imagePath = bundle.getString("imgpath");
			this.fileName_ = bundle.getString("fileName");
		}
		// HandSignPopupWindow must run before initSlider and setAttribute, because it assigns
		// nativehandsignView, which both of them use.
		initRelative();
		initView();
		HandSignPopupWindow();
		initSlider();
		setAttribute();
		
		// The canvas starts in zoom mode with the zoom view enabled, so first touches pan and zoom
		// rather than draw until the pen-edit button is pressed; index 0 puts the zoom view first
		// among the frame's children.
		mZoomView = new ZoomTouchView(this);
		mZoomView.setSlate(nativehandsignView);
		mZoomView.setEnabled(false);
		nativehandsignView.setZoomMode(true);
		mZoomView.setEnabled(true);
		author_create_sign_layout.addView(mZoomView, 0);
		
	}
	public void initRelative() {
		int rela = R.id.exmobi_sign_relativelayout;
		sliderPanel = (PaintSliderView) this.findViewById(R.id.exmobi_handwriting_paintslider);
		colorPanel = (HandLinearLayout) this.findViewById(R.id.exmobi_handwriting_color);
		relativeLay = (RelativeLayout)this.findViewById(rela);
		// A touch on the layout closes whichever panel is open and consumes the event; if both are
		// visible, only the slider is closed on this touch, the same order as judgeIsPop.
		relativeLay.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event){
				boolean result = true;
				if(sliderPanel.getVisibility() == View.VISIBLE){
					sliderPanel.setVisibility(View.GONE);
				}else if(colorPanel.getVisibility() == View.VISIBLE){
					colorPanel.setVisibility(View.GONE);
				}else {
					result = false;
				}
				return result;
			}
		});
	}
	public void initView(){
		int editId = R.drawable.exmobi_signunedit;
		editDrawable = this.getResources().getDrawable(editId);
		int moveId = R.drawable.exmobi_scrawl_edit;
		moveDrawable = this.getResources().getDrawable(moveId);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// On the first start the canvas is wiped and the source image is loaded. Later starts
		// keep the strokes drawn before the activity stopped.
		if (!imageLoaded) {
			nativehandsignView.clear();
			loadDrawing(imagePath);
			imageLoaded = true;
		}
	}
	public void initSlider(){
		infoConstants = new InfoConstants();
		signConfig = new HandSignConfig(this);
		
		DisplayMetrics displayMetric = getResources().getDisplayMetrics();
		sliderPanel = (PaintSliderView) this.findViewById(R.id.exmobi_handwriting_paintslider);
		sliderPanel.setMode(InfoConstants.HANDWRITINGIMAGE);
		// Falls back to 960 px when the display metrics report a zero width.
		if(displayMetric.widthPixels==0){
			sliderPanel.screemWidth=960;
		}else{
			sliderPanel.screemWidth = displayMetric.widthPixels;
		}
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sliderPanel.getLayoutParams();
		// Centres a 328 dp wide slider; e.g. at density 3 on a 1080 px screen, 328 dp is 984 px,
		// so the left margin is (1080 - 984) / 2 = 48.
		lp.leftMargin = (Utils.getScreenWidth() - Utils.changeDipToPx(328))/2;
		sliderPanel.setLayoutParams(lp);
		sliderPanel.setInfoConstants(infoConstants);
		nativehandsignView.setPaintSliderView(sliderPanel);
		sliderPanel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				int i = 0;
				switch (paramMotionEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_DOWN:
					// ACTION_DOWN records the start x so that each ACTION_MOVE can move the handle
					// by the finger's horizontal delta since the last event.
					sliderPanel.lastPoint_.x_ = (int) paramMotionEvent.getX();
					sliderPanel.lastPoint_.y_ = (int) paramMotionEvent.getY();
					break;
				case MotionEvent.ACTION_MOVE:

					i = (int) paramMotionEvent.getX() - sliderPanel.lastPoint_.x_;
					
					sliderPanel.lastPoint_.x_ = (int) paramMotionEvent.getX();
					
					sliderPanel.brushPosRect_.x_ += i;
					
					// keep the brush handle within the progress bar
					if (sliderPanel.brushPosRect_.x_ < (sliderPanel.brushProgressBarRect_.x_ - sliderPanel.brushPosRect_.width_ / 2)) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_- sliderPanel.brushPosRect_.width_ / 2;
					}
					if (sliderPanel.brushPosRect_.x_ > (sliderPanel.brushProgressBarRect_.x_+ sliderPanel.brushProgressBarRect_.width_- sliderPanel.brushPosRect_.width_ / 2)) {
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_+ sliderPanel.brushProgressBarRect_.width_- sliderPanel.brushPosRect_.width_ / 2;
					}
					sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;
					// map the handle position to a pen size between min and max
					i = sliderPanel.brushPosRect_.x_+ sliderPanel.brushPosRect_.width_ / 2;
					// Pen size grows linearly with the handle centre, measured from 20 dp; e.g. at
					// density 1 with min 2, max 10 and a 200 px bar, a centre at 120 gives d = 8 /
					// 200 * 100 = 4, so the pen size is 6.
					double d = (double) (DEFAULT_MAXPENSIZE  - DEFAULT_MINPENSIZE)/ (double) sliderPanel.brushProgressBarRect_.width_* (i-Utils.changeDipToPx(20));
					sliderPanel.penSize_ = (int) (DEFAULT_MINPENSIZE + d);
					// The new size goes to InfoConstants, the canvas and the persisted config, so
					// all three stay in step.
					infoConstants.setSignPenSize(sliderPanel.penSize_);
					nativehandsignView.setPenSize(sliderPanel.penSize_);
					signConfig.setPenMaxSizeToXML(sliderPanel.penSize_);
					sliderPanel.postInvalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}

		});
	}
	@SuppressLint("NewApi")
	public void HandSignPopupWindow() {
		author_create_sign_layout = (FrameLayout)findViewById(R.id.exmobi_kingview_layout);
		nativehandsignView = (Slate) author_create_sign_layout.findViewById(R.id.exmobi_handsign_writing_canvas);
		// The same background colour is applied to the canvas, its drawing background, the frame
		// and the bottom bar; the clear button repeats this after wiping strokes.
		nativehandsignView.setBackgroundColor(backgroundColor);
		nativehandsignView.setDrawingBackground(backgroundColor);
		author_create_sign_layout.setBackgroundColor(backgroundColor);
		sign_bottom_layout = (LinearLayout) findViewById(R.id.exmobi_pop_sign_bottom_layout);
		sign_bottom_layout.setBackgroundColor(backgroundColor);
		
		final ImageView penEdit = (ImageView) this.findViewById(R.id.exmobi_signimage_pen_edit);
		penEdit.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Toggles between move/zoom mode (zoom view enabled, moveDrawable icon)
						// and drawing mode (zoom view disabled, editDrawable icon); canvas mode
						// and zoom view must change together.
						if (!judgeIsPop()) {
							if (nativehandsignView.getZoomMode()) {
								nativehandsignView.setZoomMode(false);
								mZoomView.setEnabled(false);
								penEdit.setBackground(editDrawable);
							}else {
								nativehandsignView.setZoomMode(true);
								mZoomView.setEnabled(true);
								penEdit.setBackground(moveDrawable);
							}

						}

					}

				});
		
		ImageView penSize = (ImageView) this
				.findViewById(R.id.exmobi_signature_pensize_setting);
		penSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!judgeIsPop()) {
					if (sliderPanel.getVisibility() == View.VISIBLE) {
						sliderPanel.setVisibility(View.GONE);
						// setSliderShow is kept in step with the slider's visibility.
						sliderPanel.setSliderShow(false);
					} else {
						sliderPanel.setVisibility(View.VISIBLE);
						sliderPanel.setSliderShow(true);
						// Opening one panel hides the other, so at most one is shown after this
						// handler.
						colorPanel.setVisibility(View.GONE);
					}
				}
			}
		});

		colorAdapter = new HandwritingActivity.ColorAdapter(this);
		// Ten preset colours; index 0 (#FE0000) matches the red pen that setAttribute sets, so
		// selectColor = 0 marks the current pen colour.
		Integer[] color_list = new Integer[] { Color.parseColor("#FE0000"),
				Color.parseColor("#FF1177"), Color.parseColor("#FF9700"),
				Color.parseColor("#FFFF01"), Color.parseColor("#23DD22"),
				Color.parseColor("#10DDCC"), Color.parseColor("#65A9FE"),
				Color.parseColor("#6766CC"), Color.parseColor("#888888"),
				Color.parseColor("#000000") };
		colorAdapter.setColorList(color_list);
		colorAdapter.selectColor = 0;
		GridView colorGridview = (GridView) this
				.findViewById(R.id.exmobi_handwritting_gridView);
		colorPanel = (HandLinearLayout) this.findViewById(R.id.exmobi_handwriting_color);
		nativehandsignView.setColorPanelView(colorPanel);
		colorGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		colorGridview.setAdapter(colorAdapter);
		colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pen colour is read back through selectColor after setColor, so it relies on
				// setColor updating that index; the colour is also persisted to the config.
				colorAdapter.setColor(position);
				nativehandsignView
						.setPenColor(colorAdapter.color_list[colorAdapter.selectColor]);
				signConfig
						.setPenColorToXML(colorAdapter.color_list[colorAdapter.selectColor]);
				colorPanel.setVisibility(android.view.View.GONE);

				colorAdapter.notifyDataSetChanged();
			}

		});
		ImageView penColor = (ImageView) this
				.findViewById(R.id.exmobi_signature_color_setting);
		penColor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!judgeIsPop()) {
					if (colorPanel.getVisibility() == android.view.View.VISIBLE) {
						colorPanel.setVisibility(android.view.View.GONE);
					} else {
						colorPanel.setVisibility(android.view.View.VISIBLE);
						sliderPanel.setVisibility(View.GONE);
					}
				}
			}
		});
		ImageView penUndo = (ImageView) this
				.findViewById(R.id.exmobi_signimage_undo);
		penUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!judgeIsPop()) {
					nativehandsignView.undo();
				}
			}
		});
		ImageView penClear = (ImageView) this
				.findViewById(R.id.exmobi_signimage_clear);
		penClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!judgeIsPop()) {
					nativehandsignView.clear();
					nativehandsignView.setBackgroundColor(backgroundColor);
					nativehandsignView.setDrawingBackground(backgroundColor);
					author_create_sign_layout.setBackgroundColor(backgroundColor);
					sign_bottom_layout.setBackgroundColor(backgroundColor);
				}
			}
		});
		ImageView penBack = (ImageView) this
				.findViewById(R.id.exmobi_signimage_back);
		penBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!judgeIsPop()){
					// Cancel reports code -1 before the activity finishes.
					callBack(-1,"");
					HandSignImageActivity.this.finish();
				}
				
			}
		});
		ImageView penSave = (ImageView) this
				.findViewById(R.id.exmobi_signimage_submit);
		penSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!judgeIsPop()){
					// Saving reads the canvas, so it must happen before dispose; saveToFile also
					// fires the success callback.
					saveToFile();
					if(nativehandsignView!=null){
						nativehandsignView.dispose();
					}
					HandSignImageActivity.this.finish();
				}
			}
		});
	}
	public void setAttribute() {
		// Defaults for each new session: red pen, DEFAULT_PENSIZE, pen type 0 and drawing enabled.
		nPenColor_ = Color.parseColor("#fe0000");
		penSize = DEFAULT_PENSIZE;
		sliderPanel.setPenSize(penSize);
		nativehandsignView.setPenSize(penSize);
		nativehandsignView.setPenColor(nPenColor_);
		nativehandsignView.setPenType(0);
		nativehandsignView.setCanDraw(true);
	}
	public boolean saveToFile() {
		// The file goes to the tmp folder under the app root, e.g. root + "data/tmp" + "/" + name.
		String saveFilePath = Global.getFileRootPath() + "data/tmp";
		StringBuffer buffer = new StringBuffer();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		buffer.append(saveFilePath);
		if (!dirPath_.endsWith("/"))
			buffer.append("/");
		String saveFileFullName;
		// With no file name given, the name is a yyyyMMddHHmmss timestamp plus the last 8
		// characters of the IMSI (or of the IMEI when the IMSI is null or empty) plus ".jpg"; the
		// chosen id must have at least 8 characters for the substring.
		if (fileName_ == null || fileName_.length() <= 0) {
			buffer.append(formatter.format(curDate));
			String imsi;
			if (Global.getGlobal().imsi_ != null && Global.getGlobal().imsi_.length() > 0) {
				imsi = Global.getGlobal().imsi_.substring((Global.getGlobal().imsi_.length() - 8),(Global.getGlobal().imsi_.length()));				
			}else{
				imsi = Global.getGlobal().imei_.substring((Global.getGlobal().imei_.length() - 8),(Global.getGlobal().imei_.length()));
			}
			buffer.append(imsi).append(".jpg");
			saveFileFullName = buffer.toString();
		} else {
			// A supplied file name is used as given, with no extension added.
			buffer.append(fileName_);
			saveFileFullName = buffer.toString();
		}
		// Writes the canvas content to the path. The method then reports success and returns true
		// in every case; it does not check the outcome of the write.
		HandCommonMethodUtil.getHandsignViewContent(nativehandsignView, saveFileFullName);
		savePath = saveFileFullName;
		callBack(0, savePath);
		return true;
	}
	
	/**
	 * Returns false, leaving the cleared canvas empty, when the file is missing or cannot be
	 * decoded. ARGB_8888 with inScaled off keeps the image's own pixel size and full colour.
	 */
	public boolean loadDrawing(String filePath) {
		boolean result = false;
		File file = new File(filePath);
		if(file.exists()){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inScaled = false;
			Bitmap bits = BitmapFactory.decodeFile(filePath,opts);
			if(bits!=null){
				nativehandsignView.paintBitmap(bits);
				result = true;
			}
		}
		return result;
	}
	/**
	 * Code -1 sends {"code":-1,"imgPath":"null"} and code 0 sends {"code":0,"imgPath":path}; other
	 * codes do nothing. If setCallback, page or its script engine is null, nothing is sent and the
	 * statics are left as they are.
	 */
	public void callBack(int code,String fullName){
		switch (code) {
		case -1:
			JSONObject data_cancel = new JSONObject();
			try {
				data_cancel.put("code", -1);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
			
			try {
				data_cancel.put("imgPath", "null");
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
			if (HandSignImageActivity.setCallback != null
					&& HandSignImageActivity.page != null
					&& HandSignImageActivity.page.js_ != null) {
				
				// The JSON text is wrapped as a NativeJson so the script function receives an
				// object rather than a string.
				NativeJson object = new NativeJson(data_cancel.toString());
				page.js_.callJSFunction(setCallback, new Object[] { object });
				setCallback = null;
				page = null;
				setCallback = null;
			}
			
			break;

		case 0:
			JSONObject data = new JSONObject();
			try {
				data.put("code", 0);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
			
			try {
				data.put("imgPath", fullName);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
			if (HandSignImageActivity.setCallback != null
					&& HandSignImageActivity.page != null
					&& HandSignImageActivity.page.js_ != null) {
				
				NativeJson object = new NativeJson(data.toString());
				page.js_.callJSFunction(setCallback, new Object[] { object });
				setCallback = null;
				page = null;
				setCallback = null;
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns true when it closed an open panel, so each toolbar handler skips its own action and
	 * the tap only dismisses the panel; the slider is checked before the colour panel.
	 */
	public boolean judgeIsPop() {
		boolean result = true;
		if (sliderPanel.getVisibility() == android.view.View.VISIBLE) {
			sliderPanel.setVisibility(android.view.View.GONE);
		} else if (colorPanel.getVisibility() == android.view.View.VISIBLE) {
			colorPanel.setVisibility(android.view.View.GONE);
		} else {
			result = false;
		}
		return result;
	}
}
