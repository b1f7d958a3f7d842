/*
 * Responds to screen broadcasts using the current page that is not an alert page. On screen off it
 * calls processPageActivate(true). On screen on, only when this app is on top, it calls
 * processPageActivate(false) and starts the pattern lock.
 */
package com.selrelio.locus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

public class PatternScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null && intent.getAction() != null){
			HtmlPage htmlPage = Utils.getPageButAlertPage();
			if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)){
				htmlPage.processPageActivate(true);
			}else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)){
				boolean isTop = Utils.isAppTop(context, context.getPackageName());
				if(isTop){
					htmlPage.processPageActivate(false);
					LocusPassWordView.startPattern();
				}
				
			}
		}
	}
}
