package com.welmerex.gaea.export;

/** An installed app as ExMobiEngine reports it. */
public class ExMobiAppInfo {
    public String appId = "";
    public String appName = "";
    public String author = "";
    public String date = "";
    public String description = "";
    public String homePageSrc = "";
    public String iconLogo = "";
    public String iconMain = "";
    public String iconSelectedLogo = "";
    public String version = "";
}
