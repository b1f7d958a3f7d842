package com.welmerex.gaea.export;

import java.util.HashMap;

/** The server and client settings a host app hands to ExMobiEngine.init. */
public class ExMobiSettingInfo {
    public String ip = "";
    public String port = "";
    public String sslPort = "";
    public boolean isSsl = false;
    public boolean isPad = false;
    /** Days the caches are kept. */
    public int cacheTime;
    public String rootActivityName = "";
    public String clientid = "";
    /** Third-party keys by name, such as "tencentWeiboKey". */
    public HashMap<String, String> exmobiKeyInfos;
}
