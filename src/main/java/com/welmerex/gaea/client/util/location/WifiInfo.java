package com.welmerex.gaea.client.util.location;

/** The access point the device is joined to, as used for locating by cell and wifi. */
public class WifiInfo {
    public String mac;
}
