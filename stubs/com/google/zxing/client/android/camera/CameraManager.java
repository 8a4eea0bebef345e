// Stand-in for the camera manager of QRCodeReaderView 1.x (not served):
// com.google.zxing.client.android.camera.CameraManager. There is no camera device here, so no
// driver is ever open and there is no preview to start or stop.
package com.google.zxing.client.android.camera;

public final class CameraManager {

    public CameraManager() {
    }

    public void startPreview() {
        // No camera open: nothing to preview.
    }

    public void stopPreview() {
        // No camera open: nothing to stop.
    }
}
