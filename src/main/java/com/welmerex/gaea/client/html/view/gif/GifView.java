/*
 * Plays an animated GIF on a background thread. The file is fully decoded at the start of run(),
 * and each frame's bitmap is then posted as a GIF_MESSAGE_UPDATE message to the handler given to
 * setUpdateHandler, with a sleep between frames. The constructor reads only the image size.
 * Playback ends in stop(), which is reached from the run loop according to the run mode, from a
 * direct call, or from a GIF_MESSAGE_STOP sent to the main-thread handler returned by
 * gerHandler(). stop() sets the exit flag and frees the decoder and stream.
 */
package com.welmerex.gaea.client.html.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class GifView implements Runnable{
	/** GIF解码类 */
	private GifDecode decoder;
	
	/** 消息机制实例化对象 */
	private final Handler mHandler;
	
	/** 输入流实例对象 */
	private InputStream is = null;
	
	/** GIF图片帧数 */
	public int totalFrameCount =0;
	
	/** GIF接收消息机制通知UI主进程更新值 */
	public static final int GIF_MESSAGE_UPDATE =1;
	/** GIF接收消息机制通知UI主进程停止值 */
	public static final int GIF_MESSAGE_STOP =0;
	
	/** 是否停止GIF动画线程，在stop（）中进行设置 */
	private boolean exit = false;
	
	/** 运行日志tag */
	public static final String Log_tag ="GifView";
	
	private int  assignedDelay = 0;//系统需求人为设置的延时
	private int intrinsicDelay = 0;//GIF自带的延时
	
    /**gif播放模式  播放一次数、播放一段时间、播放到主动停止*/
	public static enum GifRunMode{ GIF_RUNMODE_ONCE, GIF_RUNMODE_TIME, GIF_RUNMODE_UNTILSTOP};
	/**
	 * Defaults to looping until stop() is called; run() reads it after every frame, so a change
	 * takes effect mid-playback.
	 */
	private  GifRunMode runMode = GifRunMode.GIF_RUNMODE_UNTILSTOP;
	
	/**当前gif已播放的时间，用于gif的移除形式*/
	private int runTime = 0;
	/**设置gif的播放时间*/
	private int setTime = 0;
	
	/**用于消息传递*/
	private Handler uiUpdateHandler = null;
	
	private String gifFileURL = null;
	
	public GifView(String filepath, Context context) {
		gifFileURL = filepath;
		is = FileUtils.getFileInputStream(gifFileURL, context);
		if(is!=null){
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
			// memory is allocated.
			BitmapFactory.decodeStream(is, null, opts);
			// The decoder exists only if the file opened; otherwise it stays null and run() logs
			// and stops at once.
			decoder= new GifDecode(filepath);
			decoder.width_ = opts.outWidth;
			decoder.height_ = opts.outHeight;
			firstWidth = opts.outWidth;
			firstHeight = opts.outHeight;
			try{
				// The bounds pass has consumed the stream, so it is closed here and run() opens
				// the file again for the full decode.
				is.close();
				is = null;
			}catch(IOException io){
				Log.e(Log_tag, " Error occured when colsing FileInputStream: "+gifFileURL);
			}
		}
		// Bound to the main looper, so a stop message sent from any thread runs stop() on the main
		// thread.
		mHandler=new Handler(Looper.getMainLooper()){
			public void handleMessage(Message msg){
				switch (msg.what) {
				case GIF_MESSAGE_STOP:
						stop();
					break;
				}
			}
		};
	}
	public int firstWidth;
	public int firstHeight;
	
	public void setRunMode(GifRunMode setMode){
		runMode =setMode;
	}

	public void setRunTime(int userSetTime){
		setTime = userSetTime;
	}
	
	public void setUpdateHandler(Handler uiThreadHandler){
		uiUpdateHandler = uiThreadHandler;
	}
	public void setDelay(int delay){//人为利用延时，加速或减速播放gif
		assignedDelay =delay;
	}
	
	public int getintrinsicDelay(int frameindex){
		return decoder.getDelay(frameindex);
	}
	
	public Bitmap getBitmap(int frameindex){
		return decoder.getFrame(frameindex);
	};
	
	public Handler gerHandler(){
		return mHandler;
	}
	
	
	public void run() {
		if(decoder == null){
			Log.e(Log_tag, " GIF file could not be opened: "+gifFileURL);
			stop();
			return;
		}
		// is is null after the constructor, so the first run() always opens the file and decodes
		// every frame here; a non-zero result from read is treated as a failure.
		if((is == null) || (!decoder.hasDecoded())){
			is = FileUtils.getFileInputStream(gifFileURL, GaeaMain.getContext());
			if((decoder.read(is) != 0)){
				Log.e(Log_tag, " Error occured when decoding GIF: "+gifFileURL);
				stop();
			} else {
				totalFrameCount = decoder.getFrameCount();
			}
		}
		while(!exit){
			int realDelay = 0;
			for(int i=0; i<totalFrameCount; i++){
				try{
					intrinsicDelay = decoder.getDelay(i);
					// The frame waits for the larger of its own delay and the set delay, so
					// setDelay can only lengthen frames: with 100 ms in the file, a set delay of
					// 50 gives 100 and a set delay of 200 gives 200.
					if(intrinsicDelay > assignedDelay)
						realDelay = intrinsicDelay;
					else
						realDelay = assignedDelay;
					
					if(uiUpdateHandler!=null){
						Message message = Message.obtain();
						message.obj = decoder.getFrame(i);
						message.what = GIF_MESSAGE_UPDATE;
						uiUpdateHandler.sendMessage(message);//播放下一帧
					}
					Thread.sleep(realDelay);
				}catch(Exception ex){
					stop();
					Log.e(ex.getMessage());
					Log.e(Log_tag, " Error occurs when invalidating frame "+i );
				}
				
				// runTime keeps growing across passes. In GIF_RUNMODE_TIME with setTime 1000 and
				// 300 ms frames, the fourth frame brings it to 1200 and playback stops.
				runTime+=realDelay;
				if(runMode == GifRunMode.GIF_RUNMODE_TIME){
					if(runTime >= setTime)
						stop();
				}
			}
			if(runMode == GifRunMode.GIF_RUNMODE_ONCE)
				stop();
		}
	};
	
	/**
	 * Synchronized because it can be entered from the playback thread and from the main-thread
	 * handler.
	 */
	public synchronized void stop(){
		Log.i(Log_tag, " GIF View thread is stopped, gifFileURL = "+gifFileURL);			
		exit = true;
		recycleGif();
	}
	
    public void recycleGif()
    {
    	if(decoder!=null){
    		decoder.destroy();
    		decoder = null;
    		totalFrameCount = 0;	
    	}
    	if(is!=null){
    		try{
    			is.close();
    			is = null;
    		}catch(IOException io){
    			Log.e(io.getMessage());
    		}
    	}
    	Log.e(Log_tag, "line:266,recycleGif, System.gc is starting!");
    	System.gc();
    }
	
}
