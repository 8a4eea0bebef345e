/*
 * Robolectric tests that drive the theme settings screen as a pro user and as a free user,
 * reaching it from the main screen drawer or the settings list. Each toggle restarts the screen,
 * so the open helper rebuilds the activity from the intent it started before the next click.
 * Assertions read back SettingManager and the window's status bar colour.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSettingTest.click;
import static manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSettingTest.clickDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Dark theme for everyone; custom colours for pro only. */
@RunWith(RobolectricTestRunner.class)
public class CustomThemeSettingTest {

    @After
    public void defaultTheme() {
        // SettingManager, ColorUtils and the subscription info are reached through shared
        // instances, so both theme flags and the pro flag are reset to off to keep one test's
        // state out of the next.
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        settings.setChangeTheme(false);
        settings.setEnableCustomTheme(false);
        // Runs after the two flags are cleared so the colours it rebuilds come from the default
        // theme.
        ColorUtils.getInstance(RuntimeEnvironment.getApplication()).setColorManager();
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
    }

    @Test
    public void proUserPicksTheToolbarColour() {
        MainActivity2 main = SimpleSettingTest.launchAsPro();
        CustomThemeSetting theme = open(clickDrawer(main, 2, 1)); // pro group, Custom theme

        click(theme, "enable_custom_theme");
        assertTrue(SettingManager.getInstance(theme).getEnableCustomTheme());
        // The old instance is not reused; the restarted one is built from its own intent so it
        // reads the saved setting.
        theme = open(shadowOf(theme).getNextStartedActivity()); // the screen reloads

        click(theme, "CUSTOM_THEME_GROUP_4");
        ListView colours = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        colours.performItemClick(colours.getAdapter().getView(4, null, colours), 4, 4); // 0xFFF44336
        // Lets the item click save the colour and start the reloaded screen, whose status bar must
        // then show it.
        ShadowLooper.idleMainLooper();
        theme = open(shadowOf(theme).getNextStartedActivity());
        assertEquals(0xFFF44336, theme.getWindow().getStatusBarColor());
    }

    @Test
    public void freeUserGetsDarkThemeButCustomColoursLeadToPro() {
        SimpleSetting setting = SimpleSettingTest.openSettings();
        click(setting, "custom_theme");
        CustomThemeSetting theme = open(shadowOf(setting).getNextStartedActivity());

        click(theme, "switch_theme");
        assertTrue(SettingManager.getInstance(theme).getChangeTheme());
        theme = open(shadowOf(theme).getNextStartedActivity());

        click(theme, "enable_custom_theme"); // the premium row
        // A free user's tap only opens the upgrade screen and leaves the custom theme setting off.
        assertEquals(ProversionActivity.class.getName(),
                shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
        assertEquals(false, SettingManager.getInstance(theme).getEnableCustomTheme());
    }

    private static CustomThemeSetting open(Intent intent) {
        assertEquals(CustomThemeSetting.class.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, and idling runs work it
        // posted, so its rows can be clicked at once.
        CustomThemeSetting theme = Robolectric.buildActivity(CustomThemeSetting.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return theme;
    }
}
