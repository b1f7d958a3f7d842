/*
 * Shows the recordings held in RecordActivity.currentRecordView, lets the user tap, delete and
 * confirm one, and plays a chosen file through a single MediaPlayer. A tap only sets the clicked
 * flag on a row. The OK button turns the clicked row into the selected (checked) one, written
 * straight into the shared list. Playback begins in start, which only queues asynchronous
 * preparation; onPrepared then starts the sound and launches a 100 ms timer that feeds the seek
 * bar and the time labels. playStatus_ tracks NONE, RUNNING or PAUSED, and release or onDestroy
 * tear the player down.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.RecordListViewAdappter;
import com.welmerex.gaea.client.common.RecordListViewAdappter.RecordInfo;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenu;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuCreator;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuItem;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuListView;
import com.welmerex.gaea.client.html.activity.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecordListActivity extends Activity implements  MediaPlayer.OnCompletionListener , MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener{
	/**
	 * When set, the OK button finishes this activity too; onDestroy clears it.
	 */
	public static Activity parent = null;
	private SeekBar progressBar;
	private TextView text_begin;
	private TextView text_end;
	private SwipeMenuListView recordListView;
	private ImageView btn_back;
	private Button btn_ok;
	private ImageView btn_delete;
	/**
	 * Index of the row whose checked flag is set, or -1; recomputed by checkSelectRecord after
	 * deletions.
	 */
	public int currentSelectIndex = -1;
	/**
	 * Index of the row the user last tapped, or -1; only the OK button promotes it to
	 * currentSelectIndex.
	 */
	public int currentClickIndex = -1;
	TimerTask mTimerTask;
	Timer mTimer;
	private ArrayList<RecordInfo> mRecordList;
	private RecordListViewAdappter recordListAdapter;

	public static int MEDIA_NONE = 0;
	public static int MEDIA_RUNNING = 1;
	public static int MEDIA_PAUSED = 2;
	private MediaPlayer mediaPlay_;	
	
	/**
	 * Besides onPrepared, start reads this value to choose between resuming, replacing the source
	 * or building a fresh player.
	 */
	private int playStatus_ = MEDIA_NONE;
	// 时间 
    private int mediaCurrentPosition_;
    private int mediaDuration_;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		if (Global.isPAD) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.exmobi_record_list_pad);
		}else {
			setContentView(R.layout.exmobi_record_list);
		}
		initView();
		String play = getIntent().getStringExtra("play");
		checkSelectRecord();
		// Falls back to the first row when the list is non-empty but nothing is checked or the
		// recorder view reports no selection; checkSelectRecord must run first so
		// currentSelectIndex and isSelected are current.
		if (mRecordList.size() > 0 && (currentSelectIndex < 0 || !RecordActivity.currentRecordView.isSelected)) setItemSelected(0); 
		// Copies the selection into the clicked flags so the selected row starts highlighted,
		// while currentClickIndex stays -1 until a tap.
		initClickRecord();
		
		//设置progressBar不能触屏拖动
		progressBar.setEnabled(false);
		
		//自动播放
		if (play!=null && play.equals("yes")) {
			// Autoplay needs both the play=yes extra and a checked row.
			String url = getSelectRecord();
			if (url!=null && url.length()>0) {
				start(url,false);
			}
		}		
	}
	
	/**
	 * Returns the path of the first checked record, or null when none is checked or the list is
	 * empty.
	 */
	private String getSelectRecord(){
		for (RecordInfo recordInfo : mRecordList) {
			if (recordInfo.checked) {
				return recordInfo.path;
			}
		}
		return null;
	}
	
	private void initView() {
		text_begin = (TextView) findViewById(R.id.exmobi_record_beginTime);
		text_end = (TextView) findViewById(R.id.exmobi_record_endTime);
		progressBar = (SeekBar) findViewById(R.id.exmobi_record_seekbar);
		recordListView = (SwipeMenuListView) findViewById(R.id.exmobi_record_list_view);
		
		// The list is shared by reference, so removals and checked flags set here change
		// RecordActivity.currentRecordView.recordList directly.
		mRecordList = RecordActivity.currentRecordView.recordList;
        recordListAdapter = new RecordListViewAdappter(this,mRecordList);
        recordListView.setAdapter(recordListAdapter);
        
        recordListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setItemClicked(position);
				recordListAdapter.notifyDataSetChanged();
			}
	    });
        
        //为ListView创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
    		@Override
    		public void create(SwipeMenu menu) {

    			// create "open" item
    			SwipeMenuItem openItem = new SwipeMenuItem(
    					getApplicationContext());
    			openItem.setBackground(new ColorDrawable(-65536));
    			// set item width
    			openItem.setWidth(Utils.changeDipToPx(60));
    			// set item title
    			openItem.setTitle("删除");
    			// set item title fontsize
    			openItem.setTitleSize(18);
    			// set item title font color
    			openItem.setTitleColor(Color.WHITE);
    			// add to menu
    			menu.addMenuItem(openItem);

    		}
    	};
    	
        recordListView.setMenuCreator(creator);        
        recordListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the menu creator adds, the delete action.
				switch (index){
				case 0:
					RecordInfo recordInfo = mRecordList.get(position);
					// A record that is currently playing is left in place.
					if (recordInfo!=null && recordInfo.isPlaying==false) {
						mRecordList.remove(recordInfo);
						// Keeps currentClickIndex on the same record: with the clicked row at 3,
						// deleting row 1 moves it to 2, deleting row 3 clears it to -1, and
						// deleting row 5 leaves it at 3.
						if (position < currentClickIndex) currentClickIndex--;
						else if (position == currentClickIndex) currentClickIndex = -1;
						// Recomputed because the checked row may have been removed or shifted
						// down.
						checkSelectRecord();
						recordListAdapter.notifyDataSetChanged();
						new File(recordInfo.path).delete();
					}
					break;
				}	
			}        	
		});
        
		btn_back = (ImageView) findViewById(R.id.exmobi_record_list_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recordListAdapter.setPlay(-1);
				finish();
			}
		});
		btn_ok = (Button) findViewById(R.id.exmobi_record_list_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no tap since opening (currentClickIndex -1), the existing selection is kept
				// as it is.
				if (currentClickIndex >=0){
					RecordActivity.currentRecordView.isSelected = true;
					setItemSelected(currentClickIndex);
				}
				recordListAdapter.setPlay(-1);
				if(parent!=null)parent.finish();
				finish();
			}
		});
		btn_delete = (ImageView)findViewById(R.id.exmobi_record_list_delete_btn);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bounds check keeps a stale index from reaching get after the list has
				// shrunk.
				if(currentClickIndex>=0 && currentClickIndex<mRecordList.size()){
					RecordInfo recordInfo = mRecordList.get(currentClickIndex);
					if (recordInfo!=null && recordInfo.isPlaying==false) {
						mRecordList.remove(recordInfo);
						currentClickIndex = -1;
						checkSelectRecord();
						recordListAdapter.notifyDataSetChanged();
						new File(recordInfo.path).delete();
					}
				}
			}
		});
	}
	
	/**
	 * Sets clicked on exactly the row at currentSelectIndex; with currentSelectIndex -1 every row
	 * ends up unclicked.
	 */
	public void initClickRecord(){
		currentClickIndex = -1;
		for (int i = 0;i < mRecordList.size();i++) {
			if (currentSelectIndex==i){
				mRecordList.get(i).clicked = true;
			}
			else {
		    	mRecordList.get(i).clicked = false;
		    }
		}		
	}
	
	/**
	 * Scans every row, so the last checked one wins if several are checked; with none, the
	 * recorder view's isSelected flag is cleared.
	 */
	public void checkSelectRecord()
	{	
		currentSelectIndex = -1;
		for (int i = 0;i < mRecordList.size();i++) {
			if (mRecordList.get(i).checked)
				currentSelectIndex = i;
		}
		
		if (mRecordList.size()==0 || currentSelectIndex == -1){
			RecordActivity.currentRecordView.isSelected = false;
		}
	}
	
	/**
	 * Leaves at most one checked row; an index outside the list unchecks every row but is still
	 * stored.
	 */
	private void setItemSelected(int index){
		currentSelectIndex = index;
		for (int i = 0;i < mRecordList.size();i++) {
			RecordInfo recordInfo = mRecordList.get(i);
		    if (i==index)recordInfo.checked = true;
		    else recordInfo.checked = false;
		}
	}	
	
	/**
	 * Same single-flag rule as setItemSelected, applied to the clicked flag and currentClickIndex.
	 */
	private void setItemClicked(int index){
		currentClickIndex = index;
		for (int i = 0;i < mRecordList.size();i++) {
			RecordInfo recordInfo = mRecordList.get(i);
		    if (i==index)recordInfo.clicked = true;
		    else recordInfo.clicked = false;
		}
	}	
	
	/**
	 * 播放音频文件 
	 * 播放前准备异步 需要监听函数onPrepared 
	 * 
	 * url 播放地址 
	 */
	public boolean start(String url,boolean loop) {
		//设置progressBar可以触屏拖动
		progressBar.setEnabled(true);
    	// A paused player just resumes; a running one is stopped and reset onto the new url;
    	// otherwise a player is created or reset. True means preparation was queued, not that
    	// sound has started.
    	if (mediaPlay_ !=null && playStatus_!=MEDIA_NONE){
    		if (playStatus_ == MEDIA_PAUSED)
    		{
    			mediaPlay_.start();
    			setState(MEDIA_RUNNING);
    			return true;
    		}
    		else if (playStatus_ == MEDIA_RUNNING)
        	{
    			try {
    					//文件是否存在 
    					File fi = new File(url);
    					// A missing file returns false without touching the current playback.
    					if (!fi.exists()){
    						return false;
    					}    					
    					// State must be NONE before prepareAsync because onPrepared only calls
    					// start when it finds NONE; left at RUNNING, the new file would be
    					// prepared but never played.
    					setState(MEDIA_NONE);   					
    					mediaPlay_.stop();
						mediaPlay_.reset();
						mediaPlay_.setDataSource(url);
						mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC); 
						mediaPlay_.setOnPreparedListener(this);					
						mediaPlay_.prepareAsync(); 
						return true;	
				} catch (IllegalStateException e) {
					Log.e("restart media error0:" + e.getMessage());
					// Each failure releases the player, so the next start builds a new one, and
					// control falls through to return false.
					release();
				} catch (IllegalArgumentException e) {
					Log.e("restart media error1:" + e.getMessage());
					release();
				} catch (IOException e) {
					Log.e("restart media error2:" + e.getMessage());
					release();
				}
        	}
    	}
    	else {
 		   try {
					//文件是否存在
					File fi = new File(url);
					if (!fi.exists()){
						return false;
					}   					
					// 为了多次播放 
					if (mediaPlay_ == null) {
						mediaPlay_ = new MediaPlayer();
					}else{
						mediaPlay_.reset();
					} 
					mediaPlay_.setDataSource(url);
					mediaPlay_.setLooping(false);
					mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlay_.setOnPreparedListener(this);
					mediaPlay_.prepareAsync();
					return true;
			} catch (IllegalArgumentException e) {
				Log.e("start media error0:" + e.getMessage());
				release();
			} catch (IllegalStateException e) {
				Log.e("start media error1:" + e.getMessage());
				release();
			} catch (IOException e) {
				Log.e("start media error2:" + e.getMessage());
				release();
			}   		
    	}
    	return false;
	}	

	/**
	 * 播放音频文件 
	 * 跳到指定时间进行播放 
	 */
	public boolean seekTo(int nMsec) { 
		// 正在播放 或者暂停
		if ( nMsec >=0 && nMsec <= mediaDuration_){
			if ((mediaPlay_ !=null && playStatus_==MEDIA_RUNNING) || 
				playStatus_ == MEDIA_PAUSED  ){ 
				mediaPlay_.seekTo(nMsec);
				return true;
			}
	  		else if (playStatus_ == MEDIA_NONE )
	  		{
	  			return false;
	  		}			
		}
		
		return false;
	}
	
	/**
	 * 暂停 
	 * 
	 */
	public boolean pause()
	{
		if (playStatus_==MEDIA_RUNNING)
		{	
			//设置progressBar不能触屏拖动
			progressBar.setEnabled(false);
			mediaPlay_.pause();
			setState(MEDIA_PAUSED);
			return true;
		}else 
			return false;
	}	

	/**
	 * 恢复播放 
	 * 
	 */	
	public boolean resume(){
		if (mediaPlay_ !=null && playStatus_==MEDIA_PAUSED){
			//设置progressBar可以触屏拖动
			progressBar.setEnabled(true);
			mediaPlay_.start();
			setState(MEDIA_RUNNING);
			return true;
		}
		else
			return false;			
	}	
	
	/**
	 * 停止 
	 * 
	 */
	public boolean stop()
	{	
		// Cancelling the timer lets the next onPrepared schedule a fresh one, since it only
		// creates a timer when mTimer is null.
		if (mTimerTask!=null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer = null;
		}

		if ((mediaPlay_ !=null && playStatus_==MEDIA_RUNNING) || 
			playStatus_ == MEDIA_PAUSED  )
		{
			// Unlike release, the player object is kept for reuse; start resets it before the next
			// file.
			mediaPlay_.stop();
			setState(MEDIA_NONE);
			return true;
		}
		else if (playStatus_ == MEDIA_NONE )
		{
			return false;
		}		
		return false;
	}
		
	/**
	 * 获取时间播放信息 
	 * 
	 */    
    public int getDuration()
    {
    	return mediaDuration_;
    }     
	 
	/**
	 * 设置状态 
	 * 
	 */   
	private void  setState(int state)
	{
		playStatus_ = state;
	}

	/**
	 * 获取播放状态 
	 * 
	 */	
	public int getStatus(){
		return playStatus_;
	}
	
	/**
	 * 获取播放信息 
	 * 
	 */
	public int getCurrentPosition(){
		// Outside RUNNING and PAUSED it returns 0 without touching the player.
		if (playStatus_==MEDIA_RUNNING ||
			playStatus_==MEDIA_PAUSED) {
			mediaCurrentPosition_ = mediaPlay_.getCurrentPosition();
			return mediaCurrentPosition_;
		} else
			return 0;
		
	}	

	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlay_.setOnCompletionListener(this);
		// 启动 
		if (playStatus_ == MEDIA_NONE) {
			mediaPlay_.start();			
			setState(MEDIA_RUNNING);
		}

		// The duration sets the seek bar range, so progress values from getCurrentPosition map one
		// to one onto it.
		mediaDuration_ = mediaPlay_.getDuration();		
	    
		progressBar.setMax(mediaDuration_);
		text_end.setText(getShowTimeInfo(mediaDuration_));
		
		// Only one timer exists at a time; a timer left from an earlier playback keeps serving the
		// new file.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				public void run() {
					// The guards let the task idle once the state falls back to NONE, as after
					// onCompletion, which does not cancel the timer.
					if (progressBar!=null && mediaPlay_!=null && playStatus_!=MEDIA_NONE) {
						final int current = mediaPlay_.getCurrentPosition();
						progressBar.setProgress(current);
						progressBar.setSecondaryProgress(current);
						// The label update is posted through Utils.openPageHander rather than set
						// from the timer thread.
						Utils.openPageHander.post(new Runnable() {
							@Override
							public void run() {
								text_begin.setText(getShowTimeInfo(current));
							}
						});
					}
				}
			};
			// First run is immediate, then every 100 ms.
			mTimer.schedule(mTimerTask, 0, 100);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (recordListView!=null) {
			//设置progressBar不能触屏拖动
			progressBar.setEnabled(false);
			setState(MEDIA_NONE);
			recordListAdapter.setPlay(-1);
			recordListAdapter.notifyDataSetChanged();
			resetProgress();
		}		
	}
	
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	if (recordListView!=null) {
    		Log.e("media play error");
    		release();
    	}    					
    	return false;
    }	
	
	/**
	 * Uses the same handler as the timer's label updates, so the reset lands after any update
	 * already queued there.
	 */
	private void resetProgress(){
		Utils.openPageHander.post(new Runnable() 
		{
			@Override
			public void run() 
			{							
				text_begin.setText("00:00");
				text_end.setText("00:00");
				progressBar.setProgress(0);
				progressBar.setSecondaryProgress(0);
			}
			
		});
	}
	
	/**
	 * Formats milliseconds as mm:ss, truncating: 125000 ms gives 125 s, minute 2 and second 5, so
	 * "02:05"; minutes above 99 print in full, so 7200000 ms gives "120:00".
	 */
	public String getShowTimeInfo(int mSecond) {
		StringBuffer sb = new StringBuffer(); 
		int second = mSecond / 1000;
		int minute = second / 60;
		if (minute < 10) {
			sb.append("0" + minute);
		} else {
			sb.append(minute);
		}
		sb.append(":");
		second = second % 60;
		if (second < 10) {
			sb.append("0" + second);
		} else {
			sb.append(second);
		}
		return sb.toString();
	}
	
	/**
	 * Resets the display, frees the player and zeroes duration, position and state, so the next
	 * start creates a new MediaPlayer.
	 */
	public void release(){
			resetProgress();		
			if (mediaPlay_!=null) {
				mediaPlay_.stop();
				mediaPlay_.release();
				mediaPlay_=null;
			}
			mediaDuration_ = 0;					
			playStatus_ = MEDIA_NONE;
			mediaCurrentPosition_ = 0;
	}		                   
	
	@Override
	protected void onDestroy() {
		parent = null;
		progressBar = null;
		// The progress timer is cancelled here so its thread does not outlive the activity.
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimerTask = null;
		if (mediaPlay_!=null) {
			mediaPlay_.stop();
			mediaPlay_.release();
			mediaPlay_=null;
		}
		recordListView = null;
		recordListAdapter = null;
		mRecordList = null;
		super.onDestroy();
	}
	
}
