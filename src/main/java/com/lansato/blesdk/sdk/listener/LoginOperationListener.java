package com.lansato.blesdk.sdk.listener;

/**
 *  配置回调
 */
public interface LoginOperationListener {
    //配置成功
    void onSuccess(int status);

    //配置失败
    void onFailure(int status);

}
