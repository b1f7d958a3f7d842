package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.bluetooth.BluetoothPrintService;
import com.welmerex.gaea.client.bluetooth.DeviceListActivity;
import com.welmerex.gaea.client.html.js.ScriptPages;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Bluetooth as the device gives it: an adapter switched on, and a device found by a scan in the device list. */
final class DeviceList {
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private DeviceList() {
    }

    /** Switches Bluetooth on, with the app allowed to use it, and gives a device in reach. */
    static BluetoothDevice deviceInReach(String address, String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Runs the device list that the activity asked for: Scan is pressed, the scan finds the device, it is
     * tapped, and the list's answer goes back to the activity.
     */
    static void pickFound(Activity from, BluetoothDevice device) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), asked.intent.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, asked.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) root.getChildAt(1)).performClick();
        list.sendBroadcast(new android.content.Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        ListView found = (ListView) root.getChildAt(0);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        shadowOf(from).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Taps a scanner field of the current page, and picks the scanner in the list; gives the field once connected. */
    static BluetoothScanView connectScanner(ScriptPages pages, String id, BluetoothDevice scanner) throws Exception {
        BluetoothScanView field = (BluetoothScanView) pages.page().getElementById(id);
        field.imitateClick();
        pickFound(pages.launcher.top(), scanner);
        Idle.until(() -> BluetoothScanView.mChatService.getState() == BluetoothPrintService.STATE_CONNECTED, 5000);
        return field;
    }

    /** One scan as the scanner sends it: the code in two packets, each with a closing byte, each read by the app. */
    static void scan(BluetoothDevice scanner, String first, String second) throws Exception {
        BluetoothSocket socket = scanner.createRfcommSocketToServiceRecord(SERIAL_PORT);
        send(socket, first + "\r");
        send(socket, second + "\r");
    }

    private static void send(BluetoothSocket socket, String packet) throws Exception {
        OutputStream port = shadowOf(socket).getInputStreamFeeder();
        port.write(packet.getBytes("US-ASCII"));
        port.flush();
        InputStream read = socket.getInputStream();
        Idle.until(() -> read.available() == 0, 5000);
        Idle.until(() -> false, 200);
    }

    /** The bytes the app wrote to the device's serial port, once there are as many as expected (or 5 s passed). */
    static byte[] written(BluetoothDevice device, int expected) throws Exception {
        InputStream port = shadowOf(device.createRfcommSocketToServiceRecord(SERIAL_PORT)).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        Idle.until(() -> {
            while (port.available() > 0) {
                got.write(port.read());
            }
            return got.size() >= expected;
        }, 5000);
        return got.toByteArray();
    }
}
