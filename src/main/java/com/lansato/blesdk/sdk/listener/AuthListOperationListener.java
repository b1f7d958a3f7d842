package com.lansato.blesdk.sdk.listener;

/**
 * 查询管理员列表
 */

public interface AuthListOperationListener {
    //成功
    void onSuccess(String cardMsg);

    //失败
    void onFailure(int status);

}
