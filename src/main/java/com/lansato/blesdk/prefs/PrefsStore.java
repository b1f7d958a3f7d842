/*
 * Gives subclasses typed get and put helpers over one SharedPreferences file named by prefsName();
 * each call opens that file in mode 0 (MODE_PRIVATE) and touches a single key. Writes use
 * commit(), which blocks until saved, and its result is ignored.
 */
package com.lansato.blesdk.prefs;

import android.content.Context;

public abstract class PrefsStore {
    public abstract String prefsName();

    /**
     * A missing key reads as null here and as false in getBoolean2.
     */
    public String getString2(Context context, String key) {
        return context.getSharedPreferences(prefsName(), 0).getString(key, null);
    }

    public void putInt2(Context context, String key, int i) {
        context.getSharedPreferences(prefsName(), 0).edit().putInt(key, i).commit();
    }

    public void putString2(Context context, String key, String str) {
        context.getSharedPreferences(prefsName(), 0).edit().putString(key, str).commit();
    }

    public void putBoolean2(Context context, String key, boolean z) {
        context.getSharedPreferences(prefsName(), 0).edit().putBoolean(key, z).commit();
    }

    public boolean getBoolean2(Context context, String key) {
        return context.getSharedPreferences(prefsName(), 0).getBoolean(key, false);
    }
}
