/*
 * Base for portrait screens that close by swiping and share a title bar. onCreate runs the
 * subclass's initLayout first. It then builds a Handler that passes each message to the subclass's
 * initHandler(Message), looks up the title-bar views by id, and wires the back image to finish().
 * Subclasses must set their content view inside initLayout, because findAllButton looks the views
 * up right after it. Any id missing from that layout leaves its field null. The show/hide helpers
 * for the right-side images and text use their views directly, so they need those ids present.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.export.mam.StringUtils;

import java.util.Calendar;

public abstract class BaseActivity extends SwipeBackActivity{
	
    public ImageView backImage;
    public TextView titleText;
    
	public TextView imUserState;
	protected TextView contact_num; 
	protected ImageView mobark_img_first;
	protected ImageView mobark_img_second;
	protected ImageView mobark_img_disturb;
	protected TextView mobark_righttitle;

    
	Calendar nowc;
    
	private Handler mHandler;
    private SwipeBackLayout mSwipeBackLayout;
    public Dialog mLoginProgressBar = null; 
    
    @Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		 mSwipeBackLayout = getSwipeBackLayout();
         // A transparent scrim leaves the screen underneath undimmed while the user swipes.
         mSwipeBackLayout.setScrimColor(Color.TRANSPARENT);
         //左侧也能滑动退出
         mSwipeBackLayout.setEdgeTrackingEnabled(1);
  		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  		// Must come before findAllButton, since the views it looks up exist only after the
  		// subclass sets its layout here.
  		initLayout();
    	initHandler();
    	// Runs before initButtonCallBack so backImage is already assigned when the listener is
    	// attached.
    	findAllButton();
    	initButtonCallBack();
    	
  	}
    
    @Override
	protected void onStart() {
		super.onStart();
	}

	public abstract void initLayout();

	protected void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}
	protected void setImUserState(String titlestate) {
		if (imUserState != null) {
			imUserState.setVisibility(View.VISIBLE);
			imUserState.setText(titlestate);
		}
	}

	@Override
    public void setTitle(int stringResInt) {
		// Resolves the resource to text and routes it through the null-checked String overload, so
		// screens without a title view do nothing.
		setTitle(this.getResources().getString(stringResInt));
    }
	
	protected void showRightBtnLayout() {
		mobark_img_first.setVisibility(View.VISIBLE);
		mobark_img_second.setVisibility(View.VISIBLE);
	}
	
	protected void showLeftBtnLayout() {
		backImage.setVisibility(View.VISIBLE);
	}

	protected void hideRightBtnLayout() {
		mobark_img_first.setVisibility(View.GONE);
		mobark_img_second.setVisibility(View.GONE);
	}

	protected void showFirstBtnLayout() {
		mobark_img_first.setVisibility(View.VISIBLE);
	}

	protected void showThirdBtnLayout() {
	}

	protected void showThirdBtnLayout(int drawable) {
	}

	protected void hideThirdTtnLayout() {
	}
	
    protected void showDisturbBtnLayout() {
    	mobark_img_disturb.setVisibility(View.VISIBLE);
	}

	protected void hideDisturbBtnLayout() {
		mobark_img_disturb.setVisibility(View.GONE);
	}

	protected void showRightTxt(String txt){
		mobark_righttitle.setVisibility(View.VISIBLE);
		mobark_righttitle.setText(txt);
	}
	protected void hideRightTxt(){
		mobark_righttitle.setVisibility(View.GONE);
	}
	protected void showNumTxt(int num){
	}
	
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);

	}

	public void initButtonCallBack() {
		if (backImage != null) {
			// Back image closes the screen through the overridden finish(), which also hides the
			// keyboard.
			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	public Handler getmHandler() {
		return mHandler;
	}

	public abstract void initHandler(Message msg);
	
	private void initHandler() {
		// The no-argument Handler binds to the current thread's Looper; built in onCreate, it
		// delivers messages on the main thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Subclasses handle every message sent through getmHandler() here.
				initHandler(msg);
			}

		};
	}
	
	public void findAllButton(){
		// findViewById returns null for ids absent from the current layout, so each field may be
		// null.
		backImage = (ImageView)findViewById(R.id.exmobi_mam_html5_img_backmenu);
		titleText = (TextView)findViewById(R.id.exmobi_mam_html5_maintitle);
		imUserState = (TextView)findViewById(R.id.exmobi_mam_html5_titlestate);
		mobark_img_first =  (ImageView)findViewById(R.id.exmobi_mam_html5_img_first);
		mobark_img_second=  (ImageView)findViewById(R.id.exmobi_mam_html5_img_second);
		contact_num = (TextView)findViewById(R.id.exmobi_mam_html5_contact_num);
		mobark_img_disturb =  (ImageView)findViewById(R.id.exmobi_mam_html5_disturb);
		mobark_righttitle = (TextView)findViewById(R.id.exmobi_mam_html5_righttitle);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	public boolean isProgressBarShown(){
		return false;
	};
	
	
    public void showProgressBar() {
    	
    }
    
    public void showProgressBar(String msg) {
    	
    }

    public void showToast(String msg) {
    	// Skips the toast once the activity is finishing, and shows only text that StringUtils
    	// reports as non-empty.
    	if(!isFinishing()){
    		if(StringUtils.isNotEmpty(msg))
    			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    	}
    }
    
    public void showToast(int resId){

    }
    
    public void QuitAppDialog(){
    		this.ExitApp();
    		return;
    }

	/**
	 * Launches the home screen in a new task, which sends the app to the background without
	 * finishing its activities.
	 */
	private void ExitApp() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void finish() {
		// Hides the soft keyboard before closing; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), 2);
		}
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 即在 onResume里面调用如下方法
		checkLogin();

	}
	private void checkLogin(){
		
	}

     @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) findViewById(id);
	}
	
	
   public static long time = 0;
}
