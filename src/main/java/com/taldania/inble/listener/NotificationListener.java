package com.taldania.inble.listener;

public interface NotificationListener {
    void onNotificationSuccess(byte[] bytes);

    void onNotificationFailed(Throwable throwable);
}
