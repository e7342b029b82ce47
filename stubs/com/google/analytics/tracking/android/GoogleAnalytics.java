// Stand-in for the Google Analytics SDK (no registry reached here serves it): it hands out
// trackers that log their events instead of sending them.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	public static GoogleAnalytics getInstance(Context context) {
		// A new object on every call here, unlike the SDK, which keeps one shared instance.
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
