/*
 * Plays the video named by the static videoPath full screen in a window with no title bar, and
 * closes when playback ends or the layout is tapped. The caller must set videoPath before starting
 * the activity. A null or empty path makes the activity finish at once, and onDestroy clears the
 * path so a later launch can't reuse it.
 */
package com.welmerex.shortvideo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welmerex.gaea.client.R;

public class VideoPlayFullScreenActivity extends Activity{
	public RelativeLayout layout;
	/**
	 * Read only in onCreate, since no Intent extras are used; VideoPlayNewView.PlayVideo sets it
	 * just before startActivity.
	 */
	public static String videoPath = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exmobi_video_play_fullscreen);
		
		
		layout = (RelativeLayout) findViewById(R.id.exmobi_video_play_fullscreen_layout);
		VideoView videoView;
		if (videoPath == null || videoPath.length() == 0) {
			finish();
			return;
		}
		Uri uri = Uri.parse(videoPath);
		videoView = (VideoView) findViewById(R.id.exmobi_video_view);
		// A null controller means no playback controls appear, so only a tap or the end of the
		// video closes the screen.
		videoView.setMediaController(null);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.requestFocus();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
		}});
	}
	
	@Override
	protected void onDestroy() {
		videoPath = null;
		super.onDestroy();
	}

}
