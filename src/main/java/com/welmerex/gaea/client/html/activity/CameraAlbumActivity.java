/*
 * Shows the device's photos as a grid of thumbnails, lets the user tick up to nums of them, and on
 * confirm copies or rescales each ticked photo into rootPath before returning to the caller.
 * Thumbnails load on background threads through AsyncImageLoader, which caches drawables by path
 * in soft references and posts each result back to the main thread. The adapter's callback then
 * finds the matching ImageView by its path tag. The selection lives in selectId and the counter
 * selectNums, which are shared by the check icons, the preview activity's result and the confirm
 * thread. The confirm path and the back key both end by sending message 2000, which finishes the
 * activity with RESULT_OK.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PhotoUpUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * 照相相册页
 * 
 */
public class CameraAlbumActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	// 头部
	private TextView img_back;
	private TextView img_confirm;
	private TextView img_center;
	
	private PhotoAdapter photoAdapter;
	// 图像列表
	private GridView imageGridview;
	// 图像链表
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds MediaStore image ids (the "image_id" value of a list row) in the order they were
	 * picked.
	 */
	private ArrayList<String> selectId = new ArrayList<String>();
	private AsyncImageLoader asyncImageLoader;
	private Bitmap mBitmap;
	private ProgressDialog progressDialog;
	/**
	 * pwidth is the target width for saved copies, where zero or less keeps the width; compress
	 * goes to the scaler, and when pwidth is not positive it only takes effect for values 1 to 99.
	 */
	private int pwidth, compress;
	/**
	 * selectNums starts from the "selectnums" extra, so picks counted by the caller also count
	 * toward the nums limit.
	 */
	private int nums, selectNums;
	private String rootPath;
	
	private int leftTextColor;
	private int rightTextColor;
	private int centerTextColor;
	private int leftFontSize;
	private int rightFontSize;
	private int centerFontSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.prohibitScreenShot(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_camera_album);
		
		// Missing int extras read as 0, and changeTitleBarFontColor skips font sizes of 0, so the
		// layout's own sizes stay.
		Bundle bundle = getIntent().getExtras();
		pwidth = bundle.getInt("pwidth");
		compress = bundle.getInt("compress");
		nums = bundle.getInt("nums");
		selectNums = bundle.getInt("selectnums");
		rootPath = bundle.getString("rootpath");
		leftTextColor = bundle.getInt("leftextcolor");
		rightTextColor = bundle.getInt("rightextcolor");
		centerTextColor = bundle.getInt("centertextcolor");
		leftFontSize = bundle.getInt("leftfontsize");
		rightFontSize = bundle.getInt("rightfontsize");
		centerFontSize = bundle.getInt("centerfontsize");
		setupViews();
		
		changeTitleBarFontColor();
	}
	
	private void changeTitleBarFontColor() {
		img_back.setTextColor(leftTextColor);
		// Only positive sizes are applied, and each one goes through Utils.changePxToDip before
		// setTextSize.
		if (leftFontSize > 0) {
			img_back.setTextSize(Utils.changePxToDip(leftFontSize));
		}
		img_confirm.setTextColor(rightTextColor);
		if (rightFontSize > 0) {
			img_confirm.setTextSize(Utils.changePxToDip(rightFontSize));
		}
		img_center.setTextColor(centerTextColor);
		if (centerFontSize > 0) {
			img_center.setTextSize(Utils.changePxToDip(centerFontSize));
		}
	}
	
	private void setupViews() {
		imageGridview = (GridView) findViewById(R.id.exmobi_gridView);
		// Each row is a map read by its "path" and "image_id" keys, and the adapter keeps this
		// same list object.
		list = PhotoUpUtils.getColumnData(this);
		photoAdapter = new PhotoAdapter(getApplicationContext(), list);
		imageGridview.setAdapter(photoAdapter);
		imageGridview.setOnItemClickListener(this);
		
		img_back = (TextView) this.findViewById(R.id.exmobi_camera_back);
		img_back.setOnClickListener(this);
		
		img_confirm = (TextView) this.findViewById(R.id.exmobi_camera_confirm);
		img_center = (TextView) this.findViewById(R.id.exmobi_camera_center);
		img_confirm.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		@SuppressWarnings("unchecked")
		String image_id = ((HashMap<String, String>) photoAdapter.getItem(position)).get("image_id");
		Log.i("selectImageid" + image_id);
		Intent intent = new Intent(CameraAlbumActivity.this,
				CameraPreviewActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("nums", nums);
		intent.putExtra("selectnums", selectNums);
		// The preview gets the full photo list, the current selection and both counters; its
		// RESULT_OK answer is handled in onActivityResult.
		intent.putExtra("photolist", list);
		intent.putStringArrayListExtra("selectedList", selectId);
		startActivityForResult(intent, 0);
	}

	interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	class AsyncImageLoader {
		private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public Drawable loadDrawable(final String imageUrl,
				final String imgID, final ImageCallback imageCallback) {
			// The lookup is locked because worker threads write to imageCache. If the soft
			// reference was cleared, the lookup falls through to a fresh load.
			synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			}
			// The Handler binds to the calling thread's looper; getView runs on the main thread,
			// so the callback can touch views.
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl, imgID);
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(
								drawable));
					}
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			// A null return makes getView show the loading image until the callback arrives. Two
			// calls for the same uncached path each start their own thread.
			return null;
		}

		/**
		 * First asks MediaStore for the micro thumbnail of the id, and path is not used for that.
		 * If no bitmap comes back, it decodes the file at path with downsampling instead.
		 */
		public Drawable loadImageFromUrl(String path, String id) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			Bitmap bitmap = null;
			ContentResolver cr = getContentResolver();
			try {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr,
						Long.parseLong(id), MediaStore.Images.Thumbnails.MICRO_KIND,
						opts);
			} catch (OutOfMemoryError e) {
				Log.e("=====加载图片失败内存溢出====");
			}
			if (bitmap == null) {
				Log.e("加载原图 path=" + path + " id =" + id);
				try {
					// Read image bounds only
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, opts);
					// Calculate inSampleSize
					opts.inSampleSize = PhotoUpUtils.computeSampleSize(opts, -1,
							100 * 100);
					// Decode bitmap with inSampleSize set
					opts.inJustDecodeBounds = false;
					FileInputStream is = new FileInputStream(path);
					bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null,
							opts);
					is.close();
				} catch (Exception e) {
					Log.e("=====加载图片失败====");
					Log.e(e.getMessage());
				}
			}
			// If both attempts fail, the drawable wraps a null bitmap.
			return new BitmapDrawable(bitmap);
		}
	}

	class PhotoAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<HashMap<String, String>> photolist;

		public PhotoAdapter(Context context,
				ArrayList<HashMap<String, String>> list) {
			mInflater = LayoutInflater.from(context);
			photolist = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return photolist.size();
		}

		@Override
		public Object getItem(int position) {
			return photolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.exmobi_camera_album_item, null);
				// The local nums shadows the field. Example: width 1080 and density 3 give 1080 /
				// 300 = 3 columns, and then (1080 - 3 * 10 * 3) / 3 = 330 px for each cell's
				// height.
				int nums = (int) (Global.getGlobal().getScreenWidth() / (100 * Global.getGlobal().density));
				int columnwidth = (int) ((Global.getGlobal().getScreenWidth() - nums * 10 * Global.getGlobal().density) / nums);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT, columnwidth));
				holder.img = (ImageView) convertView
						.findViewById(R.id.exmobi_photoImageView);
				holder.cBox = (ImageView) convertView
						.findViewById(R.id.exmobi_photoCheckBox);
				holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String path = photolist.get(position).get("path");
			final String imageId = photolist.get(position).get("image_id");
			// The callback finds the view through this tag. A recycled view gets the new path, so
			// a late result for its old path no longer matches it.
			holder.img.setTag(path);
			Drawable cachedImage = asyncImageLoader.loadDrawable(path, imageId,
					new ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) imageGridview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null) {
				holder.img.setImageResource(R.drawable.exmobi_camera_loading);
			} else {
				holder.img.setImageDrawable(cachedImage);
			}
			if (selectId.contains(imageId)) {
				holder.cBox.setImageResource(R.drawable.exmobi_photo_album_selected);
			} else {
				holder.cBox.setImageResource(R.drawable.exmobi_photo_album_noselect);
			}
			holder.cBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectId.contains(imageId)) {
						selectId.remove(imageId);
						selectNums--;
					} else {
						// The limit is checked against both the list size and the counter, so
						// either one reaching nums blocks a new pick.
						if ( selectId.size()>=nums || selectNums >= nums) {
							Toast.makeText(
									CameraAlbumActivity.this,
									getString(R.string.exmobi_cameraalbum_canselect)
											+ nums + getString(R.string.exmobi_cameraalbum_image),
									Toast.LENGTH_LONG).show();
							return;
						}
						selectNums++;
						selectId.add(imageId);
					}
					// Redraws the grid so the check icon shows the new state.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public ImageView img;
			public ImageView cBox;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only cells that are currently attached are visited. Each cell is taken as a FrameLayout
		// with the photo at child 0 and the check icon at child 1, and an exception in one cell is
		// logged before the loop moves on.
		int count = imageGridview.getChildCount();
		for (int i = 0; i < count; i++) {

			FrameLayout v = (FrameLayout) imageGridview.getChildAt(i);
			try {
				ImageView imgView = (ImageView) v.getChildAt(0);
				if (imgView.getDrawable() != null) {
					imgView.getDrawable().setCallback(null);
				}
				imgView = (ImageView) v.getChildAt(1);
				if (imgView.getDrawable() != null) {
					imgView.getDrawable().setCallback(null);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}

		}
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 2000 ends the page with a result, while 1000 only closes the dialog.
			case 2000:
				if (progressDialog != null)
					progressDialog.dismiss();
				// The result Intent is the launching Intent itself with "dir" added.
				CameraAlbumActivity.this.getIntent().putExtra("dir", rootPath);
				CameraAlbumActivity.this.setResult(RESULT_OK,
						CameraAlbumActivity.this.getIntent());
				CameraAlbumActivity.this.finish();
				break;
			case 1000:
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// The preview page returns the full selection, which replaces the local list;
			// selectNums is moved by the change in the list's size.
			ArrayList<String> returnedList = data.getStringArrayListExtra("selectedList");
			// Example: selectNums 5, selectId holding 2 and a returned list of 4 give 5 + 4 - 2 =
			// 7.
			selectNums += returnedList.size() - selectId.size();
			selectId = returnedList;
			photoAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Message msg = new Message();
			// The back key delivers the result and finishes, the same as confirming with nothing to
			// copy.
			msg.what = 2000;
			handler.sendMessage(msg);
		}
		// The key is still passed to the default handling and its return value is used.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if( v.getId() == R.id.exmobi_camera_confirm){
			if (selectId.size() > 0) {
				// The dialog is indeterminate and cannot be cancelled, so it stays up until
				// message 2000 arrives.
				progressDialog = ProgressDialog.show(this,
						getString(R.string.exmobi_cameraalbum_save),
						getString(R.string.exmobi_cameraalbum_wait), true, false);
				new Thread() {
					public void run() {
						// Runs off the main thread. An id whose path cannot be resolved, or whose
						// file does not exist, is skipped without notice.
						for (int i = 0; i < selectId.size(); i++) {
							String path = PhotoUpUtils.getPhotoPathById(CameraAlbumActivity.this,
									selectId.get(i));
							if (path != null) {
								File file = new File(path);
								if (file.exists()) {
									StringBuilder sb = new StringBuilder();
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
									// The name is a timestamp down to the millisecond, followed by
									// "_" and the last 8 characters of imsi_ if it is longer than
									// 8, otherwise of imei_, otherwise nothing, and then ".jpg".
									// rootPath is prepended as is, so it must end with a
									// separator.
									String tempDate = sdf.format(Calendar.getInstance().getTime());						
									
									sb.append(rootPath); 
									if(Global.getGlobal().imsi_ != null && Global.getGlobal().imsi_.length() > 8 ){	
										tempDate += "_"+Global.getGlobal().imsi_.substring(Global.getGlobal().imsi_.length()-8)+".jpg"; 
									}else if( Global.getGlobal().imei_ != null && Global.getGlobal().imei_.length() > 8){
										tempDate += "_"+Global.getGlobal().imei_.substring(Global.getGlobal().imei_.length()-8)+".jpg"; 
									}else{
										tempDate +=".jpg"; 
									}									
									sb.append(tempDate); 
									// 拷贝到目标目录/图片名称

									String dpath =sb.toString(); 									
									// Case choice: with no positive width and compress from 1 to
									// 99 the photo is only recompressed; with no positive width
									// and any other compress it is copied as is; a positive width
									// rescales it. Whenever scaling reports failure, the plain
									// copy is used instead.
									if (pwidth <= 0) {
										if (compress > 0 && compress < 100 ) {
											// 不限宽度，仅按质量压缩
											boolean isSuccess=DrawableUtil.scaleAndSaveBitmapByWidth(path, 0, compress, dpath, true);
											if(!isSuccess)
												FileUtils.copyFile(path, dpath);
										} else {		
											// 直接拷贝
											FileUtils.copyFile(path, dpath);
										}
									} else {
										boolean isSuccess=DrawableUtil.scaleAndSaveBitmapByWidth(path, pwidth, compress, dpath, true);
										if(!isSuccess)
											FileUtils.copyFile(path, dpath);
									}									
								}
							}
						}
						Log.i("file copy end");
						Message msg = new Message();
						msg.what = 2000;
						// Sent from the worker thread; the handler field was created on the main
						// thread, so the dialog is closed and the activity finished there.
						handler.sendMessage(msg);
					};
				}.start();
			} else {
				Message msg = new Message();
				msg.what = 2000;
				handler.sendMessage(msg);
			}
		}else if( v.getId() == R.id.exmobi_camera_back){
			// Finishes without setResult, so the caller receives RESULT_CANCELED and no "dir".
			finish();
		}
	}

	

}
