// Stand-in for ColorPickerPreference (not served): net.margaritov.preference.colorpicker.ColorPickerPreference.
// A preference holding one ARGB colour. A click offers a short list of colours in a dialog; the
// chosen one is stored (persistInt) and passed to the change listener.
package net.margaritov.preference.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

public class ColorPickerPreference extends Preference {

    /** The colours the dialog offers besides the current one. */
    private static final int[] CHOICES = {
            Color.BLACK, Color.WHITE, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548};

    private int value = Color.BLACK;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Parses "#AARRGGBB" or "#RRGGBB" (opaque), with or without the leading '#'.
     *
     * @throws NumberFormatException for any other text
     */
    public static int convertToColorInt(String argb) throws NumberFormatException {
        String hex = argb.startsWith("#") ? argb.substring(1) : argb;
        if (hex.length() != 6 && hex.length() != 8) {
            throw new NumberFormatException("Not a colour: " + argb);
        }
        long color = Long.parseLong(hex, 16);
        if (hex.length() == 6) {
            color |= 0xFF000000L;
        }
        return (int) color;
    }

    /** Stores the new colour and tells the change listener, if any. */
    public void onColorChanged(int color) {
        if (isPersistent()) {
            persistInt(color);
        }
        value = color;
        OnPreferenceChangeListener listener = getOnPreferenceChangeListener();
        if (listener != null) {
            listener.onPreferenceChange(this, color);
        }
    }

    @Override
    protected void onClick() {
        final int[] colors = new int[CHOICES.length + 1];
        colors[0] = value;
        System.arraycopy(CHOICES, 0, colors, 1, CHOICES.length);
        CharSequence[] items = new CharSequence[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // A coloured block followed by the colour's code.
            SpannableString item = new SpannableString("\u25A0 " + String.format("#%08X", colors[i]));
            item.setSpan(new ForegroundColorSpan(colors[i]), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            items[i] = item;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onColorChanged(colors[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
