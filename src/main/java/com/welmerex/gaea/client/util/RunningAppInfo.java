package com.welmerex.gaea.client.util;

/** A package that has a running process, as listed in crash and usage reports. */
public class RunningAppInfo {
    private final String pkgName;

    public RunningAppInfo(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
