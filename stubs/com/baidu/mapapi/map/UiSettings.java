/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.UiSettings): the gestures the map allows. */
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean zoom = true;
    private boolean scroll = true;
    private boolean rotate = true;
    private boolean overlooking = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoom = scroll = rotate = overlooking = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoom;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotate;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlooking;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }
}
