// Stand-in for GCM Network Manager (not served): com.google.android.gms.gcm.TaskParams, what
// GcmTaskService.onRunTask gets about the task being run.
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
