package com.lansato.blesdk.auth.core;

/**
 * User name and password that the authenticator answers a server challenge with.
 */
public class Credentials {
    private final String userName;
    private final String password;

    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
