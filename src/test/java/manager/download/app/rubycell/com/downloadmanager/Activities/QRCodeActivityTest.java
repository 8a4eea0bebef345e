/*
 * Checks the QR scanner in two cases. In the first, the camera feature and permission are granted,
 * the scanner is opened from the toolbar of the main screen, and onQRCodeRead is fed a link and
 * then plain text. A link starts the browser activity with the URL in its openUrl extra, and other
 * text is only shown as a toast. In the second, the scanner is fully set up with nothing granted
 * and sends the user back to MainActivity2.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The toolbar's QR item opens the scanner; a read link opens in the browser, other text is shown. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void toolbarScannerOpensReadLinkAndToastsText() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The camera feature and the CAMERA permission are granted before MainActivity2 is built,
        // and then the QR item is asserted to be visible.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().visible().get();
        ShadowLooper.idleMainLooper();

        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.main_tool_bar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_qrcode).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_qrcode);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), started.getComponent().getClassName());
        // Started intents are recorded on the application's shadow, so clearing them keeps the
        // main screen's intent out of the scanner's checks below.
        shadowOf(app).clearNextStartedActivities();

        // resumed but not yet on screen: the stand-in reports no camera once the view is attached
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class, started).create().start().resume().get();
        // as the reader view reports a decoded code
        scanner.onQRCodeRead("https://files.example/setup.zip", null);
        // A link read by the scanner starts the browser MainActivity, with the unchanged URL in
        // the openUrl extra.
        Intent browser = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://files.example/setup.zip", browser.getStringExtra("openUrl"));

        // Text that is not a link is shown verbatim in a toast, and no activity is started.
        scanner.onQRCodeRead("WIFI:S:home;T:WPA;P:secret;;", null);
        assertEquals("WIFI:S:home;T:WPA;P:secret;;", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void noCameraReturnsToMainScreen() {
        // Unlike the first test, this one grants nothing and uses setup(), which also makes the
        // activity visible; the scanner then starts MainActivity2 at once.
        QRCodeActivity scanner = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        Intent back = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), back.getComponent().getClassName());
    }
}
