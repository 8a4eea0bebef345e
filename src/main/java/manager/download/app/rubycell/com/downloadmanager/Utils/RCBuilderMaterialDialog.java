/*
 * Creates MaterialDialog builders whose dialogs, when dismissed, run any dismiss listener the
 * caller set and then request full-screen mode again. build() reads the builder's dismissListener
 * field by reflection, wraps it and installs the wrapper just before the dialog is built.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;

import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class RCBuilderMaterialDialog {
    public static final String TAG = RCBuilderMaterialDialog.class.getSimpleName();

    public static MaterialDialog.Builder getBuilder(Context context) {
        return new MaterialDialog.Builder(context) {
            @Override
            public MaterialDialog build() {
                // Save old OnDismiss listener
                try {
                    // The field is looked up on MaterialDialog.Builder itself. Any reflection
                    // failure is printed and the dialog is built without the wrapper, so no
                    // full-screen request follows dismissal.
                    Field field = MaterialDialog.Builder.class
                            .getDeclaredField("dismissListener");
                    if (field != null) {
                        final DialogInterface.OnDismissListener oldDismissListener = (DialogInterface.OnDismissListener) field
                                .get(this);
                        dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The caller's listener runs first, then full-screen mode is
                                // requested.
                                if (oldDismissListener != null) {
                                    oldDismissListener
                                            .onDismiss(dialog);
                                }
                                // The context given to getBuilder must be an Activity; the cast
                                // happens only at dismissal.
                                HideSoftKeyBar
                                        .requestFullScreen((Activity) context);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.build();
            }
        };
    }
}
