package com.lansato.blesdk.sdk.listener;

/**
 * 操作管理员
 */

public interface ApplyAuthOperationListener {

    //成功
    void onSuccess(int count);

    //失败
    void onFailure(int message);

}
