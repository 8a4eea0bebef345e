// Stand-in for Google Analytics v4 (not served): com.google.android.gms.analytics.GoogleAnalytics.
// Trackers write their hits to android.util.Log; nothing is dispatched.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Without a dispatcher the period has no effect. */
    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
    }

    /** configResId is the tracker's XML configuration; the log tracker needs none of it. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
