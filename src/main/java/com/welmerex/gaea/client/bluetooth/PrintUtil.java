package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Printing a page field's text on a Bluetooth (ESC/POS) printer. startPrinter keeps the text,
 * has Bluetooth switched on (request 1911) and a printer picked (request 1910, handled by
 * GaeaProcessor, which connects mChatService and calls printer). Text given before the
 * connection is up is printed as soon as it is.
 */
public class PrintUtil {
	public static final int REQUEST_CONNECT_DEVICE = 1910;
	public static final int REQUEST_ENABLE_BT = 1911;

	public static BluetoothAdapter mBluetoothAdapter = null;
	public static BluetoothPrintService mChatService = null;
	public static boolean isCtrlPrinter = false;
	public static String printerContent = "";
	public static String printType = "";
	private static String pending = null;

	/** Reports of mChatService: prints the waiting text once connected. */
	public static Handler mhandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != BluetoothPrint.MESSAGE_STATE_CHANGE) {
				return;
			}
			PrinterView.isReadyForPrint = msg.arg1 == BluetoothPrintService.STATE_CONNECTED;
			if (PrinterView.isReadyForPrint && pending != null) {
				String text = pending;
				pending = null;
				print(text);
			}
		}
	};

	/** ESC @: clears the buffer and restores the printer's defaults. */
	public static byte[] initPrinter() {
		return new byte[] { 0x1B, 0x40 };
	}

	/** ESC ! 0: back to the plain character style. */
	public static byte[] resetPrinter() {
		return new byte[] { 0x1B, 0x21, 0x00 };
	}

	/**
	 * One printer command: 1 align left, 2 centre, 3 line feed, 4 normal character size; any
	 * other value sends nothing.
	 */
	public static byte[] setPrinter(int command) {
		switch (command) {
		case 1:
			return new byte[] { 0x1B, 0x61, 0x00 };
		case 2:
			return new byte[] { 0x1B, 0x61, 0x01 };
		case 3:
			return new byte[] { 0x0A };
		case 4:
			return new byte[] { 0x1D, 0x21, 0x00 };
		default:
			return new byte[0];
		}
	}

	public static String RepString(String source, String find, String replace) {
		return source == null ? null : source.replace(find, replace);
	}

	/** Starts the print of value: Bluetooth on, printer picked, then printed. */
	public static void startPrinter(Context context, String mode, String value, boolean isCtrl) {
		printerContent = value;
		printType = mode;
		isCtrlPrinter = isCtrl;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, R.string.exmobi_no_support_bluetooth, Toast.LENGTH_LONG).show();
			return;
		}
		if (!(context instanceof Activity)) {
			Log.e("PrintUtil", "startPrinter needs an activity");
			return;
		}
		Activity activity = (Activity) context;
		if (!mBluetoothAdapter.isEnabled()) {
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			return;
		}
		mChatService = new BluetoothPrintService(context, mhandler);
		Intent intent = new Intent(context, DeviceListActivity.class);
		intent.putExtra("isCtrlPrinter", isCtrlPrinter);
		intent.putExtra("content", printerContent);
		intent.putExtra("type", printType);
		activity.startActivityForResult(intent, REQUEST_CONNECT_DEVICE);
	}

	/** Prints the text now when connected, else as soon as the connection is up. */
	public static void printer(Context context, String content) {
		if (content == null) {
			return;
		}
		if (mChatService != null && mChatService.getState() == BluetoothPrintService.STATE_CONNECTED) {
			print(content);
		} else {
			pending = content;
		}
	}

	private static void print(String content) {
		mChatService.write(initPrinter());
		mChatService.write(resetPrinter());
		try {
			mChatService.write(content.replace("/n", "\n").getBytes("GB2312"));
		} catch (UnsupportedEncodingException e) {
			Log.e(e.getMessage());
		}
		mChatService.write(setPrinter(3));
		mChatService.write(setPrinter(3));
	}
}
