// Stand-in for GCM Network Manager (not served): com.google.android.gms.gcm.OneoffTask, a task run
// once inside an execution window (seconds from now). GcmNetworkManager runs it when the window
// opens.
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    private final long windowStart;

    private OneoffTask(Builder builder) {
        super(builder.tag, builder.serviceName, builder.updateCurrent);
        this.windowStart = builder.windowStart;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public static class Builder {
        private String tag;
        private String serviceName;
        private boolean updateCurrent;
        private long windowStart;

        public Builder() {
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            return this;
        }

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        /**
         * Not checked here: the task runs when its window opens, and the task services check the
         * connection themselves.
         */
        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        /** Not checked either: the task does not wait for a charger. */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public OneoffTask build() {
            return new OneoffTask(this);
        }
    }
}
