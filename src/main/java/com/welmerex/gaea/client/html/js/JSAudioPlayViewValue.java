/*
 * Binds an AudioPlayView to scripts: src reads and writes the view's URL, and play starts playback
 * from a source taken from the view's attributes.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.View;

public class JSAudioPlayViewValue extends JSCtrlValue
{
	private AudioPlayView audioPlayView;
	
	@Override
	public void setView(View view)
	{
		super.setView(view);
		audioPlayView = (AudioPlayView) view;
	}
	
	public AudioPlayView getView(){
		return this.audioPlayView;
	}
	
	public void jsSet_src(String v){
		this.audioPlayView.setUrl(v);
	}
	
	public String jsGet_src(){
		return this.audioPlayView.getUrl();
	}
	
    /**
     * Reads attribute 253 as trimmed text and resolves it through QueryAudioViewSrc. Both forms
     * are recorded on the view and PlayFlag is cleared before the resolved source plays.
     */
    public void jsFunction_play(Object[]params){
		String szFineName = this.audioPlayView.getAttributes()
		.getAttribute_Str(253, "").trim();

      	  String pSrc = audioPlayView.QueryAudioViewSrc(szFineName);
      	
      	audioPlayView.src = szFineName;
      	audioPlayView.processedUrl = pSrc;
      	audioPlayView.PlayFlag = false;
      	audioPlayView.init = true;
      	audioPlayView.playMusic( pSrc);
	}
	
}
