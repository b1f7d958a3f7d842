/*
 * Shows a QR code of the client download URL and lets the user send that URL by SMS. onCreate
 * makes this screen the current GaeaMain context, blocks screenshots, inflates the layout and
 * wires the task bar before adding itself to GaeaMain's activity list. The task-bar back icon and
 * the hardware back key both leave through GaeaMain.removeActivity with a slide-right animation.
 */
package com.welmerex.gaea.client.nativeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class NaiveShareClientActivity extends Activity {
	private ImageView taskbarBack = null;
	private ImageView codeImage = null;
	private TextView taskbartext = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		GaeaMain.setContext(this);

		ActivityUtil.prohibitScreenShot(this);
		ActivityUtil.setNoTitle(this);
		setContentView(R.layout.exmobi_native_client_share);
		
		initTaskBar();		
		// Slide-left entry animation, paired with the slide-right animation used when leaving.
		overridePendingTransition(R.anim.exmobi_slide_left_in, R.anim.exmobi_slide_left_out);
		GaeaMain.addActivity(this);
	}

	@Override
	public void onResume() {
		// Resets GaeaMain's context on return, so the share click's
		// GaeaMain.context_.startActivity runs from this screen.
		GaeaMain.setContext(this);
		super.onResume();
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The back key is consumed so it only takes the exitAbout path; every other key
			// returns false.
			ret = true;
			this.exitAbout();
			break;
		}		
		}
		return ret;
	}

	private void initTaskBar() {
		taskbarBack = ((ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback));
		ImageView taskbarHome = ((ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome));
		// Only the back icon is usable on this screen.
		taskbarHome.setVisibility(View.INVISIBLE);
		taskbarBack.setImageResource(R.drawable.exmobi_desktop_setting_taskbar_back);
		taskbarBack.setClickable(true);
		taskbarBack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GaeaMain.removeActivity(NaiveShareClientActivity.this);
				overridePendingTransition(R.anim.exmobi_slide_right_in, R.anim.exmobi_slide_right_out);
			}
		});
		
		codeImage = (ImageView)findViewById(R.id.exmobi_code);
		taskbartext = (TextView)findViewById(R.id.exmobi_desktop_taskbar_text);
		taskbartext.setText(R.string.exmobi_nativeshare_share);
		
		Button shareBtn = (Button)findViewById(R.id.exmobi_native_share);		
		
		try {
			String url = Global.getGlobal().clientdownloadurl;
			// With a null or empty URL, no code is drawn and the share button gets no listener.
			if(url != null && url.length() > 0){
				// Encodes the URL as a 300x300 QR bitmap; a WriterException skips both the image
				// and the listener.
				Bitmap b = Utils.encodeAsBitmap(url, BarcodeFormat.QR_CODE, 300, 300);
				codeImage.setImageBitmap(b);
				
				shareBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//通过短信发送客户端下载地址
						Uri uri = Uri.parse("smsto:");
				        // ACTION_SENDTO with "smsto:" opens a messaging app with no recipient, and
				        // sms_body fills in the URL as the message text.
				        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				        intent.putExtra("sms_body", url);
				        GaeaMain.context_.startActivity(intent);
					}
				});
				
			}
			
		} catch (WriterException e) {
		}
			

	}

	
	private void exitAbout() {
		GaeaMain.removeActivity(NaiveShareClientActivity.this);
		overridePendingTransition(R.anim.exmobi_slide_right_in,R.anim.exmobi_slide_right_out);
	}
}
