/*
 * Runs as an Android bound service that scans for BLE door controllers, connects to the candidates
 * one after another, and drives a challenge-response exchange over GATT notifications and writes
 * to open a door. A scan runs from startScan, leScanCallback fills the shared static scanResults
 * list, and scanTimeoutTask takes the first entry. From there connect, onConnectionStateChange,
 * onServicesDiscovered and setNotification lead to the first packet, and onCharacteristicChanged
 * answers each command code the device sends back. connectIndex points at the next candidate, and
 * disconnects and ACTION_CONNECT_FAILED broadcasts advance it, while connectCancelled stops that
 * chaining. A timer restarted by each connect and each incoming packet forces a close when the
 * device goes quiet. Outcomes leave as broadcasts and through the registered
 * BluetoothLeServiceListener, while an accelerometer listener and a clock-check thread run
 * alongside.
 */
package com.lansato.blesdk.sdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lansato.blesdk.AuthSyncManager;
import com.lansato.blesdk.crypto.AesUtil;
import com.lansato.blesdk.crypto.AuthMsgCodec;
import com.lansato.blesdk.crypto.RandomUtil;
import com.lansato.blesdk.crypto.SignatureCodec;
import com.lansato.blesdk.data.BleUUID;
import com.lansato.blesdk.data.BleUuidStrings;
import com.lansato.blesdk.prefs.AccountConfig;
import com.lansato.blesdk.protocol.CommandCodes;
import com.lansato.blesdk.protocol.PacketEncoder;
import com.lansato.blesdk.protocol.PacketPayload;
import com.lansato.blesdk.sdk.bean.OpenDoorStatus;
import com.lansato.blesdk.sdk.listener.BluetoothLeServiceListener;
import com.lansato.blesdk.services.DoorInfo;
import com.lansato.blesdk.services.ScanInfo;
import com.lansato.blesdk.sql.AuthMsgHelper;
import com.lansato.blesdk.util.ByteUtil;
import com.lansato.blesdk.util.L;
import com.lansato.blesdk.util.ScannerServiceParser;
import com.lansato.blesdk.util.TimeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothLeService extends Service {

	/**
	 * Created in initialize on the calling thread's looper; connect posts connectGatt onto it and
	 * startScan schedules scanTimeoutTask on it, so both run on that thread.
	 */
	private static Handler mainHandler;
	/**
	 * Silence allowed since the last startTimeout before the connection is forced closed; the
	 * timeout log prints it in seconds, 4500 giving 4.5.
	 */
	private static int connectTimeoutMs = 4500;
	/**
	 * Static candidate list shared by the scan, connect chaining and the result handlers; kept
	 * sorted by ScanInfo's own ordering, cleared by startScan and replaced by connectMac.
	 */
	private static ArrayList<ScanInfo> scanResults = new ArrayList<>();
	/**
	 * leScanCallback only collects devices while this is true.
	 */
	public static boolean booMain = true;
	public static boolean booStart = false;

	/**
	 * Index of the next candidate to try: after connecting to entry i it holds i + 1, which is why
	 * the disconnect path reads entry connectIndex - 1 as the current device.
	 */
	private int connectIndex = 0;
	/**
	 * Set by clearConnect and cleared by manualOpen, autoOpen and connectMac; while true,
	 * disconnects, failure broadcasts and empty scans do not move on to another device.
	 */
	private boolean connectCancelled = false;
	/**
	 * Copied from the "shake" preference when a shake is detected; while true the scan accepts
	 * weaker signals, and it is reset once every candidate has been tried.
	 */
	private boolean shakeEnabled = false;

	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		AuthSyncManager.getInstance(getApplicationContext()).start();
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		AuthSyncManager.getInstance(getApplicationContext()).stop();
        
        if(sensorManager != null) {
        	sensorManager.unregisterListener(shakeListener);
		}
        
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initialize(getApplicationContext());
		bleReceiver = new DoorBleBroadcastReceiver();
		registerReceiver(bleReceiver, buildActionFilter());
		
		preferences = getSharedPreferences("door_ble", MODE_PRIVATE);
		autoConnect = preferences.getBoolean("autoconnect", false);
		
		if(autoConnect){
			autoOpen();
		}
		
		checkTimeRunnable = new CheckTimeRunnable();
		checkTimeThread = new Thread(checkTimeRunnable);
		checkTimeStopped = false;
		checkTimeThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bleReceiver);
		checkTimeStopped = true;
	}

	/**
	 * The listener is called without a null check on success, failure and timeout, so it has to be
	 * registered before a connection reaches those paths.
	 */
	public void registerBluetoothOperationListener(
			BluetoothLeServiceListener listener) {
		this.listener = listener;
	}
	
    public static void setIsShowLog(boolean isShowLog){
    }
    
	/**
	 * clearConnect leaves connectCancelled true and has already called stopScan, so scanning is
	 * false here and a fresh scan starts; autoConnect false makes the scan use the wide 95
	 * threshold.
	 */
	public void manualOpen() {
		clearConnect();
		autoConnect = false;
		connectCancelled = false;
		if (!scanning) {
			startScan();
		}
	}

	/**
	 * Same as manualOpen, but autoConnect true makes the scan use the far_value preference,
	 * default 65, so only devices at -65 dBm or stronger are collected.
	 */
	public void autoOpen() {
		clearConnect();
		autoConnect = true;
		connectCancelled = false;
		if (!scanning) {
			startScan();
		}
	}

	public void clearConnect() {
		// Marked cancelled first so the disconnect callback and failure broadcasts triggered below
		// do not start another attempt; stopScan also drops the pending scanTimeoutTask.
		connectCancelled = true;
		if (bluetoothGatt != null){
			bluetoothGatt.close();
		}
		disconnect();
		stopScan();
		sendLog("BluetoothLeService clearConnect");
	}

	public void close() {
		// The timer is cancelled first so no timeout fires after closing; nulling bluetoothGatt
		// makes disconnect and setNotification return early afterwards.
		cancelTimeout();
		clearConnect();

		if (bluetoothGatt == null) {
			return;
		}

		bluetoothGatt.close();
		bluetoothGatt = null;
	}

	public boolean connect(String address) {
		// The timeout starts before anything else, so a connection that never reports back is
		// closed after connectTimeoutMs.
		startTimeout();
		boolean flag = false;
	     final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		 L.e("wrtshenzhen", address + "-------------start-------------");
	     connectStartTime = System.currentTimeMillis();
		if (bluetoothAdapter == null || address == null) {
			Log.e("wrtshenzhen", "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		if (device != null) {
			// connectGatt runs later on mainHandler's thread with autoConnect false, so
			// bluetoothGatt is assigned asynchronously and true only means the attempt was posted;
			// the outcome arrives in onConnectionStateChange.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					bluetoothGatt = device.connectGatt(context, false, gattCallback);
				}
			});
			Log.e("wrtshenzhen", "Trying to create a new connection.");
			connectedAddress = address;
			flag = true;
		}
		return flag;
	}

	public void connectMac(ScanInfo scanInfo, boolean isAuto) {
		// The candidate list is replaced by this single device, so after the attempt connectIndex
		// is 1, equal to the list size, and the disconnect path goes to its all-tried branch
		// instead of another device.
		clearConnect();
		if (isAuto) {
			autoConnect = true;
		} else {
			autoConnect = false;
		}
		connectCancelled = false;
		scanResults.clear();
		scanResults.add(scanInfo);
		if (scanResults.isEmpty()) {
			L.e("wrtshenzhen", "");
			if (!connectCancelled){
				restartScan();
			}
		} else {
			// A fresh session key per attempt; setNotification sends it encrypted, and the
			// SEND_GET_KEY_2 and SEND_GET_DATA replies are checked against values derived from it.
			sessionKey = RandomUtil.randomString();
			L.e("wrtshenzhen", "有设备-connectMac-1 " + scanResults.size() + "");

			connectIndex = 0;
			ScanInfo info = scanResults.get(connectIndex++);
			sendLog("connectCount=" + connectIndex);
			L.e("wrtshenzhen", info.getAddress() + "--" + info.getName());
		    BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(info.address);
			if (!connect(bluetoothDevice.getAddress())) {
				sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED"));
			}
		}
	}

	public void disconnect() {
		// Only requests the disconnect; the GATT object is closed later in the STATE_DISCONNECTED
		// callback.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			L.w("wrtshenzhen", "disconnect-->BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.disconnect();
	}

	/**
	 * Of the filtered actions only ACTION_CONNECT_FAILED is handled here; it advances through the
	 * candidates the same way the disconnect callback does.
	 */
	private class DoorBleBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED")) {
				if (connectCancelled) {
					return;
				}
				L.e("wrtshenzhen", "收到连接失败广播");
				// Every candidate has been tried: with the autoconnect preference on, scan again;
				// otherwise drop devices already marked as opened and retry the rest. For example,
				// with 3 candidates, connectIndex 3 and the first one marked, 2 remain and the
				// next try is on the new first entry.
				if (scanResults.size() <= connectIndex) {

					autoConnect = preferences.getBoolean("autoconnect", false);
					if (autoConnect) {
						restartScan();
					} else {
						for (Iterator<ScanInfo> iter = scanResults.iterator(); iter.hasNext();) {
							ScanInfo info = iter.next();
							if (info.isBooConnect()) {
								iter.remove();
							}
						}

						L.e("wrtshenzhen", "" + scanResults.size() + "");

						if (scanResults.size() != 0) {
							// After pruning the list may be shorter than connectIndex, so the
							// index wraps back to 0 before taking the next entry.
							if (scanResults.size() <= connectIndex) {
								connectIndex = 0;
							}
							ScanInfo info = scanResults.get(connectIndex++);
							BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(info.address);
							if (!connect(bluetoothDevice.getAddress())) {
								sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED"));
							}
							return;
						}
					}
					// Reached when the list is empty after pruning, and also after the autoconnect
					// rescan has been posted.
					L.e("wrtshenzhen", "所有设备已连接");
					sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_NONE_DEVICE"));
					shakeEnabled = false;
					return;
				}
				// Otherwise move on to the next candidate in order.
				if (scanResults.size() != connectIndex) {
					ScanInfo info = scanResults.get(connectIndex++);
					BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(info.address);
					if (!connect(bluetoothDevice.getAddress())) {
						sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED"));
					}
				}
			}
		}
	}

	public boolean initialize(Context context) {
		// Returns false without registering the sensor or creating the handler when no manager or
		// adapter is available; new Handler() binds to the calling thread's looper, so this must
		// run on a looper thread.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				L.e("wrtshenzhen", "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		
		bluetoothAdapter = bluetoothManager.getAdapter();
		
		if (bluetoothAdapter == null) {
			L.e("wrtshenzhen", "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		

		// The accelerometer listener is registered on every call, and onUnbind is the only place
		// it is removed.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

		mainHandler = new Handler();
		this.context = context;
		return true;
	}
	
	public void startBluetoothLeService(Context context){
		
		initialize(context);
		checkTimeStopped = false;
		if (bleReceiver == null) {
			bleReceiver = new DoorBleBroadcastReceiver();
			context.registerReceiver(bleReceiver, buildActionFilter());
		}
		
		if (checkTimeThread == null || !checkTimeThread.isAlive()) {
			checkTimeRunnable = new CheckTimeRunnable();
			checkTimeThread = new Thread(checkTimeRunnable);
			checkTimeStopped = false;
			checkTimeThread.start();
		}
		startScan();
	}

	private IntentFilter buildActionFilter() {
		// ACTION_CONNECT_FAILED is the only one of these actions that DoorBleBroadcastReceiver
		// acts on.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lansato.blesdk.broadcast.ACTION_VOLUME_MANUAL");
		filter.addAction("com.lansato.blesdk.broadcast.ACTION_SHAKE_MANUAL");
		filter.addAction("com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN");
		filter.addAction("com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN_NO");
		filter.addAction("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED");
		return filter;
	}

	/**
	 * GATT callbacks arrive on a binder thread, so state shared with the main thread, such as
	 * connectIndex and scanResults, is touched from both.
	 */
	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			L.e("wrtshenzhen1", "进入onCharacteristicChanged时候时间：" +TimeUtil.formatTimeOfDay(System.currentTimeMillis()));
			// Frame layout read here: data[1] is the total length including a 3-byte header,
			// data[2] is the command, and the body runs from index 3 up to length - 1; a length of
			// 19 gives a 16-byte body.
			byte[] data = characteristic.getValue();

			L.e("wrtshenzhen", "" + ByteUtil.toSpacedHexString(data));
			// Every notification restarts the timeout, so it measures silence between packets, not
			// the whole exchange.
			startTimeout();
			sendLog("" + ByteUtil.toSpacedHexString(data));
			if (data == null || data.length < 3) {
				return;
			}
			// data[1] is a signed byte, so lengths above 127 read as negative and fail the range
			// check below, as do lengths larger than the received array.
			int len = data[1];
			sendLog(data.length + " 收到的数据包长度=data[1]= " + data[1]);
			L.e("wrtshenzhen", " 收到的数据包长度=data[1]= " + data[1]);
			if (len >= 3 && len <= data.length) {
				sendLog(" 收到数据包的命令=data[2]= " + data[2]);
				// Device's answer to the session key: the decrypted body must equal signature B of
				// sessionKey with an empty device MAC. On a match nothing is sent and the device's
				// next packet continues the exchange; on a mismatch the open is refused and the
				// link dropped.
				if (data[2] == CommandCodes.SEND_GET_KEY_2[0]) {
					Log.e("wrtshenzhen", "CmdID.SEND_GET_KEY_2[0]");
					cancelTimeout();
					byte[] body = new byte[len - 3];
					System.arraycopy(data, 3, body, 0, (len - 3));
					byte[] resultSecond = AesUtil.decrypt(body);
					String muKey = sessionKey;
					String deviceMac = "";
					String methond2 = SignatureCodec.buildSignatureB(muKey, deviceMac);
					if (ByteUtil.arraysEqual(ByteUtil.hexToBytes(methond2), resultSecond)) {
						L.e("", "收到结果二正确");
					} else {
						L.e("", "收到结果二错误");
						L.e("wrtshenzhen", "" + ByteUtil.toHexString(ByteUtil.hexToBytes(methond2)));
						L.e("wrtshenzhen", "" + ByteUtil.toHexString(resultSecond));
						sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN_NO"));
						disconnect();
					}

				}
				else if (data[2] == CommandCodes.SEND_GET_KEY_3[0]) {
					Log.e("wrtshenzhen", "CmdID.SEND_GET_KEY_3[0]");

					byte[] body = new byte[len - 3];
					System.arraycopy(data, 3, body, 0, (len - 3));
					byte[] safeCode = AesUtil.decrypt(body);
					String keyCom = new String(safeCode);
					String methond3 = SignatureCodec.buildSignatureC(keyCom, "");
					PacketPayload pp = new PacketPayload();
					pp.setHead(CommandCodes.SEND_GET_KEY_3);
					pp.setBody(AesUtil.encrypt(ByteUtil.hexToBytes(methond3)));
					final byte[] writeBytes3 = PacketEncoder.encode(pp);
					sendData(writeBytes3);
					Timer timer = new Timer();
					// sendData delays each write by 250 ms on its own Timer, so the KEY_3 reply is
					// written about 250 ms after this notification and the card packet about 500
					// ms after it; their order rests on these delays.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The stored card number is parsed as a long and copied to the start
							// of a zero-filled 16-byte block before encryption; a non-numeric
							// value throws NumberFormatException on the timer thread and no card
							// packet is sent.
							String card = preferences.getString("card", "00000000");
							byte[] devidData = ByteUtil.longToBytes(Long.valueOf(card));
							byte[] dData = new byte[16];
							System.arraycopy(devidData, 0, dData, 0, devidData.length);
							PacketPayload ppCardResult = new PacketPayload();
							ppCardResult.setHead(CommandCodes.SEND_GET_CARD);
							ppCardResult.setBody(AesUtil.encrypt(dData));
							final byte[] cardResult = PacketEncoder.encode(ppCardResult);
							Log.e("wrtshenzhen", "cardResult------------:" + cardResult);
							sendData(cardResult);
						}
					}, 250);

				}
				else if (data[2] == CommandCodes.SEND_GET_CARD[0]) {
					L.e("wrtshenzhen1", "收到卡号应答时候时间：" +TimeUtil.formatTimeOfDay(System.currentTimeMillis()));
					Log.e("wrtshenzhen", "CmdID.SEND_GET_CARD[0]");
					Log.e("wrtshenzhen", "BluetoothLeService 收到卡号应答:" + "len=" + len);
					sendLog("BluetoothLeService 收到卡号应答:" + "len=" + len);
					byte[] body = new byte[len - 3];
					System.arraycopy(data, 3, body, 0, (len - 3));
					// A frame whose length byte is exactly 3 carries no result byte and counts as
					// a failure.
					if (body.length == 0) {
						reportOpenFailed();
						return;
					}
					String mac = gatt.getDevice().getAddress();

					// The device is marked as opened, so the non-autoconnect retry paths prune it
					// and do not open it again.
					ScanInfo scanInfo = findByAddress(scanResults, mac);
					if (scanInfo != null) {
						scanInfo.setBooConnect(true);
					}

					Log.e("wrtshenzhen", "" + body[0]);
					if (body[0] == 0x00) {
						Log.e("wrtshenzhen", "刷卡开门成功");
						sendLog("刷卡开门成功");
						cancelTimeout();
						sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN"));
						disconnect();

					} else if (body[0] == 0x02) {
						Log.e("wrtshenzhen", "授权开门成功");
						cancelTimeout();
						disconnect();
						listener.onSuccess("");
					}

					else if (body[0] == 0x01) {
						sendLog("");
						Log.e("wrtshenzhen", "");
						listener.onFailure("", OpenDoorStatus.OPENDOORSTATUS_FAIL);
						sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN_NO"));
						disconnect();
					}
				}
				else if (data[2] == CommandCodes.SEND_GET_DATA[0]) {
					L.e("wrtshenzhen1", "进入向蓝牙发送数据时候时间：" +TimeUtil.formatTimeOfDay(System.currentTimeMillis()));
					Log.e("wrtshenzhen", "CmdID.SEND_GET_DATA[0]");
					byte[] body = new byte[len - 3];
					System.arraycopy(data, 3, body, 0, (len - 3));
					byte[] resultD = AesUtil.decrypt(body);
					// Fewer than 16 decrypted bytes cannot hold the three fields read below, and a
					// null result from decryption fails the same way.
					if (resultD == null || resultD.length < 16) {
						reportOpenFailed();
						return;
					}

					// Decrypted layout: 4-byte check value, 4-byte device code, 8-byte door id
					byte[] methond5 = new byte[4];
					System.arraycopy(resultD, 0, methond5, 0, 4);
					String muKey = sessionKey;
					String deviceMac = "";
					// %016x pads the crc32A value to 16 hex digits, 8 bytes, and only the last 4
					// are compared; a value of 0x1234ABCD gives 00 00 00 00 12 34 AB CD and
					// compares 12 34 AB CD.
					String methond = String.format("%016x", SignatureCodec.crc32A(muKey, deviceMac));
					byte[] errorMethod = ByteUtil.hexToBytes(methond);
					if (ByteUtil.arraysEqual(Arrays.copyOfRange(errorMethod, 4, errorMethod.length), methond5)) {
						L.e("wrtshenzhen", "收到结果二正确");
						byte[] cc = new byte[4];
						System.arraycopy(resultD, 4, cc, 0, 4);
						// The 4-byte device code, read as a string, goes through crc32B; the last
						// 4 bytes of its padded hex form become the start of the reply body.
						String otherMW = new String(cc);

						String methond8 = String.format("%016x", SignatureCodec.crc32B(otherMW, ""));
						byte[] methond9 = ByteUtil.hexToBytes(methond8);
						byte[] newbody = Arrays.copyOfRange(methond9, 4, methond9.length);

						byte[] sc = new byte[8];
						System.arraycopy(resultD, 8, sc, 0, 8);
						

						// Only a logged-in account with a stored username gets a reply; the hex
						// door id selects that user's stored authorization for this door.
						if (AccountConfig.getInstance().getBoolean2(context, "key_logined")) {
							String username = AccountConfig.getInstance().getString2(context, "key_username");
							if (username != null) {
								Log.e("wrtshenzhen", "" + ByteUtil.toHexString(sc));
								doorInfo = AuthMsgHelper.getDoorInfo(context, username, ByteUtil.toHexString(sc));
								if (doorInfo != null) {
									Log.e("wrtshenzhen", "进入授权开门");

									// Authorized reply body: 4 bytes from crc32B, the low 4 bytes
									// of the card long, then the first 8 bytes of the encrypted
									// auth message, 16 bytes in all. If building the auth message
									// throws, the trace is printed and only the first 8 bytes are
									// sent.
									ByteArrayOutputStream bo = new ByteArrayOutputStream();
									appendBytes(bo, newbody);
									String card = preferences.getString("card", "00000000");
									byte[] devidData = ByteUtil.longToBytes(Long.valueOf(card));
									appendBytes(bo, Arrays.copyOfRange(devidData, 4, devidData.length));

									try {
										byte[] sendSecond = AuthMsgCodec.encryptToBytes(doorInfo.getAuthMsg());
										byte[] encrTypeAuth = AesUtil.encrypt(sendSecond, "");
										byte[] authmsg = new byte[8];
										System.arraycopy(encrTypeAuth, 0, authmsg, 0, authmsg.length);
										appendBytes(bo, authmsg);
									} catch (Exception e) {
										e.printStackTrace();
									}

									PacketPayload pp = new PacketPayload();
									pp.setHead(CommandCodes.SEND_GET_DATA);
									pp.setBody(AesUtil.encrypt(bo.toByteArray()));
									final byte[] bytes = PacketEncoder.encode(pp);
									sendData(bytes);

									L.e("wrtshenzhen", "");
								} else {
									// No stored authorization for this door: the 8-byte body is
									// the crc32B bytes followed by the low 4 bytes of the card
									// long.
									Log.e("wrtshenzhen", "哥哥我进入卡号开门了");
									String card = preferences.getString("card", "0000000000");
									byte[] devidData = ByteUtil.longToBytes(Long.valueOf(card));
									byte[] dData = new byte[8];
									System.arraycopy(newbody, 0, dData, 0, newbody.length);
									System.arraycopy(devidData, 4, dData, 0 + newbody.length, 4);

									PacketPayload pp = new PacketPayload();
									pp.setHead(CommandCodes.SEND_GET_DATA);
									pp.setBody(AesUtil.encrypt(dData));
									final byte[] bytes = PacketEncoder.encode(pp);
									sendData(bytes);

									L.e("wrtshenzhen", "");

								}
							} else {
								L.e("wrtshenzhen", "已登录，但是账户为空");
								reportOpenFailed();
							}
						} else {
							L.e("wrtshenzhen", "");
							reportOpenFailed();
						}
					}

					else {
						L.e("wrtshenzhen", "收到结果二错误");
						reportOpenFailed();
					}

				} else {
					// Any command byte not handled above ends the attempt as a failure.
					L.e("wrtshenzhen", "收到错误的指令");
					reportOpenFailed();
				}

			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e("wrtshenzhen", String.format("BluetoothGatt ReadRssi[%d]", rssi));
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			L.e("wrtshenzhen", "status " + status + ", newState " +  newState);
			sendLog("onConnectionStateChange-->" + "status=" + status + ", newState=" +  newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				L.e("wrtshenzhen", "STATE_CONNECTED");

					if (status == 0) {
						sendLog("连接成功回调");
					} else {
						sendLog("");
					}

					// discoverServices is posted 200 ms later on the main looper and uses the
					// bluetoothGatt field, not the gatt argument.
					new Handler(context.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							sendLog("连接成功，开始扫描服务discoverServices");
							bluetoothGatt.discoverServices();
						}
					}, 200);


			} else {
				L.e("wrtshenzhen", "STATE_DISCONNECTED--------------蓝牙设备断开连接---------------");
				Log.e("wrtshenzhen", "Disconnected from GATT server.");
				sendLog("收到连接断开回调");
				disconnectTime = System.currentTimeMillis();
				sendLog((disconnectTime - connectStartTime) + "");
				connectedAddress = null;
				// The field is closed here, not the gatt argument; the rest of this branch picks
				// the next candidate as the failure receiver does.
				bluetoothGatt.close();
				// A non-success status broadcasts ACTION_EXCEPTION and clears the opened mark on
				// the device just tried, so a failed link is not pruned as opened.
				if (status != BluetoothGatt.GATT_SUCCESS) {
					sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_EXCEPTION"));
					// connectIndex below 1 means no candidate has been taken from the list yet, so
					// there is no current entry and nothing to chain to.
					if (connectIndex < 1) {
						return;
					}

					ScanInfo info = scanResults.get(connectIndex - 1);
					info.setBooConnect(false);

				}

				if (connectCancelled) {
					Log.e("wrtshenzhen", "");
					return;
				}
				// Same end-of-list handling as the failure receiver, except that the index always
				// restarts at 0 after pruning.
				if (scanResults.size() <= connectIndex) {

					autoConnect = preferences.getBoolean("autoconnect", false);
					if (autoConnect) {
						restartScan();
					} else {
						for (Iterator<ScanInfo> iter = scanResults.iterator(); iter.hasNext();) {
							ScanInfo info = iter.next();
							if (info.isBooConnect()) {
								iter.remove();
							}
						}
						L.e("wrtshenzhen", "" + scanResults.size() + "");
						if (scanResults.size() != 0) {
							connectIndex = 0;
							ScanInfo info = scanResults.get(connectIndex++);
							BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(info.address);
							if (!connect(bluetoothDevice.getAddress())) {
								sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED"));
							}
							return;
						}
					}
					L.e("wrtshenzhen", "所有设备已连接");
					sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_NONE_DEVICE"));
					shakeEnabled = false;
					return;
				}

				// Candidates remain, so the next one is tried; this is how one drop moves on
				// through the sorted list.
				ScanInfo info = scanResults.get(connectIndex++);
				BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(info.address);
				if (!connect(bluetoothDevice.getAddress())) {
					sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED"));
				}
			}

		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// Success looks up the door service and enables notifications, which sends the first
			// packet; on failure only a log is written and the connect timeout eventually closes
			// the link.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e("wrtshenzhen", "发现新服务时，回调onServicesDiscovered方法");
				gattService = findService(BleUUID.WRT_SERVICE_UUID);
				enableNotification();
			} else {

				L.e("wrtshenzhen", "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
			sendLog("回调onCharacteristicWrite：" + status);


		}
	};

	/**
	 * Returns null when there is no GATT object or the service is missing, and a null gattService
	 * makes sendData and enableNotification return silently.
	 */
	private BluetoothGattService findService(UUID seviceUuid) {
		if (bluetoothGatt == null) {
			return null;
		}
		return bluetoothGatt.getService(seviceUuid);
	}

	/**
	 * ByteArrayOutputStream.write(byte[]) is declared with IOException through OutputStream, hence
	 * the catch; the stream is returned for chaining.
	 */
	private ByteArrayOutputStream appendBytes(ByteArrayOutputStream bo, byte[] bs) {
		try {
			bo.write(bs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bo;
	}

	private void setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		// Enables notifications locally, writes the client-config descriptor, and then starts the
		// handshake by sending the encrypted session key under SEND_GET_KEY_2.
		sendLog("订阅通知setCharacteristicNotification");
		if (bluetoothAdapter == null || bluetoothGatt == null) {

			L.w("wrtshenzhen", "setCharacteristicNotification-->BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		if (BleUUID.CHAR_NOTIFY_UUID.equals(characteristic.getUuid())) {

			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID.fromString(BleUuidStrings.CLIENT_CONFIG_UUID));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			bluetoothGatt.writeDescriptor(descriptor);
			L.e("wrtshenzhen", "");
			PacketPayload pp = new PacketPayload();
			pp.setHead(CommandCodes.SEND_GET_KEY_2);
			pp.setBody(AesUtil.encrypt(sessionKey.getBytes()));
			final byte[] writeBytes1 = PacketEncoder.encode(pp);
			Log.e("wrtshenzhen", "" + ByteUtil.toSpacedHexString(writeBytes1));
			// sendData issues this write 250 ms later, after the descriptor write above has been
			// started.
			sendData(writeBytes1);
		}
	}

	/**
	 * Result of the latest writeCharacteristic call, which only says whether the write was queued;
	 * it is set and read on sendData's timer threads.
	 */
	private boolean writeSucceeded;

	private void writeCharacteristicValue(BluetoothGattCharacteristic chr, byte[] data) {
		chr.setValue(data);
		writeSucceeded = bluetoothGatt.writeCharacteristic(chr);
	}
	
	private void sendLog(String s){
		// Broadcasts ACTION_LOG with a timestamp prefix through the stored context, so initialize
		// must have set that context first.
		long today = System.currentTimeMillis();

		String info = TimeUtil.formatDate(new Date(today), "");
		
		Intent broadcast = new Intent("com.lansato.blesdk.broadcast.ACTION_LOG");
		broadcast.putExtra("log", info + " " + s);
		context.sendBroadcast(broadcast);
	}

	private void sendData(final byte[] data) {
		// Drops the data silently when the service or a writable characteristic is missing;
		// otherwise each call gets its own Timer and writes 250 ms later on that timer's thread.
		if (gattService == null) {
			return;
		}
		final BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BleUUID.CHAR_WRITE_UUID);
		int property = characteristic.getProperties();
		if ((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
				|| (property & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendLog("" + ByteUtil.toSpacedHexString(data));
					writeCharacteristicValue(characteristic, data);
					sendLog("APP数据包是否发送成功=" + writeSucceeded);
					Log.e("wrtshenzhen", "APP数据包是否发送成功=" + writeSucceeded);
					L.e("wrtshenzhen", "" + ByteUtil.toSpacedHexString(data));
					// data[1] and data[2] are the outgoing frame's length and command bytes.
					sendLog("看看数据包长度data[1] " + data[1]);
					sendLog("看看数据包的命令data[2] " + data[2]);
				}
			}, 250);
		}
	}

	/**
	 * Shared failure path: broadcast a refused open and drop the link.
	 */
	private void reportOpenFailed() {
		L.e("wrtshenzhen", "");
		sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN_NO"));
		disconnect();
	}

	private void enableNotification() {
		// Looks up the notify characteristic of the door service and passes it to setNotification,
		// which sends the first handshake packet.
		if (gattService == null) {
			return;
		}
		final BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BleUUID.CHAR_NOTIFY_UUID);
		int property = characteristic.getProperties();
		if ((property | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
			Log.e("wrtshenzhen", "准备启用通知功能");
			setNotification(characteristic, true);
		}
	}

	/**
	 * Set when a connection is posted and cleared on disconnect or timeout.
	 */
	private String connectedAddress;
	private long connectStartTime;
	private long disconnectTime;
	private boolean autoConnect;
	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothManager bluetoothManager;

	private DoorBleBroadcastReceiver bleReceiver;
	private BluetoothGatt bluetoothGatt;
	private BluetoothGattService gattService;
	private SensorManager sensorManager;
	/**
	 * Largest accepted signal loss in dB, compared against -rssi in leScanCallback.
	 */
	private int farThreshold;
	/**
	 * Per-axis limit on absolute accelerometer values, in m/s², read from "shake_value" with a
	 * default of 15.
	 */
	private int shakeThreshold;
	private Timer timeoutTimer;
	private TimerTask timeoutTimerTask;
	/**
	 * Reset to false by stopScan, which clearConnect calls, so the open methods always see it
	 * false.
	 */
	private boolean scanning;
	private SharedPreferences preferences;
	private String sessionKey;
	private DoorInfo doorInfo;

	/**
	 * Replaces any running timeout; the timer thread posts message 1 to a main-looper handler,
	 * which closes and disconnects the GATT link and reports OVERTIME, so the listener call
	 * happens on the main thread.
	 */
	private void startTimeout() {
		cancelTimeout();
		final Handler handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					L.e("wrtshenzhen", "");
					String s = "秒超时强制断开";
					sendLog((connectTimeoutMs / 1000.0) + s);
					connectedAddress = null;
					if (bluetoothGatt != null) {
						bluetoothGatt.close();
					}

					disconnect();
					cancelTimeout();
					listener.onFailure("", OpenDoorStatus.OPENDOORSTATUS_OVERTIME);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		timeoutTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};

		timeoutTimer = new Timer();
		timeoutTimer.schedule(timeoutTimerTask, connectTimeoutMs);
	}

	private void cancelTimeout() {
		// Timer.cancel discards the scheduled task, and the nulled fields let the next
		// startTimeout and cancelTimeout see that no timeout is running.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			this.timeoutTimerTask = null;
			this.timeoutTimer = null;
		}
	}

	private BluetoothLeServiceListener listener;

	/**
	 * Decides from the raw scan record, using ScannerServiceParser with the door service UUID.
	 */
	private boolean matchesAdvData(byte[] advData) {
		UUID serviceUuid = BleUUID.WRT_SERVICE_UUID;
		return ScannerServiceParser.decodeDeviceAdvData(advData, serviceUuid);
	}

	/**
	 * At rest gravity already puts about 9.8 m/s² on one axis, so the default 15 needs extra
	 * motion; shakes closer than 3000 ms apart are ignored, and lastShakeTime only moves when the
	 * shake preference is on.
	 */
	SensorEventListener shakeListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			float x = Math.abs(event.values[0]);
			float y = Math.abs(event.values[1]);
			float z = Math.abs(event.values[2]);
			shakeThreshold = preferences.getInt("shake_value", 15);
			if (x > shakeThreshold || y > shakeThreshold || z > shakeThreshold) {
				L.w("wrtshenzhen", "");
				if (System.currentTimeMillis() - lastShakeTime > 3000) {

					shakeEnabled = preferences.getBoolean("shake", false);
					if (shakeEnabled) {
						lastShakeTime = System.currentTimeMillis();
						clearConnect();
						// This service's receiver takes no action on ACTION_SHAKE_MANUAL.
						sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_SHAKE_MANUAL"));
					}
				}
			}

		}
	};
	private long lastShakeTime = 0;
	/**
	 * Runs 1000 ms after startScan on mainHandler: it ends the scan window, waits 100 ms on that
	 * thread, then connects to the first sorted candidate. With no candidates and no cancel it
	 * scans again, so 1-second windows repeat until a device appears or clearConnect runs.
	 */
	private Runnable scanTimeoutTask = new Runnable() {
		@Override
		public void run() {
			stopScan();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!scanResults.isEmpty()) {
				sessionKey = RandomUtil.randomString();
				L.e("wrtshenzhen", "有设备--scanTimeout " + scanResults.size());
				L.e("wrtshenzhen", "" + scanResults.get(0).getAddress());
				connectIndex = 0;
				ScanInfo info = scanResults.get(connectIndex++);
				BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(info.address);
				if (!connect(bluetoothDevice.getAddress())) {
					sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED"));
				}
			} else {
				L.e("wrtshenzhen", "");
				if (!connectCancelled) {
					restartScan();
				}
			}
		}
	};

	/**
	 * Posts startScan to the main looper, so callers on GATT, binder or receiver threads all start
	 * scans on the same thread.
	 */
	private void restartScan() {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				startScan();
			}
		});
	}

	private void startScan() {
		// Clears the list and index before each scan window, so only devices seen in this window
		// are candidates.
		L.e("", "");
		scanning = true;
		connectIndex = 0;
		clearScanResults();
		mainHandler.postDelayed(scanTimeoutTask, 1000);
		bluetoothAdapter.startLeScan(leScanCallback);
	}

	private void stopScan() {
		// Removing scanTimeoutTask keeps a stopped scan from going on to connect to its results.
		L.e("", "");
		scanning = false;
		bluetoothAdapter.stopLeScan(leScanCallback);
		mainHandler.removeCallbacks(scanTimeoutTask);
	}

	private void clearScanResults() {
		scanResults.clear();
	}

	/**
	 * Addresses compare without regard to case; each device is reported many times during a scan,
	 * and this keeps one entry per address.
	 */
	private boolean containsAddress(ArrayList<ScanInfo> scanResults, String address) {
		for (ScanInfo scanInfo : scanResults) {
			if (scanInfo.getAddress().equalsIgnoreCase(address)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first entry with a matching address, or null when none matches.
	 */
	private ScanInfo findByAddress(ArrayList<ScanInfo> scanResults, String address) {
		for (ScanInfo scanInfo : scanResults) {
			if (scanInfo.getAddress().equalsIgnoreCase(address)) {
				return scanInfo;
			}
		}
		return null;
	}

	/**
	 * A device is kept when rssi is above -90, the advertisement matches and it is new to the
	 * list. With autoConnect and far_value 65, rssi -70 gives 70 > 65 and is rejected; manual or
	 * shake mode uses 95, so any device passing the -90 check is kept. Only the first report of
	 * each address is stored, and the list is re-sorted after every add.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			String name = device.getName();
			String mac = device.getAddress();
			if (rssi > -90 && matchesAdvData(scanRecord)) {
				L.e("wrtshenzhen", device.getType() + "" + ",device_name " + name + ",device_address " + mac + ",rssi " + rssi);
				if (scanning && booMain) {

					farThreshold = preferences.getInt("far_value", 65);
					if (!autoConnect) {
						farThreshold = 95;
					}

					if (shakeEnabled) {
						farThreshold = 95;
					}
					String deviceAddress = device.getAddress();
					if (!containsAddress(scanResults, deviceAddress)) {
						if (0 - rssi <= farThreshold) {
							ScanInfo info = new ScanInfo(device.getName(), deviceAddress, rssi);
							scanResults.add(info);
							Collections.sort(scanResults);
						}
					}
				}
			}

		}
	};

	/**
	 * Ends the clock-check loop; set by onDestroy or when the clock offset exceeds an hour.
	 */
	private boolean checkTimeStopped = false;

	private CheckTimeRunnable checkTimeRunnable;
	private Thread checkTimeThread;

	/**
	 * URLConnection.getDate returns the HTTP Date header in milliseconds, or 0 when the response
	 * has none.
	 */
	private long fetchNetworkTime() throws IOException {
		URL url = new URL("http://www.baidu.com");
		URLConnection uc = url.openConnection();
		uc.connect();
		return uc.getDate();
	}

	/**
	 * Time of the last fetch attempt, set before fetching so an IOException still waits 3 s before
	 * the next try.
	 */
	private long lastCheckTime = 0;

	// Stops and broadcasts ACTION_CHECK_TIME once the local clock is more than an hour off the server's Date header
	private class CheckTimeRunnable implements Runnable {
		@Override
		public void run() {
			// The loop does not sleep between passes; the 3000 ms check against lastCheckTime is
			// what limits fetches to one every three seconds.
			while (!checkTimeStopped) {
				try {
					long currentTime = System.currentTimeMillis();
					if (Math.abs(currentTime - lastCheckTime) > 3000) {
						lastCheckTime = currentTime;
						long networkTime = fetchNetworkTime();
						// 0 means no Date header and is skipped; 3600 * 1000 is 3,600,000 ms, one
						// hour.
						if (networkTime != 0 && Math.abs(networkTime - currentTime) > 3600 * 1000) {
							Log.e("wrtshenzhen", "退出 当前时间 " + lastCheckTime);
							Log.e("wrtshenzhen", "退出 网络时间 " + networkTime);
							checkTimeStopped = true;
							sendBroadcast(new Intent("com.lansato.blesdk.broadcast.ACTION_CHECK_TIME"));
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
