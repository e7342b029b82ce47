/*
 * Static helpers that Unity script code calls, most of them working through
 * UnityPlayer.currentActivity. They store the reminder switch and player settings in private
 * shared preferences, send email through a chooser, report storage, build a device id, register
 * the device for GCM, schedule the claim alarm and clear notifications. ClaimAlarmReceiver and
 * GCMIntentService both read the "preferenceGcm" switch that setGcmOpenStatus writes.
 * GCMIntentService also checks incoming messages against the "preferenceGameId" value that
 * GcmMethod stores.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valtavik.powerslots.ClaimAlarmReceiver;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.UUID;

public class CynetiaSlotUtils {
	public static final String PREFERENCE_UUID_KEY = "preferenceUuid";
	public static final String PREFERENCE_UUID_ID = "preferenceUuidId";

	/**
	 * Holds the server registration task that GcmMethod starts; onPostExecute sets it back to null
	 * when the task finishes.
	 */
	private static AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * commit() blocks until the value is written. 0 turns off both claim reminders and server
	 * notifications, while only 1 lets server messages show.
	 */
	public static void setGcmOpenStatus(int isOpen) {
		SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("preferenceGcmIsOpen", isOpen);
		editor.commit();
	}
	public static int getGcmOpenStatus() {
		SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		// Returns 1 (on) when no value was ever stored.
		return settings.getInt("preferenceGcmIsOpen", 1);
	}

	public static void SendEmail(String email, String strBody, String strSubject) {
		String[] recipients = new String[] { email };
		// The model and OS release are appended to the subject: model "X" on release "4.4" turns
		// subject "Help" into "HelpX-,4.4".
		String deviceInfo = Build.MODEL + "-" + "," + Build.VERSION.RELEASE;
		Intent intentEmail = new Intent(android.content.Intent.ACTION_SEND);
		intentEmail.setType("plain/text");
		intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject + deviceInfo);
		intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, strBody);

		Activity curActivity = UnityPlayer.currentActivity;
		// The chooser lets the user pick the mail app, and it is started from the current Unity
		// activity.
		curActivity.startActivity(Intent.createChooser(intentEmail,
				"Send Email"));
	}

	public static long getAvailableInternalMemorySize() {
		return SDCardUtils.getAvailableInternalMemorySize();
	}
	public static long getAvailableExternalMemorySize() {
		return SDCardUtils.getAvailableExternalMemorySize();
	}
	/**
	 * Uses the device-derived id, but a null id or the "0" that getUniqueId returns on failure is
	 * replaced by a random UUID. Nothing is stored, so in that case each call returns a different
	 * value.
	 */
	public static String getUUID() {
		String uuid = getUniqueId(UnityPlayer.currentActivity);
		if (uuid == null || "0".equals(uuid)) {
			try {
				// If randomUUID throws, the exception is swallowed and the "0" set here is
				// returned.
				uuid = "0";
				uuid = UUID.randomUUID().toString();
			} catch (Exception e) {
			}
		}
		Log.e("--CynetiaSlotUtils--", "getUUID():" + uuid);
		return uuid;
	}

	@TargetApi(3)
	private static String getUniqueId(Activity curActivity) {
		// Stays "0" if any lookup below throws, which getUUID treats as failure.
		String deviceId = "0";
		try {
			final TelephonyManager tm = (TelephonyManager) curActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Prefixing "" turns a null result into the text "null", so the hashCode calls below
			// never see null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

			// The ANDROID_ID hash fills the high 64 bits; the low 64 bits are the device id hash
			// shifted up 32, OR'd with the SIM serial hash.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
			deviceId = deviceUuid.toString();
		} catch (Exception e) {
		}
		return deviceId;
	}


	/**
	 *  Google Cloud Message
	 * @param playerId
	 * @param serverUrl
	 * @param gameId
	 */
	public static void GcmMethod(String playerId,String serverUrl,String gameId) {
		// The player id, server URL and game id are saved before the checks run, so they stay
		// stored even if a check throws. Any exception, including one from checkNotNull or the
		// GCMRegistrar checks, is logged and swallowed.
		try {
			Log.e("--CynetiaSlotUtils--GCM--", "Id: " + gameId);

			Activity curActivity = UnityPlayer.currentActivity;
			SharedPreferences settings = curActivity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("preferencePlayerId", playerId);
			editor.putString("preferenceServerUrl", serverUrl);
			editor.putString("preferenceGameId", gameId);
			editor.commit();

			// Make sure the device has the proper dependencies.
			checkNotNull(serverUrl, "SERVER_URL");
			checkNotNull(SlotConstant.GCM_SENDER_ID, "SENDER_ID");
			// Make sure the manifest permissions was properly set
			GCMRegistrar.checkDevice(curActivity);
			GCMRegistrar.checkManifest(curActivity);

			final String regId = GCMRegistrar.getRegistrationId(curActivity);

			// An empty id means the device has no GCM registration yet, so one is requested. The
			// id arrives later in GCMIntentService.onRegistered, which passes it to the server.
			if (regId !=null && regId.equals("")) {
				Log.e("--CynetiaSlotUtils--GCM--", "regId is null");
				// Automatically registers application on startup.
				GCMRegistrar.register(curActivity, SlotConstant.GCM_SENDER_ID);
			} else {
				Log.e("--CynetiaSlotUtils--GCM--", "regId is " + regId);

				// Device is already registered on GCM, check server.
				if (!GCMRegistrar.isRegisteredOnServer(curActivity)) {

					final Context context = curActivity;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							boolean registered =
									ServerUtilities.register(context, regId);
							// At this point all attempts to register with the app
							// server failed, so we need to unregister the device
							// from GCM - the app will try to register again when
							// it is restarted. Note that GCM will send an
							// unregistered callback upon completion, but
							// GCMIntentService.onUnregistered() will ignore it.
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					// The three null arguments are ignored by doInBackground.
					mRegisterTask.execute(null, null, null);
				}

			}
		} catch (Exception e) {
			Log.e("CynetiaSlotUtils", "GcmMethod"+e.toString());
		}


	}
	/**
	 * Used only inside GcmMethod, whose catch logs the exception, so the caller never receives it.
	 */
	private static void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					"Please set the " + name + " constant and recompile the app.");
		}
	}

	//===============================================================
	// 推送通知
	//===============================================================
	/**
	 * Schedules the claim notification (ClaimAlarmReceiver)
	 * to fire after the given number of seconds.
	 */
	public static void getClaimAlarm(int triggerAtMillis) {
		Log.e("CynetiaSlotUtils","-triggerAtMillis-"+triggerAtMillis);
		try {
			Activity curActivity = UnityPlayer.currentActivity;
			Intent intent = new Intent(curActivity, ClaimAlarmReceiver.class);
			intent.setAction("claim");
			intent.setType("click");
			intent.setData(Uri.EMPTY);
			intent.addCategory("CLAIM");
			// Request code 1 plus the same action, type, data and category give the same
			// PendingIntent each call, so AlarmManager.set replaces the earlier alarm instead of
			// adding a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					curActivity, 1, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The value is added as seconds: 3600 sets the alarm one hour ahead, and a negative
			// value gives a past time, which AlarmManager fires right away.
			calendar.add(Calendar.SECOND, triggerAtMillis);
			AlarmManager am = (AlarmManager) curActivity.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device, so the reminder also fires
			// while the screen is off.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		} catch (Exception e1) {
			Log.e("CynetiaSlotUtils","-getClaimAlarm-"+e1.getMessage());
		}
	}

	public static void clearNf(){
		NotificationManager notiManager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, claim reminders and server messages
		// alike.
		notiManager.cancelAll();
	}
	public static void exit() {
		// Ends the app by killing its own process, so no activity lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
