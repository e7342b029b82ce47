/*
 * Posts URL-encoded forms to the game server, whose base URL, player id and game id are read from
 * the "preferencePlayer" SharedPreferences, and records success in GCMRegistrar's on-server flag.
 * register retries, pausing longer each time, and returns whether the server took the id.
 * unregister tries only once and just logs a failure. Both block the calling thread on the
 * network, and register also blocks on its pauses.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the game's server, at the serverUrl that GcmMethod stored, which GCM id this device has.
 */
public final class ServerUtilities {
	private static final String TAG = "ServerUtilities";
	/**
	 * With BACKOFF_MILLI_SECONDS at 500, three failed attempts pause 500 ms, then 1000 ms, and
	 * then return false without a third pause: about 1.5 s in all.
	 */
	private static final int MAX_ATTEMPTS = 3;
	private static final long BACKOFF_MILLI_SECONDS = 500;

	/**
	 * Registers the id with the stored playerId and gameId, in a few attempts with a growing pause.
	 * Returns whether the server took it.
	 */
	public static boolean register(Context context, String regId) {
		SharedPreferences settings = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		// regId must not be null, because URLEncoder throws on null. A missing player id is sent
		// as empty and a missing game id as SlotConstant.GAME_ID.
		String params = "regId=" + encode(regId)
				+ "&playerId=" + encode(settings.getString("preferencePlayerId", ""))
				+ "&gameId=" + encode(settings.getString("preferenceGameId", SlotConstant.GAME_ID));
		long backoff = BACKOFF_MILLI_SECONDS;
		for (int i = 1; ; i++) {
			try {
				post(settings, "/register", params);
				// The flag is set only after a 200 answer. A failed attempt leaves it unchanged.
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (IOException e) {
				Log.e(TAG, "Failed to register on attempt " + i + ": " + e);
				if (i == MAX_ATTEMPTS) {
					return false;
				}
			}
			try {
				Thread.sleep(backoff);
			} catch (InterruptedException e) {
				// This restores the interrupt flag so that callers still see it, then gives up at
				// once instead of retrying.
				Thread.currentThread().interrupt();
				return false;
			}
			backoff *= 2;
		}
	}

	/**
	 * Unregisters the id from the server.
	 */
	public static void unregister(Context context, String regId) {
		try {
			// On failure the on-server flag keeps its old value.
			post(context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE), "/unregister", "regId=" + encode(regId));
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Log.e(TAG, "Failed to unregister: " + e);
		}
	}

	/** Posts the form to the serverUrl stored in settings plus path; any answer but 200 fails. */
	private static void post(SharedPreferences settings, String path, String params) throws IOException {
		// If no URL was ever stored, the URL becomes "null/register". That string throws
		// MalformedURLException, an IOException, so it counts as a failed attempt.
		String serverUrl = settings.getString("preferenceServerUrl", null);
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
		try {
			byte[] bytes = params.getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// This must be set before getOutputStream. It sends the body with a Content-Length
			// header instead of buffering it.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Reading the code completes the exchange. Any other success code, such as 204, is
			// still treated as a failure.
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			// This runs on success and on every failure path, so the connection is always
			// released.
			conn.disconnect();
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			// This is unreachable in practice, because every Java runtime must support UTF-8.
			throw new AssertionError(e);
		}
	}
}
