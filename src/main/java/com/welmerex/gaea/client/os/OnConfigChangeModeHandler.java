package com.welmerex.gaea.client.os;

/** A dialog or view that lays itself out again when the screen orientation changes. */
public interface OnConfigChangeModeHandler
{
    void alertOnConfigurationChanged();
}
