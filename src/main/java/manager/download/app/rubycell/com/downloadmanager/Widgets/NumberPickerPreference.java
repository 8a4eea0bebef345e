package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * A {@link DialogPreference} that displays a {@link android.widget.NumberPicker} as a dialog.
 */
public class NumberPickerPreference extends DialogPreference {
    /**
     * The minimum value.
     */
    public static final int MIN_VALUE = 1;
    /**
     * The maximum value.
     */
    public static final int MAX_VALUE = 100;
    /**
     * Whether the selector wheel wraps around.
     */
    public static final boolean WRAP_SELECTOR_WHEEL = true;
    private static final String TAG = NumberPickerPreference.class.getSimpleName();
    private NumberPicker picker;
    private int value;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hack to allow the text color of the spinner text to match the app theme.
     *
     * @param picker NumberPicker object for which the text color shall be updated.
     * @param color  Text color value.
     * @return <code>true</code> if operation succeeded.
     */
    public static boolean setNumberPickerTextColor(final NumberPicker picker, final int color) {
        // Stays false when the picker has no EditText child or when every reflective attempt
        // throws.
        boolean success = false;

        final int count = picker.getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = picker.getChildAt(i);

            // This should be the child we're looking for
            if (child instanceof EditText) {
                try {
                    // The field name is internal to the platform NumberPicker. If lookup or access
                    // fails, the error is logged and the loop moves on to the next EditText child.
                    final Field selectorWheelPaintField = picker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(color);

                    ((EditText) child).setTextColor(color);
                    picker.invalidate();

                    success = true;
                    // Only the first EditText that is recoloured successfully counts.
                    break;
                } catch (final Exception e) {
                    Log.e(TAG, "errMsg = " + e);
                }
            }
        }

        return success;
    }

    /**
     * Gets the current value.
     *
     * @return the current value.
     */
    public int getValue() {
        return value;
    }

    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);
        // The range is set before the value so that setValue is checked against 1..100 and not the
        // picker's previous range.
        picker.setMinValue(MIN_VALUE);
        picker.setMaxValue(MAX_VALUE);
        picker.setWrapSelectorWheel(WRAP_SELECTOR_WHEEL);
        picker.setValue(getValue());
    }

    @Override
    protected View onCreateDialogView() {
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        // A new picker is built each time the dialog opens. onBindDialogView and onDialogClosed
        // rely on this field being set here first.
        picker = new NumberPicker(getContext());
        picker.setLayoutParams(params);

        final FrameLayout layout = new FrameLayout(getContext());
        layout.addView(picker);

        return layout;
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        if (positiveResult) {
            // Make sure an EditText in the view doesn't hold focus.
            picker.clearFocus();

            final int newValue = picker.getValue();
            // A listener returning false vetoes the change. The field and the stored int then keep
            // their old value.
            if (callChangeListener(newValue)) {
                setValue(newValue);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index) {
        // A missing XML default falls back to 1, which matches MIN_VALUE.
        return a.getInt(index, 1);
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        // Restoring reads the stored int, with 1 as the fallback. Otherwise the Integer from
        // onGetDefaultValue is used and stored.
        setValue(restoreValue ? getPersistedInt(1) : (Integer) defaultValue);
    }

    /**
     * Sets the value.
     *
     * @param value the value to set.
     */
    public void setValue(final int value) {
        this.value = value;

        // Every set is also persisted, so getValue and storage stay in step.
        persistInt(this.value);
    }
}
