/*
 * Takes its context from UnityPlayer.currentActivity and looks up the tracker again on every call,
 * so nothing is cached between events.
 */
package com.cynetia.free.casino.game.slots.utils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.unity3d.player.UnityPlayer;

/**
 * Sends events to Google Analytics for GOOGLE_ANALYTICS_PROPERTY_ID.
 */
public class GoogleAnalyticsUtils {

	public static void getEventTrack(String category, String action, String label, Long value) {
		GoogleAnalytics.getInstance(UnityPlayer.currentActivity)
				.getTracker(SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID)
				.sendEvent(category, action, label, value);
	}
}
