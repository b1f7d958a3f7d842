package com.zenvinex;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The host side of a plugin: the public helper_ methods that the plugin stubs look up, recording
 * the scripts that the plugin asks the page to run.
 */
public class ScriptRecorder {
    public final List<String> scripts = new ArrayList<String>();

    public Drawable helper_getImage(String image) {
        return null;
    }

    public String helper_getRealpathOfUri(String uri) {
        return uri;
    }

    public void helper_setCacheItem(String key, String value) {
    }

    public String helper_getCacheItem(String key) {
        return null;
    }

    public void helper_removeCacheItem(String key) {
    }

    public Boolean helper_callJsScript(String script) {
        scripts.add(script);
        return Boolean.TRUE;
    }

    public void helper_setValue(String value) {
    }

    public String helper_getValue() {
        return null;
    }

    public void helper_setRequestCode(Integer requestCode) {
    }
}
