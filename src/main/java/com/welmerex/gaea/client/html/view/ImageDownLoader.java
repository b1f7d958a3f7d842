package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.welmerex.gaea.client.util.Log;

import java.util.Iterator;

/**
 * 图片下载后的内存缓存管理
 */
public class ImageDownLoader {
	
	private LruCache<String, ImageManager.CustomImage> mMemoryCache;

	public ImageDownLoader(Context context) {
		// 获取我们应用的最大内存
		int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
		// The limit is one eighth of the heap; for example a 256 MB heap gives a 32 MB figure.
		int mCacheSize = maxMemory / 8;
		// 给LruCache分配1/8内存
		mMemoryCache = new LruCache<String, ImageManager.CustomImage>(mCacheSize) {
			@Override
			protected int sizeOf(String key, ImageManager.CustomImage value) {
				// Each entry is sized by the bytes of the bitmap it was cached with (the plain image,
				// or the round one when only that was loaded), so the limit is measured in memory and
				// an entry keeps its size while it is cached.
				Drawable d = value.getCustomImage() != null ? value.getCustomImage() : value.getRoundCustomImage();
				return ((BitmapDrawable) d).getBitmap().getByteCount();
			}
		};
	}

	/**
	 * 添加图片到内存
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, ImageManager.CustomImage bitmap) {
		// An existing entry for the key is kept; a null image is never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从缓存中获取key对应的图片
	 * @param key
	 * @return
	 */
	public ImageManager.CustomImage getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/**
	 * 图片加载完成后的回调
	 */
	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	public Bitmap showCacheBitmap(String url) {
		return null;
	}
	
	public void clearCachByPageID(long htmlpageUID, byte[] customLock){
		if(mMemoryCache!=null && mMemoryCache.size()>0){
			// The keys come from a snapshot, so removing entries does not disturb this loop.
			Iterator<String> iter = mMemoryCache.snapshot().keySet().iterator();
			while(iter.hasNext()){
				String key=iter.next();
				ImageManager.CustomImage customImageVal=mMemoryCache.get(key);
				if(customImageVal!=null && htmlpageUID==customImageVal.getHtmlPageUID()){
					synchronized(customLock){
						iter.remove();
						// The entry is removed while holding the caller's lock.
						mMemoryCache.remove(key);
						Log.i("clearCustomImageByPageUID():Clear custom image htmlpageUID = "+htmlpageUID);
					}
				}
			}
			
		}
	}
}
