package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Wires the delete dialog's label to toggle its checkbox, and keeps that checkbox in a static
 * field so callers can read its state through returnCheckboxDialogDelete after the dialog is
 * built.
 */
public class DeleteUtils {
  /**
   * Points at the checkbox of the dialog passed to confirmDeleteFile most recently; null once that
   * dialog's view has left its window.
   */
  static CheckBox cbDelete;

  private DeleteUtils() {

  }

  public static void confirmDeleteFile(MaterialDialog dialog) {
    //get view of delete dialog
    View view = dialog.getCustomView();
    TextView deleteView = (TextView) view.findViewById(R.id.dialog_delete_from_memory);
    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.dialog_delete_cb_delete);
    cbDelete = checkBox;
    //drop the static reference once the dialog window goes away
    checkBox.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        cbDelete = checkBox;
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // A newer dialog may have replaced the field, so it is cleared only if it still holds this
        // checkbox.
        if (cbDelete == checkBox) {
          cbDelete = null;
        }
      }
    });
    deleteView.setClickable(true);
    //toggle the delete checkbox when the label is clicked
    deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cbDelete.isChecked()) {
          cbDelete.setChecked(false);
        } else {
          cbDelete.setChecked(true);
        }
      }
    });
  }

  /**
   * May return null when no delete dialog is attached.
   */
  public static CheckBox returnCheckboxDialogDelete() {
    return cbDelete;
  }
}
