/*
 * Handles failures of the connect() discovery chain: the connect listener hears of the error
 * first, then handleConnectionError decides whether to tear the connection down.
 */
package com.taldania.inble.connection;

import io.reactivex.functions.Consumer;

/**
 * 连接错误消费
 * 处理 {@link BleManager#connect(String)}
 */
public class ConnectErrorConsumer implements Consumer<Throwable> {
    public final BleManager manager;

    public ConnectErrorConsumer(BleManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Throwable throwable) {
        if (manager.connectListener != null) {
            manager.connectListener.onConnectFailed(throwable);
        }
        manager.handleConnectionError(throwable);
    }
}
