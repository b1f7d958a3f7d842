/*
 * Reacts to a received broadcast by trying to switch on Bluetooth and, when that request succeeds,
 * starting BluetoothLeService with its booStart flag set. Nothing happens on devices without
 * Bluetooth LE support or without an adapter. The intent's action is not inspected, so every
 * action the receiver is registered for takes the same path.
 */
package com.lansato.blesdk.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lansato.blesdk.sdk.BluetoothLeService;

public class BootCompleteReceiver extends BroadcastReceiver {

    private static BluetoothAdapter bluetoothAdapter;

    private boolean enableBluetooth(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.enable();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (enableBluetooth(context)) {
            // The flag is set before startService so it is already true when the service starts.
            BluetoothLeService.booStart = true;
            context.startService(new Intent(context, BluetoothLeService.class));
        }
    }
}
