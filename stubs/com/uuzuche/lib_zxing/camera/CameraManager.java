/* Stand-in for lib_zxing (com.uuzuche.lib_zxing.camera.CameraManager). The camera is a device: this
 * one opens none, and its preview and torch calls do nothing. */
package com.uuzuche.lib_zxing.camera;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public void startPreview() {
    }

    public void stopPreview() {
    }

    public void setTorch(boolean on) {
    }
}
