/*
 * Keeps the downloading tab's list in step with ACTION_UPDATE broadcasts. Each intent carries an
 * int "type" extra, and handleIntent switches on it to add, update, re-status, remove or re-sort
 * rows in the owning fragment's beans list. Rows are located by equal name and path. After each
 * change the fragment's adapter is told to redraw, and after adds and removals the footer divider
 * is also recomputed from the new row count. The receiver keeps no state of its own and works
 * directly on the fragment's package-private fields.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.TextUtils;

public class FragmentTabDownloading$MyReceiver extends BroadcastReceiver {
    /**
     * The owning fragment. The cases read and mutate its beans, adapter, footer, db, fType and
     * countCompleteToRate, so those must be set before a broadcast is handled.
     */
    final FragmentTabDownloading fragment;

    public FragmentTabDownloading$MyReceiver(FragmentTabDownloading fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignores a null intent and any action other than ACTION_UPDATE, and the action must be
     * non-null. A missing "type" extra becomes -1, which falls to the default rename branch.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.getAction().equalsIgnoreCase("com.rubycell.apps.internet.download.manager.ACTION_UPDATE")) {
                switch (intent.getIntExtra("type", -1)) {
                    case 0: {
                        // Progress update for an existing row. Every value arrives as a string
                        // extra except the downloaded size.
                        String url = intent.getStringExtra("url");

                        String path = intent.getStringExtra("path");

                        String name = intent.getStringExtra("name");

                        String speed = intent.getStringExtra("key_speed");

                        String time = intent.getStringExtra("key_time");

                        String percent = intent.getStringExtra("key_percentage");

                        // Scans the whole list without breaking, so when several rows share a name
                        // and path, the last one wins.
                        int index = -1;
                        int i = 0;
                        while (i < this.fragment.beans.size()) {
                            if ((this.fragment.beans.get(i)).getName().equals(name)) {
                                if (path.equals((this.fragment.beans.get(i)).getPath())) {
                                    index = i;
                                }
                            }
                            i++;
                        }
                        // Only an existing row is updated. A progress broadcast for an unknown row
                        // changes nothing, but the adapter is still told to redraw.
                        if (index > -1) {
                            (this.fragment.beans.get(index)).setName(name);
                            (this.fragment.beans.get(index)).setUrl(url);
                            (this.fragment.beans.get(index)).setPath(path);
                            (this.fragment.beans.get(index)).setSpeed(speed);

                            // The percentage extra must be an integer string such as "42". A
                            // missing or non-numeric value makes parseInt throw before the date
                            // and downloaded size are set.
                            this.fragment.beans.get(index).setPercent(Integer.parseInt(percent));
                            (this.fragment.beans.get(index)).setDate(time);
                            (this.fragment.beans.get(index)).setDownloadedSize(intent.getLongExtra("key_downloadedsize", 0));
                        }


                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    }
                    // Completion case: counts each finished download in countCompleteToRate, which
                    // the error case resets to 0, and then drops the matching row.
                    case 1: {
                        this.fragment.countCompleteToRate = 1 + this.fragment.countCompleteToRate;
                        Log.d(this.fragment.TAG, "completed process");
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        intent.getStringExtra("total_time");
                        int index = -1;
                        int i = 0;
                        while (i < this.fragment.beans.size()) {
                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name))
                                if (((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path))
                                    index = i;
                            i++;
                        }
                        // If no row matches, the list is left as it is, but the footer and adapter
                        // are still refreshed.
                        if (index > -1) {
                            this.fragment.beans.remove(index);
                        }
                        // The footer divider depends on the row count, so it is recomputed after
                        // the removal using the new size.
                        GeneralUtils.lastDividerListItem(this.fragment.beans.size(), this.fragment.footer, this.fragment.getContext());
                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    }
                    // Add-or-update case. It builds a new row at the top of the list, or refreshes
                    // the matching row, but only when the task passes this tab's filter.
                    case 6: {
                        boolean hidden = intent.getBooleanExtra("hidden", false);

                        String url = intent.getStringExtra("url");
                        String devisible = intent.getStringExtra("devisible");
                        String totalSize = intent.getStringExtra("total_size");
                        String name = intent.getStringExtra("name");
                        String speed = intent.getStringExtra("key_speed");
                        String time = intent.getStringExtra("key_time");
                        String path = intent.getStringExtra("path");

                        String number_thread = intent.getStringExtra("number_thread");


                        // Status comes from the string extra "is_pause": "true" in any case gives
                        // "pausing", anything else gives "doing". The extra must be present, or
                        // equalsIgnoreCase is called on null.
                        String status = (intent.getStringExtra("is_pause").equalsIgnoreCase("true")) ? "pausing" : "doing";

                        // With an empty url nothing is done, not even a redraw.
                        if (!TextUtils.isEmpty(url)) {
                            // The file type is looked up from the url's suffix with its first
                            // character dropped, so a suffix ".zip" becomes "zip" before
                            // db.getType.
                            String extension = NetworkUtils.getSuffixFormUrl(url).substring(1);
                            String fileType = this.fragment.db.getType(extension);
                            // Tab filter: the "all" tab takes non-hidden tasks, a type tab takes
                            // non-hidden tasks of its own type, and the "hidden" tab takes only
                            // hidden ones. A one-character fType, the kind onCreate loads by time,
                            // accepts every task whether hidden or not.
                            if ((this.fragment.fType.equals("all") && !hidden) ||
                                    (fileType.equals(this.fragment.fType) && !hidden) || this.fragment.fType.length() == 1 || (this.fragment.fType.equals("hidden") && hidden)) {
                                int index = -1;
                                int i = 0;
                                // Unlike the other cases, this search stops at the first match.
                                while (i < this.fragment.beans.size()) {
                                    int nameLength = ((TaskDisplay) this.fragment.beans.get(i)).getName().length();
                                    String beanName = ((TaskDisplay) this.fragment.beans.get(i)).getName();
                                    if (((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)
                                            && name.equals(beanName)) {
                                        index = i;
                                        break;
                                    }

                                    // the stored name may still carry the 12-character ".downloading" suffix
                                    if (nameLength > 12) {
                                        // Example: a stored "song.mp3.downloading" (20 characters)
                                        // trims to "song.mp3" and matches the broadcast name.
                                        // Names of 12 characters or fewer skip this second test.
                                        String trimmedName = ((TaskDisplay) this.fragment.beans.get(i)).getName().substring(0, nameLength - 12);
                                        if (((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)
                                                && name.equals(trimmedName)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                    i++;
                                }

                                // New rows go to index 0, so they appear first whatever the
                                // current sort order; percent starts at 0.
                                if (index < 0) {
                                    TaskDisplay newTask = new TaskDisplay();
                                    newTask.setUrl(url);
                                    newTask.setName(name);
                                    newTask.setPath(path);
                                    newTask.setPercent(0);
                                    newTask.setSpeed(speed);
                                    newTask.setDate(time);
                                    newTask.setStatus(status);

                                    // The extras devisible, total_size and number_thread must be
                                    // numeric strings, or parsing throws before the row is added.
                                    newTask.setPause(Integer.parseInt(devisible));
                                    newTask.setSize(Long.parseLong(totalSize));
                                    newTask.setNumber(Integer.parseInt(number_thread));

                                    this.fragment.beans.add(0, newTask);
                                    Log.d(this.fragment.TAG, "Tao moi" + name);
                                } else {
                                    // A row found with status "done" or "erorr" is reset to 0
                                    // percent and given the new status; other rows keep their
                                    // status. Url, name, path, speed, date and pause are then
                                    // overwritten, and overwriting the name also drops a stored
                                    // suffix, while size and thread count keep the values set when
                                    // the row was created.
                                    if (((TaskDisplay) this.fragment.beans.get(index)).getStatus().equalsIgnoreCase("done")
                                            || ((TaskDisplay) this.fragment.beans.get(index)).getStatus().equalsIgnoreCase("erorr")) {
                                        ((TaskDisplay) this.fragment.beans.get(index)).setPercent(0);
                                        ((TaskDisplay) this.fragment.beans.get(index)).setStatus(status);
                                    }

                                    ((TaskDisplay) this.fragment.beans.get(index)).setUrl(url);
                                    ((TaskDisplay) this.fragment.beans.get(index)).setName(name);
                                    ((TaskDisplay) this.fragment.beans.get(index)).setPath(path);
                                    ((TaskDisplay) this.fragment.beans.get(index)).setSpeed(speed);
                                    ((TaskDisplay) this.fragment.beans.get(index)).setDate(time);
                                    ((TaskDisplay) this.fragment.beans.get(index)).setPause(Integer.parseInt(devisible));

                                    Log.d(this.fragment.TAG, "Da ton tai: " + name);
                                }

                            }

                            // Runs whether or not the filter accepted the task, as long as the url
                            // was non-empty.
                            GeneralUtils.lastDividerListItem(this.fragment.beans.size(), this.fragment.footer, this.fragment.getContext());
                            this.fragment.adapter.notifyDataSetChanged();
                        }

                        break;
                    }
                    // Error case: removes the matching row and resets countCompleteToRate.
                    case 9: {
                        Log.d(this.fragment.TAG, "error process");
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        int index = -1;
                        for (int i = 0; i < this.fragment.beans.size(); i++) {
                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name)
                                    && ((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)) {
                                index = i;
                            }
                        }
                        if (index > -1) {
                            this.fragment.beans.remove(index);
                        }
                        // Resetting to 0 means the completion count only grows across successive
                        // completions with no error between them.
                        this.fragment.countCompleteToRate = 0;

                        GeneralUtils.lastDividerListItem(this.fragment.beans.size(), this.fragment.footer, this.fragment.getContext());
                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    }
                    // Marks the matching row "pausing" without removing it; type 13 has the same
                    // effect.
                    case 11: {
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");

                        String path = intent.getStringExtra("path");

                        int index = -1;
                        for (int i = 0; i < this.fragment.beans.size(); i++) {
                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name))
                                if (((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path))
                                    index = i;
                        }

                        if (index > -1) {
                            (this.fragment.beans.get(index)).setStatus("pausing");
                        }

                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    }
                    // Removes the row matched by name and path; the url extra is only logged.
                    case 12: {
                        String url = intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");
                        String path = intent.getStringExtra("path");
                        Log.i("REMOVE", "restart: " + url);

                        int index = -1;
                        for (int i = 0; i < this.fragment.beans.size(); i++) {
                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name)
                                    && ((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)) {
                                index = i;
                            }
                        }
                        if (index > -1) {
                            this.fragment.beans.remove(index);
                        }

                        GeneralUtils.lastDividerListItem(this.fragment.beans.size(), this.fragment.footer, this.fragment.getContext());
                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    }
                    // Same as type 11: the matching row becomes "pausing" and stays in the list.
                    case 13: {
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");

                        String path = intent.getStringExtra("path");

                        int index = -1;
                        for (int i = 0; i < this.fragment.beans.size(); i++) {

                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name)
                                    && ((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)) {
                                index = i;
                            }
                        }

                        if (index > -1) {
                            (this.fragment.beans.get(index)).setStatus("pausing");
                        }

                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Sets the matching row back to "doing"; a missing row only triggers a redraw.
                    case 14: {
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");

                        String path = intent.getStringExtra("path");

                        int index = -1;
                        for (int i = 0; i < this.fragment.beans.size(); i++) {

                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name)
                                    && ((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)) {
                                index = i;
                            }
                        }

                        if (index > -1) {
                            (this.fragment.beans.get(index)).setStatus("doing");
                        }

                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    }
                    // Removes the matching row and refreshes the footer and adapter, like type 12
                    // but without logging.
                    case 17: {
                        intent.getStringExtra("url");
                        String name = intent.getStringExtra("name");

                        String path = intent.getStringExtra("path");

                        int index = -1;
                        for (int i = 0; i < this.fragment.beans.size(); i++) {
                            if (((TaskDisplay) this.fragment.beans.get(i)).getName().equals(name)
                                    && ((TaskDisplay) this.fragment.beans.get(i)).getPath().equals(path)) {
                                index = i;
                            }
                        }

                        if (index > -1) {
                            this.fragment.beans.remove(index);
                        }

                        GeneralUtils.lastDividerListItem(this.fragment.beans.size(), this.fragment.footer, this.fragment.getContext());
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    }
                    // Sort requests: each type from 24 to 29 passes one key to fragment.sort,
                    // followed by a redraw.
                    case 28:
                        this.fragment.sort("name");
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    case 29:
                        this.fragment.sort("name_desc");
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    case 24:
                        this.fragment.sort("date");
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    case 25:
                        this.fragment.sort("date_desc");
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    case 26:
                        this.fragment.sort("size");
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    case 27:
                        this.fragment.sort("size_desc");
                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    // Pauses every "doing" row; rows in other states are untouched. Walking
                    // backwards has no effect on the result here, since no row is removed.
                    case 31:
                        for (int i = -1 + this.fragment.beans.size(); i >= 0; i--) {

                            if ("doing".equals(this.fragment.beans.get(i).getStatus())) {
                                (this.fragment.beans.get(i)).setStatus("pausing");
                            }
                        }

                        this.fragment.adapter.notifyDataSetChanged();
                        break;
                    // The reverse of type 31: every "pausing" row becomes "doing".
                    case 32:
                        for (int i = -1 + this.fragment.beans.size(); i >= 0; i--) {
                            if ("pausing".equals(this.fragment.beans.get(i).getStatus())) {
                                (this.fragment.beans.get(i)).setStatus("doing");
                            }
                        }

                        this.fragment.adapter.notifyDataSetChanged();

                        break;
                    // Any other type, including -1 from a missing extra, is treated as a rename
                    // request. It acts only when the path, old name and new name extras are all
                    // present.
                    default: {
                        String path = intent.getStringExtra("path_from_rename_activity");

                        String oldName = intent.getStringExtra("old_name_from_rename_activity");
                        String newName = intent.getStringExtra("new_name_from_rename_activity");
                        if ((newName != null) && (oldName != null) && (path != null)) {
                            this.fragment.adapter.renameItem(path, oldName, newName);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The fragment registers without a handler, so this runs on the main thread, the same thread
     * that edits beans and drives the adapter.
     */
    public void onReceive(Context context, Intent intent) {
        handleIntent(intent);
    }
}
