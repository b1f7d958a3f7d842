package com.welmerex.gaea.client.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.welmerex.gaea.client.html.view.BluetoothScanView;

/**
 * The serial Bluetooth connection of the scanner field, reporting with BluetoothScanView's
 * message codes.
 */
public class BluetoothChatService extends BluetoothPrintService {

	public BluetoothChatService(Context context, Handler handler) {
		super(context, handler, BluetoothScanView.MESSAGE_STATE_CHANGE, BluetoothScanView.MESSAGE_READ_SCAN,
				BluetoothScanView.MESSAGE_WRITE, BluetoothScanView.MESSAGE_DEVICE_NAME, BluetoothScanView.MESSAGE_TOAST);
	}
}
