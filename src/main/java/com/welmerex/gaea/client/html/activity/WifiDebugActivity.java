package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.wifidebug.SharedPrefUtil;
import com.welmerex.gaea.client.wifidebug.WifiDebugService;

/**
 * Wi-Fi debugging: the address of the debug server (the last one used is filled in) and a button
 * that starts WifiDebugService on it, or stops the service while it is connected.
 */
public class WifiDebugActivity extends Activity {

	private EditText ip;
	private EditText port;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ip = new EditText(this);
		ip.setHint(R.string.exmobi_wifidebug_ip);
		ip.setText(SharedPrefUtil.loadString(this));
		port = new EditText(this);
		port.setHint(R.string.exmobi_wifidebug_port);
		port.setInputType(InputType.TYPE_CLASS_NUMBER);
		int lastPort = SharedPrefUtil.loadInt(this);
		port.setText(lastPort > 0 ? String.valueOf(lastPort) : "");
		button = new Button(this);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent service = new Intent(WifiDebugActivity.this, WifiDebugService.class);
				if (SharedPrefUtil.loadBoolean(WifiDebugActivity.this)) {
					stopService(service);
					SharedPrefUtil.saveBoolean(WifiDebugActivity.this, false);
				} else {
					service.putExtra("ip", ip.getText().toString().trim());
					service.putExtra("port", Utils.parseToInt(port.getText().toString().trim(), 80));
					startService(service);
				}
				finish();
			}
		});
		button.setText(SharedPrefUtil.loadBoolean(this) ? R.string.exmobi_wifidebug_disconnect
				: R.string.exmobi_wifidebug_connect);
		layout.addView(ip);
		layout.addView(port);
		layout.addView(button);
		setContentView(layout);
	}
}
