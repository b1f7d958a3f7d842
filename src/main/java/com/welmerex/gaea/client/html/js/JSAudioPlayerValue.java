/*
 * Exposes audio playback to scripts as the "AudioPlayer" class and forwards each call to one
 * JSAudioPlayerHolder kept in a static field. Because the holder is static, all instances and
 * pages share one player and its state, and whichever constructor runs first creates it from the
 * top activity. Each forwarding method returns a fixed default (false, 0, 5 or -1) when no holder
 * exists. Instances made through the no-argument constructor get those defaults until another
 * constructor creates the holder.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.ScriptableObject;

public class JSAudioPlayerValue extends ScriptableObject
{

    private static final long serialVersionUID = -3181258326769435872L;
    
    /**
     * Public and static, so other code can reach the shared holder directly; nothing here sets it
     * back to null.
     */
    static public JSAudioPlayerHolder audioplayerholder = null;
    
	public JSAudioPlayerValue()
	{
		super();
	}
	
	public JSAudioPlayerValue(JSWindowValue window)
	{
		super();
		if (audioplayerholder == null){
			audioplayerholder = new JSAudioPlayerHolder(
					GaeaMain.getTopActivity());
			// The page window receives the holder only when this constructor creates it; later
			// instances for other windows do not register it again.
			if (window.getPageWindow() != null)
			{
				window.getPageWindow().setAudioPlayerHolder(audioplayerholder);
			}
		}
		glob_ = window;
	}

	/**
	 * Unlike the one-argument constructor, this one never hands the holder to the page window.
	 */
	public JSAudioPlayerValue(JSWindowValue window, Object[] params)
	{
		super();
		if (audioplayerholder == null){
			audioplayerholder = new JSAudioPlayerHolder(
					GaeaMain.getTopActivity());
		}
		glob_ = window;
	}

	@Override
	public String getClassName()
	{
		return "AudioPlayer";
	}
	
	public boolean jsFunction_start(Object[] params){
		boolean result = false;
		String filename = JSUtil.getParamString(params, 0);
		boolean isLooping = JSUtil.getParamBoolean(params, 1);
		if (filename != null && filename.length() > 0)
		{
			  // Relative names are resolved against the current application before the holder sees
			  // them; an empty or missing name returns false without touching the player.
			  filename=Utils.getFileFullPath(Global.getGlobal().currentApp_, filename, "", "");
			  if(audioplayerholder !=null)
				  result = audioplayerholder.start(filename, isLooping);
		}
		return result;
	}
	
	public boolean jsFunction_seekTo(Object[] params)
	{
		boolean ret = false;
		int index = JSUtil.getParamInteger(params, 0);
		if(audioplayerholder !=null)
		{
			ret = audioplayerholder.seekTo(index);
		}
		return ret;
	}

	public boolean jsFunction_pause()
	{
		boolean ret = false;
		if(audioplayerholder != null){
			ret = audioplayerholder.pause();
		}
		return ret;
	}

	public boolean jsFunction_resume()
	{
		boolean ret = false;
		if(audioplayerholder != null){
			ret = audioplayerholder.resume();
		}
		return ret;
	}

	public boolean jsFunction_stop()
	{
		boolean ret = false;
		if(audioplayerholder != null){
			ret = audioplayerholder.stop();
		}
		return ret;
	}

	public int jsFunction_getDuration()
	{
		int result = 0;
		if(audioplayerholder != null){
			result = audioplayerholder.getDuration();
		}
		return result;
	}
	
	/**
	 * Without a holder this returns 0, the same value as MEDIA_NONE.
	 */
	public int jsFunction_getStatus()
	{
		int result = 0;
		if(audioplayerholder != null){
			result = audioplayerholder.getStatus();
		}
		return result;
	}

	public int jsFunction_getCurrentPosition()
	{
		int result = 0;
		if(audioplayerholder != null){
			result = audioplayerholder.getCurrentPosition();
		}
		return result;
	}
	
	public boolean jsFunction_isLooping()
	{
		boolean result = false;
		if(audioplayerholder !=null)
			result = audioplayerholder.isLooping();
		return result;
	}
	
	public boolean jsFunction_setVolume(Object[] params)
	{
		boolean ret = false;
		int volume = JSUtil.getParamInteger(params, 0);
		if(audioplayerholder != null){
			ret = audioplayerholder.setVolume(volume);
		}
		return ret;
	}
	
	/**
	 * Returns the level read back after the step, or -1 when there is no holder.
	 */
	public int jsFunction_volumeUp()
	{
		int result = -1;
		if(audioplayerholder != null){
			// Steps the volume by 1 on the 0..10 scale; values outside 0..10 are ignored.
			audioplayerholder.setVolume(audioplayerholder.getVolume() + 1);
			result = audioplayerholder.getVolume();
		}
		return result;
	}
	
	/**
	 * Mirror of volumeUp; at 0, setVolume rejects the request for -1, so 0 comes back.
	 */
	public int jsFunction_volumeDown()
	{
		int result =-1;
		if(audioplayerholder != null){
			audioplayerholder.setVolume(audioplayerholder.getVolume() - 1);
			result = audioplayerholder.getVolume();
		}
		return result;
	}
	
	/**
	 * Without a holder this returns 5, the middle of the 0..10 scale.
	 */
	public int jsFunction_getVolume()
	{	
		int result = 5;
		if(audioplayerholder != null){
			result = audioplayerholder.getVolume();
		}
		
		return result;
	}
	
	public String jsGet_objName()
	{
		return "audioplayer";
	}
		
}
