/*
 * Holds one shared helper that reads three native-ad switches from Firebase Remote Config and,
 * once per calendar day, checks the Realtime Database for a newer app version. Remote values are
 * refetched at most every 300 seconds when a getter is called, and a completed fetch is activated
 * so only later reads see it. The version check runs in two phases on a CustomValueEventListener.
 * A pre-check node gives one version number, which is compared with the local build and the last
 * ignored version. Only if it is newer is a second listener attached to a language-specific node
 * that lists release notes per version, which builds the what's-new text and shows a
 * non-cancelable update dialog whose buttons update the ignored version and a 'later' countdown in
 * SettingManager.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rubycell.apps.internet.download.manager.R;

import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class FirebaseUtils {

    private final static String TAG = "FirebaseUtils";
    private final String REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_SMALL_ITEM = "enable_native_ad_fragment_small_item";
    private final String REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_LARGE_ITEM = "enable_native_ad_fragment_large_item";
    private final String REMOTE_CONFIG_ENABLE_LOAD_NATIVE_ADS_FRAGMENT_ON_START = "enable_load_native_ads_fragment_on_start";
    /**
     * In seconds; used as the cache expiry passed to fetch() and, times 1000, as the local
     * throttle between fetches.
     */
    private final int TIME_DELAY_REQUEST = 300;// 5 minutes
    private final int TIME_DELAY_REQUEST_IN_MILLISECOND = TIME_DELAY_REQUEST * 1000;
    private static FirebaseUtils instance;
    /**
     * Overwritten on every getInstance call, so dialogs and store links use the most recently
     * passed context.
     */
    private static Context context;
    /**
     * Number of 'later' presses allowed before the dialog offers its negative button; the
     * countdown starts here and returns here on every reset.
     */
    private int maxChargeShowNotifyUpdateDialog = 3;
    private ValueEventListener valueEventListener;
    private DatabaseReference myRef;
    private SettingManager settingManager;
    private String logNotifyUpdate = "notify_update";
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Set by checkNewVersion in yyyyMMdd form and compared with the stored last check day.
     */
    private long currentDate;
    /**
     * Copy of the stored 'later' countdown taken in checkNewVersion; the button handlers decrement
     * from this copy, not from a fresh read.
     */
    private int numberCharge;
    /**
     * Zero, so the first getter call always fetches.
     */
    private long lastTimeRemote = 0;
    /**
     * Shared by every listener instance: false while an update dialog is open, so a further data
     * change cannot stack a second dialog.
     */
    private boolean canShow = true;
    /**
     * Set from the pre-check snapshot and used by the update button to open the store page.
     */
    private String packageName = null;

    /**
     * Reads the static context set by getInstance, so construction must follow that assignment.
     * The defaults are what getBoolean returns until a fetched config has been activated:
     * small-item ads on, large-item ads and load-on-start off.
     */
    private FirebaseUtils() {
        settingManager = SettingManager.getInstance(context);
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        firebaseRemoteConfig.setConfigSettings(configSettings);
        Map<String, Object> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put(REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_SMALL_ITEM, true);
        defaultConfigMap.put(REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_LARGE_ITEM, false);
        defaultConfigMap.put(REMOTE_CONFIG_ENABLE_LOAD_NATIVE_ADS_FRAGMENT_ON_START, false);
        firebaseRemoteConfig.setDefaults(defaultConfigMap);
    }

    public static FirebaseUtils getInstance(Context con) {
        synchronized (FirebaseUtils.class) {
            // Assigned before construction because the constructor passes this context to
            // SettingManager.
            context = con;
            if (instance == null) {
                instance = new FirebaseUtils();
            }
            return instance;
        }
    }

    /**
     * Throttles fetches to one per 300 seconds by the device clock. lastTimeRemote moves forward
     * before the request starts, so a failed or thrown fetch still waits the full interval.
     * Example: with lastTimeRemote 0 the first call fetches; a call 120,000 ms after that skips,
     * one 300,001 ms after fetches again.
     */
    private void fetchRemoteConfigIfNeed() {
        long current = GregorianCalendar.getInstance().getTimeInMillis();
        if ((current - lastTimeRemote) > TIME_DELAY_REQUEST_IN_MILLISECOND) {
            lastTimeRemote = current;
            try {
                String msg = "getEnableNativeAdsSmallOnFragment: fetch from server " + lastTimeRemote;
                // The fetch is asynchronous, so the getter that triggered it returns the values
                // that were active before this result arrives.
                firebaseRemoteConfig.fetch(TIME_DELAY_REQUEST).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            String tmp = "onComplete: " + task.isSuccessful();
                            if (task.isSuccessful()) {
                                tmp = "onComplete: check REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_SMALL_ITEM " + firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_SMALL_ITEM);
                                tmp = "onComplete: check REMOTE_CONFIG_ENABLE_LOAD_NATIVE_ADS_FRAGMENT_ON_START " + firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ENABLE_LOAD_NATIVE_ADS_FRAGMENT_ON_START);
                                tmp = "onComplete: check REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_LARGE_ITEM " + firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_LARGE_ITEM);
                                // Only a successful fetch is activated; after this, getBoolean
                                // returns the server values.
                                firebaseRemoteConfig.activateFetched();
                            }
                        } catch (Exception e) {
                            String tmp = "onComplete: " + e;
                        }
                    }
                });
            } catch (Exception e) {
                String msg = "getEnableNativeAdsSmallOnFragment: " + e;
            }
        }
    }

    private ValueEventListener getValueEventListener() {
        // A fresh instance each time, so a listener already marked not alive is never reused.
        return new CustomValueEventListener();
    }

    /**
     * Runs the update check at most once per calendar day: the stored day is advanced before the
     * listener is attached, so a failed attach is not retried that day. Any earlier listener is
     * removed first so only one listener watches the database.
     */
    public void checkNewVersion() {
        currentDate = getCurrentDate();
        numberCharge = settingManager.getLaterOptionChargeDialogNotifyUpdate();
        String msg = "checkNewVersion: " + settingManager.getLastDayNotifyUpdateVersion() + ", " + currentDate;
        if (currentDate > settingManager.getLastDayNotifyUpdateVersion()) {

            try {
                settingManager.setLastDayNotifyUpdateVersion(currentDate);
                removeValueEventListener();
                // Attaching a listener delivers the node's current value and then every later
                // change, each landing in onDataChange.
                myRef = FirebaseDatabase.getInstance().getReference("version_update_pre_check");

                valueEventListener = getValueEventListener();
                myRef.addValueEventListener(valueEventListener);

            } catch (IllegalStateException e) {
                Log.e(TAG, "checkNewVersion: ", e);
            }
        }
    }

    /**
     * yyyyMMdd read as a number orders days correctly, because each field is zero-padded and
     * written from most to least significant, so a later day is always larger.
     */
    public int getCurrentDate() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String strDate = dateFormat.format(date);
        int result = Integer.parseInt(strDate);
        return result;
    }

    /**
     * Each of these getters may start a background fetch, then returns the currently active value
     * or its default.
     */
    public boolean getEnableNativeAdsLargeOnFragment() {
        fetchRemoteConfigIfNeed();
        return firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_LARGE_ITEM);
    }

    public boolean getEnableNativeAdsOnFragmentOnStart() {
        fetchRemoteConfigIfNeed();
        return firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ENABLE_LOAD_NATIVE_ADS_FRAGMENT_ON_START);
    }

    public boolean getEnableNativeAdsSmallOnFragment() {
        fetchRemoteConfigIfNeed();
        return firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ENABLE_NATIVE_ADS_FRAGMENT_SMALL_ITEM);
    }

    /**
     * Marks the listener not alive before detaching it, so a callback that still runs on it
     * collects no versions and shows no dialog. Does nothing before the first check, while myRef
     * is null.
     */
    public void removeValueEventListener() {
        if (myRef != null) {
            Log.e(TAG, "removeValueEventListener: " + valueEventListener);
            ((CustomValueEventListener) valueEventListener).setAlive(false);
            myRef.removeEventListener(valueEventListener);
        }
    }

    /**
     * Runs in one of two modes chosen by isPreCheck; a pre-check instance may replace itself with
     * an advance instance on another node. Reads and writes the outer instance's myRef,
     * valueEventListener, canShow and packageName.
     */
    private class CustomValueEventListener implements ValueEventListener {

        private String whatsNew = "";
        private boolean isAlive = true;
        private boolean isPreCheck = true;

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A snapshot for a missing node is ignored and changes no state.
            if (dataSnapshot.exists()) {
                String msg = "onDataChange: " + dataSnapshot.getKey();
                long buildVersion = getLocalBuildVersion();
                long lastViewIgnoredVersion = settingManager.getLastIgnoreVersion();
                if (isPreCheck) {
                    handlePreCheck(dataSnapshot, buildVersion, lastViewIgnoredVersion);
                } else {
                    handleAdvanceCheck(dataSnapshot, buildVersion, lastViewIgnoredVersion);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }

        /**
         * Collects every child key numerically greater than both the local build and the last
         * ignored version; keys must parse as longs or Long.valueOf throws. When the listener is
         * not alive or a dialog is open nothing is collected, so the else branch runs.
         */
        private void handleAdvanceCheck(DataSnapshot snapshot, long buildVersion, long lastViewIgnoredVersion) {
            ArrayList<Long> listNewThingToUpdate = new ArrayList<>();
            if (isAlive && canShow) {
                for (DataSnapshot version : snapshot.getChildren()) {
                    long versionNumber = Long.valueOf(version.getKey());
                    if (buildVersion < versionNumber && lastViewIgnoredVersion < versionNumber) {
                        listNewThingToUpdate.add(versionNumber);
                    }
                }
            }
            // With no version to show, a countdown below the maximum is reset to it; example: a
            // stored 1 becomes 3.
            if (!listNewThingToUpdate.isEmpty()) {
                updateWhatsNewFromFirebase(snapshot, listNewThingToUpdate);
                // The dialog, and a later ignore, use the last key collected in iteration order.
                showDialogNotifyUpdate(listNewThingToUpdate.get(listNewThingToUpdate.size() - 1));
            } else if (settingManager.getLaterOptionChargeDialogNotifyUpdate() < maxChargeShowNotifyUpdateDialog)
                settingManager.setLaterOptionChargeDialogNotifyUpdate(maxChargeShowNotifyUpdateDialog);
        }

        /**
         * Walks from the last collected version back to the first, passing each index to
         * DialogUtils. The array is sized by child.e(), so each detail fills one slot. whatsNew is
         * cleared first, so another data change on the same listener replaces it.
         */
        private void updateWhatsNewFromFirebase(DataSnapshot snapshot, ArrayList<Long> listNewThingToUpdate) {
            whatsNew = "";
            for (int i = listNewThingToUpdate.size() - 1; i >= 0; i--) {
                DataSnapshot child = snapshot.child(String.valueOf(listNewThingToUpdate.get(i)));
                String[] newThingsEachVersion = new String[(int) child.getChildrenCount()];
                int counter = 0;
                for (DataSnapshot detail : child.getChildren()) {
                    newThingsEachVersion[counter] = detail.getValue(String.class);
                    counter++;
                }
                whatsNew += DialogUtils.getNewThingsEachVersion(i, newThingsEachVersion, String.valueOf(listNewThingToUpdate.get(i)));
            }
        }

        /**
         * Remembers the shown version as ignored, so later checks need a strictly greater version,
         * and resets the countdown to the maximum.
         */
        private void onNegativeButtonDialogNotifyUpdateClicked(long version) {
            settingManager.setLastIgnoreVersion(version);
            settingManager.setLaterOptionChargeDialogNotifyUpdate(maxChargeShowNotifyUpdateDialog);
            String tmp = logNotifyUpdate;
            tmp = "onNegative: " + settingManager.getLastIgnoreVersion() + " " + settingManager.getLaterOptionChargeDialogNotifyUpdate();
        }

        /**
         * Counts down from the value read at the start of the check. Example with a maximum of 3:
         * a stored 3 becomes 2, then 1, then 0; at 0 the dialog also has a negative button, and
         * pressing later again resets it to 3.
         */
        private void onNeutralButtonDialogNotifyUpdateClicked() {
            if (numberCharge == 0) {
                settingManager.setLaterOptionChargeDialogNotifyUpdate(maxChargeShowNotifyUpdateDialog);

            } else {
                settingManager.setLaterOptionChargeDialogNotifyUpdate(numberCharge - 1);
            }
            logNotifyUpdate = "notify_update";
            String tmp = logNotifyUpdate;
            tmp = "onNeutral: " + settingManager.getLaterOptionChargeDialogNotifyUpdate();
        }

        private void onPositiveButtonDialogNotifyUpdateClicked() {
            // packageName comes from the pre-check snapshot of the same check.
            SimpleSetting.viewAppInPlayStore(context, packageName);
            String tmp = logNotifyUpdate;
            tmp = "onPositive: " + settingManager.getLaterOptionChargeDialogNotifyUpdate();
        }

        /**
         * Closes the gate before building and the dismiss listener reopens it, so canShow is false
         * exactly while this dialog is open. Not cancelable, so it ends only through a button.
         */
        private void showDialogNotifyUpdate(long cloudVersion) {
            canShow = false;
            com.afollestad.materialdialogs.MaterialDialog.Builder mAlertBuilder = RCBuilderMaterialDialog.getBuilder(context)
                    .title(R.string.title_dialog_notify_update)
                    .content(whatsNew)
                    .positiveText(R.string.updateNow)
                    .neutralText(R.string.action_later)
                    .cancelable(false)
                    .callback(new com.afollestad.materialdialogs.MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(com.afollestad.materialdialogs.MaterialDialog dialog) {
                            super.onNegative(dialog);
                            onNegativeButtonDialogNotifyUpdateClicked(cloudVersion);
                        }

                        @Override
                        public void onNeutral(com.afollestad.materialdialogs.MaterialDialog dialog) {
                            super.onNeutral(dialog);
                            onNeutralButtonDialogNotifyUpdateClicked();
                        }

                        @Override
                        public void onPositive(com.afollestad.materialdialogs.MaterialDialog dialog) {
                            super.onPositive(dialog);
                            onPositiveButtonDialogNotifyUpdateClicked();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            canShow = true;
                            String msg = "onDismiss: " + settingManager.getLastDayNotifyUpdateVersion();
                        }
                    });
            // The negative button appears only once the countdown has reached zero.
            if (numberCharge == 0)
                mAlertBuilder.negativeText(R.string.negative_warning);

            com.afollestad.materialdialogs.MaterialDialog materialDialog = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(
                    mAlertBuilder, context)
                    .build();
            // Observers are told about the dialog before it is shown.
            ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
            materialDialog.show();

        }

        /**
         * Drops the first two decimal digits of the literal and parses the rest, giving the number
         * compared with version values and keys from the database.
         */
        private long getLocalBuildVersion() {
            String buildVersionString = String.valueOf(2120211021).substring(2);
            return Long.parseLong(buildVersionString);

        }

        /**
         * Builds the node name from the locale entry at the saved language index, which defaults
         * to 1; an index outside the array throws.
         */
        private String getKeyForLanguage() {
            int language = ConfigUtils.getIntSetting(context, "SELECTED_LANGUAGE", 1);
            String getLanguage = "ver_language_" + context.getResources().getStringArray(R.array.locale_list)[language];
            String tmp = "getKeyForLanguage: getLanguage = " + getLanguage;
            return getLanguage;
        }

        public void setAlive(boolean alive) {
            isAlive = alive;
        }

        /**
         * A missing version_notify_update leaves the latest version at 0, which cannot exceed the
         * build, so no second phase starts. The pre-check listener is detached before the advance
         * one is attached, and both outer fields are replaced, so removeValueEventListener later
         * detaches the advance listener.
         */
        private void handlePreCheck(DataSnapshot snapshot, long buildVersion, long lastViewIgnoredVersion) {
            long latestDownloadManagerVersionUpdate = 0L;
            if (snapshot.child("version_notify_update").exists()) {
                latestDownloadManagerVersionUpdate = snapshot.child("version_notify_update").getValue(Long.class);
            }

            if (snapshot.child("package_name") != null) {
                packageName = snapshot.child("package_name").getValue(String.class);
            }
            String tmp = "handlePreCheck: " + buildVersion + ", " + lastViewIgnoredVersion + ", " + latestDownloadManagerVersionUpdate;
            if (buildVersion < latestDownloadManagerVersionUpdate && lastViewIgnoredVersion < latestDownloadManagerVersionUpdate) {
                myRef.removeEventListener(valueEventListener);
                // The flag is set before attaching, so the first delivered snapshot already takes
                // the advance path.
                valueEventListener = getValueEventListener();
                ((CustomValueEventListener) valueEventListener).isPreCheck = false;
                FirebaseDatabase myFirebaseCloud = FirebaseDatabase.getInstance();
                myRef = myFirebaseCloud.getReference("version_update_with_language").child(getKeyForLanguage());
                myRef.addValueEventListener(valueEventListener);
            }
        }
    }
}
