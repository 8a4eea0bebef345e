/*
 * Adjusts a preference screen for pro and free users and builds custom checkbox preferences for
 * it. checkAndShowPref keeps one of two preferences, placed in the first one's screen position.
 * createCheckBoxCustomPref returns an unattached CheckBoxCustomPreference that the caller must
 * add.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import manager.download.app.rubycell.com.downloadmanager.Activities.ProversionActivity;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;

public class CheckPref {

    PreferenceActivity context;

    public CheckPref(PreferenceActivity context) {
        this.context = context;
    }

    public void checkAndShowPref(CheckBoxPreference PrefBuy,
                                 CheckBoxPreference PrefpurBuy) {
        PreferenceScreen screen = context.getPreferenceScreen();
        // The order is read before any removal so that the free-version preference can take the
        // same slot.
        final int order = PrefBuy.getOrder();
        // Pro users keep PrefBuy and lose PrefpurBuy. Others swap PrefBuy for PrefpurBuy, which
        // opens ProversionActivity on click and returns true to mark the click handled.
        if (SharedUserSubscriptionInfo.getSharedInstance().isProVersion()) {
            screen.removePreference(PrefpurBuy);

        } else {
            screen.removePreference(PrefBuy);
            screen.addPreference(PrefpurBuy);
            PrefpurBuy.setOrder(order);
            PrefpurBuy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    context.startActivity(new Intent(context, ProversionActivity.class));
                    return true;
                }
            });
        }

    }

    public CheckBoxCustomPreference createCheckBoxCustomPref(String key, String title, String summary) {
        CheckBoxCustomPreference checkBoxCustomPreferenc = new CheckBoxCustomPreference(context);
        checkBoxCustomPreferenc.setKey(key);
        checkBoxCustomPreferenc.setSummary(summary);
        checkBoxCustomPreferenc.setTitle(title);
        // Defaults to unchecked when no stored value exists for the key.
        checkBoxCustomPreferenc.setDefaultValue(false);
        return checkBoxCustomPreferenc;
    }

}
