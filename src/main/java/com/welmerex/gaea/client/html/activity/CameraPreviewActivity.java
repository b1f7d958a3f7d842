/*
 * Shows full-screen image previews in a Gallery. It first fills the shared AlbumBimp.dataList,
 * either from every file in a directory given as the "path" extra or from a "photolist" extra. A
 * background thread turns dataList into ImageMessage placeholders and posts to mHandler, which
 * installs ImageAdapter and jumps to the requested position. Once a selection stays unchanged for
 * TIME_OUT_DISPLAY, addImage decodes that position and its neighbours on a small pool, while
 * ImageManager recycles bitmaps outside that window. Without a directory, a select button toggles
 * items in AlbumBimp.selectbmp up to AlbumBimp.nums, and back() returns the chosen ids when
 * "photolist" was supplied.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.html.activity.photoupload.AlbumBimp;
import com.welmerex.gaea.client.html.activity.photoupload.ImageItem;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.PhotoUpUtils;
import com.welmerex.gaea.client.view.CustomGallery;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gallery selection events drive both the delayed bitmap loading and the state of the select icon.
 */
public class CameraPreviewActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Milliseconds a gallery position must stay selected before its bitmaps are decoded, so fast
     * scrolling does not decode every image passed over.
     */
    private static final int TIME_OUT_DISPLAY = 500;
    /**
     * String flags kept in ImageMessage.isNull: ISTRUE means no bitmap is loaded yet, so the
     * adapter shows the loading drawable; ISFALSE means a decoded bitmap is attached.
     */
    public static String ISFALSE = "ISFALSE";
    public static String ISTRUE = "ISTRUE";
    Gallery gallery;
    /**
     * Replaced as a whole by the loader thread in onCreate; the adapter, MyThread tasks and
     * onItemSelected all read whatever list is current.
     */
    ArrayList<ImageMessage> imageList = new ArrayList<ImageMessage>();
    /**
     * Index whose neighbourhood was last loaded; it stays -1 until the first delayed load, and the
     * select button ignores taps while it is negative.
     */
    int showingIndex = -1;
    /**
     * Latest gallery position, written on the UI thread and re-read by each checkChange thread to
     * see whether the selection moved during the wait.
     */
    private int toShowIndex = 0;
    ImageAdapter imageAdapter;
    private ImageView delImage,selectImage;
    private TextView gallery_total;
    private Handler mHandler;
    /**
     * Directory from the "path" extra; when non-null the select button is hidden and back()
     * destroys the album data.
     */
    private String rootPath = null;
    private ImageView backImage;
    
    //初始选中的图片位置
    private int selectedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobArkAgent.setHardwareAccelerated(this);	
        ActivityUtil.prohibitScreenShot(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Global.isPAD)
        {
        	//设置横屏显示
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.exmobi_camera_preview);
        
        //现根据文件路径是否能获取到所文件夹下所有文件
        try{
        	// If the intent carries no extras, getExtras() returns null and the resulting
        	// exception is swallowed below, leaving rootPath null so the selection mode is used.
        	rootPath = getIntent().getExtras().getString("path");
            
            if (rootPath != null && rootPath.length() > 0) {
              File file = new File(rootPath);
              if (file.exists() && file.isDirectory()) {
            	  
                  // The filter accepts every entry, so subdirectories and non-image files are also
                  // added to dataList.
                  File[] files = file.listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String filename) {
                              return true;
                        }
                  });
                  // Files are wrapped so Arrays.sort can order them by FileWrapper's natural
                  // ordering, and the sorted order is then copied back into files.
                  PhotoUpLoadView.FileWrapper[] fileWrappers = new PhotoUpLoadView.FileWrapper[files.length];
                  
                  for (int i = 0; i < files.length; i++) {
                        fileWrappers[i] = new PhotoUpLoadView.FileWrapper(files[i]);
                  }
                  
                  Arrays.sort(fileWrappers);
                  
                  for (int i = 0; i < files.length; i++) {
                        files[i] = fileWrappers[i].getFile();
                  }
                  
                  for (int i = 0; i < files.length; i++) {
                      String filePath = files[i].getAbsolutePath();
                      // 将图片文件的绝对路径保存到图片属性类
                      ImageItem item = new ImageItem();
                      item.imagePath = filePath;
                      // Items are appended to the static dataList without clearing it first, so
                      // entries already present stay ahead of the directory's files.
                      AlbumBimp.dataList.add(item);
                  }
              }
            }
        }catch(Exception e){
        	
        }
        
        // The camera album hands over its photos and selected ids; back() hands the selection back.
        ArrayList<HashMap<String, String>> photos = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("photolist");
        // When a photo list is passed, album state is reset and rebuilt from it, and the
        // "selectedList" extra must also be present because contains() is called on it for each
        // photo.
        if (photos != null) {
        	AlbumBimp.destroy(true);
        	ArrayList<String> selected = getIntent().getStringArrayListExtra("selectedList");
        	for (HashMap<String, String> photo : photos) {
        		ImageItem item = new ImageItem();
        		item.imageId = photo.get("image_id");
        		item.imagePath = photo.get("path");
        		// Selection is matched by imageId, so a photo is preselected only if its id
        		// appears in the passed list.
        		item.isSelected = selected.contains(item.imageId);
        		AlbumBimp.dataList.add(item);
        		if (item.isSelected) {
        			AlbumBimp.selectbmp.add(item);
        		}
        	}
        	// nums keeps its current value when the extra is absent, while selectNums falls back
        	// to 0.
        	AlbumBimp.nums = getIntent().getIntExtra("nums", AlbumBimp.nums);
        	AlbumBimp.selectNums = getIntent().getIntExtra("selectnums", 0);
        }

        //图片选中位置
        selectedPosition = this.getIntent().getIntExtra("position", -1);
        setupViews();     
        // Progress dialog 0 stays up until mHandler has installed the adapter.
        showDialog(0);
        // The Handler is created on the main thread, so handleMessage runs on the UI thread after
        // the background list is ready.
        mHandler = new Handler() {
              @Override
              public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(imageList!=null &&imageList.size()==0){
                    	delImage.setVisibility(View.GONE);
                    }
                    imageAdapter = new ImageAdapter(CameraPreviewActivity.this);
                    gallery.setAdapter(imageAdapter);
                    
                    //图片选中定位
                    if(selectedPosition >= 0)
                    {
                    	gallery.setSelection(selectedPosition);
                    }
                    
                    // dismissDialog throws IllegalArgumentException when no dialog with id 0 was
                    // shown; ignoring it still lets the gallery appear.
                    try {
                    	dismissDialog(0);
                    	removeDialog(0);
                    } catch (IllegalArgumentException e) {
                    }
              }
        };

        // Only placeholders with paths are built here; no bitmap is decoded on this thread.
        new Thread() {
              public void run() {
                    imageList = getAllImageMessage();
                    mHandler.sendEmptyMessage(0);
              };
        }.start();
  }

	/**
	 * Chooses between two modes based on rootPath: selecting photos (no directory) or plain
	 * viewing of a directory.
	 */
	private void setupViews() {
		selectImage = (ImageView) findViewById(R.id.exmobi_selectimage);
		delImage = (ImageView) findViewById(R.id.exmobi_delimage);
		if (rootPath == null) {
			delImage.setVisibility(View.GONE);
			selectImage.setVisibility(View.VISIBLE);
			selectImage.setOnClickListener(new View.OnClickListener() { // 选中按钮

						@Override
						public void onClick(View v) {
							// Taps before the first delayed load are ignored because showingIndex
							// is still -1.
							if (showingIndex < 0) {
								return;
							}
							ImageItem item = AlbumBimp.dataList.get(showingIndex);
							String path = AlbumBimp.dataList.get(showingIndex).imagePath;
							// Toggling is allowed only while both the list size and the counter
							// are under the limit. With nums 9 and 9 items in selectbmp, this
							// branch is skipped and the next one allows only deselecting.
							if (AlbumBimp.selectbmp.size() < AlbumBimp.nums
									&& AlbumBimp.selectNums < AlbumBimp.nums) {
								// 未达到可选数量上限时直接切换选中状态
								item.isSelected = !item.isSelected;
								// Duplicates are detected by imagePath, not by object identity, so
								// a second item with the same path is never added.
								if (item.isSelected) {
									
									// 判断集合中是否已经有相同图片 如果有不处理
									for (ImageItem bimp : AlbumBimp.selectbmp) {
										if (bimp != null&& bimp.imagePath != null&& bimp.imagePath.equals(path)) {
											return;
										}
									}
									selectImage
											.setImageResource(R.drawable.exmobi_photo_preview_selected);
									AlbumBimp.selectbmp.add(item);
									AlbumBimp.selectNums++;
								} else if (!item.isSelected) {
									selectImage.setImageResource(R.drawable.exmobi_photo_preview_noselect);
									AlbumBimp.selectNums--;
									// The loop breaks right after remove(), so the iterator is not
									// advanced over the modified list.
									for (ImageItem bimp : AlbumBimp.selectbmp) {
										if (bimp != null&& bimp.imagePath != null&& bimp.imagePath.equals(path)) {
											AlbumBimp.selectbmp.remove(bimp);
											break;
										}
									}
								}
							} else if (AlbumBimp.selectbmp.size() >= AlbumBimp.nums) {
								// 已达到可选数量上限时只能取消选中
								
								// 当前显示的图片已选中
								if (item.isSelected) {
									item.isSelected = !item.isSelected;
									selectImage .setImageResource(R.drawable.exmobi_photo_preview_noselect);
									AlbumBimp.selectNums--;
									for (ImageItem bimp : AlbumBimp.selectbmp) {
										if (bimp != null && bimp.imagePath != null&& bimp.imagePath.equals(path)) {
											AlbumBimp.selectbmp.remove(bimp);
											break;
										}
									}

								} else {
									// The toast shows the selection limit taken from
									// AlbumBimp.nums.
									Toast.makeText(CameraPreviewActivity.this,getString(R.string.exmobi_cameraalbum_canselect)+ AlbumBimp.nums + getString(R.string.exmobi_cameraalbum_image),Toast.LENGTH_LONG).show();
								}

							}
						}
					});

		} else {
			delImage.setVisibility(View.GONE);
			selectImage.setVisibility(View.GONE);
		}

		backImage = (ImageView) this.findViewById(R.id.exmobi_preview_back);
		backImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 点击返回按钮
				back();
			}
		});

		// The layout's gallery view is a CustomGallery; this activity uses only the plain Gallery
		// API on it.
		gallery = (CustomGallery) findViewById(R.id.exmobi_gallery);
		gallery.setOnItemSelectedListener(this);

		gallery_total = (TextView) this.findViewById(R.id.exmobi_gallery_total);
	}

  /**
   * Reads imageList on every call, so notifyDataSetChanged after a bitmap load is enough to show
   * it.
   */
  public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
              mContext = c;
        }

        public int getCount() {
              if (imageList != null) {
                    return imageList.size();
              } else {
                    return 0;
              }
        }

        public Object getItem(int position) {
              if (imageList != null) {
                    return imageList.get(position);
              } else {
                    return position;
              }
        }

        public long getItemId(int position) {
              return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
              ImageView imageView;
              // A recycled view is reused, so its scale type and image are always reset below.
              if (convertView == null) {
                    imageView = new ImageView(mContext);
                    imageView.setAdjustViewBounds(true);
                    imageView.setLayoutParams(new Gallery.LayoutParams( Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
              } else {
                    imageView = (ImageView) convertView;
              }
              // A placeholder is drawn centred without scaling, while a decoded bitmap is
              // fit-centred inside the full-size view.
              if (imageList.get(position).getIsNull().equals(ISTRUE)) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    imageView.setImageResource(R.drawable.exmobi_camera_loading);
              } else {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(imageList.get(position).getImage());
              }
              return imageView;
        }
  }

    // 加载当前及相邻的图片，释放其余图片
    public void addImage( int index) {
        // The window is computed from toShowIndex, one position on each side and clamped to the
        // list. Example: with 5 items, toShowIndex 0 gives left 0 and right 1, and toShowIndex 4
        // gives left 3 and right 4.
        int left = toShowIndex - 1;
        int right = toShowIndex + 1;
        if (left < 0) {
              left = 0;
        }
        if (right >= imageList.size()) {
              right = imageList.size() - 1;
        }
  
        // Bitmaps outside the window are released before new decodes start, so at most three
        // positions hold bitmaps from this list.
        imageList = ImageManager.clearImage(imageList, left, right);
        int nThreads = 3;
        // A new pool is created per call; shutdown() lets the queued tasks finish but accepts no
        // more.
        ExecutorService pool = Executors.newFixedThreadPool(nThreads);
        for (int i = left; i <= right; i++) {
              Thread thread = new MyThread(i);
              pool.execute(thread);
        }
        pool.shutdown();
   }

  /**
   * Used only as a Runnable on the pool. It decodes one index if it is still a placeholder, then
   * refreshes the adapter even when nothing was decoded.
   */
  class MyThread extends Thread {
        int index;

        public MyThread(int index) {
              this.index = index;
        }

        @Override
        public void run() {
              if (imageList != null) {
                    ImageMessage mess = imageList.get(index);
                    if (mess != null && mess.getIsNull().equals(ISTRUE)) {
                          mess.setImage(ImageManager.getImage(imageList.get(index).getPath()));
                          mess.setIsNull(ISFALSE);
                    }
                    refreshAdapter();
              }
        }
  }

  /**
   * notifyDataSetChanged must run on the UI thread, but it is called from pool threads, hence
   * runOnUiThread.
   */
  private void refreshAdapter() {
	  runOnUiThread(new Runnable() {
		 @Override
		public void run() {
			imageAdapter.notifyDataSetChanged();
		} 
	  });
  }
  
  /**
   * Every entry starts as ISTRUE with no bitmap; a null dataList yields an empty list.
   */
  public ArrayList<ImageMessage> getAllImageMessage() {
        ArrayList<ImageMessage> imageList = new ArrayList<ImageMessage>();
        for (int i = 0; AlbumBimp.dataList != null && i < AlbumBimp.dataList.size(); i++) {
            ImageMessage im = new ImageMessage();
            im.setId(AlbumBimp.dataList.get(i).imageId);
            im.setPath(AlbumBimp.dataList.get(i).imagePath);
            im.setIsNull(ISTRUE);
            imageList.add(im);
        }
        return imageList;
  }

  @Override
  protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;

        if (id == 0) {
              dialog = new ProgressDialog(this);

              dialog.setMessage(getString(R.string.exmobi_camerapreview_loading));
              dialog.setIndeterminate(true);
              dialog.setCancelable(true);
        }
        return dialog;
  }

    /**
     * Each selection starts its own timer thread, and loading happens only for the position still
     * current when a timer ends.
     */
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (position >= 0) {
              toShowIndex = position;

              // Created on the UI thread, so addImage, its clearImage pass and the pool start all
              // run on the main thread.
              final Handler handler = new Handler() {
                    public void handleMessage(Message msg) {
                          // Skips reloading when the settled position is the one already loaded.
                          if (showingIndex != toShowIndex) {
                                showingIndex = toShowIndex;
                                
                                if (imageList != null && toShowIndex < imageList.size()) {
                                      addImage(toShowIndex);
                                }
                          }
                    };

              };

              // 选中位置停留一段时间不变后再加载图片
              Thread checkChange = new Thread() {
                    @Override
                    public void run() {
                          // Example: scrolling 2 to 3 to 4 within 500 ms makes the threads for 2
                          // and 3 see toShowIndex 4 after sleeping, so they send nothing and only
                          // the last thread triggers loading of 4.
                          int myIndex = toShowIndex;
                          try {
                                sleep(TIME_OUT_DISPLAY);
                                if (myIndex == toShowIndex) {
                                      handler.sendEmptyMessage(0);
                                }
                          } catch (InterruptedException e) {
                                Log.e(e.getMessage());
                          }

                    }
              };
              checkChange.start();
              
              // A 1-based counter: position 2 in a list of 10 shows "3/10".
              gallery_total.setText((toShowIndex + 1) + "/" + imageList.size());
              
              ImageItem item = null;
              // The select icon reflects whether the current item's imagePath is found in
              // selectbmp.
              if(AlbumBimp.dataList!=null&&AlbumBimp.dataList.size()>toShowIndex){
            	  item=AlbumBimp.dataList.get(toShowIndex);
              }
              boolean isSelect = false;
              if (AlbumBimp.selectbmp.size() > 0) {
  					for (ImageItem bimp : AlbumBimp.selectbmp) {
  						if(item!=null){
	  						if (bimp != null && bimp.imagePath != null
	  								&& bimp.imagePath.equals(item.imagePath)) {
	  							isSelect = true;
	  							break;
	  						}
  						}
  					}
              }
              if(isSelect){
            	  selectImage.setImageResource(R.drawable.exmobi_photo_preview_selected);
              }else{
            	  selectImage.setImageResource(R.drawable.exmobi_photo_preview_noselect);
              }
        }
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {

  }

    /**
     * A static cache of decoded bitmaps keyed by file path; because it is static, it outlives each
     * activity instance.
     */
    static class ImageManager {
        public static ConcurrentHashMap<String, Bitmap> imageMap = new ConcurrentHashMap<String, Bitmap>();
        public static String ISFALSE = "ISFALSE";
        public static String ISTRUE = "ISTRUE";
        static int index=0;
        public static void clear() {
              try {
                  if (imageMap.size() > 0) {
                        imageMap.clear();
                        }
              } catch (Exception e) {
                  
              }
        }
        /**
         * Decodes the file scaled to the screen size through PhotoUpUtils and caches it; any
         * exception yields null.
         */
        public static Bitmap getImage(String fileName) {
            Bitmap bp = null;
            try{
	          File f = new File(fileName);
		
			  bp = PhotoUpUtils.getBitmapByPath(f.getAbsolutePath(), Global.getGlobal().getScreenWidth(),Global.getGlobal().getScreenHeight());
			  addImage(fileName, bp);
            }catch(Exception e){
            	bp=null;
            }
              return bp;
        }

        public static void addImage(String uri, Bitmap bitmap) {
              imageMap.put(uri.toString(), bitmap);
        }

        /**
         * A bitmap is recycled and removed only if it is not yet recycled; an already recycled one
         * stays in the map.
         */
        private static void clearBitmap(String uri) {
              if (imageMap.get(uri) != null) {
                    if (!imageMap.get(uri).isRecycled()) {
                          imageMap.get(uri).recycle();
                          imageMap.remove(uri);
                    }

              }
        }

        /**
         * Only acts when the window lies inside the list. Example: 6 items with left 2 and right 4
         * reset indices 0, 1 and 5 to ISTRUE and drop their bitmaps. The same list is returned.
         */
        public static ArrayList<ImageMessage> clearImage(ArrayList<ImageMessage> imageList, int left, int right) {
              if (left >= 0 && right < imageList.size()) {
                    for (int i= 0; i < left; i++) {  
                          if (imageList.get(i).getIsNull().equals(ISFALSE)) {
                                imageList.get(i).setIsNull(ISTRUE);
                                clearBitmap(imageList.get(i).getPath().toString());
                                imageList.get(i).setImage(null);
                          }
                    } 
                    for (int i = right + 1; i < imageList.size(); i++) {  
                          if (imageList.get(i).getIsNull().equals(ISFALSE)) {
                                imageList.get(i).setIsNull(ISTRUE);
                                clearBitmap(imageList.get(i).getPath().toString());
                                imageList.get(i).setImage(null);
                          }
                    }
              }
              return imageList;
        }
  }
  /**
   * One gallery entry: its path and id from dataList, the decoded bitmap if any, and the
   * ISTRUE/ISFALSE load flag.
   */
  class ImageMessage implements Serializable {
      private static final long serialVersionUID = 1L;
        public String path;
        public String id;
        public Bitmap image;
        public String isNull;

        public String getIsNull() {
              return isNull;
        }

        public void setIsNull(String isNull) {
              this.isNull = isNull;
        }

        public String getId() {
              return id;
        }

        public void setId(String id) {
              this.id = id;
        }

        public String getPath() {
              return path;
        }

        public void setPath(String path) {
              this.path = path;
        }

        public Bitmap getImage() {
              return image;
        }

        public void setImage(Bitmap image) {
              this.image = image;
        }
        public long getSerialVersionUID() {
              return serialVersionUID;
        }
  }
  
  @Override
  protected void onDestroy() {
        super.onDestroy(); 
        // Each pass clears the bitmap at i, so every image still held in imageMap is released.
        for (int i = 0; i < imageList.size(); i++) {
            try{
              ImageManager.clearBitmap(imageList.get(i).getPath());
            }catch(ArrayIndexOutOfBoundsException e){
            	// 图片浏览存在下标越界问题，捕获处理
            }
        }
        // Setting imageList to null makes MyThread tasks that run later skip their work, since
        // run() checks for null first.
        if (imageList != null) {
              imageList.clear();
              imageList = null;
        }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed on key down so the default finish does not happen; it is handled on key
        // up instead.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

              return true;
        }
        return false;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
              back();
              return true;
        }
        return false;
  }
  private void back(){
	  
	  //rootPath不为空时销毁相册数据
		if(rootPath!=null && rootPath.length()>0){
			AlbumBimp.destroy(true);
		}
		// Only when launched with a photo list is a result returned: the ids in selectbmp, in
		// selectbmp order, as "selectedList" with RESULT_OK.
		if (getIntent().hasExtra("photolist")) {
			ArrayList<String> selected = new ArrayList<String>();
			for (ImageItem item : AlbumBimp.selectbmp) {
				selected.add(item.imageId);
			}
			setResult(RESULT_OK, getIntent().putStringArrayListExtra("selectedList", selected));
		}
	  finish();
  }
}
