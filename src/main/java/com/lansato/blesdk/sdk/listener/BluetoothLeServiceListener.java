package com.lansato.blesdk.sdk.listener;

/**
 * 蓝牙连接监听
 */
public interface BluetoothLeServiceListener {


    //成功
    void onSuccess(String msg);

    //失败
    void onFailure(String msg, int code);

}
