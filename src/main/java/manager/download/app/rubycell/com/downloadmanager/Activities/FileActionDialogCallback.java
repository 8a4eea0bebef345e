/*
 * Three-button callback bound to one download task. Positive opens the task's file, neutral shares
 * its URL through an app chooser, and negative just dismisses.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskUrl;

class FileActionDialogCallback extends n {
    final TaskUrl task;
    final MainActivity2 activity;

    FileActionDialogCallback(MainActivity2 activity, TaskUrl task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
        dialog.dismiss();

    }

    @Override
    public void onNeutral(h dialog) {
        // The task URL is the only payload. It is substituted as the single argument into the
        // message_download_link format string, so that string decides where the link appears in
        // the shared text.
        String url = this.task.getUrl();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                this.activity.getString(R.string.file_sharing));
        share.putExtra(android.content.Intent.EXTRA_TEXT,
                String.format(this.activity.getString(R.string.message_download_link), url));

        // Intent.createChooser makes the system show an app picker titled "Share" on every share,
        // rather than going to a default handler.
        this.activity.startActivity(Intent.createChooser(share, "Share"));
        dialog.dismiss();

    }

    @Override
    public void onPositive(h dialog) {
        // enterGate turns the TaskUrl into the TaskDisplay that openFile takes. The dialog is
        // dismissed only after openFile returns.
        TaskDisplay display = new TaskDisplay().enterGate(this.task);
        this.activity.openFile(display);
        dialog.dismiss();
    }
}
