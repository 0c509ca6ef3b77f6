// Stand-in for Google Analytics (com.google.android.gms.analytics): no analytics server here;
// hits are built and then dropped.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Accepts the hit and drops it.
     */
    public void send(Map<String, String> params) {
    }
}
