/*
 * The caller fills the fields through the setters and then runs the object; nothing is read until
 * run. The activity must be set before run, because run checks it first and builds with it. Each
 * button is added only when its text is set, and each callback is wrapped by callbackFor.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

/**
 * Builds and shows a themed dialog when run, so DialogUtils can post it to the UI thread. State 1
 * shows three buttons, state 2 only positive and negative. A null button text leaves that button
 * out, and a null task does nothing but close the dialog.
 */
public class ShowMaterialDialog implements Runnable {
    /**
     * Supplies both the builder context and the finishing check.
     */
    private Activity activity;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private Runnable positiveCallback;
    private Runnable negativeCallback;
    private Runnable neutralCallback;
    /**
     * Only 1 allows the neutral button; 2 or any other value acts as two buttons.
     */
    private int state;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public void setPositiveCallback(Runnable positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public void setNegativeCallback(Runnable negativeCallback) {
        this.negativeCallback = negativeCallback;
    }

    public void setNeutralCallback(Runnable neutralCallback) {
        this.neutralCallback = neutralCallback;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void run() {
        // No dialog is built for an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Title and message are passed as they are, even when null.
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(activity)
                .title(title)
                .content(message);
        if (positiveText != null) {
            builder.positiveText(positiveText).onPositive(callbackFor(positiveCallback));
        }
        if (negativeText != null) {
            builder.negativeText(negativeText).onNegative(callbackFor(negativeCallback));
        }
        // Neutral needs both state 1 and a text. Example: state 2 with neutral text set still
        // shows no neutral button.
        if (state == 1 && neutralText != null) {
            builder.neutralText(neutralText).onNeutral(callbackFor(neutralCallback));
        }
        MaterialDialog dialog = ColorUtils.getInstance(activity).getColorManager()
                .setColorForMaterialDialog(builder, activity).build();
        // ShowingDialogSubject is told about the dialog before it is shown.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * The same wrapper serves all three buttons; the button that was pressed does not change what
     * runs.
     */
    private static MaterialDialog.SingleButtonCallback callbackFor(final Runnable task) {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (task != null) {
                    task.run();
                }
            }
        };
    }
}
