/*
 * A preference row that adds a seek bar, a value label, unit labels and optional side labels to
 * the container that holds the standard summary. The range, units, interval and speed mode come
 * from XML attributes in the RUBYCELL namespace at construction. onProgressChanged turns the bar
 * position into a clamped, snapped value, asks the change listener, persists it and calls
 * updateView. updateView renders the value as a plain number or as a byte speed.
 * onStopTrackingTouch sends the final value to the listener again with checkDone set.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Utils.CustomSeekBarUtils;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = SeekBarPreference.class.getSimpleName();
    private static final String RUBYCELL = "http://rubycell.com";
    String leftText, rightText;
    /**
     * This is false while the thumb moves and true once the user lifts it, so a listener reading
     * isCheckDone can tell an in-progress value from a final one.
     */
    boolean checkDone = false;
    /**
     * When true, values are shown as formatted byte speeds with a /s suffix, and the maximum is
     * shown as MAX.
     */
    boolean speed = false;
    boolean flagSide = false;
    String unitRightExtension = "";
    boolean vibarate = false;
    private SeekBar seekBar;
    private TextView statusText;
    private TextView unitsLeftView;
    private TextView unitsRightView;
    private TextView leftSide, rightSide;
    /**
     * The seek bar runs from 0 to maxValue - minValue, and the preference value is progress +
     * minValue.
     */
    private int maxValue = 100;
    private int minValue = 1;
    private int interval = 1;
    private int currentValue;
    private String unitsLeft = "";
    private String unitsRight = "";

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setValuesFromXml(attrs);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setValuesFromXml(attrs);
    }

    private static String getAttributeStringValue(AttributeSet attrs, String namespace, String name,
                                                  String defaultValue) {
        String value = attrs.getAttributeValue(namespace, name);
        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    private String getStringSpeedB(int number) {
        // Takes whole bytes and prints two decimals below 100, one below 1000 and none from 1000
        // up; for example, 512 gives 512.0B.
        if (number < 10) {
            return String.format("%.2f", (float) number) + "B";
        }
        if (number < 100) {
            return String.format("%.2f", (float) number) + "B";
        }
        if (number < 1000) {
            return String.format("%.1f", (float) number) + "B";
        }
        return String.format("%.0f", (float) number) + "B";

    }

    /**
     * Takes a value already in gigabytes, with fewer decimals as it grows; for example, 1.5 gives
     * 1.50GB.
     */
    private String getStringSpeedGb(float number) {
        if (number < 10) {
            return String.format("%.2f", number) + "GB";
        }
        if (number < 100) {
            return String.format("%.2f", number) + "GB";
        }
        if (number < 1000) {
            return String.format("%.1f", number) + "GB";
        }
        return String.format("%.0f", number) + "GB";

    }

    /**
     * The fraction is kept for formatting, so 1536 shows as 1.50KB.
     */
    private String getStringSpeedKb(int number) {
        float kb = number / 1024f;
        if (kb < 10) {
            return String.format("%.2f", kb) + "KB";
        }
        if (kb < 100) {
            return String.format("%.1f", kb) + "KB";
        }
        if (kb < 1000) {
            return String.format("%.0f", kb) + "KB";
        }
        return String.format("%.0f", kb) + "KB";

    }

    /**
     * Takes megabytes: two decimals below 10, one below 100 and none from 100 up, so 5.0 gives
     * 5.00MB.
     */
    private String getStringSpeedMb(float number) {
        if (number < 10) {
            return String.format("%.2f", number) + "MB";
        }
        if (number < 100) {
            return String.format("%.1f", number) + "MB";
        }
        if (number < 1000) {
            return String.format("%.0f", number) + "MB";
        }
        return String.format("%.0f", number) + "MB";

    }

    private void handleWhenCustomSpeedEnable() {
        // At the top of the range the label reads MAX instead of a speed.
        if (currentValue != maxValue) {
            if (currentValue > 1000) {
                statusText.setText(formatSpeed(currentValue) + "/s");
                statusText.setMinimumWidth(1);
            } else {
                statusText.setText(formatSpeed(currentValue) + "/s");
                statusText.setMinimumWidth(1);
            }
        } else {
            statusText.setText("MAX");
            statusText.setMinimumWidth(1);
        }

    }

    private void setValuesFromXml(AttributeSet attrs) {
        maxValue = attrs.getAttributeIntValue(RUBYCELL, "max", 100);
        minValue = attrs.getAttributeIntValue(RUBYCELL, "min", 1);

        unitsLeft = getAttributeStringValue(attrs, RUBYCELL, "unitsLeft", "");
        // unitsRight falls back to the generic units attribute, and then to an empty string.
        unitsRight = getAttributeStringValue(attrs, RUBYCELL, "unitsRight", getAttributeStringValue(attrs, RUBYCELL, "units", ""));
        speed = attrs.getAttributeBooleanValue(RUBYCELL, "speed", false);

        try {
            // A non-numeric interval is logged, and the step stays at 1.
            String newInterval = attrs.getAttributeValue(RUBYCELL, "interval");
            if (newInterval != null)
                interval = Integer.parseInt(newInterval);
        } catch (NumberFormatException e) {
            Log.e(TAG, "errMsg = " + e);

        }

    }

    public void enableSettings(boolean enabled) {
        // seekBar is assigned in onCreateView, so this can be called only after the row view
        // exists.
        seekBar.setEnabled(enabled);

    }

    public String formatSpeed(int speed) {
        // The raw value first goes through CustomSeekBarUtils.convertNumber, and the result is
        // treated as bytes. The thresholds are decimal while the divisors are powers of 1024, so a
        // converted 5,242,880 passes 1,000,000 and shows as 5.00MB, and 20,480 takes the KB branch
        // as 20.0KB.
        speed = CustomSeekBarUtils.convertNumber(speed);
        if (speed > 1000000000) {
            return getStringSpeedGb((float) speed / (float) (1024 * 1024 * 1024));
        }
        if (speed > 1000000) {
            return getStringSpeedMb((float) speed / (float) (1024 * 1024));
        }
        if (speed > 1000) {
            return getStringSpeedKb(speed);
        }
        return getStringSpeedB(speed);

    }

    public int getCurrentValue() {
        return currentValue;
    }

    public boolean isCheckDone() {
        return checkDone;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        updateView();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // The custom layout is inflated straight into the summary's parent container. If there is
        // no summary, or its parent is not a ViewGroup, none of the seek bar views are set.
        View summary = view.findViewById(android.R.id.summary);
        if (summary != null) {
            ViewParent viewParent = summary.getParent();
            if (viewParent instanceof ViewGroup) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup container = (ViewGroup) viewParent;

                li.inflate(R.layout.seek_bar_preference, container);
                seekBar = (SeekBar) container.findViewById(R.id.seekBar);
                // Progress is offset by minValue, so min 1 and max 100 give a bar from 0 to 99.
                seekBar.setMax(maxValue - minValue);
                seekBar.setOnSeekBarChangeListener(this);

                statusText = (TextView) container.findViewById(R.id.seekBarPrefValue);
                unitsRightView = (TextView) container.findViewById(R.id.seekBarPrefUnitsRight);
                unitsLeftView = (TextView) container.findViewById(R.id.seekBarPrefUnitsLeft);
                leftSide = (TextView) container.findViewById(R.id.left_side);
                rightSide = (TextView) container.findViewById(R.id.right_side);
            }
        }
        return view;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 3);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
        checkDone = false;
        int newValue = progress + minValue;

        // The value is clamped to the range, then interior values snap to the nearest multiple of
        // interval. For example, with min 1 and interval 5, progress 11 gives 12, and 12/5 = 2.4
        // rounds to 2, so the value is 10.
        if (newValue >= maxValue)
            newValue = maxValue;
        else if (newValue <= minValue)
            newValue = minValue;
        else if (interval != 1 && newValue % interval != 0)
            newValue = Math.round(((float) newValue) / interval) * interval;

        // If the listener rejects the value, the thumb is put back at the current value. That
        // setProgress calls this method again with the old position, and the rejected value is
        // never persisted.
        if (!callChangeListener(newValue)) {
            seekBar2.setProgress(currentValue - minValue);
            return;
        }

        currentValue = newValue;
        persistInt(newValue);

        // updateView moves the thumb to the snapped value, for example to progress 9 for the value
        // 10. That re-enters this method, yields 10 again and stops there.
        updateView();
    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        if (restore) {
            // With no persisted value, the fallback is the field's current value, which is 0
            // unless it was set earlier.
            currentValue = getPersistedInt(currentValue);
        } else {
            int temp = 0;
            // A default that is not an Integer, including null, becomes 0 and is persisted.
            if (defaultValue instanceof Integer) {
                temp = (Integer) defaultValue;
            }

            persistInt(temp);
            currentValue = temp;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
        checkDone = true;
        // Re-sends the final value with checkDone true, then notifyChanged asks for the row to be
        // rebound.
        callChangeListener(currentValue);
        notifyChanged();
    }

    public void setCheckDone(boolean checkDone) {
        this.checkDone = checkDone;
    }

    public void setCurrentValue(int currentValue) {
        // Persists the value without touching the views; the seek bar and labels change only on
        // the next updateView.
        this.currentValue = currentValue;
        persistInt(currentValue);
    }

    public void setFlagSide(boolean flagSide) {
        // flagSide, the side texts and the unit setters take effect on the next updateView, not
        // immediately.
        this.flagSide = flagSide;
    }

    public void setTextSide(String left, String right) {
        leftText = left;
        rightText = right;
    }

    public void setUnitRightExtension(String unitRightExtension) {
        this.unitRightExtension = unitRightExtension;

    }

    public void setUnitsLeft(String units) {
        unitsLeft = units;
    }

    public void setUnitsRight(String units) {
        // Besides setting the units, this makes the value label blank for all later updates.
        vibarate = true;
        unitsRight = units;
    }

    protected void updateView() {
        if (statusText != null) {
            // The value label is blank after setUnitsRight, shows the plain number when speed is
            // off, and shows a formatted speed or MAX when speed is on.
            if (!vibarate) {
                if (!speed) {
                    statusText.setText(String.valueOf(currentValue));
                    statusText.setMinimumWidth(1);
                } else {
                    handleWhenCustomSpeedEnable();

                }
            } else {
                statusText.setText("");
                statusText.setMinimumWidth(1);

            }
        }

        if (seekBar != null) {
            seekBar.setProgress(currentValue - minValue);
        }

        if (unitsRightView != null) {
            // Outside speed mode the right label is the units and the extension joined by a space.
            // In speed mode it shows the same speed or MAX text that handleWhenCustomSpeedEnable
            // produces.
            if (!speed) {
                unitsRightView.setText(unitsRight + " " + unitRightExtension);
            } else {
                if (currentValue != maxValue) {
                    unitsRightView.setText(formatSpeed(currentValue) + "/s");
                    unitsRightView.setMinimumWidth(1);
                } else {
                    unitsRightView.setText("MAX");
                    unitsRightView.setMinimumWidth(1);

                }

            }

        }

        if (unitsLeftView != null) {
            unitsLeftView.setText(unitsLeft);
        }

        // flagSide shows or hides the side labels, and their text is reapplied on every update.
        if (flagSide) {
            leftSide.setVisibility(View.VISIBLE);
            rightSide.setVisibility(View.VISIBLE);
        } else {
            leftSide.setVisibility(View.GONE);
            rightSide.setVisibility(View.GONE);
        }
        leftSide.setText(leftText);
        rightSide.setText(rightText);
    }
}
