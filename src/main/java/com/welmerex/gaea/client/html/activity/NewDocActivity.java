/*
 * Lets the user draw a signature on a handwriting canvas, with a pen-size slider and a color grid,
 * then renders the drawing to a PNG and hands it to the SignatureView whose id arrives in the
 * "viewid" extra. onCreate reads the launch extras and may size the window as a popup. It then
 * runs initView, which finds views and wires listeners, before initListener, which applies pen
 * defaults to the objects initView created, and only then resolves signatureView from the active
 * page. Submitting runs saveToPng on a worker thread, which posts message 1000 to the handler; the
 * handler delivers the file path on the main thread and closes the activity.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.gaea.handwriting.HandCommonMethodUtil;
import com.welmerex.gaea.handwriting.HandSignConfig;
import com.welmerex.gaea.handwriting.HandSignWritingLayout;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;

public class NewDocActivity extends Activity{

	private Context context;
	private HandSignWritingLayout handView ;	

	HandwritingActivity.ColorAdapter colorAdapter;
	HandLinearLayout colorPanel;
	PaintSliderView sliderPanel;
	InfoConstants infoConstants;

	protected ImageView pen_size;
	protected ImageView pen_color;
	protected ImageView pen_delete;
	protected ImageView pen_submit;
	protected ImageView pen_cancel;

	/**
	 * Opaque black unless a launch bundle exists, in which case the "pencolor" extra replaces it
	 * (a missing key yields 0).
	 */
	private int pencolor_ = 0xff000000;
	private AbsoluteLayout author_create_sign_layout;
	private LinearLayout create_doc_btn_layout ;

	private int imageWidth;
	private int imageHeight;
	private int viewId;
	private int imgShowWidth = 0;
	private int imgShowHeight = 0;
	private int imgShowX = 0;
	private int imgShowY = 0;

	private int popX = 0;
	private int popY = 0;
	private int popWidth = 0;
	private int popHeight = 0;
	private boolean isPop = false;
	private boolean styleColorFix = false;
	/**
	 * Passed to colorAdapter.setColor in initListener, overriding the setColor(1) made in
	 * initView.
	 */
	private int selectColorIndex_ = 9;
	HandSignConfig signConfig = null;
	/**
	 * Lower and upper ends of the pen-size slider range, in pixels; the slider maps its handle
	 * position linearly between them.
	 */
	private int DEFAULT_PENSIZE = Utils.changeDipToPx(2);
	private int DEFAULT_MAXPENSIZE = Utils.changeDipToPx(10);

	/**
	 * Set after the first submit and never cleared here, so repeated taps on submit start only one
	 * render.
	 */
	boolean isSubmit = false;
	CustomDialog processDialog;
	/**
	 * Written by the worker thread in saveToPng and read on the main thread by the handler after
	 * message 1000 arrives.
	 */
	String dcPath = "";
	SignatureView signatureView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		setContentView(R.layout.exmobi_create_doc);

		context = this; 
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imageWidth = bundle.getInt("imagewidth");
			imageHeight = bundle.getInt("imageheight");
			viewId = bundle.getInt("viewid");
			pencolor_ = bundle.getInt("pencolor");
			imgShowWidth = bundle.getInt("imgshowwidth");
			imgShowHeight = bundle.getInt("imgshowheight");
			imgShowX = bundle.getInt("imgshowx");
			imgShowY = bundle.getInt("imgshowy");
			popX = bundle.getInt("popx");
			popY = bundle.getInt("popy");
			popWidth = bundle.getInt("popwidth");
			popHeight = bundle.getInt("popheight");
			isPop = bundle.getBoolean("ispop");
			styleColorFix = bundle.getBoolean("pen-color-fix");
			selectColorIndex_ = bundle.getInt("selectcolorindex");
		}
		
		// Popup mode gives the window its own size, position and half transparency with a white
		// background; otherwise initView places the canvas over the image's display rectangle
		// instead.
		if(isPop){
			FrameLayout signmainLayout = (FrameLayout)findViewById(R.id.exmobi_sign_mainlayout);
			signmainLayout.setBackgroundColor(0xffffffff);
			
			android.view.WindowManager.LayoutParams lp =this.getWindow().getAttributes();
			lp.width = popWidth;
			lp.height =popHeight;
			lp.x = popX;
			lp.y = popY;
			lp.alpha=0.5f;
			getWindow().setAttributes(lp);

		}
		
		// Must exist before initView, which passes it to the slider.
		infoConstants = new InfoConstants();
		initView();

		DisplayMetrics displayMetric = this.getResources().getDisplayMetrics();
		// Set after initView because sliderPanel is only assigned there.
		sliderPanel.screemWidth = displayMetric.widthPixels; 

		initListener();
		
		
		// When no view with this id is a SignatureView, signatureView stays null: cancel then
		// leaves the activity open, and submit writes the file and finishes without delivering it.
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		HtmlPage htmlPage = wmm.getActiveWindow().getActivePage();
		View mView = htmlPage.intIdMap_.get(viewId);
		if (mView != null && mView instanceof SignatureView) {  		
			signatureView = (SignatureView) mView; 
		} 


	}


	protected void initView(){
		signConfig = new HandSignConfig(NewDocActivity.this); 
		author_create_sign_layout = (AbsoluteLayout)findViewById(R.id.exmobi_create_author_sign_layout);
		handView = (HandSignWritingLayout)author_create_sign_layout.findViewById(R.id.exmobi_writing_canvas);
		create_doc_btn_layout = (LinearLayout)findViewById(R.id.exmobi_create_doc_btn_layout);
		pen_size = (ImageView)create_doc_btn_layout.findViewById(R.id.exmobi_signature_pensize_setting);
		pen_size.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Only one panel is shown at a time: opening the slider hides the color panel, and
				// the color button does the reverse.
				if(sliderPanel.getVisibility() == android.view.View.VISIBLE){
					sliderPanel.setVisibility(android.view.View.GONE);
					sliderPanel.setSliderShow(false);
				}else{
					sliderPanel.setVisibility(android.view.View.VISIBLE);
					sliderPanel.setSliderShow(true);
					colorPanel.setVisibility(android.view.View.GONE);
				}
			}
		});
		pen_color = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_color_setting);

		pen_color.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// With the "pen-color-fix" extra set, the color button does nothing, so the color
				// from the extras stays.
				if(!styleColorFix){
					if(colorPanel.getVisibility() == android.view.View.VISIBLE){
						colorPanel.setVisibility(android.view.View.GONE);
					}else{
						colorPanel.setVisibility(android.view.View.VISIBLE);
						sliderPanel.setVisibility(android.view.View.GONE);
					}
				}
			}
		});
		pen_delete = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_delete);
		pen_delete.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				handView.clear();
			}
		});
		pen_submit = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_submit);
		pen_submit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if(!isSubmit){
					saveToPng();   
					isSubmit = true;
				}
			}
		});
		pen_cancel = (ImageView) create_doc_btn_layout.findViewById(R.id.exmobi_signature_cancel);
		pen_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// The SignatureView is notified before the activity closes, the same as a back-key
				// release.
				if(signatureView  != null){
					signatureView.setOnKey();
					finish();
				}
			}
		});
		colorAdapter = new HandwritingActivity.ColorAdapter(this);
		colorAdapter.setColor(1);
		sliderPanel = (PaintSliderView) findViewById(R.id.exmobi_handwriting_paintslider);
		sliderPanel.setInfoConstants(infoConstants);
		sliderPanel.setMode(InfoConstants.HANDWRITINGMODE_SIGNATURE);
		colorPanel = (HandLinearLayout) findViewById(R.id.exmobi_handwriting_color);
		sliderPanel.setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(android.view.View v, MotionEvent paramMotionEvent) {
				int x;
				double len;
				switch (paramMotionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					
					// Records where the drag starts so each move can be applied as a delta.
					sliderPanel.lastPoint_.x_ = (int)paramMotionEvent.getX();
					sliderPanel.lastPoint_.y_ = (int)paramMotionEvent.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					
					// Horizontal distance since the previous event; the last point is updated so
					// deltas never accumulate twice.
					x= (int)paramMotionEvent.getX() - sliderPanel.lastPoint_.x_;
					sliderPanel.lastPoint_.x_ = (int)paramMotionEvent.getX();
					
					sliderPanel.brushPosRect_.x_ += x;

					// keep the brush handle within the progress bar
					if(sliderPanel.brushPosRect_.x_ < sliderPanel.brushProgressBarRect_.x_ - sliderPanel.brushPosRect_.width_/2)
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_ - sliderPanel.brushPosRect_.width_/2;
					// Together with the check above, this keeps the handle's centre between the
					// bar's start and end.
					if(sliderPanel.brushPosRect_.x_ > sliderPanel.brushProgressBarRect_.x_+sliderPanel.brushProgressBarRect_.width_-sliderPanel.brushPosRect_.width_/2)
						sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_+sliderPanel.brushProgressBarRect_.width_-sliderPanel.brushPosRect_.width_/2;
					
					sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;
					
					x = sliderPanel.brushPosRect_.x_ + sliderPanel.brushPosRect_.width_/2;
					
					// The size grows linearly with the handle centre, offset by 20dp. Example at
					// density 1: min 2, max 10, bar width 200, centre at 120 gives len = 8 / 200 ×
					// (120 − 20) = 4, so pen size 6.
					len = (double)(DEFAULT_MAXPENSIZE - DEFAULT_PENSIZE)/sliderPanel.brushProgressBarRect_.width_*(x-Utils.changeDipToPx(20));
					sliderPanel.penSize_ = (int)(DEFAULT_PENSIZE + len);
					// The new size goes to the shared InfoConstants, to the canvas and to the
					// stored config, so it also applies the next time HandSignConfig is read.
					infoConstants.setSignPenSize(sliderPanel.penSize_);
					handView.setPenSize(sliderPanel.penSize_);
					signConfig.setPenMaxSizeToXML(sliderPanel.penSize_);
					sliderPanel.postInvalidate();
					break;
				case MotionEvent.ACTION_UP:
				default:
					break;
				}
				// Consuming every event keeps the following MOVE events coming to this listener.
				return true;
			}
		});
		GridView colorGridview = (GridView) findViewById(R.id.exmobi_handwritting_gridView);
		colorGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		colorGridview.setAdapter(colorAdapter);
		colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// The color is read back through the adapter's selectColor after
				// setColor(position), then stored in the config and the panel closed.
				colorAdapter.setColor(position);
				handView.setPenColor(colorAdapter.color_list[colorAdapter.selectColor]);
				signConfig.setPenColorToXML(colorAdapter.color_list[colorAdapter.selectColor]);
				colorPanel.setVisibility(android.view.View.GONE);
				colorAdapter.notifyDataSetChanged();
			}
		});
		handView.setPaintSliderView(sliderPanel);
		handView.setColorPanelView(colorPanel);
		
		
		// Places the canvas exactly over the image's display rectangle passed in the extras.
		if(!isPop){
			AbsoluteLayout.LayoutParams pm = (AbsoluteLayout.LayoutParams) handView.getLayoutParams();
			pm.x = imgShowX;
			pm.y = imgShowY;
			pm.width = imgShowWidth;
			pm.height = imgShowHeight;
			handView.setLayoutParams(pm);
		}

	}

	/**
	 * Runs after initView, since it uses handView, colorAdapter and infoConstants created there.
	 */
	protected void initListener(){
		handView.setPenSize(DEFAULT_PENSIZE);
		handView.setPenColor(pencolor_);
		colorAdapter.setColor(selectColorIndex_);
		handView.setPenType(0);
		handView.setCanDraw(true);
		infoConstants.setSignPenSize(DEFAULT_PENSIZE);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * On back-key release the SignatureView is notified, then default handling closes the
	 * activity.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(signatureView != null)
				signatureView.setOnKey();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}


	/**
	 * 将手写view内容保存为png格式
	 */
	private void saveToPng() {

		// Shown on the main thread before the worker starts; the handler dismisses it.
		processDialog = new CustomDialog(this);
		processDialog.show();
		
		new Thread(){
			public void run(){
				StringBuffer s = new StringBuffer();
				// The same file is reused for every submit, so each render overwrites the previous
				// signature.
				s.append("sys:data/tmp/");
				s.append("signature.png");
				dcPath = Utils.getSysFilePath(s.toString());
				
				// Renders the canvas into the file at the requested image size; 75 is passed
				// through unchanged.
				HandCommonMethodUtil.getHandsignViewContent(handView, dcPath, imageWidth, imageHeight, 75, context);
				
				// Reads the written file back; if no bitmap results, only the path is delivered.
				Bitmap revision_bitmap = HandCommonMethodUtil.getBitmapFromFile(new File(dcPath));
				if(revision_bitmap != null){
					// Runs on the worker thread; any exception from the view is logged so the
					// completion message is still sent.
					try{
						if(signatureView != null)
							signatureView.setSignBmp(revision_bitmap);
					}catch(Exception e){
						Log.e(e.getMessage());
					}
				}
				// Message 1000 hands completion to the main thread, where the dialog and activity
				// may be touched.
				Message msg = new Message();
				msg.what = 1000;
				handler.sendMessage(msg) ;
			}
		}.start();
		
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1000:
			{
				if(signatureView != null){
					// Delivers the saved path after the bitmap was set on the worker thread, then
					// closes the dialog and the activity.
					signatureView.submitSignatureImg(dcPath);
				}
				if(processDialog != null)
					processDialog.dismiss();
				finish();
			}
			break;
			default:
				break;
			}
		}
	};



}
