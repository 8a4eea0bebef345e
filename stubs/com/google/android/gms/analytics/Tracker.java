// Stand-in for Google Analytics v4 (not served): com.google.android.gms.analytics.Tracker.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4";

    Tracker() {
    }

    /** Records the hit (as built by HitBuilders) in the log. */
    public void send(Map<String, String> params) {
        Log.i(TAG, "Hit " + params);
    }
}
