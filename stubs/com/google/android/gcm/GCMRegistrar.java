// Stand-in for the GCM client library's registrar (no registry reached here serves it, and GCM
// itself can't be had). It keeps the registration id and the "registered on server" flag in the
// app's SharedPreferences and sends the register/unregister requests as the intents GCM listens
// for; what GCM answers is delivered to GCMBaseIntentService by whoever plays GCM.
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public final class GCMRegistrar {
	public static final String GSF_PACKAGE = "com.google.android.gsf";
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String ACTION_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = request(context, ACTION_REGISTER);
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static void unregister(Context context) {
		context.startService(request(context, ACTION_UNREGISTER));
	}

	private static Intent request(Context context, String action) {
		Intent intent = new Intent(action).setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return intent;
	}

	public static String getRegistrationId(Context context) {
		// This stub has no app-version check, unlike the GCM library, which returns an empty id
		// once the app's version has changed since registration.
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		// This stub has no expiry, unlike the GCM library, which also returns false once the
		// on-server lifespan (seven days by default) has passed.
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
