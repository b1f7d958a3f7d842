/*
 * Wraps one Android MediaPlayer behind a state machine of MEDIA_NONE, MEDIA_RUNNING and
 * MEDIA_PAUSED, which scripts drive through start, pause, resume, stop, seekTo and the volume
 * methods. start sets a data source and calls prepareAsync with the holder as prepared listener.
 * onPrepared starts playback only while the state is still NONE, and it records the duration that
 * seekTo uses as its upper bound. Volume is kept on a 0..10 scale and mapped onto the music
 * stream's own range. release frees the player and resets the playback fields.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.IOException;

public class JSAudioPlayerHolder implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
	/**
	 * Values held in playStatus_ and returned by getStatus.
	 */
	public static int MEDIA_NONE = 0;
	public static int MEDIA_RUNNING = 1;
	public static int MEDIA_PAUSED = 2;

	private MediaPlayer mediaPlay_ = null;
	private AudioManager audioManager_;
	/**
	 * Highest level of the music stream, read once; setVolume, getVolume and release all scale
	 * against it.
	 */
	private int maxvolume_;

	private int mediaDuration_;
	private int playStatus_;
	private int mediaCurrentPosition_;
	/**
	 * Volume on the script's 0..10 scale; the constructor seeds it with the raw stream level, and
	 * setVolume and getVolume overwrite it.
	 */
	private int mediaVolume_;
	private int volumeProportion_;
	/**
	 * Stream level applied by start and setVolume. It begins at half the maximum, for example 7
	 * when the maximum is 15.
	 */
	private int mediaRealVolume_;
	private boolean isLooping_;
	

	public JSAudioPlayerHolder(Context ctx)
	{
		this.audioManager_ = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		this.maxvolume_ = this.audioManager_
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.mediaDuration_ = 0;
		this.playStatus_ = JSAudioPlayerHolder.MEDIA_NONE;
		this.mediaCurrentPosition_ = 0;
		this.mediaVolume_ = this.audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.mediaRealVolume_ = this.maxvolume_/2;
		this.isLooping_ = false;
		
	}

	/**
	 * The result depends on the state. PAUSED resumes the current source and ignores filename and
	 * isLooping. RUNNING stops, resets and prepares the new source. NONE, or no player, creates or
	 * resets the player and prepares. Network URLs (http, https, ftp, rtsp) go straight to the
	 * player; other names must exist as files, or false is returned. true means preparation began,
	 * not that sound plays; playback starts in onPrepared.
	 */
	public boolean start(String filename, boolean isLooping)
	{
		if (mediaPlay_ != null
				&& this.playStatus_ != JSAudioPlayerHolder.MEDIA_NONE)
		{
			// 如果已经初始化并且执行过datasource
			if (this.playStatus_ == JSAudioPlayerHolder.MEDIA_PAUSED)
			{
				// 如果音频是暂停状态
				mediaPlay_.start();
				setState(JSAudioPlayerHolder.MEDIA_RUNNING);
				return true;
			}
			else if (this.playStatus_ == JSAudioPlayerHolder.MEDIA_RUNNING)
			{
				// 音频在播放状态
				try
				{
					if (filename.startsWith("http://")
							|| filename.startsWith("ftp://")
							|| filename.startsWith("https://")
							|| filename.startsWith("rtsp://"))
					{
						// Setting NONE before prepareAsync is what lets onPrepared start the new
						// source.
						setState(JSAudioPlayerHolder.MEDIA_NONE);
						mediaPlay_.stop();
						mediaPlay_.reset();
						isLooping_ = isLooping;
						mediaPlay_.setDataSource(filename);
						mediaPlay_.setLooping(isLooping_);
						audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_,
                                4);
						mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlay_.setOnPreparedListener(this);
						mediaPlay_.prepareAsync();
						return true;
					}
					else
					{
						File fi = new File(filename);
						if (fi.exists())
						{
							setState(JSAudioPlayerHolder.MEDIA_NONE);
							mediaPlay_.stop();
							mediaPlay_.reset();
							isLooping_ = isLooping;
							mediaPlay_.setDataSource(filename);
							mediaPlay_.setLooping(isLooping_);
							audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_,
									4);
							mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mediaPlay_.setOnPreparedListener(this);
							mediaPlay_.prepareAsync();
							return true;
						}else{
							return false;
						}
					}
				}
				catch (IllegalStateException e)
				{
					Log.e("restart media error0:"+e.getMessage());
					release();
				}
				catch (IllegalArgumentException e)
				{
					Log.e("restart media error1:"+e.getMessage());
					release();
				}
				catch (IOException e)
				{
					Log.e("restart media error2:"+e.getMessage());
					release();
				}
			}
		}
		else
		{
			try
			{
				if (filename.startsWith("http://")
						|| filename.startsWith("ftp://")
						|| filename.startsWith("https://")
						|| filename.startsWith("rtsp://"))
				{
					if (mediaPlay_ != null)
					{
						// A player left from stop or from a non-looping completion is reset and
						// reused rather than created again.
						mediaPlay_.reset();
						isLooping_ = isLooping;
						mediaPlay_.setLooping(isLooping_);
						mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
					}
					else
					{
						mediaPlay_ = new MediaPlayer();
						isLooping_ = isLooping;
						audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC,
                                mediaRealVolume_, 4);
						mediaPlay_.setLooping(isLooping_);
						mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
					}
					mediaPlay_.setDataSource(filename);
					mediaPlay_.setOnPreparedListener(this);
					mediaPlay_.prepareAsync();
					// Like the local-file branch, this leaves NONE before preparation, so
					// onPrepared calls start for streams opened here.
					setState(JSAudioPlayerHolder.MEDIA_NONE);
					return true;
				}
				else
				{
					if (mediaPlay_ != null)
					{
						mediaPlay_.reset();
					}
					else
					{
						mediaPlay_ = new MediaPlayer();
					}
					File f = new File(filename);
					if (f.exists())
					{
						isLooping_ = isLooping;
						mediaPlay_.setDataSource(filename);
						mediaPlay_.setLooping(isLooping_);
						audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, mediaRealVolume_,
								4);
						mediaPlay_.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mediaPlay_.setOnPreparedListener(this);
						mediaPlay_.prepareAsync();
						return true;
					}else{
						return false;
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				Log.e("start media error0:"+e.getMessage());
				release();
			}
			catch (IllegalStateException e)
			{
				Log.e("start media error1:"+e.getMessage());
				release();
			}
			catch (Exception e)
			{
				Log.e("start media error2:"+e.getMessage());
				release();
			}
		}
		// Reached after any caught exception, which has already released the player.
		return false;
	}

	/**
	 * Accepts positions from 0 up to the duration recorded by onPrepared. Before the first
	 * preparation that duration is 0, so only 0 is accepted. Outside RUNNING or PAUSED nothing
	 * happens and false is returned.
	 */
	public boolean seekTo(int index)
	{
		boolean ret = false;
		if(index >= 0 && index <= mediaDuration_)
		{
			if ((mediaPlay_ != null && this.playStatus_ == JSAudioPlayerHolder.MEDIA_RUNNING)
				|| this.playStatus_ == JSAudioPlayerHolder.MEDIA_PAUSED)
			{
				mediaPlay_.seekTo(index);
				ret = true;
			}
			else if (this.playStatus_ == JSAudioPlayerHolder.MEDIA_NONE)
			{
	
			}
		}
		return ret;
	}

	/**
	 * Only a running player can pause; every other state returns false.
	 */
	public boolean pause()
	{
		boolean ret = false;
		if (this.playStatus_ == JSAudioPlayerHolder.MEDIA_RUNNING)
		{
			mediaPlay_.pause();
			setState(JSAudioPlayerHolder.MEDIA_PAUSED);
			ret = true;
		}
		return ret;
	}

	public boolean resume()
	{
		boolean ret = false;
		if (mediaPlay_ != null
				&& this.playStatus_ == JSAudioPlayerHolder.MEDIA_PAUSED)
		{
			mediaPlay_.start();
			setState(JSAudioPlayerHolder.MEDIA_RUNNING);
			ret = true;
		}
		return ret;
	}

	/**
	 * Stopping keeps the player allocated in NONE, so the next start takes the reset-and-reuse
	 * path.
	 */
	public boolean stop()
	{
		boolean ret = false;
		if ((mediaPlay_ != null && this.playStatus_ == JSAudioPlayerHolder.MEDIA_RUNNING)
				|| this.playStatus_ == JSAudioPlayerHolder.MEDIA_PAUSED)
		{
			mediaPlay_.stop();
			setState(JSAudioPlayerHolder.MEDIA_NONE);
			ret = true;

		}
		return ret;
	}

	public int getDuration()
	{
		return this.mediaDuration_;
	}

	private void setState(int status)
	{
		this.playStatus_ = status;
	}

	public int getStatus()
	{
		return this.playStatus_;
	}

	/**
	 * Asks the player only while RUNNING or PAUSED and caches the answer; in NONE it returns 0,
	 * not the cached value.
	 */
	public int getCurrentPosition()
	{
		int position = 0;
		if (this.playStatus_ == JSAudioPlayerHolder.MEDIA_RUNNING
				|| this.playStatus_ == JSAudioPlayerHolder.MEDIA_PAUSED)
		{
			this.mediaCurrentPosition_ = mediaPlay_.getCurrentPosition();
			position = this.mediaCurrentPosition_;
		}
		return position;
	}

	public boolean isLooping(){
		return isLooping_;
	}
	
	/**
	 * Zero maps to 0. For a stream maximum under 10 the step is 10/max in integer division: max 5
	 * gives step 2, and volume 3 maps to (3+1)/2 = 2. For a maximum of 10 or more the step is
	 * max/10: max 15 gives step 1, and volume 7 maps to 7. The stream changes at once only while
	 * playing or paused; otherwise the level waits for the next start. Input outside 0..10 changes
	 * nothing, yet true is still returned.
	 */
	public boolean setVolume(int volume){
		if(volume>=0 && volume<=10)
		{
			mediaVolume_ = volume;
			if(mediaVolume_ == 0)
			{
				this.mediaRealVolume_ = 0;
			}
			else
			{	
				if(maxvolume_<10)
				{
					this.volumeProportion_ = 10/this.maxvolume_;
					this.mediaRealVolume_ = (mediaVolume_+1)/volumeProportion_;
				}
				else if(maxvolume_>=10)
				{
					this.volumeProportion_ = this.maxvolume_/10;
					this.mediaRealVolume_ = mediaVolume_ * volumeProportion_;
				}
				else
				{
					this.mediaRealVolume_ = mediaVolume_;
				}

			}
			
			if((audioManager_ != null && this.playStatus_ == JSAudioPlayerHolder.MEDIA_RUNNING)
					|| this.playStatus_ == JSAudioPlayerHolder.MEDIA_PAUSED)
			{
				this.audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC,
						mediaRealVolume_, 4);
			}
		}
			
		return true;
	}

	/**
	 * Returns the stream volume on setVolume's 0..10 scale, by the inverse of its proportion; a
	 * stream volume above what setVolume(10) gives reads as 10.
	 */
	public int getVolume(){
		// With a maximum of 5, a stream level of 2 reads as 2*2-1 = 3, the value that setVolume(3)
		// produced.
		mediaVolume_ = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
		if(maxvolume_<10)
			mediaVolume_ = mediaVolume_ == 0 ? 0 : mediaVolume_ * (10/maxvolume_) - 1;
		else
			mediaVolume_ = Math.min(10, mediaVolume_ / (maxvolume_/10));
		return mediaVolume_;
	}
	
	/**
	 * The completion listener is attached only once the source is prepared. Resuming from PAUSED
	 * never passes through here, because start restarts the player directly.
	 */
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mediaPlay_.setOnCompletionListener(this);
		if (playStatus_ == JSAudioPlayerHolder.MEDIA_NONE)
		{
			mediaPlay_.start();
			setState(JSAudioPlayerHolder.MEDIA_RUNNING);
		}
		mediaDuration_ = mediaPlay_.getDuration();

	}

	/**
	 * With looping on, the player repeats by itself and the state stays RUNNING; otherwise NONE
	 * lets the next start reuse the player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if( isLooping_ == false){
			setState(JSAudioPlayerHolder.MEDIA_NONE);
		}
	}

	/**
	 * After release every call must go through start again; false reports the error to MediaPlayer
	 * as not handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.e("media play error");
		release();
		return false;
	}

	/**
	 * Frees the player and resets the state; audioManager_ is kept, so start can play again.
	 */
	public void release()
	{
		if (mediaPlay_ != null)
		{
			try
			{
				// stop can throw when the player was never prepared; that is logged and the
				// release goes on.
				mediaPlay_.stop();
			}
			catch (IllegalStateException e)
			{
				Log.e("stop media error:"+e.getMessage());
			}
			mediaPlay_.release();
			mediaPlay_ = null;
		}
		
		mediaDuration_ = 0;
		playStatus_ = JSAudioPlayerHolder.MEDIA_NONE;
		mediaCurrentPosition_ = 0;
		mediaRealVolume_ = maxvolume_/2;
		isLooping_ = false;
	}


}
