/*
 * Defines nineteen broadcast intent action names as string constants; each value is the package
 * name com.lansato.blesdk.broadcast, a dot and the constant's own name, so ACTION_LOGIN maps to
 * com.lansato.blesdk.broadcast.ACTION_LOGIN. The class has no methods or state and only holds
 * these names.
 */
package com.lansato.blesdk.broadcast;

public class BluetoothLeBroadcast {
    /**
     * Intent filters compare actions by exact string, so a new constant should keep the same
     * prefix-plus-name pattern and must not reuse an existing value, or two actions would become
     * indistinguishable.
     */
    public static final String ACTION_NONE_DEVICE = "com.lansato.blesdk.broadcast.ACTION_NONE_DEVICE";
    public static final String ACTION_VOLUME_MANUAL = "com.lansato.blesdk.broadcast.ACTION_VOLUME_MANUAL";
    public static final String ACTION_CHECK_TIME = "com.lansato.blesdk.broadcast.ACTION_CHECK_TIME";
    public static final String ACTION_SETTING_TIME = "com.lansato.blesdk.broadcast.ACTION_SETTING_TIME";
    public static final String ACTION_SHAKE_MANUAL = "com.lansato.blesdk.broadcast.ACTION_SHAKE_MANUAL";

    public static final String ACTION_LOGIN_FAILED = "com.lansato.blesdk.broadcast.ACTION_LOGIN_FAILED";
    public static final String ACTION_CONNECT_FAILED = "com.lansato.blesdk.broadcast.ACTION_CONNECT_FAILED";
    public static final String ACTION_DOORS_OPEN = "com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN";
    public static final String ACTION_DOORS_OPEN_NO = "com.lansato.blesdk.broadcast.ACTION_DOORS_OPEN_NO";

    public static final String ACTION_REFRESH_UI = "com.lansato.blesdk.broadcast.ACTION_REFRESH_UI";
    public static final String ACTION_REFRESH_MENU = "com.lansato.blesdk.broadcast.ACTION_REFRESH_MENU";
    public static final String ACTION_EFFECTIVE = "com.lansato.blesdk.broadcast.ACTION_EFFECTIVE";
    public static final String ACTION_INVALID = "com.lansato.blesdk.broadcast.ACTION_INVALID";
    public static final String ACTION_EXCEPTION = "com.lansato.blesdk.broadcast.ACTION_EXCEPTION";

    public static final String ACTION_REGISTER_STATE = "com.lansato.blesdk.broadcast.ACTION_REGISTER_STATE";
    public static final String ACTION_WAIT_APPLY = "com.lansato.blesdk.broadcast.ACTION_WAIT_APPLY";
    public static final String ACTION_REPLY_STRANGER = "com.lansato.blesdk.broadcast.ACTION_REPLY_STRANGER";

    public static final String ACTION_LOGIN = "com.lansato.blesdk.broadcast.ACTION_LOGIN";
    public static final String ACTION_LOG = "com.lansato.blesdk.broadcast.ACTION_LOG";
}
