/*
 * Drives the privacy settings screen under Robolectric, starting from a main screen with pro
 * status. The test turns encrypt mode on and sets a password through the password-style dialog. It
 * then checks that opening the screen again from the drawer asks for that password first. Each new
 * dialog is taken from ShadowDialog.getLatestDialog, and ShadowLooper.idleMainLooper runs the
 * posted work that shows toasts and the next dialog. SettingManager and SharedUserSubscriptionInfo
 * are singletons that outlive one test, so the After method resets what this test changed.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSettingTest.click;
import static manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSettingTest.clickDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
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
import org.robolectric.shadows.ShadowToast;

/** Privacy settings (pro group of the drawer): the password guards them once it is set. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    /**
     * Saves an empty password, turns encrypt mode off and clears pro status, so later tests do not
     * inherit this test's guarded settings from the shared singletons.
     */
    @After
    public void noPasswordAndFree() {
        SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
        settings.encryptPasswordAndSave("");
        settings.setEncryptMode(false);
        SharedUserSubscriptionInfo.getSharedInstance().setProVersion(false);
    }

    @Test
    public void passwordSetHereGuardsThePrivacySettings() {
        MainActivity2 main = SimpleSettingTest.launchAsPro();
        // The drawer click returns the started intent here because nothing guards the screen yet;
        // the same call returns null near the end, after a password has been set.
        Intent next = clickDrawer(main, 2, 0); // no password yet: straight in
        assertEquals(PrivacySettings.class.getName(), next.getComponent().getClassName());
        // The activity is built from the captured intent, and idling the looper lets the work
        // posted during setup finish before any preference is clicked.
        PrivacySettings privacy = Robolectric.buildActivity(PrivacySettings.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        // Preferences are clicked by their key; encrypt mode must be on before a password style is
        // chosen.
        click(privacy, "ACTIVE_ENCRYPT_MODE");
        assertTrue(SettingManager.getInstance(privacy).getEncryptMode());

        click(privacy, "style_password");
        MaterialDialog styles = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView.Adapter<?> rows = styles.getRecyclerView().getAdapter();
        // Row 0 is created and bound straight from the dialog's adapter, so onItemSelected
        // receives a bound itemView, just as a real tap on that row would.
        RecyclerView.ViewHolder password = rows.createViewHolder(styles.getRecyclerView(), rows.getItemViewType(0));
        ((RecyclerView.Adapter) rows).bindViewHolder(password, 0);
        styles.onItemSelected(styles, password.itemView, 0, "Password", false); // as a tap on the row
        MaterialDialog set = (MaterialDialog) ShadowDialog.getLatestDialog();
        type(set, R.id.editText_pass1, "Abcd");
        type(set, R.id.editText_pass2, "abcd"); // the confirmation differs in letter case
        // The two fields differ only in the case of one letter, which counts as a mismatch: the
        // error toast appears and checkPasswordNotChanged still holds.
        set.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(privacy.getString(R.string.dialog_set_pass_error), ShadowToast.getTextOfLatestToast());
        assertTrue(SettingManager.getInstance(privacy).checkPasswordNotChanged());
        // After the mismatch a fresh set-password dialog is shown, so it must be fetched again
        // rather than reusing the old reference.
        set = (MaterialDialog) ShadowDialog.getLatestDialog(); // asked again
        type(set, R.id.editText_pass1, "4321");
        type(set, R.id.editText_pass2, "4321");
        set.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A new main screen checks the guard, because the password was saved through
        // SettingManager rather than held by the first screen.
        MainActivity2 later = SimpleSettingTest.launchAsPro();
        assertNull(clickDrawer(later, 2, 0)); // asks for the password first
        answer("1111");
        // A wrong answer starts nothing. getNextStartedActivity also removes the intent it
        // returns, so the check below sees only the activity started by the right answer.
        assertNull(org.robolectric.Shadows.shadowOf(later).getNextStartedActivity());
        answer("4321");
        assertEquals(PrivacySettings.class.getName(),
                org.robolectric.Shadows.shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The password prompt is answered through its first password field only, then confirmed, and
     * the looper is idled so the result of the check is applied.
     */
    private static void answer(String password) {
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        type(ask, R.id.editText_pass1, password);
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text of a field inside the dialog's custom view.
     */
    private static void type(MaterialDialog dialog, int id, String text) {
        ((EditText) dialog.getView().findViewById(id)).setText(text);
    }
}
