package com.taldania.inble.config;

/**
 * Who opens: a normal user by device serial, security staff by area id, a manager by property id.
 */
public enum RoleEnum {
    NORMAL,
    SECURITY,
    MANAGER
}
