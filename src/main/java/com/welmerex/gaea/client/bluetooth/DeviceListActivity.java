package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices and, after "Scan", the ones found nearby. The one tapped
 * is returned as EXTRA_DEVICE_ADDRESS, with the caller's print request passed back ("isCtrlP"
 * from "isCtrlPrinter", "mycontent" from "content", "type").
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter adapter;
	private ArrayAdapter<String> devices;
	private final ArrayList<String> addresses = new ArrayList<String>();
	private boolean receiverRegistered = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					add(device);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_CANCELED);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		Button scan = new Button(this);
		scan.setText("Scan");
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(scan, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(devices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(addresses.get(position));
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				discover();
			}
		});

		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			finish();
			return;
		}
		Set<BluetoothDevice> paired = adapter.getBondedDevices();
		if (paired != null) {
			for (BluetoothDevice device : paired) {
				add(device);
			}
		}
	}

	private void add(BluetoothDevice device) {
		if (addresses.contains(device.getAddress())) {
			return;
		}
		addresses.add(device.getAddress());
		devices.add((device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress());
	}

	private void discover() {
		if (!receiverRegistered) {
			registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
			receiverRegistered = true;
		}
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	void choose(String address) {
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_DEVICE_ADDRESS, address);
		Intent request = getIntent();
		result.putExtra("isCtrlP", request.getBooleanExtra("isCtrlPrinter", false));
		result.putExtra("mycontent", request.getStringExtra("content"));
		result.putExtra("type", request.getStringExtra("type"));
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		if (receiverRegistered) {
			unregisterReceiver(receiver);
		}
	}
}
