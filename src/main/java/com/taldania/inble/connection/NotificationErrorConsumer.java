/*
 * Error handler for notification and indication streams: it tells the notification listener, then
 * passes the error to handleConnectionError, which disconnects unless the link had already
 * dropped.
 */
package com.taldania.inble.connection;

import io.reactivex.functions.Consumer;

/**
 * 通知失败的消费
 */
public class NotificationErrorConsumer implements Consumer<Throwable> {
    public final BleManager manager;

    public NotificationErrorConsumer(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Throwable throwable) {
        if (manager.notificationListener != null) {
            manager.notificationListener.onNotificationFailed(throwable);
        }
        manager.handleConnectionError(throwable);
    }
}
