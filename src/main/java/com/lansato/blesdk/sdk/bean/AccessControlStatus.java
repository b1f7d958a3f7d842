package com.lansato.blesdk.sdk.bean;

/**
 * 门禁操作状态
 */

public class AccessControlStatus {
    //失败
    public static int OEROOR_UNkNOWN = 10000;
    // 蓝牙参数错误
    public static int OEROOR_FAIL = 10001;
    // 账户不存在
    public static int OEROOR_ACCOUNTNOTEXIST = 10002;
    // 成功
    public static int SUCCESS = 10003;
    // 无权限
    public static int OEROOR_NOPERMISSION = 10004;
    // 时间异常
    public static int OEROOR_TIMEERRO = 10005;
    // 密码错误
    public static int OEROOR_PASSWORDERROR = 10006;
    // 该设备不支持该功能
    public static int OEROOR_NONSUPPORT = 1007;
}
