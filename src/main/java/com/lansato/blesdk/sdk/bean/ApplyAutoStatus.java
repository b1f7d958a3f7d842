/*
 * Mutable static int result codes for the apply-auto operation, numbered 10000 through 10006,
 * where 10003 marks success and the other values name failure causes.
 */
package com.lansato.blesdk.sdk.bean;

public class ApplyAutoStatus {

    //失败
    public static int APPLYAUTOEROOR_UNkNOWN = 10000;
    // 蓝牙参数错误
    public static int APPLYAUTOEROOR_FAIL = 10001;
    // 账户不存在
    public static int APPLYAUTOEROOR_ACCOUNTNOTEXIST = 10002;
    // 成功
    public static int APPLYAUTO_SUCCESS = 10003;
    // 无权限
    public static int APPLYAUTOEROOR_NOPERMISSION = 10004;
    // 时间异常
    public static int APPLYAUTOEROOR_TIMEERRO = 10005;
    // 密码错误
    public static int APPLYAUTOEROOR_PASSWORDERROR = 10006;

}
