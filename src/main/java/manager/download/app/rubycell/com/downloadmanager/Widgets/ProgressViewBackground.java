/*
 * Paints a download progress bar behind the layout's children, either as one filled bar or as
 * equal segments, one per download part. The setters store the colour and the overall fraction and
 * request a redraw. setListPercentThreadDownload picks between the two modes by the list's size,
 * and onDraw reads all of this state on each pass.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.rubycell.apps.internet.download.manager.R;


import java.util.ArrayList;

public class ProgressViewBackground extends RelativeLayout {
    private static final String TAG = ProgressViewBackground.class.getSimpleName();
    Context context;
    /**
     * The number of segments drawn; 1 selects the single-bar mode.
     */
    int numPart = 1;
    /**
     * Per-part fractions from 0 to 1, one per segment, read by index in onDraw while numPart is
     * above 1.
     */
    ArrayList<Float> listPercentThreadDownload;
    private float progressPercent;
    private int progressColor;
    private Paint progressPaint = new Paint();
    private Paint splitThreadPaint = new Paint();

    public ProgressViewBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressViewBackground, 0, 0);
        try {
            // Attribute 0 is the bar colour (default 0, fully transparent), and attribute 1 is the
            // filled fraction (default 0.2).
            progressColor = a.getInteger(0, 0);
            progressPercent = a.getFloat(1, 0.2f);
        } finally {
            a.recycle();
        }

    }

    public void dontShowMultiThreadDownload() {
        // This changes only the mode: the list is kept, and the next draw shows the single bar.
        numPart = 1;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getProgressPercent() {
        return progressPercent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        int viewwidth = this.getWidth();
        int viewheight = this.getHeight();

        if (numPart <= 1) {
            // progressPercent is a fraction of the width, so 0.2 on a 300px view fills 60px.
            canvas.drawRect(0, 0, viewwidth * progressPercent, viewheight, progressPaint);
        } else {
            splitThreadPaint.setStyle(Paint.Style.FILL);
            splitThreadPaint.setAntiAlias(true);
            splitThreadPaint.setColor(context.getResources().getColor(R.color.color_split_thread_progress_bar));
            // This is integer division: 301px and 4 parts give 75px segments, and the leftover
            // pixel on the right is never filled.
            int segmentWidth = (int) (viewwidth / numPart);

            int currentPart = 0;
            while (currentPart < numPart) {
                if (currentPart == 0) {
                    canvas.drawRect(currentPart * segmentWidth, 0, currentPart * segmentWidth + segmentWidth * listPercentThreadDownload.get(currentPart), viewheight, progressPaint);
                } else {
                    // When the previous part is exactly complete, this segment's fill joins it
                    // with no gap; otherwise a 1px divider in the split colour marks the boundary
                    // and the fill starts after it. For example, with 150px segments, [1.0, 0.5]
                    // fills 150 to 225 for part 1, while [0.4, 0.5] draws the divider at 150 to
                    // 151 and fills 151 to 226.
                    if (listPercentThreadDownload.get(currentPart - 1) == 1) {
                        canvas.drawRect(currentPart * segmentWidth, 0, currentPart * segmentWidth + segmentWidth * listPercentThreadDownload.get(currentPart), viewheight, progressPaint);
                    } else {
                        int width_rect_start = (int) (currentPart * segmentWidth);
                        int width_rect_end = (int) (currentPart * segmentWidth + 1);
                        canvas.drawRect(width_rect_start, 0, width_rect_end, viewheight, splitThreadPaint);
                        canvas.drawRect(width_rect_end, 0, width_rect_end + segmentWidth * listPercentThreadDownload.get(currentPart), viewheight, progressPaint);

                    }

                }

                currentPart++;
            }

        }

    }

    public void setListPercentThreadDownload(ArrayList<Float> listPercentThreadDownload) {
        if (listPercentThreadDownload == null || listPercentThreadDownload.size() == 0) {
            this.listPercentThreadDownload = new ArrayList<>();
            numPart = 1;
        } else {
            // The caller's list itself is kept, so later changes to it appear on the next draw;
            // this method does not request that draw.
            this.listPercentThreadDownload = listPercentThreadDownload;
            numPart = listPercentThreadDownload.size();
        }

    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
        requestLayout();
    }

    public void setProgressDisplay(int progressColor, float progress) {
        this.progressColor = progressColor;
        this.progressPercent = progress;
        invalidate();
        requestLayout();
    }

    public void setProgressPercent(float progressPercent) {
        this.progressPercent = progressPercent;
        invalidate();
        requestLayout();
    }
}
