/*
 * Carries out a confirmed pause. It reads the task at listener.position from listener.listTask and
 * marks it as pausing. It then passes the task to pauseDownload and calls notifyDataSetChanged on
 * the adapter.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.n;

class AllDataAdapter$ViewClickListener1$1 extends n {
    final AllDataAdapter$ViewClickListener1 listener;

    AllDataAdapter$ViewClickListener1$1(AllDataAdapter$ViewClickListener1 listener) {
        this.listener = listener;
    }

    @Override
    public void onPositive(h dialog) {
        // The check ignores case, so "Scheduler" and "scheduler" both become "scheduler_pausing"
        // and every other status becomes "pausing"; the status is changed before pauseDownload
        // sees the task.
        if (listener.listTask.get(listener.position).getStatus().equalsIgnoreCase("scheduler")) {
            listener.listTask.get(listener.position).setStatus("scheduler_pausing");
        } else {
            listener.listTask.get(listener.position).setStatus("pausing");
        }
        listener.adapter.pauseDownload(listener.listTask.get(listener.position));
        listener.adapter.notifyDataSetChanged();
    }

    @Override
    public void onNegative(h dialog) {
        super.onNegative(dialog);
    }
}
