package com.lansato.blesdk.sdk.bean;

/**
 * 登录的状态
 */
public class LoginStatus {
    //成功
    public static int LOGINE_SUCCESS = 10000;
    // 蓝牙参数错误
    public static int LOGINEROOR_FAIL = 10001;
    //失败
    public static int LOGINEROOR_UNkNOWN = 10002;
    // 包序号出错
    public static int LOGINEROOR_CODEERROR = 10003;
    // 数据异常
    public static int LOGINEROOR_DATAEXCEPTION = 10004;
    // 多人获取状态中
    public static int LOGINEROOR_GETMUCH = 10005;
    // 管理员授权失败，请检查网络
    public static int LOGINEROOR_FAILAUTH = 10006;
    // 密码错误
    public static int APPLYAUTOEROOR_PASSWORDERROR = 10007;
    // 请3秒后操作
    public static int LOGINEROOR_GETAGAIN= 10008;
    // 连接（授权）成功
    public static int LOGINEROOR_AUTHSUCCESS= 10009;
    // 未注册该用户
    public static int LOGINEROOR_NOREGISTER= 10010;


}
