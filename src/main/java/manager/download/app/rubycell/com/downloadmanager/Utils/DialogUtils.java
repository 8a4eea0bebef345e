/*
 * Shows the app's dialogs: a what's-new list after an update, a satisfaction prompt that can lead
 * to a rate prompt based on counts of completed downloads, a warning before a non-auto-renewing
 * subscription expires, and generic two- or three-button dialogs posted to the UI thread. The
 * what's-new path compares the stored version code with the versionName list and records the
 * installed version only after the dialog is dismissed, or at once when nothing is new. The rate
 * path reads the stored rate type and download count in prepareShowRateDialog, is gated by the
 * shared canShowRateDialog flag, and writes the user's choice back through SettingManager. The
 * static context and settingManager fields are shared by every path: context is set only in
 * warningBeforeExpire, settingManager there or in prepareShowRateDialog, and the button callbacks
 * and getNewThingsEachVersion read them. Each MaterialDialog built here is coloured through
 * ColorUtils and reported to ShowingDialogSubject before it is shown.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.ProversionActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.browser.object.DownloadSupportUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

/**
 * Use singleton pattern
 */
public class DialogUtils {
    public static final int DEFAULT_VERSION = 20161002;

    /**
     * The expiry warning is eligible once the whole hours left, truncated, are at most 48, and
     * repeats only after at least 2 whole hours since the last warning.
     */
    private static final int HOURS_BEFORE_EXPIRE = 48;
    private static final int HOURS_INTERVAL_SHOW_WARNING = 2;
    /**
     * Rate-type codes that the dialog callbacks store with setTypeRate and prepareShowRateDialog
     * switches on.
     */
    private final int NeverSeenSatisfactionDialog = 0;
    private final int NeverAskSatisfactionDialogAgain = 4;
    private final int Rated = 1;
    private final int NotRated = 2;
    private final int RemindLater = 3;
    /**
     * Completed-download counts needed before the satisfaction dialog opens: 4 for type 0, 10
     * after "no" (NotRated), and 5 after "later" or for any type the switch does not list.
     */
    private final int NumberCompleteDownload = 4;
    private final int NumberCompleteDownloadNotRated = 10;
    private final int NumberCompleteDownloadRemindLater = 5;
    /**
     * A single space, used on both sides of the dash that starts each what's-new bullet.
     */
    private static final String TAB = " ";
    /**
     * Shared by the static and instance methods; written only by warningBeforeExpire, and read by
     * getNewThingsEachVersion and the expiry dialog's positive button.
     */
    private static Context context;
    private static DialogUtils instance;
    private static String TAG = "DialogUtils";
    private static SettingManager settingManager;
    /**
     * While false, another satisfaction dialog cannot open. It is cleared when one opens and set
     * again by resetShowRateDialog. It is read and written only under the class lock.
     */
    private static boolean canShowRateDialog = true;

    /**
     * versions that have a what's-new list (string-array "new" + version), oldest first
     */
    private static String[] versionName = new String[]{
            "20161112",
            "20161118",
            "20161125",
            "20170103"
    };

    private static boolean getCanShowRateDialog() {
        synchronized (DialogUtils.class) {
            return canShowRateDialog;
        }
    }

    /**
     * Created lazily under the class lock, so all callers share one instance.
     */
    public static DialogUtils getInstance() {
        synchronized (DialogUtils.class) {
            if (null == instance) {
                instance = new DialogUtils();
            }
            return instance;
        }
    }

    /**
     * Formats one version's block. For version "V" with details {"A","B"} and id 1, the result is
     * the localized version label, then " V: ", then "\n - A\n - B", then "\n\n".
     */
    public static String getNewThingsEachVersion(int id, String[] whatsNewDetails, String version) {
        String whatNew = "";
        String stringVersion = context.getResources().getString(R.string.version) + " " + version + ": ";
        whatNew += stringVersion;

        for (int i = 0; i < whatsNewDetails.length; i++) {
            whatNew += "\n" + TAB + "-" + TAB + whatsNewDetails[i];
        }

        // updateWhatsNew appends index 0 last. The block for index 0 therefore gets no trailing
        // blank line. Blocks for higher indexes keep their separator even when they end the text.
        if (id > 0) {
            whatNew += "\n\n";
        }
        return whatNew;
    }

    /**
     * Reopens the gate and zeroes the download counter, so the next prompt needs a fresh run of
     * completed downloads.
     */
    private void resetShowRateDialog() {
        setCanShowRateDialog(true);
        settingManager.setNumberDownloadContinuously(0);
    }

    private static void setCanShowRateDialog(boolean canShowRateDialog) {
        synchronized (DialogUtils.class) {
            DialogUtils.canShowRateDialog = canShowRateDialog;
        }
    }

    /**
     * show Dialog with title, message, positive button, negative button, a task assigned for positive btn, task assigned form negative button
     * the dialog is shown on the UI thread; a negative button id of -1 means no negative button
     */
    public static void showDialog(final Activity activity,
                                  int textTitle,
                                  int textMessage,
                                  int positiveButtonName,
                                  int negativeButtonName,
                                  final Runnable doWhenPositiveClick,
                                  final Runnable doWhenNegativeClick) {
        String title = activity.getString(textTitle);
        String content = activity.getString(textMessage);
        String positive = activity.getString(positiveButtonName);
        // A negative id of -1 passes null as the negative text, the case the javadoc above calls
        // no negative button.
        String negative = (negativeButtonName == -1 ? null : activity.getString(negativeButtonName));
        showDialog(activity, title, content, positive, negative, doWhenPositiveClick, doWhenNegativeClick);
    }

    /**
     * Shows the what's-new text for every listed version newer than the stored version code. When
     * none is newer, it stores the installed version and asks FirebaseUtils to check for a new
     * version.
     */
    public static void showDialogWhatNewOrUpdateIfNeed(final Context context) {
        final SettingManager settingManager = SettingManager.getInstance(context);
        final int currentVersionCode = settingManager.getVersionCode();
        String whatNew = updateWhatsNew(context, currentVersionCode);
        // A non-empty result means at least one entry in versionName is newer than the stored
        // code.
        if (whatNew != "") {
            // Reads the shared flag before setting it, so only the first dialog that sees it
            // enabled triggers the support-data refresh on dismiss. Later ones find it already
            // disabled.
            final boolean needShowSupportLink = !MainActivity2.disabledSupportLink;
            MainActivity2.disabledSupportLink = true;
            MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(context)
                    .title(R.string.dialogWhatNewTitle)
                    .content(whatNew)
                    .positiveText(R.string.action_ok)
                    .canceledOnTouchOutside(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            if (needShowSupportLink) {
                                DownloadSupportUtils.getInstance(context).notifyUpdateDataFromFireBaseIfNeed();
                            }

                            // The version is recorded only on dismiss. If the dialog closes
                            // without a dismiss event, the same list appears again on the next
                            // call.
                            updateVersionCode(context, settingManager, currentVersionCode);
                        }
                    })
            ;
            MaterialDialog dialog = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context).build();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
            dialog.show();
        } else {
            // don't show whatnew just update version code
            updateVersionCode(context, settingManager, currentVersionCode);
            // only check for a new version
            FirebaseUtils.getInstance(context).checkNewVersion();
        }
    }

    /**
     * show rate on Google Play
     * @param context
     */
    private void showRateDialog(final Context context) {
        // Each button stores its rate type: rate_ok stores Rated, rate_no stores NotRated, and
        // rate_later stores RemindLater. Any dismissal then re-arms the satisfaction gate.
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(context)
                .title(R.string.rate_this_app)
                .content(R.string.review_ada_description)
                .positiveText(R.string.rate_ok)
                .negativeText(R.string.rate_no)
                .neutralText(R.string.rate_later)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        settingManager.setTypeRate(NotRated);
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        settingManager.setTypeRate(RemindLater);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        settingManager.setTypeRate(Rated);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        PackageManager packageManager = context.getPackageManager();
                        // Checks whether any activity can handle the store's market URI. If none
                        // can, it opens the developer page in a browser instead.
                        List<ResolveInfo> result = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                        if(result.size() == 0) {
                            Uri uri=Uri.parse("https://play.google.com/store/apps/developer?id="+"exampledeveloper");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } else {
                            context.startActivity(i);
                        }
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, including those that follow a button press.
                        // This is how the gate reopens after the user reaches this dialog from the
                        // satisfaction dialog's positive button.
                        resetShowRateDialog();
                    }
                });
        MaterialDialog dialog = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * First step of the rating flow. A "yes" hands off to showRateDialog, while "no", "never ask"
     * or cancelling re-arms the gate and zeroes the counter.
     */
    private void showSatisfactionDialog(final Context context) {
        // When a prompt is already pending, it still zeroes the counter, so the threshold must be
        // reached again before the next try.
        if (!getCanShowRateDialog()) {
            settingManager.setNumberDownloadContinuously(0);
            return;
        }

        // Closes the gate before the dialog is built, so a second call in the meantime returns
        // early.
        setCanShowRateDialog(false);
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(context)
                .title(R.string.satisfactionDialogTitle)
                .positiveText(R.string.rate_ok)
                .negativeText(R.string.rate_no)
                .neutralText(R.string.negative_warning)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        resetShowRateDialog();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        // Stores code 4, which prepareShowRateDialog treats like Rated: it only
                        // zeroes the counter from then on.
                        settingManager.setTypeRate(NeverAskSatisfactionDialogAgain);
                        resetShowRateDialog();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Does not reset the gate here. The rate dialog's dismiss listener does
                        // that once it closes.
                        showRateDialog(context);
                    }
                }).cancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling (back press or outside touch) counts as declining. No dismiss
                    // listener is set here, because the positive path must keep the gate closed
                    // until the rate dialog ends.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resetShowRateDialog();
                    }
                });
        MaterialDialog dialog = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * Parses the installed versionName as an integer and only ever raises the stored code, never
     * lowers it. A missing package is logged and leaves the stored code unchanged.
     */
    private static void updateVersionCode(Context context, SettingManager settingManager, int currentVersionCode) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (currentVersionCode < Integer.valueOf(packageInfo.versionName)) {
                settingManager.setVersionCode(Integer.valueOf(packageInfo.versionName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String updateWhatsNew(Context context, int currentVersionCode) {
        // Resolves each resource id by name, "new" plus the version string, as a string-array of
        // that app's package.
        int[] arrayWhatNew = new int[versionName.length];
        for (int i = 0; i < arrayWhatNew.length; i++) {
            arrayWhatNew[i] = context.getResources().getIdentifier("new" + versionName[i], "array", context.getPackageName());
        }

        String result = "";
        // newest first, stopping at the first version not newer than the current one
        for (int i = versionName.length - 1; i >= 0 && currentVersionCode < Integer.parseInt(versionName[i]); --i) {
            String[] detailsWhatNew = context.getResources().getStringArray(arrayWhatNew[i]);
            result += getNewThingsEachVersion(i, detailsWhatNew, versionName[i]);
        }
        return result;
    }

    /**
     * Display a material dialog when a non auto-renewing subscription expires within 48 hours
     * After clicking the negative button, the dialog will be non-display
     * Display at most once every 2 hours
     */
    public static void warningBeforeExpire(Context c) {

        // Stores the context and settings in the static fields. The expiry dialog's button
        // callback reads them later.
        DialogUtils.context = c;
        settingManager = SettingManager.getInstance(DialogUtils.context);

        SharedUserSubscriptionInfo subInfo = SharedUserSubscriptionInfo.getSharedInstance();

        // Only a pro user on a non-auto-renewing subscription gets the warning, and only when the
        // subscription SKU is not the diamond one.
        if (subInfo.isProVersion() &&
                !subInfo.isAutoRenewProVersion() &&
                !subInfo.getSubscriptionSku().equalsIgnoreCase(c.getString(R.string.id_diamond_sub))) {

            Calendar current = Calendar.getInstance();
            long timeStampAfter48Hours = subInfo.getValidUntilTimestampMsec();

            // The time left is truncated to whole hours. For example, 48h59m gives 48 and
            // qualifies, and an already-past expiry gives a negative value, which also qualifies.
            if (TimeUnit.MILLISECONDS.toHours(timeStampAfter48Hours - current.getTimeInMillis()) <= HOURS_BEFORE_EXPIRE) {

                // Once the user picks the negative button, the repeat flag is false, and the
                // warning never returns.
                if (!DialogUtils.settingManager.getRepeatWarningExp()) {
                    return;
                }

                long timeWait = current.getTimeInMillis() - DialogUtils.settingManager.getLastTimeShowWarning();

                // The wait is also truncated. 1h59m since the last warning gives 1, which is under
                // 2, so nothing is shown.
                if (TimeUnit.MILLISECONDS.toHours(timeWait) >= HOURS_INTERVAL_SHOW_WARNING) {

                    MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(context);
                    builder.title(R.string.title_warning_expire)
                            .content(context.getResources().getString(R.string.content_warning_expire))
                            .positiveText(R.string.positive_warning)
                            .negativeText(R.string.negative_warning)
                            .neutralText(R.string.cancel_label).callback(new CustomButtonCallbackDialogWarningExpire());
                    MaterialDialog matDialog = ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context).build();
                    ShowingDialogSubject.getInstance().notifyShowDialog(matDialog);
                    matDialog.show();
                    // The time is recorded when the dialog is shown, not when it is answered, so
                    // the two-hour spacing counts from display.
                    DialogUtils.settingManager.setLastTimeShowWarning(current.getTimeInMillis());
                }
            }
        }
    }

    /**
     * Call this after a download completes. It picks the threshold for the stored rate type and
     * opens the satisfaction dialog once the continuous-download count reaches it.
     */
    public void prepareShowRateDialog(Context context) {
        settingManager = SettingManager.getInstance(context);
        int numberDownloadSession = settingManager.getNumberDownloadContinuously();
        int typeRate = settingManager.getTypeRate();
        // For example, after "later" (type 3) the default branch applies, so the fifth completed
        // download opens the dialog. Types 1 and 4 never prompt again and only zero the counter.
        switch (typeRate) {
            case NeverSeenSatisfactionDialog:
                if (numberDownloadSession >= NumberCompleteDownload) {
                    showSatisfactionDialog(context);
                }
                break;
            case NeverAskSatisfactionDialogAgain:
            case Rated:
                settingManager.setNumberDownloadContinuously(0);
                break;
            case NotRated:
                if (numberDownloadSession >= NumberCompleteDownloadNotRated) {
                    showSatisfactionDialog(context);
                }
                break;
            default:
                if (numberDownloadSession >= NumberCompleteDownloadRemindLater) {
                    showSatisfactionDialog(context);
                }
                break;
        }
    }

    public static void showDialog(final Activity activity,
                                  final String textTitle,
                                  final String textMessage,
                                  final String positiveButtonName,
                                  final String negativeButtonName,
                                  final Runnable doWhenPositiveClick,
                                  final Runnable doWhenNegativeClick) {
        // ShowMaterialDialog holds all the texts and callbacks and is run as a Runnable on the UI
        // thread. A null negative text passes through unchanged from the int overload.
        ShowMaterialDialog showMaterialDialog = new ShowMaterialDialog();
        showMaterialDialog.setActivity(activity);
        showMaterialDialog.setTitle(textTitle);
        showMaterialDialog.setMessage(textMessage);
        showMaterialDialog.setPositiveText(positiveButtonName);
        showMaterialDialog.setNegativeText(negativeButtonName);
        showMaterialDialog.setPositiveCallback(doWhenPositiveClick);
        showMaterialDialog.setNegativeCallback(doWhenNegativeClick);
        // two-button dialog
        showMaterialDialog.setState(2);
        // runOnUiThread runs the dialog at once when called on the UI thread and posts it
        // otherwise, so worker threads may call this.
        activity.runOnUiThread(showMaterialDialog);
    }

    /**
     * show Dialog with title, message, 3 button, a task assigned for each button
     * the dialog is shown on the UI thread
     */
    public static void showDialog(final Activity activity,
                                  final String textTitle,
                                  final String textMessage,
                                  final String positiveButtonName,
                                  final String negativeButtonName,
                                  final String neutralButtonName,
                                  final Runnable doWhenPositiveClick,
                                  final Runnable doWhenNegativeClick,
                                  final Runnable doWhenNeutralClick) {
        ShowMaterialDialog showMaterialDialog = new ShowMaterialDialog();
        showMaterialDialog.setActivity(activity);
        showMaterialDialog.setTitle(textTitle);
        showMaterialDialog.setMessage(textMessage);
        showMaterialDialog.setPositiveText(positiveButtonName);
        showMaterialDialog.setNegativeText(negativeButtonName);
        showMaterialDialog.setNeutralText(neutralButtonName);
        showMaterialDialog.setPositiveCallback(doWhenPositiveClick);
        showMaterialDialog.setNegativeCallback(doWhenNegativeClick);
        showMaterialDialog.setNeutralCallback(doWhenNeutralClick);
        // three-button dialog
        showMaterialDialog.setState(1);
        activity.runOnUiThread(showMaterialDialog);
    }

    /**
     * Button handler for the expiry warning. It reads the static context and settingManager that
     * warningBeforeExpire set before the dialog was built.
     */
    private static class CustomButtonCallbackDialogWarningExpire extends MaterialDialog.ButtonCallback {
        @Override
        public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
            dialog.dismiss();
            // Turns the warning off for good. warningBeforeExpire returns early while this flag is
            // false.
            settingManager.setRepeatWarningExp(false);
        }

        @Override
        public void onNeutral(MaterialDialog dialog) {
            super.onNeutral(dialog);
            dialog.dismiss();
        }

        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            // Opens the pro-version screen using the static context captured by
            // warningBeforeExpire.
            Intent intent = new Intent(context,
                    ProversionActivity.class);
            context.startActivity(intent);
            dialog.dismiss();
        }
    }

}
