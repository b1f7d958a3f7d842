/*
 * Holds one named server endpoint: a primary host and port and an optional backup pair.
 * VersionInfoResponse.parse fills it from "host:port" strings. A field the reply does not supply
 * stays null, or 0 for the ports.
 */
package com.lansato.blesdk.api;

/**
 * Description:    服务地址类
 */
public class ServerAddress {
    private String name;
    private String address;
    private int port;
    private String backupAddress;
    private int backupPort;

    public String getName() {
        return name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setBackupPort(int backupPort) {
        this.backupPort = backupPort;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setBackupAddress(String backupAddress) {
        this.backupAddress = backupAddress;
    }
}
