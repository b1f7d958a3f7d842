/*
 * Forwards each notification or indication payload, already on the main thread, to the manager's
 * notification listener; with no listener set, the bytes are discarded.
 */
package com.taldania.inble.connection;

import io.reactivex.functions.Consumer;

/**
 * 通知成功的消费
 */
public class NotificationSuccessConsumer implements Consumer<byte[]> {
    public final BleManager manager;

    public NotificationSuccessConsumer(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(byte[] bytes) {
        if (manager.notificationListener != null) {
            manager.notificationListener.onNotificationSuccess(bytes);
        }
    }
}
