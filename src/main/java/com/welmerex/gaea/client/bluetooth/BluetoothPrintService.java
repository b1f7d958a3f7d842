package com.welmerex.gaea.client.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A serial (SPP) Bluetooth connection to a printer or scanner. Its state (0 none, 1 waiting,
 * 2 connecting, 3 connected), the bytes read and written, the connected device's name and
 * failure texts go to the handler as the messages of BluetoothPrint (1 state with arg1, 2 read
 * with arg1 bytes and obj the buffer, 3 written, 4 device name in "device_name", 5 text in
 * "toast").
 */
public class BluetoothPrintService {
	private static final String TAG = "BluetoothPrintService";
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Handler mHandler;
	private final int msgStateChange;
	private final int msgRead;
	private final int msgWrite;
	private final int msgDeviceName;
	private final int msgToast;
	private int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothPrintService(Context context, Handler handler) {
		this(context, handler, BluetoothPrint.MESSAGE_STATE_CHANGE, BluetoothPrint.MESSAGE_READ,
				BluetoothPrint.MESSAGE_WRITE, BluetoothPrint.MESSAGE_DEVICE_NAME, BluetoothPrint.MESSAGE_TOAST);
	}

	protected BluetoothPrintService(Context context, Handler handler, int msgStateChange, int msgRead,
			int msgWrite, int msgDeviceName, int msgToast) {
		mHandler = handler;
		this.msgStateChange = msgStateChange;
		this.msgRead = msgRead;
		this.msgWrite = msgWrite;
		this.msgDeviceName = msgDeviceName;
		this.msgToast = msgToast;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		send(mHandler.obtainMessage(msgStateChange, state, -1));
	}

	private void send(Message msg) {
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	private void sendText(int what, String key, String text) {
		if (mHandler == null) {
			return;
		}
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(key, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/** Drops any connection and waits for a device to be chosen. */
	public synchronized void start() {
		cancelThreads();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device) {
		cancelThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	public synchronized void stop() {
		cancelThreads();
		setState(STATE_NONE);
	}

	/** Sends the bytes when connected; otherwise they are dropped. */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		mConnectThread = null;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
		try {
			mConnectedThread = new ConnectedThread(socket);
		} catch (IOException e) {
			Log.e(TAG, "streams of the socket: " + e.getMessage());
			failed("Unable to connect device");
			return;
		}
		mConnectedThread.start();
		sendText(msgDeviceName, BluetoothPrint.DEVICE_NAME, device.getName());
		setState(STATE_CONNECTED);
	}

	private void failed(String text) {
		sendText(msgToast, BluetoothPrint.TOAST, text);
		start();
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;
		private volatile boolean canceled = false;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
			} catch (Exception e) {
				Log.e(TAG, "connect: " + e.getMessage());
				synchronized (BluetoothPrintService.this) {
					if (canceled) {
						return;
					}
					cancel();
					failed("Unable to connect device");
				}
				return;
			}
			connected(socket, device);
		}

		void cancel() {
			canceled = true;
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close: " + e.getMessage());
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private final InputStream in;
		private final OutputStream out;
		private volatile boolean canceled = false;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			this.socket = socket;
			in = socket.getInputStream();
			out = socket.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				try {
					int bytes = in.read(buffer);
					if (bytes < 0) {
						throw new IOException("end of stream");
					}
					send(mHandler.obtainMessage(msgRead, bytes, -1, buffer.clone()));
				} catch (IOException e) {
					if (!canceled) {
						failed("Device connection was lost");
					}
					return;
				}
			}
		}

		void write(byte[] buffer) {
			try {
				out.write(buffer);
				send(mHandler.obtainMessage(msgWrite, -1, -1, buffer));
			} catch (IOException e) {
				Log.e(TAG, "write: " + e.getMessage());
			}
		}

		void cancel() {
			canceled = true;
			try {
				socket.close();
			} catch (IOException e) {
				Log.e(TAG, "close: " + e.getMessage());
			}
		}
	}
}
