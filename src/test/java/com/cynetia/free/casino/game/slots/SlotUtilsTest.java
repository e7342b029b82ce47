/*
 * Exercises the helpers that Unity calls on CynetiaSlotUtils, MemoryUtils and
 * GoogleAnalyticsUtils. Each of them finds its context through UnityPlayer.currentActivity, which
 * setUp sets by starting the main activity. Device facts are faked through Robolectric shadows:
 * the build model and release, StatFs blocks, external storage state, telephony ids,
 * Secure.ANDROID_ID, and ActivityManager memory and processes. Results are read back from the
 * started-activity queue, the shadow AlarmManager, the shadow NotificationManager and the
 * analytics log. A custom shadow supplies per-process memory.
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.MemoryUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;
import com.valtavik.powerslots.ClaimAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

/** The helpers that Unity calls: push switch, mail, storage, device id, claim alarm, memory and analytics. */
@RunWith(RobolectricTestRunner.class)
public class SlotUtilsTest {
	private Activity activity;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CynetiaMainActivity.class).setup().get();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void gcmSwitchDefaultsToOnAndKeepsItsValue() {
		// This is the value before any setter has been called.
		assertEquals(1, CynetiaSlotUtils.getGcmOpenStatus());
		CynetiaSlotUtils.setGcmOpenStatus(0);
		assertEquals(0, CynetiaSlotUtils.getGcmOpenStatus());
	}

	@Test
	public void sendEmailOpensChooser() {
		ShadowBuild.setModel("X1");
		ShadowBuild.setVersionRelease("9");
		CynetiaSlotUtils.SendEmail("help@example.com", "Body", "Help");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// SendEmail wraps its ACTION_SEND intent in a chooser, which carries the mail intent in
		// EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "help@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject argument is followed by the model, "-," and the release: "Help" + "X1" +
		// "-," + "9" gives "HelpX1-,9".
		assertEquals("HelpX1-,9", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void freeStorageComesFromStatFs() {
		// The arguments are total, free and available blocks. Free and available differ here,
		// which proves the helper uses available blocks: 10 × BLOCK_SIZE, not 20.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 30);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableInternalMemorySize());
		assertEquals(30L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableExternalMemorySize());
		// Unmounted gives -1 even though stats for the path are still registered.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(-1, CynetiaSlotUtils.getAvailableExternalMemorySize());
	}

	@Test
	public void uuidDerivesFromDeviceIds() {
		// READ_PHONE_STATE is needed before TelephonyManager hands out the device id and SIM
		// serial.
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		shadowOf(telephony).setSimSerialNumber("8991101200003204510");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The expected string is fixed for these three inputs, so any change in how getUUID
		// combines them breaks this assertion.
		assertEquals("ffffffff-9eaf-9658-9ae7-f9747a7b3a18", CynetiaSlotUtils.getUUID());
	}

	@Test
	public void claimAlarmPostsReminderWhenSwitchIsOn() throws Exception {
		// The argument is in seconds: 60 becomes a trigger time 60000 ms from now, checked below
		// to within 1 s.
		CynetiaSlotUtils.getClaimAlarm(60);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(Math.abs(System.currentTimeMillis() + 60000 - alarm.triggerAtTime) < 1000);

		CynetiaSlotUtils.setGcmOpenStatus(0);
		// Sending the alarm's PendingIntent queues the receiver on the main looper, and idling the
		// looper runs it. With the switch at 0 it posts nothing.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(notifications).size());

		CynetiaSlotUtils.setGcmOpenStatus(1);
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf(notifications).getNotification(0);
		ShadowNotification shown = shadowOf(notification);
		assertEquals(SlotConstant.APP_NAME, shown.getContentTitle());
		// The text is picked from three messages, so any of them is accepted.
		assertTrue(Arrays.asList(SlotConstant.GCM_MESSAGE_1, SlotConstant.GCM_MESSAGE_2, SlotConstant.GCM_MESSAGE_3)
				.contains(shown.getContentText().toString()));
		assertEquals("YOUR_GA_PROPERTY_ID event notifi_show_claim/SHOW/NOTIFICATION/1", LaunchTest.events().get(0));
		// getSavedIntent reads the tap intent without sending it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CynetiaMainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("claim", tap.getStringExtra("notifiType"));
	}

	@Test
	public void clearNfRemovesPostedNotifications() {
		// Calling the receiver directly posts one reminder without any alarm.
		new ClaimAlarmReceiver().onReceive(activity, new Intent());
		assertEquals(1, shadowOf(notifications).size());
		CynetiaSlotUtils.clearNf();
		assertEquals(0, shadowOf(notifications).size());
	}

	/** The device's answer for process memory, which Robolectric does not give. */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			// Only pids[0] is used. Pid 42 gives 1042, so getMyMem's expected 1042 proves it
			// queried the process named SlotConstant.APP_PACKAGE and not pid 7.
			info.dalvikPrivateDirty = 1000 + pids[0];
			return new Debug.MemoryInfo[] { info };
		}
	}

	@Test
	@Config(shadows = ShadowProcessMemory.class)
	public void memoryFiguresAreInKilobytes() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2147483648 bytes / 1024 = 2097152 and 1073741824 / 1024 = 1048576, the kilobyte figures
		// asserted below.
		memory.totalMem = 2147483648L;
		memory.availMem = 1073741824L;
		shadowOf(manager).setMemoryInfo(memory);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", 7, null);
		ActivityManager.RunningAppProcessInfo game =
				new ActivityManager.RunningAppProcessInfo(SlotConstant.APP_PACKAGE, 42, null);
		shadowOf(manager).setProcesses(Arrays.asList(other, game));
		assertEquals(2097152, MemoryUtils.getTotalMem());
		assertEquals(1048576, MemoryUtils.getAvailMem());
		assertEquals(1042, MemoryUtils.getMyMem());
	}

	@Test
	public void eventReachesTrackerForPropertyId() {
		GoogleAnalyticsUtils.getEventTrack("spin", "WIN", "REEL", 5L);
		// Comparing the whole list also proves that nothing else was logged under the tracker tag
		// during this test.
		assertEquals(Arrays.asList("YOUR_GA_PROPERTY_ID event spin/WIN/REEL/5"), LaunchTest.events());
	}
}
