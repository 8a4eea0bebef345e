/*
 * Builds mailto ACTION_SENDTO intents for support, feedback and download-request mail, and
 * launches them through a chooser or shows a toast when no app handles them. Request mail is sent
 * only after validateUrl checks the URL against two substring lists. A rejected URL gets an
 * explanatory dialog, shown only when the current context is an Activity. One shared instance
 * keeps whichever context getInstance received last.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class EmailUtils {
    public static final String RUBYCELL_IDEA_EMAIL = "feedback@company.example";
    public static final String RUBYCELL_BUG_REPORT_EMAIL = "bugs@company.example";
    public static final String RUBYCELL_CONTACT_SUPPORT = "support@company.example";
    public static final String RUBYCELL_BROKEN_LINK_EMAIL = "feedback@company.example";

    private static final String RUBYCELL_REQUEST_DOWNLOAD_DOMAIN = "requests@company.example";
    private static final String SEND_EMAIL_USING = "Send Email Using: ";
    /**
     * Matched with String.contains, so any URL containing one of these substrings is refused, for
     * example a URL on drive.google.com.
     */
    private static final List<String> popularDomain = new ArrayList<>(
            Arrays.asList("file:///data",
                    "google.com",
                    "play.google.com"));
    private static final List<String> specialDomain = new ArrayList<>(Arrays.asList("youtube"));
    private static EmailUtils instance;

    private static final String TAG = EmailUtils.class.getSimpleName();

    private Context context;

    private EmailUtils(Context context) {
     this.context = context;
    }

    /**
     * Not synchronized. The context is replaced on every call, so dialogs and intents use the most
     * recent caller's context.
     */
    public static EmailUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmailUtils(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Open Material Dialog to show message and title, only when the context is an Activity
     */
    private void showMaterialDialog(int title, String content) {
        // A dialog needs an Activity window, so for other contexts the alert is skipped silently.
        // A BadTokenException from a window that is gone is logged instead of thrown.
        if (context == null ||!(context instanceof Activity)) return;
        try {
            MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(context)
            .title(title)
            .content(content)
            .negativeText(R.string.label_ok)
            .show();
            ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        } catch (android.view.WindowManager.BadTokenException e) {
            Log.e(TAG, "showMaterialDialog: ", e);
        }
    }

    /**
     * Always wraps the intent in a chooser titled SEND_EMAIL_USING. If no activity can handle it,
     * a long toast is shown instead.
     */
    private void startActivityWithIntentChooser(Intent intent) {
        try {
            context.startActivity(Intent.createChooser(intent, SEND_EMAIL_USING));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "No App to handle this", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false and shows the not-supported alert when the name contains any listed substring,
     * for example any URL containing "youtube".
     */
    private boolean validateSpecialDomain(String domainName) {
        for (String s : specialDomain) {
            if (domainName.contains(s)) {
                showMaterialDialog(R.string.br_request_youtube_alert,
                        context.getString(R.string.br_request_youtube_not_support) +
                                " " + context.getString(R.string.br_request_recommend));
                return false;
            }
        }
        return true;
    }

    /**
     * Every subject gets the "DAP: " prefix, as in the other send methods.
     */
    public void sendEmailToSupport(String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", EmailUtils.RUBYCELL_CONTACT_SUPPORT, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "DAP: " + subject);
        startActivityWithIntentChooser(intent);
    }

    /**
     * Sends to RUBYCELL_IDEA_EMAIL with the body placed in EXTRA_TEXT.
     */
    public void sendEmailToSupportWithContent(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", EmailUtils.RUBYCELL_IDEA_EMAIL, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "DAP: " + subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivityWithIntentChooser(intent);
    }

    /**
     * Does nothing when validateUrl refuses the domain. The user then sees only validateUrl's
     * dialog.
     */
    public void sendRequestDownloadEmailIfValidate(String subject, String bodyText, String domainName) {
        if (validateUrl(domainName)) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", RUBYCELL_REQUEST_DOWNLOAD_DOMAIN, null));
            i.putExtra(Intent.EXTRA_SUBJECT, "DAP: " + subject);
            i.putExtra(Intent.EXTRA_TEXT, bodyText);
            startActivityWithIntentChooser(i);
        }
    }

    public boolean validateUrl(String url) {
        // Reject popular and special domains
        String logMessage = "createDownloadListDialog: URL: " + url;
        // The popular list is checked first, so a URL matching both lists shows the
        // domain-not-supported alert, not the YouTube one.
        for (String s : popularDomain) {
            if (url.contains(s)) {
                // show dialog
                showMaterialDialog(R.string.br_request_alert, context.getString(R.string.br_domain_not_support));
                return false;
            }
        }

        return validateSpecialDomain(url);
    }
}
