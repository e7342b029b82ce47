/*
 * Callbacks from the GCM library arrive here. A new registration id is forwarded to
 * ServerUtilities.register, and an unregistration is passed to the server only if the app is
 * registered there. Each incoming message passes a filter that reads the "preferenceGcm" switch
 * and the game id GcmMethod saved, then posts a notification that opens CynetiaMainActivity with
 * notifiType "server". The error and deleted-message callbacks only log.
 */
package com.valtavik.powerslots;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.ServerUtilities;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		// Gives the base class the same sender id that GcmMethod passes to GCMRegistrar.register.
		super(SlotConstant.GCM_SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "Device registered: regId = " + registrationId);
		// This is where a fresh id from the register call in GcmMethod reaches the app server.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(TAG, "Device unregistered");
		// The server is told only while GCMRegistrar still records a server registration;
		// otherwise the callback only logs.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.e(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(TAG, "Received message");
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.e(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.e(TAG, "Received recoverable error: " + errorId);
		// Returning the base result keeps the library's default retry decision.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context,Intent intent) {
		// The message is dropped unless the switch is on and the payload's gameId equals
		// preferenceGameId that GcmMethod stored in "preferencePlayer", which defaults to GAME_ID. A missing gameId
		// becomes "", which never matches a non-empty id. Only the value 1 posts. Other non-zero
		// values pass the first check but show nothing. Exceptions are logged and swallowed.
		try {
			// 获取是否开启游戏本地通知选项
			SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
			int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
			// Falls back to GAME_ID, so messages for the built-in game pass even before GcmMethod
			// has stored an id.
			String storedGameId = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE).getString("preferenceGameId", SlotConstant.GAME_ID);
			if (isOpen != 0) {
				String gameId = "";
				if (intent.getStringExtra("gameId") != null) {
					gameId = intent.getStringExtra("gameId");
				}
				if (gameId.equals(storedGameId)) {
					String message = "";
					// A missing message becomes empty notification text.
					if (intent.getStringExtra("message") != null) {
						message = intent.getStringExtra("message");
					}
					if (isOpen == 1) {
						generateNotification(context, message);
					}
				}
			}
		} catch (Exception e ) {
			Log.e(TAG, "generateNotification():"+e.toString());
		}

	}

	/**
	 * Generate notification
	 * @param context
	 * @param message
	 */

	private static void generateNotification(Context context, String message) {
		int icon = context.getResources().getIdentifier("ic_launcher",
				"drawable", context.getPackageName());
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String appName = "";
		if (packageManager != null) {
			appName = (String) packageManager.getApplicationLabel(applicationInfo);
		}
		// An empty label from the package manager falls back to APP_NAME.
		if ("".equals(appName)) {
			appName = SlotConstant.APP_NAME;
		}
		Intent notificationIntent = new Intent(context,
				CynetiaMainActivity.class);
		notificationIntent.putExtra("notifiType", "server");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Request code 0 and the same target as ClaimAlarmReceiver make this the shared
		// PendingIntent, now updated to notifiType "server".
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// play default notification sound
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, appName, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Id 0 replaces any earlier server message or claim reminder still showing.
		notificationManager.notify(0, notification);
		try {
			// Analytics errors are swallowed once the notification has been posted.
			GoogleAnalyticsUtils.getEventTrack("notifi_show_server", "SHOW", "NOTIFICATION", 1L);
		} catch (Exception e) {
		}
	}
}
