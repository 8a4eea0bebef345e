/*
 * A list tab of downloads, filtered by a type string, whose rows are kept current by broadcasts
 * from DownloadService. On view creation it checks the running services, sends or starts
 * DownloadService with type 2, and registers a receiver for the ACTION_UPDATE broadcast. That
 * receiver reads the integer type extra and routes each update to a DownloadListAdapter method
 * that updates, pauses, resumes or sorts rows. The receiver is unregistered in onPause and
 * registered again in onResume. The repository taken from the application is used only for
 * detailed progress updates.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnykov.fab.FloatingActionButton;
import com.rubycell.apps.internet.download.manager.R;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.FormatUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StringUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.UrlUtils;
import manager.download.app.rubycell.com.downloadmanager.Widgets.DownloadListAdapter;
import manager.download.app.rubycell.com.downloadmanager.data.DownloadRepository;
import manager.download.app.rubycell.com.downloadmanager.model.DownloadInfo;
import manager.download.app.rubycell.com.downloadmanager.preferences.SettingsStore;

public class FragmentTab extends Fragment {
    private String title;
    /**
     * Set only when the application context is a DownloadManagerApplication; otherwise it stays
     * null.
     */
    DownloadRepository repository;
    /**
     * Filter for this tab. It is either "all", a group name compared with the repository's group
     * for a file extension, or a one-character value, which the update handler lets through like
     * "all".
     */
    String type;

    private FloatingActionButton fab;

    private ListView listView;
    String tag = FragmentTab.class.getSimpleName();
    DownloadListAdapter adapter;


    /**
     * Title and type travel in the arguments bundle, which the fragment keeps across recreation,
     * and are read back in onCreate.
     */
    public static FragmentTab newInstance(int num, String title, String type){
        FragmentTab fa = new FragmentTab();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("type", type);
        fa.setArguments(args);
        return fa;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getArguments().getString("title");
        type = getArguments().getString("type");
        if(getActivity().getApplicationContext() instanceof  DownloadManagerApplication) {
            repository = ((DownloadManagerApplication)getActivity().getApplicationContext()).getRepository();

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // With no container the fragment has no view, and neither the service call nor the
        // receiver registration below happens.
        if (container == null) {
            return null;
        }
        boolean running = false;
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the list is not cut short before
        // the class name comparison.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equals(service.service.getClassName())) {
                running = true;
                break;
            }
        }

        // When DownloadService is already running it is sent the ACTION_DOWNLOAD intent with type
        // 2; startService delivers it to the existing instance rather than creating a second one.
        if (running) {
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
            intent.putExtra("type", 2);
            getActivity().startService(intent);

        }
        initService();

        View fragmentView = inflater.inflate(R.layout.m_fragment_common, container, false);

        listView = (ListView) fragmentView.findViewById(R.id.list_data);

        adapter = new DownloadListAdapter(getActivity());
        listView.setAdapter(adapter);

        // The footer is inflated without a parent, so it takes no layout params from the list.
        LinearLayout footerView =  (LinearLayout)inflater.inflate(com.rubycell.apps.internet.download.manager.R.layout.listview_footer, null);
        listView.addFooterView(footerView);




        fab = (FloatingActionButton)fragmentView.findViewById(R.id.main_btn_float);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.show(getFragmentManager());
            }
        });
        return fragmentView;
    }


    /**
     * Starts the service only when notifications are disabled and it is not yet running, then
     * registers the receiver. onResume relies on this field being set here, so the first resume
     * does not register a second time.
     */
    private void initService() {
        SettingsStore mSettings = new SettingsStore(getActivity());

        if (!mSettings.isNotificationEnabled()) {
            // This flag starts true and is cleared when the service is found, so the start below
            // happens only when the service is absent. Together with onCreateView, notifications
            // off and no service gives one start here, while notifications on and no service gives
            // no start.
            boolean running = true;
            ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (DownloadService.class.getName().equals(service.service.getClassName())) {
                    running = false;
                    break;
                }
            }

            if (running) {
                Intent intent = new Intent(getActivity(), DownloadService.class);
                intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
                intent.putExtra("type", 2);
                getActivity().startService(intent);
            }
        }
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        getActivity().registerReceiver(receiver, intentFilter);

    }
    /**
     * Holds the registered receiver; null means unregistered, which is what onResume tests.
     */
    private MyReceiver receiver;
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            handleUpdate(intent);

        }

        /**
         * Every update carries an int type extra. Values not listed, including -1 when the extra
         * is missing, fall to default and refresh the whole list. Cases 24 and 25 are matched and
         * ignored even though they come after default, since case order does not affect matching.
         */
        private void handleUpdate(Intent intent) {
            if (intent != null) {
                if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                    int updateType = intent.getIntExtra("type", -1);
                    switch (updateType) {
                        case 0:
                            // Progress update whose strings arrive preformatted from the sender
                            // and go straight to the adapter with the devisible id.
                            String percent = intent.getStringExtra("key_percent");
                            String speed = intent.getStringExtra("key_speed");
                            String time = intent.getStringExtra("key_time");
                            String percentage = intent.getStringExtra("key_percentage");
                            String path = intent.getStringExtra("path");
                            String name = intent.getStringExtra("name");
                            String url = intent.getStringExtra("url");
                            String objId = intent.getStringExtra("devisible");
                            adapter.updateProgress(objId, url, name, path, percent, speed, time, percentage);
                            break;


                        case 1:
                            String path1 = intent.getStringExtra("path");
                            String name1 = intent.getStringExtra("name");
                            String urlRunning = intent.getStringExtra("url");
                            // State changes for types 1, 9, 10 and 17 reach the adapter only when
                            // the url extra is non-empty, and name and path pick the row.
                            if (!StringUtils.isEmpty(urlRunning)) {
                                adapter.updateState(name1, path1);
                            }
                            break;

                        case 6:
                            String url2 = intent.getStringExtra("url");
                            String objId2 = intent.getStringExtra("devisible");
                            String name2 = intent.getStringExtra("name");
                            String totalSize2 = intent.getStringExtra("total_size");

                            String percent2 = intent.getStringExtra("key_percent");
                            String speed2 = intent.getStringExtra("key_speed");
                            String time2 = intent.getStringExtra("key_time");
                            String percentage2 = intent.getStringExtra("key_percentage");
                            String path2 = intent.getStringExtra("path");
                            // Case 6 carries the full row: thread count, total size and the
                            // is_pause flag as strings alongside the progress fields.
                            String threads = intent.getStringExtra("number_thread");
                            String isResume = intent.getStringExtra("is_pause");

                            if (!StringUtils.isEmpty(url2)) {
                                String extension = UrlUtils.getExtension(url2);
                                // The first character of the extension is dropped to form the key
                                // for the group lookup.
                                String key = extension.substring(1);
                                String group = repository.getGroupByExtension(key);
                                // The repository holds the in-progress file under its name plus
                                // ".downloading". When it is found, its numbers replace the
                                // broadcast strings; for example, a percentage of 42 becomes "42"
                                // and "42% of " followed by the formatted total size.
                                DownloadInfo downloadInfo1 = repository.getDownload(name2 + ".downloading", path2);
                                if (downloadInfo1 != null) {
                                    percentage2 = "" + downloadInfo1.getPercentage();
                                    percent2 = downloadInfo1.getPercentage() + "% of " + FormatUtils.formatSize(downloadInfo1.getTotalSize());
                                    speed2 = FormatUtils.formatSpeed(downloadInfo1.getSpeed());
                                    time2 = FormatUtils.formatTime(downloadInfo1.getRemainingTime());
                                }
                                // Only tabs showing all downloads or this file's group list it
                                if ((type.equals("all")) || (group.equals(type)) || (type.length() == 1)) {
                                    // Reached for "all", for the file's own group, and also for
                                    // any one-character type.
                                    adapter.updateInfo(threads, totalSize2, objId2, path2, url2, name2, isResume, percent2, speed2, time2, percentage2);
                                }
                            }

                            break;

                        case 15:
                            String path4 = intent.getStringExtra("path");
                            String name4 = intent.getStringExtra("name");
                            String urlPausedd4 = intent.getStringExtra("url");
                            // Types 14 and 15 both mark the row as resumed and 13 and 16 mark it
                            // paused, each keyed by name and path.
                            adapter.setResumed(name4, path4);
                            break;

                        case 9:
                            String path5 = intent.getStringExtra("path");
                            String name5 = intent.getStringExtra("name");
                            String urlFinish5 = intent.getStringExtra("url");
                            if (!StringUtils.isEmpty(urlFinish5)) {
                                adapter.updateState(name5, path5);
                            }
                            break;

                        case 10:
                            String path6 = intent.getStringExtra("path");
                            String name6 = intent.getStringExtra("name");
                            String urlFinish6 = intent.getStringExtra("url");
                            if (!StringUtils.isEmpty(urlFinish6)) {
                                adapter.updateState(name6, path6);
                            }

                            break;

                        case 14:
                            String path7 = intent.getStringExtra("path");
                            String name7 = intent.getStringExtra("name");
                            String urlPausedd7 = intent.getStringExtra("url");
                            adapter.setResumed(name7, path7);
                            Log.d(tag, "Continue from all");
                            break;

                        case 16:
                            String path8 = intent.getStringExtra("path");
                            String name8 = intent.getStringExtra("name");
                            String urlFinish8 = intent.getStringExtra("url");
                            adapter.setPaused(name8, path8);

                            break;

                        case 13:
                                String path9 = intent.getStringExtra("path");
                                String name9 = intent.getStringExtra("name");
                                String urlPausedd9 = intent.getStringExtra("url");
                                adapter.setPaused(name9, path9);
                                break;

                        case 17:
                            String path11 = intent.getStringExtra("path");
                            String name11 = intent.getStringExtra("name");
                            String urlFinish11 = intent.getStringExtra("url");
                            if (!StringUtils.isEmpty(urlFinish11)) {


                                adapter.updateState(name11, path11);
                            }

                            break;

                        default:
                            adapter.notifyDataSetChanged();
                            break;

                        case 24:
                        case 25:

                            break;

                        case 26:
                            // Types 26 to 29 re-sort the adapter: by size ascending and
                            // descending, then by name ascending and descending.
                            adapter.sort("size");
                            break;

                        case 27:
                            adapter.sort("size_desc");
                            break;

                        case 28:
                            adapter.sort("name");
                            break;

                        case 29:
                            adapter.sort("name_desc");
                            break;


                    }

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again only if onPause cleared the field; on the first resume initService has
        // already registered it.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }
    @Override
    public void onPause() {
        // No updates arrive while paused, and clearing the field tells onResume to register a new
        // receiver.
        getActivity().unregisterReceiver(receiver);
        receiver = null;
        super.onPause();
    }

}
