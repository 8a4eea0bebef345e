// Stand-in for GCM Network Manager (not served): com.google.android.gms.gcm.Task, the base of
// OneoffTask. It names the GcmTaskService to run and the tag it is run with.
package com.google.android.gms.gcm;

public abstract class Task {

    private final String tag;
    private final String serviceName;
    private final boolean updateCurrent;

    Task(String tag, String serviceName, boolean updateCurrent) {
        this.tag = tag;
        this.serviceName = serviceName;
        this.updateCurrent = updateCurrent;
    }

    public String getTag() {
        return tag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }
}
