// Stand-in for the Google Analytics SDK (com.google.android.gms.analytics), which is not served;
// it sends nothing over the network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        // The context is ignored here, while the real SDK uses it to set up the instance.
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** The tracker configuration resource is not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    /** Hits are kept by their Tracker, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
