package com.taldania.inble.entity;

import com.taldania.inble.config.RoleEnum;

/**
 * A door to open: the id (area or property id by role), the authority list, the device serial and
 * whether it is an SMU device.
 */
public class Door {
    private final String id;
    private final String authority;
    private String serialNo;
    private final boolean smuDevice;
    private final RoleEnum role;

    public Door(String id, String authority, String serialNo, boolean smuDevice, RoleEnum role) {
        this.id = id;
        this.authority = authority;
        this.serialNo = serialNo;
        this.smuDevice = smuDevice;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getAuthority() {
        return authority;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public boolean isSMUDevice() {
        return smuDevice;
    }

    public RoleEnum getRole() {
        return role;
    }
}
