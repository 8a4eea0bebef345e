/*
 * Shows a rename dialog for one downloaded file and applies the change in three steps: the file on
 * disk, then the matching task row, then a broadcast so open lists can update. onCreate reads the
 * old name and folder from the intent extras and keeps them in fields for the click handler; the
 * check button of the shared layout acts as save. An invalid, unchanged or clashing name stops the
 * flow before anything changes, and each failure shows its message in the dialog instead of
 * closing it.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.BasicFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.FileFactory;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

/**
 * Renames a task: the file on disk (when it is there; a scheduled task has none yet) and the row in
 * the database. It reads the same extras as RefreshActivity and uses the same dialog layout, with
 * the edit box holding the file name. The lists rename their row on the ACTION_UPDATE broadcast
 * that carries the *_from_rename_activity extras.
 */
public class RenameActivity extends AppCompatActivity {

    private static final String TAG = RenameActivity.class.getSimpleName();
    private DatabaseHelper db;
    private TextView txtCancel, txtSave, txtStart;
    private EditText editTextNewName;
    private TextView txtContent;
    private TextView txtMessage;
    private TextView txtTitle;
    private RelativeLayout relativeLayoutAll;
    private String oldName;
    private String oldPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the dialog style applies to the window
        // being created.
        SettingManager settingManager = SettingManager.getInstance(getApplicationContext());
        if (settingManager.getChangeTheme()) {
            setTheme(R.style.DarkActivityAsDialog);
        }
        super.onCreate(savedInstanceState);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);
        LockRotateUtils.getInstance(this).lockRotate(this);
        setContentView(R.layout.m_dialog_refresh);
        db = DatabaseHelper.getInstance(this);

        relativeLayoutAll = (RelativeLayout) findViewById(R.id.rl_all);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.textViewLink);
        txtSave = (TextView) findViewById(R.id.btn_refresh_check);
        txtStart = (TextView) findViewById(R.id.btn_refresh_start);
        txtCancel = (TextView) findViewById(R.id.btn_refresh_cancel);
        editTextNewName = (EditText) findViewById(R.id.txt_new_url_refresh);
        txtMessage = (TextView) findViewById(R.id.txt_message_refresh);
        // This runs after the views are found, since the colours are applied to those views.
        if (settingManager.getChangeTheme()) {
            setDarkTheme();
        }

        Intent intent = getIntent();
        // rename builds both File objects from these two values, so a caller must pass the file
        // name and the folder that holds it.
        oldName = intent.getStringExtra("old_file_name_name");
        oldPath = intent.getStringExtra("old_file_name_path");

        // The refresh layout is reused: its check button saves, its start button is not needed.
        txtTitle.setText(R.string.label_rename);
        txtContent.setText(oldName);
        editTextNewName.setText(oldName);
        txtMessage.setText("");
        txtSave.setText(R.string.action_ok);
        txtStart.setVisibility(View.GONE);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are dropped before the checks, so " a.zip " is saved
                // as "a.zip".
                rename(editTextNewName.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    private void setDarkTheme() {
        ColorUtils.getInstance(this).getColorManager().setBackgroundColorDialog(relativeLayoutAll, this);
        ColorUtils.getInstance(this).getColorManager().setTitleTextColorDialog(txtTitle, this);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtContent, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtMessage, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(editTextNewName, this, 1);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtCancel, this);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtSave, this);
    }

    private void rename(String newName) {
        // A slash would place the renamed file in a different folder, so any name containing one
        // is refused along with an empty name.
        if (newName.isEmpty() || newName.contains("/")) {
            txtMessage.setText(R.string.rename_error_invalid_name);
            return;
        }
        // An unchanged name closes the dialog without touching the disk, the database or the
        // lists. The comparison is case-sensitive, so renaming "A.zip" to "a.zip" goes ahead.
        if (newName.equals(oldName)) {
            finish();
            return;
        }
        File newFile = new File(oldPath, newName);
        // A clash is refused whether it comes from a file already in the folder or from a task row
        // with that name there. This means a scheduled task with no file yet still reserves its
        // name.
        if (newFile.exists() || db.getTaskByName(newName, oldPath) != null) {
            txtMessage.setText(R.string.rename_error_name_exists);
            return;
        }
        BasicFile oldFile = FileFactory.createBasicFile(new File(oldPath, oldName));
        // A missing old file is not an error, since a task may have no file yet. Only a failed
        // rename of an existing file stops here, and it stops before the database is changed.
        if (oldFile.exists() && !oldFile.renameTo(FileFactory.createBasicFile(newFile))) {
            txtMessage.setText(R.string.rename_error_failed);
            return;
        }
        // The row is looked up by the old name after the file has moved. If no row is found, the
        // broadcast is still sent.
        TaskUrl task = db.getTaskByName(oldName, oldPath);
        if (task != null) {
            task.setName(newName);
            db.updateTask(task);
        }

        // The broadcast is sent only after both the disk and the database are updated. It carries
        // the folder, the old name and the new name, so a list can find its row by the old pair.
        Intent broadcast = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        broadcast.putExtra("path_from_rename_activity", oldPath);
        broadcast.putExtra("old_name_from_rename_activity", oldName);
        broadcast.putExtra("new_name_from_rename_activity", newName);
        sendBroadcast(broadcast);
        finish();
    }
}
