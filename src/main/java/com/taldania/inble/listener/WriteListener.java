package com.taldania.inble.listener;

public interface WriteListener {
    void onWriteSuccess(byte[] bytes);

    void onWriteFailed(Throwable throwable);
}
