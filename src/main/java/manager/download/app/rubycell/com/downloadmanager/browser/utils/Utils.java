package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by the browser screens.
 */
public class Utils {

    private Utils() {
    }

    public static void showSnackbar(Activity activity, int resource) {
        showSnackbar(activity, activity.getString(resource));
    }

    /**
     * Shows a short message at the bottom of the activity's content view.
     */
    public static void showSnackbar(Activity activity, String message) {
        View view = activity.findViewById(android.R.id.content);
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The host of the URL without a leading "www.", or the URL itself when it has no host (an
     * empty string for null), so callers can always compare the result.
     */
    public static String getDomainName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        if (host == null || host.isEmpty()) {
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * WebView.loadUrl takes extra request headers from KitKat on.
     */
    public static boolean doesSupportHeaders() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Mixes the two colours channel by channel; ratio is the share of color1 (0.75 keeps three
     * quarters of it).
     */
    public static int mixTwoColors(int color1, int color2, float ratio) {
        float inverse = 1.0f - ratio;
        int a = (int) (((color1 >>> 24) & 0xff) * ratio + ((color2 >>> 24) & 0xff) * inverse);
        int r = (int) (((color1 >> 16) & 0xff) * ratio + ((color2 >> 16) & 0xff) * inverse);
        int g = (int) (((color1 >> 8) & 0xff) * ratio + ((color2 >> 8) & 0xff) * inverse);
        int b = (int) ((color1 & 0xff) * ratio + (color2 & 0xff) * inverse);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Fills the canvas with a tab shape: a trapezoid narrower at the top. A background tab also
     * gets a thin line along its bottom edge.
     */
    public static void drawTrapezoid(Canvas canvas, int color, boolean withShadow) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float slope = height * 0.6f;

        Path path = new Path();
        path.moveTo(0, height);
        path.lineTo(slope, 0);
        path.lineTo(width - slope, 0);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);

        if (withShadow) {
            Paint shadow = new Paint();
            shadow.setColor(0x33000000);
            shadow.setStrokeWidth(dpToPx(1));
            canvas.drawLine(0, height - 1, width, height - 1, shadow);
        }
    }
}
