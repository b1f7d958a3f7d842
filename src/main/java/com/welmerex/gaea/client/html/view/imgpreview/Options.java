package com.welmerex.gaea.client.html.view.imgpreview;

import android.content.Context;
import android.graphics.Bitmap;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.welmerex.gaea.client.os.LinkeHashMap;

import java.util.HashMap;

public class Options {
	public static DisplayImageOptions getListOptions(Context mContext_,String url,String charset) {
		HashMap<String,String> httpHeader_ = new HashMap<String, String>();
		// The request as parameters: the image url, its charset and method "1". The served image
		// loader takes no parameters; it fetches the url itself with the headers below.
		LinkeHashMap httppramas_ = new LinkeHashMap();
		httppramas_.put("url", url);
		httppramas_.put("charset", charset);
		httppramas_.put("method", "1");
		
		// The true flag is passed through to the shared helper that fills the image-request
		// headers.
		Utils.setHttpImageLoadHeaders(httpHeader_, true);
		return new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.color.exmobi_transparent_background)		//设置图片在下载期间显示的图片
			    .showImageForEmptyUri(R.drawable.exmobi_base_big_img_clickload)	//设置图片Uri为空或是错误的时候显示的图片
			    .showImageOnFail(R.drawable.exmobi_base_big_img_clickload)		//设置图片加载/解码过程中错误时候显示的图片
			    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
			    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
			    .extraForDownloader(httpHeader_)	//请求头，由PhotoPreviewLayout的下载器加到请求上
			    .considerExifParams(true)	
			    
			    .imageScaleType(ImageScaleType.EXACTLY)
			    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			    .considerExifParams(true)
			    .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
				.displayer(new FadeInBitmapDisplayer(100))//图片加载好后渐入的动画时间
			    .build();//构建完成
	}


}
