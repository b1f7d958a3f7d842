/* Stand-in for lib_zxing (com.uuzuche.lib_zxing.camera.CameraManager). The camera is a device: this
 * one opens none and only keeps the preview and torch state that the calls set. */
package com.uuzuche.lib_zxing.camera;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    private boolean previewing;
    private boolean torchOn;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void setTorch(boolean on) {
        torchOn = on;
    }
}
