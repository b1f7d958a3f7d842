/*
 * Lazily created single instance whose getConfig returns the fixed name "account_config_info",
 * with key constants for the stored username, password and auto-login flag.
 */
package com.zenvinex.InComponent.config;

public class CloudConfig extends SuperConfig {
    @Override
    public String getConfig() {
        return "account_config_info";
    }

    public static final String KEY_USERNAME = "key_username";
    public static final String KEY_PASSWORD = "key_password";
    public static final String AUTOLOGIN_BOORUN = "autologin_canrun";
    private static CloudConfig cloudConfig;

    private CloudConfig() {
    }

    public static CloudConfig getCloudConfig() {
        if (cloudConfig == null) {
            cloudConfig = new CloudConfig();
        }
        return cloudConfig;
    }
}
