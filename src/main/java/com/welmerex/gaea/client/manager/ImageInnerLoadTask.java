package com.welmerex.gaea.client.manager;

import android.os.AsyncTask;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;

import java.util.ArrayList;

/**
 * Sends a list of queued image requests to the data module (module 1) off the UI thread, one
 * after another. Each answer reaches the requesting view through its setImageBody.
 */
public class ImageInnerLoadTask extends AsyncTask<ArrayList<ConnentURLEvent>, Void, Void> {

	@Override
	protected Void doInBackground(ArrayList<ConnentURLEvent>... lists) {
		for (ArrayList<ConnentURLEvent> list : lists) {
			for (ConnentURLEvent request : new ArrayList<ConnentURLEvent>(list)) {
				if (isCancelled()) {
					return null;
				}
				EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, request, GaeaMain.getContext());
			}
		}
		return null;
	}
}
