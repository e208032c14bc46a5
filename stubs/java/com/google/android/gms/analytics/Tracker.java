// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics), which no package
// registry serves here. Instead of sending hits to the analytics service it writes each one to the
// Android log under the tag "Analytics", with the current screen name added.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Every hit sent after this call carries the name, until it is set again.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("screen", screenName);
        hit.putAll(params);
        Log.i(TAG, trackingId + " " + hit);
    }
}
