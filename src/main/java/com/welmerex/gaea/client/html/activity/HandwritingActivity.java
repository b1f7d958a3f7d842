/*
 * Full-screen editor for a handwriting or graffiti view on the active page. onCreate finds that
 * view by the "viewid" extra and copies its pen size and color into a HandImage canvas and a
 * PaintSliderView. It then wires the footer buttons and the mode buttons. The slider and the
 * ColorAdapter color grid change pen size and color, and each change is written both to the shared
 * InfoConstants and to the source view. Switching mode goes through a confirm dialog, and its OK
 * listener flips the slider and the canvas together. OK saves the canvas after a short delay,
 * closes the screen and calls back the source view; back closes without saving.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.HandImage;
import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.InfoConstants;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.client.html.view.RoundCornerImageView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.handwriting.HandSignWritingLayout;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class HandwritingActivity extends Activity {

    public TextView handWrite;///手写按钮
    public TextView handWriteT;///手绘按钮
    /**
     * Drawing canvas; its getMode() decides which pen-size range and which color rule apply in
     * every handler below.
     */
    public HandImage image;
    /**
     * One instance is shared by the canvas and the slider, so pen sizes written here are seen by
     * both.
     */
    public InfoConstants infoConstants;
   
    private SelectPicPopupWindow menuWindow; //自定义的弹出框类
    private GridView colorGridview;//颜色选择（手写，手绘画笔）

    /**
     * Copied from the source view in onCreate; a value of 2 or 3 hides the handwriting/graffiti
     * switch.
     */
    public int showtype = 0;
    public ColorAdapter colorAdapter = null;
    
    private PopupWindow popupWindow ;
    HandSignWritingLayout handSignWritingView;
    
    private PaintSliderView sliderPanel;//画笔控制器
    private HandLinearLayout colorPanel;//颜色表控制器
    private RelativeLayout layout_doodle;
    private RelativeLayout layout_handwrite;
    /**
     * Id of the source view, read from the "viewid" intent extra; stays 0 when there are no extras
     * or the key is absent, since getInt defaults to 0.
     */
    private int viewId;
    int screenAllWidth_;
    int screenAllHeight_;//屏幕高，宽
    
    /**
     * Source view on the active page; set only when the id maps to a HandWritingView, otherwise
     * left null.
     */
    HandWritingView pHandSignView_;//手写view对象
    
    /**
     * Palette adapter for the color grid. selectColor holds a position in color_list, not a color
     * value, and starts at 9, the last of the ten entries (black); getView marks only that cell.
     */
    public static class ColorAdapter extends BaseAdapter {

        // 画笔颜色值
        public int selectColor = 9;
        public Integer[] color_list = { Color.parseColor("#FF1177"),// 青粉色
                Color.parseColor("#FE0000"),// 红色
                Color.parseColor("#FF9700"),// 橙色
                Color.parseColor("#FFFF01"),// 黄色
                Color.parseColor("#23DD22"),// 绿色
                Color.parseColor("#10DDCC"),// 蓝绿色
                Color.parseColor("#65A9FE"),// 青蓝色
                Color.parseColor("#6766CC"),// 蓝紫色
                Color.parseColor("#888888"),// 灰色
                Color.parseColor("#000000") // 黑色
        };

        private LayoutInflater mInflater;
        Context mContext;

        public ColorAdapter(Context c) {
            mContext = c;
            mInflater = LayoutInflater.from(c);
        }

        /**
         * Replaces the palette only; selectColor is kept as it is and is not checked against the
         * new length.
         */
        public void setColorList(Integer[] interColorList) {
            color_list = interColorList;
        }

        public int getSelectColor() {
            return selectColor;
        }

        public void setColor(int color) {

            selectColor = color;

        }

        public final class ViewHolder {
            public ImageView img;
            public ImageView cBox;
        }

        public int getCount() {
            return color_list.length;
        }

        public Object getItem(int position) {

            // Returns the boxed color value at that position, not the position.
            return color_list[position];
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView when one is given and inflates a cell otherwise; every cell is forced
         * to 32 dp square and painted with its palette color.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.exmobi_hand_color_item,
                        null);
               
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(Utils.changeDipToPx(32),Utils.changeDipToPx(32)));
            final RoundCornerImageView img = (RoundCornerImageView) convertView
                    .findViewById(R.id.exmobi_hand_ImageView);
            final ImageView cBox = (ImageView) convertView
                    .findViewById(R.id.exmobi_hand_CheckBox);

            img.setColor(color_list[position]);

            // Only the selected position shows the check mark; the others are set to GONE, so a
            // recycled cell that was marked before loses its mark.
            if (position == getSelectColor()) {
                cBox.setVisibility(View.VISIBLE);

            } else {
                cBox.setVisibility(View.GONE);
            }
            
            
            cBox.setImageResource(R.drawable.exmobi_photo_album_selected);
            return convertView;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        MobArkAgent.setHardwareAccelerated(this);
        ActivityUtil.setNoTitle(this);
        ActivityUtil.prohibitScreenShot(this);
        
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        	viewId = bundle.getInt("viewid");

        infoConstants = new InfoConstants();
        colorAdapter = new ColorAdapter(HandwritingActivity.this);
        setContentView(R.layout.exmobi_handwriting_layout);       
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenAllWidth_ = dm.widthPixels;
        screenAllHeight_ = dm.heightPixels;// 屏幕高度
        // Drawing area handed to the canvas: full width and the screen height less 96 dp, while
        // the canvas view itself is sized to the full screen just below.
        Rect_ r = new Rect_(0, 0, screenAllWidth_,
                screenAllHeight_ - Utils.changeDipToPx(96));
        
        image = (HandImage) findViewById(R.id.exmobi_handwriting_layout_handimg);
        image.setViewInfo(this, r, infoConstants,viewId);
        FrameLayout.LayoutParams imageparams = (FrameLayout.LayoutParams) image
                .getLayoutParams();
        
        imageparams.width = screenAllWidth_;
        imageparams.height = screenAllHeight_;
        image.setLayoutParams(imageparams);

        sliderPanel = (PaintSliderView) findViewById(R.id.exmobi_handwriting_paintslider);
        sliderPanel.screemWidth  = screenAllWidth_;
        sliderPanel.setInfoConstants(infoConstants);
        sliderPanel.setMode(image.getMode());
        
        // Looks up the source view by id in the active page of the active window, through the
        // window manager module.
        com.welmerex.gaea.client.html.view.View mView = ((WinManagerModule) EventManager.getInstance()
        .getModule(Module.MODULE_WINMANAGER)).getActiveWindow()
        .getActivePage().intIdMap_.get(viewId);
        if(mView instanceof HandWritingView){
        	pHandSignView_ = (HandWritingView)mView;
        	showtype = pHandSignView_.showtype;
        	sliderPanel.setWritingView(pHandSignView_);

        	 // Graffiti mode starts the slider at the graffiti minimum and takes the color from
        	 // the palette at the view's index, while handwriting mode takes the color straight
        	 // from the view.
        	 if (pHandSignView_.mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI) {
                 sliderPanel.setPenSize(InfoConstants.minGraffiti);
                 image.setHandType(false);
                 infoConstants.setGraffitiPenSize(pHandSignView_.getgraffitiSize());
                 image.setColor(colorAdapter.color_list[pHandSignView_.getPaintColor()]);
             } else {
                 infoConstants.setPenSize(pHandSignView_.getBrushSize());
                 image.setColor(pHandSignView_.getPaintColor());
             }
        	 // The view's paint color is also taken as the selected grid position, so the check
        	 // mark starts on it; the graffiti branch above uses the same number as an index into
        	 // color_list.
        	 colorAdapter.setColor(pHandSignView_.getPaintColor());
        }
        
        colorPanel = (HandLinearLayout) findViewById(R.id.exmobi_handwriting_color);
       
        // Pen-size drag handler. It returns true for every event, so the slider keeps getting MOVE
        // events after DOWN, and only horizontal movement changes the size.
        sliderPanel.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent paramMotionEvent) {
                switch (paramMotionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sliderPanel.lastPoint_.x_ = (int) paramMotionEvent.getX();
                    sliderPanel.lastPoint_.y_ = (int) paramMotionEvent.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves the thumb by the x change since the last event, then clamps it so that
                    // its center stays between the bar's left edge and its left edge plus its
                    // width.
                    int dx = (int) paramMotionEvent.getX() - sliderPanel.lastPoint_.x_;
                    sliderPanel.lastPoint_.x_ = (int) paramMotionEvent.getX();
                    sliderPanel.brushPosRect_.x_ += dx;
                    if (sliderPanel.brushPosRect_.x_ < (sliderPanel.brushProgressBarRect_.x_ - sliderPanel.brushPosRect_.width_ / 2)) {
                        sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_ - sliderPanel.brushPosRect_.width_ / 2;
                    }
                    if (sliderPanel.brushPosRect_.x_ > (sliderPanel.brushProgressBarRect_.x_
                            + sliderPanel.brushProgressBarRect_.width_ - sliderPanel.brushPosRect_.width_ / 2)) {
                        sliderPanel.brushPosRect_.x_ = sliderPanel.brushProgressBarRect_.x_
                                + sliderPanel.brushProgressBarRect_.width_ - sliderPanel.brushPosRect_.width_ / 2;
                    }
                    sliderPanel.brushPos_ = sliderPanel.brushPosRect_.x_;
                    double len = 0;
                    // w is the thumb center. Example: with a bar 200 px wide, 20 dp equal to 20
                    // px, and a max-minus-min range of 20, a center at 120 gives len = 20 / 200 ×
                    // 100 = 10, so the pen size becomes min + 10.
                    int w =sliderPanel.brushPosRect_.x_ + sliderPanel.brushPosRect_.width_/2;
                    
                    //判断手写和手绘的界面
                    
                    if(image.getMode() ==  InfoConstants.HANDWRITINGMODE_HANDWRITING){
                        // Handwriting maps onto the brush range and graffiti onto the graffiti
                        // range; each writes the result to the shared constants and to the source
                        // view, so a later save uses it.
                        len = (InfoConstants.maxBrushSize-InfoConstants.minBrushSize)/(double)sliderPanel.brushProgressBarRect_.width_
                                *(w-Utils.changeDipToPx(20));
                        sliderPanel.penSize_ = (int) (InfoConstants.minBrushSize+len);
                        infoConstants.setPenSize(sliderPanel.penSize_);
                        pHandSignView_.setBrushSize(sliderPanel.penSize_);
                    } else {
                        len = (InfoConstants.maxGraffiti-InfoConstants.minGraffiti)/(double)sliderPanel.brushProgressBarRect_.width_
                                *(w-Utils.changeDipToPx(20));
                        sliderPanel.penSize_ = (int) (InfoConstants.minGraffiti+len);
                        infoConstants.setGraffitiPenSize(sliderPanel.penSize_);
                        pHandSignView_.setgraffitiSize(sliderPanel.penSize_);
                    }
                    
                    
                    // Redraws the slider so the thumb and size preview follow the finger.
                    sliderPanel.postInvalidate();

                    break;
                default:
                    break;
                }

                return true;
            }
        });

        ImageView sliderImage = (ImageView) findViewById(R.id.exmobi_handlewrit_footer_write);
        // Toggles the size slider. Opening it hides the color panel, and closing it restarts the
        // canvas cursor timer.
        sliderImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (sliderPanel.getVisibility() == View.VISIBLE) {
                    sliderPanel.setVisibility(View.GONE);
                    sliderPanel.setSliderShow(false);
                    image.startCurorTimer();
                } else {
                    sliderPanel.setVisibility(View.VISIBLE);
                    sliderPanel.setSliderShow(true);
                    colorPanel.setVisibility(View.GONE);
                }

                // Drawing on the canvas is allowed only while the slider is hidden.
                image.setIsCanDraw(sliderPanel.getVisibility() == View.VISIBLE ? false
                        : true);

            }
        });

        ImageView deleteImage = (ImageView) findViewById(R.id.exmobi_handlewrit_footer_delete);
        deleteImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Removes the strokes, clears the canvas's off-screen buffer, then redraws.
                image.onDeleteFont();
                image.clearMemDC();
                image.postInvalidate();
            }
        });

        ImageView colorImage = (ImageView) findViewById(R.id.exmobi_handlewrit_footer_color);
        // Toggles the color grid; opening it hides the slider.
        colorImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.GONE);
                    image.startCurorTimer();
                } else {
                    colorPanel.setVisibility(View.VISIBLE);
                    sliderPanel.setVisibility(View.GONE);
                }
                // The check looks at the slider alone, so drawing stays enabled while the color
                // panel is open.
                image.setIsCanDraw(sliderPanel.getVisibility() == View.VISIBLE ? false
                        : true);
            }
        });

        colorGridview = (GridView) findViewById(R.id.exmobi_handwritting_gridView);
        colorGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        colorGridview.setAdapter(colorAdapter);
        
        // Stores the tapped position in the adapter and in the source view. In graffiti mode the
        // canvas gets the color value from color_list, and in handwriting mode it gets the
        // position itself. The handler then closes the panel, restarts the cursor timer and
        // refreshes the grid so the check mark moves.
        colorGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          
            @SuppressWarnings("unused")
        
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                colorAdapter.setColor(position);
                pHandSignView_.setPenColor(position);
                if (image.getMode() != InfoConstants.HANDWRITINGMODE_HANDWRITING) {
                	image.setColor(colorAdapter.color_list[colorAdapter.selectColor]);
                }else{
                    image.setColor(colorAdapter.getSelectColor());
                }
                colorPanel.setVisibility(View.GONE);
                image.startCurorTimer();
                
                colorAdapter.notifyDataSetChanged();
            }

        });
        
        
   
        handWrite = (TextView) findViewById(R.id.exmobi_hand_write);//手写
        handWriteT = (TextView) findViewById(R.id.exmobi_hand_write2);//手绘
        layout_handwrite = (RelativeLayout) findViewById(R.id.exmobi_handwrite_write);
        layout_doodle = (RelativeLayout) findViewById(R.id.exmobi_handwrite_doodle);
        LinearLayout line = (LinearLayout) findViewById(R.id.exmobi_handwriting_taskbar_center);
        // Display types 2 and 3 hide both mode buttons and the bar between them, so the mode stays
        // fixed.
        if (showtype == 2||showtype == 3) {
        	layout_handwrite.setVisibility(View.GONE);
        	layout_doodle.setVisibility(View.GONE);
        	line.setVisibility(View.GONE);
        }
        // Tapping the handwriting button while in another mode asks for confirmation, and OK runs
        // itemsOnClick; tapping it while already in handwriting mode does nothing.
        handWrite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	if(image.getMode()!=InfoConstants.HANDWRITINGMODE_HANDWRITING){
            		AlertCustomDialog alertDialog = new AlertCustomDialog(v.getContext(),
	    	            	 UIbase.AlertType.ALERT_BLUE,
	    	                 getString(R.string.exmobi_res_handwriting_graffiti_clear),
	    	                 getString(R.string.exmobi_res_msg_ask), "");
            		
            		alertDialog.show();
            		alertDialog.setOkClickListener(itemsOnClick);
            	}
            }
        });
        
        // Same rule for the graffiti button: the dialog appears only when the canvas is not
        // already in graffiti mode.
        handWriteT.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
          	  if(image.getMode()!=InfoConstants.HANDWRITINGMODE_GRAFFITI){
          	  	AlertCustomDialog alertDialog = new AlertCustomDialog(v.getContext(),
    		            	 UIbase.AlertType.ALERT_BLUE,
    		                 getString(R.string.exmobi_res_handwriting_clear),
    		                 getString(R.string.exmobi_res_msg_ask), "");
          	  	
  	
  	  			alertDialog.show();
  	  			alertDialog.setOkClickListener(itemsOnClick);
            	}
            }          

        });
        
        LinearLayout confimClick = (LinearLayout) findViewById(R.id.exmobi_handwriting_taskbar_ok);
        confimClick.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
            	
            	// Saves only in graffiti mode, or in handwriting mode once something has been
            	// written and no stroke is in progress; in any other state the tap is ignored.
            	if (image.getMode() == InfoConstants.HANDWRITINGMODE_GRAFFITI|| (!image.isPainting_ && image.isWrite_)) {
            		image.stopTimer();
                    image.setDrawCursor(false);
                    image.postInvalidate();
                    // Saving waits 200 ms so the redraw without the cursor can finish before the
                    // image is captured; by then a back key, an earlier OK or a destroy may have
                    // closed the page, and then nothing is saved.
                    Utils.getOpenPageHander().postDelayed(new Runnable() {
            			public void run() {
                            if (isFinishing() || image == null) {
                                return;
                            }
                            image.saveAndExit();
                            // The screen is finished first; then the source view gets its callback
                            // and is redrawn.
                            finish();
                            pHandSignView_.onCallBack();
                            pHandSignView_.invalidate();
                            
            			}
                    }, 200);
            	}
            	
            	
            }
        });
        TextView backClick = (TextView) findViewById(R.id.exmobi_handwriting_back);
        backClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                
                // Leaves without saving; the source view is not called back.
                finish();
            }
        });
        
        // Highlights the current mode: its button text turns white over a bordered background, and
        // the other button gets light-blue text over a transparent background.
        if(image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING){
      	    handWriteT.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
      	    handWrite.setTextColor(Color.WHITE);
      	    layout_doodle.setBackgroundColor(Color.TRANSPARENT);
      	    layout_handwrite.setBackgroundResource(R.drawable.exmobi_text_border_left);
      	   
        }else{
      	    handWrite.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
      	    handWriteT.setTextColor(Color.WHITE);
      	    layout_handwrite.setBackgroundColor(Color.TRANSPARENT);
      	    layout_doodle.setBackgroundResource(R.drawable.exmobi_text_border_right);
       }

    }
    
 // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
	// OK handler of the mode dialog. sliderPanel.changeMode runs first, but the branch tests the
	// canvas mode before image.changeMode, so it matches the mode being left. Leaving handwriting
	// sets the graffiti minimum size, takes the color value from color_list and sets the hand type
	// to false. Leaving graffiti sets the brush minimum size, passes the selected position as the
	// color, sets the hand type to true and restarts the cursor timer.
	public void onClick(View v) {
		sliderPanel.changeMode();
		if (image.getMode() == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			image.changeMode();
			sliderPanel.setPenSize(InfoConstants.minGraffiti);
			layout_handwrite.setBackgroundColor(Color.TRANSPARENT);
			layout_doodle.setBackgroundResource(R.drawable.exmobi_text_border_right);
			handWrite.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
            handWriteT.setTextColor(Color.WHITE);
            image.setColor(colorAdapter.color_list[colorAdapter.selectColor]);
            image.setHandType(false);
		
		} else {
			image.changeMode();
			sliderPanel.setPenSize(InfoConstants.minBrushSize);
			layout_doodle.setBackgroundColor(Color.TRANSPARENT);
			layout_handwrite.setBackgroundResource(R.drawable.exmobi_text_border_left);
          	handWriteT.setTextColor(getResources().getColor(R.color.exmobi_light_blue));
      	    handWrite.setTextColor(Color.WHITE);
      	  
      	  image.setColor(colorAdapter.getSelectColor());
            image.setHandType(true);
            image.startCurorTimer();
		}
		image.postInvalidate();
	}
};
    /**
     * Returns the selected grid position, not a color value.
     */
    public int getPenColor(){
        return colorAdapter.getSelectColor();
    }
    /**
     * Hides both the size slider and the color panel.
     */
    public void hidenView(){
    	sliderPanel.setVisibility(View.GONE);
    	colorPanel.setVisibility(View.GONE);
    }
    ///设置画笔弹出框
    public void showSelectColorPopUpWindow(View v, int[] location){
        // A popup that is still showing is dismissed first, so only one is open at a time.
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.exmobi_handwriting_selectcolor, null);
        if (popupWindow != null && popupWindow.isShowing())
        {
        	dismissPopUpWindow();
        }
        
        // The popup is as wide as the screen and 160 dp tall; its y offset from the anchor is
        // location[1] minus that height and minus the global taskbar height.
        popupWindow = new PopupWindow(layout, screenAllWidth_, Utils.changeDipToPx(160));
        popupWindow.showAsDropDown(v, 0, location[1] -Utils.changeDipToPx(160) - Global.getGlobal().taskBarHeight_);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
    }
    
	public void dismissPopUpWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
		    	// Exceptions from dismiss are ignored; the field is cleared whenever it was set,
		    	// whether or not the popup was showing.
		    	try {
		    		popupWindow.dismiss();
		    	} catch (Exception e) {

		    	}
			}
		
			popupWindow = null;
		}
	}   
    
    /**
     * Drops the view references and lets the canvas and slider release their own resources; the
     * delayed save in the OK handler returns early once image is null here.
     */
    protected void onDestroy() {
        super.onDestroy();
        menuWindow = null;
        popupWindow = null;
        colorGridview = null;
        colorAdapter = null;
        handWrite = null;
        handWriteT = null;
        if (image != null) {
        	image.onDestroy();
        }
        image = null;
        if (sliderPanel != null) {
        	sliderPanel.onDestroy();
        }
        colorPanel = null;
        infoConstants = null;
        handSignWritingView = null;
    }

    
 
}
