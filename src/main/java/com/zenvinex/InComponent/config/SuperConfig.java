package com.zenvinex.InComponent.config;

import android.content.Context;

/**
 * Each subclass names its preferences file through getConfig(); values are written with commit().
 */
public abstract class SuperConfig {
    public abstract String getConfig();

    public void putString(Context context, String key, String value) {
        context.getSharedPreferences(getConfig(), 0).edit().putString(key, value).commit();
    }
}
