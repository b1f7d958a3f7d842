package com.zenvinex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.lansato.blesdk.sdk.BluetoothLeService;
import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.html.js.ScriptPages;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

/**
 * The started program's page doors.xhtml, whose elements load the door plug-ins as PluginManager
 * does, on a phone with Bluetooth and location on. Doors in reach come through Robolectric's
 * shadows: each advertises the service that the scan looks for, its name and its ids, takes
 * writes on ff01 and indicates its replies there.
 */
public final class DoorPage {
    private static final UUID ADVERTISED = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID DOOR_SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID FF01 = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final ScriptPages pages = new ScriptPages();

    public DoorPage open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The lock plug-in's door service syncs with its servers once bound; here it is not bound.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothLeService.class));
        pages.start();
        pages.open("doors.xhtml");
        return this;
    }

    /** A door in reach, named with 12 hex digits; its manufacturer data holds ids (hex), property id then area id. */
    public BluetoothDevice door(String mac, String name, String ids) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice door = adapter.getRemoteDevice(mac);
        shadowOf(door).setName(name);
        shadowOf(door).setGattConnectionInterceptor(gatt -> {
            // The plug-in takes the third service found; whichever it is, its first characteristic is writable.
            for (UUID uuid : new UUID[] {UUID.fromString("00001800-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("00001801-0000-1000-8000-00805f9b34fb"), DOOR_SERVICE}) {
                BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                BluetoothGattCharacteristic first = new BluetoothGattCharacteristic(DOOR_SERVICE.equals(uuid) ? FF01 : uuid,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                first.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(first);
                shadowOf(gatt).addDiscoverableService(service);
                shadowOf(gatt).allowCharacteristicNotification(first);
            }
            shadowOf(gatt).notifyConnection(mac);
        });
        byte[] serviceUuid = ByteBuffer.allocate(16).putLong(ADVERTISED.getMostSignificantBits())
                .putLong(ADVERTISED.getLeastSignificantBits()).array();
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        field(record, 0x01, new byte[] {0x06});
        field(record, 0x07, reverse(serviceUuid));
        field(record, 0x09, name.getBytes(StandardCharsets.US_ASCII));
        byte[] data = new byte[2 + ids.length() / 2];
        for (int i = 2; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(ids.substring(2 * i - 4, 2 * i - 2), 16);
        }
        field(record, 0xFF, data);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(door, ScanRecord.parseFromBytes(record.toByteArray()), -50, 0));
        return door;
    }

    private static byte[] reverse(byte[] bigEndian) {
        byte[] little = new byte[bigEndian.length];
        for (int i = 0; i < little.length; i++) {
            little[i] = bigEndian[little.length - 1 - i];
        }
        return little;
    }

    private static void field(ByteArrayOutputStream record, int type, byte[] value) {
        record.write(value.length + 1);
        record.write(type);
        record.write(value, 0, value.length);
    }

    /** Runs a script on the page, as its own code does. */
    public void run(String script) {
        pages.page().getJS().parseScript(script, false);
    }

    /** The answers that reached the page's callbacks, one a line, once there are n of them (or 15 s passed). */
    public List<String> answers(int n) throws Exception {
        Idle.until(() -> answers().size() >= n, 15000);
        return answers();
    }

    private List<String> answers() {
        String out = pages.page().getElementById("out").value_;
        return out == null || out.isEmpty() ? new ArrayList<>() : Arrays.asList(out.split("\n"));
    }

    /** What the app wrote last to the door, once that is the text expected (or 10 s passed). */
    public String written(BluetoothDevice door, String expected) throws Exception {
        Idle.until(() -> expected.equals(lastWrite(door)), 10000);
        return lastWrite(door);
    }

    private static String lastWrite(BluetoothDevice door) {
        List<BluetoothGatt> gatts = shadowOf(door).getBluetoothGatts();
        byte[] bytes = gatts.isEmpty() ? null : shadowOf(gatts.get(gatts.size() - 1)).getLatestWrittenBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.US_ASCII);
    }

    /** The door's reply, indicated on ff01 of its latest connection. */
    public void reply(BluetoothDevice door, String text) throws Exception {
        List<BluetoothGatt> gatts = shadowOf(door).getBluetoothGatts();
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattCharacteristic ff01 = gatt.getService(DOOR_SERVICE).getCharacteristic(FF01);
        byte[] value = text.getBytes(StandardCharsets.US_ASCII);
        ff01.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ff01, value);
    }
}
