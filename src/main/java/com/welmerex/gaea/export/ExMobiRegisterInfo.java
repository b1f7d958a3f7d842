package com.welmerex.gaea.export;

/** The user a host app registers: name, phone and enterprise code. */
public class ExMobiRegisterInfo {
    public String name = "";
    public String phone = "";
    public String ec = "";
}
