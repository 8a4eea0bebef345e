/*
 * Adds a pre-focus callback to the auto-complete field. onTouchEvent stamps the time on a down
 * event and drops the click flag on cancel. On up, a short tap on the unfocused field calls the
 * listener, and every event then goes to the superclass.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The address bar. A short tap tells the pre-focus listener first, so the bar can show the full
 * address before it takes focus and selects it.
 */
public class SearchView extends AppCompatAutoCompleteTextView {

    public interface PreFocusListener {
        void onPreFocus();
    }

    private PreFocusListener mListener;
    /**
     * True only from a down event until its up or cancel, so an up whose down was never seen
     * cannot fire the listener.
     */
    private boolean mIsBeingClicked;
    private long mTimePressed;

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreFocusListener(PreFocusListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTimePressed = System.currentTimeMillis();
                mIsBeingClicked = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingClicked = false;
                break;
            case MotionEvent.ACTION_UP:
                // A long press is left to text selection.
                if (mIsBeingClicked && !hasFocus() && mListener != null
                        && System.currentTimeMillis() - mTimePressed < ViewConfiguration.getLongPressTimeout()) {
                    // hasFocus() is read before super handles the up, so it still gives the state
                    // before this tap. For example, pressed at 1000 ms and released at 1300 ms
                    // with a 500 ms timeout, the listener runs.
                    mListener.onPreFocus();
                }
                mIsBeingClicked = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
