/*
 * Dialog button callback that asks EmailUtils to send a download-request email about a page URL.
 * The subject and body come from string resources once, in the constructor. The body ends with a
 * space and the URL, so a click only forwards these prepared values.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity.customCallback;

import android.content.Context;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.Utils.EmailUtils;

public class NoFileDownloadCustomCallback implements MaterialDialog.SingleButtonCallback {

    private static final String TAG = NoFileDownloadCustomCallback.class.getSimpleName();

    private String url;
    private String title;
    private String content;
    private Context context;

    public NoFileDownloadCustomCallback(Context context, String url) {
        this.context = context;
        this.url = url;
        title = context.getString(R.string.br_email_request_title);
        content = context.getString(R.string.br_email_request_content) + " " + url;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The dialog and the pressed action are ignored, so any button this callback is attached
        // to sends the same request.
        EmailUtils.getInstance(context).sendRequestDownloadEmailIfValidate(title, content, url);
    }
}
