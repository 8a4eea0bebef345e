/*
 * Shows the custom theme settings screen, where pro users pick 16 app colors and choose a light or
 * dark base. onCreate applies the theme, status bar color, language and action bar. onPostCreate
 * then loads the preference XML, fills in the stored state and attaches the listeners. One shared
 * CustomPreferenceChangeListener writes each change into SettingManager and refreshes ColorUtils
 * and DrawableManager. Several changes then call reload, which finishes and restarts this activity
 * so the new theme is drawn. colorPickerList and the two default arrays are read together by
 * index, so all three must keep the same order and length.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckPref;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.AppCompatPreferenceActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class CustomThemeSetting extends AppCompatPreferenceActivity {
    /**
     * Keys of the color picker preferences. setDefaultColorDark, setDefaultColorLight and
     * setUpBindColorPicker index this array and the default arrays with the same i. For example,
     * index 8 is CUSTOM_TAB_INDICATOR, which gets ff009688 in dark and ffffeb3b in light.
     */
    private static String[] colorPickerList = new String[]{"CUSTOM_THEME_GROUP_1",
            "CUSTOM_THEME_GROUP_2", "CUSTOM_THEME_GROUP_3", "CUSTOM_THEME_GROUP_4", "CUSTOM_THEME_GROUP_5",
            "CUSTOM_THEME_GROUP_6", "CUSTOM_THEME_GROUP_7", "CUSTOM_TEXT_NORMAL_TAB",
            "CUSTOM_TAB_INDICATOR", "CUSTOM_PROGRESS_BACKGROUND_ITEM_NORMAL", "CUSTOM_PROGRESS_BACKGROUND_ITEM_ERROR",
            "CUSTOM_PROGRESS_BACKGROUND_ITEM_LOST_NET", "CUSTOM_FLOATING_BUTTON", "CUSTOM_ACCENT",
            "CUSTOM_BACKGROUND_DIALOG", "CUSTOM_DIVIDER_LIST_VIEW"};

    /**
     * Non-color preferences that setEnablePreference and setDisablePreference switch on and off
     * together with the pickers.
     */
    private static String[] preferenceList = new String[]{"base_on_theme", "reset_color"};

    /**
     * Created in onCreate and used once, at the end of setupSimplePreferencesScreen, for the
     * enable_custom_theme checkbox.
     */
    CheckPref checkPref;
    /**
     * Singleton obtained in onCreate that holds the custom theme flags and colors this screen
     * reads and writes. It must be set before onPostCreate runs the preference setup.
     */
    SettingManager settingManager;
    /**
     * Set to this in onCreate and passed to ColorUtils and DrawableManager by the listeners.
     */
    private Activity activity;
    private String tag = CustomThemeSetting.class.getSimpleName();
    /**
     * Fallback color, written without a leading #, used when neither preference store holds a
     * value for a picker key.
     */
    private String absoluteWhite = "ffffffff";
    // Default ARGB colors, in the same order as colorPickerList.
    private String[]  colorDefaultValueDark = new String[]{"deffffff",
            "8affffff",
            "ffffffff",
            "ff252525",
            "ff373737",
            "ff4B4B4B",
            "4d000000",
            "b3ffffff",
            "ff009688",
            "ff186959",
            "ffAA6A00",
            "ffB04451",
            "ff9e9e9e",
            "ff009586",
            "ff424242",
            "20FFFFFF"
    };
    /**
     * Light-base defaults, matched by index to colorPickerList like the dark array. A shorter
     * array would make setDefaultColorLight throw ArrayIndexOutOfBoundsException partway through
     * the loop.
     */
    private String[] colorDefaultValueLight = new String[]{"dc000000",
            "8a000000",
            "ffffffff",
            "ff009688",
            "ffffffff",
            "fff9f9f9",
            "ffeceff0",
            "96ffffff", //tab text
            "ffffeb3b", //indicator
            "ff91ce91",
            "fffdd835", //error
            "ffff0000", //lost net
            "ff9e9e9e",
            "ff009586",
            "fff3f3f3",
            "20FFFFFF"
    };
    /**
     * One listener instance shared by every bound preference. setupSimplePreferencesScreen later
     * replaces it on four keys, and three of those replacements still call it first.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new CustomPreferenceChangeListener();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar Up button goes through onBackPressed, so it also opens SimpleSetting
        // instead of only closing this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches the shared change listener to the preference and runs it once
     * with the currently stored value.
     */
    private void bindCheckboxPreferences(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        // The stored boolean is read with a false fallback, and the second read passes that same
        // value as its default. So boolData is the stored value, or false when the key is absent.
        boolean defaultValue = pre.getBoolean(preference.getKey(), false);
        boolean boolData = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getBoolean(preference.getKey(), defaultValue);

        // Running the listener once writes the stored state through to SettingManager and the
        // color managers before the user touches anything. For enable_custom_theme, a stored true
        // here also clears the first-custom-theme flag.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, boolData);
    }

    /**
     * Resolves a picker's color and pushes it into both the picker and SettingManager.
     */
    private void bindColorPickerPreferences(Preference preference) {
        // Trigger the listener immediately with the preference's
        // current value.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        // First fallback step: the key's value in the default SharedPreferences, or else opaque
        // white from absoluteWhite.
        Integer defaultValue = pre.getInt(preference.getKey(), ColorPickerPreference.convertToColorInt(absoluteWhite));
        // The value actually used comes from SettingManager's own preference store, falling back
        // to the value above. For example, a key stored in neither place yields the white
        // fallback.
        int intData = settingManager.getSharedPreferences(this)
                .getInt(preference.getKey(), defaultValue);

        // The picker is refreshed with onColorChanged before the shared listener is attached
        // below.
        ColorPickerPreference colorPickerPreference = (ColorPickerPreference) findPreference(preference.getKey());
        colorPickerPreference.onColorChanged(intData);

        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        // Calling the listener directly sends intData to setCustomColor, which stores it in the
        // matching SettingManager field and then recolors through ColorUtils and DrawableManager.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, intData);
    }

    /**
     * Same pattern as bindCheckboxPreferences, for SwitchPreference keys. The initial call makes
     * switch_theme and base_on_theme each write their stored value to setChangeTheme.
     */
    private void bindSwitchPreferences(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        boolean defaultValue = pre.getBoolean(preference.getKey(), false);
        boolean boolData = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                .getBoolean(preference.getKey(), defaultValue);

        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, boolData);
    }

    /**
     * Syncs the checkbox and switches with SettingManager and decides whether the color pickers
     * are usable. For non-pro users, the enable checkbox is locked with a warning summary and the
     * stored custom theme flag is set to false, which the final branch then reads.
     */
    private void getSettingDb() {
        SwitchPreference switchPreference = (SwitchPreference) findPreference("switch_theme");
        CheckBoxPreference enablePreference = (CheckBoxPreference) findPreference("enable_custom_theme");
        SwitchPreference baseTheme = (SwitchPreference) findPreference("base_on_theme");


        // switch_theme is checked here while custom theme is on. setupSimplePreferencesScreen sets
        // it again from getChangeTheme right after this method returns.
        if (settingManager.getEnableCustomTheme()) {
            switchPreference.setChecked(true);
        }

        if (checkProversion()) {
            if (settingManager.getEnableCustomTheme()) {
                enablePreference.setChecked(true);
            } else {
                enablePreference.setChecked(false);
            }
            enablePreference.setSummary(R.string.enable_custom_theme_summary);
        } else {
            // The pickers are disabled first, then the flag is cleared so the enable check at the
            // end of this method sees it off.
            setDisablePreference();
            findPreference("enable_custom_theme").setSummary(R.string.custom_theme_warning);
            findPreference("enable_custom_theme").setSelectable(false);
            findPreference("enable_custom_theme").setEnabled(false);
            settingManager.setEnableCustomTheme(false);
        }

        // On the first custom theme visit, the pickers are seeded with light or dark defaults to
        // match the current base, and base_on_theme is set to that base. The shared listener
        // clears this flag when custom theme is turned on.
        if (settingManager.getFirstCustomTheme()) {
            if (!settingManager.getChangeTheme()) {
                setDefaultColorLight();
                baseTheme.setChecked(false);
            } else {
                setDefaultColorDark();
                baseTheme.setChecked(true);
            }
        }

        // The final enabled state of the pickers follows the stored flag, which the non-pro branch
        // above has just cleared.
        if (settingManager.getEnableCustomTheme()) {
            setEnablePreference();
        } else {
            setDisablePreference();
        }
    }

    /**
     * Writes each dark default into its picker, adding the # prefix. Index i pairs colorPickerList
     * with colorDefaultValueDark.
     */
    private void setDefaultColorDark() {
        for (int i = 0; i < colorPickerList.length; i++) {
            ColorPickerPreference colorPickerPreference = (ColorPickerPreference) findPreference(colorPickerList[i]);
            colorPickerPreference.onColorChanged(ColorPickerPreference.convertToColorInt("#" + colorDefaultValueDark[i]));
        }
    }

    /**
     * Same as setDefaultColorDark, using the light array.
     */
    private void setDefaultColorLight() {
        for (int i = 0; i < colorPickerList.length; i++) {
            ColorPickerPreference colorPickerPreference = (ColorPickerPreference) findPreference(colorPickerList[i]);
            colorPickerPreference.onColorChanged(ColorPickerPreference.convertToColorInt("#" + colorDefaultValueLight[i]));
        }
    }

    /**
     * Binds every key in colorPickerList. Each resolved color is written to SettingManager and the
     * color managers are refreshed once per key, 16 times in all.
     */
    private void setUpBindColorPicker() {
        for (int i = 0; i < colorPickerList.length; i++) {
            bindColorPickerPreferences(findPreference(colorPickerList[i]));
        }
    }

    private void setUpView() {
        if (checkProversion()) {
            findPreference("enable_custom_theme").setSelectable(true);
            findPreference("enable_custom_theme").setSummary(R.string.enable_custom_theme_summary);
        } else {
            setDisablePreference();
            findPreference("enable_custom_theme").setSummary(R.string.custom_theme_warning);
            findPreference("enable_custom_theme").setSelectable(false);
            findPreference("enable_custom_theme").setEnabled(false);
            settingManager.setEnableCustomTheme(false);
        }

        if (settingManager.getFirstCustomTheme()) {
            if (!settingManager.getChangeTheme()) {
                setDefaultColorLight();
            } else {
                setDefaultColorDark();
            }
        }

        if (settingManager.getEnableCustomTheme()) {
            setEnablePreference();
        } else {
            setDisablePreference();
        }
    }

    /**
     * Adds the Up arrow (handled in onOptionsItemSelected), sets the title and colors the bar
     * through the current ColorManager. Nothing happens when the theme provides no action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            ColorUtils colorUtils = ColorUtils.getInstance(this);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(
                    getResources().getString(R.string.custom_theme_title));

            colorUtils.getColorManager().setActionBarOrToolbarColor(null, this, actionBar);
        }
    }

    /**
     * Loads the custom theme preferences and wires up their listeners.
     */
    private void setupSimplePreferencesScreen() {

        // Add 'general' preferences, defined in the XML document.
        final PreferenceCategory generalPreferenceCategory = new PreferenceCategory(this);

        generalPreferenceCategory.setTitle(R.string.pref_header_general);
        // The preferences must be inflated before getSettingDb and every findPreference call
        // below; otherwise those lookups return null and throw when used.
        addPreferencesFromResource(R.xml.pre_custom_theme);

        // getSettingDb runs before any listener is attached. The next lines then override
        // switch_theme: it is locked while custom theme is on, and both switches mirror
        // getChangeTheme.
        getSettingDb();
        ((SwitchPreference) findPreference("switch_theme")).setEnabled(!settingManager.getEnableCustomTheme());
        ((SwitchPreference) findPreference("switch_theme")).setChecked(settingManager.getChangeTheme());
        ((SwitchPreference) findPreference("base_on_theme")).setChecked(settingManager.getChangeTheme());


        // Bind the preferences to the shared change listener.
        bindCheckboxPreferences(findPreference("enable_custom_theme"));

        // base_on_theme is bound before the pickers and before switch_theme. Its initial listener
        // call writes its stored value to setChangeTheme.
        bindSwitchPreferences(findPreference("base_on_theme"));

        setUpBindColorPicker();

        // switch_theme is bound last, so its stored value is the final one written to
        // setChangeTheme during setup. The listener set just below then replaces the shared one
        // for this key.
        bindSwitchPreferences(findPreference("switch_theme"));
        findPreference("switch_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stores the new base through the shared listener, then restarts so onCreate
                // applies or drops the dark style.
                sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, newValue);
                reload();
                return true;
            }
        });

        findPreference("enable_custom_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SwitchPreference switchPreference = (SwitchPreference) findPreference("switch_theme");
                // This listener replaces the shared one bound above, so the flag is written here
                // directly, and newValue must be a Boolean.
                Boolean enable = (Boolean) newValue;
                // The light/dark switch stays locked while custom theme is on, matching the
                // initial setEnabled in setup.
                switchPreference.setEnabled(!enable);
                settingManager.setEnableCustomTheme(enable);

                SwitchPreference baseTheme = (SwitchPreference) findPreference("base_on_theme");
                // base_on_theme is re-synced with the stored base before the restart.
                baseTheme.setChecked(settingManager.getChangeTheme());

                if (enable) {
                    setEnablePreference();
                } else {
                    setDisablePreference();
                }

                // Restarts so the screen and theme are rebuilt from the new flag.
                reload();
                return true;
            }
        });

        findPreference("base_on_theme").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same as switch_theme: store the base through the shared listener, then restart.
                sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, newValue);
                reload();
                return true;
            }
        });

        findPreference("reset_color").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Defaults follow the current base: light when getChangeTheme is false, dark when
                // it is true.
                if (!settingManager.getChangeTheme()) {
                    setDefaultColorLight();
                } else {
                    setDefaultColorDark();
                }

                // The color manager is rebuilt and all icons are recolored before reload, so the
                // restarted screen draws with the reset colors.
                ColorUtils.getInstance(activity).setColorManager();

                DrawableManager.getsInstance(activity).setColorAllIcon(activity);
                reload();
                // Returning false reports the click as not handled to the preference framework.
                return false;
            }
        });

        // Only this picker, group 4, restarts the screen after storing its color. The other
        // pickers keep the shared listener and update without reloading.
        findPreference("CUSTOM_THEME_GROUP_4").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, newValue);
                reload();
                return true;
            }
        });

        CheckBoxPreference prefEnableCustomTheme = (CheckBoxPreference) findPreference("enable_custom_theme");
        // checkPref receives the enable checkbox and a newly built checkbox with the same key,
        // title and summary.
        checkPref.checkAndShowPref(prefEnableCustomTheme, checkPref.createCheckBoxCustomPref("enable_custom_theme", activity.getResources().getString(R.string.enable_custom_theme_title), activity.getResources().getString(R.string.enable_custom_theme_summary)));
    }

    public boolean checkProversion() {
        // Pro status comes from the shared subscription singleton. When it is false, getSettingDb
        // locks the custom theme controls and clears the flag.
        return SharedUserSubscriptionInfo.getSharedInstance().isProVersion();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling finishes this screen, SimpleSetting is started with
        // CLEAR_TOP, which closes activities above an existing SimpleSetting, and with no
        // transition animation.
        Intent intent = new Intent(this, SimpleSetting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        checkPref = new CheckPref(this);
        settingManager = SettingManager.getInstance(this);

        // The dark style must be set before super.onCreate so the window and action bar are built
        // with it. reload relies on this to switch base themes.
        if (settingManager.getChangeTheme()) {
            setTheme(R.style.MyDarkThemeSettingActionBar);
        }

        super.onCreate(savedInstanceState);

        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(activity, CustomThemeSetting.class.getSimpleName());

        LockRotateUtils.getInstance(this).lockRotate(this);
        try {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists from API 21, so older devices skip the
            // status bar color. A failure here is only logged, so the screen still opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = (activity).getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ColorUtils.getInstance(activity).getColorManager().setStatusBarColor(window, activity);
            }
        } catch (Exception e) {
            Log.e(tag, "onCreate: " + e);
        }
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored language index defaults to 1, and any value above 14 falls back to 1
            // before ConfigUtils applies it. For example, a stored 20 becomes 1 while 14 is kept;
            // values of 14 or below pass through unchanged.
            int selectedLanguageIndex = prefs.getInt("SELECTED_LANGUAGE", 1);
            if (selectedLanguageIndex > 14) {
                selectedLanguageIndex = 1;
            }
            ConfigUtils.changeLanguage(this, selectedLanguageIndex);
        } catch (Exception e) {
            Log.e(tag, "onCreate1: " + e);
        }
        // The action bar is set up last, after theme and language are applied.
        setupActionBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Preferences are built here, after onCreate has set settingManager, activity and
        // checkPref, all of which the setup uses.
        setupSimplePreferencesScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is requested on every resume, and again in onWindowFocusChanged whenever
        // focus changes.
        HideSoftKeyBar.requestFullScreen(this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    public void reload() {
        // Instance shortcut to the static reload, passing this activity.
        CustomThemeSetting.reload(this);
    }

    /**
     * Disables all 16 pickers plus base_on_theme and reset_color. enable_custom_theme and
     * switch_theme are left as they are.
     */
    public void setDisablePreference() {
        for (int i = 0; i < colorPickerList.length; i++) {
            findPreference(colorPickerList[i]).setEnabled(false);
        }

        for (int i = 0; i < preferenceList.length; i++) {
            findPreference(preferenceList[i]).setEnabled(false);
        }
    }

    /**
     * Mirror of setDisablePreference: re-enables the same 18 preferences.
     */
    public void setEnablePreference() {
        for (int i = 0; i < colorPickerList.length; i++) {
            findPreference(colorPickerList[i]).setEnabled(true);
        }

        for (int i = 0; i < preferenceList.length; i++) {
            findPreference(preferenceList[i]).setEnabled(true);
        }
    }

    // Stores changed preference values in the settings and refreshes the theme colors.
    public class CustomPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {

            // value.toString() runs first, so a null value throws here before any branch is
            // reached.
            String stringValue = value.toString();
            String key = preference.getKey();

            // Branches on the preference type. Within each type, keys are matched
            // case-insensitively and unknown keys are ignored.
            if (preference instanceof CheckBoxPreference) {
                if (key.equalsIgnoreCase("enable_custom_theme")) {
                    settingManager.setEnableCustomTheme((Boolean) value);

                    // Turning custom theme on ends the first-visit state, so getSettingDb stops
                    // seeding default colors on later loads.
                    if ((Boolean)value){
                        if (settingManager.getFirstCustomTheme()) {
                            settingManager.setFirstCustomTheme(false);
                        }
                    }

                    // Each branch that changes a setting rebuilds the ColorManager and recolors
                    // all icons so the new values take effect.
                    ColorUtils.getInstance(activity).setColorManager();

                    DrawableManager.getsInstance(activity).setColorAllIcon(activity);
                }
            } else if (preference instanceof ColorPickerPreference) {
                // value must be an Integer color here, because setCustomColor casts it.
                setCustomColor(value, key);
                ColorUtils.getInstance(activity).setColorManager();

                DrawableManager.getsInstance(activity).setColorAllIcon(activity);
            } else if (preference instanceof SwitchPreference) {
                if (key.equalsIgnoreCase("switch_theme")) {
                    // switch_theme and base_on_theme both write the same light/dark setting, so
                    // toggling either one changes the base for both.
                    settingManager.setChangeTheme((Boolean) value);

                    ColorUtils.getInstance(activity).setColorManager();

                    DrawableManager.getsInstance(activity).setColorAllIcon(activity);
                } else if (key.equalsIgnoreCase("base_on_theme")) {
                    settingManager.setChangeTheme((Boolean) value);

                    ColorUtils.getInstance(activity).setColorManager();

                    DrawableManager.getsInstance(activity).setColorAllIcon(activity);
                }

            } else {
                // Any other preference type just shows its value as its summary.
                preference.setSummary(stringValue);
            }
            // Always returns true, so the framework keeps the new value.
            return true;
        }

        private void setCustomColor(Object value, String key) {
            // Unboxes the value once and tries both key tables. The 7 group keys and 9 special
            // keys together cover all of colorPickerList, so each picker key matches exactly one
            // setter.
            Integer intValue = (Integer) value;
            setGroupColor(intValue, key);
            setSpecialColor(intValue, key);
        }

        private void setGroupColor(int hexValue, String key) {
            if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_1")) {
                settingManager.setColorGroup1(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_2")) {
                settingManager.setColorGroup2(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_3")) {
                settingManager.setColorGroup3(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_4")) {
                settingManager.setColorGroup4(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_5")) {
                settingManager.setColorGroup5(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_6")) {
                settingManager.setColorGroup6(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_THEME_GROUP_7")) {
                settingManager.setColorGroup7(hexValue);
            }
        }

        private void setSpecialColor(int hexValue, String key) {
            // CUSTOM_FLOATING_BUTTON maps to setCustomFABPress, CUSTOM_ACCENT to
            // setColorButtonMaterialDialog, and the rest to setters of matching names.
            if (key.equalsIgnoreCase("CUSTOM_TEXT_NORMAL_TAB")) {
                settingManager.setCustomTextNormalTab(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_TAB_INDICATOR")) {
                settingManager.setCustomTabIndicator(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_PROGRESS_BACKGROUND_ITEM_NORMAL")) {
                settingManager.setCustomProgressNormal(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_PROGRESS_BACKGROUND_ITEM_ERROR")) {
                settingManager.setCustomProgressError(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_PROGRESS_BACKGROUND_ITEM_LOST_NET")) {
                settingManager.setCustomProgressLostNet(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_FLOATING_BUTTON")) {
                settingManager.setCustomFABPress(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_ACCENT")) {
                settingManager.setColorButtonMaterialDialog(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_BACKGROUND_DIALOG")) {
                settingManager.setBackgroundDialog(hexValue);
            } else if (key.equalsIgnoreCase("CUSTOM_DIVIDER_LIST_VIEW")) {
                settingManager.setDividerList(hexValue);
            }
        }
    }

    /**
     * Restarts an activity in place by finishing it and starting its own launch intent again. The
     * zero transitions on both sides and NO_ANIMATION keep the swap from animating, and the fresh
     * onCreate reapplies the theme and colors.
     */
    public static void reload(Activity activity) {
        // The original intent is reused, so its extras survive the restart.
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }
}
