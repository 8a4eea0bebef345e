/*
 * Dialog-styled screen that swaps the URL of an existing download task and restarts it. onCreate
 * loads the task named by the intent's name and path extras. The check button fetches link info
 * for the typed URL, and CustomOnGetInfoListener compares the result with the stored task. Only a
 * match makes the Start button visible. Start writes the new URL to the database, makes sure
 * DownloadService is running, sends it a restart intent, broadcasts an update and closes the
 * screen.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.LinkInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class RefreshActivity extends AppCompatActivity {

    private DatabaseHelper db;
    private TextView txtCancel, txtStart, txtSave;
    private EditText editTextNewName;
    /**
     * The task found in onCreate, possibly null; the info listener compares fetched link details
     * against it.
     */
    private TaskUrl taskUrl;
    private SettingManager settingManager;
    private TextView txtContent;
    private TextView txtMessage;
    private TextView txtTitle;
    private RelativeLayout relativeLayoutAll;
    private static final String TAG = RefreshActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settingManager = SettingManager.getInstance(getApplicationContext());
        // The dark theme has to be set before super.onCreate and setContentView, or the dialog
        // would inflate with the default theme.
        if (settingManager.getChangeTheme()) {
            setTheme(R.style.DarkActivityAsDialog);
        }
        super.onCreate(savedInstanceState);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);
        LockRotateUtils.getInstance(this).lockRotate(this);
        setContentView(R.layout.m_dialog_refresh);

        // Get instance of DatabaseHelper
        if (getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getApplicationContext()).getDatabase();
        }

        relativeLayoutAll = (RelativeLayout) findViewById(R.id.rl_all);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.textViewLink);
        txtSave = (TextView) findViewById(R.id.btn_refresh_check);
        txtStart = (TextView) findViewById(R.id.btn_refresh_start);
        txtCancel = (TextView) findViewById(R.id.btn_refresh_cancel);
        editTextNewName = (EditText) findViewById(R.id.txt_new_url_refresh);
        txtMessage = (TextView) findViewById(R.id.txt_message_refresh);
        if (settingManager.getChangeTheme()) {
            setDarkTheme();
        }

        Intent intent = getIntent();
        String oldName = intent.getStringExtra("old_file_name_name");
        String oldPath = intent.getStringExtra("old_file_name_path");

        // Get file which to be refreshed
        TaskUrl task = db.getTaskByName(oldName + ".downloading", oldPath);
        if (task == null) {
            task = db.getTaskByName(oldName, oldPath);
        } else {
            task.setName(oldName);
            db.updateTask(task);
        }

        taskUrl = task;

        txtCancel.setOnClickListener(new View.OnClickListener() {
            // Close this screen
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A final copy lets the anonymous listener capture the task. Start is only made visible by
        // onSuccess after it checks that taskUrl, the same object, is non-null.
        final TaskUrl tmpTask = task;
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTxtStartClicked(tmpTask);
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.getLinkInfo(RefreshActivity.this, editTextNewName.getText().toString(), true, null, new CustomOnGetInfoListener());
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

    public void setDarkTheme() {
        // Called only after every findViewById above, so all the views it recolours are already
        // bound.
        ColorUtils.getInstance(this).getColorManager().setBackgroundColorDialog(relativeLayoutAll, this);
        ColorUtils.getInstance(this).getColorManager().setTitleTextColorDialog(txtTitle, this);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtContent, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(txtMessage, this, 0);
        ColorUtils.getInstance(this).getColorManager().setDetailTextColorDialog(editTextNewName, this, 1);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtCancel, this);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtSave, this);
        ColorUtils.getInstance(this).getColorManager().setButtonColorDialog(txtStart, this);
    }

    /**
     * Handle when Download button is clicked
     *
     * @param task TaskUrl is being downloaded
     */
    private void handleTxtStartClicked(TaskUrl task) {
        String tmpUrl = editTextNewName.getText().toString();
        if (!tmpUrl.contains("http://") && !tmpUrl.contains("https://")) {
            tmpUrl = "http://" + tmpUrl;
        }
        task.setUrl(tmpUrl);
        // The new URL is saved before the restart, so the database already holds it when the
        // service picks the task up.
        db.updateTask(task);
        restartDownload(task);
        finish();
    }

    /**
     * Restart to download file
     *
     * @param task task which need download again
     */
    private void restartDownload(TaskUrl task) {
        // Size, pause capability and thread count come from the stored task rather than the new
        // check, and are sent as strings.
        checkService();
        long size = task.getSize();
        int pauseAble = task.getPauseAble();
        int number = task.getNumberThread();
        Intent donwloadIntent = new Intent(this, DownloadService.class);
        donwloadIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        // Type 6 together with "pausing" set to "NO" is the restart request, and checkService has
        // already sent a type 2 start if the service was not running.
        donwloadIntent.putExtra("type", 6);
        donwloadIntent.putExtra("url", task.getUrl());
        donwloadIntent.putExtra("path", task.getPath());
        donwloadIntent.putExtra("name", task.getName());
        donwloadIntent.putExtra("pausing", "NO");
        donwloadIntent.putExtra("devisible", String.valueOf(pauseAble));
        donwloadIntent.putExtra("total_size", String.valueOf(size));
        donwloadIntent.putExtra("number_thread", String.valueOf(number));
        CommonUtils.startService(this, donwloadIntent);

        // Receivers of ACTION_UPDATE get type 21 with the task's url, name and path so they can
        // identify the task.
        Intent broadcast = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        broadcast.putExtra("type", 21);
        broadcast.putExtra("url", task.getUrl());
        broadcast.putExtra("name", task.getName());
        broadcast.putExtra("path", task.getPath());
        sendBroadcast(broadcast);
    }

    /**
     * Start the download service if it is not running
     */
    private void checkService() {
        // state stays true unless a running service's class name equals DownloadService's,
        // compared case-insensitively. Only then is a type 2 start intent sent.
        boolean state = true;
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equalsIgnoreCase(service.service.getClassName())) {
                state = false;
            }
        }
        if (state) {
            Intent donwloadIntent = new Intent(this, DownloadService.class);
            donwloadIntent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            donwloadIntent.putExtra("type", 2);
            CommonUtils.startService(this, donwloadIntent);
        }
    }

    /**
     * Bridges the link-info callbacks to the dialog; both callbacks post their view changes to the
     * UI thread.
     */
    private class CustomOnGetInfoListener implements LinkInfo.OnGetInfoListener {
        @Override
        public void onSuccess(final LinkInfo info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The URL counts as the same file only if its content length equals the stored
                    // size and its multipart support equals the stored pauseAble value, where
                    // the 2 of a 4xx failure counts as 1. With no task, it is always rejected.
                    if (taskUrl != null && info.getContentLength() == taskUrl.getSize() && Math.min(taskUrl.getPauseAble(), 1) == info.getSupportMultipartValue()) {
                        // On a match the check button gives way to Start, and a confirmation is
                        // shown in a fixed colour.
                        txtStart.setVisibility(View.VISIBLE);
                        txtSave.setVisibility(View.GONE);
                        txtMessage.setText(R.string.dialog_url_validate);
                        txtMessage.setTextColor(Color.parseColor("#009688"));
                    } else {
                        txtMessage.setText(R.string.dialog_url_not_validate);
                    }
                }
            });
        }

        @Override
        public void onFailure(String failureMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any failure gets the same generic message, and the button visibility is left
                    // as it was.
                    txtMessage.setText(R.string.dialog_url_not_validate_1);
                }
            });

        }
    }

}
