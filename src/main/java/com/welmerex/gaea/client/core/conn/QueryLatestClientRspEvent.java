package com.welmerex.gaea.client.core.conn;

import java.util.ArrayList;

/**
 * The server's answer to the latest-client query: client version and download address, server
 * and push addresses (the apn* lists hold one entry per APN, in step), and the licence notice.
 */
public class QueryLatestClientRspEvent
{
    public String version = "";
    public int force;
    public String clientdownloadurl = "";
    public String url = "";
    public boolean isNewServer;
    public String bcsUrl = "";
    public String bcsSslUrl = "";
    public String pnsUrl = "";
    public String pnsSslUrl = "";
    public String pnstcpurl = "";
    public ArrayList<String> apnName = new ArrayList<String>();
    public ArrayList<String> apnPnsUrl = new ArrayList<String>();
    public ArrayList<String> apnPnssslUrl = new ArrayList<String>();
    public ArrayList<String> apnTcpPushUrl = new ArrayList<String>();
    public String type = "";
    public String licenseserveraddress = "";
    public String msg = "";
    public String serveralertmsg = "";
}
