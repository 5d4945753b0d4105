// Stand-in for the Google Analytics for Android v1 tracker (com.google.android.apps.analytics.GoogleAnalyticsTracker).
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    /** What the tracker was given: "category/action/label" per event, the path per page view. */
    public final List<String> events = new ArrayList<String>();
    /** The install referrer it was given. */
    public String referrer;

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    /**
     * The value is dropped here, unlike the real tracker, which records it with the event.
     */
    public void trackEvent(String category, String action, String label, int value) {
        events.add(category + "/" + action + "/" + label);
    }

    public void trackPageView(String path) {
        events.add(path);
    }

    public boolean setReferrer(String referrer) {
        this.referrer = referrer;
        return true;
    }

    /** Nothing is sent anywhere; the events stay in the list. */
    public void dispatch() {
    }
}
