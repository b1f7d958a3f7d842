/*
 * Lists the device's image buckets in a grid, opens a chosen bucket in ImageGridActivity, and on
 * confirm writes each selected image into an output folder, plus an optional thumbnail folder,
 * before handing both folders back to the caller. Settings arrive as intent extras in getBundle
 * and are forwarded to the grid screen. Selection limits and the selected items live in static
 * AlbumBimp fields, which onDestroy resets. Saving runs on a worker thread that reports to the
 * handler, and the handler dismisses the progress dialog and finishes the activity.
 */
package com.welmerex.gaea.client.html.activity.photoupload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PhotoUploadAbumActivity extends Activity {

	ImageBucketAdapter adapter;
	AlbumHelper helper;
	 GridView gridView;
	 private int pwidth;
	 /**
	  * The defaults 300 and 100 survive only when the intent has no extras at all, because with a
	  * bundle any missing int key reads as 0.
	  */
	 private int thumbnailpwidth = 300;
	 private int compress = 100;
	 private String rootPath;
	 private String thumbnailsRootPath;
	 /**
	  * getString returns null for a missing key, and initView compares with "0".equals(type), so a
	  * null value is handled there.
	  */
	 private String type="";
	 private ProgressDialog progressDialog;

	// 标题显示
	private TextView back;

	private TextView img_center;
	
	private TextView img_confirm;
	
	private int leftTextColor;
	private int rightTextColor;
	private int centerTextColor;
	
	private int leftFontSize;
	private int rightFontSize;
	private int centerFontSize;
	
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<ImageBucket> dataList;

	/**
	 * Built with the no-argument constructor during activity creation, so it is bound to the main
	 * looper and can touch the dialog and the views when the save thread posts to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case 2000:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The output folders are returned in the launching intent's extras with RESULT_OK,
				// so the caller knows where to read the saved files.
				getIntent().putExtra("dir", rootPath);
				getIntent().putExtra("thumbnailsdir", thumbnailsRootPath);
				PhotoUploadAbumActivity.this.setResult(RESULT_OK, getIntent());
				exit();
				break;
			case 2001:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The cancel path finishes with result code 88 and no data intent, unlike the save
				// path above.
				PhotoUploadAbumActivity.this.setResult(88);
				exit();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Global.isPAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //设置横屏
		}
		setContentView(R.layout.exmobi_photoupload_image_bucket);
		// The helper must be initialized before initData reads buckets from it.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		getBundle();
		initData();
		initView();
		
		// Must run after initView, because the title views are looked up there and are null before
		// it.
		changeTitleBarFontColor();
	}
	
	private void changeTitleBarFontColor() {
		// Zero (no extra given) leaves the layout's own color and size. A nonzero color and a
		// positive size override.
		if(leftTextColor!=0){
			back.setTextColor(leftTextColor);
		}
		if(leftFontSize>0){
			back.setTextSize(Utils.changePxToDip(leftFontSize));
		}
		if(centerTextColor!=0){
			img_center.setTextColor(centerTextColor);
		}
		if(centerFontSize>0){
			img_center.setTextSize(Utils.changePxToDip(centerFontSize));
		}
		// The right-hand color is applied unless it equals 0xfff7f7f7. A missing extra reads as 0,
		// which is also skipped.
		if(rightTextColor!=0 && rightTextColor!=0xfff7f7f7){
			img_confirm.setTextColor(rightTextColor);
		}
		if(rightFontSize>0){
		}
	}
	
	private void getBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			pwidth = bundle.getInt("pwidth");
			thumbnailpwidth = bundle.getInt("thumbnailpwidth");
			compress =  bundle.getInt("compress");
			// Stored in static AlbumBimp fields so they are shared beyond this activity, and
			// onDestroy restores them to 0 and 5.
			AlbumBimp.nums = bundle.getInt("nums");
			AlbumBimp.selectNums = bundle.getInt("selectnums");
			rootPath = bundle.getString("rootpath");
			thumbnailsRootPath = bundle.getString("thumbnailsRootPath");
			type = bundle.getString("type");
			
			leftTextColor = bundle.getInt("leftextcolor");
			rightTextColor = bundle.getInt("rightextcolor");
			centerTextColor = bundle.getInt("centertextcolor");
			
			leftFontSize = bundle.getInt("leftfontsize");
			rightFontSize = bundle.getInt("rightfontsize");
			centerFontSize = bundle.getInt("centerfontsize");
		} 
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		dataList = helper.getImagesBucketList(false);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.exmobi_photoupload_gridview);
		if(Global.isPAD){
			gridView.setNumColumns(4);
		}
		back = (TextView) findViewById(R.id.exmobi_photoupload_back);
		img_center = (TextView) findViewById(R.id.exmobi_photoupload_center);
		img_confirm = (TextView) findViewById(R.id.exmobi_photoupload_confirm);
		if ("0".equals(type)) {
			img_center.setText("选择图片");
		}
		adapter = new ImageBucketAdapter(PhotoUploadAbumActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bucket's image list is handed over through the DataHolder singleton rather
				// than in the intent, and onDestroy clears that list.
				DataHolder.getInstance().setData(dataList.get(position).imageList);
				Intent intent = new Intent(PhotoUploadAbumActivity.this,
						ImageGridActivity.class);
				// Only sizing, compression, title styling and type are forwarded, while the output
				// paths stay here because this activity does the saving.
				Bundle bundle =  new Bundle();
				bundle.putInt("pwidth", pwidth);
				bundle.putInt("thumbnailpwidth", thumbnailpwidth);
				bundle.putInt("compress", compress);
				bundle.putInt("leftextcolor", leftTextColor);
				bundle.putInt("rightextcolor", rightTextColor);
				bundle.putInt("centertextcolor", centerTextColor);
				
				bundle.putInt("leftfontsize", leftFontSize);
				bundle.putInt("rightfontsize", rightFontSize);
				bundle.putInt("centerfontsize", centerFontSize);
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 2001;
				handler.sendMessage(msg);
			}
		});

		img_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveSelectBitmap();
			}
		});
	}
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event){
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isKeyDown = true;
			break;
		default:
			break;
		}
		return isKeyDown;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Message msg = new Message();
			msg.what = 2001;
			handler.sendMessage(msg);
			isKeyDown = true;
			break;
		default:
			break;
		}
		return isKeyDown;
	}
	
	private void exit() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static selection state and caches are released here so a later launch does not see this
		// session's selection.
		AlbumBimp.destroy(true);
		if (adapter != null && adapter.cache != null) {
			adapter.cache.destroyBitmapCache();
		}
		if (helper != null) {
			helper.destroy();
		}
		AlbumBimp.selectNums = 0;
		AlbumBimp.nums = 5;
		if (DataHolder.getInstance().getData() != null) {
			DataHolder.getInstance().getData().clear();
		}
	}
	
	private void saveSelectBitmap() {
		// The dialog is indeterminate and not cancelable, so it stays until the handler dismisses
		// it on message 2000.
		progressDialog = ProgressDialog.show(PhotoUploadAbumActivity.this, getString(R.string.exmobi_cameraalbum_save), getString(R.string.exmobi_cameraalbum_wait), true, false);
		new Thread() {
			public void run() {
				// Reads the shared AlbumBimp.selectbmp list from this worker thread while the
				// dialog blocks further input.
				for (int i = 0; i < AlbumBimp.selectbmp.size(); i++) {
					ImageItem item = AlbumBimp.selectbmp.get(i);
					if(item.imagePath != null && item.imagePath.length()>0) {
						String path = item.imagePath;
						
						if (path != null) {
							File file = new File(path);
							if (file.exists()) {
								// The extension is taken from the last dot, so "/a/b.png" gives
								// ".png", and a path with no dot falls back to ".jpg".
								int dotIndex = path.lastIndexOf(".");
								String ext = dotIndex >= 0 ? path.substring(dotIndex) : "";
								if(ext==null || ext.length()<=0) {
									ext = ".jpg";
								}
								StringBuilder sb = new StringBuilder();
								// The file name is a 17-digit millisecond timestamp, plus "_" and
								// the last 8 characters of imsi_ when it is longer than 8, else of
								// imei_, else nothing, plus the extension.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
								String tempDate = sdf.format(Calendar.getInstance().getTime());
								// rootPath is joined to the file name with no separator added, so
								// it is expected to end with one; the same holds for
								// thumbnailsRootPath.
								sb.append(rootPath);
								String dir = sb.toString();
								File dirFile = new File(dir);
								if (!dirFile.exists()) {
									dirFile.mkdir();
								}
								if(Global.getGlobal().imsi_!=null && Global.getGlobal().imsi_.length() > 8) {
									tempDate = tempDate + "_" + Global.getGlobal().imsi_.substring(Global.getGlobal().imsi_.length()-8) + ext;
								} else if(Global.getGlobal().imei_!=null && Global.getGlobal().imei_.length() > 8) {
									tempDate = tempDate + "_" + Global.getGlobal().imei_.substring(Global.getGlobal().imei_.length()-8) + ext;
								}else {
									tempDate = tempDate + ext;
								}
								
								sb.append(tempDate);
								String dpath = sb.toString();
								String thumbnaildpath = thumbnailsRootPath + tempDate;

								boolean isSuccess = false;
								// With no target width and a compress value from 1 to 99, the
								// image is re-encoded at width 0; with no width and any other
								// compress value, it is copied unchanged. A positive width scales
								// it, and any failed scale falls back to a plain copy of the
								// original.
								if (pwidth <= 0) {
									if(compress>0 && compress<100) {										
										isSuccess = DrawableUtil.scaleAndSaveBitmapByWidth(path, 0, compress, dpath,true);
										if(!isSuccess) {
											FileUtils.copyFile(path, dpath);
										}
									}else {
										FileUtils.copyFile(path, dpath);
									}
								} else {
									isSuccess = DrawableUtil.scaleAndSaveBitmapByWidth(path, pwidth,compress, dpath, true);
									if(!isSuccess) {
										FileUtils.copyFile(path, dpath);
									}
								}
								// The thumbnail reuses the main file's name, so the caller can
								// pair the two folders' files by name; the step is skipped when
								// the thumbnail root is null or empty.
								if (thumbnailsRootPath != null && thumbnailsRootPath.length() > 0) {
									thumbnaildpath = thumbnailsRootPath + tempDate;;
									isSuccess = DrawableUtil.scaleAndSaveBitmapByWidth(path, thumbnailpwidth, compress ,thumbnaildpath, true);
									if(!isSuccess) {
										FileUtils.copyFile(path, thumbnaildpath);
									}
								}
							}
						}
					}
				}
				Log.i("file copy end");
				// Sent once after the loop however each file fared; the handler then returns both
				// folders with RESULT_OK.
				Message msg = new Message();
				msg.what = 2000;
				handler.sendMessage(msg);
			};
		}.start();
	}

}
