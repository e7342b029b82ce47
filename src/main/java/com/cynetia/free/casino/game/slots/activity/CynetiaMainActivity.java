/*
 * Hosts the Unity player and turns a "notifiType" extra on the starting intent, or on any intent
 * later delivered to the running activity, into one analytics click event named "notifi_click_"
 * plus that type.
 */
package com.cynetia.free.casino.game.slots.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: it hosts the Unity player and records taps on the claim ("claim") and
 * server ("server") notifications, which reach it in onCreate or, with the activity running, in
 * onNewIntent.
 */
public class CynetiaMainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run first: creating the UnityPlayer sets UnityPlayer.currentActivity, the
		// context that GoogleAnalyticsUtils reads.
		super.onCreate(savedInstanceState);
		trackNotificationClick(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		trackNotificationClick(intent);
	}

	private void trackNotificationClick(Intent intent) {
		String notifiType = intent.getStringExtra("notifiType");
		// Intents without the extra, such as the plain launcher intent, record nothing.
		if (notifiType != null) {
			// Any failure while sending the event is swallowed, so analytics can never abort
			// onCreate or onNewIntent.
			try {
				GoogleAnalyticsUtils.getEventTrack("notifi_click_" + notifiType, "CLICK", "NOTIFICATION", 1L);
			} catch (Exception e) {
			}
		}
	}
}
