package com.lansato.blesdk.sdk.listener;

import com.lansato.blesdk.services.ScanInfo;

import java.util.ArrayList;

/**
 *  发送或者取消通信卡
 */

public interface SendOrCancelCardOperationListener {


    //发送或者取消通信卡配置成功
    void OnSuccess(int count);
    //配置失败
    void OnFailure(int message);

    //扫描成功
    void scanOnSuccess(ArrayList<ScanInfo> deviceList);
    //扫描失败
    void scanOnFailure(int message);
}
