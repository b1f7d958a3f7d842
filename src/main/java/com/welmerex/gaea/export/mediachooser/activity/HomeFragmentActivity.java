/*
 * Lets the user pick videos from the device's external media store, copy them under rootPath and
 * report the result to a script callback. onCreate wires the header buttons and queries the store
 * newest first, and setAdapter turns rows whose files exist into MediaModel grid entries. Done
 * runs saveSelectVideo on a worker thread, which copies each selected file, writes a thumbnail and
 * posts a code to the handler. The handler dismisses the progress dialog, calls callBack and
 * finishes the activity. callBackFun and rootPath are static fields, and callBack does nothing
 * while callBackFun is null.
 */
package com.welmerex.gaea.export.mediachooser.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mediachooser.MediaModel;
import com.welmerex.gaea.export.mediachooser.adapter.GridViewAdapter;
import com.welmerex.shortvideo.VideoPlayFullScreenActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HomeFragmentActivity extends Activity {
	
	/**
	 * Script function that receives the result object; being static, it outlives the activity
	 * until onDestroy sets it to null.
	 */
	public static Function callBackFun = null ;
	
	/**
	 * Joined directly to a timestamp stem with no separator added, so it needs a trailing
	 * separator to name a directory.
	 */
	public static String rootPath = "" ;
	/**
	 * Width handed to DrawableUtil.scaleAndSaveBitmap for each thumbnail.
	 */
	public static int pwidth = 600 ;
	
	
	private GridView mVideoGridView;
	private GridViewAdapter mVideoAdapter;
	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	private TextView headerBarBack;
	private ImageView headerBarCamera;
	private TextView headerBarDone;
	
	private Cursor mCursor;
	private int mDataColumnIndex;
	private ArrayList<MediaModel> mGalleryModelList;
	private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private static final String MEDIA_DATA = MediaColumns.DATA;
	
	
	/**
	 * Set for each selected file by the save thread and read by callBack, so with several
	 * selections only the last file's paths are reported.
	 */
	public String thumbnailPath =""; 
	public  String mediaPath = "" ;
	private int compress = 100 ;
	
	
	private ProgressDialog	progressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_activity_home_media_chooser);
		headerBarCamera = (ImageView) findViewById(R.id.exmobi_cameraImageViewFromMediaChooserHeaderBar);
		headerBarBack = (TextView) findViewById(R.id.exmobi_titleTextViewFromMediaChooserHeaderBar);
		headerBarDone = (TextView) findViewById(R.id.exmobi_doneTextViewViewFromMediaChooserHeaderView);
		
		headerBarBack.setOnClickListener(clickListener);
		headerBarCamera.setOnClickListener(clickListener);
		headerBarDone.setOnClickListener(clickListener);
		
		initVideos();
	}
	
	
	/**
	 * Done starts the save, and back reports -1 and finishes at once. The camera view has this
	 * listener but no branch, so taps on it do nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == headerBarDone) {
				saveSelectVideo();
			} else if (v == headerBarBack) {
				callBack(-1);
				finish();
			}
		}
	};
	

	public void initVideos() {
		
		try {
			// get resource
			mVideoGridView = (GridView) findViewById(R.id.exmobi_gridViewFromMediaChooser);
			// DATA gives the file path and DURATION the length in milliseconds that setAdapter
			// formats.
			String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,MediaStore.Video.Media.DURATION };
			mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, proj, null, null,
					MediaStore.Video.Media.DATE_TAKEN + " DESC");
	        // If the query or setAdapter throws, only the message is logged and the grid keeps no
	        // adapter.
	        setAdapter();
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true for back stops the default back handling from finishing the activity;
		// onKeyUp then posts 1000 so the handler reports -1 and finishes.
		boolean bHandle = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK:
			bHandle = true;
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			break;

		}

		return bHandle;
		
	}
	@SuppressWarnings("unused")
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		boolean bHandle = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK:
			bHandle = true;
			Message msg = new Message();
			msg.what = 1000 ;
			handler.sendMessage(msg);
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_SOFT_LEFT:
			break;

		}

		return bHandle;
		
	}
	
	/**
	 * Created with the activity, so it runs on the main thread and lets the save thread reach the
	 * dialog and UI. 2000 reports 0 and 1000 reports -1, and both then finish. 1001 shows a toast
	 * and returns, leaving the activity open for another choice.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 2000:
				if ( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				callBack(0);
				break;
			case 1000:
				if ( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				callBack(-1);
				break;
			case 1001:
				if ( progressDialog != null )
				{
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), R.string.exmobi_select_video_toastmsg, Toast.LENGTH_SHORT).show();
				return;
			}
			finish();
		}
	};
	
	/**
	 * Builds an object holding code and, for any code other than -1, also videoPath and
	 * thumbnailPath. It wraps that object as NativeJson and calls the script function on the
	 * active page of the active window.
	 */
	public void callBack(int code) {
		if( callBackFun!=null )
        {
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("code", code);
			} catch (JSONException e) {
			}
			
			if (code != -1) {
				
				try {
					jsonData.put("videoPath", mediaPath);
				} catch (JSONException e) {
				}
				
				try {
					jsonData.put("thumbnailPath", thumbnailPath);
				} catch (JSONException e) {
				}
					
			}
			
			WinManagerModule mWinMage = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			HtmlPage page = mWinMage.getActiveWindow().getActivePage();
			NativeJson json = new NativeJson( jsonData.toString() );
	        page.js_.callJSFunction( callBackFun, new Object[]{ json } );
        }
	
	}

	@SuppressWarnings("deprecation")
	private void setAdapter() {
		// With zero rows no adapter is set, but the click listeners below are still attached.
		int count = mCursor.getCount();
		if (count > 0) {
			mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
			mCursor.moveToFirst();
			mGalleryModelList = new ArrayList<MediaModel>();
			for (int i = 0; i < count; i++) {
				// Rows whose file no longer exists are dropped, so grid positions can differ from
				// cursor positions.
				mCursor.moveToPosition(i);
				String url = mCursor.getString(mDataColumnIndex);
				//添加视频长度信息显示
				String time = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
				//时长转换成00:00的样式
				SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
				// Duration in milliseconds formatted as minutes:seconds in GMT, so no zone offset
				// is added; 75000 gives 01:15. Minutes wrap past an hour, so 3,675,000 ms shows
				// 01:15. A null duration shows no time.
				String hms = time == null ? "" : formatter.format(Long.valueOf(time));
				File pfile = new File(url);
				if (pfile.exists())
				{
					mGalleryModelList.add(new MediaModel(url, false,hms));
				}
			}
			mVideoAdapter = new GridViewAdapter(this, 0, mGalleryModelList,true);
			mVideoGridView.setAdapter(mVideoAdapter);
			mVideoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Refresh the grid unless it is flinging
					if (view == mVideoGridView) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

						} else {
							mVideoAdapter.notifyDataSetChanged();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
		}
		 // 设置长按选项
	    mVideoGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	                @Override
	                public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
	                	GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
	            		final MediaModel galleryModel = adapter.getItem(position);
	                	File file = new File(galleryModel.url) ;  
	                	Intent intent = new Intent(Intent.ACTION_VIEW);  
	                	intent.setDataAndType(Uri.fromFile(file), "video/*");  
	                	startActivity(intent);
	                    return false;
	                }
	            });
	    
		mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//播放视频
				GridViewAdapter adapter = (GridViewAdapter) parent.getAdapter();
				final MediaModel galleryModel = adapter.getItem(position);
				// Plain tap plays in-app, passing the path through VideoPlayFullScreenActivity's
				// static videoPath field rather than the intent.
				VideoPlayFullScreenActivity.videoPath = galleryModel.url;
				startActivity(new Intent(HomeFragmentActivity.this, VideoPlayFullScreenActivity.class));
			}
		});
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device
	 * density.
	 * 
	 * @param dips
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on
	 *         device density
	 */
	public int convertDipToPixels(float dips) {
		// Example: 48 dp at density 2.0 gives 96.5, which the cast turns into 96.
		return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
	}

	public GridViewAdapter getAdapter() {

		if (mVideoAdapter != null) {
			return mVideoAdapter;
		}
		return null;
	}

	public ArrayList<String> getSelectedVideoList() {

		return mSelectedItems;
	}

	private void saveSelectVideo() {
		
		// The last argument makes the dialog non-cancelable, so it stays until the handler
		// dismisses it.
		progressDialog = ProgressDialog.show(this, getString(R.string.exmobi_cameraalbum_save),
                getString(R.string.exmobi_cameraalbum_wait), true, false);
		
		new Thread() {
			
			@Override
			public void run() {
				
				// Runs off the main thread and reads the adapter's own selection list, not
				// mSelectedItems; with nothing selected it posts 1001.
				if (mVideoAdapter == null || mVideoAdapter.mSelectedItems == null ||  mVideoAdapter.mSelectedItems.size() == 0  ) {
					Message msg = new Message();
					msg.what = 1001 ;
					handler.sendMessage(msg);
					return ;
				}
				
				String ext = "" ;
				String filename = "" ;
				String imsi = Global.getGlobal().imsi_;
				String imei = Global.getGlobal().imei_;
				
				
				int key = 2000 ;
				try {
						
						
					for ( int i = 0 ; i < mVideoAdapter.mSelectedItems.size() ; i++ )  {
					
						String oldfilename = mVideoAdapter.mSelectedItems.get(i) ;
					
					
						if (oldfilename != null && oldfilename.length() > 0) {
							filename = oldfilename;
							
							if (filename != null) {

								File file = new File(filename);

								if ( file.exists() ) {
										
									// The extension keeps its dot, so /a/b.mov gives .mov. A path
									// with no dot makes substring throw, and the catch below
									// reports that as 1000.
									ext = filename.substring(filename.lastIndexOf(".")) ;
									if ( ext == null || ext.length() <= 0 ) {
										ext = ".mp4" ;
									}
										
									StringBuilder sb = new StringBuilder();
									
									String tempDate = Utils.getDateTimeFilename()  ;
									sb.append(rootPath);
									sb.append(tempDate);
									 
										
									// Video and thumbnail share one stem from
									// Utils.getDateTimeFilename and differ only in extension.
									mediaPath = sb.toString() + ext;
									thumbnailPath = sb.toString() + ".jpg" ;
									
									// Copy errors are only logged inside copyFile, so the copy's
									// length is compared with the source here.
									copyFile(filename, mediaPath);
									if (new File(mediaPath).length() != file.length()) {
										key = 1000 ;
									}
									
									// The thumbnail is taken from the source file, not the copy,
									// and a false result from scaleAndSaveBitmap marks the run as
									// 1000.
									Bitmap byt = ThumbnailUtils.createVideoThumbnail(filename,MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
									//保存缩略图
									boolean res = DrawableUtil.scaleAndSaveBitmap(byt,pwidth,  thumbnailPath);
									if(!res){
										key = 1000 ;

									}
									
								}

							}

						}
							
					}
						
				} catch (Exception ex) {
					// Any exception ends the loop, so later selections are not copied, and the run
					// reports 1000.
					key = 1000 ;
					Log.e(ex.getMessage());
				}
				
				// Exactly one message is posted per run. A file that fails the length or thumbnail
				// check does not stop the rest, but it turns the final code into 1000.
				Message msg = new Message();
				msg.what = key ;
				handler.sendMessage(msg);
				
			}
		}.start();
	}

	
	/**
	 * 复制文件
	 * @param oriPath 源文件路径  
	 * @param destPath 目标文件路径
	 */
	public void copyFile(String oriPath , String destPath){
		InputStream ins = null;
        OutputStream out = null;
		try{
            ins = new FileInputStream(oriPath);
            out = new FileOutputStream(destPath);

            // Copies in 4096-byte chunks until read returns -1. Errors are only logged and may
            // leave a partial destination file, which saveSelectVideo catches by comparing
            // lengths.
            byte[] buff = new byte[4096];
            int len;
            while((len = ins.read(buff, 0, buff.length))>0){
            	 out.write(buff, 0, len);
            }
        }catch(Exception e){
        	Log.e(e.getMessage());
        }finally{
            try {
            	if(ins!=null){
            		ins.close();
            	}
            } catch (IOException e) {
            }
            try {
            	if(out!=null){
            		out.close();
            	}
            } catch (IOException e) {
            }
        }
		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the adapter and lists and clears callBackFun, so a later launch without a new
		// function triggers no callback.
		if ( mVideoAdapter != null) {
			
			mVideoAdapter.onDestroy();
			mVideoAdapter = null;
			
		}
		
		if ( mSelectedItems != null ) {
			mSelectedItems.clear();
			mSelectedItems = null;
		}
		
		if ( mGalleryModelList != null ) {
			mGalleryModelList.clear();
			mGalleryModelList = null;
		}
		
		callBackFun = null;
		
	}
	
}
