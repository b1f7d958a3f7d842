package com.welmerex.gaea.export;

/** A push message a host app passes on to ExMobiEngine. */
public class ExMobiPushInfo {
    public String id = "";
    public String type = "";
    public String message = "";
}
