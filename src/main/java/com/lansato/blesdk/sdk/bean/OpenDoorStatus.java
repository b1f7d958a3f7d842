package com.lansato.blesdk.sdk.bean;

/**
 * 开门的状态
 */
public class OpenDoorStatus {
    //失败
    public static int OPENDOORSTATUS_UNkNOWN = 10000;
    //开关有异常
    public static int OPENDOORSTATUS_CLOSE = 10001;
    //三分钟超时
    public static int OPENDOORSTATUS_OVERTIME = 10002;
    // 未发现设备
    public static int OPENDOORSTATUS_NOFOUND = 10003;
    //判断蓝牙是否连接
    public static int OPENDOORSTATUS_NOCONNECT = 10004;
    //开门成功
    public static int OPENDOORSTATUS_SUCCESE = 10005;
    //没有授权
    public static int OPENDOORSTATUS_NOAUTH = 10006;
    //开门失败
    public static int OPENDOORSTATUS_FAIL = 10006;


}
