package com.lansato.blesdk.sdk.listener;

/**
 * 操作管理员
 */

public interface ApplyAuthOperationListener {

    //成功
    void onSuccess(int status);

    //失败
    void onFailure(int status);

}
