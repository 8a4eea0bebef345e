/*
 * Checks, for a free account, that no native ad view appears on the main screen or in the "cool
 * apps" dialog. Repeated taps on the drawer's cool-apps row must show three different dialogs in
 * turn: an app grid, an ad dialog, then a fan-page dialog. Three busy days of use then make the
 * same tap start DialogSaleActivity. findAd searches a view tree for the ad view.
 */
package manager.download.app.rubycell.com.downloadmanager.AdUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.NativeExpressAdView;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.DialogSaleActivity;
import manager.download.app.rubycell.com.downloadmanager.Activities.DialogSaleActivityTest;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Entity.CountUseApp;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A free account gets no ad from the ad service, and the "cool apps" item rotates its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CoolAppDialogTest {

    @Test
    public void coolAppsRotateWithoutAdAndSaleTakesPriority() {
        // The setting is saved before the screen is built so that startup reads it.
        ConfigUtils.saveIntSetting(RuntimeEnvironment.getApplication(), MyIntents.FIRST_USE_APP, 1);
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        // visible() attaches the window, so views requested during onResume are in the tree before
        // the search.
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // the banner and interstitial were requested in onResume; no ad loads, so none is on screen
        assertNull(findAd(main.getWindow().getDecorView()));
        ExpandableListView drawer = main.findViewById(R.id.left_drawer);
        // Group 2, child 2 of the drawer is the cool-apps row; this flat position is tapped four
        // times below.
        int coolApps = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 2));

        drawer.performItemClick(null, coolApps, 0);
        MaterialDialog moreApps = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The app grid lists exactly 6 entries.
        assertEquals(6, ((GridView) moreApps.findViewById(R.id.gridBestApps)).getAdapter().getCount());
        moreApps.findViewById(R.id.btnClose).performClick();
        // Closing the dialog and running the looper lets the next tap show the next dialog in the
        // rotation.
        ShadowLooper.idleMainLooper();

        drawer.performItemClick(null, coolApps, 0);
        MaterialDialog ads = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.navigator_child_cool_app), ads.getTitleView().getText().toString());
        ShadowLooper.idleMainLooper();
        // the ad frame keeps its placeholder: no ad arrives
        assertEquals(View.VISIBLE, ads.findViewById(R.id.ads_holder).getVisibility());
        assertNull(findAd(ads.getCustomView()));
        ads.dismiss();
        ShadowLooper.idleMainLooper();

        drawer.performItemClick(null, coolApps, 0);
        MaterialDialog fanPage = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(fanPage.findViewById(R.id.imgFanPage));
        fanPage.dismiss();
        ShadowLooper.idleMainLooper();

        // three busy days in a row: the sale offer replaces the dialog
        settings.setDayShowSaleFromTriggerAd(0);
        settings.setCountNumberUseApp(DialogSaleActivityTest.busyDays(10, 11, 12));
        // Clears earlier started activities so the assertion reads the one this tap starts.
        shadowOf(main).clearNextStartedActivities();
        drawer.performItemClick(null, coolApps, 0);
        assertEquals(DialogSaleActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Empties the usage list so later tests sharing the settings singleton do not see busy
        // days.
        settings.setCountNumberUseApp(new java.util.ArrayList<CountUseApp>());
    }

    /**
     * Depth-first search of the view tree that returns the first NativeExpressAdView found, or
     * null when there is none.
     */
    private static NativeExpressAdView findAd(View view) {
        if (view instanceof NativeExpressAdView) {
            return (NativeExpressAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NativeExpressAdView found = findAd(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
