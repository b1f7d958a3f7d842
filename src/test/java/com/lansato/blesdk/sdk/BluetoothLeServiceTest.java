package com.lansato.blesdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.lansato.blesdk.sdk.listener.BluetoothLeServiceListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The service's open exchange, fed the device's replies through its GATT callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    @Test
    public void cardOpenSuccessIsNotFollowedByOvertime() throws Exception {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).get();
        service.initialize(RuntimeEnvironment.getApplication());
        List<Integer> failures = new ArrayList<>();
        service.registerBluetoothOperationListener(new BluetoothLeServiceListener() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onFailure(String msg, int code) {
                failures.add(code);
            }
        });
        Field callback = BluetoothLeService.class.getDeclaredField("gattCallback");
        callback.setAccessible(true);
        BluetoothGattCharacteristic reply = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        reply.setValue(new byte[] {(byte) 0xFA, 4, 4, 0});

        ((BluetoothGattCallback) callback.get(service)).onCharacteristicChanged(ShadowBluetoothGatt.newInstance(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")), reply);

        Thread.sleep(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Integer>(), failures);
    }

    @Test
    public void startingTheCreatedServiceKeepsOneDoorReceiverThatDestroyReleases() {
        ServiceController<BluetoothLeService> controller = Robolectric.buildService(BluetoothLeService.class).create();
        controller.get().startBluetoothLeService(controller.get());
        assertEquals(1, doorReceivers());
        controller.destroy();
        assertEquals(0, doorReceivers());
    }

    private static int doorReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED")) {
                count++;
            }
        }
        return count;
    }
}
