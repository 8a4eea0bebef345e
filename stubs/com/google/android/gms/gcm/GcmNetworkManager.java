// Stand-in for GCM Network Manager (not served): com.google.android.gms.gcm.GcmNetworkManager.
// Without Google Play services to schedule for us, it waits for the start of the task's execution
// window itself and then starts the task's GcmTaskService with ACTION_TASK_READY and the tag, as the
// system would.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Tasks waiting for their window, by service and tag. */
    private final Map<String, Runnable> pending = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(final Task task) {
        final String key = task.getServiceName() + "/" + task.getTag();
        Runnable waiting = pending.get(key);
        if (waiting != null) {
            // A task with the same tag is already waiting: keep it, unless the new one replaces it.
            if (!task.isUpdateCurrent()) {
                return;
            }
            handler.removeCallbacks(waiting);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    pending.remove(key);
                }
                Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
                intent.setClassName(context, task.getServiceName());
                intent.putExtra(GcmTaskService.EXTRA_TAG, task.getTag());
                context.startService(intent);
            }
        };
        pending.put(key, run);
        long delaySeconds = task instanceof OneoffTask ? ((OneoffTask) task).getWindowStart() : 0;
        handler.postDelayed(run, delaySeconds * 1000);
    }
}
