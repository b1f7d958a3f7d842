/*
 * Shows the stored push messages as a list and lets the user open, delete or clear them. onCreate
 * creates a main-thread Handler, then starts a worker thread that reads message ids from
 * Services.docMng and posts each built DocInfo row back through that Handler, so the adapter is
 * only changed on the main thread. Tapping a row marks it read and then either deletes it with an
 * alert or turns it into an OpenPageEvent or ExecuteScriptEvent posted to EventManager. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, appends the message at
 * the last id when a notification broadcast carries a maxid.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.DeskTopPushListViewAdappter;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xpush.framework.util.IOUtil;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;

public class PushListActivity extends Activity  {
	
	private ListView pushListView;
	private DeskTopPushListViewAdappter pushListAdapter;
	private CustomDialog progressDialog;
	/**
	 * Message code for the Handler; its only job is to dismiss progressDialog.
	 */
	private static int DISMISS_PUSH_MESSGAGE_PROGRESS = 1000;
    private Handler mInitPushHandler_;
	private RelativeLayout nopushinfo;
	private TextView emp_appmark_emptyinfo1;
	/**
	 * Cookie taken from result[2] of a loaded message, stored only while the global cookie is
	 * empty; an item click copies it into Global if the global cookie is still empty then.
	 */
	private String setCookie = "";
	private BroadcastReceiver notificationReceiver;
	private ImageView deletemessage;
	private LinearLayout linelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(!Global.getGlobal().supportLandscape)
		{
		   this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		ActivityUtil.prohibitScreenShot(this);
		
		String type = getIntent().getStringExtra("activityType");
		if(type != null && type.equals("pad")) {
			setContentView(R.layout.exmobi_push_list_pad);
		} else {
			setContentView(R.layout.exmobi_push_list);
		}
		
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
		pushListView = (ListView) findViewById(R.id.exmobi_push_listview);
		progressDialog = new CustomDialog(this);
		progressDialog.show();
		pushListAdapter = new DeskTopPushListViewAdappter(this);
		pushListView.setAdapter(pushListAdapter);
		nopushinfo = (RelativeLayout) findViewById(R.id.exmobi_nopushinfo);
		linelayout = (LinearLayout) findViewById(R.id.exmobi_pushlist_view_line);
		emp_appmark_emptyinfo1 = (TextView) findViewById(R.id.exmobi_appmark_emptyinfo1);
		emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));
		pushListView.setEmptyView(nopushinfo);
		// Built without a Looper argument inside onCreate, so it is bound to the main thread; it
		// must exist before the worker thread starts, because initPushListData posts through it.
		mInitPushHandler_ = new Handler() {
			
			@Override
	        public void handleMessage(Message msg) {
	        	if(msg.what == DISMISS_PUSH_MESSGAGE_PROGRESS) {
	        		if(null != progressDialog && progressDialog.isShowing()) {
	        			progressDialog.dismiss();
	            	}
	        	}
	        }
		};
		
		new Thread(new Runnable() {
	            
	            public void run() {
	            	initPushListData();
	            	// The row posts were queued earlier than now plus 50 ms, so they run before
	            	// the dismissal and the dialog closes only after every row is in the adapter;
	            	// this message is sent even when initPushListData already called finish.
	            	mInitPushHandler_.sendEmptyMessageDelayed(DISMISS_PUSH_MESSGAGE_PROGRESS, 50);
	            }
	        }).start();
		
		onClickLisListener();
	}
	
	private void onClickLisListener() {
		pushListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId)
	            {
				 // aPosition indexes the adapter, so the same index is used to look up the DocInfo
				 // and to remove it.
				 DeskTopPushListViewAdappter adapter = (DeskTopPushListViewAdappter) aParent.getAdapter();
				 DocInfo pushListInfo = (DocInfo) adapter.getItem(aPosition);
				 Services.docMng.upDateMsgReaded(pushListInfo.pushid);
				 String hasattch = pushListInfo.docType;
				 // A message whose docType is the text "false" is not opened: it is deleted from
				 // the store and from the list, and its title is shown once in an alert.
				 if(null != hasattch && "false".equals(hasattch)){
					 Services.docMng.deleteMessagebyDocId(pushListInfo.pushid);
					 pushListAdapter.removePushListDataByIndex(aPosition);
					
					 Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, pushListInfo.title, getString(R.string.exmobi_res_msg_tip),
		                    "", PushListActivity.this);
					 cancelNotification();
				 } else {
					 
				 
				 // Pages open with target_ 1 and the winPush_ marker; isNewWindow_ starts true and
				 // is turned off only when the event goes to the window manager.
				 OpenPageEvent event = new OpenPageEvent();
				 ExecuteScriptEvent events =null;
				 // 目前设置为在新的App窗口打开 第一页
				  event.appId_ = pushListInfo.appid;
				  event.xhtml_ = pushListInfo.addational;
		          event.isNewWindow_ = true;
		          event.target_ = 1;
		          event.winPush_ = "pushidentifier";
						// Restores the cookie captured while loading the list, so the opened page
						// has one when the global cookie is empty.
						if (Global.getGlobal().cookie_ == null
								|| (Global.getGlobal().cookie_.length() <= 0)) {
							Global.getGlobal().setCookie(setCookie);
							Log.e("pushliast", "handleMessage(): cookie is set to "+setCookie);
						}

				  // Without a pushid, xhtml_ stays the stored addational value. "push:" must
				  // appear after index 0; text that begins with "push:" matches neither branch.
				  if(pushListInfo.pushid != null){
					  event.pushidentifier_ = pushListInfo.pushid;
					  if(pushListInfo.channelId!=null && pushListInfo.channelId.length()>0)
						  event.channelid_ = pushListInfo.channelId;
					  // pushid路径 资源文件打开
					  if(event.xhtml_.indexOf("push:") > 0 && event.xhtml_.endsWith(".xhtml")){
						  // Example: pushid "77" and xhtml_ "res:push:list.xhtml" give root +
						  // "newpushfile/77/list.xhtml", the part after the last colon; the file
						  // text replaces xhtml_. If the read fails, xhtml_ keeps the reference
						  // text.
						  String listXml = null;
						  try {
							  listXml = IOUtil.readTextFile(Global.getFileRootPath() + "newpushfile/"
										+ event.pushidentifier_ + "/"
										+ event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1));
							  event.xhtml_ = listXml;
						  } catch (Exception e) {
							  Log.e("xpush","open:push: read fail");
						  }
					  } else if(event.xhtml_.indexOf("push:") > 0){
						  String filepath = Global.getFileRootPath() + "newpushfile/"
								+ event.pushidentifier_ + "/"
								+ event.xhtml_.substring(event.xhtml_.lastIndexOf(":")+1);
						  events = new ExecuteScriptEvent();
						  events.script_ = "open:"+filepath;
					  }
				  }
				  
				  
				  // When the main activity is the Gaea processor, the page opens in its current
				  // window and this list finishes first; otherwise Utils.enterApp starts the app
				  // with the event.
				  if(events == null) {
					  if (Utils.isGaeaProcessorActivity(GaeaMain
								.getGaeaAndroidActivity())) {
							event.isNewWindow_ = false;
							finish();
							EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, PushListActivity.this);
						} else {
							Utils.enterApp(event, PushListActivity.this);
						}
				  } else {
					  EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER, events, PushListActivity.this);
				  }
				   cancelNotification();
				 }
	            }
        });
		
		// Pad and phone layouts use different delete views, a TextView and an ImageView, but both
		// handlers ask for confirmation only when the store has at least one id. On OK they
		// broadcast the delete-all action, empty the adapter and hide the line view.
		if(Global.isPAD) {
			TextView deleteButton = (TextView) findViewById(R.id.exmobi_push_pad_delete);
			deleteButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	int[] list = Services.docMng.seleteMessageId();
		           if(list != null && list.length >= 1){
		          	AlertCustomDialog dialog = new AlertCustomDialog(PushListActivity.this, UIbase.AlertType.ALERT_ASK,getString(R.string.exmobi_res_push_clearlist), getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);
		          	dialog.show();
		          	dialog.setOkClickListener(new View.OnClickListener() {
		  				@Override
		  				public void onClick(View v) {
		  					  Intent intent = new Intent(getApplicationInfo().packageName+"com.fh.xpush.openmessage.deleteall");
		  		          	  PushListActivity.this.sendBroadcast(intent);
		  		          	  pushListAdapter.clearPushList();
		  		          	  linelayout.setVisibility(View.GONE);
		  				}
		  			});	
		          } 
		          else{
		        	   Toast.makeText(PushListActivity.this, R.string.exmobi_res_msg_nopushmessage,
		                   Toast.LENGTH_SHORT).show();
		          }	
		        }
		    });
		} else {
			deletemessage=(ImageView) findViewById(R.id.exmobi_desktop_pushtaskbar_delete);
			deletemessage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					int[] list=Services.docMng.seleteMessageId();
					 if(list!=null && list.length>= 1){
						 AlertCustomDialog dialog = new AlertCustomDialog(PushListActivity.this, UIbase.AlertType.ALERT_ASK,getString(R.string.exmobi_res_push_clearlist), getString(R.string.exmobi_res_msg_ask),  Global.getGlobal().currentApp_);
						 dialog.show();
						 dialog.setOkClickListener(new View.OnClickListener() {

				  				@Override
				  				public void onClick(View v) {
				  					  Intent intent = new Intent(getApplicationInfo().packageName+"com.fh.xpush.openmessage.deleteall");
				  		          	  PushListActivity.this.sendBroadcast(intent);
				  		          	  pushListAdapter.clearPushList();
				  		          	  linelayout.setVisibility(View.GONE);
				  				}
				  			});
					 }
					 else{
						 Toast.makeText(PushListActivity.this,R.string.exmobi_res_msg_nopushmessage,Toast.LENGTH_SHORT).show();
					 }
				}
				 
			 });
		}
		
		 ImageView deskTopTaskBarGoBack = (ImageView) findViewById(R.id.exmobi_desktop_pushtaskbar_goback);
		 deskTopTaskBarGoBack.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				PushListActivity.this.finish();
				overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			 }
		 });
		 
		// The action is checked against the same package-prefixed string used in the IntentFilter
		// below. Only a maxid of 0 or more triggers a refresh; a missing extra reads as -1 and is
		// ignored.
		notificationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if ((context.getApplicationInfo().packageName+"com.fh.xpush.tonotification").
						endsWith(intent.getAction())) {
					int max = intent.getExtras().getInt("maxid", -1);
					if(max >-1){
						//添加新的pushlist
						refreshPushList();
						 // Shows the line view again after a clear-all hid it.
						 if(linelayout!=null){
							 linelayout.setVisibility(View.VISIBLE); 
						 }
					}
					
				}
			 }
		};
		this.registerReceiver(notificationReceiver, 
				 new IntentFilter(getApplicationInfo().packageName+"com.fh.xpush.tonotification"));
	}
	
	/**
	 * Runs on the worker thread, so every UI change here goes through mInitPushHandler_. A null id
	 * list posts an error toast and ends the activity.
	 */
	private void initPushListData() {
		int[] list = Services.docMng.seleteMessageId();
        if (list == null) {
        	// This runs on a worker thread; a toast is made on the main thread.
        	mInitPushHandler_.post(new Runnable() {
        		public void run() {
        			Toast.makeText(PushListActivity.this, R.string.exmobi_pushlist_selectfail, Toast.LENGTH_SHORT).show();
        		}
        	});
            this.finish();
            return;
        }
        
        // On a pad with no messages the delete button is hidden; refreshPushList shows it again
        // when messages arrive.
        if(Global.isPAD && (list.length == 0)) {
        	mInitPushHandler_.post(new Runnable() {
        		public void run() {
        			TextView deleteButton = (TextView) findViewById(R.id.exmobi_push_pad_delete);
        			deleteButton.setVisibility(View.GONE);
        		}
        	});
        }
        
        // Ids are read from the last to the first, and rows are posted in that order. Because
        // setCookie is overwritten in this loop, the value kept comes from list[0] when the global
        // cookie is empty.
        for(int i = list.length-1; i >= 0 ; i--) {
        	// Fields in result by index: 0 appid, 1 addational, 2 cookie, 3 title, 4 pushid, 5
        	// read flag, 7 docType, 8 docId, 9 updated, 10 channelId.
        	String[] result = Services.docMng.seleteMessage(list[i]);
        	if(result != null) {
                // Declared final so the posted Runnable can capture it; a new object per row keeps
                // each post from sharing state.
                final DocInfo pushListInfo = new DocInfo();
                if (Global.getGlobal().cookie_ == null
						|| (Global.getGlobal().cookie_.length() <= 0)) {
        		setCookie = result[2];
                }
        		pushListInfo.title = result[3];
        		pushListInfo.appid = result[0];
        		pushListInfo.channelId = result[10];
        		pushListInfo.docId = Utils.parseToLong(result[8], 0);
        		pushListInfo.docType = result[7];
        		// The message counts as read only when result[5] is "1", ignoring case.
        		pushListInfo.readed = result[5].equalsIgnoreCase("1");
        		pushListInfo.updated = result[9];
        		pushListInfo.pushid = result[4];
        		pushListInfo.addational = result[1];
                
        		mInitPushHandler_.post(new Runnable() {
        			public void run() {
        				pushListAdapter.setPushList(pushListInfo);
        			}
        		} );
        	}
        }
	}
	
	/**
	 * Called from the receiver on the main thread, so it touches views and the adapter directly.
	 * It loads only the message at the last id in the list, using the same result layout as
	 * initPushListData.
	 */
	private void refreshPushList() {
		int[] list = Services.docMng.seleteMessageId();
        if (list == null) {
        	Toast.makeText(PushListActivity.this, R.string.exmobi_pushlist_selectfail, Toast.LENGTH_SHORT);
            this.finish();
            return;
        }
        
        if(Global.isPAD && (list.length > 0)) {
        	TextView deleteButton = (TextView) findViewById(R.id.exmobi_push_pad_delete);
        	if(deleteButton.getVisibility()==View.GONE){
        		deleteButton.setVisibility(View.VISIBLE);
        	}
        }
       if(list.length > 0){
        	String[] result = Services.docMng.seleteMessage(list[list.length-1]);
        	if(result != null) {
                final DocInfo pushListInfo = new DocInfo();
                if (Global.getGlobal().cookie_ == null
						|| (Global.getGlobal().cookie_.length() <= 0)) {
        		 setCookie = result[2];
                }
        		pushListInfo.title = result[3];
        		pushListInfo.appid = result[0];
        		pushListInfo.channelId = result[10];
        		pushListInfo.docId = Utils.parseToLong(result[8], 0);
        		pushListInfo.docType = result[7];
        		pushListInfo.readed = result[5].equalsIgnoreCase("1");
        		pushListInfo.updated = result[9];
        		pushListInfo.pushid = result[4];
        		pushListInfo.addational = result[1];
                
        		pushListAdapter.refreshPushList(pushListInfo);
        	}
        
        }
	}

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(notificationReceiver);
    }  
	
	/**
	 * Back is consumed on key down without action; the matching key up finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{		
		boolean isStop = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:		
			break;
		default:
			isStop = super.onKeyDown(keyCode, event);
			break;
		}
		return isStop;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{		
		boolean isStop = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:		
			// Same exit as the go-back button, including the slide-right animation.
			PushListActivity.this.finish();
			overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			break;
		default:
			isStop = super.onKeyUp(keyCode, event);
			break;
		}
		return isStop;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Cancels the notification posted under the id equal to the exmobi_xpush_logo drawable
	 * resource id; it is called after each item tap, on both the delete and the open path.
	 */
	public void cancelNotification(){
		 String ns = Context.NOTIFICATION_SERVICE;  
		 NotificationManager nManager = (NotificationManager) getSystemService(ns);  
		 nManager.cancel(R.drawable.exmobi_xpush_logo);  
	}
	
}
