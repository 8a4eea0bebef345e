/*
 * Settings screen for download behaviour that copies the stored values from SettingsStore into
 * fields, shows them on seek bars and check boxes, and lets the widgets change only those fields.
 * Nothing is written back until Save, which pushes the folder, counts and flags to the store and
 * finishes. Close finishes and drops the edits. The folder is picked in DirSelectActivity and
 * comes back through onActivityResult.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.preferences.SettingsStore;

public class SettingActivity extends ActionBarActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Created in onCreate from the application context; both loading and saving go through this
     * one instance.
     */
    SettingsStore settings;

    TextView downloadCountLabel;
    /**
     * Working copy of the value; seek bar edits land here and reach the store only on Save.
     */
    int downloadCount;

    private SeekBar downloadSeek;
    TextView partCountLabel;
    int partCount;
    private SeekBar partSeek;
    private TextView folderLabel;
    CheckBox connectWifiBox;
    CheckBox viberBox;
    CheckBox notificationBox;
    CheckBox openBrowserBox;
    private ImageView folderIcon;

    String folderPath;
    boolean wifiOnly;
    boolean viberEnabled;
    boolean notificationEnabled;
    boolean autoResume;
    boolean openBrowserEnabled;

    private TextView saveButton;
    private TextView closeButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For Lollipop
        try {
            // The status bar colour is set only from Lollipop on, and any exception here is
            // swallowed so the layout below still loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.color_action_mode));
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_setting);


        // Every stored value is read before any widget is bound, since the widgets are initialised
        // from these fields.
        settings = new SettingsStore(getApplicationContext());
        downloadCount = settings.getDownloadCount();
        partCount = settings.getPartCount();
        folderPath = settings.getFolderPath();
        wifiOnly = settings.isWifiOnly();
        viberEnabled = settings.isViberEnabled();
        notificationEnabled = settings.isNotificationEnabled();
        autoResume = settings.isAutoResume();
        openBrowserEnabled = settings.isOpenBrowserEnabled();


        downloadCountLabel = (TextView) findViewById(R.id.txt_dialog_setting_download_no);
        partCountLabel = (TextView) findViewById(R.id.txt_dialog_setting_part_no);
        folderLabel = (TextView) findViewById(R.id.txt_dialog_setting_folder_no);

        downloadSeek = (SeekBar) findViewById(R.id.sb_dialog_setting_download_seek);
        downloadCountLabel.setText("" + downloadCount);
        // Seek bar progress starts at 0 while counts start at 1, so a stored count of 4 sits at
        // progress 3. The label is set by hand because the listener is attached only afterwards.
        downloadSeek.setProgress(downloadCount - 1);
        partSeek = (SeekBar) findViewById(R.id.sb_dialog_setting_part_seek);
        partCountLabel.setText("" + partCount);
        partSeek.setProgress(partCount - 1);

        downloadSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Maps progress back to a count: progress 0 gives 1 and progress 3 gives 4. This
                // runs for programmatic changes as well as user drags, since fromUser is not
                // checked.
                downloadCount = progress + 1;
                downloadCountLabel.setText(downloadCount + "");

            }
        });

        partSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Same one-based mapping as the download count.
                partCount = progress + 1;
                partCountLabel.setText(partCount + "");

            }
        });

        connectWifiBox = (CheckBox) findViewById(R.id.cb_dialog_setting_connect_wifi);
        connectWifiBox.setChecked(wifiOnly);
        connectWifiBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click listener runs, so the field matches
                // what is shown.
                wifiOnly = ((CheckBox) v).isChecked();

            }
        });

        viberBox = (CheckBox) findViewById(R.id.cb_dialog_setting_viber);
        viberBox.setChecked(viberEnabled);
        viberBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viberEnabled = ((CheckBox) v).isChecked();

            }
        });



        notificationBox = (CheckBox) findViewById(R.id.cb_dialog_setting_notification);
        notificationBox.setChecked(notificationEnabled);
        notificationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationEnabled = ((CheckBox) v).isChecked();

            }
        });

        openBrowserBox = (CheckBox) findViewById(R.id.cb_dialog_setting_open_browser);
        openBrowserBox.setChecked(openBrowserEnabled);
        openBrowserBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowserEnabled = ((CheckBox) v).isChecked();

            }
        });

        // Shows the stored path; tapping the folder icon, not the label, opens the chooser.
        folderLabel.setText(folderPath);
        folderIcon = (ImageView) findViewById(R.id.imv_dialog_setting_folder_icon);
        folderIcon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DirSelectActivity.class);
                // Request code 1 is the one onActivityResult matches for the chosen folder.
                startActivityForResult(intent, 1);

            }
        });

        saveButton = (TextView) findViewById(R.id.setting_btn_save);
        closeButton = (TextView) findViewById(R.id.setting_btn_close);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the seven edited values to the store in turn, then closes the screen.
                settings.setFolderPath(folderPath);
                settings.setDownloadCount(downloadCount);
                settings.setPartCount(partCount);
                settings.setWifiOnly(wifiOnly);
                settings.setViberEnabled(viberEnabled);
                settings.setNotificationEnabled(notificationEnabled);
                settings.setOpenBrowserEnabled(openBrowserEnabled);
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving, so the fields edited so far are discarded with the
                // activity.
                finish();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both known items are consumed without doing anything, and any other id goes to the
        // superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == R.id.action_add) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only a result code of 1 counts as a chosen folder. The path comes from the
                // selected_dir extra and replaces both the field and the label, but it is stored
                // only if Save is pressed later.
                if (resultCode == 1) {
                    if (resultCode == 1) {
                        folderPath = data.getStringExtra("selected_dir");
                        folderLabel.setText(folderPath);
                    }

                }

                break;


        }


    }
}
