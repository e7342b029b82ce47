/*
 * Checks that the package's launch intent resolves to CynetiaMainActivity and brings up the Unity
 * player. It also checks that notification taps each yield exactly one click event, whether they
 * arrive at creation or as a new intent. Events are read back from Robolectric's ShadowLog, where
 * Tracker writes one line per event under Tracker.TAG. GcmTest and SlotUtilsTest reuse events()
 * for the same purpose.
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.google.analytics.tracking.android.Tracker;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The launch, and the taps on the two notifications. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * This matches Tracker's format, tracking id + " event " + category. The tests expect the
	 * property id to be the literal YOUR_GA_PROPERTY_ID.
	 */
	static final String CLICK = "YOUR_GA_PROPERTY_ID event notifi_click_";

	/** The events that reached the analytics tracker. */
	static List<String> events() {
		List<String> events = new ArrayList<String>();
		// Log order is send order, so index 0 is the first event sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Tracker.TAG)) {
			events.add(item.msg);
		}
		return events;
	}

	/** The start: Android launches the manifest's launcher activity. */
	@Test
	public void launcherIntentStartsUnityPlayer() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.valtavik.powerslots");
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Launched: " + UnityPlayer.currentActivity);
		// Same instance, which proves the player was made for this activity and not for an earlier
		// one.
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(CynetiaMainActivity.class, activity.getClass());
	}

	@Test
	public void notificationTapsAreRecorded() {
		ActivityController<CynetiaMainActivity> controller =
				Robolectric.buildActivity(CynetiaMainActivity.class).setup();
		// A launch without the extra records nothing.
		assertEquals(0, events().size());

		Intent claimTap = new Intent().putExtra("notifiType", "claim");
		// A second activity created with the extra covers the onCreate path, while the controller
		// below covers onNewIntent. Their order fixes the order of the events.
		Robolectric.buildActivity(CynetiaMainActivity.class, claimTap).setup();
		controller.newIntent(new Intent().putExtra("notifiType", "server"));
		assertEquals(CLICK + "claim/CLICK/NOTIFICATION/1", events().get(0));
		assertEquals(CLICK + "server/CLICK/NOTIFICATION/1", events().get(1));
		assertEquals(2, events().size());
	}
}
