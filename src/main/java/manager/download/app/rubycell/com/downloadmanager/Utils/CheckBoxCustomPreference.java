/*
 * Checkbox preference that inflates its own row layout, with a widget area showing a tinted
 * diamond icon above a premium label. The summary-on and summary-off texts are captured once in
 * the constructor and used at bind time. The shown summary therefore depends on the checked state
 * and falls back to the plain summary. Binding sets the title and summary itself and leaves the
 * row view non-clickable.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

public class CheckBoxCustomPreference extends CheckBoxPreference {
    /**
     * Both layout ids are fixed in the constructor; a widget id of 0 would skip the premium label
     * setup.
     */
    private int mWidgetLayoutResId;
    private int mLayoutResId;
    /**
     * Snapshots taken at construction; later setSummaryOn or setSummaryOff calls do not change
     * these fields.
     */
    private CharSequence mSummaryOn;
    private CharSequence mSummaryOff;
    private Context mContext;

    public CheckBoxCustomPreference(Context context) {
        this(context, null);
    }

    public CheckBoxCustomPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    /**
     * defStyle is received, but only context and attrs are forwarded to the superclass.
     */
    public CheckBoxCustomPreference(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs);
        this.mLayoutResId = R.layout.preference;
        this.mWidgetLayoutResId = R.layout.preference_widget_checkbox;

        this.mContext = context;
        mSummaryOn = getSummaryOn();
        mSummaryOff = getSummaryOff();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = layoutInflater
                .inflate(mLayoutResId, parent, false);

        // The widget layout is inflated into the row's widget_frame, and tvPremium is then looked
        // up across the whole row.
        if (mWidgetLayoutResId != 0) {
            ViewGroup widgetFrame = (ViewGroup) layout
                    .findViewById(R.id.widget_frame);
            layoutInflater.inflate(mWidgetLayoutResId, widgetFrame);
            TextView textView = (TextView) layout.findViewById(R.id.tvPremium);
            String strTextColor = "#01A8E1";
            textView.setTextColor(Color.parseColor(strTextColor));

            Bitmap bitmap = ((BitmapDrawable) getContext().getResources()
                    .getDrawable(R.drawable.icon_diamond)).getBitmap();
            Drawable icon;

            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int phoneType = telephonyManager.getPhoneType();

            // devices without a phone radio get a smaller icon
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                // Sizes are in pixels, not dp: the bitmap is 30x30 without a phone radio and 70x70
                // otherwise.
                icon = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 30, 30, true));
            } else {
                icon = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 70, 70, true));
            }

            // SRC_ATOP tints the icon's opaque pixels with the label color and leaves transparent
            // areas clear.
            icon.setColorFilter(Color.parseColor(strTextColor), PorterDuff.Mode.SRC_ATOP);
            // The icon goes in the top slot, above the label text, using its intrinsic bounds.
            textView.setCompoundDrawablesWithIntrinsicBounds(null,
                    icon,
                    null, null);
        }
        return layout;
    }

    private void setTextTitle(View layout) {
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(getTitle());
            // Below API 21 the title is forced to a fixed gray; newer versions keep the layout's
            // color.
            if (Build.VERSION.SDK_INT < 21) {
                titleView.setTextColor(Color.parseColor("#737373"));
            }

        }
    }

    private void setTextSummary(View layout) {
        TextView summaryText = (TextView) layout.findViewById(R.id.summary);
        if (summaryText != null) {

            // An empty or null summary hides the view, but synSummaryView runs after this and may
            // show it again.
            if (!android.text.TextUtils.isEmpty(getSummary())) {
                if (summaryText.getVisibility() != View.VISIBLE) {
                    summaryText.setVisibility(View.VISIBLE);
                }

                summaryText.setText(getSummary());
            } else {
                if (summaryText.getVisibility() != View.GONE) {
                    summaryText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onBindView(View layout) {
        // Row clicks are disabled. The superclass bind is not called, so the three helpers below
        // fill the title and summary in order.
        layout.setClickable(false);
        setTextTitle(layout);
        setTextSummary(layout);
        synSummaryView(layout);
    }

    /**
     * Picks text by checked state. Checked with a summaryOn of "On" shows "On". Unchecked with a
     * null summaryOff falls back to getSummary(), and if that is null too, the view is hidden.
     */
    private void synSummaryView(View view) {
        TextView summaryText = (TextView) view
                .findViewById(R.id.summary);
        if (summaryText != null) {
            boolean useDefaultSummary = true;
            if (isChecked() && (mSummaryOn != null)) {
                summaryText.setText(mSummaryOn);
                useDefaultSummary = false;
            } else if (!isChecked() && (mSummaryOff != null)) {
                summaryText.setText(mSummaryOff);
                useDefaultSummary = false;
            }
            if (useDefaultSummary) {
                CharSequence summary = getSummary();
                // Only null counts as absent here, so an empty summary that setTextSummary hid
                // becomes visible again with no text.
                if (summary != null) {
                    summaryText.setText(summary);
                    useDefaultSummary = false;
                }
            }

            int newVisibility = View.GONE;
            if (!useDefaultSummary) {
                // Someone has written to it
                newVisibility = View.VISIBLE;
            }
            if (newVisibility != summaryText.getVisibility()) {
                summaryText.setVisibility(newVisibility);
            }
        }
    }

}
