package com.lansato.blesdk.sdk.listener;

/**
 * 开门的监听
 */

public interface WrtBleDoorManagerListener {

    //开门成功
    void onSuccess();

    //失败
    void onFailure(int code, String msg);

}
