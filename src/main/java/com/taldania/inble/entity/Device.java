package com.taldania.inble.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scanned device as reported to the page: toString is its JSON object.
 */
public class Device {
    private final String name;
    private final String mac;
    private final int rssi;

    public Device(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name == null ? "" : name);
            json.put("mac", mac == null ? "" : mac);
            json.put("rssi", rssi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
