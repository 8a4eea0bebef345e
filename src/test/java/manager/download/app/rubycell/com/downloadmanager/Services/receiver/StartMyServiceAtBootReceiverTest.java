/*
 * Checks that the manifest requests RECEIVE_BOOT_COMPLETED and routes the boot broadcast to
 * StartMyServiceAtBootReceiver. Receiving that broadcast must create the SettingManager singleton
 * and start no service.
 */
package manager.download.app.rubycell.com.downloadmanager.Services.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.Arrays;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartMyServiceAtBootReceiverTest {

    /** The boot broadcast reaches the receiver, which prepares the settings and starts nothing. */
    @Test
    public void bootPreparesTheSettingsOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECEIVE_BOOT_COMPLETED));
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        assertEquals(StartMyServiceAtBootReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);

        // The singleton is cleared so that a non-null value afterwards can only come from the
        // broadcast.
        ReflectionHelpers.setStaticField(SettingManager.class, "instance", null);
        // Draining the services queued by application startup ensures the final assertNull sees
        // only what the broadcast started.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the app start itself started
        }
        app.sendBroadcast(boot);
        // Idling lets the receiver run before its effects are checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(ReflectionHelpers.getStaticField(SettingManager.class, "instance"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
