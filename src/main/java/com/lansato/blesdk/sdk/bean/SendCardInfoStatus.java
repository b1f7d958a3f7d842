package com.lansato.blesdk.sdk.bean;

/**
 * 发送或者取消通信卡的状态
 */
public class SendCardInfoStatus {
    //失败
    public static int SENDORCANCELEROOR_UNkNOWN = 10000;
    // 蓝牙参数错误
    public static int SENDORCANCELEROOR_FAIL = 10001;
    //配置超时
    public static int SENDORCANCELEROOR_TIMEOUT = 10002;
    // 成功
    public static int SENDORCANCEL_SUCCESS = 10003;
    // 无法发现该卡
    public static int SENDORCANCELEROOR_NOFOUND= 10004;
    // 采集模式中无法发送通信卡
    public static int SENDORCANCELEROOR_COLLMODE= 10006;
    // 多次采集
    public static int SENDORCANCELEROOR_ALREADYCOLL= 10007;
    // 数据异常
    public static int SENDORCANCELEROOR_DATAEXCEPTION= 10008;
}
