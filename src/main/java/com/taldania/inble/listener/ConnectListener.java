package com.taldania.inble.listener;

import com.polidea.rxandroidble2.RxBleDevice;

public interface ConnectListener {
    void onConnectSuccess(RxBleDevice device);

    void onConnectFailed(Throwable throwable);
}
