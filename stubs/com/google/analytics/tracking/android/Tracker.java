// Stand-in for the Google Analytics SDK's tracker: it logs each event with its tracking id.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public static final String TAG = "GoogleAnalytics";
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
