/*
 * Shows a full-screen intro screen with an OK view that closes it, and keeps the system bars
 * hidden. The window is made fullscreen in onCreate, and each hide of the status and navigation
 * bars runs through one shared Runnable posted on the activity's Handler, first on every onStart
 * and again after certain keys are released.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

public class IntroActivity extends Activity{
    static final String TAG = IntroActivity.class.getSimpleName();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
                WindowManager.LayoutParams.FLAG_DITHER);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Created here so it exists before onStart, which is the first caller of scheduleHide.
        handler = new Handler();
        setContentView(R.layout.activity_intro);
        TextView ok = (TextView) findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntroActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        scheduleHide(0);
    }

    private void scheduleHide(long delay) {
        // Dropping any pending hide first keeps at most one queued, so pressing volume twice a
        // second apart moves the hide to three seconds after the second release instead of running
        // it twice.
        handler.removeCallbacks(hideRunnable);
        if (delay > 0) {
            handler.postDelayed(this.hideRunnable, delay);
        } else {
            handler.post(this.hideRunnable);
        }

    }

    Runnable hideRunnable = new
            Runnable() {

                @Override

                public void run() { hideSystemUi(); } };

    final void hideSystemUi() {
        Window window = this.getWindow();
        if (window != null){
            View decorView = window.getDecorView();

            if (null != decorView) {
                // From KitKat the sticky immersive flags hide both bars; Honeycomb up to KitKat
                // only gets the layout fullscreen flag, and older versions get nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); }

                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); }

            }

        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // Hides the bars again 3000 ms after any of these keys is released, and the event
                // still goes on to the superclass afterwards.
                scheduleHide(3000);
        }
        return super.onKeyUp(keyCode, event);

    }

}
