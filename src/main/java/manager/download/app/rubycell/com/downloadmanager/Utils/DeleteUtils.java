package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class DeleteUtils {
  static CheckBox cbDelete;

  private DeleteUtils() {

  }

  public static void confirmDeleteFile(MaterialDialog dialog) {
    //get view of delete dialog
    View view = dialog.getCustomView();
    TextView deleteView = (TextView) view.findViewById(R.id.dialog_delete_from_memory);
    cbDelete = (CheckBox) view.findViewById(R.id.dialog_delete_cb_delete);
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

  public static CheckBox returnCheckboxDialogDelete() {
    return cbDelete;
  }
}
