/*
 * A transparent, undimmed progress dialog with an optional message line; show(boolean) sets
 * whether it can be cancelled, and that flag also decides whether the back key dismisses it.
 */
package com.welmerex.gaea.client.html.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;

public class ProgressBarView extends AlertDialog {
	private TextView progressinfo;
	// 是否阻塞后台
	private boolean isBlock;
	private String message = "";
	private Context mContext;

	public ProgressBarView(Context context) {
		super(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		mContext = context;
	}

	public ProgressBarView(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.exmobi_progressbar);
		progressinfo = (TextView) findViewById(R.id.exmobi_progress_tinfo);

		// A message set before creation is only stored and is applied here; an empty message hides
		// the text view.
		if (message == null || "".equals(message)) {
			progressinfo.setVisibility(android.view.View.GONE);
		} else {
			progressinfo.setVisibility(android.view.View.VISIBLE);
			progressinfo.setText(message);
		}

		getWindow().setDimAmount(0.0f);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Null is ignored; before onCreate the message is only stored.
	 */
	public void setMessage(String message) {
		if (message == null) {
			return;
		}
		this.message = message;
		if (progressinfo != null) {
			progressinfo.setVisibility(android.view.View.VISIBLE);
			progressinfo.setText(message);
		}
	}

	public void show(boolean isBlock_) {

		// Errors from showing the dialog are logged, not thrown.
		try {
			isBlock = isBlock_;
			setCancelable(isBlock);
			super.show();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The back key is always consumed, whether or not the dialog is dismissed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isBlock) {
				dismiss();
				cancel();
			}

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
