/*
 * Camera screen that decodes QR codes and routes the result: text that fully matches Android's
 * WEB_URL pattern is handed to the browser MainActivity as the "openUrl" extra, and any other text
 * is shown as a toast. The camera preview is started in onResume and stopped in onPause, and
 * rotation is locked and full screen requested around it. A missing camera, a failure in any of
 * these steps, or the back key sends the user to MainActivity2.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.rubycell.apps.internet.download.manager.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class QRCodeActivity extends Activity implements QRCodeReaderView.OnQRCodeReadListener {

    private QRCodeReaderView mydecoderview;
    private String tag = QRCodeActivity.class.getSimpleName();
    private static final String TAG = QRCodeActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, QRCodeActivity.class.getSimpleName());
        LockRotateUtils.getInstance(this).lockRotate(this);
        setContentView(R.layout.activity_qrcode2);

        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {

        try {
            // matches() requires the whole decoded text to be a URL, so text with words around a
            // URL takes the toast branch instead of opening the browser.
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(text);
            if (m.matches()) {
                Intent intent = new Intent(QRCodeActivity.this, MainActivity.class);
                intent.putExtra("openUrl", text);
                startActivity(intent);
                // The preview is stopped only after a URL is handed off; for non-URL text it keeps
                // running, so scanning continues.
                mydecoderview.getCameraManager().stopPreview();
            }else
                Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(tag, "onQRCodeRead: " + e);
            Intent intent = new Intent(this, MainActivity2.class);
            startActivity(intent);
        }
    }

    @Override
    public void cameraNotFound() {
        // With no camera there is nothing to scan, so the preview is stopped and the user is moved
        // to MainActivity2.
        mydecoderview.getCameraManager().stopPreview();
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
    }

    /**
     * Frames with no QR code are ignored, and the preview keeps scanning.
     */
    @Override
    public void QRCodeNotFoundOnCamImage() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // If the camera cannot start, the screen is abandoned for MainActivity2 rather than
            // showing a dead preview.
            mydecoderview.getCameraManager().startPreview();
        }catch (Exception e){
            Log.e(tag, "onResume: " + e );
            Intent intent = new Intent(this, MainActivity2.class);
            startActivity(intent);
        }
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // The camera is released on pause; a failure here also falls back to MainActivity2.
            mydecoderview.getCameraManager().stopPreview();
        }catch (Exception e){
            Log.e(tag, "onPause: " + e );
            Intent intent = new Intent(this, MainActivity2.class);
            startActivity(intent);
        }
    }
    @Override
    public void onBackPressed() {
        // Leaving by back still lands on MainActivity2, which is launched after the default back
        // handling.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity2.class);
        startActivity(intent);
    }
}
