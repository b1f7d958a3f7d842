/*
 * Callback pair: success delivers a message string, failure an integer code.
 */
package com.lansato.blesdk.sdk.listener;

public interface AccessControlListener {

    //成功
    void onSuccess(String message);

    //失败
    void onFailure(int errorCode);

}
