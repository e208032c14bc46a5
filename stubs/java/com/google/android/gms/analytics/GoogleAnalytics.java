// Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics), which no
// package registry serves here. It only hands out trackers; see Tracker for where hits go.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * One instance per process. The stand-in sends nothing over the network, so it keeps no
     * context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
