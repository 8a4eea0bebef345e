/*
 * Provides the browser's display settings screen. setupSimplePreferenceScreen inflates the XML,
 * and then initPrefs finds each preference by key, registers this activity as its listener and
 * sets every checkbox from preferenceManager. A checkbox change is written to preferenceManager
 * and mirrored on the checkbox. The text size preference opens a dialog with a seek bar from 0 to
 * 5 and a live sample. The stored size runs the opposite way to the bar position.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.browser.dialog.BrowserDialog;

public class BrowserSettingDisplayActivity extends BrowserSettingCommonActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Preview sizes in scaled pixels for seek positions 0 to 5, going up 4 at a time, used only by
     * getTextSize for the sample.
     */
    private static final float XSMALL = 10.0f;
    private static final float SMALL = 14.0f;
    private static final float MEDIUM = 18.0f;
    private static final float LARGE = 22.0f;
    private static final float XLARGE = 26.0f;
    private static final float XXLARGE = 30.0f;

    private Preference textSize;
    /**
     * Kept as fields so onPreferenceChange can set their checked state after saving.
     */
    private CheckBoxPreference cbViewport, cbOverview, cbFullScreen, cbTextReflow, cbStatus, cbSwapDrawer, cbColorMode;

    private void initPrefs() {

        // These lookups need addPreferencesFromResource to have run first, and each key must exist
        // in the XML because the results are used without null checks.
        textSize = findPreference("browser_text_size");

        cbStatus = (CheckBoxPreference) findPreference("browser_hide_status_bar");
        cbFullScreen = (CheckBoxPreference) findPreference("browser_full_screen");

        cbViewport = (CheckBoxPreference) findPreference("browser_wide_viewport");
        cbOverview = (CheckBoxPreference) findPreference("browser_overview_mode");

        cbTextReflow = (CheckBoxPreference) findPreference("browser_text_reflow");
        cbSwapDrawer = (CheckBoxPreference) findPreference("browser_swap_drawer");
        cbColorMode = (CheckBoxPreference) findPreference("browser_color_mode");

        textSize.setOnPreferenceClickListener(this);

        cbStatus.setOnPreferenceChangeListener(this);
        cbFullScreen.setOnPreferenceChangeListener(this);
        cbViewport.setOnPreferenceChangeListener(this);
        cbOverview.setOnPreferenceChangeListener(this);
        cbTextReflow.setOnPreferenceChangeListener(this);
        cbSwapDrawer.setOnPreferenceChangeListener(this);
        cbColorMode.setOnPreferenceChangeListener(this);

        // Checked states come from preferenceManager, so the screen shows its stored values.
        cbStatus.setChecked(preferenceManager.getHideStatusBarEnabled());
        cbFullScreen.setChecked(preferenceManager.getFullScreenEnabled());
        cbViewport.setChecked(preferenceManager.getUseWideViewportEnabled());
        cbOverview.setChecked(preferenceManager.getOverviewModeEnabled());
        cbTextReflow.setChecked(preferenceManager.getTextReflowEnabled());
        cbSwapDrawer.setChecked(preferenceManager.getBookmarksAndTabsSwapped());
        cbColorMode.setChecked(preferenceManager.getColorModeEnabled());
    }

    /**
     * Set up the [ActionBar].
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.br_activity_setting_display);
        }
    }

    private void textSizePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflate = getLayoutInflater();
        LinearLayout content = (LinearLayout) inflate.inflate(R.layout.seek_layout, null);

        SeekBar seekBar = (SeekBar) content.findViewById(R.id.text_size_seekbar);

        // Added after the children of the seek layout, so it appears below them and previews the
        // chosen size.
        TextView sample = new TextView(this);
        sample.setText(R.string.untitled);
        sample.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        sample.setGravity(Gravity.CENTER_HORIZONTAL);

        content.addView(sample);

        // Set before setProgress, so the starting position also resizes the sample, though only
        // when it differs from the bar's current progress.
        seekBar.setOnSeekBarChangeListener(new TextSeekBarListener(sample));

        // 0 needs to be included for the large preset
        seekBar.setMax(5);

        // Subtract from 5 so the larger font has a seekbar position of 5,
        // requires that 0 be included for large font
        seekBar.setProgress(5 - preferenceManager.getTextSize());

        builder.setView(content);
        builder.setTitle(R.string.title_text_size);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Worked example: a stored size of 1 gives position 4 and a 26 preview, and
                // pressing OK at position 4 stores 5 - 4 = 1 again. Cancelling stores nothing.
                BrowserSettingDisplayActivity.this.preferenceManager.setTextSize(5 - seekBar.getProgress());
            }
        });

        // The dialog must be shown before setDialogSize can adjust it.
        BrowserDialog.setDialogSize(this, builder.show());
    }

    /**
     * Static, so it holds only the sample view and no reference to the activity.
     */
    private static class TextSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView sample;

        public TextSeekBarListener(TextView sample) {
            this.sample = sample;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Do nothing
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            sample.setTextSize(getTextSize(progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Do nothing
        }
    }

    /**
     * Maps a bar position to a preview size, and any value outside 0 to 5 falls back to MEDIUM.
     */
    private static float getTextSize(int progress) {
        switch (progress) {
            case 0:
                return XSMALL;
            case 1:
                return SMALL;
            case 2:
                return MEDIUM;
            case 3:
                return LARGE;
            case 4:
                return XLARGE;
            case 5:
                return XXLARGE;
        }
        return MEDIUM;
    }

    @Override
    public boolean onPreferenceClick(Preference pref) {
        // Only the text size key opens the picker, and other keys return false so their default
        // click handling still applies.
        switch (pref.getKey()) {
            case "browser_text_size":
                textSizePicker();

                return true;

        }

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        // A value that is not a Boolean is treated as false.
        boolean value = (newValue instanceof Boolean) ? Boolean.TRUE.equals(newValue) : false;

        // Each case saves the value and then mirrors it on its checkbox, and returning true lets
        // the framework accept the change as well.
        switch (pref.getKey()) {
            case "browser_wide_viewport":
                preferenceManager.setUseWideViewportEnabled(value);
                cbViewport.setChecked(value);

                return true;
            case "browser_overview_mode":
                preferenceManager.setOverviewModeEnabled(value);
                cbOverview.setChecked(value);

                return true;
            case "browser_text_reflow":
                preferenceManager.setTextReflowEnabled(value);
                cbTextReflow.setChecked(value);

                return true;
            case "browser_swap_drawer":
                preferenceManager.setBookmarkAndTabsSwapped(value);
                cbSwapDrawer.setChecked(value);

                return true;
            case "browser_full_screen":
                preferenceManager.setFullScreenEnabled(value);
                cbFullScreen.setChecked(value);

                return true;
            case "browser_hide_status_bar":
                preferenceManager.setHideStatusBarEnabled(value);
                cbStatus.setChecked(value);

                return true;
            case "browser_color_mode":
                preferenceManager.setColorModeEnabled(value);
                cbColorMode.setChecked(value);

                return true;
        }

        // Returning false for any unlisted key rejects the change, so that preference keeps its
        // old value.
        return false;
    }

    /**
     * Set up a simple preference screen made of a single preference resource.
     */
    @Override
    protected void setupSimplePreferenceScreen() {
        // initPrefs must come after the XML is inflated, since it looks up every preference by
        // key.
        addPreferencesFromResource(R.xml.pre_browser_display);
        initPrefs();

        setupActionBar();
    }
}
