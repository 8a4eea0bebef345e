/*
 * Graphics helpers that share no state. One draws a count badge onto a new bitmap as a rounded
 * outline with centred text. One sets a view's background on both old and new Android versions.
 * One blends two ARGB colours channel by channel.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class DrawableUtils {
    public static Bitmap getRoundedNumberImage(int count, int width, int height, int color, int padding) {
        String textDisplay;
        // Counts above 99 show a single symbol instead of digits so the label stays short, while
        // 99, zero and negative counts are printed as numbers.
        if (count > 99) {
            textDisplay = "∞";
        } else {
            textDisplay = String.valueOf(count);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, 1);
        paint.setTypeface(typeface);
        paint.setTextSize(Utils.dpToPx(14.0f));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int roundRectSize = Utils.dpToPx(2.0f);
        // Fills the whole bitmap with a rounded rectangle in the given colour. The CLEAR pass
        // below then erases an inset rectangle padding pixels in from each edge, leaving a frame
        // padding pixels wide.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), roundRectSize, roundRectSize, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(padding, padding, canvas.getWidth() - padding, canvas.getHeight() - padding), roundRectSize - 1, roundRectSize - 1, paint);
        // Switches back to normal drawing so the text paints over the frame instead of erasing
        // pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int xPos = canvas.getWidth() / 2;
        // Ascent is negative and descent positive, so subtracting their mean from the centre puts
        // the text's visual middle on the bitmap's middle. For example, height 40, ascent -13 and
        // descent 3 give a baseline at 20 - (-5) = 25.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2.0f));
        canvas.drawText(String.valueOf(textDisplay), xPos, yPos, paint);
        return bitmap;
    }

    public static void setBackground(View view, Drawable drawable) {
        // View.setBackground exists from API 16, and older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Interpolates each 8-bit channel as start + fraction*(end-start), with the product cast to
     * int, which truncates toward zero. Fraction 0 returns startValue and fraction 1 returns
     * endValue. For example, fraction 0.5 taking red from 0 to 255 gives 0 + (int)127.5 = 127.
     */
    public static int mixColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 255;
        int startR = (startValue >> 16) & 255;
        int startG = (startValue >> 8) & 255;
        int startB = startValue & 255;
        int endA = (endValue >> 24) & 255;
        int endR = (endValue >> 16) & 255;
        int endG = (endValue >> 8) & 255;
        int endB = endValue & 255;
        return ((startA + ((int) (fraction * (endA - startA)))) << 24) | ((startR + ((int) (fraction * (endR - startR)))) << 16) | ((startG + ((int) (fraction * (endG - startG)))) << 8) | (startB + ((int) (fraction * (endB - startB))));
    }
}
