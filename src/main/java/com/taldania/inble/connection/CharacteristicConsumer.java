/*
 * Completes connect(): once discovery yields a characteristic, it opens indications on a fixed
 * characteristic over the shared connection and routes every indicated value to
 * NotificationSuccessConsumer. It reports the connection as successful only when the discovered
 * characteristic supports plain writes.
 */
package com.taldania.inble.connection;

import android.bluetooth.BluetoothGattCharacteristic;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.UUID;

/**
 * 处理特性的消费
 * 处理{@link BleManager#connect(String)}
 */
public class CharacteristicConsumer implements Consumer<BluetoothGattCharacteristic> {
    public final BleManager manager;

    public CharacteristicConsumer(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(BluetoothGattCharacteristic characteristic) {
        if (manager.connection != null) {
            // Unlike subscribeNotification, this stays subscribed, so indications keep arriving
            // until disconnect clears disposables.
            Disposable disposable = manager.connection.flatMap(connection -> connection.setupIndication(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"))).doOnNext(notificationObservable -> {

            }).flatMap(notificationObservable -> notificationObservable).observeOn(AndroidSchedulers.mainThread()).subscribe(new NotificationSuccessConsumer(manager), new NotificationErrorConsumer(manager));
            manager.disposables.add(disposable);
        }
        //特性可写时才算连接成功
        boolean showNotify = characteristic != null && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
        // e.g. properties 0x0A (read and write) pass, while 0x04 (write without response only)
        // fails and no success callback is sent.
        if (showNotify && manager.connectListener != null) {
            manager.connectListener.onConnectSuccess(manager.device);
        }
    }
}
