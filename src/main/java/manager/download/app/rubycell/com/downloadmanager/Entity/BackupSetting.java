/*
 * Plain mutable holder for a set of app preferences: an integer id, download limits and counts, a
 * language code, many integer appearance values, and boolean switches for behaviour and theming.
 * Every field is private and is reached only through a getter and setter pair that reads or writes
 * it directly, with no validation, range check or side effect. The constructor sets nothing, so
 * any field that is never written reads as Java's default: 0 for the ints and false for the
 * booleans.
 */
package manager.download.app.rubycell.com.downloadmanager.Entity;

/**
 * Has only the implicit no-argument constructor, so an instance starts empty and is filled one
 * setter at a time. The order of setter calls does not matter, because no setter reads or changes
 * any other field.
 */
public class BackupSetting {

    /**
     * Identifier of this settings record; the class never assigns or checks it, so keeping it
     * unique is up to whoever calls setId.
     */
    private int id;
    /**
     * Stored separately from enableDownloadSpeed, and nothing here ties the two, so a value can be
     * present while that flag is false.
     */
    private int speedOfDownload;
    /**
     * The int fields from here down to colorGroup7 hold appearance values. The class treats them
     * as opaque integers and keeps no link between them.
     */
    private int customTextNormalTab;
    private int customTabIndicator;
    private int customFABPress;
    private int colorButtonMaterialDialog;
    private int colorGroup2;
    private int backgroundDialog;
    private int colorGroup1;
    private int colorGroup4;
    private int colorGroup3;
    private int customProgressError;
    private int customProgressLostNet;
    private int customProgressNormal;
    private int colorGroup5;
    private int colorGroup6;
    private int setDividerList;
    private int colorGroup7;
    /**
     * Stored as an int code; nothing here checks which codes are valid.
     */
    private int language;
    /**
     * numberOfPart and numberOfDownload accept any int, including zero or negative values, since
     * their setters copy the argument as given.
     */
    private int numberOfPart;
    private int numberOfDownload;


    /**
     * The boolean fields below are independent flags, and setting one never changes another. A
     * combination such as enableCustomTheme false with setFirstCustomTheme true can therefore be
     * stored.
     */
    private boolean enableDownloadSpeed;
    private boolean onlyWifi;
    private boolean vibrate;
    private boolean autoResumeDownload;
    private boolean customizeProgressbar;
    private boolean autoOpenWebPage;
    private boolean enableCustomTheme;
    private boolean setChangeTheme;
    private boolean setFirstCustomTheme;

    public int getBackgroundDialog() {
        return backgroundDialog;
    }

    public int getColorButtonMaterialDialog() {
        return colorButtonMaterialDialog;
    }

    public int getColorGroup1() {
        return colorGroup1;
    }

    public int getColorGroup2() {
        return colorGroup2;
    }

    public int getColorGroup3() {
        return colorGroup3;
    }

    public int getColorGroup4() {
        return colorGroup4;
    }

    public int getColorGroup5() {
        return colorGroup5;
    }

    public int getColorGroup6() {
        return colorGroup6;
    }

    public int getColorGroup7() {
        return colorGroup7;
    }

    public int getCustomFABPress() {
        return customFABPress;
    }

    public int getCustomProgressError() {
        return customProgressError;
    }

    public int getCustomProgressLostNet() {
        return customProgressLostNet;
    }

    public int getCustomProgressNormal() {
        return customProgressNormal;
    }

    public int getCustomTabIndicator() {
        return customTabIndicator;
    }

    public int getCustomTextNormalTab() {
        return customTextNormalTab;
    }

    public int getId() {
        return id;
    }

    public int getLanguage() {
        return language;
    }

    public int getNumberOfDownload() {
        return numberOfDownload;
    }

    public int getNumberOfPart() {
        return numberOfPart;
    }

    public int getSetDividerList() {
        return setDividerList;
    }

    public int getSpeedOfDownload() {
        return speedOfDownload;
    }

    public boolean isAutoOpenWebPage() {
        return autoOpenWebPage;
    }

    public boolean isAutoResumeDownload() {
        return autoResumeDownload;
    }

    public boolean isCustomizeProgressbar() {
        return customizeProgressbar;
    }

    public boolean isEnableCustomTheme() {
        return enableCustomTheme;
    }

    public boolean isEnableDownloadSpeed() {
        return enableDownloadSpeed;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public boolean isSetChangeTheme() {
        return setChangeTheme;
    }

    public boolean isSetFirstCustomTheme() {
        return setFirstCustomTheme;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setAutoOpenWebPage(boolean autoOpenWebPage) {
        this.autoOpenWebPage = autoOpenWebPage;
    }

    public void setAutoResumeDownload(boolean autoResumeDownload) {
        this.autoResumeDownload = autoResumeDownload;
    }

    public void setBackgroundDialog(int backgroundDialog) {
        this.backgroundDialog = backgroundDialog;
    }

    public void setColorButtonMaterialDialog(int colorButtonMaterialDialog) {
        this.colorButtonMaterialDialog = colorButtonMaterialDialog;
    }

    public void setColorGroup1(int colorGroup1) {
        this.colorGroup1 = colorGroup1;
    }

    public void setColorGroup2(int colorGroup2) {
        this.colorGroup2 = colorGroup2;
    }

    public void setColorGroup3(int colorGroup3) {
        this.colorGroup3 = colorGroup3;
    }

    public void setColorGroup4(int colorGroup4) {
        this.colorGroup4 = colorGroup4;
    }

    public void setColorGroup5(int colorGroup5) {
        this.colorGroup5 = colorGroup5;
    }

    public void setColorGroup6(int colorGroup6) {
        this.colorGroup6 = colorGroup6;
    }

    public void setColorGroup7(int colorGroup7) {
        this.colorGroup7 = colorGroup7;
    }

    public void setCustomFABPress(int customFABPress) {
        this.customFABPress = customFABPress;
    }

    public void setCustomProgressError(int customProgressError) {
        this.customProgressError = customProgressError;
    }

    public void setCustomProgressLostNet(int customProgressLostNet) {
        this.customProgressLostNet = customProgressLostNet;
    }

    public void setCustomProgressNormal(int customProgressNormal) {
        this.customProgressNormal = customProgressNormal;
    }

    public void setCustomTabIndicator(int customTabIndicator) {
        this.customTabIndicator = customTabIndicator;
    }

    public void setCustomTextNormalTab(int customTextNormalTab) {
        this.customTextNormalTab = customTextNormalTab;
    }

    public void setCustomizeProgressbar(boolean customizeProgressbar) {
        this.customizeProgressbar = customizeProgressbar;
    }

    /**
     * Changes only this flag; setFirstCustomTheme and the appearance ints stay as they were.
     */
    public void setEnableCustomTheme(boolean enableCustomTheme) {
        this.enableCustomTheme = enableCustomTheme;
    }

    public void setEnableDownloadSpeed(boolean enableDownloadSpeed) {
        this.enableDownloadSpeed = enableDownloadSpeed;
    }

    /**
     * Overwrites the identifier with no check, so two instances can end up holding the same id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setNumberOfDownload(int numberOfDownload) {
        this.numberOfDownload = numberOfDownload;
    }

    public void setNumberOfPart(int numberOfPart) {
        this.numberOfPart = numberOfPart;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public void setSetChangeTheme(boolean setChangeTheme) {
        this.setChangeTheme = setChangeTheme;
    }

    public void setSetDividerList(int setDividerList) {
        this.setDividerList = setDividerList;
    }

    public void setSetFirstCustomTheme(boolean setFirstCustomTheme) {
        this.setFirstCustomTheme = setFirstCustomTheme;
    }

    /**
     * Stores the value with no range check, so a zero or negative speed is kept as given.
     */
    public void setSpeedOfDownload(int speedOfDownload) {
        this.speedOfDownload = speedOfDownload;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
