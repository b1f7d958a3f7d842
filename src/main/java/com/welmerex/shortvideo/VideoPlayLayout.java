/*
 * Inflates the exmobi_video_play layout so it fills this FrameLayout, and uses the given
 * VideoPlayView's defaultImage as its background. initView must be called before setBackgroundD,
 * because rootLayout is created there. In both places a null drawable leaves the current
 * background unchanged.
 */
package com.welmerex.shortvideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;

public class VideoPlayLayout extends FrameLayout {

	public Context context;
	public VideoPlayView videoPlayView;
	RelativeLayout rootLayout;

	public VideoPlayLayout(Context context) {
		super(context);
		this.context = context;
	}

	public void initView(VideoPlayView videoPlayView) {
		this.videoPlayView = videoPlayView;
		// A null parent means the inflated root gets no layout params of its own, so addView below
		// supplies FILL_PARENT in both directions.
		rootLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.exmobi_video_play, null);
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rootLayout, layout);
		if(videoPlayView.defaultImage!=null){
			rootLayout.setBackgroundDrawable(videoPlayView.defaultImage);
		}
		initViews();
	}
	
	public void setBackgroundD(Drawable d){
		if(d!=null){
			rootLayout.setBackgroundDrawable(d);
		}
	}

	private void initViews() {
		
	}
}
