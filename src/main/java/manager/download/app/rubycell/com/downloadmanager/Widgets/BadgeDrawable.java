/*
 * Draws a notification badge: a red filled circle in the top-right corner of the bounds, with a
 * white, bold, centred count string on it. setCount stores the text, decides whether anything is
 * drawn and calls invalidateSelf, and draw reads those two fields on the next pass.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.rubycell.apps.internet.download.manager.R;

public class BadgeDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mTextPaint;
    private float mTextSize;
    private Rect mTxtRect = new Rect();
    private String mCount = "";
    /**
     * Nothing is drawn until a setCount call turns this on.
     */
    private boolean mWillDraw = false;

    public BadgeDrawable(Context context) {
        super();
        Resources res = context.getResources();
        mTextSize = res.getDimension(R.dimen.text_noti);

        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mWillDraw)
            return;
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The radius is a quarter of the shorter side less half a pixel. For example, 48x48 bounds
        // give ((48/2)-1)/2 = 11.5, which puts the centre at (35.5, 12.5), one pixel in from the
        // top and right edges. The coordinates start at the canvas origin, not at bounds.left/top.
        float radius = ((Math.min(width, height) / 2) - 1) / 2;
        float centerX = (width - radius - 1);
        float centerY = radius + 1;

        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // Adding half the measured text height to the centre places the baseline so the glyphs sit
        // roughly centred vertically in the circle.
        float textY = centerY + (textHeight / 2f);
        canvas.drawText(mCount, centerX, textY, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Do nothing
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public void setCount(int count) {
        mCount = Integer.toString(count);
        // A count of zero or below hides the badge.
        mWillDraw = count > 0;
        invalidateSelf();
    }

    public void setCount(String count) {
        mCount = count;
        // This overload always shows the badge, even for an empty string.
        mWillDraw = true;
        invalidateSelf();
    }

}
