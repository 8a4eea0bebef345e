// Stand-in for QRCodeReaderView 1.x (not served): com.dlazaro66.qrcodereaderview.QRCodeReaderView.
// It stands in for the camera scanner. There is no camera device here, so once the view is attached
// (when the scanner would open the camera) it tells its listener cameraNotFound().
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.zxing.client.android.camera.CameraManager;

public class QRCodeReaderView extends SurfaceView {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private final CameraManager cameraManager = new CameraManager();
    private OnQRCodeReadListener onQRCodeReadListener;

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.onQRCodeReadListener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onQRCodeReadListener != null) {
            onQRCodeReadListener.cameraNotFound();
        }
    }
}
